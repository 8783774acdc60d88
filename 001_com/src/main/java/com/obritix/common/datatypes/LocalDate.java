package com.obritix.common.datatypes;

import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.TimeZoneUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Wrapper around Calendar that keeps the date fields in a GMT calendar.
 *
 */
public class LocalDate implements Externalizable, Comparable
{
    static final long serialVersionUID = 7445029064406581481L;
    /**
     * Never written or read by the default mechanism; writeExternal and readExternal carry the
     * instant as a long and rebuild a GMT calendar from it.
     */
    private transient Calendar m_calendar;
    /**
     * Only a scratch copy of the instant during externalization; the calendar holds the actual
     * value.
     */
    private long millis;
    
    /**
     * Default constructor needed for Externalizable.
     * 
     */
    public LocalDate()
    {
    }
    
    /**
     * Create LocalDate from another LocalDate.
     * 
     * @param date
     */
    public LocalDate(final LocalDate date)
    {
    	// Needs a fully built date, because an instance made by the no-arg constructor has a null
    	// calendar and this line would fail.
    	this(date.m_calendar);
    }
    
    /**
     * Assume server timezone.
     * 
     * @param date
     * @deprecated use new LocalDate(Date, TimeZone);
     */
    @Deprecated
    public LocalDate(final Date date)
    {
    	this(date, TimeZone.getDefault());
    }

    /**
     * Assume server timezone.
     * 
     * @param milli
     * @deprecated use new LocalDate(new Date(milli), TimeZone);
     */
    @Deprecated
    public LocalDate(final long milli)
    {
    	this(new Date(milli));
    }
    
    /**
     * Create LocalDate from Date, where the timezone of the Date is given.
     * 
     * @param date
     * @param timeZone the TimeZone the date information is given in 
     */
    public LocalDate(final Date date, final TimeZone timeZone)
    {
    	// Reads the wall-clock fields as seen in the given zone, so 10:00 in that zone is stored
    	// as 10:00 GMT rather than being shifted.
    	Calendar cal = Calendar.getInstance(timeZone);
    	cal.setTime(date);
        // Every constructor stores the fields in a GMT calendar, so equal wall-clock values
        // compare equal whatever zone they came from.
        m_calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        m_calendar.set(cal.get(Calendar.YEAR), 
                       cal.get(Calendar.MONTH),
                       cal.get(Calendar.DAY_OF_MONTH),
                       cal.get(Calendar.HOUR_OF_DAY),
                       cal.get(Calendar.MINUTE),
                       cal.get(Calendar.SECOND));
        m_calendar.set(Calendar.MILLISECOND, 0); //remove millis and smaller fields
    }
    
    /**
     * Assume server timezone.
     * 
     * @param timestamp
     * @deprecated use LocalDate(final Timestamp timestamp, final TimeZone timeZone);
     */
    @Deprecated
    public LocalDate(final Timestamp timestamp)
    {
    	this(TimeZoneUtil.toDate(timestamp));
    }
    
    /**
     * Create LocalDate from Timestamp, where the timezone of the timestamp is given.
     * 
     * @param timestamp
     * @param timeZone The TimeZone the timestamp information is given in
     */
    public LocalDate(final Timestamp timestamp, final TimeZone timeZone)
    {
    	this(TimeZoneUtil.toDate(timestamp), timeZone);
    }
    
    public LocalDate(final Calendar cal)
    {
    	m_calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    	m_calendar.set(cal.get(Calendar.YEAR), 
                       cal.get(Calendar.MONTH),
                       cal.get(Calendar.DAY_OF_MONTH),
                       cal.get(Calendar.HOUR_OF_DAY),
                       cal.get(Calendar.MINUTE),
                       cal.get(Calendar.SECOND));
    	m_calendar.set(Calendar.MILLISECOND, 0); //remove millis and smaller fields
    }

    /**
     * Create LocalDate from the fields of a Calendar.
     * 
     * @param cal
     * @param datePartOnly if true, the time of day is set to 00:00:00
     */
    public LocalDate(final Calendar cal, final boolean datePartOnly)
    {
        // Starts from midnight and copies the time fields afterwards only when they are wanted, so
        // both branches share a single path through the six-argument constructor.
        this(cal.get(Calendar.YEAR), 
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH),
                0,0,0);
        if (!datePartOnly)
        {
            m_calendar.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
            m_calendar.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
            m_calendar.set(Calendar.SECOND, cal.get(Calendar.SECOND));
        }
    }
    
    /**
     * This is the constructor it should be used.
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minute
     */
    public LocalDate(final int year, 
            final int month, 
            final int day, 
            final int hour, 
            final int minute)
    {
        m_calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Month is 0 based here as well, and seconds are always zero.
        m_calendar.set(year,month,day,hour,minute,0);
        m_calendar.set(Calendar.MILLISECOND, 0); //remove millis and smaller fields
    }


    /**
     * This is the constructor it should be used.
     * Month here is 0 based, e.g. April is 3.
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minute
     * @param second
     */
    public LocalDate(final int year, 
            final int month, 
            final int day, 
            final int hour, 
            final int minute,
            final int second)
    {
    	m_calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    	m_calendar.set(year,month,day,hour,minute,second);
    	m_calendar.set(Calendar.MILLISECOND, 0); //remove millis and smaller fields
    }
    
    /**
     * This is the constructor it should be used.
     * @param year
     * @param month
     * @param day
     */
    public LocalDate(final int year, final int month, final int day)
    {
        this(year, month, day, 0, 0, 0);
    }
    
    /**
     * Return the Date representation in default timezone.
     * 
     * @return Date
     */
    public Date getTime()
    {
        return getTime(TimeZone.getDefault());
    }
    
    /**
     * Return the underlying Calendar (GMT).
     * 
     * @return Calendar
     */
    public Calendar getCal()
    {
        return m_calendar;
    }
    
    
    /**
     * Return the Date representation in given timezone.
     * 
     * @param timezone
     * @return Date
     */
    public Date getTime(final TimeZone timezone)
    {
    	// The temporary calendar starts in the default zone; setTimeZone after set keeps the same
    	// wall-clock fields and reads them in the target zone when getTime is called. Swapping
    	// those two steps could shift the result by the zone offset.
    	Calendar temp = Calendar.getInstance();
    	temp.set(m_calendar.get(Calendar.YEAR), 
    			 m_calendar.get(Calendar.MONTH),
                 m_calendar.get(Calendar.DAY_OF_MONTH),
                 m_calendar.get(Calendar.HOUR_OF_DAY),
                 m_calendar.get(Calendar.MINUTE),
                 m_calendar.get(Calendar.SECOND));
    	temp.setTimeZone(timezone);
    	temp.set(Calendar.MILLISECOND, 0); //remove millis and smaller fields
    	return temp.getTime();
    }
    
    
    /**
     * Return the Calendar representation in given timezone.
     * 
     * @param timezone
     * @return Calendar
     */
    public Calendar getCalendar(final TimeZone timezone)
    {
    	Calendar temp = Calendar.getInstance();
    	temp.set(m_calendar.get(Calendar.YEAR), 
   			     m_calendar.get(Calendar.MONTH),
                 m_calendar.get(Calendar.DAY_OF_MONTH),
                 m_calendar.get(Calendar.HOUR_OF_DAY),
                 m_calendar.get(Calendar.MINUTE),
                 m_calendar.get(Calendar.SECOND));
    	temp.setTimeZone(timezone);
    	temp.set(Calendar.MILLISECOND, 0); //remove millis and smaller fields
    	return temp;
    }

    
    /**
     * Converts the date fields into a Date, perceived in the context of the provided 
     * time zone. 
     * 
     * @param timeZone
     * @param useDST whether daylight saving time is taken into account
     * 
     * @return date 
     */
    public Date getTime(final TimeZone timeZone, final boolean useDST)
    {
    	// Depends on the fields and not on the stored instant, so the GMT calendar never adds an
    	// offset here.
    	return TimeZoneUtil.convertToDate(m_calendar.get(Calendar.YEAR), 
    			       m_calendar.get(Calendar.MONTH),
                       m_calendar.get(Calendar.DAY_OF_MONTH),
                       m_calendar.get(Calendar.HOUR_OF_DAY),
                       m_calendar.get(Calendar.MINUTE),
                       m_calendar.get(Calendar.SECOND),
                       timeZone, useDST);
    }

    /**
	 * Return the Timestamp representation
	 * 
	 * @param tz
	 * @return Timestamp
	 */
	public Timestamp getTimestamp(TimeZone tz) 
	{ 
		return TimeZoneUtil.toTimestamp(getTime(tz));		
	}
 
    
    /**
     * @param cal
     * 
     * Set the time in the LocalDate objects Calendar object.
     * Assume the time represented by cal is in GMT 
     */
    public void setTime(final Calendar cal)
    {
    	// Copies fields and not the instant, so a calendar in any zone is read as if its
    	// wall-clock time were GMT.
    	m_calendar.set(cal.get(Calendar.YEAR), 
                       cal.get(Calendar.MONTH),
                       cal.get(Calendar.DAY_OF_MONTH),
                       cal.get(Calendar.HOUR_OF_DAY),
                       cal.get(Calendar.MINUTE),
                       cal.get(Calendar.SECOND));
    	m_calendar.set(Calendar.MILLISECOND, 0); //remove millis and smaller fields
    }
    
    /**
     * @param date
     * @param timeZone The timestamp is set in LocalDate object's timezone (e.g. GMT).
     * Assume the time represented by cal is in specified timezone.
     */
    public void setTime(final Date date, final TimeZone timeZone)
    {
        // Turns the instant into fields of the given zone; setTime(Calendar) then stores those
        // fields as GMT.
        final Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(date);
        setTime(cal);
    }
    
    /**
     * Set the time directly on the underlying Calendar.
     * 
     * @param date
     */
    public void setTime(final Date date)
    {
    	// Stores the instant itself, not the wall-clock fields of some zone, which is unlike the
    	// other setters.
    	m_calendar.setTime(date);
    }

    /**
     * Set the LocalDate from Timestamp for the given timezone.
     * 
     * @param timestamp
     * @param timeZone
     */
    public void setTimestamp(final Timestamp timestamp, final TimeZone timeZone)
    {
    	setTime(TimeZoneUtil.toDate(timestamp), timeZone);
    }

    /**
     * Set the LocalDate from Timestamp.
     * 
     * @param timestamp
     */
    public void setTimestamp(final Timestamp timestamp)
    {
    	// Goes through setTime(Date), so the timestamp's instant is stored with no zone
    	// conversion.
    	setTime(TimeZoneUtil.toDate(timestamp));
    }

    
    public int get(final int field)
    {
    	return m_calendar.get(field);
    }

    public void set(final int field, final int value)
    {
        m_calendar.set(field, value);
    }
    
    public void add(final int field, final int amount)
    {
    	// A null check covers an instance made by the no-arg constructor that was never set or
    	// deserialized.
    	if (m_calendar != null)
    		m_calendar.add(field, amount);
    }
    
    public void roll(final int field, final int amount)
    {
    	if (m_calendar != null)
    		m_calendar.roll(field, amount);
    }
    
    public void roll(final int field, final boolean flag)
    {
    	if (m_calendar != null)
    		m_calendar.roll(field, flag);
    }

    public void setLenient(final boolean flag)
    {
    	if (m_calendar != null)
    		m_calendar.setLenient(flag);
    }
    
    public boolean getLenient()
    {
    	if (m_calendar != null)
    		return m_calendar.isLenient();
    	return false;
    }
    
    public String toString(final String patternKey, final Locale locale)
    {
        final String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
        final Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeContextKey);
        // Formats the GMT instant together with its GMT zone, so the output shows the stored
        // wall-clock fields.
        return(localizer.formatDate(m_calendar.getTime(), m_calendar.getTimeZone(), patternKey));
    }

	public String toLogString()
	{
		return("LocalDate: " + getTime().toString());
	}

	
    /**
     * Determines if this LocalDate is before the other LocalDate.
     * 
     * @param date
     * @return true if the other LocalDate is null or this LocalDate is before it
     */
    public boolean before(final LocalDate date)
    {
        // A null argument counts as later than any date, so before(null) is true and after(null)
        // is false.
        if (date != null)
        {
            return getTime().before(date.getTime());
        }
        return true;
    }
    
    /**
     * Determines if this LocalDate is after the other LocalDate.
     * 
     * @param date
     * @return true if the other LocalDate is not null and this LocalDate is after it 
     */
    public boolean after(final LocalDate date)
    {
        if (date != null)
        {
            return getTime().after(date.getTime());
        }
        return false;
    }
    
    /**
     * Determines if this LocalDate is equal to an object
     * 
     * @param obj
     * @return true if this obj is not null, and of type LocalDate, and if the two LocalDate represents the same time/date
     */
    public boolean equals(final Object obj)
    {
        if (obj != null && obj instanceof LocalDate)
        {
            // getTime never returns null here; a null calendar throws instead of ending in false.
            if (getTime() != null)
            {
                final Date otherTime = ((LocalDate) obj).getTime();
                return otherTime.equals(getTime());
            }           
        }
        return false;
    }
    
    /**
     * The hashcode method for LocalDate. We use the hashcode of the Date 
     * representation in the UTC timezone.
     * 
     * @return int
     */
    public int hashCode()
    {
        // Has to stay consistent with equals, which compares the same fields converted through the
        // default zone.
        return getTime(TimeZone.getTimeZone("GMT")).hashCode();
    }

    /**
     * Compare this LocalDate object to another object. If the other object is a 
     * LocalDate object, then delegate comparison to the Date of this LocalDate 
     * object. If the other object is not a LocalDate, the compareTo is arbitrary set 
     * to 1.
     * 
     * @param obj - an object to compare with this LocalDate object
     * @return Returns <code>int</code> in following conditions: <table> <tr><td>
     * <code>0</code></td><td> the two objects are equal.</td></tr><tr><td> 
     * <code>1</code></td><td> this LocalDate is greater than the specified object or the 
     * comparing object is not of LocalDate type.</td></tr><tr><td>
     * <code>-1</code></td><td> this LocalDate is less than the specified object.</td></tr></table>
     */
	public int compareTo(final Object obj)
	{
		// Any object that is not a LocalDate, null included, ranks below this one.
		int retValue = 1;
		if (obj instanceof LocalDate)
		{
			retValue = getTime().compareTo(((LocalDate)obj).getTime());
		}
		
		return retValue;
	}
    
    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal (final ObjectInput in) throws IOException, ClassNotFoundException
    {
        // The flag written by writeExternal marks whether a calendar was there; if it is false,
        // the calendar stays null.
        boolean isNotEmpty = in.readBoolean();
        if (isNotEmpty)
        {
            millis = in.readLong();
            m_calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            m_calendar.setTime(new Date(millis));
        }
    }
    
    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal (final ObjectOutput out) throws IOException
    {
        if(m_calendar != null)
        {
            // Writes the GMT instant, so the stored fields survive a round trip whatever the
            // default zone of the reader.
            millis = m_calendar.getTime().getTime();
            out.writeBoolean (true);
            out.writeLong(millis);
        }else
        {
            out.writeBoolean(false);
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        TimeZone tzGMT = TimeZone.getTimeZone("GMT");
        // The formatter uses GMT, which matches the zone getTime gives its fields to,
        // so the GMT fields print unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(tzGMT);
    	return sdf.format(getTime(tzGMT));
    }

    /**
     * Set the hh:mm:ss part only.
     * 
     * @param hour
     * @param min
     * @param sec
     */
    public void setTimeOnly(int hour, int min, int sec) 
    {
    	// Milliseconds stay as they were, because only hour, minute and second are replaced.
    	m_calendar.set(m_calendar.get(Calendar.YEAR), 
                m_calendar.get(Calendar.MONTH),
                m_calendar.get(Calendar.DAY_OF_MONTH),
                hour, min, sec);
    }
}
