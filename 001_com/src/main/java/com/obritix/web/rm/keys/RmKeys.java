/*
 * Defines shared string keys for the rm module: filter and date-range keys, names for request
 * forms, details and lists, data keys for time-off and custom-shift content, and page-mode values.
 * Each field is implicitly public static final, and no two share a value.
 */
package com.obritix.web.rm.keys;

/**
 * Each value is a compile-time constant, so a class that uses one copies its text into itself.
 * After changing a value, recompile those classes or they keep the old string.
 */
public interface RmKeys {
	/**
	 * These three keys, like the DATA_ ones, use their own field name as their value.
	 */
	String REQUEST_FILTER_NAME = "REQUEST_FILTER_NAME";
	String REQUEST_FILTER_START_DATE = "REQUEST_FILTER_START_DATE";
	String REQUEST_FILTER_END_DATE = "REQUEST_FILTER_END_DATE";
	
	String RH_REQUEST_CHANGE_STATUS_FORM = "request_status_change_form";
	
	String RH_TIMEOFF_FORM = "timeoff_request_form";
	String RH_TIMEOFF_DETAILS = "timeoff_request_details";

	String RH_FLEXTIME_FORM = "flextime_request_form";
	String RH_FLEXTIME_DETAILS = "flextime_request_details";

	String RH_CUSTSHIFT_FORM = "custshift_request_form";
	String RH_CUSTSHIFT_DETAILS = "custshift_request_details";
	
	String RH_TIMEOFF_AGENTS_INFO = "timeoff_agents_info";

	/**
	 * Unlike most keys here, these two values are short codes that differ from the field names.
	 */
	String HOURS_PENDING_TYPE = "HP_TYPE";
	String SCHEDULED_TO_TYPE = "ST_TYPE";
	String RH_AGENT_SKILLS = "people_skills_detail";

	String RH_SWAPBOARD_FORM = "swapboard_posting_form";

	String RH_SHIFTSWAP_FORM = "shiftswap_request_form";
	String RH_SHIFTSWAP_DETAILS = "shiftswap_request_details";

	/**
	 * Its value ends in "_pu", unlike the other form names.
	 */
	String RH_SHIFTBID_FORM = "shiftbid_request_form_pu";
	
	String RH_MY_REQUEST_ALL_LIST = "my_requests";
	String RH_MY_REQUEST_TIMEOFF_LIST = "my_timeoff_requests";
	String RH_MY_REQUEST_FLEXTIME_LIST = "my_flextime_requests";
	String RH_MY_REQUEST_SHIFTSWAP_LIST = "my_shiftswap_requests";
	String RH_MY_REQUEST_SHIFTBIDDING_LIST = "my_shiftbidding_requests";
	String RH_MY_REQUEST_CUSTSHIFT_LIST = "my_custshift_requests";
	
	String RH_AG_REQUEST_ALL_LIST = "agents_requests";
	String RH_AG_REQUEST_TIMEOFF_LIST = "agents_timeoff_requests";
	String RH_AG_REQUEST_FLEXTIME_LIST = "agents_flextime_requests";
	String RH_AG_REQUEST_SHIFTSWAP_LIST = "agents_shiftswap_requests";
	String RH_AG_REQUEST_SHIFTBID_LIBT = "agents_shiftbid_requests";
	/**
	 * Its value is that of RH_AG_REQUEST_TIMEOFF_LIST with "_link" appended.
	 */
	String RH_AG_VIEW_TIMEOFF_LIST = "agents_timeoff_requests_link";
	
	String RH_AG_REQUEST_CUSTSHIFT_LIST = "agents_custshift_requests";

	String DATA_MY_TO_REQUESTS = "DATA_MY_TO_REQUESTS";
	String DATA_MY_TO_TYPES = "DATA_MY_TO_TYPES";
	String DATA_MY_TO_ORG_SETTING = "DATA_MY_TO_ORG_SETTING";
	String DATA_MY_CS_REQUESTS = "DATA_MY_CS_REQUESTS";
	String DATA_MY_CS_ORG_SETTING = "DATA_MY_CS_ORG_SETTING";
	String DATA_MY_CS_SHIFTS = "DATA_MY_CS_SHIFTS";
	String DATA_MY_CS_ACTIVITIES = "DATA_MY_CS_ACTIVITIES";
	String DATA_MY_CS_EXT_BEFORE_TYPES = "DATA_MY_CS_EXT_BEFORE_TYPES";
	String DATA_MY_CS_EXT_BEFORE_ACTIVITIES = "DATA_MY_CS_EXT_BEFORE_ACTIVITIES";
	String DATA_MY_CS_EXT_AFTER_TYPES = "DATA_MY_CS_EXT_AFTER_TYPES";
	String DATA_MY_CS_EXT_AFTER_ACTIVITIES = "DATA_MY_CS_EXT_AFTER_ACTIVITIES";
	
	
	/**
	 * The value is the camel-case "pageMode", while the two mode keys below again equal their
	 * field names.
	 */
	String PAGE_MODE_FN = "pageMode";
	String RP_MODE_AGENT = "RP_MODE_AGENT";
	String RP_MODE_MGR = "RP_MODE_MGR";


	String SHIFT_SWAP_FORM_SHOW_SUBMIT_ONLY = "SHIFT_SWAP_FORM_SHOW_SUBMIT_ONLY" ;

	String BID_OPTIONS_FILTER = "BID_OPTIONS_FILTER";
	
	String RANGE_START_DATE = "RANGE_START_DATE";
	String RANGE_END_DATE = "RANGE_END_DATE";
	
}
