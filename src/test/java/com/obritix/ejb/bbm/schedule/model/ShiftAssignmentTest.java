/*
 * Builds a shift with one 30-minute event and clones it for publishing. It checks that the clone's
 * event is a separate object with the same activity, and that each event points back to its own
 * shift.
 */
package com.obritix.ejb.bbm.schedule.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.obritix.common.datatypes.ID;

import java.util.Date;

import org.junit.Test;

public class ShiftAssignmentTest
{
	/** Cloning a shift copies its shift events and leaves the source's events with the source. */
	@Test
	public void cloneForPublishingCopiesShiftEvents()
	{
		ShiftAssignment shift = new ShiftAssignment();
		shift.setStartTime(new Date(0L));
		shift.setDuration(480);
		ShiftEventAssignment shiftEvent = new ShiftEventAssignment();
		shiftEvent.setActivityID(new ID(4));
		shiftEvent.setStartTime(new Date(0L));
		shiftEvent.setDuration(30);
		shift.addShiftEventAssignment(shiftEvent);

		ShiftAssignment clone = (ShiftAssignment) shift.cloneForPublishing();
		ShiftEventAssignment copied = clone.getChildren().iterator().next();

		assertNotSame(shiftEvent, copied);
		assertEquals(shiftEvent.getActivityID(), copied.getActivityID());
		// The source event must still belong to the source shift, so cloning did not reparent the
		// original.
		assertSame(shift, shiftEvent.getParent());
		assertSame(clone, copied.getParent());
	}
}
