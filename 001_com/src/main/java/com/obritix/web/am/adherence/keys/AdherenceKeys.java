/*
 * Defines the shared constant keys for the adherence web screens: integer sort codes, and string
 * keys that name message types, request fields and response data entries. Every string constant
 * except CUR_SELECT_EMPFILTER_DELIMITER has a value equal to its own name, so code comparing by
 * the constant or by the literal text finds the same entry. Being interface fields, all members
 * are implicitly public, static and final, and any implementing class inherits them unqualified.
 */
package com.obritix.web.am.adherence.keys;

public interface AdherenceKeys
{
	/**
	 * Uses -1 so that "no sort" can never collide with a real sort code, since those start at 100.
	 */
	public static final int SORT_NONE = -1;
	/**
	 * The real sort codes run consecutively from 100 to 106 with no gaps; a new code needs an
	 * unused value, or two sort orders become indistinguishable.
	 */
	public static final int SORT_START_TIME = 100;
	public static final int SORT_END_TIME = 101;
	public static final int SORT_SCHEDULED_START_TIME = 102;
	public static final int SORT_SCHEDULED_END_TIME = 103;
	public static final int SORT_ADHERENCE_STATUS = 104;
	public static final int SORT_APPROVAL_STATUS = 105;
	public static final int SORT_NAME = 106;

	
	// Keys used in the request object.
	public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
	
	// message types
	public static final String GET_ADHERENCE_DATA = "GET_ADHERENCE_DATA";
	/**
	 * Each message type's value is its own name, so a mistyped literal elsewhere will match no
	 * constant rather than the wrong one.
	 */
	public static final String GET_EMPLOYEE_IDS = "GET_EMPLOYEE_IDS";
	public static final String GET_EMPLOYEE_NAMES = "GET_EMPLOYEE_NAMES";
	public static final String GET_ACTIVITY_MAPPINGS = "GET_ACTIVITY_MAPPINGS";
	public static final String GET_USER_FILTER_NAMES = "GET_USER_FILTER_NAMES";
	public static final String GET_VIEWABLE_EMPLOYEES = "GET_VIEWABLE_EMPLOYEES";
	
	/**
	 * Authorize and unauthorize are separate message types, with mass and group variants of
	 * authorize alongside them.
	 */
	public static final String AUTHORIZE_EXCEPTIONS = "AUTHORIZE_EXCEPTIONS";
	public static final String UNAUTHORIZE_EXCEPTIONS = "UNAUTHORIZE_EXCEPTIONS";
	public static final String MASS_AUTHORIZE_EXCEPTIONS = "MASS_AUTHORIZE_EXCEPTIONS";
	
	public static final String GROUP_AUTHORIZE_EXCEPTIONS = "GROUP_AUTHORIZE_EXCEPTIONS";
	
	public static final String LOAD_INTERACTIONS = "LOAD_INTERACTIONS";
	
	/**
	 * Recording is split into a start message and a stop message, each with its own error key
	 * below.
	 */
	public static final String START_RECORDING = "START_RECORDING";
	public static final String STOP_RECORDING = "STOP_RECORDING";
	
	public static final String GET_PLAYBACK_URL = "GET_PLAYBACK_URL";
	public static final String GET_LIVE_MONITOR_URL = "GET_LIVE_MONITOR_URL";
	
	// various fields
	public static final String EMPLOYEE_IDS = "EMPLOYEE_IDS";
	public static final String START_DATE = "START_DATE";
	public static final String END_DATE = "END_DATE";
	/**
	 * Holds a timestamp under its own key, separate from the START_DATE and END_DATE range keys
	 * above.
	 */
	public static final String LAST_TIMESTAMP = "LAST_TIMESTAMP";
	public static final String DISPLAY_EMPLOYEE_IDS = "DISPLAY_EMPLOYEE_IDS";
	/**
	 * PAGE_NUM and PAGE_SIZE are separate keys, so a request may carry either one without the
	 * other.
	 */
	public static final String PAGE_NUM = "PAGE_NUM";
	public static final String PAGE_SIZE = "PAGE_SIZE";
	public static final String SORT_KEY = "SORT_KEY";
	public static final String EXCEPTIONS = "EXCEPTIONS";
	public static final String EMPLOYEE_ID = "EMPLOYEE_ID";
	
	/**
	 * Approve and unapprove time ranges travel under two distinct keys, so one request can hold
	 * both lists at once.
	 */
	public static final String TIMERANGES_TO_APPROVE = "TIMERANGES_TO_APPROVE";
	public static final String TIMERANGES_TO_UNAPPROVE = "TIMERANGES_TO_UNAPPROVE";
	public static final String AUTHORIZED = "AUTHORIZED";
	
	public static final String USER_ID = "USER_ID";
	public static final String FILTER_NAME = "FILTER_NAME";
	public static final String ACTIVITY_IDS = "ACTIVITY_IDS";
	public static final String AGENT_CONTACT = "AGENT_CONTACT";
	public static final String EXCEPTION_COMMENT = "EXCEPTION_COMMENT";
	public static final String EXCEPTION_COMMENT_COLL = "EXCEPTION_COMMENT_COLL";
	
	public static final String REFRESH_INTERVAL = "REFRESH_INTERVAL";
	
	/**
	 * These ADHERENCE_ keys share a prefix but are independent string entries; renaming one does
	 * not affect the others.
	 */
	public static final String ADHERENCE_DEFAULT_DISPLAY_DATA = "ADHERENCE_DEFAULT_DISPLAY_DATA";
	public static final String ADHERENCE_LAST_VIEWED_DATE = "ADHERENCE_LAST_VIEWED_DATE";
	public static final String ADHERENCE_LAST_VIEWED_SORT = "ADHERENCE_LAST_VIEWED_SORT";
	public static final String ADHERENCE_LAST_VIEWED_EMPLOYEES = "ADHERENCE_LAST_VIEWED_EMPLOYEES";
	public static final String ADHERENCE_LAST_VIEWED_PAGENUM = "ADHERENCE_LAST_VIEWED_PAGENUM";
	public static final String ADHERENCE_LAST_VIEWED_PAGESIZE = "ADHERENCE_LAST_VIEWED_PAGESIZE";
	public static final String ADHERENCE_LAST_VIEWED_TOTALSIZE = "ADHERENCE_LAST_VIEWED_TOTALSIZE";
	public static final String ADHERENCE_LIMITING_PAGESIZE = "ADHERENCE_LIMITING_PAGESIZE";
	
	/**
	 * Each license check has its own key, so the two checks stay independent of each other.
	 */
	public static final String CHECK_ULTRA_LICENSE = "CHECK_ULTRA_LICENSE";
	public static final String CHECK_BALANCE_LICENSE = "CHECK_BALANCE_LICENSE";
	
	public static final String CHECK_IS_NOT_SHOW_ONEMINUTE_EXCEPTION = "CHECK_IS_NOT_SHOW_ONEMINUTE_EXCEPTION";
	
	public static final String RTAA_DATA = "RTAA_DATA";
	public static final String EMPLOYEE_NAMES = "EMPLOYEE_NAMES";
	public static final String USER_FILTER_NAMES = "USER_FILTER_NAMES";
	public static final String ACTIVITY_MAPPINGS = "ACTIVITY_MAPPINGS";
	
	public static final String INTERACTIONS_DATA = "INTERACTIONS_DATA";
	
	public static final String LIVE_MONITOR_URL = "LIVE_MONITOR_URL";
	public static final String PLAYBACK_URL = "PLAYBACK_URL";
	public static final String START_RECORDING_ERROR = "START_RECORDING_ERROR";
	public static final String STOP_RECORDING_ERROR = "STOP_RECORDING_ERROR";
	
	/**
	 * Unlike the other keys, this is a multi-character separator rather than a name. Because '$'
	 * is a regex metacharacter, String.split must receive it quoted with Pattern.quote to split on
	 * it literally.
	 */
	public static final String CUR_SELECT_EMPFILTER_DELIMITER = "@_$";
	
	public static final String ADHERENCE_DATA = "ADHERENCE_DATA";
	public static final String EMPS_RECORDED = "EMPS_RECORDED";
	public static final String INTERACTION_PRIVS = "INTERACTION_PRIVS";
	public static final String TRACKING_EVENTS = "TRACKING_EVENTS";
	
	public static final String ACTUALS_PRIMARY_DISPLAY_NAME = "ACTUALS_PRIMARY_DISPLAY_NAME";
	public static final String ACTUALS_SECONDARY_DISPLAY_NAME = "ACTUALS_SECONDARY_DISPLAY_NAME";
	
	public static final String TRACKING_ACTIVITY_MAP = "TRACKING_ACTIVITY_MAP";
	
	/**
	 * Each value is a plain string that equals its name, with no prefix or namespace added.
	 */
	public static final String AGENT_QM_DATASOURCE_FLAGS = "AGENT_QM_DATASOURCE_FLAGS";
	
	public static final String TRACKING = "TRACKING";
	
}
