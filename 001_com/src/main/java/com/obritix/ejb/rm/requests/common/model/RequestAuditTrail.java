/*
 * Holds one status change or note on a request (status, note, acting user, modification time,
 * string handle and status-change flag), stored by field position through ValueObjectBase with
 * RequestAuditTrailFieldInfo. Alongside the entry it publishes the status vocabulary that request
 * code shares: lists of allowed statuses per request type, the status sets that decide when soft
 * or hard validation runs (read by RequestAggregate), a map of listed status transitions, and SQL
 * IN-clause fragments built on first use and cached. Entries sort by modification time.
 */
package com.obritix.ejb.rm.requests.common.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.fenlevo.ejb.core.security.model.User;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"rawtypes","serial"})
public class RequestAuditTrail extends ValueObjectBase implements Comparable
{
  // Statuses are plain strings compared with equals; RequestAggregate and VALID_TRANSITION_MAP
  // spell the same words as literals, so renaming a value here means changing those literals too.
  public static final String STATUS_PENDING  = "pending";
  public static final String STATUS_APPROVED = "approved";
  public static final String STATUS_DENIED   = "denied";
  public static final String STATUS_ESCALATED = "escalated";
  public static final String STATUS_NEGOTIATION = "negotiation";
  public static final String STATUS_TENTATIVE = "tentative";
  public static final String STATUS_WITHDRAWN = "withdrawn";
  public static final String STATUS_INVALID = "invalid";
  public static final String STATUS_WAITLIST = "waitlist";

  // ********************************************
  // ** statuses used only with RMWithdrawReq  **
  // ********************************************
  public static final String STATUS_WITHDRAW_REQUEST = "withdraw-request";
  public static final String STATUS_WITHDRAW_REJECT = "withdraw-reject";
  public static final String STATUS_WITHDRAW_ACCEPT = "withdraw-accept";
  public static final String STATUS_WITHDRAW_CANCEL = "withdraw-cancel";
  public static final String STATUS_WITHDRAW_NEGOTIATION = "withdraw-negotiation";

  /** Stands for the set of all pending states in a status filter. */
  public static final String STATUS_ALL_PENDING_STATES = "ALL_PENDING_STATES";

  // Statuses a time-off request can hold: unlike the shift-swap list it has waitlist and lacks
  // negotiation, and neither list has withdraw-accept, withdraw-cancel or withdraw-negotiation.
  public static final String[] _TOPossibleStates =
  {
    STATUS_APPROVED, STATUS_DENIED, STATUS_ESCALATED, STATUS_INVALID, STATUS_PENDING,
    STATUS_TENTATIVE, STATUS_WITHDRAWN, STATUS_WAITLIST, STATUS_WITHDRAW_REQUEST, STATUS_WITHDRAW_REJECT
  };

  public static final String[] _SSPossibleStates =
      {
          STATUS_APPROVED, STATUS_DENIED, STATUS_ESCALATED, STATUS_INVALID, STATUS_PENDING,
          STATUS_TENTATIVE, STATUS_WITHDRAWN,
          STATUS_WITHDRAW_REQUEST, STATUS_WITHDRAW_REJECT, STATUS_NEGOTIATION
      };

  // Same as _SSPossibleStates without negotiation.
  public static final String[] _SSPossibleStatesExcludeNeg =
          {
        		  STATUS_APPROVED, STATUS_DENIED, STATUS_ESCALATED, STATUS_INVALID, STATUS_PENDING,
        		  STATUS_TENTATIVE, STATUS_WITHDRAWN,
        		  STATUS_WITHDRAW_REQUEST, STATUS_WITHDRAW_REJECT
          };

  // Arrays.asList returns fixed-size lists that write through to the arrays above, so add or
  // remove on them throws UnsupportedOperationException.
  public static final List TO_POSSIBLE_STATES = Arrays.asList(_TOPossibleStates);
  public static final List SS_POSSIBLE_STATES = Arrays.asList(_SSPossibleStates);
  public static final List SS_POSSIBLE_STATES_EXCLUDE_NEG = Arrays.asList(_SSPossibleStatesExcludeNeg);

  public static final String[] _SBReqPossibleStates =
    {
      STATUS_APPROVED, STATUS_DENIED, STATUS_ESCALATED, STATUS_INVALID, STATUS_PENDING,
      STATUS_WITHDRAWN
    };
  public static final List SBR_POSSIBLE_STATES = Arrays.asList(_SBReqPossibleStates);

  // Shift-bid and custom-shift requests share the same six statuses; the flex-time list below
  // drops escalated from that set.
  public static final String[] _CSReqPossibleStates =
    {
        STATUS_APPROVED, STATUS_DENIED, STATUS_ESCALATED, STATUS_INVALID, STATUS_PENDING,
        STATUS_WITHDRAWN
     };
     public static final List CS_POSSIBLE_STATES = Arrays.asList(_CSReqPossibleStates);

  public static final String[] _FTReqPossibleStates =
      {
        STATUS_APPROVED, STATUS_DENIED, STATUS_INVALID, STATUS_PENDING, STATUS_WITHDRAWN
      };
  public static final List FT_POSSIBLE_STATES = Arrays.asList(_FTReqPossibleStates);
	
  private static final String[] _commonStates = 
  {
    STATUS_PENDING, STATUS_APPROVED, STATUS_DENIED, STATUS_ESCALATED, STATUS_WITHDRAWN, STATUS_INVALID
  };  
  public static final List COMMON_STATES = Arrays.asList(_commonStates);

  // A status in the matching list turns on soft validation in
  // RequestAggregate.isSoftValidationNeeded; time-off adds denied and waitlist to the generic
  // four, and flex-time keeps only pending.
  private static final String[] _generic_softValidationStates = 
  {
      STATUS_ESCALATED, STATUS_PENDING, STATUS_TENTATIVE, RequestAuditTrail.STATUS_NEGOTIATION
  };
  private static final String[] _to_softValidationStates = 
  {    
    STATUS_ESCALATED, STATUS_PENDING, STATUS_DENIED, STATUS_TENTATIVE, RequestAuditTrail.STATUS_NEGOTIATION, RequestAuditTrail.STATUS_WAITLIST
  };
  private static final String[] _flex_softValidationStates =
      {
        STATUS_PENDING
      };
  // The generic list is what RequestAggregate.getSoftValidationStates returns unless a subclass
  // overrides it.
  public static final List SOFT_VALIDATION_STATES = Arrays.asList(_generic_softValidationStates);
  public static final List TO_SOFT_VALIDATION_STATES = Arrays.asList(_to_softValidationStates);
  public static final List FLEX_SOFT_VALIDATION_STATES = Arrays.asList(_flex_softValidationStates);

  // soft validations needed only for withdrawal request statuses.
  private static final String[] _ssw_softValidationStates = 
  {
      STATUS_WITHDRAW_REQUEST, RequestAuditTrail.STATUS_WITHDRAW_NEGOTIATION, STATUS_WITHDRAW_REJECT
  };
  public static final List SSW_SOFT_VALIDATION_STATES = Arrays.asList(_ssw_softValidationStates);

  private static final String[] _validFinalStates  = {STATUS_INVALID, STATUS_WITHDRAWN};
  private static final String[] _validExpiredStates  = {STATUS_PENDING, STATUS_WAITLIST, STATUS_ESCALATED, STATUS_TENTATIVE};
  // Read by RequestAggregate.getHardValidationStatesToBeSkipped: a request in any of these four
  // statuses gets no hard validation, whatever its expiry.
  private static final String[] _skiphardValidationStates =  {STATUS_APPROVED, STATUS_DENIED, STATUS_INVALID, STATUS_WITHDRAWN};

  public static final List VALID_FINAL_STATES  = Arrays.asList( _validFinalStates );
  public static final List VALID_EXPIRED_STATES  = Arrays.asList( _validExpiredStates );
  public static final List SKIP_HARD_VALIDATION_STATES =  Arrays.asList(_skiphardValidationStates);
  // Each cache stays null until its builder method first runs; after that the same string is
  // returned on every call.
  private static String m_inClauseForFinalStates = null;
  private static String m_inClauseForExpiredStates = null;
  private static String m_inClauseForPendingStates = null;

  private static final String[] _approve_deny_states = {STATUS_APPROVED, STATUS_DENIED, STATUS_TENTATIVE};
  // Held in HashSets for constant-time contains checks; their iteration order is not fixed.
  public static final Set APPROVE_DENY_STATES = new HashSet(Arrays.asList(_approve_deny_states));

  protected static final String[] _PNW_states = {STATUS_PENDING, STATUS_WITHDRAWN, STATUS_NEGOTIATION};
  private static final String[] _waitlistEligibleStates ={STATUS_DENIED, STATUS_PENDING};
  public static final List WAITLIST_ELIGIBLE_STATES = Arrays.asList(_waitlistEligibleStates);
  
  public static final Set PNW_STATES = new HashSet(Arrays.asList(_PNW_states)); 

  // Built once during class initialization; each key is a current status and maps to the array of
  // statuses listed as reachable from it.
  public static final HashMap VALID_TRANSITION_MAP = initTransitionValidationMap();
  // One field-info instance is shared by every entry, so field positions always come from
  // RequestAuditTrailFieldInfo.
  private static FieldInfo m_fieldInfo = new RequestAuditTrailFieldInfo();

  public RequestAuditTrail(){}

  // This constructor does not set the request ID or the row ID; only status, creator, time and
  // note are filled, each through its setter.
  public RequestAuditTrail( ID creator, String status, Date dtNow, String note )
  {
    setStatus(status);
    setBpUserId(creator);
    setModifiedAt(dtNow);
    setNote(note);
  }

  protected FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }

  // Field Getters
  public ID getRequestId()
  {
    return getFieldValueID(RequestAuditTrailFieldInfo.REQUESTAUDITTRAIL_I_REQUESTID);
  }

  public String getStatus()
  {
    return getFormattedFieldValue(RequestAuditTrailFieldInfo.REQUESTAUDITTRAIL_S_STATUS);
  }

  public String getNote()
  {
    return getFormattedFieldValue(RequestAuditTrailFieldInfo.REQUESTAUDITTRAIL_S_NOTE);
  }

  public ID getBpUserId()
  {
    ID userID = getFieldValueID(RequestAuditTrailFieldInfo.REQUESTAUDITTRAIL_I_BPUSERID);
    // The super user is masked: if the stored ID equals User.SUPER_USERID, callers get a new
    // ID(-1) instead, while null or any other ID passes through unchanged.
    if ( userID != null && userID.equals( User.SUPER_USERID ) )  userID = new ID(-1);
    return userID;
  }

  public Date getModifiedAt()
  {
    return getFieldValueDate(RequestAuditTrailFieldInfo.REQUESTAUDITTRAIL_D_MODIFIEDAT);
  }
  
  public ID getStringHandle()
  {
    return getFieldValueID(RequestAuditTrailFieldInfo.REQUESTAUDITTRAIL_I_STRINGHANDLE);
  }
  
  public ID getIsStatusChange()
  {
      return getFieldValueID(RequestAuditTrailFieldInfo.REQUESTAUDITTRAIL_B_ISSTATUSCHANGE);
  }  

  // Field Setters
  public void setStatus(String status)
  {
    setFieldValue(RequestAuditTrailFieldInfo.REQUESTAUDITTRAIL_S_STATUS, status);
  }

  public void setNote(String note)
  {
    setFieldValue(RequestAuditTrailFieldInfo.REQUESTAUDITTRAIL_S_NOTE, note);
  }

  public void setBpUserId(ID id)
  {
    setFieldValue(RequestAuditTrailFieldInfo.REQUESTAUDITTRAIL_I_BPUSERID, id);
  }

  public void setModifiedAt(Date date)
  {
    setFieldValue(RequestAuditTrailFieldInfo.REQUESTAUDITTRAIL_D_MODIFIEDAT, date);
  }
      
  public void setStringHandle(ID stringHandle)
  {
    setFieldValue(RequestAuditTrailFieldInfo.REQUESTAUDITTRAIL_I_STRINGHANDLE, stringHandle);
  }
  
  public void setIsStatusChange(boolean isStatusChange)
  {
      setFieldValue(RequestAuditTrailFieldInfo.REQUESTAUDITTRAIL_B_ISSTATUSCHANGE, isStatusChange);
  }
  
  public static final String inClauseForFinalStates()
  {
    // Example: VALID_FINAL_STATES gives " 'invalid','withdrawn'", with a leading space from the
    // initial separator and no brackets, so the caller must supply the parentheses.
    if ( m_inClauseForFinalStates == null )
    {
      StringBuffer buf = new StringBuffer(256);
      char sep = ' ';
      Iterator it = VALID_FINAL_STATES.iterator();
      while ( it.hasNext() )
      {
        // NOTE : inClause is NOT being bracketed !!
        buf.append( sep ).append( '\'' ).append( it.next() ).append( '\'' );
        sep = ',';
      }
      m_inClauseForFinalStates = buf.toString();
    }
    return m_inClauseForFinalStates;
  }

  public static final String inClauseForExpiredStates()
  {
    if ( m_inClauseForExpiredStates == null )
    {
      StringBuffer buf = new StringBuffer(256);
      char sep = ' ';
      // Unlike the final-state clause this one carries its own brackets, giving "(
      // 'pending','waitlist','escalated','tentative')".
      buf.append("(");
      Iterator it = VALID_EXPIRED_STATES.iterator();
      while ( it.hasNext() )
      {
        // NOTE : inClause is BRACKETED !!
        buf.append( sep ).append( '\'' ).append( it.next() ).append( '\'' );
        sep = ',';
      }
      buf.append(")");

      m_inClauseForExpiredStates = buf.toString();
    }
    return m_inClauseForExpiredStates;
  }

  /** Returns a bracketed in clause of TORequest.PENDING_HOUR_STATUSES, built once and cached. */
  public static String getInClauseTOPendingStatuses()
  {
      if ( m_inClauseForPendingStates == null )
      {
          StringBuffer sbPendingClause = new StringBuffer();
          // The first element opens the bracket in place of a separator, so there is no leading
          // space; an empty status array would leave only ")".
          for (int i = 0; i < TORequest.PENDING_HOUR_STATUSES.length; i++)
              sbPendingClause.append(i == 0 ? "(" : ",").append("'").append(TORequest.PENDING_HOUR_STATUSES[i]).append("'");
          sbPendingClause.append(")");
          m_inClauseForPendingStates = sbPendingClause.toString();
      }

      return m_inClauseForPendingStates;
  }

  private static HashMap initTransitionValidationMap()
  {
    // Withdrawn and invalid map to empty arrays, so no move out of them is listed; a status that
    // is not a key, such as withdraw-request, yields null from get.
    HashMap map = new HashMap(101);
    map.put("pending", new String[]{"pending", "approved", "denied", "tentative", "withdrawn", "invalid", "waitlist"});
    map.put("approved", new String[]{"approved", "withdrawn", "invalid"});
    map.put("denied", new String[]{"escalated", "invalid", "denied"});
    map.put("escalated", new String[]{"approved", "denied", "escalated", "tentative", "withdrawn", "invalid"});
    map.put("negotiation", new String[]{"pending", "negotiation", "withdrawn","invalid"});
    map.put("tentative", new String[]{"pending", "approved", "denied", "tentative", "withdrawn", "invalid"});
    map.put("withdrawn", new String[]{});
    map.put("invalid", new String[]{});
	// Waitlist lists exactly the same targets as pending.
	map.put("waitlist", new String[]{"pending","approved", "denied", "tentative", "withdrawn", "invalid", "waitlist"});
    return map;
  }

  /**
   * Orders audit trail entries by modification date.
   */
  public int compareTo(Object o)
  {
    // Sorting a list of entries puts the oldest first; the argument must be a RequestAuditTrail
    // and both entries need a modification date, else a ClassCastException or NullPointerException
    // follows.
    return getModifiedAt().compareTo( ((RequestAuditTrail)o).getModifiedAt() );
  }
  
 /**
  * returns true if the input status filter is one of the withdrawal request states.
  */
  public static boolean isRequestForWithdrawalStates(String statusFilterReq){
      // Calling equals on the constants makes a null filter return false; withdraw-accept and
      // withdraw-cancel do not count as withdrawal request states here.
      return RequestAuditTrail.STATUS_WITHDRAW_REQUEST.equals(statusFilterReq)
               || RequestAuditTrail.STATUS_WITHDRAW_REJECT.equals(statusFilterReq)
               || RequestAuditTrail.STATUS_WITHDRAW_NEGOTIATION.equals(statusFilterReq);
  }
}
