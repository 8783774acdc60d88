package com.obritix.ejb.rm.setup.timeoffbid.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Collection;
import java.util.Date;

/**
 * Value object for one time-off bid; each accessor reads or writes a slot indexed by a
 * TimeOffBidFieldInfo constant, and its activities are held as child objects.
 */
public class TimeOffBid extends ValueObjectNode
{
    private static final long serialVersionUID = 1L;

    /**
     * Period unit codes for a bid, counted in days or in weeks; the values match
     * TimeOffBidEmployee.DAYS and WEEKS.
     */
    public static final int TIMEOFF_BID_DAYS = 0;
    public static final int TIMEOFF_BID_WEEKS = 1;
    /**
     * Status codes stored in the STATUS field; isStatusOpen and isStatusClosed compare against
     * these.
     */
    public static final int STATUS_OPEN_FOR_BIDDING = 0;
    public static final int STATUS_CLOSED_FOR_BIDDING = 1;

    /**
     * Plain field outside the FieldInfo slots, so setFieldValue never writes it and it is not part
     * of the TIMEOFFBID table mapping.
     */
    private Collection<String> selectedActivityIds;

    /**
     * Shared by every instance; the column layout is per class, not per object.
     */
    private static FieldInfo m_fieldInfo = new TimeOffBidFieldInfo(); 

    /**
    * Retrieves the FieldInfo for this ValueObject class.
    *
    * @see FieldInfo
    */
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    
    /**
    * Get the Id for the TimeOffBid.
    *
    */
    public ID getId()
    {
        // The index constants are array positions in TimeOffBidFieldInfo, so each accessor must
        // use the constant that matches its own field.
        return getFieldValueID(TimeOffBidFieldInfo.TIMEOFFBID_ID);
    }
                
    /**
    * Set Id.
    *
    * @param val Value to set the ID to.
    */
    public void setId(ID val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_ID, val);
    }
                
    /**
    * Get the Name for the TimeOffBid.
    *
    */
    public String getName()
    {
        // Returns the formatted string form of the slot, as CreatedBy does, rather than a typed
        // value.
        return getFormattedFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_NAME);
    }
                
    /**
    * Set Name.
    *
    * @param val Value to set.
    */
    public void setName(String val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_NAME, val);
    }
                
    /**
    * Get the OrganizationId for the TimeOffBid.
    *
    */
    public ID getOrganizationId()
    {
        return getFieldValueID(TimeOffBidFieldInfo.TIMEOFFBID_ORGANIZATIONID);
    }
                
    /**
    * Set OrganizationId.
    *
    * @param val Value to set.
    */
    public void setOrganizationId(ID val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_ORGANIZATIONID, val);
    }
                
    /**
    * Get the BidStartTime for the TimeOffBid.
    *
    */
    public Date getBidStartTime()
    {
        return getFieldValueDate(TimeOffBidFieldInfo.TIMEOFFBID_BIDSTARTTIME);
    }
                
    /**
    * Set BidStartTime.
    *
    * @param val Value to set.
    */
    public void setBidStartTime(Date val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_BIDSTARTTIME, val);
    }
                
    /**
    * Get the BidEndTime for the TimeOffBid.
    *
    */
    public Date getBidEndTime()
    {
        return getFieldValueDate(TimeOffBidFieldInfo.TIMEOFFBID_BIDENDTIME);
    }
                
    /**
    * Set BidEndTime.
    *
    * @param val Value to set.
    */
    public void setBidEndTime(Date val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_BIDENDTIME, val);
    }
                
    /**
    * Get the RequestStartTime for the TimeOffBid.
    *
    */
    public Date getRequestStartTime()
    {
        return getFieldValueDate(TimeOffBidFieldInfo.TIMEOFFBID_REQUESTSTARTTIME);
    }
                
    /**
    * Set RequestStartTime.
    *
    * @param val Value to set.
    */
    public void setRequestStartTime(Date val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_REQUESTSTARTTIME, val);
    }
                
    /**
    * Get the RequestEndTime for the TimeOffBid.
    *
    */
    public Date getRequestEndTime()
    {
        return getFieldValueDate(TimeOffBidFieldInfo.TIMEOFFBID_REQUESTENDTIME);
    }
                
    /**
    * Set RequestEndTime.
    *
    * @param val Value to set.
    */
    public void setRequestEndTime(Date val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_REQUESTENDTIME, val);
    }
                
    /**
    * Get the MinUnitPerChoice for the TimeOffBid.
    *
    */
    public int getMinUnitPerChoice()
    {
        // The Unit and Value fields are distinct slots of the same integer type; keep each getter
        // and setter paired with its own constant.
        return getFieldValueInt(TimeOffBidFieldInfo.TIMEOFFBID_MINUNITPERCHOICE);
    }
                
    /**
    * Set MinUnitPerChoice.
    *
    * @param val Value to set.
    */
    public void setMinUnitPerChoice(int val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_MINUNITPERCHOICE, val);
    }
                
    /**
    * Get the MinValuePerChoice for the TimeOffBid.
    *
    */
    public int getMinValuePerChoice()
    {
        return getFieldValueInt(TimeOffBidFieldInfo.TIMEOFFBID_MINVALUEPERCHOICE);
    }
                
    /**
    * Set MinValuePerChoice.
    *
    * @param val Value to set.
    */
    public void setMinValuePerChoice(int val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_MINVALUEPERCHOICE, val);
    }
    
    /**
    * Get the MaxUnitPerChoice for the TimeOffBid.
    *
    */
    public int getMaxUnitPerChoice()
    {
        return getFieldValueInt(TimeOffBidFieldInfo.TIMEOFFBID_MAXUNITPERCHOICE);
    }
                
    /**
    * Set MaxUnitPerChoice.
    *
    * @param val Value to set.
    */
    public void setMaxUnitPerChoice(int val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_MAXUNITPERCHOICE, val);
    }
                
    /**
    * Get the MaxValuePerChoice for the TimeOffBid.
    *
    */
    public int getMaxValuePerChoice()
    {
        return getFieldValueInt(TimeOffBidFieldInfo.TIMEOFFBID_MAXVALUEPERCHOICE);
    }
                
    /**
    * Set MaxValuePerChoice.
    *
    * @param val Value to set.
    */
    public void setMaxValuePerChoice(int val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_MAXVALUEPERCHOICE, val);
    }
                
    /**
    * Get the MaxUnitForApproval for the TimeOffBid.
    *
    */
    public int getMaxUnitForApproval()
    {
        return getFieldValueInt(TimeOffBidFieldInfo.TIMEOFFBID_MAXUNITFORAPPROVAL);
    }
                
    /**
    * Set MaxUnitForApproval.
    *
    * @param val Value to set.
    */
    public void setMaxUnitForApproval(int val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_MAXUNITFORAPPROVAL, val);
    }
                
    /**
    * Get the MaxValueForApproval for the TimeOffBid.
    *
    */
    public int getMaxValueForApproval()
    {
        return getFieldValueInt(TimeOffBidFieldInfo.TIMEOFFBID_MAXVALUEFORAPPROVAL);
    }
                
    /**
    * Set MaxValueForApproval.
    *
    * @param val Value to set.
    */
    public void setMaxValueForApproval(int val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_MAXVALUEFORAPPROVAL, val);
    }
             
    /**
    * Get the IsApprovalMaxValueVariesByEmp for the TimeOffBid.
    *
    */
    public boolean getIsApprovalMaxValueVariesByEmp()
    {
        // The name reads "Varies" while the constant reads "VARIED"; both refer to the same slot,
        // index 13.
        return getFieldValueBoolean(TimeOffBidFieldInfo.TIMEOFFBID_ISAPPROVALMAXVALUEVARIEDBYEMP);
    }
                
    /**
    * Set IsApprovalMaxValueVariesByEmp.
    *
    * @param val Value to set.
    */
    public void setIsApprovalMaxValueVariesByEmp(boolean val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_ISAPPROVALMAXVALUEVARIEDBYEMP, val);
    }
        
     /**
    * Get the Status for the TimeOffBid.
    *
    */
    public int getStatus()
    {
        // Values outside STATUS_OPEN_FOR_BIDDING and STATUS_CLOSED_FOR_BIDDING make both
        // isStatusOpen and isStatusClosed return false.
        return getFieldValueInt(TimeOffBidFieldInfo.TIMEOFFBID_STATUS);
    }
                
    /**
    * Set Status.
    *
    * @param val Value to set.
    */
    public void setStatus(int val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_STATUS, val);
    }
    
    /**
    * Get the NumOfBidders for the TimeOffBid.
    *
    */
    public int getNumOfBidders()
    {
        return getFieldValueInt(TimeOffBidFieldInfo.TIMEOFFBID_NUMOFBIDDERS);
    }
                
    /**
    * Set NumOfBidders.
    *
    * @param val Value to set.
    */
    public void setNumOfBidders(int val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_NUMOFBIDDERS, val);
    }   
                
    /**
    * Get the CreatedBy for the TimeOffBid.
    *
    */
    public String getCreatedBy()
    {
        return getFormattedFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_CREATEDBY);
    }
                
    /**
    * Set CreatedBy.
    *
    * @param val Value to set.
    */
    public void setCreatedBy(String val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_CREATEDBY, val);
    }
                
    /**
    * Get the Created for the TimeOffBid.
    *
    */
    public Date getCreated()
    {
        // CREATED is registered with type 6, the same type as the string fields, while the other
        // time fields use type 7.
        return getFieldValueDate(TimeOffBidFieldInfo.TIMEOFFBID_CREATED);
    }
                
    /**
    * Set Created.
    *
    * @param val Value to set.
    */
    public void setCreated(Date val)
    {
        setFieldValue(TimeOffBidFieldInfo.TIMEOFFBID_CREATED, val);
    }          
    
    
    /**
    * Gets a Collection of TimeOffBidActivities associated with this TimeOffBid.
    *
    * @return a Collection of objects of type TimeOffBidActivity.
    * @see TimeOffBidActivity
    */
    public Collection<TimeOffBidActivity> getTimeOffBidActivities()
    {
        // Unchecked cast; it holds only if every child registered under CHILD_TIMEOFFBIDACTIVITY
        // is a TimeOffBidActivity.
        return (Collection<TimeOffBidActivity>)getChildObjects(TimeOffBidFieldInfo.CHILD_TIMEOFFBIDACTIVITY);
    }
    
    /**
    * Gets a TimeOffBidActivity associated with this TimeOffBid by its ID.
    *
    * @return a TimeOffBidActivity object.
    * @see TimeOffBidActivity
    */
    public TimeOffBidActivity getTimeOffBidActivityByID(ID id)
    {
        // The cast fails with ClassCastException if the child found under this index is of another
        // type.
        return (TimeOffBidActivity)getChildObjectByID(TimeOffBidFieldInfo.CHILD_TIMEOFFBIDACTIVITY, id);
    }
    
    /**
    * Adds an TimeOffBidActivity to the parent TimeOffBid.
    *
    * @param objValue TimeOffBidActivity to add
    * @see TimeOffBidActivity
    */
    public void addTimeOffBidActivity(TimeOffBidActivity objValue)
    {
        createChildObject(TimeOffBidFieldInfo.CHILD_TIMEOFFBIDACTIVITY, objValue);
    }
    
    /**
    * Updates an TimeOffBidActivity associated with this TimeOffBid.
    *
    * @param objValue TimeOffBidActivity to update.
    * @see TimeOffBidActivity
    */
    public void updateTimeOffBidActivity(TimeOffBidActivity objValue)
    {
        updateChildObject(TimeOffBidFieldInfo.CHILD_TIMEOFFBIDACTIVITY, objValue);
    }
    
    /**
    * Removes an TimeOffBidActivity associated with this TimeOffBid.
    *
    * @param id ID of the TimeOffBidActivity to remove.
    * @see TimeOffBidActivity
    */
    public void removeTimeOffBidActivity(ID id)
    {
        deleteChildObject(TimeOffBidFieldInfo.CHILD_TIMEOFFBIDACTIVITY, id);
    }
    
    /**
     * Returns the stored reference as is; callers share the collection with this object.
     */
    public Collection<String> getSelectedActivityIds() 
    {
		return selectedActivityIds;
	}

	/**
	 * Keeps the caller's collection, not a copy, so later changes the caller makes show through
	 * here.
	 */
	public void setSelectedActivityIds(Collection<String> selectedActivityIds) 
	{
		this.selectedActivityIds = selectedActivityIds;
	}
	
	/**
	 * Compares the STATUS slot against STATUS_CLOSED_FOR_BIDDING.
	 */
	public boolean isStatusClosed() 
	{
		return (getStatus() == STATUS_CLOSED_FOR_BIDDING);
	}
	
	/**
	 * Compares the STATUS slot against STATUS_OPEN_FOR_BIDDING.
	 */
	public boolean isStatusOpen() 
	{
		return (getStatus() == STATUS_OPEN_FOR_BIDDING);
	}
    
}
