package com.obritix.ejb.rm.requests.common.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * A base class for all requests. Use the domains' request aggregates (TORequest
 * etc) rather than this one directly. RequestAggregates defined in this domain
 * are too high level to be useful externally.
 * 
 **/
public abstract class RequestAggregate extends ValueObjectNode implements Validatable {
	/**
	 * Logger shared by all aggregates, used by the validation and exception logging below.
	 */
	private static final String m_className = RequestAggregate.class.getName();
	private static final Category m_cat = Log.initCategory(m_className);

	public static final long DL_BASIC = 0x0001;

	public static final long DL_AUDIT_TRAIL = 0x0002;

	// The aggregated request
	private Request m_aggdRequest = null;

	// Properties
	private long m_detailLevel = DL_BASIC; // Indicates bitfield for data being
											// held


	
	//The set of ValidationCache that contain results of validation 
	//operations on this object.
	protected transient ValidationCache m_validationCache = null;
	//The set of ValidationResult that indicate validation errors with this object.
	private final Collection<ValidationResult> m_validationResults = new ArrayList<ValidationResult>(10);
	
	/**
	 * Get a ValidationCache - shared by all of the objects in the request aggregate.
	 */
	public abstract ValidationCache getValidationCache();
	

	/**
	 * Creates the aggregate around a new request of the given type and detail level.
	 */
	protected RequestAggregate(String pReqType, long detailLevel) {
		super();
		// Both the wrapped request and the aggregate get the same detail level. The aggregate
		// always has DL_BASIC added; the request keeps the value as passed.
		m_aggdRequest = new Request(pReqType, detailLevel);
		setDetailLevel(detailLevel);
	}

	/**
	 * Get the requests requestType.
	 *
	 * @return The type of the request (see <code>REQUESTTYPE_*</code> for all
	 *         valid type values).
	 */
	public String getRequestType() {
		return m_aggdRequest.getRequestType();
	}

	/**
	 * Get the Request SubType
	 * 
	 */
	public abstract ID getRequestSubType();

	/**
	 * Get the requests requestStatus.
	 *
	 * @return The status of the request.
	 */
	public String getRequestStatus() {
		return m_aggdRequest.getRequestStatus();
	}

	/**
	 * Get the requests submittedOn.
	 *
	 * @return The time the request was submitted.
	 */
	public Date getSubmittedOn() {
		return m_aggdRequest.getSubmittedOn();
	}

	/**
	 *
	 * @return The datetime the request was last modified.
	 */
	public Date getLastModifiedAt() {
		return m_aggdRequest.getLastModifiedAt();
	}

	/**
	 *
	 * @return The date the request will expire.
	 */
	public Date getExpirationDate() {
		return m_aggdRequest.getExpirationDate();
	}

	/**
	 * Get the EmployeeID.
	 *
	 * @return The EmployeeID of the request.
	 */
	public ID getEmployeeID() {
		return m_aggdRequest.getEmployeeID();
	}

	public Request getAggregatedRequest() {
		return m_aggdRequest;
	}

	/**
	 * @return The objects version number
	 */
	public String getObjectVersionNumber() {
		return m_aggdRequest.getObjectVersionNumber();
	}

	/**
	 * @return The objects request audit trail.
	 */
	public Collection<RequestAuditTrail> getAuditTrail() {
		return m_aggdRequest.getAuditTrail();
	}

	public long getDetailLevel() {
		return m_detailLevel;
	}

	public abstract Collection<Pair<ID, TimeRange>> getEmpIDTimeRangePairs();

	/**
	 * Returns the detail level that should be used when retrieving a
	 * RequestAggregate that will be used for validation.
	 * 
	 */
	public static long getDetailLevelForValidation(String reqType) {

	      // Throws NullPointerException when reqType is null and IllegalArgumentException for
	      // types with no validation level, such as "all".
	      if (reqType.equals(Request.REQUESTTYPE_SHIFTBID)) {
	            return ShiftBidRequest.getDetailLevelForValidation();
	        } else if (reqType.equals(Request.REQUESTTYPE_SHIFTSWAP)) {
	            return ShiftSwapRequest.getDetailLevelForValidation();
	        } else if (reqType.equals(Request.REQUESTTYPE_TIMEOFF)) {
	            return TORequest.getDetailLevelForValidation();
	        } else if (reqType.equals(Request.REQUESTTYPE_FLEXTIME)) {
	            // Flex-time uses time-off validation plus bit 0x10000000. For example, if
	            // TORequest returns 0x3, the result is 0x10000003.
	            return TORequest.getDetailLevelForValidation() | 0x10000000L;
	        } else if (reqType.equals(Request.REQUESTTYPE_CUSTSHIFT)) {
				return CustShiftReq.getDetailLevelForValidation();
			} else {
				throw new IllegalArgumentException("reqType === " + reqType);
	        }
	}

	public void setRequestStatus(String status) {
		m_aggdRequest.setRequestStatus(status);
	}

	public void setSubmittedOn(Date submittedOn) {
		m_aggdRequest.setSubmittedOn(submittedOn);
	}

	public void setLastModifiedAt(Date lastModifiedAt) {
		m_aggdRequest.setLastModifiedAt(lastModifiedAt);
	}

	public void setExpirationDate(Date expirationDate) {
		m_aggdRequest.setExpirationDate(expirationDate);
	}

	public void setEmployeeID(ID id) {
		m_aggdRequest.setEmployeeID(id);
	}

	public void setAggregatedRequest(Request request) {
		m_aggdRequest = request;
	}

	/**
	 * Set the requestAuditTrails associated with the object.
	 *
	 * @param pAuditTrails
	 *            The Audit trail to associate with the agdRequest.
	 */
	public void setAuditTrailList(Collection pAuditTrails) {
		m_aggdRequest.setAuditTrailList(pAuditTrails);
	}

	/**
	 * Set the object version number to the specified value.
	 *
	 * @param strValue
	 *            The version number to store for this object.
	 */
	public void setObjectVersionNumber(String strValue) {
		m_aggdRequest.setObjectVersionNumber(strValue);
	}

	public void setDetailLevel(long detailLevel) {
		// We force the inclusion of the root object.
		m_detailLevel = (detailLevel | DL_BASIC);
	}

	/**
	 * Add a new detail level.
	 *
	 * @param detailLevel
	 *            The detail level(s) to include.
	 */
	public void addDetailLevel(long detailLevel) {
		m_detailLevel |= detailLevel;
	}

	/**
	 * Check if detail level is set.
	 *
	 * @param detailLevel
	 *            The detail level to check.
	 * @return <code>true</code> if any of the given bits is set,
	 *         <code>false</code> otherwise
	 */
	public boolean isDetailLevelSet(long detailLevel) {
		// True if any of the given bits is set. isDetailLevelSet(0x3) is true when only 0x2 is
		// held.
		return (getDetailLevel() & detailLevel) != 0;
	}

	@Override
	public abstract FieldInfo getFieldInfo();
	@Override
    public Collection<ValidationResult> getValidationResults(boolean entireBranch) {
		return m_validationResults;
	}

	@Override
    public void addValidationResult(ValidationResult result) {
		if (result != null) {
			m_validationResults.add(result);
		}
	}
	@Override
    public void clearValidationResults(boolean entireBranch) {
		//Remove the previous validation results that involve this object.
		m_validationResults.clear();
	}

	@Override
    public abstract Collection getValidationTimeRanges();
    

    /**
     * The caller must pass a non-null collection. Null entries are logged and skipped; the first
     * result that is not soft is returned.
     */
    protected ValidationResult hardValidationErrorExists(Collection valResults) {
        // Return immediately if collection is empty
    	if(valResults.size() == 0) return null;

        Iterator itr = valResults.iterator();
        ValidationResult result;
    	while (itr.hasNext()) {
			result = (ValidationResult) itr.next();
			if(result == null) {
				Exception e = new Exception("Detected ValidatoinResult == null");
				m_cat.error(e, e);
				continue;
			}
			if (!result.isSoft()) {
				return result;
			}
		}
		return null;
	}


	/**
	 * Return hard validation errors
	 * 
	 */
    
	public ValidationResult hardValidationFailed() {
		return hardValidationErrorExists(m_validationResults);
	}

	/*
	 * Return true if Request is beyond its expiration date
	 */
	public boolean hasExpired() {
		return m_aggdRequest.hasExpired();
	}

	public boolean isApproved() {
		return m_aggdRequest.isApproved();
	}
	
	public boolean isTentative() {
		return m_aggdRequest.isTentative();
	}
	
	public boolean isInvalid() {
		return m_aggdRequest.isInvalid();
	}	

	public boolean isPending() {
		return m_aggdRequest.isPending();
	}
	
	public boolean isWaitlisted() {
		return m_aggdRequest.isWaitlisted();
	}
	
	public boolean isNegotiation() {
		return m_aggdRequest.isNegotiation();
	}
	
	public boolean isEscalated() {
		return m_aggdRequest.isEscalated();
	}
	
	public boolean isWithdrawn() {
		return m_aggdRequest.isWithdrawn();
	}

	public boolean isDenied() {
		return m_aggdRequest.isDenied();
	}	

	public boolean isTimeOffRequest() {
		return m_aggdRequest.isTimeOffRequest();
	}
	 
     public boolean isFlexTimeRequest()
     {
    	 // The cast assumes every time-off aggregate is a TORequest; any other subclass throws
    	 // ClassCastException here.
    	 return Request.REQUESTTYPE_FLEXTIME.equals(m_aggdRequest.getRequestType()) || (m_aggdRequest.isTimeOffRequest() && 
    				 ((TORequest)this).getFlexType()==1);
     }

    public boolean isAdvancedVTORequest() {
		// isTimeOffRequest is checked first, so the TORequest casts only run for time-off
		// requests.
		return isTimeOffRequest()
				&& (((TORequest) this).isVTOFullDay() || ((TORequest) this).isVTOPartialDay() || 
					((TORequest) this).isVTOLateStart() || ((TORequest) this).isVTOEarlyOff() || ((TORequest) this).isVTOAnytimeOff());
    }
	 	
	public boolean isShiftSwapRequest() {
		return m_aggdRequest.isShiftSwapRequest();
	}
	
	public boolean isShiftBidRequest() {
		return m_aggdRequest.isShiftBidRequest();
	}

	public boolean isCustShiftRequest() {
		return m_aggdRequest.isCustShiftRequest();
	}
	
	/**
	 * False for an approved shift bid request, so that it can no longer be modified.
	 */
	public boolean checkForValidState() {
		return !m_aggdRequest.isShiftBidRequest() || !m_aggdRequest.getRequestStatus().equals("approved");
	}

	/*
	 * Checks if post processing is needed for a returned request,
	 * i.e. the request is neither invalid nor withdrawn.
	 */
	public boolean isGetRequestPostProcNeeded() {
		// A null status counts as needing post processing.
		return !"invalid".equals(getRequestStatus()) && !"withdrawn".equals(getRequestStatus()); 
	}
	
	/*
	 * Checks if soft validation is needed: the request is in a soft validation
	 * state, has not expired and is not invalid.
	 */
	public boolean isSoftValidationNeeded() {
		String reqStatus = getRequestStatus();
		
		// Order matters: a status outside the allowed states returns false before hasExpired is
		// reached, and hasExpired throws if the expiration date is null.
		if(!getSoftValidationStates().contains(reqStatus)) return false;
		if(hasExpired()) return false;
		if(isInvalid()) return false;
		return true;
	}
	
	public boolean isElgibleForWaitlist() {
		String reqStatus = getRequestStatus();
		
		if(!getWaitlistElgibleStates().contains(reqStatus)) return false;
		if(hasExpired()) return false;
		if(isInvalid()) return false;
		return true;
	}
	
    public boolean isHardValidationNeeded(int methodType) {
    	return isHardValidationNeeded(methodType, null);
    }

	protected Collection getHardValidationStatesToBeSkipped() {
		return RequestAuditTrail.SKIP_HARD_VALIDATION_STATES;
	}

	protected Collection getSoftValidationStates() {
    	return RequestAuditTrail.SOFT_VALIDATION_STATES;
    }
	
	protected Collection getWaitlistElgibleStates() {
    	return RequestAuditTrail.WAITLIST_ELIGIBLE_STATES;
    }
	
	/**
	 * Returns true if hard validation is to be skipped for the given current
	 * and new state.
	 */
	protected boolean checkIfValidationNeeded(String reqStatus, String reqNewState) {
		// A denied shift bid being escalated is always validated
		String requestType = getRequestType();
		// Returning false here means validation is not skipped, even when "denied" is one of the
		// skip states. The request type and the status must not be null.
		if(requestType.equals(Request.REQUESTTYPE_SHIFTBID) && reqStatus.equals("denied") && reqNewState.equals("escalated")) {
			return false;
		}
		
		return getHardValidationStatesToBeSkipped().contains(reqStatus);
	}
	/*
	 * Checks if hard validation is needed. Expired requests are skipped
	 * unless the method type is 1.
	 */
	public boolean isHardValidationNeeded(int methodType, String newState) {
		String reqStatus = getRequestStatus();
		
		// A null newState becomes "" so that checkIfValidationNeeded can call equals on it.
		String reqNewState = "";
		reqNewState = (newState==null)?reqNewState:newState;
		// Despite its name, checkIfValidationNeeded returns true when validation is to be skipped.
		if(checkIfValidationNeeded(reqStatus, reqNewState)) return false;

		// The null check keeps hasExpired from throwing. Requests without an expiration date are
		// always validated.
		if(methodType != 1 && getExpirationDate() != null && hasExpired()) return false;
		return true;
	}

    public void setAuditTrail(RequestAuditTrail pAuditTrail) {
		m_aggdRequest.setAuditTrail(pAuditTrail);
	}
    
    public void setAuditTrailSet(boolean auditTrailSet) {
		m_aggdRequest.setAuditTrailSet(auditTrailSet);
	}
    
	/**
	 * Log an exception to the apps error log.
	 *
	 * @param e
	 *            The exception to log.
	 */
	public void logException(Exception e) {
		m_cat.error(e.getMessage(), e);
	}

}
