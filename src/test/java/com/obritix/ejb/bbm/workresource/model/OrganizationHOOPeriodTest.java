/*
 * Checks that hours of operation whose close time is earlier than the open time are read as
 * running past midnight. Times are minutes after midnight, set for days 1 to 7. The period spans
 * sixty days around a Monday in GMT.
 */
package com.obritix.ejb.bbm.workresource.model;

import static org.junit.Assert.assertTrue;

import com.obritix.ejb.bbm.effectivity.TimePeriod;

import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class OrganizationHOOPeriodTest
{
    private static final long HOUR = 3600 * 1000L;

    @Test
    public void hoursRunningPastMidnightAreOpen()
    {
        // open 22:00, close 02:00 the next day, every day
        OrganizationHOO hoo = new OrganizationHOO();
        for (short day = 1; day <= 7; day++)
        {
            // 22 * 60 = 1320 and 2 * 60 = 120 minutes; close below open is the overnight case.
            hoo.setDayOpen(day, (short) (22 * 60));
            hoo.setDayClose(day, (short) (2 * 60));
        }
        long monday = Date.UTC(120, 0, 6, 0, 0, 0);
        hoo.setStartTime(new Date(monday - 30 * 24 * HOUR));
        hoo.setEndTime(new Date(monday + 30 * 24 * HOUR));
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        OrganizationHOOPeriod period = new OrganizationHOOPeriod(new Date(monday - 30 * 24 * HOUR),
                new Date(monday + 30 * 24 * HOUR), null, gmt, Collections.singletonList(hoo));

        boolean found = false;
        // The 48 hours from Monday midnight may yield several open periods; only one needs to run
        // from 22 to 26 hours after that midnight, which is 02:00 Tuesday.
        for (TimePeriod open : period.getOpenPeriods(new Date(monday), new Date(monday + 48 * HOUR)))
        {
            found |= open.getStartTime().getTime() == monday + 22 * HOUR
                    && open.getEndTime().getTime() == monday + 26 * HOUR;
        }
        assertTrue("Monday 22:00 to Tuesday 02:00 is open", found);
    }
}
