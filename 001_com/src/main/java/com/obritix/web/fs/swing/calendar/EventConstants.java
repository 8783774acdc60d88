/*
 * Shared date formats, millisecond time-unit constants and interval conversions for calendar
 * events. Each conversion passes its arguments straight to the ScheduleUtil method of the same
 * name, so rounding and daylight-saving handling are defined there.
 */
package com.obritix.web.fs.swing.calendar;

import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;

import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;

public class EventConstants {
    /**
     * Fixed patterns that use the default time zone and locale current when the class loads;
     * formatWeekPeriod gives month/day/year without zero padding.
     */
    public static final SimpleDateFormat formatDayTimePeriod = new SimpleDateFormat("E, MMMM d, yyyy");
    public static final SimpleDateFormat formatWeekPeriod = new SimpleDateFormat("M/d/yyyy");

    public final static int MILLIS_IN_SECOND = 1000;
    public final static int SECONDS_IN_MINUTE = 60;
    public final static int MINUTES_IN_HOUR = 60;
    public final static int HOURS_IN_DAY = 24;
    public final static int DAYS_PER_WEEK = 7;
    /**
     * Multiplied as ints and then widened: 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int.
     */
    public final static long MILLIS_IN_DAY = MILLIS_IN_SECOND * SECONDS_IN_MINUTE * MINUTES_IN_HOUR * HOURS_IN_DAY;
    public static final long MILLIS_IN_HOUR = MILLIS_IN_SECOND * SECONDS_IN_MINUTE * MINUTES_IN_HOUR;
    public static final long MILLIS_IN_MINUTE = MILLIS_IN_SECOND * SECONDS_IN_MINUTE;
    /**
     * 5 minutes is 300,000 ms; the 15-minute constant below is 900,000 ms.
     */
    public static final long MILLIS_IN_5MINUTE = MILLIS_IN_MINUTE * 5;
    public static final long MILLIS_IN_15MINUTE = MILLIS_IN_MINUTE * 15;

    public static int lastTempID = 0;

    //these methods delegate to ScheduleUtil
    public static int convertDateToInterval(Date dateToConvert, Date startDate, long millisInInterval) {
        return ScheduleUtil.convertDateToInterval(dateToConvert, startDate, millisInInterval);
    }

    /**
     * Adds a time zone and a flag for whether daylight-saving transitions are ignored.
     */
    public static int convertDateToInterval(Date dateToConvert, Date startDate, long millisInInterval, TimeZone timeZone,
                                            boolean ignoreDstTransitions) {
        return ScheduleUtil.convertDateToInterval(dateToConvert, startDate, millisInInterval, timeZone,
                ignoreDstTransitions);
    }

    /**
     * Also takes the scheduling period's start as a ZonedDateTime.
     */
    public static int convertDateToInterval(Date dateToConvert, Date startDate, long millisInInterval, TimeZone timeZone,
                                            ZonedDateTime spStartDate, boolean ignoreDstTransitions) {
        return ScheduleUtil
                .convertDateToInterval(dateToConvert, startDate, millisInInterval, timeZone, spStartDate,
                        ignoreDstTransitions);
    }

    public static Date convertIntervalToDate(int numIntervals, Date startDate, long millisInInterval) {
        return ScheduleUtil.convertIntervalToDate(numIntervals, startDate, millisInInterval);
    }

}
