/*
 * Holds the string constants shared by the pulse web layer: request type names, keys for request
 * and response parameters, keys for the fields of encoded views, trend settings and trace cubes,
 * and the tokens and separators of a text encoding. The interface has no methods. Its constants
 * are read as PulseKeys.NAME, or unqualified inside a type that implements it. Most values equal
 * their constant's name, so changing a value changes it for every side that sends or reads that
 * key. A few values repeat across constants, as noted where they occur.
 */
package com.obritix.web.fs.pulse.keys;

/**
 * <p>
 * Defines the request key definitions.
 * </p>
 *
 *
 */
public interface PulseKeys
{

    /** Trace Data **/
    final public static String GET_TRACE_DATA = "GET_TRACE_DATA";

    /** Get views **/
    final public static String GET_USER_VIEWS = "GET_USER_VIEWS";
    /**
     * A request name distinct from GET_USER_VIEWS, so the two view requests can be told apart by
     * exact string match.
     */
    final public static String GET_INVISIBLE_VIEWS = "GET_INVISIBLE_VIEWS";
    final public static String GET_VIEW = "GET_VIEW";

    /** Create, edit or delete view **/
    final public static String CREATE_VIEW = "CREATE_VIEW";
    /**
     * EDIT_VIEW is a different string from UPDATE_VIEW further down, so the two cannot stand in
     * for each other.
     */
    final public static String EDIT_VIEW = "EDIT_VIEW";
    final public static String DELETE_VIEW = "DELETE_VIEW";

    /**
     * Request names for reading and storing trend settings; the fields of a setting use the
     * TREND_CONFIG_* keys further down.
     */
    final public static String GET_TREND_CONFIG = "GET_TREND_CONFIG";
    final public static String SAVE_TREND_CONFIG = "SAVE_TREND_CONFIG";

    /** Reforecast **/
    final public static String REFORECAST = "REFORECAST";

    /** Historical data */
    final public static String SAVE_HISTORY = "SAVE_HISTORY";

    /** Presaved sps **/
    final public static String GET_CAMPAIGN_SPS = "GET_CAMPAIGN_SPS";

    /** queues and groups **/
    final public static String GET_ALL_QUEUES = "GET_ALL_QUEUES";
    /**
     * Three queue requests with distinct names; ALL_QUEUES, AVAILABLE_QUEUES and SCOPED_QUEUES
     * further down repeat the same words without the GET_ prefix and are separate keys.
     */
    final public static String GET_AVAILABLE_QUEUES = "GET_AVAILABLE_QUEUES";
    final public static String GET_SCOPED_QUEUES = "GET_SCOPED_QUEUES";
    final public static String GET_EDITABLE_QUEUES = "GET_EDITABLE_QUEUES";

    /**
     * A request name separate from SAVE_HISTORY; the two strings share only the suffix.
     */
    final public static String SAVE_CHUNKY_HISTORY = "SAVE_CHUNKY_HISTORY";

    /**
     * Differs from the parameter key CUBE_MAPS only by the GET_ prefix.
     */
    final public static String GET_CUBE_MAPS = "GET_CUBE_MAPS";

    /**
     * Each CHECK_ request here has a like-named flag key among the parameters below, e.g.
     * CHECK_OUTBOUND_LICENSE and HAS_OUTBOUND_LICENSE; these are separate strings.
     */
    final public static String CHECK_OUTBOUND_LICENSE = "CHECK_OUTBOUND_LICENSE";

    final public static String CHECK_ADDITIONAL_STATS = "CHECK_ADDITIONAL_STATS";

    final public static String CHECK_CAN_LAUNCH_FS = "CHECK_CAN_LAUNCH_FS";

    final public static String GET_VERTICALIZED_STRINGS = "GET_VERTICALIZED_STRINGS";

    final public static String CHECK_PULSE_NOTES_EXCLUDE_IN_FORECAST_LICENSE = "CHECK_PULSE_NOTES_EXCLUDE_IN_FORECAST_LICENSE";

    final public static String CHECK_PULSE_DEFAULT_SELECT_NO_QUEUE = "CHECK_PULSE_DEFAULT_SELECT_NO_QUEUE";

    final public static String CHECK_ENABLE_ADJUSTED_STAFFING_FROM_PULSE = "CHECK_ENABLE_ADJUSTED_STAFFING_FROM_PULSE";
    /**
     * Notes requests come in plural and singular forms that are different strings, e.g.
     * ADD_PULSE_NOTES and ADD_PULSE_NOTE, so a match on one never matches the other.
     */
    final public static String GET_PULSE_NOTES = "GET_PULSE_NOTES";
    final public static String SAVE_PULSE_NOTES = "SAVE_PULSE_NOTES";
    final public static String ADD_PULSE_NOTES = "ADD_PULSE_NOTES";
    final public static String ADD_PULSE_NOTE = "ADD_PULSE_NOTE";
    final public static String UPDATE_PULSE_NOTES = "UPDATE_PULSE_NOTES";
    final public static String UPDATE_PULSE_NOTE = "UPDATE_PULSE_NOTE";
    final public static String DELETE_PULSE_NOTES = "DELETE_PULSE_NOTES";
    final public static String DELETE_PULSE_NOTE = "DELETE_PULSE_NOTE";
    /**
     * PULSE_NOTES carries no verb and differs from every notes request name above.
     */
    final public static String PULSE_NOTES = "PULSE_NOTES";

    final public static String GET_QUEUES_BY_CAMPAIGN_MEDIA = "GET_QUEUES_BY_CAMPAIGN_MEDIA";

    /** Request/response parameters **/
    final public static String DATA_MAP = "DATA_MAP";
    /**
     * Flag keys that share their endings with the CHECK_ requests above;
     * PULSE_DEFAULT_SELECT_NO_QUEUE and ENABLE_ADJUSTED_STAFFING_FROM_PULSE are the CHECK_ names
     * with that prefix removed.
     */
    final public static String HAS_PULSE_NOTES_EXCLUDE_IN_FORECAST_LICENSE = "HAS_PULSE_NOTES_EXCLUDE_IN_FORECAST_LICENSE";
    final public static String HAS_OUTBOUND_LICENSE = "HAS_OUTBOUND_LICENSE";
    final public static String HAS_ADDITIONAL_STATS = "HAS_ADDITIONAL_STATS";
    final public static String PULSE_DEFAULT_SELECT_NO_QUEUE = "PULSE_DEFAULT_SELECT_NO_QUEUE";
    final public static String ENABLE_ADJUSTED_STAFFING_FROM_PULSE = "ENABLE_ADJUSTED_STAFFING_FROM_PULSE";
    /**
     * Id keys end in _ID or _IDS, so CAMPAIGN_ID and CAMPAIGN, or QUEUE_IDS and QUEUES, are
     * distinct keys.
     */
    final public static String CAMPAIGN_ID = "CAMPAIGN_ID";
    final public static String MEDIA_ID = "MEDIA_ID";
    final public static String QUEUE_IDS = "QUEUE_IDS";
    /**
     * DATE has the same value as TYPE_DATE below; placed in one map, the two are a single key.
     */
    final public static String DATE = "DATE";
    final public static String DESCRIPTION = "DESCRIPTION";
    final public static String FORECAST_TYPE = "FORECAST_TYPE";
    final public static String HISTORY_VIEW = "HISTORY_VIEW";
    final public static String TRACE_CHUNKS = "TRACE_CHUNKS";
    final public static String CAMPAIGN = "CAMPAIGN";
    final public static String MEDIA = "MEDIA";
    final public static String QUEUES = "QUEUES";
    final public static String CUBE_MAPS = "CUBE_MAPS";
    final public static String SP_ID = "SP_ID";
    final public static String SP = "SP";
    final public static String VIEWS_PUBLIC = "VIEWS_PUBLIC";
    final public static String VIEWS_PUBLIC_RO = "VIEWS_PUBLIC_RO";
    final public static String VIEWS_PRIVATE = "VIEWS_PRIVATE";
    final public static String VIEWS_INVISIBLE = "VIEWS_INVISIBLE";
    final public static String AVAILABLE_QUEUE_IDS = "AVAILABLE_QUEUE_IDS";
    final public static String CURRENT_TIME = "CURRENT_TIME";
    final public static String COMBINED = "COMBINED";
    /**
     * HOO has the same value as VIEW_HOO below, so either constant finds the same map entry.
     */
    final public static String HOO = "HOO";
    final public static String FATHERQ = "FATHERQ";

    // Group 1
    final public static String CAMPAIGN_SPS = "CAMPAIGN_SPS";

    // Group 2
    final public static String ALL_QUEUES = "ALL_QUEUES";

    /**
     * AVAILABLE_QUEUES differs from AVAILABLE_QUEUE_IDS above, so both can be present in one map.
     */
    final public static String AVAILABLE_QUEUES = "AVAILABLE_QUEUES";
    final public static String SCOPED_QUEUES = "SCOPED_QUEUES";

    final public static String ORIGINAL_QUEUES = "ORIGINAL_QUEUES";

    // Group 3
    public static final String IS_CAMPAIGN_DISTRIBUTED = "IS_CAMPAIGN_DISTRIBUTED";
    public static final String HAS_CHILD_OF_VIRTUAL = "HAS_CHILD_OF_VIRTUAL";

    /**
     * START_DATE and END_DATE are separate from TRACE_CUBE_START_DATE and TRACE_CUBE_END_DATE
     * below.
     */
    final public static String VIEW_ID = "VIEW_ID";
    final public static String START_DATE = "START_DATE";
    final public static String END_DATE = "END_DATE";

    /**
     * TRACKING_VIEW and HISTORY_VIEW are distinct keys, and TREND_CONFIG differs from every
     * TREND_CONFIG_ field key below.
     */
    final public static String TRACKING_VIEW = "TRACKING_VIEW";
    final public static String TREND_CONFIG = "TREND_CONFIG";
    final public static String FORECAST_ID = "FORECAST_ID";
    final public static String EMPTY_DATA = "EMPTY_DATA";
    final public static String SELECTED_ID = "SELECTED_ID";
    final public static String CACHE_IDS_FOR_REFORECAST = "CACHE_IDS_FOR_REFORECAST";

    /** Encoded PulseView parameter keys */
    final public static String VIEW_USERID = "USERID";
    /**
     * These view field keys drop the VIEW_ prefix in their values, so VIEW_NAME is the text NAME;
     * the short strings are what appear wherever these constants are used.
     */
    final public static String VIEW_EMPID = "EMPID";
    final public static String VIEW_NAME = "NAME";
    final public static String VIEW_DESC = "DESC";
    final public static String VIEW_TREND = "TREND";
    /**
     * Same value as HOO above.
     */
    final public static String VIEW_HOO = "HOO";
    final public static String VIEW_GLOBAL = "GLOBAL";
    final public static String VIEW_DEV = "DEV";
    final public static String VIEW_CHARTDEF = "CHARTDEF";

    /** Encoded Trend Config parameter keys */
    final public static String TREND_CONFIG_ID = "TREND_CONFIG_ID";
    final public static String TREND_CONFIG_USERID = "TREND_CONFIG_USERID";
    final public static String TREND_CONFIG_SPID = "TREND_CONFIG_SPID";
    final public static String TREND_CONFIG_TRENDING_RATE = "TREND_CONFIG_TRENDING_RATE";
    final public static String TREND_CONFIG_WINDOW_TYPE = "TREND_CONFIG_WINDOW_TYPE";
    final public static String TREND_CONFIG_WINDOW_OFFSET = "TREND_CONFIG_WINDOW_OFFSET";
    final public static String TREND_CONFIG_EXCLUSION_TO_START = "TREND_CONFIG_EXCLUSION_TO_START";
    final public static String TREND_CONFIG_EXCLUSION_WINDOW = "TREND_CONFIG_EXCLUSION_WINDOW";

    /** Encoded TraceCube parameter keys */
    final public static String TRACE_CUBE_TYPE = "TRACE_CUBE_TYPE";
    final public static String TRACE_CUBE_QUEUE_ID = "TRACE_CUBE_QUEUE_ID";
    final public static String TRACE_CUBE_START_DATE = "TRACE_CUBE_START_DATE";
    final public static String TRACE_CUBE_END_DATE = "TRACE_CUBE_END_DATE";
    final public static String TRACE_CUBE_TRACE_TYPES = "TRACE_CUBE_TRACE_TYPES";
    final public static String TRACE_CUBE_VALUES = "TRACE_CUBE_VALUES";
    final public static String TRACE_CUBE_IS_DIRTY = "TRACE_CUBE_IS_DIRTY";

    /** Encoding Helpers */
    final public static String TYPE_SHORT = "SHORT";
    final public static String TYPE_INT = "INT";
    final public static String TYPE_DATE = "DATE";
    final public static String TYPE_BOOLEAN = "BOOLEAN";
    /**
     * TRUE and FALSE are uppercase, while Boolean.toString yields lowercase text, so equals
     * between these and String.valueOf of a boolean is false; equalsIgnoreCase matches.
     */
    final public static String TRUE = "TRUE";
    final public static String FALSE = "FALSE";
    /**
     * NULL is lowercase, the same text that String.valueOf and string concatenation produce for a
     * null reference.
     */
    final public static String NULL = "null";
    /**
     * The four separators are distinct and none contains another (DELIM is colons, NEXT_COL a
     * semicolon), so a search for one never hits inside another.
     */
    final public static String DELIM = ":::";
    final public static String NEXT_ROW = "<>";
    final public static String NEXT_COL = ";";

    final public static String NEXT_KEY = "@@";

    /**
     * Names for the kinds of trace cube; every value ends in _TRACECUBE and each one is unique
     * within the group.
     */
    final public static String ACTUAL_TRACECUBE = "ACTUAL_TRACECUBE";
    final public static String AGGR_FORECASTED_TRACECUBE = "AGGR_FORECASTED_TRACECUBE";
    final public static String AGGR_REQUIRED_TRACECUBE = "AGGR_REQUIRED_TRACECUBE";
    final public static String FORECASTED_TRACECUBE = "FORECASTED_TRACECUBE";
    final public static String PREDICT_TRACECUBE = "PREDICT_TRACECUBE";
    final public static String REQUIRED_TRACECUBE = "REQUIRED_TRACECUBE";
    final public static String SERVICEGOAL_TRACECUBE = "SERVICEGOAL_TRACECUBE";

    /**
     * MESSAGE_TYPE is a parameter key, while GET_PULSE_DATA, UPDATE_VIEW, SAVE_CUBE and
     * EXPORT_PULSE have the form of request names; both sorts sit in this one group.
     */
    public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
    public static final String GET_PULSE_DATA = "GET_PULSE_DATA";
    public static final String PERIOD = "PERIOD";
    /**
     * REFRESH_RATE and REFRESH_INTERVAL below are different strings.
     */
    final public static String REFRESH_RATE = "REFRESH_RATE";
    public static final String VIEW_LIST = "VIEW_LIST";
    public static final String TIME_SERIES = "TIME_SERIES";
    public static final String IDS = "IDS";
    public static final String UPDATE_VIEW = "UPDATE_VIEW";
    public static final String TRACE_CUBE = "TRACE_CUBE";
    public static final String SAVE_CUBE = "SAVE_CUBE";
    public static final String EXPORT_PULSE = "EXPORT_PULSE";
    public static final String GET_EXPORT_PULSE = "GET_EXPORT_PULSE";
    public static final String EXPORT_DESC = "EXPORT_DESC";
    public static final String REFRESH_INTERVAL = "REFRESH_INTERVAL";
    public static final String PULSE_DATA = "PULSE_DATA";
    public static final String QUEUE = "QUEUE";
    /**
     * QUEUESMALL and QUEUESSMALL differ by one letter and are separate keys, and QUEUE above is a
     * third.
     */
    public static final String QUEUESMALL = "QUEUESMALL";
    public static final String QUEUESSMALL = "QUEUESSMALL";
    public static final String CONTACTVOLUME = "CONTACTVOLUME";
    public static final String AVERAGEHANDLETIME = "AVERAGEHANDLETIME";
    public static final String FILTERBOX_CAMPAIGN = "FILTERBOX_CAMPAIGN";
    public static final String CAMPAIGN_SP_SELECTOR_NO_CAMPAIGN_OPTION = "CAMPAIGN_SP_SELECTOR_NO_CAMPAIGN_OPTION";

    /**
     * FS_SERVICERIBBONS_FTE and FS_SERVICERIBBONS_FTED below differ by one letter, so an exact
     * match is needed to tell them apart.
     */
    public final static String FULL_TIME_EQUIVALENTS = "FULL_TIME_EQUIVALENTS";
    public final static String AFTE = "AFTE";
    public final static String FS_FTECALC_PROJECT_QUEUE_NAME = "FS_FTECALC_PROJECT_QUEUE_NAME";
    public final static String FS_SERVICERIBBONS_PROJECT = "FS_SERVICERIBBONS_PROJECT";
    public final static String FS_SERVICERIBBONS_PROJECT_FORECASTED = "FS_SERVICERIBBONS_PROJECT_FORECASTED";
    public final static String FS_SERVICERIBBONS_PROJECT_REQUIRED = "FS_SERVICERIBBONS_PROJECT_REQUIRED";
    public final static String FS_SERVICERIBBONS_FTE = "FS_SERVICERIBBONS_FTE";
    public final static String FS_SERVICERIBBONS_FTED = "FS_SERVICERIBBONS_FTED";
    public final static String FS_SERVICERIBBONS_FTE_FORECASTED = "FS_SERVICERIBBONS_FTE_FORECASTED";
    public final static String FS_SERVICERIBBONS_FTE_REQUIRED = "FS_SERVICERIBBONS_FTE_REQUIRED";
    public final static String FS_CLEARSCHED_TYPE_PROJECT = "FS_CLEARSCHED_TYPE_PROJECT";
    public final static String FS_LOCKMULTI_PROJECTS = "FS_LOCKMULTI_PROJECTS";
}
