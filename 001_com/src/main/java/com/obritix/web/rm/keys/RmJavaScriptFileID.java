/*
 * Lists the rm module's script paths as public static strings. Each path joins a private base
 * folder to a file name. The class is passed to the inherited init after every path is assigned.
 * One entry, JQUERY_UI, sits under a third-party subfolder derived from the same base.
 */
package com.obritix.web.rm.keys;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

public class RmJavaScriptFileID extends BaseStaticFileID {
	/**
	 * Every path below is built from this base. It must stay above the fields that use it, since
	 * Java rejects a forward reference by simple name in a static field initializer.
	 */
	private static String JS_PATH = "/rm/js/";
	///3RD PARTY LIB
	private static String THIRD_PARTY_PATH = JS_PATH + "3rdParty/";
	/**
	 * Example: RM resolves to "/rm/js/RM.js".
	 */
	public static String RM = JS_PATH + "RM.js"; 
	public static String TIMEOFF_CAL_CONTAINER = JS_PATH + "TimeOffCalendarCollapsibleContainer.js";
	public static String AVAILABLETIMEOFFINTERVALCALENDAR = JS_PATH + "AvailableTimeOffIntervalCalendar.js";	
	public static String AVAILABLETIMEOFFINTERVALCALENDAREDITINTERVAL = JS_PATH + "AvailableTimeOffIntervalCalendarEditInterval.js";	
	public static String AVAILABLETIMEOFFMEDIATOR = JS_PATH + "AvailableTimeOffMediator.js";
	public static String MEDIATOR_REQUEST = JS_PATH + "RequestsMediator.js";
	public static String MEDIATOR_POSTING = JS_PATH + "PostingsMediator.js";
	public static String MEDIATOR_SCHEDULES = JS_PATH + "SchedulesMediator.js";
	public static String MEDIATOR_AUCTION_EMP = JS_PATH + "AuctionEmpMediator.js";
	public static String MEDIATOR_FILING_RULE = JS_PATH + "RuleMediator.js";
	public static String ENABLE_RULES = JS_PATH + "RequestEditEnableRules.js";
	public static String MEDIATOR_TO_ACCRUED_HISTORY = JS_PATH + "TOAccruedHistoryMediator.js";
	public static String WAITLIST_SETTINGS_JS = JS_PATH + "WaitlistSettings.js";	
	public static String CUSTOM_SHIFT_REQUEST_DIALOG_JS = JS_PATH + "CustomShiftRequestDialog.js";
	public static String TIME_OFF_REQUEST_DIALOG_JS = JS_PATH + "TimeOffRequestDialog.js";
	public static String CUSTOM_FLEX_TIME_SHIFT_REQUEST = JS_PATH + "FlexTimeShiftRequest.js";
	public static String MEDIATOR_FLEXTIME_MAKEUP_DYNAMICLIST = JS_PATH + "FlexTimeMakeUpDynamicListMediator.js";
	public static String SHIFT_SWAP_FORM_JS = JS_PATH + "ShiftSwapForm.js";
	public static String TIME_OFF_POOL_IMPORT_DIALOG_JS = JS_PATH + "TimeOffPoolImportDialog.js"; 
	public static String TIME_OFF_BID_SETTING_JS = JS_PATH + "TimeOffBidSettings.js"; 
	public static String REFERENCE_SCHEDULE_EFFECTIVITY_POPUP = JS_PATH + "ReferenceScheduleEffectivityPopup.js";	
	public static String TIME_OFF_INTERVAL_CALENDAR_EXPANDED_VIEW = JS_PATH + "TimeOffIntervalCalendarExpandedView.js";	
	public static String TIME_OFF_VALIDATION_RULES = JS_PATH + "TimeOffValidationRules.js";
	public static String TIME_OFF_AUTO_PROCESSING = JS_PATH + "TimeOffAutoProcessing.js";
	public static String TIME_OFF_BID_EMPLOYEE_IMPORT_DIALOG_JS = JS_PATH + "TimeOffBidEmployeeImportDialog.js";	

	/**
	 * Resolves to "/rm/js/3rdParty/jquery-ui-1.11.4.custom/jquery-ui.js", so THIRD_PARTY_PATH must
	 * be assigned first.
	 */
	public static String JQUERY_UI = THIRD_PARTY_PATH + "jquery-ui-1.11.4.custom/jquery-ui.js";

	static {
		// Static blocks and field initializers run in textual order, so placing this last means
		// init sees every path already assigned.
		init(RmJavaScriptFileID.class);		
	}
}
