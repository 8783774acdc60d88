package com.obritix.common.util;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import com.obritix.common.datatypes.LocalDate;

/**
 * Time and time zone arithmetic: conversions between dates and SQL timestamps, day starts and day
 * counts in a time zone (so that days of 23 or 25 hours around a daylight saving change count as
 * one day), and wall-clock times in a zone.
 */
public class TimeZoneUtil
{
	public static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");

	/**
	 * The zone used where none is given, so that nothing depends on the zone of the JVM: GMT.
	 */
	public static final TimeZone DEFAULT_TIMEZONE = GMT_TIMEZONE;

	private static final long MILLIS_PER_MINUTE = 60L * 1000L;
	private static final long MILLIS_PER_DAY = 24L * 60L * MILLIS_PER_MINUTE;

	private TimeZoneUtil()
	{
	}

	// ---------------------------------------------------------------- conversions

	/**
	 * The same instant as an SQL timestamp; null gives null.
	 */
	public static Timestamp toTimestamp(Date date)
	{
		// A new object is made each time, so the argument and the result never share state.
		return date == null ? null : new Timestamp(date.getTime());
	}

	/**
	 * The same instant as a plain date; null gives null.
	 */
	public static Date toDate(Timestamp timestamp)
	{
		return timestamp == null ? null : new Date(timestamp.getTime());
	}

	/**
	 * The local date's wall-clock time read in the server's time zone, as an SQL timestamp; null
	 * gives null.
	 */
	public static Timestamp toTimestamp(LocalDate date)
	{
		return date == null ? null : toTimestamp(date.getTime());
	}

	/**
	 * The local date's wall-clock time read in the server's time zone; null gives null.
	 */
	public static Date toDate(LocalDate date)
	{
		return date == null ? null : date.getTime();
	}

	/**
	 * The timestamp as a local date in the server's time zone; null gives null.
	 */
	public static LocalDate toLocalDate(Timestamp timestamp)
	{
		return timestamp == null ? null : new LocalDate(toDate(timestamp));
	}

	/**
	 * The date moved by the offset of the server's time zone, so that read in the server's zone its
	 * fields show the GMT wall-clock time of the given instant.
	 */
	public static Date toGMT(Date date)
	{
		long t = date.getTime();
		// The offset is taken at the given instant and includes daylight saving. E.g. with the
		// server at +02:00, 12:00 GMT becomes 10:00 GMT, which reads as 12:00 in the server's
		// zone.
		return new Date(t - TimeZone.getDefault().getOffset(t));
	}

	/**
	 * The instant at which the wall clock of the zone shows the given time (month from 0). Without
	 * daylight saving the zone's standard offset is used all year.
	 */
	public static Date convertToDate(int year, int month, int day, int hour, int minute, int second, TimeZone tz,
		boolean useDST)
	{
		if (useDST) {
			Calendar cal = new GregorianCalendar(tz);
			// clear() is needed because the new calendar starts at the current time; without it
			// the result would keep the current milliseconds.
			cal.clear();
			cal.set(year, month, day, hour, minute, second);
			// The lenient calendar also resolves a wall time inside the spring-forward gap; a
			// repeated time gives only one of its two instants.
			return cal.getTime();
		}
		Calendar gmt = new GregorianCalendar(GMT_TIMEZONE);
		gmt.clear();
		gmt.set(year, month, day, hour, minute, second);
		// Raw offset only: for a zone at +01:00, 12:00 gives 11:00 GMT even in summer.
		return new Date(gmt.getTimeInMillis() - tz.getRawOffset());
	}

	/**
	 * True when the wall clock of the zone shows the given time twice (the hour repeated when
	 * daylight saving ends), so the time alone does not name one instant.
	 */
	public static boolean isAmbiguous(int year, int month, int day, int hour, int minute, int second, TimeZone tz)
	{
		Calendar gmt = new GregorianCalendar(GMT_TIMEZONE);
		gmt.clear();
		gmt.set(year, month, day, hour, minute, second);
		// The wall time is read as if it were GMT, so subtracting an offset from it gives the
		// instant.
		long wall = gmt.getTimeInMillis();
		// The instants the wall time would be under standard time and under daylight saving time.
		long standard = wall - tz.getRawOffset();
		long daylight = standard - tz.getDSTSavings();
		// A zone whose getDSTSavings is 0 never counts as ambiguous here.
		if (tz.getDSTSavings() == 0) {
			return false;
		}
		// Both readings must hold. E.g. on the night a zone goes from +02:00 back to +01:00, 02:30
		// is 01:30 GMT under standard time and 00:30 GMT under daylight time.
		return tz.getOffset(standard) == tz.getRawOffset() && tz.getOffset(daylight) == tz.getRawOffset() + tz.getDSTSavings();
	}

	// ---------------------------------------------------------------- days

	/**
	 * The start (midnight) of the day of the date in the zone.
	 */
	public static Date getMidNightDate(Date date, TimeZone tz)
	{
		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(date);
		// getMinOfCalendar works on a copy, so cal keeps the given time.
		return getMinOfCalendar(cal).getTime();
	}

	/**
	 * The start of the day of the date in the server's time zone.
	 */
	public static Date getMidNightDate(Date date)
	{
		return getMidNightDate(date, TimeZone.getDefault());
	}

	/**
	 * The date moved forward to the next day start in the zone; a day start stays as it is.
	 */
	public static Date getEndDate(Date date, TimeZone tz)
	{
		Date midnight = getMidNightDate(date, tz);
		// Date.equals compares milliseconds, so only an exact day start stays; one millisecond
		// after it moves on to the next day.
		if (midnight.equals(date)) {
			return date;
		}
		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(midnight);
		// A calendar day is added, not 24 hours, so the result is the next day start even when the
		// day has 23 or 25 hours.
		cal.add(Calendar.DATE, 1);
		return cal.getTime();
	}

	/**
	 * A copy of the calendar at the start of its day (00:00:00.000).
	 */
	public static Calendar getMinOfCalendar(Calendar cal)
	{
		// The calendar is cloned so the caller's calendar is left unchanged.
		Calendar c = (Calendar) cal.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * A copy of the calendar at the end of its day (23:59:59.999).
	 */
	public static Calendar getMaxOfCalendar(Calendar cal)
	{
		Calendar c = (Calendar) cal.clone();
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c;
	}

	private static Date add(Date date, int field, int amount)
	{
		// This is in the server's default zone, so across a daylight saving change the wall-clock
		// time stays the same while 23 or 25 hours pass.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(field, amount);
		return cal.getTime();
	}

	/**
	 * The same time one day later (in the server's time zone).
	 */
	public static Date addDay(Date date)
	{
		return add(date, Calendar.DATE, 1);
	}

	public static Date previousDay(Date date)
	{
		return add(date, Calendar.DATE, -1);
	}

	public static Date addWeek(Date date)
	{
		return add(date, Calendar.DATE, 7);
	}

	public static Date previousWeek(Date date)
	{
		return add(date, Calendar.DATE, -7);
	}

	/**
	 * The day number of the date's day in the zone (days since 1970-01-01 of the wall clock).
	 */
	private static long dayNumber(Date date, TimeZone tz)
	{
		long t = date.getTime();
		// floorDiv is used, not /, so instants before 1970 give the earlier day: -1 ms is day -1,
		// not day 0.
		return Math.floorDiv(t + tz.getOffset(t), MILLIS_PER_DAY);
	}

	/**
	 * The number of calendar days from the start's day to the end's day in the zone, not counting
	 * the start's day: the same day gives 0.
	 */
	public static int numberOfRawDays(Date start, Date end, TimeZone tz)
	{
		// E.g. 23:00 and 01:00 on the next day give 1, although only two hours lie between them.
		return (int) (dayNumber(end, tz) - dayNumber(start, tz));
	}

	/**
	 * The number of calendar days in the zone from the start's day to the end's day, both counted:
	 * the same day gives 1.
	 */
	public static int numberOfDays(Date start, Date end, TimeZone tz)
	{
		return numberOfRawDays(start, end, tz) + 1;
	}

	/**
	 * As {@link #numberOfDays(Date, Date, TimeZone)} in the default zone.
	 */
	public static int numberOfDays(Date start, Date end)
	{
		// Days are counted in GMT, not the server's zone: at +01:00, 23:30 and 00:30 local are the
		// same GMT day and give 1.
		return numberOfDays(start, end, DEFAULT_TIMEZONE);
	}

	/**
	 * The time between the dates in days, rounded to whole days (so a day of 23 or 25 hours counts
	 * as one).
	 */
	public static int numberOfDaysRound(Date start, Date end)
	{
		// Elapsed time: a 23-hour day is 0.958 and a 25-hour day is 1.042, and both round to 1;
		// exactly half a day rounds up.
		return (int) Math.round((double) (end.getTime() - start.getTime()) / MILLIS_PER_DAY);
	}

	/**
	 * The wall-clock time between the dates in the zone in days, rounded to whole days.
	 */
	public static int numberOfDaysRound(Date start, Date end, TimeZone tz)
	{
		// Each instant is shifted by its own offset, so midnight to midnight over a 23-hour day is
		// exactly 1.
		long s = start.getTime() + tz.getOffset(start.getTime());
		long e = end.getTime() + tz.getOffset(end.getTime());
		return (int) Math.round((double) (e - s) / MILLIS_PER_DAY);
	}

	/**
	 * The whole minutes from start to end (negative when end is earlier).
	 */
	public static int numberOfMinutes(Date start, Date end)
	{
		// Integer division truncates toward zero: 90 seconds gives 1, and -90 seconds gives -1.
		return (int) ((end.getTime() - start.getTime()) / MILLIS_PER_MINUTE);
	}

	/**
	 * The whole calendar months from start to end (in the server's time zone).
	 */
	public static int numberOfMonths(Date start, Date end)
	{
		Calendar s = Calendar.getInstance();
		s.setTime(start);
		Calendar e = Calendar.getInstance();
		e.setTime(end);
		// This compares the month fields only, e.g. Jan 31 to Feb 1 gives 1; the next lines
		// correct it.
		int months = (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
		// Calendar.add clamps the day to the end of the month (Jan 31 plus one month is Feb 28 or
		// 29), and the result is then compared with the end.
		s.add(Calendar.MONTH, months);
		if (months > 0 && s.after(e)) {
			months--;
		} else if (months < 0 && s.before(e)) {
			months++;
		}
		return months;
	}

	/**
	 * True when the periods [start1, end1) and [start2, end2) share some time.
	 */
	public static boolean periodsOverlap(Date start1, Date end1, Date start2, Date end2)
	{
		// Both tests are strict, so periods that only touch (end1 equal to start2) do not overlap.
		return start1.before(end2) && start2.before(end1);
	}
}
