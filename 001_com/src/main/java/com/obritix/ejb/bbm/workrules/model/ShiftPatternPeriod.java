package com.obritix.ejb.bbm.workrules.model;

/**
 * The period a shift pattern repeats over: a week, or a month of a fixed number of days. Each
 * period lists its days, numbered from 1; the number of days is what ShiftPattern stores.
 */
public enum ShiftPatternPeriod
{
    Week(7),
    TwentyEightDayMonth(28),
    TwentyNineDayMonth(29),
    ThirtyDayMonth(30),
    ThirtyOneDayMonth(31);

    private final int[] m_daysInPeriod;

    private ShiftPatternPeriod(int numDays)
    {
        m_daysInPeriod = new int[numDays];
        for (int i = 0; i < numDays; i++)
        {
            m_daysInPeriod[i] = i + 1;
        }
    }

    /**
     * @return the day numbers of the period, 1 to the number of days
     */
    public int[] getDaysInPeriod()
    {
        // Callers get a copy, so changing the returned array cannot alter the days shared by every
        // use of the constant.
        return m_daysInPeriod.clone();
    }

    /**
     * Parses the name of a period; null or empty text gives Week.
     */
    public static ShiftPatternPeriod fromString(String strPeriod)
    {
        if (strPeriod == null || strPeriod.trim().length() == 0)
        {
            return Week;
        }
        // Any text that is not exactly a constant name, with case counted, makes valueOf throw
        // IllegalArgumentException.
        return valueOf(strPeriod.trim());
    }
}
