/*
 * Page path constants for the WFM screens, each a string starting with a slash. Many pages come in
 * pairs with an org variant and a campaign variant. Several constants share one path value under
 * different names and act as aliases. Each is a separate compile-time constant, so changing one
 * alias's value does not change its twins.
 */
package com.calbeno.systemtest.constants;

public interface WfmPathKeys {

    /**
     * Organization-scope page, with CAMPAIGN_SHIFTS below as its campaign-scope counterpart; the
     * same org/campaign pairing repeats for shift events, work patterns, VTO events, OT extensions
     * and project rules.
     */
    public final static String ORG_SHIFTS = "/workrules_shifts_org";
    public final static String CAMPAIGN_SHIFTS = "/workrules_shifts_campaign";
    /**
     * The export paths for shifts, shift events and work patterns end in _download, unlike the
     * skills and time bank export paths.
     */
    public final static String ORG_SHIFTS_EXPORT = "/shift_export_download";
    public final static String ORG_SHIFT_EVENTS = "/workrules_shiftevents_org";
    public final static String CAMPAIGN_SHIFT_EVENTS = "/workrules_shiftevents_campaign";
    public final static String ORG_SETTINGS = "/org_general_settings";
    public final static String PEOPLE_PROFILE = "/people_profile";
    public final static String PEOPLE_WORKRULES_ASSIGNMENT = "/workrules_employee_assignment";
    public final static String PEOPLE_WORKRULES_ASSIGNMENT_CAMPAIGN = "/workrules_employee_assignment_campaign";
    public final static String PEOPLE_WORKRULES_ASSIGNMENT_POPUP = "/work_rules_assignment_hours_popup";
    public final static String PEOPLE_WORKRULES_POOLINGRULE_POPUP = "/work_rules_assignment_poolingrules_popup";
    public final static String PEOPLE_WORKRULES_WORKPATTERN_POPUP = "/workpattern_effectivity_popup";
    public final static String WORKRULES_EMPLOYEE_ASSIGNMENT_SELECTION_CAMPAIGN = "/workrules_employee_assignment_selection_campaign";
    public final static String CAMPAIGN_SP_PEOPLE_SELECTION_PANE = "/campaign_sp_people_selection_pane";
    public final static String EMPLOYEE_TIME_BANK_VIEW = "/timebank_employee_view";
    public final static String ACTIVITIES_LIST = "/activity_list";
    /**
     * Same value as WORKRULES_EMPLOYEE_ASSIGNMENT_SELECTION_CAMPAIGN above, so the two names point
     * to one page.
     */
    public final static String EMPLOYEE_LIST = "/workrules_employee_assignment_selection_campaign";
    public final static String ACTIVITIES_LIST_POPUP = "/activity_list_popup";
    public final static String SHIFT_LIST_POPUP = "/shift_list_popup";
    public final static String PEOPLE_SKILL = "/people_skill";
    public final static String PEOPLE_SKILL_CAMPAIGN = "/skill_assignment_campaign";
    public final static String ORG_SKILLS = "/org_skill";
    public final static String ORG_SKILLS_IMPORT = "/skills_import";


    public final static String ORG_SKILLS_EXPORT = "/skills_export";
    public final static String ORG_OBJ_COPY = "/org_obj_copy";
    public final static String QUEUE = "/queue";
    public final static String QUEUE_ATTRIBUTE_DEFINITION = "/queue_attribute_definition";
    public final static String WORK_QUEUE_GROUP_MAPPING = "/queuegroup_mapping";
    public final static String QUEUE_PARENT_MAPPING = "/queuequeue_mapping";
    public final static String QUEUE_ATTRIBUTES = "/queue_attribute";
    public final static String ACTIVITY_CREATE = "/activity_form";
    /**
     * Same path as ORG_SHIFT_EVENTS, so both names lead to the org shift events page.
     */
    public final static String SHIFTEVENT_CREATE = "/workrules_shiftevents_org";
    public final static String MEDIA_SELECTOR = "/media_selector";
    public final static String WORK_PATTERN = "/workrules_workpattern_org";
    public final static String CAMPAIGN_WORK_PATTERN = "/workrules_workpattern_campaign";
    public final static String SKILL_SELECTION_LIST = "/skill_selection_list_popup";
    /**
     * Same value as ADD_EMP_TO_SP and CAMPAIGN_ADD_EMPLOYEE_LIST_POPUP_URL further down, so all
     * three name one page.
     */
    public final static String ADD_PEOPLE_TO_SP = "/optimization_people_addtosp";
    public final static String ORG_SHIFT_IMPORT = "/shift_import";
    public final static String ORG_SHIFT_EVENT_EXPORT = "/shift_event_export_download";
    public final static String ORG_SHIFT_EVENT_IMPORT = "/shift_event_import";
    public final static String ORG_SHIFTS_LIST = "/workrules_shifts_organization_fs";
    public final static String ORG_SELECT = "/workrules_organization_selection";
    public final static String ORG_VTO_EVENTS = "/workrules_vtoevents_org";
    public final static String CAMPAIGN_VTO_EVENTS = "/workrules_vtoevents_campaign";
    public final static String ORG_OT_EXTENSIONS = "/workrules_shift_otextension_org";
    public final static String ORG_PROJECT_RULES = "/workrules_project_org";
    public final static String CAMPAIGN_PROJECT_RULES = "/workrules_projects_campaign";

    /**
     * ASSIGNMENT_RULES below holds this identical path.
     */
    public final static String ORG_ASSIGNMENT_RULES = "/workrules_assignment_rules_workpane";
    /**
     * Work pattern import and export follow the same _import and _export_download naming as shift
     * import and export.
     */
    public final static String WORK_PATTERN_IMPORT =  "/work_pattern_import";
    public final static String WORK_PATTERN_EXPORT = "/work_pattern_export_download";
    public final static String CAMPAIGN_OT_EXTENSION = "/workrules_shift_otextension_campaign";

    public final static String ADD_EMP_TO_SP = "/optimization_people_addtosp";
    public final static String PEOPLE_SELECTION_PANE = "/people_selection_pane";
    public final static String TIME_BANK_IMPORT = "/time_bank_import";
    public final static String TIME_BANK_EXPORT = "/time_bank_export";
    /**
     * Org-level time bank page, while EMPLOYEE_TIME_BANK_VIEW above is the per-employee view.
     */
    public final static String TIME_BANK = "/org_workrules_timebank";
    public final static String ROTATION_CREATE = "/workrules_rotations_workpane";
    public final static String ASSIGNMENT_RULES = "/workrules_assignment_rules_workpane";

    // Campaign Pages
    public final static String CAMPAIGN_CREATE_URL  = "/campaigns_settings_campaign";
    /**
     * Most campaign constants carry a _URL suffix in their names, but their values use the same
     * slash-prefixed path form as everywhere else.
     */
    public final static String CAMPAIGN_QUEUE_URL = "/campaigns_queues_campaign";
    public final static String CAMPAIGN_QUEUE_LIST_POPUP_URL = "/campaign_spqueue_list_popup";
    public final static String CAMPAIGN_ADD_EMPLOYEE_LIST_POPUP_URL  = "/optimization_people_addtosp";
    public final static String CAMPAIGN_SP_SELECTION = "/campaign_sp_selection";
    /**
     * Same value as CAMPAIGN_SP_PEOPLE_SELECTION_PANE above.
     */
    public final static String EMPLOYEE_SP_SELECTION = "/campaign_sp_people_selection_pane";
    public final static String SELECT_EMPLOYEE = "/employee_profile_picture";

    //staffing profiles
    public final static String ORG_STAFFING_PROFILES = "/staffing_profiles_list";
    /**
     * Campaign counterpart of ORG_STAFFING_PROFILES, following the org/campaign pairing used for
     * the work rules pages.
     */
    public final static String CAMPAIGN_STAFFING_PROFILES = "/staffing_profiles_campaign";
    public final static String STAFFING_PROFILES_LIST_POPUP = "/staffing_profiles_list_popup";

    /**
     * Paths for activity types and adherence mappings use a _form and _list naming pattern, as
     * ACTIVITY_CREATE and ACTIVITIES_LIST do.
     */
    public final static String ACTIVITY_TYPE = "/activity_type_form";
    public final static String ACTIVITY_TYPE_LIST = "/activity_type_list";

    public final static String ADHERENCE_MAPPING_LIST = "/adherence_mapping_list";
    public final static String ADHERENCE_MAPPING_FORM = "/adherence_mapping_form";

    /**
     * Single-word path, like QUEUE, rather than the underscored names used by most pages.
     */
    public final static String APPLET_CALENDAR = "/appletcalendar";

}
