package com.obritix.web.rm.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

/**
 * Resource bundle key constants for the RM web pages, such as shift bidding,
 * time off, flex time, shift swap, swap board and time off pool messages.
 */
public interface RmWebBundleKey extends WFOWebBundleKey {

    public static final String MAX_CONSEC_DAYS_NOT_VALID = "MAX_CONSEC_DAYS_NOT_VALID";
    public static final String SCHEDULE_VALIDATION_FAILED = "SCHEDULE_VALIDATION_FAILED";
    public static final String TOTAL_SCHEDULE_HOURS = "TOTAL_SCHEDULE_HOURS";

    //==============================================================================
    // Shift Bidding Strings
    //------------------------------
    public static final String RANK_FOR_BID = "RANK_FOR_BID";
    public static final String RANK_FOR_BID_WITH_SCORE_MSG = "RANK_FOR_BID_WITH_SCORE_MSG";
    public static final String AUCTION_DEADLINE = "AUCTION_DEADLINE";
    public static final String PERSONAL_DEADLINE = "PERSONAL_DEADLINE";

    //Preference Module- Bidding Criteria Tab
    public static final String BID_NAME = "BID_NAME";
    public static final String BID_PREF_DESC = "BID_PREF_DESC";
    public static final String BID_PREF_TITLE = "BID_PREF_TITLE";

    //shift bid requests
    public static final String BID_NO_BID = "NO_BID";
    public static final String BID_RANK = "BID_RANK";
    public static final String SELECT_EMP_FOR_BIDDING = "SELECT_EMP_FOR_BIDDING";
    public static final String NO_EMP_AVAILABLE_FOR_BIDDING = "NO_EMP_AVAILABLE_FOR_BIDDING";
    public static final String SHIFT_BID_REQUEST_TABLE_SUMMARY = "SHIFT_BID_REQUEST_TABLE_SUMMARY";
    public static final String SHIFT_BID_AUCTION_TABLE_SUMMARY = "SHIFT_BID_AUCTION_TABLE_SUMMARY";
    public static final String SHIFT_BID_SHIFT_DETAILS_TABLE_SUMMARY = "SHIFT_BID_SHIFT_DETAILS_TABLE_SUMMARY";
    public static final String BID_FOR_EMP = "BID_FOR_EMP";

    //managers auction
    public static final String ALL_WAITING = "ALL_WAITING";
    public static final String ONLY_SELECTED_N_WAITING = "ONLY_SELECTED_N_WAITING";
    public static final String ADD_TO_AUCTION = "ADD_TO_AUCTION";
    public static final String ADD_SERIALLY_TO_AUCTION = "ADD_SERIALLY_TO_AUCTION";
    public static final String STOP_SERIALIZED_ADD_TO_AUCTION = "STOP_SERIALIZED_ADD_TO_AUCTION";        
    public static final String REMOVE_FROM_AUCTION = "REMOVE_FROM_AUCTION";
    public static final String VIEW_BIDDING_OPTIONS = "VIEW_BIDDING_OPTIONS";
    public static final String NOT_ADDED_TO_AUCTIONS = "NOT_ADDED_TO_AUCTIONS";
    public static final String AUCTION_HAS_EXPIRED = "AUCTION_HAS_EXPIRED";
    public static final String WITHDRAW_APPROVED = "WITHDRAW_APPROVED";

    //Status display
    public static final String SHIFTBID_REQUEST = "SHIFTBID_REQUEST";
    public static final String STATUS_SCHEDULED = "STATUS_SCHEDULED";
    public static final String STATUS_BID_SUMMITTED = "STATUS_BID_SUMMITTED";
    public static final String OPEN_AUCTION = "OPEN_AUCTION";

    //tabs
    public static final String CLOSE_AUCTION = "CLOSE_AUCTION";
    public static final String CLOSE_AUCTION_WITH_BONUS_ASSIGNED = "CLOSE_AUCTION_WITH_BONUS_ASSIGNED";
    public static final String CLOSE_AUCTION_WITHOUT_BONUS_ASSIGNED = "CLOSE_AUCTION_WITHOUT_BONUS_ASSIGNED";
    public static final String AUCTION_IS_CLOSED = "AUCTION_IS_CLOSED";
    public static final String RM_SA_EMPLOYEE_DISPLAY_SETTINGS = "RM_SA_EMPLOYEE_DISPLAY_SETTINGS";
    public static final String RM_SA_REQUIRED_BIDS = "RM_SA_REQUIRED_BIDS";
    public static final String RM_SA_REQUIRED_BID_SUBMISSION = "RM_SA_REQUIRED_BID_SUBMISSION";
    public static final String RM_SA_EMPLOYEE_RANK = "RM_SA_EMPLOYEE_RANK";
    public static final String RM_SA_FILTER_OPTIONS_BY_EMPLOYEE_TYPE = "RM_SA_FILTER_OPTIONS_BY_EMPLOYEE_TYPE";
    public static final String RM_SA_DISPLAY_TEMPLATE_DESCRIPTION = "RM_SA_DISPLAY_TEMPLATE_DESCRIPTION";
    public static final String RM_SA_BID_APPROVAL_ORDER = "RM_SA_BID_APPROVAL_ORDER";
    public static final String RM_SA_DISPLAY_BASED_ON = "RM_SA_DISPLAY_BASED_ON";        
    
    //------------------------------------
    public static final String GROUP_ACTION_WARNING = "GROUP_ACTION_WARNING";
    public static final String GROUP_ACTION_WARNING_WITH_VTO = "GROUP_ACTION_WARNING_WITH_VTO";
    //Approvals Group Action
    public static final String APPROVE_ALL_WO_VIOLATIONS = "APPROVE_ALL_WO_VIOLATIONS";
    public static final String TENTV_APPROVE_ALL_WO_VIOLATIONS = "TENTV_APPROVE_ALL_WO_VIOLATIONS";
    public static final String DENY_ANY_W_VIOLATIONS = "DENY_ANY_W_VIOLATIONS";
    public static final String CONFIRM_ALL_TNTV_APPROVALS = "CONFIRM_ALL_TNTV_APPROVALS";
    public static final String REMOVE_ALL_TNTV_APPROVALS = "REMOVE_ALL_TNTV_APPROVALS";
    public static final String APPROVE_TO_CHOICE_WO_VIOLATIONS_ACTION = "APPROVE_TO_CHOICE_WO_VIOLATIONS_ACTION";
    //------------------------------------

    public static final String TIMEOFF_REQUEST_FORM_PAGETITLE = "TIMEOFF_REQUEST_FORM_PAGETITLE";
    public static final String TIMEOFF_REQUEST_DETAILS_PAGETITLE = "TIMEOFF_REQUEST_DETAILS_PAGETITLE";
    public static final String FLEXTIME_REQUEST_FORM_PAGETITLE = "FLEXTIME_REQUEST_FORM_PAGETITLE";
    public static final String FLEXTIME_REQUEST_DETAILS_PAGETITLE = "FLEXTIME_REQUEST_DETAILS_PAGETITLE";
    public static final String SHIFTSWAP_REQUEST_FORM_PAGETITLE = "SHIFTSWAP_REQUEST_FORM_PAGETITLE";
    public static final String SHIFTSWAP_REQUEST_DETAILS_PAGETITLE = "SHIFTSWAP_REQUEST_DETAILS_PAGETITLE";
    public static final String CUSTSHIFT_REQUEST_FORM_PAGETITLE = "CUSTSHIFT_REQUEST_FORM_PAGETITLE";
    public static final String CUSTSHIFT_REQUEST_DETAILS_PAGETITLE = "CUSTSHIFT_REQUEST_DETAILS_PAGETITLE";
    public static final String MYSCHEDULE_TIMEOFFCAL_PAGETITLE = "MYSCHEDULE_TIMEOFFCAL_PAGETITLE";
    public static final String MYSCHEDULE_REQUESTS_PAGETITLE = "MYSCHEDULE_REQUESTS_PAGETITLE";
    public static final String MYSCHEDULE_SWAPBOARD_PAGETITLE = "MYSCHEDULE_SWAPBOARD_PAGETITLE";
    public static final String MYSCHEDULE_BID_PAGETITLE = "MYSCHEDULE_BID_PAGETITLE";
    public static final String MYSCHEDULE_POLICIES_PAGETITLE = "MYSCHEDULE_POLICIES_PAGETITLE";

    //Request Filter Config
    public static final String REQUEST_FILTER_CONFIG_PAGETITLE = "REQUEST_FILTER_CONFIG_PAGETITLE";
    public static final String REQUEST_FILTER_SAVE_ERROR_MSG = "REQUEST_FILTER_SAVE_ERROR_MSG";
    public static final String REQUEST_FILTER_DELETE_ERROR_MSG = "REQUEST_FILTER_DELETE_ERROR_MSG";
    public static final String REQUEST_FILTER_ALL_ACTIVE = "REQUEST_FILTER_ALL_ACTIVE";
    public static final String REQUEST_SUMMARY = "REQUEST_SUMMARY";
    public static final String REQUEST_STATUS_CHANGE_PAGETITLE = "REQUEST_STATUS_CHANGE_PAGETITLE";
    public static final String REQUEST_STATUS_CHANGE_ACTION = "REQUEST_STATUS_CHANGE_ACTION";
    public static final String REQUEST_SUMMARY_TABLE = "REQUEST_SUMMARY_TABLE";
    public static final String SHIFT_DETAILS_TABLE_NONEDITABLE = "SHIFT_DETAILS_TABLE_NONEDITABLE";
    public static final String EXTENSION_DETAILS_TABLE = "EXTENSION_DETAILS_TABLE";
    public static final String EXTENSION_DETAILS = "EXTENSION_DETAILS";
    public static final String AUDIT_TRAIL_TABLE = "AUDIT_TRAIL_TABLE";
    //TimeOff Info
    public static final String TIMEOFF_AGENTS_INFO_PAGETITLE = "TIMEOFF_AGENTS_INFO_PAGETITLE";
    public static final String TIMEOFF_AGENTS = "TIMEOFF_AGENTS";
    public static final String TIMEOFF_HOURS_PENDING = "TIMEOFF_HOURS_PENDING";
    public static final String TIMEOFF_SCHEDULED_TO = "TIMEOFF_SCHEDULED_TO";
    public static final String TIMEOFF_WORKFLOW_NOT_ACTIVE = "TIMEOFF_WORKFLOW_NOT_ACTIVE";
    public static final String FLEXTIME_WORKFLOW_NOT_ACTIVE = "FLEXTIME_WORKFLOW_NOT_ACTIVE";
    public static final String SHIFT_SWAP_NOT_ENABLED = "SHIFT_SWAP_NOT_ENABLED";
    public static final String SHIFT_SWAP_CANNOT_WITHDRAW_APPROVED = "SHIFT_SWAP_CANNOT_WITHDRAW_APPROVED";

    //Request Types
    public static final String REQUEST_TYPE_LABEL = "REQUEST_TYPE_LABEL";
    public static final String REQUEST_TYPE_ALL = "REQUEST_TYPE_ALL";
    public static final String REQUEST_TYPE_TIME_OFF = "REQUEST_TYPE_TIME_OFF";
    public static final String REQUEST_TYPE_FLEX_TIME = "REQUEST_TYPE_FLEX_TIME";
    public static final String REQUEST_TYPE_TIME_OFF_ALL = "REQUEST_TYPE_TIME_OFF_ALL";
    public static final String REQUEST_TYPE_FLEX_TIME_ALL = "REQUEST_TYPE_FLEX_TIME_ALL";
    public static final String REQUEST_TYPE_TIME_OFF_ACTIVITY = "REQUEST_TYPE_TIME_OFF_ACTIVITY";
    public static final String REQUEST_TYPE_FLEX_TIME_ACTIVITY = "REQUEST_TYPE_FLEX_TIME_ACTIVITY";
    public static final String REQUEST_TYPE_SHIFT_SWAP = "REQUEST_TYPE_SHIFT_SWAP";
    public static final String REQUEST_TYPE_SHIFT_BIDDING = "REQUEST_TYPE_SHIFT_BIDDING";
    public static final String REQUEST_TYPE_TIME_OFF_WITHDRAW = "REQUEST_TYPE_TIME_OFF_WITHDRAW";
    public static final String REQUEST_TYPE_SHIFT_SWAP_WITHDRAW = "REQUEST_TYPE_SHIFT_SWAP_WITHDRAW";
    public static final String REQUEST_TYPE_CUSTOM_SHIFT = "REQUEST_TYPE_CUSTOM_SHIFT";
    public static final String REQUEST_TYPE_NO_FILTER = "REQUEST_TYPE_NO_FILTER";
    public static final String REQUEST_TYPE_VTO = "REQUEST_TYPE_VTO";
    public static final String CREATE_NEW_POSTING = "CREATE_NEW_POSTING";
    public static final String CREATE_NEW_REQUEST = "CREATE_NEW_REQUEST";
    public static final String CREATE_NEW_REQUEST_FROM_POSTING = "CREATE_NEW_REQUEST_FROM_POSTING";
    public static final String EDIT_REQUEST = "EDIT_REQUEST";
    public static final String EMPLOYEE_NAME_LABEL = "EMPLOYEE_NAME_LABEL";
    public static final String REQUEST_LABEL_INTERVAL_COUNT = "REQUEST_LABEL_INTERVAL_COUNT";
    
    public static final String TO_REQUEST_POPUP_MAIN_TABLE_SUMMARY = "TO_REQUEST_POPUP_MAIN_TABLE_SUMMARY";
    public static final String TO_REQUEST_POPUP_CHOICES_TABLE_SUMMARY = "TO_REQUEST_POPUP_CHOICES_TABLE_SUMMARY";
    public static final String FT_REQUEST_POPUP_CHOICES_TABLE_SUMMARY = "FT_REQUEST_POPUP_CHOICES_TABLE_SUMMARY";
    
    public static final String ADD_TO_WAITLIST_ACTION = "ADD_TO_WAITLIST_ACTION";
    public static final String ADD_TO_MAN_WAITLIST_ACTION = "ADD_TO_MAN_WAITLIST_ACTION";
    
    public static final String WAITLIST_REQUEST_START_DATE = "WAITLIST_REQUEST_START_DATE";
    public static final String WAITLIST_REQUEST_END_DATE = "WAITLIST_REQUEST_END_DATE";
    public static final String SWAPBOARD_VIEW_ALL_POSTINGS = "SWAPBOARD_VIEW_ALL_POSTINGS";
    public static final String SWAPBOARD_VIEW_MY_POSTINGS = "SWAPBOARD_VIEW_MY_POSTINGS";	
    public static final String SWAPBOARD_VIEW_POSTING_BY_CAMP = "SWAPBOARD_VIEW_POSTING_BY_CAMP";	
    public static final String SWAPBOARD_VIEW_POSTING_BY_ORG = "SWAPBOARD_VIEW_POSTING_BY_ORG";	
    public static final String SWAPBOARD_SHOW_ONLY_FULL_POSTINGS = "SWAPBOARD_SHOW_ONLY_FULL_POSTINGS";
    public static final String SWAPBOARD_POSTING_FORM_PAGETITLE = "SWAPBOARD_POSTING_FORM_PAGETITLE";	
    public static final String SWAPBOARD_POSTING_ENTRY = "SWAPBOARD_POSTING_ENTRY";
    public static final String SWAPBOARD_POSTING_UPDATE = "SWAPBOARD_POSTING_UPDATE";
    public static final String SWAPBOARD_POSTING_SENTENCE = "SWAPBOARD_POSTING_SENTENCE";
    public static final String SWAPBOARD_POSTING_EXPIRATION_SENTENCE = "SWAPBOARD_POSTING_EXPIRATION_SENTENCE";
    public static final String SWAPBOARD_POSTING_ALLOW_SUBMIT_TO_MGR = "SWAPBOARD_POSTING_ALLOW_SUBMIT_TO_MGR";
    public static final String SWAPBOARD_POSTING_NEED_FEEDBACK_FROM_AGENT = "SWAPBOARD_POSTING_NEED_FEEDBACK_FROM_AGENT";
    public static final String SWAPBOARD_POSTING_COMMENT = "SWAPBOARD_POSTING_COMMENT";
    public static final String SWAPBOARD_POSTING_WITHDRAW_CONFIRMATION = "SWAPBOARD_POSTING_WITHDRAW_CONFIRMATION";
    public static final String SWAPBOARD_PARTIAL_POSTING_SENTENCE = "SWAPBOARD_PARTIAL_POSTING_SENTENCE";
    public static final String SWAPBOARD_NEW_PARTIAL_POSTING_SENTENCE = "SWAPBOARD_NEW_PARTIAL_POSTING_SENTENCE";    
    
    public static final String SWAPBOARD_PICKUP_ENTIRE_POSTING_SENTENCE = "SWAPBOARD_PICKUP_ENTIRE_POSTING_SENTENCE";	
    public static final String SWAPBOARD_PICKUP_PARTIAL_POSTING_SENTENCE = "SWAPBOARD_PICKUP_PARTIAL_POSTING_SENTENCE";
    public static final String SWAP_REQUEST_ONEWAY_SENTENCE = "SWAP_REQUEST_ONEWAY_SENTENCE";
    public static final String SWAP_REQUEST_TWOWAY_SENTENCE = "SWAP_REQUEST_TWOWAY_SENTENCE";
    public static final String SWAP_REQUEST_ONEWAY_DAYOFF_SENTENCE = "SWAP_REQUEST_ONEWAY_DAYOFF_SENTENCE";
    
    //Swap Posting  	
    public static final String SWAP_POSTING_TWOWAY_PARTIAL_SENTENCE = "SWAP_POSTING_TWOWAY_PARTIAL_SENTENCE";
    public static final String SWAP_POSTING_ONEWAY_DAYOFF_PARTIAL_SENTENCE = "SWAP_POSTING_ONEWAY_DAYOFF_PARTIAL_SENTENCE";
    public static final String SWAP_REQUEST_ONEWAY_DAYOFF_PARTIAL_SENTENCE = "SWAP_REQUEST_ONEWAY_DAYOFF_PARTIAL_SENTENCE";
    public static final String SWAP_OFFER_EXPIRE_SENTENCE = "SWAP_OFFER_EXPIRE_SENTENCE";
    public static final String SWAP_REQUEST_EXPIRE_SENTENCE = "SWAP_REQUEST_EXPIRE_SENTENCE";
    public static final String SWAP_REQUEST_ALLOW_SUBMIT_TO_MGR = "SWAP_REQUEST_ALLOW_SUBMIT_TO_MGR";
    public static final String SWAP_REQUEST_ALLOW_FEEDBACK_FROM_AGENT = "SWAP_REQUEST_ALLOW_FEEDBACK_FROM_AGENT";
    public static final String SWAP_REQUEST_NEGOTIATION_COMMENT = "SWAP_REQUEST_NEGOTIATION_COMMENT";
    public static final String SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE = "SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE";
    public static final String SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE_WARNING = "SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE_WARNING";
    public static final String SWAP_REQUEST_SUBMIT_TO_MGR = "SWAP_REQUEST_SUBMIT_TO_MGR";
    public static final String SWAP_REQUEST_SUBMIT_TO_MGR_COMMENT = "SWAP_REQUEST_SUBMIT_TO_MGR_COMMENT";

    public static final String SWAPTYPE = "SWAPTYPE";
    public static final String SWAPTYPE_ONEWAY = "SWAPTYPE_ONEWAY";
    public static final String SWAPTYPE_TWOWAY = "SWAPTYPE_TWOWAY";	    
    public static final String SHIFTTYPE_SHIFT = "SHIFTTYPE_SHIFT";
    public static final String SHIFTTYPE_DAYOFF = "SHIFTTYPE_DAYOFF";

    public static final String SHIFT_DATE = "SHIFT_DATE";
    public static final String POST_EXPIRES = "POST_EXPIRES";
    public static final String PARTIAL_SHIFT = "PARTIAL_SHIFT";
    public static final String ENTIRE_SHIFT = "ENTIRE_SHIFT";
    public static final String SWAP_SENTENCE = "SWAP_SENTENCE";
    public static final String PICKUP_SENTENCE = "PICKUP_SENTENCE";    
    public static final String SHIFT_DETAILS_TABLE = "SHIFT_DETAILS_TABLE";
    public static final String EXTENSION_BEFORE_SHIFT_TABLE = "EXTENSION_BEFORE_SHIFT_TABLE";
    public static final String EXTENSION_AFTER_SHIFT_TABLE = "EXTENSION_AFTER_SHIFT_TABLE";    
    public static final String EXTENSION_DURING_GAP_TABLE = "EXTENSION_DURING_GAP_TABLE";
    public static final String ALERTS_TABLE = "ALERTS_TABLE";
    public static final String SWAP_TABLE_SUMMARY = "SWAP_TABLE_SUMMARY";
    public static final String SS_NON_WORK = "SS_NON_WORK";
    public static final String SS_TIME = "SS_TIME";
    public static final String SHIFTTYPE = "SHIFTTYPE";
    public static final String AGENT_NAME = "AGENT_NAME";
    public static final String ERROR_FINDING_SHIFT = "ERROR_FINDING_SHIFT";
    public static final String PSS_DIFF_SHIFT_ACTIVITIES = "PSS_DIFF_SHIFT_ACTIVITIES";
    public static final String NO_SHIFT_ON_DATE = "NO_SHIFT_ON_DATE";
    public static final String NO_DAYOFF_ON_DATE = "NO_DAYOFF_ON_DATE";
    public static final String VIEW_YEAR_AT_A_GLANCE = "VIEW_YEAR_AT_A_GLANCE";
    public static final String VIEW_TWO_MONTHS = "VIEW_TWO_MONTHS";
    //org selector
    public static final String PARENT_ORG_VIEW = "PARENT_ORG_VIEW";
    public static final String CURRENT_ORG_VIEW = "CURRENT_ORG_VIEW";
    public static final String MY_TOPOOL_VIEW = "MY_TOPOOL_VIEW";
    public static final String PERSONAL_VIEW = "PERSONAL_VIEW";
    
    public static final String HOURS_TYPE = "HOURS_TYPE";
    //Time Off Pools
    public static final String RM_ORG_REQUEST_PROCESSING_TIMEOFFPOOLS_PAGE_TITLE = "RM_ORG_REQUEST_PROCESSING_TIMEOFFPOOLS_PAGE_TITLE";
    public static final String TIME_OFF_POOL = "TIME_OFF_POOL";
    public static final String TIME_OFF_POOL_NAME = "TIME_OFF_POOL_NAME";
    public static final String TIME_OFF_POOL_DESCRIPTION = "TIME_OFF_POOL_DESCRIPTION";
    public static final String TIME_OFF_POOL_MISSING_NAME = "TIME_OFF_POOL_MISSING_NAME";
    public static final String TIME_OFF_POOL_DUPLICATE_NAME = "TIME_OFF_POOL_DUPLICATE_NAME";
    public static final String NOT_AUTHORIZED_TO_CONFIG_SELECTED_POOL = "NOT_AUTHORIZED_TO_CONFIG_SELECTED_POOL";
    public static final String NOT_AUTHORIZED_TO_VIEW_SELECTED_POOL = "NOT_AUTHORIZED_TO_VIEW_SELECTED_POOL";
    public static final String ORGANIZATION_TITLE = "ORGANIZATION_TITLE";
    public static final String TIME_OFF_POOL_TITLE = "TIME_OFF_POOL_TITLE";
    public static final String TIME_OFF_POOLS_GRID = "TIME_OFF_POOLS_GRID";
    public static final String TIME_OFF_INTERVAL_CALENDAR_INFORMATION_GRAPH = "TIME_OFF_INTERVAL_CALENDAR_INFORMATION_GRAPH";
}
