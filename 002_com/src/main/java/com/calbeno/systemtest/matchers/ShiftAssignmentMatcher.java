/*
 * Hamcrest matcher that checks a shift assignment against an expected employee, start time,
 * duration and activity. All four must agree, and the expected values are fixed at construction.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.calbeno.systemtest.constants.db.Activity;

import java.text.MessageFormat;
import java.util.Date;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class ShiftAssignmentMatcher extends BaseMatcher<ShiftAssignment> {
	private final ID employeeId;
	private final Date startTime;
	private final int duration;
	private final Activity activity;

	public ShiftAssignmentMatcher(ID employeeId, Date startTime, int duration, Activity activity) {
		this.employeeId = employeeId;
		this.startTime = startTime;
		this.duration = duration;
		this.activity = activity;
	}

	@Override
	public boolean matches(Object item) {
		ShiftAssignment shiftAssignment = (ShiftAssignment) item;

		// Date equality is exact to the millisecond, so an expected start that differs by one
		// second fails. The activity is compared by its ID rather than its name. A null expected
		// field throws here instead of failing the match.
		return employeeId.equals(shiftAssignment.getWorkResourceID())
				&& startTime.equals(shiftAssignment.getStartTime())
				&& duration == shiftAssignment.getDuration()
				&& activity.getID().equals(shiftAssignment.getActivityID());
	}

	@Override
	public void describeTo(Description description) {
		description.appendText(MessageFormat.format(
			"Shift Assignment [employeeId: {0}, startTime: {1}, duration: {2}, activity: {3}]",
			employeeId, startTime, duration, activity.getName()));
	}
}
