package com.obritix.ejb.bbm.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The week steps of monthly scheduling periods.
 */
public class MonthlySPUtilTest {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static Date may(int day) {
        Calendar cal = new GregorianCalendar(UTC);
        // clear() zeroes the time fields, so each date is midnight UTC.
        cal.clear();
        cal.set(2024, Calendar.MAY, day);
        return cal.getTime();
    }

    /**
     * The count is 7 when the date itself is a week start day, and it never reaches back past the
     * period start.
     */
    @Test
    public void stepsBackToTheLastWeekStartDayButNotBeforeThePeriodStart() {
        int monday = MonthlySPUtil.getWeekStartDay(1440 + 90);
        assertEquals(Calendar.MONDAY, monday);
        // Wednesday 15 May: back to Monday 13 May
        assertEquals(2, MonthlySPUtil.getNumOfDaysToWeekStartDate(UTC, may(15), monday, may(1)));
        // a Monday steps back a whole week
        assertEquals(7, MonthlySPUtil.getNumOfDaysToWeekStartDate(UTC, may(13), monday, may(1)));
        // from Friday 3 May the Monday before is in April: the first week starts with the period
        // on Wednesday 1 May
        assertEquals(2, MonthlySPUtil.getNumOfDaysToWeekStartDate(UTC, may(3), monday, may(1)));
    }
}
