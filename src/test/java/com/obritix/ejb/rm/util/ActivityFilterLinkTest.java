/*
 * Checks ActivityFilterLink.filterSchedule with match-all set. A mocked BiddableSchedule returns
 * two shifts: one whose events run -4001 then 7, and one with only 7. The filter for activity 7
 * must accept the schedule.
 */
package com.obritix.ejb.rm.util;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Biddable schedule filter by activity: under match-all, a shift led by the reserved -4001 event
 * is not required to match.
 */
public class ActivityFilterLinkTest {

	/**
	 * Builds a mocked shift whose children are events with the given activity IDs, in order, so
	 * the first ID is the leading event.
	 */
	private static ShiftAssignment shift(int... activityIDs) {
		List<ShiftEventAssignment> events = new ArrayList<ShiftEventAssignment>();
		for (int activityID : activityIDs) {
			ShiftEventAssignment sea = mock(ShiftEventAssignment.class);
			when(sea.getActivityID()).thenReturn(new ID(activityID));
			events.add(sea);
		}
		ShiftAssignment sa = mock(ShiftAssignment.class);
		when(sa.getChildren()).thenReturn(events);
		return sa;
	}

	@Test
	public void shiftLedByReservedEventDoesNotCountUnderMatchAll() {
		ActivityFilterLink filter = new ActivityFilterLink();
		filter.setActivityID(new ID(7));
		filter.setMatchAllShifts(true);
		List<ShiftAssignment> shifts = Arrays.asList(shift(-4001, 7), shift(7));
		// Deep stubs let the chained getOptMethods().getShiftAssignments() call be stubbed in one
		// line.
		BiddableSchedule sched = mock(BiddableSchedule.class, RETURNS_DEEP_STUBS);
		when(sched.getOptMethods().getShiftAssignments()).thenReturn(shifts);

		assertTrue(filter.filterSchedule(sched));
	}
}
