/*
 * Represents a time of day as a minute count, reducing every constructor and setter input modulo
 * 1440 so a non-negative value stays within one day. Comparison, ordering, intersects and
 * addMinutes work only on that count. The toString variants copy the hour and minute into a
 * current-date Calendar and format it through Date or the localization framework. Serialization
 * writes the count a second time as an Integer and restores it through the setter.
 */
package com.obritix.common.datatypes;

import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * Class: TimeOfDay
 * <P>
 * <B>Description</B>
 * <UL>
 * <LI>One time of day (0..24) with minute resolution
 * </UL>
 * <P>
 */
public final class TimeOfDay implements Serializable,Comparable<TimeOfDay> {

    // Private Constants
    static final long serialVersionUID = 4998281311875020017L;
    private static final int dayInMinutes = 1440;

    // Private Data Members
    private int m_nMinutesSinceMidnight;

    /**
     * Constructors
     */
    public TimeOfDay(int nMinutesSinceMidnight) {
        // Non-negative input wraps into 0..1439; for example, 1500 becomes 60 (01:00). The %
        // operator keeps the sign, so negative input stays negative.
        m_nMinutesSinceMidnight = nMinutesSinceMidnight%dayInMinutes;
    }
    
    public TimeOfDay(int nHours,int nMinutes) {
    	// Hours may exceed 23: 25 hours and 30 minutes gives 1530, which is stored as 90.
    	int nMinutesSinceMidnight = nHours * 60 + nMinutes;
        m_nMinutesSinceMidnight = nMinutesSinceMidnight%dayInMinutes; 
    }

    /**
     * Getters / Setters
     */
    public int getMinutesSinceMindnight() {
        return m_nMinutesSinceMidnight;
    }

    public int  getHours() {
        return m_nMinutesSinceMidnight/60;
    }
    
    public int getMinutes() {
        return m_nMinutesSinceMidnight%60;
    }
    
    
    public void setMinutesSinceMidnight(int nMinutesSinceMidnight) {
        m_nMinutesSinceMidnight = nMinutesSinceMidnight%dayInMinutes;
    }
    
    public void setHoursMinutes(int nHours,int nMinutes) {
    	int nMinutesSinceMidnight = nHours * 60 + nMinutes;
        m_nMinutesSinceMidnight = nMinutesSinceMidnight%dayInMinutes;
    }

    /**
     * Public Methods
     */
    public String toString() {
        // The calendar starts at the current instant, so the output also carries today's date and
        // the current seconds in the default zone.
        Calendar cCalendar = Calendar.getInstance();
        cCalendar.set(Calendar.HOUR_OF_DAY,getHours());
        cCalendar.set(Calendar.MINUTE,getMinutes());

        return cCalendar.getTime().toString();
    }

    public String toString(String sPatternKey,Locale locale) {
        Calendar cCalendar = Calendar.getInstance(locale);
        cCalendar.set(Calendar.HOUR_OF_DAY,getHours());
        cCalendar.set(Calendar.MINUTE,getMinutes());

        // The same locale fills all three parts of the context key, and the localizer formats with
        // the pattern named by the key.
        String localeContextKey = LocaleContext.createLocaleContextKey(locale,locale,locale);
        Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeContextKey);

        return localizer.formatDate(cCalendar.getTime(),cCalendar.getTimeZone(),sPatternKey);
    }

    public String toString(String sPatternKey) {
        return toString(sPatternKey, Locale.getDefault());
    }


    public boolean equals(Object o) {
        if (!(o instanceof TimeOfDay)) {
            return false;
        }

        TimeOfDay t = (TimeOfDay)o;
        // Equality and hashCode both use only the minute count, so they stay consistent.
        return m_nMinutesSinceMidnight == t.getMinutesSinceMindnight();
    }

    public int hashCode() {
        return m_nMinutesSinceMidnight;
    }

    public int compareTo(TimeOfDay t) {
        return new Integer(m_nMinutesSinceMidnight).compareTo(new Integer(t.getMinutesSinceMindnight()));
    }

    public boolean before(TimeOfDay tTime) {
        return getMinutesSinceMindnight() < tTime.getMinutesSinceMindnight();
    }

    public boolean after(TimeOfDay tTime) {
        return getMinutesSinceMindnight() > tTime.getMinutesSinceMindnight();
    }

    public boolean intersects(TimeOfDay tStartTime,TimeOfDay tEndTime) {
        int nCurrentMinutes = getMinutesSinceMindnight();
        int nStartMinutes  =  tStartTime.getMinutesSinceMindnight();
        int nEndMinutes    =  tEndTime.getMinutesSinceMindnight();

        // An end earlier than the start marks a span that crosses midnight, and both bounds are
        // exclusive. With start 22:00 (1320) and end 02:00 (120, raised to 1560), 01:00 (60) fails
        // the first test. It is then raised to 1500, which falls inside, so the result is true.
        if (nEndMinutes < nStartMinutes) {
            nEndMinutes += dayInMinutes;
        }

        if (nCurrentMinutes > nStartMinutes && nCurrentMinutes < nEndMinutes) {
            return true;
        }

        nCurrentMinutes += dayInMinutes;
        if (nCurrentMinutes > nStartMinutes && nCurrentMinutes < nEndMinutes) {
            return true;
        }

        return false;
    }
    
    public TimeOfDay addMinutes(int minutes) {
    	int newMinsSinceMidnight = getMinutesSinceMindnight() + minutes;
    	// Negative sums wrap backwards: 30 minus 90 is -60, giving 1380 (23:00). Exactly -1440
    	// gives 1440, which the constructor turns into 0, and sums above a day are also wrapped by
    	// the constructor.
    	if (newMinsSinceMidnight < 0) {
    		newMinsSinceMidnight = 1440 - (-newMinsSinceMidnight % 1440);
    	}
    	
    	return new TimeOfDay(newMinsSinceMidnight);
    }
    
    private void writeObject(ObjectOutputStream stream) throws IOException {
        // The Integer written after the default fields must be read back after defaultReadObject,
        // in the same order.
        stream.defaultWriteObject();
        stream.writeObject(new Integer(getMinutesSinceMindnight()));
    }

    private void readObject(ObjectInputStream stream) throws IOException,ClassNotFoundException {
        stream.defaultReadObject();
        Integer intVal = (Integer)stream.readObject();
        // The setter applies the modulo again to the value read.
        setMinutesSinceMidnight(intVal.intValue());
    }
}
