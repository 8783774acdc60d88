package com.obritix.web.fs.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

public interface FsWebBundleKey extends WFOWebBundleKey
{
    public static final String FS_CAL_REQHNDLR_EXCEPTION_SETTING_TIME_ZONE_OVERRIDE = "FS_CAL_REQHNDLR_EXCEPTION_SETTING_TIME_ZONE_OVERRIDE";
    public static final String FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGNHOOS_DATA = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGNHOOS_DATA";
    public static final String FS_CAL_REQHNDLR_EXCEPTION_GETTING_LICENSES = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_LICENSES";    
    public static final String FS_CAL_REQHNDLR_EXCEPTION_GETTING_ORGANIZATION_AND_HOOS = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_ORGANIZATION_AND_HOOS";
    public static final String FS_CAL_REQHNDLR_EXCEPTION_GETTING_SP_DATA = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SP_DATA";
    
    // Export dialog keys
    public static final String FS_CAL_EXPORTDLG_DIALOGTITLE = "FS_CAL_EXPORTDLG_DIALOGTITLE";
    public static final String FS_CAL_EXPORTDLG_FILETYPE_LABEL = "FS_CAL_EXPORTDLG_FILETYPE_LABEL";
    public static final String FS_CAL_EXPORTDLG_FILETYPE_TAB_DELIMITTED = "FS_CAL_EXPORTDLG_FILETYPE_TAB_DELIMITTED";
    public static final String FS_CAL_EXPORTDLG_FILETYPE_COMMA_SEPARATED = "FS_CAL_EXPORTDLG_FILETYPE_COMMA_SEPARATED";
    public static final String FS_CAL_EXPORTDLG_DATA_LABEL = "FS_CAL_EXPORTDLG_DATA_LABEL";
    public static final String FS_CAL_EXPORTDLG_DATA_STARTANDENDTIMES = "FS_CAL_EXPORTDLG_DATA_STARTANDENDTIMES";
    public static final String FS_CAL_EXPORTDLG_DATA_ACTIVITYASSIGNMENTS = "FS_CAL_EXPORTDLG_DATA_ACTIVITYASSIGNMENTS";
    public static final String FS_CAL_EXPORTDLG_DATESTOEXPORT_LABEL = "FS_CAL_EXPORTDLG_DATESTOEXPORT_LABEL";
    public static final String FS_SCHEDULING_WARNING_EXPORT_SUMMARY = "FS_SCHEDULING_WARNING_EXPORT_SUMMARY";
    public static final String FS_SCHEDULE_EXPORT_SUMMARY = "FS_SCHEDULE_EXPORT_SUMMARY";
    public static final String FS_SCHEDULING_EXPORT_COMPLETE = "FS_SCHEDULING_EXPORT_COMPLETE";
    public static final String FS_SCHEDULING_EXPORT_ERROR = "FS_SCHEDULING_EXPORT_ERROR";    
    
    // WScheduleDlg keys
    public static final String FS_CAL_WRSCHEDULEDLG_DIALOGTITLE = "FS_CAL_WRSCHEDULEDLG_DIALOGTITLE";
    
    // Paste into excel keys
    public static final String FS_EXCEL_ADAPTER_INVALID_COPY_SELECTION = "FS_EXCEL_ADAPTER_INVALID_COPY_SELECTION";

    // Employee List keys
    public static final String FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_ATTENDING = "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_ATTENDING";
    public static final String FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_PUBLISH = "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_PUBLISH";
    public static final String FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_UNPUBLISH = "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_UNPUBLISH";
    public static final String FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_REVERTTOPUBLISHED = "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_REVERTTOPUBLISHED";    
    public static final String FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_INCLUDE = "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_INCLUDE";
    public static final String FS_EMPSELECTIONLIST_COLUMNTITLE_LASTNAME = "FS_EMPSELECTIONLIST_COLUMNTITLE_LASTNAME";
    public static final String FS_EMPSELECTIONLIST_COLUMNTITLE_FIRSTNAME = "FS_EMPSELECTIONLIST_COLUMNTITLE_FIRSTNAME";
    public static final String FS_EMPSELECTIONLIST_COLUMNTITLE_ORGANIZATION = "FS_EMPSELECTIONLIST_COLUMNTITLE_ORGANIZATION";
    public static final String FS_EMPSELECTIONLIST_COLUMNTITLE_ERROR = "FS_EMPSELECTIONLIST_COLUMNTITLE_ERROR";

    // Queue List keys
    public static final String FS_QUEUELIST_COLUMNTITLE_QUEUE = "FS_QUEUELIST_COLUMNTITLE_QUEUE";
    public static final String FS_QUEUELIST_COLUMNTITLE_TIMEZONE = "FS_QUEUELIST_COLUMNTITLE_TIMEZONE";
    public static final String FS_QUEUELIST_COLUMNTITLE_PERCENT = "FS_QUEUELIST_COLUMNTITLE_PERCENT";

    // Generic keys
    public static final String FS_PULSE = "FS_PULSE";
    public static final String FS_PULSE_PAGE_TILE = "FS_PULSE_PAGE_TILE";
    public static final String FS_REFORECAST = "FS_REFORECAST";
    public static final String FS_RESCHEDULE = "FS_RESCHEDULE";
    public static final String FS_IMPORT = "FS_IMPORT";
    public static final String FS_PREVIEW = "FS_PREVIEW";
    public static final String FS_EXPORT = "FS_EXPORT";
    public static final String FS_CV_TITLE = "FS_CV_TITLE";
    public static final String FS_AHT_TITLE = "FS_AHT_TITLE";
    public static final String FS_PCA_TITLE = "FS_PCA_TITLE";
    public static final String FS_ASA_TITLE = "FS_ASA_TITLE";
    public static final String FS_ABANDONMENT_TITLE = "FS_ABANDONMENT_TITLE";
    public static final String FS_BACKLOG_TITLE = "FS_BACKLOG_TITLE";
    public static final String FS_STAFFING_TITLE = "FS_STAFFING_TITLE";
    public static final String FS_OCCUPANCY_TITLE = "FS_OCUUPANCY_TITLE";
    public static final String FS_SHRINKAGE_TITLE = "FS_SHRINKAGE_TITLE";

    public static final String FS_CV_STITLE = "FS_CV_STITLE";
    public static final String FS_AHT_STITLE = "FS_AHT_STITLE";
    public static final String FS_PCA_STITLE = "FS_PCA_STITLE";
    public static final String FS_ASA_STITLE = "FS_ASA_STITLE";
    public static final String FS_ABANDONMENT_STITLE = "FS_ABANDONMENT_STITLE";
    public static final String FS_BACKLOG_STITLE = "FS_BACKLOG_STITLE";
    public static final String FS_STAFFING_STITLE = "FS_STAFFING_STITLE";
    public static final String FS_OCCUPANCY_STITLE = "FS_OCUUPANCY_STITLE";
    public static final String FS_SHRINKAGE_STITLE = "FS_SHRINKAGE_STITLE";

    public static final String FS_CONTACTS_TITLE = "FS_CONTACTS_TITLE";
    public static final String FS_SECONDS_TITLE = "FS_SECONDS_TITLE";
    public static final String FS_MINUTES_TITLE = "FS_MINUTES_TITLE";
    public static final String FS_HOURS_TITLE = "FS_HOURS_TITLE";
    public static final String FS_POOLINGRULES_TITLE = "FS_POOLINGRULES_TITLE";
    public static final String FS_TOTAL_TITLE = "FS_TOTAL_TITLE";
    public static final String FS_AVERAGE_TITLE = "FS_AVERAGE_TITLE";
    public static final String FS_ACTUAL_TITLE = "FS_ACTUAL_TITLE";
    public static final String FS_FORECASTED_TITLE = "FS_FORECASTED_TITLE";
    public static final String FS_REQUIRED_TITLE = "FS_REQUIRED_TITLE";
    public static final String FS_NO_PROFILE_TITLE = "FS_NO_PROFILE_TITLE";
    public static final String FS_PERIOD_TITLE = "FS_PERIOD_TITLE";      
    public static final String FS_VIEW_TITLE = "FS_VIEW_TITLE";
    public static final String FS_VIEW_HISTORY = "FS_VIEW_HISTORY";
    public static final String FS_VIEW_NEW = "FS_VIEW_NEW";
    public static final String FS_NEEDS_QUEUE = "FS_NEEDS_QUEUE";
    public static final String FS_APPLY = "FS_APPLY";
    public static final String FS_SCALE_TITLE = "FS_SCALE_TITLE";
    public static final String FS_ORIGINAL_TITLE = "FS_ORIGINAL_TITLE";
    public static final String FS_SCALED_TITLE = "FS_SCALED_TITLE";
    public static final String FS_DIFFERENCE_TITLE = "FS_DIFFERENCE_TITLE";
    public static final String FS_DAY_UNIT = "FS_DAY_UNIT";
    public static final String FS_DAYS_UNIT = "FS_DAYS_UNIT";
    public static final String FS_WEEK_UNIT = "FS_WEEK_UNIT";
    public static final String FS_WEEKS_UNIT = "FS_WEEKS_UNIT";
    public static final String FS_MINUTES_UNIT = "FS_MINUTES_UNIT";
    public static final String FS_TAB_KEY = "FS_TAB_KEY";
    public static final String FS_STAT_TITLE = "FS_STAT_TITLE";    
    public static final String FS_IMPORT_PAGE_TITLE = "FS_IMPORT_PAGE_TITLE";
    public static final String FS_IMPORT_FORECAST_TITLE = "FS_IMPORT_FORECAST_TITLE";
    public static final String FS_EXPORT_PAGE_TITLE = "FS_EXPORT_PAGE_TITLE";
    public static final String FS_HISTORY_PAGE_TITLE = "FS_HISTORY_PAGE_TITLE";  
    public static final String FS_ADD_HISTORY = "FS_ADD_HISTORY";
    public static final String FS_ADD_IMPORT = "FS_ADD_IMPORT";
    public static final String FS_ADD_RELATIVE_HIST = "FS_ADD_RELATIVE_HIST";
    public static final String FS_REMOVE_RELATIVE_HIST = "FS_REMOVE_RELATIVE_HIST";
    public static final String FS_REMOVE_FIXED_HIST = "FS_REMOVE_FIXED_HIST";    
    public static final String FS_SAMPLE_FORECAST = "FS_SAMPLE_FORECAST";
    public static final String FS_VIEW_PROFILE = "FS_VIEW_PROFILE";
    public static final String FS_MODEL_INFO_TITLE = "FS_MODEL_INFO_TITLE";    
    public static final String FS_MODEL_NAME_TITLE = "FS_MODEL_NAME_TITLE";
    public static final String FS_MODEL_DESCRIPTION_TITLE = "FS_MODEL_DESCRIPTION_TITLE";    
    public static final String FS_MODEL_TYPE_TITLE = "FS_MODEL_TYPE_TITLE";
    public static final String FS_MODEL_DURATION_TITLE = "FS_MODEL_DURATION_TITLE";
    public static final String FS_MODEL_ALIGNMENT_TITLE = "FS_MODEL_ALIGNMENT_TITLE";
    public static final String FS_MODEL_CAMPAIGN_ORG_TITLE = "FS_MODEL_CAMPAIGN_ORG_TITLE";
    public static final String FS_MODEL_OWNER_TITLE = "FS_MODEL_OWNER_TITLE";    
    public static final String FS_MODEL_WEIGHT_TITLE = "FS_MODEL_WEIGHT_TITLE";
    public static final String FS_MODEL_LEGEND_TITLE = "FS_MODEL_LEGEND_TITLE";   
    public static final String FS_MODEL_RELATIVE_PERIOD_TITLE = "FS_MODEL_RELATIVE_PERIOD_TITLE";
    public static final String FS_HISTORY_TITLE = "FS_HISTORY_TITLE"; 
    public static final String FS_PROFILE_TITLE = "FS_PROFILE_TITLE";
    public static final String FS_PROFILE_ITEM_TITLE = "FS_PROFILE_ITEM_TITLE";
    public static final String FS_IMPORT_TITLE = "FS_IMPORT_TITLE";  
    public static final String FS_DISPLAY_TITLE = "FS_DISPLAY_TITLE";
    public static final String FS_START_DATE = "FS_START_DATE";
    public static final String FS_END_DATE = "FS_END_DATE";    
    public static final String FS_SHIFT_NAME = "FS_SHIFT_NAME";
    public static final String FS_SHIFT_DESC= "FS_SHIFT_DESC";
    public static final String FS_SHIFT_ORG_NAME = "FS_SHIFT_ORG_NAME";
    public static final String FS_SHIFT_ORG_SELECTOR = "FS_SHIFT_ORG_SELECTOR";
    public static final String FS_SHIFT_PAY_POLICY = "FS_SHIFT_PAY_POLICY";
    public static final String FS_SHIFT_PAY_POLICY_SELECTOR = "FS_SHIFT_PAY_POLICY_SELECTOR";
    public static final String FS_DURATION = "FS_DURATION";
    public static final String FS_QUEUE = "FS_QUEUE";
    public static final String FS_QUEUES = "FS_QUEUES";    
    public static final String FS_MODEL_FIXED = "FS_MODEL_FIXED";
    public static final String FS_MODEL_RELATIVE = "FS_MODEL_RELATIVE";
    public static final String FS_COMBINE = "FS_COMBINE";
    public static final String FS_SPLIT = "FS_SPLIT";
    public static final String FS_IMPORT_FILE = "FS_IMPORT_FILE";   
    public static final String FS_FILE = "FS_FILE";
    public static final String FS_IGNORE_LINES = "FS_IGNORE_LINES";
    public static final String FS_IMPORT_INTERVALS = "FS_IMPORT_INTERVALS";    
    public static final String FS_EXPORT_INTERVALS = "FS_EXPORT_INTERVALS";   
    public static final String FS_IMPORT_COLUMNS = "FS_IMPORT_COLUMNS";
    public static final String FS_FIELD = "FS_FIELD";
    public static final String FS_COLUMN_NUM = "FS_COLUMN_NUM";
    public static final String FS_TIME_UNIT = "FS_TIME_UNIT";
    public static final String FS_DATE = "FS_DATE";
    public static final String FS_TIME = "FS_TIME";    
    public static final String FS_CREATE_VIEW = "FS_CREATE_VIEW";
    public static final String FS_EDIT_VIEW = "FS_EDIT_VIEW";
    public static final String FS_VIEW_NAME = "FS_VIEW_NAME";
    public static final String FS_VIEW_ORIGIN = "FS_VIEW_ORIGIN";    
    public static final String FS_VIEW_ACTUAL = "FS_VIEW_ACTUAL";
    public static final String FS_VIEW_DEVIATION = "FS_VIEW_DEVIATION";
    public static final String FS_VIEW_FORECASTED = "FS_VIEW_FORECASTED";
    public static final String FS_VIEW_FORECASTED_ACTUAL = "FS_VIEW_FORECASTED_ACTUAL";
    public static final String FS_VIEW_REQUIRED = "FS_VIEW_REQUIRED";
    public static final String FS_VIEW_REQUIRED_ACTUAL = "FS_VIEW_REQUIRED_ACTUAL";
    public static final String FS_VIEW_STATISTICS = "FS_VIEW_STATISTICS";    
    public static final String FS_DATE_RANGE = "FS_DATE_RANGE";
    public static final String FS_RELATIVE_PERIOD = "FS_RELATIVE_PERIOD";
    public static final String FS_MODEL_ABSOLUTE_PERIOD = "FS_MODEL_ABSOLUTE_PERIOD";
    public static final String FS_FORECAST_PERIOD = "FS_FORECAST_PERIOD";
    public static final String FS_GLOBAL = "FS_GLOBAL";
    public static final String FS_COPY_NAME = "FS_COPY_NAME";
    public static final String FS_SELECT_CREATE_METHOD = "FS_SELECT_CREATE_METHOD";    
    public static final String FS_CREATE_WITH_FIXED_HIST = "FS_CREATE_WITH_FIXED_HIST";
    public static final String FS_CREATE_WITH_RELATIVE_HIST = "FS_CREATE_WITH_RELATIVE_HIST";
    public static final String FS_CREATE_WITH_IMPORTED_FORECAST = "FS_CREATE_WITH_IMPORTED_FORECAST";
    public static final String FS_CREATE_WITH_COMBINED_FORECAST = "FS_CREATE_WITH_COMBINED_FORECAST";
    public static final String FS_CREATE_WITH_DISTRIBUTED_FORECAST = "FS_CREATE_WITH_DISTRIBUTED_FORECAST";
    public static final String FS_LOADING_MODEL_LIST = "FS_LOADING_MODEL_LIST";
    public static final String FS_LOADING_FORECAST = "FS_LOADING_FORECAST";    
    public static final String FS_SAVING_FORECAST = "FS_SAVING_FORECAST";
    public static final String FS_SAVING_PROFILE = "FS_SAVING_PROFILE";
    public static final String FS_DELETING_PROFILE = "FS_DELETING_PROFILE";
    public static final String FS_IMPORTING_HISTORY = "FS_IMPORTING_HISTORY";
    public static final String FS_IMPORTING_FORECAST = "FS_IMPORTING_FORECAST";
    public static final String FS_LOADING_DATA = "FS_LOADING_DATA";
    public static final String FS_SAVING_DATA = "FS_SAVING_DATA";
    public static final String FS_EXPORTING_DATA = "FS_EXPORTING_DATA";
    public static final String FS_ORIGINAL = "FS_ORIGINAL";
    public static final String FS_SCALED = "FS_SCALED";
    public static final String FS_DIFFERENCE = "FS_DIFFERENCE";   
    public static final String FS_QUEUE_PICKER = "FS_QUEUE_PICKER";
    public static final String FS_SHIFT_DURATION_PICKER = "FS_SHIFT_DURATION_PICKER";
    public static final String FS_DUPLICATE_MODEL_NAME = "FS_DUPLICATE_MODEL_NAME";
    public static final String FS_CREATE_FORECAST_FROM_HIST = "FS_CREATE_FORECAST_FROM_HIST";
    public static final String FS_CREATE_FORECAST_FROM_RELHIST = "FS_CREATE_FORECAST_FROM_RELHIST";
    public static final String FS_CREATE_FORECAST_FROM_DIST = "FS_CREATE_FORECAST_FROM_DIST";
    public static final String FS_CREATE_FORECAST_FROM_COMBINED = "FS_CREATE_FORECAST_FROM_COMBINED";
    public static final String FS_CONSTRAINT = "FS_CONSTRAINT";
    public static final String FS_TARGET_QUEUES = "FS_TARGET_QUEUES";
    public static final String FS_SOURCE_QUEUES = "FS_SOURCE_QUEUES";
    public static final String FS_INVALID_TARGET_QUEUE = "FS_INVALID_TARGET_QUEUE";
    public static final String FS_INVALID_PERCENT = "FS_INVALID_PERCENT";
    public static final String FS_EDIT_TRACKINGVIEW = "FS_EDIT_TRACKINGVIEW";
    public static final String FS_DELETE_TRACKINGVIEW = "FS_DELETE_TRACKINGVIEW";
    public static final String FS_PROFILE_DURATION_MESSAGE = "FS_PROFILE_DURATION_MESSAGE";
    public static final String FS_PERCENT_SUM_MESSAGE = "FS_PERCENT_SUM_MESSAGE";
    public static final String FS_REFRESH_RATE = "FS_REFRESH_RATE";
    public static final String FS_VIEW_DETAILS = "FS_VIEW_DETAILS";
    public static final String FS_FILE_TO_IMPORT = "FS_FILE_TO_IMPORT";
    public static final String FS_DELIMITER = "FS_DELIMITER";
    public static final String FS_START_DAY = "FS_START_DAY";
    public static final String FS_TIME_ZONE = "FS_TIME_ZONE";    
    public static final String FS_PULSE_EXPORT = "FS_PULSE_EXPORT";
    public static final String FS_FILE_TO_EXPORT = "FS_FILE_TO_EXPORT";
    public static final String FS_INVALID_TARGET_QUEUE_CAMPAIGNS = "FS_INVALID_TARGET_QUEUE_CAMPAIGNS";
    public static final String FS_FORECAST_DUPLICATE_NAME = "FS_FORECAST_DUPLICATE_NAME";
    public static final String FS_START_TIME_RANGE = "FS_START_TIME_RANGE";
    public static final String FS_START_TIME_TO = "FS_START_TIME_TO";

    // Error messages
    public static final String UNABLE_TO_LOAD_DATA = "UNABLE_TO_LOAD_DATA";
    public static final String UNABLE_TO_DELETE_DATA = "UNABLE_TO_DELETE_DATA";
    public static final String UNABLE_TO_IMPORT_DATA = "UNABLE_TO_IMPORT_DATA";
    public static final String UNABLE_TO_APPLY_PROFILE = "UNABLE_TO_APPLY_PROFILE";
    public static final String UNABLE_TO_UPDATE_FORECAST = "UNABLE_TO_UPDATE_FORECAST";
    public static final String UNABLE_TO_CREATE_FORECAST = "UNABLE_TO_CREATE_FORECAST";
    public static final String NO_MODEL_FOUND = "NO_MODEL_FOUND";

    public static final String MY_SCHEDULE = "MY_SCHEDULE";
    public static final String SCHEDULE_PERIODS_VIEW_OTHER = "SCHEDULE_PERIODS_VIEW_OTHER";
    public static final String SCHEDULE_PERIODS_LABEL = "SCHEDULE_PERIODS_LABEL";

    public static final String REFRESH = "REFRESH";
    public static final String CLEAR = "CLEAR";
    public static final String SAVE = "SAVE";
    public static final String REVERT = "REVERT";
    public static final String PRINT = "PRINT";
    public static final String LEGEND = "LEGEND";
    public static final String NONE = "NONE";

    public static final String CUSTOM_SHIFT = "CUSTOM_SHIFT";

    public static final String FS_NO_PAY_POLICIES = "NO_PAY_POLICIES";
    public static final String FS_NO_ORGS_DEFINED = "NO_ORGS_DEFINED";
    public static final String FS_ALL_PAY_POLICIES = "ALL_PAY_POLICIES";
    public static final String FS_ALL_ITEMS = "ALL_ITEMS";
    public static final String PERCENT = "PERCENT";
    public static final String SECOND = "SECOND";
    public static final String SECONDS = "SECONDS";
    public static final String PERSON = "PERSON";

}
