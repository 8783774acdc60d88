/*
 * Matcher for a shift event that checks ten expected properties: name, activity, duration, the
 * anyTime, paid and flexible flags, the minimum and maximum counts, and the start and end values.
 * There is no describeMismatch override, so failures use the Hamcrest default, which prints "was"
 * followed by the actual event.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.calbeno.systemtest.constants.db.Activity;

import java.text.MessageFormat;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class ShiftEventMatcher extends BaseMatcher<ShiftEvent> {
	private final String name;
	private final Activity activity;
	private final int duration;
	private final boolean anyTime;
	private final boolean paid;
	private final boolean flexible;
	private final int minCount;
	private final int maxCount;
	private final int startTime;
	private final int endTime;

	public ShiftEventMatcher(String name, Activity activity, int duration, boolean anyTime, boolean paid, boolean flexible,
			int minCount, int maxCount, int startTime, int endTime) {
		this.name = name;
		this.activity = activity;
		this.duration = duration;
		this.anyTime = anyTime;
		this.paid = paid;
		this.flexible = flexible;
		this.minCount = minCount;
		this.maxCount = maxCount;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	@Override
	public boolean matches(Object item) {
		ShiftEvent shiftEvent = (ShiftEvent) item;

		// The activity is matched by name, not by ID, and the duration through its value in
		// minutes, so an expected 90 matches an event lasting one and a half hours. The checks
		// short-circuit in order, so a wrong name stops before the activity is read.
		return name.equals(shiftEvent.getName())
				&& activity.getName().equals(shiftEvent.getActivity().getName())
				&& duration == shiftEvent.getDuration().getDurationInMinutes()
				&& anyTime == shiftEvent.isAnyTime()
				&& paid == shiftEvent.isPaid()
				&& flexible == shiftEvent.isFlexible()
				&& minCount == shiftEvent.getMinCount()
				&& maxCount == shiftEvent.getMaxCount()
				&& startTime == shiftEvent.getStart()
				&& endTime == shiftEvent.getEnd();
	}

	@Override
	public void describeTo(Description description) {
		description.appendText(MessageFormat.format(
			"Shift Event [name: {0}, activity: {1}, duration: {2}, anyTime: {3}, paid: {4}, flexible: {5}, minCount: {6}, maxCount: {7}, startTime: {8}, endTime: {9}]",
			name, activity.getName(), duration, anyTime, paid, flexible, minCount, maxCount, startTime, endTime));
	}
}
