/*
 * Tests PulseDataCache against a mocked FormManager in UTC. It covers choosing the scheduling
 * period for a date, splitting a loaded viewing range into weeks of days, and finding the current
 * day. It also covers turning picked days into a server range and mapping the schedule applet's
 * day and week values to a summary row.
 */
package com.obritix.web.fs.swing.pulse.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.fenlevo.web.uif.util.RangeValuePair;
import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

public class PulseDataCacheTest {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private FormManager m_formManager;
    private PulseDataCache m_cache;

    @Before
    public void setUp() {
        m_formManager = mock(FormManager.class);
        // The mocked time zone is UTC, so the midnights built by day() line up with the cache's
        // own day boundaries; the localizer is a bare mock.
        when(m_formManager.getTimeZone()).thenReturn(UTC);
        when(m_formManager.getLocalizer()).thenReturn(mock(Localizer.class));
        m_cache = new PulseDataCache(m_formManager, 0);
    }

    /**
     * Midnight UTC of the given day, with a zero-based month, so month 1 is February.
     */
    private static Date day(int year, int month, int date) {
        Calendar cal = Calendar.getInstance(UTC);
        cal.clear();
        cal.set(year, month, date);
        return cal.getTime();
    }

    @Test
    public void closestSchedulingPeriodIsTheOneHoldingTheDateElseTheNearest() {
        RangeValuePair first = new RangeValuePair(day(2024, 0, 1), day(2024, 0, 15));
        RangeValuePair second = new RangeValuePair(day(2024, 1, 1), day(2024, 1, 15));
        // The periods are given out of order, and a date inside the second one still returns that
        // period, so the lookup does not depend on list order.
        m_cache.setSchedulingPeriods(Arrays.asList(second, first), false);

        DateRangeValuePair holding = m_cache.getClosestDate(day(2024, 1, 3));
        assertEquals(day(2024, 1, 1), holding.getStartDate());
        assertEquals(day(2024, 1, 15), holding.getEndDate());

        // 17 January is 2 days after the first period and 15 days before the second
        assertEquals(day(2024, 0, 1), m_cache.getClosestDate(day(2024, 0, 17)).getStartDate());

        // With no periods set there is nothing to choose, and the result is null.
        m_cache.setSchedulingPeriods(null, false);
        assertNull(m_cache.getClosestDate(day(2024, 1, 3)));
    }

    @Test
    public void loadedRangeIsSplitIntoWeeksOfDays() {
        Campaign campaign = mock(Campaign.class);
        when(campaign.getID()).thenReturn(new ID(5));
        when(campaign.getTimeZone()).thenReturn(UTC);

        // ten days: one week of 7 days and one of 3
        m_cache.setViewingParameters(campaign, null, null, day(2024, 2, 4), day(2024, 2, 14), null, null, null,
                                     new HashMap(), day(2024, 2, 12), false, true);

        // The second week starts seven days after the range start, and the end viewing date is one
        // second before the range end.
        DateRangeValuePair[][] days = m_cache.getDailyRanges();
        assertEquals(2, days.length);
        assertEquals(7, days[0].length);
        assertEquals(3, days[1].length);
        assertEquals(day(2024, 2, 11), m_cache.getWeeklyRanges()[1].getStartDate());
        assertEquals(new Date(day(2024, 2, 14).getTime() - 1000), m_cache.getEndViewingDate());
        assertTrue(m_cache.isMultiWeekSP());
        // the current time, 12 March, is the second day of the second week
        assertEquals(1, m_cache.getSummarySelectedWeek());
        assertEquals(1, m_cache.getSummarySelectedDay());
        assertEquals(day(2024, 2, 12), m_cache.getCurrentDayRange().getStartDate());
        // The cache holds no data, since only viewing parameters were set and nothing was loaded.
        assertTrue(m_cache.isDataEmpty());
    }

    @Test
    public void pickedDaysBecomeAServerRangeEndingAtTheNextMidnight() {
        Calendar cal = Calendar.getInstance(UTC);
        cal.setTime(day(2024, 4, 10));
        cal.set(Calendar.HOUR_OF_DAY, 13);
        // The start keeps only its day, with 13:00 dropped to midnight, and the end day is pushed
        // to the following midnight, so picking the 10th to the 12th yields the 10th to the 13th.
        DateRangeValuePair range = m_cache.pickerRangeToServerRange(cal.getTime(), day(2024, 4, 12));
        assertEquals(day(2024, 4, 10), range.getStartDate());
        assertEquals(day(2024, 4, 13), range.getEndDate());
    }

    @Test
    public void dayAndWeekFromTheScheduleAppletGiveTheSummaryRow() {
        Date start = day(2024, 0, 1);
        Date end = day(2024, 0, 29);
        ID campaign = new ID(3);
        // Over a four-week period only the third argument changes between these calls, and the row
        // moves from -1 through 1 to 4.
        assertEquals(-1, TraceChartController.fsParamsToRowOffset(2, 1, 2, campaign, start, end));
        assertEquals(1, TraceChartController.fsParamsToRowOffset(2, 1, 1, campaign, start, end));
        // a day's row comes below its week's row
        assertEquals(4, TraceChartController.fsParamsToRowOffset(2, 1, 0, campaign, start, end));
        // within a single week the rows are the days
        assertEquals(2, TraceChartController.fsParamsToRowOffset(2, 0, 0, campaign, start, day(2024, 0, 8)));
        // The cache built in setUp is not current; this check does not involve the row offsets
        // above.
        assertFalse(m_cache.isCurrent());
    }
}
