/*
 * Holds the web paths of JavaScript files under /wfm_common/js/ as static strings, each built by
 * joining a folder constant with a file name, and passes the class to the base class's init once
 * every field is set; for example WORKLOAD_PATH + "QueueSelectorPopup.js" gives
 * "/wfm_common/js/workload/QueueSelectorPopup.js".
 */
package com.calbeno.web.wfm.keys;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

public class WfmJavaScriptFileID extends BaseStaticFileID
{
   /**
    * Root of every path here; each folder constant below adds one segment with a trailing slash,
    * so file names are appended with no separator of their own.
    */
   private static final String JS_PATH = "/wfm_common/js/";
   private static final String JS_LIB_PATH = JS_PATH + "lib/";
   private static final String WORKLOAD_PATH = JS_PATH + "workload/";
   private static final String ACTIVITY_PATH = JS_PATH + "activity/";
   private static final String STAFFINGPROFILE_PATH = JS_PATH + "staffingprofile/";
   private static final String APPLET_PATH =  JS_PATH + "applet/";

   /**
    * Resolves to "/wfm_common/js/lib/underscore-min.js".
    */
   public static String UNDERSCORE_LIB = JS_LIB_PATH + "underscore-min.js";

   public static String MEDIATOR_PEOPLE_SKILLS = JS_PATH + "PeopleSkillsWorkpaneMediator.js";
   public static String MEDIATOR_PEOPLE_WORKRULES = JS_PATH + "PeopleWorkRulesWorkpaneMediator.js";

   public static String MEDIATOR_MEDIA_SELECTOR = WORKLOAD_PATH + "MediaSelectorPopupMediator.js";
   public static String MEDIATOR_QUEUE_SELECTOR_POPUP = WORKLOAD_PATH + "QueueSelectorPopupMediator.js";
   public static String MEDIATOR_QUEUE_WORKPANE_FORM = WORKLOAD_PATH + "QueueWorkpaneFormMediator.js";
   public static String QUEUE_ATTRIBUTE_HELPER = WORKLOAD_PATH + "QueueAttributeHelper.js";
   public static String MEDIA_SELECTOR_POPUP = WORKLOAD_PATH + "MediaSelectorPopup.js";
   public static String QUEUE_SELECTOR_POPUP = WORKLOAD_PATH + "QueueSelectorPopup.js";
   public static String SPQUEUESELECTION_PC = WORKLOAD_PATH + "SPQueueSelectionPC.js";
   /**
    * Unlike the workload entries above, these three mediators sit directly in JS_PATH, e.g.
    * "/wfm_common/js/QueueListWorkpaneMediator.js"; moving a file into a subfolder means changing
    * the constant it is joined to.
    */
   public static String MEDIATOR_QUEUE_LIST_WORKPANE = JS_PATH + "QueueListWorkpaneMediator.js";
   public static String MEDIATOR_ORG_QUEUE_LIST_WORKPANE = JS_PATH +"OrgQueueListWorkpaneMediator.js";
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


   /**
    * These queue attribute files also sit directly in JS_PATH, not in a subfolder.
    */
   public static String MODULE_QUEUEATTRIBUTE_MEDIATOR = JS_PATH + "QueueAttributeFilterMediator.js";
   public static String MODULE_QUEUEATTRIBUTE_FILTERBOX_MEDIATOR = JS_PATH + "QueueAttributeFilterBoxMediator.js";
   public static String MEDIATOR_QUEUE_ATTRIBUTE_LIST_WORKPANE = JS_PATH + "QueueAttributeListWorkpaneMediator.js";
   public static String MEDIATOR_QUEUE_ATTRIBUTE_DEFINITION_FORM_PAGE_MODEL = JS_PATH + "QueueAttributeDefinitionFormPageModelMediator.js";


   public static String MEDIATOR_APPLET_PAGE = APPLET_PATH + "AppletPageMediator.js";
   public static String MODULE_APPLET = APPLET_PATH + "Applet.js";


   /**
    * Static initializers run in textual order, so this block has to stay after all field
    * declarations; placed earlier, init would run while the public path fields are still null.
    */
   static 
   {
      init(WfmJavaScriptFileID.class);
   }
}
