package com.obritix.web.fs.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

public interface FsWebBundleKey extends WFOWebBundleKey {
  /** @resource_id=  PEOPLE */
  public static final String PEOPLE            = "PEOPLE";

  /** @resource_id=  HOUR */
  public static final String HOUR = "HOUR";

  /** @resource_id=  PRORATED */
  public static final String PRORATED = "PRORATED";

  /** @resource_id=  WEEKLY_TOTAL */
  public static final String WEEKLY_TOTAL = "WEEKLY_TOTAL";

  /** @resource_id=  DAILY_TOTAL */
  public static final String DAILY_TOTAL  = "DAILY_TOTAL";

  /** @resource_id=  COMBINED_DAILY_TOTAL */
  public static final String COMBINED_DAILY_TOTAL  = "COMBINED_DAILY_TOTAL";

  /** @resource_id=  MESSAGE_BOX_TITLE_CONFIRMATION */
  public static final String MESSAGE_BOX_TITLE_CONFIRMATION = "MESSAGE_BOX_TITLE_CONFIRMATION";

  /** @resource_id=  MESSAGE_BOX_TITLE_ALERT */
  public static final String MESSAGE_BOX_TITLE_ALERT = "MESSAGE_BOX_TITLE_ALERT";

  /** @resource_id=  MESSAGE_BOX_CONFIRM */
  public static final String MESSAGE_BOX_CONFIRM = "MESSAGE_BOX_CONFIRM";

  /** @resource_id=  PEOPLE_SCHEDULE */
  public static final String PEOPLE_SCHEDULE = "PEOPLE_SCHEDULE";

  /** @resource_id=  PEOPLE_SCHEDULE_SINGLE */
  public static final String PEOPLE_SCHEDULE_SINGLE = "PEOPLE_SCHEDULE_SINGLE";

  /** @resource_id=  PEOPLE_SCHEDULE_NO_PRIV_TO_EMPS */
  public static final String PEOPLE_SCHEDULE_NO_PRIV_TO_EMPS = "PEOPLE_SCHEDULE_NO_PRIV_TO_EMPS";

  /** @resource_id=  PEOPLE_SCHEDULE_NO_PRIV_TO_SOME_EMPS */
  public static final String PEOPLE_SCHEDULE_NO_PRIV_TO_SOME_EMPS = "PEOPLE_SCHEDULE_NO_PRIV_TO_SOME_EMPS";

  /** @resource_id=  SCHEDULE_PUB */
  public static final String SCHEDULE_PUB = "SCHEDULE_PUB";

  /** @resource_id=  SCHEDULE_PUB_DESC */
  public static final String SCHEDULE_PUB_DESC = "SCHEDULE_PUB_DESC";

  /** @resource_id=  SCHEDULE_PUB_SUCC */
  public static final String SCHEDULE_PUB_SUCC = "SCHEDULE_PUB_SUCC";

  /** @resource_id=  SCHEDULE_PUB_PAST_SCHEDULES */
  public static final String SCHEDULE_PUB_PAST_SCHEDULES = "SCHEDULE_PUB_PAST_SCHEDULES";

  /** @resource_id=  SCHEDULE_PUB_FUTURE_TIMEOFF */
  public static final String SCHEDULE_PUB_FUTURE_TIMEOFF = "SCHEDULE_PUB_FUTURE_TIMEOFF";

  /** @resource_id=  SELECT_SCHEDULING_PERIOD_START_DATE */
  public static final String SELECT_SCHEDULING_PERIOD_START_DATE = "SELECT_SCHEDULING_PERIOD_START_DATE";

  /** @resource_id=  NUMBER_OF_DAYS */
  public static final String NUMBER_OF_DAYS = "NUMBER_OF_DAYS";

  /** @resource_id=  ORGSETUP_ACTIVITY_TYPES_PAGE_TITLE */
  public static final String ORGSETUP_ACTIVITY_TYPES_PAGE_TITLE = "ORGSETUP_ACTIVITY_TYPES_PAGE_TITLE";

  /** @resource_id=  ORGSETUP_ACTIVITIES_PAGE_TITLE */
  public static final String ORGSETUP_ACTIVITIES_PAGE_TITLE = "ORGSETUP_ACTIVITIES_PAGE_TITLE";

  /** @resource_id=  ORG_ACTIVITIES */
  public static final String ORG_ACTIVITIES = "ORG_ACTIVITIES";

  /** @resource_id=  ORG_ACT_CATEGORIES */
  public static final String ORG_ACT_CATEGORIES = "ORG_ACT_CATEGORIES";

  /** @resource_id=  ORG_ACT_ACTIVITIES */
  public static final String ORG_ACT_ACTIVITIES = "ORG_ACT_ACTIVITIES";

  /** @resource_id=  SHIFT_DETAILS */
  public static final String SHIFT_DETAILS = "SHIFT_DETAILS";

  /** @resource_id=  SHIFT_DETAILS_GRID */
  public static final String SHIFT_DETAILS_GRID = "SHIFT_DETAILS_GRID";

  /** @resource_id=  SHIFT */
  public static final String SHIFT = "SHIFT";

  /** @resource_id=  ACTIVITIES */
  public static final String ACTIVITIES = "ACTIVITIES";

  /** @resource_id=  ACTIVITY_SELECTOR_PAGE_TITLE */
  public static final String ACTIVITY_SELECTOR_PAGE_TITLE = "ACTIVITY_SELECTOR_PAGE_TITLE";

  /** @resource_id=  ACTIVITY_TYPE_SELECTOR_PAGE_TITLE */
  public static final String ACTIVITY_TYPE_SELECTOR_PAGE_TITLE = "ACTIVITY_TYPE_SELECTOR_PAGE_TITLE";

  /** @resource_id=  ACTIVITY_COLOR_TITLE */
  public static final String ACTIVITY_COLOR_TITLE = "ACTIVITY_COLOR_TITLE";

  /** @resource_id=  ACTIVITY_COLOR_SUGGESTED_LABEL */
  public static final String ACTIVITY_COLOR_SUGGESTED_LABEL = "ACTIVITY_COLOR_SUGGESTED_LABEL";

  /** @resource_id=  ACTIVITY_COLOR_SUGGESTED_HINT */
  public static final String ACTIVITY_COLOR_SUGGESTED_HINT = "ACTIVITY_COLOR_SUGGESTED_HINT";

  /** @resource_id=  ACTIVITY_COLOR_OTHER_LABEL */
  public static final String ACTIVITY_COLOR_OTHER_LABEL = "ACTIVITY_COLOR_OTHER_LABEL";

  /** @resource_id=  ACTIVITY_COLOR_OTHER_HINT */
  public static final String ACTIVITY_COLOR_OTHER_HINT = "ACTIVITY_COLOR_OTHER_HINT";

  /** @resource_id=  ACTIVITY_COLOR_ASSIGNED1 */
  public static final String ACTIVITY_COLOR_ASSIGNED1 = "ACTIVITY_COLOR_ASSIGNED1";

  /** @resource_id=  ACTIVITY_COLOR_ASSIGNED2 */
  public static final String ACTIVITY_COLOR_ASSIGNED2 = "ACTIVITY_COLOR_ASSIGNED2";

  /** @resource_id=  ACTIVITY_COLOR_ASSIGNED3 */
  public static final String ACTIVITY_COLOR_ASSIGNED3 = "ACTIVITY_COLOR_ASSIGNED3";

  /** @resource_id=  ACTIVITY_COLOR_ASSIGNED4 */
  public static final String ACTIVITY_COLOR_ASSIGNED4 = "ACTIVITY_COLOR_ASSIGNED4";

  /** @resource_id=  ACTIVITY_COLOR_ASSIGNED5 */
  public static final String ACTIVITY_COLOR_ASSIGNED5 = "ACTIVITY_COLOR_ASSIGNED5";

  /** @resource_id=  ACTIVITY_COLOR_TRAINING1 */
  public static final String ACTIVITY_COLOR_TRAINING1 = "ACTIVITY_COLOR_TRAINING1";

  /** @resource_id=  ACTIVITY_COLOR_TRAINING2 */
  public static final String ACTIVITY_COLOR_TRAINING2 = "ACTIVITY_COLOR_TRAINING2";

  /** @resource_id=  ACTIVITY_COLOR_LUNCH */
  public static final String ACTIVITY_COLOR_LUNCH = "ACTIVITY_COLOR_LUNCH";

  /** @resource_id=  ACTIVITY_COLOR_BREAK1 */
  public static final String ACTIVITY_COLOR_BREAK1 = "ACTIVITY_COLOR_BREAK1";

  /** @resource_id=  ACTIVITY_COLOR_BREAK2 */
  public static final String ACTIVITY_COLOR_BREAK2 = "ACTIVITY_COLOR_BREAK2";

  /** @resource_id=  ACTIVITY_COLOR_MEETING1 */
  public static final String ACTIVITY_COLOR_MEETING1 = "ACTIVITY_COLOR_MEETING1";

  /** @resource_id=  ACTIVITY_COLOR_MEETING2 */
  public static final String ACTIVITY_COLOR_MEETING2 = "ACTIVITY_COLOR_MEETING2";

  /** @resource_id=  ACTIVITY_COLOR_MEETING3 */
  public static final String ACTIVITY_COLOR_MEETING3 = "ACTIVITY_COLOR_MEETING3";

  /** @resource_id=  ACTIVITY_COLOR_MEETING4 */
  public static final String ACTIVITY_COLOR_MEETING4 = "ACTIVITY_COLOR_MEETING4";

  /** @resource_id=  ACTIVITY_COLOR_VACATION */
  public static final String ACTIVITY_COLOR_VACATION = "ACTIVITY_COLOR_VACATION";

  /** @resource_id=  ACTIVITY_COLOR_HOLIDAY */
  public static final String ACTIVITY_COLOR_HOLIDAY = "ACTIVITY_COLOR_HOLIDAY";

  /** @resource_id=  ACTIVITY_COLOR_GENERAL_ABSENCE */
  public static final String ACTIVITY_COLOR_GENERAL_ABSENCE = "ACTIVITY_COLOR_GENERAL_ABSENCE";

  /** @resource_id=  ACTIVITY_COLOR_SICK */
  public static final String ACTIVITY_COLOR_SICK = "ACTIVITY_COLOR_SICK";

  /** @resource_id=  ACTIVITY_COLOR_MAJOR_MEDICAL */
  public static final String ACTIVITY_COLOR_MAJOR_MEDICAL = "ACTIVITY_COLOR_MAJOR_MEDICAL";

  /** @resource_id=  FS_PUBLISH_TIMEOFFONLY */
  public static final String FS_PUBLISH_TIMEOFFONLY    = "FS_PUBLISH_TIMEOFFONLY";

  /** @resource_id=  FS_CLASSVIEWER_DIALOGTITLE */
  public static final String FS_CLASSVIEWER_DIALOGTITLE= "FS_CLASSVIEWER_DIALOGTITLE";

  /** @resource_id=  FS_CLASSVIEWER_CREATECLASS */
  public static final String FS_CLASSVIEWER_CREATECLASS= "FS_CLASSVIEWER_CREATECLASS";

  /** @resource_id=  FS_OUTSOURCER_DIALOGTITLELINE */
  public static final String FS_OUTSOURCER_DIALOGTITLELINE = "FS_OUTSOURCER_DIALOGTITLELINE";

  /** @resource_id=  FS_OUTSOURCER_DIALOGTITLE */
  public static final String FS_OUTSOURCER_DIALOGTITLE = "FS_OUTSOURCER_DIALOGTITLE";

  /** @resource_id=  FS_VIEWTRAINING_DIALOGTITLE */
  public static final String FS_VIEWTRAINING_DIALOGTITLE = "FS_VIEWTRAINING_DIALOGTITLE";

  /** @resource_id=  FS_VIEWLEARNING_DIALOGTITLE */
  public static final String FS_VIEWLEARNING_DIALOGTITLE = "FS_VIEWLEARNING_DIALOGTITLE";

  /** @resource_id=  FS_VIEWCOACHING_DIALOGTITLE */
  public static final String FS_VIEWCOACHING_DIALOGTITLE = "FS_VIEWCOACHING_DIALOGTITLE";

  /** @resource_id=  FS_OUTSOURCER_RESULT_SUCCESS */
  public static final String FS_OUTSOURCER_RESULT_SUCCESS = "FS_OUTSOURCER_RESULT_SUCCESS";

  /** @resource_id=  FS_OUTSOURCER_RESULT_APPSERVERE */
  public static final String FS_OUTSOURCER_RESULT_APPSERVERE = "FS_OUTSOURCER_RESULT_APPSERVERE";

  /** @resource_id=  FS_OUTSOURCER_RESULT_ADAPTER_PROCESSE */
  public static final String FS_OUTSOURCER_RESULT_ADAPTER_PROCESSE = "FS_OUTSOURCER_RESULT_ADAPTER_PROCESSE";

  /** @resource_id=  FS_OUTSOURCER_RESULT_CONNECTIONE */
  public static final String FS_OUTSOURCER_RESULT_CONNECTIONE = "FS_OUTSOURCER_RESULT_CONNECTIONE";

  /** @resource_id=  FS_OUTSOURCER_RESULT_INTEGRATION_SERVERE */
  public static final String FS_OUTSOURCER_RESULT_INTEGRATION_SERVERE = "FS_OUTSOURCER_RESULT_INTEGRATION_SERVERE";

  /** @resource_id=  FS_OUTSOURCER_RESULT_CONFIG */
  public static final String FS_OUTSOURCER_RESULT_CONFIG = "FS_OUTSOURCER_RESULT_CONFIG";

  /** @resource_id=  FS_TRAINING_UPDATEBREAKS */
  public static final String FS_TRAINING_UPDATEBREAKS = "FS_TRAINING_UPDATEBREAKS";

  /** @resource_id=  FS_TRAINING_UPDATEANDOPTIMIZE */
  public static final String FS_TRAINING_UPDATEANDOPTIMIZE = "FS_TRAINING_UPDATEANDOPTIMIZE";

  /** @resource_id=  FS_TRAINING_EDITBREAKS */
  public static final String FS_TRAINING_EDITBREAKS    = "FS_TRAINING_EDITBREAKS";

  /** @resource_id=  FS_TRAINING_EDITBREAKS2 */
  public static final String FS_TRAINING_EDITBREAKS2    = "FS_TRAINING_EDITBREAKS2";

  /** @resource_id=  FS_CREATETRAINING_DIALOGTITLE */
  public static final String FS_CREATETRAINING_DIALOGTITLE = "FS_CREATETRAINING_DIALOGTITLE";

  /** @resource_id=  FS_TRAINING_DELETE */
  public static final String FS_TRAINING_DELETE        = "FS_TRAINING_DELETE";

  /** @resource_id=  FS_TRAINING_EDIT */
  public static final String FS_TRAINING_EDIT          = "FS_TRAINING_EDIT";

  /** @resource_id=  FS_TRAINING_LOCK */
  public static final String FS_TRAINING_LOCK          = "FS_TRAINING_LOCK";

  /** @resource_id=  FS_TRAINING_UNLOCK */
  public static final String FS_TRAINING_UNLOCK        = "FS_TRAINING_UNLOCK";

  /** @resource_id=  FS_TRAINING_ATTENTIONONLY */
  public static final String FS_TRAINING_ATTENTIONONLY = "FS_TRAINING_ATTENTIONONLY";

  /** @resource_id=  FS_TRAINING_TRAININGASSIGNMENT */
  public static final String FS_TRAINING_TRAININGASSIGNMENT = "FS_TRAINING_TRAININGASSIGNMENT";

  /** @resource_id=  FS_TRAINING_LEARNINGASSIGNMENT */
  public static final String FS_TRAINING_LEARNINGASSIGNMENT = "FS_TRAINING_LEARNINGASSIGNMENT";

  /** @resource_id=  FS_TRAINING_COACHINGASSIGNMENT */
  public static final String FS_TRAINING_COACHINGASSIGNMENT = "FS_TRAINING_COACHINGASSIGNMENT";

  /** @resource_id=  FS_TRAINING_EMPLOYEES */
  public static final String FS_TRAINING_EMPLOYEES     = "FS_TRAINING_EMPLOYEES";

  /** @resource_id=  FS_TRAINING_BREAK_LOCKED_YES */
  public static final String FS_TRAINING_BREAK_LOCKED_YES = "FS_TRAINING_BREAK_LOCKED_YES";

  /** @resource_id=  FS_TRAINING_BREAK_LOCKED_NO */
  public static final String FS_TRAINING_BREAK_LOCKED_NO = "FS_TRAINING_BREAK_LOCKED_NO";

  /** @resource_id=  FS_CAL_IMPORT_OUTSOURCER */
  public static final String FS_CAL_IMPORT_OUTSOURCER = "FS_CAL_IMPORT_OUTSOURCER";

  /** @resource_id=  FS_CAL_UPDATE_LEARNINGASSIGNMENT */
  public static final String FS_CAL_UPDATE_LEARNINGASSIGNMENT = "FS_CAL_UPDATE_LEARNINGASSIGNMENT";

  /** @resource_id=  FS_CAL_UPDATE_COACHINGASSIGNMENT */
  public static final String FS_CAL_UPDATE_COACHINGASSIGNMENT = "FS_CAL_UPDATE_COACHINGASSIGNMENT";

  /** @resource_id=  FS_TRAINING_COLUMN_EMPLOYEE */
  public static final String FS_TRAINING_COLUMN_EMPLOYEE = "FS_TRAINING_COLUMN_EMPLOYEE";

  /** @resource_id=  FS_TRAINING_COLUMN_TRAININGASSIGN */
  public static final String FS_TRAINING_COLUMN_TRAININGASSIGN = "FS_TRAINING_COLUMN_TRAININGASSIGN";

  /** @resource_id=  FS_TRAINING_COLUMN_TIMETOSCHEDULE */
  public static final String FS_TRAINING_COLUMN_TIMETOSCHEDULE = "FS_TRAINING_COLUMN_TIMETOSCHEDULE";

  /** @resource_id=  FS_TRAINING_COLUMN_MAX */
  public static final String FS_TRAINING_COLUMN_MAX    = "FS_TRAINING_COLUMN_MAX";

  /** @resource_id=  FS_TRAINING_COLUMN_ATTENTION */
  public static final String FS_TRAINING_COLUMN_ATTENTION = "FS_TRAINING_COLUMN_ATTENTION";

  /** @resource_id=  FS_TRAINING_COLUMN_PRIORITY */
  public static final String FS_TRAINING_COLUMN_PRIORITY = "FS_TRAINING_COLUMN_PRIORITY";

  /** @resource_id=  FS_TRAINING_COLUMN_STATUS */
  public static final String FS_TRAINING_COLUMN_STATUS = "FS_TRAINING_COLUMN_STATUS";

  /** @resource_id=  FS_TRAINING_COLUMN_STATUSDATE */
  public static final String FS_TRAINING_COLUMN_STATUSDATE = "FS_TRAINING_COLUMN_STATUSDATE";

  /** @resource_id=  FS_TRAINING_COLUMN_AVAILABLEDATE */
  public static final String FS_TRAINING_COLUMN_AVAILABLEDATE = "FS_TRAINING_COLUMN_AVAILABLEDATE";

  /** @resource_id=  FS_TRAINING_COLUMN_DUEDATE */
  public static final String FS_TRAINING_COLUMN_DUEDATE = "FS_TRAINING_COLUMN_DUEDATE";

  /** @resource_id=  FS_TRAINING_COLUMN_TOTAL */
  public static final String FS_TRAINING_COLUMN_TOTAL  = "FS_TRAINING_COLUMN_TOTAL";

  /** @resource_id=  FS_TRAINING_COLUMN_ALREADYSCHEDULED */
  public static final String FS_TRAINING_COLUMN_ALREADYSCHEDULED = "FS_TRAINING_COLUMN_ALREADYSCHEDULED";

  /** @resource_id=  FS_TRAINING_COLUMN_SCHEDULEDTHISWEEK */
  public static final String FS_TRAINING_COLUMN_SCHEDULEDTHISWEEK = "FS_TRAINING_COLUMN_SCHEDULEDTHISWEEK";

  /** @resource_id=  FS_TRAINING_COLUMN_REMAINING */
  public static final String FS_TRAINING_COLUMN_REMAINING = "FS_TRAINING_COLUMN_REMAINING";

  /** @resource_id=  FS_TRAINING_COLUMN_TYPE */
  public static final String FS_TRAINING_COLUMN_TYPE   = "FS_TRAINING_COLUMN_TYPE";

  /** @resource_id=  FS_TRAINING_COLUMN_ERROR */
  public static final String FS_TRAINING_COLUMN_ERROR  = "FS_TRAINING_COLUMN_ERROR";

  /** @resource_id=  FS_TRAINING_STATUS_ASSIGNED */
  public static final String FS_TRAINING_STATUS_ASSIGNED = "FS_TRAINING_STATUS_ASSIGNED";

  /** @resource_id=  FS_TRAINING_STATUS_INPROGRESS */
  public static final String FS_TRAINING_STATUS_INPROGRESS = "FS_TRAINING_STATUS_INPROGRESS";

  /** @resource_id=  FS_TRAINING_STATUS_BOOKMARKED */
  public static final String FS_TRAINING_STATUS_BOOKMARKED = "FS_TRAINING_STATUS_BOOKMARKED";

  /** @resource_id=  FS_TRAINING_STATUS_UNDERADJUSTMENT */
  public static final String FS_TRAINING_STATUS_UNDERADJUSTMENT = "FS_TRAINING_STATUS_UNDERADJUSTMENT";

  /** @resource_id=  FS_TRAINING_STATUS_COMPLETED */
  public static final String FS_TRAINING_STATUS_COMPLETED = "FS_TRAINING_STATUS_COMPLETED";

  /** @resource_id=  FS_TRAINING_STATUS_DONE */
  public static final String FS_TRAINING_STATUS_DONE   = "FS_TRAINING_STATUS_DONE";

  /** @resource_id=  FS_TRAINING_STATUS_FAILED */
  public static final String FS_TRAINING_STATUS_FAILED = "FS_TRAINING_STATUS_FAILED";

  /** @resource_id=  FS_TRAINING_STATUS_DISALLOWED */
  public static final String FS_TRAINING_STATUS_DISALLOWED = "FS_TRAINING_STATUS_DISALLOWED";

  /** @resource_id=  FS_TRAINING_STATUS_PASSED */
  public static final String FS_TRAINING_STATUS_PASSED = "FS_TRAINING_STATUS_PASSED";

  /** @resource_id=  FS_TRAINING_STATUS_DELETED */
  public static final String FS_TRAINING_STATUS_DELETED = "FS_TRAINING_STATUS_DELETED";

  /** @resource_id=  FS_TRAINING_STATUS_UNKNOWN */
  public static final String FS_TRAINING_STATUS_UNKNOWN  = "FS_TRAINING_STATUS_UNKNOWN";

  /** @resource_id=  FS_TRAINING_ATTEN_NONETEXT */
  public static final String FS_TRAINING_ATTEN_NONETEXT = "FS_TRAINING_ATTEN_NONETEXT";

  /** @resource_id=  FS_TRAINING_ATTEN_CREATE */
  public static final String FS_TRAINING_ATTEN_CREATE = "FS_TRAINING_ATTEN_CREATE";

  /** @resource_id=  FS_TRAINING_ATTEN_DELETE */
  public static final String FS_TRAINING_ATTEN_DELETE  = "FS_TRAINING_ATTEN_DELETE";

  /** @resource_id=  FS_TRAINING_TYPE_COACHING */
  public static final String FS_TRAINING_TYPE_COACHING = "FS_TRAINING_TYPE_COACHING";

  /** @resource_id=  FS_TRAINING_TYPE_LEARNING */
  public static final String FS_TRAINING_TYPE_LEARNING = "FS_TRAINING_TYPE_LEARNING";

  /** @resource_id=  FS_TRAINING_EDITBREAKS_LOCKED */
  public static final String FS_TRAINING_EDITBREAKS_LOCKED = "FS_TRAINING_EDITBREAKS_LOCKED";

  /** @resource_id=  FS_TRAINING_EDITBREAKS_EMPLOYEE */
  public static final String FS_TRAINING_EDITBREAKS_EMPLOYEE = "FS_TRAINING_EDITBREAKS_EMPLOYEE";

  /** @resource_id=  FS_TRAINING_EDITBREAKS_LESSONNANE */
  public static final String FS_TRAINING_EDITBREAKS_LESSONNANE = "FS_TRAINING_EDITBREAKS_LESSONNANE";

  /** @resource_id=  FS_TRAINING_EDITBREAKS_STARTTIME */
  public static final String FS_TRAINING_EDITBREAKS_STARTTIME = "FS_TRAINING_EDITBREAKS_STARTTIME";

  /** @resource_id=  FS_TRAINING_EDITBREAKS_LENGTH */
  public static final String FS_TRAINING_EDITBREAKS_LENGTH = "FS_TRAINING_EDITBREAKS_LENGTH";

  /** @resource_id=  FS_TRAINING_EDITBREAKS_ERRORHEADER */
  public static final String FS_TRAINING_EDITBREAKS_ERRORHEADER = "FS_TRAINING_EDITBREAKS_ERRORHEADER";

  /** @resource_id=  LOCAL */
  public static final String LOCAL = "LOCAL";

  /** @resource_id=  WORKRULES_SHIFTS_TITLE */
  public static final String WORKRULES_SHIFTS_TITLE = "WORKRULES_SHIFTS_TITLE";

  /** @resource_id=  FS_SHIFT */
  public static final String FS_SHIFT = "FS_SHIFT";

  /** @resource_id=  FS_START_TIMES */
  public static final String FS_START_TIMES = "FS_START_TIMES";

  /** @resource_id=  FS_MIN_SPACING */
  public static final String FS_MIN_SPACING = "FS_MIN_SPACING";

  /** @resource_id=  FS_MAX_SPACING */
  public static final String FS_MAX_SPACING = "FS_MAX_SPACING";

  /** @resource_id=  FORM_LABEL_CAMPAIGN */
  public static final String FORM_LABEL_CAMPAIGN       = "FORM_LABEL_CAMPAIGN";

  /** @resource_id=  FORM_LABEL_ACTIVITY */
  public static final String FORM_LABEL_ACTIVITY       = "FORM_LABEL_ACTIVITY";

  /** @resource_id=  WORK_RULES_TAB_TITLE */
  public static final String WORK_RULES_TAB_TITLE = "WORK_RULES_TAB_TITLE";

  /** @resource_id=  FS_ANYTIME */
  public static final String FS_ANYTIME = "FS_ANYTIME";

  /** @resource_id=  FS_START_TIME_TYPE */
  public static final String FS_START_TIME_TYPE = "FS_START_TIME_TYPE";

  /** @resource_id=  FS_START_WINDOW */
  public static final String FS_START_WINDOW = "FS_START_WINDOW";

  /** @resource_id=  FS_FLEXIBLE */
  public static final String FS_FLEXIBLE = "FS_FLEXIBLE";

  /** @resource_id=  FS_MIN_COUNT */
  public static final String FS_MIN_COUNT = "FS_MIN_COUNT";

  /** @resource_id=  FS_MAX_COUNT */
  public static final String FS_MAX_COUNT = "FS_MAX_COUNT";

  /** @resource_id=  WORKRULES_SHIFT_EVENTS_TITLE */
  public static final String WORKRULES_SHIFT_EVENTS_TITLE = "WORKRULES_SHIFT_EVENTS_TITLE";

  /** @resource_id=  FS_ORGANIZATION */
  public static final String FS_ORGANIZATION = "FS_ORGANIZATION";

  /** @resource_id=  FS_ORGANIZATION_INFO */
  public static final String FS_ORGANIZATION_INFO = "FS_ORGANIZATION_INFO";

  /** @resource_id=  FS_CAMPAIGN */
  public static final String FS_CAMPAIGN = "FS_CAMPAIGN";

  /** @resource_id=  FS_ACTIVITY */
  public static final String FS_ACTIVITY = "FS_ACTIVITY";

  /** @resource_id=  FS_NAME */
  public static final String FS_NAME = "FS_NAME";

  /** @resource_id=  FS_DESCRIPTION */
  public static final String FS_DESCRIPTION = "FS_DESCRIPTION";

  /** @resource_id=  FS_FLEXIBILITY */
  public static final String FS_FLEXIBILITY = "FS_FLEXIBILITY";

  /** @resource_id=  FS_FLEXIBLE_PROMPT */
  public static final String FS_FLEXIBLE_PROMPT = "FS_FLEXIBLE_PROMPT";

  /** @resource_id=  FS_MINIMUM_COUNT */
  public static final String FS_MINIMUM_COUNT = "FS_MINIMUM_COUNT";

  /** @resource_id=  FS_MAXIMUM_COUNT */
  public static final String FS_MAXIMUM_COUNT = "FS_MAXIMUM_COUNT";

  /** @resource_id=  FS_MINIMUM_COUNT_PROMPT */
  public static final String FS_MINIMUM_COUNT_PROMPT = "FS_MINIMUM_COUNT_PROMPT";

  /** @resource_id=  FS_MAXIMUM_COUNT_PROMPT */
  public static final String FS_MAXIMUM_COUNT_PROMPT = "FS_MAXIMUM_COUNT_PROMPT";

  /** @resource_id=  FS_ANY_TIME */
  public static final String FS_ANY_TIME = "FS_ANY_TIME";

  /** @resource_id=  FS_RELATIVE_TO_SHIFT_START */
  public static final String FS_RELATIVE_TO_SHIFT_START = "FS_RELATIVE_TO_SHIFT_START";

  /** @resource_id=  FS_ABSOLUTE */
  public static final String FS_ABSOLUTE = "FS_ABSOLUTE";

  /** @resource_id=  FS_EARLIEST_START */
  public static final String FS_EARLIEST_START = "FS_EARLIEST_START";

  /** @resource_id=  FS_LATEST_START */
  public static final String FS_LATEST_START = "FS_LATEST_START";

  /** @resource_id=  SHIFT_EVENTS */
  public static final String SHIFT_EVENTS = "SHIFT_EVENTS";

  /** @resource_id=  N_SHIFT_EVENTS */
  public static final String N_SHIFT_EVENTS = "N_SHIFT_EVENTS";

  /** @resource_id=  N_SHIFTS */
  public static final String N_SHIFTS = "N_SHIFTS";

  /** @resource_id=  FS_UNABLE_TO_COPY_SHIFTS */
  public static final String FS_UNABLE_TO_COPY_SHIFTS = "FS_UNABLE_TO_COPY_SHIFTS";

  /** @resource_id=  FS_COPY_SHIFTS_SUCCESS */
  public static final String FS_COPY_SHIFTS_SUCCESS = "FS_COPY_SHIFTS_SUCCESS";

  /** @resource_id=  FS_UNABLE_TO_COPY_SHIFT_EVENTS */
  public static final String FS_UNABLE_TO_COPY_SHIFT_EVENTS = "FS_UNABLE_TO_COPY_SHIFT_EVENTS";

  /** @resource_id=  FS_COPY_SHIFT_EVENT_SUCCESS */
  public static final String FS_COPY_SHIFT_EVENT_SUCCESS = "FS_COPY_SHIFT_EVENT_SUCCESS";

  /** @resource_id=  MAX_SPACING_MUST_BE_GREATER_THAN_MIN_SPACING */
  public static final String MAX_SPACING_MUST_BE_GREATER_THAN_MIN_SPACING = "MAX_SPACING_MUST_BE_GREATER_THAN_MIN_SPACING";

  /** @resource_id=  MAX_GAP_MUST_BE_GREATER_THAN_MIN_GAP */
  public static final String MAX_GAP_MUST_BE_GREATER_THAN_MIN_GAP = "MAX_GAP_MUST_BE_GREATER_THAN_MIN_GAP";

  /** @resource_id=  MIN_GAP_IS_OUT_OF_RANGE */
  public static final String MIN_GAP_IS_OUT_OF_RANGE  = "MIN_GAP_IS_OUT_OF_RANGE";

  /** @resource_id=  PLEASE_SELECT_A_SP */
  public static final String PLEASE_SELECT_A_SP = "PLEASE_SELECT_A_SP";

  /** @resource_id=  MIN_COUNT_DOES_NOT_FIT_IN_START_WINDOW */
  public static final String MIN_COUNT_DOES_NOT_FIT_IN_START_WINDOW = "MIN_COUNT_DOES_NOT_FIT_IN_START_WINDOW";

  /** @resource_id=  MAX_COUNT_DOES_NOT_FIT_IN_START_WINDOW */
  public static final String MAX_COUNT_DOES_NOT_FIT_IN_START_WINDOW = "MAX_COUNT_DOES_NOT_FIT_IN_START_WINDOW";

  /** @resource_id=  FS_UNLIMITED */
  public static final String FS_UNLIMITED = "FS_UNLIMITED";

  /** @resource_id=  FS_AVAILABLE_SHIFT_EVENTS */
  public static final String FS_AVAILABLE_SHIFT_EVENTS = "FS_AVAILABLE_SHIFT_EVENTS";

  /** @resource_id=  FS_ADD_SHIFT_EVENTS */
  public static final String FS_ADD_SHIFT_EVENTS = "FS_ADD_SHIFT_EVENTS";

  /** @resource_id=  N_VALUES */
  public static final String N_VALUES = "N_VALUES";

  /** @resource_id=  FS_NOT_ALL_SHIFT_EVENTS_FIT_IN_SHIFT */
  public static final String FS_NOT_ALL_SHIFT_EVENTS_FIT_IN_SHIFT = "FS_NOT_ALL_SHIFT_EVENTS_FIT_IN_SHIFT";

  /** @resource_id=  FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE */
  public static final String FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE = "FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE";

  /** @resource_id=  FS_SHIFT_EVENT_SELECTION */
  public static final String FS_SHIFT_EVENT_SELECTION = "FS_SHIFT_EVENT_SELECTION";

  /** @resource_id=  FS_NAME_MUST_BE_UNIQUE */
  public static final String FS_NAME_MUST_BE_UNIQUE = "FS_NAME_MUST_BE_UNIQUE";

  /** @resource_id=  FS_SHIFT_EVENT_ACTIVITY_MUST_BE_DIFFERENT_FROM_SHIFT */
  public static final String FS_SHIFT_EVENT_ACTIVITY_MUST_BE_DIFFERENT_FROM_SHIFT = "FS_SHIFT_EVENT_ACTIVITY_MUST_BE_DIFFERENT_FROM_SHIFT";

  /** @resource_id=  FS_MUST_HAVE_START_TIME */
  public static final String FS_MUST_HAVE_START_TIME = "FS_MUST_HAVE_START_TIME";

  /** @resource_id=  FS_FIND_EMPTY_STRING_DIALOG */
  public static final String FS_FIND_EMPTY_STRING_DIALOG = "FS_FIND_EMPTY_STRING_DIALOG";

  /** @resource_id=  FS_FIND_SHIFTS_PROMPT */
  public static final String FS_FIND_SHIFTS_PROMPT = "FS_FIND_SHIFTS_PROMPT";

  /** @resource_id=  FS_FIND_SHIFT_EVENTS_PROMPT */
  public static final String FS_FIND_SHIFT_EVENTS_PROMPT = "FS_FIND_SHIFT_EVENTS_PROMPT";

  /** @resource_id=  FS_NO_LINKED_ORGS */
  public static final String FS_NO_LINKED_ORGS = "FS_NO_LINKED_ORGS";

  /** @resource_id=  WORKRULES_SHIFTS_OTEXTENSION_TITLE */
  public static final String WORKRULES_SHIFTS_OTEXTENSION_TITLE = "WORKRULES_SHIFTS_OTEXTENSION_TITLE";

  /** @resource_id=  FS_COPY_OTEXTENSION_SUCCESS */
  public static final String FS_COPY_OTEXTENSION_SUCCESS = "FS_COPY_OTEXTENSION_SUCCESS";

  /** @resource_id=  FS_UNABLE_TO_COPY_OTEXTENSION */
  public static final String FS_UNABLE_TO_COPY_OTEXTENSION = "FS_UNABLE_TO_COPY_OTEXTENSION";

  /** @resource_id=  FS_NOT_ALL_SHIFT_EVENTS_FIT_IN_OTEXTENSION */
  public static final String FS_NOT_ALL_SHIFT_EVENTS_FIT_IN_OTEXTENSION = "FS_NOT_ALL_SHIFT_EVENTS_FIT_IN_OTEXTENSION";

  /** @resource_id=  FS_LINKING_SHIFT_EVENTS_EXCEEDS_OTEXTENSION_LENGTH */
  public static final String FS_LINKING_SHIFT_EVENTS_EXCEEDS_OTEXTENSION_LENGTH = "FS_LINKING_SHIFT_EVENTS_EXCEEDS_OTEXTENSION_LENGTH";

  /** @resource_id=  FS_SHIFT_EVENT_DOES_NOT_FIT_IN_SHIFT */
  public static final String FS_SHIFT_EVENT_DOES_NOT_FIT_IN_SHIFT = "FS_SHIFT_EVENT_DOES_NOT_FIT_IN_SHIFT";

  /** @resource_id=  FS_ABSOLUTE_SHIFT_EVENTS_DO_NOT_FIT_IN_SHIFT */
  public static final String FS_ABSOLUTE_SHIFT_EVENTS_DO_NOT_FIT_IN_SHIFT = "FS_ABSOLUTE_SHIFT_EVENTS_DO_NOT_FIT_IN_SHIFT";
}
