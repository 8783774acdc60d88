/*
 * Builds Shift model objects for tests through layered overloads. The four-argument createShift
 * sets the name, description, organization and campaign, and the other builders call it and then
 * add the activity, events, start times and, in some cases, duration and spacing. Only
 * createAndSaveShift touches persistence: it saves the shift and then reads it back by its new ID.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.shift;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftStart;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.test.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collection;

public class ShiftsFactory {
	
	/**
	 * The default shift has the BLENDED activity, an "8:00" duration, zero min and max spacing,
	 * and new empty event and start lists.
	 */
	public static Shift createDefaultShift(String name, String description, ID organizationId, ID campaignID) {
		Shift shift = createShift(name, description, organizationId, campaignID);
		shift.setActivityID(Activity.BLENDED.getID());
		shift.setDuration(DateUtils.timeToMinutes24HoursStr("8:00"));
		shift.setMinSpacing(0);
		shift.setMaxSpacing(0);
		shift.setShiftEvents(new ArrayList<ShiftEvent>());
		shift.setShiftStarts(new ArrayList<ShiftStart>());
		return shift;
	}

	public static Shift createShift(String name, String description, ID organizationId, ID campaignID) {
		Shift shift = new Shift();
		shift.setName(name);
		shift.setDescription(description);
		shift.setOrganizationID(organizationId);
		shift.setCampaignID(campaignID);
		return shift;
	}

	public static Shift createShift(String name, String description, ID organizationId, ID activityId, Collection<ShiftEvent> shiftEvents, Collection<ShiftStart> shiftStarts) {
		// The campaign is left null, so this shift is scoped to the organization only.
		Shift shift = createShift(name, description, organizationId, null);
		shift.setActivityID(activityId);
		shift.setShiftEvents(shiftEvents);
		shift.setShiftStarts(shiftStarts);
		return shift;
	}
	
	public static Shift createAndSaveShift(String name, String description, ID organizationId, ID campaignId, ID activityId, Collection<ShiftEvent> shiftEvents,
			Collection<ShiftStart> shiftStarts) throws Exception {
		Shift shift = createShift(name, description, organizationId, campaignId);
		shift.setActivityID(activityId);
		shift.setShiftEvents(shiftEvents);
		shift.setShiftStarts(shiftStarts);
		// The shift is saved and then fetched again by the returned ID, so the caller gets the
		// stored state rather than the input object.
		ID shiftID = ShiftsPersistenceUtils.createShift(shift);
		return ShiftsPersistenceUtils.getShift(shiftID);
	}

	public static Shift createShift(String name, String description, ID organizationId, ID activityId, Collection<ShiftEvent> shiftEvents, Collection<ShiftStart> shiftStarts, int duration,
			int minSpacing, int maxSpacing) {
		// Duration and spacing are in minutes, the same unit that setDuration receives from
		// timeToMinutes24HoursStr elsewhere.
		Shift shift = createShift(name, description, organizationId, activityId, shiftEvents, shiftStarts);
		shift.setDuration(duration);
		shift.setMinSpacing(minSpacing);
		shift.setMaxSpacing(maxSpacing);
		return shift;
	}

	public static Shift createCmShift(String name, String description, ID campaignId, ID activityId, Collection<ShiftEvent> shiftEvents, Collection<ShiftStart> shiftStarts) {
		// The organization ID is null, so the shift is tied only to the campaign.
		Shift shift = createShift(name, description, null, campaignId);
		shift.setActivityID(activityId);
		shift.setShiftEvents(shiftEvents);
		shift.setShiftStarts(shiftStarts);
		return shift;
	}

	/**
	 * Creates a shift start definition for a specified time
	 * 
	 * @param timeInMinutes
	 *            minutes since midnight: 11am = 60*11, 10:30am = 60*10+30, 12am = 0, 1am=60, ...12pm=720, 1pm=780, ...
	 * @return
	 */
	public static ShiftStart createShiftStartTime(int timeInMinutes) {
		ShiftStart sStart = new ShiftStart();
		// No range check is made, so any int is stored as given.
		sStart.setPossibleStartTime(timeInMinutes);
		return sStart;
	}

	/**
	 * Creates a shift start definition for a specified time
	 * 
	 * @param timeIn12Hours
	 *            Format is 12 hours string notation (%H:%M AM)
	 * @return
	 */
	public static ShiftStart createShiftStartTime(String timeIn12Hours) {
		// intValue unboxes the parsed result; a null result would throw a NullPointerException. By
		// the parameter's own examples, "1:00 PM" gives 780.
		return createShiftStartTime(DateUtils.timeToMinutes12HoursStr(timeIn12Hours).intValue());
	}
}
