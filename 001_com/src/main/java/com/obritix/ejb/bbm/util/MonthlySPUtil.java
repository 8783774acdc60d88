package com.obritix.ejb.bbm.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.TimeZone;

/**
 * Week arithmetic of monthly scheduling periods: their weeks start on the campaign's week start
 * day, except the first week of the period, which starts with the period and may be shorter.
 */
public class MonthlySPUtil
{
	/**
	 * Returns the day of the week of a campaign week start (minutes from Sunday 0:00) as a
	 * Calendar.DAY_OF_WEEK value (1 = Sunday ... 7 = Saturday).
	 */
	public static int getWeekStartDay(int weekStart)
	{
		// 1440 minutes per day; minutes within the day are dropped. Example: 2880 (Tuesday 0:00)
		// gives 2 % 7 + 1 = 3, Calendar.TUESDAY. Values of a week or more wrap round.
		return (weekStart / 1440) % 7 + 1;
	}

	/**
	 * Returns how many days lie between the given time and the week start before it, both as local
	 * dates in the time zone: the number of days back to the last earlier day that is the week
	 * start day (7 when the time itself falls on one), but never further back than the local date
	 * of spStart, where the first, possibly shorter, week of the period starts.
	 *
	 * @param weekStartDay a Calendar.DAY_OF_WEEK value, see getWeekStartDay
	 */
	public static int getNumOfDaysToWeekStartDate(TimeZone tz, Date currentDate, int weekStartDay, Date spStart)
	{
		ZoneId zone = tz.toZoneId();
		LocalDate current = currentDate.toInstant().atZone(zone).toLocalDate();
		// Calendar counts Sunday as 1, java.time counts Monday as 1
		int iCurrentDay = current.getDayOfWeek().getValue() % 7 + 1;
		// +7 keeps the difference non-negative. Example: Monday (2) with week start Wednesday (4)
		// gives (2 - 4 + 7) % 7 = 5 days back.
		int iDays = (iCurrentDay - weekStartDay + 7) % 7;
		if (iDays == 0)
		{
			iDays = 7;
		}
		if (spStart != null)
		{
			LocalDate start = spStart.toInstant().atZone(zone).toLocalDate();
			long lDaysToStart = ChronoUnit.DAYS.between(start, current);
			// The count is capped at the days since the period start. A current date before the
			// start gives 0.
			if (lDaysToStart < iDays)
			{
				iDays = (int) Math.max(lDaysToStart, 0);
			}
		}
		return iDays;
	}
}
