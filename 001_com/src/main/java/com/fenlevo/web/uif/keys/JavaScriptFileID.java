/*
 * Lists the framework's JavaScript files as public static string constants, most built by joining
 * a folder constant with a file name. JS_PATH is the root folder, UTIL_PATH and MODULES_PATH
 * extend it, and SYSTEM_PATH extends MODULES_PATH; the ExtJS and report folders stand apart from
 * that tree. The folder constants are private static final strings formed from literals, so the
 * compiler folds them into each path. The file constants, except EXTREF_SYSTEM_PATH, are not
 * final, so a later assignment changes what every later reader sees. The static block at the end
 * hands the class to BaseStaticFileID.init only after every field above has been set.
 */
package com.fenlevo.web.uif.keys;

/**
 * <p>JavaScriptFileID provides easy access to the list of valid
 * JavaScript files provided with the user interface framework.</p>
 */
public class JavaScriptFileID extends BaseStaticFileID
{
	/**
	 * Root of the framework's script tree; the trailing slash lets names be appended directly, so
	 * JS_PATH + "Login.js" gives "/uif/js/Login.js".
	 */
	private static final String JS_PATH = "/uif/js/";
	private static final String UTIL_PATH = JS_PATH + "util/";
	/**
	 * Each folder constant ends with a slash, so no separator is needed when a file name is
	 * appended.
	 */
	private static final String MODULES_PATH = JS_PATH + "modules/";
	/**
	 * Resolves to "/uif/js/modules/system/", which is two levels below JS_PATH.
	 */
	private static final String SYSTEM_PATH = MODULES_PATH + "system/";

	/**
	 * This folder sits outside the JS_PATH tree, so EXTJS below resolves to
	 * "/ui/extjs6/ext-all-rtl.js" with no "/uif/js" part.
	 */
	private static final String EXTJS_PATH  = "/ui/extjs6/";
        /**
         * The only path here with PREFIX in front, which comes from outside this class; the result
         * is PREFIX followed by "/uif/js/modules/system/". Unlike the file constants, it is final
         * and cannot be reassigned.
         */
        public static final String EXTREF_SYSTEM_PATH = PREFIX + SYSTEM_PATH;
        /**
         * A separate root for report scripts; PICKER_VALUE resolves to
         * "/core/js/reports/pickerValue.js".
         */
        private static final String EXTREF_REPORT_PATH = "/core/js/reports/";

	// DOM2 system modules
	public static String SYSTEM_BROWSER_SNIFFER 		= SYSTEM_PATH + "browserSniffer.js";
	/**
	 * Each browser-specific DOM2 variant is its own file in the system folder; these constants
	 * only name the files, and nothing in this class picks between them.
	 */
	public static String SYSTEM_DOM2 					= SYSTEM_PATH + "initDOM2.js";
	public static String SYSTEM_DYNAMIC 				= SYSTEM_PATH + "dynamic.js";
	public static String SYSTEM_DOM2_IE4 				= SYSTEM_PATH + "DOM2_ie4.js";
	public static String SYSTEM_DOM2_IE5 				= SYSTEM_PATH + "DOM2_ie5.js";
	public static String SYSTEM_DOM2_IE5_MAC 			= SYSTEM_PATH + "DOM2_IE5_mac.js";
	public static String SYSTEM_DOM2_IE6 				= SYSTEM_PATH + "DOM2_ie6.js";
	public static String SYSTEM_DOM2_NN6 				= SYSTEM_PATH + "DOM2_NN6.js";
	public static String SYSTEM_DOM2_NN6_MAC 			= SYSTEM_PATH + "DOM2_NN6_mac.js";

	// Top level javascript utilities
	public static String PAGE_ACTIONS 					= MODULES_PATH + "PageAction.js";

	// Mediator modules
	public static String MEDIATOR_APPLICATION 			= MODULES_PATH + "ApplicationMediator.js";
	/**
	 * The mediator scripts sit directly in MODULES_PATH, not in its system subfolder, so
	 * MEDIATOR_SELECTION is "/uif/js/modules/SelectionMediator.js".
	 */
	public static String MEDIATOR_SELECTION				= MODULES_PATH + "SelectionMediator.js";
	public static String MEDIATOR_WORKQUEUE_SELECTION	= MODULES_PATH + "WorkQueueSelectionMediator.js";
	public static String MEDIATOR_SUMMARY 				= MODULES_PATH + "SummaryMediator.js";
	public static String MEDIATOR_WORKPANE_LIST 		= MODULES_PATH + "WorkpaneListMediator.js";
	public static String CUSTOM_MEDIATOR_WORKPANE_LIST 		= MODULES_PATH + "CustomWorkpaneListMediator.js";
	public static String MEDIATOR_WORKPANE_TREE_LIST 	= MODULES_PATH + "WorkpaneTreeListMediator.js";
	public static String MEDIATOR_WORKPANE_FORM			= MODULES_PATH + "WorkpaneFormMediator.js";
	public static String MEDIATOR_WORKPANE 				= MODULES_PATH + "WorkpaneMediator.js";
	public static String MEDIATOR_DEFAULT 				= MODULES_PATH + "DefaultMediator.js";
	public static String MEDIATOR_CONTAINER 			= MODULES_PATH + "ContainerMediator.js";
	public static String MEDIATOR_POPUPDIALOG 			= MODULES_PATH + "PopupDialog.js";
	public static String MEDIATOR_POPUP_TREE_SELECTOR 	= MODULES_PATH + "PopupTreeSelectorMediator.js";
	public static String MEDIATOR_POPUP 				= MODULES_PATH + "PopupMediator.js";
	public static String MEDIATOR 						= MODULES_PATH + "Mediator.js";
	public static String MEDIATOR_DIALOG 				= MODULES_PATH + "DialogMediator.js";
	public static String MEDIATOR_DIALOGMENU 			= MODULES_PATH + "DialogMenuMediator.js";
	public static String MEDIATOR_WORKPANE_GENERIC 		= MODULES_PATH + "GenericWorkpaneMediator.js";
	public static String MEDIATOR_CONTAINED_LIST 		= MODULES_PATH + "ContainedListMediator.js";
	public static String MEDIATOR_DYNAMIC_LIST 			= MODULES_PATH + "DynamicListMediator.js";
	public static String MEDIATOR_FILTER_BOX 			= MODULES_PATH + "FilterBoxMediator.js";
	public static String MEDIATOR_PEOPLE_FILTER_BOX 	= MODULES_PATH + "PeopleFilterBoxMediator.js";
	public static String MEDIATOR_DUAL_CONTAINER 		= MODULES_PATH + "DualContainerMediator.js";
	public static String MEDIATOR_DUAL_LIST 			= MODULES_PATH + "DualListMediator.js";
	public static String MEDIATOR_CONFIG_POPUP 			= MODULES_PATH + "ConfigPopupMediator.js";
	public static String MEDIATOR_LIST_CONFIG 			= MODULES_PATH + "ListConfigMediator.js";
	public static String MEDIATOR_SELECTOR_POPUP 		= MODULES_PATH + "SelectorPopupMediator.js";
	public static String MEDIATOR_APPLET_PAGE 			= MODULES_PATH + "AppletPageMediator.js";
	public static String MEDIATOR_SELECTIVE_VIEW_CONTAINER 			= MODULES_PATH + "SelectiveViewContainerMediator.js";
	public static String MEDIATOR_TAB_CONTAINER 		= MODULES_PATH + "TabContainerMediator.js";
	public static String MEDIATOR_PAGINATION_CONTAINER 		= MODULES_PATH + "PaginationContainerMediator.js";

	// AJAX page elements
	public static String RESIZE							= MODULES_PATH + "Resize.js";
	/**
	 * The page-element scripts share the same folder as the mediators; MODULE_TABLE, for example,
	 * resolves to "/uif/js/modules/Table.js".
	 */
	public static String MODULE_UTILITIES 				= MODULES_PATH + "utilities.js";
	public static String MODULE_ACTIONBUTTON 			= MODULES_PATH + "ActionButton.js";
	public static String MODULE_ACTIONEVENT 			= MODULES_PATH + "ActionEvent.js";
	public static String MODULE_ALERTDIALOG 			= MODULES_PATH + "AlertDialog.js";
	public static String MODULE_BUFO_OBJECT 			= MODULES_PATH + "BufoObject.js";
	public static String MODULE_COMPONENT 				= MODULES_PATH + "Component.js";
	public static String MODULE_TOOLBAR 				= MODULES_PATH + "Toolbar.js";
	public static String MODULE_LIST 					= MODULES_PATH + "List.js";
	public static String MODULE_LISTBOX 				= MODULES_PATH + "Listbox.js";
	public static String MODULE_DUAL_LISTBOX 			= MODULES_PATH + "DualListbox.js";
	public static String MODULE_TABLE 					= MODULES_PATH + "Table.js";
	public static String MODULE_INSERTABLE_TABLE 		= MODULES_PATH + "InsertableTable.js";
	public static String MODULE_DYNAMIC_TABLE 			= MODULES_PATH + "DynamicTable.js";
	public static String MODULE_FORM_TABLE 				= MODULES_PATH + "FormTable.js";
	public static String MODULE_TREE_BASE 				= MODULES_PATH + "TreeBase.js";
	public static String MODULE_TREE 					= MODULES_PATH + "Tree.js";
	public static String MODULE_TREE_TABLE 				= MODULES_PATH + "TreeTable.js";
	public static String MODULE_TREE_TABLE_INPUT 		= MODULES_PATH + "TreeTableInput.js";
	public static String MODULE_TREE_TABLE_3INPUT 		= MODULES_PATH + "TreeTable3Input.js";
	public static String MODULE_TABSTRIP 				= MODULES_PATH + "Tabstrip.js";
	public static String MODULE_ASSIGNLIST 				= MODULES_PATH + "AssignmentList.js";
	public static String MODULE_ASSIGNBOX 				= MODULES_PATH + "AssignmentBoxMediator.js";
	public static String MODULE_ASSIGNBOX_MULTICOL 		= MODULES_PATH + "AssignmentBoxMultiColumnMediator.js";
	public static String MODULE_SCREENTOGGLE 			= MODULES_PATH + "ScreenToggle.js";
	public static String MODULE_POPUPBUTTON 			= MODULES_PATH + "PopupButton.js";
	public static String MODULE_DIALOGBOX 				= MODULES_PATH + "DialogBox.js";
	public static String MODULE_DIALOGBUTTON			= MODULES_PATH + "DialogButton.js";
	public static String MODULE_TIMEPICKER 				= MODULES_PATH + "TimePicker.js";
	public static String MODULE_DATEPICKER  			= MODULES_PATH + "DatePicker.js";
	public static String MODULE_DATEPICKER_NEW  		= MODULES_PATH + "DatePickerNew.js";
	public static String MODULE_DATE_RANGE_PICKER  		= MODULES_PATH + "DateRangePicker.js";
	public static String MODULE_TIME_RANGE_PICKER  		= MODULES_PATH + "TimeRangePicker.js";
	public static String MODULE_PASSWORD_PICKER  		= MODULES_PATH + "PasswordPicker.js";
	public static String MODULE_CALENDAR				= MODULES_PATH + "Calendar.js";
	public static String MODULE_CALENDAR_DR_INPUT		= MODULES_PATH + "CalendarDRInput.js";
	public static String MODULE_MULTILINEFILTER 		= MODULES_PATH + "MultiLineFilter.js";
	public static String MODULE_DROPDOWNBOX				= MODULES_PATH + "DropDown.js";
	public static String POPUP_MANAGER					= MODULES_PATH + "PopupManager.js";
	public static String DIALOG_PICKERS					= MODULES_PATH + "DialogPickers.js";
	public static String MODULE_DURATIONPICKER			= MODULES_PATH + "DurationPicker.js";
	public static String MODULE_LISTBOX_TEXTAREA_LINKING_CONTROL = MODULES_PATH + "ListBoxTextAreaLinkingControl.js";
	public static String MODULE_DURATION_SPINNER		= MODULES_PATH + "DurationSpinner.js";
	public static String MODULE_TOOLTIP_DIALOG		    = MODULES_PATH + "TooltipDialog.js";
	public static String MODULE_BUTTON_TOOLTIP			= MODULES_PATH + "ButtonToolTip.js";
	public static String MODULE_DISABLEABLE			    = MODULES_PATH + "Disableable.js";
	public static String MODULE_CHECKBOX_PC             = MODULES_PATH + "CheckBoxPC.js";
	public static String MODULE_DROPDOWN_SELECTOR_PC    = MODULES_PATH + "DropdownSelectorPC.js";
	public static String MODULE_APPLET    				= MODULES_PATH + "Applet.js";
	public static String MODULE_COLLAPSIBLE_CONTAINER   = MODULES_PATH + "CollapsibleContainer.js";

	/**
	 * These two also resolve under MODULES_PATH, for example "/uif/js/modules/Slider.js".
	 */
	public static String MODULE_PROGRESS_STATUS         = MODULES_PATH + "ProgressStatus.js";
	public static String MODULE_SLIDER                  = MODULES_PATH + "Slider.js";


	// Legacy/general JavaScript libraries
	public static String LIBRARY_FUNCTIONS 				= JS_PATH + "javascriptLib.js";
	/**
	 * Both legacy libraries sit directly in the root folder, so FORM_VALIDATION is
	 * "/uif/js/formFunctions.js".
	 */
	public static String FORM_VALIDATION 				= JS_PATH + "formFunctions.js";

	// Utilities
	public static String UTIL_COMMON 					= UTIL_PATH + "CommonUtil.js";
	/**
	 * The utility scripts resolve under "/uif/js/util/", so this one is
	 * "/uif/js/util/DateTimeFormat.js".
	 */
	public static String UTIL_DATETIMEFORMAT 			= UTIL_PATH + "DateTimeFormat.js";
	public static String UTIL_MESSAGE 					= UTIL_PATH + "Message.js";
	public static String UTIL_TREE 						= UTIL_PATH + "TreeUtil.js";
	public static String UTIL_STRING 					= UTIL_PATH + "StringUtil.js";
	public static String UTIL_FORM 						= UTIL_PATH + "FormUtil.js";
	public static String UTIL_SELECTABLE 				= UTIL_PATH + "SelectableUtil.js";
	public static String UTIL_DATAREQMANAGER			= UTIL_PATH + "DataReqManager.js";
	/**
	 * Third-party library files sit in the same util folder as the framework's own utilities. Each
	 * constant names one exact file, so swapping a library file means changing its string here.
	 */
	public static String JQUERY							= UTIL_PATH + "jquery-1.10.2.min.js";
	public static String UNDERSCORE						= UTIL_PATH + "underscore-min.js";
	public static String JQUERY_MIGRATE					= UTIL_PATH + "jquery-migrate-1.2.1.min.js";
	/**
	 * This names a second, separate jQuery file beside JQUERY; neither constant stands in for the
	 * other.
	 */
	public static String JQUERY_151						= UTIL_PATH + "jquery-1.5.1.min.js";
	public static String MUSTACHE_TEMPLATE_LIB 		    = UTIL_PATH + "mustache.js";
	public static String JQUERY_POSITION				= UTIL_PATH + "jquery.ui.position.min.js";
	public static String UTIL_JSON                      = UTIL_PATH + "json2.min.js";
	public static String UTIL_LEAFLET					= UTIL_PATH + "leaflet-0.3.js";
	/**
	 * The two Leaflet constants name two different files, so a page gets whichever one it asks
	 * for.
	 */
	public static String UTIL_LEAFLET_7_0_2				= UTIL_PATH + "leaflet-0.7.2.js";
	//Date Format Utilities
	public static String	DATEORMAT_UTILITIES			= JS_PATH + "DateFormat.js";


	/**
	 * Built from JS_PATH plus "util/" rather than from UTIL_PATH, but the result is the same
	 * string, "/uif/js/util/FancyTooltip.js".
	 */
	public static String FANCY_TOOLTIP					= JS_PATH + "util/FancyTooltip.js";

	//Login
	public static String LOGIN_JS						= JS_PATH + "Login.js";

    /**
     * Navigation Widget Creator
     */
    public static String NAVIGATION_WIDGET_CREATOR = MODULES_PATH + "NavigationWidgetCreator.js";

    /**
     * Dialog Window 508 Support File
     */
    public static String SUPPORT508_DIALOG_WINDOW = MODULES_PATH + "DialogWindow508Support.js";

    /**
     * Google Map JAVA SCRIPT API
     */
    public static String GOOGLE_MAP_API = "https://maps.googleapis.com/maps/api/js?sensor=true";

    /**
     * Alignment utilities
     */
	public static String UTIL_ALIGNMENT = UTIL_PATH + "AlignmentUtil.js";

	/**
	 * placeholder textbox
	 */
	public static String PLACE_HOLDER_TEXTBOX = UTIL_PATH + "placeholder_polyfill.jquery.js";

	/*
	 * MAP Service
	 */
	public static String MAP_SERVICE	= UTIL_PATH + "MapServiceUtil.js";

	/*
	 * PICKERS for REPORTS
	 */
    public static String PICKER_VALUE = EXTREF_REPORT_PATH + "pickerValue.js";

    // ExtJS
    public static String EXTJS = EXTJS_PATH + "ext-all-rtl.js";


	// Static initializer
	static
	{
		// Java runs static initializers in the order they appear, so this block, placed last, runs
		// after every field above has its value. It passes the Class object itself, and no
		// instance of JavaScriptFileID is created here.
		BaseStaticFileID.init(JavaScriptFileID.class);
	}
}
