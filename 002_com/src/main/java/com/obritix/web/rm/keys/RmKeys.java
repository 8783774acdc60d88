/*
 * Collects string constants shared across the RM web code: request filter data names, request
 * handler block IDs, hours pending types, data IDs, the page mode parameter and its values, and
 * user property names for a date range. Interface fields are implicitly public, static and final,
 * so these are compile-time constants inlined into the classes that use them. Changing a value
 * therefore means recompiling those callers.
 */
package com.obritix.web.rm.keys;

/**
 * This interface hosts the public keys namespace
 */
public interface RmKeys {

  /** Request Filter data names */
  public static final String REQUEST_FILTER_NAME = "REQUEST_FILTER_NAME";

  /**
   * Each request filter key's value equals its own constant name.
   */
  public static final String REQUEST_FILTER_START_DATE = "REQUEST_FILTER_START_DATE";

  public static final String REQUEST_FILTER_END_DATE = "REQUEST_FILTER_END_DATE";

  /** Request Handler Block ID */
  public static final String RH_REQUEST_CHANGE_STATUS_FORM = "request_status_change_form";

  /**
   * Block IDs use lowercase values that differ from their constant names, so a value cannot be
   * derived from its constant name.
   */
  public static final String RH_TIMEOFF_FORM = "timeoff_request_form";

  public static final String RH_TIMEOFF_DETAILS = "timeoff_request_details";

  public static final String RH_TIMEOFF_COPY_FORM = "timeoff_request_copy_form";

  public static final String RH_FLEXTIME_FORM = "flextime_request_form";

  public static final String RH_FLEXTIME_DETAILS = "flextime_request_details";

  public static final String RH_CUSTSHIFT_FORM = "custshift_request_form";

  public static final String RH_CUSTSHIFT_DETAILS = "custshift_request_details";

  public static final String RH_TIMEOFF_AGENTS_INFO = "timeoff_agents_info";

  /** Hours Pending Type */
  public static final String HOURS_PENDING_TYPE = "HP_TYPE";

  /**
   * Sits beside HOURS_PENDING_TYPE as a second type name, with the value ST_TYPE.
   */
  public static final String SCHEDULED_TO_TYPE = "ST_TYPE";

  public static final String RH_AGENT_SKILLS = "people_skills_detail";

  public static final String RH_SWAPBOARD_FORM = "swapboard_posting_form";

  public static final String RH_SHIFTSWAP_FORM = "shiftswap_request_form";

  public static final String RH_SHIFTSWAP_DETAILS = "shiftswap_request_details";

  /**
   * Its value carries a _pu suffix that the other form IDs lack.
   */
  public static final String RH_SHIFTBID_FORM = "shiftbid_request_form_pu";

  public static final String RH_MY_REQUEST_ALL_LIST = "my_requests";
  public static final String RH_MY_REQUEST_TIMEOFF_LIST = "my_timeoff_requests";
  public static final String RH_MY_REQUEST_FLEXTIME_LIST = "my_flextime_requests";
  public static final String RH_MY_REQUEST_SHIFTSWAP_LIST = "my_shiftswap_requests";
  /**
   * The value says shiftbidding while the agents counterpart RH_AG_REQUEST_SHIFTBID_LIBT says
   * shiftbid, so the two cannot be built from one shared word.
   */
  public static final String RH_MY_REQUEST_SHIFTBIDDING_LIST = "my_shiftbidding_requests";
  public static final String RH_MY_REQUEST_CUSTSHIFT_LIST = "my_custshift_requests";

  public static final String RH_AG_REQUEST_ALL_LIST = "agents_requests";
  public static final String RH_AG_REQUEST_TIMEOFF_LIST = "agents_timeoff_requests";
  public static final String RH_AG_REQUEST_FLEXTIME_LIST = "agents_flextime_requests";
  public static final String RH_AG_REQUEST_SHIFTSWAP_LIST = "agents_shiftswap_requests";
  public static final String RH_AG_REQUEST_SHIFTBID_LIBT = "agents_shiftbid_requests";
  /**
   * Ends in _link, which keeps it distinct from agents_timeoff_requests held by
   * RH_AG_REQUEST_TIMEOFF_LIST.
   */
  public static final String RH_AG_VIEW_TIMEOFF_LIST = "agents_timeoff_requests_link";
  public static final String RH_AG_REQUEST_CUSTSHIFT_LIST = "agents_custshift_requests";

  /** DataID */
  public static final String DATA_MY_TO_REQUESTS = "DATA_MY_TO_REQUESTS";
  /**
   * As with the other data IDs, the value equals the constant name.
   */
  public static final String DATA_MY_TO_TYPES = "DATA_MY_TO_TYPES";
  public static final String DATA_MY_TO_ORG_SETTING = "DATA_MY_TO_ORG_SETTING";
  public static final String DATA_MY_CS_REQUESTS = "DATA_MY_CS_REQUESTS";
  public static final String DATA_MY_CS_ORG_SETTING = "DATA_MY_CS_ORG_SETTING";
  public static final String DATA_MY_CS_SHIFTS = "DATA_MY_CS_SHIFTS";
  public static final String DATA_MY_CS_ACTIVITIES = "DATA_MY_CS_ACTIVITIES";
  public static final String DATA_MY_CS_EXT_BEFORE_TYPES = "DATA_MY_CS_EXT_BEFORE_TYPES";
  public static final String DATA_MY_CS_EXT_BEFORE_ACTIVITIES = "DATA_MY_CS_EXT_BEFORE_ACTIVITIES";
  public static final String DATA_MY_CS_EXT_AFTER_TYPES = "DATA_MY_CS_EXT_AFTER_TYPES";
  public static final String DATA_MY_CS_EXT_AFTER_ACTIVITIES = "DATA_MY_CS_EXT_AFTER_ACTIVITIES";

  /** Name of parameter for Page Mode **/
  public static final String PAGE_MODE_FN = "pageMode";
  /**
   * RP_MODE_AGENT and RP_MODE_MGR are the two page mode values named here for the parameter
   * PAGE_MODE_FN.
   */
  public static final String RP_MODE_AGENT = "RP_MODE_AGENT";
  public static final String RP_MODE_MGR = "RP_MODE_MGR";

  /** Name of parameter for Show Submit button only **/
  public static final String SHIFT_SWAP_FORM_SHOW_SUBMIT_ONLY = "SHIFT_SWAP_FORM_SHOW_SUBMIT_ONLY";

  /** Name of parameter for Bid Options Filter **/
  public static final String BID_OPTIONS_FILTER = "BID_OPTIONS_FILTER";

  /** Public User properties for range start/end date */
  public static final String RANGE_START_DATE = "RANGE_START_DATE";

  /**
   * Pairs with RANGE_START_DATE; both are names of user properties, not dates themselves.
   */
  public static final String RANGE_END_DATE = "RANGE_END_DATE";
}
