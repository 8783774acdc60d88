/*
 * Collects string constants shared as identifiers, grouped by comment headings into general dates
 * and periods, scheduling periods, forecasts, campaigns and queues, service goals, schedule
 * export, calendar actions, licenses and feature flags, request forms and return values. The
 * interface has no methods, so a class may implement it just to use the names unqualified, or
 * refer to them as FsKeys.NAME. Every field is implicitly public, static and final, and each
 * initializer is a constant expression. Its value is therefore copied into each class that uses
 * it, and a change reaches those classes only once they are rebuilt.
 */
package com.obritix.web.fs.keys;

public interface FsKeys {

    //General
    public static final String IDS = "ids";
    /**
     * The string value, not the constant name, is the identifier itself, so renaming a constant
     * leaves it unchanged while editing a value changes it; values in this group are lowercase or
     * camelCase, whereas many later keys repeat their own name in upper case.
     */
    public static final String PERIOD = "period";
    public static final String START = "start";
    public static final String END = "end";
    public static final String NEW_DATE = "newDate";

    /**
     * These hold the decimal strings of -1, 0 and 1, not ints, so arithmetic first needs
     * Integer.parseInt, which turns TO_YEAR_PREVIOUS into -1 and TO_YEAR_NEXT into 1.
     */
    public static final String TO_YEAR_PREVIOUS = "-1";
    public static final String TO_YEAR_CURRENT = "0";
    public static final String TO_YEAR_NEXT = "1";
    

    // Scheduling Period
    public static final String CAMPAIGN_SCHEDULINGPERIODS = "schedulingPeriods";
    public static final String SCHEDULING_PERIOD = "schedulingPeriod";
    public static final String SELECTED_SCHEDULING_PERIOD = "selectedSchedulingPeriod";
    /**
     * Unlike its neighbours this value begins with capital SP, and String.equals is
     * case-sensitive, so "spNewEntryDate" would be a different key.
     */
    public static final String SP_NEW_ENTRY_DATE  = "SPNewEntryDate";
    public static final String USE_SP = "useSP";
    public static final String CAMPAIGN_CURRENT_SCHEDULINGPERIOD = "currentSchedulingPeriod";
    public static final String COPY_SP = "copySP";
    public static final String NEW_SP_LIST = "newSPList";
    public static final String CAMPAIGN_PERIODS = "campaignPeriods";
    /**
     * "spId" differs from CALENDAR_PARAMETER_SPID's "spid" only in the case of one letter, so
     * under String.equals the two are distinct and not interchangeable.
     */
    public static final String SP_ID = "spId";

    //Forecast status
    public static final String FORECAST = "forecast";
    public static final String SAMPLE_FORECAST = "sampleForecast";
    public static final String CV_AND_AHT = "cvAndAht";
    public static final String FORECAST_MODEL = "fcModel";
    public static final String GRAPH_TYPES = "graphTypes";
    public static final String FORECAST_MODELS = "fcModels";
    /**
     * Listed under the forecast heading yet spelled out in full; COPY_SP holds the shorter
     * "copySP", which is a separate string.
     */
    public static final String CAMPAIGN_COPY_SCHEDULINGPERIOD = "copySchedulingPeriod";
    public static final String CHANGE_FORECAST = "changeForecast";
    public static final String HISTORY_BY_VIEW = "histByView";
    public static final String EDIT_FP = "editFP";
    public static final String EDIT_FORECAST = "editForecast";

    //Campaign status keys
    public static final String QUEUE_NAME = "queueNamet";

    /**
     * "queuesByIDs" capitalizes the whole abbreviation while QUEUE_ID uses "queueId"; each casing
     * must stay exactly as written.
     */
    public static final String QUEUES_BY_IDS = "queuesByIDs";
    public static final String QUEUES = "queues";
    public static final String QUEUE_ID = "queueId";
    public static final String QUEUE_BY_CAMPAIGN_ORG_LIST = "queueCampaignOrgList";
    
    public static final String REFORECAST_VIEW = "reforecast";
    public static final String ORG_ID_TO_QUEUE_TOLERANCES	= "orgIdToQueueTolerances";
    
    public static final String MEDIA = "media";
    public static final String MEDIA_ID = "mediaId";
    /**
     * "ActivityToMedia" is one of the few camelCase values that starts with a capital letter, so
     * it only matches with that leading capital.
     */
    public static final String ACTIVITYTOMEDIA = "ActivityToMedia";
    public static final String SKILL = "skill";
    public static final String REFRESH_RATE = "refreshRate";

    public static final String DELETE_VIEW = "deleteView";
    public static final String VIEW = "view";
	/**
	 * "viewID" ends in a capital D, unlike "queueId" and "mediaId" above.
	 */
	public static final String VIEW_ID = "viewID";
	public static final String GET_VIEW = "getView";

	public static final String PULSE_VIEWS = "pulseViews";

    public static final String TRACKING_VIEW = "trackingView";
    public static final String EXPORT_PULSE = "exportPulse";
    public static final String IS_PULSE = "isPulse";
    public static final String EDIT_PULSE = "editPulse";
    public static final String RESCHEDULE = "reschedule";
    /**
     * CAMPAIGNID holds "campaignID" and CAMPAIGN_ID below holds "campaignId"; they differ only in
     * the case of the last letter, so they are two distinct keys.
     */
    public static final String CAMPAIGNID = "campaignID";
    /**
     * A date pattern, not a key: in SimpleDateFormat or DateTimeFormatter syntax MM is the
     * zero-padded month, dd the day and yyyy the year, so month 3, day 7 prints as 03/07/ followed
     * by the four-digit year.
     */
    public static final String PULSE_DATEFORMAT = "MM/dd/yyyy";

    public static final String ORGHOO_PERIOD = "orgHOOPeriod";
    public static final String HOO = "hoo";

    public static final String CAMPAIGN = "campaign";
    public static final String CAMPAIGN_ID = "campaignId";
    
    /**
     * The four data-request values are distinct camelCase strings, and
     * DATA_REQUEST_FOR_NEW_SELECTED_SP holds "requestDataForSP" without the words "New" and
     * "Selected", so the value cannot be inferred from the name.
     */
    public static final String DATA_REQUEST_FOR_NEW_SELECTED_CAMPAIGN = "requestDataForNewSelectedCampaign";
    public static final String DATA_REQUEST_FOR_CAMPAIGN = "requestDataForCampaign";
    public static final String DATA_REQUEST_FOR_NEW_SELECTED_SP = "requestDataForSP";
    public static final String DATA_REQUEST_FOR_NEW_SP_ENTRY_DATE = "requestDataForNewSPEntryDate";
    public static final String EMPTY_CONTENT = "emptyContent";
    
    public static final String USE_CAMPAIGN = "useCampaign";
    
    public static final String SERVICE_GOAL = "serviceGoal";
    public static final String SERVICE_GOAL_ID = "serviceGoalId";
    /**
     * These three values, like SHRINKAGE_REQUEST_SAVE's, start with "requst"; any change to those
     * letters makes a different string, so the spelling must be kept.
     */
    public static final String SERVICE_GOAL_REQUEST_FOR_NEW_MEDIA = "requstServiceGoalForNewMedia";
    public static final String SERVICE_GOAL_REQUEST_FOR_NEW_QUEUE = "requstServiceGoalForNewQueue";
    public static final String SERVICE_GOAL_REQUEST_SAVE = "requstServiceGoalSave";
    public static final String SELECTED_MEDIA_ID = "selectedMediaId";
    public static final String SELECTED_QUEUE_ID = "selectedQueueId";
    
    public static final String SHRINKAGE = "shrinkage";
    public static final String SHRINKAGE_ID = "shrinkageId";
    public static final String SHRINKAGE_REQUEST_SAVE = "requstShrinkageSave";
    
    /**
     * This value starts with a capital letter, while the other schedule-export values below are
     * all lowercase, several of them plain words such as "action", "from", "to" and "format".
     */
    public static final String EXPORTSCHED_MAPPING = "ScheduleExport";
    public static final String EXPORTSCHED_ACTION = "action";
    public static final String EXPORTSCHED_EXPORT = "export";
    public static final String EXPORTSCHED_EXPORT_WEBCALENDAR = "webexport";
    public static final String EXPORTSCHED_FROM = "from";
    public static final String EXPORTSCHED_TO = "to";
    public static final String EXPORTSCHED_VIEWTIMEZONE = "viewtimezone";
    /**
     * The same pattern as PULSE_DATEFORMAT but a separate constant, so editing only one lets the
     * two formats drift apart.
     */
    public static final String EXPORTSCHED_DATEFORMAT = "MM/dd/yyyy";
    public static final String EXPORTSCHED_EXPORTTYPE = "exporttype";
    public static final String EXPORTSCHED_EXPORTTYPE_ACTIVITY = "activityassn";
    public static final String EXPORTSCHED_EXPORTTYPE_STARTENDTIMES = "startendtimes";
    public static final String EXPORTSCHED_EXPORTTYPE_WARNINGS = "warnings";
    public static final String EXPORTSCHED_EMPLOYEES = "employees";
    public static final String EXPORTSCHED_SHIFT_FILTER = "sfilter";
    public static final String EXPORTSCHED_ACTIVITY_FILTER = "afilter";
    public static final String EXPORTSCHED_LOCALE = "locale";
    public static final String EXPORTSCHED_FORMAT = "format";
    
    public static final String CALENDAR_ACTION_DRILLDOWN = "drilldown";
    public static final String CALENDAR_PARAMETER_ACTION = "calendaraction";
    public static final String CALENDAR_PARAMETER_SPID = "spid";
    public static final String CALENDAR_PARAMETER_DATE = "date";
    
    //TEXTAPPLET ACTIONS, actions send from the calendar page up to the containing page.
    public static final String TEXTAPPLET_CALENDAR_REPUBLISH = "TEXTAPPLET_CALENDAR_REPUBLISH";
    /**
     * Each value in this group equals its constant name, as do most constants from here to the end
     * of the interface.
     */
    public static final String TEXTAPPLET_CALENDAR_OPENCAMPAIGN = "TEXTAPPLET_CALENDAR_OPENCAMPAIGN";
    public static final String TEXTAPPLET_CALENDAR_OPENORG = "TEXTAPPLET_CALENDAR_OPENORG";
    public static final String TEXTAPPLET_CALENDAR_SCHEDULE = "TEXTAPPLET_CALENDAR_SCHEDULE";
    public static final String TEXTAPPLET_CALENDAR_UPDATEEMPSCHEDULE = "TEXTAPPLET_CALENDAR_UPDATEEMPSCHEDULE";
    public static final String TEXTAPPLET_CALENDAR_PUBLISH_ONLY = "TEXTAPPLET_CALENDAR_PUBLISH_ONLY";
    public static final String TEXTAPPLET_CALENDAR_SERVICELEVEL_RIBBONS = "TEXTAPPLET_CALENDAR_SERVICELEVEL_RIBBONS";
    
    //CLEAR_SCHEDULE_STATE
    public static final String CLEAR_SCHEDULE_STATE = "CLEAR_SCHEDULE_STATE";
    
    //GET_EMPLOYEE_PROFICIENCY
    public static final String GET_EMPLOYEE_PROFICIENCY = "GET_EMPLOYEE_PROFICIENCY";
    public static final String EMPLOYEE_CHAT_SESSIONS = "EMPLOYEE_CHAT_SESSIONS";
    
    //HAS_OPS_LICENSE
    public static final String HAS_OPS_LICENSE = "HAS_OPS_LICENSE";
    //HAS_POOLER_LICENSE
    public static final String HAS_POOLER_LICENSE = "HAS_POOLER_LICENSE";
    public static final String HAS_MONTHLY_LICENSE = "HAS_MONTHLY_LICENSE";
    public static final String HAS_ADVANCEDRM_LICENSE = "HAS_ADVANCEDRM_LICENSE";
    
    //IS_ENABLE_LQF
    public static final String IS_ENABLE_LQF = "IS_ENABLE_LQF";  
    public static final String IS_RECALC_SUB_CAMPAIGNS = "IS_RECALC_SUB_CAMPAIGNS";  
    
    //MODE_CHAR
    public static final String MODE_CHAR = "MODE_CHAR";
    
    //SCHEDULE_DEI_PARAMS
    public static final String SCHEDULE_DEI_PARAMS = "SCHEDULE_DEI_PARAMS";
    
    //SHOW_PHANTOM 
    public static final String SHOW_PHANTOM = "SHOW_PHANTOM";
    
    //GET_EMPLOYEE_BASIC
    public static final String GET_EMPLOYEE_BASIC = "GET_EMPLOYEE_BASIC"; 

    //IS_WHATIFMODE
    public static final String IS_WHATIFMODE = "IS_WHATIFMODE";  
    
    //IS_EXPORTABSENCETYPE
    public static final String IS_EXPORTABSENCETYPE = "IS_EXPORTABSENCETYPE";  
    
    //GET_SHIFT_IDS
    public static final String GET_SHIFT_IDS = "GET_SHIFT_IDS";
    
    //GET_CHILD_ACTIVITIES_QUEUES
    public static final String GET_CHILD_ACTIVITIES_QUEUES = "GET_CHILD_ACTIVITIES_QUEUES";
    
    //GET_SCREEN_TOGGLE_STATE
    public static final String GET_SCREEN_TOGGLE_STATE = "GET_SCREEN_TOGGLE_STATE";
    
    //GET_EMPLOYEE_FILTERS
    public static final String GET_EMPLOYEE_FILTERS = "GET_EMPLOYEE_FILTERS";
    
    //ACTION_PUBLISH_COMPLETE
    public static final String ACTION_PUBLISH_COMPLETE = "ACTION_PUBLISH_COMPLETE";
    
    //IS_SIMPLIFIEDCALENDAR
    public static final String IS_SIMPLIFIEDCALENDAR = "IS_SIMPLIFIEDCALENDAR";
    
    //STATUS_POLLING_INTERVAL_SECONDS
    public static final String STATUS_POLLING_INTERVAL_SECONDS = "com/calbeno/fs/calendar/statusPollingIntervalSeconds";
    
    //GET_CLASS_SESSIONS
    public static final String GET_CLASS_SESSIONS = "GET_CLASS_SESSIONS";
    
    //GET_CHILD_AND_SELF_ORGANIZATION_IDS
    public static final String GET_CHILD_AND_SELF_ORGANIZATION_IDS = "GET_CHILD_AND_SELF_ORGANIZATION_IDS";
    
    //Params
    public static final String ORGANIZATION_ID_COLLECTION_PARAM = "ORGANIZATION_ID_COLLECTION_PARAM";    
    //Return Values
    public static final String CHILD_AND_SELF_ORGANIZATION_IDS_RETVAL = "CHILD_AND_SELF_ORGANIZATION_IDS_RETVAL";
    
    
    //VALUES FOR THE FS LICENSE IS__SIMPLIFIED CALENDAR property
    public static final String RP_MODE_AGENT = "RP_MODE_AGENT";
    /**
     * Both mode values equal their constant names; nothing in this interface restricts the
     * property to these two strings.
     */
    public static final String RP_MODE_MGR = "RP_MODE_MGR";
    
    //REQUEST HANDLER KEYS
    public static final String RH_CUSTSHIFT_FORM = "custshift_request_form";
    /**
     * The four form values are the only lowercase values with underscores in this file, and their
     * words do not all appear in the constant names, e.g. RH_CUSTSHIFT_FORM holds
     * "custshift_request_form"; FsPageAction's popup actions embed the same words in upper case.
     */
    public static final String RH_SHIFTSWAP_FORM = "shiftswap_request_form";
    public static final String RH_SWAPBOARD_FORM = "swapboard_posting_form";
    public static final String RH_TIMEOFF_FORM = "timeoff_request_form";
    
    
    //COACHING related keys
    public static final String COACHING_ID = "COACHING_ID";
    
    // for popup work resouces
    public static final String WORKRESOURCE_ID = "WORKRESOURCE_ID";
    public static final String LESSON_ID		= "LESSON_ID";
    
    //Calendar view switch properties
    public static final String TIME_TO_SCHEDULE = "TIME_TO_SCHEDULE";
    /**
     * Both hold their own names as strings, not numeric durations or lengths.
     */
    public static final String MAX_SESSION_LENGTH = "MAX_SESSION_LENGTH";
    
    public static final String EMPLOYEEFILTER_DISABLE = "EMPLOYEEFILTER_DISABLE";
    
    public static final String EMPLOYEE_CHUNK_SIZE = "EMPLOYEE_CHUNK_SIZE";	// page size to retrieve employees 
    
    //Ribbons - Show ribbons w/out the phantom charcter
    public static final String RIBBONS_NOPAHNTOMLINE = "RIBBONS_NOPAHNTOMLINE";
    
    //Common AJAX Return Value
    public static final String RETVAL			= "RETVAL";
    public static final String SUCCESS			= "SUCCESS";
    
    //EMPLOYEE_MONTHLY_MINMAXHOURS_ASSIGNMENTS
    public static final String EMPLOYEE_MONTHLY_MINMAXHOURS_ASSIGNMENTS = "EMPLOYEE_MONTHLY_MINMAXHOURS_ASSIGNMENTS";
    
    //Features
    public static final String FEATURES = "FEATURES";
    
    //GET_VERTICALIZED_STRING
    public static final String GET_VERTICALIZED_STRING = "GET_VERTICALIZED_STRING";
    
    //GET_LICENSES_AND_CONFIG
    public static final String GET_LICENSES_AND_CONFIG = "GET_LICENSES_AND_CONFIG";
    
    //ORGANIZATIONS_AND_HOOS
    public static final String ORGANIZATIONS_AND_HOOS = "ORGANIZATIONS_AND_HOOS";

    /**
     * SP_DATA uses the upper-case style of the later keys, whereas the scheduling-period keys near
     * the top hold camelCase values such as "schedulingPeriod".
     */
    public static final String SP_DATA = "SP_DATA";
}
