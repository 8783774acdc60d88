/*
 * Checks TimeZoneUtil in New York's zone, which observes daylight saving. The tests turn
 * wall-clock fields into an instant with and without daylight saving, detect the hour repeated
 * when clocks fall back, find local midnight, count days across a 23-hour day, and test whether
 * two periods overlap. The helper at() builds the expected instants from fields in a given zone.
 */
package com.obritix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class TimeZoneUtilTest
{
	private static final TimeZone NEW_YORK = TimeZone.getTimeZone("America/New_York");

	private static Date at(TimeZone tz, int year, int month, int day, int hour, int minute)
	{
		Calendar cal = new GregorianCalendar(tz);
		// clear() drops the current time's seconds and milliseconds, so the expected instant
		// matches to the millisecond.
		cal.clear();
		cal.set(year, month, day, hour, minute, 0);
		return cal.getTime();
	}

	@Test
	public void wallClockTimeInZoneFollowsDaylightSaving()
	{
		// 2024-07-01 12:00 in New York is EDT (UTC-4), 16:00 GMT.
		Date summer = TimeZoneUtil.convertToDate(2024, Calendar.JULY, 1, 12, 0, 0, NEW_YORK, true);
		assertEquals(at(TimeZoneUtil.GMT_TIMEZONE, 2024, Calendar.JULY, 1, 16, 0), summer);
		// Without daylight saving the standard offset (UTC-5) applies all year.
		Date standard = TimeZoneUtil.convertToDate(2024, Calendar.JULY, 1, 12, 0, 0, NEW_YORK, false);
		assertEquals(at(TimeZoneUtil.GMT_TIMEZONE, 2024, Calendar.JULY, 1, 17, 0), standard);
	}

	@Test
	public void repeatedHourAtEndOfDaylightSavingIsAmbiguous()
	{
		// New York falls back on 2024-11-03 at 02:00: 01:30 happens twice.
		assertTrue(TimeZoneUtil.isAmbiguous(2024, Calendar.NOVEMBER, 3, 1, 30, 0, NEW_YORK));
		// 03:30 comes after the repeated hour and occurs only once. The same is true of 01:30 on a
		// summer day.
		assertFalse(TimeZoneUtil.isAmbiguous(2024, Calendar.NOVEMBER, 3, 3, 30, 0, NEW_YORK));
		assertFalse(TimeZoneUtil.isAmbiguous(2024, Calendar.JULY, 3, 1, 30, 0, NEW_YORK));
	}

	@Test
	public void midnightAndDayCountsAreTakenInTheZone()
	{
		Date evening = at(NEW_YORK, 2024, Calendar.MARCH, 9, 22, 0);
		// Midnight is taken in the zone, so 22:00 maps to 00:00 of the same local day rather than
		// the GMT day.
		assertEquals(at(NEW_YORK, 2024, Calendar.MARCH, 9, 0, 0), TimeZoneUtil.getMidNightDate(evening, NEW_YORK));
		// 2024-03-10 has 23 hours in New York; it still counts as one day.
		Date start = at(NEW_YORK, 2024, Calendar.MARCH, 10, 0, 0);
		Date next = at(NEW_YORK, 2024, Calendar.MARCH, 11, 0, 0);
		assertEquals(1, TimeZoneUtil.numberOfRawDays(start, next, NEW_YORK));
		assertEquals(1, TimeZoneUtil.numberOfDaysRound(start, next, NEW_YORK));
		// For the same 23-hour span, numberOfDays gives 2, while the raw and rounded counts give
		// 1.
		assertEquals(2, TimeZoneUtil.numberOfDays(start, next, NEW_YORK));
		// The end date of 09:00 on the short day is the next local midnight, which is 23 hours
		// after that day's start.
		assertEquals(next, TimeZoneUtil.getEndDate(at(NEW_YORK, 2024, Calendar.MARCH, 10, 9, 0), NEW_YORK));
	}

	@Test
	public void periodsThatOnlyTouchDoNotOverlap()
	{
		Date a = new Date(0);
		Date b = new Date(1000);
		Date c = new Date(2000);
		// Periods that meet at b do not overlap, because the first ends where the second starts.
		// Sharing the stretch from b to c does count as overlap.
		assertFalse(TimeZoneUtil.periodsOverlap(a, b, b, c));
		assertTrue(TimeZoneUtil.periodsOverlap(a, c, b, c));
	}
}
