/*
 * Holds the web paths of the module's JavaScript files as static string constants, each made by
 * joining a folder prefix with a file name. A static initializer then hands the class to the
 * inherited init once every path has been assigned.
 */
package com.calbeno.web.wfm.keys;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

/**
 * Identifiers for JavaScript files that are part of the Workforce Management (WFM) module.
 */
public class WfmJavaScriptFileID extends BaseStaticFileID
{
    /**
     * The folder prefixes are private and serve only to build the public paths. Each begins and
     * ends with a slash, so a prefix plus a bare file name gives a full path.
     */
    private static final String JS_PATH = "/wfm_common/js/";
    private static final String JS_LIB_PATH = "/wfm_common/js/lib/";
    private static final String WORKLOAD_PATH = "/wfm_common/js/workload/";
    private static final String ACTIVITY_PATH = "/wfm_common/js/activity/";
    private static final String STAFFINGPROFILE_PATH = "/wfm_common/js/staffingprofile/";
    private static final String APPLET_PATH = "/wfm_common/js/applet/";

    /**
     * For example, JS_LIB_PATH plus the file name gives "/wfm_common/js/lib/underscore-min.js".
     */
    public static String UNDERSCORE_LIB = JS_LIB_PATH + "underscore-min.js";
    public static String MEDIATOR_PEOPLE_SKILLS = JS_PATH + "PeopleSkillsWorkpaneMediator.js";
    public static String MEDIATOR_PEOPLE_WORKRULES = JS_PATH + "PeopleWorkRulesWorkpaneMediator.js";
    /**
     * Workload scripts use WORKLOAD_PATH, so "MediaSelectorPopupMediator.js" resolves to
     * "/wfm_common/js/workload/MediaSelectorPopupMediator.js".
     */
    public static String MEDIATOR_MEDIA_SELECTOR = WORKLOAD_PATH + "MediaSelectorPopupMediator.js";
    public static String MEDIATOR_QUEUE_SELECTOR_POPUP = WORKLOAD_PATH + "QueueSelectorPopupMediator.js";
    public static String MEDIATOR_QUEUE_WORKPANE_FORM = WORKLOAD_PATH + "QueueWorkpaneFormMediator.js";
    public static String QUEUE_ATTRIBUTE_HELPER = WORKLOAD_PATH + "QueueAttributeHelper.js";
    public static String MEDIA_SELECTOR_POPUP = WORKLOAD_PATH + "MediaSelectorPopup.js";
    public static String QUEUE_SELECTOR_POPUP = WORKLOAD_PATH + "QueueSelectorPopup.js";
    public static String SPQUEUESELECTION_PC = WORKLOAD_PATH + "SPQueueSelectionPC.js";
    /**
     * Some queue mediators sit directly under JS_PATH rather than the workload folder. Check which
     * prefix a file uses before adding or moving one.
     */
    public static String MEDIATOR_QUEUE_LIST_WORKPANE = JS_PATH + "QueueListWorkpaneMediator.js";
    public static String MEDIATOR_ORG_QUEUE_LIST_WORKPANE = JS_PATH + "OrgQueueListWorkpaneMediator.js";
    public static String MEDIATOR_QUEUE_SELECTOR = JS_PATH + "QueueSelectorMediator.js";
    public static String STAFFING_PROFILE_POPUP = STAFFINGPROFILE_PATH + "StaffingProfileSelectionUtil.js";
    public static String STAFFING_PROFILE_VALIDATE = STAFFINGPROFILE_PATH + "StaffingProfileConfigUtil.js";
    public static String MEDIATOR_SP_SELECTOR = JS_PATH + "SPSelectorMediator.js";
    public static String MEDIATOR_CAMPAIGN_SP_SELECTION = JS_PATH + "CampaignSchedulingPeriodSelectionMediator.js";
    public static String ACTIVITY_COLOR_PICKER = ACTIVITY_PATH + "ActivityColorPicker.js";
    public static String ACTIVITY_ON_CHANGE = ACTIVITY_PATH + "ActivityOnChange.js";
    public static String SPECIAL_ACTIVITY_ON_CHANGE = ACTIVITY_PATH + "SpecialActivityOnChange.js";
    public static String MEDIATOR_ACTIVITY_WORKPANE_FORM = ACTIVITY_PATH + "ActivityWorkpaneFormMediator.js";
    public static String MEDIATOR_ACTIVITY_WORKPANE_LIST = ACTIVITY_PATH + "ActivityWorkpaneListMediator.js";
    public static String MODULE_QUEUEATTRIBUTE_MEDIATOR = JS_PATH + "QueueAttributeFilterMediator.js";
    public static String MODULE_QUEUEATTRIBUTE_FILTERBOX_MEDIATOR = JS_PATH + "QueueAttributeFilterBoxMediator.js";
    public static String MEDIATOR_QUEUE_ATTRIBUTE_LIST_WORKPANE = JS_PATH + "QueueAttributeListWorkpaneMediator.js";
    /**
     * The applet scripts resolve under "/wfm_common/js/applet/".
     */
    public static String MEDIATOR_APPLET_PAGE = APPLET_PATH + "AppletPageMediator.js";
    public static String MODULE_APPLET = APPLET_PATH + "Applet.js";

    /**
     * Static initializer.
     */
    static
    {
        // Java runs static initializers in textual order, so this block sees every path above
        // already assigned. Moving it above the field declarations would pass the class to init
        // while those fields are still null.
        init(WfmJavaScriptFileID.class);
    }
}
