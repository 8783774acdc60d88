/*
 * Tests the swap validator by handing it Mockito mocks of a swap request, its two items, its
 * validation cache and the shift being given, then reading the result of validate.
 * requestGivingShiftFrom9To17 wires the request and cache, and shiftWithGap builds the shift whose
 * first child event carries the gap activity. The validator used by the gap tests overrides
 * getScheduleAccessManager to return null. A null result means the request passed, and a non-null
 * result carries the message key and whether the refusal is soft.
 */
package com.obritix.ejb.rm.requests.swap.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.request.validation.ShiftSwapValidationCache;
import com.obritix.ejb.rm.requests.swap.request.validation.SwappedShiftContainsGapHV;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * Shift swap: the swapped part of a shift must not start or end in a gap block of the giver's
 * shift; a request being withdrawn is not checked.
 */
public class SwappedShiftContainsGapHVTest {

	/**
	 * One hour in milliseconds; every date is built as whole hours after the epoch, so new Date(9
	 * * HOUR) is 09:00 on the epoch day.
	 */
	private static final long HOUR = 3600000L;

	@Test
	public void withdrawRequestIsNotCheckedForGaps() throws Exception {
		// Only the status is stubbed here; every other getter on this mock gives Mockito's default
		// answer.
		ShiftSwapRequest ssr = mock(ShiftSwapRequest.class);
		when(ssr.getRequestStatus()).thenReturn("withdraw-request");
		assertNull(new SwappedShiftContainsGapHV().validate(ssr));
	}

	@Test
	public void swapStartingInAGapBlockIsRefused() throws Exception {
		ShiftSwapValidationCache vc = mock(ShiftSwapValidationCache.class);
		// shiftWithGap(9, 10, 17) makes a gap block from 9 to 10 and work from 10 to 17, so the
		// given 9 to 17 span starts inside the gap.
		ShiftSwapRequest ssr = requestGivingShiftFrom9To17(vc, shiftWithGap(9, 10, 17));

		ValidationResult result = validator().validate(ssr);

		// The refusal must be hard: a soft result here would let the swap go through with only a
		// warning.
		assertFalse(result.isSoft());
		assertEquals("SHIFT_CONTAINS_GAP_ACTIVITY", result.getMessageResource());
	}

	@Test
	public void swapOfShiftWithoutGapPasses() throws Exception {
		ShiftSwapValidationCache vc = mock(ShiftSwapValidationCache.class);
		// With gapEnd equal to start, the gap event runs from 9 to 9 and has no length, while work
		// covers all of 9 to 17, so neither end of the given span lies in a gap.
		ShiftSwapRequest ssr = requestGivingShiftFrom9To17(vc, shiftWithGap(9, 9, 17));

		assertNull(validator().validate(ssr));
	}

	/**
	 * Anonymous subclass of the validator whose getScheduleAccessManager returns null.
	 */
	private static SwappedShiftContainsGapHV validator() {
		return new SwappedShiftContainsGapHV() {
			@Override
			public ScheduleAccessManager getScheduleAccessManager() {
				return null;
			}
		};
	}

	/**
	 * A two way swap where the first item gives a whole shift from 9 to 17 and the second item
	 * is partial, so the first item's published shift is checked for leading and trailing gaps.
	 */
	private static ShiftSwapRequest requestGivingShiftFrom9To17(ShiftSwapValidationCache vc, ShiftAssignment givenShift)
			throws Exception {
		// The first item gives a whole shift, not part of one, for employee 1 from 9 to 17; these
		// dates are the span checked against the given shift's events.
		ShiftSwapItem item1 = mock(ShiftSwapItem.class);
		when(item1.getShiftType()).thenReturn("shift");
		when(item1.getIsPartial()).thenReturn(false);
		when(item1.getEmployeeID()).thenReturn(new ID(1));
		when(item1.getStartDate()).thenReturn(new Date(9 * HOUR));
		when(item1.getEndDate()).thenReturn(new Date(17 * HOUR));
		ShiftSwapItem item2 = mock(ShiftSwapItem.class);
		when(item2.getShiftType()).thenReturn("shift");
		when(item2.getIsPartial()).thenReturn(true);

		ShiftSwapRequest ssr = mock(ShiftSwapRequest.class);
		when(ssr.getRequestStatus()).thenReturn("pending");
		when(ssr.getShiftSwapItems()).thenReturn(Arrays.asList(item1, item2));
		// The same cache mock answers both getValidationCache and getCache, so the stubs hold
		// whichever accessor the validator reads.
		when(ssr.getValidationCache()).thenReturn(vc);
		when(ssr.getCache()).thenReturn(vc);
		when(vc.isFullSwapOnDifferentDay()).thenReturn(false);
		// Two null assignments for the same-day lookup, with any arguments.
		when(vc.getSwappedSAForReqWithStartDateOnSameOrgDay(anyBoolean(), any()))
				.thenReturn(new ShiftAssignment[] { null, null });
		// Only calls for item1 with true as the second argument get the given shift; any other
		// item or a false flag gets Mockito's null.
		when(vc.getShiftAssignForSSItem(eq(item1), eq(true), anyBoolean(), any())).thenReturn(givenShift);
		// The cache names employee 1, the giver set on item1.
		when(vc.getEmployeeNameByID(new ID(1))).thenReturn("Agent One");
		return ssr;
	}

	/**
	 * A shift from start to end hours whose first event, up to gapEnd, is a gap block.
	 */
	private static ShiftAssignment shiftWithGap(int start, int gapEnd, int end) {
		ShiftAssignment shift = mock(ShiftAssignment.class);
		when(shift.getStartTime()).thenReturn(new Date(start * HOUR));
		when(shift.getEndTime()).thenReturn(new Date(end * HOUR));
		// Duration in minutes: shiftWithGap(9, 10, 17) gives (17 - 9) * 60 = 480.
		when(shift.getDuration()).thenReturn((end - start) * 60);
		ShiftEventAssignment gap = mock(ShiftEventAssignment.class);
		when(gap.getStartTime()).thenReturn(new Date(start * HOUR));
		when(gap.getEndTime()).thenReturn(new Date(gapEnd * HOUR));
		// The gap activity constant marks this event as a gap block; the work event below uses an
		// ordinary activity ID.
		when(gap.getActivityID()).thenReturn(Activity.ACTIVITY_SHIFT_OVERTIME_GAP);
		ShiftEventAssignment work = mock(ShiftEventAssignment.class);
		when(work.getStartTime()).thenReturn(new Date(gapEnd * HOUR));
		when(work.getEndTime()).thenReturn(new Date(end * HOUR));
		when(work.getActivityID()).thenReturn(new ID(5));
		// Children are listed in time order, the gap first and the work after it.
		when(shift.getChildren()).thenReturn(Arrays.asList(gap, work));
		return shift;
	}
}
