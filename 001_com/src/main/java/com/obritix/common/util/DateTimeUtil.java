package com.obritix.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.LocalDate;

/**
 * Day boundaries and day arithmetic in a time zone. A day runs from its start (00:00:00.000) to
 * its end (23:59:59.999); without a zone the server's zone is used.
 */
public class DateTimeUtil
{
	private DateTimeUtil()
	{
	}

	/**
	 * Sets the calendar to the start of its day.
	 */
	public static void adjustToDayStart(Calendar cal)
	{
		// Changes the given calendar in place, in its own zone.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Sets the calendar to the end of its day.
	 */
	public static void adjustToDayEnd(Calendar cal)
	{
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
	}

	/**
	 * A copy of the calendar at the start of its day.
	 */
	public static Calendar getDayStart(Calendar cal)
	{
		// Cloned, so the caller's calendar is not changed.
		Calendar c = (Calendar) cal.clone();
		adjustToDayStart(c);
		return c;
	}

	/**
	 * The start of the date's day in the zone.
	 */
	public static Date getDayStart(Date date, TimeZone tz)
	{
		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(date);
		adjustToDayStart(cal);
		return cal.getTime();
	}

	/**
	 * The end of the date's day in the zone.
	 */
	public static Date getDayEnd(Date date, TimeZone tz)
	{
		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(date);
		adjustToDayEnd(cal);
		return cal.getTime();
	}

	public static Date getDayEnd(Date date)
	{
		return getDayEnd(date, TimeZone.getDefault());
	}

	/**
	 * The date's day in the zone, from its start to the start of the next day.
	 */
	public static CalendarRange makeDayRange(Date date, TimeZone tz)
	{
		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(date);
		adjustToDayStart(cal);
		Date start = cal.getTime();
		// The end is the next day's start, not 23:59:59.999 as getDayEnd gives. Adding a calendar
		// day, not 24 hours, keeps it at midnight on days of 23 or 25 hours.
		cal.add(Calendar.DATE, 1);
		return new CalendarRange(start, cal.getTime(), tz);
	}

	/**
	 * The range from the given number of steps before now to the given number after now; a step is
	 * the given number of days.
	 */
	public static CalendarRange makeTimeRangeAroundNow(int daysPerStep, int stepsBefore, int stepsAfter)
	{
		Calendar cal = Calendar.getInstance();
		Date now = cal.getTime();
		// e.g. 7 days per step, 2 before and 1 after gives 14 days before now to 7 days after;
		// both ends keep now's time of day.
		cal.add(Calendar.DATE, -daysPerStep * stepsBefore);
		Date start = cal.getTime();
		// Reset to now so the end is counted from now, not from the start.
		cal.setTime(now);
		cal.add(Calendar.DATE, daysPerStep * stepsAfter);
		return new CalendarRange(start, cal.getTime());
	}

	/**
	 * The same time of day the given number of calendar days later in the zone.
	 */
	public static Date getDateForDaysAfter(Date date, int days, TimeZone tz)
	{
		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(date);
		// Calendar days, not multiples of 24 hours, so across a daylight-saving change the time of
		// day stays.
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	public static Date getDateForDaysAfter(Date date, int days)
	{
		return getDateForDaysAfter(date, days, TimeZone.getDefault());
	}

	/**
	 * The start of the day after the local date.
	 */
	public static LocalDate getNextLocalDateStart(LocalDate date)
	{
		LocalDate next = new LocalDate(date);
		next.add(Calendar.DATE, 1);
		next.setTimeOnly(0, 0, 0);
		return next;
	}

	/**
	 * Compares the dates (negative, 0, positive as a is before, at, after b); with bDateOnly only
	 * their days (in the server's zone) are compared.
	 */
	public static int compareDate(Date a, Date b, boolean bDateOnly)
	{
		if (bDateOnly) {
			TimeZone tz = TimeZone.getDefault();
			// Only the day starts are compared, so two times on the same day give 0.
			return getDayStart(a, tz).compareTo(getDayStart(b, tz));
		}
		return a.compareTo(b);
	}

	/**
	 * The number of calendar days from the start's day to the end's day, each in its calendar's
	 * zone (a week from Monday to Monday gives 7).
	 */
	public static int daysBetween(Calendar start, Calendar end)
	{
		// e.g. Monday 23:00 to Tuesday 01:00 gives 1: the days differ though only 2 hours pass.
		return (int) (dayNumber(end) - dayNumber(start));
	}

	private static long dayNumber(Calendar cal)
	{
		long t = cal.getTimeInMillis();
		// The zone offset at that instant turns UTC time into local wall time before dividing by a
		// day's 86,400,000 ms; floorDiv keeps times before 1970 from rounding toward zero.
		return Math.floorDiv(t + cal.getTimeZone().getOffset(t), 24L * 60L * 60L * 1000L);
	}

	/**
	 * True when both show the same time of day (hour, minute, second).
	 */
	public static boolean equalModuloDay(Calendar a, Calendar b)
	{
		// Milliseconds are ignored, and each calendar is read in its own zone.
		return a.get(Calendar.HOUR_OF_DAY) == b.get(Calendar.HOUR_OF_DAY) && a.get(Calendar.MINUTE) == b.get(Calendar.MINUTE)
			&& a.get(Calendar.SECOND) == b.get(Calendar.SECOND);
	}
}
