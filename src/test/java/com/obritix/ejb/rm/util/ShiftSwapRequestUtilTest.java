/*
 * Checks ShiftSwapRequestUtil.performPartialSwap for two employees who each give a partial shift
 * item over 05:00 to 08:00. The mocked ScheduleAccessManager returns each employee's own shift for
 * event type 128, and the mocked cache gives every employee a UTC organization. The two resulting
 * shifts must each last 600 minutes.
 */
package com.obritix.ejb.rm.util;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.request.validation.ShiftSwapValidationCache;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Partial two-way swap whose items reach into the partner's shift while the shifts themselves do
 * not overlap.
 */
public class ShiftSwapRequestUtilTest {

	private static final long H = 3600000L;
	private static final long DAY = Date.UTC(124, 2, 12, 0, 0, 0); // 2024-03-12 00:00 UTC

	/**
	 * Builds a real ShiftAssignment from a start and a length that is stored as minutes, so 8
	 * hours gives 480.
	 */
	private static ShiftAssignment shift(long id, long start, int hours, ID emp) {
		ShiftAssignment sa = new ShiftAssignment();
		sa.setID(new ID(id));
		sa.setActivityID(new ID(-1));
		sa.setStartTime(new Date(start));
		sa.setDuration(hours * 60);
		sa.addWorkResourceID(emp);
		return sa;
	}

	/**
	 * Both employees get the same partial item, so each hands over 05:00 to 08:00.
	 */
	private static ShiftSwapItem item(ID emp) {
		ShiftSwapItem item = new ShiftSwapItem();
		item.setEmployeeID(emp);
		item.setShiftType(ShiftSwapItem.SWAPITEMTYPE_SHIFT);
		item.setIsPartial(true);
		item.setStartDate(new Date(DAY + 5 * H));
		item.setEndDate(new Date(DAY + 8 * H));
		return item;
	}

	@Test
	public void itemsReachingIntoPartnerShiftsAreSwapped() throws Exception {
		final ID emp1 = new ID(11), emp2 = new ID(12);
		// night shift 22:00-06:00 and a day shift 07:00-15:00; both items run 05:00-08:00
		final ShiftAssignment night = shift(1, DAY - 2 * H, 8, emp1);
		final ShiftAssignment day = shift(2, DAY + 7 * H, 8, emp2);
		ScheduleAccessManager sam = mock(ScheduleAccessManager.class);
		// thenAnswer builds a new modifiable list on every call, so a change the util makes to one
		// result does not alter what a later call returns.
		when(sam.getEventsForWorkResourceByType(eq(128), eq(emp1), any(Date.class), any(Date.class)))
				.thenAnswer(inv -> new ArrayList<>(Arrays.asList(night)));
		when(sam.getEventsForWorkResourceByType(eq(128), eq(emp2), any(Date.class), any(Date.class)))
				.thenAnswer(inv -> new ArrayList<>(Arrays.asList(day)));
		Organization org = mock(Organization.class);
		when(org.getTimeZone()).thenReturn(TimeZone.getTimeZone("UTC"));
		ShiftSwapValidationCache cache = mock(ShiftSwapValidationCache.class);
		// Every employee's organization is in UTC, the zone the item and shift times are written
		// in.
		when(cache.getOrganizationForEmployeeDuringPeriod(any(ID.class), any(Date.class), any(Date.class))).thenReturn(org);
		ShiftSwapRequest ssReq = mock(ShiftSwapRequest.class);
		when(ssReq.getShiftSwapItems()).thenReturn(Arrays.asList(item(emp1), item(emp2)));
		when(ssReq.getCache()).thenReturn(cache);

		ShiftAssignment[] result = ShiftSwapRequestUtil.performPartialSwap(ssReq, false, sam, false, false);

		// the first employee now works 22:00-08:00, the second 05:00-15:00
		assertEquals(600, result[0].getDuration());
		assertEquals(600, result[1].getDuration());
	}
}
