/*
 * Holds one allocation interval for a time-off pool: the pool ID, start, end and allocated hours
 * sit in the field slots from TOIntervalAllocationFieldInfo, which the base accessors reach
 * through getFieldInfo. An instance can be created empty or with its interval already set.
 * TOIntervalAllocationFactory builds instances through the two-argument constructor.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * 
 * HR Allocation table - TimeOffIntervalAllocation
 * field       description
 * id          - pk
 * TimeOffPoolID    - fk 
 * effectivestartdate -  
 * effectiveenddate - 
 * AllocatedHours 
 *           
 *
 */
public class TOIntervalAllocation extends ValueObjectBase {

	private static final long serialVersionUID = 1L;

    /**
     * One metadata instance is shared by every allocation and by subclasses that inherit
     * getFieldInfo.
     */
    private static final FieldInfo FIELD_INFO = new TOIntervalAllocationFieldInfo();
    
    public TOIntervalAllocation() 
    {
    	
    }
    
    /**
     * Runs the no-argument constructor first and then sets the times. Nulls are passed through
     * unchanged, and the order of start and end is not checked.
     */
    public TOIntervalAllocation(Date startTime, Date endTime) 
    {
    	this();
    	this.setStartTime(startTime);
    	this.setEndTime(endTime);
    }
    
	@Override
    protected FieldInfo getFieldInfo()
    {        
        return FIELD_INFO;
    }
    
    /**
     * Returns the TimeOffPool ID.
     */
    public ID getTOPoolID()
    {
        return getFieldValueID(TOIntervalAllocationFieldInfo.TOPOOLID);
    }
    public void setTOPoolID(ID id)
    {
        setFieldValue(TOIntervalAllocationFieldInfo.TOPOOLID, id);
    }
    
    
    /**
     * Returns start time of Allocation Interval
     */
    public Date getStartTime()
    {
      return getFieldValueDate(TOIntervalAllocationFieldInfo.STARTTIME);
    }
    public void setStartTime(Date dt)
    {
      setFieldValue(TOIntervalAllocationFieldInfo.STARTTIME, dt);
    }

    /**
     * Returns end time of Allocation Interval
     */
    public Date getEndTime()
    {
      return getFieldValueDate(TOIntervalAllocationFieldInfo.ENDTIME);
    }
    public void setEndTime(Date dt)
    {
      setFieldValue(TOIntervalAllocationFieldInfo.ENDTIME, dt);
    }
    
    /**
     * Returns Allocated Hours.
     */
    public float getAllocatedHours()
    {
        // The hours are kept as a float with no conversion, unlike CalendarTimeOffDay, which
        // widens its value to double.
        return getFieldValueFloat(TOIntervalAllocationFieldInfo.ALLOCATEDHOURS);
    }
    public void setAllocatedHours(float hours)
    {
        setFieldValue(TOIntervalAllocationFieldInfo.ALLOCATEDHOURS, hours);
    }
}
