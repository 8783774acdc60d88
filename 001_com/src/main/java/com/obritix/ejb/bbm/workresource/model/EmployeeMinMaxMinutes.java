package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

/**
 *  Encapsulates information about an employee's scheduling capabilities across
 *  two types of time periods: days and weeks.
 *
 */
public class EmployeeMinMaxMinutes extends ValueObjectEffectivity implements WRTimeProperty
{
    private static final long serialVersionUID = 1L;
	/**
	 * One FieldInfo is shared by every instance; it supplies the column layout for the field
	 * getters and setters.
	 */
	private static FieldInfo m_fieldInfo = new EmployeeMinMaxMinutesFieldInfo();

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     *  Minimum minutes of total time that an employee can be scheduled in a
     *  week period.
     *
     */
    public int getMinMinutes()
    {
        // Read through the framework by field index; the value held for MINMINUTES decides the
        // result.
        return getFieldValueInt(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_MINMINUTES);
    }

    /**
     *  Maximum minutes of total time that an employee can be scheduled in a
     *  week period.
     *
     */
    public int getMaxMinutes()
    {
        return getFieldValueInt(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_MAXMINUTES);
    }

    /**
     *  Upper limit value for the total number of overtime minutes that an employee can be 
     *  scheduled in a day period.
     *
     */
    public int getMaxOTMinsPerDay()
    {
        return getFieldValueInt(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_MAXOTMINSPERDAY);
    }

    /**
     *  Upper limit value for the total number of overtime minutes that an employee can be 
     *  scheduled in a week period.
     *
     */
    public int getMaxOTMinsPerWeek()
    {
        return getFieldValueInt(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_MAXOTMINSPERWEEK);
    }

    /**
     *  Upper limit value for the total number of VTO hours that an employee can be 
     *  scheduled in a day period.
     *
     */
    public int getMaxVTOHoursPerDay()
    {
        // The VTO limits are in hours, while the other limits here are in minutes; convert before
        // comparing them.
        return getFieldValueInt(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_MAXVTOHOURSPERDAY);
    }

    /**
     *  Upper limit value for the total number of VTO hours that an employee can be 
     *  scheduled in a week period.
     *
     */
    public int getMaxVTOHoursPerWeek()
    {
        return getFieldValueInt(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_MAXVTOHOURSPERWEEK);
    }


    /**
     *  Starting date for these values.
     *
     */
    public Date getStartTime()
    {
        return getFieldValueDate(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_STARTTIME);
    }

    /**
     *  Ending date for these values.
     *
     */
    public Date getEndTime()
    {
        return getFieldValueDate(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_ENDTIME);
    }

    /**
     *  Minimum minutes of total time that an employee can be scheduled in a
     *  week period.
     *
     */
    public void setMinMinutes( int min )
    {
        // Values are boxed because the framework stores every field as an Object.
        setFieldValue(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_MINMINUTES,
            new Integer(min) );
    }

    /**
     *  Maximum minutes of total time that an employee can be scheduled in a
     *  week period.
     *
     */
    public void setMaxMinutes(int max)
    {
        setFieldValue(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_MAXMINUTES,
               new Integer(max));
    }

    /**
     *  Upper limit value for the total number of overtime minutes that an employee can be 
     *  scheduled in a day period.
     *
     */
    public void setMaxOTMinsPerDay(int max)
    {
        setFieldValue(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_MAXOTMINSPERDAY,
               new Integer(max));
    }

    /**
     *  Upper limit value for the total number of overtime minutes that an employee can be 
     *  scheduled in a week period.
     *
     */
    public void setMaxOTMinsPerWeek(int max)
    {
        setFieldValue(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_MAXOTMINSPERWEEK,
               new Integer(max));
    }

    /**
     *  Upper limit value for the total number of VTO hours that an employee can be 
     *  scheduled in a day period.
     *
     */
    public void setMaxVTOHoursPerDay(int max)
    {
        setFieldValue(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_MAXVTOHOURSPERDAY,
               new Integer(max));
    }

    /**
     *  Upper limit value for the total number of VTO hours that an employee can be 
     *  scheduled in a week period.
     *
     */
    public void setMaxVTOHoursPerWeek(int max)
    {
        setFieldValue(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_MAXVTOHOURSPERWEEK,
               new Integer(max));
    }

    /**
     *  Starting date for these values.
     *
     */
    public void setStartTime(Date dt)
    {
        setFieldValue(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_STARTTIME,dt);
    }

    /**
     *  Ending date for these values.
     *
     */
    public void setEndTime(Date dt)
    {
        setFieldValue(EmployeeMinMaxMinutesFieldInfo.EMPMINMAXMINUTES_ENDTIME,dt);
    }


    /**
     *  Check to see if two instances of this class have like values (they may
     *  have different effectivity times but values are the same)
     *
     */
    public boolean effectivityValueEqual(Object obj)
    {
        // Throws ClassCastException if obj is not an EmployeeMinMaxMinutes. ID, parent and start
        // and end times are left out on purpose, so two periods with the same limits compare as
        // equal.
        EmployeeMinMaxMinutes item = (EmployeeMinMaxMinutes)obj;
        return (getMinMinutes() == item.getMinMinutes()
        && getMaxMinutes() == item.getMaxMinutes()
        && getMaxOTMinsPerDay() == item.getMaxOTMinsPerDay()
        && getMaxOTMinsPerWeek() == item.getMaxOTMinsPerWeek()
        && getMaxVTOHoursPerDay() == item.getMaxVTOHoursPerDay()
        && getMaxVTOHoursPerWeek() == item.getMaxVTOHoursPerWeek());
    }

    /**
     * Copies every field, including ID and parent ID, so the copy stands for the same record. Any
     * new field must be added here and in effectivityValueEqual.
     */
    public TimePeriod cloneTimePeriod()
    {
        EmployeeMinMaxMinutes item = new EmployeeMinMaxMinutes();
        item.setID(getID());
        item.setParentID(getParentID());
        item.setMinMinutes(getMinMinutes());
        item.setMaxMinutes(getMaxMinutes()); 
        item.setMaxOTMinsPerDay(getMaxOTMinsPerDay());
        item.setMaxOTMinsPerWeek(getMaxOTMinsPerWeek());
        item.setMaxVTOHoursPerDay(getMaxVTOHoursPerDay());
        item.setMaxVTOHoursPerWeek(getMaxVTOHoursPerWeek());
        // The Date references are shared with the copy, not duplicated.
        item.setStartTime(getStartTime());
        item.setEndTime(getEndTime());
        return item;
    }

}
