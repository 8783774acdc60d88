/*
 * Defines the bundle base name and the string keys for the RM web pages' request, posting,
 * auction, schedule-filter, validation and settings texts, as constants with no methods or state.
 * Each constant's value, not the field name, is the key, so the field can be renamed freely but
 * the string must match an entry in every localized bundle. Being an interface, every field is
 * implicitly public, static and final, and each initializer is a compile-time constant. Javac
 * copies such constants into each class that reads them, so a changed value reaches those classes
 * only after they are recompiled. Extending WFOWebBundleKey makes that interface's keys reachable
 * through this type as well.
 */
package com.obritix.web.rm.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

/**
 * Message bundle name and string keys for the request, posting, auction and
 * schedule-filter text of the RM web pages.
 */
public interface RmWebBundleKey  extends WFOWebBundleKey {
    
    /**
     * The one constant here that is not a message key. Its value is a dotted name in this
     * interface's own package, naming the bundle the keys below belong to. Changing it moves every
     * lookup to another bundle at once, so each key would then have to exist there.
     */
    public final static String BUNDLE_NAME = "com.obritix.web.rm.l10n.RmWebBundle";    
    
    /*
     *  RM Module i18n keys
     */
    public final static String RM_CSS_FILE = "RM_CSS_FILE"; /* css file */
    
    /**
     * From here down the value repeats the field name, except for the few fields flagged below.
     * Searching the code for either the name or the quoted string therefore finds the same key,
     * and the bundle entry has exactly this spelling.
     */
    public final static String INCLUDE_EXPIRED_REQUEST ="INCLUDE_EXPIRED_REQUEST";
    
    /**
     * The UNABLE_TO keys form a set of failure messages, one per operation: save, withdraw, load,
     * change status or remove. Each is a separate bundle entry, so a new failing operation needs a
     * new key and a new entry, not a reuse of a nearby one.
     */
    public final static String UNABLE_TO_SAVE_POSTING = "UNABLE_TO_SAVE_POSTING";
    public final static String UNABLE_TO_WITHDRAW_POSTING = "UNABLE_TO_WITHDRAW_POSTING";
    public final static String UNABLE_TO_LOAD_SCHEDULE_DATA = "UNABLE_TO_LOAD_SCHEDULE_DATA";
    public final static String UNABLE_TO_SAVE_REQUEST = "UNABLE_TO_SAVE_REQUEST";
    public final static String UNABLE_TO_SAVE_AUCTION = "UNABLE_TO_SAVE_AUCTION";
    /**
     * Distinct from UNABLE_TO_SAVE_AUCTION, so a duplicate-name failure can show its own text.
     * Nothing in this interface picks between the two.
     */
    public final static String UNABLE_TO_SAVE_AUCTION_NAME_EXISTS = "UNABLE_TO_SAVE_AUCTION_NAME_EXISTS";
    public final static String MISSING_SCHEDULING_PERIOD = "MISSING_SCHEDULING_PERIOD";	
    public final static String UNABLE_TO_REMOVE_AUCTION = "UNABLE_TO_REMOVE_AUCTION";
    public final static String UNABLE_TO_CHANGE_REQUEST_STATUS = "UNABLE_TO_CHANGE_REQUEST_STATUS";
    public final static String UNABLE_TO_CHANGE_AUCTION_STATUS = "UNABLE_TO_CHANGE_AUCTION_STATUS";
    public final static String UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION = "UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION";
    /**
     * The value, WARNING_NO_SUPERVISED_AGENTS, differs from the field name. The bundle entry this
     * field resolves to is keyed by that value, so a search for the field name in the bundle files
     * finds nothing.
     */
    public final static String WARNING_NO_PRIV_FOR_TOREQ_CREATION = "WARNING_NO_SUPERVISED_AGENTS";
    public final static String WARNING_NO_TO_ACTIVITIES = "WARNING_NO_TO_ACTIVITIES";
    public final static String WARNING_NO_FT_ACTIVITIES = "WARNING_NO_FT_ACTIVITIES";
    public final static String EMP_NO_ORG =  "EMP_NO_ORG"; 
    /**
     * The UNAUTHORIZED keys are kept apart by action (view requests, access one request, update a
     * request, view an auction), so each refusal has its own text. Adding an action means adding
     * both a field here and an entry in every bundle.
     */
    public final static String UNAUTHORIZED_TO_VIEW_REQUESTS =  "UNAUTHORIZED_TO_VIEW_REQUESTS";
    public final static String UNAUTHORIZED_TO_ACCESS_REQUEST =  "UNAUTHORIZED_TO_ACCESS_REQUEST";
    public final static String UNAUTHORIZED_TO_UPDATE_REQUEST =  "UNAUTHORIZED_TO_UPDATE_REQUEST";
    public final static String UNAUTHORIZED_TO_VIEW_AUCTION =  "UNAUTHORIZED_TO_VIEW_AUCTION";
    
    /**
     * Stands alone between the authorization and posting-validation keys. Its value equals its
     * name, so the bundle entry carries exactly this spelling.
     */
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
    /**
     * The five STATUS_WITHDRAW keys share one stem and differ only by suffix. Renaming the stem
     * means editing all five strings and their bundle entries together.
     */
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
    
    /**
     * This IMG key sits in the same bundle as the text keys. Its value follows the same rule of
     * repeating the field name.
     */
    public final static String RM_ORG_REQUEST_TIMEOFF_LEGEND_IMG = "RM_ORG_REQUEST_TIMEOFF_LEGEND_IMG";
    public final static String RM_ORG_REQUEST_TIMEOFF_OWNER_ORG_FORMAT = "RM_ORG_REQUEST_TIMEOFF_OWNER_ORG_FORMAT";
    /**
     * Not the same key as MYSCHEDULE_TIMEOFFREPORT_PAGETITLE patterns further down; the strings
     * differ, so each names its own entry.
     */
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
    /**
     * NONE_TAKEN and NONE_SCHED are separate from TAKEN and SCHED, so the empty case of each
     * column has its own text rather than a blank.
     */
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
    
    /**
     * The RM_SA_FILTER family continues for many lines. Each member's string starts with
     * RM_SA_FILTER_, which keeps these entries grouped in a sorted bundle file and apart from
     * similar words elsewhere, such as SHIFTS or AUCTION.
     */
    public final static String RM_SA_FILTER_EDIT_FILTER = "RM_SA_FILTER_EDIT_FILTER";
    public final static String RM_SA_FILTER_SHIFTS_SCHEDULES = "RM_SA_FILTER_SHIFTS_SCHEDULES";
    public final static String RM_SA_FILTER_SHIFT_NAME = "RM_SA_FILTER_SHIFT_NAME";
    public final static String RM_SA_FILTER_SHIFT = "RM_SA_FILTER_SHIFT";
    public final static String RM_SA_FILTER_SCHEDULE = "RM_SA_FILTER_SCHEDULE";
    public final static String RM_SA_FILTER_WORK_PATTERN = "RM_SA_FILTER_WORK_PATTERN";
    public final static String RM_SA_FILTER_AVAILABILITY = "RM_SA_FILTER_AVAILABILITY";
    
    /**
     * Each LENGTH key is paired with a matching LENGTH_USE key, once for schedule length and once
     * for shift length. The pairs are distinct entries, so the label and its companion text are
     * translated separately.
     */
    public final static String RM_SA_FILTER_SCHEDULE_LENGTH= "RM_SA_FILTER_SCHEDULE_LENGTH";
    public final static String RM_SA_FILTER_SCHEDULE_LENGTH_USE = "RM_SA_FILTER_SCHEDULE_LENGTH_USE";
    public final static String RM_SA_FILTER_SHIFT_LENGTH = "RM_SA_FILTER_SHIFT_LENGTH";
    public final static String RM_SA_FILTER_SHIFT_LENGTH_USE = "RM_SA_FILTER_SHIFT_LENGTH_USE";   
    public final static String RM_SA_FILTER_SHIFT_START = "RM_SA_FILTER_SHIFT_START";
    public final static String RM_SA_FILTER_SHIFT_END = "RM_SA_FILTER_SHIFT_END";
    
    /**
     * ACTIVITY and ACTIVITIES are singular and plural forms kept as separate entries.
     */
    public final static String RM_SA_FILTER_ACTIVITY = "RM_SA_FILTER_ACTIVITY";
    public final static String RM_SA_FILTER_ACTIVITIES = "RM_SA_FILTER_ACTIVITIES";
    public final static String RM_SA_FILTER_ACTIVITY_NAME = "RM_SA_FILTER_ACTIVITY_NAME";
    /**
     * FIRST and SECOND activity-name keys are ordinal variants of RM_SA_FILTER_ACTIVITY_NAME, each
     * its own entry.
     */
    public final static String RM_SA_FILTER_FIRST_ACTIVITY_NAME = "RM_SA_FILTER_FIRST_ACTIVITY_NAME";
    public final static String RM_SA_FILTER_SECOND_ACTIVITY_NAME = "RM_SA_FILTER_SECOND_ACTIVITY_NAME";
    
    public final static String RM_SA_FILTER_ACTIVITY_LENGTH = "RM_SA_FILTER_ACTIVITY_LENGTH";
   
    public final static String RM_SA_FILTER_ACTIVITY_START = "RM_SA_FILTER_ACTIVITY_START";
    /**
     * RM_SA_FILTER_ANY_ACTIVITY belongs with the other ANY keys further down in meaning, but its
     * place in this file has no effect on lookup.
     */
    public final static String RM_SA_FILTER_ANY_ACTIVITY = "RM_SA_FILTER_ANY_ACTIVITY";
    public final static String RM_SA_FILTER_SKILLS = "RM_SA_FILTER_SKILLS";
    public final static String RM_SA_FILTER_SKILLS_FOR_SHIFT = "RM_SA_FILTER_SKILLS_FOR_SHIFT";
    
    /**
     * These three keys sit inside the filter block without the RM_SA_FILTER prefix. A search on
     * that prefix will miss them.
     */
    public final static String ACTIVE_LINK_INSTRUCTION_MESSAGE = "ACTIVE_LINK_INSTRUCTION_MESSAGE";
    public final static String SELECTION_INSTRUCTION_MESSAGE = "SELECTION_INSTRUCTION_MESSAGE";
    public final static String SKILLS_DETAIL = "SKILLS_DETAIL";
    
    /**
     * REQUIRED and SELECTED skills are two labels. ANY, EXACTLY, MINIMUM and MAXIMUM are four
     * alternatives that share one stem, so they read as one option set in the bundle.
     */
    public final static String RM_SA_FILTER_REQUIRED_SKILLS = "RM_SA_FILTER_REQUIRED_SKILLS";
    public final static String RM_SA_FILTER_SELECTED_SKILLS = "RM_SA_FILTER_SELECTED_SKILLS";
    public final static String RM_SA_FILTER_SKILLS_ANY = "RM_SA_FILTER_SKILLS_ANY";
    public final static String RM_SA_FILTER_SKILLS_EXACTLY = "RM_SA_FILTER_SKILLS_EXACTLY";
    public final static String RM_SA_FILTER_SKILLS_MINIMUM = "RM_SA_FILTER_SKILLS_MINIMUM";
    public final static String RM_SA_FILTER_SKILLS_MAXIMUM = "RM_SA_FILTER_SKILLS_MAXIMUM";
    
    /**
     * The ANY keys (shift, template, availability, length) each give a no-restriction choice its
     * own text, rather than sharing one generic word.
     */
    public final static String RM_SA_FILTER_ANY_SHIFT = "RM_SA_FILTER_ANY_SHIFT";
    public final static String RM_SA_FILTER_ANY_TEMPLATE = "RM_SA_FILTER_ANY_TEMPLATE";
    public final static String RM_SA_FILTER_ANY_AVAILABILITY = "RM_SA_FILTER_ANY_AVAILABILITY";
    public final static String RM_SA_FILTER_ANY_LENGTH = "RM_SA_FILTER_ANY_LENGTH";
    /**
     * Four comparison keys: EQUAL_TO, NO_MORE_THAN, NO_LESS_THAN and BETWEEN. BETWEEN is the only
     * one needing two bounds, and RM_SA_FILTER_AND just below gives the joining word its own
     * entry.
     */
    public final static String RM_SA_FILTER_EQUAL_TO = "RM_SA_FILTER_EQUAL_TO";
    public final static String RM_SA_FILTER_NO_MORE_THAN = "RM_SA_FILTER_NO_MORE_THAN";
    public final static String RM_SA_FILTER_NO_LESS_THAN =  "RM_SA_FILTER_NO_LESS_THAN";
    public final static String RM_SA_FILTER_BETWEEN = "RM_SA_FILTER_BETWEEN";
       
    public final static String RM_SA_FILTER_AND = "RM_SA_FILTER_AND";
    
    /**
     * Time-choice keys: ANY_TIME, SET_TIME and SET_MAX_TIME, followed by the qualifiers AT,
     * NOT_BEFORE and NOT_AFTER. Like the comparison keys, they keep each word in its own entry.
     */
    public final static String RM_SA_FILTER_ANY_TIME = "RM_SA_FILTER_ANY_TIME";
    public final static String RM_SA_FILTER_SET_TIME = "RM_SA_FILTER_SET_TIME";
    public final static String RM_SA_FILTER_SET_MAX_TIME = "RM_SA_FILTER_SET_MAX_TIME";
    public final static String RM_SA_FILTER_AT = "RM_SA_FILTER_AT";
    public final static String RM_SA_FILTER_NOT_BEFORE = "RM_SA_FILTER_NOT_BEFORE";
    public final static String RM_SA_FILTER_NOT_AFTER = "RM_SA_FILTER_NOT_AFTER";
    
    /**
     * Each MAX_NUMBER key is its own entry, apart from the NUMBER key for the same quantity
     * (options or hours), so the limit and the count can be labelled differently.
     */
    public final static String RM_SA_FILTER_HOURS = "RM_SA_FILTER_HOURS";
    public final static String RM_SA_FILTER_OPTIONS = "RM_SA_FILTER_OPTIONS";
    public final static String RM_SA_FILTER_NUMBER_OF_OPTIONS = "RM_SA_FILTER_NUMBER_OF_OPTIONS";
    public final static String RM_SA_FILTER_MAX_NUMBER_OF_OPTIONS = "RM_SA_FILTER_MAX_NUMBER_OF_OPTIONS";
    public final static String RM_SA_FILTER_NUMBER_OF_HOURS = "RM_SA_FILTER_NUMBER_OF_HOURS";
    public final static String RM_SA_FILTER_MAX_NUMBER_OF_HOURS = "RM_SA_FILTER_MAX_NUMBER_OF_HOURS";
    
    /**
     * ACTUAL_SCHEDULE_LENGTH and ACTUAL_SHIFT_LENGTH are distinct from the plain SCHEDULE_LENGTH
     * and SHIFT_LENGTH keys above; the strings differ, so they are separate entries.
     */
    public final static String RM_SA_FILTER_ACTUAL_SCHEDULE_LENGTH = "RM_SA_FILTER_ACTUAL_SCHEDULE_LENGTH";
    public final static String RM_SA_FILTER_ACTUAL_SHIFT_LENGTH = "RM_SA_FILTER_ACTUAL_SHIFT_LENGTH";
    public final static String RM_SA_FILTER_PAID_TIME_ONLY = "RM_SA_FILTER_PAID_TIME_ONLY";
    
    /**
     * Three keys for how shifts in a schedule are matched: MATCH_ALL_SHIFTS,
     * ALL_SHIFTS_IN_SCHEDULE and ANY_SHIFT_IN_SCHEDULE. The short column-style keys that follow
     * (START, END, LENGTH, NAME, TEMPLATE, MATCH) are separate from the longer SHIFT_START or
     * ACTIVITY_START keys.
     */
    public final static String RM_SA_FILTER_MATCH_ALL_SHIFTS = "RM_SA_FILTER_MATCH_ALL_SHIFTS";
    public final static String RM_SA_FILTER_ALL_SHIFTS_IN_SCHEDULE = "RM_SA_FILTER_ALL_SHIFTS_IN_SCHEDULE";
    public final static String RM_SA_FILTER_ANY_SHIFT_IN_SCHEDULE = "RM_SA_FILTER_ANY_SHIFT_IN_SCHEDULE";
    public final static String RM_SA_FILTER_START = "RM_SA_FILTER_START";
    public final static String RM_SA_FILTER_END = "RM_SA_FILTER_END";
    public final static String RM_SA_FILTER_LENGTH = "RM_SA_FILTER_LENGTH";
    public final static String RM_SA_FILTER_NAME = "RM_SA_FILTER_NAME";
    public final static String RM_SA_FILTER_TEMPLATE = "RM_SA_FILTER_TEMPLATE";
    public final static String RM_SA_FILTER_MATCH = "RM_SA_FILTER_MATCH";

    /**
     * Sort keys: one heading, three fields (start, end, length), NONE, and a direction pair.
     * THEN_BY adds a second-level sort label as its own entry.
     */
    public final static String RM_SA_FILTER_SORT_BY = "RM_SA_FILTER_SORT_BY";
    public final static String RM_SA_FILTER_SORT_BY_START = "RM_SA_FILTER_SORT_BY_START";
    public final static String RM_SA_FILTER_SORT_BY_END = "RM_SA_FILTER_SORT_BY_END";
    public final static String RM_SA_FILTER_SORT_BY_LENGTH = "RM_SA_FILTER_SORT_BY_LENGTH";
    /**
     * LEFT and RIGHT box labels are two entries, so the two sides of an assign box can carry
     * different text.
     */
    public final static String RM_SA_FILTER_ASSIGN_BOX_LEFT = "RM_SA_FILTER_ASSIGN_BOX_LEFT";
    public final static String RM_SA_FILTER_ASSIGN_BOX_RIGHT = "RM_SA_FILTER_ASSIGN_BOX_RIGHT";
    public final static String RM_SA_FILTER_NONE = "RM_SA_FILTER_NONE";
    public final static String RM_SA_FILTER_SORT_ASCENDING =  "RM_SA_FILTER_SORT_ASCENDING";
    public final static String RM_SA_FILTER_SORT_DESCENDING = "RM_SA_FILTER_SORT_DESCENDING";
    
    public final static String RM_SA_FILTER_THEN_BY = "RM_SA_FILTER_THEN_BY";
    
    /**
     * The bare RM_SA_FILTER key is the family's root word. It is distinct from every suffixed
     * member, so changing it touches only this one entry.
     */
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
    /**
     * BID_FOR_FULL, BID_FOR_COMBINED and BID_ON_MULTI_SHIFT are three separate option labels, each
     * translatable on its own.
     */
    public final static String RM_SA_BID_FOR_FULL = "RM_SA_BID_FOR_FULL";	
    public final static String RM_SA_BID_FOR_COMBINED = "RM_SA_BID_FOR_COMBINED";
    public final static String RM_SA_BID_ON_MULTI_SHIFT = "RM_SA_BID_ON_MULTI_SHIFT";	
    public final static String RM_SA_EMPLOYEE_RANK_BID_APPROVAL_ORDER = "RM_SA_EMPLOYEE_RANK_BID_APPROVAL_ORDER";
    
    // Auction select/dashboard
    public final static String NEW_AUCTION = "NEW_AUCTION";
    /**
     * The value, AUCTION_SELECT_MSG, reverses the word order of the field name. The bundle entry
     * is keyed by that value.
     */
    public final static String SELECT_AUCTION_MSG = "AUCTION_SELECT_MSG";
    public final static String DELETE_AUCTION_CONFIRM = "DELETE_AUCTION_CONFIRM";
    public final static String AUCTION = "AUCTION";
    
    /**
     * FULL_SCHEDULE and SHIFTS are short generic keys. Their bare strings could clash with a
     * same-named key in the inherited interface, since a field here of the same name would hide
     * that one.
     */
    public final static String FULL_SCHEDULE = "FULL_SCHEDULE";
    public final static String SHIFTS = "SHIFTS";
    
    
    public final static String EMP_BID_ON_ORG_MSG = "EMP_BID_ON_ORG_MSG";
    /**
     * Scoring keys: SCORING_SYSTEM, USE_SCORING, USE_POINTS and NONE_APPR_BONUS. NONE_APPR_BONUS
     * is used as it stands.
     */
    public final static String SCORING_SYSTEM = "SCORING_SYSTEM";
    public final static String USE_SCORING = "USE_SCORING";
    public final static String USE_POINTS =  "USE_POINTS"; 
    public final static String NONE_APPR_BONUS = "NONE_APPR_BONUS"; 
    /**
     * Two hour-limit error keys: one for a minimum above the maximum, one for values not above
     * zero. Each is its own entry.
     */
    public final static String MIN_HOURS_GREATER_THAN_MAX = "MIN_HOURS_GREATER_THAN_MAX"; 
    public final static String MIN_MAX_HOURS_GREATER_THAN_ZERO = "MIN_MAX_HOURS_GREATER_THAN_ZERO"; 
    /**
     * Label and checkbox-style keys for hours per day, followed by BIDDING_FOR and PEOPLE_BIDDING,
     * each a plain entry.
     */
    public final static String HOURS_PER_DAY_LABEL = "HOURS_PER_DAY_LABEL"; 
    public final static String LIMIT_HOURS_PER_DAY = "LIMIT_HOURS_PER_DAY";     
    public final static String BIDDING_FOR = "BIDDING_FOR"; 

    public final static String PEOPLE_BIDDING = "PEOPLE_BIDDING"; 
    
    /**
     * Error and label keys for shift-block and consecutive-day limits. UNLIMITED and MAXIMUM give
     * the two choices of a limit their own text.
     */
    public final static String MAX_BLOCKS_NOT_VALID = "MAX_BLOCKS_NOT_VALID";
    public final static String SHIFT_BLOCKS_PER_BID = "SHIFT_BLOCKS_PER_BID"; 
    public final static String UNLIMITED = "UNLIMITED"; 
    public final static String MAXIMUM = "MAXIMUM";  
    public final static String CONSEC_DAYS_PER_BID_LABEL = "CONSEC_DAYS_PER_BID_LABEL"; 
    public final static String LIMIT_CONSEC_DAYS_PER_BID = "LIMIT_CONSEC_DAYS_PER_BID"; 
    public final static String INCLUDE_PREVIOUSLY_SCHEDULED_EMPLOYEES = "INCLUDE_PREVIOUSLY_SCHEDULED_EMPLOYEES";

    /**
     * Declared public static final rather than public final static. Modifier order has no effect
     * in Java, so these are the same kind of constant as those above.
     */
    public static final String MAX_CONSEC_DAYS_NOT_VALID = "MAX_CONSEC_DAYS_NOT_VALID";
    public static final String SCHEDULE_VALIDATION_FAILED = "SCHEDULE_VALIDATION_FAILED";
    public static final String TOTAL_SCHEDULE_HOURS = "TOTAL_SCHEDULE_HOURS";

    //==============================================================================
    // Shift Bidding Strings
    //------------------------------
    public static final String RANK_FOR_BID = "RANK_FOR_BID";
    public static final String RANK_FOR_BID_WITH_SCORE_MSG = "RANK_FOR_BID_WITH_SCORE_MSG";
    /**
     * AUCTION_DEADLINE and PERSONAL_DEADLINE are separate entries, so the two deadlines can be
     * worded differently.
     */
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
    /**
     * The TABLE_SUMMARY keys give each table (request, auction, shift details) its own summary
     * text. A new table needs its own key.
     */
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
    /**
     * Result and notice keys for the auction actions above, each a plain entry.
     */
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
    /**
     * RM_SA keys for the auction settings tabs. They share the RM_SA prefix with the auction block
     * above but sit here, so a prefix search finds both groups.
     */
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
    /**
     * Summary, status-change and table keys. AUDIT_TRAIL_TABLE and the DETAILS tables each name
     * their own entry.
     */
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
    /**
     * The WITHDRAW request types and NO_FILTER are their own entries, apart from the plain types
     * above.
     */
    public static final String REQUEST_TYPE_TIME_OFF_WITHDRAW = "REQUEST_TYPE_TIME_OFF_WITHDRAW";
    public static final String REQUEST_TYPE_SHIFT_SWAP_WITHDRAW = "REQUEST_TYPE_SHIFT_SWAP_WITHDRAW";
    public static final String REQUEST_TYPE_CUSTOM_SHIFT = "REQUEST_TYPE_CUSTOM_SHIFT";
    public static final String REQUEST_TYPE_NO_FILTER = "REQUEST_TYPE_NO_FILTER";
    public static final String REQUEST_TYPE_VTO = "REQUEST_TYPE_VTO";
    /**
     * Creation and editing action keys. CREATE_NEW_REQUEST and CREATE_NEW_REQUEST_FROM_POSTING are
     * distinct, so the two entry points can read differently.
     */
    public static final String CREATE_NEW_POSTING = "CREATE_NEW_POSTING";
    public static final String CREATE_NEW_REQUEST = "CREATE_NEW_REQUEST";
    public static final String CREATE_NEW_REQUEST_FROM_POSTING = "CREATE_NEW_REQUEST_FROM_POSTING";
    public static final String EDIT_REQUEST = "EDIT_REQUEST";
    public static final String EMPLOYEE_NAME_LABEL = "EMPLOYEE_NAME_LABEL";
    public static final String REQUEST_LABEL_INTERVAL_COUNT = "REQUEST_LABEL_INTERVAL_COUNT";
    
    /**
     * Table-summary keys for the request popups: one for the main table and one for each kind of
     * choices table.
     */
    public static final String TO_REQUEST_POPUP_MAIN_TABLE_SUMMARY = "TO_REQUEST_POPUP_MAIN_TABLE_SUMMARY";
    public static final String TO_REQUEST_POPUP_CHOICES_TABLE_SUMMARY = "TO_REQUEST_POPUP_CHOICES_TABLE_SUMMARY";
    public static final String FT_REQUEST_POPUP_CHOICES_TABLE_SUMMARY = "FT_REQUEST_POPUP_CHOICES_TABLE_SUMMARY";
    
    /**
     * Two waitlist action keys: a plain add and a manual add, each its own entry.
     */
    public static final String ADD_TO_WAITLIST_ACTION = "ADD_TO_WAITLIST_ACTION";
    public static final String ADD_TO_MAN_WAITLIST_ACTION = "ADD_TO_MAN_WAITLIST_ACTION";
    
    public static final String WAITLIST_REQUEST_START_DATE = "WAITLIST_REQUEST_START_DATE";
    public static final String WAITLIST_REQUEST_END_DATE = "WAITLIST_REQUEST_END_DATE";
    /**
     * Swapboard view and posting keys. The VIEW keys cover all postings, one's own postings, and
     * postings grouped two other ways; SHOW_ONLY_FULL_POSTINGS is a separate toggle label.
     */
    public static final String SWAPBOARD_VIEW_ALL_POSTINGS = "SWAPBOARD_VIEW_ALL_POSTINGS";
    public static final String SWAPBOARD_VIEW_MY_POSTINGS = "SWAPBOARD_VIEW_MY_POSTINGS";	
    public static final String SWAPBOARD_VIEW_POSTING_BY_CAMP = "SWAPBOARD_VIEW_POSTING_BY_CAMP";	
    public static final String SWAPBOARD_VIEW_POSTING_BY_ORG = "SWAPBOARD_VIEW_POSTING_BY_ORG";	
    public static final String SWAPBOARD_SHOW_ONLY_FULL_POSTINGS = "SWAPBOARD_SHOW_ONLY_FULL_POSTINGS";
    public static final String SWAPBOARD_POSTING_FORM_PAGETITLE = "SWAPBOARD_POSTING_FORM_PAGETITLE";	
    public static final String SWAPBOARD_POSTING_ENTRY = "SWAPBOARD_POSTING_ENTRY";
    public static final String SWAPBOARD_POSTING_UPDATE = "SWAPBOARD_POSTING_UPDATE";
    /**
     * Sentence keys for postings. The PARTIAL and NEW_PARTIAL variants are separate from the
     * full-posting sentence, so each case has its own wording.
     */
    public static final String SWAPBOARD_POSTING_SENTENCE = "SWAPBOARD_POSTING_SENTENCE";
    public static final String SWAPBOARD_POSTING_EXPIRATION_SENTENCE = "SWAPBOARD_POSTING_EXPIRATION_SENTENCE";
    public static final String SWAPBOARD_POSTING_ALLOW_SUBMIT_TO_MGR = "SWAPBOARD_POSTING_ALLOW_SUBMIT_TO_MGR";
    public static final String SWAPBOARD_POSTING_NEED_FEEDBACK_FROM_AGENT = "SWAPBOARD_POSTING_NEED_FEEDBACK_FROM_AGENT";
    public static final String SWAPBOARD_POSTING_COMMENT = "SWAPBOARD_POSTING_COMMENT";
    public static final String SWAPBOARD_POSTING_WITHDRAW_CONFIRMATION = "SWAPBOARD_POSTING_WITHDRAW_CONFIRMATION";
    public static final String SWAPBOARD_PARTIAL_POSTING_SENTENCE = "SWAPBOARD_PARTIAL_POSTING_SENTENCE";
    public static final String SWAPBOARD_NEW_PARTIAL_POSTING_SENTENCE = "SWAPBOARD_NEW_PARTIAL_POSTING_SENTENCE";    
    
    /**
     * Pickup and swap-request sentence keys. One-way, two-way and one-way day-off cases each
     * resolve to their own entry.
     */
    public static final String SWAPBOARD_PICKUP_ENTIRE_POSTING_SENTENCE = "SWAPBOARD_PICKUP_ENTIRE_POSTING_SENTENCE";	
    public static final String SWAPBOARD_PICKUP_PARTIAL_POSTING_SENTENCE = "SWAPBOARD_PICKUP_PARTIAL_POSTING_SENTENCE";
    public static final String SWAP_REQUEST_ONEWAY_SENTENCE = "SWAP_REQUEST_ONEWAY_SENTENCE";
    public static final String SWAP_REQUEST_TWOWAY_SENTENCE = "SWAP_REQUEST_TWOWAY_SENTENCE";
    public static final String SWAP_REQUEST_ONEWAY_DAYOFF_SENTENCE = "SWAP_REQUEST_ONEWAY_DAYOFF_SENTENCE";
    
    //Swap Posting  	
    public static final String SWAP_POSTING_TWOWAY_PARTIAL_SENTENCE = "SWAP_POSTING_TWOWAY_PARTIAL_SENTENCE";
    public static final String SWAP_POSTING_ONEWAY_DAYOFF_PARTIAL_SENTENCE = "SWAP_POSTING_ONEWAY_DAYOFF_PARTIAL_SENTENCE";
    public static final String SWAP_REQUEST_ONEWAY_DAYOFF_PARTIAL_SENTENCE = "SWAP_REQUEST_ONEWAY_DAYOFF_PARTIAL_SENTENCE";
    /**
     * OFFER and REQUEST expiry sentences are two entries. The SUBMIT_TO_MGR and FEEDBACK keys are
     * likewise split between posting and request forms.
     */
    public static final String SWAP_OFFER_EXPIRE_SENTENCE = "SWAP_OFFER_EXPIRE_SENTENCE";
    public static final String SWAP_REQUEST_EXPIRE_SENTENCE = "SWAP_REQUEST_EXPIRE_SENTENCE";
    public static final String SWAP_REQUEST_ALLOW_SUBMIT_TO_MGR = "SWAP_REQUEST_ALLOW_SUBMIT_TO_MGR";
    public static final String SWAP_REQUEST_ALLOW_FEEDBACK_FROM_AGENT = "SWAP_REQUEST_ALLOW_FEEDBACK_FROM_AGENT";
    /**
     * The NEGOTIATION_COMMENT key has two NONEDITABLE variants, one of them a warning, each its
     * own entry.
     */
    public static final String SWAP_REQUEST_NEGOTIATION_COMMENT = "SWAP_REQUEST_NEGOTIATION_COMMENT";
    public static final String SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE = "SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE";
    public static final String SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE_WARNING = "SWAP_REQUEST_NEGOTIATION_COMMENT_NONEDITABLE_WARNING";
    public static final String SWAP_REQUEST_SUBMIT_TO_MGR = "SWAP_REQUEST_SUBMIT_TO_MGR";
    public static final String SWAP_REQUEST_SUBMIT_TO_MGR_COMMENT = "SWAP_REQUEST_SUBMIT_TO_MGR_COMMENT";

    /**
     * Swap-type and shift-type option keys. SWAPTYPE and SHIFTTYPE are the headings, and each has
     * two option keys.
     */
    public static final String SWAPTYPE = "SWAPTYPE";
    public static final String SWAPTYPE_ONEWAY = "SWAPTYPE_ONEWAY";
    public static final String SWAPTYPE_TWOWAY = "SWAPTYPE_TWOWAY";	    
    public static final String SHIFTTYPE_SHIFT = "SHIFTTYPE_SHIFT";
    public static final String SHIFTTYPE_DAYOFF = "SHIFTTYPE_DAYOFF";

    /**
     * Shift-detail labels and table keys. The three EXTENSION tables (before shift, after shift,
     * during gap) each have their own entry.
     */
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
    /**
     * SS_NON_WORK and SS_TIME are used as they stand.
     */
    public static final String SS_NON_WORK = "SS_NON_WORK";
    public static final String SS_TIME = "SS_TIME";
    public static final String SHIFTTYPE = "SHIFTTYPE";
    public static final String AGENT_NAME = "AGENT_NAME";
    /**
     * Error keys for shift lookup. NO_SHIFT_ON_DATE and NO_DAYOFF_ON_DATE are separate so each
     * missing case has its own text.
     */
    public static final String ERROR_FINDING_SHIFT = "ERROR_FINDING_SHIFT";
    public static final String PSS_DIFF_SHIFT_ACTIVITIES = "PSS_DIFF_SHIFT_ACTIVITIES";
    public static final String NO_SHIFT_ON_DATE = "NO_SHIFT_ON_DATE";
    public static final String NO_DAYOFF_ON_DATE = "NO_DAYOFF_ON_DATE";
    /**
     * Calendar view labels, each a plain entry.
     */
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

	// For TimeOff screen
	public static final String TIME_OFF_INTERVAL_CALENDAR_VIEW_ALLOCATION_INSTRUCTION = "TIME_OFF_INTERVAL_CALENDAR_VIEW_ALLOCATION_INSTRUCTION";
	public static final String TIME_OFF_INTERVAL_CALENDAR_MOVE_TO_NEXT_TIME_OFF_ALLOCATION_INSTRUCTION = "TIME_OFF_INTERVAL_CALENDAR_MOVE_TO_NEXT_TIME_OFF_ALLOCATION_INSTRUCTION";
	public static final String TIME_OFF_INTERVAL_CALENDAR_MOVE_TO_NEXT_PREV_DAY_TIME_OFF_ALLOCATION_INSTRUCTION = "TIME_OFF_INTERVAL_CALENDAR_MOVE_TO_NEXT_PREV_DAY_TIME_OFF_ALLOCATION_INSTRUCTION";

	/**
	 * Failure keys per operation (create, update, find, delete). A new operation needs its own
	 * key.
	 */
	public static final String ORG_RM_TIME_OFF_CREATE_FAILURE = "ORG_RM_TIME_OFF_CREATE_FAILURE";
	public static final String ORG_RM_TIME_OFF_UPDATE_FAILURE = "ORG_RM_TIME_OFF_UPDATE_FAILURE";
	public static final String ORG_RM_TIME_OFF_FIND_FAILURE = "ORG_RM_TIME_OFF_FIND_FAILURE";
	public static final String ORG_RM_TIME_OFF_DELETE_FAILURE = "ORG_RM_TIME_OFF_DELETE_FAILURE";

	/**
	 * Title keys for the time-off calendar page and the pool details view.
	 */
	public static final String RM_ORG_REQUEST_TIMEOFF_CALENDAR_PAGE_TITLE = "RM_ORG_REQUEST_TIMEOFF_CALENDAR_PAGE_TITLE";
	public static final String RM_ORG_REQUEST_TIMEOFF_POOL_DETAILS_TITLE = "RM_ORG_REQUEST_TIMEOFF_POOL_DETAILS_TITLE";


	// common time off keys
	public static final String TIMEOFF_CHOICES_ROUNDING_MSG = "TIMEOFF_CHOICES_ROUNDING_MSG";
	public static final String TIMEOFF_CHOICES_ROUNDING_HOUR_MSG = "TIMEOFF_CHOICES_ROUNDING_HOUR_MSG";
	public static final String TIMEOFF_CHOICES_ROUNDING_DAY_MSG = "TIMEOFF_CHOICES_ROUNDING_DAY_MSG";
	/**
	 * Choice keys. TIMEOFF_CHOICES and FLEXTIME_CHOICES are separate headings, and
	 * TIMEOFF_CHOICES_GRID labels the grid on its own.
	 */
	public static final String TIMEOFF_CHOICES = "TIMEOFF_CHOICES";
	public static final String TIMEOFF_CHOICES_GRID = "TIMEOFF_CHOICES_GRID";
	public static final String FLEXTIME_CHOICES = "FLEXTIME_CHOICES";
	/**
	 * TIMEOFF_CHOICE_NUMBERED_MF is used as it stands; its value repeats the name.
	 */
	public static final String TIMEOFF_CHOICE_NUMBERED_MF = "TIMEOFF_CHOICE_NUMBERED_MF";
	public static final String TIMEOFF_CHOICES_ALERTS = "TIMEOFF_CHOICES_ALERTS";
	/**
	 * Choice error keys for none, blank, same time and duration, each a separate entry.
	 */
	public static final String TIMEOFF_CHOICE_ERROR_NONE = "TIMEOFF_CHOICE_ERROR_NONE";
	public static final String TIMEOFF_CHOICE_ERROR_BLANK = "TIMEOFF_CHOICE_ERROR_BLANK";
	public static final String TIMEOFF_CHOICE_ERROR_SAMETIME = "TIMEOFF_CHOICE_ERROR_SAMETIME";
	public static final String TIMEOFF_CHOICE_DURATION_ERROR = "TIMEOFF_CHOICE_DURATION_ERROR";
		
	/**
	 * Time-off type, legend and image keys. The two IMG keys each have a matching _DESC key, so
	 * each image has its own description text.
	 */
	public static final String TIMEOFF_TYPE_LABEL = "TIMEOFF_TYPE_LABEL";
    public static final String TIMEOFF_CALENDAR_LEGEND = "TIMEOFF_CALENDAR_LEGEND";
    public static final String TIMEOFF_DAY_DATA_IMG = "TIMEOFF_DAY_DATA_IMG";
    public static final String TIMEOFF_DAY_DATA2_IMG = "TIMEOFF_DAY_DATA2_IMG";
    public static final String TIMEOFF_CALCULATE_ESTIMATE = "TIMEOFF_CALCULATE_ESTIMATE";
    public static final String TIMEOFF_DAY_DATA_IMG_DESC = "TIMEOFF_DAY_DATA_IMG_DESC";
    public static final String TIMEOFF_DAY_DATA2_IMG_DESC = "TIMEOFF_DAY_DATA2_IMG_DESC";

    public static final String TIMEOFF_HOURS_LABEL = "TIMEOFF_HOURS_LABEL";
    
    /**
     * Three debit-type option keys. The pair TIMEOFF_REQ_TYPE_DEBIT and TIMEOFF_REQ_TYPE_DEBIT_IF
     * further down has different strings, so it resolves to separate entries.
     */
    public static final String TIMEOFF_DEBITTYPE_DEBIT = "TIMEOFF_DEBITTYPE_DEBIT";
    public static final String TIMEOFF_DEBITTYPE_DEBIT_ONLY_IF = "TIMEOFF_DEBITTYPE_DEBIT_ONLY_IF";
    public static final String TIMEOFF_DEBITTYPE_DONT_DEBIT = "TIMEOFF_DEBITTYPE_DONT_DEBIT";
	public static final String TIMEOFF_HOURS_ACCOUNTED_LABEL = "TIMEOFF_HOURS_ACCOUNTED_LABEL";

	/**
	 * Unit keys: weeks, days, hours and minutes. WEEKS and DAYS further down are different strings
	 * and so different entries.
	 */
	public static final String TIMEOFF_WEEKS = "TIMEOFF_WEEKS";
	public static final String TIMEOFF_DAYS = "TIMEOFF_DAYS";
	public static final String TIMEOFF_HOURS = "TIMEOFF_HOURS";
	public static final String TIMEOFF_MINUTES = "TIMEOFF_MINUTES";
	public static final String TIMEOFF_REQ_TYPE_DEBIT = "TIMEOFF_REQ_TYPE_DEBIT";
	public static final String TIMEOFF_REQ_TYPE_DEBIT_IF = "TIMEOFF_REQ_TYPE_DEBIT_IF";

	/**
	 * Waitlist keys. The three SORT_TO_WAITLIST keys are alternative sort orders, each its own
	 * entry; TIMEOFF_WL_EXPIRY_DATE and TIMEOFF_WAITLIST_EXPIRY_DATE are different strings despite
	 * their likeness.
	 */
	public static final String TIMEOFF_ADD_TO_WL = "TIMEOFF_ADD_TO_WL";
	public static final String TIMEOFF_WL_EXPIRY_DATE = "TIMEOFF_WL_EXPIRY_DATE";
	public static final String SORT_TO_WAITLIST_PRIORITY_ORDER = "SORT_TO_WAITLIST_PRIORITY_ORDER";
	public static final String SORT_TO_WAITLIST_PENDING_DAYS = "SORT_TO_WAITLIST_PENDING_DAYS";
	public static final String SORT_TO_WAITLIST_PENDING_DATE_TIME = "SORT_TO_WAITLIST_PENDING_DATE_TIME";
	public static final String TIMEOFF_WL_NO_PRIORITY = "TIMEOFF_WL_NO_PRIORITY";
	public static final String TIMEOFF_ADDED_TO_WL = "TIMEOFF_ADDED_TO_WL";
	public static final String TIMEOFF_WAITLIST_EXPIRY_DATE = "TIMEOFF_WAITLIST_EXPIRY_DATE";
	/**
	 * Invalid-expiry, rank and manual-add keys for the waitlist.
	 */
	public static final String TIMEOFF_WAITLIST_INVALID_EXPIRY_DATE = "TIMEOFF_WAITLIST_INVALID_EXPIRY_DATE";
	public static final String TIMEOFF_WAITLIST_RANK = "TIMEOFF_WAITLIST_RANK";
	public static final String TIMEOFF_MANUAL_ADD_DENIED_REQUEST_TO_WL = "TIMEOFF_MANUAL_ADD_DENIED_REQUEST_TO_WL";
	
	/**
	 * Shift-swap confirmation keys, each a plain entry.
	 */
	public static final String SHIFTSWAP_REQUIRE_CONFIRMATION = "SHIFTSWAP_REQUIRE_CONFIRMATION";
	public static final String SHIFTSWAP_WITHDRAW_REQUESTED_NEEDS_CONFIRMATION = "SHIFTSWAP_WITHDRAW_REQUESTED_NEEDS_CONFIRMATION";
	
	public static final String SHIFTSWAP_CONFIRMATION_NOTICE = "SHIFTSWAP_CONFIRMATION_NOTICE";
	/**
	 * Waitlist warning, refusal and note keys, kept as three entries.
	 */
	public static final String TIMEOFF_WAITLIST_WARNING = "TIMEOFF_WAITLIST_WARNING";
	public static final String TIMEOFF_REQUEST_CANNOT_ADD_TO_WL = "TIMEOFF_REQUEST_CANNOT_ADD_TO_WL";
	public static final String TIMEOFF_WAITLIST_NOTE = "TIMEOFF_WAITLIST_NOTE";

	/**
	 * Tooltip keys for accounted hours: scheduled, default, and a header for the reference
	 * schedule. Each case has its own entry.
	 */
	public static final String TIMEOFF_HOURS_ACCOUNTED_TOOLTIP_SCHEDULED = "TIMEOFF_HOURS_ACCOUNTED_TOOLTIP_SCHEDULED";
	public static final String TIMEOFF_HOURS_ACCOUNTED_TOOLTIP_DEFAULT = "TIMEOFF_HOURS_ACCOUNTED_TOOLTIP_DEFAULT";
	public static final String TIMEOFF_HOURS_ACCOUNTED_TOOLTIP_REF_SCHEDULE_HEADER = "TIMEOFF_HOURS_ACCOUNTED_TOOLTIP_REF_SCHEDULE_HEADER";

	public static final String EMPLOYEE_REQUESTS_GRID = "EMPLOYEE_REQUESTS_GRID";

	public static final String TIMEOFF_PENDING_HOUR_VIEW = "TIMEOFF_PENDING_HOUR_VIEW";
	
	/**
	 * Five time-off span options, from full day to any time off. Each option has its own entry.
	 */
	public static final String TIMEOFF_FULLDAY = "TIMEOFF_FULLDAY";
	public static final String TIMEOFF_PARTIALDAY = "TIMEOFF_PARTIALDAY";
	public static final String TIMEOFF_LATESTART = "TIMEOFF_LATESTART";
	public static final String TIMEOFF_EARLYOFF = "TIMEOFF_EARLYOFF";
	public static final String TIMEOFF_ANYTIMEOFF = "TIMEOFF_ANYTIMEOFF";

	/**
	 * Flex-shift request field labels. The NAME key has a CUSTOM_SHIFT variant with its own entry.
	 */
	public static final String FLEX_SHIFT_REQUEST = "FLEX_SHIFT_REQUEST";
	public static final String FLEX_SHIFT_REQUEST_DATE = "FLEX_SHIFT_REQUEST_DATE";
	public static final String FLEX_SHIFT_REQUEST_SHIFT = "FLEX_SHIFT_REQUEST_SHIFT";
	public static final String FLEX_SHIFT_REQUEST_SHIFT_START = "FLEX_SHIFT_REQUEST_SHIFT_START";
	public static final String FLEX_SHIFT_REQUEST_SHIFT_NAME = "FLEX_SHIFT_REQUEST_SHIFT_NAME";
	public static final String FLEX_SHIFT_REQUEST_SHIFT_NAME_CUSTOM_SHIFT = "FLEX_SHIFT_REQUEST_SHIFT_NAME_CUSTOM_SHIFT";
	public static final String FLEX_SHIFT_REQUEST_SHIFT_DURATION = "FLEX_SHIFT_REQUEST_SHIFT_DURATION";
	public static final String FLEX_SHIFT_REQUEST_SHIFT_ACTIVITY = "FLEX_SHIFT_REQUEST_SHIFT_ACTIVITY";
	/**
	 * Flex-extension labels. BEFORE, AFTER and IN_GAP are the three placements, and ACTIVITY_NONE
	 * is the empty choice.
	 */
	public static final String FLEX_EXTENSION = "FLEX_EXTENSION";
	public static final String FLEX_EXTENSION_TYPE = "FLEX_EXTENSION_TYPE";
	public static final String FLEX_EXTENSION_ACTIVITY = "FLEX_EXTENSION_ACTIVITY";
	public static final String FLEX_EXTENSION_DURATION = "FLEX_EXTENSION_DURATION";
	public static final String FLEX_EXTENSION_GAP = "FLEX_EXTENSION_GAP";
	public static final String FLEX_EXTENSION_BEFORE = "FLEX_EXTENSION_BEFORE";
	public static final String FLEX_EXTENSION_AFTER = "FLEX_EXTENSION_AFTER";
	public static final String FLEX_EXTENSION_IN_GAP = "FLEX_EXTENSION_IN_GAP";
	public static final String FLEX_EXTENSION_ACTIVITY_NONE = "FLEX_EXTENSION_ACTIVITY_NONE";

	/**
	 * Flex-shift input errors and the makeup total label.
	 */
	public static final String FLEX_SHIFT_EMPTY_ERROR = "FLEX_SHIFT_EMPTY_ERROR";
	public static final String FLEX_SHIFT_INVALID_INPUT_ERROR = "FLEX_SHIFT_INVALID_INPUT_ERROR";
	public static final String FLEX_SHIFT_MAKEUP_TOTAL = "FLEX_SHIFT_MAKEUP_TOTAL";

	/**
	 * Flex error messages, one per failed check (length mismatch, zero length, missing type or
	 * date, bad or missing makeup values, duplicates, gap overrun, stale request). Each check has
	 * its own key, so a new check needs a new one.
	 */
	public static final String FLEX_TIMEOFF_HOURS_NOT_EQUALS_MAKEUP_HOURS_ERROR_MESSAGE = "FLEX_TIMEOFF_HOURS_NOT_EQUALS_MAKEUP_HOURS_ERROR_MESSAGE";
	public static final String FLEX_TIMEOFF_ZERO_LENGTH_ERROR_MESSAGE = "FLEX_TIMEOFF_ZERO_LENGTH_ERROR_MESSAGE";
	public static final String FLEX_EMPTY_TIMEOFF_TYPE_ERROR_MESSAGE = "FLEX_EMPTY_TIMEOFF_TYPE_ERROR_MESSAGE";
	public static final String FLEX_EMPTY_TIMEOFF_DATE_ERROR_MESSAGE = "FLEX_EMPTY_TIMEOFF_DATE_ERROR_MESSAGE";
	public static final String FLEX_NO_MAKEUP_DATE_ERROR_MESSAGE = "FLEX_NO_MAKEUP_DATE_ERROR_MESSAGE";
	public static final String FLEX_INVALID_MAKEUP_ACTIVITY_ERROR_MESSAGE = "FLEX_INVALID_MAKEUP_ACTIVITY_ERROR_MESSAGE";
	public static final String FLEX_INVALID_MAKEUP_DURATION_ERROR_MESSAGE = "FLEX_INVALID_MAKEUP_DURATION_ERROR_MESSAGE";
	public static final String FLEX_NO_MAKEUP_DURATION_ERROR_MESSAGE = "FLEX_NO_MAKEUP_DURATION_ERROR_MESSAGE";
	public static final String FLEX_DUPLICATED_EXTENSION_ERROR_MESSAGE = "FLEX_DUPLICATED_EXTENSION_ERROR_MESSAGE";
	public static final String FLEX_NO_EXTENSION_SELECTED_ERROR_MESSAGE = "FLEX_NO_EXTENSION_SELECTED_ERROR_MESSAGE";
	public static final String FLEX_MAKEUP_DURATION_GREATER_THAN_SELECTED_GAP_ERROR_MESSAGE = "FLEX_MAKEUP_DURATION_GREATER_THAN_SELECTED_GAP_ERROR_MESSAGE";
	public static final String FLEX_REQUEST_NO_LONGER_VALID_ERROR_MESSAGE = "FLEX_REQUEST_NO_LONGER_VALID_ERROR_MESSAGE";

	/**
	 * Flex date and length labels, followed by two request-level keys for a missing request and a
	 * drill-through source.
	 */
	public static final String FLEX_TIMEOFF_LENGTH_LABEL = "FLEX_TIMEOFF_LENGTH_LABEL";
	public static final String FLEX_TIMEOFF_START_DATE_LABEL = "FLEX_TIMEOFF_START_DATE_LABEL";
	public static final String FLEX_TIMEOFF_END_DATE_LABEL = "FLEX_TIMEOFF_END_DATE_LABEL";
	public static final String REQUEST_NOT_FOUND_ERROR = "REQUEST_NOT_FOUND_ERROR";
	public static final String REQUEST_FROM_DRILLTHROUGH_VIEW = "REQUEST_FROM_DRILLTHROUGH_VIEW";

	////////////////////////////////////
	////////// Request Processing //////////
	////////////////////////////////////
	
	public static final String RM_ORG_REQUEST_PROCESSING = "RM_ORG_REQUEST_PROCESSING";
	public static final String RM_ORG_REQUEST_PROCESSING_SETTINGS = "RM_ORG_REQUEST_PROCESSING_SETTINGS";
	public static final String RM_ORG_REQUEST_PROCESSING_VALIDATION = "RM_ORG_REQUEST_PROCESSING_VALIDATION";
	public static final String RM_ORG_REQUEST_PROCESSING_FILINGRULE = "RM_ORG_REQUEST_PROCESSING_FILINGRULE";
	public static final String RM_ORG_REQUEST_PROCESSING_FILINGRULE_GRID = "RM_ORG_REQUEST_PROCESSING_FILINGRULE_GRID";
	public static final String RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF = "RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF";
	public static final String RM_ORG_REQUEST_PROCESSING_AUTOPROCESSING = "RM_ORG_REQUEST_PROCESSING_AUTOPROCESSING";
	public static final String RM_ORG_REQUEST_PROCESSING_AUTOPROCESSING_GRID = "RM_ORG_REQUEST_PROCESSING_AUTOPROCESSING_GRID";
	public static final String RM_ORG_REQUEST_PROCESSING_PURGING = "RM_ORG_REQUEST_PROCESSING_PURGING";
	public static final String RM_ORG_GEN_HOLIDAYS = "RM_ORG_GEN_HOLIDAYS";
	
	/**
	 * Page-title keys for the same areas. LIST and EDIT pages of one area get separate titles.
	 */
	public static final String RM_ORG_REQUEST_PROCESSING_SETTINGS_PAGE_TITLE = "RM_ORG_REQUEST_PROCESSING_SETTINGS_PAGE_TITLE";
	public static final String RM_ORG_REQUEST_PROCESSING_VALIDATION_PAGE_TITLE = "RM_ORG_REQUEST_PROCESSING_VALIDATION_PAGE_TITLE";
	public static final String RM_ORG_REQUEST_PROCESSING_FILINGRULE_LIST_PAGE_TITLE = "RM_ORG_REQUEST_PROCESSING_FILINGRULE_LIST_PAGE_TITLE";
	public static final String RM_ORG_REQUEST_PROCESSING_FILINGRULE_EDIT_PAGE_TITLE = "RM_ORG_REQUEST_PROCESSING_FILINGRULE_EDIT_PAGE_TITLE";
	public static final String RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_PAGE_TITLE = "RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_PAGE_TITLE";
	public static final String RM_ORG_REQUEST_PROCESSING_AUTOPROCESSING_LIST_PAGE_TITLE = "RM_ORG_REQUEST_PROCESSING_AUTOPROCESSING_LIST_PAGE_TITLE";
	public static final String RM_ORG_REQUEST_PROCESSING_AUTOPROCESSING_EDIT_PAGE_TITLE = "RM_ORG_REQUEST_PROCESSING_AUTOPROCESSING_EDIT_PAGE_TITLE";
	public static final String RM_ORG_REQUEST_PROCESSING_PURGING_PAGE_TITLE = "RM_ORG_REQUEST_PROCESSING_PURGING_PAGE_TITLE";
	/**
	 * Import and blackout-range keys for available time off. CREATE and DELETE blackout-day
	 * actions are separate entries.
	 */
	public static final String RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_IMPORT_PAGE_TITLE = "RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_IMPORT_PAGE_TITLE";
	public static final String RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_BO_RANGE_PAGE_TITLE = "RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_BO_RANGE_PAGE_TITLE";
	public static final String RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_BO_RANGE_CREATE_BO_DAYS = "RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_BO_RANGE_CREATE_BO_DAYS";
	public static final String RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_BO_RANGE_DELETE_BO_DAYS = "RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_BO_RANGE_DELETE_BO_DAYS";
	public static final String RM_ORG_REQUEST_TIMEOFF_SET_BLACKOUT_DAY_RANGE = "RM_ORG_REQUEST_TIMEOFF_SET_BLACKOUT_DAY_RANGE";
	public static final String RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_BO_RANGE_DATE_RANGE = "RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_BO_RANGE_DATE_RANGE";
	
	// settings
	public static final String ORG_RM_SETTINGS_LABEL = "ORG_RM_SETTINGS_LABEL";
	public static final String ORG_RM_SETTINGS_TO_ACTIVATION_TITLE = "ORG_RM_SETTINGS_TO_ACTIVATION_TITLE";
	public static final String ORG_RM_SETTINGS_PROCESS_VACATION_REQUEST = "ORG_RM_SETTINGS_PROCESS_VACATION_REQUEST";
	public static final String ORG_RM_SETTINGS_REQUEST_VACATION = "ORG_RM_SETTINGS_REQUEST_VACATION";
	public static final String ORG_RM_SETTINGS_ACTIVATE_MANAGER_ACTION = "ORG_RM_SETTINGS_ACTIVATE_MANAGER_ACTION";
	public static final String ORG_RM_SETTINGS_DEACTIVATE_MANAGER_ACTION = "ORG_RM_SETTINGS_DEACTIVATE_MANAGER_ACTION";
	public static final String ORG_RM_SETTINGS_ACTIVATE_AGENT_ACTION = "ORG_RM_SETTINGS_ACTIVATE_AGENT_ACTION";
	public static final String ORG_RM_SETTINGS_DEACTIVATE_AGENT_ACTION = "ORG_RM_SETTINGS_DEACTIVATE_AGENT_ACTION";
    /**
     * Settings titles and toggles for choice count, custom shifts, workflow, escalation and
     * display options.
     */
    public static final String ORG_RM_SETTINGS_TIME_OFF_CHOICES_COUNT = "ORG_RM_SETTINGS_TIME_OFF_CHOICES_COUNT";
    public static final String ORG_RM_SETTINGS_CUSTOM_SHIFT_REQUESTS_TITLE = "ORG_RM_SETTINGS_CUSTOM_SHIFT_REQUESTS_TITLE";
	public static final String ORG_RM_SETTINGS_AGENT_WORKFLOW_TITLE = "ORG_RM_SETTINGS_AGENT_WORKFLOW_TITLE";
	public static final String ORG_RM_SETTINGS_ALLOW_ESCALATION = "ORG_RM_SETTINGS_ALLOW_ESCALATION";
	public static final String ORG_RM_SETTINGS_SHOW_AUTOPROCESSING_RULES = "ORG_RM_SETTINGS_SHOW_AUTOPROCESSING_RULES";
	public static final String ORG_RM_SETTINGS_SHOW_SCHEDULED_TIMEOFF = "ORG_RM_SETTINGS_SHOW_SCHEDULED_TIMEOFF";
	public static final String ORG_RM_SETTINGS_SHOW_PENDING_TIMEOFF = "ORG_RM_SETTINGS_SHOW_PENDING_TIMEOFF";
	/**
	 * TIME_OFF_ACCRUAL has no spaces around its equals sign; formatting does not change the
	 * constant.
	 */
	public static final String TIME_OFF_ACCRUAL="TIME_OFF_ACCRUAL";
	/**
	 * Time-off year settings. The anniversary and fixed-date options are alternatives, and the two
	 * ACCRUAL_DAY keys cover day of month and day of week.
	 */
	public static final String ORG_RM_SETTINGS_TO_YEAR_TITLE = "ORG_RM_SETTINGS_TO_YEAR_TITLE";
	public static final String ORG_RM_SETTINGS_ANIVERSARY_DATE = "ORG_RM_SETTINGS_ANIVERSARY_DATE";
	public static final String ORG_RM_SETTINGS_FIXED_DATE = "ORG_RM_SETTINGS_FIXED_DATE";
	public static final String ORG_RM_SETTINGS_ACCRUAL_DAY_OF_MONTH="ORG_RM_SETTINGS_ACCRUAL_DAY_OF_MONTH";
	public static final String ORG_RM_SETTINGS_ACCRUAL_DAY_OF_WEEK="ORG_RM_SETTINGS_ACCRUAL_DAY_OF_WEEK";

    //Validation Messages

    //PSS Validation Messages
    public static final String VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP_MSG = "VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP_MSG";
    public static final String VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP_ERR = "VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP_ERR";
    public static final String VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT_IMG = "VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT_IMG";
    public static final String VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT_MSG = "VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT_MSG";
    public static final String VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT_ERR = "VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT_ERR";
    public static final String VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT_JS_MSG = "VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT_JS_MSG";

    //SB Validation Messages
    public static final String VALIDATION_SB_COMPLY_RULES_IMG = "VALIDATION_SB_COMPLY_RULES_IMG";
    public static final String VALIDATION_SB_COMPLY_RULES_MSG = "VALIDATION_SB_COMPLY_RULES_MSG";
    /**
     * The value, VALIDATION_SB_COMPLY_RULE_ERRS, differs from the field name, which ends
     * RULES_ERR. The bundle entry is keyed by the value, so it does not follow the suffix pattern
     * of its neighbours.
     */
    public static final String VALIDATION_SB_COMPLY_RULES_ERR = "VALIDATION_SB_COMPLY_RULE_ERRS";
    public static final String VALIDATION_SB_COMPLY_HRS_IMG = "VALIDATION_SB_COMPLY_HRS_IMG";
    public static final String VALIDATION_SB_COMPLY_HRS_MSG = "VALIDATION_SB_COMPLY_HRS_MSG";
    public static final String VALIDATION_SB_COMPLY_HRS_ERR = "VALIDATION_SB_COMPLY_HRS_ERR";
    public static final String VALIDATION_SB_COMPLY_SKILLS_IMG = "VALIDATION_SB_COMPLY_SKILLS_IMG";
    public static final String VALIDATION_SB_COMPLY_SKILLS_MSG = "VALIDATION_SB_COMPLY_SKILLS_MSG";
    public static final String VALIDATION_SB_COMPLY_SKILLS_ERR = "VALIDATION_SB_COMPLY_SKILLS_ERR";
    public static final String VALIDATION_SB_COMPLY_AT_LEAST_SKILLS_IMG = "VALIDATION_SB_COMPLY_AT_LEAST_SKILLS_IMG";
    public static final String VALIDATION_SB_COMPLY_AT_LEAST_SKILLS_MSG = "VALIDATION_SB_COMPLY_AT_LEAST_SKILLS_MSG";
    public static final String VALIDATION_SB_COMPLY_AT_LEAST_SKILLS_ERR = "VALIDATION_SB_COMPLY_AT_LEAST_SKILLS_ERR";

    //SS Validation Messages
    public static final String VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS_IMG = "VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS_IMG";
    public static final String VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS_MSG = "VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS_MSG";
    public static final String VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS_ERR = "VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS_ERR";
    public static final String VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS_IMG = "VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS_IMG";
    public static final String VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS_MSG = "VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS_MSG";
    public static final String VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS_ERR = "VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS_ERR";
    public static final String VALIDATION_SS_MAX_HOURS_AND_ALTERNATE_HOURS_PER_DAY_IMG = "VALIDATION_SS_MAX_HOURS_AND_ALTERNATE_HOURS_PER_DAY_IMG";
    public static final String VALIDATION_SS_MAX_HOURS_AND_ALTERNATE_HOURS_PER_DAY_MSG = "VALIDATION_SS_MAX_HOURS_AND_ALTERNATE_HOURS_PER_DAY_MSG";
    public static final String VALIDATION_SS_MAX_HOURS_AND_ALTERNATE_HOURS_PER_DAY_ERR = "VALIDATION_SS_MAX_HOURS_AND_ALTERNATE_HOURS_PER_DAY_ERR";
    public static final String VALIDATION_SS_MAX_HOURS_AND_ALTERNATE_HOURS_PER_DAY_JS_MSG = "VALIDATION_SS_MAX_HOURS_AND_ALTERNATE_HOURS_PER_DAY_JS_MSG";

    /**
     * Another SB triple, declared after the SS block. Its place has no effect on lookup.
     */
    public static final String VALIDATION_SB_COMPLY_HOO_IMG = "VALIDATION_SB_COMPLY_HOO_IMG";
    public static final String VALIDATION_SB_COMPLY_HOO_MSG = "VALIDATION_SB_COMPLY_HOO_MSG";
    public static final String VALIDATION_SB_COMPLY_HOO_ERR = "VALIDATION_SB_COMPLY_HOO_ERR";

    /**
     * VTO validation triples, one for net staffing surplus and one for maximum hours.
     */
    public static final String VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS_IMG = "VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS_IMG";
    public static final String VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS_MSG = "VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS_MSG";
    public static final String VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS_ERR = "VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS_ERR";

    public static final String VALIDATION_VTO_COMPLY_MAX_VTO_HRS_IMG = "VALIDATION_VTO_COMPLY_MAX_VTO_HRS_IMG";
    public static final String VALIDATION_VTO_COMPLY_MAX_VTO_HRS_MSG = "VALIDATION_VTO_COMPLY_MAX_VTO_HRS_MSG";
    public static final String VALIDATION_VTO_COMPLY_MAX_VTO_HRS_ERR = "VALIDATION_VTO_COMPLY_MAX_VTO_HRS_ERR";

    //TOB validation messages
    public static final String VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL_IMG = "VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL_IMG";
    public static final String VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL_MSG = "VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL_MSG";
    public static final String VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL_ERR = "VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL_ERR";

    public static final String VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST_IMG = "VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST_IMG";
    public static final String VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST_MSG = "VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST_MSG";
    public static final String VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST_ERR = "VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST_ERR";

    public static final String VALIDATION_TOB_SUBMITTED_DATE_IMG = "VALIDATION_TOB_SUBMITTED_DATE_IMG";
    public static final String VALIDATION_TOB_SUBMITTED_DATE_MSG = "VALIDATION_TOB_SUBMITTED_DATE_MSG";
    public static final String VALIDATION_TOB_SUBMITTED_DATE_ERR = "VALIDATION_TOB_SUBMITTED_DATE_ERR";

    //CS Validation Messages
    public static final String VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE_IMG = "VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE_IMG";
    public static final String VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE_MSG = "VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE_MSG";
    public static final String VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE_ERR = "VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE_ERR";
    public static final String VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY_IMG = "VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY_IMG";
    public static final String VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY_MSG = "VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY_MSG";
    public static final String VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY_ERR = "VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY_ERR";
    public static final String VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY_IMG = "VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY_IMG";
    public static final String VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY_MSG = "VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY_MSG";
    public static final String VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY_ERR = "VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY_ERR";
    public static final String VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS_IMG = "VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS_IMG";
    public static final String VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS_MSG = "VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS_MSG";
    public static final String VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS_ERR = "VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS_ERR";
    public static final String VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS_IMG = "VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS_IMG";
    public static final String VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS_MSG = "VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS_MSG";
    public static final String VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS_ERR = "VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS_ERR";
    public static final String VALIDATION_CS_COMPLY_RULES_IMG = "VALIDATION_CS_COMPLY_RULES_IMG";
    public static final String VALIDATION_CS_COMPLY_RULES_MSG = "VALIDATION_CS_COMPLY_RULES_MSG";
    public static final String VALIDATION_CS_COMPLY_RULES_ERR = "VALIDATION_CS_COMPLY_RULES_ERR";
    public static final String VALIDATION_CS_COMPLY_HRS_IMG = "VALIDATION_CS_COMPLY_HRS_IMG";
    public static final String VALIDATION_CS_COMPLY_HRS_MSG = "VALIDATION_CS_COMPLY_HRS_MSG";
    public static final String VALIDATION_CS_COMPLY_HRS_ERR = "VALIDATION_CS_COMPLY_HRS_ERR";
    public static final String VALIDATION_CS_COMPLY_HOO_IMG = "VALIDATION_CS_COMPLY_HOO_IMG";
    public static final String VALIDATION_CS_COMPLY_HOO_MSG = "VALIDATION_CS_COMPLY_HOO_MSG";
    public static final String VALIDATION_CS_COMPLY_HOO_ERR = "VALIDATION_CS_COMPLY_HOO_ERR";
    public static final String VALIDATION_CS_TIMEOFF_OVERLAP_IMG = "VALIDATION_CS_TIMEOFF_OVERLAP_IMG";
    public static final String VALIDATION_CS_TIMEOFF_OVERLAP_MSG = "VALIDATION_CS_TIMEOFF_OVERLAP_MSG";
    public static final String VALIDATION_CS_TIMEOFF_OVERLAP_ERR = "VALIDATION_CS_TIMEOFF_OVERLAP_ERR";
    public static final String VALIDATION_CS_UNAVAILABILITY_OVERLAP_IMG = "VALIDATION_CS_UNAVAILABILITY_OVERLAP_IMG";
    public static final String VALIDATION_CS_UNAVAILABILITY_OVERLAP_MSG = "VALIDATION_CS_UNAVAILABILITY_OVERLAP_MSG";
    public static final String VALIDATION_CS_UNAVAILABILITY_OVERLAP_ERR = "VALIDATION_CS_UNAVAILABILITY_OVERLAP_ERR";
    public static final String VALIDATION_CS_PUBLISHED_PERIOD_IMG = "VALIDATION_CS_PUBLISHED_PERIOD_IMG";
    public static final String VALIDATION_CS_PUBLISHED_PERIOD_MSG = "VALIDATION_CS_PUBLISHED_PERIOD_MSG";
    public static final String VALIDATION_CS_PUBLISHED_PERIOD_ERR = "VALIDATION_CS_PUBLISHED_PERIOD_ERR";
    public static final String VALIDATION_CS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS_MSG = "VALIDATION_CS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS_MSG";
    public static final String VALIDATION_CS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS_IMG = "VALIDATION_CS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS_IMG";
    public static final String VALIDATION_CS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS_ERR = "VALIDATION_CS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS_ERR";

    //JS Messages
    public static final String VALIDATION_PSS_ENTER_VALUE_JS_MSG = "VALIDATION_PSS_ENTER_VALUE_JS_MSG";
    public static final String VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION_JS_MSG = "VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION_JS_MSG";
    public static final String VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION_JS_MSG = "VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION_JS_MSG";
    public static final String VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY_JS_MSG = "VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY_JS_MSG";
    public static final String VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES_JS_MSG = "VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES_JS_MSG";
    public static final String VALIDATION_PSS_SHIFT_GAP_CONDITIONS_JS_MSG = "VALIDATION_PSS_SHIFT_GAP_CONDITIONS_JS_MSG";
    public static final String VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP_JS_MSG = "VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP_JS_MSG";
    public static final String VALIDATION_PSS_DIFF_BASE_SHIFT_ACTIVITIES = "VALIDATION_PSS_DIFF_BASE_SHIFT_ACTIVITIES";

    /**
     * Request-level and CS or VTO JS_MSG keys. Several CS and VTO rules have their triple above
     * and their JS_MSG member here, so a rename touches both places.
     */
    public static final String VALIDATION_REQ_MIN_DURATION_JS_MSG = "VALIDATION_REQ_MIN_DURATION_JS_MSG";
    public static final String VALIDATION_REQ_MAX_DURATION_JS_MSG = "VALIDATION_REQ_MAX_DURATION_JS_MSG";
    public static final String VALIDATION_AVOID_CAL_EVENTS_JS_MSG = "VALIDATION_AVOID_CAL_EVENTS_JS_MSG";
    public static final String VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY_JS_MSG = "VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY_JS_MSG";
    public static final String VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY_JS_MSG = "VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY_JS_MSG";
    public static final String VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE_JS_MSG = "VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE_JS_MSG";
    public static final String VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS_JS_MSG = "VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS_JS_MSG";

    //TO UI Text
    public static final String PEOPLE_TIMEOFF = "PEOPLE_TIMEOFF";
    public static final String PEOPLE_TIMEOFF_SUMMARY = "PEOPLE_TIMEOFF_SUMMARY";
    public static final String TO_ACCRUED_HISTORY = "TO_ACCRUED_HISTORY";

    // CSR i18n
    public static final String CSR_START_DATE = "CSR_START_DATE";
    public static final String CSR_START_TIME = "CSR_START_TIME";
    public static final String CSR_SHIFT_START_DATE = "CSR_SHIFT_START_DATE";
    public static final String CSR_SHIFT_END_DATE = "CSR_SHIFT_END_DATE";
    public static final String CSR_REQUEST_START_DATE = "CSR_REQUEST_START_DATE";
    public static final String CSR_REQUEST_END_DATE = "CSR_REQUEST_END_DATE";
    /**
     * CSR warnings. Several come in pairs, a plain form and a FOR_AGENT form, so the same
     * condition can read differently depending on which key the caller passes.
     */
    public static final String CSR_START_TIME_ROUNDING_MSG = "CSR_START_TIME_ROUNDING_MSG";
    public static final String CSR_WARNING_NO_PRIV_FOR_REQ_CREATION = "CSR_WARNING_NO_PRIV_FOR_REQ_CREATION";
    public static final String CSR_WARNING_NO_SCHEDULING_PERIOD = "CSR_WARNING_NO_SCHEDULING_PERIOD";
    public static final String CSR_WARNING_NO_SCHEDULING_PERIOD_FOR_AGENT = "CSR_WARNING_NO_SCHEDULING_PERIOD_FOR_AGENT";
    public static final String CSR_WARNING_NO_SHIFTS = "CSR_WARNING_NO_SHIFTS";
    public static final String CSR_WARNING_NO_SHIFTS_FOR_AGENT = "CSR_WARNING_NO_SHIFTS_FOR_AGENT";
    public static final String CSR_SELECT_A_DIFFERENT_DATE = "CSR_SELECT_A_DIFFERENT_DATE";
    /**
     * CSR extension labels. Before shift, after shift and during gap each have their own entry;
     * the short keys that follow (duration, end date, gap, type and so on) are field labels.
     */
    public static final String CSR_EXTENSION_BEFORE_SHIFT = "CSR_EXTENSION_BEFORE_SHIFT";
    public static final String CSR_EXTENSION_AFTER_SHIFT = "CSR_EXTENSION_AFTER_SHIFT";
    public static final String CSR_EXTENSION_DURING_GAP = "CSR_EXTENSION_DURING_GAP";
    public static final String CSR_DURATION = "CSR_DURATION";
    public static final String CSR_END_DATE = "CSR_END_DATE";
    public static final String CSR_GAP = "CSR_GAP";
    public static final String CSR_TYPE = "CSR_TYPE";
    /**
     * Three custom-shift keys: CSR_CUSTOM_SHIFT, CSR_REAL_CUSTOM_SHIFT and CSR_CUSTOM_EXTENSION,
     * each its own entry.
     */
    public static final String CSR_CUSTOM_SHIFT = "CSR_CUSTOM_SHIFT";
    public static final String CSR_REAL_CUSTOM_SHIFT = "CSR_REAL_CUSTOM_SHIFT";
    public static final String CSR_CUSTOM_EXTENSION = "CSR_CUSTOM_EXTENSION";
    public static final String CSR_NONE = "CSR_NONE";
    /**
     * Request-kind labels. SHIFT_CHANGE has a FOR_AGENT variant with its own entry.
     */
    public static final String CSR_REQUEST_NEW_SHIFT = "CSR_REQUEST_NEW_SHIFT";
    public static final String CSR_REQUEST_SHIFT_CHANGE = "CSR_REQUEST_SHIFT_CHANGE";
    public static final String CSR_REQUEST_SHIFT_CHANGE_FOR_AGENT = "CSR_REQUEST_SHIFT_CHANGE_FOR_AGENT";
    /**
     * Invalid-combination errors, one per extension placement.
     */
    public static final String INVALID_COMBINATION_FOR_EXT_BEFORE = "INVALID_COMBINATION_FOR_EXT_BEFORE";
    public static final String INVALID_COMBINATION_FOR_EXT_AFTER = "INVALID_COMBINATION_FOR_EXT_AFTER";
    public static final String INVALID_COMBINATION_FOR_DURING_GAP = "INVALID_COMBINATION_FOR_DURING_GAP";
    /**
     * CSR errors and limits on extensions in a gap. Each missing item (activity, OT, duration) has
     * its own MUST_DEF key.
     */
    public static final String CSR_ERROR_EXPIRED = "CSR_ERROR_EXPIRED";
    public static final String CSR_ERROR_NO_CHANGE = "CSR_ERROR_NO_CHANGE";
    public static final String CSR_EXT_GREATER_THAN_GAP = "CSR_EXT_GREATER_THAN_GAP";
    public static final String CSR_EXT_GAP_MUST_DEF_ACTIVITY = "CSR_EXT_GAP_MUST_DEF_ACTIVITY";
    public static final String CSR_EXT_GAP_MUST_DEF_OT = "CSR_EXT_GAP_MUST_DEF_OT";
    public static final String CSR_EXT_GAP_MUST_DEF_DURATION = "CSR_EXT_GAP_MUST_DEF_DURATION";
    /**
     * More FOR_AGENT and editable-state keys. The INFO keys say which parts remain editable, one
     * key per combination.
     */
    public static final String CSR_ERROR_NO_CHANGE_FOR_AGENT = "CSR_ERROR_NO_CHANGE_FOR_AGENT";
    public static final String CSR_ERROR_YOU_CAN_WITHDRAW_REQUEST = "CSR_ERROR_YOU_CAN_WITHDRAW_REQUEST";
    public static final String CSR_WARNING_NOTHING_EDITABLE = "CSR_WARNING_NOTHING_EDITABLE";
    public static final String CSR_INFO_EXT_AFTER_EDITABLE = "CSR_INFO_EXT_AFTER_EDITABLE";
 
	public static final String CSR_INFO_EXT_BEFORE_EDITABLE="CSR_INFO_EXT_BEFORE_EDITABLE";
	
	/**
	 * Two UNAUTHORIZED info keys, one for each kind of request creation; their strings differ, so
	 * they are separate entries.
	 */
	public static final String CSR_INFO_UNAUTHORIZED_TO_CREATE_CS_REQUEST="CSR_INFO_UNAUTHORIZED_TO_CREATE_CS_REQUEST";
	
	public static final String CSR_INFO_UNAUTHORIZED_TO_CREATE_TO_REQUEST="CSR_INFO_UNAUTHORIZED_TO_CREATE_TO_REQUEST";
	
	public static final String CSR_INFO_SHIFT_AND_EXT_AFTER_EDITABLE="CSR_INFO_SHIFT_AND_EXT_AFTER_EDITABLE";
	
	public static final String CSR_INFO_SHIFT_AND_EXT_BEFORE_EDITABLE="CSR_INFO_SHIFT_AND_EXT_BEFORE_EDITABLE";
	
	public static final String CSR_INTO_GAP="CSR_INTO_GAP";
	
	/**
	 * Warnings for disallowed new shifts and shift changes, each with a FOR_AGENT variant, making
	 * four entries in all.
	 */
	public static final String CSR_WARNING_NEW_SHIFTS_NOT_ALLOWED="CSR_WARNING_NEW_SHIFTS_NOT_ALLOWED";
	
	public static final String CSR_WARNING_NEW_SHIFTS_NOT_ALLOWED_FOR_AGENT="CSR_WARNING_NEW_SHIFTS_NOT_ALLOWED_FOR_AGENT";
	
	public static final String CSR_WARNING_SHIFT_CHANGES_NOT_ALLOWED="CSR_WARNING_SHIFT_CHANGES_NOT_ALLOWED";
	
	public static final String CSR_WARNING_SHIFT_CHANGES_NOT_ALLOWED_FOR_AGENT="CSR_WARNING_SHIFT_CHANGES_NOT_ALLOWED_FOR_AGENT";
	
	/**
	 * Subtype labels: new shift and shift change.
	 */
	public static final String CSR_SUBTYPE_NEW_SHIFT="CSR_SUBTYPE_NEW_SHIFT";
	
	public static final String CSR_SUBTYPE_SHIFT_CHANGE="CSR_SUBTYPE_SHIFT_CHANGE";
	
	public static final String CSR_ERROR_NO_SHIFT_ASSIGNMENT="CSR_ERROR_NO_SHIFT_ASSIGNMENT";
	
	/**
	 * YES and NO are bare generic strings. A key of the same name in the inherited interface would
	 * be hidden by these fields.
	 */
	public static final String YES="YES";
	
	public static final String NO="NO";
	
	public static final String CSR_CUSTOM_SHIFT_NOT_ENABLED="CSR_CUSTOM_SHIFT_NOT_ENABLED";
	
	public static final String CAMPAIGN="CAMPAIGN";
	
	/**
	 * Abbreviated extension labels. The BEFORE and AFTER placements each have plain, ACTIVITY and
	 * OVERTIME forms; IN_GAPS has plain and ACTIVITY only.
	 */
	public static final String CSR_EXTENSION_BEFORE_SHIFT_ABBREVIATED="CSR_EXTENSION_BEFORE_SHIFT_ABBREVIATED";
	
	public static final String CSR_EXTENSION_BEFORE_SHIFT_ACTIVITY_ABBREVIATED="CSR_EXTENSION_BEFORE_SHIFT_ACTIVITY_ABBREVIATED";
	
	public static final String CSR_EXTENSION_BEFORE_SHIFT_OVERTIME_ABBREVIATED="CSR_EXTENSION_BEFORE_SHIFT_OVERTIME_ABBREVIATED";
	
	public static final String CSR_EXTENSION_IN_GAPS_ABBREVIATED="CSR_EXTENSION_IN_GAPS_ABBREVIATED";
	
	public static final String CSR_EXTENSION_IN_GAPS_ACTIVITY_ABBREVIATED="CSR_EXTENSION_IN_GAPS_ACTIVITY_ABBREVIATED";
	
	public static final String CSR_EXTENSION_AFTER_SHIFT_ABBREVIATED="CSR_EXTENSION_AFTER_SHIFT_ABBREVIATED";
	
	public static final String CSR_EXTENSION_AFTER_SHIFT_ACTIVITY_ABBREVIATED="CSR_EXTENSION_AFTER_SHIFT_ACTIVITY_ABBREVIATED";
	
	public static final String CSR_EXTENSION_AFTER_SHIFT_OVERTIME_ABBREVIATED="CSR_EXTENSION_AFTER_SHIFT_OVERTIME_ABBREVIATED";
	
	/**
	 * NOT_FOUND errors, one per looked-up item (campaign, shift, activity and the three extension
	 * placements).
	 */
	public static final String CSR_CAMPAIGN_NOT_FOUND_ERROR="CSR_CAMPAIGN_NOT_FOUND_ERROR";
	
	public static final String CSR_SHIFT_NOT_FOUND_ERROR="CSR_SHIFT_NOT_FOUND_ERROR";
	
	public static final String CSR_ACTIVITY_NOT_FOUND_ERROR="CSR_ACTIVITY_NOT_FOUND_ERROR";
	
	public static final String CSR_EXTBEFORE_NOT_FOUND_ERROR="CSR_EXTBEFORE_NOT_FOUND_ERROR";
	
	public static final String CSR_EXTINGAPS_NOT_FOUND_ERROR="CSR_EXTINGAPS_NOT_FOUND_ERROR";
	
	public static final String CSR_EXTAFTER_NOT_FOUND_ERROR="CSR_EXTAFTER_NOT_FOUND_ERROR";
	
	/**
	 * Mixed CSR keys: a combined placement label, a selection warning, a disabled notice and two
	 * warnings about missing deficient activities, the second with a FOR_AGENT variant.
	 */
	public static final String CSR_EXTENSION_BEFORE_OR_AFTER_SHIFT="CSR_EXTENSION_BEFORE_OR_AFTER_SHIFT";
	
	public static final String CSR_WARNING_CANNOT_SELECT_SHIFT_AND_EXT="CSR_WARNING_CANNOT_SELECT_SHIFT_AND_EXT";
	
	public static final String CSR_NOT_ENABLED="CSR_NOT_ENABLED";
	
	public static final String CSR_WARNING_NO_DEFICIENT_ACTIVITIES_FOR_NEW_SHIFT="CSR_WARNING_NO_DEFICIENT_ACTIVITIES_FOR_NEW_SHIFT";
	
	public static final String CSR_WARNING_NO_DEFICIENT_ACTIVITIES_FOR_SHIFT_CHANGE="CSR_WARNING_NO_DEFICIENT_ACTIVITIES_FOR_SHIFT_CHANGE";
	
	public static final String CSR_WARNING_NO_DEFICIENT_ACTIVITIES_FOR_SHIFT_CHANGE_FOR_AGENT="CSR_WARNING_NO_DEFICIENT_ACTIVITIES_FOR_SHIFT_CHANGE_FOR_AGENT";
	
	/**
	 * Info and warning keys for closest-match selection and added extensions. ADDED_EXTENSIONS and
	 * ADDED_EXTENSION are plural and singular entries.
	 */
	public static final String CSR_INFO_CLOSEST_MATCH_SELECTED="CSR_INFO_CLOSEST_MATCH_SELECTED";
	
	public static final String CSR_INFO_ADDED_EXTENSIONS="CSR_INFO_ADDED_EXTENSIONS";
	
	public static final String CSR_INFO_ADDED_EXTENSION="CSR_INFO_ADDED_EXTENSION";
	
	public static final String CSR_WARNING_BEST_MATCH_NOT_FOUND="CSR_WARNING_BEST_MATCH_NOT_FOUND";
	
	public static final String CSR_WARNING_ADDED_EXTENSION_DETAIL="CSR_WARNING_ADDED_EXTENSION_DETAIL";
	
	/**
	 * Error for a ribbon overlapping both shifts, then the generic ALERTS key and two gap labels.
	 */
	public static final String CSR_ERROR_RIBBON_OVERLAPS_BOTH_SHIFTS="CSR_ERROR_RIBBON_OVERLAPS_BOTH_SHIFTS";
	
	
	public static final String ALERTS="ALERTS";
	
	public static final String CSR_IN_GAP="CSR_IN_GAP";
	
	public static final String CSR_EXTENSION_GAP="CSR_EXTENSION_GAP";

	/**
	 * Time-off pool allocation keys. Daily and interval allocation labels are separate entries.
	 */
	public static final String TIMEOFF_POOL_ALLOCATION_TYPE="TIMEOFF_POOL_ALLOCATION_TYPE";
	
	public static final String TIMEOFF_POOL_DAILY_ALLOCATIONS="TIMEOFF_POOL_DAILY_ALLOCATIONS";
	
	public static final String TIMEOFF_POOL_INTERVAL_ALLOCATIONS="TIMEOFF_POOL_INTERVAL_ALLOCATIONS";
	
	/**
	 * Interval validation errors, one per check: start before end, start in range, end in range,
	 * same day.
	 */
	public static final String TIMEOFF_POOL_INVALID_INTERVAL_START_BEFORE_END="TIMEOFF_POOL_INVALID_INTERVAL_START_BEFORE_END";
	
	public static final String TIMEOFF_POOL_INVALID_INTERVAL_START_IN_RANGE="TIMEOFF_POOL_INVALID_INTERVAL_START_IN_RANGE";
	
	public static final String TIMEOFF_POOL_INVALID_INTERVAL_END_IN_RANGE="TIMEOFF_POOL_INVALID_INTERVAL_END_IN_RANGE";
	
	public static final String TIMEOFF_POOL_INVALID_INTERVAL_SAME_DAY="TIMEOFF_POOL_INVALID_INTERVAL_SAME_DAY";
	
	/**
	 * Interval create, edit, failure and view keys.
	 */
	public static final String TIMEOFF_POOL_CREATE_INTERVAL="TIMEOFF_POOL_CREATE_INTERVAL";
	
	public static final String TIMEOFF_POOL_EDIT_INTERVAL="TIMEOFF_POOL_EDIT_INTERVAL";
	
	public static final String TIMEOFF_POOL_FAILED_TO_SET_INTERVAL="TIMEOFF_POOL_FAILED_TO_SET_INTERVAL";
	
	public static final String TIMEOFF_POOL_INTERVAL_VIEW="TIMEOFF_POOL_INTERVAL_VIEW";
	
	/**
	 * Import results. The success message has WITH and WITHOUT delete-info forms; the three import
	 * errors are separate entries.
	 */
	public static final String TIMEOFF_POOL_IMPORT_SUCCESS="TIMEOFF_POOL_IMPORT_SUCCESS";
	
	public static final String TIMEOFF_INTERVAL_IMPORT_SUCCESS_WITH_DELETE_INFO="TIMEOFF_INTERVAL_IMPORT_SUCCESS_WITH_DELETE_INFO";
	
	public static final String TIMEOFF_INTERVAL_IMPORT_SUCCESS_WITHOUT_DELETE_INFO="TIMEOFF_INTERVAL_IMPORT_SUCCESS_WITHOUT_DELETE_INFO";
	
	public static final String TIMEOFF_POOL_IMPORT_INVALID_DATE="TIMEOFF_POOL_IMPORT_INVALID_DATE";
	
	public static final String TIMEOFF_POOL_IMPORT_INVALID_RANGE="TIMEOFF_POOL_IMPORT_INVALID_RANGE";
	
	public static final String TIMEOFF_POOL_IMPORT_SAME_START_DATE="TIMEOFF_POOL_IMPORT_SAME_START_DATE";
	
	/**
	 * Reference-schedule header, then the RM_TIMEOFF_BID family for time-off bids. Its confirm
	 * keys cover deleting and closing separately.
	 */
	public static final String PEOPLE_REFERENCE_SCHEDULE_HEADER="PEOPLE_REFERENCE_SCHEDULE_HEADER";
	
	public static final String RM_TIMEOFF_BIDDING="RM_TIMEOFF_BIDDING";
	
	public static final String RM_TIMEOFF_BIDDING_NEW_BID="RM_TIMEOFF_BIDDING_NEW_BID";
	
	public static final String RM_TIMEOFF_BID_DELETE_CONFIRM="RM_TIMEOFF_BID_DELETE_CONFIRM";
	
	public static final String RM_TIMEOFF_BID_CLOSE_CONFIRM="RM_TIMEOFF_BID_CLOSE_CONFIRM";
	
	public static final String RM_TIMEOFF_BID_SUMMARY="RM_TIMEOFF_BID_SUMMARY";
	
	/**
	 * Bid period and limit labels. MINIMUM_OF and MAXIMUM_OF are separate entries, as are
	 * PER_CHOICE, TO_BE_APPROVED and VARIES_BY_EMPLOYEE.
	 */
	public static final String RM_TIMEOFF_BID_REQUEST_PERIOD="RM_TIMEOFF_BID_REQUEST_PERIOD";
	
	public static final String RM_TIMEOFF_BID_PERIOD="RM_TIMEOFF_BID_PERIOD";
	
	public static final String RM_TIMEOFF_BID_ACTIVITIES_ALLOWED="RM_TIMEOFF_BID_ACTIVITIES_ALLOWED";
	
	public static final String RM_TIMEOFF_BID_MINIMUM_OF="RM_TIMEOFF_BID_MINIMUM_OF";
	
	public static final String RM_TIMEOFF_BID_MAXIMUM_OF="RM_TIMEOFF_BID_MAXIMUM_OF";
	
	public static final String RM_TIMEOFF_BID_PER_CHOICE="RM_TIMEOFF_BID_PER_CHOICE";
	
	public static final String RM_TIMEOFF_BID_TO_BE_APPROVED="RM_TIMEOFF_BID_TO_BE_APPROVED";
	
	public static final String RM_TIMEOFF_BID_VARIES_BY_EMPLOYEE="RM_TIMEOFF_BID_VARIES_BY_EMPLOYEE";
	
	/**
	 * Open and close button labels, then settings and filing-rule headings for time-off bids.
	 */
	public static final String RM_TIMEOFF_BID_CLOSE_BTN="RM_TIMEOFF_BID_CLOSE_BTN";
	
	public static final String RM_TIMEOFF_BID_OPEN_BTN="RM_TIMEOFF_BID_OPEN_BTN";
	
	public static final String RM_TIMEOFF_BID_GENERAL_SETTINGS="RM_TIMEOFF_BID_GENERAL_SETTINGS";
	
	public static final String RM_TIMEOFF_BID_VALIDATION_SETTINGS="RM_TIMEOFF_BID_VALIDATION_SETTINGS";
	
	public static final String RM_TIMEOFF_BID_FILINGRULE="RM_TIMEOFF_BID_FILINGRULE";
	
	public static final String RM_TIMEOFF_BID_FILINGRULE_WHICH_REQUEST_TITLE="RM_TIMEOFF_BID_FILINGRULE_WHICH_REQUEST_TITLE";
	
	public static final String RM_TIMEOFF_BID_FILINGRULE_WHEN_TITLE="RM_TIMEOFF_BID_FILINGRULE_WHEN_TITLE";
	
	/**
	 * Save errors for time-off bids: a duplicate-name case and a general one.
	 */
	public static final String UNABLE_TO_SAVE_TIMEOFFBID_NAME_EXISTS="UNABLE_TO_SAVE_TIMEOFFBID_NAME_EXISTS";
	
	public static final String RM_TIMEOFF_BID_UNABLE_TO_SAVE="RM_TIMEOFF_BID_UNABLE_TO_SAVE";
	
	public static final String RM_TIMEOFF_BID="RM_TIMEOFF_BID";
	
	/**
	 * Status-change failure, then add and remove labels for bid membership.
	 */
	public static final String UNABLE_TO_CHANGE_TIMEOFF_BID_STATUS="UNABLE_TO_CHANGE_TIMEOFF_BID_STATUS";
	
	public static final String ADD_TO_BID="ADD_TO_BID";
	
	public static final String REMOVE_FROM_BID="REMOVE_FROM_BID";
	
	/**
	 * Import and selection keys for bids. The add and remove failures are separate entries.
	 */
	public static final String IMPORT_MAX_PERIOD_PER_EMPLOYEE="IMPORT_MAX_PERIOD_PER_EMPLOYEE";
	
	public static final String SELECT_BID_MSG="SELECT_BID_MSG";
	
	public static final String UNABLE_TO_ADD_EMPLOYEES_TO_BID="UNABLE_TO_ADD_EMPLOYEES_TO_BID";
	
	public static final String UNABLE_TO_REMOVE_EMPLOYEES_TO_BID="UNABLE_TO_REMOVE_EMPLOYEES_TO_BID";
	
	/**
	 * Period and unit keys. WEEKS and DAYS differ from TIMEOFF_WEEKS and TIMEOFF_DAYS, so each
	 * pair resolves to its own entries.
	 */
	public static final String MAX_PERIOD_TO_APPROVE="MAX_PERIOD_TO_APPROVE";
	
	public static final String WEEKS="WEEKS";
	
	public static final String DAYS="DAYS";
	
	/**
	 * CREATE, UPDATE and the two IMPORT keys are bare generic strings, open to the same hiding
	 * rule as YES and NO.
	 */
	public static final String CREATE="CREATE";
	
	public static final String UPDATE="UPDATE";
	
	public static final String IMPORT_TYPE="IMPORT_TYPE";
	
	public static final String IMPORT_UNITS="IMPORT_UNITS";
	
	/**
	 * Membership conflicts and bid-date format errors, one entry per case.
	 */
	public static final String EMPLOYEES_ALREADY_IN_ANOTHER_BID="EMPLOYEES_ALREADY_IN_ANOTHER_BID";
	
	public static final String NO_ADD_REMOVE_BID_MSG="NO_ADD_REMOVE_BID_MSG";
	
	public static final String EMPLOYEE_BID_START_DATE_BAD_FORMAT="EMPLOYEE_BID_START_DATE_BAD_FORMAT";
	
	public static final String EMPLOYEE_BID_END_DATE_BAD_FORMAT="EMPLOYEE_BID_END_DATE_BAD_FORMAT";
	
	/**
	 * Import requirement text and page title for maximum approval periods.
	 */
	public static final String TIME_OFF_EMPLOYEE_MAXIMUM_PERIOD_TO_APPROVE_IMPORT_REQUIREMENT="TIME_OFF_EMPLOYEE_MAXIMUM_PERIOD_TO_APPROVE_IMPORT_REQUIREMENT";
	
	public static final String TIME_OFF_EMPLOYEE_MAXIMUM_PERIOD_TO_APPROVE_IMPORT_PAGE_TITLE="TIME_OFF_EMPLOYEE_MAXIMUM_PERIOD_TO_APPROVE_IMPORT_PAGE_TITLE";
	
	/**
	 * NOT_IN_BID and ALREADY_IN_BID are separate employee lists, followed by the invalid-period
	 * error.
	 */
	public static final String EMPLOYEES_NOT_IN_BID="EMPLOYEES_NOT_IN_BID";
	
	public static final String EMPLOYEES_ALREADY_IN_BID="EMPLOYEES_ALREADY_IN_BID";
	
	public static final String IMPORT_PERIOD_INVALID="IMPORT_PERIOD_INVALID";
	
	/**
	 * Time-off and makeup date labels, with combined START_END labels for each.
	 */
	public static final String TIMEOFF_START_DATE_LABEL="TIMEOFF_START_DATE_LABEL";
	
	public static final String TIMEOFF_END_DATE_LABEL="TIMEOFF_END_DATE_LABEL";
	
	public static final String TIMEOFF_LENGTH_LABEL="TIMEOFF_LENGTH_LABEL";
	
	public static final String MAKEUP_START_DATE_LABEL="MAKEUP_START_DATE_LABEL";
	
	public static final String MAKEUP_END_DATE_LABEL="MAKEUP_END_DATE_LABEL";
	
	public static final String TIMEOFF_START_END_DATES="TIMEOFF_START_END_DATES";
	
	public static final String FLEX_MAKEUP_START_END_DATES="FLEX_MAKEUP_START_END_DATES";
	
	/**
	 * Two RM_SA_FILTER makeup keys placed outside the filter block; a prefix search still finds
	 * them.
	 */
	public static final String RM_SA_FILTER_MAKEUP_SHIFT="RM_SA_FILTER_MAKEUP_SHIFT";
	
	public static final String RM_SA_FILTER_MAKEUP_ACTIVITY="RM_SA_FILTER_MAKEUP_ACTIVITY";

	/**
	 * FT validation keys. Each rule has MSG, IMG, ERR and JS_MSG members, listed here MSG first.
	 */
	public static final String VALIDATION_FT_MAX_DURATION_MSG="VALIDATION_FT_MAX_DURATION_MSG";
	
	public static final String VALIDATION_FT_MIN_DURATION_MSG="VALIDATION_FT_MIN_DURATION_MSG";
	
	public static final String VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST_MSG="VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST_MSG";
	
	public static final String VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_PERIOD_MSG="VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_PERIOD_MSG";
	
	public static final String VALIDATION_FT_MUST_OCCUR_ASAP_MSG="VALIDATION_FT_MUST_OCCUR_ASAP_MSG";

	public static final String VALIDATION_FT_MAX_DURATION_IMG="VALIDATION_FT_MAX_DURATION_IMG";
	
	public static final String VALIDATION_FT_MAX_DURATION_ERR="VALIDATION_FT_MAX_DURATION_ERR";
	
	public static final String VALIDATION_FT_MAX_DURATION_JS_MSG="VALIDATION_FT_MAX_DURATION_JS_MSG";
	
	public static final String VALIDATION_FT_MIN_DURATION_IMG="VALIDATION_FT_MIN_DURATION_IMG";
	
	public static final String VALIDATION_FT_MIN_DURATION_ERR="VALIDATION_FT_MIN_DURATION_ERR";
	
	public static final String VALIDATION_FT_MIN_DURATION_JS_MSG="VALIDATION_FT_MIN_DURATION_JS_MSG";
	
	public static final String VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST_IMG="VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST_IMG";
	
	public static final String VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST_ERR="VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST_ERR";
	
	public static final String VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST_JS_MSG="VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST_JS_MSG";

	public static final String VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_PERIOD_IMG="VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_PERIOD_IMG";
	
	public static final String VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_PERIOD_ERR="VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_PERIOD_ERR";
	
	public static final String VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_PERIOD_JS_MSG="VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_PERIOD_JS_MSG";

	public static final String VALIDATION_FT_MUST_OCCUR_ASAP_IMG="VALIDATION_FT_MUST_OCCUR_ASAP_IMG";
	
	public static final String VALIDATION_FT_MUST_OCCUR_ASAP_ERR="VALIDATION_FT_MUST_OCCUR_ASAP_ERR";
	
	public static final String VALIDATION_FT_MUST_OCCUR_ASAP_JS_MSG="VALIDATION_FT_MUST_OCCUR_ASAP_JS_MSG";
	
	/**
	 * A second JS_MSG for the ASAP rule, kept as its own entry. The number in its name is part of
	 * the key string.
	 */
	public static final String VALIDATION_FT_MUST_OCCUR_ASAP_JS_MSG_OVER_90_DAYS="VALIDATION_FT_MUST_OCCUR_ASAP_JS_MSG_OVER_90_DAYS";
	
	/**
	 * Calendar-event and filing-rule FT keys, each with its four suffixed members.
	 */
	public static final String VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS_MSG="VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS_MSG";

	public static final String VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS_IMG="VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS_IMG";
	
	public static final String VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS_ERR="VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS_ERR";
	
	public static final String VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS_JS_MSG="VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS_JS_MSG";

	public static final String VALIDATION_FT_COMPLYING_FILING_RULES_MSG="VALIDATION_FT_COMPLYING_FILING_RULES_MSG";
	
	public static final String VALIDATION_FT_COMPLYING_FILING_RULES_IMG="VALIDATION_FT_COMPLYING_FILING_RULES_IMG";
	
	public static final String VALIDATION_FT_COMPLYING_FILING_RULES_ERR="VALIDATION_FT_COMPLYING_FILING_RULES_ERR";

	public static final String VALIDATION_FT_COMPLYING_FILING_RULES_JS_MSG="VALIDATION_FT_COMPLYING_FILING_RULES_JS_MSG";
	
	/**
	 * Makeup hours-of-operation triple, without a JS_MSG member.
	 */
	public static final String VALIDATION_FT_MAKEUP_COMPLYING_HOO_MSG="VALIDATION_FT_MAKEUP_COMPLYING_HOO_MSG";
	
	public static final String VALIDATION_FT_MAKEUP_COMPLYING_HOO_IMG="VALIDATION_FT_MAKEUP_COMPLYING_HOO_IMG";
	
	public static final String VALIDATION_FT_MAKEUP_COMPLYING_HOO_ERR="VALIDATION_FT_MAKEUP_COMPLYING_HOO_ERR";
	
	/**
	 * FT gap and shift-duration keys, plus the FT validation section title.
	 */
	public static final String VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS_MSG="VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS_MSG";
    
	public static final String VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS_IMG = "VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS_IMG";
	public static final String VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS_ERR = "VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS_ERR";	
	public static final String VALIDATION_FT_MAX_SHIFT_DURATION_MSG = "VALIDATION_FT_MAX_SHIFT_DURATION_MSG";
	public static final String VALIDATION_FT_MAX_SHIFT_DURATION_IMG = "VALIDATION_FT_MAX_SHIFT_DURATION_IMG";	
	public static final String VALIDATION_FT_MAX_SHIFT_DURATION_ERR = "VALIDATION_FT_MAX_SHIFT_DURATION_ERR";
	public static final String VALIDATION_FT_MAX_SHIFT_DURATION_JS_MSG = "VALIDATION_FT_MAX_SHIFT_DURATION_JS_MSG";	
	public static final String FLEX_TIME_VALIDATION_TO_RULE_TITLE = "FLEX_TIME_VALIDATION_TO_RULE_TITLE";
	
	/**
	 * SS keys for one-way swaps and approved swaps per shift, each with MSG, IMG, ERR and JS_MSG.
	 * Two filing-rule keys sit between the IMG and ERR of the per-shift rule; that placement does
	 * not affect lookup.
	 */
	public static final String VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_MSG = "VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_MSG";
	public static final String VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_IMG = "VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_IMG";
	public static final String VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_ERR = "VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_ERR";	
	public static final String VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_JS_MSG = "VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_JS_MSG";
    public static final String VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT_MSG = "VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT_MSG";
    public static final String VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT_IMG = "VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT_IMG";
    public static final String ORG_RM_FILING_RULE_FT_REQUEST_TITLE = "ORG_RM_FILING_RULE_FT_REQUEST_TITLE";
    public static final String ORG_RM_FILING_RULE_LIST_TIMEOFF_BEFORE_OR_AFTER_MAKEUP = "ORG_RM_FILING_RULE_LIST_TIMEOFF_BEFORE_OR_AFTER_MAKEUP";
    public static final String VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT_ERR = "VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT_ERR";
    public static final String VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT_JS_MSG = "VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT_JS_MSG";

    /**
     * Period labels for validation, month and quarter.
     */
    public static final String VALIDATION_MONTH = "VALIDATION_MONTH";
    public static final String VALIDATION_QUARTER = "VALIDATION_QUARTER";

	/**
	 * Invalid-time errors for start and end.
	 */
	public static final String INVALID_START_TIME = "INVALID_START_TIME";
	public static final String INVALID_END_TIME = "INVALID_END_TIME";

	/**
	 * Allocated and available hours labels.
	 */
	public static final String TIMEOFF_HOURS_ALLOCATED = "TIMEOFF_HOURS_ALLOCATED";
    public static final String TIMEOFF_HOURS_AVAILABLE = "TIMEOFF_HOURS_AVAILABLE";
    

	/**
	 * The TIMEOFF_ROUNDING_NEAREST keys and the TIMEOFF_ROUNDING_1MIN to DAY keys below have
	 * different strings, so they are two separate sets of entries.
	 */
	public static final String VALIDATIONBYTYPE_ACTIVITIES = "VALIDATIONBYTYPE_ACTIVITIES";
	public static final String TIMEOFF_ROUNDING_NEAREST_MINUTE = "TIMEOFF_ROUNDING_NEAREST_MINUTE";
	public static final String TIMEOFF_ROUNDING_NEAREST_15_MINUTE = "TIMEOFF_ROUNDING_NEAREST_15_MINUTE";
	public static final String TIMEOFF_ROUNDING_NEAREST_HOUR = "TIMEOFF_ROUNDING_NEAREST_HOUR";
	public static final String TIMEOFF_ROUNDING_NEAREST_DAY = "TIMEOFF_ROUNDING_NEAREST_DAY";

	/**
	 * Option headings and the second rounding set.
	 */
	public static final String TIMEOFF_REQUEST_OPTIONS = "TIMEOFF_REQUEST_OPTIONS";
	public static final String TIMEOFF_ROUNDING_OPTIONS = "TIMEOFF_ROUNDING_OPTIONS";
	public static final String TIMEOFF_ROUNDING_1MIN = "TIMEOFF_ROUNDING_1MIN";
	public static final String TIMEOFF_ROUNDING_15MIN = "TIMEOFF_ROUNDING_15MIN";
	public static final String TIMEOFF_ROUNDING_HOUR = "TIMEOFF_ROUNDING_HOUR";
	public static final String TIMEOFF_ROUNDING_DAY = "TIMEOFF_ROUNDING_DAY";

	/**
	 * Makeup placement settings. BEFORE, AFTER and IN_GAP are three toggles; the MUST_ENABLE key
	 * is the error when none is chosen.
	 */
	public static final String ORG_RM_SETTINGS_ALLOW_MAKEUP_BEFORE_SHIFT = "ORG_RM_SETTINGS_ALLOW_MAKEUP_BEFORE_SHIFT";


	public static final String ORG_RM_SETTINGS_ALLOW_MAKEUP_AFTER_SHIFT = "ORG_RM_SETTINGS_ALLOW_MAKEUP_AFTER_SHIFT";
	public static final String ORG_RM_SETTINGS_ALLOW_MAKEUP_IN_GAP = "ORG_RM_SETTINGS_ALLOW_MAKEUP_IN_GAP";
	public static final String ORG_RM_SETTINGS_LIMIT_FLEX_TIMEOFF_TO_START_SHIFT_BLOCK = "ORG_RM_SETTINGS_LIMIT_FLEX_TIMEOFF_TO_START_SHIFT_BLOCK";
	public static final String ORG_RM_SETTINGS_ALLOW_CONSEC_FLEX = "ORG_RM_SETTINGS_ALLOW_CONSEC_FLEX";
	public static final String ORG_RM_SETTINGS_FT_POLICY_TITLE = "ORG_RM_SETTINGS_FT_POLICY_TITLE";
	public static final String ORG_RM_SETTINGS_FT_MUST_ENABLE_AT_LEAST_ONE_MAKEUP = "ORG_RM_SETTINGS_FT_MUST_ENABLE_AT_LEAST_ONE_MAKEUP";

	/**
	 * Auto-processing header keys, one per request kind.
	 */
	public static final String ORG_RM_AUTO_PROCESSING_HEADER_FLEX_TIME_VALS = "ORG_RM_AUTO_PROCESSING_HEADER_FLEX_TIME_VALS";
	public static final String ORG_RM_AUTO_PROCESSING_HEADER_TIME_OFF_VALS = "ORG_RM_AUTO_PROCESSING_HEADER_TIME_OFF_VALS";
	public static final String ORG_RM_AUTO_PROCESSING_HEADER_SS_VALS = "ORG_RM_AUTO_PROCESSING_HEADER_SS_VALS";
	public static final String ORG_RM_AUTO_PROCESSING_HEADER_SSW_VALS = "ORG_RM_AUTO_PROCESSING_HEADER_SSW_VALS";

    /**
     * Validation messages for time-off choices against scheduled time off, bid period limits and
     * employment dates.
     */
    public static final String TO_CONTAINED_IN_SCHEDTO_VALIDATION_MSG = "TO_CONTAINED_IN_SCHEDTO_VALIDATION_MSG";
    public static final String TIMEOFF_BID_TOCHOICE_VIOLATE_MIN_PERIOD_VALUE_VALIDATION_MSG = "TIMEOFF_BID_TOCHOICE_VIOLATE_MIN_PERIOD_VALUE_VALIDATION_MSG";
    public static final String TIMEOFF_BID_TOCHOICE_VIOLATE_MAX_PERIOD_VALUE_VALIDATION_MSG = "TIMEOFF_BID_TOCHOICE_VIOLATE_MAX_PERIOD_VALUE_VALIDATION_MSG";
    public static final String TO_TIMEOFF_AFTER_TERM_VALIDATION_MSG = "TO_TIMEOFF_AFTER_TERM_VALIDATION_MSG";
    public static final String TO_TIMEOFF_BEFORE_START_VALIDATION_MSG = "TO_TIMEOFF_BEFORE_START_VALIDATION_MSG";

	/**
	 * Preference and bid-submission keys, then permission and parameter errors.
	 */
	public static final String SAVE_PREFERENCE = "SAVE_PREFERENCE";
	public static final String SUBMIT_MULTIPLE_BIDS = "SUBMIT_MULTIPLE_BIDS";
	public static final String NO_PERMISSION_TO_VIEW_REQUEST = "NO_PERMISSION_TO_VIEW_REQUEST";
	public static final String NO_PERMISSION_TO_BIDDER = "NO_PERMISSION_TO_BIDDER";
	public static final String PARAMETER_IS_REQUIRED = "PARAMETER_IS_REQUIRED";
	public static final String INVALID_PARAMETER = "INVALID_PARAMETER";
	public static final String INVALID_PREFERENCE = "INVALID_PREFERENCE";
	public static final String CONFIRM_MULTIPLE_BIDS_MESSAGE = "CONFIRM_MULTIPLE_BIDS_MESSAGE";
	/**
	 * Bid approval and minimum-bid messages. The minimum has MANAGER and EMPLOYEE forms as
	 * separate entries.
	 */
	public static final String BID_APPROVAL_MSG = "BID_APPROVAL_MSG";
	public static final String MINIMUM_BID_MSG_MANAGER = "MINIMUM_BID_MSG_MANAGER";
	public static final String MINIMUM_BID_MSG_EMPLOYEE = "MINIMUM_BID_MSG_EMPLOYEE";
	public static final String FAILED_TO_LOAD_REQUEST_WITH_ID = "FAILED_TO_LOAD_REQUEST_WITH_ID";
	/**
	 * Required pay-period hours keys. The period options (weekly, biweekly, monthly) each have
	 * their own entry.
	 */
	public static final String REQUIRED_PAY_PERIOD_HOURS = "REQUIRED_PAY_PERIOD_HOURS";
	public static final String REQUIRED_PAY_PERIOD_HOURS_TRACK = "REQUIRED_PAY_PERIOD_HOURS_TRACK";
	public static final String REQUIRED_PAY_PERIOD_HOURS_PERIOD = "REQUIRED_PAY_PERIOD_HOURS_PERIOD";
	public static final String REQUIRED_PAY_PERIOD_HOURS_PERIOD_WEEKLY = "REQUIRED_PAY_PERIOD_HOURS_PERIOD_WEEKLY";
	public static final String REQUIRED_PAY_PERIOD_HOURS_PERIOD_BIWEEKLY = "REQUIRED_PAY_PERIOD_HOURS_PERIOD_BIWEEKLY";
	public static final String REQUIRED_PAY_PERIOD_HOURS_PERIOD_MONTHLY = "REQUIRED_PAY_PERIOD_HOURS_PERIOD_MONTHLY";
	public static final String REQUIRED_PAY_PERIOD_HOURS_STARTDATE = "REQUIRED_PAY_PERIOD_HOURS_STARTDATE";

	//OT
	public static final String ORG_RM_SETTINGS_ALLOW_EDIT_OT_REQUESTS_GAP = "ORG_RM_SETTINGS_ALLOW_EDIT_OT_REQUESTS_GAP";
	public static final String ORG_RM_SETTINGS_ALLOW_EDIT_OT_REQUESTS_DURATION = "ORG_RM_SETTINGS_ALLOW_EDIT_OT_REQUESTS_DURATION";


	/**
	 * Notices that a swap or posting kind is not allowed, one key per kind.
	 */
	public static final String ONE_WAY_SHIFT_SWAP_NOT_ALLOWED = "ONE_WAY_SHIFT_SWAP_NOT_ALLOWED";
	public static final String PARTIAL_SHIFT_POSTING_NOT_ALLOWED = "PARTIAL_SHIFT_POSTING_NOT_ALLOWED";
	public static final String PARTIAL_SWAPS_NOT_ALLOWED = "PARTIAL_SWAPS_NOT_ALLOWED";
	public static final String PARTIAL_PICKUPS_NOT_ALLOWED = "PARTIAL_PICKUPS_NOT_ALLOWED";
	public static final String PARTIAL_PICKUPS_NOT_ALLOWED_FOR_NON_WORK_TIME_POSTINGS = "PARTIAL_PICKUPS_NOT_ALLOWED_FOR_NON_WORK_TIME_POSTINGS";

	/**
	 * VTO type-selection error.
	 */
	public static final String ATLEAST_AN_ADVANCED_VTO_TYPE_SELECTED = "ATLEAST_AN_ADVANCED_VTO_TYPE_SELECTED";

	/**
	 * Not-allowed messages split by regular and overtime and by extension placement, one entry per
	 * combination.
	 */
	public static final String REQUESTS_FOR_REGULAR_ARE_NOT_ALLOWED = "REQUESTS_FOR_REGULAR_ARE_NOT_ALLOWED";
	public static final String REQUESTS_FOR_OVERTIME_ARE_NOT_ALLOWED = "REQUESTS_FOR_OVERTIME_ARE_NOT_ALLOWED";
	public static final String REQUESTS_FOR_OVERTIME_EXT_AFTER_ARE_NOT_ALLOWED = "REQUESTS_FOR_OVERTIME_EXT_AFTER_ARE_NOT_ALLOWED";
	public static final String REQUESTS_FOR_OVERTIME_EXT_BEFORE_ARE_NOT_ALLOWED = "REQUESTS_FOR_OVERTIME_EXT_BEFORE_ARE_NOT_ALLOWED";

	public static final String REQUESTS_FOR_REGULAR_EXT_AFTER_ARE_NOT_ALLOWED = "REQUESTS_FOR_REGULAR_EXT_AFTER_ARE_NOT_ALLOWED";
	public static final String REQUESTS_FOR_REGULAR_EXT_BEFORE_ARE_NOT_ALLOWED = "REQUESTS_FOR_REGULAR_EXT_BEFORE_ARE_NOT_ALLOWED";

	public static final String REQUESTS_FOR_OVERTIME_WITH_EXT_ARE_NOT_ALLOWED = "REQUESTS_FOR_OVERTIME_WITH_EXT_ARE_NOT_ALLOWED";

	public static final String CHANGE_REQUESTS_FOR_OVERTIME_ARE_NOT_ALLOWED = "CHANGE_REQUESTS_FOR_OVERTIME_ARE_NOT_ALLOWED";

	/**
	 * Gap and range errors, then VTO options and start-time labels.
	 */
	public static final String INVALID_OVERTIME_EXTENSION_GAP = "INVALID_OVERTIME_EXTENSION_GAP";
	public static final String INVALID_TIME_RANGE = "INVALID_TIME_RANGE";
	public static final String ADVANCED_VTO_OPTIONS = "ADVANCED_VTO_OPTIONS";
	public static final String START_TIME = "START_TIME";
	/**
	 * Bid count message and VTO processing keys.
	 */
	public static final String CURRENT_BID_COUNT_MSG_EMPLOYEE = "CURRENT_BID_COUNT_MSG_EMPLOYEE";
	public static final String PROCESS_VTO_OPTIONS_REQUESTS_ACTION = "PROCESS_VTO_OPTIONS_REQUESTS_ACTION";
	public static final String VTO_OPTIONS_REQUESTS_NO_VALID_TO_CHOICE = "VTO_OPTIONS_REQUESTS_NO_VALID_TO_CHOICE";


	/**
	 * Number and choice errors, then organization, selection and employee-type labels.
	 */
	public static final String INVALID_NUMBER_MESSAGE = "INVALID_NUMBER_MESSAGE";
	public static final String NO_TO_CHOICE_SELECTED = "NO_TO_CHOICE_SELECTED";

	public static final String ORGANIZATIONS = "ORGANIZATIONS";
	public static final String SELECT = "SELECT";

	public static final String EMPLOYEE_TYPE = "EMPLOYEE_TYPE";

	/**
	 * Concurrent-auction validation key.
	 */
	public static final String VALIDATE_ORGANIZATION_SP_CONCURRENT_AUCTION = "VALIDATE_ORGANIZATION_SP_CONCURRENT_AUCTION";

	/**
	 * Bulk approval actions for TOB choices and VTO requests.
	 */
	public static final String APPROVE_ALL_TOB_CHOICES_WO_VIOLATIONS_ACTION = "APPROVE_ALL_TOB_CHOICES_WO_VIOLATIONS_ACTION";

	public static final String PROCESS_ALL_VTO_REQUESTS_WO_VIOLATIONS_ACTION = "PROCESS_ALL_VTO_REQUESTS_WO_VIOLATIONS_ACTION";

	/**
	 * Approve-all messages. Each outcome (done all, done none, cancel, error, nothing pending,
	 * processing) has its own confirmation or status key.
	 */
	public static final String APPROVE_ALL_REQUESTS_TIME_OFF_BID_MSG = "APPROVE_ALL_REQUESTS_TIME_OFF_BID_MSG";

	public static final String INTERUPT_APPROVE_ALL_REQUESTS_MSG = "INTERUPT_APPROVE_ALL_REQUESTS_MSG";

	public static final String APPROVE_ALL_REQUESTS_DONE_ALL_CONFIRMATION_MSG = "APPROVE_ALL_REQUESTS_DONE_ALL_CONFIRMATION_MSG";

	public static final String APPROVE_ALL_REQUESTS_DONE_NONE_CONFIRMATION_MSG = "APPROVE_ALL_REQUESTS_DONE_NONE_CONFIRMATION_MSG";

	public static final String APPROVE_ALL_REQUESTS_CANCEL_CONFIRMATION_MSG = "APPROVE_ALL_REQUESTS_CANCEL_CONFIRMATION_MSG";

	public static final String APPROVE_ALL_REQUESTS_HAS_ERROR_MSG = "APPROVE_ALL_REQUESTS_HAS_ERROR_MSG";

	public static final String APPROVE_ALL_REQUESTS_NO_PENDING_MSG = "APPROVE_ALL_REQUESTS_NO_PENDING_MSG";

	public static final String APPROVE_ALL_REQUESTS_PROCESSING_MSG = "APPROVE_ALL_REQUESTS_PROCESSING_MSG";

	public static final String APPROVE_ALL_REQUESTS_MSG = "APPROVE_ALL_REQUESTS_MSG";

	/**
	 * Approve-all prompts for advanced VTO and shift bids, then the SB bulk action.
	 */
	public static final String APPROVE_ALL_REQUESTS_ADVANCED_VTO_MSG = "APPROVE_ALL_REQUESTS_ADVANCED_VTO_MSG";

	public static final String APPROVE_ALL_REQUESTS_SHIFT_BID_MSG = "APPROVE_ALL_REQUESTS_SHIFT_BID_MSG";

	public static final String APPROVE_ALL_SB_WO_VIOLATIONS = "APPROVE_ALL_SB_WO_VIOLATIONS";

	/**
	 * Interrupt and cancel messages for the bulk process.
	 */
	public static final String INTERRUP_ALL_REQUESTS_INFO_MSG = "INTERRUP_ALL_REQUESTS_INFO_MSG";

	public static final String CANCELLING_ALL_REQUESTS_PROCESS = "CANCELLING_ALL_REQUESTS_PROCESS";

	/**
	 * Copy keys for time-off choices and requests, including the comment added by copying and the
	 * message when nothing can be copied.
	 */
	public static final String COPY_TIMEOFF_CHOICES = "COPY_TIMEOFF_CHOICES";
	public static final String COPY_TO_REQUEST = "COPY_TO_REQUEST";
	public static final String ALLOW_COPY_TOB_REQUEST = "ALLOW_COPY_TOB_REQUEST";
	public static final String CREATED_BY_COPYING_COMMENT = "CREATED_BY_COPYING_COMMENT";
	public static final String NO_AVAILABLE_CHOICE_FOR_COPY_MSG = "NO_AVAILABLE_CHOICE_FOR_COPY_MSG";

	/**
	 * Quarterly request-limit keys, four suffixed members sharing one stem.
	 */
	public static final String VALIDATION_REQUEST_MAX_PER_QUARTER_MSG = "VALIDATION_REQUEST_MAX_PER_QUARTER_MSG";
	public static final String VALIDATION_REQUEST_MAX_PER_QUARTER_ERR = "VALIDATION_REQUEST_MAX_PER_QUARTER_ERR";
	public static final String VALIDATION_REQUEST_MAX_PER_QUARTER_IMG = "VALIDATION_REQUEST_MAX_PER_QUARTER_IMG";
	public static final String VALIDATION_REQUEST_MAX_PER_QUARTER_JS_MSG = "VALIDATION_REQUEST_MAX_PER_QUARTER_JS_MSG";

	/**
	 * MY_SHIFTTYPE keys are separate from SHIFTTYPE_DAYOFF and SHIFTTYPE_SHIFT above; the strings
	 * differ.
	 */
	public static final String MY_SHIFTTYPE_DAYOFF = "MY_SHIFTTYPE_DAYOFF";
	public static final String MY_SHIFTTYPE_SHIFT = "MY_SHIFTTYPE_SHIFT";

	/**
	 * Generic error key for a failed asynchronous call.
	 */
	public static final String GENERIC_AJAX_ERROR = "GENERIC_AJAX_ERROR";

	/**
	 * Resync action, confirmation and post-update message for bid schedules.
	 */
	public static final String RESYNC_SHIFT_BID_SCHEDULES = "RESYNC_SHIFT_BID_SCHEDULES";
	public static final String RESYNC_BID_SCHEDULES_CONFIRM_MSG = "RESYNC_BID_SCHEDULES_CONFIRM_MSG";
	public static final String RESYNC_BID_SCHEDULES_AFTER_UPDATE_MSG = "RESYNC_BID_SCHEDULES_AFTER_UPDATE_MSG";

	/**
	 * UNAUTHORIZED is a bare string, separate from the longer UNAUTHORIZED_TO keys above.
	 */
	public static final String UNAUTHORIZED = "UNAUTHORIZED";

	/**
	 * INVALID_VALUE_OF_X_FOR_Y is used as it stands; its value repeats the name.
	 */
	public static final String INVALID_VALUE_OF_X_FOR_Y = "INVALID_VALUE_OF_X_FOR_Y";

	/**
	 * Mixed keys for a changed-start error, a status history grid, an empty row, an open dialog,
	 * filter properties and an organization tree.
	 */
	public static final String CSR_INVALID_CHANGED_SHIFT_START = "CSR_INVALID_CHANGED_SHIFT_START";
	public static final String STATUS_HISTORY_GRID = "STATUS_HISTORY_GRID";
	public static final String EMPTY_ROW = "EMPTY_ROW";
	public static final String DIALOG_IS_OPENED = "DIALOG_IS_OPENED";
	public static final String REQUEST_FILTER_PROPERTIES = "REQUEST_FILTER_PROPERTIES";
	public static final String REQUEST_FILTER_PROPERTIES_DESC = "REQUEST_FILTER_PROPERTIES_DESC";
	public static final String REQUEST_FILTER_RADIOGROUP_DESC = "REQUEST_FILTER_RADIOGROUP_DESC";
	public static final String ORGANIZATIONS_TREE = "ORGANIZATIONS_TREE";

	/**
	 * Status-label keys per request kind. Each kind has its own entry.
	 */
	public static final String RM_SHIFTSWAP_REQUEST_STATUS = "RM_SHIFTSWAP_REQUEST_STATUS";
	public static final String RM_TIMEOFF_REQUEST_STATUS = "RM_TIMEOFF_REQUEST_STATUS";
	public static final String RM_SHIFTBID_REQUEST_STATUS = "RM_SHIFTBID_REQUEST_STATUS";
	public static final String RM_FLEXTIMEOFF_REQUEST_STATUS = "RM_FLEXTIMEOFF_REQUEST_STATUS";
	public static final String RM_SHIFTCHANGE_REQUEST_STATUS = "RM_SHIFTCHANGE_REQUEST_STATUS";

	/**
	 * RM_STATUS keys, separate from the STATUS keys near the top. RM_STATUS_REJECTED has no
	 * counterpart in that set.
	 */
	public static final String RM_STATUS_APPROVED = "RM_STATUS_APPROVED";
	public static final String RM_STATUS_WITHDRAWN = "RM_STATUS_WITHDRAWN";
	public static final String RM_STATUS_DENIED = "RM_STATUS_DENIED";
	public static final String RM_STATUS_TENTATIVE = "RM_STATUS_TENTATIVE";
	public static final String RM_STATUS_WITHDRAWN_CANCEL = "RM_STATUS_WITHDRAWN_CANCEL";
	public static final String RM_STATUS_WITHDRAWN_REJECT = "RM_STATUS_WITHDRAWN_REJECT";
	public static final String RM_STATUS_WITHDRAWN_ACCEPT = "RM_STATUS_WITHDRAWN_ACCEPT";
	public static final String RM_STATUS_WAITLIST = "RM_STATUS_WAITLIST";
	public static final String RM_STATUS_REJECTED = "RM_STATUS_REJECTED";

	/**
	 * A general request-status key and a bid-options column header.
	 */
	public static final String RM_REQUEST_STATUS = "RM_REQUEST_STATUS";

	public static final String	RM_BID_OPTIONS_PREFERENCE_COLUMN_HEADER = "RM_BID_OPTIONS_PREFERENCE_COLUMN_HEADER";
    /**
     * Declared with no modifiers. Interface fields are public, static and final anyway, so these
     * behave exactly like the fully modified constants above.
     */
    String FLEX_EXTENSION_BEFORE_ACTIVITY = "FLEX_EXTENSION_BEFORE_ACTIVITY";
    String FLEX_EXTENSION_BEFORE_DURATION = "FLEX_EXTENSION_BEFORE_DURATION";
    String FLEX_EXTENSION_BEFORE_GAP = "FLEX_EXTENSION_BEFORE_GAP";
    String FLEX_EXTENSION_AFTER_ACTIVITY = "FLEX_EXTENSION_AFTER_ACTIVITY";
    String FLEX_EXTENSION_AFTER_DURATION = "FLEX_EXTENSION_AFTER_DURATION";
    String FLEX_EXTENSION_AFTER_GAP = "FLEX_EXTENSION_AFTER_GAP";
    /**
     * Flex makeup errors for duplicate dates and for invalid activity or duration, split by
     * placement before and after.
     */
    String FLEX_DUPLICATE_MAKEUP_DATE_ERROR_MESSAGE = "FLEX_DUPLICATE_MAKEUP_DATE_ERROR_MESSAGE";
    String FLEX_INVALID_MAKEUP_BEFORE_ACTIVITY_ERROR_MESSAGE = "FLEX_INVALID_MAKEUP_BEFORE_ACTIVITY_ERROR_MESSAGE";
    String FLEX_INVALID_MAKEUP_BEFORE_DURATION_ERROR_MESSAGE = "FLEX_INVALID_MAKEUP_BEFORE_DURATION_ERROR_MESSAGE";
    String FLEX_INVALID_MAKEUP_AFTER_ACTIVITY_ERROR_MESSAGE = "FLEX_INVALID_MAKEUP_AFTER_ACTIVITY_ERROR_MESSAGE";
    String FLEX_INVALID_MAKEUP_AFTER_DURATION_ERROR_MESSAGE = "FLEX_INVALID_MAKEUP_AFTER_DURATION_ERROR_MESSAGE";
    /**
     * Waitlist settings: feature enable, scan enable and a duplicate check message.
     */
    String ORG_RM_SETTINGS_TO_WAITLIST_FEATURE_ENABLE = "ORG_RM_SETTINGS_TO_WAITLIST_FEATURE_ENABLE";
    String ORG_RM_SETTINGS_TO_WAITLIST_SCAN_ENABLE = "ORG_RM_SETTINGS_TO_WAITLIST_SCAN_ENABLE";
    String ORG_RM_SETTINGS_TO_WAITLIST_DUPLICATE_JS = "ORG_RM_SETTINGS_TO_WAITLIST_DUPLICATE_JS";

    /**
     * Bid-scoring settings. Each factor (seniority, rank, bonus points) has a label and a separate
     * SUFFIX key.
     */
    String ORG_RM_SETTINGS_MAX_PREFERENCE_VALUE = "ORG_RM_SETTINGS_MAX_PREFERENCE_VALUE";
    String ORG_RM_SETTINGS_MAX_BIDS_PER_EMPLOYEE = "ORG_RM_SETTINGS_MAX_BIDS_PER_EMPLOYEE";
    String ORG_RM_SETTINGS_SENIORITY_FACTOR = "ORG_RM_SETTINGS_SENIORITY_FACTOR";
    String ORG_RM_SETTINGS_SENIORITY_FACTOR_SUFFIX = "ORG_RM_SETTINGS_SENIORITY_FACTOR_SUFFIX";
    String ORG_RM_SETTINGS_RANK_FACTOR = "ORG_RM_SETTINGS_RANK_FACTOR";
    String ORG_RM_SETTINGS_RANK_FACTOR_SUFFIX = "ORG_RM_SETTINGS_RANK_FACTOR_SUFFIX";
    String ORG_RM_SETTINGS_BONUSPOINT_FACTOR = "ORG_RM_SETTINGS_BONUSPOINT_FACTOR";
    String ORG_RM_SETTINGS_BONUSPOINT_FACTOR_SUFFIX = "ORG_RM_SETTINGS_BONUSPOINT_FACTOR_SUFFIX";
    String ORG_RM_SETTINGS_SHIFT_FACTOR_MESSAGE = "ORG_RM_SETTINGS_SHIFT_FACTOR_MESSAGE";

    /**
     * Shift-bidding settings labels, one entry per field.
     */
    String ORG_RM_SETTINGS_SHIFT_BIDDING_TITLE = "ORG_RM_SETTINGS_SHIFT_BIDDING_TITLE";
    String ORG_RM_SETTINGS_PREFERENCE_LABEL = "ORG_RM_SETTINGS_PREFERENCE_LABEL";
    String ORG_RM_SETTINGS_BID_UNAPPROVE_LABEL = "ORG_RM_SETTINGS_BID_UNAPPROVE_LABEL";
    String ORG_RM_SETTINGS_BID_UNAPPROVE_POINTS_LABEL = "ORG_RM_SETTINGS_BID_UNAPPROVE_POINTS_LABEL";
    String ORG_RM_SETTINGS_FACTOR_LABEL = "ORG_RM_SETTINGS_FACTOR_LABEL";
    String ORG_RM_SETTINGS_USED_LABEL = "ORG_RM_SETTINGS_USED_LABEL";
    String ORG_RM_SETTINGS_WEIGHT_LABEL = "ORG_RM_SETTINGS_WEIGHT_LABEL";
    String ORG_RM_SETTINGS_SENIORITY_LABEL = "ORG_RM_SETTINGS_SENIORITY_LABEL";
    String ORG_RM_SETTINGS_SENIORITY_SUFFIX_LABEL = "ORG_RM_SETTINGS_SENIORITY_SUFFIX_LABEL";
    String ORG_RM_SETTINGS_RANK_LABEL = "ORG_RM_SETTINGS_RANK_LABEL";
    String ORG_RM_SETTINGS_BONUS_POINTS_LABEL = "ORG_RM_SETTINGS_BONUS_POINTS_LABEL";
    String ORG_RM_SETTINGS_RANDOM_LABEL = "ORG_RM_SETTINGS_RANDOM_LABEL";

    /**
     * Policy section titles, one per request kind.
     */
    String ORG_RM_SETTINGS_TO_POLICY_TITLE = "ORG_RM_SETTINGS_TO_POLICY_TITLE";
    String ORG_RM_SETTINGS_SS_POLICY_TITLE = "ORG_RM_SETTINGS_SS_POLICY_TITLE";
    String ORG_RM_SETTINGS_SB_POLICY_TITLE = "ORG_RM_SETTINGS_SB_POLICY_TITLE";
    String ORG_RM_SETTINGS_CS_POLICY_TITLE = "ORG_RM_SETTINGS_CS_POLICY_TITLE";

    /**
     * Calendar colour settings: a title and LABEL keys per day state.
     */
    String ORG_RM_SETTINGS_TO_CALENDAR_COLOR_TITLE = "ORG_RM_SETTINGS_TO_CALENDAR_COLOR_TITLE";
    String ORG_RM_SETTINGS_TO_NON_OPERATION_LABEL = "ORG_RM_SETTINGS_TO_NON_OPERATION_LABEL";
    String ORG_RM_SETTINGS_TO_BLACKOUT_LABEL = "ORG_RM_SETTINGS_TO_BLACKOUT_LABEL";
    String ORG_RM_SETTINGS_TO_NON_WORKING_LABEL = "ORG_RM_SETTINGS_TO_NON_WORKING_LABEL";
    String ORG_RM_SETTINGS_TO_WORKING_LABEL = "ORG_RM_SETTINGS_TO_WORKING_LABEL";
    String ORG_RM_SETTINGS_TO_PENDING_LABEL = "ORG_RM_SETTINGS_TO_PENDING_LABEL";
    String ORG_RM_SETTINGS_TO_SCHEDULED_LABEL = "ORG_RM_SETTINGS_TO_SCHEDULED_LABEL";
    String ORG_RM_SETTINGS_TO_AVAILABLE_LABEL = "ORG_RM_SETTINGS_TO_AVAILABLE_LABEL";
	
	/**
	 * The matching COLOR keys, one per day state. A state's label and colour are separate entries,
	 * so adding a state means adding both.
	 */
	public static final String ORG_RM_SETTINGS_TO_NO_AVAILABLE_LABEL = "ORG_RM_SETTINGS_TO_NO_AVAILABLE_LABEL";
    public static final String ORG_RM_SETTINGS_TO_NON_OPERATION_COLOR = "ORG_RM_SETTINGS_TO_NON_OPERATION_COLOR";
    public static final String ORG_RM_SETTINGS_TO_BLACKOUT_COLOR = "ORG_RM_SETTINGS_TO_BLACKOUT_COLOR";
    public static final String ORG_RM_SETTINGS_TO_NON_WORKING_COLOR = "ORG_RM_SETTINGS_TO_NON_WORKING_COLOR";
    public static final String ORG_RM_SETTINGS_TO_WORKING_COLOR = "ORG_RM_SETTINGS_TO_WORKING_COLOR";
    public static final String ORG_RM_SETTINGS_TO_AVAILABLE_COLOR = "ORG_RM_SETTINGS_TO_AVAILABLE_COLOR";
    public static final String ORG_RM_SETTINGS_TO_NO_AVAILABLE_COLOR = "ORG_RM_SETTINGS_TO_NO_AVAILABLE_COLOR";
    /**
     * Field labels, a not-applicable note, a save error, and inheritance and override texts.
     */
    public static final String ORG_RM_SETTINGS_MAX_PREF_FIELD = "ORG_RM_SETTINGS_MAX_PREF_FIELD";
    public static final String ORG_RM_SETTINGS_BONUS_POINTS_FIELD = "ORG_RM_SETTINGS_BONUS_POINTS_FIELD"; 
    public static final String ORG_RM_SETTINGS_NOT_APPLICABLE = "ORG_RM_SETTINGS_NOT_APPLICABLE";
    public static final String ORG_RM_SETTINGS_ERROR_SAVE = "ORG_RM_SETTINGS_ERROR_SAVE";
    public static final String ORG_RM_SETTINGS_INHERITED_FROM_ORG = "ORG_RM_SETTINGS_INHERITED_FROM_ORG";
    public static final String ORG_RM_SETTINGS_OVERRIDE_PARENT_ORG = "ORG_RM_SETTINGS_OVERRIDE_PARENT_ORG";
    public static final String ORG_RM_SETTINGS_CONFIRM_SAVE_AND_APPLY = "ORG_RM_SETTINGS_CONFIRM_SAVE_AND_APPLY";
    /**
     * Errors requiring a sub-setting to be enabled.
     */
    public static final String MUST_ENABLE_CS_SUB_SETTING = "MUST_ENABLE_CS_SUB_SETTING";
    public static final String MUST_ENABLE_NEW_SHIFT_SUB_SETTING = "MUST_ENABLE_NEW_SHIFT_SUB_SETTING";
    
    /**
     * OT and regular placement settings. Before, after and entire shift each have an OT and a
     * regular toggle.
     */
    public static final String ORG_RM_SETTINGS_ALLOW_OT_BEFORE_SHIFT= "ORG_RM_SETTINGS_ALLOW_OT_BEFORE_SHIFT";
    public static final String ORG_RM_SETTINGS_ALLOW_OT_AFTER_SHIFT = "ORG_RM_SETTINGS_ALLOW_OT_AFTER_SHIFT";
    public static final String ORG_RM_SETTINGS_ALLOW_ENTIRE_OT_SHIFT = "ORG_RM_SETTINGS_ALLOW_ENTIRE_OT_SHIFT";
    public static final String ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_BEFORE_SHIFT = "ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_BEFORE_SHIFT";
    public static final String ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_AFTER_SHIFT = "ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_AFTER_SHIFT";
   public static final String ORG_RM_SETTINGS_ALLOW_ENTIRE_REGULAR_SHIFT = "ORG_RM_SETTINGS_ALLOW_ENTIRE_REGULAR_SHIFT";
   /**
    * Custom-shift and shift-change settings.
    */
   public static final String ORG_RM_SETTINGS_ENABLE_CUSTOM_SHIFT_REQUESTS = "ORG_RM_SETTINGS_ENABLE_CUSTOM_SHIFT_REQUESTS";
   public static final String ORG_RM_SETTINGS_ALLOW_SHIFT_CHANGE_REQUESTS = "ORG_RM_SETTINGS_ALLOW_SHIFT_CHANGE_REQUESTS";
   /**
    * The value, ORG_RM_SETTINGS_ENABLE_AND_SHIFT_REQUESTS, differs from the field name, which
    * reads ANY where the value reads AND. The bundle entry is keyed by the value.
    */
   public static final String ORG_RM_SETTINGS_ENABLE_ANY_SHIFT_REQUESTS = "ORG_RM_SETTINGS_ENABLE_AND_SHIFT_REQUESTS";
    
	/**
	 * The value carries an RM_ORG_ prefix the field name lacks. The bundle entry is keyed by that
	 * prefixed value, as are CURRENT and BRANCH below.
	 */
	public static final String TIMEOFF_CALENDAR_TRICKLE_STATUS_FORMAT = "RM_ORG_TIMEOFF_CALENDAR_TRICKLE_STATUS_FORMAT";
	public static final String TIMEOFF_CALENDAR_TRICKLE_STATUS_CURRENT = "RM_ORG_TIMEOFF_CALENDAR_TRICKLE_STATUS_CURRENT";
	/**
	 * Unlike its neighbours, this value repeats the field name with no RM_ORG_ prefix, so a search
	 * of the bundle on that prefix misses it.
	 */
	public static final String TIMEOFF_CALENDAR_TRICKLE_STATUS_SHARE_BRANCH = "TIMEOFF_CALENDAR_TRICKLE_STATUS_SHARE_BRANCH";
	public static final String TIMEOFF_CALENDAR_TRICKLE_STATUS_BRANCH = "RM_ORG_TIMEOFF_CALENDAR_TRICKLE_STATUS_BRANCH";
	/**
	 * Invalid-hours error, status change and shared-status keys, and a confirmation for a shared
	 * status change.
	 */
	public static final String TIMEOFF_CALENDAR_INVALID_HOURS = "TIMEOFF_CALENDAR_INVALID_HOURS";
	public static final String TIMEOFF_CALENDAR_TRICKLE_STATUS_CHANGE = "TIMEOFF_CALENDAR_TRICKLE_STATUS_CHANGE";
	public static final String TIMEOFF_CALENDAR_TRICKLE_STATUS_SHARED = "TIMEOFF_CALENDAR_TRICKLE_STATUS_SHARED";
	public static final String CONFIRM_TRICKLE_STATUS_CHANGE_SHARED_MSG = "CONFIRM_TRICKLE_STATUS_CHANGE_SHARED_MSG";
	
	/**
	 * Validation settings titles, one per request kind, and a save error. The two withdraw titles
	 * split time off and shift swap.
	 */
	public static final String ORG_RM_VALIDATION_LABEL = "ORG_RM_VALIDATION_LABEL";
    public static final String ORG_RM_VALIDATION_TO_RULE_TITLE = "ORG_RM_VALIDATION_TO_RULE_TITLE";
    public static final String ORG_RM_VALIDATION_SS_RULE_TITLE = "ORG_RM_VALIDATION_SS_RULE_TITLE";
    public static final String ORG_RM_VALIDATION_SB_RULE_TITLE = "ORG_RM_VALIDATION_SB_RULE_TITLE";
    public static final String ORG_RM_VALIDATION_ARRROVED_TO_WITHDRAW_RULE_TITLE = "ORG_RM_VALIDATION_ARRROVED_TO_WITHDRAW_RULE_TITLE";
    public static final String ORG_RM_VALIDATION_ARRROVED_SS_WITHDRAW_RULE_TITLE = "ORG_RM_VALIDATION_ARRROVED_SS_WITHDRAW_RULE_TITLE";
    public static final String ORG_RM_VALIDATION_ERROR_SAVE = "ORG_RM_VALIDATION_ERROR_SAVE";
    public static final String ORG_RM_VALIDATION_CS_RULE_TITLE = "ORG_RM_VALIDATION_CS_RULE_TITLE";
    
    /**
     * Plural and singular labels for a filing rule, then the filing-rule field labels.
     */
    public static final String LINKED_OBJECT_FILING_RULE_PLURAL = "LINKED_OBJECT_FILING_RULE_PLURAL";
    public static final String LINKED_OBJECT_FILING_RULE = "LINKED_OBJECT_FILING_RULE";
    public static final String ORG_RM_FILING_RULE_LABEL = "ORG_RM_FILING_RULE_LABEL";
    public static final String ORG_RM_FILING_RULE_APPLY_LABEL = "ORG_RM_FILING_RULE_APPLY_LABEL";
    public static final String ORG_RM_FILING_RULE_REQ_TYPE_LABEL = "ORG_RM_FILING_RULE_REQ_TYPE_LABEL";
    public static final String ORG_RM_FILING_RULE_WHICH_LABEL = "ORG_RM_FILING_RULE_WHICH_LABEL";
    public static final String ORG_RM_FILING_RULE_WHEN_LABEL = "ORG_RM_FILING_RULE_WHEN_LABEL";
    /**
     * Create and edit texts for filing rules and rule templates.
     */
    public static final String ORG_RM_CREATE_NEW_FILING_RULE = "ORG_RM_CREATE_NEW_FILING_RULE";
	public static final String ORG_RM_CREATE_RULE_TEMPLATE = "ORG_RM_CREATE_RULE_TEMPLATE";
	public static final String ORG_RM_EDIT_RULE_TEMPLATE = "ORG_RM_EDIT_RULE_TEMPLATE";
    
    /**
     * Filing-rule actions and results. Create, update and delete failures are three entries, and
     * the delete confirmation is a fourth.
     */
    public static final String ORG_RM_FILING_RULE_CREATE_NEW_ACTION = "ORG_RM_FILING_RULE_CREATE_NEW_ACTION";
    public static final String ORG_RM_FILING_RULE_COPY_ACTION = "ORG_RM_FILING_RULE_COPY_ACTION";
    public static final String ORG_RM_FILING_RULE_EDIT_ACTION = "ORG_RM_FILING_RULE_EDIT_ACTION";
    public static final String ORG_RM_FILING_RULE_SAVE_ACTION = "ORG_RM_FILING_RULE_SAVE_ACTION";
    public static final String ORG_RM_FILING_RULE_DELETE_ACTION = "ORG_RM_FILING_RULE_DELETE_ACTION";
    public static final String ORG_RM_FILING_RULE_LIST_NO_DATA = "ORG_RM_FILING_RULE_LIST_NO_DATA";
    public static final String ORG_RM_FILING_RULE_UPDATE_FAILURE = "ORG_RM_FILING_RULE_UPDATE_FAILURE";
    public static final String ORG_RM_FILING_RULE_CREATE_FAILURE = "ORG_RM_FILING_RULE_CREATE_FAILURE";
    public static final String ORG_RM_FILING_RULE_DELETE_FAILURE = "ORG_RM_FILING_RULE_DELETE_FAILURE";
    public static final String ORG_RM_FILING_RULE_DELETE_CONFIRM = "ORG_RM_FILING_RULE_DELETE_CONFIRM";
    
    /**
     * Auto-processing labels, plural and singular.
     */
    public static final String LINKED_OBJECT_AUTOPROCESSING_RULE_PLURAL = "LINKED_OBJECT_AUTOPROCESSING_RULE_PLURAL";
    public static final String LINKED_OBJECT_AUTOPROCESSING_RULE = "LINKED_OBJECT_AUTOPROCESSING_RULE";
    public static final String ORG_RM_AUTO_PROCESSING_CRITERIA_TITLE = "ORG_RM_AUTO_PROCESSING_CRITERIA_TITLE";
    public static final String ORG_RM_AUTO_PROCESSING_LABEL = "ORG_RM_AUTO_PROCESSING_LABEL";
    /**
     * Not a new key: these three fields take the filing-rule key strings, so auto-processing and
     * filing-rule screens share one bundle entry for each label. A changed filing-rule value
     * changes both.
     */
    public static final String ORG_RM_AUTO_PROCESSING_APPLY_LABEL = ORG_RM_FILING_RULE_APPLY_LABEL;
    public static final String ORG_RM_AUTO_PROCESSING_REQ_TYPE_LABEL = ORG_RM_FILING_RULE_REQ_TYPE_LABEL;
    public static final String ORG_RM_AUTO_PROCESSING_WHICH_LABEL = ORG_RM_FILING_RULE_WHICH_LABEL;
    /**
     * The HOW label has no filing-rule counterpart and keeps a string of its own.
     */
    public static final String ORG_RM_AUTO_PROCESSING_HOW_LABEL = "ORG_RM_AUTO_PROCESSING_HOW_LABEL";
    public static final String ORG_RM_CREATE_NEW_AUTO_PROCESS_RULE = "ORG_RM_CREATE_NEW_AUTO_PROCESS_RULE";
    /**
     * Deny, approve and waitlist choices. Each has NO, YES and VIOLATION options plus a TYPE
     * label, so the three sets stay parallel.
     */
    public static final String ORG_RM_AUTO_PROCESSING_DENY_CHOICE_NO_LABEL = "ORG_RM_AUTO_PROCESSING_DENY_CHOICE_NO_LABEL";
    public static final String ORG_RM_AUTO_PROCESSING_DENY_CHOICE_YES_LABEL = "ORG_RM_AUTO_PROCESSING_DENY_CHOICE_YES_LABEL";
    public static final String ORG_RM_AUTO_PROCESSING_DENY_CHOICE_VIOLATION_LABEL = "ORG_RM_AUTO_PROCESSING_DENY_CHOICE_VIOLATION_LABEL";
    public static final String ORG_RM_AUTO_PROCESSING_DENY_TYPE_LABEL = "ORG_RM_AUTO_PROCESSING_DENY_TYPE_LABEL";
    public static final String ORG_RM_AUTO_PROCESSING_APPROVE_CHOICE_NO_LABEL = "ORG_RM_AUTO_PROCESSING_APPROVE_CHOICE_NO_LABEL";
    public static final String ORG_RM_AUTO_PROCESSING_APPROVE_CHOICE_YES_LABEL = "ORG_RM_AUTO_PROCESSING_APPROVE_CHOICE_YES_LABEL";
    public static final String ORG_RM_AUTO_PROCESSING_APPROVE_CHOICE_VIOLATION_LABEL = "ORG_RM_AUTO_PROCESSING_APPROVE_CHOICE_VIOLATION_LABEL";
    public static final String ORG_RM_AUTO_PROCESSING_APPROVE_TYPE_LABEL = "ORG_RM_AUTO_PROCESSING_APPROVE_TYPE_LABEL";
    public static final String ORG_RM_AUTO_PROCESSING_WAITLIST_CHOICE_NO_LABEL = "ORG_RM_AUTO_PROCESSING_WAITLIST_CHOICE_NO_LABEL";
    public static final String ORG_RM_AUTO_PROCESSING_WAITLIST_CHOICE_YES_LABEL = "ORG_RM_AUTO_PROCESSING_WAITLIST_CHOICE_YES_LABEL";
    public static final String ORG_RM_AUTO_PROCESSING_WAITLIST_CHOICE_VIOLATION_LABEL = "ORG_RM_AUTO_PROCESSING_WAITLIST_CHOICE_VIOLATION_LABEL";
    public static final String ORG_RM_AUTO_PROCESSING_WAITLIST_TYPE_LABEL = "ORG_RM_AUTO_PROCESSING_WAITLIST_TYPE_LABEL";
    
    /**
     * Auto-processing actions and the empty-list text.
     */
    public static final String ORG_RM_AUTO_PROCESSING_CREATE_NEW_ACTION = "ORG_RM_AUTO_PROCESSING_CREATE_NEW_ACTION";
    public static final String ORG_RM_AUTO_PROCESSING_COPY_ACTION = "ORG_RM_AUTO_PROCESSING_COPY_ACTION";
    public static final String ORG_RM_AUTO_PROCESSING_EDIT_ACTION = "ORG_RM_AUTO_PROCESSING_EDIT_ACTION";
    public static final String ORG_RM_AUTO_PROCESSING_SAVE_ACTION = "ORG_RM_AUTO_PROCESSING_SAVE_ACTION";
    public static final String ORG_RM_AUTO_PROCESSING_DELETE_ACTION = "ORG_RM_AUTO_PROCESSING_DELETE_ACTION";
    public static final String ORG_RM_AUTO_PROCESSING_LIST_NO_DATA = "ORG_RM_AUTO_PROCESSING_LIST_NO_DATA";

    /**
     * Rule create, save and delete failures, and the delete confirmation.
     */
    public static final String ORG_RM_AUTO_PROCESSING_RULE_CREATE_FAILURE = "ORG_RM_AUTO_PROCESSING_RULE_CREATE_FAILURE";
    public static final String ORG_RM_AUTO_PROCESSING_RULE_SAVE_FAILURE = "ORG_RM_AUTO_PROCESSING_RULE_SAVE_FAILURE";
    public static final String ORG_RM_AUTO_PROCESSING_RULE_DELETE_FAILURE = "ORG_RM_AUTO_PROCESSING_RULE_DELETE_FAILURE";
    public static final String ORG_RM_AUTO_PROCESSING_RULE_DELETE_CONFIRM = "ORG_RM_AUTO_PROCESSING_RULE_DELETE_CONFIRM";
    /**
     * Filing-rule titles per request kind, and the filed-by title.
     */
    public static final String ORG_RM_FILING_RULE_TO_REQUEST_TITLE = "ORG_RM_FILING_RULE_TO_REQUEST_TITLE";
    public static final String ORG_RM_FILING_RULE_APPROVED_TO_WITHDRAW_REQUEST_TITLE = "ORG_RM_FILING_RULE_APPROVED_TO_WITHDRAW_REQUEST_TITLE";
    public static final String ORG_RM_FILING_RULE_APPROVED_SS_WITHDRAW_REQUEST_TITLE = "ORG_RM_FILING_RULE_APPROVED_SS_WITHDRAW_REQUEST_TITLE";
    public static final String ORG_RM_FILING_RULE_FILED_BY_TITLE = "ORG_RM_FILING_RULE_FILED_BY_TITLE";
    /**
     * Time-off type and shift-swap labels for filing rules.
     */
    public static final String ORG_RM_FILING_RULE_LIST_TO_TYPE_LABEL = "ORG_RM_FILING_RULE_LIST_TO_TYPE_LABEL";
    public static final String ORG_RM_FILING_RULE_SS_REQUEST_TITLE = "ORG_RM_FILING_RULE_SS_REQUEST_TITLE";
    public static final String ORG_RM_FILING_RULE_SS_ALL_LABEL = "ORG_RM_FILING_RULE_SS_ALL_LABEL";
    /**
     * CS and SB filing-rule titles. The SB and withdraw advance suffix labels are separate
     * entries.
     */
    public static final String ORG_RM_FILING_RULE_CS_REQUEST_TITLE = "ORG_RM_FILING_RULE_CS_REQUEST_TITLE";
	public static final String ORG_RM_FILING_RULE_SB_REQUEST_TITLE = "ORG_RM_FILING_RULE_SB_REQUEST_TITLE";
	public static final String ORG_RM_FILING_RULE_SB_ADVANCE_SUFFIX_LABEL = "ORG_RM_FILING_RULE_SB_ADVANCE_SUFFIX_LABEL";
	public static final String ORG_RM_FILING_RULE_TOWITHDRAW_ADVANCE_SUFFIX_LABEL = "ORG_RM_FILING_RULE_TOWITHDRAW_ADVANCE_SUFFIX_LABEL";
	/**
	 * Regular, overtime and entire-shift overtime labels, then requested dates and subtype
	 * validation.
	 */
	public static final String ORG_RM_FILING_RULE_REGULAR = "ORG_RM_FILING_RULE_REGULAR";
	public static final String ORG_RM_FILING_RULE_OVERTIME = "ORG_RM_FILING_RULE_OVERTIME";
	public static final String ORG_RM_ENTIRE_SHIFT_OVERTIME = "ORG_RM_ENTIRE_SHIFT_OVERTIME";
	public static final String ORG_RM_FILING_RULE_REQUESTED_DATES = "ORG_RM_FILING_RULE_REQUESTED_DATES";
	public static final String ORG_RM_FILING_RULE_SUBTYPE_VALIDATION = "ORG_RM_FILING_RULE_SUBTYPE_VALIDATION";
    
    /**
     * Purging labels. Current-org and branch scopes are separate entries, and the PHRASE keys hold
     * whole sentence fragments.
     */
    public static final String ORG_RM_PURGING_LABEL = "ORG_RM_PURGING_LABEL";
    public static final String ORG_RM_PURGING_TITLE = "ORG_RM_PURGING_TITLE";
    public static final String ORG_RM_PURGING_REQ_TYPE_LABEL = "ORG_RM_PURGING_REQ_TYPE_LABEL";
    public static final String ORG_RM_PURGING_CURRENT_ORG = "ORG_RM_PURGING_CURRENT_ORG";
    public static final String ORG_RM_PURGING_ORG_BRANCH = "ORG_RM_PURGING_ORG_BRANCH";
    public static final String ORG_RM_PURGING_ALL_REQ_LABEL = "ORG_RM_PURGING_ALL_REQ_LABEL";
    public static final String ORG_RM_PURGING_TYPE_AND_ORG_PHRASE = "ORG_RM_PURGING_TYPE_AND_ORG_PHRASE";
    public static final String ORG_RM_PURGING_FROM_LABEL = "ORG_RM_PURGING_FROM_LABEL";
    public static final String ORG_RM_PURGING_PAST_DAYS_PHRASE = "ORG_RM_PURGING_PAST_DAYS_PHRASE";
    public static final String ORG_RM_PURGING_FROM_TO_PHRASE = "ORG_RM_PURGING_FROM_TO_PHRASE";
    public static final String ORG_RM_PURGING_FROM_TO_REQ_START_PHRASE = "ORG_RM_PURGING_FROM_TO_REQ_START_PHRASE";
    public static final String ORG_RM_PURGING_TO_LABEL = "ORG_RM_PURGING_TO_LABEL";
    public static final String ORG_RM_PURGING_FOR_PREFIX_LABEL = "ORG_RM_PURGING_FOR_PREFIX_LABEL";
    public static final String ORG_RM_PURGING_DAYS_SUFFIX_LABEL = "ORG_RM_PURGING_DAYS_SUFFIX_LABEL";
    /**
     * Purge action, results and confirmation. ORGANIZATION_SELECTION_PAGE_TITLE sits among them.
     */
    public static final String ORG_RM_PURGING_DELETE_ACTION = "ORG_RM_PURGING_DELETE_ACTION";
    public static final String ORGANIZATION_SELECTION_PAGE_TITLE = "ORGANIZATION_SELECTION_PAGE_TITLE";
    public static final String ORG_RM_PURGING_DELETE_FAILURE = "ORG_RM_PURGING_DELETE_FAILURE";
    public static final String ORG_RM_PURGING_DELETE_SUCCESS = "ORG_RM_PURGING_DELETE_SUCCESS";
    public static final String PURGE_REQUEST_CONFIRMATION = "PURGE_REQUEST_CONFIRMATION";
    
    /**
     * Auto-processing rule-combination errors. Each forbidden or required combination of approve,
     * deny and waitlist has its own key.
     */
    public static final String MUST_SPECIFY_ONE_APPROVE_OR_DENY_RULE = "MUST_SPECIFY_ONE_APPROVE_OR_DENY_RULE";
    public static final String CANT_DENY_1_AND_APPROVE_OTHERS = "CANT_DENY_1_AND_APPROVE_OTHERS";
    public static final String CANT_DENY_AND_APPROVE_THE_SAME = "CANT_DENY_AND_APPROVE_THE_SAME";
    public static final String MUST_SELECT_ONE_DENY_RULE = "MUST_SELECT_ONE_DENY_RULE";
    public static final String MUST_SELECT_ONE_APPROVE_RULE = "MUST_SELECT_ONE_APPROVE_RULE";
    public static final String MUST_SELECT_ONE_WAITLIST_RULE = "MUST_SELECT_ONE_WAITLIST_RULE";
    public static final String CANT_DENY_AND_WAITLIST_THE_SAME = "CANT_DENY_AND_WAITLIST_THE_SAME";
    public static final String CANT_WAITLIST_1_AND_DENY_OTHERS = "CANT_WAITLIST_1_AND_DENY_OTHERS";
    public static final String MUST_SPECIFY_ONE_APPROVE_OR_DENY_OR_WL_RULE = "MUST_SPECIFY_ONE_APPROVE_OR_DENY_OR_WL_RULE";
    
    /**
     * Shift-swap settings. The ORG_LIST key has a WARNING variant, and the enable, disable and
     * partial toggles each have their own entry.
     */
    public static final String ORG_RM_SETTINGS_SHIFT_SWAP_ORG_LIST = "ORG_RM_SETTINGS_SHIFT_SWAP_ORG_LIST";
    public static final String ORG_RM_SETTINGS_SHIFT_SWAP_ORG_LIST_WARNING = "ORG_RM_SETTINGS_SHIFT_SWAP_ORG_LIST_WARNING";
    public static final String ORG_RM_SETTINGS_GROUP_VIEW_ORG_LIST = "ORG_RM_SETTINGS_GROUP_VIEW_ORG_LIST";
    public static final String ORG_RM_SETTINGS_ENABLE_SHIFT_SWAP = "ORG_RM_SETTINGS_ENABLE_SHIFT_SWAP";
    public static final String ORG_RM_SETTINGS_DISABLE_ONE_WAY_SHIFT_SWAP = "ORG_RM_SETTINGS_DISABLE_ONE_WAY_SHIFT_SWAP";
    public static final String ORG_RM_SETTINGS_SHIFT_SWAP = "ORG_RM_SETTINGS_SHIFT_SWAP";
    public static final String ORG_RM_SETTINGS_ALLOW_PARTIAL_SHIFT_SWAP = "ORG_RM_SETTINGS_ALLOW_PARTIAL_SHIFT_SWAP";
    public static final String ORG_RM_SETTINGS_ALLOW_PARTIAL_PICKUP = "ORG_RM_SETTINGS_ALLOW_PARTIAL_PICKUP";
    /**
     * Declared static final without public. Interface fields are public regardless, so this is
     * visible outside the package like the rest.
     */
    static final String EMPLOYEE_ALREADY_IN_BID = "EMPLOYEE_ALREADY_IN_BID"; 
}
