/*
 * Extends TimeRange with a stored time zone and locale, so callers can read and set local dates,
 * get calendars and shift the range without passing a zone each time. Most accessors forward to
 * the matching superclass method and hand over the stored zone (and locale) through
 * timeZoneOrDefault and localeOrDefault. shift changes both endpoints in place by a calendar
 * field. Equality, hashing and cloning all take the zone and locale into account alongside the
 * endpoints.
 */
package com.obritix.common.datatypes;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarRange extends TimeRange
{
    private static final long serialVersionUID = 1L;
    /**
     * Captured once at class load, so a later change to the JVM default zone or locale does not
     * reach ranges built through the shorter constructors.
     */
    private static final TimeZone DEFAULT_TZ = TimeZone.getDefault();
    private static final Locale DEFAULT_LOCALE = Locale.getDefault();

    private TimeZone m_timeZone = DEFAULT_TZ;
    private Locale m_locale = DEFAULT_LOCALE;
    
    public CalendarRange(Date start, Date end)
    {
        this(start, end, DEFAULT_TZ, DEFAULT_LOCALE);
    }

    public CalendarRange(Date start, long durationInMsec)
    {
        this(start, durationInMsec, DEFAULT_TZ, DEFAULT_LOCALE);
    }
    
    public CalendarRange(Date start, Date end, TimeZone tz)
    {
        this(start, end, tz, DEFAULT_LOCALE);
    }
    
    /**
     * The zone and locale are stored as given and replace the field defaults.
     */
    public CalendarRange(Date start, long durationInMsec, TimeZone tz, Locale locale)
    {
        super(start, durationInMsec);
        m_timeZone = tz;
        m_locale = locale;
    }

    public CalendarRange(Date start, Date end, TimeZone tz, Locale locale)
    {
        super(start, end);
        m_timeZone = tz;
        m_locale = locale;
    }

    /**
     * Takes the endpoints as epoch milliseconds, which lets clone copy the exact values.
     */
    public CalendarRange(long start, long end, TimeZone tz, Locale locale)
    {
        super(start, end);
        m_timeZone = tz;
        m_locale = locale;
    }

    public TimeZone getTimeZone()
    {
        return m_timeZone;
    }

    public Locale getLocale()
    {
        return m_locale;
    }

    public LocalDate getStartLocalDate()
    {
        return super.getStartLocalDate( timeZoneOrDefault(m_timeZone) );
    }

    public LocalDate getEndLocalDate()
    {
        return super.getEndLocalDate( timeZoneOrDefault(m_timeZone) );
    }

    public Calendar getStartCalendar()
    {
        return super.getStartCalendar( timeZoneOrDefault(m_timeZone), localeOrDefault(m_locale) );
    }
    
    public Calendar getEndCalendar()
    {
        return super.getEndCalendar( timeZoneOrDefault(m_timeZone), localeOrDefault(m_locale) );
    }

    public void setStartLocalDate(LocalDate localDate)
    {
        super.setStartLocalDate( localDate, timeZoneOrDefault(m_timeZone) );
    }
    
    public void setEndLocalDate(LocalDate localDate)
    {
        super.setEndLocalDate( localDate, timeZoneOrDefault(m_timeZone) );
    }
    
    /**
     * Comparing with anything that is not a CalendarRange, including null, returns false.
     */
    public boolean equals(Object range)
    {
        if (range instanceof CalendarRange)
        {
            return super.equals(range) && 
                m_timeZone.equals(((CalendarRange)range).getTimeZone()) && 
                m_locale.equals(((CalendarRange)range).getLocale());
        }
        return false;
    }

    /**
     * Hashes the values that equals compares: both endpoints, the zone ID and the locale's display
     * name. Equal ranges therefore hash alike.
     */
    public int hashCode()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(m_startDate).append('|').append(m_endDate).append(m_timeZone.getID()).append('|').append(m_locale.getDisplayName());
        return sb.hashCode();
    }

    /**
     * Each endpoint is moved separately on a calendar in the range's zone, so the step follows
     * calendar rules rather than fixed milliseconds. Shifting by one DAY_OF_MONTH across a
     * daylight-saving change keeps both wall-clock times, while the length in milliseconds changes
     * by the offset difference. field is a java.util.Calendar field constant, and amount may be
     * negative.
     */
    public void shift(int field, int amount)
    {
        Calendar startCal = Calendar.getInstance(timeZoneOrDefault(m_timeZone), localeOrDefault(m_locale));
        startCal.setTime(new Date(m_startDate));
        startCal.add(field, amount);
        m_startDate = startCal.getTime().getTime();

        Calendar endCal = Calendar.getInstance(timeZoneOrDefault(m_timeZone), localeOrDefault(m_locale));
        endCal.setTime(new Date(m_endDate));
        endCal.add(field, amount);
        m_endDate = endCal.getTime().getTime();
    }

    public void nextDay()
    {
        shift(Calendar.DAY_OF_MONTH, 1);
    }

    public void nextWeek()
    {
        // A week is added as seven calendar days, so a daylight-saving change inside the week
        // leaves the wall-clock times unchanged.
        shift(Calendar.DAY_OF_MONTH, 7);
    }

    /**
     * The zone is cloned because TimeZone is mutable, so changing the copy's zone does not alter
     * this range.
     */
    public Object clone() 
    {
        return new CalendarRange(m_startDate, m_endDate, (TimeZone)m_timeZone.clone(), (Locale)m_locale.clone());
    }
    
    /**
     * Unlike the calendar accessors, this passes the stored zone straight to the superclass rather
     * than through timeZoneOrDefault.
     */
    public boolean includes(LocalDate localDate)
    {
        return super.includes(localDate, m_timeZone);
    }
    
    public int getRelativeLocation(LocalDate localDate)
    {
        return super.getRelativeLocation(localDate, m_timeZone);
    }
}
