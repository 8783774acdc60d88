/*
 * Checks the overlap rule for a multi-shift auction against mocks. The unpublished schedule holds
 * two shifts on the same GMT day, the bid itself adds no shifts, and validate must return null.
 */
package com.obritix.ejb.rm.requests.shiftbid.validation;

import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.BiddableScheduleDoesNotOverlapShiftAssignmentsHV;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Shift bid: in a multi-shift auction the unpublished schedule may hold two shifts on one org day.
 */
public class BiddableScheduleDoesNotOverlapShiftAssignmentsHVTest {

	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600000L;

	private static ShiftAssignment shift(long start) {
		ShiftAssignment sa = new ShiftAssignment();
		sa.setStartTime(new Date(start));
		sa.setDuration(120);
		return sa;
	}

	@Test
	public void twoScheduledShiftsOnOneDayPassInMultiShiftAuction() throws Exception {
		// Day ten after the epoch at midnight GMT, so both shifts, at 08:00 and 14:00, fall on one
		// org day.
		long day = 10 * 24 * HOUR;
		List<ShiftAssignment> scheduled = Arrays.asList(shift(day + 8 * HOUR), shift(day + 14 * HOUR));
		Organization org = mock(Organization.class);
		// With GMT, org days line up with whole multiples of 24 hours from the epoch.
		when(org.getTimeZone()).thenReturn(TimeZone.getTimeZone("GMT"));
		ShiftBidRequest sbr = mock(ShiftBidRequest.class, RETURNS_DEEP_STUBS);
		when(sbr.getOptMethods().getShiftBidAuction().getIsMultiShift()).thenReturn(true);
		// The bid adds no shifts, so only the two scheduled shifts can clash.
		when(sbr.getOptMethods().getShiftAssignments()).thenReturn(Collections.emptyList());
		when(sbr.getValidationCacheSBR().getShiftsUnpubDuringPeriod()).thenReturn(scheduled);
		when(sbr.getValidationCacheSBR().getOrg()).thenReturn(org);

		assertNull(new BiddableScheduleDoesNotOverlapShiftAssignmentsHV().validate(sbr));
	}
}
