package com.obritix.web.am.keys;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

/**
 * Keys used for Javascript file IDs.
 * The IDs are the actual paths of Javascript.
 * 
 */
public class AmJavaScriptFileID extends BaseStaticFileID {
    // path prefixs
    private static String JS_PATH = "/am/js/";
    /**
     * Prefixes are joined with plain string concatenation, so each one must end in a slash;
     * MODULES_PATH becomes "/am/js/modules/".
     */
    private static String MODULES_PATH = JS_PATH + "modules/";
    private static String PAYROLL_CONFIG_PATH = JS_PATH + "payroll/config/"; 
    private static String ADHERENCE_MAPPING_PATH = JS_PATH + "adherence/mapping/";
    private static String ADHERENCE_QUICKVIEW_PATH = JS_PATH + "adherence/quickview/";
    private static String ADHERENCE_SELFADHERENCE_PATH = JS_PATH + "adherence/selfadherence/";
    private static String VCT_WORK_PATH = JS_PATH + "vct/work/";
    
    /**
     * Several mediators sit straight under JS_PATH and are not in the modules folder; the prefix
     * must match where each file really lives.
     */
    public static String MEDIATOR_PAYPOLICY_DETAIL_WORKPANE = JS_PATH + "PPDetailWorkpaneMediator.js";
    public static String MEDIATOR_MYTIME_LOGHISTORY = JS_PATH + "LogHistoryWorkpaneMediator.js";
    public static String MODULE_ACTIVITY_MEDIATOR = JS_PATH + "ActivityMediator.js";
    public static String MEDIATOR_HIDDENIFRAME = JS_PATH + "HiddenIframeMediator.js";
    public static String MEDIATOR_TRDAYDETAIL_WORKPANE = JS_PATH + "TRDayDetailWorkpaneMediator.js";
    public static String MEDIATOR_PAYPERIOD_TYPE_DETAIL_WORKPANE = JS_PATH + "PPTDetailWorkpaneMediator.js";
    public static String MEDIATOR_TRSUMMARY_WORKPANE = JS_PATH + "TRSummaryWorkpaneMediator.js";
    
    // cookie 
    public static String UTIL_COOKIE = JS_PATH + "cookie.js";
	public static String MEDIATOR_ADHERENCE_MAPPING_FORM = ADHERENCE_MAPPING_PATH + "AdherenceMappingFormMediator.js";
	public static String MEDIATOR_ADHERENCE_QUICKVIEW = ADHERENCE_QUICKVIEW_PATH + "QuickviewMediator.js";
	public static String GRAPH_VIEW_SUPPORT = ADHERENCE_SELFADHERENCE_PATH + "GraphViewSupport.js";
	public static String MEDIATOR_VCT_WORK = VCT_WORK_PATH + "VCTWorkMediator.js";
	
	// modules
	public static String MEDIATOR_CONTAINED_LIST = MODULES_PATH + "ContainedListMediator.js";
	public static String MEDIATOR_TR_CONTAINED_LIST = MODULES_PATH + "TRContainedListMediator.js";
	public static String MODULE_LISTBOX_PRIMARY = MODULES_PATH + "ListboxPrimary.js";
	public static String MODULE_LISTBOX_SECONDARY = MODULES_PATH + "ListboxSecondary.js";
	public static String MODULE_SCHEDULE_ITEM = MODULES_PATH + "ScheduleItem.js";

	// payroll export
	public static String MEDIATOR_PAYROLL_EXPORT_WORKPANE = JS_PATH + "PayrollExpWorkpaneMediator.js";
    
    // payroll export filter
	public static String MEDIATOR_PAYROLL_EXPORT_FILTER_WORKPANE = JS_PATH + "PayrollExpFilterWorkpaneMediator.js";
	
    // payroll pre export
	public static String MEDIATOR_PAYROLL_EXPORT_PREEXPORT_WORKPANE = JS_PATH + "PayrollExportPreExportWorkPaneMediator.js";
    
    // payroll status list
	public static String MEDIATOR_PAYROLL_STATUS_LIST_WORKPANE = JS_PATH + "PayrollStatusListWorkpaneMediator.js";
    
    // payroll configuration fields
    public static String MEDIATOR_PAYROLL_CONFIG_FIELDS_FORM = PAYROLL_CONFIG_PATH + "PayrollConfigFieldsFormMediator.js";
    /**
     * This entry sits in the same folder as the form mediator above, giving
     * "/am/js/payroll/config/PayrollConfigFields.js".
     */
    public static String PAYROLL_CONFIG_FIELDS = PAYROLL_CONFIG_PATH + "PayrollConfigFields.js";
    
    // pay period selector
    public static String MEDIATOR_SELECTOR_PAYPERIOD = JS_PATH + "PayPeriodSelectorMediator.js";

    // VCT Chain Dynamic List
    public static String MEDIATOR_VCTCHAIN_DYNAMICLIST = MODULES_PATH + "VCTChainDynamicListMediator.js";
    
    // VCT Config Utility
    public static String MODULE_VCTCONFIG_UTIL = MODULES_PATH + "VCTConfigUtil.js";
    
    // VCT Edit Utility
    public static String MODULE_VCTEDIT_UTIL = MODULES_PATH + "VCTEditUtil.js";
    
    // Agent Side Bar View
    public static String WAM_AGENT_SIDEBAR = JS_PATH + "WamAgentSidebar.js";

    // WAM Management Work Allocation
    public static String WAM_MGMT_WORKALLOC = JS_PATH + "WamMgmtWorkAlloc.js";

    // WAM Management Report
    public static String WAM_MGMT_REPORT = JS_PATH + "WamMgmtReport.js";
    
    // WAM Management Graph
    public static String WAM_MGMT_GRAPH = JS_PATH + "WamMgmtGraph.js";
    
    // WAM Management WorkCal
    public static String WAM_MGMT_WORKCAL = JS_PATH + "WamMgmtWorkCal.js";
    
    // WAM Management Item Detail
    public static String WAM_MGMT_ITEMDETAIL = JS_PATH + "WamMgmtItemDetail.js";
    
    // WAM Management Work
    public static String WAM_MGMT_WORK = JS_PATH + "WamMgmtWork.js";
    
    // WAM Management Backlog Work Allocation
    public static String WAM_MGMT_BACKLOG_ALLOC = JS_PATH + "WamMgmtBacklogWorkAlloc.js";
    
    // WAM Reject reason
    public static String WAM_REJECT_REASON = JS_PATH + "WamRejectReason.js";
    
    // WAM Rejection
    public static String WAM_REJECTION = JS_PATH + "WamRejection.js";
    
    // general js for cross cutting
    public static String RAPHAEL = JS_PATH + "raphael-min.js";
    /**
     * These jQuery UI paths name a specific build in the file name, so replacing the files means
     * changing both constants.
     */
    public static String JQUERY_UI = JS_PATH + "jquery-ui/js/jquery-ui-1.8.16.custom.min.js";
    /**
     * This is a stylesheet, not a script, even though it is declared here and built from the JS
     * prefix.
     */
    public static String JQUERY_UI_CSS = JS_PATH + "jquery-ui/css/ui-lightness/jquery-ui-1.8.16.custom.css";

    // WITS settings dynamic list
    public static String MEDIATOR_WITS_DYNAMICLIST = MODULES_PATH + "WITSSettingsMediator.js";
    
    // WITS settings verification
    public static String MODULE_WITS_SETTINGS = MODULES_PATH + "WITSSettingsVerification.js";
    
    // WITS Transformation Util
    public static String MODULE_WITSTRANSFORM_UTIL = MODULES_PATH + "WITSTransformUtil.js";

    // WIT Named Filter
    public static String MODULE_NAMEDFILTER_MEDIATOR = JS_PATH + "WITNamedFilterMediator.js";
    
    // WITS Pivot Creator Mediator
    public static String MEDIATOR_WITS_PIVOTCREATOR = MODULES_PATH + "WITSPivotCreatorMediator.js";

    // runs after the fields above are assigned
    static {
        // As in the image class, init has to stay after all field declarations; it runs once, when
        // the class is first initialized.
        init(AmJavaScriptFileID.class);
    }
}
