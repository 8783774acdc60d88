/*
 * Checks DailyHoursBuckets, which sums hours per day of a time range in a time zone.
 * checkAllocation compares a request's buckets with the available ones and returns null when every
 * day fits, or else the start of the first day asking more than is available. resetBuckets clears
 * both the buckets and the totals. day builds UTC dates in March 2024, so the bucket days match
 * the UTC midnights the asserts expect.
 */
package com.obritix.ejb.bbm.timeoffcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obritix.common.datatypes.TimeRange;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class DailyHoursBucketsTest
{
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private static Date day(int dayOfMonth, int hour)
	{
		Calendar c = Calendar.getInstance(UTC);
		// clear() drops the current time, milliseconds included, so day(5, 0) equals the date
		// checkAllocation returns.
		c.clear();
		c.set(2024, Calendar.MARCH, dayOfMonth, hour, 0, 0);
		return c.getTime();
	}

	/** A time off request is granted only while each requested day fits the hours available that day. */
	@Test
	public void checkAllocationGivesFirstDayRequestExceedsAvailableHours()
	{
		DailyHoursBuckets available = new DailyHoursBuckets(0, UTC, new TimeRange(day(4, 0), day(8, 0)));
		available.addToBucket(day(4, 9), 8f);
		available.addToBucket(day(5, 9), 4f);
		available.addToBucket(day(6, 9), 8f);

		// Days 4 and 6 ask 8 of the 8 hours available and day 5 asks nothing, so everything fits.
		DailyHoursBuckets request = new DailyHoursBuckets(0, UTC, new TimeRange(day(4, 0), day(7, 0)));
		request.addToBucket(day(4, 10), 8f);
		request.addToBucket(day(6, 10), 8f);
		assertNull(available.checkAllocation(request));

		// Day 5 now asks 6 hours against 4 available, so its midnight is returned.
		request.addToBucket(day(5, 10), 6f);
		assertEquals(day(5, 0), available.checkAllocation(request));
	}

	/** After a reset the buckets are empty, so the total is zero again. */
	@Test
	public void resetBucketsAlsoResetsTheTotal()
	{
		DailyHoursBuckets buckets = new DailyHoursBuckets(0, UTC, new TimeRange(day(4, 0), day(6, 0)));
		buckets.addToBucket(day(4, 9), 8f);
		assertEquals(8f, buckets.getTotalHours(), 0f);

		buckets.resetBuckets();
		assertEquals(0f, buckets.getTotalHours(), 0f);
		// Minutes are kept with the hours and are also cleared by the reset.
		assertEquals(0, buckets.getTotalMinutes());
	}
}
