/*
 * Holds the common data of a request in indexed fields of its base value object. Indices 1 to 7
 * hold the creator, type, status, submission time, last modification time, employee and
 * expiration. Audit trails are child objects at index 0 and the employee is at child index 1.
 * Getters and setters map each property to its fixed index, and the status and type predicates
 * compare the stored strings. Audit trails and the employee are loaded on first access into
 * transient caches; the audit-trail setters drop that cache so the next read rebuilds it. A static
 * table maps some sort codes to getter method names, and a detail-level bitfield records which
 * data the object carries.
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
import java.util.List;

/**
 * Represents a container for request(Time-off, Shift-bid, Shift-swap) details
 * 
 **/
public class Request extends ValueObjectRoot {

	public static final String REQUESTTYPE_TIMEOFF = "time-off";
	public static final String REQUESTTYPE_FLEXTIME = "flex-time";
	public static final String REQUESTTYPE_SHIFTSWAP = "shift-swap";
	public static final String REQUESTTYPE_SHIFTBID = "shift-bid";
	public static final String REQUESTTYPE_ALL = "all";
	public static final String REQUESTTYPE_TIMEOFF_WITHDRAW = "time-off-withdraw";
	public static final String REQUESTTYPE_CUSTSHIFT = "cust-shift";
	public static final String REQUESTTYPE_SHIFTSWAP_WITHDRAW = "shift-swap-withdraw";


	// Used to validate sortby request parameter values
	public static final int SORT_MINVALUE = 1;
	/**
	 * The sort codes run from SORT_MINVALUE (1) to SORT_MAXVALUE (46), so a sortby value outside
	 * that range fails the check they bound.
	 */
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
	//Sort parameters for shift bid
	public static final int SORT_SHIFTBID_PREFERENCE = 16;
	public static final int SORT_SHIFTBID_ISBONUSUSED = 17;
	public static final int SORT_SHIFTBID_SENIORITY = 18;
	public static final int SORT_EMP_RANK = 19;
	public static final int SORT_SHIFTBID_POINTS = 20;
	public static final int SORT_SHIFTBID_BIDDERBONUS = 21;
	//Sort parameters for Backlog page
	public static final int SORT_TO_SENIORITY = 22;
	/**
	 * Has the same value as SORT_TO_SENIORITY, so the code 22 stands for both and resolves to the
	 * same table entry.
	 */
	public static final int SORT_SHIFTBID_SCORE = 22;
	public static final int SORT_TO_WAITLIST_PRIORITY_ORDER = 23;
	public static final int SORT_ORGANIZATION_NAME = 24;
	public static final int SORT_TO_WAITLIST_PENDING_DAYS = 25;
	public static final int SORT_TO_WAITLIST_PENDING_DATE_TIME = 26;
	public static final int SORT_EMPLOYEE_SCORE = 27;
	public static final int SORT_TO_WAITLIST_TOCHOICE_REQ_LENGTH = 28;
	public static final int SORT_TO_WAITLIST_TOCHOICE_ALLOCATION_HOURS = 29;
	public static final int SORT_TO_WAITLIST_TOCHOICE_START = 30;
	public static final int SORT_TO_POOL_NAME = 31;
	
	//Sort parameters for Cust shift overview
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
	public static final int SORT_CS_EXTINGAPSID=45;
	public static final int SORT_CS_EXTINGAPSACTIVITYID=46;
	
	/**
	 * Equals the last cust-shift code. A new code above 46 lies outside the validated range unless
	 * this bound is raised with it.
	 */
	public static final int SORT_MAXVALUE = 46;
	/**
	 * Maps an Integer sort code to the name of a getter method. It is filled once by the static
	 * block, and only the codes put there have an entry.
	 */
	private static HashMap waitlistSortOrderColumns = new HashMap();

	/**
	 * Returns null for any code without an entry. For example, SORT_STATUS (5) gives null, while
	 * SORT_CREATED (7) gives "getSubmittedOn".
	 */
	public static String getMethodForSortOrderColumn(int sortColumn) {
		return (String) waitlistSortOrderColumns.get(new Integer(sortColumn));
	}

	static {

		// Because SORT_TO_SENIORITY is also 22, looking up either constant returns
		// "getEmployeeStartDate".
		waitlistSortOrderColumns.put(new Integer(SORT_SHIFTBID_SCORE),
				"getEmployeeStartDate");
		waitlistSortOrderColumns.put(new Integer(SORT_EMP_RANK), "getEmployeeRank");
		waitlistSortOrderColumns.put(new Integer(SORT_TO_WAITLIST_TOCHOICE_START),
				"getWaitlistTOChoiceStartDate");
		waitlistSortOrderColumns.put(new Integer(SORT_TO_WAITLIST_PENDING_DAYS),
				"getNumberOfDaysOnWaitlist");
		waitlistSortOrderColumns.put(new Integer(SORT_TO_WAITLIST_PENDING_DATE_TIME),
				"getTimeOnWaitlist");

		waitlistSortOrderColumns.put(new Integer(SORT_TO_WAITLIST_TOCHOICE_REQ_LENGTH),
				"getWaitlistTOChoiceActualDurationInMilliSecs");
		waitlistSortOrderColumns.put(
				new Integer(SORT_TO_WAITLIST_TOCHOICE_ALLOCATION_HOURS),
				"getWaitlistTOChoiceUsedAllocationHours");
		waitlistSortOrderColumns.put(new Integer(SORT_CREATED),
				"getSubmittedOn");
		waitlistSortOrderColumns.put(new Integer(SORT_ORGANIZATION_NAME),
				"getOrgName");
	}

	/**
	 * Leaves m_detailLevel at its DL_BASIC initializer.
	 */
	public Request() {
	}
	
	//  Constructor used to initialize requestType and object detail level
	public Request(String requestType,long detailLevel)  {

		 // Index 2 holds the request type; this constructor is the only place in this class that
		 // sets it.
		 setFieldValue(2, requestType);
		 // Stored exactly as given, without OR-ing in DL_BASIC as RequestAggregate.setDetailLevel
		 // does.
		 m_detailLevel = detailLevel;
		}
		

	/**
	 * Every instance shares one static RequestFieldInfo, which describes the field indices the
	 * accessors use.
	 */
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * Declared as an inner class, so its methods read and fill the enclosing Request's employee
	 * cache.
	 */
	public class RequestOptMethods {
		public com.obritix.ejb.bbm.workresource.model.Employee getEmployee() {

			// This check runs only when assertions are enabled. It requires the DL_EMPLOYEE bit in
			// the detail level, for example 0x02000001 for DL_BASIC|DL_EMPLOYEE.
			assert(m_detailLevel & Request.DL_EMPLOYEE) != 0 : "(m_detailLevel & DL_EMPLOYEE) != 0): " + m_detailLevel;
			if (m_cachedEmployee != null) {
				return m_cachedEmployee;
			}
			// Child index 1 is expected to hold exactly one Employee. With assertions off, an
			// empty collection makes next() throw NoSuchElementException.
			Collection<Employee> employees = getChildObjects(1);
			assert(employees.size()==1) : "employees.size() == 1: " + employees.size();
			m_cachedEmployee = employees.iterator().next();
			// The cached employee gets detail level 2 before it is returned, and later calls
			// return the cached object unchanged.
			m_cachedEmployee.setDetailLevel(2L);
			return m_cachedEmployee;
		}
		
	}

	/**
	 * Optional methods that provide convenience access to parent employee
	 */
	public Request.RequestOptMethods getOptMethods() {
		// Builds the helper on the first call and reuses it afterwards. Because the field is
		// transient, it is rebuilt lazily after deserialization.
		return m_reqOptMethods = (m_reqOptMethods == null ? new Request.RequestOptMethods() : m_reqOptMethods);
	}
	

	public ID getCreatorID() {
		return getFieldValueID(1);
	}

	public String getRequestType() {
		// The formatted value of field 3 is cast to String.
		return (String) getFormattedFieldValue(2);
	}

	public String getRequestStatus() {
		return (String) getFormattedFieldValue(3);
	}

	public Date getSubmittedOn() {
		return getFieldValueDate(4);
	}

	public Date getLastModifiedAt() {
		return getFieldValueDate(5);
	}

	public Date getExpirationDate() {
		return getFieldValueDate(7);
	}

	public ID getEmployeeID() {
		return getFieldValueID(6);
	}

	public Collection<RequestAuditTrail> getAuditTrail() {
		// To prevent unnecessary cast exceptions, we return a specific typed
		// collection
		Collection<RequestAuditTrail> trails = getChildObjects(0);
		// The child collection is fetched on every call, but the sorted copy is built only once.
		// The copy uses RequestAuditTrail's natural ordering, and the cached list itself is
		// returned, so callers share it.
		if (m_cachedAuditTrail == null) {
			m_cachedAuditTrail = new ArrayList<RequestAuditTrail>();
			m_cachedAuditTrail.addAll(trails);
			Collections.sort(m_cachedAuditTrail);
		}
		return m_cachedAuditTrail;
	}

	public long getDetailLevel() {
		return m_detailLevel;
	}

	public void setCreatorID(ID id) {
		setFieldValue(1, id);
	}

	public void setRequestStatus(String status) {
		setFieldValue(3, status);
	}

	public void setSubmittedOn(Date submittedOn) {
		setFieldValue(4, submittedOn);
	}

	public void setLastModifiedAt(Date lastModifiedAt) {
		setFieldValue(5, lastModifiedAt);
	}

	public void setExpirationDate(Date expirationDate) {
		setFieldValue(7, expirationDate);
	}

	public void setEmployeeID(ID id) {
		setFieldValue(6, id);
	}

	public void setAuditTrail(RequestAuditTrail pAuditTrail) {
		// Adds another audit-trail child rather than replacing the existing ones. Clearing the
		// cache also empties any list a caller got earlier from getAuditTrail, and nulling it
		// makes the next read rebuild and re-sort.
		createChildObject(0, pAuditTrail);
		if(m_cachedAuditTrail != null) {
			m_cachedAuditTrail.clear();
		}
		m_cachedAuditTrail = null;
	}
	
	/**
	 * Set the audit trails associated with the object.
	 *
	 * @param pAuditTrails The audit trails to associate with the request.
	 */
	public void setAuditTrailList(Collection pAuditTrails)
	{
	// Each element is cast to RequestAuditTrail, so an element of another type throws
	// ClassCastException partway through, after the earlier elements were already added.
	Iterator itr = pAuditTrails.iterator();
	while (itr.hasNext())
			createChildObject(0, (RequestAuditTrail) itr.next());
	
	if(m_cachedAuditTrail != null) {
		m_cachedAuditTrail.clear();
	}
	m_cachedAuditTrail = null;
	}
	
	public Date getLastAuditTrailModifiedAt() {
		Date result = null;
		
		// Going through getAuditTrail builds the cache if needed. For trails modified at 10:00 and
		// 12:00 the result is 12:00, and with no trails it is null.
		Iterator it = getAuditTrail().iterator();
		while(it.hasNext()) {
			RequestAuditTrail at = (RequestAuditTrail) it.next();
			if(result == null || at.getModifiedAt().after(result)) {
				result = at.getModifiedAt();
			}
		}
		
		return result;
	
	}
	/* 
	 * Return true if Request is past its expiration date
	 */
	public boolean hasExpired() {

		// A null expiration date throws NullPointerException here, which is why RequestAggregate
		// checks for null before calling. An expiration equal to the current millisecond does not
		// count as expired.
		if (getExpirationDate().getTime() < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}
	
	public boolean isApproved() {
		// Status literals are compared case-sensitively, and a null status yields false in every
		// status predicate.
		return getRequestStatus() != null && getRequestStatus().equals("approved");
	}
	
	public boolean isTentative() {
		return getRequestStatus() != null && getRequestStatus().equals("tentative");
	}
	
	public boolean isInvalid() {
		return getRequestStatus() != null && getRequestStatus().equals("invalid");
	}	

	public boolean isPending() {
		return getRequestStatus() != null && getRequestStatus().equals("pending");
	}
	
	public boolean isWaitlisted() {
		return getRequestStatus() != null && getRequestStatus().equals("waitlist");
	}

	public boolean isNegotiation() {
		return getRequestStatus() != null && getRequestStatus().equals("negotiation");
	}
	
	public boolean isEscalated() {
		return getRequestStatus() != null && getRequestStatus().equals("escalated");
	}
	
	public boolean isWithdrawn() {
		return getRequestStatus() != null && getRequestStatus().equals("withdrawn");
	}
	
	public boolean isDenied() {
		return getRequestStatus() != null && getRequestStatus().equals("denied");
	}	
	
	public boolean isTimeOffRequest() {
		// Only the four constants tested by these predicates are covered; flex-time and the
		// withdraw types have no predicate here.
		return getRequestType() != null && getRequestType().equals(REQUESTTYPE_TIMEOFF);
	}
	
	public boolean isShiftSwapRequest() {
		return getRequestType() != null && getRequestType().equals(REQUESTTYPE_SHIFTSWAP);
	}
	
	public boolean isShiftBidRequest() {
		return getRequestType() != null && getRequestType().equals(REQUESTTYPE_SHIFTBID);
	}
	
	public boolean isCustShiftRequest() {
		return getRequestType() != null && getRequestType().equals(REQUESTTYPE_CUSTSHIFT);
	}	

	/**
	 * Each detail level is a distinct bit, so levels combine with |; for example,
	 * DL_BASIC|DL_AUDIT_TRAIL is 0x0003.
	 */
	public static final long DL_BASIC = 0x0001;

	public static final long DL_INCLUDE_EXPIRED = 0x2000;
	
	public static final long DL_AUDIT_TRAIL = 0x0002;
	
	// Indicates that the Request's employee field is set in
	// Request object
	public static final long DL_EMPLOYEE = 0x02000000;

	// The field indices and field information list
	private static final FieldInfo m_fieldInfo = new RequestFieldInfo();

	// Cached copy of all request audit trails
	private transient List<RequestAuditTrail> m_cachedAuditTrail = null;
	
	// A cached copy of the employee object in case its loaded
	private transient Employee m_cachedEmployee;


	// Properties
	private long m_detailLevel = DL_BASIC;//Indicates bitfield for data being held

	// Cached Optional accessor methods
	private transient RequestOptMethods m_reqOptMethods;
	


	// Used to control the serialization
	private static final long serialVersionUID = -4034475424756865122L;
	/**
	 * The flag is set only through its setter, and getAuditTrail does not consult it.
	 */
	public boolean isAuditTrailSet() {
		return isAuditTrailSet;
	}

	public void setAuditTrailSet(boolean auditTrailSet) {
		this.isAuditTrailSet = auditTrailSet;
	}

	/**
	 * Being transient, it reads false again after deserialization.
	 */
	private transient boolean isAuditTrailSet = false;
}
