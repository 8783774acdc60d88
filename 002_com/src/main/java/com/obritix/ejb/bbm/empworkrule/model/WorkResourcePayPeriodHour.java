/*
 * A value object for the hours attached to one work resource over a start and end time. Each
 * getter and setter reads or writes one slot through the inherited typed field accessors. The
 * slots are chosen by the index constants of WorkResourcePayPeriodHourFieldInfo, whose shared
 * static instance getFieldInfo hands to the base class as the layout. cloneTimePeriod builds a
 * fresh instance from four of these slots.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

public class WorkResourcePayPeriodHour extends ValueObjectEffectivity{

    private static final long serialVersionUID = 1L;

    /**
     * One layout instance is shared by every object of this class.
     */
    private static FieldInfo m_fieldInfo = new WorkResourcePayPeriodHourFieldInfo();;

    protected FieldInfo getFieldInfo()
    { return m_fieldInfo; }

    public WorkResourcePayPeriodHour()
    {
    }

    public ID getWorkResourceID()
    {
        return getFieldValueID(WorkResourcePayPeriodHourFieldInfo.WKRESPAYPERIODHOUR_WORKRESOURCEID);
    }

    public Date getStartTime()
    {
        return getFieldValueDate(WorkResourcePayPeriodHourFieldInfo.WKRESPAYPERIODHOUR_STARTTIME);
    }

    public Date getEndTime()
    {
        return getFieldValueDate(WorkResourcePayPeriodHourFieldInfo.WKRESPAYPERIODHOUR_ENDTIME);
    }

    public int getPayPeriodHour()
    {
        // The REQUIREDHOUR index is stored in the PAYPERIODHOUR column.
        return getFieldValueInt(WorkResourcePayPeriodHourFieldInfo.WKRESPAYPERIODHOUR_REQUIREDHOUR);
    }

    public void setWorkResourceID(ID id)
    {
        setFieldValue(WorkResourcePayPeriodHourFieldInfo.WKRESPAYPERIODHOUR_WORKRESOURCEID, id);
    }

    public void setStartTime(Date dt)
    {
        setFieldValue(WorkResourcePayPeriodHourFieldInfo.WKRESPAYPERIODHOUR_STARTTIME, dt);
    }

    public void setEndTime(Date dt)
    {
        setFieldValue(WorkResourcePayPeriodHourFieldInfo.WKRESPAYPERIODHOUR_ENDTIME, dt);
    }

    public void setPayPeriodHour(int iValue)
    {
        setFieldValue(WorkResourcePayPeriodHourFieldInfo.WKRESPAYPERIODHOUR_REQUIREDHOUR, iValue);
    }

    public TimePeriod cloneTimePeriod()
    {
        // The copy takes resource, start, end and hour count, and leaves the ID slot unset.
        WorkResourcePayPeriodHour item = new WorkResourcePayPeriodHour();
        item.setWorkResourceID(getWorkResourceID());
        item.setStartTime(getStartTime());
        item.setEndTime(getEndTime());
        item.setPayPeriodHour(getPayPeriodHour());
        return item;
    }

}
