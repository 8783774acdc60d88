package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * Value object for one CALENDARPERIOD row: a number of calendar units, aligned on a date, over
 * which a complex work rule is counted.
 */
public class CalendarPeriod extends ValueObjectBase
{
    private static final long serialVersionUID = 1L;
    /**
     * One field layout is shared by every instance.
     */
    private static FieldInfo m_fieldInfo = new CalendarPeriodFieldInfo();

    /**
     * Calendar units with their database values; the DB values of Day to RollingWeek are the
     * period type values of WorkRule (WORKDAY, WORKWEEK, MONTH, YEAR, ROLLING_WEEK), and 5 to 8 are
     * the fixed-length months.
     */
    public enum CalendarUnit
    {
        /**
         * The second number is an approximate length in days used by getNumDays; Month and
         * Month30Day both give 30.
         */
        Day(0, 1),
        Week(1, 7),
        Month(2, 30),
        Year(3, 365),
        RollingWeek(4, 7),
        /**
         * Fixed-length months give their exact day count, so four Month28Day units span 112 days.
         */
        Month28Day(5, 28),
        Month29Day(6, 29),
        Month30Day(7, 30),
        Month31Day(8, 31);

        private final int m_dbValue;
        private final int m_numDays;

        private CalendarUnit(int dbValue, int numDays)
        {
            m_dbValue = dbValue;
            m_numDays = numDays;
        }

        /**
         * This value is what the CALENDARUNIT column stores and what fromDBValue maps back.
         */
        public int getDBValue()
        {
            return m_dbValue;
        }

        /**
         * Number of days in one unit (30 for a calendar month, 365 for a year).
         */
        public int getNumDays()
        {
            return m_numDays;
        }

        public static CalendarUnit fromDBValue(int dbValue)
        {
            for (CalendarUnit unit : values())
            {
                if (unit.m_dbValue == dbValue)
                {
                    return unit;
                }
            }
            // A stored value with no matching unit, such as 9, fails loudly instead of being read
            // as some default unit.
            throw new IllegalArgumentException("Unknown calendar unit " + dbValue);
        }
    }

    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    public int getUnitCount()
    {
        return getFieldValueInt(CalendarPeriodFieldInfo.CALENDARPERIOD_UNITCOUNT);
    }

    public void setUnitCount(int unitCount)
    {
        setFieldValue(CalendarPeriodFieldInfo.CALENDARPERIOD_UNITCOUNT, unitCount);
    }

    public CalendarUnit getCalendarUnit()
    {
        // A null column gives a null unit. Only a non-null value that matches no unit throws.
        if (isFieldNull(CalendarPeriodFieldInfo.CALENDARPERIOD_CALENDARUNIT))
        {
            return null;
        }
        return CalendarUnit.fromDBValue(getFieldValueInt(CalendarPeriodFieldInfo.CALENDARPERIOD_CALENDARUNIT));
    }

    public void setCalendarUnit(CalendarUnit unit)
    {
        // Passing null clears the column rather than storing a sentinel value.
        if (unit == null)
        {
            setFieldNull(CalendarPeriodFieldInfo.CALENDARPERIOD_CALENDARUNIT);
        }
        else
        {
            setFieldValue(CalendarPeriodFieldInfo.CALENDARPERIOD_CALENDARUNIT, unit.getDBValue());
        }
    }

    /**
     * The alignment date is stored as a GMT instant, like the other dates of the work rules.
     */
    public LocalDate getAlignmentDate()
    {
        Date date = getFieldValueDate(CalendarPeriodFieldInfo.CALENDARPERIOD_ALIGNMENTDATE);
        // Reading in GMT mirrors the setter, so a date round-trips unchanged whatever the server's
        // time zone is.
        return date == null ? null : new LocalDate(date, TimeZoneUtil.GMT_TIMEZONE);
    }

    public void setAlignmentDate(LocalDate alignmentDate)
    {
        // Writes the date as its GMT instant. The getter must use the same zone or the day can
        // shift.
        setFieldValue(CalendarPeriodFieldInfo.CALENDARPERIOD_ALIGNMENTDATE,
                alignmentDate == null ? (Date) null : alignmentDate.getTime(TimeZoneUtil.GMT_TIMEZONE));
    }
}
