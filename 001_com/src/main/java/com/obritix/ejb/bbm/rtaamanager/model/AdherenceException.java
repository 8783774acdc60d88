/*
 * Holds one tracked exception as field values in the ValueObjectBase storage, addressed by the
 * index constants of AdherenceExceptionFieldInfo. The constructor writes each value under its
 * index, and the getters and setters read or replace single slots through the same indexes.
 * compareTo orders exceptions by start time only, while isBasicallyEqual checks planned activity,
 * approver text and approval flag, ignoring times.
 */
package com.obritix.ejb.bbm.rtaamanager.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * This value object represents an exception that is being tracked for a given employee.
 */
public class AdherenceException extends ValueObjectBase implements Comparable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * A single static FieldInfo is shared by every AdherenceException, and getFieldInfo hands it
     * to the base class so it can map indexes to columns.
     */
    private static FieldInfo m_fieldInfo = 
            new AdherenceExceptionFieldInfo();
    
    
    protected FieldInfo getFieldInfo()
    {
      return m_fieldInfo;
    }

    public AdherenceException()
    {
      
    }
    
	public AdherenceException(ID id,
    							ID employeeID,	
    							ID activityID,
    							Date startTime,
    							Date endTime,
    							boolean isApproved,
    							String approvedBy,
								ID plannedEventTimeLineID)
	{
	  setFieldValue(AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_ID,						id);
	  setFieldValue(AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_EMPLOYEEID,				employeeID);
	  // The activityID argument is stored as the planned activity, the slot that
	  // getPlannedActivityID and isBasicallyEqual read.
	  setFieldValue(AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_PLANNEDACTIVITYID, 		activityID);
	  setFieldValue(AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_STARTTIME,				startTime);
	  setFieldValue(AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_ENDTIME, 				endTime);
	  setFieldValue(AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_ISAPPROVED,			  	isApproved);
	  setFieldValue(AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_APPROVEDBY,				approvedBy);
	  setFieldValue(AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_PLANNEDEVENTTIMELINEID, 	plannedEventTimeLineID);
	}
	

	public Date getStartTime()
	{
	    return getFieldValueDate(AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_STARTTIME);
	}
	
  public Date getEndTime()
  {
      return getFieldValueDate(AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_ENDTIME);
  }    	  
  
  public ID getPlannedActivityID()
  {
  	return getFieldValueID(AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_PLANNEDACTIVITYID);
  }

  public String getApprovedBy()
  {
      // The approver is read through the formatted accessor, so isBasicallyEqual compares
      // formatted text rather than a raw value.
      return getFormattedFieldValue(  AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_APPROVEDBY );
  }

  public boolean isApproved()
  {
      return getFieldValueBoolean( AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_ISAPPROVED );
  }

  public void setStartTime(Date val)
  {
      setFieldValue(AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_STARTTIME, val);
  }    	  

  public void setEndTime(Date val)
  {
      setFieldValue(AdherenceExceptionFieldInfo.ADHERENCEEXCEPTION_ENDTIME, val);
  }    	  
  
    /**
	 * Compare this event with the passed in event and return true if they are basically the same
	 * (same planned activity, approver and approval state).
	 * @param event the event to compare with
	 * @return true if the events are basically equal
	 */
    public boolean isBasicallyEqual(AdherenceException event)
    {
	    // The planned activity ID of this exception is dereferenced directly, so it must be set
	    // before this call.
	    if(getPlannedActivityID().equals(event.getPlannedActivityID()) 
	        && getApprovedBy().equals(event.getApprovedBy())
	        && isApproved() == event.isApproved())
	    {
	        return true;
	    }
	    
	    return false;
    }
    
  public int compareTo(Object o)
    {
    	// A non-AdherenceException argument fails this cast with a ClassCastException.
    	AdherenceException item2 = (AdherenceException)o;
    	// The millisecond difference is kept as a long and reduced to its sign below, so distant
    	// dates are not truncated into an int. For example, starts at 1000 ms and 4000 ms give
    	// -3000, so the result is -1.
    	long lDateDiff = getStartTime().getTime() - item2.getStartTime().getTime(); 
    	
    	if (lDateDiff < 0)
    		return -1;
    	else if (lDateDiff > 0)
    		return 1;
    		
    	return 0;
    }
}
