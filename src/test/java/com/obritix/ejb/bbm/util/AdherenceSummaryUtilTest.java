/*
 * Tests how AdherenceSummaryUtil.calculateDaySummaryData folds one day's schedule and adherence
 * exceptions into four second counts, and how getPercentage turns two of them into an adherence
 * fraction. The first test's array order is approved, unapproved, scheduled, and exception seconds
 * inside scheduled time. The second test covers a day with nothing scheduled.
 */
package com.obritix.ejb.bbm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

/**
 * The adherence day summary.
 */
public class AdherenceSummaryUtilTest {

    private static final long HOUR = 3600 * 1000L;

    /**
     * Converts hours after the epoch to a Date, keeping fractions to the millisecond before the
     * cast, so at(7.5) gives 27,000,000 ms.
     */
    private static Date at(double hours) {
        return new Date((long) (hours * HOUR));
    }

    @Test
    public void scheduledTimeCountsOnceAndExceptionsCountAgainstItUnlessApproved() {
        CalendarRange day = new CalendarRange(at(0), at(24));
        ID work = new ID(5);
        // a shift 8-16 with an activity inside it, off time 16-18, all cut to the day
        SimpleEvent shift = new SimpleEvent(at(8), at(16), work, false, 0, 0, null);
        SimpleEvent inside = new SimpleEvent(at(9), at(10), work, false, 0, 0, null);
        SimpleEvent off = new SimpleEvent(at(16), at(18), Activity.ACTIVITY_NONE, false, 0, 0, null);
        // This exception crosses the shift start, so only 8:00 to 8:30 lies inside scheduled time,
        // which is the 1800 expected last.
        RTAAException late = new RTAAException(at(7.5), at(8.5), work, false);
        RTAAException excused = new RTAAException(at(12), at(13), work, true);
        // The six-argument exception with a trailing true is expected to count nowhere: no total
        // below includes its 14:00 to 15:00 hour.
        RTAAException deleted = new RTAAException(null, at(14), at(15), work, false, true);
        int[] summary = AdherenceSummaryUtil.calculateDaySummaryData(day, Arrays.asList(shift, inside, off),
                Arrays.asList(late, excused, deleted), new HashMap());
        // approved 1h, unapproved 1h, scheduled 8h, exceptions only the half hour within the shift
        assertArrayEquals(new int[] { 3600, 3600, 8 * 3600, 1800 }, summary);
        // 1 - 1800 / 28800 = 0.9375, so the exception seconds are taken as a share of scheduled
        // seconds.
        assertEquals(1 - 1800f / (8 * 3600), AdherenceSummaryUtil.getPercentage(summary[2], summary[3]), 1e-6);
    }

    @Test
    public void nothingScheduledGivesNoPercentage() {
        // With zero scheduled seconds the result is 0, not a division by zero.
        assertEquals(0f, AdherenceSummaryUtil.getPercentage(0, 100), 0f);
    }
}
