/*
 * Represents a bidder in a shift bid auction, with stored fields laid out by ShiftBidderFieldInfo.
 * Plain getters on the outer class read those fields. Setters and the computed-value accessors sit
 * in two inner classes, reached through getSetters and getOptMethods. Those inner instances are
 * created on first use and work directly on the enclosing bidder's fields. That includes the
 * non-stored counters and scores, plus a cached Employee that ShiftBidderOptMethods loads only
 * when the DL_EMPLOYEE bit is set. Validation results collect in a list created on the first add.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

//######################################
//######################################
//ShiftBidders are bidders for shiftBidAuctions.
//######################################
//######################################
public class ShiftBidder extends ValueObjectNode implements Validatable
{
    /**
     * One layout instance is shared by every ShiftBidder.
     */
    private static final ShiftBidderFieldInfo m_fieldInfo = new ShiftBidderFieldInfo();

    //DETAIL LEVELS:
    //=================
    public static final long DL_BASIC = 1;
    
    /**
     * Detail levels are bit flags combined with OR. For example, getDetailLevelForValidation
     * returns 1 | 8 = 9.
     */
    public static final long DL_EMPLOYEE = 0x08L;
    public static final long DL_NUMBER_OF_SHIFTBIDREQUESTS = 0x00040000L;
    public static final long DL_SHIFTBIDDER_SCORE = 0x01000000L;
	//the valid DTLs for validation caching
	public static long getDetailLevelForValidation(){ return DL_BASIC |  DL_EMPLOYEE; }
	/**
	 * Filled on the first successful getEmployee call. It is transient, so it is reloaded after
	 * deserialization.
	 */
	private transient Employee m_cachedEmployee;
    private long m_detailLevel = DL_BASIC;

    
    //Statuses
	//================
    //NOT_ADDED = 1 ADDED=2 SCHEDULED=3 SUBMITTED=4
    public static final int STATUS_FIRST=1;
    public static final int STATUS_NOT_ADDED = 1;
    public static final int STATUS_ADDED = 2;
    public static final int STATUS_SCHEDULED = 3;
    public static final int STATUS_BIDSUBMITTED = 4;
    public static final int STATUS_LAST=4;
    
    // Indexed by status
    public static final String [] STATUS_STRARR = new String []{"","NotAdded","Added","Scheduled","BidSubmitted"};
    
    public static final int RANKBY_SENIORITY		= 1;
    public static final int RANKBY_EMPLOYEERANK 	= 2;
    public static final int RANKBY_ACCUMULATEDBONUS	= 3;
    public static final int RANKBY_SCORE			= 4;
    public static final int RANKBY_SHIFTBIDDER_BONUS= 5;
    
    //###########################################
    //###########################################
    public static final int SORTBY_NONE 			= 1;
	public static final int SORTBY_SCORE			= 2;
	public static final int SORTBY_STATUS			= 3;
	public static final int SORTBY_SENIORITY		= 4;
	public static final int SORTBY_RANK				= 5;
	public static final int SORTBY_POINTS			= 6;
	public static final int SORTBY_BONUS			= 7;
	public static final int SORTBY_DEADLINE			= 8;
	public static final int SORTBY_NAME				= 9;

    
    
    //Computed values, not among the stored fields.
    //			They are set through ShiftBidderSetters and
    //			read through ShiftBidderOptMethods.
    private int m_numOfReqs = 0;
	/**
	 * Like m_numOfReqs, these stay 0 until a setter stores a value. copyUnsetFields loops only
	 * over field indexes, so it never copies them.
	 */
	private int m_scoreWithoutBonus;
	private int m_scoreWithBonus;
	private int m_computedBonus;
	
	//###########################################
	//###########################################
	
    //######################################
    //constructor
    //######################################
    public ShiftBidder(long detailLevel)
    {
        // Only the detail level is set here; field values arrive later through setFieldValue.
        m_detailLevel = detailLevel;
    }
    
    //####################################################
    // getters
    //####################################################
    public ID getEmployeeID()
    {
        return getFieldValueID(ShiftBidderFieldInfo.SHIFTBIDDER_I_EMPLOYEEID);
    }

    public ID getShiftBidAuctionID()
    {
        return getFieldValueID(ShiftBidderFieldInfo.SHIFTBIDDER_I_SHIFTBIDAUCTIONID);
    }

    public Date getDeadlineDate()
    {
        return getFieldValueDate(ShiftBidderFieldInfo.SHIFTBIDDER_D_DEADLINETIME);
    }

    public int getStatus()
    {
        return getFieldValueInt(ShiftBidderFieldInfo.SHIFTBIDDER_N_STATUS);
    }

    public int getBonusThisAuction()
    {
        return getFieldValueInt(ShiftBidderFieldInfo.SHIFTBIDDER_N_BONUSTHISAUCTION);
    }
    
    public boolean getIsSerializedAuctionBidder()
    {
        return getFieldValueBoolean(ShiftBidderFieldInfo.SHIFTBIDDER_B_ISSERIALIZEDBIDDER);
    }
    
    //####################################################
    //####################################################
    public long getDetailLevel()
    {
    	return m_detailLevel;
    }

    //####################################################
    //####################################################
    public boolean getIsAddedToAuction()
    {
        // Gives the same result as isStatusAdded.
        return getStatus()==STATUS_ADDED;
    }

    //####################################################
    //####################################################
    public void setDeadlineDate(Date eDate)
    {
    	setFieldValue(ShiftBidderFieldInfo.SHIFTBIDDER_D_DEADLINETIME,eDate);
    }
    
    //####################################################
    //####################################################
    public void setBonusThisAuction(int sbPoints)
    {
        setFieldValue(ShiftBidderFieldInfo.SHIFTBIDDER_N_BONUSTHISAUCTION,sbPoints);
    }
    
    //#################################################################################
    //#################################################################################
    //BBM
    //#################################################################################
    //#################################################################################
    protected FieldInfo getFieldInfo()
    {
    	return m_fieldInfo;
    }
    public static void main(String[] args)
    {

	}
    

    /*
     *####################################################################
     * BEGIN : ACCESSOR METHODS
     *####################################################################
     *Setters live in ShiftBidderSetters, other accessors
     *in ShiftBidderOptMethods.
     *####################################################################
     */
    
	public class ShiftBidderSetters
	{
	    /**
	     * Non-static inner class, so each instance writes into the ShiftBidder that created it.
	     */
	    public void setEmployeeID(ID employeeID)
	    {
	        setFieldValue(ShiftBidderFieldInfo.SHIFTBIDDER_I_EMPLOYEEID,employeeID);
	    }
	
	    public void setShiftBidAuctionID(ID shiftBidAuctionID)
	    {
	        setFieldValue(ShiftBidderFieldInfo.SHIFTBIDDER_I_SHIFTBIDAUCTIONID,shiftBidAuctionID);
	    }
	
	    public void setStatus(int status)
	    {
	        setFieldValue(ShiftBidderFieldInfo.SHIFTBIDDER_N_STATUS,status);
	    }	   
	    
	    public void setNumOfShiftBidRequests(int numOfReqs)
	    {
	    	m_numOfReqs=numOfReqs;
	    }
	    
	    public void setBonusComputed(int bonusComputed)
	    {
	    	m_computedBonus = bonusComputed;
	    }
	    public void setScoreWithBonus(int scoreWithBon)
	    {
	    	m_scoreWithBonus = scoreWithBon;
	    }
	    
	    public void setScoreWithoutBonus(int scoreWithoutBon)
	    {
	    	m_scoreWithoutBonus=scoreWithoutBon;
	    }
	    //####################################################
	    //####################################################
	    public void setIsSerializedAuctionBidder(boolean isSerAucBidder)
	    {
	        setFieldValue(ShiftBidderFieldInfo.SHIFTBIDDER_B_ISSERIALIZEDBIDDER,isSerAucBidder);
	    }

	    public void updateEmployee(Employee bidderEmp)
	    {
    		// Replaces child type 0 only. getEmployee keeps returning m_cachedEmployee, which this
    		// call does not change.
    		updateChildObject(ShiftBidderFieldInfo.EMPLOYEE_CHILDTYPE,bidderEmp);
	    }
	    
        /**
         * For each field index the layout reports, this copies the database value only where this
         * object has none. For example, if only the status was set here, the other six fields come
         * from origBidderFromDB and the status is kept.
         */
        public void copyUnsetFields(ShiftBidder origBidderFromDB)
        {
        	int fieldCount = m_fieldInfo.getFieldCount();
        	for(int ii=0; ii<fieldCount;ii++)
        	{
        		if(! ShiftBidder.this.isFieldValueSet(ii))
        			ShiftBidder.this.setFieldValue(ii,origBidderFromDB.getFieldValue(ii));
        	}
        }


	}

	public class ShiftBidderOptMethods
	{
		public int getAccumulatedBonus()
		{
			// Depends on getEmployee returning a non-null Employee.
			return getEmployee().getAssignedPoints();
		}

		public Employee getEmployee()
		{
			// Assertions enabled or not, a missing DL_EMPLOYEE bit still lets the lookup below
			// run.
			assert ((ShiftBidder.this.m_detailLevel&DL_EMPLOYEE)!=0):"(m_detailLevel & DL_EMPLOYEE) != 0): "+ShiftBidder.this.m_detailLevel;
			if(m_cachedEmployee!=null)
				return m_cachedEmployee;
			try
			{
				// Any exception is printed and swallowed, leaving the cache null. This call then
				// returns null, and the next call tries the lookup again.
				m_cachedEmployee=CacheUtilBBM.getEmployeeByID(getEmployeeID(),null,3L);
			}
			catch(Exception eee)
			{
				eee.printStackTrace();
			}
			return m_cachedEmployee;
		}
		
		public int getNumOfShiftBidRequests()
		{
			return ShiftBidder.this.m_numOfReqs;
		}
		

	    public int getBonusComputed()
	    {
	    	return ShiftBidder.this.m_computedBonus;
	    }
	    public int getScoreWithBonus()
	    {
	    	return ShiftBidder.this.m_scoreWithBonus;
	    }
	    
	    public int getScoreWithoutBonus()
	    {
	    	return ShiftBidder.this.m_scoreWithoutBonus;
	    }
		
	}
	
	/**
	 * Lazily created helper instances.
	 */
	private transient ShiftBidderOptMethods m_shiftBidderOptMethods;
    public ShiftBidderOptMethods getOptMethods()
    {
    	// Created on first call and reused after that. Being transient, it is rebuilt after
    	// deserialization.
    	return m_shiftBidderOptMethods=(m_shiftBidderOptMethods==null)?
    			new ShiftBidderOptMethods():
    			m_shiftBidderOptMethods;
    }
    private transient ShiftBidderSetters m_shiftBidderSetters;
    public ShiftBidderSetters getSetters()
    {
    	return m_shiftBidderSetters=(m_shiftBidderSetters==null)?
    			new ShiftBidderSetters():
    			m_shiftBidderSetters;
    }

    public boolean isStatusAdded()
    {
        return getStatus()==STATUS_ADDED;
    }

	
	
    public boolean isStatusNotAdded()
    {
        return getStatus()==STATUS_NOT_ADDED;
    }
    
    public boolean isStatusScheduled()
    {
        return getStatus()==STATUS_SCHEDULED;
    }


	/* ########################################################################################
	 * BEGIN:: VALIDATION
	 * ########################################################################################
	 */		
	private Collection m_valResults;
	public Collection getValidationResults(boolean addDependents)
	{
		// Returns the shared immutable empty list until something is added, and ignores
		// addDependents.
		return m_valResults==null?
				Collections.EMPTY_LIST:
				m_valResults;
	}
	public void clearValidationResults(boolean addDependents)
	{
		// Empties the existing list but keeps it, so later adds reuse it.
		if(m_valResults!=null)
			m_valResults.clear();
	}

	public void addValidationResult(ValidationResult vr)
	{
		// The list is created on the first add, with initial capacity 8.
		m_valResults=m_valResults!=null?
                m_valResults:
                new ArrayList(8);
		m_valResults.add(vr);
	}
	public ValidationCache getValidationCache()
	{
		// This bidder supplies no validation cache or time ranges; both methods return null.
		return null;
	}
	public Collection getValidationTimeRanges()
	{
		return null;
	}

	/* ########################################################################################
	 * END:: VALIDATION
	 * ########################################################################################
	 */	
	 
}
