/*
 * Holds one calendar day of time-off allocation for a pool: the pool ID, the day's date and the
 * allocated hours sit in the field slots from CalendarTimeOffDayFieldInfo. A blackout flag is kept
 * in a plain member outside those slots. Dates convert to and from LocalDate through GMT in both
 * directions, so a day round-trips unchanged. Equality and hashing look only at the allocated
 * hours, so days for different dates or pools with the same hours compare equal.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;
import java.util.TimeZone;

/**
 * The allocation is held in the TO Pool Timezone but the dates are 
 * specified by the Timeoff Bounds
 * 
 *
 */
public class CalendarTimeOffDay extends ValueObjectBase //declares ID, version and ParentID
{

	

    private static FieldInfo m_fieldInfo = new CalendarTimeOffDayFieldInfo();

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
    
    public static final String INHERITANCERULE_CURRENT = "current";

    public static final String INHERITANCERULE_CHILDREN = "children";

    public static final String INHERITANCERULE_BOTH = "both";

    
    /**
     * Kept outside the field array and absent from CalendarTimeOffDayFieldInfo. It is false until
     * setBlackOutDay is called.
     */
    private boolean m_BlackoutDay;
    private static TimeZone s_gmt = TimeZone.getTimeZone("GMT");

   
    /**
     * Returns the corresponding TOPool ID
     */
    public ID getTOPoolID()
    {
        return getFieldValueID(CalendarTimeOffDayFieldInfo.CALENDARTIMEOFFDAY_I_TOPOOLID);
    }

    /**
     * Returns the date corresponding to this Time off day
     */
    public Date getTimeOffDate()
    {
        return getFieldValueDate(CalendarTimeOffDayFieldInfo.CALENDARTIMEOFFDAY_D_DAYDATE);
    }

    public LocalDate getTimeOffLocalDate()
    {
        Date d =  getFieldValueDate(CalendarTimeOffDayFieldInfo.CALENDARTIMEOFFDAY_D_DAYDATE);

        // An unset date gives null rather than a LocalDate.
        if (d != null)
            return new LocalDate(d, s_gmt);
        else
            return null;
    }

    /**
     * Returns the allocated Hours
     */
    public double getAllocatedHours()
    {
        // The value is stored as a float and widened to double here. It comes back with float
        // precision, not the precision of the double that was passed in.
        return getFieldValueFloat(CalendarTimeOffDayFieldInfo.CALENDARTIMEOFFDAY_F_ALLOCATEDHOURS);
    }

    public boolean isBlackOutDay()
    {
        return m_BlackoutDay;
    }

    public void setTOPoolID(ID id)
    {
        setFieldValue(CalendarTimeOffDayFieldInfo.CALENDARTIMEOFFDAY_I_TOPOOLID, id);
    }

    public void setTimeOffDate(Date pDate)
    {
        setFieldValue(CalendarTimeOffDayFieldInfo.CALENDARTIMEOFFDAY_D_DAYDATE, pDate);
    }

    public void setTimeOffDate(LocalDate pDate)
    {
        // The cast selects the Date overload for the null, which clears the date without calling
        // getTime on a null LocalDate.
        if(pDate == null)
         setFieldValue(CalendarTimeOffDayFieldInfo.CALENDARTIMEOFFDAY_D_DAYDATE, (Date) (null));
        else
         setFieldValue(CalendarTimeOffDayFieldInfo.CALENDARTIMEOFFDAY_D_DAYDATE, pDate.getTime(s_gmt));
    }
    
    /**
     * Sets the Allocated hours for the Time Off Day
     * 
     * @param pAllocatedHours
     */
    public void setAllocatedHours(double pAllocatedHours)
    {
        // The value is narrowed to float before storing. For example, 7.1 reads back as
        // 7.099999904632568, the double nearest to the float value of 7.1.
        setFieldValue(CalendarTimeOffDayFieldInfo.CALENDARTIMEOFFDAY_F_ALLOCATEDHOURS, (float) pAllocatedHours);
    }

    public void setBlackOutDay(boolean pIsBlackoutDay)
    {
        m_BlackoutDay = pIsBlackoutDay;
    }
    
    
    /**
     * Two time off days are equal when their allocated hours are equal.
     */
    public boolean equals(Object otherObj)
    {
        if (this == otherObj)
            return true;
        if (!(otherObj instanceof CalendarTimeOffDay))
            return false;

        CalendarTimeOffDay otherTimeOffDay = (CalendarTimeOffDay) otherObj;
        // Only allocated hours are compared. Two days on different dates, each with 8.0 hours, are
        // equal.
        if (getAllocatedHours() != otherTimeOffDay.getAllocatedHours())
            return false;
        else
            return true;
    }

    public int hashCode()
    {
        int prime = 31;
        int result = 17;
        // The cast keeps the low 32 bits of the double's bit pattern. For 8.0 the bits are
        // 0x4020000000000000, the low half is 0, and the result is 31 * 17 = 527. Equal hours give
        // equal bits, which keeps this consistent with equals for ordinary values.
        result = prime * result + (int) Double.doubleToLongBits(getAllocatedHours());
        return result;
    }

}
