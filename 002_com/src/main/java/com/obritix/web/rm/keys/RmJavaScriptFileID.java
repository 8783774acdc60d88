/*
 * Lists the RM UI's JavaScript files as public static path strings, most under /rm/js/ and one
 * third-party library under /rm/js/3rdParty/. The class is then passed to BaseStaticFileID.init
 * from a static block. Because static initializers run top to bottom, JS_PATH and THIRD_PARTY_PATH
 * are set before the fields that concatenate them, and init sees every path already built.
 */
package com.obritix.web.rm.keys;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

/**
 * Defines a list of JavaScript file IDs used by the RM UI.
 */
public class RmJavaScriptFileID extends BaseStaticFileID {

  /**
   * Every path below starts with this prefix; e.g. RM becomes "/rm/js/RM.js".
   */
  private static String JS_PATH = "/rm/js/";

  /**
   * Built from JS_PATH, so it must stay declared after it; moved above, the simple-name reference
   * would be an illegal forward reference and would not compile.
   */
  private static String THIRD_PARTY_PATH = JS_PATH + "3rdParty/";

  public static String RM = JS_PATH + "RM.js";

  public static String TIMEOFF_CAL_CONTAINER = JS_PATH + "TimeOffCalendarCollapsibleContainer.js";

  /**
   * Split across two lines only for length; the value is
   * "/rm/js/AvailableTimeOffIntervalCalendar.js".
   */
  public static String AVAILABLETIMEOFFINTERVALCALENDAR = JS_PATH
      + "AvailableTimeOffIntervalCalendar.js";

  public static String AVAILABLETIMEOFFINTERVALCALENDAREDITINTERVAL = JS_PATH
      + "AvailableTimeOffIntervalCalendarEditInterval.js";

  public static String AVAILABLETIMEOFFMEDIATOR = JS_PATH + "AvailableTimeOffMediator.js";

  /**
   * The mediator constants do not share one naming pattern, so locate an entry by its file name
   * rather than by its constant name.
   */
  public static String MEDIATOR_REQUEST = JS_PATH + "RequestsMediator.js";

  public static String MEDIATOR_POSTING = JS_PATH + "PostingsMediator.js";

  public static String MEDIATOR_SCHEDULES = JS_PATH + "SchedulesMediator.js";

  public static String MEDIATOR_AUCTION_EMP = JS_PATH + "AuctionEmpMediator.js";

  public static String AUCTION_SETTINGS_MEDIATOR_JS = JS_PATH + "AuctionSettingsMediator.js";

  public static String MEDIATOR_FILING_RULE = JS_PATH + "RuleMediator.js";

  public static String ENABLE_RULES = JS_PATH + "RequestEditEnableRules.js";

  public static String MEDIATOR_TO_ACCRUED_HISTORY = JS_PATH + "TOAccruedHistoryMediator.js";

  public static String WAITLIST_SETTINGS_JS = JS_PATH + "WaitlistSettings.js";

  public static String CUSTOM_SHIFT_REQUEST_DIALOG_JS = JS_PATH + "CustomShiftRequestDialog.js";

  public static String TIME_OFF_REQUEST_DIALOG_JS = JS_PATH + "TimeOffRequestDialog.js";

  public static String CUSTOM_FLEX_TIME_SHIFT_REQUEST = JS_PATH + "FlexTimeShiftRequest.js";

  public static String MEDIATOR_FLEXTIME_MAKEUP_DYNAMICLIST = JS_PATH
      + "FlexTimeMakeUpDynamicListMediator.js";

  public static String SHIFT_SWAP_FORM_JS = JS_PATH + "ShiftSwapForm.js";

  public static String TIME_OFF_POOL_IMPORT_DIALOG_JS = JS_PATH + "TimeOffPoolImportDialog.js";

  public static String TIME_OFF_BID_SETTING_JS = JS_PATH + "TimeOffBidSettings.js";

  public static String REFERENCE_SCHEDULE_EFFECTIVITY_POPUP = JS_PATH
      + "ReferenceScheduleEffectivityPopup.js";

  public static String TIME_OFF_POOL_BY_ACTIVITY_POPUP = JS_PATH + "TimeOffPoolByActivity.js";

  public static String TIME_OFF_PM = JS_PATH + "TimeOffPM.js";

  public static String TIME_OFF_INTERVAL_CALENDAR_EXPANDED_VIEW = JS_PATH
      + "TimeOffIntervalCalendarExpandedView.js";

  public static String TIME_OFF_VALIDATION_RULES = JS_PATH + "TimeOffValidationRules.js";

  public static String TIME_OFF_AUTO_PROCESSING = JS_PATH + "TimeOffAutoProcessing.js";

  public static String TIME_OFF_BID_EMPLOYEE_IMPORT_DIALOG_JS = JS_PATH
      + "TimeOffBidEmployeeImportDialog.js";

  public static String SHIFT_BID_AUCTION_SETTING_JS = JS_PATH + "ShiftBidAuctionSettings.js";

  public static String AGENT_TIMEOFF_REQUESTS_JS = JS_PATH + "AgentTimeOffRequestsMediator.js";
  public static String AGENT_SHIFT_BID_REQUESTS_JS = JS_PATH + "AgentShiftBidRequestsMediator.js";

  /** 3rd Party **/
  public static String JQUERY_UI = THIRD_PARTY_PATH + "jquery-ui-1.11.4.custom/jquery-ui.js";

  static {
    // Runs after all the field initializers above, so the class is handed to init only once every
    // path holds its value.
    RmJavaScriptFileID.init(RmJavaScriptFileID.class);
  }
}
