/*
 * Defines the string keys for looking up resource-management web log messages in the bundle named
 * by BUNDLE_NAME, alongside the keys inherited from CommonWebLogBundleKey. The lookup uses each
 * constant's value, not its name, so a value must match its bundle entry exactly, including case
 * and spelling. Constants declared in an interface are implicitly public, static and final.
 */
package com.obritix.web.rm.l10n;

import com.fenlevo.web.uif.l10n.CommonWebLogBundleKey;

public interface RmWebLogBundleKey extends CommonWebLogBundleKey {
	/**
	 * Base name of the resource bundle in which the keys below are resolved.
	 */
	public static final String BUNDLE_NAME = "com.obritix.web.rm.l10n.RmWebLogBundle";
	
	/**
	 * Failure keys for requests, postings, auctions and schedules; each of these values repeats
	 * its constant name.
	 */
	public static final String UNABLE_TO_CHANGE_REQUEST_STATUS = "UNABLE_TO_CHANGE_REQUEST_STATUS";
	public static final String UNABLE_TO_LOAD_PERSON_INFO_FOR_EMPLOYEE = "UNABLE_TO_LOAD_PERSON_INFO_FOR_EMPLOYEE";
	public static final String UNABLE_TO_SAVE_REQUEST = "UNABLE_TO_SAVE_REQUEST";
	public static final String UNABLE_TO_SAVE_POSTING = "UNABLE_TO_SAVE_POSTING";
	public static final String UNABLE_TO_VALIDATE_POSTING = "UNABLE_TO_VALIDATE_POSTING";
	public static final String UNABLE_TO_WITHDRAW_POSTING = "UNABLE_TO_WITHDRAW_POSTING";
	public static final String UNABLE_TO_CHANGE_AUCTION_STATUS = "UNABLE_TO_CHANGE_AUCTION_STATUS";
	public static final String UNABLE_TO_SAVE_AUCTION = "UNABLE_TO_SAVE_AUCTION";
	public static final String UNABLE_TO_REMOVE_AUCTION = "UNABLE_TO_REMOVE_AUCTION";
	public static final String SCHEDULE_VALIDATION_FAILED = "SCHEDULE_VALIDATION_FAILED";
    public static final String ERROR_FINDING_SHIFT = "ERROR_FINDING_SHIFT";
    public static final String ORG_RM_TIME_OFF_CREATE_FAILURE = "ORG_RM_TIME_OFF_CREATE_FAILURE";


    /**
     * Keys for request filter and organization-level settings failures such as filing,
     * auto-processing and purging rules; these values also repeat their constant names.
     */
    public static final String REQUEST_FILTER_SAVE_ERROR_MSG = "REQUEST_FILTER_SAVE_ERROR_MSG";
    public static final String REQUEST_FILTER_DELETE_ERROR_MSG = "REQUEST_FILTER_DELETE_ERROR_MSG";
    public static final String ORG_RM_AUTO_PROCESSING_RULE_DELETE_FAILURE = "ORG_RM_AUTO_PROCESSING_RULE_DELETE_FAILURE";
    public static final String ORG_RM_FILING_RULE_UPDATE_FAILURE = "ORG_RM_FILING_RULE_UPDATE_FAILURE";
    public static final String ORG_RM_AUTO_PROCESSING_RULE_CREATE_FAILURE = "ORG_RM_AUTO_PROCESSING_RULE_CREATE_FAILURE";
    public static final String ORG_RM_AUTO_PROCESSING_RULE_SAVE_FAILURE = "ORG_RM_AUTO_PROCESSING_RULE_SAVE_FAILURE";
    public static final String ORG_RM_FILING_RULE_DELETE_FAILURE = "ORG_RM_FILING_RULE_DELETE_FAILURE";
    public static final String ORG_RM_FILING_RULE_CREATE_FAILURE = "ORG_RM_FILING_RULE_CREATE_FAILURE";
    public static final String ORG_RM_PURGING_DELETE_FAILURE = "ORG_RM_PURGING_DELETE_FAILURE";
    public static final String ORG_RM_SETTINGS_ERROR_SAVE = "ORG_RM_SETTINGS_ERROR_SAVE";
    public static final String ORG_RM_VALIDATION_ERROR_SAVE = "ORG_RM_VALIDATION_ERROR_SAVE";

    /**
	 * RM rest flex shift
	 */
	public static final String REST_FLEX_SHIFT_REQUEST = "REST_FLEX_SHIFT_REQUEST";
	
	public static final String RM_TIMEOFF_BID_UNABLE_TO_SAVE = "RM_TIMEOFF_BID_UNABLE_TO_SAVE";
	public static final String UNABLE_TO_CHANGE_TIMEOFF_BID_STATUS = "UNABLE_TO_CHANGE_TIMEOFF_BID_STATUS";
    public static final String TIMEOFF_POOL_FAILED_TO_SET_INTERVAL = "TIMEOFF_POOL_FAILED_TO_SET_INTERVAL";

	// Time off bid specific logging interfaces.
    public static final String INVALID_DATE                                 = "INVALID_Date";
    public static final String INVALID_END_TIME                             = "INVALID_END_TIME";
    public static final String INVALID_START_TIME                           = "INVALID_START_TIME";
	/**
	 * Keys for time-off bid start and end dates that could not be parsed.
	 */
	public static final String RM_TIMEOFF_BID_START_DATE_BAD_FORMAT			= "RM_TIMEOFF_BID_START_DATE_BAD_FORMAT";
	public static final String RM_TIMEOFF_BID_END_DATE_BAD_FORMAT			= "RM_TIMEOFF_BID_END_DATE_BAD_FORMAT";
	/**
	 * The value is spelled differently from the constant name, so the bundle entry has to be keyed
	 * by the value exactly as written.
	 */
	public static final String RM_TIMEOFF_BID_EMPLOYEE_RETRIEVE_ID_FAILURE	= "RM_TIMEOFF_BID_EMPLOYEE_RETRIEVE_ID_FALIURE";
	/**
	 * Has the same string value as the constant above, so both resolve to one bundle entry and
	 * produce the same logged text.
	 */
	public static final String RM_TIMEOFF_BID_RETRIEVE_EMPLOYEE_FILTER_FAILURE	= "RM_TIMEOFF_BID_EMPLOYEE_RETRIEVE_ID_FALIURE";

}
