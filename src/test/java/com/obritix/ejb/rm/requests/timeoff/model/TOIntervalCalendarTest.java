/*
 * Builds a TOIntervalCalendar from midnight 7 January to midnight 9 January, with two allocation
 * intervals of 8 hours. It checks that splitting into days gives each day its own interval even
 * though the calendar starts hours before the first one. It also checks which interval, if any,
 * the increment at a given time points to.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Time off interval calendar: a calendar that starts at midnight, before its allocation intervals
 * of 9 to 17 on two days.
 */
public class TOIntervalCalendarTest {

	/**
	 * Timestamp.valueOf reads the text in the default time zone, the same zone the calendar is
	 * given, so these instants line up with its day boundaries.
	 */
	private static Date at(String time) {
		return Timestamp.valueOf(time);
	}

	private static TOIntervalCalendar calendar() {
		return new TOIntervalCalendar(at("2030-01-07 00:00:00"), at("2030-01-09 00:00:00"), TimeZone.getDefault(), Arrays.asList(
				new TOIntervalCalendarInterval(at("2030-01-07 09:00:00"), at("2030-01-07 17:00:00"), 8f),
				new TOIntervalCalendarInterval(at("2030-01-08 09:00:00"), at("2030-01-08 17:00:00"), 8f)));
	}

	@Test
	public void eachDayGetsItsIntervalWhenTheCalendarStartsBeforeTheFirst() {
		TOIntervalCalendar calendar = calendar();
		// getDays is read only after splitIntoDays has run on the calendar.
		calendar.splitIntoDays();
		assertEquals(2, calendar.getDays().size());
		assertEquals(1, calendar.getDays().get(0).getIntervals().size());
		assertEquals(1, calendar.getDays().get(1).getIntervals().size());
	}

	@Test
	public void incrementBetweenIntervalsHasNoInterval() {
		TOIntervalCalendar calendar = calendar();
		// 17:00 is the end of the first interval, and the increment starting there has no
		// interval, so an interval's end is not inside it.
		assertNull(calendar.getIncrements().get(calendar.getIndex(at("2030-01-07 17:00:00"))).getInterval());
		// assertSame: the increment at 9:00 on the second day points to the very interval object
		// the calendar lists, not an equal copy.
		assertSame(calendar.getIntervals().get(1),
				calendar.getIncrements().get(calendar.getIndex(at("2030-01-08 09:00:00"))).getInterval());
	}
}
