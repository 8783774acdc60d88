package com.obritix.web.bbm.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

/**
 * Localisation key constants for the BBM web screens, among them audit details, data sources,
 * selection labels, groups, uploads, WITS settings and campaign screens.
 */
public interface BbmWebBundleKey extends WFOWebBundleKey {
	/** audit detail event type time off */
	public final static String AUDIT_DETAIL_EVENT_TYPE_TIME_OFF = "AUDIT_DETAIL_EVENT_TYPE_TIME_OFF";

	/** audit detail event type unavailability */
	public final static String AUDIT_DETAIL_EVENT_TYPE_UNAVAILABILITY = "AUDIT_DETAIL_EVENT_TYPE_UNAVAILABILITY";

	/** audit detail event type time record */
	public final static String AUDIT_DETAIL_EVENT_TYPE_TIME_RECORD = "AUDIT_DETAIL_EVENT_TYPE_TIME_RECORD";

	/** audit detail event type time entry */
	public final static String AUDIT_DETAIL_EVENT_TYPE_TIME_ENTRY = "AUDIT_DETAIL_EVENT_TYPE_TIME_ENTRY";

	/** audit detail event type time interval */
	public final static String AUDIT_DETAIL_EVENT_TYPE_TIME_INTERVAL = "AUDIT_DETAIL_EVENT_TYPE_TIME_INTERVAL";

	/** audit detail event type unknown entry */
	public final static String AUDIT_DETAIL_EVENT_TYPE_UNKNOWN = "AUDIT_DETAIL_EVENT_TYPE_UNKNOWN";

	/** audit detail scheduler start */
	public final static String AUDIT_DETAIL_SCHEDULER_START = "AUDIT_DETAIL_SCHEDULER_START";

	/** audit detail scheduler complete */
	public final static String AUDIT_DETAIL_SCHEDULER_COMPLETE = "AUDIT_DETAIL_SCHEDULER_COMPLETE";

	/** Trader datasource label. */
	public final static String TRADER_DATASOURCE_LABEL = "TRADER_DATASOURCE_LABEL";

	/** Dialer datasource label. */
	public final static String DIALER_DATASOURCE_LABEL = "DIALER_DATASOURCE_LABEL";

	/** Used for title when displaying content for agent ID mapping */
	public final static String AGENT_AGENTID_MAPPING_CONTENT_TITLE = "AGENT_AGENTID_MAPPING_CONTENT_TITLE";

	/** Used for title when displaying content for extension mapping */
	public final static String AGENT_EXTENSION_MAPPING_CONTENT_TITLE = "AGENT_EXTENSION_MAPPING_CONTENT_TITLE";
	
	/** Handler string defines update failed */
	public final static String UPDATE_FAILED = "UPDATE_FAILED";
	
	/** Activity label for selection */
	public final static String SELECTION_ACTIVITY = "Activity";
	
	/** ActivityClause label for selection */
	public final static String SELECTION_ACTIVITYCLAUSE = "ActivityClause";
	
	/** AllEmpOrgJobtitleClause label for selection */
	public final static String SELECTION_ALLEMPORGJOBTITLECLAUSE = "AllEmpOrgJobtitleClause";
	
	/** AndOrOperator label for selection */
	public final static String SELECTION_ANDOROPERATOR = "AndOrOperator";
	
	/** BetweenClause label for selection */
	public final static String SELECTION_BETWEENCLAUSE = "BetweenClause";
	
	/** CombineClause label for selection */
	public final static String SELECTION_COMBINECLAUSE = "CombineClause";
	
	/** DataSource label for selection */
	public final static String SELECTION_DATASOURCE = "DataSource";
	
	/** DataSourceClause label for selection */
	public final static String SELECTION_DATASOURCECLAUSE = "DataSourceClause";
	
	/** DeviationClause label for selection */
	public final static String SELECTION_DEVIATIONCLAUSE = "DeviationClause";
	
	/** DeviationValue label for selection */
	public final static String SELECTION_DEVIATIONVALUE = "DeviationValue";
	
	/** Due label for selection */
	public final static String SELECTION_DUE = "Due";
	
	/** HighlightType label for selection */
	public final static String SELECTION_HIGHLIGHTTYPE = "HighlightType";
	
	/** JobTitle label for selection */
	public final static String SELECTION_JOBTITLE = "JobTitle";
	
	/** KPI label for selection */
	public final static String SELECTION_KPI = "KPI";
	
	/** KPIScore label for selection */
	public final static String SELECTION_KPISCORE = "KPIScore";
	
	/** KPIValue label for selection */
	public final static String SELECTION_KPIVALUE = "KPIValue";
	
	/** LinkDownThreshold label for selection */
	public final static String SELECTION_LINKDOWNTHRESHOLD = "LinkDownThreshold";
	
	/** LookBack label for selection */
	public final static String SELECTION_LOOKBACK = "LookBack";
	
	/** MetricType label for selection */
	public final static String SELECTION_METRICTYPE = "MetricType";
	
	/** MetricType_SEC label for selection */
	public final static String SELECTION_METRICTYPE_SEC = "MetricType_SEC";
	
	/** OutOfAdheranceThreshold label for selection */
	public final static String SELECTION_OUTOFADHERANCETHRESHOLD = "OutOfAdheranceThreshold";
	
	/** PeerValueClause label for selection */
	public final static String SELECTION_PEERVALUECLAUSE = "PeerValueClause";
	
	/** Priority label for selection */
	public final static String SELECTION_PRIORITY = "Priority";
	
	/** Queue label for selection */
	public final static String SELECTION_QUEUE = "Queue";
	
	/** RuleClause label for selection */
	public final static String SELECTION_RULECLAUSE = "RuleClause";
	
	/** TimeMetric label for selection */
	public final static String SELECTION_TIMEMETRIC = "TimeMetric";
	
	/** XValue label for selection */
	public final static String SELECTION_XVALUE = "XValue";
	
	/** YValue label for selection */
	public final static String SELECTION_YVALUE = "YValue";
	
	/** competencySelector label for selection */
	public final static String SELECTION_COMPETENCYSELECTOR = "competencySelector";
	
	/** operator label for selection */
	public final static String SELECTION_OPERATOR = "operator";
	
	/** percentileValue label for selection */
	public final static String SELECTION_PERCENTILEVALUE = "percentileValue";
	
	/** Periodicity label for selection */
	public final static String SELECTION_PERIODICITY = "periodicity";
	
	/** priorityOptionsSelector label for selection */
	public final static String SELECTION_PRIORITYOPTIONSSELECTOR = "priorityOptionsSelector";
	
	/** priorityTypeClause label for selection */
	public final static String SELECTION_PRIORITYTYPECLAUSE = "priorityTypeClause";
	
	/** Rule Request Type label for selection */
	public final static String SELECTION_RULEREQUESTTYPE = "rulerequesttype";
	
	/** Secondary Rule Request Type label for selection */
	public final static String SELECTION_RULEREQUESTTYPE_SEC = "rulerequesttype_SEC";
	
	/** ReminderTime label for selection */
	public final static String SELECTION_REMINDERTIME = "ReminderTime";
	
	/** data_points label for event handler data */
	public final static String SELECTION_DATAPOINTS = "data_points";
	
	/** previous_days label for event handler data */
	public final static String SELECTION_PREVIOUSDAYS = "previous_days";
	
	/** Label on dialog */
	public final static String NEW_DATA_SOURCE_GROUP = "NEW_DATA_SOURCE_GROUP";
	
	/** Message for when the user has no scope to their own organization. */
	public final static String USER_NO_SCOPE_OWN_ORG = "USER_NO_SCOPE_OWN_ORG";
	
	/** timeline option - primary */
	public final static String TIMELINE_PRIMARY = "TIMELINE_PRIMARY";
	
	/** timeline option - secondary */
	public final static String TIMELINE_SECONDARY = "TIMELINE_SECONDARY";
	
	/** prefix string for a copy */
	public final static String COPY_OF = "COPY_OF";
	
	/** string for the associated data sources title */
	public final static String ASSOCIATED_DATA_SOURCES = "ASSOCIATED_DATA_SOURCES";
	
	/** page title - publishing */
	public final static String PUBLISHING = "PUBLISHING";
	
	/** option - publish */
	public final static String PUBLISH = "PUBLISH";
	
	/** option - unpublish */
	public final static String UNPUBLISH = "UNPUBLISH";

    /** page title - scheduling */
    public final static String SCHEDULING = "SCHEDULING";
    
    /** page title - timerecord */
    public final static String TIMERECORD = "TIMERECORD";
    
    /** page title - employee group */
    public final static String EMPLOYEE_GROUP = "EMPLOYEE_GROUP";
    
    /** EventHandler dataIds for scheduler start */
    public final static String SCHEDULER_START = "SCHEDULER_START";
    
    /** EventHandler dataIds for scheduler completion */
    public final static String SCHEDULER_COMPLETE = "SCHEDULER_COMPLETE";       

    /** The FilterBox's Filter By default Organization label. */
    public final static String FILTERBOX_ORGANIZATION = "FILTERBOX_ORGANIZATION";
    
    /** message to show when nothing is selected */
    public final static String NO_SELECTION = "NO_SELECTION";
    
    /** Due Within label for selection */
    public final static String SELECTION_DUE_WITHIN = "Due Within";
    
    /** Group data source name */
    public final static String GROUP_DS_NAME = "GROUP_DS_NAME";
    
    /** Title for the name column during group export. */
    public final static String GROUP_NAME_HEADING = "GROUP_NAME_HEADING";
    
    /** Title for the description column during group export. */
    public final static String GROUP_DESC_HEADING = "GROUP_DESC_HEADING";
    
    /** Label for the edit button on the edit form for groups */
    public final static String GROUP_EDIT_LABEL = "GROUP_EDIT_LABEL";
    
    /** Label for the delete selected groups button on the edit form for groups */
    public final static String GROUP_DELETE_LABEL = "GROUP_DELETE_LABEL";
    
    /** The data source label for the edit form for groups */
    public final static String GROUP_DATASOURCE_LABEL = "GROUP_DATASOURCE_LABEL";
    
    /** Above working time label for the edit form for groups */
    public final static String GROUP_AWT = "GROUP_AWT";
    
    /** Label for the create new group button on the edit form for groups */
    public final static String GROUP_CREATE_LABEL = "GROUP_CREATE_LABEL";
    
    /** Label for the cancel edits button on the edit form for groups */
    public final static String GROUP_CANCEL_LABEL = "GROUP_CANCEL_LABEL";
    
    /** Label for the save edits button on the edit form for groups */
    public final static String GROUP_SAVE_LABEL = "GROUP_SAVE_LABEL";
    
    /** Error message - Couldn't save because user is saving group with the same name as another group */
    public final static String GROUP_ERROR_SAVE_DUPLICATED_KEY = "GROUP_ERROR_SAVE_DUPLICATED_KEY";
    
    /** Error message - Could not save group. */
    public final static String GROUP_ERROR_SAVE = "GROUP_ERROR_SAVE";
    
    /** Confirmation prompt to confirm a deletion */
    public final static String GROUP_DELETE_CONFIRM = "GROUP_DELETE_CONFIRM";
    
    /** Error - couldn't delete group */
    public final static String GROUP_DELETE_FAILURE = "GROUP_DELETE_FAILURE";
    
    /** Error - couldn't create a new group */
    public final static String GROUP_CREATE_NEW_FAILURE = "GROUP_CREATE_NEW_FAILURE";
    
    /** Error - couldn't update a group */
    public final static String GROUP_UPDATE_FAILURE = "GROUP_UPDATE_FAILURE";
    
    /** Label for the configuring the queues mapped under a group */
    public final static String GROUP_QUEUEMAPPING_BUTTON = "GROUP_QUEUEMAPPING_BUTTON";
    
    /** Error notification when user isn't authorised to configure groups */
    public final static String GROUP_NOTAUTHORIZED_CONFIGURE = "GROUP_NOTAUTHORIZED_CONFIGURE";
    
    /** Title to put above the import group screen */
    public final static String GROUP_IMPORT_PAGE_TITLE = "GROUP_IMPORT_PAGE_TITLE";
    
    /** Header for the media column of the import group screen */
    public final static String GROUP_MEDIA = "GROUP_MEDIA";
    
    /** Header for the organisation column of the import group screen */
    public final static String GROUP_ORG_NAME = "GROUP_ORG_NAME";
    
    /** Header for the queue column of the import group screen */
    public final static String GROUP_QUEUE_NAME = "GROUP_QUEUE_NAME";

	/** Suggestion that the user needs to create a new group to proceed with file upload. */
	public static final String UPLOAD_NOGROUPS = "UPLOAD_NOGROUPS";

	/**
	 * Warning that the current organization is not allowed to upload group
	 * settings.
	 */
	public static final String UPLOAD_NOT_ALLOWED_FOR_CHILD = "UPLOAD_NOT_ALLOWED_FOR_CHILD";

	/** Title to put on the page that initiates an upload */
	public final static String IMPORT = "IMPORT";

	/** label for selecting a filename for upload */
	public final static String UPLOAD_FILE = "UPLOAD_FILE";

	/** label for adding an optional comment about the uploaded data */
	public final static String UPLOAD_COMMENT = "UPLOAD_COMMENT";

	/** Title to put on the page that displays the upload results */
	public final static String UPLOAD = "UPLOAD";

	/** Default for the "Data Source" combo */
	public final static String UPLOAD_DATASOURCE = "UPLOAD_DATASOURCE";

	/** Columns shown in invalid data service errors along with the required values */
	public final static String UPLOAD_DEFAULT = "UPLOAD_DEFAULT";
	public final static String UPLOAD_FIELDNAME = "UPLOAD_FIELDNAME";
	public final static String UPLOAD_COLNUMBER = "UPLOAD_COLNUMBER";

	/** error messages when there is invalid data */
	public final static String UPLOAD_INVALID_DATA_ITEMS = "UPLOAD_INVALID_DATA_ITEMS";
	public final static String UPLOAD_PARSE_ERROR = "UPLOAD_PARSE_ERROR";
	
	// Text fragments for the WITS screens.
	/** The title of the page */
	public final static String GEN_DATASOURCES_OPERATIONS_WITS_PAGE_TITLE = "GEN_DATASOURCES_OPERATIONS_WITS_PAGE_TITLE";
	/** The title of the page */
	public final static String GEN_DATASOURCES_OPERATIONS_WITSSETTINGS_PAGE_TITLE = "GEN_DATASOURCES_OPERATIONS_WITSSETTINGS_PAGE_TITLE";
	/** The title of the page */
	public final static String GEN_DATASOURCES_WITS_PAGE_TITLE = "GEN_DATASOURCES_WITS_PAGE_TITLE";
	/** The title of the page */
	public final static String GEN_DATASOURCES_WITSETTINGS = "GEN_DATASOURCES_WITSETTINGS";
	/** The title of the page */
	public final static String GEN_DATASOURCES_WITTRANSFORMATION = "GEN_DATASOURCES_WITTRANSFORMATION";
	/** Named filter label */
	public final static String WITS_NAMED_FILTER = "WITS_NAMED_FILTER";
	/** Use active named filter label */
	public final static String WITS_USE_ACTIVE_NAMED_FILTER = "WITS_USE_ACTIVE_NAMED_FILTER";
	/** The title of the page */
	public final static String WITS_PIVOT = "WITS_PIVOT";
	/** The title of the page */
	public final static String WITS_USE_ACTIVE_WITS_PIVOT = "WITS_USE_ACTIVE_WITS_PIVOT";
	/** The title of the page */
	public final static String WITS_CREATE_PIVOT = "WITS_CREATE_PIVOT";
	/** The title of the page */
	public final static String WITS_EDIT_PIVOT = "WITS_EDIT_PIVOT";
    
    // CampaignScreen constants
    /** Scheduling Period Name column label */
    public static final String CAMPAIGN_SP_NAME = "CAMPAIGN_SP_NAME";
    /** Scheduling Period Summary column label */
    public static final String CAMPAIGN_SP_SUMMARY = "CAMPAIGN_SP_SUMMARY";
    /** Scheduling Period Description column label */
    public static final String CAMPAIGN_SP_DESCRIPTION ="CAMPAIGN_SP_DESCRIPTION";
    /** Scheduling Period start day of week column label */  
    public static final String CAMPAIGN_SP_WEEK_START_DAY = "CAMPAIGN_SP_WEEK_START_DAY";
    /** Scheduling Period day boundary column label */
    public static final String CAMPAIGN_SP_DAY_BOUNDARY = "CAMPAIGN_SP_DAY_BOUNDARY";
    /** Scheduling Period distribution column label */
    public static final String CAMPAIGN_SP_IS_DISTRIBUTED = "CAMPAIGN_SP_IS_DISTRIBUTED";
    
    /** Scheduling Period create title */
    public static final String SP_CREATE = "SP_CREATE";
    /** Scheduling Period edit title */
    public static final String SP_EDIT = "SP_EDIT";
    
    /** General campaign screen labels **/
    /** Create button label */
    public static final String CAMPAIGN_CREATE = "CAMPAIGN_CREATE";
    /** Campaign Settings panel title label */    
    public static final String CAMPAIGN_SETTINGS_TITLE = "CAMPAIGN_SETTINGS_TITLE";
    /** Text referring to the selected campaign */
    public static final String CAMPAIGN_THE_SELECTED = "CAMPAIGN_THE_SELECTED";
    /** Error message shown if a cell-related request is made when no campaign is selected */
    public static final String CAMPAIGN_SELECT_CAMPAIGN_MSG = "CAMPAIGN_SELECT_CAMPAIGN_MSG";
    /** Error message shown if the campaign name cannot be fetched */
    public static final String CAMPAIGN_GET_NAME_BY_ID_FAILURE = "CAMPAIGN_GET_NAME_BY_ID_FAILURE";
    
    /** Scheduling period panel labels  **/
	/** Panel title label */
    public static final String CAMPAIGN_LABEL_SCHEDULING_PERIODS = "CAMPAIGN_LABEL_SCHEDULING_PERIODS";
    /** Label describing the button to view the other schedule periods */
    public static final String CAMPAIGN_VIEW_OTHER_SCHEDULE_PERIODS = "CAMPAIGN_VIEW_OTHER_SCHEDULE_PERIODS";
    /** Error message shown if the user attempts to set the start of week without choosing a date first */
    public static final String CAMPAIGN_SELECT_SP_STARTDATE = "CAMPAIGN_SELECT_SP_STARTDATE";
    /** Error message shown if the set campaign start date call fails */
    public static final String CAMPAIGN_FAILURE_SETTING_SP_STARTDATE = "CAMPAIGN_FAILURE_SETTING_SP_STARTDATE";
    
    /** Message shown before a from date that would begin inside a schedule period */
    public static final String CAMPAIGN_NOTE_FROM_DATE_ADJUSTMENT = "CAMPAIGN_NOTE_FROM_DATE_ADJUSTMENT";
    /** Message shown before a to date that would end inside a schedule period */
    public static final String CAMPAIGN_NOTE_TO_DATE_ADJUSTMENT = "CAMPAIGN_NOTE_TO_DATE_ADJUSTMENT";
    
    /** Campaign settings labels **/
    /** Failure message shown if the time zone cannot be fetched */
    public static final String CAMPAIGN_FAILURE_TO_FETCH_TZ = "CAMPAIGN_FAILURE_TO_FETCH_TZ";    
    /** Title of panel (settings) */
    public static final String CAMPAIGN_TITLE_SETTINGS = "CAMPAIGN_TITLE_SETTINGS";
    /** Details heading */
    public static final String CAMPAIGN_DETAILS = "CAMPAIGN_DETAILS";
    
    public static final String CAMPAIGN_LABEL_START_DATE = "CAMPAIGN_LABEL_START_DATE";
    public static final String CAMPAIGN_LABEL_TIME_ZONE = "CAMPAIGN_LABEL_TIME_ZONE";
    public static final String CAMPAIGN_LABEL_SCHEDULING_PERIOD = "CAMPAIGN_LABEL_SCHEDULING_PERIOD";
    public static final String CAMPAIGN_LABEL_PUBLISHING_PERIOD = "CAMPAIGN_LABEL_PUBLISHING_PERIOD";
    public static final String CAMPAIGN_LABEL_SKILL_BASED = "CAMPAIGN_LABEL_SKILL_BASED";
    /** Scheduling span size labels */
    public static final String CAMPAIGN_PERIOD_WEEKS = "CAMPAIGN_PERIOD_WEEKS";
    public static final String CAMPAIGN_PERIOD_DAYS = "CAMPAIGN_PERIOD_DAYS";
    public static final String CAMPAIGN_PERIOD_MONTHS = "CAMPAIGN_PERIOD_MONTHS";
    
    /** Campaign setting panel labels */
    public static final String CAMPAIGN_UNABLE_TO_LOAD = "CAMPAIGN_UNABLE_TO_LOAD";
    /** Linked organizations heading */
    public static final String CAMPAIGN_LABEL_LINKED_ORG = "CAMPAIGN_LABEL_LINKED_ORG";
    /** Linked organizations loading failure */
    public static final String CAMPAIGN_FAILURE_UNABLE_TO_LOAD_LINKED_ORG = "CAMPAIGN_FAILURE_UNABLE_TO_LOAD_LINKED_ORG";
    /** Hours of operation loading failure */
    public static final String CAMPAIGN_FAILURE_UNABLE_TO_LOAD_HOO = "CAMPAIGN_FAILURE_UNABLE_TO_LOAD_HOO";

    /** Authorisation messages */
    public static final String CAMPAIGN_NOT_AUTHORIZED_TO_CREATE = "CAMPAIGN_NOT_AUTHORIZED_TO_CREATE";
    public static final String CAMPAIGN_NOT_AUTHORIZED_TO_DELETE = "CAMPAIGN_NOT_AUTHORIZED_TO_DELETE";
    
    /** List data form label constants */
    public static final String CAMPAIGN_DELETE = "CAMPAIGN_DELETE";
    public static final String CAMPAIGN_EDIT = "CAMPAIGN_EDIT";
    /** Message shown if the campaign was saved on another session */
    public static final String CAMPAIGN_SAVE_FAILURE_MULTI_USER = "CAMPAIGN_SAVE_FAILURE_MULTI_USER";
    /** Message shown if a campaign with the specified name already exists */
    public static final String CAMPAIGN_SAVE_FAILURE_DUPLICATE = "CAMPAIGN_SAVE_FAILURE_DUPLICATE";    
    /** Generic failure message shown if the campaign was not saved for an unspecified reason */
    public static final String CAMPAIGN_SAVE_FAILURE = "CAMPAIGN_SAVE_FAILURE";
    /** Generic failure message shown if the campaign was not deleted for an unspecified reason */
    public static final String CAMPAIGN_DELETE_FAILURE = "CAMPAIGN_DELETE_FAILURE";
    /** Error message displayed if a campaign selection was not made before attempting to delete */
    public static final String CAMPAIGN_SELECT_BEFORE_DELETE = "CAMPAIGN_SELECT_BEFORE_DELETE";
    /** Error message displayed if no campaign is selected when DELETE is clicked */
    public static final String CAMPAIGN_NO_SELECTION_DELETE_FAILURE = "CAMPAIGN_NO_SELECTION_DELETE_FAILURE";
    /** Confirmation message shown when delete is selected */
    public static final String CAMPAIGN_DELETE_CONFIRMATION = "CAMPAIGN_DELETE_CONFIRMATION";

    /** Campaign creation string constants */
    /** Error message shown if no session was provided before creating a campaign */
    public static final String CAMPAIGN_CREATE_FAILURE_SESSION = "CAMPAIGN_CREATE_FAILURE_SESSION";
    /** Error message shown if the campaign could not be created for an unspecified reason */
    public static final String CAMPAIGN_CREATE_FAILURE = "CAMPAIGN_CREATE_FAILURE";
    
    /** Campaign organization strings */
    /** Organization title to be shown if no campaign has been selected */    
    public static final String CAMPAIGN_TITLE_ADD_ORGS = "CAMPAIGN_TITLE_ADD_ORGS";
    /** Organization title to be shown if a campaign has been selected */
    public static final String CAMPAIGN_TITLE_EDIT_ORGS = "CAMPAIGN_TITLE_EDIT_ORGS";
    /** Error message shown if no organization is added and any control button is clicked */
    public static final String CAMPAIGN_ORGS_NO_ORG_SELECTED = "CAMPAIGN_ORGS_NO_ORG_SELECTED";
    /** Error message for not being able to add an organization. */
    public static final String CAMPAIGN_ORGS_ADD_FAILURE = "CAMPAIGN_ORGS_ADD_FAILURE";
    /** Select organizations prompt message shown if no campaign chosen */
    public static final String CAMPAIGN_ORGS_SELECT = "CAMPAIGN_ORGS_SELECT";
    /** Failed organization deletion error message */
    public static final String CAMPAIGN_FAILURE_DELETE_ORG = "CAMPAIGN_FAILURE_DELETE_ORG";
    /** Message displayed before deleting an organization */
    public static final String CAMPAIGN_CONFIRMATION_DELETE_ORGS = "CAMPAIGN_CONFIRMATION_DELETE_ORGS";
    /** Error message shown if no organization is selected for editing. */
    public static final String CAMPAIGN_ORGS_EDIT_NO_ORG_SELECTED = "CAMPAIGN_ORGS_EDIT_NO_ORG_SELECTED";
    /** Organizations title */
    public static final String CAMPAIGN_TITLE_ORGANIZATIONS = "CAMPAIGN_TITLE_ORGANIZATIONS";
    /** Message shown if the organizations could not be saved because another user changed the campaign. */
    public static final String CAMPAIGN_ORGS_SAVE_FAILURE_MULTI_USER = "CAMPAIGN_ORGS_SAVE_FAILURE_MULTI_USER";
    /** Messages shown when organization management fails */
    public static final String CAMPAIGN_ORGS_EDIT_FAILURE = "CAMPAIGN_ORGS_EDIT_FAILURE";

    /** HOO form strings */
    /** Panel title for HOO form */
    public static final String CAMPAIGN_TITLE_HOO = "CAMPAIGN_TITLE_HOO";
    /** Label for multiple HOO form */
    public static final String CAMPAIGN_TITLE_MULTIPLE_HOO = "CAMPAIGN_TITLE_MULTIPLE_HOO";
    public static final String CAMPAIGN_FAILURE_GET_ORG_HOO_FOR_CAMPAIGN = "CAMPAIGN_FAILURE_GET_ORG_HOO_FOR_CAMPAIGN";
    /** Message shown when no hours of operation are linked to the scheduling period */
    public static final String CAMPAIGN_SP_NO_HOO = "CAMPAIGN_SP_NO_HOO";
    public static final String CAMPAIGN_HOO_LABEL_CREATE = "CAMPAIGN_HOO_LABEL_CREATE";
    public static final String CAMPAIGN_HOO_TITLE_ASSIGNMENT_NO = "CAMPAIGN_HOO_TITLE_ASSIGNMENT_NO";
    public static final String CAMPAIGN_CONFIRMATION_DELETE_HOO = "CAMPAIGN_CONFIRMATION_DELETE_HOO";
    /** Message shown if the HOO cannot be deleted */
    public static final String CAMPAIGN_FAILURE_DELETE_HOO = "CAMPAIGN_FAILURE_DELETE_HOO";
    
    /** Label for HOO pagination widget */
    public static final String CAMPAIGN_HOO_PAGINATION_TOOLTIP = "CAMPAIGN_HOO_PAGINATION_TOOLTIP";
    /** HOO failure messages */
    public static final String CAMPAIGN_HOO_ADD_FAIL = "CAMPAIGN_HOO_ADD_FAIL";
    public static final String CAMPAIGN_HOO_LINK_FAIL = "CAMPAIGN_HOO_LINK_FAIL";
    public static final String CAMPAIGN_HOO_UPDATE_FAIL = "CAMPAIGN_HOO_UPDATE_FAIL";    
    
    /** Queue panel strings */
    /** Panel title */
    public static final String CAMPAIGN_QUEUES_TITLE = "CAMPAIGN_QUEUES_TITLE";
    /** Panel labels */
    public static final String CAMPAIGN_QUEUES_LABEL_QUEUE_NAME = "CAMPAIGN_QUEUES_LABEL_QUEUE_NAME";
    public static final String CAMPAIGN_QUEUES_LABEL_QUEUE_DESC = "CAMPAIGN_QUEUES_LABEL_QUEUE_DESC";
    public static final String CAMPAIGN_QUEUES_LABEL_QUEUE_MEDIA = "CAMPAIGN_QUEUES_LABEL_QUEUE_MEDIA";  
    public static final String CAMPAIGN_QUEUES_LABEL_ADD = "CAMPAIGN_QUEUES_LABEL_ADD";
    public static final String CAMPAIGN_QUEUES_LABEL_EDIT = "CAMPAIGN_QUEUES_LABEL_EDIT";
    public static final String CAMPAIGN_QUEUES_LABEL_DELETE = "CAMPAIGN_QUEUES_LABEL_DELETE";  
    /** Messages displayed to the user */
    public static final String CAMPAIGN_QUEUES_INFO_NO_ORG = "CAMPAIGN_QUEUES_INFO_NO_ORG";
    /** Form title for when no queues have been added */
    public static final String CAMPAIGN_TITLE_ADD_QUEUES = "CAMPAIGN_TITLE_ADD_QUEUES";
    public static final String CAMPAIGN_QUEUES_NO_QUEUE_SELECTED = "CAMPAIGN_QUEUES_NO_QUEUE_SELECTED";
    /** Queue add and edit failure messages. */
    public static final String CAMPAIGN_QUEUES_ADD_FAILURE = "CAMPAIGN_QUEUES_ADD_FAILURE";
    public static final String CAMPAIGN_QUEUES_EDIT_FAILURE = "CAMPAIGN_QUEUES_EDIT_FAILURE";
    /** Delete confirmation message */
    public static final String CAMPAIGN_CONFIRMATION_DELETE_QUEUES = "CAMPAIGN_CONFIRMATION_DELETE_QUEUES";
    /** Message shown if the queues could not be deleted */
    public static final String CAMPAIGN_FAILURE_DELETE_QUEUES = "CAMPAIGN_FAILURE_DELETE_QUEUES";
    public static final String CAMPAIGN_QUEUES_EDIT_NO_QUEUES_SELECTED = "CAMPAIGN_QUEUES_EDIT_NO_QUEUES_SELECTED";
    public static final String CAMPAIGN_TITLE_EDIT_QUEUES = "CAMPAIGN_TITLE_EDIT_QUEUES";
    /** Form title for when queues have been added */
    public static final String CAMPAIGN_TITLE_QUEUES = "CAMPAIGN_TITLE_QUEUES";
    /** Message shown if the queues could not be saved because another user changed the campaign. */
    public static final String CAMPAIGN_QUEUES_SAVE_FAILURE_MULTI_USER = "CAMPAIGN_QUEUES_SAVE_FAILURE_MULTI_USER";

    /** Agent Group strings */
    /** Tab title label */
    public static final String CAMPAIGN_EMPLOYEES_TITLE = "CAMPAIGN_EMPLOYEES_TITLE";
    /** Add and edit button labels */
    public static final String CAMPAIGN_EMPLOYEES_LABEL_ADD = "CAMPAIGN_EMPLOYEES_LABEL_ADD";
    public static final String CAMPAIGN_EMPLOYEES_LABEL_EDIT = "CAMPAIGN_EMPLOYEES_LABEL_EDIT";
}
