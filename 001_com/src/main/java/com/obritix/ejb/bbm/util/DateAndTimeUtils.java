package com.obritix.ejb.bbm.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

/**
 * Date arithmetic on local (wall clock) time of a time zone.
 */
public class DateAndTimeUtils
{
	/**
	 * Returns the time one minute of wall clock time before the given one in the zone. Where the
	 * result falls into an hour that occurs twice (clocks turned back), the earlier of the two
	 * offsets is taken when earlierOffsetAtOverlap, else the later; null gives null.
	 */
	public static Date subtractOneMinute(Date date, ZoneId zone, boolean earlierOffsetAtOverlap)
	{
		if (date == null)
		{
			return null;
		}
		// The minute is taken off local wall clock time, not off the instant. Across a daylight
		// saving change the two can differ by an hour.
		LocalDateTime local = LocalDateTime.ofInstant(date.toInstant(), zone).minusMinutes(1);
		ZonedDateTime result = ZonedDateTime.of(local, zone);
		// ZonedDateTime.of moves a local time in a gap later by the gap's length; only an overlap
		// needs a choice.
		result = earlierOffsetAtOverlap ? result.withEarlierOffsetAtOverlap() : result.withLaterOffsetAtOverlap();
		return Date.from(result.toInstant());
	}
}
