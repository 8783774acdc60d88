/*
 * Checks that ShiftPatternPeriod constants list their day numbers from 1 up to their length (31
 * for ThirtyOneDayMonth, 7 for Week), and that fromString maps a name to its constant and gives
 * Week for null or empty input.
 */
package com.obritix.ejb.bbm.workrules.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShiftPatternPeriodTest
{
    @Test
    public void periodsListTheirDaysFromOne()
    {
        int[] days = ShiftPatternPeriod.ThirtyOneDayMonth.getDaysInPeriod();
        assertEquals(31, days.length);
        assertEquals(1, days[0]);
        assertEquals(31, days[30]);
        assertEquals(7, ShiftPatternPeriod.Week.getDaysInPeriod().length);
    }

    @Test
    public void fromStringParsesNamesAndDefaultsToWeek()
    {
        assertEquals(ShiftPatternPeriod.TwentyEightDayMonth, ShiftPatternPeriod.fromString("TwentyEightDayMonth"));
        assertEquals(ShiftPatternPeriod.Week, ShiftPatternPeriod.fromString(null));
        assertEquals(ShiftPatternPeriod.Week, ShiftPatternPeriod.fromString(""));
    }
}
