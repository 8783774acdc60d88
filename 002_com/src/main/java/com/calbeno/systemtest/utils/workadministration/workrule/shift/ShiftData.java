/*
 * Holds one row of shift test data as text and turns it either into a Shift to save or into a
 * Hamcrest matcher to check against. Events are given as comma-separated names that are looked up
 * within the organization. Start times are given as two 24-hour times joined by a hyphen and
 * expanded at a fixed minute interval. Both conversions use the same expansion, so saved and
 * expected start times agree.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.shift;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftStart;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.matchers.WFMMatchers;
import com.calbeno.systemtest.utils.workadministration.workrule.shiftevent.ShiftEventsPersistenceUtils;
import com.calbeno.test.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.hamcrest.Matcher;

public class ShiftData {

	/**
	 * This is the step in minutes between generated start times. If the range ends convert to 480
	 * and 540, the expansion yields 480, 495, 510, 525 and 540.
	 */
	private static final int SHIFT_START_INTERVAL = 15;

	private String name;
	private String description;
	/**
	 * This holds comma-separated shift event names, not IDs.
	 */
	private String shiftEvents;
	/**
	 * This holds two 24-hour times separated by a single hyphen.
	 */
	private String shiftStartsRange;
	private Activity activity;
	private String duration;

	/**
	 * Converts retrieved data to Shift instance
	 * 
	 * @param organization
	 * @return
	 * @throws Exception
	 */
	public Shift createShift(Organization organization) throws Exception {
		// The organization supplies the shift's organization ID and also the scope for looking up
		// events by name. Duration is set afterwards because this factory overload takes no
		// duration.
		Shift shift = ShiftsFactory.createShift(name, description, organization.getID(), activity.getID(), 
				convertToShiftEvents(shiftEvents, organization), convertToShiftStarts(shiftStartsRange));
		shift.setDuration(DateUtils.timeToMinutes24HoursStr(duration));
		return shift;
	}

	private static Collection<ShiftEvent> convertToShiftEvents(String shiftEventsString, Organization organization) throws Exception {
		Collection<ShiftEvent> shiftEvents = new ArrayList<>();
		// The split on "," does no trimming, so each name must match a stored event exactly. Any
		// failed lookup propagates out of createShift.
		for (String shiftEventName : shiftEventsString.split(",")) {
			shiftEvents.add(ShiftEventsPersistenceUtils.getShiftEvent(shiftEventName, organization.getID()));
		}
		return shiftEvents;
	}

	private static List<ShiftStart> convertToShiftStarts(String shiftStartsRange) {
		// Each minute value becomes a ShiftStart through the int overload of createShiftStartTime.
		return convertToStartTimes(shiftStartsRange).stream().map(ShiftsFactory::createShiftStartTime).collect(Collectors.toList());
	}

	/**
	 * Creates shift matcher to check
	 * 
	 * @return
	 */
	public Matcher<Shift> createMatcher() {
		// The matcher expects the raw event names and the same start-time expansion that
		// createShift uses.
		return WFMMatchers.shift(name,
				activity,
				DateUtils.timeToMinutes24HoursStr(duration),
				Arrays.asList(shiftEvents.split(",")),
				convertToStartTimes(shiftStartsRange));
	}

	private static Collection<Integer> convertToStartTimes(String shiftStartsRange) {
		String earliestShiftStart24HourString = shiftStartsRange.split("-")[0];
		// The string is split twice on "-". If there is no hyphen, index 1 throws an
		// ArrayIndexOutOfBoundsException.
		String latestShiftStart24HourString = shiftStartsRange.split("-")[1];
		List<Integer> shiftStartTimes = new ArrayList<>();
		int startTime = DateUtils.timeToMinutes24HoursStr(earliestShiftStart24HourString);
		int latestStartTime = DateUtils.timeToMinutes24HoursStr(latestShiftStart24HourString);

		// When the range is reversed, the result is empty; equal ends give a single start time.
		if (startTime <= latestStartTime) {
			while (startTime <= latestStartTime) {
				shiftStartTimes.add(startTime);
				startTime += SHIFT_START_INTERVAL;
			}
		}

		return shiftStartTimes;
	}
}
