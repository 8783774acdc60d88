/*
 * Defines web-relative paths for the UI's image files as public static strings, each built by
 * joining a file name onto one of a chain of private directory prefixes, plus width and height
 * values for many of them. Class initialisation assigns every path in declaration order and then,
 * in the static block at the very end, passes the class object to the inherited init method. Other
 * code reads the fields directly. A size constant sits right after the path it belongs to and
 * shares that path's name with a _WIDTH or _HEIGHT suffix.
 */
package com.fenlevo.web.uif.keys;

/**
 * Contains the static file references (and optionally dimensions) for images used in the system.
 */

public class ImageFileID extends BaseStaticFileID{

    /**
     * BLANK_SPACER sits at the site root rather than under IMG_ROOT, so its value is exactly
     * "/s.gif". Like every path field here it is static but not final, so it is not a compile-time
     * constant: readers fetch the current value at runtime, and any assignment to it from
     * elsewhere changes what every reader sees.
     */
    public static String BLANK_SPACER = "/s.gif";

    /**
     * Every prefix ends in a slash and every file name below starts without one, so plain
     * concatenation gives a well-formed path. A prefix edited to drop its trailing slash would
     * fuse the directory and file names, as in "/uif/imagesbuttons/". These prefixes are final and
     * built only from literals and each other, so they are compile-time constants.
     */
    private static final String IMG_ROOT = "/uif/images/";
    private static final String CORE_BUTTONS = IMG_ROOT + "buttons/";
    private static final String CORE_ICONS = IMG_ROOT + "icons/";
    private static final String MODULES_ROOT = IMG_ROOT + "modules/";
    /**
     * Nested prefixes chain, so LOGIN_ROOT is IMG_ROOT plus "modules/" plus "loginscreen/", which
     * gives "/uif/images/modules/loginscreen/". UP_ROOT, NAV_ROOT, TOOLBAR_ROOT, ASSIGNMENT_ROOT
     * and DASHBOARD_ROOT are built the same way.
     */
    private static final String LOGIN_ROOT = MODULES_ROOT + "loginscreen/";
    private static final String UP_ROOT = MODULES_ROOT + "utilitypane/";
    private static final String NAV_ROOT = MODULES_ROOT + "navpane/";
    /**
     * NAVAPPSHELL_ROOT hangs directly off IMG_ROOT, not MODULES_ROOT, which gives
     * "/uif/images/navAppShell/".
     */
    private static final String NAVAPPSHELL_ROOT = IMG_ROOT + "navAppShell/";
    private static final String TOOLBAR_ROOT = MODULES_ROOT + "toolbar/";
    private static final String ASSIGNMENT_ROOT = MODULES_ROOT + "assignment/";
    /**
     * DASHBOARD_ROOT is the only public prefix, so other classes can build paths under
     * "/uif/images/modules/dashboard/". No field in this class is built from it.
     */
    public static final String DASHBOARD_ROOT = MODULES_ROOT + "dashboard/";
    private static final String ACTIONS_ROOT = IMG_ROOT + "actions/";
    private static final String STATUS_ROOT = IMG_ROOT + "status/";

    /* Login Screen Images */

    public static String LOGIN_PERSON = LOGIN_ROOT + "person.gif";
    /**
     * Through the prefix chain, LOGIN_GREY_LINE resolves to
     * "/uif/images/modules/loginscreen/grey_line.gif".
     */
    public static String LOGIN_GREY_LINE = LOGIN_ROOT + "grey_line.gif";
    public static String LOGIN_BLUE_LINE = LOGIN_ROOT + "blue_line.gif";

    /* Core Modules Images */
    public static String VERT_DOTTEDLINE = IMG_ROOT + "dotted_line.gif";

    /**
     * YES, NO and BLACK_CHECK sit directly under MODULES_ROOT, while WORKING sits under IMG_ROOT
     * as "/uif/images/loader.gif".
     */
    public static String YES = MODULES_ROOT + "yes.gif";
    public static String NO = MODULES_ROOT + "no.gif";
    public static String BLACK_CHECK = MODULES_ROOT + "black_check.gif";
    public static String WORKING = IMG_ROOT + "loader.gif";

    public static String ARROW_SORT = MODULES_ROOT + "arrowsort.gif";
    /**
     * Size values are final Strings, unlike the paths, so a caller that needs numbers must parse
     * them. CALENDAR_LEFT and CALENDAR_RIGHT further down hold the same kind of sizes as int
     * instead.
     */
    public static final String ARROW_SORT_WIDTH = "13";
    public static final String ARROW_SORT_HEIGHT = "13";

    public static String ARROW_EXPAND = MODULES_ROOT + "arrowexpand.gif";
    public static final String ARROW_EXPAND_WIDTH = "14";
    public static final String ARROW_EXPAND_HEIGHT = "14";


    public static String GREEN_CHECK = MODULES_ROOT + "grncheck.gif";
    public static final String GREEN_CHECK_WIDTH = "12";
    public static final String GREEN_CHECK_HEIGHT = "15";

    public static String RED_DIAMOND = MODULES_ROOT + "rddiamond.gif";
    public static final String RED_DIAMOND_WIDTH = "11";
    public static final String RED_DIAMOND_HEIGHT = "13";

    /* Core Icons */
    public static String ALERT_RED = CORE_ICONS + "alert_red.gif";
    public static String ALERT_YELLOW = CORE_ICONS + "alert_yellow.gif";
    /**
     * NEXT_DAY and PREV_DAY share the same 7 by 10 size.
     */
    public static String NEXT_DAY = CORE_ICONS + "next_day.gif";
    public static final String NEXT_DAY_WIDTH = "7";
    public static final String NEXT_DAY_HEIGHT = "10";

    public static String PREV_DAY = CORE_ICONS + "prev_day.gif";
    public static final String PREV_DAY_WIDTH = "7";
    public static final String PREV_DAY_HEIGHT = "10";

    public static String DATE_PICKER = CORE_ICONS + "calendar.gif";
    public static final String DATE_PICKER_WIDTH = "17";
    public static final String DATE_PICKER_HEIGHT = "14";

    /**
     * TIME_PICKER and COLOR_PICKER come from the buttons directory at 21 by 18, while DATE_PICKER
     * comes from icons at 17 by 14. Swapping one picker image for another therefore needs its own
     * size constants.
     */
    public static String TIME_PICKER = CORE_BUTTONS + "blue2_timepicker.gif";
    public static final String TIME_PICKER_WIDTH = "21";
    public static final String TIME_PICKER_HEIGHT = "18";

    public static String COLOR_PICKER = CORE_BUTTONS + "blue2_colorpicker.gif";
    public static final String COLOR_PICKER_WIDTH = "21";
    public static final String COLOR_PICKER_HEIGHT = "18";

    /**
     * DROPDOWN_ARROW resolves to "/uif/images/selectArrow.gif", directly under the image root.
     */
    public static String DROPDOWN_ARROW = IMG_ROOT + "selectArrow.gif";
    public static final String DROPDOWN_ARROW_WIDTH = "7";
    public static final String DROPDOWN_ARROW_HEIGHT = "11";

    public static String DRILL_DOWN_TO_SUB_NODES = CORE_ICONS + "drill_to_sub_nodes.gif";
    public static String NEW_MAIL = CORE_ICONS + "newmail.gif";
    public static String CONTENT_TITLE_DEFAULT_ICON = IMG_ROOT + "page_title.gif";
    public static final String CONTENT_TITLE_DEFAULT_ICON_WIDTH = "23";
    public static final String CONTENT_TITLE_DEFAULT_ICON_HEIGHT = "22";

    /**
     * Each _GRAY variant has the same size as its coloured image, 11 by 9 for approved and 9 by 9
     * for not approved. Switching to the gray twin therefore needs no size change.
     */
    public static String APPROVED = IMG_ROOT + "approved.gif";
    public static final String APPROVED_WIDTH = "11";
    public static final String APPROVED_HEIGHT = "9";

    public static String APPROVED_GRAY = IMG_ROOT + "approved_gr.gif";
    public static final String APPROVED_GRAY_WIDTH = "11";
    public static final String APPROVED_GRAY_HEIGHT = "9";

    public static String NOT_APPROVED = IMG_ROOT + "not_approved.gif";
    public static final String NOT_APPROVED_WIDTH = "9";
    public static final String NOT_APPROVED_HEIGHT = "9";

    public static String NOT_APPROVED_GRAY = IMG_ROOT + "not_approved_gr.gif";
    public static final String NOT_APPROVED_GRAY_WIDTH = "9";
    public static final String NOT_APPROVED_GRAY_HEIGHT = "9";

    public static String POPUP_BOX_TITLE = IMG_ROOT + "icn_popup_box_title.gif";
    public static final String POPUP_BOX_TITLE_WIDTH = "18";
    public static final String POPUP_BOX_TITLE_HEIGHT = "13";

    /**
     * EDIT, ADD, SUBTRACT, DELETE and REFRESH are all 17 by 14 under IMG_ROOT. EDIT resolves to
     * "/uif/images/edit.gif", a different file from ACTION_EDIT's "/uif/images/actions/edit.gif"
     * further down.
     */
    public static String EDIT = IMG_ROOT + "edit.gif";
    public static final String EDIT_WIDTH = "17";
    public static final String EDIT_HEIGHT = "14";

    public static String ADD = IMG_ROOT + "add.gif";
    public static final String ADD_WIDTH = "17";
    public static final String ADD_HEIGHT = "14";

    public static String SUBTRACT = IMG_ROOT + "subtract.gif";
    public static final String SUBTRACT_WIDTH = "17";
    public static final String SUBTRACT_HEIGHT = "14";

    public static String DELETE = IMG_ROOT + "delete.gif";
    public static final String DELETE_WIDTH = "17";
    public static final String DELETE_HEIGHT = "14";

    public static String REFRESH = IMG_ROOT + "refresh.gif";
    public static final String REFRESH_WIDTH = "17";
    public static final String REFRESH_HEIGHT = "14";

    public static String COLLAPSE = CORE_ICONS + "collapse.gif";
    public static final String COLLAPSE_WIDTH = "15";
    public static final String COLLAPSE_HEIGHT = "15";

    public static String EXTEND = CORE_ICONS + "extend.gif";
    public static final String EXTEND_WIDTH = "15";
    public static final String EXTEND_HEIGHT = "15";

    /**
     * Each date, date-range and date-time picker button and its _DISABLED twin are all 21 by 18,
     * so switching between the enabled and disabled image keeps the same size.
     */
    public static String DATE_PICKER_BUTTON = CORE_BUTTONS + "datePickerButton.gif";
    public static final String DATE_PICKER_BUTTON_WIDTH = "21";
    public static final String DATE_PICKER_BUTTON_HEIGHT = "18";

    public static String DATE_PICKER_BUTTON_DISABLED = CORE_BUTTONS + "datePickerButton_disabled.gif";
    public static final String DATE_PICKER_BUTTON_DISABLED_WIDTH = "21";
    public static final String DATE_PICKER_BUTTON_DISABLED_HEIGHT = "18";

    public static String DATE_RANGE_PICKER_BUTTON = CORE_BUTTONS + "dateRangePickerButton.gif";
    public static final String DATE_RANGE_PICKER_BUTTON_WIDTH = "21";
    public static final String DATE_RANGE_PICKER_BUTTON_HEIGHT = "18";

    public static String DATE_RANGE_PICKER_BUTTON_DISABLED = CORE_BUTTONS + "dateRangePickerButton_disabled.gif";
    public static final String DATE_RANGE_PICKER_BUTTON_DISABLED_WIDTH = "21";
    public static final String DATE_RANGE_PICKER_BUTTON_DISABLED_HEIGHT = "18";

    /**
     * ZOOM_IN_WITH_BORDER is 16 wide but its _DISABLED twin is 21 wide, and both are 18 high.
     * Unlike the picker pairs, switching between them needs the matching width constant.
     */
    public static String ZOOM_IN_WITH_BORDER = CORE_BUTTONS + "ZoomIn.gif";
    public static final String ZOOM_IN_WITH_BORDER_WIDTH = "16";
    public static final String ZOOM_IN_WITH_BORDER_HEIGHT = "18";

    public static String ZOOM_IN_WITH_BORDER_DISABLED = CORE_BUTTONS + "ZoomIn_wBorder_gray.gif";
    public static final String ZOOM_IN_WITH_BORDER_DISABLED_WIDTH = "21";
    public static final String ZOOM_IN_WITH_BORDER_DISABLED_HEIGHT = "18";

    /**
     * The zoom-out pair follows the same split, 16 wide when enabled and 21 wide when disabled.
     */
    public static String ZOOM_OUT_WITH_BORDER = CORE_BUTTONS + "ZoomOut.gif";
    public static final String ZOOM_OUT_WITH_BORDER_WIDTH = "16";
    public static final String ZOOM_OUT_WITH_BORDER_HEIGHT = "18";

    public static String ZOOM_OUT_WITH_BORDER_DISABLED = CORE_BUTTONS + "ZoomOut_wBorder_gray.gif";
    public static final String ZOOM_OUT_WITH_BORDER_DISABLED_WIDTH = "21";
    public static final String ZOOM_OUT_WITH_BORDER_DISABLED_HEIGHT = "18";

    public static String TIME_RANGE_PICKER_BUTTON = CORE_BUTTONS + "timeRangePickerButton.gif";
    public static final String TIME_RANGE_PICKER_BUTTON_WIDTH = "21";
    public static final String TIME_RANGE_PICKER_BUTTON_HEIGHT = "18";

    public static String DATE_TIME_PICKER_BUTTON = CORE_BUTTONS + "dateTimePickerButton.gif";
    public static final String DATE_TIME_PICKER_BUTTON_WIDTH = "21";
    public static final String DATE_TIME_PICKER_BUTTON_HEIGHT = "18";

    public static String DATE_TIME_PICKER_BUTTON_DISABLED = CORE_BUTTONS + "dateTimePickerButton_disabled.gif";
    public static final String DATE_TIME_PICKER_BUTTON_DISABLED_WIDTH = "21";
    public static final String DATE_TIME_PICKER_BUTTON_DISABLED_HEIGHT = "18";

    public static String GENERIC_SELECTOR_BUTTON = CORE_BUTTONS + "generic_selector.gif";
    public static final String GENERIC_SELECTOR_BUTTON_WIDTH = "21";
    public static final String GENERIC_SELECTOR_BUTTON_HEIGHT = "18";

    public static String GROUP_SELECTOR_BUTTON = CORE_BUTTONS + "group_selector.gif";
    public static final String GROUP_SELECTOR_BUTTON_WIDTH = "21";
    public static final String GROUP_SELECTOR_BUTTON_HEIGHT = "18";

    public static String ORG_SELECTOR_BUTTON = CORE_BUTTONS + "org_selector.gif";
    public static final String ORG_SELECTOR_BUTTON_WIDTH = "21";
    public static final String ORG_SELECTOR_BUTTON_HEIGHT = "18";

    public static String EMP_SELECTOR_BUTTON = CORE_BUTTONS + "emp_selector.gif";
    public static final String EMP_SELECTOR_BUTTON_WIDTH = "21";
    public static final String EMP_SELECTOR_BUTTON_HEIGHT = "18";

    /**
     * TOGGLE_MSG_BUTTON and the half-arrow images below carry no size constants.
     */
    public static String TOGGLE_MSG_BUTTON = CORE_BUTTONS + "toggle_msg.gif";

    public static String HALF_UP = CORE_BUTTONS + "blue_halfup.gif";
    public static String HALF_DOWN = CORE_BUTTONS + "blue_halfdown.gif";

    public static String HALF_UP_GREEN = CORE_BUTTONS + "green_halfup.gif";
    public static String HALF_DOWN_GREEN = CORE_BUTTONS + "green_halfdown.gif";

    /**
     * HALF_UP_BLUE and HALF_UP differ only by underscores in their file names, "blue_half_up.gif"
     * against "blue_halfup.gif", so they name two separate files.
     */
    public static String HALF_UP_BLUE = CORE_BUTTONS + "blue_half_up.gif";
    public static String HALF_DOWN_BLUE = CORE_BUTTONS + "blue_half_down.gif";

    /**
     * REFRESH_WITH_BORDER lives under IMG_ROOT, not CORE_BUTTONS, although it shares the 21 by 18
     * size of the button images.
     */
    public static String REFRESH_WITH_BORDER = IMG_ROOT + "refresh_wBorder.gif";
    public static final String REFRESH_WITH_BORDER_WIDTH = "21";
    public static final String REFRESH_WITH_BORDER_HEIGHT = "18";

    public static String TOOLTIP_BUTTON = CORE_BUTTONS + "TooltipButton.gif";

    public static String TOOLTIP_CLOSE_BUTTON = CORE_BUTTONS + "TooltipCloseButton.gif";

    /**
     * EXPAND_NODE_IMG maps to norgie_selected.gif and COLLAPSE_NODE_IMG maps to
     * norgie_deselected.gif, both under the image root.
     */
    public static String EXPAND_NODE_IMG = IMG_ROOT + "norgie_selected.gif";
    public static String COLLAPSE_NODE_IMG = IMG_ROOT + "norgie_deselected.gif";

    public static String NORGIE_ALL = IMG_ROOT + "norgie_all.gif";
    public static final String NORGIE_ALL_WIDTH = "16";
    public static final String NORGIE_ALL_HEIGHT = "11";

    /**
     * NORGIE_ALL_OPEN has no size constants of its own, while NORGIE_ALL is 16 by 11.
     */
    public static String NORGIE_ALL_OPEN = IMG_ROOT + "norgie_all_open.gif";

    /* Utility Pane Images */

    public static String UP_SCORECARDS_LOGO = UP_ROOT + "up_scorecards_logo.jpg";
    public static String UP_BACK = UP_ROOT + "up_back.gif";
    public static String UP_FORWARD = UP_ROOT + "up_forward.gif";
    /**
     * UP_PRINT, UP_REFRESH and UP_HELP carry the UP_ prefix but are built from NAVAPPSHELL_ROOT
     * and are .png files. UP_PRINT, for example, resolves to "/uif/images/navAppShell/Print.png".
     */
    public static String UP_PRINT = NAVAPPSHELL_ROOT + "Print.png";
    public static String UP_REFRESH = NAVAPPSHELL_ROOT + "Refresh.png";
    public static String UP_HELP = NAVAPPSHELL_ROOT + "help.png";
    public static String UP_DIVIDER = UP_ROOT + "up_divider.gif";
    public static String UP_SPACER = UP_ROOT + "up_spacer.gif";
    public static String UP_SPACER1 = UP_ROOT + "up_spacer1.gif";
    public static String UP_SPACER2 = UP_ROOT + "up_spacer2.gif";

    /* Navigation Pane Images */

    public static String BUTTON_DIVIDER = NAV_ROOT + "button_divider.gif";
    public static String BLUE_BUTTON = NAV_ROOT + "blue_button.gif";
    public static String BUTTON_DIVIDER2 = NAV_ROOT + "button_divider2.gif";

    public static String GREEN_BUTTON_OFF = NAV_ROOT + "green_button2_off.gif";

    public static String GREEN_BAR = NAV_ROOT + "green_bar.gif";
    /**
     * The four ICN_ navigation icons share a 20 by 15 size.
     */
    public static String ICN_PEOPLE = NAV_ROOT + "icn_people_color.gif";
    public static final String ICN_PEOPLE_WIDTH = "20";
    public static final String ICN_PEOPLE_HEIGHT = "15";

    public static String ICN_TIMERECORDS = NAV_ROOT + "icn_time_records.gif";
    public static final String ICN_TIMERECORDS_WIDTH = "20";
    public static final String ICN_TIMERECORDS_HEIGHT = "15";

    public static String ICN_PAYROLL = NAV_ROOT + "icn_payroll.gif";
    public static final String ICN_PAYROLL_WIDTH = "20";
    public static final String ICN_PAYROLL_HEIGHT = "15";

    public static String ICN_ORGSETUP = NAV_ROOT + "icn_org_setup.gif";
    public static final String ICN_ORGSETUP_WIDTH = "20";
    public static final String ICN_ORGSETUP_HEIGHT = "15";

    /* Assignment Page Images */
    public static String ASSIGN_UP = ASSIGNMENT_ROOT + "assignUp.gif";
    /**
     * The assignment arrows resolve under "/uif/images/modules/assignment/" and carry no size
     * constants.
     */
    public static String ASSIGN_DOWN = ASSIGNMENT_ROOT + "assignDown.gif";
    public static String ASSIGN_RIGHT = ASSIGNMENT_ROOT + "assignRight.gif";
    public static String ASSIGN_LEFT = ASSIGNMENT_ROOT + "assignLeft.gif";

    /* Toolbar Images */
    public static String TOOLBAR_NEW = TOOLBAR_ROOT + "new.gif";
    public static String TOOLBAR_OPEN = TOOLBAR_ROOT + "open.gif";
    public static String TOOLBAR_PRINT = TOOLBAR_ROOT + "print.gif";
    public static String TOOLBAR_SAVE = TOOLBAR_ROOT + "save.gif";
    public static String TOOLBAR_DIVIDER = TOOLBAR_ROOT + "divider.gif";

    /**
     * The pagination arrows come from the toolbar directory and share a 4 by 7 size.
     */
    public static String PAGINATION_LEFT = TOOLBAR_ROOT + "arrow_left.gif";
    public static final String PAGINATION_LEFT_WIDTH = "4";
    public static final String PAGINATION_LEFT_HEIGHT = "7";

    public static String PAGINATION_RIGHT = TOOLBAR_ROOT + "arrow_right.gif";
    public static final String PAGINATION_RIGHT_WIDTH = "4";
    public static final String PAGINATION_RIGHT_HEIGHT = "7";

    /**
     * TOGGLE_UPPER_n and TOGGLE_LOWER_n are numbered 0 to 2. The upper set runs closed, normal,
     * expanded, while the lower set runs expanded, normal, closed. The same index therefore gives
     * opposite states: index 0 is the left image closed and the right image expanded.
     */
    public static String TOGGLE_UPPER_0 = TOOLBAR_ROOT + "toggle_left_closed.gif";
    public static String TOGGLE_UPPER_1 = TOOLBAR_ROOT + "toggle_left_normal.gif";
    public static String TOGGLE_UPPER_2 = TOOLBAR_ROOT + "toggle_left_expanded.gif";

    public static String TOGGLE_LOWER_0 = TOOLBAR_ROOT + "toggle_right_expanded.gif";
    public static String TOGGLE_LOWER_1 = TOOLBAR_ROOT + "toggle_right_normal.gif";
    public static String TOGGLE_LOWER_2 = TOOLBAR_ROOT + "toggle_right_closed.gif";

    /**
     * PICKER_LEFT and CALENDAR_LEFT point at the same file, "/uif/images/buttons/leftButton.gif",
     * with the same 16 by 18 size. The PICKER sizes are Strings, while the CALENDAR sizes are
     * ints.
     */
    public static String PICKER_LEFT = CORE_BUTTONS + "leftButton.gif";
    public static final String PICKER_LEFT_WIDTH = "16";
    public static final String PICKER_LEFT_HEIGHT = "18";

    public static String PICKER_RIGHT = CORE_BUTTONS + "rightButton.gif";
    public static final String PICKER_RIGHT_WIDTH = "16";
    public static final String PICKER_RIGHT_HEIGHT = "18";

    public static String CALENDAR_LEFT = CORE_BUTTONS + "leftButton.gif";
    /**
     * These int sizes can be used in arithmetic without parsing, unlike the String sizes elsewhere
     * in the class.
     */
    public static final int CALENDAR_LEFT_WIDTH = 16;
    public static final int CALENDAR_LEFT_HEIGHT = 18;

    public static String CALENDAR_RIGHT = CORE_BUTTONS + "rightButton.gif";
    public static final int CALENDAR_RIGHT_WIDTH = 16;
    public static final int CALENDAR_RIGHT_HEIGHT = 18;


    /* Action Images */

    public static String ACTION_EDIT = ACTIONS_ROOT + "edit.gif";

    /**
     * All action images resolve under "/uif/images/actions/" and have no size constants.
     */
    public static String ACTION_VIEW_DETAIL = ACTIONS_ROOT + "view_detail.gif";

    public static String ACTION_DENY = ACTIONS_ROOT + "deny.gif";

    public static String ACTION_WITHDRAW = ACTIONS_ROOT + "withdraw.gif";

    public static String ACTION_APPROVE = ACTIONS_ROOT + "approve.gif";

    public static String ACTION_TENTATIVELY_APPROVE = ACTIONS_ROOT + "tentatively_approve.gif";

    public static String ACTION_ESCALATE = ACTIONS_ROOT + "escalate.gif";

    public static String ACTION_VIEW_SCHEDULE = ACTIONS_ROOT + "view_schedule.gif";

    /**
     * ACTION_SUBMIT_TO_MANAGER points at send_request.gif, so searching for the file by the
     * field's name will not find it.
     */
    public static String ACTION_SUBMIT_TO_MANAGER = ACTIONS_ROOT + "send_request.gif";

    public static String ACTION_ACCEPT_WITHDRAW = ACTIONS_ROOT + "accept_withdraw.gif";

    public static String ACTION_REJECT_WITHDRAW = ACTIONS_ROOT + "reject_withdraw.gif";

    public static String ACTION_CANCEL_WITHDRAW = ACTIONS_ROOT + "cancel_withdraw.gif";

    /* Status Images */
    public static String STATUS_PENDING = STATUS_ROOT + "pending.gif";

    public static String STATUS_DENIED = STATUS_ROOT + "denied.gif";

    public static String STATUS_WITHDRAWN = STATUS_ROOT + "withdrawn.gif";

    /**
     * STATUS_APPROVED resolves to "/uif/images/status/approved.gif", a different file from
     * APPROVED at "/uif/images/approved.gif".
     */
    public static String STATUS_APPROVED = STATUS_ROOT + "approved.gif";

    public static String STATUS_TENTATIVELY_APPROVED = STATUS_ROOT + "tentatively_approved.gif";

    public static String STATUS_ESCALATED = STATUS_ROOT + "escalated.gif";

    public static String STATUS_EXPIRED = STATUS_ROOT + "expired.gif";

    public static String STATUS_INVALID = STATUS_ROOT + "invalid.gif";

    public static String STATUS_WAITLIST = STATUS_ROOT + "waitlist.gif";

    public static String STATUS_IN_NEGOTIATION = STATUS_ROOT + "in_negotiation.gif";

    /**
     * The withdraw-related status files repeat the "status_" prefix inside the file name, as in
     * "/uif/images/status/status_withdraw_reject.gif", unlike the other status images.
     */
    public static String STATUS_WITHDRAW_REJECT = STATUS_ROOT + "status_withdraw_reject.gif";

    public static String STATUS_WITHDRAW_ACCEPT = STATUS_ROOT + "status_withdraw_accept.gif";

    public static String STATUS_WITHDRAW_REQUEST = STATUS_ROOT + "status_withdraw_request.gif";

    public static String STATUS_WITHDRAW_CANCEL = STATUS_ROOT + "status_withdraw_cancel.gif";

    public static String STATUS_WITHDRAW_NEGOTIATION = STATUS_ROOT + "status_withdraw_negotiation.gif";

    /**
     * Each START and STOP recording image has a _HOVER twin in the same icons directory.
     */
    public static String START_RECORDING_IMAGE = CORE_ICONS + "start_recording.gif";
    public static String STOP_RECORDING_IMAGE = CORE_ICONS + "stop_recording.gif";
    public static String START_RECORDING_HOVER_IMAGE = CORE_ICONS + "start_recording_hover.gif";
    public static String STOP_RECORDING_HOVER_IMAGE = CORE_ICONS + "stop_recording_hover.gif";
    public static String MONITOR_IMAGE = CORE_ICONS + "monitor.gif";

    /**
     *  Dashboard Images
     */
    public static String SHOW_PHANTOMS = CORE_BUTTONS + "Phantoms_Move.gif";
    /**
     * The images in the dashboard section are built from CORE_BUTTONS and CORE_ICONS, not
     * DASHBOARD_ROOT. HIDE_PHANTOMS, for example, resolves to
     * "/uif/images/buttons/Phantoms_Hide.gif".
     */
    public static String HIDE_PHANTOMS = CORE_BUTTONS + "Phantoms_Hide.gif";
    /**
     * The _BUTTON file names contain a literal space, as in "Phantoms_Move Btn.gif". The string
     * stores that space unencoded, so code placing it in a URL must handle it.
     */
    public static String SHOW_PHANTOMS_BUTTON = CORE_BUTTONS + "Phantoms_Move Btn.gif";
    public static String HIDE_PHANTOMS_BUTTON = CORE_BUTTONS + "Phantoms_Hide Btn.gif";

    public static String SHOW_POOLERS_BUTTON = CORE_BUTTONS + "Poolers_Move Btn.gif";
    public static String HIDE_POOLERS_BUTTON = CORE_BUTTONS + "Poolers_Hide Btn.gif";
    public static String POOLER_ICON = CORE_ICONS + "pooler.gif";

    // Runs after all field initializers so init sees the assigned paths
    static {
        // Java runs static field initializers and static blocks in textual order. This block must
        // therefore stay the last static member: a path field declared below it would still be
        // null when init receives the class.
        init(ImageFileID.class);
    }
}
