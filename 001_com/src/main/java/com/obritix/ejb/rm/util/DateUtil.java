package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.rm.DSTTransitionMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers of request management: day starts and day counts in a time zone, clock time
 * conversions between time zones, rounding to the time off interval grid and interval tests.
 */
public final class DateUtil {

	/**
	 * Length in minutes of the grid the round methods use.
	 */
	public static final int INTERVAL_MINUTES = 15;

	private static final long MINUTE_MS = 60L * 1000L;
	/**
	 * 15 * 60,000 = 900,000 ms.
	 */
	private static final long INTERVAL_MS = INTERVAL_MINUTES * MINUTE_MS;
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	private DateUtil() {
	}

	// ---------------------------------------------------------------
	// Calendars and days
	// ---------------------------------------------------------------

	public static Date addDays(Date date, int days) {
		// GMT has no daylight saving, so this always moves by days * 24 hours.
		Calendar cal = Calendar.getInstance(GMT);
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	/**
	 * Moves the date by calendar days of tz, keeping its clock time.
	 */
	public static Date addDays(Date date, TimeZone tz, int days) {
		Calendar cal = getCalendar(tz, date);
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	/**
	 * Moves the calendar by the days and puts it on the day boundary (minutes after midnight).
	 */
	public static void addDays(Calendar cal, int days, int dayBoundaryOffset) {
		cal.add(Calendar.DATE, days);
		// With offset 390 the calendar is set to 06:30.
		cal.set(Calendar.HOUR_OF_DAY, dayBoundaryOffset / 60);
		cal.set(Calendar.MINUTE, dayBoundaryOffset % 60);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Midnight of the day in tz; month is zero based.
	 */
	public static Calendar getCalendar(TimeZone tz, int year, int month, int day) {
		Calendar cal = Calendar.getInstance(tz);
		// clear() zeroes the fields not set below, so the time is midnight and not the current
		// time.
		cal.clear();
		cal.set(year, month, day);
		return cal;
	}

	public static Calendar getCalendar(TimeZone tz, Date date) {
		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(date);
		return cal;
	}

	/**
	 * Midnight GMT of the day; month is one based.
	 */
	public static Date getDateGMT(int year, int month, int day) {
		// The month is made zero-based for Calendar.set.
		return getCalendar(GMT, year, month - 1, day).getTime();
	}

	public static void toMidnight(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	public static Date getDayStart(Date date, TimeZone tz) {
		return getDayStart(date, Calendar.getInstance(tz));
	}

	/**
	 * Midnight of the day of date, in the time zone of cal (cal is changed).
	 */
	public static Date getDayStart(Date date, Calendar cal) {
		cal.setTime(date);
		toMidnight(cal);
		return cal.getTime();
	}

	public static int getTimeInMinutesFromStartOfDay(Date date, Calendar cal) {
		cal.setTime(date);
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}

	/**
	 * Number of calendar days in tz from the day of start to the day of end.
	 */
	public static int getDayCountInBetween(TimeZone tz, Date start, Date end) {
		Calendar startCal = getCalendar(tz, start);
		toMidnight(startCal);
		Calendar endCal = getCalendar(tz, end);
		toMidnight(endCal);
		int sign = 1;
		// Counting runs forward only, so reversed dates are swapped and the result is negated.
		if (endCal.before(startCal)) {
			Calendar tmp = startCal;
			startCal = endCal;
			endCal = tmp;
			sign = -1;
		}
		int days = 0;
		// Steps day by day, so a 23 or 25 hour day still counts as one.
		while (startCal.before(endCal)) {
			startCal.add(Calendar.DATE, 1);
			days++;
		}
		return sign * days;
	}

	/**
	 * Compares the number of calendar days in tz that [start, end) touches with the allowed count.
	 * 
	 * @return negative, zero or positive as the days are fewer, as many or more
	 */
	public static int compareDayDiffWithAllowedCount(TimeZone tz, Date start, Date end, int allowedDays) {
		// end is exclusive: 00:00 on one day to 00:00 on the next touches one day. An empty or
		// reversed range counts only start's day.
		Date lastInstant = end.after(start) ? new Date(end.getTime() - 1) : start;
		int days = getDayCountInBetween(tz, start, lastInstant) + 1;
		return Integer.compare(days, allowedDays);
	}

	public static Date getFirstDateOfCurrentCalendarYear(TimeZone tz) {
		Calendar cal = Calendar.getInstance(tz);
		return getCalendar(tz, cal.get(Calendar.YEAR), Calendar.JANUARY, 1).getTime();
	}

	/**
	 * Reads "yyyy-MM-ddTHH:mm:ss" as clock time in tz.
	 */
	public static Date iso8601SecPrecisionStringToDate(String text, TimeZone tz) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(tz);
		format.setLenient(false);
		try {
			return format.parse(text.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	/**
	 * The period of monthsPerPeriod months that holds date, where the year starts on the month and
	 * day of firstDateOfYear.
	 */
	public static TimeRange getFiscalRange(Date firstDateOfYear, Date date, int monthsPerPeriod, TimeZone tz) {
		Calendar first = getCalendar(tz, firstDateOfYear);
		// Starts in the year before date's year, so the first candidate is at or before date. Year
		// start on the 1st of month 7, 3-month periods, a date in month 2: the start steps from
		// month 7 through month 10 to month 1, giving months 1 to 4.
		Calendar start = getCalendar(tz, getCalendar(tz, date).get(Calendar.YEAR) - 1, first.get(Calendar.MONTH), first.get(Calendar.DAY_OF_MONTH));
		Calendar next = (Calendar) start.clone();
		next.add(Calendar.MONTH, monthsPerPeriod);
		// The end is exclusive, so a date exactly on next falls in the following period.
		// monthsPerPeriod must be positive, or the loop never ends.
		while (!next.getTime().after(date)) {
			start = next;
			next = (Calendar) start.clone();
			next.add(Calendar.MONTH, monthsPerPeriod);
		}
		return new TimeRange(start.getTime(), next.getTime());
	}

	/**
	 * The start and end of a part of the day of date in tz, given in minutes after the day
	 * boundary; an end not after the start falls on the next day.
	 */
	public static Pair<Date, Date> getTimes(TimeZone tz, int dayBoundaryOffset, Date date, int startMinutes, int endMinutes) {
		Calendar cal = getCalendar(tz, date);
		toMidnight(cal);
		// Added as elapsed minutes from midnight, so on a day with a daylight saving change the
		// clock time shifts by the change.
		cal.add(Calendar.MINUTE, dayBoundaryOffset + startMinutes);
		Date start = cal.getTime();
		cal.add(Calendar.MINUTE, endMinutes - startMinutes);
		// An end of 360 with a start of 1320 gives 22:00 to 06:00 the next day. An equal end gives
		// a period one day long.
		if (endMinutes <= startMinutes)
			cal.add(Calendar.DATE, 1);
		return new Pair<Date, Date>(start, cal.getTime());
	}

	/**
	 * Whether [start, end] crosses a daylight saving change in tz, and which.
	 */
	public static DSTTransitionMode getDSTTransitionMode(Date start, Date end, TimeZone tz) {
		// Only the two ends are compared, so two changes within the range cancel out to NEUTRAL.
		int startOffset = tz.getOffset(start.getTime());
		int endOffset = tz.getOffset(end.getTime());
		if (endOffset > startOffset)
			return DSTTransitionMode.SPRINGFORWARD;
		if (endOffset < startOffset)
			return DSTTransitionMode.FALLBACK;
		return DSTTransitionMode.NEUTRAL;
	}

	// ---------------------------------------------------------------
	// Clock time conversions
	// ---------------------------------------------------------------

	/**
	 * The instant at which tz shows the clock time that date shows in GMT.
	 */
	public static Date convertLocalDateToGMT(Date date, TimeZone tz) {
		return convertClockTimeToTimeZone(date, GMT, tz);
	}

	/**
	 * Like convertLocalDateToGMT for a date given as its milliseconds in text.
	 */
	public static Date convertLocalDateToGMT(String millis, TimeZone tz) {
		return convertLocalDateToGMT(new Date(Long.parseLong(millis.trim())), tz);
	}

	public static Date convertGmtClockTimeToTimeZone(Date date, TimeZone tz) {
		return convertClockTimeToTimeZone(date, GMT, tz);
	}

	/**
	 * The instant at which GMT shows the clock time that date shows in tz.
	 */
	public static Date convertGMTDateToLocal(Date date, TimeZone tz) {
		return convertClockTimeToTimeZone(date, tz, GMT);
	}

	/**
	 * The instant at which toTz shows the clock time that date shows in fromTz.
	 */
	public static Date convertClockTimeToTimeZone(Date date, TimeZone fromTz, TimeZone toTz) {
		Calendar from = getCalendar(fromTz, date);
		Calendar to = Calendar.getInstance(toTz);
		to.clear();
		to.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH),
				from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE), from.get(Calendar.SECOND));
		// Milliseconds are copied so the conversion keeps the full precision of date.
		to.set(Calendar.MILLISECOND, from.get(Calendar.MILLISECOND));
		return to.getTime();
	}

	// ---------------------------------------------------------------
	// Rounding
	// ---------------------------------------------------------------

	public static Date roundDownToInterval(Date date) {
		long time = date.getTime();
		// floorMod rounds times before 1970 down as well. The grid is aligned to UTC, so it
		// matches local quarter hours only where the zone offset is a multiple of 15 minutes.
		return new Date(time - Math.floorMod(time, INTERVAL_MS));
	}

	public static Date roundUpToInterval(Date date) {
		long rest = Math.floorMod(date.getTime(), INTERVAL_MS);
		// Returns a new Date even when already on the grid.
		return rest == 0 ? new Date(date.getTime()) : new Date(date.getTime() - rest + INTERVAL_MS);
	}

	/**
	 * Halfway rounds up.
	 */
	public static Date roundToNearestInterval(Date date) {
		long rest = Math.floorMod(date.getTime(), INTERVAL_MS);
		// A rest of 450,000 ms (7.5 min) is exactly halfway and rounds up.
		return rest * 2 < INTERVAL_MS ? roundDownToInterval(date) : roundUpToInterval(date);
	}

	// ---------------------------------------------------------------
	// Comparisons and intervals
	// ---------------------------------------------------------------

	public static boolean isBeforeOrEqual(Date date1, Date date2) {
		return !date1.after(date2);
	}

	public static boolean isAfterOrEqual(Date date1, Date date2) {
		return !date1.before(date2);
	}

	public static Date minOfTwoDates(Date date1, Date date2) {
		// Equal dates return date1.
		return date2.before(date1) ? date2 : date1;
	}

	public static Date maxOfTwoDates(Date date1, Date date2) {
		return date2.after(date1) ? date2 : date1;
	}

	/**
	 * The earlier date; a null date is ignored.
	 */
	public static Date getEarliestDate(Date date1, Date date2) {
		if (date1 == null)
			return date2;
		if (date2 == null)
			return date1;
		return minOfTwoDates(date1, date2);
	}

	/**
	 * start &lt;= date &lt; end.
	 */
	public static boolean isInRange(Date start, Date end, Date date) {
		return !date.before(start) && date.before(end);
	}

	/**
	 * start &lt;= date &lt; end; a null end is open.
	 */
	public static boolean fallsIn(Date date, Date start, Date end) {
		return !date.before(start) && (end == null || date.before(end));
	}

	/**
	 * Whether [start1, end1) and [start2, end2) share time.
	 */
	public static boolean intervalsIntersect(Date start1, Date end1, Date start2, Date end2) {
		// Strict: intervals that only touch at an end do not intersect.
		return start1.before(end2) && start2.before(end1);
	}

	/**
	 * Whether [start1, end1] and [start2, end2] share an instant; touching ends count.
	 */
	public static boolean intersectsInclusive(Date start1, Date end1, Date start2, Date end2) {
		return !start1.after(end2) && !start2.after(end1);
	}

	/**
	 * Whether [start1, end1] holds [start2, end2].
	 */
	public static boolean interval1CoversInterval2(Date start1, Date end1, Date start2, Date end2) {
		return !start1.after(start2) && !end1.before(end2);
	}

	/**
	 * The range ending one millisecond before its end.
	 */
	public static TimeRange getInclusiveEnd(TimeRange range) {
		return new TimeRange(range.getStartDate(), new Date(range.getEndDate().getTime() - 1));
	}

	public static long getDurationMinutes(Date start, Date end) {
		// Truncates toward zero: 90 s gives 1, and -90 s gives -1.
		return (end.getTime() - start.getTime()) / MINUTE_MS;
	}

	public static float getHoursFromMinutes(float minutes) {
		return minutes / 60f;
	}
}
