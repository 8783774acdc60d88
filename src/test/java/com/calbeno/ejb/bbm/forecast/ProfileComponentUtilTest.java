/*
 * Checks the date arithmetic of forecast profile components: a relative offset counts whole weeks
 * back from a forecast week start, and a week start follows both the time context's first weekday
 * and its day boundary in minutes.
 */
package com.calbeno.ejb.bbm.forecast;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.TimeContext;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class ProfileComponentUtilTest
{
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    /**
     * Builds a GMT instant on the whole hour; the month is the zero-based Calendar constant.
     */
    private static Date date(int year, int month, int day, int hour)
    {
        Calendar cal = Calendar.getInstance(GMT);
        // clear() also zeroes the milliseconds, so the built dates compare equal to computed ones.
        cal.clear();
        cal.set(year, month, day, hour, 0, 0);
        return cal.getTime();
    }

    @Test
    public void relativeHistoryLiesWholeWeeksBeforeTheForecastWeek()
    {
        TimeContext tc = new TimeContext(GMT, DayOfWeek.fromCalendarConstant(Calendar.SUNDAY), 0);
        ProfileComponent pc = new ProfileComponent();
        // An offset of 2 goes back two weeks: 15 January minus 14 days is 1 January.
        ProfileComponentUtil.setRelativeOffset(pc, 2);
        // Sunday 15 January 2012 -> Sunday 1 January 2012
        assertEquals(date(2012, Calendar.JANUARY, 1, 0), ProfileComponentUtil.getDate(pc, tc, date(2012, Calendar.JANUARY, 15, 0)));
    }

    @Test
    public void weekStartIsTheLastStartOfWeekAtTheDayBoundary()
    {
        // 360 minutes puts each week start at 06:00 on Sunday, so a Sunday instant before 06:00
        // still belongs to the week before.
        TimeContext tc = new TimeContext(GMT, DayOfWeek.fromCalendarConstant(Calendar.SUNDAY), 360);
        // Wednesday 18 January 2012 -> Sunday 15 January 06:00
        assertEquals(date(2012, Calendar.JANUARY, 15, 6),
                ProfileComponentUtil.findNearestStartOfWeekDateBehindSelectedDate(date(2012, Calendar.JANUARY, 18, 12), tc));
        // Sunday 15 January 03:00 is still in the week that began 8 January 06:00
        assertEquals(date(2012, Calendar.JANUARY, 8, 6),
                ProfileComponentUtil.findNearestStartOfWeekDateBehindSelectedDate(date(2012, Calendar.JANUARY, 15, 3), tc));
    }
}
