package com.obritix.web.fs.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

/*
 * Localization key constants of the FS web module.
 */
public interface FsWebBundleKey extends WFOWebBundleKey {
    public static final String FS_SCHEDPARAMS_OTVTO_ADDOTBEFORESHIFT         = "FS_SCHEDPARAMS_OTVTO_ADDOTBEFORESHIFT";
    public static final String FS_SCHEDPARAMS_OTVTO_ADDOTAFTERESHIFT         = "FS_SCHEDPARAMS_OTVTO_ADDOTAFTERESHIFT";
    public static final String FS_SCHEDPARAMS_OTVTO_ADDVTOBEFORESHIFT        = "FS_SCHEDPARAMS_OTVTO_ADDVTOBEFORESHIFT";
    public static final String FS_SCHEDPARAMS_OTVTO_ADDVTOAFTERESHIFT        = "FS_SCHEDPARAMS_OTVTO_ADDVTOAFTERESHIFT";
    public static final String FS_SCHEDPARAMS_OTVTO_MAXOTHOURS               = "FS_SCHEDPARAMS_OTVTO_MAXOTHOURS";
    public static final String FS_SCHEDPARAMS_OTVTO_MAXVTOHOURS              = "FS_SCHEDPARAMS_OTVTO_MAXVTOHOURS";
    public static final String FS_SCHEDPARAMS_IGNOREWARNINGS_NO              = "FS_SCHEDPARAMS_IGNOREWARNINGS_NO";
    public static final String FS_SCHEDPARAMS_IGNOREWARNINGS_INITIALS         = "FS_SCHEDPARAMS_IGNOREWARNINGS_INITIALS";
    public static final String FS_SCHEDPARAMS_IGNOREWARNINGS_FINALS          = "FS_SCHEDPARAMS_IGNOREWARNINGS_FINALS";
    public static final String FS_SCHEDPARAMS_NUM_AGENTS_VALIDATION          = "FS_SCHEDPARAMS_NUM_AGENTS_VALIDATION";
    public static final String FS_SCHEDPARAMS_SPIKES_SLIDER_WARN             = "FS_SCHEDPARAMS_SPIKES_SLIDER_WARN";
    public static final String FS_SCHEDPROGRESS_DIALOGTITLE                  = "FS_SCHEDPROGRESS_DIALOGTITLE";
    public static final String FS_ANALYZEPROGRESS_DIALOGTITLE                = "FS_ANALYZEPROGRESS_DIALOGTITLE";
    public static final String FS_SCHEDPROGRESS_MESSAGE                      = "FS_SCHEDPROGRESS_MESSAGE";
    public static final String FS_SCHEDPROGRESS_STOPANDSAVE                  = "FS_SCHEDPROGRESS_STOPANDSAVE";
    public static final String FS_SCHEDULING_WARNING_DIALOGTITLE             = "FS_SCHEDULING_WARNING_DIALOGTITLE";
    public static final String FS_SCHEDULING_ERROR_DIALOGTITLE               = "FS_SCHEDULING_ERROR_DIALOGTITLE";
    public static final String FS_IN_SCHEDULE_SESSIONS                       = "FS_IN_SCHEDULE_SESSIONS";

    public static final String FS_SERVICERIBBONS_PCA                         = "FS_SERVICERIBBONS_PCA";
    public static final String FS_SERVICERIBBONS_PCA_SUBQUEUE                = "FS_SERVICERIBBONS_PCA_SUBQUEUE";
    public static final String FS_SERVICERIBBONS_ASA                         = "FS_SERVICERIBBONS_ASA";
    public static final String FS_SERVICERIBBONS_ABANDONMENT                 = "FS_SERVICERIBBONS_ABANDONMENT";
    public static final String FS_SERVICERIBBONS_BACKLOG                     = "FS_SERVICERIBBONS_BACKLOG";
    public static final String FS_SERVICERIBBONS_BACKLOG_FORECASTED          = "FS_SERVICERIBBONS_BACKLOG_FORECASTED";
    public static final String FS_SERVICERIBBONS_STAFFING                    = "FS_SERVICERIBBONS_STAFFING";
    public static final String FS_SERVICERIBBONS_OCCUPANCY                   = "FS_SERVICERIBBONS_OCCUPANCY";
    public static final String FS_SERVICERIBBONS_FTE                         = "FS_SERVICERIBBONS_FTE";
    public static final String FS_SERVICERIBBONS_DIALS                       = "FS_SERVICERIBBONS_DIALS";
    public static final String FS_SERVICERIBBONS_CONNECTS                    = "FS_SERVICERIBBONS_CONNECTS";
    public static final String FS_SERVICERIBBONS_CONNECTS_FORECASTED         = "FS_SERVICERIBBONS_CONNECTS_FORECASTED";
    public static final String FS_SERVICERIBBONS_CRATE                       = "FS_SERVICERIBBONS_CRATE";
    public static final String FS_SERVICERIBBONS_RPC                         = "FS_SERVICERIBBONS_RPC";
    public static final String FS_SERVICERIBBONS_RPC_FORECASTED              = "FS_SERVICERIBBONS_RPC_FORECASTED";
    public static final String FS_SERVICERIBBONS_RPCRATE                     = "FS_SERVICERIBBONS_RPCRATE";
    public static final String FS_SERVICERIBBONS_RPCAHT                      = "FS_SERVICERIBBONS_RPCAHT";
    public static final String FS_SERVICERIBBONS_VH                          = "FS_SERVICERIBBONS_VH";
    public static final String FS_SERVICERIBBONS_PCA_FORECASTED              = "FS_SERVICERIBBONS_PCA_FORECASTED";
    public static final String FS_SERVICERIBBONS_PCA_REQUIRED                = "FS_SERVICERIBBONS_PCA_REQUIRED";
    public static final String FS_SERVICERIBBONS_ASA_FORECASTED              = "FS_SERVICERIBBONS_ASA_FORECASTED";
    public static final String FS_SERVICERIBBONS_ASA_REQUIRED                = "FS_SERVICERIBBONS_ASA_REQUIRED";
    public static final String FS_SERVICERIBBONS_FTE_FORECASTED              = "FS_SERVICERIBBONS_FTE_FORECASTED";
    public static final String FS_SERVICERIBBONS_FTE_REQUIRED                = "FS_SERVICERIBBONS_FTE_REQUIRED";
    public static final String FS_SERVICERIBBONS_PCA_NOPHANTOM               = "FS_SERVICERIBBONS_PCA_NOPHANTOM";
    public static final String FS_SERVICERIBBONS_ASA_NOPHANTOM               = "FS_SERVICERIBBONS_ASA_NOPHANTOM";
    public static final String FS_SERVICERIBBONS_FTE_NOPHANTOM               = "FS_SERVICERIBBONS_FTE_NOPHANTOM";
    public static final String FS_SERVICERIBBONS_CONNECTS_NOPHANTOM          = "FS_SERVICERIBBONS_CONNECTS_NOPHANTOM";
    public static final String FS_SERVICERIBBONS_RPC_NOPHANTOM               = "FS_SERVICERIBBONS_RPC_NOPHANTOM";
    public static final String FS_SERVICERIBBONS_SWQ                         = "FS_SERVICERIBBONS_SWQ";
    public static final String FS_SERVICERIBBONS_FTED                        = "FS_SERVICERIBBONS_FTED";
    public static final String FS_SERVICERIBBONS_PROJECT                     = "FS_SERVICERIBBONS_PROJECT";
    public static final String FS_SERVICERIBBONS_PROJECT_FORECASTED          = "FS_SERVICERIBBONS_PROJECT_FORECASTED";
    public static final String FS_SERVICERIBBONS_PROJECT_REQUIRED            = "FS_SERVICERIBBONS_PROJECT_REQUIRED";

    public static final String FS_SERVICERIBBONS_PERIOD_STATISTICS           = "FS_SERVICERIBBONS_PERIOD_STATISTICS";

    public static final String FS_MINIPULSE_TITLE                            = "FS_MINIPULSE_TITLE";
    public static final String FS_MINIPULSE_VIEW                             = "FS_MINIPULSE_TITLE";
    public static final String FS_MINIPULSE_QUEUE                            = "FS_MINIPULSE_QUEUE";
    public static final String FS_MINIPULSE_MEDIATYPE                        = "FS_MINIPULSE_MEDIATYPE";
    public static final String FS_MINIPULSE_COMBINEDQUEUE                    = "FS_MINIPULSE_COMBINEDQUEUE";
    public static final String FS_MINIPULSE_COMBINEDMEDIATYPE                = "FS_MINIPULSE_COMBINEDMEDIATYPE";

    public static final String FS_DEVIATIONLEGEND_FORECAST_SHORT             = "FS_DEVIATIONLEGEND_FORECAST_SHORT";
    public static final String FS_DEVIATIONLEGEND_DEVIATION_SHORT            = "FS_DEVIATIONLEGEND_DEVIATION_SHORT";
    public static final String FS_DEVIATIONLEGEND_REQUIRED_SHORT             = "FS_DEVIATIONLEGEND_REQUIRED_SHORT";
    public static final String FS_DEVIATIONLEGEND_ACTUAL_SHORT               = "FS_DEVIATIONLEGEND_ACTUAL_SHORT";

    public static final String FS_FTECALC_DIALOGTITLE                        = "FS_FTECALC_DIALOGTITLE";
    public static final String TOOLBAR_RECALCULATE                           = "TOOLBAR_RECALCULATE";
    public static final String FS_FTECALC_INPUTS_TITLE                       = "FS_FTECALC_INPUTS_TITLE";
    public static final String FS_FTECALC_NUMSHIFTS                          = "FS_FTECALC_NUMSHIFTS";
    public static final String FS_FTECALC_AVERAGESHIFTLENGTH                 = "FS_FTECALC_AVERAGESHIFTLENGTH";
    public static final String FS_FTECALC_PAIDHOURSINSHIFT                   = "FS_FTECALC_PAIDHOURSINSHIFT";
    public static final String FS_FTECALC_HOURSCONTACTINSHIFT                = "FS_FTECALC_HOURSCONTACTINSHIFT";
    public static final String FS_FTECALC_HOURLYWAGE                         = "FS_FTECALC_HOURLYWAGE";
    public static final String FS_FTECALC_REQ_ESTIMATES_TITLE                = "FS_FTECALC_REQ_ESTIMATES_TITLE";
    public static final String FS_FTECALC_REQUIREDHOURS                      = "FS_FTECALC_REQUIREDHOURS";
    public static final String FS_FTECALC_REQUIREDFTES                       = "FS_FTECALC_REQUIREDFTES";
    public static final String FS_FTECALC_TOTALCOST                          = "FS_FTECALC_TOTALCOST";
    public static final String FS_FTECALC_ESTIMATES_TITLE                    = "FS_FTECALC_ESTIMATES_TITLE";
    public static final String FS_FTECALC_PAIDHOURS_SCHEDULED                = "FS_FTECALC_PAIDHOURS_SCHEDULED";
    public static final String FS_FTECALC_HOURSCONTACT_SCHEDULED             = "FS_FTECALC_HOURSCONTACT_SCHEDULED";
    public static final String FS_FTECALC_FTES_SCHEDULED                     = "FS_FTECALC_FTES_SCHEDULED";
    public static final String FS_FTECALC_COST_SCHEDULED                     = "FS_FTECALC_COST_SCHEDULED";
    public static final String FS_FTECALC_MAXCONCURRENTEMPLOYEES_SCHEDULED   = "FS_FTECALC_MAXCONCURRENTEMPLOYEES_SCHEDULED";
    public static final String FS_FTECALC_MINCONCURRENTEMPLOYEES_SCHEDULED   = "FS_FTECALC_MINCONCURRENTEMPLOYEES_SCHEDULED";
    public static final String FS_FTECALC_STAFFINGPROFILESTATS_BUTTON        = "FS_FTECALC_STAFFINGPROFILESTATS_BUTTON";
    public static final String FS_FTECALC_STAFFINGPROFILE_TITLE              = "FS_FTECALC_STAFFINGPROFILE_TITLE";
    public static final String FS_FTECALC_STAFFINGPROFILE_NAME               = "FS_FTECALC_STAFFINGPROFILE_NAME";
    public static final String FS_FTECALC_STAFFINGPROFILE_NUMBERONSCHEDULE    = "FS_FTECALC_STAFFINGPROFILE_NUMBERONSCHEDULE";
    public static final String FS_FTECALC_STAFFINGPROFILE_PERCENTSCHEDULED    = "FS_FTECALC_STAFFINGPROFILE_PERCENTSCHEDULED";
    public static final String FS_FTECALC_STAFFINGPROFILE_NUMFTES             = "FS_FTECALC_STAFFINGPROFILE_NUMFTES";
    public static final String FS_FTECALC_STAFFINGPROFILE_COST               = "FS_FTECALC_STAFFINGPROFILE_COST";
    public static final String FS_FTECALC_STAFFINGPROFILE_TOTALS             = "FS_FTECALC_STAFFINGPROFILE_TOTALS";
    public static final String FS_FTECALC_STAFFINGPROFILE_NONAME             = "FS_FTECALC_STAFFINGPROFILE_NONAME";

    public static final String CONFIRM_REPLACE_SHIFT_EVENTS                  = "CONFIRM_REPLACE_SHIFT_EVENTS";
    public static final String CONFIRM_REPLACE_EXT_BEFORE_EVENTS             = "CONFIRM_REPLACE_EXT_BEFORE_EVENTS";
    public static final String CONFIRM_REPLACE_EXT_AFTER_EVENTS              = "CONFIRM_REPLACE_EXT_AFTER_EVENTS";

    public static final String FS_FTECALC_PROJECT_QUEUE_NAME                 = "FS_FTECALC_PROJECT_QUEUE_NAME";
    public static final String FS_FTECALC_EMPLOYEES_SCHEDULED                = "FS_FTECALC_EMPLOYEES_SCHEDULED";
    public static final String FS_FTECALC_ASSIGNMENT_REQUESTED               = "FS_FTECALC_ASSIGNMENT_REQUESTED";
    public static final String FS_FTECALC_ASSIGNMENT_SCHEDULED               = "FS_FTECALC_ASSIGNMENT_SCHEDULED";
    public static final String FS_FTECALC_OVERAGE_UNDERAGE                   = "FS_FTECALC_OVERAGE_UNDERAGE";

    public static final String FS_PUB_DIALOGTITLE                            = "FS_PUB_DIALOGTITLE";
    public static final String FS_REPUB_DIALOGTITLE                          = "FS_REPUB_DIALOGTITLE";
    public static final String FS_PUB_CHOOSE                                = "FS_PUB_CHOOSE";
    public static final String FS_PUB_PUBLISHALL                             = "FS_PUB_PUBLISHALL";
    public static final String FS_PUB_PUBLISHSELECTION                       = "FS_PUB_PUBLISHSELECTION";
    public static final String FS_PUB_PUBLISHSELECTED                        = "FS_PUB_PUBLISHSELECTED";
    public static final String FS_UNPUB_DIALOGTITLE                          = "FS_UNPUB_DIALOGTITLE";
    public static final String FS_REVPUB_DIALOGTITLE                         = "FS_REVPUB_DIALOGTITLE";
    public static final String FS_UNPUB_CHOOSE                               = "FS_UNPUB_CHOOSE";
    public static final String FS_UNPUB_PUBLISHALL                           = "FS_UNPUB_PUBLISHALL";
    public static final String FS_REVPUB_PUBLISHALL                          = "FS_REVPUB_PUBLISHALL";
    public static final String FS_UNPUB_PUBLISHSELECTION                     = "FS_UNPUB_PUBLISHSELECTION";
    public static final String FS_REVPUB_PUBLISHSELECTION                    = "FS_REVPUB_PUBLISHSELECTION";
    public static final String FS_UNPUB_PUBLISHSELECTED                      = "FS_UNPUB_PUBLISHSELECTED";
    public static final String FS_REVPUB_PUBLISHSELECTED                     = "FS_REVPUB_PUBLISHSELECTED";
    public static final String FS_PUBUNPUB_STARTDATE                         = "FS_PUBUNPUB_STARTDATE";
    public static final String FS_PUBUNPUB_ENDDATE                           = "FS_PUBUNPUB_ENDDATE";
    public static final String FS_PUB_ERRORMESSAGE                           = "FS_PUB_ERRORMESSAGE";
    public static final String FS_PUB_WARNMESSAGE                            = "FS_PUB_WARNMESSAGE";
    public static final String FS_UNPUB_WARNMESSAGE                          = "FS_UNPUB_WARNMESSAGE";
    public static final String FS_REVERTPUB_WARNMESSAGE                      = "FS_REVERTPUB_WARNMESSAGE";
    public static final String FS_PUB_WARNDETAILMESSAGE                      = "FS_PUB_WARNDETAILMESSAGE";
    public static final String FS_PUB_COMPLETE                               = "FS_PUB_COMPLETE";
    public static final String FS_UNPUB_COMPLETE                             = "FS_UNPUB_COMPLETE";
    public static final String FS_REVERTTOPUB_COMPLETE                       = "FS_REVERTTOPUB_COMPLETE";
    public static final String FS_PUB_SETBASEFORECAST                        = "FS_PUB_SETBASEFORECAST";
    public static final String FS_PUB_SETBASEFORECAST_NOPRIVILEGE            = "FS_PUB_SETBASEFORECAST_NOPRIVILEGE";
    public static final String FS_PUBUNPUB_PERIOD_TITLE                      = "FS_PUBUNPUB_PERIOD_TITLE";
    public static final String FS_PUBUNPUB_PERIOD_CURRENTDAY                 = "FS_PUBUNPUB_PERIOD_CURRENTDAY";
    public static final String FS_PUBUNPUB_PERIOD_CURRENTWEEK                = "FS_PUBUNPUB_PERIOD_CURRENTWEEK";
    public static final String FS_PUBUNPUB_PERIOD_CURRENTSP                  = "FS_PUBUNPUB_PERIOD_CURRENTSP";
    public static final String FS_PUBUNPUB_EMPLOYEES_TITLE                   = "FS_PUBUNPUB_EMPLOYEES_TITLE";

    public static final String FS_CONFLICTRES_DIALOGTITLE                    = "FS_CONFLICTRES_DIALOGTITLE";

    public static final String FS_CLEARSCHED_DIALOGTITLE                     = "FS_CLEARSCHED_DIALOGTITLE";
    public static final String FS_CLEARSCHED_DAYS_TO_CLEAR                   = "FS_CLEARSCHED_DAYS_TO_CLEAR";
    public static final String FS_CLEARSCHED_CURRENT_WEEK                    = "FS_CLEARSCHED_CURRENT_WEEK";
    public static final String FS_CLEARSCHED_ENTIRE_PERIOD                   = "FS_CLEARSCHED_ENTIRE_PERIOD";
    public static final String FS_CLEARSCHED_DAY_FORWARD                     = "FS_CLEARSCHED_DAY_FORWARD";
    public static final String FS_CLEARSCHED_DAY_ONLY                        = "FS_CLEARSCHED_DAY_ONLY";
    public static final String FS_CLEARSCHED_TYPE_TITLE                      = "FS_CLEARSCHED_TYPE_TITLE";
    public static final String FS_CLEARSCHED_TYPE_SHIFTS                     = "FS_CLEARSCHED_TYPE_SHIFTS";
    public static final String FS_CLEARSCHED_TYPE_OVERTIME                   = "FS_CLEARSCHED_TYPE_OVERTIME";
    public static final String FS_CLEARSCHED_TYPE_PROJECT                    = "FS_CLEARSCHED_TYPE_PROJECT";
    public static final String FS_CLEARSCHED_CONFIRM_SINGLE                  = "FS_CLEARSCHED_CONFIRM_SINGLE";
    public static final String FS_CLEARSCHED_CONFIRM_ALL                     = "FS_CLEARSCHED_CONFIRM_ALL";
    public static final String FS_REMOVEPROFILESCHED_CONFIRM                 = "FS_REMOVEPROFILESCHED_CONFIRM";
    public static final String FS_CLEARSCHED_CONFIRM_WEEK                    = "FS_CLEARSCHED_CONFIRM_WEEK";
    public static final String FS_CLEARSCHED_CONFIRM_DAYFORWARD              = "FS_CLEARSCHED_CONFIRM_DAYFORWARD";
    public static final String FS_CLEARSCHED_CONFIRM_DAY                     = "FS_CLEARSCHED_CONFIRM_DAY";
    public static final String FS_CLEARSCHED_TYPE_ALLOVERTIME                = "FS_CLEARSCHED_TYPE_ALLOVERTIME";
    public static final String FS_CLEARSCHED_TYPE_ENTRIESCHEDULE             = "FS_CLEARSCHED_TYPE_ENTRIESCHEDULE";

    public static final String FS_ASSIGNPHANTOMSCHED_DIALOGTITLE             = "FS_ASSIGNPHANTOMSCHED_DIALOGTITLE";
    public static final String FS_ASSIGNPHANTOMSCHED_FILTER_TITLE            = "FS_ASSIGNPHANTOMSCHED_FILTER_TITLE";
    public static final String FS_ASSIGNPHANTOMSCHED_FILTER                  = "FS_ASSIGNPHANTOMSCHED_FILTER";
    public static final String FS_ASSIGNPHANTOMSCHED_SORTINGBY_TITLE         = "FS_ASSIGNPHANTOMSCHED_SORTINGBY_TITLE";
    public static final String FS_ASSIGNPHANTOMSCHED_SORTDIRECTION_TITLE     = "FS_ASSIGNPHANTOMSCHED_SORTDIRECTION_TITLE";
    public static final String FS_ASSIGNPHANTOMSCHED_SORTDIRECTION_ASC       = "FS_ASSIGNPHANTOMSCHED_SORTDIRECTION_ASC";
    public static final String FS_ASSIGNPHANTOMSCHED_SORTDIRECTION_DSC       = "FS_ASSIGNPHANTOMSCHED_SORTDIRECTION_DSC";
    public static final String FS_ASSIGNPHANTOMSCHED_EMPLIST_TITLE           = "FS_ASSIGNPHANTOMSCHED_EMPLIST_TITLE";
    public static final String FS_ASSIGNPHANTOMSCHED_EMPLIST_VALIDATION      = "FS_ASSIGNPHANTOMSCHED_EMPLIST_VALIDATION";
    public static final String FS_ASSIGNPHANTOMSCHED_WARNING                 = "FS_ASSIGNPHANTOMSCHED_WARNING";
    public static final String FS_LOCKMULTI_DIALOGTITLE                      = "FS_LOCKMULTI_DIALOGTITLE";
    public static final String FS_LOCKMULTI_DAYS_TO_LOCK                     = "FS_LOCKMULTI_DAYS_TO_LOCK";
    public static final String FS_LOCKMULTI_CURRENT_WEEK                     = "FS_LOCKMULTI_CURRENT_WEEK";
    public static final String FS_LOCKMULTI_ENTIRE_PERIOD                    = "FS_LOCKMULTI_ENTIRE_PERIOD";
    public static final String FS_LOCKMULTI_DAY_FORWARD                      = "FS_LOCKMULTI_DAY_FORWARD";
    public static final String FS_LOCKMULTI_DAY_ONLY                         = "FS_LOCKMULTI_DAY_ONLY";
    public static final String FS_LOCKMULTI_LOCKUNLOCK_GROUPTITLE            = "FS_LOCKMULTI_LOCKUNLOCK_GROUPTITLE";

}
