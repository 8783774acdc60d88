/*
 * Models one bidder in a shift-bid auction on top of the ValueObjectNode field table: employee ID
 * at index 1, auction ID at 2, deadline at 3, status at 4, bonus this auction at 5 and the
 * serialized-bidder flag at 6, with the loaded Employee as child object 0. Scores, request count
 * and computed bonus sit in plain fields outside that table. Field reads go through getters on the
 * class itself. Derived reads go through ShiftBidderOptMethods, and most writes go through
 * ShiftBidderSetters; getOptMethods and getSetters each create one instance lazily and reuse it.
 * The constructor's detail level is a bit mask of DL_ constants, and getEmployee asserts the
 * DL_EMPLOYEE bit before it looks up and caches the employee.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class ShiftBidder extends ValueObjectNode implements Validatable
{
    /**
     * Shared by every instance. getFieldInfo hands it to the base class, and copyUnsetFields uses
     * its field count to bound its loop.
     */
    private static final ShiftBidderFieldInfo m_fieldInfo = new ShiftBidderFieldInfo();
    
    // +--------------------------------------------+
    // |    Related To Field #0  (childField)
    // +--------------------------------------------+
    
    private transient Employee m_cachedEmployee;
    
    /**
     * +--------------------------------------------+  
     * |    DetailLevel Related 
     * +--------------------------------------------+
     *
     * DL_BASIC contains:
     * + EmployeeID
     * + ShiftBidAuctionID
     * + Status
     * + SerializedAuctionBidder
     * + DeadlineDate
     */
    
    public static final long DL_BASIC = 1;               // 0x0000000000000001 

    /**
     * DL_EMPLOYEE adds:
     * + EmployeeID
     * + Shiftbidder's Employee Object
     */
    public static final long DL_EMPLOYEE = 8;            // 0x0000000000000008 
    
    /**
     * The DL_ values are separate bits so they can be ORed together; for example, DL_BASIC |
     * DL_EMPLOYEE = 1 | 8 = 9, which is what getDetailLevelForValidation returns.
     */
    public static final long DL_NUMBER_OF_SHIFTBIDREQUESTS    = 0x0000000000040000;
     
    //Difference between scorewithbonus and scorewithout bonus = shiftBidderBonus
    public static final long DL_SHIFTBIDDER_SCORE        = 0x0000000001000000;
    
    /**
     * The constructor always overwrites this, so the DL_BASIC default applies only before it runs.
     */
    private long m_detailLevel = 1;
    
    /**
     * +--------------------------------------------+  
     * |    Auction Bidder Status
     * +--------------------------------------------+
     */ 
    public static final int STATUS_FIRST         = 1;
    /**
     * STATUS_FIRST and STATUS_LAST bound the valid codes 1 to 4; the first code is also the
     * not-added status.
     */
    public static final int STATUS_NOT_ADDED     = 1;
    public static final int STATUS_ADDED         = 2;
    public static final int STATUS_UNAVAILABLE   = 3;//Happens when bidder is scheduled during auction, instead of being scheduled for its schedule period
    public static final int STATUS_BIDSUBMITTED  = 4; 
    public static final int STATUS_LAST          = 4;
    
    /**
     * Indexed directly by status code, so slot 0 is an empty placeholder; for example,
     * STATUS_UNAVAILABLE (3) maps to "Scheduled".
     */
    public static final String[] STATUS_STRARR = {"", "NotAdded", "Added", "Scheduled", "BidSubmitted"};
    
    /**
     * Auction Bidder RankBy ( the ranking criteria )
     */
    public static final int RANKBY_SENIORITY              = 1; // Actual seniority of employees
    public static final int RANKBY_EMPLOYEERANK           = 2; // Employee rank
    public static final int RANKBY_ACCUMULATEDBONUS       = 3; // Accumulated Bonus by employee 
    public static final int RANKBY_SCORE                  = 4; // score on the basis of O/P algo (not considering bonus)
    public static final int RANKBY_SHIFTBIDDER_BONUS      = 5;
    
    /**
     * Sorting Criteria
     */
	public static final int SORTBY_NONE = 1;
	public static final int SORTBY_SCORE = 2;
    public static final int SORTBY_STATUS = 3;
    public static final int SORTBY_SENIORITY = 4;
    public static final int SORTBY_RANK = 5;
    public static final int SORTBY_POINTS = 6;
    public static final int SORTBY_BONUS = 7;
    public static final int SORTBY_DEADLINE = 8;
    public static final int SORTBY_NAME = 9;

    private transient ShiftBidderOptMethods  m_shiftBidderOptMethods;
    private transient ShiftBidderSetters     m_shiftBidderSetters;
    
    /**
     * These values live outside the field table, so copyUnsetFields never copies them and
     * isFieldValueSet never reports on them.
     */
    private int m_numOfReqs = 0;
    private int m_scoreWithoutBonus;
    private int m_scoreWithBonus;
    /**
     * Bonus this auction plus assigned points, as computed by ShiftBidAuctionUtil; not stored.
     */
    private int m_computedBonus;
    
    public class ShiftBidderOptMethods
    {
        public ShiftBidderOptMethods()
        {
        }
        
        
        //-------------- Access to Loaded (Parent) Objects ------------//
        
        /**
         * Derived from associated Employee Object.
         * Assumption: Assigned Points represents accumulated bonus
         */
        public int getAccumulatedBonus()
        {
            // Goes through getEmployee, so it needs the DL_EMPLOYEE bit and may trigger a cache
            // lookup on first use.
            return getEmployee().getAssignedPoints();
        }
        
        public Employee getEmployee()
        {
            // Only checked when assertions are enabled; without them the lookup runs whatever the
            // detail level is.
            assert ((m_detailLevel & DL_EMPLOYEE) != 0) :
                "(m_detailLevel & DL_EMPLOYEE) != 0): " + m_detailLevel;
            // The first successful lookup is kept, and nothing here resets it, so a later
            // setEmployeeID still returns the earlier employee; being transient, the cache starts
            // empty again after deserialization.
            if(m_cachedEmployee != null)
            {
                return m_cachedEmployee;
            }
            try
            {
                m_cachedEmployee = CacheUtilBBM.getEmployeeByID(
                       getEmployeeID(), null, 3L);
            }
            catch(Exception e)
            {
                // Wraps any checked failure as unchecked so callers need no throws clause; the
                // cache stays null, so the next call tries again.
                throw RmRuntimeException.toRuntimeException(e);
            }
            return m_cachedEmployee;
        }
        
        /**
         * Use getEmployee if unsure what you need.
         * 
         * Returns the cached Employee if there is one,
         * otherwise the single loaded Employee child object,
         * otherwise falls back to getEmployee.
         */
        public Employee getEmployeeBasic()
        {
            if(m_cachedEmployee != null)
            {
                return m_cachedEmployee;
            }
            // Accepts the child list only when exactly one Employee is loaded; zero or several
            // fall through to getEmployee. A child found here is returned without being cached.
            Collection<Employee> employees = getChildObjects(0);
            if(employees != null && employees.size() == 1)
            {
                return employees.iterator().next();
            }
            return getEmployee();
        }

        public int getNumOfShiftBidRequests()
        {
            return m_numOfReqs;
        }
        
        
        public int getBonusComputed()
        {
             return m_computedBonus;
        }

        public int getScoreWithBonus()
        {
             return m_scoreWithBonus;
        }
       
        public int getScoreWithoutBonus()
        {
             return m_scoreWithoutBonus;
        }

        
        
    } // End Inner Class "ShiftBidderOptMethods"
    
   
    /**
     * +---------------------------------------------------------------+
     * |    Setters : An inner class which contains various setter methods
     * |         for this class.
     * +---------------------------------------------------------------+
     */
    public class ShiftBidderSetters
    {
        public ShiftBidderSetters()
        {
        }
        
        public void setEmployeeID(ID employeeID)
        {
            // Field indexes in these setters must match those used by the getters (1, 2, 4 and 6).
            setFieldValue(1, employeeID);
        }
        
        public void setShiftBidAuctionID(ID shiftBidAuctionID)
        {
            setFieldValue(2, shiftBidAuctionID);
        }
        
        public void setStatus(int status)
        {
            setFieldValue(4,status);
        }
 
        public void setNumOfShiftBidRequests(int numOfReqs)
        {
            // Plain field writes, not table writes, so they are not marked as set and are not
            // copied by copyUnsetFields.
            m_numOfReqs = numOfReqs;
        }
        
        public void setBonusComputed(int bonusComputed)
        {
             m_computedBonus = bonusComputed;
        }

        public void setScoreWithBonus(int scoreWithBonus)
        {
             m_scoreWithBonus = scoreWithBonus;
        }
        
        public void setScoreWithoutBonus(int scoreWithoutBonus)
        {
             m_scoreWithoutBonus = scoreWithoutBonus;
        }
        
        public void setIsSerializedAuctionBidder(boolean isSerAucBidder)
        {
            setFieldValue(6,isSerAucBidder);
        }
        
        //-------------- Setters for Loaded (Parent) Objects---------------//
        
        public void updateEmployee(Employee bidderEmp)
        {
            // Replaces child 0, which getEmployeeBasic reads, but leaves m_cachedEmployee alone,
            // so an already cached employee still takes precedence.
            updateChildObject(0, bidderEmp);
        }
        
        /**
         * Copy unset fields from the given bidder
         * @param origBidderFromDB
         */
        public void copyUnsetFields(ShiftBidder origBidderFromDB)
        {
            // Fills only the fields this object has not set from the given copy, so values the
            // caller did set survive and the rest come from the other bidder.
            for (int i = 0; i <m_fieldInfo.getFieldCount(); i++) 
            {
                if ( !isFieldValueSet(i)) 
                {
                    setFieldValue(i, origBidderFromDB.getFieldValue(i));
                }
            }
           
        }
        
    } // End Inner Class "ShiftBidderSetters"  

    // +--------------------------------------------+
    // |                Validation  
    // +--------------------------------------------+
    
    private Collection m_valResults;

    /**
     * The detail-level mask fixes which lazy loads are allowed; for example, pass
     * getDetailLevelForValidation() (9) when getEmployee will be needed.
     */
    public ShiftBidder(long a_detailLevel) 
    {
        m_detailLevel = a_detailLevel;
    }
    
    // +--------------------------------------------+
    // |   Getters
    // +--------------------------------------------+
    
    public ID getEmployeeID()
    {
        return getFieldValueID(1);
    }
    
    public ID getShiftBidAuctionID()
    {
        return getFieldValueID(2);
    }
    
    public Date getDeadlineDate()
    {
        return getFieldValueDate(3);
    }
    
    public int getStatus()
    {
        return getFieldValueInt(4);
    }
    
    public int getBonusThisAuction()
    {
        return getFieldValueInt(5);
    }
    
    public boolean getIsSerializedAuctionBidder()
    {
        return getFieldValueBoolean(6);
    }
  
    public long getDetailLevel() 
    {
      return m_detailLevel;
    }

    public static long getDetailLevelForValidation() 
    {
        // Validation needs the employee as well as the basic fields, hence both bits.
        return DL_BASIC 
        	| DL_EMPLOYEE;
    }

    public boolean getIsAddedToAuction()
    {
        // Compares against the raw code 2, the same value as STATUS_ADDED, so this matches
        // isStatusAdded.
        return getStatus() == 2;
    }
    
    public ShiftBidderOptMethods getOptMethods() 
    {
        // Inner-class instances are bound to this bidder and work on its fields; being transient,
        // they are rebuilt on first use after deserialization.
        m_shiftBidderOptMethods = (m_shiftBidderOptMethods == null) ? 
                new ShiftBidderOptMethods() : m_shiftBidderOptMethods;
        return m_shiftBidderOptMethods;
    }
    
    public ShiftBidderSetters getSetters() 
    {
        m_shiftBidderSetters = (m_shiftBidderSetters == null) ? 
                new ShiftBidderSetters() : m_shiftBidderSetters;
        return m_shiftBidderSetters;
    }

    public boolean isStatusAdded() 
    {
        return (getStatus() == STATUS_ADDED);
    }
    

    public boolean isStatusNotAdded() 
    {
        return (getStatus() == STATUS_NOT_ADDED);
    }
    
    public boolean isStatusUnavailable() 
    {
    	return (getStatus() == STATUS_UNAVAILABLE);
    }
    
    
    // +---------------------------------------------------+
    // |   Setters
    // |
    // |    "setXXX" methods directly on ShiftBidder
    // |     object will modify the object (but only the object)
    // |     to set a field value, its old value is overwritten.
    // |
    // |    Further setters are accessed thru the inner class
    // |    ShiftBidderSetters( m_shiftBidderSetters)
    // +---------------------------------------------------+
    
    public void setDeadlineDate(Date eDate)
    {
    	setFieldValue(3,eDate);
    }
    
    public void setBonusThisAuction(int bonusThisAuc)
    {
        setFieldValue(5, bonusThisAuc);
    }
    
    // +---------------------------------------------------+
    // |    ValueObjectNode abstract methods
    // +---------------------------------------------------+
    
    protected FieldInfo getFieldInfo() 
    {
        return m_fieldInfo;
    }
   
    // +---------------------------------------------------+
    // |    Validation interface
    // +---------------------------------------------------+
    

    /* (non-Javadoc)
     * @see com.obritix.ejb.rm.requests.common.validation.Validatable#getValidationResults(boolean)
     */
    public Collection getValidationResults(boolean inclChildren) 
    {
        // When nothing has been added, the shared empty list is returned; inclChildren is ignored
        // because a bidder has no validatable children here.
        return m_valResults == null ? Collections.emptyList() : m_valResults;
    }

    /* (non-Javadoc)
     * @see com.obritix.ejb.rm.requests.common.validation.Validatable#clearValidationResults(boolean)
     */
    public void clearValidationResults(boolean inclChildren) 
    {
        if (m_valResults != null) 
        {
            // Clears in place, so the same list instance is reused by later addValidationResult
            // calls.
            m_valResults.clear();
        }
    }

    /* (non-Javadoc)
     * @see com.obritix.ejb.rm.requests.common.validation.Validatable#addValidationResult(com.obritix.ejb.rm.requests.common.validation.ValidationResult)
     */
    public void addValidationResult(ValidationResult result) 
    {
        // The list is created on first use with room for 8 results.
        m_valResults = 
            m_valResults != null ? m_valResults : new ArrayList(8);
        m_valResults.add(result);
    }

    /* (non-Javadoc)
     * @see com.obritix.ejb.rm.requests.common.validation.Validatable#getValidationCache()
     */
    public ValidationCache getValidationCache() 
    {
        // Always null, so rules that read a validation cache cannot be run against a bidder.
        return null;
    }

    public Collection getValidationTimeRanges() 
    {
        return null;
    }
    

    public void setScores( Pair<Integer,Integer> scores )
    {
         // The pair's first element is the score with bonus and its second is the score without;
         // for example, (120, 100) stores 120 and 100, and their difference of 20 is the bidder
         // bonus. A null pair zeroes both scores, but a pair holding a null element throws on
         // intValue.
         ShiftBidderSetters setter = getSetters();
         
         if ( scores != null )
         {
               setter.setScoreWithBonus(scores.getFirst().intValue());
               setter.setScoreWithoutBonus(scores.getSecond().intValue());
         }
         else
         {
               setter.setScoreWithBonus(0);
             setter.setScoreWithoutBonus(0);
         }
         
    }

}
