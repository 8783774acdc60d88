/*
 * Checks the single-activity rule in a multi-shift auction. One unpublished shift and one bid
 * shift are placed on the same day, and only their activities differ between the two tests. A
 * subclass replaces the org-day and activity lookups with plain arithmetic and the ID's text, so
 * no organization or activity data is needed.
 */
package com.obritix.ejb.rm.requests.shiftbid.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.BiddableScheduleSingleActivityShiftAssignmentsHV;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

/**
 * Shift bid: in a multi-shift auction a bid may not put a shift of another activity on an org day
 * that already has a shift.
 */
public class BiddableScheduleSingleActivityShiftAssignmentsHVTest {

	/**
	 * One day in milliseconds. The overridden org-day start truncates to multiples of this.
	 */
	private static final long DAY = 24L * 3600000L;

	private static ShiftAssignment shift(long start, int activityID) {
		ShiftAssignment sa = new ShiftAssignment();
		sa.setStartTime(new Date(start));
		sa.setDuration(480);
		sa.setActivityID(new ID(activityID));
		return sa;
	}

	/**
	 * The scheduled shift starts at 10 * DAY + 1 hour and the bid shift at 10 * DAY + 2 hours, so
	 * both map to the same org day.
	 */
	private static ValidationResult validate(int scheduledActivity, int bidActivity) throws Exception {
		ShiftBidRequest sbr = mock(ShiftBidRequest.class, RETURNS_DEEP_STUBS);
		when(sbr.getOptMethods().getShiftBidAuction().getIsMultiShift()).thenReturn(true);
		when(sbr.getValidationCacheSBR().getShiftsUnpubDuringPeriod()).thenReturn(Collections.singletonList(shift(10 * DAY + 3600000L, scheduledActivity)));
		when(sbr.getValidationCacheSBR().getOrg()).thenReturn(mock(Organization.class));
		when(sbr.getOptMethods().getShiftAssignments()).thenReturn(Collections.singletonList(shift(10 * DAY + 7200000L, bidActivity)));
		// getDateForOrgDayStart drops the remainder modulo DAY. For example, 10 * DAY + 7200000
		// becomes 10 * DAY. getActivity returns the ID's text, so different IDs count as different
		// activities.
		BiddableScheduleSingleActivityShiftAssignmentsHV rule = new BiddableScheduleSingleActivityShiftAssignmentsHV() {
			@Override
			public Date getDateForOrgDayStart(Organization o, Date d) {
				return new Date(d.getTime() - d.getTime() % DAY);
			}

			@Override
			public String getActivity(ID activityID) {
				return activityID.toString();
			}
		};
		return rule.validate(sbr);
	}

	@Test
	public void otherActivityOnSameDayFails() throws Exception {
		// Activities 1 and 2 on one day produce this message resource key.
		assertEquals("SBR_TWO_SAS_ACT_SAME_DAY", validate(1, 2).getMessageResource());
	}

	@Test
	public void sameActivityOnSameDayPasses() throws Exception {
		// Null means the rule passes when both shifts share an activity.
		assertNull(validate(1, 1));
	}
}
