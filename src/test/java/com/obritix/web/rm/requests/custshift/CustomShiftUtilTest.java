/*
 * Checks CustomShiftUtil.convertShiftAssignmentToRequest, which copies a shift assignment into a
 * CustShiftReq with a new 09:00-17:00 span and a 15-minute gap. The final flag decides whether the
 * request gets placeholder IDs from CustomShiftRequestFormPopupPM or none at all.
 */
package com.obritix.web.rm.requests.custshift;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CustomShiftUtilTest
{
	/**
	 * Milliseconds per hour; Dates built from it are offsets from the epoch, so 8 * HOUR is 08:00
	 * UTC.
	 */
	private static final long HOUR = 3600000L;

	/** A custom shift 08:00-17:00 whose first hour is an overtime extension with a 15 minute gap. */
	private static ShiftAssignment shiftWithCustomExtensionBefore()
	{
		ShiftAssignment sa = new ShiftAssignment();
		sa.setStartTime(new Date(8 * HOUR));
		// Nine hours in minutes, matching the 08:00-17:00 span.
		sa.setDuration(9 * 60);
		sa.setActivityID(new ID(7));
		sa.setExtensionBefore(60);
		sa.setOTExtensionBeforeActivityID(new ID(9));
		return sa;
	}

	@Test
	public void formStartsAShiftChangeFromTheAssignmentWithPlaceholders()
	{
		CustShiftReq request = new CustShiftReq(1L);
		CustomShiftUtil.convertShiftAssignmentToRequest(shiftWithCustomExtensionBefore(), request,
				new Date(9 * HOUR), new Date(17 * HOUR), 15, 0, true);

		assertEquals(CustomShiftRequestFormPopupPM.CUSTOM_ID, request.getShiftID());
		assertEquals(CustomShiftRequestFormPopupPM.CUSTOM_ID, request.getExtBeforeID());
		assertEquals(new ID(9), request.getExtBeforeActivityID());
		// 45 minutes: the 60-minute extension before the shift less the 15-minute gap passed in.
		assertEquals(45, request.getExtBeforeDuration());
		assertEquals(15, request.getExtBeforeGap());
		assertTrue(request.getExtBeforeIsOT());
		// No extension after is set on the assignment, so it gets NONE_ID rather than CUSTOM_ID.
		assertEquals(CustomShiftRequestFormPopupPM.NONE_ID, request.getExtAfterID());
		assertFalse(CustomShiftUtil.hasShift(new CustShiftReq(1L)));
	}

	@Test
	public void restRequestGetsNoPlaceholderIDs()
	{
		CustShiftReq request = new CustShiftReq(1L);
		CustomShiftUtil.convertShiftAssignmentToRequest(shiftWithCustomExtensionBefore(), request,
				new Date(9 * HOUR), new Date(17 * HOUR), 15, 0, false);

		// With the flag false no placeholder IDs are set, but activity 7 is still copied from the
		// assignment.
		assertNull(request.getShiftID());
		assertNull(request.getExtBeforeID());
		assertNull(request.getExtAfterID());
		assertEquals(new ID(7), request.getActivityID());
	}
}
