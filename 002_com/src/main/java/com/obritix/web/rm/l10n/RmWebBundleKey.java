package com.obritix.web.rm.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

/**
 * Message bundle name and string keys for the request, posting, auction and
 * schedule-filter text of the RM web pages.
 */
public interface RmWebBundleKey  extends WFOWebBundleKey {
    
    public final static String BUNDLE_NAME = "com.obritix.web.rm.l10n.RmWebBundle";    
    
    /*
     *  RM Module i18n keys
     */
    public final static String RM_CSS_FILE = "RM_CSS_FILE"; /* css file */
    
    public final static String INCLUDE_EXPIRED_REQUEST ="INCLUDE_EXPIRED_REQUEST";
    
    public final static String UNABLE_TO_SAVE_POSTING = "UNABLE_TO_SAVE_POSTING";
    public final static String UNABLE_TO_WITHDRAW_POSTING = "UNABLE_TO_WITHDRAW_POSTING";
    public final static String UNABLE_TO_LOAD_SCHEDULE_DATA = "UNABLE_TO_LOAD_SCHEDULE_DATA";
    public final static String UNABLE_TO_SAVE_REQUEST = "UNABLE_TO_SAVE_REQUEST";
    public final static String UNABLE_TO_SAVE_AUCTION = "UNABLE_TO_SAVE_AUCTION";
    public final static String UNABLE_TO_SAVE_AUCTION_NAME_EXISTS = "UNABLE_TO_SAVE_AUCTION_NAME_EXISTS";
    public final static String MISSING_SCHEDULING_PERIOD = "MISSING_SCHEDULING_PERIOD";	
    public final static String UNABLE_TO_REMOVE_AUCTION = "UNABLE_TO_REMOVE_AUCTION";
    public final static String UNABLE_TO_CHANGE_REQUEST_STATUS = "UNABLE_TO_CHANGE_REQUEST_STATUS";
    public final static String UNABLE_TO_CHANGE_AUCTION_STATUS = "UNABLE_TO_CHANGE_AUCTION_STATUS";
    public final static String UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION = "UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION";
    public final static String WARNING_NO_PRIV_FOR_TOREQ_CREATION = "WARNING_NO_SUPERVISED_AGENTS";
    public final static String WARNING_NO_TO_ACTIVITIES = "WARNING_NO_TO_ACTIVITIES";
    public final static String WARNING_NO_FT_ACTIVITIES = "WARNING_NO_FT_ACTIVITIES";
    public final static String EMP_NO_ORG =  "EMP_NO_ORG"; 
    public final static String UNAUTHORIZED_TO_VIEW_REQUESTS =  "UNAUTHORIZED_TO_VIEW_REQUESTS";
    public final static String UNAUTHORIZED_TO_ACCESS_REQUEST =  "UNAUTHORIZED_TO_ACCESS_REQUEST";
    public final static String UNAUTHORIZED_TO_UPDATE_REQUEST =  "UNAUTHORIZED_TO_UPDATE_REQUEST";
    public final static String UNAUTHORIZED_TO_VIEW_AUCTION =  "UNAUTHORIZED_TO_VIEW_AUCTION";
    
    public final static String EXP_AFTER_SHIFT_IS_NOT_ALLOWED = "EXP_AFTER_SHIFT_IS_NOT_ALLOWED";
    
    public final static String UNABLE_TO_VALIDATE_POSTING = "UNABLE_TO_VALIDATE_POSTING";
    
    /*
     * messages
     */
    public final static String PICKUP_POSTING = "PICKUP_POSTING";
    public final static String VIEW_PERSONAL_SCHEDULE = "VIEW_PERSONAL_SCHEDULE";
    
    /*
     * Time Off Request Status
     */
    public final static String STATUS_APPROVED = "STATUS_APPROVED";
    public final static String STATUS_DENIED = "STATUS_DENIED";
    public final static String STATUS_EXPIRED = "STATUS_EXPIRED";
    public final static String STATUS_ESCALATED = "STATUS_ESCALATED";
    public final static String STATUS_INVALID = "STATUS_INVALID";
    public final static String STATUS_NEGOTIATION = "STATUS_NEGOTIATION";
    public final static String STATUS_PENDING = "STATUS_PENDING";
    public final static String STATUS_TENTATIVE = "STATUS_TENTATIVE";
    public final static String STATUS_WITHDRAWN = "STATUS_WITHDRAWN";
    public final static String STATUS_WAITLIST = "STATUS_WAITLIST";
    public final static String STATUS_WITHDRAW_REQUEST = "STATUS_WITHDRAW_REQUEST";
    public final static String STATUS_WITHDRAW_REJECT = "STATUS_WITHDRAW_REJECT";
    public final static String STATUS_WITHDRAW_ACCEPT = "STATUS_WITHDRAW_ACCEPT";
    public final static String STATUS_WITHDRAW_CANCEL = "STATUS_WITHDRAW_CANCEL";
    public final static String STATUS_WITHDRAW_NEGOTIATION = "STATUS_WITHDRAW_NEGOTIATION";  
    
    // Work Pattern Schedule
    public final static String RM_MYSCHEDULE_REQUESTS = "RM_MYSCHEDULE_REQUESTS";
    public final static String RM_MYSCHEDULE_MYREQUESTS = "RM_MYSCHEDULE_MYREQUESTS";
    public final static String RM_MYREQUESTS_GRID = "RM_MYREQUESTS_GRID";
    public final static String RM_MYREQUESTS_FILTER = "RM_MYREQUESTS_FILTER";
    public final static String RM_MYSCHEDULE_TIMEOFFCAL = "RM_MYSCHEDULE_TIMEOFFCAL";
    public final static String RM_MYSCHEDULE_SWAPBOARD = "RM_MYSCHEDULE_SWAPBOARD";
    public final static String SWAPBOARD_GRID_LABEL = "SWAPBOARD_GRID_LABEL";
    public final static String RM_MYSCHEDULE_BIDS = "RM_MYSCHEDULE_BIDS";
    public final static String RM_MYSCHEDULE_POLICIES = "RM_MYSCHEDULE_POLICIES";
    public final static String RM_MYSCHEDULE_TIMEOFFREPORT = "RM_MYSCHEDULE_TIMEOFFREPORT";
    
    // Request Management
    public final static String RM_REQUEST_MGT = "RM_REQUEST_MGT";
    public final static String RM_AGENTS_REQUESTS = "RM_AGENTS_REQUESTS";
    public final static String RM_TIMEOFFCAL = "RM_TIMEOFFCAL";
    
    // My Inbox
    public final static String MYINBOX_AGENTS_REQUESTS_PAGETITLE = "MYINBOX_AGENTS_REQUESTS_PAGETITLE";
    public final static String MYINBOX_AGENTS_TIMEOFF_REQUESTS_PAGETITLE = "MYINBOX_AGENTS_TIMEOFF_REQUESTS_PAGETITLE";
    public final static String MYINBOX_AGENTS_FLEXTIME_REQUESTS_PAGETITLE = "MYINBOX_AGENTS_FLEXTIME_REQUESTS_PAGETITLE";
    public final static String MYINBOX_AGENTS_SHIFTSWAP_REQUESTS_PAGETITLE = "MYINBOX_AGENTS_SHIFTSWAP_REQUESTS_PAGETITLE";
    public final static String MYINBOX_AGENTS_SHIFTBID_REQUESTS_PAGETITLE = "MYINBOX_AGENTS_SHIFTBID_REQUESTS_PAGETITLE";
    public final static String MYINBOX_AGENTS_CUSTSHIFT_REQUESTS_PAGETITLE = "MYINBOX_AGENTS_CUSTSHIFT_REQUESTS_PAGETITLE";
    
    public final static String RM_ORG_REQUEST_TIMEOFF_LEGEND_IMG = "RM_ORG_REQUEST_TIMEOFF_LEGEND_IMG";
    public final static String RM_ORG_REQUEST_TIMEOFF_OWNER_ORG_FORMAT = "RM_ORG_REQUEST_TIMEOFF_OWNER_ORG_FORMAT";
    public final static String RM_MYSCHEDULE_TIMEOFFREPORT_PAGETITLE = "RM_MYSCHEDULE_TIMEOFFREPORT_PAGETITLE";
    
    // attendance
    public final static String AGENTS_TO_CALENDAR = "AGENTS_TO_CALENDAR";
    public final static String AGENTS_TO_CALENDAR_PAGE_TITLE = "AGENTS_TO_CALENDAR_PAGE_TITLE";
    public final static String AGENTS_TO_CALENDAR_NOT_AVAIL_FOR_NON_EMP = "AGENTS_TO_CALENDAR_NOT_AVAIL_FOR_NON_EMP";
    public final static String AGENTS_TO_CALENDAR_UNAUTH_TO_VIEW_ORG = "AGENTS_TO_CALENDAR_UNAUTH_TO_VIEW_ORG";
    public final static String AGENTS_TO_CALENDAR_ALLOCATIONS_SHARED = "AGENTS_TO_CALENDAR_ALLOCATIONS_SHARED";
    public final static String AGENTS_SCHED_TO_NAMES = "AGENTS_SCHED_TO_NAMES";
    public final static String AGENTS_PENDING_VIEW = "AGENTS_PENDING_VIEW";
    public final static String AGENTS_TO_REPORT_ACTIVITY = "AGENTS_TO_REPORT_ACTIVITY";
    public final static String AGENTS_TO_REPORT_START = "AGENTS_TO_REPORT_START";
    public final static String AGENTS_TO_REPORT_END = "AGENTS_TO_REPORT_END";
    public final static String AGENTS_TO_REPORT_DAYS = "AGENTS_TO_REPORT_DAYS";
    public final static String AGENTS_TO_REPORT_HOURS = "AGENTS_TO_REPORT_HOURS";
    public final static String AGENTS_TO_REPORT_TAKEN = "AGENTS_TO_REPORT_TAKEN";
    public final static String AGENTS_TO_REPORT_SCHED = "AGENTS_TO_REPORT_SCHED";
    public final static String AGENTS_TO_REPORT_NONE_TAKEN = "AGENTS_TO_REPORT_NONE_TAKEN";
    public final static String AGENTS_TO_REPORT_NONE_SCHED = "AGENTS_TO_REPORT_NONE_SCHED";
    
    
    /*
     * Search Activities infoView
     */
    public final static String RM_SA_FILTER_INVALID_FIELD = "RM_SA_FILTER_INVALID_FIELD";
    public final static String RM_SA_FILTER_INVALID_FIELDS = "RM_SA_FILTER_INVALID_FIELDS";
    public final static String RM_SA_FILTER_INVALID_RANGE = "RM_SA_FILTER_INVALID_RANGE";
    
    // Search Activities
    public final static String RM_SHOW_ALL_FILTERS = "RM_SHOW_ALL_FILTERS";
    
    public final static String RM_SA_FILTER_FILTER_SETTINGS = "RM_SA_FILTER_FILTER_SETTINGS"; 
    
    public final static String RM_SA_FILTER_EDIT_FILTER = "RM_SA_FILTER_EDIT_FILTER";
    public final static String RM_SA_FILTER_SHIFTS_SCHEDULES = "RM_SA_FILTER_SHIFTS_SCHEDULES";
    public final static String RM_SA_FILTER_SHIFT_NAME = "RM_SA_FILTER_SHIFT_NAME";
    public final static String RM_SA_FILTER_SHIFT = "RM_SA_FILTER_SHIFT";
    public final static String RM_SA_FILTER_SCHEDULE = "RM_SA_FILTER_SCHEDULE";
    public final static String RM_SA_FILTER_WORK_PATTERN = "RM_SA_FILTER_WORK_PATTERN";
    public final static String RM_SA_FILTER_AVAILABILITY = "RM_SA_FILTER_AVAILABILITY";
    
    public final static String RM_SA_FILTER_SCHEDULE_LENGTH= "RM_SA_FILTER_SCHEDULE_LENGTH";
    public final static String RM_SA_FILTER_SCHEDULE_LENGTH_USE = "RM_SA_FILTER_SCHEDULE_LENGTH_USE";
    public final static String RM_SA_FILTER_SHIFT_LENGTH = "RM_SA_FILTER_SHIFT_LENGTH";
    public final static String RM_SA_FILTER_SHIFT_LENGTH_USE = "RM_SA_FILTER_SHIFT_LENGTH_USE";   
    public final static String RM_SA_FILTER_SHIFT_START = "RM_SA_FILTER_SHIFT_START";
    public final static String RM_SA_FILTER_SHIFT_END = "RM_SA_FILTER_SHIFT_END";
    
    public final static String RM_SA_FILTER_ACTIVITY = "RM_SA_FILTER_ACTIVITY";
    public final static String RM_SA_FILTER_ACTIVITIES = "RM_SA_FILTER_ACTIVITIES";
    public final static String RM_SA_FILTER_ACTIVITY_NAME = "RM_SA_FILTER_ACTIVITY_NAME";
    public final static String RM_SA_FILTER_FIRST_ACTIVITY_NAME = "RM_SA_FILTER_FIRST_ACTIVITY_NAME";
    public final static String RM_SA_FILTER_SECOND_ACTIVITY_NAME = "RM_SA_FILTER_SECOND_ACTIVITY_NAME";
    
    public final static String RM_SA_FILTER_ACTIVITY_LENGTH = "RM_SA_FILTER_ACTIVITY_LENGTH";
   
    public final static String RM_SA_FILTER_ACTIVITY_START = "RM_SA_FILTER_ACTIVITY_START";
    public final static String RM_SA_FILTER_ANY_ACTIVITY = "RM_SA_FILTER_ANY_ACTIVITY";
    public final static String RM_SA_FILTER_SKILLS = "RM_SA_FILTER_SKILLS";
    public final static String RM_SA_FILTER_SKILLS_FOR_SHIFT = "RM_SA_FILTER_SKILLS_FOR_SHIFT";
    
    public final static String ACTIVE_LINK_INSTRUCTION_MESSAGE = "ACTIVE_LINK_INSTRUCTION_MESSAGE";
    public final static String SELECTION_INSTRUCTION_MESSAGE = "SELECTION_INSTRUCTION_MESSAGE";
    public final static String SKILLS_DETAIL = "SKILLS_DETAIL";
    
    public final static String RM_SA_FILTER_REQUIRED_SKILLS = "RM_SA_FILTER_REQUIRED_SKILLS";
    public final static String RM_SA_FILTER_SELECTED_SKILLS = "RM_SA_FILTER_SELECTED_SKILLS";
    public final static String RM_SA_FILTER_SKILLS_ANY = "RM_SA_FILTER_SKILLS_ANY";
    public final static String RM_SA_FILTER_SKILLS_EXACTLY = "RM_SA_FILTER_SKILLS_EXACTLY";
    public final static String RM_SA_FILTER_SKILLS_MINIMUM = "RM_SA_FILTER_SKILLS_MINIMUM";
    public final static String RM_SA_FILTER_SKILLS_MAXIMUM = "RM_SA_FILTER_SKILLS_MAXIMUM";
    
    public final static String RM_SA_FILTER_ANY_SHIFT = "RM_SA_FILTER_ANY_SHIFT";
    public final static String RM_SA_FILTER_ANY_TEMPLATE = "RM_SA_FILTER_ANY_TEMPLATE";
    public final static String RM_SA_FILTER_ANY_AVAILABILITY = "RM_SA_FILTER_ANY_AVAILABILITY";
    public final static String RM_SA_FILTER_ANY_LENGTH = "RM_SA_FILTER_ANY_LENGTH";
    public final static String RM_SA_FILTER_EQUAL_TO = "RM_SA_FILTER_EQUAL_TO";
    public final static String RM_SA_FILTER_NO_MORE_THAN = "RM_SA_FILTER_NO_MORE_THAN";
    public final static String RM_SA_FILTER_NO_LESS_THAN =  "RM_SA_FILTER_NO_LESS_THAN";
    public final static String RM_SA_FILTER_BETWEEN = "RM_SA_FILTER_BETWEEN";
       
    public final static String RM_SA_FILTER_AND = "RM_SA_FILTER_AND";
    
    public final static String RM_SA_FILTER_ANY_TIME = "RM_SA_FILTER_ANY_TIME";
    public final static String RM_SA_FILTER_SET_TIME = "RM_SA_FILTER_SET_TIME";
    public final static String RM_SA_FILTER_SET_MAX_TIME = "RM_SA_FILTER_SET_MAX_TIME";
    public final static String RM_SA_FILTER_AT = "RM_SA_FILTER_AT";
    public final static String RM_SA_FILTER_NOT_BEFORE = "RM_SA_FILTER_NOT_BEFORE";
    public final static String RM_SA_FILTER_NOT_AFTER = "RM_SA_FILTER_NOT_AFTER";
    
    public final static String RM_SA_FILTER_HOURS = "RM_SA_FILTER_HOURS";
    public final static String RM_SA_FILTER_OPTIONS = "RM_SA_FILTER_OPTIONS";
    public final static String RM_SA_FILTER_NUMBER_OF_OPTIONS = "RM_SA_FILTER_NUMBER_OF_OPTIONS";
    public final static String RM_SA_FILTER_MAX_NUMBER_OF_OPTIONS = "RM_SA_FILTER_MAX_NUMBER_OF_OPTIONS";
    public final static String RM_SA_FILTER_NUMBER_OF_HOURS = "RM_SA_FILTER_NUMBER_OF_HOURS";
    public final static String RM_SA_FILTER_MAX_NUMBER_OF_HOURS = "RM_SA_FILTER_MAX_NUMBER_OF_HOURS";
    
    public final static String RM_SA_FILTER_ACTUAL_SCHEDULE_LENGTH = "RM_SA_FILTER_ACTUAL_SCHEDULE_LENGTH";
    public final static String RM_SA_FILTER_ACTUAL_SHIFT_LENGTH = "RM_SA_FILTER_ACTUAL_SHIFT_LENGTH";
    public final static String RM_SA_FILTER_PAID_TIME_ONLY = "RM_SA_FILTER_PAID_TIME_ONLY";
    
    public final static String RM_SA_FILTER_MATCH_ALL_SHIFTS = "RM_SA_FILTER_MATCH_ALL_SHIFTS";
    public final static String RM_SA_FILTER_ALL_SHIFTS_IN_SCHEDULE = "RM_SA_FILTER_ALL_SHIFTS_IN_SCHEDULE";
    public final static String RM_SA_FILTER_ANY_SHIFT_IN_SCHEDULE = "RM_SA_FILTER_ANY_SHIFT_IN_SCHEDULE";
    public final static String RM_SA_FILTER_START = "RM_SA_FILTER_START";
    public final static String RM_SA_FILTER_END = "RM_SA_FILTER_END";
    public final static String RM_SA_FILTER_LENGTH = "RM_SA_FILTER_LENGTH";
    public final static String RM_SA_FILTER_NAME = "RM_SA_FILTER_NAME";
    public final static String RM_SA_FILTER_TEMPLATE = "RM_SA_FILTER_TEMPLATE";
    public final static String RM_SA_FILTER_MATCH = "RM_SA_FILTER_MATCH";

    public final static String RM_SA_FILTER_SORT_BY = "RM_SA_FILTER_SORT_BY";
    public final static String RM_SA_FILTER_SORT_BY_START = "RM_SA_FILTER_SORT_BY_START";
    public final static String RM_SA_FILTER_SORT_BY_END = "RM_SA_FILTER_SORT_BY_END";
    public final static String RM_SA_FILTER_SORT_BY_LENGTH = "RM_SA_FILTER_SORT_BY_LENGTH";
    public final static String RM_SA_FILTER_ASSIGN_BOX_LEFT = "RM_SA_FILTER_ASSIGN_BOX_LEFT";
    public final static String RM_SA_FILTER_ASSIGN_BOX_RIGHT = "RM_SA_FILTER_ASSIGN_BOX_RIGHT";
    public final static String RM_SA_FILTER_NONE = "RM_SA_FILTER_NONE";
    public final static String RM_SA_FILTER_SORT_ASCENDING =  "RM_SA_FILTER_SORT_ASCENDING";
    public final static String RM_SA_FILTER_SORT_DESCENDING = "RM_SA_FILTER_SORT_DESCENDING";
    
    public final static String RM_SA_FILTER_THEN_BY = "RM_SA_FILTER_THEN_BY";
    
    public final static String RM_SA_FILTER = "RM_SA_FILTER";
    
    public final static String RM_SA_FILTER_LENGTH_EXAMPLE = "RM_SA_FILTER_LENGTH_EXAMPLE";
    /*
     * Filter region description
     */
    public final static String RM_SA_FILTER_REGION_DESC = "RM_SA_FILTER_REGION_DESC";

    
    /* New Schedule Auction
     * Dashboard 
     */
    public final static String RM_SCHEDULE_AUCTIONS = "RM_SCHEDULE_AUCTIONS";
    
    public final static String RM_SA_AUCTION_NAME = "RM_SA_AUCTION_NAME";
    public final static String RM_SA_AUCTION_SUMMARY = "RM_SA_AUCTION_SUMMARY";
    public final static String RM_SA_SETTINGS = "RM_SA_SETTINGS";
    public final static String RM_SA_SCHEDULES = "RM_SA_SCHEDULES";
    public final static String RM_SA_EMPLOYEES = "RM_SA_EMPLOYEES";
    public final static String RM_SA_BID_OPTIONS = "RM_SA_BID_OPTIONS";
    public final static String RM_SA_BID_OPTIONS_GRID = "RM_SA_BID_OPTIONS_GRID";
    public final static String RM_SA_BID_FOR_FULL = "RM_SA_BID_FOR_FULL";	
    public final static String RM_SA_BID_FOR_COMBINED = "RM_SA_BID_FOR_COMBINED";
    public final static String RM_SA_BID_ON_MULTI_SHIFT = "RM_SA_BID_ON_MULTI_SHIFT";	
    public final static String RM_SA_EMPLOYEE_RANK_BID_APPROVAL_ORDER = "RM_SA_EMPLOYEE_RANK_BID_APPROVAL_ORDER";
    
    // Auction select/dashboard
    public final static String NEW_AUCTION = "NEW_AUCTION";
    public final static String SELECT_AUCTION_MSG = "AUCTION_SELECT_MSG";
    public final static String DELETE_AUCTION_CONFIRM = "DELETE_AUCTION_CONFIRM";
    public final static String AUCTION = "AUCTION";
    
    public final static String FULL_SCHEDULE = "FULL_SCHEDULE";
    public final static String SHIFTS = "SHIFTS";
    
    
    public final static String EMP_BID_ON_ORG_MSG = "EMP_BID_ON_ORG_MSG";
    public final static String SCORING_SYSTEM = "SCORING_SYSTEM";
    public final static String USE_SCORING = "USE_SCORING";
    public final static String USE_POINTS =  "USE_POINTS"; 
    public final static String NONE_APPR_BONUS = "NONE_APPR_BONUS"; 
    public final static String MIN_HOURS_GREATER_THAN_MAX = "MIN_HOURS_GREATER_THAN_MAX"; 
    public final static String MIN_MAX_HOURS_GREATER_THAN_ZERO = "MIN_MAX_HOURS_GREATER_THAN_ZERO"; 
    public final static String HOURS_PER_DAY_LABEL = "HOURS_PER_DAY_LABEL"; 
    public final static String LIMIT_HOURS_PER_DAY = "LIMIT_HOURS_PER_DAY";     
    public final static String BIDDING_FOR = "BIDDING_FOR"; 

    public final static String PEOPLE_BIDDING = "PEOPLE_BIDDING"; 
    
    public final static String MAX_BLOCKS_NOT_VALID = "MAX_BLOCKS_NOT_VALID";
    public final static String SHIFT_BLOCKS_PER_BID = "SHIFT_BLOCKS_PER_BID"; 
    public final static String UNLIMITED = "UNLIMITED"; 
    public final static String MAXIMUM = "MAXIMUM";  
    public final static String CONSEC_DAYS_PER_BID_LABEL = "CONSEC_DAYS_PER_BID_LABEL"; 
    public final static String LIMIT_CONSEC_DAYS_PER_BID = "LIMIT_CONSEC_DAYS_PER_BID"; 
    public final static String INCLUDE_PREVIOUSLY_SCHEDULED_EMPLOYEES = "INCLUDE_PREVIOUSLY_SCHEDULED_EMPLOYEES"; 
}
