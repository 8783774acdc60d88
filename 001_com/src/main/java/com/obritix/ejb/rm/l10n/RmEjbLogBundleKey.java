package com.obritix.ejb.rm.l10n;

/**
 * Keys for RmEjbLogBundle.
 */
public interface RmEjbLogBundleKey extends RmEjbSharedBundleKey {
    /**
     * The bundle name.
     */
    String BUNDLE_NAME = "com.obritix.ejb.rm.l10n.RmEjbLogBundle";

    // Commmon log message between ESB and EJB
    //-------------------------------------------------------------------------------------------
    /** log key during assertion failure */    
    String ASSERTION_ERROR = "ASSERTION_ERROR";
    /** log key when message id cannot be localized. */
    String UNLOCALIZED_MESSAGE = "UNLOCALIZED_MESSAGE";
    /** log key when message body is empty. */
    String DEFAULT = "DEFAULT";
    /** log key when unknow exception occurs. */
    String UNKNOWN_EXCEPTION = "UNKNOWN_EXCEPTION";

    // RequestManagement
    //-------------------------------------------------------------------------------------------
    /** log key when multiple objects are found. */
    String MULTIPLE_OBJECTS = "MULTIPLE_OBJECTS";
    /** log key when state change fails. */
    String CHANGE_STATE_EXCEPTION = "CHANGE_STATE_EXCEPTION";  
    /** log key when specified an invalid value. */   
    String INVALID_VALUE = "INVALID_VALUE";
    /** log key when specified an invalid value. */   
    String INVALID_VALUE1 = "INVALID_VALUE1";
    /** log key when specified an invalid value. */   
    String INVALID_VALUE2 = "INVALID_VALUE2";
    /** log key when specified an invalid value. */   
    String INVALID_VALUE3 = "INVALID_VALUE3";
    /** log key when specified an invalid value. */   
    String INVALID_VALUE4 = "INVALID_VALUE4";
    /** log key when specified number of value is invalid. */   
    String FIELDINFOENTRIES_MISMATCH = "FIELDINFOENTRIES_MISMATCH";  
    /**
     * Each value here is looked up as a key in the BUNDLE_NAME bundle, so changing the string
     * breaks the lookup; renaming the constant alone does not. This one is the log key for a
     * create failure.
     */
    String CREATE_FAILURE = "CREATE_FAILURE";
    /**
     * Log key for a delete failure. Its value must match a key in the log bundle.
     */
    String DELETE_FAILURE = "DELETE_FAILURE";
    /**
     * Log key for a create rejected because of an invalid login user id.
     */
    String CREATE_INVALID_LOGINUSERID = "CREATE_INVALID_LOGINUSERID";
    /**
     * Log key for a create rejected because of an invalid creator id.
     */
    String CREATE_INVALID_CREATORID = "CREATE_INVALID_CREATORID";
    /** log key for update failure. */   
    String UPDATE_FAILURE = "UPDATE_FAILURE";  
    /** log key for changing state. */ 
    String CHANGE_STATE = "CHANGE_STATE";  
    /** log key for request id not found. */
    String REQUEST_NOT_FOUND = "REQUEST_NOT_FOUND";
    /** log key when audittrail object is not found. */
    String AUDITTRAIL_NOT_FOUND = "AUDITTRAIL_NOT_FOUND";
    /** log key when employee id not specified. */
    String EMPLOYEE_ID_NOT_SPECIFIED = "EMPLOYEE_ID_NOT_SPECIFIED"; 
    /** log key when cannot find TimeZone for org. */
    String CANNOT_FIND_TZ_FOR_ORG = "CANNOT_FIND_TZ_FOR_ORZ";  
    /** log key when invalid request status. */
    String INVALID_REQUEST_STATUS = "INVALID_REQUEST_STATUS";  
    /** log key when cannot transition status. */
    String CANNOT_TRANSITION_STATUS = "CANNOT_TRANSISTION_STATUS";  
    /** log key for escalation with insufficient privilege. */
    String USER_NOT_AUTHORIZED_FOR_ESCALATION = "USER_NOT_AUTHORIZED_FOR_ESCALATION";
    /** log key for other subClassificationException */
    String PRIVILEGE_CHECK_UNHANDLED = "PRIVILEGE_CHECK_UNHANDLED";
    /** log key for approving/denying pending request with insufficient privilege. */
    String USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE = "USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE"; 
    /** log key for approving/denying escalated request with insufficient privilege. */
    String USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE = "USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE";
    /** log key for modifying requests with insufficient privilege. */
    String USER_NOT_AUTHORIZED_FOR_MODIFICATION = "USER_NOT_AUTHORIZED_FOR_MODIFICATION";    
    /** log key for manager can't change status. */
    String MANAGER_CANT_CHANGE_TO_NEGOTIATE = "MANAGER_CANT_CHANGE_TO_NEGOTIATE";
    /** log key when input failed hard validation test. */    
    String HARD_VALIDATION_FAILED = "HARD_VALIDATION_FAILED";
    /** log key when failed to validate. */    
    String HARD_VALIDATOR_FAILED = "HARD_VALIDATOR_FAILED";
    /** log key for no manager privilege for employee org. */
    String MANAGER_NO_MODIFY_PRIVILEGE_FOR_ORG = "MANAGER_NO_MODIFY_PRIVILEGE_FOR_ORG";
    /** log key for invalid request type. */
    String INVALID_REQUEST_TYPE = "INVALID_REQUEST_TYPE";
    /** log key for all types invalid */
    String ALL_TYPE_INVALID = "ALL_TYPE_INVALID";
    /** log key when skill cannot be found. */
    String INVALID_SKILL_ID = "INVALID_SKILL_ID";

    // Big object vector
    /** log key when there is no requests. */
    String NO_OBJECTS  = "NO_OBJECTS";
    /** log key when invalid debittype specified. */
    String INVALID_DEBIT_TYPE = "INVALID_DEBIT_TYPE";
    /** log key for null requested for. */
    String REQUESTED_FOR_NULL = "REQUESTED_FOR_NULL";
    /** log key for null activity. */
    String ACTIVITY_NULL = "ACTIVITY_NULL";
    /** log key for invalid choice list. */
    String INVALID_CHOICE_LIST = "INVALID_CHOICE_LIST";
    /** log key for requset id null. */
    String REQUEST_ID_NULL = "REQUEST_ID_NULL";
    /** log key for rank null. */
    String RANK_NULL = "RANK_NULL";
    /** log key for invalid time range. */
    String INVALID_TIME_RANGE = "INVALID_TIME_RANGE";

    // Time-off Request
    /** log key when attempting to modify employee id of time-off request. */
    String CANNOT_CHANGE_EMPLOYEEID = "CANNOT_CHANGE_EMPLOYEEID";
    /** log key when attempting to modify approved time-off request. */
    String CANNOT_UPDATE_APPROVED_REQUESTS = "CANNOT_UPDATE_APPROVED_REQUESTS";
    /** log key when specified to choice not found. */
    String TOCHOICE_NOT_FOUND = "TOCHOICE_NOT_FOUND";
    /** log key when using default to determine last shift. */
    String USING_DEFAULT_LAST_SHIFT_FOR_EMP = "USING_DEFAULT_LAST_SHIFT_FOR_EMP";
    /** log key for incorrect ordering. */
    String TO_CHOICE_ORDERING_INCORR = "TO_CHOICE_ORDERING_INCORR";

    // Flex Request
    /** log key when request id not found. */
    String REQUEST_ID_NULL_FOR_FLEX = "REQUEST_ID_NULL_FOR_FLEX";
    /** log key when publish id not found. */
    String SP_ID_NULL_FOR_FLEX = "SP_ID_NULL_FOR_FLEX";
    /** log key when time range invalid. */
    String INVALID_TIME_RANGE_FOR_FLEX = "INVALID_TIME_RANGE_FOR_FLEX";
    /** log key when flexmakeup time range invalid. */
    String INVALID_SHIFT_TIME_RANGE_FOR_FLEX = "INVALID_SHIFT_TIME_RANGE_FOR_FLEX";
    /** log key when shift id not found. */
    String SHIFTASSIGNMENTID_NULL_FOR_FLEX  = "SHIFTASSIGNMENTID_NULL_FOR_FLEX";
    /** log key when flexmakeup not found. */
    String FLEXREQUESTMAKEUP_NOT_FOUND = "FLEXREQUESTMAKEUP_NOT_FOUND";
    /** log key when invalid flex type specified. */
    String INVALID_FLEX_TYPE = "INVALID_FLEX_TYPE";
    /** log key when invalid list of flexmakeups. */
    String INVALID_FLEXMAKEUP_LIST = "INVALID_FLEXMAKEUP_LIST";

    // SS request
    /** log key when validation error occurs for create/update. */
    String VALIDATION_ERR = "VALIDATION_ERR";
    /** log key when list of items is null. */
    String ITEMS_NULL = "ITEMS_NULL";
    /** log key when list of items is only one item. */
    String ITEMS_ONE = "ITEMS_ONE";
    /** log key when SS request to delete not found. */
    String SSREQUEST_NOT_FOUND = "SSREQUEST_NOT_FOUND";
    /** log key when one of SS request to delete not found.*/
    String SSREQUESTS_NOT_FOUND = "SSREQUESTS_NOT_FOUND";
    /** log key when id not set for SS creation.*/
    String ID_NOT_SET = "ID_NOT_SET";
    /** log key when attemping to modify employee id of SS request.*/
    String CANNOT_CHANGE_SSR_EMPLOYEEID = "CANNOT_CHANGE_SSR_EMPLOYEEID";
    /** log key when attemping to modify approved SS request.*/
    String CANNOT_UPDATE_APPROVED_SSREQUESTS = "CANNOT_UPDATE_APPROVED_SSREQUESTS";
    /** log key when user unauthorized to purge SS request.*/
    String USER_NOT_AUTHORIZED_TO_PURGE_SSR = "USER_NOT_AUTHORIZED_TO_PURGE_SSR";
    /** log key when item order in swap shift changed.*/
    String ITEM_ORDER_CHANGED = "ITEM_ORDER_CHANGED";
    /** log key when new item present for SS request.*/
    String UPDATE_NEW_ITEM_NOTALLOWED = "UPDATE_NEW_ITEM_NOTALLOWED";
    /** log key when SS request to delete not found.*/
    String SSR_DEL_NO_REQS_FOUND = "SSR_DEL_NO_REQS_FOUND";    
    /** log key when user unauthorized to purge SS request.*/
    String NOT_AUTHORIZED_TO_PURGE_SSR = "NOT_AUTHORIZED_TO_PURGE_SSR";    
    /** log key for manager no privilege.*/
    String SS_NO_MODIFY_PRIVILEGE = "SS_NO_MODIFY_PRIVILEGE";

    // Shift Swap Request Item
    /** log key for no orig shift found for SSitem. */
    String NO_SHIFT_FOUND = "NO_SHIFT_FOUND";    
    /** log key for shift not found for SSitem. */
    String SHIFTNOTFOUND_FOR_SSITEM = "SHIFTNOTFOUND_FOR_SSITEM";    
    /** log key for swapped shift not found for SSitem. */
    String SS_SWAPPED_SHIFT_NOT_FOUND = "SS_SWAPPED_SHIFT_NOT_FOUND";    
    /** log key for original shift found for SSitem. */
    String SS_ORIG_SHIFT_EXISTS = "SS_ORIG_SHIFT_EXISTS";    
    /** log key for unaligned shift found for SSitem. */
    String SS_SHIFT_NOTALIGNED_WITH_SSITEM = "SS_SHIFT_NOTALIGNED_WITH_SSITEM";    

    // Generic Request
    /** log key when a validator failed. */
    String VALIDATOR_FAILED = "VALIDATOR_FAILED";
    /** log key when auto-deny. */
    String AUTO_DENY = "AUTO_DENY ";    
    /** log key when approve/deny is ambiguous. */
    String APPROVE_DENY_AMBIGUOUS = "APPROVE_DENY_AMBIGUOUS";  
    /** log key when group action exception. */
    String GROUP_ACTION_EXCEPTION = "GROUP_ACTION_EXCEPTION";    
    /** log key when exception occurs but not propagated further. */
    String EXCEPTION_CAUGHT_NOT_PROPOGATED = "EXCEPTION_CAUGHT_NOT_PROPOGATED";

    // Audit Trail
    /** log key when faile to localize message. */
    String ERROR_MSG_LOCALIZED = "ERROR_MSG_LOCALIZED";
    /** log key when audit trail is inserted in invalid order. */
    String AUDIT_TRAIL_INVALIDORDER = "AUDIT_TRAIL_INVALIDORDER";

    // Auction
    /** log key when SP id for the auction is not found. */
    String SPID_INVALID = "SPID_INVALID";
    /** log key when auction does not exist. */
    String AUC_NOT_FOUND = "AUC_NOT_FOUND";
    /** log key when bidding schedule does not belong to that auction. */
    String AUC_BIDSCHED_NOT_BELONG_AUC = "AUC_BIDSCHED_NOT_BELONG_AUC";
    /** log key when SBR not found in withbonus list. */
    String SBR_NOT_FOUND_IN_WITHBONUS_LIST = "SBR_NOT_FOUND_IN_WITHBONUS_LIST";
    /** log key when SBR not found in withoutbonus list. */
    String SBR_NOT_FOUND_IN_WITHOUTBONUS_LIST = "SBR_NOT_FOUND_IN_WITHOUTBONUS_LIST";
    /** log key when shift bidder can't be found. */
    String SBR_CANNOT_FIND_SHIFTBIDDER = "SBR_CANNOT_FIND_SHIFTBIDDER";

    // ToWaitList
    /** log key when Request ID is null to create object. */
    String TOWAITLIST_REQUEST_ID_NULL = "TOWAITLIST_REQUEST_ID_NULL";
    /** log key when creation date is null to create object. */
    String TOWAITLIST_CREATION_DATE_NULL = "TOWAITLIST_CREATION_DATE_NULL";
    /** log key when expire date is null to create object. */
    String TOWAITLIST_EXPIRY_DATE_NULL = "TOWAITLIST_EXPIRY_DATE_NULL";

    // ToWithdraw
    /** log key when Request ID is null to create object. */
    String TOWITHDRAW_REQUEST_ID_NULL = "TOWITHDRAW_REQUEST_ID_NULL";
    /** log key when creation date is null to create object. */
    String TOWITHDRAW_CREATION_DATE_NULL = "TOWITHDRAW_CREATION_DATE_NULL";
    
 // ShiftSwapWithdraw SSWITHDRAW
    /** log key when Request ID is null to create object. */
    String SHIFTSWAPWITHDRAW_REQUEST_ID_NULL = "SHIFTSWAPWITHDRAW_REQUEST_ID_NULL";
    /** log key when creation date is null to create object. */
    String SHIFTSWAPWITHDRAW_CREATION_DATE_NULL = "SHIFTSWAPWITHDRAW_CREATION_DATE_NULL";
    
    /** log key when TO of TimeOffIntervalAllocationSegmentImpl is null. */
    String TIMEOFFINTERVALALLOCATIONSEGMENT_TOCHOICE_INVALID = "TIMEOFFINTERVALALLOCATIONSEGMENT_TOCHOICE_INVALID";
    /** log key when from request of TimeOffIntervalAllocationSegmentImpl is null. */
    String TIMEOFFINTERVALALLOCATIONSEGMENT_TOREQUEST_INVALID = "TIMEOFFINTERVALALLOCATIONSEGMENT_TOREQUEST_INVALID";
    /** log key when none or only some schedules are ready to publish. */
    String TIMEOFFINTERVALALLOCATIONSEGMENT_SCHEDULES_PARTLY_PUBLISHED = "TIMEOFFINTERVALALLOCATIONSEGMENT_SCHEDULES_PARTLY_PUBLISHED";
}
