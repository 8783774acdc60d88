/*
 * Holds one blackout-day record for a time-off pool: the pool ID and the day's date live in the
 * field slots that BlackoutDayFieldInfo defines and are read and written through the
 * ValueObjectBase accessors. The date can be handled either as a java.util.Date or as a LocalDate.
 * Both directions of the LocalDate conversion go through GMT, so a day set with one setter reads
 * back as the same day through the other getter.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;
import java.util.TimeZone;

/**
 * Master Black out day
 * 
 *
 */
public class  BlackoutDay extends ValueObjectBase //declares ID, version and ParentID
{
    /**
     * One metadata instance is shared by all blackout days. getFieldInfo hands it to the base
     * class, which uses it to resolve the BLACKOUTDAY_ field indexes.
     */
    private static FieldInfo m_fieldInfo = new BlackoutDayFieldInfo();
    /**
     * Both LocalDate conversions use this same zone, so no offset shifts the day between storing
     * and reading.
     */
    private static TimeZone s_gmt = TimeZone.getTimeZone("GMT");

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * Returns the corresponding TOPool ID
     */
    public ID getTOPoolID()
    {
        return getFieldValueID(BlackoutDayFieldInfo.BLACKOUTDAY_I_TOPOOLID);
    }

    /**
     * Returns the date corresponding to this  day
     */
    public Date getBlackoutDate()
    {
        return getFieldValueDate(BlackoutDayFieldInfo.BLACKOUTDAY_D_DAYDATE);
    }

    public LocalDate getBlackoutLocalDate()
    {
        Date d =  getFieldValueDate(BlackoutDayFieldInfo.BLACKOUTDAY_D_DAYDATE);

        // An unset date yields null here rather than a LocalDate built from null.
        if (d != null)
            return new LocalDate(d, s_gmt);
        else
            return null;

    }

    public void setTOPoolID(ID id)
    {
        setFieldValue(BlackoutDayFieldInfo.BLACKOUTDAY_I_TOPOOLID, id);
    }

    public void setBlackoutDate(Date pDate)
    {
        setFieldValue(BlackoutDayFieldInfo.BLACKOUTDAY_D_DAYDATE, pDate);
    }

   
    public void setBlackoutDate(LocalDate pDate)
    {
        // The cast fixes which setFieldValue overload receives the null; a null LocalDate clears
        // the stored date instead of calling getTime on null.
        if(pDate == null)
         setFieldValue(BlackoutDayFieldInfo.BLACKOUTDAY_D_DAYDATE, (Date) (null));
        else
         setFieldValue(BlackoutDayFieldInfo.BLACKOUTDAY_D_DAYDATE, pDate.getTime(s_gmt));
    }
}
