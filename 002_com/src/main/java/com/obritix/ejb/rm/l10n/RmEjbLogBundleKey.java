/*
 * Defines string constants used as message keys, plus the dotted base name of a resource bundle in
 * this same package. In nearly every case a key's value is its own constant name, and it is the
 * value, not the name, that must appear in the matching .properties file. Because this interface
 * extends RmEjbSharedBundleKey, which extends CommonBundleKey, any class implementing or referring
 * to this type sees the keys of all three as one set. Every member is a compile-time constant, so
 * code using one holds a copy of its value and must be recompiled when that value changes.
 */
package com.obritix.ejb.rm.l10n;

/**
 * It is critical that the strings defined in this interface be coordinated
 * with the corresponding .properties file.
 *
 */
public interface RmEjbLogBundleKey extends RmEjbSharedBundleKey
{
   /**
    * Dotted base name for RmEjbLogBundle in this package; the .properties file holding the texts
    * for these keys is tied to this string, so renaming or moving that file means changing this
    * value too.
    */
   public static final String BUNDLE_NAME = "com.obritix.ejb.rm.l10n.RmEjbLogBundle";

   /**
    * General keys not bound to one request type; each value equals its constant name, so each maps
    * one-to-one to a properties entry.
    */
   public static final String ASSERTION_ERROR = "ASSERTION_ERROR";
   public static final String UNLOCALIZED_MESSAGE = "UNLOCALIZED_MESSAGE";
   public static final String DEFAULT = "DEFAULT";
   public static final String UNKNOWN_EXCEPTION = "UNKNOWN_EXCEPTION";

   /**
    * INVALID_VALUE and INVALID_VALUE1 through INVALID_VALUE4 are five distinct keys, each needing
    * its own entry, so choosing a different suffix selects a different message.
    */
   public static final String MULTIPLE_OBJECTS = "MULTIPLE_OBJECTS";
   public static final String CHANGE_STATE_EXCEPTION = "CHANGE_STATE_EXCEPTION";
   public static final String INVALID_VALUE = "INVALID_VALUE";
   public static final String INVALID_VALUE1 = "INVALID_VALUE1";
   public static final String INVALID_VALUE2 = "INVALID_VALUE2";
   public static final String INVALID_VALUE3 = "INVALID_VALUE3";
   public static final String INVALID_VALUE4 = "INVALID_VALUE4";
   public static final String FIELDINFOENTRIES_MISMATCH = "FIELDINFOENTRIES_MISMATCH";

   /**
    * Create, update and delete keys; the two CREATE_INVALID_ keys separate a bad login user id
    * from a bad creator id, so each case can have its own text.
    */
   public static final String CREATE_FAILURE = "CREATE_FAILURE";
   public static final String DELETE_FAILURE = "DELETE_FAILURE";
   public static final String CREATE_INVALID_LOGINUSERID = "CREATE_INVALID_LOGINUSERID";
   public static final String CREATE_INVALID_CREATORID = "CREATE_INVALID_CREATORID";
   public static final String UPDATE_FAILURE = "UPDATE_FAILURE";

   public static final String CHANGE_STATE = "CHANGE_STATE";
   public static final String REQUEST_NOT_FOUND = "REQUEST_NOT_FOUND";
   public static final String AUDITTRAIL_NOT_FOUND = "AUDITTRAIL_NOT_FOUND";
   public static final String EMPLOYEE_ID_NOT_SPECIFIED = "EMPLOYEE_ID_NOT_SPECIFIED";
   /**
    * The value ends in ORZ while the constant name ends in ORG; whatever looks up this key
    * receives the value, so the properties entry has to use the value's spelling.
    */
   public static final String CANNOT_FIND_TZ_FOR_ORG = "CANNOT_FIND_TZ_FOR_ORZ";
   public static final String INVALID_REQUEST_STATUS = "INVALID_REQUEST_STATUS";
   /**
    * The value is spelled TRANSISTION while the constant name says TRANSITION; the properties
    * entry must match the value exactly.
    */
   public static final String CANNOT_TRANSITION_STATUS = "CANNOT_TRANSISTION_STATUS";
   /**
    * Authorization keys, one per checked action: escalation, approving a pending request,
    * approving an escalated one, and modification. RmEjbSharedBundleKey has REQ_-prefixed keys
    * with the same endings, and their values differ, so both sets need entries.
    */
   public static final String USER_NOT_AUTHORIZED_FOR_ESCALATION = "USER_NOT_AUTHORIZED_FOR_ESCALATION";
   public static final String PRIVILEGE_CHECK_UNHANDLED = "PRIVILEGE_CHECK_UNHANDLED";
   public static final String USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE = "USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE";
   public static final String USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE = "USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE";
   public static final String USER_NOT_AUTHORIZED_FOR_MODIFICATION = "USER_NOT_AUTHORIZED_FOR_MODIFICATION";
   public static final String MANAGER_CANT_CHANGE_TO_NEGOTIATE = "MANAGER_CANT_CHANGE_TO_NEGOTIATE";
   /**
    * HARD_VALIDATION_FAILED and HARD_VALIDATOR_FAILED differ by one word and are separate keys
    * with separate entries.
    */
   public static final String HARD_VALIDATION_FAILED = "HARD_VALIDATION_FAILED";
   public static final String HARD_VALIDATOR_FAILED = "HARD_VALIDATOR_FAILED";
   public static final String MANAGER_NO_MODIFY_PRIVILEGE_FOR_ORG = "MANAGER_NO_MODIFY_PRIVILEGE_FOR_ORG";
   public static final String INVALID_REQUEST_TYPE = "INVALID_REQUEST_TYPE";
   public static final String ALL_TYPE_INVALID = "ALL_TYPE_INVALID";
   public static final String INVALID_SKILL_ID = "INVALID_SKILL_ID";
   public static final String NO_OBJECTS = "NO_OBJECTS";
   public static final String INVALID_DEBIT_TYPE = "INVALID_DEBIT_TYPE";
   public static final String REQUESTED_FOR_NULL = "REQUESTED_FOR_NULL";
   public static final String ACTIVITY_NULL = "ACTIVITY_NULL";
   public static final String INVALID_CHOICE_LIST = "INVALID_CHOICE_LIST";
   public static final String REQUEST_ID_NULL = "REQUEST_ID_NULL";
   public static final String RANK_NULL = "RANK_NULL";
   public static final String INVALID_TIME_RANGE = "INVALID_TIME_RANGE";
   public static final String CANNOT_CHANGE_EMPLOYEEID = "CANNOT_CHANGE_EMPLOYEEID";
   public static final String CANNOT_UPDATE_APPROVED_REQUESTS = "CANNOT_UPDATE_APPROVED_REQUESTS";
   public static final String TOCHOICE_NOT_FOUND = "TOCHOICE_NOT_FOUND";
   public static final String USING_DEFAULT_LAST_SHIFT_FOR_EMP = "USING_DEFAULT_LAST_SHIFT_FOR_EMP";
   public static final String TO_CHOICE_ORDERING_INCORR = "TO_CHOICE_ORDERING_INCORR";
   /**
    * The _FOR_FLEX keys parallel REQUEST_ID_NULL and INVALID_TIME_RANGE above but have their own
    * values, so flex cases resolve to their own entries.
    */
   public static final String REQUEST_ID_NULL_FOR_FLEX = "REQUEST_ID_NULL_FOR_FLEX";
   public static final String SP_ID_NULL_FOR_FLEX = "SP_ID_NULL_FOR_FLEX";
   public static final String INVALID_TIME_RANGE_FOR_FLEX = "INVALID_TIME_RANGE_FOR_FLEX";
   public static final String INVALID_SHIFT_TIME_RANGE_FOR_FLEX = "INVALID_SHIFT_TIME_RANGE_FOR_FLEX";
   public static final String SHIFTASSIGNMENTID_NULL_FOR_FLEX = "SHIFTASSIGNMENTID_NULL_FOR_FLEX";
   public static final String FLEXREQUESTMAKEUP_NOT_FOUND = "FLEXREQUESTMAKEUP_NOT_FOUND";
   public static final String INVALID_FLEX_TYPE = "INVALID_FLEX_TYPE";
   public static final String INVALID_FLEXMAKEUP_LIST = "INVALID_FLEXMAKEUP_LIST";
   public static final String VALIDATION_ERR = "VALIDATION_ERR";

   // swap shift request
   public static final String ITEMS_NULL = "ITEMS_NULL";
   public static final String ITEMS_ONE = "ITEMS_ONE";
   public static final String SSREQUEST_NOT_FOUND = "SSREQUEST_NOT_FOUND";
   public static final String SSREQUESTS_NOT_FOUND = "SSREQUESTS_NOT_FOUND";
   public static final String ID_NOT_SET = "ID_NOT_SET";
   public static final String CANNOT_CHANGE_SSR_EMPLOYEEID = "CANNOT_CHANGE_SSR_EMPLOYEEID";
   public static final String CANNOT_UPDATE_APPROVED_SSREQUESTS = "CANNOT_UPDATE_APPROVED_SSREQUESTS";
   /**
    * USER_NOT_AUTHORIZED_TO_PURGE_SSR and NOT_AUTHORIZED_TO_PURGE_SSR further down are two keys
    * with different values, each resolving to its own entry.
    */
   public static final String USER_NOT_AUTHORIZED_TO_PURGE_SSR = "USER_NOT_AUTHORIZED_TO_PURGE_SSR";
   public static final String ITEM_ORDER_CHANGED = "ITEM_ORDER_CHANGED";
   public static final String UPDATE_NEW_ITEM_NOTALLOWED = "UPDATE_NEW_ITEM_NOTALLOWED";
   public static final String SSR_DEL_NO_REQS_FOUND = "SSR_DEL_NO_REQS_FOUND";
   public static final String NOT_AUTHORIZED_TO_PURGE_SSR = "NOT_AUTHORIZED_TO_PURGE_SSR";
   public static final String SS_NO_MODIFY_PRIVILEGE = "SS_NO_MODIFY_PRIVILEGE";
   public static final String  NO_SHIFT_FOUND = "NO_SHIFT_FOUND";
   /**
    * SHIFTNOTFOUND_FOR_SSITEM is distinct from SS_SHIFTNOTFOUND_FOR_SSITEM inherited from
    * RmEjbSharedBundleKey; both are visible through this type and differ only by the SS_ prefix.
    */
   public static final String  SHIFTNOTFOUND_FOR_SSITEM = "SHIFTNOTFOUND_FOR_SSITEM";
   public static final String  SS_SWAPPED_SHIFT_NOT_FOUND = "SS_SWAPPED_SHIFT_NOT_FOUND";
   public static final String  SS_ORIG_SHIFT_EXISTS = "SS_ORIG_SHIFT_EXISTS";
   public static final String  SS_SHIFT_NOTALIGNED_WITH_SSITEM = "SS_SHIFT_NOTALIGNED_WITH_SSITEM";
   public static final String  VALIDATOR_FAILED = "VALIDATOR_FAILED";
   /**
    * The value carries a trailing space that the constant name lacks; that space is part of the
    * string any lookup receives, so the properties entry must match it.
    */
   public static final String  AUTO_DENY = "AUTO_DENY ";
   public static final String APPROVE_DENY_AMBIGUOUS = "APPROVE_DENY_AMBIGUOUS";
   public static final String GROUP_ACTION_EXCEPTION = "GROUP_ACTION_EXCEPTION";
   public static final String EXCEPTION_CAUGHT_NOT_PROPOGATED = "EXCEPTION_CAUGHT_NOT_PROPOGATED";
   public static final String ERROR_MSG_LOCALIZED = "ERROR_MSG_LOCALIZED";
   public static final String AUDIT_TRAIL_INVALIDORDER = "AUDIT_TRAIL_INVALIDORDER";
   
  
   // auction
   public static final String SPID_INVALID = "SPID_INVALID";
   /**
    * These auction keys sit alongside the AUC_ keys declared in RmEjbSharedBundleKey; their names
    * do not overlap, so no inherited constant is hidden.
    */
   public static final String AUC_NOT_FOUND = "AUC_NOT_FOUND";
   public static final String AUC_BIDSCHED_NOT_BELONG_AUC = "AUC_BIDSCHED_NOT_BELONG_AUC";
   public static final String SBR_NOT_FOUND_IN_WITHBONUS_LIST = "SBR_NOT_FOUND_IN_WITHBONUS_LIST";
   public static final String SBR_NOT_FOUND_IN_WITHOUTBONUS_LIST = "SBR_NOT_FOUND_IN_WITHOUTBONUS_LIST";
   public static final String SBR_CANNOT_FIND_SHIFTBIDDER = "SBR_CANNOT_FIND_SHIFTBIDDER";

   // TOWaitListRequest
   public static final String TOWAITLIST_REQUEST_ID_NULL = "TOWAITLIST_REQUEST_ID_NULL";
   /**
    * Each request kind in the groups below has its own null-field keys instead of reusing
    * REQUEST_ID_NULL, so every kind needs its own entries.
    */
   public static final String TOWAITLIST_CREATION_DATE_NULL = "TOWAITLIST_CREATION_DATE_NULL";
   public static final String TOWAITLIST_EXPIRY_DATE_NULL = "TOWAITLIST_EXPIRY_DATE_NULL";

   // TOWithdrawRequest
   public static final String TOWITHDRAW_REQUEST_ID_NULL = "TOWITHDRAW_REQUEST_ID_NULL";
   public static final String TOWITHDRAW_CREATION_DATE_NULL = "TOWITHDRAW_CREATION_DATE_NULL";

   //ShiftSwapWithdrawRequest
   public static final String SHIFTSWAPWITHDRAW_REQUEST_ID_NULL = "SHIFTSWAPWITHDRAW_REQUEST_ID_NULL";
   public static final String SHIFTSWAPWITHDRAW_CREATION_DATE_NULL = "SHIFTSWAPWITHDRAW_CREATION_DATE_NULL";

   //TimeOffIntervalAllocationSegment
   public static final String TIMEOFFINTERVALALLOCATIONSEGMENT_TOCHOICE_INVALID = "TIMEOFFINTERVALALLOCATIONSEGMENT_TOCHOICE_INVALID";
   public static final String TIMEOFFINTERVALALLOCATIONSEGMENT_TOREQUEST_INVALID = "TIMEOFFINTERVALALLOCATIONSEGMENT_TOREQUEST_INVALID";
   /**
    * Key for an allocation segment whose schedules are only partly published, kept apart from the
    * invalid-reference keys around it.
    */
   public static final String TIMEOFFINTERVALALLOCATIONSEGMENT_SCHEDULES_PARTLY_PUBLISHED = "TIMEOFFINTERVALALLOCATIONSEGMENT_SCHEDULES_PARTLY_PUBLISHED";
   public static final String TIMEOFFINTERVALALLOCATIONSEGMENT_CALENDAREVENT_INVALID = "TIMEOFFINTERVALALLOCATIONSEGMENT_CALENDAREVENT_INVALID";
}
