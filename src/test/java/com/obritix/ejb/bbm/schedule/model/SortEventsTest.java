/*
 * Checks SortEvents.getShiftAssignmentActualStart on a shift that begins with no-activity events,
 * whose time is stepped over when finding where work actually starts.
 */
package com.obritix.ejb.bbm.schedule.model;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;

import java.util.Date;

import org.junit.Test;

public class SortEventsTest
{
	private static final long MINUTE = 60000L;

	/** A zero-length no-activity event at the shift start is stepped over, not matched again and again. */
	@Test(timeout = 10000)
	public void zeroLengthNoActivityEventAtShiftStartDoesNotHang()
	{
		Date start = new Date(1000L * 60 * 60 * 24 * 1000);
		ShiftAssignment shift = new ShiftAssignment();
		shift.setActivityID(new ID(5));
		shift.setStartTime(start);
		shift.setDuration(480);
		// Both events sit at the shift start: the first lasts 0 minutes, the second 30, so the
		// actual start is 30 minutes in.
		shift.addShiftEventAssignment(noActivity(start, 0));
		shift.addShiftEventAssignment(noActivity(start, 30));

		// The 10-second timeout fails the test if the call keeps matching the zero-length event.
		Date actualStart = new SortEvents().getShiftAssignmentActualStart(shift);

		assertEquals(new Date(start.getTime() + 30 * MINUTE), actualStart);
	}

	private static ShiftEventAssignment noActivity(Date start, int minutes)
	{
		ShiftEventAssignment event = new ShiftEventAssignment();
		event.setActivityID(Activity.ACTIVITY_NONE);
		event.setStartTime(start);
		event.setDuration(minutes);
		return event;
	}
}
