/*
 * Extends CommonWebLogBundleKey, so anything implementing it gets those inherited constants as
 * well as the message keys declared here.
 */
package com.obritix.web.fs.l10n;

import com.fenlevo.web.uif.l10n.CommonWebLogBundleKey;

/**
 * This class provides keys for all log related bundles used
 * in this application. 
 */
public interface FsWebLogBundleKey extends CommonWebLogBundleKey {
    /**
     * Name of main log bundle.
     */
    public static final String BUNDLE_NAME = "com.obritix.web.fs.l10n.FsWebLogBundle";
    
    public static final String MSG_SCHED_SUMMARY_NO_TO_SUMMARY = "MSG_SCHED_SUMMARY_NO_TO_SUMMARY";
    public static final String MSG_COULD_NOT_ADD_ROW_TO_TABLE = "MSG_COULD_NOT_ADD_ROW_TO_TABLE";
    /**
     * This is the one message key here whose value differs from its constant name: it holds
     * "MSG_ERROR_PARSING_INTEGER", so lookups by this constant use that string.
     */
    public static final String ERROR_PARSING_WORK_RULES_ASSIGNMENT_HOURS_FIELD = "MSG_ERROR_PARSING_INTEGER";
    public static final String COULD_NOT_GET_WEEK_START_FOR_EMP = "COULD_NOT_GET_WEEK_START_FOR_EMP";
    public static final String ERROR_MERGING_TIME_RANGES_FOR_SHIFT_VALIDATION = "ERROR_MERGING_TIME_RANGES_FOR_SHIFT_VALIDATION";
    public static final String ERROR_VALIDATING = "ERROR_VALIDATING";
    public static final String UNABLE_TO_DELETE_SP_QUEUE = "UNABLE_TO_DELETE_SP_QUEUE";
}
