package com.obritix.ejb.rm.setup.timeoffbid.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * Row linking a bid to an activity; it is kept as a child of TimeOffBid under
 * CHILD_TIMEOFFBIDACTIVITY.
 */
public class TimeOffBidActivity extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;

    /**
     * One FieldInfo is shared by every instance of this class.
     */
    private static FieldInfo m_fieldInfo = new TimeOffBidActivityFieldInfo(); 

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
    * Get the Id for the TimeOffBidActivity.
    *
    */
    public ID getId()
    {
        return getFieldValueID(TimeOffBidActivityFieldInfo.TIMEOFFBIDACTIVITY_ID);
    }
                
    /**
    * Set Id.
    *
    * @param val Value to set the ID to.
    */
    public void setId(ID val)
    {
        setFieldValue(TimeOffBidActivityFieldInfo.TIMEOFFBIDACTIVITY_ID, val);
    }

    /**
    * Get the TimeOffBidId for the TimeOffBidActivity.
    *
    */
    public ID getTimeOffBidId()
    {
        // Refers to the owning bid; TimeOffBidActivityFieldInfo reports this slot, index 1, as the
        // parent ID.
        return getFieldValueID(TimeOffBidActivityFieldInfo.TIMEOFFBIDACTIVITY_TIMEOFFBIDID);
    }
                
    /**
    * Set TimeOffBidId.
    *
    * @param val Value to set.
    */
    public void setTimeOffBidId(ID val)
    {
        setFieldValue(TimeOffBidActivityFieldInfo.TIMEOFFBIDACTIVITY_TIMEOFFBIDID, val);
    }
    
    
    /**
    * Get the ActivityId for the TimeOffBidActivity.
    *
    */
    public ID getActivityId()
    {
        // The activity this row selects for the bid.
        return getFieldValueID(TimeOffBidActivityFieldInfo.TIMEOFFBIDACTIVITY_ACTIVITYID);
    }
                
    /**
    * Set ActivityId.
    *
    * @param val Value to set.
    */
    public void setActivityId(ID val)
    {
        setFieldValue(TimeOffBidActivityFieldInfo.TIMEOFFBIDACTIVITY_ACTIVITYID, val);
    }
    
}
