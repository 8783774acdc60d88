/*
 * Matches a shift by name, activity ID and duration, then requires each expected shift event name
 * and start time to be present in the shift. Extra events or starts in the shift do not cause a
 * mismatch.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.workrules.model.Shift;
import com.calbeno.systemtest.constants.db.Activity;

import java.text.MessageFormat;
import java.util.Collection;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class ShiftMatcher extends BaseMatcher<Shift> {
	private final String name;
	private final Activity activity;
	private final int duration;
	private final Collection<String> shiftEvents;
	private final Collection<Integer> shiftStarts;

	public ShiftMatcher(String name, Activity activity, int duration, Collection<String> shiftEvents, Collection<Integer> shiftStarts) {
		this.name = name;
		this.activity = activity;
		this.duration = duration;
		this.shiftEvents = shiftEvents;
		this.shiftStarts = shiftStarts;
	}

	@Override
	public boolean matches(Object item) {
		Shift shift = (Shift) item;

		return name.equals(shift.getName())
				&& activity.getID().equals(shift.getActivityID())
				&& duration == shift.getDuration()
				&& allShiftEventsInShift(shift)
				&& allShiftStartsInShift(shift);
	}

	private boolean allShiftEventsInShift(Shift shift) {
		// Each expected name needs at least one event with that name, and an empty expected
		// collection passes. For example, expected names [Break, Lunch] match a shift holding
		// Break, Lunch and Meeting.
		return shiftEvents.stream().allMatch(shiftEventName -> shift.getShiftEvents().stream().anyMatch(shiftEvent -> shiftEvent.getName().equals(shiftEventName)));
	}

	private boolean allShiftStartsInShift(Shift shift) {
		// Works the same way for start times: every expected value must equal some possible start
		// time of the shift.
		return shiftStarts.stream().allMatch(shiftStartTime -> shift.getShiftStarts().stream().anyMatch(shiftStart -> shiftStart.getPossibleStartTime() == shiftStartTime));
	}

	@Override
	public void describeTo(Description description) {
		description.appendText(MessageFormat.format("Shift [name: {0}, activity: {1}, duration: {2}, shiftEvents: {3}, shiftStarts: {4}]", name, activity.getName(), duration, shiftEvents, shiftStarts));
	}
}
