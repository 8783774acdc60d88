package com.obritix.web.fs.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

public interface FsWebBundleKey
   extends WFOWebBundleKey
{
   public static final String FS_MOVEEVENTSOPTION_TITLE                       = "FS_MOVEEVENTSOPTION_TITLE";
   public static final String FS_MOVEEVENTSOPTION_MAINTEXT                    = "FS_MOVEEVENTSOPTION_MAINTEXT";
   public static final String FS_MOVEEVENTSOPTION_MOVEINSTANCE                = "FS_MOVEEVENTSOPTION_MOVEINSTANCE";
   public static final String FS_MOVEEVENTSOPTION_MOVEALL                     = "FS_MOVEEVENTSOPTION_MOVEALL";
   public static final String FS_MOVEEVENTSOPTION_MOVEFROMTHISPOINTON         = "FS_MOVEEVENTSOPTION_MOVEFROMTHISPOINTON";

   public static final String FS_EDITEVENTSOPTION_TITLE                       = "FS_EDITEVENTSOPTION_TITLE";
   public static final String FS_EDITEVENTSOPTION_MAINTEXT                    = "FS_EDITEVENTSOPTION_MAINTEXT";
   public static final String FS_EDITEVENTSOPTION_MOVEINSTANCE                = "FS_EDITEVENTSOPTION_MOVEINSTANCE";
   public static final String FS_EDITEVENTSOPTION_MOVEFROMTHISPOINTON         = "FS_EDITEVENTSOPTION_MOVEFROMTHISPOINTON";
   public static final String FS_EDITEVENTSOPTION_MOVEALL                     = "FS_EDITEVENTSOPTION_MOVEALL";

   public static final String FS_EDITCLASSOPTION_MAINTEXT                     = "FS_EDITCLASSOPTION_MAINTEXT";
   public static final String FS_EDITCLASSOPTION_INSTANCE                     = "FS_EDITCLASSOPTION_INSTANCE";
   public static final String FS_EDITCLASSOPTION_TEMPLATE                     = "FS_EDITCLASSOPTION_TEMPLATE";

   public static final String FS_DELETEEVENTSOPTION_TITLE                     = "FS_DELETEEVENTSOPTION_TITLE";
   public static final String FS_DELETEEVENTSOPTION_MAINTEXT                  = "FS_DELETEEVENTSOPTION_MAINTEXT";
   public static final String FS_DELETEEVENTSOPTION_DELETEINSTANCE            = "FS_DELETEEVENTSOPTION_DELETEINSTANCE";
   public static final String FS_DELETEEVENTSOPTION_DELETEALL                 = "FS_DELETEEVENTSOPTION_DELETEALL";
   public static final String FS_DELETEEVENTSOPTION_DELETEFROMTHISPOINTON     = "FS_DELETEEVENTSOPTION_DELETEFROMTHISPOINTON";
   public static final String FS_DELETEEVENTS_CONFIRM_SINGLE                  = "FS_DELETEEVENTS_CONFIRM_SINGLE";
   public static final String FS_DELETEEVENTS_CONFIRM_MULTIPLE                = "FS_DELETEEVENTS_CONFIRM_MULTIPLE";
   public static final String FS_DELETEEVENTSOPTION_DELETECLASSS_MAIN         = "FS_DELETEEVENTSOPTION_DELETECLASSS_MAIN";
   public static final String FS_DELETEEVENTSOPTION_DELETECLASSSESSION        = "FS_DELETEEVENTSOPTION_DELETECLASSSESSION";
   public static final String FS_DELETEEVENTSOPTION_DELETECLASS               = "FS_DELETEEVENTSOPTION_DELETECLASS";
   public static final String FS_DELETEEVENTS_CANT_DELETE_MULTIPLE_EVENTS     = "FS_DELETEEVENTS_CANT_DELETE_MULTIPLE_EVENTS";

   public static final String FS_LOCKEVENTS_TEMPLATEEXCEPTION_CONFIRM         = "FS_LOCKEVENTS_TEMPLATEEXCEPTION_CONFIRM";
   public static final String FS_UNLOCKEVENTS_TEMPLATEEXCEPTION_CONFIRM       = "FS_UNLOCKEVENTS_TEMPLATEEXCEPTION_CONFIRM";

   public static final String FS_CREATESHIFT_MULTICAMPAIGN_TITLE              = "FS_CREATESHIFT_MULTICAMPAIGN_TITLE";
   public static final String FS_CREATESHIFT_MULTICAMPAIGN_MAINTEXT           = "FS_CREATESHIFT_MULTICAMPAIGN_MAINTEXT";
   public static final String FS_CREATESHIFT_MULTICAMPAIGN_CAMPAIGNNAME       = "FS_CREATESHIFT_MULTICAMPAIGN_CAMPAIGNNAME";
   public static final String FS_CREATESHIFT_MULTICAMPAIGN_CAMPAIGNNAME_UNKNOWN = "FS_CREATESHIFT_MULTICAMPAIGN_CAMPAIGNNAME_UNKNOWN";

   public static final String FS_WORKPATTERNSETDLG_DIALOGTITLE                = "FS_WORKPATTERNSETDLG_DIALOGTITLE";
   public static final String FS_WORKPATTERNSETDLG_NAME                       = "FS_WORKPATTERNSETDLG_NAME";
   public static final String FS_WORKPATTERNSETDLG_DESCRIPTION                = "FS_WORKPATTERNSETDLG_DESCRIPTION";
   public static final String FS_WORKPATTERNSETDLG_DATERANGE                  = "FS_WORKPATTERNSETDLG_DATERANGE";
   public static final String FS_WORKPATTERNSETDLG_OPTION_EMPLOYEES_ALL       = "FS_WORKPATTERNSETDLG_OPTION_EMPLOYEES_ALL";
   public static final String FS_WORKPATTERNSETDLG_OPTION_EMPLOYEES_SELECTED  = "FS_WORKPATTERNSETDLG_OPTION_EMPLOYEES_SELECTED";
   public static final String FS_WORKPATTERNSETDLG_KEEPSHIFTWINDOWS           = "FS_WORKPATTERNSETDLG_KEEPSHIFTWINDOWS";
   public static final String FS_WORKPATTERNSETDLG_KEEPACTIVITYWINDOWS        = "FS_WORKPATTERNSETDLG_KEEPACTIVITYWINDOWS";

   // Event Dlg
   public static final String FS_EVENT_EMPLOYEE                              = "FS_EVENT_EMPLOYEE";
   public static final String FS_EVENT_STARTDATE                             = "FS_EVENT_STARTDATE";
   public static final String FS_EVENT_STARTTIME                             = "FS_EVENT_STARTTIME";
   public static final String FS_EVENT_ENDDATE                               = "FS_EVENT_ENDDATE";
   public static final String FS_EVENT_ENDTIME                               = "FS_EVENT_ENDTIME";
   public static final String FS_EVENT_DURATION                              = "FS_EVENT_DURATION";
   public static final String FS_EVENT_ACTIVITY                              = "FS_EVENT_ACTIVITY";
   public static final String FS_EVENT_SHIFT                                 = "FS_EVENT_SHIFT";
   public static final String FS_EVENT_COMMENT                               = "FS_EVENT_COMMENT";
   public static final String FS_EVENT_COMMENT_LENGTH_LIMIT                  = "FS_EVENT_COMMENT_LENGTH_LIMIT";
   public static final String FS_EVENT_PAID                                  = "FS_EVENT_PAID";
   public static final String FS_EVENT_NOT_PAID                              = "FS_EVENT_NOT_PAID";
   public static final String FS_EVENT_LACKOFSKILL                           = "FS_EVENT_LACKOFSKILL";
   public static final String FS_EVENT_UNRECOGNIZEDDIALOGMODE                = "FS_EVENT_UNRECOGNIZEDDIALOGMODE";
   public static final String FS_EVENT_SHIFT_MUST_START_IN_WEEK              = "FS_EVENT_SHIFT_MUST_START_IN_WEEK";
   public static final String FS_EVENT_INVALIDSTARTTIME                      = "FS_EVENT_INVALIDSTARTTIME";
   public static final String FS_EVENT_UNRECOGNIZEDACTIVITY                  = "FS_EVENT_UNRECOGNIZEDACTIVITY";
   public static final String FS_EVENT_TIMEFORMAT                            = "FS_EVENT_TIMEFORMAT";
   public static final String FS_EVENT_DATEFORMAT                            = "FS_EVENT_DATEFORMAT";
   public static final String FS_EVENT_FORMATSEPARATOR                       = "FS_EVENT_FORMATSEPARATOR";
   public static final String FS_EVENT_DURATIONFORMAT                        = "FS_EVENT_DURATIONFORMAT";
   public static final String FS_EVENT_TIMEZONE                              = "FS_EVENT_TIMEZONE";
   public static final String FS_EVENT_RECURRENCEENDDATE                     = "FS_EVENT_RECURRENCEENDDATE";
   public static final String FS_EVENT_RECURRENCESTARTDATE                   = "FS_EVENT_RECURRENCESTARTDATE";
   public static final String FS_EVENT_RECURRENCEPERIODICITY                 = "FS_EVENT_RECURRENCEPERIODICITY";

   /**
    * Calendar-event fields
    */
   public static final String FS_EVENT_GENERAL_GROUP                         = "FS_EVENT_GENERAL_GROUP";
   public static final String FS_EVENT_TIMEOFF_GROUP                         = "FS_EVENT_TIMEOFF_GROUP";
   public static final String FS_EVENT_ATTENDEES_GROUP                       = "FS_EVENT_ATTENDEES_GROUP";
   public static final String FS_EVENT_ATTENDEES_LIST_VIEWING                = "FS_EVENT_ATTENDEES_LIST_VIEWING";
   public static final String FS_EVENT_ATTENDEES_LIST_SELECTIONPANE          = "FS_EVENT_ATTENDEES_LIST_SELECTIONPANE";
   public static final String FS_EVENT_FLOATING_GROUP                        = "FS_EVENT_FLOATING_GROUP";
   public static final String FS_EVENT_RECURRENCE_GROUP                      = "FS_EVENT_RECURRENCE_GROUP";
   public static final String FS_EVENT_FLOATINGDAYMAP                        = "FS_EVENT_FLOATINGDAYMAP";
   public static final String FS_EVENT_RECURRENCEDAYMAP                      = "FS_EVENT_RECURRENCEDAYMAP";
   public static final String FS_EVENT_FLOATINGEARLIESTSTART                 = "FS_EVENT_FLOATINGEARLIESTSTART";
   public static final String FS_EVENT_FLOATINGLATESTSTART                   = "FS_EVENT_FLOATINGLATESTSTART";
   public static final String FS_EVENT_ISFLOATING                            = "FS_EVENT_ISFLOATING";
   public static final String FS_EVENT_ISRECURRING                           = "FS_EVENT_ISRECURRING";

   public static final String FS_EVENT_ATTENDEES                             = "FS_EVENT_ATTENDEES";
   public static final String FS_EVENT_MINUTESTOCOUNT                        = "FS_EVENT_MINUTESTOCOUNT";
   public static final String FS_EVENT_TIMEOFFRULE                           = "FS_EVENT_TIMEOFFRULE";
   public static final String FS_EVENT_COUNTTOWARDSTIMEOFF                   = "FS_EVENT_COUNTTOWARDSTIMEOFF";

   // Shift dialog fields
   public static final String FS_EVENT_EVENTYPE                              = "FS_EVENT_EVENTYPE";
   public static final String FS_EVENT_LINKTOSHIFT                           = "FS_EVENT_LINKTOSHIFT";


   // Overtimes Dlg
   public static final String FS_EVENT_OTBEFORE_GROUP                        = "FS_EVENT_OTBEFORE_GROUP";
   public static final String FS_EVENT_OTAFTER_GROUP                         = "FS_EVENT_OTAFTER_GROUP";
   public static final String FS_EVENT_SHIFTOTEXTENSION                      = "FS_EVENT_SHIFTOTEXTENSION";
   public static final String FS_EVENT_LENGTH                                = "FS_EVENT_LENGTH";
   public static final String FS_EVENT_GAP                                   = "FS_EVENT_GAP";


   public static final String FS_PRINTDLG_TITLE                              = "FS_PRINTDLG_TITLE";
   public static final String FS_PRINTDLG_PAGESETUP                          = "FS_PRINTDLG_PAGESETUP";
   public static final String FS_PRINTDLG_PRINTPREVIEW                       = "FS_PRINTDLG_PRINTPREVIEW";

   public static final String FS_PRINTOPTS_TYPEPRINTOUT                      = "FS_PRINTOPTS_TYPEPRINTOUT";
   public static final String FS_PRINTOPTS_GRAPHICAL                         = "FS_PRINTOPTS_GRAPHICAL";
   public static final String FS_PRINTOPTS_TEXTUAL                           = "FS_PRINTOPTS_TEXTUAL";
   public static final String FS_PRINTOPTS_LAYOUTOPTIONS                     = "FS_PRINTOPTS_LAYOUTOPTIONS";
   public static final String FS_PRINTOPTS_COMBINEDCAL                       = "FS_PRINTOPTS_COMBINEDCAL";
   public static final String FS_PRINTOPTS_ALLINDIVIDUAL                     = "FS_PRINTOPTS_ALLINDIVIDUAL";
   public static final String FS_PRINTOPTS_SELECTEDINDIVIDUAL                = "FS_PRINTOPTS_SELECTEDINDIVIDUAL";
   public static final String FS_PRINTOPTS_DAYSOPTIONS                       = "FS_PRINTOPTS_DAYSOPTIONS";
   public static final String FS_PRINTOPTS_PRINTTODAY                        = "FS_PRINTOPTS_PRINTTODAY";
   public static final String FS_PRINTOPTS_PRINTPERIODAYVIEW                 = "FS_PRINTOPTS_PRINTPERIODAYVIEW";
   public static final String FS_PRINTOPTS_PRINTPERIOD                       = "FS_PRINTOPTS_PRINTPERIOD";
   public static final String FS_PRINTOPTS_PRINTCURWEEK                      = "FS_PRINTOPTS_PRINTCURWEEK";
   public static final String FS_PRINTOPTS_PRINTSHIFTCOMMENTS                = "FS_PRINTOPTS_PRINTSHIFTCOMMENTS";
   public static final String FS_PRINTOPTS_FITTOPAGE                         = "FS_PRINTOPTS_FITTOPAGE";

   public static final String FS_FILTER_DIALOGTITLE                          = "FS_FILTER_DIALOGTITLE";
   public static final String FS_FILTER_OPTIONS                              = "FS_FILTER_OPTIONS";
   public static final String FS_FILTER_EVENT_FILTER                         = "FS_FILTER_EVENT_FILTER";
   public static final String FS_FILTER_ACTIVITY_FILTER                      = "FS_FILTER_ACTIVITY_FILTER";
   public static final String FS_FILTER_SHIFTS                               = "FS_FILTER_SHIFTS";
   public static final String FS_FILTER_ALL_SHIFTS                           = "FS_FILTER_ALL_SHIFTS";
   public static final String FS_FILTER_SELECTED_SHIFTS                      = "FS_FILTER_SELECTED_SHIFTS";
   public static final String FS_FILTER_CALENDAREVENTS                       = "FS_FILTER_CALENDAREVENTS";
   public static final String FS_FILTER_ALL_CALENDAREVENTS                   = "FS_FILTER_ALL_CALENDAREVENTS";
   public static final String FS_FILTER_SELECTED_CALENDAREVENTS              = "FS_FILTER_SELECTED_CALENDAREVENTS";
   public static final String FS_FILTER_ANYEVENTS                            = "FS_FILTER_ANYEVENTS";
   public static final String FS_FILTER_SELECTED_ACTIVITY                    = "FS_FILTER_SELECTED_ACTIVITY";
   public static final String FS_FILTER_TOP_LAYER_EVENTS_ONLY                = "FS_FILTER_TOP_LAYER_EVENTS_ONLY";

   // "Show employees" --> Employee filter dialog
   public static final String FS_EMP_FILTER_DIALOGTITLE                      = "FS_EMP_FILTER_DIALOGTITLE";
   public static final String FS_FILTER_EMP_ALL                              = "FS_FILTER_EMP_ALL";
   public static final String FS_FILTER_EMP_SUGGESTED                        = "FS_FILTER_EMP_SUGGESTED";

   public static final String FS_FILTER_EMP_SUGGESTED_SHOWUAVAILABLE         = "FS_FILTER_EMP_SUGGESTED_SHOWUAVAILABLE";
   public static final String FS_FILTER_EMP_NORESULT                         = "FS_FILTER_EMP_NORESULT";

   // Schedule params dialog
   public static final String FS_SCHEDPARAMS_DIALOGTITLE                     = "FS_SCHEDPARAMS_DIALOGTITLE";
   public static final String FS_SCHEDPARAMS_DAYSTOSCHEDULE                  = "FS_SCHEDPARAMS_DAYSTOSCHEDULE";
   public static final String FS_SCHEDPARAMS_SCHEDULE_ENTIREWEEK             = "FS_SCHEDPARAMS_SCHEDULE_ENTIREWEEK";
   public static final String FS_SCHEDPARAMS_SCHEDULE_TODAYONLY_PART1        = "FS_SCHEDPARAMS_SCHEDULE_TODAYONLY_PART1";
   public static final String FS_SCHEDPARAMS_SCHEDULE_TODAYONLY_PART2        = "FS_SCHEDPARAMS_SCHEDULE_TODAYONLY_PART2";
   public static final String FS_SCHEDPARAMS_SCHEDULE_TODAYFOWARD_PART1      = "FS_SCHEDPARAMS_SCHEDULE_TODAYFOWARD_PART1";
   public static final String FS_SCHEDPARAMS_SCHEDULE_TODAYFOWARD_PART2      = "FS_SCHEDPARAMS_SCHEDULE_TODAYFOWARD_PART2";
   public static final String FS_SCHEDPARAMS_RESCHEDULINGOPTIONS             = "RESCHEDULINGOPTIONS";
   public static final String FS_SCHEDPARAMS_SCHEDULESHIFTASSIGNMENTS        = "FS_SCHEDPARAMS_SCHEDULESHIFTASSIGNMENTS";
   public static final String FS_SCHEDPARAMS_ADDSHIFTASSIGNMENTS             = "FS_SCHEDPARAMS_ADDSHIFTASSIGNMENTS";
   public static final String FS_SCHEDPARAMS_REMOVESHIFTASSIGNMENTS          = "FS_SCHEDPARAMS_REMOVESHIFTASSIGNMENTS";
   public static final String FS_SCHEDPARAMS_RESCHEDULESHIFTEVENTSONLY       = "FS_SCHEDPARAMS_RESCHEDULESHIFTEVENTSONLY";
   public static final String FS_SCHEDPARAMS_SCHEDULECALENDAREVENTS          = "FS_SCHEDPARAMS_SCHEDULECALENDAREVENTS";
   public static final String FS_SCHEDPARAMS_SCHEDULEOTVTO = "FS_SCHEDPARAMS_SCHEDULEOTVTO";
   public static final String FS_SCHEDPARAMS_AGENTPREF_TITLE                 = "FS_SCHEDPARAMS_AGENTPREF_TITLE";
   public static final String FS_SCHEDPARAMS_AGENTPREF_COMBO                 = "FS_SCHEDPARAMS_AGENTPREF_COMBO";
   public static final String FS_SCHEDPARAMS_AGENTPREF_NONE                  = "FS_SCHEDPARAMS_AGENTPREF_NONE";
   public static final String FS_SCHEDPARAMS_AGENTPREF_RANKING               = "FS_SCHEDPARAMS_AGENTPREF_RANKING";
   public static final String FS_SCHEDPARAMS_AGENTPREF_SENIORITY             = "FS_SCHEDPARAMS_AGENTPREF_SENIORITY";
   public static final String FS_SCHEDPARAMS_AGENTPREF_SENIORITYANDRANKING   = "FS_SCHEDPARAMS_AGENTPREF_SENIORITYANDRANKING";
   public static final String FS_SCHEDPARAMS_FAVORSERVICELEVEL               = "FS_SCHEDPARAMS_FAVORSERVICELEVEL";
   public static final String FS_SCHEDPARAMS_FAVORPREFERENCE                 = "FS_SCHEDPARAMS_FAVORPREFERENCE";
   public static final String FS_SCHEDPARAMS_ALGORITHMBEHAVIOR               = "FS_SCHEDPARAMS_ALGORITHMBEHAVIOR";
   public static final String FS_SCHEDPARAMS_ALG_PREFERUNDERSTAFFING         = "FS_SCHEDPARAMS_ALG_PREFERUNDERSTAFFING";
   public static final String FS_SCHEDPARAMS_ALG_PREFEROVERSTAFFING          = "FS_SCHEDPARAMS_ALG_PREFEROVERSTAFFING";
   public static final String FS_SCHEDPARAMS_ALG_MINIMIZESLSPIKES            = "FS_SCHEDPARAMS_ALG_MINIMIZESLSPIKES";
   public static final String FS_SCHEDPARAMS_ALG_MAXIMIZEOVERALLSL           = "FS_SCHEDPARAMS_ALG_MAXIMIZEOVERALLSL";
   public static final String FS_SCHEDPARAMS_ALG_SCHEDULEATLEAST             = "FS_SCHEDPARAMS_ALG_SCHEDULEATLEAST";
   public static final String FS_SCHEDPARAMS_ALG_MINCLASSOVERSL              = "FS_SCHEDPARAMS_ALG_MINCLASSOVERSL";
   public static final String FS_SCHEDPARAMS_SCHEDULINGTIME                  = "FS_SCHEDPARAMS_SCHEDULINGTIME";
   public static final String FS_SCHEDPARAMS_SCHEDULINGTIME_NORMAL           = "FS_SCHEDPARAMS_SCHEDULINGTIME_NORMAL";
   public static final String FS_SCHEDPARAMS_SCHEDULINGTIME_ADVANCED         = "FS_SCHEDPARAMS_SCHEDULINGTIME_ADVANCED";
   public static final String FS_SCHEDPARAMS_SCHEDULINGTIME_UNTILINTERRUPTED = "FS_SCHEDPARAMS_SCHEDULINGTIME_UNTILINTERRUPTED";
   public static final String FS_SCHEDPARAMS_AGENTSTOSCHED                   = "FS_SCHEDPARAMS_AGENTSTOSCHED";
   public static final String FS_SCHEDPARAMS_AGENTSTOSCHED_EMPSONLY          = "FS_SCHEDPARAMS_AGENTSTOSCHED_EMPSONLY";
   public static final String FS_SCHEDPARAMS_AGENTSTOSCHED_STAFFINGPROFILESONLY = "FS_SCHEDPARAMS_AGENTSTOSCHED_STAFFINGPROFILESONLY";
   public static final String FS_SCHEDPARAMS_AGENTSTOSCHED_BOTH              = "FS_SCHEDPARAMS_AGENTSTOSCHED_BOTH";
   public static final String FS_SCHEDPARAMS_AGENTSTOSCHED_FILTERED_EMPONLY  = "FS_SCHEDPARAMS_AGENTSTOSCHED_FILTERED_EMPONLY";
   public static final String FS_SCHEDPARAMS_IGNOREWARNINGS                  = "FS_SCHEDPARAMS_IGNOREWARNINGS";
   public static final String FS_SCHEDPARAMS_OVERTIMEOPTIONS                 = "FS_SCHEDPARAMS_OVERTIMEOPTIONS";
}
