/*
 * Holds a per-day snapshot of time-off hours for one organization and day, built from one time-off
 * pool: available, remaining, pending and scheduled hours plus a day-type code. The constructor
 * requires the day and the organization. The setters return this, so callers can chain them after
 * construction. The day-type code selects a settings key in DAY_TYPE_TO_SETTINGS_KEY.
 * getUniqueDateStr derives a year:month:day key from the organization's day-start calendar and
 * caches it.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class TOCalendarDayData implements Serializable
{
    public static final int NO_TO_HOURS_AVAILABLE_DAY_TYPE = 0;
    public static final int TO_HOURS_AVAILABLE_DAY_TYPE = 1;
    public static final int UNPAID_HOLIDAY_DAY_TYPE = 2;
    public static final int NON_OPERATION_DAY_TYPE = 3;
    public static final int PAID_HOLIDAY_DAY_TYPE = 4;
    public static final int BLACKOUT_DAY_TYPE = 5;
    public static final int PENDING_DAY_TYPE = 6;
    public static final int SCHEDULED_DAY_TYPE = 7;
    /**
     * Equals the number of codes 0 to 7 and the length of DAY_TYPE_TO_SETTINGS_KEY, so adding a
     * day type means updating the constants, this count and the array together.
     */
    public static final int NUMBER_DAY_TYPES = 8;
    
    /**
     * Indexed by day-type code, so the entry order must follow the constants 0 through 7.
     */
    public static final String[] DAY_TYPE_TO_SETTINGS_KEY =
            new String[]
            {
                "obritix/rm/shiftbiding/timeoff/noavailablecolor",
                "obritix/rm/shiftbiding/timeoff/availablecolor",
                "obritix/rm/shiftbiding/timeoff/workingcolor",
                "obritix/rm/shiftbiding/timeoff/nonoperationalcolor",
                "obritix/rm/shiftbiding/timeoff/nonworkingcolor",
                "obritix/rm/shiftbiding/timeoff/blackoutcolour",
                "obritix/rm/shiftbiding/timeoff/pendingcolor",
                "obritix/rm/shiftbiding/timeoff/scheduledcolor"
            };

    private float m_hourAvail = 0f;
    private float m_hourRemaining = 0f;
    private float m_hourPending = 0f;
    private float m_scheduledTO = 0f;
    /**
     * Stays 0 (no hours available) until setDayType is called.
     */
    private int m_dayType = NO_TO_HOURS_AVAILABLE_DAY_TYPE;
    private Date m_day;
    private Organization m_org;
    private ID m_TOPoolID; // the TO pool used to generate this set of data

    /**
     * @return Returns the TOPoolID.
     */
    public ID getTOPoolID()
    {
        return m_TOPoolID;
    }

    /**
     * @param TOPoolID The TOPoolID to set.
     */
    public void setTOPoolID(ID TOPoolID)
    {
        m_TOPoolID = TOPoolID;
    }

    public TOCalendarDayData(Date day, Organization org, ID pTOPoolID)
    {
        // Both day and org must be non-null at creation, while the pool ID may be null.
        if (day == null || org == null)
            throw new IllegalArgumentException();
        m_day = day;
        m_org = org;
        m_TOPoolID = pTOPoolID;
    }

    public TOCalendarDayData setHourAvail(float avail)
    {
        m_hourAvail = avail;
        return this;
    }

    public TOCalendarDayData setHourRemaining(float remaining)
    {
        m_hourRemaining = remaining;
        return this;
    }

    public TOCalendarDayData setHourPending(float pending)
    {
        m_hourPending = pending;
        return this;
    }

    public TOCalendarDayData setScheduledTO(float scheduled)
    {
        m_scheduledTO = scheduled;
        return this;
    }

    /**
     * Stores the code unchecked; only codes 0 to 7 have an entry in DAY_TYPE_TO_SETTINGS_KEY.
     */
    public TOCalendarDayData setDayType(int dayType)
    {
        m_dayType = dayType;
        return this;
    }

    public float getHourAvail()
    {
        return m_hourAvail;
    }

    public float getHourRemaining()
    {
        return m_hourRemaining;
    }

    public float getHourPending()
    {
        return m_hourPending;
    }
    
    public float getScheduledTO()
    {
        return m_scheduledTO;
    }

    public int getDayType()
    {
        return m_dayType;
    }

    public Date getDate()
    {
        return m_day;
    }

    public ID getOrgId()
    {
        // Guards against null because setM_org can replace the organization with null after
        // construction.
        return (m_org != null ? m_org.getID() : null);
    }

    // A unique string specific to this date (org::Date is unique).
    private String m_UniqueDateStr = null;
    public String getUniqueDateStr()
    {
      // Computed lazily on the first call where both org and day are present. While either is null
      // it stays null and is retried on the next call. Once set, it is not recomputed.
      if (m_UniqueDateStr == null)
      {
        // Based on the organization day.
        if (m_org != null && m_day != null)
        {
           Calendar cal = TOCalcUtil.getCalendarForOrgDayStart(m_org, m_day);
           // Calendar.MONTH is zero-based, so the fifteenth day of the third month of year Y
           // yields "Y:2:15". The key stays unique per day within one organization's calendar.
           m_UniqueDateStr = (cal.get(Calendar.YEAR) + ":" + cal.get(Calendar.MONTH) + ":" + cal.get(Calendar.DAY_OF_MONTH));
        }
      }
       

      return m_UniqueDateStr;
    }

    public Organization getM_org()
    {
        return m_org;
    }

    public void setM_org(Organization m_org)
    {
        this.m_org = m_org;
    }
    
    public String toString()
    {
        // Tab-separated fields, intended for logging.
        return "OrgId=" + getOrgId() + "\tDate=" + getDate() +
                "\tDayType=" + getDayType() + "\tAvail=" + getHourAvail() +
                "\tRemaining=" + getHourRemaining() + "\tPending=" + getHourPending() +
                "\tScheduled=" +  getScheduledTO();
    }
    
    private static final long serialVersionUID = -2679777974580910563L;
}
