package com.obritix.ejb.bbm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bbm.timerecord.model.TimeTrackingEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The adherence summary of a day of an employee: the time scheduled, the time of the adherence
 * exceptions (approved and not) and the share of the scheduled time adhered to. All durations
 * are in seconds.
 */
public class AdherenceSummaryUtil
{
	/** Index of the seconds of approved exceptions in the result of calculateDaySummaryData. */
	public static final int APPROVED = 0;

	/** Index of the seconds of unapproved exceptions in the result of calculateDaySummaryData. */
	public static final int UNAPPROVED = 1;

	/** Index of the seconds scheduled in the result of calculateDaySummaryData. */
	public static final int SCHEDULED = 2;

	/** Index of the seconds of exceptions counted against adherence. */
	public static final int EXCEPTIONS = 3;

	/**
	 * Sets the calendar to the start (0:00) of its day.
	 */
	public static void adjustToDayStart(Calendar cal)
	{
		// The fields are set in the calendar's own time zone, so the result is local midnight of
		// that zone.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Sets the calendar to the end of its day: the start of the next day when
	 * includeNextDayStart, else the last millisecond of the day.
	 */
	public static void adjustToDayEnd(Calendar cal, boolean includeNextDayStart)
	{
		adjustToDayStart(cal);
		// Adds one calendar day rather than 24 hours, so a day of 23 or 25 hours (a daylight
		// saving change) still ends at the next local midnight.
		cal.add(Calendar.DATE, 1);
		if (!includeNextDayStart)
		{
			// One millisecond back gives 23:59:59.999, the last instant still inside the day.
			cal.add(Calendar.MILLISECOND, -1);
		}
	}

	/**
	 * Returns the start of a planned or actual event, an adherence exception or a tracking event.
	 */
	public static Date getEventStartTime(Object event)
	{
		if (event instanceof Event)
		{
			return ((Event) event).getStartTime();
		}
		if (event instanceof RTAAException)
		{
			return ((RTAAException) event).getStartTime();
		}
		if (event instanceof TimeTrackingEvent)
		{
			return ((TimeTrackingEvent) event).getStartTime();
		}
		throw new IllegalArgumentException(String.valueOf(event));
	}

	/**
	 * Returns the end of a planned or actual event, an adherence exception or a tracking event; a
	 * tracking event that is still going on ends now.
	 */
	public static Date getEventEndTime(Object event)
	{
		if (event instanceof Event)
		{
			return ((Event) event).getEndTime();
		}
		if (event instanceof RTAAException)
		{
			return ((RTAAException) event).getEndTime();
		}
		if (event instanceof TimeTrackingEvent)
		{
			Date dtEnd = ((TimeTrackingEvent) event).getEndTime();
			// Each call takes a fresh now for a running event, so two calls on the same event can
			// give different ends.
			return dtEnd == null ? new Date() : dtEnd;
		}
		throw new IllegalArgumentException(String.valueOf(event));
	}

	/**
	 * Sums up the day. The planned events and the exceptions are cut to the day; time covered by
	 * several of them counts once.
	 * <ul>
	 * <li>[APPROVED], [UNAPPROVED]: the time of the approved and of the unapproved exceptions
	 * (deleted exceptions are left out);</li>
	 * <li>[SCHEDULED]: the time covered by planned events of an activity other than
	 * Activity.ACTIVITY_NONE (off);</li>
	 * <li>[EXCEPTIONS]: the time of the unapproved exceptions within the scheduled time, which is
	 * the time not adhered to.</li>
	 * </ul>
	 * The exceptions were found with the activity mappings of the adherence data, which the
	 * summary takes as they are.
	 *
	 * @param aDay the day, or the part of it so far
	 * @param plannedEvents the planned events (Event), may be null
	 * @param rtaaExceptions the adherence exceptions (RTAAException), may be null
	 * @param hmActivityMappings the activity mappings of the adherence data
	 * @return the seconds by the indexes above
	 */
	public static int[] calculateDaySummaryData(TimeRange aDay, Collection plannedEvents, Collection rtaaExceptions,
		HashMap hmActivityMappings)
	{
		// The day in epoch milliseconds; every interval below is cut to this range before it is
		// counted.
		long lDayStart = aDay.getStartDate().getTime();
		long lDayEnd = aDay.getEndDate().getTime();

		List<long[]> scheduled = new ArrayList<long[]>();
		if (plannedEvents != null)
		{
			for (Object obj : plannedEvents)
			{
				Event event = (Event) obj;
				// Null entries are skipped, and planned time off (ACTIVITY_NONE) is not scheduled
				// time.
				if (event == null || Activity.ACTIVITY_NONE.equals(event.getActivityID()))
				{
					continue;
				}
				// addClipped drops events without a start or an end, and events wholly outside the
				// day.
				addClipped(scheduled, event.getStartTime(), event.getEndTime(), lDayStart, lDayEnd);
			}
		}
		List<long[]> approved = new ArrayList<long[]>();
		List<long[]> unapproved = new ArrayList<long[]>();
		if (rtaaExceptions != null)
		{
			for (Object obj : rtaaExceptions)
			{
				RTAAException exception = (RTAAException) obj;
				if (exception == null || exception.isDeleted())
				{
					continue;
				}
				// Approved and unapproved exceptions go to separate lists, so time covered by both
				// counts in each sum.
				addClipped(exception.isApproved() ? approved : unapproved, exception.getStartTime(), exception.getEndTime(),
					lDayStart, lDayEnd);
			}
		}
		// Both lists must be unions before overlapLength, which adds pairwise overlaps and would
		// count shared time twice otherwise.
		scheduled = union(scheduled);
		unapproved = union(unapproved);

		int[] result = new int[4];
		result[APPROVED] = toSeconds(length(union(approved)));
		result[UNAPPROVED] = toSeconds(length(unapproved));
		result[SCHEDULED] = toSeconds(length(scheduled));
		// Example: scheduled 9:00-17:00 and unapproved 8:30-9:30 and 12:00-12:15 give UNAPPROVED
		// 4500 s but EXCEPTIONS 2700 s, as 8:30-9:00 lies outside the schedule.
		result[EXCEPTIONS] = toSeconds(overlapLength(scheduled, unapproved));
		return result;
	}

	/**
	 * Returns the share of the scheduled time adhered to, from 0 to 1: (scheduled - exceptions) /
	 * scheduled; 0 when nothing is scheduled.
	 */
	public static float getPercentage(long scheduled, long exceptions)
	{
		if (scheduled <= 0)
		{
			return 0f;
		}
		// The cast comes before the division, so it is not integer division. Example: 28800
		// scheduled and 2700 exceptions give 0.90625. Exceptions above scheduled are clamped to 0.
		float percentage = (float) (scheduled - exceptions) / scheduled;
		return Math.max(0f, Math.min(1f, percentage));
	}

	/**
	 * Returns the seconds rounded to whole minutes, in minutes.
	 */
	public static int getRoundedMinutes(int seconds)
	{
		// Rounds half up for non-negative input: 89 s gives 1 minute, 90 s gives 2. The long sum
		// cannot overflow near Integer.MAX_VALUE.
		return (int) ((seconds + 30L) / 60L);
	}

	/**
	 * Returns the seconds rounded to whole minutes, in seconds.
	 */
	public static long getRoundedSeconds(long seconds)
	{
		// Example: 149 s gives 120, 150 s gives 180.
		return ((seconds + 30L) / 60L) * 60L;
	}

	/**
	 * Cuts the interval to the day and adds it only if some of it is left; a null start or end
	 * adds nothing.
	 */
	private static void addClipped(List<long[]> intervals, Date dtStart, Date dtEnd, long lDayStart, long lDayEnd)
	{
		if (dtStart == null || dtEnd == null)
		{
			return;
		}
		long lStart = Math.max(dtStart.getTime(), lDayStart);
		long lEnd = Math.min(dtEnd.getTime(), lDayEnd);
		// An interval that is empty or inverted after clipping is dropped, so every stored
		// interval has a positive length.
		if (lStart < lEnd)
		{
			intervals.add(new long[] { lStart, lEnd });
		}
	}

	/**
	 * Returns the intervals merged where they overlap or touch, sorted by start.
	 */
	private static List<long[]> union(List<long[]> intervals)
	{
		// Sorts the given list in place; the merge below needs ascending starts.
		Collections.sort(intervals, (a, b) -> Long.compare(a[0], b[0]));
		List<long[]> result = new ArrayList<long[]>();
		for (long[] interval : intervals)
		{
			long[] last = result.isEmpty() ? null : result.get(result.size() - 1);
			// <= also merges intervals that only touch: [1,3] and [3,5] become [1,5].
			if (last != null && interval[0] <= last[1])
			{
				// max is needed because an interval inside the last one ends before it: [1,10] and
				// [2,4] stay [1,10].
				last[1] = Math.max(last[1], interval[1]);
			}
			else
			{
				// A copy is added, so widening it on the line above never changes the caller's
				// arrays.
				result.add(new long[] { interval[0], interval[1] });
			}
		}
		return result;
	}

	private static long length(List<long[]> intervals)
	{
		long lLength = 0;
		for (long[] interval : intervals)
		{
			lLength += interval[1] - interval[0];
		}
		return lLength;
	}

	/**
	 * Returns the length of the time covered by both lists, each a union.
	 */
	private static long overlapLength(List<long[]> intervals1, List<long[]> intervals2)
	{
		long lLength = 0;
		for (long[] a : intervals1)
		{
			for (long[] b : intervals2)
			{
				long lStart = Math.max(a[0], b[0]);
				long lEnd = Math.min(a[1], b[1]);
				if (lStart < lEnd)
				{
					lLength += lEnd - lStart;
				}
			}
		}
		return lLength;
	}

	private static int toSeconds(long lMillis)
	{
		// Truncates toward zero: 1999 ms gives 1 s.
		return (int) (lMillis / 1000L);
	}
}
