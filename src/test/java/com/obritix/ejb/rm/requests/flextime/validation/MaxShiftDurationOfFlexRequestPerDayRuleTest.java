/*
 * Checks that MaxShiftDurationOfFlexRequestPerDayRule reports the 24-hour limit when a flex
 * request stretches today's shift next to a long shift the day before, even though an event
 * stubbed with type 512 falls inside today's shift. A mocked FTValidationCache supplies the
 * makeup's shift request, both published shifts and that event. An anonymous subclass of the rule
 * hands the rule that cache and UTC, so day windows start at DAY's midnight.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/**
 * 24-hour check: an unpaid event late in the shift does not lower the paid time of windows that
 * end before it.
 */
public class MaxShiftDurationOfFlexRequestPerDayRuleTest {

	/**
	 * One hour in milliseconds; every time below is DAY plus or minus whole hours.
	 */
	private static final long H = 3600000L;
	private static final long DAY = Date.UTC(124, 2, 12, 0, 0, 0); // 2024-03-12 00:00 UTC

	/**
	 * Builds a mocked shift whose duration is in minutes, e.g. 09:00 to 17:00 gives 28800000 /
	 * 60000 = 480.
	 */
	private static ShiftAssignment shift(long start, long end) {
		ShiftAssignment sa = mock(ShiftAssignment.class);
		when(sa.getStartTime()).thenReturn(new Date(start));
		when(sa.getEndTime()).thenReturn(new Date(end));
		when(sa.getDuration()).thenReturn((int) ((end - start) / 60000));
		return sa;
	}

	@Test
	public void unpaidEventOutsideWindowIsNotSubtracted() throws Exception {
		final FTValidationCache cache = mock(FTValidationCache.class);
		FlexRequestMakeup makeup = new FlexRequestMakeup();
		makeup.setShiftStartTime(new Date(DAY + 9 * H));
		makeup.setShiftEndTime(new Date(DAY + 17 * H));
		makeup.setStartTime(new Date(DAY + 9 * H));
		// The makeup ends an hour after the shift's 17:00 end, and the extension of 60 minutes set
		// below matches that hour.
		makeup.setEndTime(new Date(DAY + 18 * H));
		makeup.setExtAfterActivityID(new ID(-4001));
		makeup.setExtAfterDuration(60);
		TORequest tor = mock(TORequest.class);
		when(tor.getFlexRequestMakeupList()).thenReturn(Collections.singletonList(makeup));

		CustShiftReq csr = mock(CustShiftReq.class);
		when(csr.getStartTime()).thenReturn(new Date(DAY + 9 * H));
		when(csr.getEndTime()).thenReturn(new Date(DAY + 18 * H));
		// The rule gets the request for the makeup from the cache; its 09:00 to 18:00 span is the
		// makeup's own.
		when(cache.createCustShiftReqFromMakeup(makeup, tor)).thenReturn(csr);
		// today's shift 09:00-17:00 and yesterday's shift 11:00-21:00
		List<ShiftAssignment> shifts = Arrays.asList(shift(DAY + 9 * H, DAY + 17 * H), shift(DAY - 13 * H, DAY - 3 * H));
		// any(TimeRange) returns both shifts for every window the rule asks about, so the rule
		// itself must pick the minutes that fall inside each window.
		when(cache.getPublishedShiftAssignments(any(TimeRange.class))).thenReturn(shifts);
		CalendarEventAssignment unpaid = mock(CalendarEventAssignment.class);
		when(unpaid.getEventType()).thenReturn(512);
		when(unpaid.getStartTime()).thenReturn(new Date(DAY + 16 * H));
		when(unpaid.getEndTime()).thenReturn(new Date(DAY + 17 * H));
		// The event is likewise returned for any range, so whether it is subtracted depends only
		// on the rule's own window check.
		when(cache.getPublishedCalendarEvents(any(TimeRange.class))).thenReturn(Collections.singletonList(unpaid));

		// Overriding the two hooks keeps the rule off real lookups and fixes the zone used to cut
		// days.
		MaxShiftDurationOfFlexRequestPerDayRule rule = new MaxShiftDurationOfFlexRequestPerDayRule() {
			@Override
			protected FTValidationCache getFTValidationCache(TORequest toRequest) {
				return cache;
			}

			@Override
			protected TimeZone getTimeZone(TORequest tor) {
				return TimeZone.getTimeZone("UTC");
			}
		};
		// the window yesterday 11:00 to today 11:00 holds 600 + 120 paid minutes
		ValidationResult result = rule.verify24HourShiftDuration(tor, 700);
		// 720 paid minutes exceed the limit of 700; had the 16:00 to 17:00 event been subtracted,
		// the total would be 660 and the check would pass, so 700 sits between the two outcomes.
		assertEquals("FLEX_REQ_MAX_SHIFT_DURATION_EXCEED_24HRS", result.getMessageResource());
	}
}
