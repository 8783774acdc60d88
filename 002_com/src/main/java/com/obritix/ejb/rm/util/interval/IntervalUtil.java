package com.obritix.ejb.rm.util.interval;

import com.obritix.common.util.TimeZoneUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IntervalUtil {

	private IntervalUtil() {
		// no instantiation
	}

	/**
	 * Checks whether the 2 intervals given intersect or not. Note, intervals that are exactly meeting, don't intersect
	 */
	public static boolean intersects(Interval a, Interval b) {
		// Strict comparisons: [1,3) and [3,5) share only the point 3 and do not intersect.
		return a.start() < b.end() && a.end() > b.start();
	}

	/**
	 * Checks whether the date given lies inside the interval or not. right endpoint is exclusive, that is if the date equals end of
	 * the interval, it is not considered inside.
	 */
	public static boolean isInRange(Interval interval, Date instance) {
		long at = instance.getTime();
		// Half-open: for [10,20), 10 is inside and 20 is not.
		return interval.start() <= at && at < interval.end();
	}

	/**
	 * Tells whether interval a is before interval b . returns 0 if they end up completely equal.
	 */
	public static int compareTo(Interval a, Interval b) {
		// Orders by start first, then by end, so [1,5) sorts before [1,7) and after [0,9).
		if (a.start() > b.start()) {
			return 1;
		} else if (a.start() < b.start()) {
			return -1;
		} else if (a.end() > b.end()) {
			return 1;
		} else if (a.end() < b.end()) {
			return -1;
		} else {
			return 0;
		}
	}

	public static String dateIntervalToDebugString(Interval interval) {
		// New formatters on each call, since SimpleDateFormat keeps mutable state. Only the start
		// shows the date, and both are formatted in GMT.
		SimpleDateFormat startFormat = new SimpleDateFormat("MM/dd h:mma");
		startFormat.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
		SimpleDateFormat endFormat = new SimpleDateFormat("h:mma");
		endFormat.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
		Date start = new Date(interval.start());
		Date end = new Date(interval.end());
		return String.format("[%s %s)", startFormat.format(start), endFormat.format(end));
	}

}
