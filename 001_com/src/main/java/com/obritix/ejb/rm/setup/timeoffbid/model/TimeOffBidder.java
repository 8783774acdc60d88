package com.obritix.ejb.rm.setup.timeoffbid.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.Log;

/**
 * One bidder in a time-off bid, linked to an employee. The Employee lookup is cached in a
 * transient field and not serialized.
 */
public class TimeOffBidder extends ValueObjectBase
{
    /**
     * Shared static logger; getEmployee reports cache failures through it.
     */
    private static Category LOG = Log.initCategory(TimeOffBidder.class.getName());

	private static final long serialVersionUID = 1L;

    private static FieldInfo m_fieldInfo = new TimeOffBidderFieldInfo(); 

    /**
     * Transient, so after deserialization it is null and is looked up again on the next
     * getEmployee call.
     */
    private transient Employee cachedEmployee;
    /**
     * Created lazily by getOptMethods and, like the employee cache, not serialized.
     */
    private transient TimeOffBidderOptMethods timeOffBidderOptMethods;
    
    private static final String EMPLOYEE_CACHE_ERROR_MSG = "Unable to retrieve Employee Cache. ";

    /**
     * Load-level flags; 1 and 8 are separate bits, so they can be combined with OR, for example 1
     * | 8 = 9.
     */
    public static final long DL_BASIC = 1L;
    public static final long DL_EMPLOYEE = 8L;

    public static final int STATUS_NOT_ADDED = 0;
    /**
     * Negative so it stays apart from STATUS_NOT_ADDED, which is 0.
     */
    public static final int STATUS_NOT_IN_BID = -1;
    
    /**
     * Sort keys numbered from 1.
     */
    public static final int SORTBY_NONE = 1;
    public static final int SORTBY_STATUS = 2;
    public static final int SORTBY_SENIORITY = 3;
    public static final int SORTBY_RANK = 4;
    public static final int SORTBY_MAXNUMBEROFPERIODS = 5;
    public static final int SORTBY_NAME = 6;
    
    
    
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
    * Get the Id for the TimeOffBidder.
    *
    */
    public ID getId()
    {
        return getFieldValueID(TimeOffBidderFieldInfo.TIMEOFFBIDDER_ID);
    }
                
    /**
    * Set Id.
    *
    * @param val Value to set the ID to.
    */
    public void setId(ID val)
    {
        setFieldValue(TimeOffBidderFieldInfo.TIMEOFFBIDDER_ID, val);
    }
                
    /**
    * Get the TimeOffBidId for the TimeOffBidder.
    *
    */
    public ID getTimeOffBidId()
    {
        return getFieldValueID(TimeOffBidderFieldInfo.TIMEOFFBIDDER_TIMEOFFBIDID);
    }
                
    /**
    * Set TimeOffBidId.
    *
    * @param val Value to set.
    */
    public void setTimeOffBidId(ID val)
    {
        setFieldValue(TimeOffBidderFieldInfo.TIMEOFFBIDDER_TIMEOFFBIDID, val);
    }
    
    
    /**
    * Get the EmployeeId for the TimeOffBidder.
    *
    */
    public ID getEmployeeId()
    {
        return getFieldValueID(TimeOffBidderFieldInfo.TIMEOFFBIDDER_EMPLOYEEID);
    }
                
    /**
    * Set EmployeeId.
    *
    * @param val Value to set.
    */
    public void setEmployeeId(ID val)
    {
        setFieldValue(TimeOffBidderFieldInfo.TIMEOFFBIDDER_EMPLOYEEID, val);
    }
    
   
     /**
    * Get the Status for the TimeOffBidder.
    *
    */
    public int getStatus()
    {
        return getFieldValueInt(TimeOffBidderFieldInfo.TIMEOFFBIDDER_STATUS);
    }
                
    /**
    * Set Status.
    *
    * @param val Value to set.
    */
    public void setStatus(int val)
    {
        setFieldValue(TimeOffBidderFieldInfo.TIMEOFFBIDDER_STATUS, val);
    }  
    
    /**
    * Get the MaxNumOfPeriods for the TimeOffBidder.
    *
    */
    public int getMaxNumOfPeriods()
    {
        return getFieldValueInt(TimeOffBidderFieldInfo.TIMEOFFBIDDER_MAXNUMOFPERIODS);
    }
                
    /**
    * Set MaxNumOfPeriods.
    *
    * @param val Value to set.
    */
    public void setMaxNumOfPeriods(int val)
    {
        setFieldValue(TimeOffBidderFieldInfo.TIMEOFFBIDDER_MAXNUMOFPERIODS, val);
    }  
    
    /**
    * Get the PeriodUnit for the TimeOffBidder.
    *
    */
    public int getPeriodUnit()
    {
        return getFieldValueInt(TimeOffBidderFieldInfo.TIMEOFFBIDDER_PERIODUNIT);
    }
                
    /**
    * Set PeriodUnit.
    *
    * @param val Value to set.
    */
    public void setPeriodUnit(int val)
    {
        setFieldValue(TimeOffBidderFieldInfo.TIMEOFFBIDDER_PERIODUNIT, val);
    }  
    
    
    /**
     * Lazy creation without locking; two threads may each create an instance, which only wastes an
     * object because it holds no state.
     */
    public TimeOffBidderOptMethods getOptMethods() 
    {
		if (timeOffBidderOptMethods == null) 
		{
			timeOffBidderOptMethods = new TimeOffBidderOptMethods();
		}
		return timeOffBidderOptMethods;
	}

	/**
	 * Inner class, so it reads and writes the enclosing bidder's cachedEmployee and getEmployeeId.
	 */
	public class TimeOffBidderOptMethods 
	{
		public Employee getEmployee()
		{
			// Only a non-null result is cached; after a failed or empty lookup, every call queries
			// the cache again.
			if (cachedEmployee != null) 
			{
				return cachedEmployee;
			}
			try 
			{
				// The 3L load flag is passed through unchanged.
				cachedEmployee = CacheUtilBBM.getEmployeeByID(
						getEmployeeId(), null, 3L);
			} 
			catch (Exception e) 
			{
				// Errors are logged and swallowed; the caller gets null, or the older cached value
				// if there is one, and must handle null.
				LOG.warn(EMPLOYEE_CACHE_ERROR_MSG + e.getMessage(), e);
			}

			return cachedEmployee;
		}
	}
	
}
