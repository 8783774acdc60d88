/*
 * Holds one employee request as a value object. Scalar fields such as type, status, employee and
 * dates sit in indexed slots of the ValueObjectRoot base, described by one shared
 * RequestFieldInfo. Audit trail entries and the employee are stored as child objects. Typed
 * getters and setters map each property to its slot, and the status and type predicates compare
 * the stored strings with fixed literals. Audit trail and employee reads are cached in transient
 * fields that the audit trail setters reset, and a detail level bit mask fixed at construction
 * gates the employee accessor.
 */
package com.obritix.ejb.rm.requests.common.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRoot;
import com.obritix.ejb.bbm.workresource.model.Employee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Request Value Object provides a unified access to employee request objects.
 * 
 * It defines the value object model for employee requests such as time-off requests, shift-swap requests,
 * shift-bid requests and other future employee requests
 * 
 */
public class Request extends ValueObjectRoot
{  
    /**
     * These are the values stored in the request-type field. The isXxxRequest predicates compare
     * against them with equals, so spelling and case must match exactly.
     */
    public static final String REQUESTTYPE_TIMEOFF = "time-off";
    public static final String REQUESTTYPE_FLEXTIME = "flex-time";
    public static final String REQUESTTYPE_SHIFTSWAP = "shift-swap";        
    public static final String REQUESTTYPE_SHIFTBID = "shift-bid";
    public static final String REQUESTTYPE_ALL = "all";
    public static final String REQUESTTYPE_TIMEOFF_WITHDRAW="time-off-withdraw";
    public static final String REQUESTTYPE_CUSTSHIFT="cust-shift";
    public static final String REQUESTTYPE_SHIFTSWAP_WITHDRAW="shift-swap-withdraw";

    /**
     * Together with SORT_MAXVALUE this bounds the sort column codes to 1 through 44.
     */
    public static final int SORT_MINVALUE = 1;
    
    public static final int SORT_LAST_NAME_FIRST = 1;
    public static final int SORT_FIRST_NAME_FIRST = 2;
    public static final int SORT_PLAST_NAME_FIRST = 3;
    public static final int SORT_PFIRST_NAME_FIRST = 4;
    public static final int SORT_STATUS = 5;
    public static final int SORT_TYPE = 6;
    public static final int SORT_CREATED = 7;
    public static final int SORT_MODIFIED = 8;
    public static final int SORT_TO_ACTIVITY = 9;
    public static final int SORT_TO_DEBIT_TYPE = 10;    
    public static final int SORT_TO_FIRST_START = 11;
    public static final int SORT_TO_FIRST_END = 12;
    public static final int SORT_SWAP_TYPE = 13;
    public static final int SORT_SWAP_FIRST_START = 14;    
    public static final int SORT_SWAP_SHIFT_TYPE = 15;    
    public static final int SORT_SHIFTBID_PREFERENCE=16;
    public static final int SORT_SHIFTBID_ISBONUSUSED=17;
    public static final int SORT_SHIFTBID_SENIORITY=18;
    public static final int SORT_EMP_RANK=19;
    public static final int SORT_SHIFTBID_POINTS=20;
    public static final int SORT_SHIFTBID_BIDDERBONUS=21;
    public static final int SORT_TO_SENIORITY=22;
    public static final int SORT_SHIFTBID_SCORE=22;  //overlaps with TOseniority
    public static final int SORT_TO_WAITLIST_PRIORITY_ORDER = 23;
    public static final int SORT_ORGANIZATION_NAME= 24;
    public static final int SORT_TO_WAITLIST_PENDING_DAYS= 25;
    public static final int SORT_TO_WAITLIST_PENDING_DATE_TIME= 26;
    public static final int SORT_EMPLOYEE_SCORE=27;
    public static final int SORT_TO_WAITLIST_TOCHOICE_REQ_LENGTH =28;
    public static final int SORT_TO_WAITLIST_TOCHOICE_ALLOCATION_HOURS=29;
    public static final int SORT_TO_WAITLIST_TOCHOICE_START=30;
    
    public static final int SORT_TO_POOL_NAME=31;
    public static final int SORT_CS_CAMPAIGN=32;
    public static final int SORT_CS_SHIFTID=33;
    public static final int SORT_CS_ACTIVITYID=34;
    public static final int SORT_CS_STARTTIME=35;
    public static final int SORT_CS_ENDTIME=36;
    public static final int SORT_CS_ISOT=37;
    public static final int SORT_CS_EXTBEFOREID=38;
    public static final int SORT_CS_EXTBEFOREACTIVITYID=39;
    public static final int SORT_CS_EXTBEFOREISOT=40;
    public static final int SORT_CS_EXTAFTERID=41;
    public static final int SORT_CS_EXTAFTERACTIVITYID=42;
    public static final int SORT_CS_EXTAFTERISOT=43;
    public static final int SORT_CS_SUBTYPE=44;
    
    /**
     * Equals the largest sort code, so a new column above 44 falls outside the bounds unless this
     * value is raised too.
     */
    public static final int SORT_MAXVALUE = 44;    
     
    /**
     * Maps some of the sort codes to getter names for waitlist ordering; it is filled once in the
     * static block below. Key 22 is added under SORT_TO_SENIORITY, and SORT_SHIFTBID_SCORE has the
     * same value, so both resolve to getEmployeeStartDate.
     */
    private static HashMap waitlistSortOrderColumns= new HashMap();
    
    static {
        
        waitlistSortOrderColumns.put(new Integer(SORT_TO_SENIORITY),"getEmployeeStartDate");
        waitlistSortOrderColumns.put(new Integer(SORT_EMP_RANK),"getEmployeeRank");
        waitlistSortOrderColumns.put(new Integer(SORT_TO_WAITLIST_TOCHOICE_START),"getWaitlistTOChoiceStartDate");
        waitlistSortOrderColumns.put(new Integer(SORT_TO_WAITLIST_PENDING_DAYS),"getNumberOfDaysOnWaitlist");
        waitlistSortOrderColumns.put(new Integer(SORT_TO_WAITLIST_PENDING_DATE_TIME),"getTimeOnWaitlist");
        waitlistSortOrderColumns.put(new Integer(SORT_TO_WAITLIST_TOCHOICE_REQ_LENGTH),"getWaitlistTOChoiceActualDurationInMilliSecs");
        waitlistSortOrderColumns.put(new Integer(SORT_TO_WAITLIST_TOCHOICE_ALLOCATION_HOURS),"getWaitlistTOChoiceUsedAllocationHours");
        waitlistSortOrderColumns.put(new Integer(SORT_CREATED),"getSubmittedOn");
        waitlistSortOrderColumns.put(new Integer(SORT_ORGANIZATION_NAME),"getOrgName");
                
    }
    
    public static String getMethodForSortOrderColumn(int sortColumn){
        
        // Codes without an entry give null; for example, SORT_CREATED 7 gives getSubmittedOn,
        // while SORT_STATUS 5 gives null.
        return (String)waitlistSortOrderColumns.get(new Integer(sortColumn)); 
        
    }
    
    /**
     * Flags are single bits combined with OR, e.g. DL_BASIC | DL_AUDIT_TRAIL is 3, and tested with
     * AND, as getEmployee does for DL_EMPLOYEE.
     */
    public static final long DL_BASIC = 0x00000001;                 // default level of detail of the Request request ValueObject
    public static final long DL_INCLUDE_EXPIRED = 0x00002000;       // include expired rows as well
    public static final long DL_AUDIT_TRAIL = 0x00000002;           // include audit trail
    public static final long DL_EMPLOYEE = 0x02000000;     // include persisted employee
    
    
    /**
     * Sorted copy of the audit trail children, built on the first getAuditTrail call and dropped
     * by the audit trail setters. Because it is transient, a deserialized request rebuilds it on
     * demand.
     */
    private transient ArrayList m_cachedAuditTrail = null;
    /**
     * Filled by the first getEmployee call and reused after that; it is null again after
     * deserialization.
     */
    private transient Employee m_cachedEmployee;
    
    /**
     * Not transient, so the bit mask survives serialization. Only the two-argument constructor
     * changes it.
     */
    private long m_detailLevel = DL_BASIC; // level of detail for the ValueObject

    public boolean isAuditTrailSet() {
		return isAuditTrailSet;
	}

	public void setAuditTrailSet(boolean auditTrailSet) {
		isAuditTrailSet = auditTrailSet;
	}

	/**
	 * Changed only through its setter and separate from the child objects; being transient, it
	 * reads false after deserialization.
	 */
	private transient boolean isAuditTrailSet=false;

    private transient RequestOptMethods m_reqOptMethods;
    private static final int VO_FIELD_CREATED_BY = 1;
    private static final int VO_FIELD_REQUEST_TYPE = 2;
    private static final int VO_FIELD_REQUEST_STATUS = 3;
    private static final int VO_FIELD_SUBMITTED_ON = 4;
    private static final int VO_FIELD_LAST_MODIFIED_AT = 5;
    private static final int VO_FIELD_EMPLOYEE_ID = 6;
    private static final int VO_FIELD_EXPIRATION_DATE = 7;
    
    private static final int VO_CHILD_AUDIT_TRAIL = 0;
    private static final int VO_CHILD_EMPLOYEE = 1;    
    /**
     * Static, so every Request shares one field description, which getFieldInfo returns.
     */
    private static final FieldInfo m_fieldInfo = new RequestFieldInfo();
    private static final long serialVersionUID = -4034475424756865122L;
    
    // CONSTRUCTORS

    public Request() {
    }

    /**
     * Sets only the type and the detail level. The no-argument form leaves the type unset and the
     * level at DL_BASIC.
     */
    public Request(String requestType, long detailLevel) {
        setFieldValue( VO_FIELD_REQUEST_TYPE, requestType );
        m_detailLevel = detailLevel;
    }

    // METHODS
    @Override
    protected FieldInfo getFieldInfo() {
        return Request.m_fieldInfo;
    }

    // INNER CLASS
    public class RequestOptMethods {
        /**
         * The first call takes the single employee child, caches it and sets its detail level.
         * Later calls return the cache without checking anything again.
         */
        public Employee getEmployee() {
            // These checks run only with assertions enabled. Without them, an empty child
            // collection ends in NoSuchElementException at next().
            assert((m_detailLevel & DL_EMPLOYEE) != 0):"(m_detailLevel & DL_EMPLOYEE) != 0): " + m_detailLevel;
            if( m_cachedEmployee != null ) { return m_cachedEmployee; }
            Collection employees = getChildObjects(VO_CHILD_EMPLOYEE);
            assert employees.size() == 1:"employees.size() == 1: " + employees.size();
            m_cachedEmployee = (Employee)employees.iterator().next();
            m_cachedEmployee.setDetailLevel(
                2L );
            return m_cachedEmployee;
        }
    }
    
    /**
     * Creates the helper on first use and returns that same instance afterwards. The helper reads
     * this request's detail level and employee cache.
     */
    public RequestOptMethods getOptMethods() {
        m_reqOptMethods = (m_reqOptMethods == null) ? 
            new RequestOptMethods() : 
            m_reqOptMethods;
        return m_reqOptMethods;
    }
    
    public ID getCreatorID() {
        return getFieldValueID( VO_FIELD_CREATED_BY );
    }
    
    public String getRequestType() {
        return getFormattedFieldValue( VO_FIELD_REQUEST_TYPE );
    }    

    public String getRequestStatus() {
        return getFormattedFieldValue( VO_FIELD_REQUEST_STATUS );
    }
    
    public Date getSubmittedOn() {
        return getFieldValueDate( VO_FIELD_SUBMITTED_ON );
    }
    
    public Date getLastModifiedAt() {
        return getFieldValueDate( VO_FIELD_LAST_MODIFIED_AT );
    }
    
    public Date getExpirationDate() {
        return getFieldValueDate( VO_FIELD_EXPIRATION_DATE );
    }
    
    public ID getEmployeeID() {
        return getFieldValueID( VO_FIELD_EMPLOYEE_ID );
    }

    public Collection getAuditTrail() {
        // Child objects are fetched on every call, but they are copied and sorted only while no
        // cached list exists. Later calls return that same list object.
        Collection trails = getChildObjects(VO_CHILD_AUDIT_TRAIL);
            if( m_cachedAuditTrail == null ) {
                m_cachedAuditTrail = new ArrayList();
                m_cachedAuditTrail.addAll(trails);
                
                // Sorts by the entries' natural order, so each audit trail child must be
                // Comparable or the sort throws ClassCastException.
                Collections.sort(m_cachedAuditTrail);
            }
        return m_cachedAuditTrail;
    }

    public long getDetailLevel() {
        return m_detailLevel;
    }


    //Public setters
    public void setCreatorID( ID id ) {
        setFieldValue( VO_FIELD_CREATED_BY, id );
    }          

    public void setRequestStatus( String status ) {
        setFieldValue( VO_FIELD_REQUEST_STATUS, status );        
    }

    public void setSubmittedOn( Date submittedOn ) {
        setFieldValue( VO_FIELD_SUBMITTED_ON, submittedOn );
    }
    
    public void setLastModifiedAt( Date lastModifiedAt ) {
        setFieldValue( VO_FIELD_LAST_MODIFIED_AT, lastModifiedAt );
    }
    
    public void setExpirationDate( Date expirationDate ) {
        setFieldValue( VO_FIELD_EXPIRATION_DATE, expirationDate );
    }
    
    public void setEmployeeID( ID id ) {
        setFieldValue( VO_FIELD_EMPLOYEE_ID, id );
    }
    
    /**
     * Adds one entry as a child and drops the cache, so the next getAuditTrail re-sorts with the
     * new entry included.
     */
    public void setAuditTrail( RequestAuditTrail pAuditTrail) {
        createChildObject(VO_CHILD_AUDIT_TRAIL, pAuditTrail);        
        // Clearing first also empties any list that earlier getAuditTrail callers still hold,
        // because that method hands out the cache itself.
        if( m_cachedAuditTrail != null ) {
            m_cachedAuditTrail.clear();
        }
        m_cachedAuditTrail = null;        
    }

    /**
     * Adds each element as a child in iteration order. Each element must be a RequestAuditTrail or
     * the cast throws ClassCastException, and a null collection throws NullPointerException.
     */
    public void setAuditTrailList( Collection pAuditTrails ) {
        Iterator itr = pAuditTrails.iterator(); 
        while(itr.hasNext()){
            createChildObject(Request.VO_CHILD_AUDIT_TRAIL, (RequestAuditTrail) itr.next());            
        }        
        if( m_cachedAuditTrail != null ) {
            m_cachedAuditTrail.clear();
        }
        m_cachedAuditTrail = null;
    }
    
    /**
     * Finds the latest modification time across the audit trail, e.g. entries at 10:00, 12:00 and
     * 11:00 give 12:00. An empty trail gives null.
     */
    public Date getLastAuditTrailModifiedAt() {
        Date result = null;
        for( Iterator it = getAuditTrail().iterator(); it.hasNext(); ) {
            RequestAuditTrail at = (RequestAuditTrail)it.next();
            // The null test seeds the result with the first entry, and after() is strict, so an
            // equal time keeps the entry found first.
            if( result == null || at.getModifiedAt().after(result) ) {
                result = at.getModifiedAt();
            }
        }
        return result;
    }

    // Helpers
    public boolean hasExpired() {
        // expiration date is used for clean-up/archiving processing
        // a null expiration date means that this request never expires
        if( getExpirationDate() == null ) {
            return false;
        }
        // Only a date strictly before now counts as expired; a date equal to the current
        // millisecond does not.
        if( getExpirationDate().getTime() < System.currentTimeMillis() ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each status predicate is false for a null status and matches one lower-case literal exactly,
     * so a status of Approved makes isApproved false.
     */
    public boolean isApproved() {
        return (getRequestStatus() != null && getRequestStatus().equals("approved"));
    }

    public boolean isTentative() {
        return (getRequestStatus() != null && getRequestStatus().equals("tentative"));
    }
    
    public boolean isInvalid() {
        return (getRequestStatus() != null && getRequestStatus().equals("invalid"));
    }
    
    public boolean isPending() {
        return (getRequestStatus() != null && getRequestStatus().equals("pending"));
    }
    
    public boolean isWaitlisted() {
        return (getRequestStatus() != null && getRequestStatus().equals("waitlist"));
    }
    public boolean isNegotiation() {
        return (getRequestStatus() != null && getRequestStatus().equals("negotiation"));
    }  
    
    public boolean isEscalated() {
        return (getRequestStatus() != null && getRequestStatus().equals("escalated"));
    }
    
    public boolean isWithdrawn() {
        return (getRequestStatus() != null && getRequestStatus().equals("withdrawn"));
    }

    public boolean isDenied() {
        return (getRequestStatus() != null && getRequestStatus().equals("denied"));
    }

    /**
     * The type predicates follow the same pattern against the REQUESTTYPE constants. The
     * flex-time, withdraw and all types match none of them.
     */
    public boolean isTimeOffRequest() {
        return (getRequestType() != null && getRequestType().equals(Request.REQUESTTYPE_TIMEOFF));        
    }

    public boolean isShiftSwapRequest() {
        return (getRequestType() != null && getRequestType().equals(Request.REQUESTTYPE_SHIFTSWAP));
    }

    public boolean isShiftBidRequest() {
        return (getRequestType() != null && getRequestType().equals(Request.REQUESTTYPE_SHIFTBID));
    }
    
    public boolean isCustShiftRequest() {
        return (getRequestType() != null && getRequestType().equals(Request.REQUESTTYPE_CUSTSHIFT));
    }
}
