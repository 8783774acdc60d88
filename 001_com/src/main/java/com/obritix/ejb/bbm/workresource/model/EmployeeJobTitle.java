package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

/**
 * Effectivity record that links an employee (parent) to a job title over a time period. It uses
 * field indices 1 (job title), 3 (start) and 4 (end) of EmployeeJobTitleFieldInfo.
 */
public final class EmployeeJobTitle extends ValueObjectEffectivity
        implements WRTimeProperty
{
	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new EmployeeJobTitleFieldInfo();
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * Get the Start time for scheduling schedule
     *
     * @return the date which the schedule starts
     */
    public Date getStartTime()
    {
       // Index 3 must match the start column in EmployeeJobTitleFieldInfo; setStartTime uses the
       // same index.
       return getFieldValueDate(3);
    }

    /**
     * Get the End time for scheduling schedule
     *
     * @return the date which the schedule ends
     */
    public Date getEndTime()
    {
        // Index 4 is the end column, shared with setEndTime.
        return getFieldValueDate(4);
    }

    public com.obritix.common.datatypes.ID getJobTitleID()
    {
        // Index 1 holds the job title ID and must be an ID or null, or the cast fails.
        return (com.obritix.common.datatypes.ID) getFieldValue(1);
    }

    /**
     * Set the Start time for scheduling schedule
     *
     * @param dtStartTime the date which the schedule starts
     */
    public void setStartTime(Date dtStartTime)
    {
       setFieldValue(3, dtStartTime);
    }

    /**
     * Set the End time for scheduling schedule
     *
     * @param dtEndTime the date which the schedule ends
     */
    public void setEndTime(Date dtEndTime)
    {
        setFieldValue(4, dtEndTime);
    }

    public void setJobTitleID(com.obritix.common.datatypes.ID id)
    {
        setFieldValue(1, id);
    }

    /**
     * True when both job title IDs are null or equal
     */
    public boolean effectivityValueEqual(Object obj)
    {
        // The argument must be a non-null EmployeeJobTitle; anything else throws
        // ClassCastException or NullPointerException.
        EmployeeJobTitle item = (EmployeeJobTitle)obj;
        if ((getJobTitleID() == null) && (item.getJobTitleID() == null))
        {
            return true;
        }
        // One null and one non-null ID falls through to false.
        if ((getJobTitleID() != null) && (item.getJobTitleID() != null)
                && (getJobTitleID().equals(item.getJobTitleID())))
        {
            return true;
        }
        return false;
    }

    /**
     * Copy of the IDs, job title and time period
     *
     */
    public TimePeriod cloneTimePeriod()
    {
        // Builds a fresh record that copies only ID, parent ID, job title and period; any other
        // field values are not carried over.
        EmployeeJobTitle item = new EmployeeJobTitle();
        item.setID(getID());
        item.setParentID(getParentID());
        item.setJobTitleID(getJobTitleID());
        item.setStartTime(getStartTime());
        item.setEndTime(getEndTime());
        return item;
    }
}
