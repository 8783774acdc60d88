package com.obritix.ejb.bbm.timeoffcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class TimeMapTest
{
	private static Date day(int dayOfMonth, int hour)
	{
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(2024, Calendar.MARCH, dayOfMonth, hour, 0, 0);
		return c.getTime();
	}

	/** A time off choice reaching past both ends of the map still finds the on time inside it. */
	@Test
	public void rangeReachingPastTheMapOverlapsItsOnTime()
	{
		// One day kept at FIFTEEN_MIN resolution, a duration in ms.
		TimeMap map = new TimeMap(TimeMap.FIFTEEN_MIN, day(4, 0), day(5, 0));
		// Only 9:00 to 10:00 is on.
		map.setRange(day(4, 9), day(4, 10));

		// The range starts a day before the map and ends a day after it.
		assertTrue(map.onBitsOverlapRange(day(3, 0), day(6, 0)));
		// This range ends at 8:00, before the on time.
		assertFalse(map.onBitsOverlapRange(day(3, 0), day(4, 8)));
	}

	/** The off block right after an on block is the next off time. */
	@Test
	public void nextOffIsTheBlockRightAfterTheOnBlock()
	{
		TimeMap map = new TimeMap(TimeMap.FIFTEEN_MIN, day(4, 0), day(5, 0));
		// Equal bounds turn on the single block at 9:00.
		map.setRange(day(4, 9), day(4, 9));

		assertEquals(new Date(day(4, 9).getTime() + TimeMap.FIFTEEN_MIN), map.findNextOff(day(4, 9)));
	}
}
