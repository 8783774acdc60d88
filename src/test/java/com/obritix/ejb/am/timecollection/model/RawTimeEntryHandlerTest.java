/*
 * Exercises RawTimeEntryHandler on hand-made punches of two employees. It hands out one shift at a
 * time through nextEmployeeShift until nextEmployeeId gives null. The three-argument constructor
 * joins an end of shift to a punch that follows within a window given in milliseconds, rewriting
 * the end punch in place. The static normalizeEntries thins a shift list in place.
 */
package com.obritix.ejb.am.timecollection.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class RawTimeEntryHandlerTest {

	private static final ID EMP_1 = new ID(1);
	private static final ID EMP_2 = new ID(2);
	private static final ID WORK = new ID(10);
	private static final ID BREAK = new ID(11);

	private static RawTimeEntry punch(ID employee, ID activity, int code, long seconds) {
		return new RawTimeEntry(employee, activity, null, null, code, new Date(seconds * 1000L));
	}

	@Test
	public void punchesAreHandedOutPerEmployeeAndShiftInTimeOrder() {
		RawTimeEntry start2 = punch(EMP_2, WORK, RawTimeEntry.START_SHIFT, 100);
		RawTimeEntry end1 = punch(EMP_1, WORK, RawTimeEntry.END_SHIFT, 500);
		RawTimeEntry start1 = punch(EMP_1, WORK, RawTimeEntry.START_SHIFT, 100);
		RawTimeEntry next1 = punch(EMP_1, WORK, RawTimeEntry.START_SHIFT, 9000);

		// The list starts with EMP_2's punch and has next1 before start1; the expectations show
		// the handler sorts it by employee and then by time.
		RawTimeEntryHandler handler = new RawTimeEntryHandler(Arrays.asList(start2, end1, next1, start1));

		assertEquals(Arrays.asList(start1, end1), handler.nextEmployeeShift());
		// next1 is a START_SHIFT at 9000 s, after end1 closed the first shift, so it opens a shift
		// of its own.
		assertEquals(Arrays.asList(next1), handler.nextEmployeeShift());
		assertEquals(Arrays.asList(start2), handler.nextEmployeeShift());
		assertNull(handler.nextEmployeeId());
	}

	@Test
	public void anEndOfShiftFollowedWithinTheMergeWindowContinuesTheShift() {
		RawTimeEntry start = punch(EMP_1, WORK, RawTimeEntry.START_SHIFT, 100);
		RawTimeEntry end = punch(EMP_1, WORK, RawTimeEntry.END_SHIFT, 500);
		RawTimeEntry again = punch(EMP_1, BREAK, RawTimeEntry.START_ACTIVITY, 560);

		// The window is 120 * 1000 = 120000 ms; again comes 560 - 500 = 60 s after end, inside it,
		// so all three punches stay one shift.
		RawTimeEntryHandler handler = new RawTimeEntryHandler(Arrays.asList(start, end, again), true, 120 * 1000);

		assertEquals(Arrays.asList(start, end, again), handler.nextEmployeeShift());
		assertSame(Activity.ACTIVITY_MERGE, end.getActivityId());
		assertEquals(RawTimeEntry.START_ACTIVITY, end.getPunchTimeCode());
	}

	@Test
	public void normalizingDropsRepeatedActivitiesAndPunchesLessThanASecondApart() {
		RawTimeEntry work = punch(EMP_1, WORK, RawTimeEntry.START_SHIFT, 100);
		RawTimeEntry sameWork = punch(EMP_1, WORK, RawTimeEntry.START_ACTIVITY, 200);
		// Built with millisecond Dates, which punch cannot give: brk at 300000 ms and quickWork at
		// 300400 ms, 400 ms apart.
		RawTimeEntry brk = new RawTimeEntry(EMP_1, BREAK, null, null, RawTimeEntry.START_ACTIVITY, new Date(300000L));
		RawTimeEntry quickWork = new RawTimeEntry(EMP_1, WORK, null, null, RawTimeEntry.START_ACTIVITY, new Date(300400L));

		ArrayList<RawTimeEntry> shift = new ArrayList<RawTimeEntry>(Arrays.asList(work, sameWork, brk, quickWork));
		RawTimeEntryHandler.normalizeEntries(shift, true);

		// sameWork repeats WORK and is dropped; brk is followed by quickWork in under a second and
		// is dropped, while quickWork stays.
		assertEquals(Arrays.asList(work, quickWork), shift);
	}
}
