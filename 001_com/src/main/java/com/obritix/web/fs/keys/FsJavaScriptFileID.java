/*
 * Holds the site-relative paths of the scheduling module's JavaScript files, each joining a base
 * folder with a file name when the class loads. Three base folders are used: the root script
 * folder and its modules and workrule subfolders. The closing static block passes the class to the
 * inherited init after every path is set.
 */
package com.obritix.web.fs.keys;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

public class FsJavaScriptFileID extends BaseStaticFileID {
	private static final String JS_PATH = "/fs/js/";
	/**
	 * Both subfolders derive from JS_PATH, so they must stay declared after it, since Java rejects
	 * a static initialiser that reads a later static field by its simple name.
	 */
	private static final String MODULES_PATH = JS_PATH + "modules/";
	private static final String WORKRULE_PATH = JS_PATH + "workrule/";

	/**
	 * Root-folder scripts resolve directly, e.g. /fs/js/GraphViewSupport.js.
	 */
	public static String GRAPH_SCHEDULE_VIEW = JS_PATH + "GraphViewSupport.js";
	public static String MEDIATOR_SCHEDULE_VIEW =JS_PATH + "ScheduleViewMediator.js";
	public static String MEDIATOR_SCHEDULE_PREFS =JS_PATH + "SchedulePrefsMediator.js";
	/**
	 * Module scripts add one folder: /fs/js/modules/CampaignSPPeopleSelectionMediator.js.
	 */
	public static String MEDIATOR_CAMPAIGN_SP_PEOPLE_SELECTION =MODULES_PATH + "CampaignSPPeopleSelectionMediator.js";
	
	public static String EFFECTIVITY_UTIL = MODULES_PATH + "EffectivityUtil.js";
	/**
	 * Workrule scripts resolve under /fs/js/workrule/, e.g.
	 * /fs/js/workrule/WorkRulesShiftEventsFormUtil.js.
	 */
	public static String SHIFT_EVENTS_FORM_UTIL = WORKRULE_PATH + "WorkRulesShiftEventsFormUtil.js";
	public static String WORK_PATTERN_EFFECTIVITY_UTIL = WORKRULE_PATH + "WorkPatternEffectivityPopupUtil.js";
	public static String SINGLETON_INSERTABLE_TABLE = MODULES_PATH + "SingletonInsertableTable.js";
	public static String TIME_BANK_POPUP_UTIL = WORKRULE_PATH + "TimeBankPopupUtil.js";
	public static String EFFECTIVITY_TABLE = MODULES_PATH + "EffectivityTable.js";
	
	public static String MEDIATOR_SHIFT_WORKPANE_FORM = WORKRULE_PATH + "ShiftWorkpaneFormMediator.js";	
	public static String MEDIATOR_WORKPATTERN_WORKPANE_LIST = WORKRULE_PATH + "WorkPatternWorkpaneFormMediator.js";
	public static String MEDIATOR_ROTATION_WORKPANE_FORM = WORKRULE_PATH + "RotationWorkpaneFormMediator.js";		
	public static String MEDIATOR_ROTATION_DETAILS_PC = WORKRULE_PATH + "RotationDetailsPCMediator.js";		
	public static String WORKRULE_UTIL = WORKRULE_PATH + "JSUtil.js";
	
	public static String CAMPAIGN_SP_CREATE_UTIL = MODULES_PATH + "CampaignCreateSPPMUtil.js";
	public static String PULSE_PORTLET = MODULES_PATH + "PulsePortlet.js";
	public static String WORK_PANE_LIST_ALT_DELETE_MEDIATOR = MODULES_PATH +"WorkPaneListAltDeleteMediator.js";
	public static String MODULE_RADIO_SELECTION_GROUP = MODULES_PATH +"RadioSelectionGroupPC.js";
	public static String MODULE_CHECKBOX_DROPDOWN = MODULES_PATH + "CheckBoxDropDownSelectionPC.js";
	public static String MEDIATOR_PEOPLE_SKILLS_EDIT_POPUP = MODULES_PATH + "EditSkillAssignmentPopupUtil.js";
	public static String SKILL_ASSIGNMENT_EFFECTIVITY_UTIL = MODULES_PATH+ "SkillAssignmentEffectivityPopupUtil.js";
	
	public static String MEDIATOR_CAMPAIGN_SP_PEOPLE_SUMMARY  = JS_PATH + "/people/CampaignSPPeopleSummaryMediator.js";
	
	/**
	 * The three chart scripts sit in the root script folder: /fs/js/raphael.js,
	 * /fs/js/g.raphael.js and /fs/js/g.line.js.
	 */
	public static String RAPHAEL = JS_PATH + "raphael.js";
	public static String RAPHAEL_GRAPHIC = JS_PATH + "g.raphael.js";
	public static String RAPHAEL_GRAPHIC_LINE = JS_PATH + "g.line.js";

	// runs after the fields above have been assigned
	static {
		// Declare any new path above this block, since static initialisers run in source order and
		// a later field would still be null when init runs.
		init(FsJavaScriptFileID.class);
	}
}
