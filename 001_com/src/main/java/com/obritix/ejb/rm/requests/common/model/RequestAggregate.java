package com.obritix.ejb.rm.requests.common.model;

import com.obritix.common.datatypes.ID;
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
 * Abstract base for every request kind: wraps a Request that holds the shared fields and delegates
 * most getters and setters to it, while subclasses supply field info, validation cache, sub-type
 * and time ranges.
 */
public abstract class RequestAggregate extends ValueObjectNode implements Validatable
{
  private static final String m_className = RequestAggregate.class.getName();
  private static final Category m_cat = Log.initCategory( m_className );

  // Detail Levels
  public static final long DL_BASIC        = 1L << 0L;
  public static final long DL_AUDIT_TRAIL  = 1L << 1L;

  private Request m_aggdRequest = null;
  private long    m_detailLevel = DL_BASIC;
  protected transient ValidationCache m_validationCache = null;

  private final Collection<ValidationResult> m_validationResults = new ArrayList<ValidationResult>( 10 );

  /** get the vcache for the object */
  abstract public ValidationCache getValidationCache();

  /** constructor */
  protected RequestAggregate( String pReqType, long detailLevel )
  {
      // The wrapped Request is built from the same detail level, but this object keeps its own
      // copy of the level, which setDetailLevel always widens to include DL_BASIC.
      m_aggdRequest = new Request( pReqType, detailLevel );
      setDetailLevel( detailLevel );
  }

  // **************************************************
  // *****     Calls to the contained object      *****
  // **************************************************

  public String getRequestType()
  {
    return m_aggdRequest.getRequestType();
  }

  public abstract ID getRequestSubType();

  public String getRequestStatus()
  {
    return m_aggdRequest.getRequestStatus();
  }

  public Date getSubmittedOn()
  {
    return m_aggdRequest.getSubmittedOn();
  }

  public Date getLastModifiedAt()
  {
    return m_aggdRequest.getLastModifiedAt();
  }

  public Date getExpirationDate()
  {
    return m_aggdRequest.getExpirationDate();
  }

  public ID getEmployeeID()
  {
    return m_aggdRequest.getEmployeeID();
  }

  public Request getAggregatedRequest()
  {
    return m_aggdRequest;
  }

  public String getObjectVersionNumber()
  {
    return m_aggdRequest.getObjectVersionNumber();
  }

  public Collection getAuditTrail()
  {
    return m_aggdRequest.getAuditTrail();
  }

  public long getDetailLevel()
  {
    return m_detailLevel;
  }

  // ADD MORE "GettersForCaller"S HERE AS NEEDED...
  //  (i.e. those getters where the incoming caller is requestAggregate, but the relevant properties lie in the
  //        contained object (i.e. shiftbidrequest, shiftbidreq, or timeoffrequest))

  /**
   * get Collection of employee ID / time range pairs
   */
  public abstract Collection getEmpIDTimeRangePairs();

  // **************************************************
  // *****            Static Methods              *****
  // **************************************************

  public static long getDetailLevelForValidation( String reqType )
  {
      long result;
           // Unknown or differently cased types throw IllegalArgumentException, and a null reqType
           // throws NullPointerException. Flex-time reuses the time-off level with one extra high
           // bit ORed in.
           if ( reqType.equals( "shift-bid"  ) )  result = ShiftBidRequest.getDetailLevelForValidation();
      else if ( reqType.equals( "shift-swap" ) )  result = ShiftSwapRequest.getDetailLevelForValidation();
      else if ( reqType.equals( "time-off"   ) )  result = TORequest.getDetailLevelForValidation();
      else if ( reqType.equals( "flex-time"  ) )  result = TORequest.getDetailLevelForValidation() | 0x10000000L;
      else if ( reqType.equals( "cust-shift" ) )  result = CustShiftReq.getDetailLevelForValidation();
      else  throw new IllegalArgumentException("reqType === " + reqType);
      return result;
  }

  // **************************************************
  // *****              Setters                   *****
  // **************************************************

  public void setRequestStatus( String status )
  {
    m_aggdRequest.setRequestStatus( status );
  }

  public void setSubmittedOn( Date submittedOn )
  {
    m_aggdRequest.setSubmittedOn( submittedOn );
  }

  public void setLastModifiedAt( Date lastModifiedAt )
  {
    m_aggdRequest.setLastModifiedAt( lastModifiedAt );
  }

  public void setExpirationDate( Date expirationDate )
  {
    m_aggdRequest.setExpirationDate( expirationDate );
  }

  public void setEmployeeID( ID id )
  {
    m_aggdRequest.setEmployeeID( id );
  }

  public void setAggregatedRequest( Request v )
  {
    m_aggdRequest = v;
  }

  public void setAuditTrailList( Collection pAuditTrails )
  {
    m_aggdRequest.setAuditTrailList( pAuditTrails );
  }

  public void setObjectVersionNumber( String strValue )
  {
    m_aggdRequest.setObjectVersionNumber( strValue );
  }

  public void setDetailLevel( long detailLevel )
  {
    // DL_BASIC is forced on, so passing 0 yields 1 and passing DL_AUDIT_TRAIL (2) yields 3.
    m_detailLevel = detailLevel | DL_BASIC;
  }

  // **************************************************
  // *****          ValueObject Methods           *****
  // **************************************************

  public void addDetailLevel( long detailLevel )
  {
    // Unlike setDetailLevel, this only adds bits and never clears any.
    m_detailLevel |= detailLevel;
  }

  public boolean isDetailLevelSet( long detailLevel )
  {
    // True if any bit of the argument is set, not all of them; passing 0 always gives false.
    return (getDetailLevel() & detailLevel) != 0L;
  }

  /** field info method must be custom-coded in each subclass */
  public abstract FieldInfo getFieldInfo();

  // **************************************************
  // *****          Validatable Methods           *****
  // **************************************************

  public Collection<ValidationResult> getValidationResults( boolean entireBranch )
  {
    // Both methods ignore entireBranch and act only on this object's own list. The returned list
    // is the live internal collection, not a copy.
    return m_validationResults;
  }

  public void addValidationResult( ValidationResult vr )
  {
    // Null results are dropped here, so only lists filled by other means can hold nulls.
    if ( vr != null)  m_validationResults.add( vr );
  }

  public void clearValidationResults( boolean entireBranch )
  {
    m_validationResults.clear();
  }

  public abstract Collection getValidationTimeRanges();

  /** Returns null if NO hard validation errors exist, else RETURNs the first hard error found. */
  protected ValidationResult hardValidationErrorExists( Collection valResults )
  {
    // Null and soft results are skipped, so a list holding only those yields null. A null
    // collection argument throws NullPointerException.
    if ( valResults.size() == 0 )  return null;

    ValidationResult result;
    for ( Iterator itr = valResults.iterator(); itr.hasNext(); )
    {
        result = ( ValidationResult)itr.next();
        if (result == null) // null entries are logged and skipped
        {
            // The exception is created only so the log carries a stack trace; it is never thrown.
            Exception e = new Exception( "Detected ValidatoinResult == null" );
            m_cat.error( e, e );
            continue;
        }

        if ( !result.isSoft() )  return result;  // a hard message exists : RETURN THE FIRST ERROR !
    }

    return (ValidationResult)null;
  }

  /** Returns null if NO hard validation errors exist, else RETURNs the first hard error found. */
  public ValidationResult hardValidationFailed()
  {
      return hardValidationErrorExists( m_validationResults );
  }

  // **************************************************
  // *****  Convenience Methods for Caller Usage  *****
  // **************************************************

  public boolean hasExpired()
  {
    return m_aggdRequest.hasExpired();
  }

  public boolean isApproved()
  {
    return m_aggdRequest.isApproved();
  }

  public boolean isTentative()
  {
    return m_aggdRequest.isTentative();
  }

  public boolean isInvalid()
  {
    return m_aggdRequest.isInvalid();
  }

  public boolean isPending()
  {
    return m_aggdRequest.isPending();
  }

  public boolean isWaitlisted()
  {
      return m_aggdRequest.isWaitlisted();
  }

  public boolean isNegotiation()
  {
    return m_aggdRequest.isNegotiation();
  }

  public boolean isEscalated()
  {
    return m_aggdRequest.isEscalated();
  }

  public boolean isWithdrawn()
  {
    return m_aggdRequest.isWithdrawn();
  }

  public boolean isDenied()
  {
    return m_aggdRequest.isDenied();
  }

  public boolean isTimeOffRequest()
  {
    return m_aggdRequest.isTimeOffRequest();
  }

  /** later: create isFlexOrTORequest() : no need for now */
  public boolean isFlexTimeRequest()
  {
    // The cast assumes that any aggregate whose wrapped request reports time-off is a TORequest;
    // any other subclass reaching this branch would throw ClassCastException.
    return "flex-time".equals( m_aggdRequest.getRequestType() )  ||
           m_aggdRequest.isTimeOffRequest() && ((TORequest)this).getFlexType() == 1;
  }

  public boolean isShiftSwapRequest()
  {
    return m_aggdRequest.isShiftSwapRequest();
  }

  public boolean isShiftBidRequest()
  {
    return m_aggdRequest.isShiftBidRequest();
  }

  public boolean isCustShiftRequest()
  {
    return m_aggdRequest.isCustShiftRequest();
  }

  public boolean checkForValidState()
  {
    //---------------------------------------------------------------------------------------
    // Return FALSE, if the request is a shift bid request whose status is Approved,
    // so that modification of the shiftbidrequest is disallowed.
    //---------------------------------------------------------------------------------------
    return !m_aggdRequest.isShiftBidRequest() || !m_aggdRequest.getRequestStatus().equals("approved");
  }

  public boolean isGetRequestPostProcNeeded()
  {
      // Null status counts as needing post-processing.
      return !"invalid".equals(getRequestStatus()) && !"withdrawn".equals(getRequestStatus());
  }

  public boolean isSoftValidationNeeded()
  {
      String reqStatus = getRequestStatus();
      // a soft validation is needed only when the status of the
      // request is one of the soft validation states, and the
      // request is neither expired nor invalid
      if ( getSoftValidationStates().contains(reqStatus) && !hasExpired() && !isInvalid() )
          return true;

      return false;
  }

  public boolean isHardValidationNeeded(int methodType)
  {
      String reqStatus = getRequestStatus();
      // skip the hard validation in case the request status is
      // one of the states to be skipped. Also skip the hard val if
      // the request is expired, unless methodType is 1
      if ( getHardValidationStatesToBeSkipped().contains(reqStatus) )
          return false;

      // methodType 1 keeps hard validation on expired requests. A request with no expiration date
      // is never skipped on expiry grounds.
      if ( methodType != 1 && getExpirationDate() != null && hasExpired() )
          return false;

      return true;
  }
  
  /**
   * Overridable hook; by default approved, denied, invalid and withdrawn skip hard validation.
   */
  protected Collection getHardValidationStatesToBeSkipped(){
	  return RequestAuditTrail.SKIP_HARD_VALIDATION_STATES;
  }  
  
  protected Collection getSoftValidationStates(){
	  return RequestAuditTrail.SOFT_VALIDATION_STATES;
  }

  public void setAuditTrail( RequestAuditTrail pAuditTrail )
  {
      m_aggdRequest.setAuditTrail(pAuditTrail);
  }

  public void setAuditTrailSet( boolean auditTrailSet )
  {
      m_aggdRequest.setAuditTrailSet(auditTrailSet);
  }

}
