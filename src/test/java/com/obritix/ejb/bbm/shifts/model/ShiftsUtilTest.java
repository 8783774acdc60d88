/*
 * Checks ShiftsUtil.getShiftAssignmentHashCodeExtendedInRange, which hashes a shift assignment
 * over only the part lying in the given time range. The helpers build shifts on 1 January 2012 GMT
 * with two 30-minute events, activity 2 and activity 3, whose hours the test moves.
 */
package com.obritix.ejb.bbm.shifts.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;

import java.util.Date;

import org.junit.Test;

public class ShiftsUtilTest
{
	private static final long HOUR = 60L * 60 * 1000;
	private static final Date DAY = new Date(1325376000000L); // 1 January 2012 00:00 GMT

	private static Date at(double hours)
	{
		// Fractional hours work: 8.5 gives 8:30, since the hours become milliseconds before the
		// cast to long.
		return new Date(DAY.getTime() + (long) (hours * HOUR));
	}

	/** A shift from 8:00 to 17:00 with a break at breakHour and lunch at lunchHour. */
	private static ShiftAssignment shift(double breakHour, double lunchHour)
	{
		ShiftAssignment sa = new ShiftAssignment();
		sa.setActivityID(new ID(1));
		sa.setStartTime(at(8));
		sa.setDuration(9 * 60);
		sa.addShiftEventAssignment(event(breakHour, 2));
		sa.addShiftEventAssignment(event(lunchHour, 3));
		return sa;
	}

	private static ShiftEventAssignment event(double hour, int activity)
	{
		ShiftEventAssignment e = new ShiftEventAssignment();
		e.setActivityID(new ID(activity));
		e.setStartTime(at(hour));
		e.setDuration(30);
		return e;
	}

	@Test
	public void onlyChangesWithinTheRangeChangeTheHash()
	{
		// the swapped part of the shift: 8:00 to 12:00
		int hash = ShiftsUtil.getShiftAssignmentHashCodeExtendedInRange(shift(10, 13), at(8), at(12));
		// Moving lunch from 13:00 to 14:00 stays outside 8:00 to 12:00 and leaves the hash as it
		// was; moving the break from 10:00 to 11:00 is inside the range and changes it.
		assertEquals(hash, ShiftsUtil.getShiftAssignmentHashCodeExtendedInRange(shift(10, 14), at(8), at(12)));
		assertNotEquals(hash, ShiftsUtil.getShiftAssignmentHashCodeExtendedInRange(shift(11, 13), at(8), at(12)));
	}
}
