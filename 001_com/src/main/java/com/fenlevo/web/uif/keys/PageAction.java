/*
 * Defines the String values a page hands back to the UI framework to name an action, grouped by
 * use: login and navigation, refresh variants, paging and wizard steps, selection, record editing
 * and dialogs, approval and swap workflow, user properties, applet messages, and queue-manager
 * operations marked by an ACTION_ prefix. Interface fields are implicitly public static final, and
 * these are compile-time constants, so javac copies each value into every class that reads it;
 * changing a value means rebuilding those classes too. A value arriving from a request is a
 * separate String object, so compare with equals rather than ==. Several names don't match their
 * values, so go by the value.
 */
package com.fenlevo.web.uif.keys;

 /**
 * Keys that a page may return as the action whose value is the key.
 */
public interface PageAction {
	   
   /**
    * Written in lower camel case, unlike the upper-case action values below, which sets it apart
    * as the name an action is carried under rather than an action itself.
    */
   public static final String PAGE_ACTION = "pageAction";
    
   /*
    * Pages may respond with the following actions to the global framework.
    */
   public static final String LOGIN             = "Login"; 
   
   // Navigation Page Action
   public static final String NAV_JSON = "NAV_JSON";
   /**
    * All four open/close values begin with the NAV_JSON value, so a startsWith check on NAV_JSON
    * matches five keys, not one; use equals to tell them apart.
    */
   public static final String NAV_JSON_FL_OPEN = "NAV_JSON_FL_OPEN";
   public static final String NAV_JSON_FL_CLOSE = "NAV_JSON_FL_CLOSE";
   public static final String NAV_JSON_SL_OPEN = "NAV_JSON_SL_OPEN";
   public static final String NAV_JSON_SL_CLOSE = "NAV_JSON_SL_CLOSE";
   
   /*
    * BLS Pages can respond with the following actions to the UI for common action events.  
    * Fork Pages,Start Pages, ,Authentication, pages must only use these keys.
    */
   
   /*
    * PageErrorListener implementors can associate  the following keys      
    * 
    * UI will default to REFRESH if these keys are not specified in 
    * PageErrorListener implementor.
    */
   public static final String REFRESH           = "REFRESH_ACTION";
   /**
    * FORCE_REFRESH_ACTION and POPUP_REFRESH_ACTION both end with REFRESH_ACTION, so an endsWith or
    * contains test on REFRESH also catches these two.
    */
   public static final String FORCE_REFRESH     = "FORCE_REFRESH_ACTION";
   public static final String POPUP_REFRESH     = "POPUP_REFRESH_ACTION";
   public static final String POPUP_DETAILS     = "POPUP_DETAILS_ACTION";
   /**
    * Unlike its neighbours, the value has no _ACTION suffix.
    */
   public static final String CHANGE_REFRESH_RATE     = "CHANGE_REFRESH_RATE";
   /* PageListener Events  */
   /* Page Ajax Action */
   public static final String NEW_ID            = "NEW_ID_ACTION"; 
   /**
    * The value is shortened to PREV_ACTION, so searching for PREVIOUS_ACTION finds nothing.
    */
   public static final String PREVIOUS          = "PREV_ACTION";      
   public static final String NEXT              = "NEXT_ACTION";   
   public static final String SELECT_PAGE       = "SELECT_PAGE_ACTION";
   public static final String RESTART           = "RESTART_ACTION";
   public static final String CONFIGURE         = "CONFIGURE_ACTION";   
   public static final String CONTINUE          = "CONTINUE_ACTION";
   public static final String SYNC_DATA         = "SYNC_DATA_ACTION";
   public static final String CANCEL_DATA_SYNC  = "CANCEL_DATA_SYNC_ACTION";
   public static final String GET_STATUS        = "GET_STATUS_ACTION";
   public static final String TERMINATE         = "TERMINATE_ACTION";
   public static final String CLEANUP           = "CLEANUP_ACTION";
   public static final String PUBLISH           = "PUBLISH_ACTION";
   public static final String TEST              = "TEST_ACTION";
   
   /* Context Selector Action. */
   public static final String ACTIVATE          = "ACTIVATE_ACTION";
   public static final String SELECT_ALL        = "SELECT_ALL_ACTION";     
   public static final String SELECT_NONE       = "SELECT_NONE_ACTION";     
   
   /*Generic command buttons*/
   public static final String SET_AS_DEFAULT    = "SET_AS_DEFAULT_ACTION";     
   public static final String SET               = "SET_ACTION";
   
   /**
    * NEW_ACTION is also the tail of CREATE_NEW_ACTION and PAYROLL_FIELDS_CREATE_NEW_ACTION, so
    * only an exact match separates them.
    */
   public static final String NEW               = "NEW_ACTION";
   public static final String ADD               = "ADD_ACTION";   
   public static final String COPY              = "COPY_ACTION";
   public static final String CLEAR             = "CLEAR_ACTION";
   public static final String EDIT              = "EDIT_ACTION";
   public static final String REASSIGN          = "REASSIGN_ACTION";
   public static final String VIEW              = "VIEW_ACTION";
  
   public static final String DELETE            = "DELETE_ACTION";
   /**
    * The value is the bare word REMOVE with no _ACTION suffix, unlike DELETE just above.
    */
   public static final String REMOVE            = "REMOVE";
   
   public static final String DIALOG_SAVE       = "DIALOG_SAVE_ACTION";
   public static final String DIALOG_OK         = "DIALOG_OK_ACTION";
   public static final String DIALOG_CANCEL     = "DIALOG_CANCEL_ACTION";
   
   /* Sorting Actions. */
   public static final String MOVE_UP             = "MOVE_UP_ACTION";
   public static final String MOVE_DOWN           = "MOVE_DOWN_ACTION";    
   
   
   /*Swap Requests*/
   public static final String WITHDRAW          = "WITHDRAW_ACTION";
   public static final String WITHDRAW_NEGOTIATION          = "WITHDRAW_NEGOTIATION_ACTION";

   /**
    * No _ACTION suffix on this value.
    */
   public static final String TABLE_SORT        = "TABLE_SORT";
   /*Pending Approvals*/
   public static final String VIEW_DETAIL            = "VIEW_DETAIL_ACTION";
   public static final String DENY            = "DENY_ACTION";
   public static final String APPROVE         = "APPROVE_ACTION"; 
   public static final String ESCALATE        = "ESCALATE_ACTION";   
   public static final String VIEW_SCHEDULE   = "VIEW_SCHEDULE_ACTION";
   /**
    * Ends in APPROVE_ACTION, the full value of APPROVE, so a suffix test for approval matches
    * both.
    */
   public static final String TENTATIVELY_APPROVE = "TENTATIVELY_APPROVE_ACTION";
   public static final String SUBMIT_TO_MGR       = "SUBMIT_TO_MGR_ACTION";
       
   
   /*Swap Withdrawal Request */
   public static final String ACCEPT_WITHDRAW_ACTION          = "ACCEPT_WITHDRAW_ACTION";
   public static final String REJECT_WITHDRAW_ACTION          = "REJECT_WITHDRAW_ACTION";
   public static final String CANCEL_WITHDRAW_ACTION          = "CANCEL_WITHDRAW_ACTION";
   
   /* Filter selection / Named filter actions */
   public static final String FILTER_CHANGE = "FILTER_CHANGE_ACTION";
   
   
   /*Identify users information*/
   public static final String GET_USER_PROPERTIES     = "GET_USER_PROPERTIES";
   /**
    * These values carry no _ACTION suffix, and GET_USER_PROPERTY is a prefix of
    * GET_USER_PROPERTIES (likewise for the SET pair), so startsWith cannot tell the singular from
    * the plural.
    */
   public static final String GET_USER_PROPERTY       = "GET_USER_PROPERTY";
   public static final String SET_USER_PROPERTIES     = "SET_USER_PROPERTIES";
   public static final String SET_USER_PROPERTY       = "SET_USER_PROPERTY";
   public static final String GET_USER_PRIVELEGES     = "GET_USER_PRIVELEGES";
   public static final String SET_CONTEXT_ATTRIBUTES  = "SET_CONTEXT_ATTRIBUTES";
   
   public static final String UPDATE 			= "UPDATE_ACTION";
   public static final String UPLOAD 			= "UPLOAD_ACTION";
   public static final String DOWNLOAD 			= "DOWNLOAD_ACTION";
   public static final String RESET 			= "RESET_ACTION";
   public static final String IMPORT 			= "IMPORT_ACTION";
   public static final String EXPORT 			= "EXPORT_ACTION";
   public static final String CREATE_NEW 		= "CREATE_NEW_ACTION";
   public static final String CREATE_FROM_EXISTING = "CREATE_FROM_EXISTING_ACTION";
   public static final String CREATE_CHILD      = "CREATE_CHILD_ACTION";
   public static final String SAVE 				= "SAVE_ACTION";
   public static final String SAVE_AS 			= "SAVE_AS_ACTION";
   /**
    * Ends in COPY_ACTION, the value of COPY, as DATASOURCE_COPY_ACTION and QUEUE_COPY_ACTION also
    * do.
    */
   public static final String DEEP_COPY   = "DEEP_COPY_ACTION";
   public static final String DONE 						= "DONE_ACTION";
   public static final String CANCEL 					= "CANCEL_ACTION";
   public static final String RESTORE_DEFAULTS 			= "RESTORE_DEFAULTS_ACTION";
   /**
    * CONFIRMED_DELETE_ACTION ends with DELETE_ACTION, the value of DELETE, so only exact
    * comparison keeps the confirmed and unconfirmed paths apart.
    */
   public static final String CONFIRMED_DELETE 			= "CONFIRMED_DELETE_ACTION";
   public static final String CONFIRMED_SAVE  			= "CONFIRMED_SAVE_ACTION";
   /**
    * The name says CONFIRM but the value says CONFIRMED, while the save counterpart's value keeps
    * CONFIRM; both exact strings must be used as written.
    */
   public static final String CANCEL_CONFIRM_DELETE     = "CANCEL_CONFIRMED_DELETE_ACTION";
   public static final String CANCEL_CONFIRM_SAVE  		= "CANCEL_CONFIRM_SAVE_ACTION";
   
   /**
    * The pair's values speak of a hit counter, not a screen, so look them up by
    * ENABLE_HIT_COUNTER_ACTION and DISABLE_HIT_COUNTER_ACTION.
    */
   public static final String ENABLE_SCREEN     = "ENABLE_HIT_COUNTER_ACTION";
   public static final String DISABLE_SCREEN    = "DISABLE_HIT_COUNTER_ACTION";
   /**
    * The applet debug toggles have no _ACTION suffix.
    */
   public static final String ENABLE_APPLET_DEBUG     = "ENABLE_APPLET_DEBUG";
   public static final String DISABLE_APPLET_DEBUG    = "DISABLE_APPLET_DEBUG";
   
   /* Page Actions for the PayrollFields Screen */
   public static final String PAYROLL_FIELDS_SAVE 		= "PAYROLL_FIELDS_SAVE_ACTION";
   public static final String PAYROLL_FIELDS_CREATE_NEW = "PAYROLL_FIELDS_CREATE_NEW_ACTION";
   public static final String PAYROLL_FIELDS_CANCEL 	= "PAYROLL_FIELDS_CANCEL_ACTION";
   
   
   /**
    * Ends in DELETE_ACTION, like DATASOURCE_DELETE and QUEUE_DELETE_ACTION below.
    */
   public static final String ORG_DELETE = "ORG_DELETE_ACTION";
   public static final String DATASOURCE_DELETE   = "DATASOURCE_DELETE_ACTION";
   public static final String DATASOURCE_COPY     = "DATASOURCE_COPY_ACTION";
   
   public static final String QUEUE_DELETE_ACTION = "QUEUE_DELETE_ACTION";
   public static final String QUEUE_COPY_ACTION   = "QUEUE_COPY_ACTION";
   
   public static final String RUN_VIEW            = "RUN_VIEW_ACTION";
   public static final String RUN_NOW             = "RUN_NOW_ACTION";
  

   
   public static final String DEPLOY           =   "DEPLOY_ACTION";
   public static final String UNDEPLOY         =   "UNDEPLOY_ACTION";
   
   /**
    * Distinct from UPDATE, whose value is UPDATE_ACTION; this one has no suffix.
    */
   public static final String UPDATE_LICENSE = "UPDATE_LICENSE";

   
   public static final String HOO_SAVE         = "HOO_SAVE_ACTION";
   /*Flag that HOO save  doSaveHOO returned succesfully */
   public static final String HOO_SAVE_SUCCESS   = "HOO_SAVE_SUCCESS";
   public static final String CAMPAIGN_SAVE      = "CAMPAIGN_SAVE_ACTION";
   public static final String SP_CREATE          = "SP_CREATE_ACTION";
   /**
    * The value shortens CAMPAIGN to CAMP, so it does not match the constant name.
    */
   public static final String SP_CREATE_SUB_CAMPAIGN  = "SP_CREATE_SUB_CAMP_ACTION";
   public static final String SP_REFRESH_HOO_WITH_ORG = "SP_REFRESH_HOO_WITH_ORG_ACTION";
   
   /** Applet actions. Used as message keys by the SLServlet*/

   //Used when the applet first uses the SL servlet, before any other methods have been called
   public static final String APPLET_REQUEST_HANDLER = "APPLET_REQUEST";
   public static final String APPLET_ACTION = "APPLET_ACTION";
   public static final String APPLET_DATA = "APPLET_DATA";
   public static final String APPLET_INIT = "APPLET_INIT";
   /**
    * The names of this and the next two end in _DATA but the values drop it, for example
    * APPLET_GET_DATA holds APPLET_GET.
    */
   public static final String APPLET_GET_DATA = "APPLET_GET";
   public static final String APPLET_SAVE_DATA = "APPLET_SAVE";
   public static final String APPLET_DELETE_DATA = "APPLET_DELETE";
   public static final String APPLET_MESSAGE = "APPLET_MESSAGE";
   public static final String APPLET_ERROR = "APPLET_ERROR";
   
   public static final String APPLET_LOG_MSG = "APPLET_LOG_MSG";

   /* Queue Manager Actions - ACTION_ prefix distinguishes them from UI
    * actions (like SAVE, APPROVE, etc..) */
   public static final String ACTION_CREATE_SHIFT_ASSIGNMENT = "ACTION_CREATE_SHIFT_ASSIGNMENT";
   public static final String ACTION_CREATE_CALENDAR_EVENT_ASSIGNMENT = "ACTION_CREATE_CALENDAR_EVENT_ASSIGNMENT";
   public static final String ACTION_CREATE_CALENDAR_EVENT_TEMPLATE = "ACTION_CREATE_CALENDAR_EVENT_TEMPLATE";
   
   public static final String ACTION_CREATE_CLASS_SESSION = "ACTION_CREATE_CLASS_SESSION";
   public static final String ACTION_GET_CALENDAR_EVENT_TEMPLATE_CONFLICTS = "ACTION_GET_CALENDAR_EVENT_TEMPLATE_CONFLICTS";
   public static final String ACTION_SAVE_EVENT_CHANGES = "ACTION_SAVE_EVENT_CHANGES";
   public static final String ACTION_CREATE_EVENT_EXCEPTION = "ACTION_CREATE_EVENT_EXCEPTION";
   public static final String ACTION_CREATE_RECURRING_EVENT_EXCEPTION = "ACTION_CREATE_RECURRING_EVENT_EXCEPTION";
   public static final String ACTION_DELETE_TEMPLATE_EXCEPTION = "ACTION_DELETE_TEMPLATE_EXCEPTION";
   public static final String ACTION_UPDATE_AND_DELETE_EVENTS = "ACTION_UPDATE_AND_DELETE_EVENTS";
   
   public static final String ACTION_UPDATE_EVENT_EXTENSIVE = "ACTION_UPDATE_EVENT_EXTENSIVE";
   
   public static final String ACTION_UPDATE_EVENT_TEMPLATE = "ACTION_UPDATE_EVENT_TEMPLATE";
   public static final String ACTION_UPDATE_EVENT_TEMPLATE_EXTENSIVE = "ACTION_UPDATE_EVENT_TEMPLATE_EXTENSIVE";
   public static final String ACTION_SPLIT_EVENT_TEMPLATE = "ACTION_SPLIT_EVENT_TEMPLATE";
   public static final String ACTION_CHANGE_EVENT_TEMPLATE_TO_EVENT = "ACTION_CHANGE_EVENT_TEMPLATE_TO_EVENT";
   public static final String ACTION_CHANGE_EVENT_TO_EVENT_TEMPLATE = "ACTION_CHANGE_EVENT_TO_EVENT_TEMPLATE";
   public static final String ACTION_SAVE_SCHEDULINGPARAMS = "ACTION_SAVE_SCHEDULINGPARAMS";
   public static final String ACTION_START_RECALC = "ACTION_START_RECALC";
   public static final String ACTION_START_SCHEDULE = "ACTION_START_SCHEDULE";
   public static final String ACTION_SEND_SCHEDULE_REQUEST = "ACTION_SEND_SCHEDULE_REQUEST";
   public static final String ACTION_CLEAR_SCHEDULE_REQUEST_SESSION_AND_STATE = "ACTION_CLEAR_SCHEDULE_REQUEST_SESSION_AND_STATE";
   /**
    * ACTION_PUBLISH and PUBLISH_ACTION, the value of PUBLISH, are different strings; a page
    * returning one will not equal the other.
    */
   public static final String ACTION_PUBLISH = "ACTION_PUBLISH";
   public static final String ACTION_UNPUBLISH = "ACTION_UNPUBLISH";
   public static final String ACTION_REVERTTOPUBLISHED = "ACTION_REVERTTOPUBLISHED";
   public static final String ACTION_CREATE_WORKPATTERNSET = "ACTION_CREATE_WORKPATTERNSET";
   public static final String ACTION_UPDATE_WORKPATTERNSET = "ACTION_UPDATE_WORKPATTERNSET";
   
   public static final String ACTION_CLEAR_SCHEDULES = "ACTION_CLEAR_SCHEDULES";
   public static final String ACTION_IMPORT_PROFILES = "ACTION_IMPORT_PROFILES";
   public static final String ACTION_LOCK_MULTIPLE = "ACTION_LOCK_MULTIPLE";
   public static final String ACTION_UNLOCK_MULTIPLE = "ACTION_UNLOCK_MULTIPLE";
   public static final String ACTION_CREATE_PHANTOM = "ACTION_CREATE_PHANTOM";
   public static final String ACTION_CHANGE_LEARNING_ASSIGNMENT = "ACTION_CHANGE_LEARNING_ASSIGNMENT";
   public static final String ACTION_CHANGE_COACHING_ASSIGNMENT = "ACTION_CHANGE_COACHING_ASSIGNMENT";
   public static final String ACTION_REMOVE_PROFILE_SCHEDULES = "ACTION_REMOVE_PROFILE_SCHEDULES";
   public static final String ACTION_SAVE_FTE_CALC_INPUTS = "ACTION_SAVE_FTE_CALC_INPUTS";
   public static final String 	ACTION_SET_BASE_FORECAST = "ACTION_SET_BASE_FORECAST";
   /**
    * Unlike the rest of this group, the value lacks the ACTION_ prefix, so a prefix test on
    * ACTION_ does not pick it up.
    */
   public static final String ACTION_TOGGLE_TIMEZONE_OVERRIDE = "TOGGLE_TIMEZONE_OVERRIDE";
   public static final String ACTION_SEND_MESSAGE_INTERNAL = "ACTION_SEND_MESSAGE_INTERNAL";
   public static final String ACTION_SEND_MESSAGE_POPUP = "ACTION_SEND_MESSAGE_POPUP";
   
   public static final String ACTION_FLAG = "ACTION_FLAG";
   
   public static final String ACTION_UNFLAG = "ACTION_UNFLAG";
   public static final String ACTION_EMPLOYEE_DELETE_NOTIFICATION = "ACTION_EMPLOYEE_DELETE_NOTIFICATION";
   /**
    * Declared without spaces around the equals sign but otherwise a plain String constant like its
    * neighbours.
    */
   public static final String ACTION_GO="ACTION_GO";
}
