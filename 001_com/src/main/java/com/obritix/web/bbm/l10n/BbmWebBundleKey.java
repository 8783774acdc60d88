/*
 * Declares the string keys under which the web UI's localized texts are looked up, plus the base
 * name of the bundle that holds them, on top of whatever keys the extended interface supplies.
 * Every member is a String constant, and interface fields are public static final whether or not
 * those modifiers are written. Compilers therefore copy the values into any class that references
 * them, and a changed value reaches those classes only when they are recompiled. A lookup matches
 * the string value, not the constant name. The two differ in several places, so a bundle entry
 * must carry the exact, case-sensitive string given here.
 */
package com.obritix.web.bbm.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

// Bundle name and message keys used by the BBM web UI.
public interface BbmWebBundleKey extends WFOWebBundleKey {

    /**
     * When handed to ResourceBundle.getBundle, a dotted base name like this is resolved as a class
     * or properties resource under that package, with locale suffixes tried in turn. The value
     * must therefore follow the bundle's package and file name if either moves.
     */
    public static final String BUNDLE_NAME = "com.obritix.web.bbm.l10n.BbmWebBundle";

    /**
     * From here to the page titles, each key is an upper-case string identical to its constant
     * name, so a text search for either finds both the constant and its bundle entry.
     */
    public static final String TRACKING = "TRACKING";
    public static final String ALL_CAMPAIGNS = "ALL_CAMPAIGNS";
    public static final String ALL_ACTIVITIES = "ALL_ACTIVITIES";
    public static final String ALL_QUEUES = "ALL_QUEUES";
    /**
     * FILTERBOX_CAMPAIGN, FILTERBOX_MEDIA and FILTERBOX_SCHEDULING_PERIOD are three separate keys;
     * FILTERBOX_ORGANIZATION, declared much later, completes the set. No key is derived from
     * another, so each needs its own entry.
     */
    public static final String FILTERBOX_CAMPAIGN = "FILTERBOX_CAMPAIGN";
    public static final String FILTERBOX_MEDIA = "FILTERBOX_MEDIA";
    public static final String FILTERBOX_SCHEDULING_PERIOD = "FILTERBOX_SCHEDULING_PERIOD";
    /**
     * People screen titles follow. Most end in _PAGE_TITLE, but PEOPLE_PROFILE_PAGETITLE has no
     * underscore before TITLE, so a search by that suffix misses it.
     */
    public static final String PEOPLE_PAGE_TITLE = "PEOPLE_PAGE_TITLE";
    public static final String PEOPLE_FILTERCONFIG_PAGE_TITLE = "PEOPLE_FILTERCONFIG_PAGE_TITLE";
    public static final String PEOPLE_PROFILE_PAGETITLE = "PEOPLE_PROFILE_PAGETITLE";
    public static final String PEOPLE_SELECTION_PAGE_TITLE = "PEOPLE_SELECTION_PAGE_TITLE";
    /**
     * Unlike its neighbours, this key string is mixed case. Its bundle entry must be written in
     * that same mixed case to be found.
     */
    public static final String PEOPLE_SELECTION_HELP_TEXT = "PeopleSelectionHelpText";
    public static final String PEOPLE_ACCESSRIGHT_LIST_PAGE_TITLE = "PEOPLE_ACCESSRIGHT_LIST_PAGE_TITLE";
    public static final String PEOPLE_SKILLS_LIST_PAGE_TITLE = "PEOPLE_SKILLS_LIST_PAGE_TITLE";
    public static final String PEOPLE_SKILLS_DETAIL_PAGE_TITLE = "PEOPLE_SKILLS_DETAIL_PAGE_TITLE";
    public static final String PEOPLE_ACCESSRIGHT_EDIT_PAGE_TITLE = "PEOPLE_ACCESSRIGHT_EDIT_PAGE_TITLE";
    public static final String PEOPLE_SKILLS_EDITGENERIC_PAGE_TITLE = "PEOPLE_SKILLS_EDITGENERIC_PAGE_TITLE";
    public static final String PEOPLE_SKILLS_SELECT_PAGE_TITLE = "PEOPLE_SKILLS_SELECT_PAGE_TITLE";
    public static final String PEOPLE_SKILLS_SETATTRIBUTE_PAGE_TITLE = "PEOPLE_SKILLS_SETATTRIBUTE_PAGE_TITLE";
    public static final String PEOPLE_SKILLS_EDITSA_PAGE_TITLE = "PEOPLE_SKILLS_EDITSA_PAGE_TITLE";
    public static final String PEOPLE_SKILLS_HISTORY_PAGE_TITLE = "PEOPLE_SKILLS_HISTORY_PAGE_TITLE";
    public static final String PEOPLE_WORKRULES_LIST_PAGE_TITLE = "PEOPLE_WORKRULES_LIST_PAGE_TITLE";
    public static final String PEOPLE_WORKRULES_AR_PAGE_TITLE = "PEOPLE_WORKRULES_AR_PAGE_TITLE";
    public static final String PEOPLE_WORKRULES_WP_PAGE_TITLE = "PEOPLE_WORKRULES_WP_PAGE_TITLE";
    public static final String PEOPLE_WORKRULES_EDITWP_PAGE_TITLE = "PEOPLE_WORKRULES_EDITWP_PAGE_TITLE";
    public static final String PEOPLE_WORKRULES_WORKPATTERNS_DISABLED = "PEOPLE_WORKRULES_WORKPATTERNS_DISABLED";
    public static final String PEOPLE_IMPORT_PAGE_TITLE = "PEOPLE_IMPORT_PAGE_TITLE";
    public static final String PROFILE_TEMPLATE_TITLE = "PROFILE_TEMPLATE_TITLE";
    public static final String PEOPLE_WORKRULES_EDITMINMAX_PAGE_TITLE = "PEOPLE_WORKRULES_EDITMINMAX_PAGE_TITLE";
    public static final String PEOPLE_PAYROLL_PAGE_TITLE = "PEOPLE_PAYROLL_PAGE_TITLE";
    public static final String PEOPLE_PAYROLL_EDITPPASSIGNMENT_PAGE_TITLE = "PEOPLE_PAYROLL_EDITPPASSIGNMENT_PAGE_TITLE";
    /**
     * These three keys sit among the page titles but are messages, not titles. Where a key is
     * declared in the list has no effect on how it is looked up.
     */
    public static final String PEOPLE_DUPLICATE_BALANCE_DATASOURCE_ASSIGNMENT = "PEOPLE_DUPLICATE_BALANCE_DATASOURCE_ASSIGNMENT";
    public static final String PEOPLE_MULTI_UPDATE_LIMIT_MSG = "PEOPLE_MULTI_UPDATE_LIMIT_MSG";
    public static final String SOME_INFO_WERE_FILTERED_DUE_TO_AUTH = "SOME_INFO_WERE_FILTERED_DUE_TO_AUTH";
    /**
     * Template titles mirror several people titles (work rules, skills, profile, access rights)
     * under a TEMPLATE_ prefix. Because they are separate keys, editing a people title leaves the
     * matching template title unchanged.
     */
    public static final String TEMPLATE_WORKRULES_LIST_PAGE_TITLE = "TEMPLATE_WORKRULES_LIST_PAGE_TITLE";
    public static final String TEMPLATE_SKILLS_LIST_PAGE_TITLE = "TEMPLATE_SKILLS_LIST_PAGE_TITLE";
    public static final String TEMPLATE_PROFILE_PAGETITLE = "TEMPLATE_PROFILE_PAGETITLE";
    public static final String TEMPLATE_ACCESSRIGHT_LIST_PAGE_TITLE = "TEMPLATE_ACCESSRIGHT_LIST_PAGE_TITLE";
    public static final String TEMPLATE_SELECTION_PAGE_TITLE = "TEMPLATE_SELECTION_PAGE_TITLE";
    public static final String TEMPLATE_SUMMARY_PAGE_TITLE = "TEMPLATE_SUMMARY_PAGE_TITLE";
    public static final String MYPROFILE_PAGE_TITLE = "MYPROFILE_PAGE_TITLE";
    /**
     * Organization setup titles use two prefixes, ORGSETUP_ and ORG_, and both appear below;
     * search for both when changing organization title text.
     */
    public static final String ORGSETUP_GENERALSETTINGS_PAGE_TITLE = "ORGSETUP_GENERALSETTINGS_PAGE_TITLE";
    public static final String ORG_JOBTITLE_LIST_PAGE_TITLE = "ORG_JOBTITLE_LIST_PAGE_TITLE";
    public static final String ORG_JOBTITLE_EDIT_PAGE_TITLE = "ORG_JOBTITLE_EDIT_PAGE_TITLE";
    public static final String ORG_EMPLOYEETYPE_LIST_PAGE_TITLE = "ORG_EMPLOYEETYPE_LIST_PAGE_TITLE";
    public static final String ORG_EMPLOYEETYPE_EDIT_PAGE_TITLE = "ORG_EMPLOYEETYPE_EDIT_PAGE_TITLE";
    public static final String ORG_EMPLOYEETYPE_DEL_CONFIRM_PAGE_TITLE = "ORG_EMPLOYEETYPE_DEL_CONFIRM_PAGE_TITLE";
    public static final String ORG_SKILL_LIST_PAGE_TITLE = "ORG_SKILL_LIST_PAGE_TITLE";
    public static final String ORG_SKILL_EDIT_PAGE_TITLE = "ORG_SKILL_EDIT_PAGE_TITLE";
    public static final String ORG_SKILL_IMPORT_PAGE_TITLE = "ORG_SKILL_IMPORT_PAGE_TITLE";
    public static final String ORG_SKILL_EXPORT_PAGE_TITLE = "ORG_SKILL_EXPORT_PAGE_TITLE";
    public static final String ORG_HOLIDAY_LIST_PAGE_TITLE = "ORG_HOLIDAY_LIST_PAGE_TITLE";
    public static final String ORG_HOLIDAY_EDIT_PAGE_TITLE = "ORG_HOLIDAY_EDIT_PAGE_TITLE";
    public static final String ORG_WORKLOADS_SKILLS_LIST_TITLE = "ORG_WORKLOADS_SKILLS_LIST_TITLE";
    public static final String ORG_WORKLOADS_SKILLS_FORM_TITLE = "ORG_WORKLOADS_SKILLS_FORM_TITLE";
    public static final String ORG_WORKLOADS_QUEUES_LIST_TITLE = "ORG_WORKLOADS_QUEUES_LIST_TITLE";
    public static final String ORG_WORKLOADS_QUEUES_FORM_TITLE = "ORG_WORKLOADS_QUEUES_FORM_TITLE";
    public static final String GROUP_LIST_PAGE_TITLE = "GROUP_LIST_PAGE_TITLE";
    public static final String GROUP_EDIT_PAGE_TITLE = "GROUP_EDIT_PAGE_TITLE";
    /**
     * TITLE2 and the TITLE key on the next line are distinct keys with separate entries. The
     * trailing 2 is part of the string, and neither key falls back to the other.
     */
    public static final String ORG_WORKLOADS_GROUPS_MAPPING_LIST_TITLE2 = "ORG_WORKLOADS_GROUPS_MAPPING_LIST_TITLE2";
    public static final String ORG_WORKLOADS_GROUPS_MAPPING_LIST_TITLE = "ORG_WORKLOADS_GROUPS_MAPPING_LIST_TITLE";
    public static final String ORG_WORKLOADS_GROUPS_MAPPING_EDIT_TITLE = "ORG_WORKLOADS_GROUPS_MAPPING_EDIT_TITLE";
    public static final String ORG_WORKLOADS_QUEUES_MAPPING_LIST_TITLE = "ORG_WORKLOADS_QUEUES_MAPPING_LIST_TITLE";
    /**
     * Pay rule and payroll titles span three prefixes: ORG_PAYRULE_, ORGSETUP_PAYROLL_ and
     * ORG_PAYROLL_. Each title has its own key.
     */
    public static final String ORG_PAYRULE_LIST_PAGE_TITLE = "ORG_PAYRULE_LIST_PAGE_TITLE";
    public static final String ORG_PAYRULE_FORM_PAGE_TITLE = "ORG_PAYRULE_FORM_PAGE_TITLE";
    public static final String ORGSETUP_PAYROLL_PAGE_TITLE = "ORGSETUP_PAYROLL_PAGE_TITLE";
    public static final String ORG_PAYROLL_PAYPOLICIES_TITLE = "ORG_PAYROLL_PAYPOLICIES_TITLE";
    public static final String ORG_PAYROLL_PAYPOLICYDETAIL_TITLE = "ORG_PAYROLL_PAYPOLICYDETAIL_TITLE";
    public static final String ORGSETUP_ACTIVITY_TYPES_PAGE_TITLE = "ORGSETUP_ACTIVITY_TYPES_PAGE_TITLE";
    public static final String ORGSETUP_ACTIVITIES_PAGE_TITLE = "ORGSETUP_ACTIVITIES_PAGE_TITLE";
    public static final String ORGSETUP_ADHERENCE_MAPPING_PAGE_TITLE = "ORGSETUP_ADHERENCE_MAPPING_PAGE_TITLE";
    public static final String ORGSETUP_ELEARNING_MAPPING_PAGE_TITLE = "ORGSETUP_ELEARNING_MAPPING_PAGE_TITLE";
    /**
     * ORGSETUP_ACTIVITYMAPPING_PAGE_TITLE and ORGSETUP_ACTIVITYMAPPING2_PAGE_TITLE are independent
     * keys, so both need entries.
     */
    public static final String ORGSETUP_ACTIVITYMAPPING_PAGE_TITLE = "ORGSETUP_ACTIVITYMAPPING_PAGE_TITLE";
    public static final String ORGSETUP_ACTIVITYMAPPING2_PAGE_TITLE = "ORGSETUP_ACTIVITYMAPPING2_PAGE_TITLE";
    /**
     * ALERT_RULES has scope variants suffixed _ORG, _CAM and _SYS. Together with the ORG_,
     * CAMPAIGN_ and SYSTEM_ notification keys below, they form parallel per-scope sets, so a new
     * scope needs a key in each set.
     */
    public static final String ALERT_RULES = "ALERT_RULES";
    public static final String ALERT_RULES_ORG = "ALERT_RULES_ORG";
    public static final String ALERT_RULES_CAM = "ALERT_RULES_CAM";
    public static final String ALERT_RULES_SYS = "ALERT_RULES_SYS";
    public static final String ALERT_RULES_SELECT_ORG_MSG = "ALERT_RULES_SELECT_ORG_MSG";
    public static final String ALERT_RULES_SELECT_CAMPAIGN_MSG = "ALERT_RULES_SELECT_CAMPAIGN_MSG";
    public static final String ORG_NOTIFICATIONS = "ORG_NOTIFICATIONS";
    public static final String CAMPAIGN_NOTIFICATIONS = "CAMPAIGN_NOTIFICATIONS";
    public static final String SYSTEM_NOTIFICATIONS = "SYSTEM_NOTIFICATIONS";
    /**
     * List and form titles come in pairs for each of the three scopes (organization, campaign,
     * system), giving six keys that are each looked up on their own.
     */
    public static final String ORGANIZATION_NOTIFICATION_LIST_PAGE_TITLE = "ORGANIZATION_NOTIFICATION_LIST_PAGE_TITLE";
    public static final String ORGANIZATION_NOTIFICATION_FORM_PAGE_TITLE = "ORGANIZATION_NOTIFICATION_FORM_PAGE_TITLE";
    public static final String CAMPAIGN_NOTIFICATION_LIST_PAGE_TITLE = "CAMPAIGN_NOTIFICATION_LIST_PAGE_TITLE";
    public static final String CAMPAIGN_NOTIFICATION_FORM_PAGE_TITLE = "CAMPAIGN_NOTIFICATION_FORM_PAGE_TITLE";
    public static final String SYSTEM_NOTIFICATION_LIST_PAGE_TITLE = "SYSTEM_NOTIFICATION_LIST_PAGE_TITLE";
    public static final String SYSTEM_NOTIFICATION_FORM_PAGE_TITLE = "SYSTEM_NOTIFICATION_FORM_PAGE_TITLE";
    /**
     * Keys from here to ORG_NOTIFICATION_CHECK_VALIDATION share the ORG_NOTIFICATION_ prefix.
     * Because the prefix is part of every string, they cannot collide with similarly worded
     * campaign or system keys.
     */
    public static final String ORG_NOTIFICATION_NAME = "ORG_NOTIFICATION_NAME";
    public static final String ORG_NOTIFICATION_ACTION = "ORG_NOTIFICATION_ACTION";
    public static final String ORG_NOTIFICATION_RULE = "ORG_NOTIFICATION_RULE";
    public static final String ORG_NOTIFICATION_RULE_CHECK_INTERVAL = "ORG_NOTIFICATION_RULE_CHECK_INTERVAL";
    /**
     * There are four recipient-list labels, one per channel: pop-up, DPA, email and mobile. The
     * SEND_ keys further down cover these channels plus AOC and an ad hoc popup, so the two sets
     * are not one-to-one.
     */
    public static final String ORG_NOTIFICATION_POP_UP_RECIPIENTS = "ORG_NOTIFICATION_POP_UP_RECIPIENTS";
    public static final String ORG_NOTIFICATION_DPA_RECIPIENTS = "ORG_NOTIFICATION_DPA_RECIPIENTS";
    public static final String ORG_NOTIFICATION_EMAIL_RECIPIENTS = "ORG_NOTIFICATION_EMAIL_RECIPIENTS";
    public static final String ORG_NOTIFICATION_MOBILE_RECIPIENTS = "ORG_NOTIFICATION_MOBILE_RECIPIENTS";
    /**
     * Validation message keys for the notification form start here. Each names one rejected input
     * (user names, employee filter, login names, login names without email, missing recipients,
     * action, subject or message), so a new check needs a new key rather than reusing one.
     */
    public static final String ORG_NOTIFICATION_USERNAMES_ERROR = "ORG_NOTIFICATION_USERNAMES_ERROR";
    public static final String ORG_NOTIFICATION_EMPLOYEE_FILTER_ERROR = "ORG_NOTIFICATION_EMPLOYEE_FILTER_ERROR";
    public static final String ORG_NOTIFICATION_INVALID_LOGINNAMES = "ORG_NOTIFICATION_INVALID_LOGINNAMES";
    public static final String ORG_NOTIFICATION_LOGINNAMES_NO_EMAIL = "ORG_NOTIFICATION_LOGINNAMES_NO_EMAIL";
    public static final String ORG_NOTIFICATION_NO_TO_WHOM = "ORG_NOTIFICATION_NO_TO_WHOM";
    public static final String ORG_NOTIFICATION_NO_ACTION = "ORG_NOTIFICATION_NO_ACTION";
    public static final String ORG_NOTIFICATION_NO_SUBJECT = "ORG_NOTIFICATION_NO_SUBJECT";
    public static final String ORG_NOTIFICATION_NO_MESSAGE = "ORG_NOTIFICATION_NO_MESSAGE";
    public static final String ORG_NOTIFICATION_UNPERMITTED_TEXT = "ORG_NOTIFICATION_UNPERMITTED_TEXT";
    public static final String ORG_NOTIFICATION_SAVE_FAILED = "ORG_NOTIFICATION_SAVE_FAILED";
    /**
     * Separate keys cover a reminder out of range, a duplicate name, a save failure and a delete
     * failure, so each outcome can have its own text.
     */
    public static final String ORG_NOTIFICATION_REMINDER_OUTOFRANGE = "ORG_NOTIFICATION_REMINDER_OUTOFRANGE";
    public static final String ORG_NOTIFICATION_DUPLICATE_NAME = "ORG_NOTIFICATION_DUPLICATE_NAME";
    public static final String ORG_NOTIFICATION_DEL_FAILED = "ORG_NOTIFICATION_DEL_FAILED";
    /**
     * The SEND_ keys label the delivery options. ORG_NOTIFICATION_SEND_AD_HOC_INTERNAL_MESSAGE,
     * declared near the end, belongs with them but is kept apart from this block.
     */
    public static final String ORG_NOTIFICATION_SEND_EMAIL = "ORG_NOTIFICATION_SEND_EMAIL";
    public static final String ORG_NOTIFICATION_SEND_POPUP = "ORG_NOTIFICATION_SEND_POPUP";
    public static final String ORG_NOTIFICATION_SEND_DPA = "ORG_NOTIFICATION_SEND_DPA";
    public static final String ORG_NOTIFICATION_SEND_MOBILE = "ORG_NOTIFICATION_SEND_MOBILE";
    public static final String ORG_NOTIFICATION_SEND_AOC = "ORG_NOTIFICATION_SEND_AOC";
    public static final String ORG_NOTIFICATION_SEND_AD_HOC_POPUP = "ORG_NOTIFICATION_SEND_AD_HOC_POPUP";
    /**
     * The ADDIT_ keys come in a long form and a _SHORT form for users, target and email target.
     * ADDIT_INSTRUCTION and ADDIT_ROLES have no short form.
     */
    public static final String ORG_NOTIFICATION_ADDIT_INSTRUCTION = "ORG_NOTIFICATION_ADDIT_INSTRUCTION";
    public static final String ORG_NOTIFICATION_ADDIT_USERS = "ORG_NOTIFICATION_ADDIT_USERS";
    public static final String ORG_NOTIFICATION_ADDIT_USERS_SHORT = "ORG_NOTIFICATION_ADDIT_USERS_SHORT";
    public static final String ORG_NOTIFICATION_ADDIT_ROLES = "ORG_NOTIFICATION_ADDIT_ROLES";
    public static final String ORG_NOTIFICATION_ADDIT_TARGET = "ORG_NOTIFICATION_ADDIT_TARGET";
    public static final String ORG_NOTIFICATION_ADDIT_TARGET_SHORT = "ORG_NOTIFICATION_ADDIT_TARGET_SHORT";
    public static final String ORG_NOTIFICATION_ADDIT_EMAIL_TARGET = "ORG_NOTIFICATION_ADDIT_EMAIL_TARGET";
    public static final String ORG_NOTIFICATION_ADDIT_EMAIL_TARGET_SHORT = "ORG_NOTIFICATION_ADDIT_EMAIL_TARGET_SHORT";
    /**
     * The send and check statements each pair a label with a _DESC description, giving four keys
     * that are looked up separately.
     */
    public static final String ORG_NOTIFICATION_SEND_STATEMENT = "ORG_NOTIFICATION_SEND_STATEMENT";
    public static final String ORG_NOTIFICATION_SEND_STATEMENT_DESC = "ORG_NOTIFICATION_SEND_STATEMENT_DESC";
    public static final String ORG_NOTIFICATION_CHECK_STATEMENT = "ORG_NOTIFICATION_CHECK_STATEMENT";
    public static final String ORG_NOTIFICATION_CHECK_STATEMENT_DESC = "ORG_NOTIFICATION_CHECK_STATEMENT_DESC";
    /**
     * The MIN and MAX time validation messages are separate keys, so the lower-bound and
     * upper-bound errors can read differently.
     */
    public static final String ORG_NOTIFICATION_TIME_VALIDATION_MIN = "ORG_NOTIFICATION_TIME_VALIDATION_MIN";
    public static final String ORG_NOTIFICATION_TIME_VALIDATION_MAX = "ORG_NOTIFICATION_TIME_VALIDATION_MAX";
    public static final String ORG_NOTIFICATION_RULE_BROKEN = "ORG_NOTIFICATION_RULE_BROKEN";
    public static final String ORG_NOTIFICATION_CHECK_VALIDATION = "ORG_NOTIFICATION_CHECK_VALIDATION";
    /**
     * This is the only AD_HOC_ key in the block. The ADHOC_POPUP_ keys further down write the
     * prefix without an underscore and form a different set.
     */
    public static final String AD_HOC_NOTIFICATION_FAIL = "AD_HOC_NOTIFICATION_FAIL";
    /**
     * The selection and summary titles here are distinct from ORGANIZATION_SUMMARY, which is
     * declared further down as a separate key.
     */
    public static final String ORGANIZATION_SELECTION_PAGE_TITLE = "ORGANIZATION_SELECTION_PAGE_TITLE";
    public static final String ORGANIZATION_SUMMARY_PAGE_TITLE = "ORGANIZATION_SUMMARY_PAGE_TITLE";
    /**
     * Role setup has list, form and confirm page titles here. The content titles for the same
     * screens appear later as ROLE_SETUP_CONTENT_TITLE and ROLE_SETUP_CONFIRM_CONTENT_TITLE.
     */
    public static final String ROLE_SETUP_LIST_PAGE_TITLE = "ROLE_SETUP_LIST_PAGE_TITLE";
    public static final String ROLE_SETUP_FORM_PAGE_TITLE = "ROLE_SETUP_FORM_PAGE_TITLE";
    public static final String ROLE_SETUP_CONFIRM_PAGE_TITLE = "ROLE_SETUP_CONFIRM_PAGE_TITLE";
    /**
     * These are the list and edit titles for data sources. The add screen uses
     * DATASOURCE_NEW_PAGE_TITLE, declared in the data source block below.
     */
    public static final String DATASOURCE_LIST_PAGE_TITLE = "DATASOURCE_LIST_PAGE_TITLE";
    public static final String DATASOURCE_EDIT_PAGE_TITLE = "DATASOURCE_EDIT_PAGE_TITLE";

    /**
     * Earning types here, and pay period types in the next block, each pair a list title with a
     * DETAIL title; the pairs differ only in their middle word.
     */
    public static final String ORG_PAYROLL_EARNINGTYPES_TITLE = "ORG_PAYROLL_EARNINGTYPES_TITLE";
    public static final String ORG_PAYROLL_EARNINGTYPEDETAIL_TITLE = "ORG_PAYROLL_EARNINGTYPEDETAIL_TITLE";

    public static final String ORG_PAYROLL_PAYPERIODTYPES_TITLE = "ORG_PAYROLL_PAYPERIODTYPES_TITLE";
    public static final String ORG_PAYROLL_PAYPERIODTYPEDETAIL_TITLE = "ORG_PAYROLL_PAYPERIODTYPEDETAIL_TITLE";

    /**
     * Payroll configuration titles put the page kind at the end (_LIST, _FORM, _FIELDS_FORM),
     * unlike most titles here, which end in _PAGE_TITLE.
     */
    public static final String PAYROLL_CONFIG_PAGE_TITLE_LIST = "PAYROLL_CONFIG_PAGE_TITLE_LIST";
    public static final String PAYROLL_CONFIG_PAGE_TITLE_FORM = "PAYROLL_CONFIG_PAGE_TITLE_FORM";
    public static final String PAYROLL_CONFIG_PAGE_TITLE_FIELDS_FORM = "PAYROLL_CONFIG_PAGE_TITLE_FIELDS_FORM";

    /**
     * Campaign titles begin here. The CAMPAIGN_ and OPT_CAMP_ prefixes name different keys and
     * must not be merged, because their strings differ.
     */
    public static final String CAMPAIGN_SELECT_SP_STARTDATE_PAGE_TITLE = "CAMPAIGN_SELECT_SP_STARTDATE_PAGE_TITLE";
    public static final String CAMPAIGN_SELECTION_PAGE_TITLE = "CAMPAIGN_SELECTION_PAGE_TITLE";
    public static final String CAMPAIGN_SUMMARY_PAGE_TITLE = "CAMPAIGN_SUMMARY_PAGE_TITLE";
    /**
     * These are six OPT_CAMP_ page titles, one each for settings, queues, employees, templates,
     * service goal and shrinkage.
     */
    public static final String OPT_CAMP_SETTINGS_PAGE_TITLE = "OPT_CAMP_SETTINGS_PAGE_TITLE";
    public static final String OPT_CAMP_QUEUES_PAGE_TITLE = "OPT_CAMP_QUEUES_PAGE_TITLE";
    public static final String OPT_CAMP_EMPLOYEES_PAGE_TITLE = "OPT_CAMP_EMPLOYEES_PAGE_TITLE";
    public static final String OPT_CAMP_TEMPLATES_PAGE_TITLE = "OPT_CAMP_TEMPLATES_PAGE_TITLE";
    public static final String OPT_CAMP_SERVICE_GOAL_PAGE_TITLE = "OPT_CAMP_SERVICE_GOAL_PAGE_TITLE";
    public static final String OPT_CAMP_SHRINKAGE_PAGE_TITLE = "OPT_CAMP_SHRINKAGE_PAGE_TITLE";
    /**
     * HOO_DETAILS_PAGE_TITLE, two lines down, lacks the CAMPAIGN_ prefix although it sits with the
     * campaign titles; look for it under HOO_ when editing those texts.
     */
    public static final String CAMPAIGN_ORG_PAGE_TITLE = "CAMPAIGN_ORG_PAGE_TITLE";
    public static final String CAMPAIGN_HOO_PAGE_TITLE = "CAMPAIGN_HOO_PAGE_TITLE";
    public static final String CAMPAIGN_DETAILS_PAGE_TITLE = "CAMPAIGN_DETAILS_PAGE_TITLE";
    public static final String HOO_DETAILS_PAGE_TITLE = "HOO_DETAILS_PAGE_TITLE";
	/**
	 * The declarations switch to the modifier-less style from here. Nothing about the constants
	 * changes, and the style switches back and forth again further down.
	 */
	String IsNotApproved						= "IsNotApproved";
	/**
	 * The constant name and the key string differ here and on the next line. Renaming the constant
	 * leaves the bundle alone, but changing the string means renaming the entry in every locale
	 * file.
	 */
	String IsIn							 		= "WhosIn";
	String IsOut								= "WhosOut";
	/**
	 * IsWithin and IsOutside keep their own names as key strings, unlike IsIn and IsOut above.
	 */
	String IsWithin								= "IsWithin";
	String IsOutside							= "IsOutside";
	String WageRangeInvalid						= "WageRangeInvalid";
	String NewPerson							= "NewPerson";
	/**
	 * PeopleFileNameDefault and SkillsFileNameDefault are separate keys, so the people and skills
	 * files can have different default names.
	 */
	String PeopleFileNameDefault				= "PeopleFileNameDefault";
	String SkillsFileNameDefault				= "SkillsFileNameDefault";
	/**
	 * There are five effectivity labels, one for each dated attribute: manager, organization, job
	 * title, pay policy and wage.
	 */
	String ManagerEffectivity					= "ManagerEffectivity";
	String OrgEffectivity						= "OrgEffectivity";
	String JobTitleEffectivity					= "JobTitleEffectivity";
	String PayPolicyEffectivity					= "PayPolicyEffectivity";
	String WageEffectivity						= "WageEffectivity";
	/**
	 * This block has failure keys for loading, exporting, saving an employee, uploading and
	 * cleaning the cache. Each outcome has its own key, except where one constant is assigned from
	 * another.
	 */
	String LoadDataFailure						= "LoadDataFailure";
	String NotAvailable							= "NotAvailable";
	String NotViewable							= "NotViewable";
	String Export								= "Export";
	String EmployeeExport						= "EmployeeExport";
	/**
	 * Dialog differs from the DIALOG key near the end only in letter case. The keys are therefore
	 * separate entries and may hold different text.
	 */
	String Dialog								= "Dialog";
	/**
	 * In the same way, Import and the later upper-case IMPORT key are distinct entries.
	 */
	String Import								= "Import";
	String Browse								= "Browse";
	String ExportDataFailure					= "ExportDataFailure";
	String FileToImport							= "FileToImport";
	/**
	 * Each delimiter choice (tab, comma, semicolon, pipe) has its own key. A new delimiter option
	 * needs a new key here as well as its bundle entry.
	 */
	String Delimiter							= "Delimiter";
	String ImportMode							= "ImportMode";	
	String LinesToIgnore						= "LinesToIgnore";
	String CheckFields							= "CheckFields";
	String ImportTab							= "ImportTab";
	String ImportComma							= "ImportComma";
	String ImportSemiColon						= "ImportSemiColon";
	String ImportPipe							= "ImportPipe";
	String SaveEmployeeFailure					= "SaveEmployeeFailure";
	String UploadDataFailure					= "UploadDataFailure";
	String InvalidData							= "InvalidData";
	String SelectFileToImport					= "SelectFileToImport";
	/**
	 * The next constant is assigned from this one, so both resolve to the same string and
	 * therefore to the same bundle text.
	 */
	String EmpInternalID						= "EmpInternalID";
	/**
	 * Although it is assigned from EmpInternalID rather than from a literal, this is still a
	 * compile-time constant. It is inlined as that string, so changing EmpInternalID changes this
	 * key too.
	 */
	String CleanCacheFailure					= EmpInternalID;
	
	/**
	 * The profile import result keys are a message format plus success, update success, failure
	 * and partial failure, one key per outcome.
	 */
	String ProfileImportMessageFormat       	    = "ProfileImportMessageFormat";
	String ProfileImportSuccessMessage      	    = "ProfileImportSuccessMessage";
	String ProfileImportUpdateSuccessMessage    	= "ProfileImportUpdateSuccessMessage";
	String ProfileImportFailureMessage      	    = "ProfileImportFailureMessage";
	String ProfileImportPartialFailure          	= "ProfileImportPartialFailure";
	/**
	 * There are four separate notice keys: a modified user name, and a default password,
	 * proficiency or quality score that was supplied.
	 */
	String UserNameModified              	        = "UserNameModified";
	String DefaultPasswordProvided              	= "DefaultPasswordProvided";
	String GivenDefaultProficiency                	= "GivenDefaultProficiency";
	String GivenDefaultQualityScore                	= "GivenDefaultQualityScore";
	/**
	 * Employee import failure keys start here. Both the ImportEmployeeFailure and the
	 * ImportFailure prefixes occur, so check both when listing import errors.
	 */
	String ImportEmployeeFailureInvalidCharacters 	= "ImportEmployeeFailureInvalidCharacters";
	String ImportEmployeeFailureNonExistentOrg    	= "ImportEmployeeFailureNonExistentOrg";
	String ImportEmployeeFailureNoAccessToOrg    	= "ImportEmployeeFailureNoAccessToOrg";
	/**
	 * Each missing or invalid field has its own key: first name, last name, organization name,
	 * middle initial, suffix, user name and email.
	 */
	String ImportFailureNoFirstName             	= "ImportFailureNoFirstName";
	String ImportFailureNoLastName              	= "ImportFailureNoLastName";
	String ImportFailureNoOrgName               	= "ImportFailureNoOrgName";
	String ImportFailureInvalidMiddleInitial    	= "ImportFailureInvalidMiddleInitial";
	String ImportFailureInvalidSuffix           	= "ImportFailureInvalidSuffix";
	String ImportFailureNoUserName              	= "ImportFailureNoUserName";
	String ImportFailureUserNameOccupied        	= "ImportFailureUserNameOccupied";
	String ImportFailureInvalidEmail            	= "ImportFailureInvalidEmail";
	/**
	 * The supervisor and team lead checks are symmetric. Each has a missing-value key, a
	 * missing-flag key and a not-in-hierarchy key.
	 */
	String ImportFailureMissingSupervisor       	= "ImportFailureMissingSupervisor";
	String ImportFailureMissingIsSupervisorFlag 	= "ImportFailureMissingIsSupervisorFlag";
	String ImportFailureSupervisorNotInEmployeeOrgHierarchy = "ImportFailureSupervisorNotInEmployeeOrgHierarchy";
	String ImportFailureMissingTeamLead         	= "ImportFailureMissingTeamLead";
	String ImportFailureMissingIsTeamLeadFlag   	= "ImportFailureMissingIsTeamLeadFlag";
	String ImportFailureTeamLeadNotInEmployeeOrgHierarchy = "ImportFailureTeamLeadNotInEmployeeOrgHierarchy";
	/**
	 * Duplicate employee ID and duplicate extension ID are separate keys, next to the invalid data
	 * source key.
	 */
	String ImportEmployeeFailureInvalidDataSource 	= "ImportEmployeeFailureInvalidDataSource";
	String ImportEmployeeFailureDuplicateEmployeeId	= "ImportEmployeeFailureDuplicateEmployeeId";
	String ImportEmployeeFailureDuplicateExtensionId	= "ImportEmployeeFailureDuplicateExtensionId";
	String ImportEmployeeDatasourceFailure=	"ImportEmployeeDatasourceFailure";
	/**
	 * AGENT_ID and EXT_ID are short upper-case keys in a block of mixed-case ones; their strings
	 * equal their names.
	 */
	String AGENT_ID									= "AGENT_ID";
	String EXT_ID									= "EXT_ID";
	/**
	 * Invalid-character keys exist for each field (first name, last name, organization name,
	 * middle initial, suffix), parallel to the missing-field keys above, so each field can report
	 * its own message.
	 */
	String ImportEmployeeFailureBothEmpAndExt=		"ImportEmployeeFailureBothEmpAndExt";
	String ImportEmployeeFailureNoData=				"ImportEmployeeFailureNoData";
	String ImportEmployeeFailureInvalidCharFirstName= "ImportEmployeeFailureInvalidCharFirstName";
	String ImportEmployeeFailureInvalidCharLastName= "ImportEmployeeFailureInvalidCharLastName";
	String ImportEmployeeFailureInvalidCharOrgName= "ImportEmployeeFailureInvalidCharOrgName";
	String ImportEmployeeFailureInvalidCharMiddleInitial= "ImportEmployeeFailureInvalidCharMiddleInitial";
	String ImportEmployeeFailureInvalidCharSuffix= "ImportEmployeeFailureInvalidCharSuffix";
	String ImportEmployeeFailureInvalidDataSourceExtension= "ImportEmployeeFailureInvalidDataSourceExtension";
	String ImportEmployeeFailureIncorrectFormat= "ImportEmployeeFailureIncorrectFormat";
	String ImportInProgress = "ImportInProgress";
	
	/**
	 * The create-from-template label, failure message and button label are three separate keys.
	 */
	String CreateFromTemplate = "CreateFromTemplate";
	String CreateFromTemplateFailure = "CreateFromTemplateFailure";
	String CreateFromTemplateButton = "CreateFromTemplateButton";
	String FileSetup = "FileSetup";
	/**
	 * The mixed case and underscores of this key are part of the string and must be matched
	 * exactly in the bundle.
	 */
	String Legend_Default_Provided = "Legend_Default_Provided";
	/**
	 * This key string is just Select rather than the constant name. Any other constant whose
	 * string is Select would share this entry.
	 */
	String DATASOURCE_SELECT_TYPE_BUTTON = "Select";
	
	/**
	 * Out-of-range keys cover six limits: minimum hours, maximum hours, and the per-day and
	 * per-week maxima for OT and VTO hours.
	 */
	String ImportMinHoursValueOutOfRange = "ImportMinHoursValueOutOfRange";
	String ImportMaxHoursValueOutOfRange = "ImportMaxHoursValueOutOfRange";
	String ImportMaxOTHoursPerDayValueOutOfRange = "ImportMaxOTHoursPerDayValueOutOfRange";
	String ImportMaxOTHoursPerWeekValueOutOfRange = "ImportMaxOTHoursPerWeekValueOutOfRange";
	String ImportMaxVTOHoursPerDayValueOutOfRange = "ImportMaxVTOHoursPerDayValueOutOfRange";
	String ImportMaxVTOHoursPerWeekValueOutOfRange = "ImportMaxVTOHoursPerWeekValueOutOfRange";
	
	/**
	 * These are ordering checks between pairs of limits, one key per pair: maximum below minimum
	 * hours, and weekly below daily maxima for OT and for VTO.
	 */
	String ImportMaxHoursSmallerThanMinHours = "ImportMaxHoursSmallerThanMinHours";
	String ImportMaxOTHoursPerWeekSmallerThanMaxOTHoursPerDay = "ImportMaxOTHoursPerWeekSmallerThanMaxOTHoursPerDay";
	String ImportMaxVTOHoursPerWeekSmallerThanMaxVTOHoursPerDay = "ImportMaxVTOHoursPerWeekSmallerThanMaxVTOHoursPerDay";
	/**
	 * Update-mode failures have two keys: a row naming an employee that does not exist, and a row
	 * with no internal ID.
	 */
	String ImportUpdateFailureNonExistentEmployee = "ImportUpdateFailureNonExistentEmployee";
	String ImportUpdateFailureNoInternalID = "ImportUpdateFailureNoInternalID";
	
	/**
	 * The skill import result keys follow the profile import ones (failure, success, message
	 * format) but cover fewer failure cases.
	 */
	String SkillImportFailureMessage			 = "SkillImportFailureMessage";
	String SkillImportSuccessMessage      	    = "SkillImportSuccessMessage";
	String SkillImportMessageFormat       	    = "SkillImportMessageFormat";
	String SkillImportFailureNoName             	= "SkillImportFailureNoName";
	String SkillImportFailureNoMediaType        	= "SkillImportFailureNoMediaType";
	String SkillImportFailureMediaTypeNameNotFound  = "SkillImportFailureMediaTypeNameNotFound";
	/**
	 * This key uses the ORG_SKILL_ prefix in upper case although it sits among the mixed-case
	 * skill import keys. Its string keeps DUPLICATED, as written.
	 */
	String ORG_SKILL_ERROR_IMPORT_DUPLICATED_KEY  = "ORG_SKILL_ERROR_IMPORT_DUPLICATED_KEY";
	
	/**
	 * IMPORT_SKILLS and EXPORT_SKILLS are distinct from ORG_SKILL_IMPORT_PAGE_TITLE and
	 * ORG_SKILL_EXPORT_PAGE_TITLE, so action labels and page titles are edited separately.
	 */
	String IMPORT_SKILLS							= "IMPORT_SKILLS";
	String EXPORT_SKILLS							= "EXPORT_SKILLS";
	
	String EMP_TIMEOFF_YEAR_START_MF = "EMP_TIMEOFF_YEAR_START_MF";
	String TimeOffType = "TimeOffType";
	String TimeOffRegion = "TimeOffRegion";
	String AccrualSchedule = "AccrualSchedule";
	/**
	 * There are five accrual schedules (yearly, monthly, semi-monthly, daily, weekly), each with a
	 * matching _PER_ key in the next block. A new schedule needs keys in both blocks.
	 */
	String TO_ACCRUAL_SCHEDULE_YEARLY = "TO_ACCRUAL_SCHEDULE_YEARLY";
	String TO_ACCRUAL_SCHEDULE_MONTHLY = "TO_ACCRUAL_SCHEDULE_MONTHLY";
	String TO_ACCRUAL_SCHEDULE_SEMI_MONTHLY = "TO_ACCRUAL_SCHEDULE_SEMI_MONTHLY";
	String TO_ACCRUAL_SCHEDULE_DAILY = "TO_ACCRUAL_SCHEDULE_DAILY";
	String TO_ACCRUAL_SCHEDULE_WEEKLY = "TO_ACCRUAL_SCHEDULE_WEEKLY";
	
	/**
	 * These are the same five schedules, in the same order, in _PER_ form.
	 */
	String TO_ACCRUAL_SCHEDULE_PER_YEAR = "TO_ACCRUAL_SCHEDULE_PER_YEAR";
	String TO_ACCRUAL_SCHEDULE_PER_MONTH = "TO_ACCRUAL_SCHEDULE_PER_MONTH";
	String TO_ACCRUAL_SCHEDULE_PER_SEMI_MONTH = "TO_ACCRUAL_SCHEDULE_PER_SEMI_MONTH";
	String TO_ACCRUAL_SCHEDULE_PER_DAY = "TO_ACCRUAL_SCHEDULE_PER_DAY";
	String TO_ACCRUAL_SCHEDULE_PER_WEEK = "TO_ACCRUAL_SCHEDULE_PER_WEEK";
	
	/**
	 * ACCRUAL_POLICY is the label. The four option keys below combine all hours or prorated with
	 * on start or on next.
	 */
	String ACCRUAL_POLICY = "ACCRUAL_POLICY";
	String ACCRUAL_POLICY_ALL_HOURS_ON_START = "ACCRUAL_POLICY_ALL_HOURS_ON_START";
	String ACCRUAL_POLICY_PRORATED_ON_START = "ACCRUAL_POLICY_PRORATED_ON_START";
	String ACCRUAL_POLICY_ALL_HOURS_ON_NEXT = "ACCRUAL_POLICY_ALL_HOURS_ON_NEXT";
	String ACCRUAL_POLICY_PRORATED_ON_NEXT = "ACCRUAL_POLICY_PRORATED_ON_NEXT";
	
	/**
	 * LastUpdatedDate, UpdatedDate and ModifiedDate are three different keys, so their texts can
	 * differ.
	 */
	String AccrualRate = "AccrualRate";
	String LastUpdatedBalance = "LastUpdatedBalance";
	String LastUpdatedDate = "LastUpdatedDate";
	String UpdatedDate = "UpdatedDate";
	String ModifiedDate = "ModifiedDate";
	String MaxBalance = "MaxBalance";
	String MaxCarryover = "MaxCarryover";
	String ThisYear = "ThisYear";
	String NextYear = "NextYear";
	
	/**
	 * The default per-day and per-week labels are paired with validation keys: week less than day
	 * here, and required week and required day a few lines down.
	 */
	String DefaultPerDay = "DefaultPerDay";
	String DefaultPerWeek = "DefaultPerWeek";
	String DEFAULT_WEEK_LESS_THAN_DAY_MSG = "DEFAULT_WEEK_LESS_THAN_DAY_MSG";
	
	String MultipleAlert = "MultipleAlert";
	String MultipleGroupAlert = "MultipleGroupAlert";
	
	String REQUIRED_DEFAULT_WEEK_MSG = "REQUIRED_DEFAULT_WEEK_MSG";
	String REQUIRED_DEFAULT_DAY_MSG = "REQUIRED_DEFAULT_DAY_MSG";
	String INCOMPLETE_LAST_UPDATE_MSG = "INCOMPLETE_LAST_UPDATE_MSG";
	String EMP_NO_ORG = "EMP_NO_ORG";
	String DELETE_FAILURE = "DELETE_FAILURE";
	
	String DOWNLOAD_VALIDATION_ERRORS = "DOWNLOAD_VALIDATION_ERRORS";
	String MORE_ERRORS_EXIST = "MORE_ERRORS_EXIST";
	
	// Time off pool
	String PEOPLE_TIMEOFF_POOL_HEADER                         = "PEOPLE_TIMEOFF_POOL_HEADER";
	/**
	 * Within the time off pool keys, the _ALL key has a _DESCRIPTION partner that is looked up
	 * separately.
	 */
	String PEOPLE_TIMEOFF_POOL_ALL	                          = "PEOPLE_TIMEOFF_POOL_ALL";
	String PEOPLE_TIMEOFF_POOL_ALL_DESCRIPTION                = "PEOPLE_TIMEOFF_POOL_ALL_DESCRIPTION";
    String PEOPLE_TIMEOFF_POOL_VIEW_ORGANIZATION              = "PEOPLE_TIMEOFF_POOL_VIEW_ORGANIZATION";
    
    /**
     * SEL_ORG_NOT_IN_SCOPE and SEL_ORG_NOT_IN_SCOPE2 are independent keys; the 2 is part of the
     * string.
     */
    String SEL_ORG_NOT_IN_SCOPE                               = "SEL_ORG_NOT_IN_SCOPE";
    String SEL_ORG_NOT_IN_SCOPE2                              = "SEL_ORG_NOT_IN_SCOPE2";
    String SEL_EMPLOYEE_NOT_IN_SCOPE                          = "SEL_EMPLOYEE_NOT_IN_SCOPE";
    // Common Labels
	String First                                             = "First";
	String Last                                              = "Last";
	/**
	 * Name differs from the NAME key declared later only in letter case, so each has its own
	 * entry.
	 */
	String Name                                              = "Name";
	String Address                                           = "Address";
	String Line1                                             = "Line1";
	String Line2                                             = "Line2";
	/**
	 * This key string starts with a lower-case j, while SELECTION_JOBTITLE uses JobTitle with a
	 * capital J. The two never share an entry.
	 */
	String JobTitle                                          = "jobTitle";
	String INVALID_JOBTITLE_FOR_ORGANIZATION                 = "INVALID_JOBTITLE_FOR_ORGANIZATION";
	String EmployeeInformation                               = "EmployeeInformation";
	
	// OrgObjCopy
	String ORG_OBJ_COPY                                      = "ORG_OBJ_COPY";
	/**
	 * Among the organization object copy keys, ORGCOPY_ACTION and ORGCOPY_ACTION2 are separate
	 * entries, as are the confirm message, confirm label and confirm action.
	 */
	String ORGCOPY_SELECT_ORG_MSG                            = "ORGCOPY_SELECT_ORG_MSG";
	String ORGCOPY_UNABLE_TO_COPY_MSG                        = "ORGCOPY_UNABLE_TO_COPY_MSG";
	String ORGCOPY_COPY_FAILED_TO_MSG                        = "ORGCOPY_COPY_FAILED_TO_MSG";
	String ORGCOPY_CONFIRM_MSG                               = "ORGCOPY_CONFIRM_MSG";
	String ORGCOPY_CONFIRM_LABEL                             = "ORGCOPY_CONFIRM_LABEL";
	String ORGCOPY_COPIED_SUCCESSFULLY_MSG                   = "ORGCOPY_COPIED_SUCCESSFULLY_MSG";
	String ORGCOPY_TITLE_MSG                                 = "ORGCOPY_TITLE_MSG";
	String ORGCOPY_ACTION                                    = "ORGCOPY_ACTION";
	String ORGCOPY_ACTION2                                   = "ORGCOPY_ACTION2";
	String ORGCOPY_CONFIRM_ACTION                            = "ORGCOPY_CONFIRM_ACTION";
	
	// Common Messages
	String ORGANIZATION_SUMMARY = "ORGANIZATION_SUMMARY";
	/**
	 * ORGANIZATION_GENERAL_CREATING and ORGANIZATION_GENERAL_EDITING are distinct keys, so the
	 * create and edit modes can carry different titles.
	 */
	String ORGANIZATION_GENERAL_SETTING_CONTENT_TITLE	= "ORGANIZATION_GENERAL_SETTING_CONTENT_TITLE";
	String ORGANIZATION_SELECTED_NOT_EXIST				="ORGANIZATION_SELECTED_NOT_EXIST";
	String ORGANIZATION_GENERAL_PARENT_ORG = "ORGANIZATION_GENERAL_PARENT_ORG";
	String ORGANIZATION_GENERAL_SELECT_ORG_MSG = "ORGANIZATION_GENERAL_SELECT_ORG_MSG";
	String ORGANIZATION_GENERAL_CREATING = "ORGANIZATION_GENERAL_CREATING";
	String ORGANIZATION_GENERAL_EDITING = "ORGANIZATION_GENERAL_EDITING";
	String ORGANIZATION_GENERAL_DELETE = "ORGANIZATION_GENERAL_DELETE";
	String ORGANIZATION_HAS_INNER_KPI = "ORGANIZATION_HAS_INNER_KPI";

	/**
	 * ORGANIZATION_ROOT and its _DESC description are separate keys.
	 */
	String ORGANIZATION_ROOT = "ORGANIZATION_ROOT";
	String ORGANIZATION_ROOT_DESC = "ORGANIZATION_ROOT_DESC";
	
	String ORGANIZATION_GENERAL_INFO_HEADER = "ORGANIZATION_GENERAL_INFO_HEADER";
	String ORGANIZATION_NAME = "ORGANIZATION_NAME";
	String ORGANIZATION_DESC = "ORGANIZATION_DESC";
	String ORGANIZATION_LOCATION = "ORGANIZATION_LOCATION";
	String ORGANIZATION_TIMEZONE = "ORGANIZATION_TIMEZONE";
	String ORGANIZATION_WEEK_START_DAY = "ORGANIZATION_WEEK_START_DAY";
	/**
	 * Each general info field has its own label key: name, description, location, time zone, week
	 * start day and day boundary offset.
	 */
	String ORGANIZATION_DAY_BOUNDARY_OFFSET = "ORGANIZATION_DAY_BOUNDARY_OFFSET";
	String ORGANIZATION_CREATE_NEW_ACTION = "ORGANIZATION_CREATE_NEW_ACTION";
	String ORGANIZATION_EDIT_ACTION = "ORGANIZATION_EDIT_ACTION";
	String ORGANIZATION_DELETE_ACTION = "ORGANIZATION_DELETE_ACTION";
	
	/**
	 * The delete keys are a general confirm, a campaign-link message, and three _EFF_ keys for the
	 * affected organizations, employees and campaigns.
	 */
	String ORGANIZATION_DELETE_CONFIRM = "ORGANIZATION_DELETE_CONFIRM";
	String ORGANIZATION_DELETE_ORG_LINKED_TO_CAMPAIGN = "ORGANIZATION_DELETE_ORG_LINKED_TO_CAMPAIGN";
	String ORGANIZATION_DELETE_EFF_ORGS = "ORGANIZATION_DELETE_EFF_ORGS";
	String ORGANIZATION_DELETE_EFF_EMPLOYEES = "ORGANIZATION_DELETE_EFF_EMPLOYEES";
	String ORGANIZATION_DELETE_EFF_CAMPAIGN = "ORGANIZATION_DELETE_EFF_CAMPAIGN";
	/**
	 * ORGANIZATION_NUM_SEATS and ORGANIZATION_SEATS are distinct keys.
	 */
	String ORGANIZATION_NUM_SEATS = "ORGANIZATION_NUM_SEATS";
	String ORGANIZATION_SEATS = "ORGANIZATION_SEATS";
	String ORGANIZATION_UNABLE_TO_LOAD_ORG_HOO = "ORGANIZATION_UNABLE_TO_LOAD_ORG_HOO";
	
	/**
	 * In the apply-to-subs and inheritance keys, each confirm text has its own key, separate from
	 * its action label.
	 */
	String ORGANIZATION_APPLY_TO_SUBS = "ORGANIZATION_APPLY_TO_SUBS";
	String ORGANIZATION_APPLY_TO_SUBS_CONFIRM = "ORGANIZATION_APPLY_TO_SUBS_CONFIRM";
	String ORGANIZATION_EXT_INHERIT_FROM = "ORGANIZATION_EXT_INHERIT_FROM";
	String ORGANIZATION_EXT_STOP_INHERIT_CONFIRM = "ORGANIZATION_EXT_STOP_INHERIT_CONFIRM";
	/**
	 * The _EXT_ settings each have a label key: minimum time, maximum days, crossing a day and
	 * 24-hour, followed by advanced options and HOO titles and the HOO invalid-range message.
	 */
	String ORGANIZATION_EXT_MIN_TIME = "ORGANIZATION_EXT_MIN_TIME";
	String ORGANIZATION_EXT_MAX_DAYS = "ORGANIZATION_EXT_MAX_DAYS";
	String ORGANIZATION_EXT_CAN_CROSS_DAY = "ORGANIZATION_EXT_CAN_CROSS_DAY";
	String ORGANIZATION_EXT_IS_24HOUR = "ORGANIZATION_EXT_IS_24HOUR";
	String ORGANIZATION_EXT_ADV_OPS_TITLE = "ORGANIZATION_EXT_ADV_OPS_TITLE";
	String ORGANIZATION_EXT_HOO_TITLE = "ORGANIZATION_EXT_HOO_TITLE";
	String ORGANIZATION_EXT_HOO_INVALID_RANGE = "ORGANIZATION_EXT_HOO_INVALID_RANGE";
	
	/**
	 * These are failure keys for a missing ID, the common time zone lookup and the
	 * multiple-organization check. Their strings equal their constant names exactly as written.
	 */
	String ORGANIZATION_NO_ID_FAILURE = "ORGANIZATION_NO_ID_FAILURE";
	String ORGANIZATION_GETCOMMONTIMEZONE_FAILUE = "ORGANIZATION_GETCOMMONTIMEZONE_FAILUE";
	String ORGANIZATION_ISMULTIPLEORGS_FAILURE = "ORGANIZATION_ISMULTIPLEORGS_FAILURE";
	/**
	 * Job title keys start here. The employee type and skill blocks below repeat the same pattern:
	 * content title, creating, editing, labels, errors and actions.
	 */
	String ORG_JOBTITLE_CONTENT_TITLE = "ORG_JOBTITLE_CONTENT_TITLE";
	String ORG_JOBTITLE_CREATING = "ORG_JOBTITLE_CREATING";
	String ORG_JOBTITLE_EDITING = "ORG_JOBTITLE_EDITING";
	String ORG_JOBTITLE_LABEL = "ORG_JOBTITLE_LABEL";
	String ORG_JOBTITLE_DESC_LABEL = "ORG_JOBTITLE_DESC_LABEL";
	String ORG_JOBTITLE_ERROR_SAVE = "ORG_JOBTITLE_ERROR_SAVE";
	/**
	 * The constant name ends in DUPLICATED_KEY but the key string ends in DUPLICATE_KEY. The
	 * employee type and skill blocks do the same, while the holiday, pay rule and general
	 * organization blocks keep DUPLICATED in the string.
	 */
	String ORG_JOBTITLE_ERROR_SAVE_DUPLICATED_KEY = "ORG_JOBTITLE_ERROR_SAVE_DUPLICATE_KEY";
	String ORG_JOBTITLE_ERROR_DELETE = "ORG_JOBTITLE_ERROR_DELETE";
	/**
	 * This _IN_USE key exists only for job titles; the employee type and skill blocks have no
	 * matching key.
	 */
	String ORG_JOBTITLE_IN_USE = "ORG_JOBTITLE_IN_USE";
	String ORG_JOBTITLE_CREATE_NEW_ACTION = "ORG_JOBTITLE_CREATE_NEW_ACTION";
	String ORG_JOBTITLE_COPY_ACTION = "ORG_JOBTITLE_COPY_ACTION";
	String ORG_JOBTITLE_EDIT_ACTION = "ORG_JOBTITLE_EDIT_ACTION";
	String ORG_JOBTITLE_DELETE_ACTION = "ORG_JOBTITLE_DELETE_ACTION";
	String ORG_JOBTITLE_DELETE_FAILURE = "ORG_JOBTITLE_DELETE_FAILURE"; 
	
	/**
	 * The employee type keys are split. The first four omit modifiers and sit above the section
	 * comment, and the rest carry explicit modifiers; both forms give identical constants.
	 */
	String ORG_EMPLOYEETYPE_CONTENT_TITLE = "ORG_EMPLOYEETYPE_CONTENT_TITLE";
	String ORG_EMPLOYEETYPE_CREATING = "ORG_EMPLOYEETYPE_CREATING";
	String ORG_EMPLOYEETYPE_EDITING = "ORG_EMPLOYEETYPE_EDITING";
	String ORG_EMPLOYEETYPE_LABEL = "ORG_EMPLOYEETYPE_LABEL";

    // Add your Bundle Keys in the following section

    public static final String ORG_EMPLOYEETYPE_DESC_LABEL = "ORG_EMPLOYEETYPE_DESC_LABEL";
    public static final String ORG_EMPLOYEETYPE_ERROR_SAVE = "ORG_EMPLOYEETYPE_ERROR_SAVE";
    /**
     * As for job titles, the string here ends in DUPLICATE_KEY rather than in the DUPLICATED_KEY
     * of the constant name.
     */
    public static final String ORG_EMPLOYEETYPE_ERROR_SAVE_DUPLICATED_KEY = "ORG_EMPLOYEETYPE_ERROR_SAVE_DUPLICATE_KEY";
    public static final String ORG_EMPLOYEETYPE_ERROR_DELETE = "ORG_EMPLOYEETYPE_ERROR_DELETE";
    public static final String ORG_EMPLOYEETYPE_CREATE_NEW_ACTION = "ORG_EMPLOYEETYPE_CREATE_NEW_ACTION";
    public static final String ORG_EMPLOYEETYPE_COPY_ACTION = "ORG_EMPLOYEETYPE_COPY_ACTION";
    public static final String ORG_EMPLOYEETYPE_EDIT_ACTION = "ORG_EMPLOYEETYPE_EDIT_ACTION";
    public static final String ORG_EMPLOYEETYPE_DELETE_ACTION = "ORG_EMPLOYEETYPE_DELETE_ACTION";
    public static final String ORG_EMPLOYEETYPE_DELETE_FAILURE = "ORG_EMPLOYEETYPE_DELETE_FAILURE";
    /**
     * This substitution key is specific to employee types. The EMPLOYEE_TYPE_ keys further down
     * also deal with choosing a substitute.
     */
    public static final String ORG_EMPLOYEETYPE_DELETE_SUBSTITUTION = "ORG_EMPLOYEETYPE_DELETE_SUBSTITUTION";
    /**
     * Skill keys follow the job title pattern, adding a media type label and a delete
     * confirmation.
     */
    public static final String ORG_SKILL_CONTENT_TITLE = "ORG_SKILL_CONTENT_TITLE";
    public static final String ORG_SKILL_CREATING = "ORG_SKILL_CREATING";
    public static final String ORG_SKILL_EDITING = "ORG_SKILL_EDITING";
    public static final String ORG_SKILL_LABEL = "ORG_SKILL_LABEL";
    public static final String ORG_SKILL_DESC_LABEL = "ORG_SKILL_DESC_LABEL";
    public static final String ORG_SKILL_MEDIA_TYPE_LABEL = "ORG_SKILL_MEDIA_TYPE_LABEL";
    public static final String ORG_SKILL_ERROR_SAVE = "ORG_SKILL_ERROR_SAVE";
    /**
     * The string ends in DUPLICATE_KEY, unlike ORG_SKILL_ERROR_IMPORT_DUPLICATED_KEY, whose string
     * keeps DUPLICATED.
     */
    public static final String ORG_SKILL_ERROR_SAVE_DUPLICATED_KEY = "ORG_SKILL_ERROR_SAVE_DUPLICATE_KEY";
    public static final String ORG_SKILL_ERROR_DELETE = "ORG_SKILL_ERROR_DELETE";
    public static final String ORG_SKILL_CREATE_NEW_ACTION = "ORG_SKILL_CREATE_NEW_ACTION";
    public static final String ORG_SKILL_COPY_ACTION = "ORG_SKILL_COPY_ACTION";
    public static final String ORG_SKILL_EDIT_ACTION = "ORG_SKILL_EDIT_ACTION";
    public static final String ORG_SKILL_DELETE_ACTION = "ORG_SKILL_DELETE_ACTION";
    public static final String ORG_SKILL_DELETE_FAILURE = "ORG_SKILL_DELETE_FAILURE";
    public static final String ORG_SKILL_DELETE_CONFIRM = "ORG_SKILL_DELETE_CONFIRM";
    public static final String ORG_SKILL_NAME = "ORG_SKILL_NAME";


    public static final String ORG_HOLIDAY_CONTENT_TITLE = "ORG_HOLIDAY_CONTENT_TITLE";
    public static final String ORG_HOLIDAY_CREATING = "ORG_HOLIDAY_CREATING";
    public static final String ORG_HOLIDAY_EDITING = "ORG_HOLIDAY_EDITING";
    public static final String ORG_HOLIDAY_LABEL = "ORG_HOLIDAY_LABEL";
    public static final String ORG_HOLIDAY_NAME_LABEL = "ORG_HOLIDAY_NAME_LABEL";
    public static final String ORG_HOLIDAY_IS_PAID_LABEL = "ORG_HOLIDAY_IS_PAID_LABEL";
    /**
     * The day type label has four option keys: paid holiday, unpaid holiday, blackout day and
     * condition.
     */
    public static final String ORG_HOLIDAY_DAY_TYPE_LABEL = "ORG_HOLIDAY_DAY_TYPE_LABEL";
    public static final String ORG_HOLIDAY_DAY_TYPE_PAID_HOLIDAY = "ORG_HOLIDAY_DAY_TYPE_PAID_HOLIDAY";
    public static final String ORG_HOLIDAY_DAY_TYPE_UNPAID_HOLIDAY = "ORG_HOLIDAY_DAY_TYPE_UNPAID_HOLIDAY";
    public static final String ORG_HOLIDAY_DAY_TYPE_BLACKOUT_DAY = "ORG_HOLIDAY_DAY_TYPE_BLACKOUT_DAY";
    public static final String ORG_HOLIDAY_DAY_TYPE_CONDITION = "ORG_HOLIDAY_DAY_TYPE_CONDITION";
    public static final String ORG_HOLIDAY_START_DATE_LABEL = "ORG_HOLIDAY_START_DATE_LABEL";
    public static final String ORG_HOLIDAY_END_DATE_LABEL = "ORG_HOLIDAY_END_DATE_LABEL";
    public static final String ORG_HOLIDAY_VIEW_YEAR_LABEL = "ORG_HOLIDAY_VIEW_YEAR_LABEL";
    public static final String ORG_HOLIDAY_INVALID_DATE = "ORG_HOLIDAY_INVALID_DATE";
    public static final String ORG_HOLIDAY_CREATE_NEW_ACTION = "ORG_HOLIDAY_CREATE_NEW_ACTION";
    public static final String ORG_HOLIDAY_COPY_ACTION = "ORG_HOLIDAY_COPY_ACTION";
    public static final String ORG_HOLIDAY_EDIT_ACTION = "ORG_HOLIDAY_EDIT_ACTION";
    public static final String ORG_HOLIDAY_DELETE_ACTION = "ORG_HOLIDAY_DELETE_ACTION";
    /**
     * Date validation uses three keys: start after end, same dates, and a range that is too long.
     */
    public static final String ORG_HOLIDAY_ERROR_SDATE_AFTER_EDATE = "ORG_HOLIDAY_ERROR_SDATE_AFTER_EDATE";
    public static final String ORG_HOLIDAY_ERROR_SAME_DATES = "ORG_HOLIDAY_ERROR_SAME_DATES";
    public static final String ORG_HOLIDAY_ERROR_TOO_LONG = "ORG_HOLIDAY_ERROR_TOO_LONG";
    public static final String ORG_HOLIDAY_ERROR_SAVE = "ORG_HOLIDAY_ERROR_SAVE";
    /**
     * Here the string keeps DUPLICATED and matches the constant name, unlike the job title,
     * employee type and skill blocks.
     */
    public static final String ORG_HOLIDAY_ERROR_SAVE_DUPLICATED_KEY = "ORG_HOLIDAY_ERROR_SAVE_DUPLICATED_KEY";
    public static final String ORG_HOLIDAY_ERROR_DELETE = "ORG_HOLIDAY_ERROR_DELETE";
    public static final String ORG_HOLIDAY_DELETE_FAILURE = "ORG_HOLIDAY_DELETE_FAILURE";





    /**
     * The template label precedes the usual pay rule title, mode and field labels.
     */
    public static final String ORG_PAYRULE_TEMPLATE_LABEL = "ORG_PAYRULE_TEMPLATE_LABEL";
    public static final String ORG_PAYRULE_CONTENT_TITLE = "ORG_PAYRULE_CONTENT_TITLE";
    public static final String ORG_PAYRULE_CREATING = "ORG_PAYRULE_CREATING";
    public static final String ORG_PAYRULE_EDITING = "ORG_PAYRULE_EDITING";
    public static final String ORG_PAYRULE_NAME_LABEL = "ORG_PAYRULE_NAME_LABEL";
    public static final String ORG_PAYRULE_RULE_LABEL = "ORG_PAYRULE_RULE_LABEL";
    public static final String ORG_PAYRULE_PAID_LABEL = "ORG_PAYRULE_PAID_LABEL";
    public static final String ORG_PAYRULE_STARTDATE_LABEL = "ORG_PAYRULE_STARTDATE_LABEL";
    public static final String ORG_PAYRULE_ENDDATE_LABEL = "ORG_PAYRULE_ENDDATE_LABEL";
    public static final String ORG_PAYRULE_PRIORITY_LABEL = "ORG_PAYRULE_PRIORITY_LABEL";
    /**
     * The period label has three option keys a few lines down: workday, workweek and month.
     */
    public static final String ORG_PAYRULE_PERIOD_LABEL = "ORG_PAYRULE_PERIOD_LABEL";
    public static final String ORG_PAYRULE_CREATE_NEW_ACTION = "ORG_PAYRULE_CREATE_NEW_ACTION";
    public static final String ORG_PAYRULE_EDIT_ACTION = "ORG_PAYRULE_EDIT_ACTION";
    public static final String ORG_PAYRULE_DELETE_ACTION = "ORG_PAYRULE_DELETE_ACTION";
    public static final String ORG_PAYRULE_ERROR_SAVE = "ORG_PAYRULE_ERROR_SAVE";
    /**
     * This pay rule string also keeps DUPLICATED, matching its constant name.
     */
    public static final String ORG_PAYRULE_ERROR_SAVE_DUPLICATED_KEY = "ORG_PAYRULE_ERROR_SAVE_DUPLICATED_KEY";
    public static final String ORG_PAYRULE_ERROR_DELETE = "ORG_PAYRULE_ERROR_DELETE";
    public static final String ORG_PAYRULE_DELETE_FAILURE = "ORG_PAYRULE_DELETE_FAILURE";
    public static final String ORG_PAYRULE_WORKDAY= "ORG_PAYRULE_WORKDAY";
    public static final String ORG_PAYRULE_WORKWEEK= "ORG_PAYRULE_WORKWEEK";
    public static final String ORG_PAYRULE_MONTH= "ORG_PAYRULE_MONTH";
    public static final String ORG_PAYRULE_EXTRACT_PARAM_ERROR = "ORG_PAYRULE_EXTRACT_PARAM_ERROR";

    /**
     * The general organization errors cover save, duplicate key, HOO save, HOO create, adding a
     * child and delete. The duplicate key string keeps DUPLICATED.
     */
    public static final String ORG_ERROR_SAVE = "ORG_ERROR_SAVE";
    public static final String ORG_ERROR_SAVE_DUPLICATED_KEY = "ORG_ERROR_SAVE_DUPLICATED_KEY";
    public static final String ORG_ERROR_SAVE_HOO = "ORG_ERROR_SAVE_HOO";
    public static final String ORG_ERROR_CREATE_HOO = "ORG_ERROR_CREATE_HOO";
    public static final String ORG_ERROR_ADD_CHILD = "ORG_ERROR_ADD_CHILD";
    public static final String ORG_ERROR_DELETE = "ORG_ERROR_DELETE";
    /**
     * This is a warning key, not an error; the _QM suffix is part of the string.
     */
    public static final String ORG_WARNING_NAME_TOO_LONG_FOR_QM = "ORG_WARNING_NAME_TOO_LONG_FOR_QM";

    /**
     * Deleting, editing and setting as default a role whose owner organization differs are covered
     * by three CANNOT_ keys; two are here and the third is ROLE_CANNOT_SET_DEFAULT_NON_OWNER_ORG
     * further down.
     */
    public static final String ROLE_CANNOT_DEL_NON_OWNER_ORG = "ROLE_CANNOT_DEL_NON_OWNER_ORG";
    public static final String ROLE_CANNOT_EDIT_NON_OWNER_ORG = "ROLE_CANNOT_EDIT_NON_OWNER_ORG";
    /**
     * There are two no-default-role keys, one for self registration and one general.
     */
    public static final String SELF_REGISTRATION_NO_DEF_ROLE_DEFINED = "SELF_REGISTRATION_NO_DEF_ROLE_DEFINED";
    public static final String NO_DEF_ROLE_DEFINED  = "NO_DEF_ROLE_DEFINED";
    public static final String ROLE_UNABLE_TO_RETRIEVE_ASSOCIATED_ORGS = "ROLE_UNABLE_TO_RETRIEVE_ASSOCIATED_ORGS";
    public static final String ROLE_CONFIRM_DELETE_DEFAULT_ROLE_FOR_ORGS_DESCRIPTION = "ROLE_CONFIRM_DELETE_DEFAULT_ROLE_FOR_ORGS_DESCRIPTION";
    public static final String ORG_ROLE_COPY_ACTION = "ORG_ROLE_COPY_ACTION";
    public static final String ROLE_SETUP_CONTENT_TITLE = "ROLE_SETUP_CONTENT_TITLE";
    public static final String ROLE_SETUP_CONFIRM_CONTENT_TITLE = "ROLE_SETUP_CONFIRM_CONTENT_TITLE";
    public static final String ROLE_SETUP_AVAIL_ROLES = "ROLE_SETUP_AVAIL_ROLES";
    public static final String ROLE_ADD_TITLE = "ROLE_ADD_TITLE";
    public static final String ROLE_EDIT_TITLE = "ROLE_EDIT_TITLE";
    public static final String ROLE_LABEL = "ROLE_LABEL";
    /**
     * This key and the next one use camel-case strings that differ from their upper-case constant
     * names. Bundle entries must follow the strings.
     */
    public static final String ROLE_NAME_LABEL = "RoleNameLabel";
    public static final String ROLE_IS_ADMIN_ROLE_LABEL = "RoleIsAdminRoleLabel";
    public static final String ROLE_DEFAULT_LABEL = "ROLE_DEFAULT_LABEL";
    /**
     * This key uses the upper-case string and is different from RoleIsAdminRoleLabel above, so the
     * two labels can show different text.
     */
    public static final String ROLE_IS_ADMIN_LABEL = "ROLE_IS_ADMIN_LABEL";
    /**
     * The string is camel case again, unlike the surrounding ROLE_ keys.
     */
    public static final String ROLE_SCOPETYPE_LABEL = "RoleScopeTypeLabel";
    public static final String ROLE_ORG_PRIVILEGES_LABEL = "ROLE_ORG_PRIVILEGES_LABEL";
    public static final String ROLE_GEN_PRIVILEGES_LABEL = "ROLE_GEN_PRIVILEGES_LABEL";
    public static final String ROLE_SECURE_FIELDS_LABEL = "ROLE_SECURE_FIELDS_LABEL";
    public static final String ROLE_SET_AS_DEFAULT_ACTION = "ROLE_SET_AS_DEFAULT_ACTION";
    public static final String ROLE_CREATE_NEW_ACTION = "ROLE_CREATE_NEW_ACTION";
    public static final String ROLE_CREATE_FROM_EXISTING_ACTION = "ROLE_CREATE_FROM_EXISTING_ACTION";
    public static final String ROLE_EDIT_ACTION = "ROLE_EDIT_ACTION";
    public static final String ROLE_DELETE_ACTION = "ROLE_DELETE_ACTION";
    /**
     * The secure field permission keys are view, edit and description.
     */
    public static final String ROLE_SF_VIEW = "ROLE_SF_VIEW";
    public static final String ROLE_SF_EDIT = "ROLE_SF_EDIT";
    public static final String ROLE_SF_DESCRIPTION = "ROLE_SF_DESCRIPTION";
    public static final String ROLE_UNABLE_TO_RETRIEVE_USERS = "ROLE_UNABLE_TO_RETRIEVE_USERS";
    public static final String ROLE_CONFIRM_DELETE_DESCRIPTION = "ROLE_CONFIRM_DELETE_DESCRIPTION";
    /**
     * There is one confirm text for each direction of switching a role's scope: organization to
     * general, and general to organization.
     */
    public static final String ROLE_CONFIRM_ORG2GEN_SAVE_DESCRIPTION = "ROLE_CONFIRM_ORG2GEN_SAVE_DESCRIPTION";
    public static final String ROLE_CONFIRM_GEN2ORG_SAVE_DESCRIPTION = "ROLE_CONFIRM_GEN2ORG_SAVE_DESCRIPTION";
    public static final String ROLE_CANNOT_DELETE_DEFAULT_ROLE = "ROLE_CANNOT_DELETE_DEFAULT_ROLE";
    public static final String ROLE_CANNOT_SET_DEFAULT_NON_OWNER_ORG = "ROLE_CANNOT_SET_DEFAULT_NON_OWNER_ORG";
    /**
     * These keys use EMPLOYEE_TYPE_ with an underscore, unlike ORG_EMPLOYEETYPE_ above; search
     * both spellings when looking for employee type text.
     */
    public static final String EMPLOYEE_TYPE_UNABLE_TO_RETRIEVE_EMPLOYEES = "EMPLOYEE_TYPE_UNABLE_TO_RETRIEVE_EMPLOYEES";
    public static final String EMPLOYEE_TYPE_UNABLE_TO_RETRIEVE_WORK_PATTERNS = "EMPLOYEE_TYPE_UNABLE_TO_RETRIEVE_WORK_PATTERNS";
    public static final String EMPLOYEE_TYPE_CHOOSE_SUBSTITUTE = "EMPLOYEE_TYPE_CHOOSE_SUBSTITUTE";
    public static final String EMPLOYEE_TYPE_CONFIRM_DELETE_DESCRIPTION = "EMPLOYEE_TYPE_CONFIRM_DELETE_DESCRIPTION";
    public static final String EMPLOYEE_TYPE_CONFIRM_CONTENT_TITLE = "EMPLOYEE_TYPE_CONFIRM_CONTENT_TITLE";

    /**
     * Data source keys start here: GEN_DATASOURCES_ tab names first, then DATASOURCE_ field labels
     * and messages.
     */
    public static final String GEN_DATASOURCES = "GEN_DATASOURCES";
    public static final String GEN_DATASOURCES_SETTINGS = "GEN_DATASOURCES_SETTINGS";
    public static final String GEN_DATASOURCES_REASONCODES = "GEN_DATASOURCES_REASONCODES";
    public static final String GEN_DATASOURCES_AGENTS = "GEN_DATASOURCES_AGENTS";
    public static final String GEN_DATASOURCES_ACTIVITY_MAPPINGS = "GEN_DATASOURCES_ACTIVITY_MAPPINGS";
    public static final String GEN_DATASOURCES_SKILLS = "GEN_DATASOURCES_SKILLS";
    public static final String GEN_DATASOURCES_ACTIVITIES = "GEN_DATASOURCES_ACTIVITIES";
    public static final String GEN_DATASOURCES_TRANSFORMATION = "GEN_DATASOURCES_TRANSFORMATION";
    public static final String DATASOURCE_SELECTED_NOT_EXIST = "DATASOURCE_SELECTED_NOT_EXIST";
    public static final String DATASOURCE_NAME = "DATASOURCE_NAME";
    public static final String DATASOURCE_DESC = "DATASOURCE_DESC";
    public static final String DATASOURCE_EXTERNAL_IDENT = "DATASOURCE_EXTERNAL_IDENT";
    public static final String DATASOURCE_INACTIVATED = "DATASOURCE_INACTIVATED";
    public static final String DATASOURCE_NEW_PAGE_TITLE = "DATASOURCE_NEW_PAGE_TITLE";
    public static final String DATASOURCE_TIMEZONE = "DATASOURCE_TIMEZONE";
    public static final String DATASOURCE_PWD_PROTECTED = "DATASOURCE_PWD_PROTECTED";
    public static final String DATASOURCE_DSTYPE = "DATASOURCE_DSTYPE";
    public static final String DATASOURCE_SWITCH_SPECIFIC_TYPE = "DATASOURCE_SWITCH_SPECIFIC_TYPE";
    /**
     * The contacts viewer has three keys: server name, server port and URL override.
     */
    public static final String DATASOURCE_CONTACTS_VIEWER_SERVER_NAME = "DATASOURCE_CONTACTS_VIEWER_SERVER_NAME";
    public static final String DATASOURCE_CONTACTS_VIEWER_SERVER_PORT = "DATASOURCE_CONTACTS_VIEWER_SERVER_PORT";
    public static final String DATASOURCE_CONTACTS_VIEWER_URL_OVERRIDE = "DATASOURCE_CONTACTS_VIEWER_URL_OVERRIDE";
    /**
     * The implicit AC keys are a label, a null value and a create option.
     */
    public static final String DATASOURCE_IMPLICITAC = "DATASOURCE_IMPLICITAC";
    public static final String DATASOURCE_NULL_IMPLICITAC = "DATASOURCE_NULL_IMPLICITAC";
    public static final String DATASOURCE_CREATE_IMPLICITAC = "DATASOURCE_CREATE_IMPLICITAC";
    public static final String DATASOURCE_BPX_MANAGED = "DATASOURCE_BPX_MANAGED";
    public static final String DATASOURCE_HAA_SUPPORTED = "DATASOURCE_HAA_SUPPORTED";
    public static final String DATASOURCE_USE_ACTUAL_STAFFING = "DATASOURCE_USE_ACTUAL_STAFFING";
    public static final String DATASOURCE_IPADDRESS = "DATASOURCE_IPADDRESS";
    public static final String DATASOURCE_USERNAME = "DATASOURCE_USERNAME";
    public static final String DATASOURCE_PORT = "DATASOURCE_PORT";
    public static final String DATASOURCE_SELECT_TYPE = "DATASOURCE_SELECT_TYPE";
    public static final String DATASOURCE_MARK_DELETED = "DATASOURCE_MARK_DELETED";
    public static final String DATASOURCE_ID = "DATASOURCE_ID";
    public static final String DATASOURCE_DELETE_CONFIRM = "DATASOURCE_DELETE_CONFIRM";
    /**
     * This key writes DATA_SOURCE with an underscore, unlike the DATASOURCE_ keys around it.
     */
    public static final String DATA_SOURCE_PAYROLLPROVIDER_SETUP = "DATA_SOURCE_PAYROLLPROVIDER_SETUP";
    public static final String DATASOURCE_DETAILS = "DATASOURCE_DETAILS";
    public static final String NO_DATASOURCE_FOUND = "NO_DATASOURCE_FOUND";
    public static final String DEL_DATASOURCE_MSG = "DEL_DATASOURCE_MSG";
    public static final String GET_DATASOURCES_FAIL = "GET_DATASOURCES_FAIL";
    public static final String DATASOURCE_DELETE_FAIL = "DATASOURCE_DELETE_FAIL";
    public static final String DATASOURCE_CREATE_FAIL = "DATASOURCE_CREATE_FAIL";
    public static final String NO_DATASOURCE_NAME = "NO_DATASOURCE_NAME";
    public static final String DATASOURCE_DESTINATION_SAME_AS_SOURCE = "DATASOURCE_DESTINATION_SAME_AS_SOURCE";
    public static final String DATASOURCE_ADDED = "DATASOURCE_ADDED";
    public static final String DATASOURCE_ADD_FAIL = "DATASOURCE_ADD_FAIL";
    public static final String DATASOURCE_SETTINGS_PAGE_INVALID = "DATASOURCE_SETTINGS_PAGE_INVALID";
    /**
     * The get and update failures each come as a pair: a BBMEXCEPTION_ key and a DATASOURCE_ key.
     * Every member of each pair is a separate entry.
     */
    public static final String BBMEXCEPTION_FAIL_TO_GET_DATASOURCE = "BBMEXCEPTION_FAIL_TO_GET_DATASOURCE";
    public static final String DATASOURCE_GET_FAIL = "DATASOURCE_GET_FAIL";
    public static final String BBMEXCEPTION_FAIL_TO_UPDATE_DATASOURCE = "BBMEXCEPTION_FAIL_TO_UPDATE_DATASOURCE";
    public static final String DATASOURCE_UPDATE_FAIL = "DATASOURCE_UPDATE_FAIL";
    public static final String DATASOURCE_UPDATED = "DATASOURCE_UPDATED";
    /**
     * DATASOURCE_SAVE_FAIL and its _WITH_MESSAGE variant are separate keys.
     */
    public static final String DATASOURCE_SAVE_FAIL = "DATASOURCE_SAVE_FAIL";
    public static final String DATASOURCE_SAVE_FAIL_WITH_MESSAGE = "DATASOURCE_SAVE_FAIL_WITH_MESSAGE";
    public static final String DATASOURCETEMPLATE_NAME = "DATASOURCETEMPLATE_NAME";
    public static final String DATASOURCE_NO_TEMPLATE = "DATASOURCE_NO_TEMPLATE";
    /**
     * The duplicate checks have one key each: data source, external identifier and aux code.
     */
    public static final String DUPLICATE_DATASOURCE_EXIST = "DUPLICATE_DATASOURCE_EXIST";
    public static final String DUPLICATE_EXTERNALIDENT_EXIST = "DUPLICATE_EXTERNALIDENT_EXIST";
    public static final String DUPLICATE_AUXCODE_EXIST = "DUPLICATE_AUXCODE_EXIST";
    /**
     * The no-selection delete keys, a failure and a select-before-delete prompt, are mirrored by
     * the campaign keys of the same pattern further down.
     */
    public static final String DATASOURCE_NO_SELECTION_DELETE_FAILURE = "DATASOURCE_NO_SELECTION_DELETE_FAILURE";
    public static final String DATASOURCE_SELECT_BEFORE_DELETE = "DATASOURCE_SELECT_BEFORE_DELETE";
    /**
     * These are three data source page titles; the WITS page titles are declared much further
     * down.
     */
    public static final String GEN_DATASOURCES_SETTINGS_PAGE_TITLE = "GEN_DATASOURCES_SETTINGS_PAGE_TITLE";
    public static final String GEN_DATASOURCES_AGENTS_PAGE_TITLE = "GEN_DATASOURCES_AGENTS_PAGE_TITLE";
    public static final String GEN_DATASOURCES_ACTIVITY_MAPPINGS_PAGE_TITLE = "GEN_DATASOURCES_ACTIVITY_MAPPINGS_PAGE_TITLE";

    /**
     * Activity keys start here: failures to retrieve activity types and earning types first, then
     * color validation.
     */
    public static final String ACTIVITY_ACTIVITY_TYPES_RETRIEVE_FAILURE			= "ACTIVITY_ACTIVITY_TYPES_RETRIEVE_FAILURE";
    public static final String ACTIVITY_EARNING_TYPES_RETRIEVE_FAILURE				= "ACTIVITY_EARNING_TYPES_RETRIEVE_FAILURE";
    public static final String ACTIVITY_COLOR_NOT_DEFINED							= "ACTIVITY_COLOR_NOT_DEFINED";
    public static final String ACTIVITY_COLOR_INVALID								= "ACTIVITY_COLOR_INVALID";
    /**
     * Many activity labels come in FORM and LIST pairs. Each member is a separate key, so a form
     * field and a list header can read differently.
     */
    public static final String ACTIVITY_LABEL_FORM_ISIMPORTEDFORTIM					= "ACTIVITY_LABEL_FORM_ISIMPORTEDFORTIM";
    public static final String ACTIVITY_LABEL_LIST_ISIMPORTEDFORTIM					= "ACTIVITY_LABEL_LIST_ISIMPORTEDFORTIM";
    public static final String ACTIVITY_LABEL_LIST_MAXTHRESHOLD						= "ACTIVITY_LABEL_LIST_MAXTHRESHOLD";
    public static final String ACTIVITY_LABEL_FORM_MAXTHRESHOLD						= "ACTIVITY_LABEL_FORM_MAXTHRESHOLD";
    /**
     * UNLIMITED and MINUTES are single keys with no FORM or LIST pair.
     */
    public static final String ACTIVITY_LABEL_UNLIMITED								= "ACTIVITY_LABEL_UNLIMITED";
    public static final String ACTIVITY_LABEL_MINUTES								= "ACTIVITY_LABEL_MINUTES";
    /**
     * The used-in labels for shift event, shift and calendar event each have a FORM and a LIST
     * version, making six keys.
     */
    public static final String ACTIVITY_LABEL_FORM_USED_IN_SHIFT_EVENT              = "ACTIVITY_LABEL_FORM_USED_IN_SHIFT_EVENT";
	public static final String ACTIVITY_LABEL_FORM_USED_IN_SHIFT                    = "ACTIVITY_LABEL_FORM_USED_IN_SHIFT";
	public static final String ACTIVITY_LABEL_FORM_USED_IN_CALENDAR_EVENT           = "ACTIVITY_LABEL_FORM_USED_IN_CALENDAR_EVENT";
	public static final String ACTIVITY_LABEL_LIST_USED_IN_SHIFT_EVENT              = "ACTIVITY_LABEL_LIST_USED_IN_SHIFT_EVENT";
	public static final String ACTIVITY_LABEL_LIST_USED_IN_SHIFT                    = "ACTIVITY_LABEL_LIST_USED_IN_SHIFT";
	public static final String ACTIVITY_LABEL_LIST_USED_IN_CALENDAR_EVENT           = "ACTIVITY_LABEL_LIST_USED_IN_CALENDAR_EVENT";
	public static final String ACTIVITY_LABEL_UNAVAILABILITY						= "ACTIVITY_LABEL_UNAVAILABILITY";
	public static final String ACTIVITY_LABEL_TIMEOFF								= "ACTIVITY_LABEL_TIMEOFF";
    public static final String ACTIVITY_LABEL_REQUESTABLE                           = "ACTIVITY_LABEL_REQUESTABLE";
    /**
     * There are two time off pool usage keys, daily and interval.
     */
    public static final String ACTIVITY_LABEL_USE_DAILY_TOPOOL                      = "ACTIVITY_LABEL_USE_DAILY_TOPOOL";
    public static final String ACTIVITY_LABEL_USE_INTERVAL_TOPOOL                   = "ACTIVITY_LABEL_USE_INTERVAL_TOPOOL";
    /**
     * The time off options are with flex, with allotment and with accrual, followed by the accrual
     * schedule label.
     */
    public static final String ACTIVITY_LABEL_TIMEOFF_WITH_FLEX						= "ACTIVITY_LABEL_TIMEOFF_WITH_FLEX";
    public static final String ACTIVITY_LABEL_TIMEOFF_WITH_ALLOTMENT				= "ACTIVITY_LABEL_TIMEOFF_WITH_ALLOTMENT";
    public static final String ACTIVITY_LABEL_TIMEOFF_WITH_ACCRUAL					= "ACTIVITY_LABEL_TIMEOFF_WITH_ACCRUAL";
    public static final String ACTIVITY_LABEL_TIMEOFF_ACCRUAL_SCHEDULE				= "ACTIVITY_LABEL_TIMEOFF_ACCRUAL_SCHEDULE";
    public static final String ACTIVITY_LABEL_MEDIA                             = "ACTIVITY_LABEL_MEDIA";
    /**
     * There is one usage section title per module (FS, AM and RM); ACTIVITY_TITLE_ADVISOR_USAGE
     * follows a few lines down.
     */
    public static final String ACTIVITY_TITLE_FS_USAGE								= "ACTIVITY_TITLE_FS_USAGE";
    public static final String ACTIVITY_TITLE_AM_USAGE								= "ACTIVITY_TITLE_AM_USAGE";
    public static final String ACTIVITY_TITLE_RM_USAGE								= "ACTIVITY_TITLE_RM_USAGE";
    /**
     * This label and its IN and OUT state keys are separate from the mixed-case IsIn and IsOut
     * keys near the top, whose strings are WhosIn and WhosOut.
     */
    public static final String ACTIVITY_LABEL_WHOSIN                                = "ACTIVITY_LABEL_WHOSIN";
    public static final String ACTIVITY_WHOSIN_STATE_IN                             = "ACTIVITY_WHOSIN_STATE_IN";
    public static final String ACTIVITY_WHOSIN_STATE_OUT                            = "ACTIVITY_WHOSIN_STATE_OUT";
    /**
     * ACTIVITY_NA_STRING is separate from the plain NA key declared near the end.
     */
    public static final String ACTIVITY_NA_STRING		                            = "ACTIVITY_NA_STRING";
    public static final String ACTIVITY_TITLE_ADVISOR_USAGE						= "ACTIVITY_TITLE_ADVISOR_USAGE";
    public static final String ACTIVITY_LABEL_ADV_SOURCE_MEASURE					= "ACTIVITY_LABEL_ADV_SOURCE_MEASURE";
    /**
     * RESOURCE_CONSTRAINT and CELL_GROUP_SIZE sit in the activity block but carry no ACTIVITY_
     * prefix.
     */
    public static final String RESOURCE_CONSTRAINT                                  = "RESOURCE_CONSTRAINT";
    public static final String CELL_GROUP_SIZE                                      = "CELL_GROUP_SIZE";

    public static final String ACTIVITY_LABEL_IS_QUEUE_HOPPING						 = "ACTIVITY_LABEL_IS_QUEUE_HOPPING";
    public static final String ACTIVITY_LABEL_CAN_REMOTE                                                            = "ACTIVITY_LABEL_CAN_REMOTE";

    public static final String ACTIVITY_LABEL_QUEUES                                 = "ACTIVITY_LABEL_QUEUES";

    public static final String QUEUES_TITLE                                          = "QUEUES_TITLE";

    /**
     * The queue assignment list labels are available and assigned.
     */
    public static final String QUEUE_LABEL_AVAILABLE                                 = "QUEUE_LABEL_AVAILABLE";
    public static final String QUEUE_LABEL_ASSIGNED                                  = "QUEUE_LABEL_ASSIGNED";

    public static final String ACTIVITY_PROJECT_MEDIA_NEEDS_ONE_QUEUE                = "ACTIVITY_PROJECT_MEDIA_NEEDS_ONE_QUEUE";

    /**
     * The activity color keys are a title, suggested and other sections each with a hint, then one
     * key per suggested color.
     */
    public static final String ACTIVITY_COLOR_TITLE									= "ACTIVITY_COLOR_TITLE";
    public static final String ACTIVITY_COLOR_SUGGESTED_LABEL						= "ACTIVITY_COLOR_SUGGESTED_LABEL";
    public static final String ACTIVITY_COLOR_SUGGESTED_HINT						= "ACTIVITY_COLOR_SUGGESTED_HINT";
    public static final String ACTIVITY_COLOR_OTHER_LABEL							= "ACTIVITY_COLOR_OTHER_LABEL";
    public static final String ACTIVITY_COLOR_OTHER_HINT							= "ACTIVITY_COLOR_OTHER_HINT";
    /**
     * The numbered color keys are ASSIGNED 1 to 5, TRAINING 1 and 2, BREAK 1 and 2, and MEETING 1
     * to 4. The numbers are part of the strings.
     */
    public static final String ACTIVITY_COLOR_ASSIGNED1								= "ACTIVITY_COLOR_ASSIGNED1";
    public static final String ACTIVITY_COLOR_ASSIGNED2								= "ACTIVITY_COLOR_ASSIGNED2";
    public static final String ACTIVITY_COLOR_ASSIGNED3								= "ACTIVITY_COLOR_ASSIGNED3";
    public static final String ACTIVITY_COLOR_ASSIGNED4								= "ACTIVITY_COLOR_ASSIGNED4";
    public static final String ACTIVITY_COLOR_ASSIGNED5								= "ACTIVITY_COLOR_ASSIGNED5";
    public static final String ACTIVITY_COLOR_TRAINING1								= "ACTIVITY_COLOR_TRAINING1";
    public static final String ACTIVITY_COLOR_TRAINING2								= "ACTIVITY_COLOR_TRAINING2";
    public static final String ACTIVITY_COLOR_LUNCH									= "ACTIVITY_COLOR_LUNCH";
    public static final String ACTIVITY_COLOR_BREAK1								= "ACTIVITY_COLOR_BREAK1";
    public static final String ACTIVITY_COLOR_BREAK2								= "ACTIVITY_COLOR_BREAK2";
    public static final String ACTIVITY_COLOR_MEETING1								= "ACTIVITY_COLOR_MEETING1";
    public static final String ACTIVITY_COLOR_MEETING2								= "ACTIVITY_COLOR_MEETING2";
    public static final String ACTIVITY_COLOR_MEETING3								= "ACTIVITY_COLOR_MEETING3";
    public static final String ACTIVITY_COLOR_MEETING4								= "ACTIVITY_COLOR_MEETING4";
    public static final String ACTIVITY_COLOR_VACATION								= "ACTIVITY_COLOR_VACATION";
    public static final String ACTIVITY_COLOR_HOLIDAY								= "ACTIVITY_COLOR_HOLIDAY";
    public static final String ACTIVITY_COLOR_GENERAL_ABSENCE						= "ACTIVITY_COLOR_GENERAL_ABSENCE";
    public static final String ACTIVITY_COLOR_SICK									= "ACTIVITY_COLOR_SICK";
    public static final String ACTIVITY_COLOR_MAJOR_MEDICAL							= "ACTIVITY_COLOR_MAJOR_MEDICAL";
    
    /**
     * SHIFT_DETAILS, SHIFT and ACTIVITIES are plain keys without a section prefix.
     */
    public static final String SHIFT_DETAILS                                        = "SHIFT_DETAILS";
    public static final String SHIFT                                                = "SHIFT";
    public static final String ACTIVITIES                                           = "ACTIVITIES";

    /**
     * The constant name starts with LIST_HEADER but the key string starts with
     * GENERIC_TABLE_HEADER. The campaign key on the next line keeps its own name as its string.
     */
    public static final String LIST_HEADER_OWNER_ORG                                = "GENERIC_TABLE_HEADER_OWNER_ORG";
    public static final String LIST_HEADER_OWNER_CAMPAIGN                           = "LIST_HEADER_OWNER_CAMPAIGN";

    /**
     * These are the toolbar keys for aux codes and data sources; the agent mapping toolbar keys
     * are declared much later.
     */
    public static final String TOOLBAR_AUXCODE							            = "TOOLBAR_AUXCODE";
    public static final String TOOLBAR_AUXCODEACTIVITY					            = "TOOLBAR_AUXCODEACTIVITY";
    public static final String TOOLBAR_AUXCODEADHERENCE				                = "TOOLBAR_AUXCODEADHERENCE";
    public static final String TOOLBAR_DATASOURCE_COPY                              = "TOOLBAR_DATASOURCE_COPY";
    public static final String TOOLBAR_DATASOURCE_ADD                               = "TOOLBAR_DATASOURCE_ADD";
    public static final String TOOLBAR_DATASOURCE_EDIT                              = "TOOLBAR_DATASOURCE_EDIT";
    public static final String TOOLBAR_DATASOURCE_DELETE                            = "TOOLBAR_DATASOURCE_DELETE";
    public static final String TOOLBAR_DATASOURCE_REASONCODE_LIST                   = "TOOLBAR_DATASOURCE_REASONCODE_LIST";

    /**
     * This deletion failure message is followed by the linked object keys: each of 22 object types
     * has a singular key and a _PLURAL key, so adding a type needs both.
     */
    public static final String LINKED_OBJECTS_DELETION_FAILURE_MSG                 = "LINKED_OBJECTS_DELETION_FAILURE_MSG";
    public static final String LINKED_OBJECT_ORGANIZATION                           = "LINKED_OBJECT_ORGANIZATION";
    public static final String LINKED_OBJECT_ORGANIZATION_PLURAL                    = "LINKED_OBJECT_ORGANIZATION_PLURAL";
    public static final String LINKED_OBJECT_ACTIVITY                               = "LINKED_OBJECT_ACTIVITY";
    public static final String LINKED_OBJECT_ACTIVITY_PLURAL                        = "LINKED_OBJECT_ACTIVITY_PLURAL";
    public static final String LINKED_OBJECT_HOLIDAY                                = "LINKED_OBJECT_HOLIDAY";
    public static final String LINKED_OBJECT_HOLIDAY_PLURAL                         = "LINKED_OBJECT_HOLIDAY_PLURAL";
    public static final String LINKED_OBJECT_ACTIVITY_TYPE                          = "LINKED_OBJECT_ACTIVITY_TYPE";
    public static final String LINKED_OBJECT_ACTIVITY_TYPE_PLURAL                   = "LINKED_OBJECT_ACTIVITY_TYPE_PLURAL";
    public static final String LINKED_OBJECT_EARNING_TYPE                           = "LINKED_OBJECT_EARNING_TYPE";
    public static final String LINKED_OBJECT_EARNING_TYPE_PLURAL                    = "LINKED_OBJECT_EARNING_TYPE_PLURAL";
    public static final String LINKED_OBJECT_EMPLOYEE                               = "LINKED_OBJECT_EMPLOYEE";
    public static final String LINKED_OBJECT_EMPLOYEE_PLURAL                        = "LINKED_OBJECT_EMPLOYEE_PLURAL";
    public static final String LINKED_OBJECT_JOB_TITLE                              = "LINKED_OBJECT_JOB_TITLE";
    public static final String LINKED_OBJECT_JOB_TITLE_PLURAL                       = "LINKED_OBJECT_JOB_TITLE_PLURAL";
    public static final String LINKED_OBJECT_EMPLOYEE_TYPE                          = "LINKED_OBJECT_EMPLOYEE_TYPE";
    public static final String LINKED_OBJECT_EMPLOYEE_TYPE_PLURAL                   = "LINKED_OBJECT_EMPLOYEE_TYPE_PLURAL";
    public static final String LINKED_OBJECT_CONTACT_METHOD                         = "LINKED_OBJECT_CONTACT_METHOD";
    public static final String LINKED_OBJECT_CONTACT_METHOD_PLURAL                  = "LINKED_OBJECT_CONTACT_METHOD_PLURAL";
    public static final String LINKED_OBJECT_ADDRESS_TYPE                           = "LINKED_OBJECT_ADDRESS_TYPE";
    public static final String LINKED_OBJECT_ADDRESS_TYPE_PLURAL                    = "LINKED_OBJECT_ADDRESS_TYPE_PLURAL";
    public static final String LINKED_OBJECT_CURRENCY                               = "LINKED_OBJECT_CURRENCY";
    public static final String LINKED_OBJECT_CURRENCY_PLURAL                        = "LINKED_OBJECT_CURRENCY_PLURAL";
    public static final String LINKED_OBJECT_PAY_POLICY                             = "LINKED_OBJECT_PAY_POLICY";
    public static final String LINKED_OBJECT_PAY_POLICY_PLURAL                      = "LINKED_OBJECT_PAY_POLICY_PLURAL";
    public static final String LINKED_OBJECT_WORK_RULE                              = "LINKED_OBJECT_WORK_RULE";
    public static final String LINKED_OBJECT_WORK_RULE_PLURAL                       = "LINKED_OBJECT_WORK_RULE_PLURAL";
    public static final String LINKED_OBJECT_PAY_PERIOD_TYPE                        = "LINKED_OBJECT_PAY_PERIOD_TYPE";
    public static final String LINKED_OBJECT_PAY_PERIOD_TYPE_PLURAL                 = "LINKED_OBJECT_PAY_PERIOD_TYPE_PLURAL";
    public static final String LINKED_OBJECT_DATA_SOURCE                            = "LINKED_OBJECT_DATA_SOURCE";
    public static final String LINKED_OBJECT_DATA_SOURCE_PLURAL                     = "LINKED_OBJECT_DATA_SOURCE_PLURAL";
    public static final String LINKED_OBJECT_DATA_SOURCE_CONFIG                     = "LINKED_OBJECT_DATA_SOURCE_CONFIG";
    public static final String LINKED_OBJECT_DATA_SOURCE_CONFIG_PLURAL              = "LINKED_OBJECT_DATA_SOURCE_CONFIG_PLURAL";
    public static final String LINKED_OBJECT_PAYROLL_PROVIDER                       = "LINKED_OBJECT_PAYROLL_PROVIDER";
    public static final String LINKED_OBJECT_PAYROLL_PROVIDER_PLURAL                = "LINKED_OBJECT_PAYROLL_PROVIDER_PLURAL";
    public static final String LINKED_OBJECT_SHIFT                                  = "LINKED_OBJECT_SHIFT";
    public static final String LINKED_OBJECT_SHIFT_PLURAL                           = "LINKED_OBJECT_SHIFT_PLURAL";
    public static final String LINKED_OBJECT_WORKPATTERN                            = "LINKED_OBJECT_WORKPATTERN";
    public static final String LINKED_OBJECT_WORKPATTERN_PLURAL                     = "LINKED_OBJECT_WORKPATTERN_PLURAL";
    public static final String LINKED_OBJECT_ROTATION                               = "LINKED_OBJECT_ROTATION";
    public static final String LINKED_OBJECT_ROTATION_PLURAL                        = "LINKED_OBJECT_ROTATION_PLURAL";
    public static final String LINKED_OBJECT_SKILL                                  = "LINKED_OBJECT_SKILL";
    public static final String LINKED_OBJECT_SKILL_PLURAL                           = "LINKED_OBJECT_SKILL_PLURAL";
    public static final String LINKED_OBJECT_QUEUE                                  = "LINKED_OBJECT_QUEUE";
    public static final String LINKED_OBJECT_QUEUE_PLURAL                           = "LINKED_OBJECT_QUEUE_PLURAL";

    /**
     * The scope keys are a type message, then an all-scope message and a current-scope message.
     */
    public static final String SCOPE_TYPE_MSG                                       = "SCOPE_TYPE_MSG";
    public static final String ALL_SCOPE_MSG                                        = "ALL_SCOPE_MSG";
    public static final String CURRENT_SCOPE_MSG                                    = "CURRENT_SCOPE_MSG";

    /**
     * The SecureField_ strings are mixed case while the constants are upper case. Constants exist
     * for 1 to 8, 10 to 30 and 34 to 55; there is none for 9 or for 31 to 33.
     */
    public static final String SECUREFIELD_1                                        = "SecureField_1";
    public static final String SECUREFIELD_2                                        = "SecureField_2";
    public static final String SECUREFIELD_3                                        = "SecureField_3";
    public static final String SECUREFIELD_4                                        = "SecureField_4";
    public static final String SECUREFIELD_5                                        = "SecureField_5";
    public static final String SECUREFIELD_6                                        = "SecureField_6";
    public static final String SECUREFIELD_7                                        = "SecureField_7";
    public static final String SECUREFIELD_8                                        = "SecureField_8";
    /**
     * Numbering resumes at 10 here; no SECUREFIELD_9 is declared.
     */
    public static final String SECUREFIELD_10                                       = "SecureField_10";
    public static final String SECUREFIELD_11                                       = "SecureField_11";
    public static final String SECUREFIELD_12                                       = "SecureField_12";
    public static final String SECUREFIELD_13                                       = "SecureField_13";
    public static final String SECUREFIELD_14                                       = "SecureField_14";
    public static final String SECUREFIELD_15                                       = "SecureField_15";
    public static final String SECUREFIELD_16                                       = "SecureField_16";
    public static final String SECUREFIELD_17                                       = "SecureField_17";
    public static final String SECUREFIELD_18                                       = "SecureField_18";
    public static final String SECUREFIELD_19                                       = "SecureField_19";
    public static final String SECUREFIELD_20                                       = "SecureField_20";
    public static final String SECUREFIELD_21                                       = "SecureField_21";
    public static final String SECUREFIELD_22                                       = "SecureField_22";
    public static final String SECUREFIELD_23                                       = "SecureField_23";
    public static final String SECUREFIELD_24                                       = "SecureField_24";
    public static final String SECUREFIELD_25                                       = "SecureField_25";
    public static final String SECUREFIELD_26                                       = "SecureField_26";
    public static final String SECUREFIELD_27                                       = "SecureField_27";
    public static final String SECUREFIELD_28                                       = "SecureField_28";
    public static final String SECUREFIELD_29                                       = "SecureField_29";
    public static final String SECUREFIELD_30                                       = "SecureField_30";
    /**
     * Numbering jumps here from 30 to 34.
     */
    public static final String SECUREFIELD_34                                       = "SecureField_34";
    public static final String SECUREFIELD_35                                       = "SecureField_35";
    public static final String SECUREFIELD_36                                       = "SecureField_36";
    public static final String SECUREFIELD_37                                       = "SecureField_37";
    public static final String SECUREFIELD_38                                       = "SecureField_38";
    public static final String SECUREFIELD_39                                       = "SecureField_39";
    public static final String SECUREFIELD_40                                       = "SecureField_40";
    public static final String SECUREFIELD_41                                       = "SecureField_41";
    public static final String SECUREFIELD_42                                       = "SecureField_42";
    public static final String SECUREFIELD_43                                       = "SecureField_43";
    public static final String SECUREFIELD_44                                       = "SecureField_44";
    public static final String SECUREFIELD_45                                       = "SecureField_45";
    public static final String SECUREFIELD_46                                       = "SecureField_46";
    public static final String SECUREFIELD_47                                       = "SecureField_47";
    public static final String SECUREFIELD_48                                       = "SecureField_48";
    public static final String SECUREFIELD_49                                       = "SecureField_49";
    public static final String SECUREFIELD_50                                       = "SecureField_50";
    public static final String SECUREFIELD_51                                       = "SecureField_51";
    public static final String SECUREFIELD_52                                       = "SecureField_52";
    public static final String SECUREFIELD_53                                       = "SecureField_53";
    public static final String SECUREFIELD_54                                       = "SecureField_54";
    public static final String SECUREFIELD_55                                       = "SecureField_55";
    /**
     * The FilterField_ strings are mixed case. Constants exist for 1 to 31, 33 to 35, 39 to 41,
     * 51, 54 to 67 and 70 to 88; the missing numbers have no constant.
     */
    public static final String FILTERFIELD_1                                        = "FilterField_1";
    public static final String FILTERFIELD_2                                        = "FilterField_2";
    public static final String FILTERFIELD_3                                        = "FilterField_3";
    public static final String FILTERFIELD_4                                        = "FilterField_4";
    public static final String FILTERFIELD_5                                        = "FilterField_5";
    public static final String FILTERFIELD_6                                        = "FilterField_6";
    public static final String FILTERFIELD_7                                        = "FilterField_7";
    public static final String FILTERFIELD_8                                        = "FilterField_8";
    public static final String FILTERFIELD_9                                        = "FilterField_9";
    public static final String FILTERFIELD_10                                       = "FilterField_10";
    public static final String FILTERFIELD_11                                       = "FilterField_11";
    public static final String FILTERFIELD_12                                       = "FilterField_12";
    public static final String FILTERFIELD_13                                       = "FilterField_13";
    public static final String FILTERFIELD_14                                       = "FilterField_14";
    public static final String FILTERFIELD_15                                       = "FilterField_15";
    public static final String FILTERFIELD_16                                       = "FilterField_16";
    public static final String FILTERFIELD_17                                       = "FilterField_17";
    public static final String FILTERFIELD_18                                       = "FilterField_18";
    public static final String FILTERFIELD_19                                       = "FilterField_19";
    public static final String FILTERFIELD_20                                       = "FilterField_20";
    public static final String FILTERFIELD_21                                       = "FilterField_21";
    public static final String FILTERFIELD_22                                       = "FilterField_22";
    public static final String FILTERFIELD_23                                       = "FilterField_23";
    public static final String FILTERFIELD_24                                       = "FilterField_24";
    public static final String FILTERFIELD_25                                       = "FilterField_25";
    public static final String FILTERFIELD_26                                       = "FilterField_26";
    public static final String FILTERFIELD_27                                       = "FilterField_27";
    public static final String FILTERFIELD_28                                       = "FilterField_28";
    public static final String FILTERFIELD_29                                       = "FilterField_29";
    public static final String FILTERFIELD_30                                       = "FilterField_30";
    public static final String FILTERFIELD_31                                       = "FilterField_31";
    /**
     * No FILTERFIELD_32 is declared; numbering goes from 31 to 33.
     */
    public static final String FILTERFIELD_33                                       = "FilterField_33";
    public static final String FILTERFIELD_34                                       = "FilterField_34";

    public static final String FILTERFIELD_35                                       = "FilterField_35";
    /**
     * Numbering jumps here from 35 to 39.
     */
    public static final String FILTERFIELD_39                                       = "FilterField_39";
    public static final String FILTERFIELD_40                                       = "FilterField_40";
    public static final String FILTERFIELD_41                                       = "FilterField_41";
    
    /**
     * Numbering jumps from 41 to 51, then from 51 to 54.
     */
    public static final String FILTERFIELD_51                                       = "FilterField_51";
    public static final String FILTERFIELD_54                                       = "FilterField_54";
    public static final String FILTERFIELD_55                                       = "FilterField_55";
    public static final String FILTERFIELD_56                                       = "FilterField_56";
    public static final String FILTERFIELD_57                                       = "FilterField_57";
    public static final String FILTERFIELD_58                                       = "FilterField_58";
    public static final String FILTERFIELD_59                                       = "FilterField_59";
    public static final String FILTERFIELD_60                                       = "FilterField_60";
    public static final String FILTERFIELD_61                                       = "FilterField_61";
    public static final String FILTERFIELD_62                                       = "FilterField_62";
    public static final String FILTERFIELD_63                                       = "FilterField_63";
    public static final String FILTERFIELD_64                                       = "FilterField_64";
    public static final String FILTERFIELD_65                                       = "FilterField_65";
    public static final String FILTERFIELD_66                                       = "FilterField_66";
    public static final String FILTERFIELD_67                                       = "FilterField_67";
    /**
     * There are no constants for 68 or 69. Key 71 follows, and keys 72 to 88 come after the
     * unshared-keys marker, each with its own Javadoc.
     */
    public static final String FILTERFIELD_70                                       = "FilterField_70";

    public static final String FILTERFIELD_71                                       = "FilterField_71";

	// ######### UNSHARED keys ######### //

	/**
	 * Filter 72 default value
	 */
	public static final String FILTERFIELD_72 = "FilterField_72";

	/**
	 * Filter 73 default value
	 */
	public static final String FILTERFIELD_73 = "FilterField_73";

	/**
	 * Filter 74 default value
	 */
	public static final String FILTERFIELD_74 = "FilterField_74";
	
	/**
	 * Filter 75 default value
	 */
	public static final String FILTERFIELD_75 = "FilterField_75";
	
	/**
	 * Filter 76 default value
	 */
	public static final String FILTERFIELD_76 = "FilterField_76";
	
	/**
	 * Filter 77 default value
	 */
	public static final String FILTERFIELD_77 = "FilterField_77";
	
	/**
	 * Filter 78 default value
	 */
	public static final String FILTERFIELD_78 = "FilterField_78";
	
	/**
	 * Filter 79 default value
	 */
	public static final String FILTERFIELD_79 = "FilterField_79";

	/**
	 * Filter 80 default value
	 */
	public static final String FILTERFIELD_80 = "FilterField_80";

	/**
	 * Filter 81 default value
	 */
	public static final String FILTERFIELD_81 = "FilterField_81";

	/**
	 * Filter 82 default value
	 */
	public static final String FILTERFIELD_82 = "FilterField_82";

	/**
	 * Filter 83 default value
	 */
	public static final String FILTERFIELD_83 = "FilterField_83";

	/**
	 * Filter 84 default value
	 */
	public static final String FILTERFIELD_84 = "FilterField_84";

	/**
	 * Filter 85 default value
	 */
	public static final String FILTERFIELD_85 = "FilterField_85";

	/**
	 * Filter 86 default value
	 */
	public static final String FILTERFIELD_86 = "FilterField_86";

	/**
	 * Filter 87 default value
	 */
	public static final String FILTERFIELD_87 = "FilterField_87";

	/**
	 * Filter 88 default value
	 */
	public static final String FILTERFIELD_88 = "FilterField_88";
	
	/**
	 * Default label for the Report Quick View Filter
	 */
	public static final String FILTER_QUICK_VIEW = "FILTER_QUICK_VIEW";
	
	/**
	 * Prefix of labels of extra IDFields
	 */
	public static final String IDFIELD_EXTRA_PREFIX = "IDFIELD_EXTRA_PREFIX";

	/**
	 * Default login exception error message
	 */
	public static final String NOT_AUTHORIZED = "NOT_AUTHORIZED";

	/**
	 * Error message for REPORT_VIEW authorization
	 */
	public static final String NOT_AUTHORIZED_TO_VIEW = "NOT_AUTHORIZED_TO_VIEW";

	/**
	 * Error message for REPORT_CONFIG authorization
	 */
	public static final String NOT_AUTHORIZED_TO_CONFIGURE =
			"NOT_AUTHORIZED_TO_CONFIGURE";

	/**
	 * Error message for USER_CREATION authorization
	 */
	public static final String NOT_AUTHORIZED_TO_ADMIN_USERS = "NOT_AUTHORIZED_TO_ADMIN_USERS";
	
	/**
	 * Error message for ROLE_CONFIG authorization
	 */
	public static final String NOT_AUTHORIZED_TO_CONFIG_ROLES = "NOT_AUTHORIZED_TO_CONFIG_ROLES";
	
	/**
	 * Error message for REPORTSECURITY_CONFIG authorization
	 */
	public static final String NOT_AUTHORIZED_TO_CONFIG_REPORT_SECURITY =
			"NOT_AUTHORIZED_TO_CONFIG_REPORT_SECURITY";
	
	/**
	 * Error message for ORG_VIEW authorization
	 */
	public static final String NOT_AUTHORIZED_TO_VIEW_ORG =
			"NOT_AUTHORIZED_TO_VIEW_ORG";
	
	/**
	 * Error message for ORG_CONFIG authorization
	 */
	public static final String NOT_AUTHORIZED_TO_CONFIG_SELECTED_ORG =
			"NOT_AUTHORIZED_TO_CONFIG_SELECTED_ORG";
	
	/**
	 * Error message for ENTITY_CONFIG authorization
	 */
	public static final String NOT_AUTHORIZED_TO_CONFIG_ENTITY_IN_SELECTED_ORG =
			"NOT_AUTHORIZED_TO_CONFIG_ENTITY_IN_SELECTED_ORG";
	
	/**
	 * Error message for ENTITY_VIEW authorization
	 */
	public static final String NOT_AUTHORIZED_TO_VIEW_ENTITY_IN_SELECTED_ORG =
			"NOT_AUTHORIZED_TO_VIEW_ENTITY_IN_SELECTED_ORG";
	
	/**
	 * Error message for ORG_VIEW authorization
	 */
	public static final String NOT_AUTHORIZED_TO_VIEW_SELECTED_ORG =
			"NOT_AUTHORIZED_TO_VIEW_SELECTED_ORG";
	
	/**
	 * Error message for LOG_VIEW authorization
	 */
	public static final String NOT_AUTHORIZED_TO_VIEW_LOG =
			"NOT_AUTHORIZED_TO_VIEW_LOG";	
	
	/**
	 * Error message for GLOBALCOMP_CONFIG authorization
	 */
	public static final String NOT_AUTHORIZED_TO_CONFIG_LOG_VIEWER =
			"NOT_AUTHORIZED_TO_CONFIG_LOG_VIEWER";

	// ######### GROUP SELECTOR ########## //

	/**
	 * Group Selector page title
	 */
	public static final String GROUP_SELECTOR_PAGE_TITLE = "GROUP_SELECTOR_PAGE_TITLE";
	/**
	 * Group Tree Region name
	 */
	public static final String GROUP_TREE_REGION_NAME = "GROUP_TREE_REGION_NAME";
	/**
	 * Group Filter Region name
	 */
	public static final String GROUP_FILTER_REGION_NAME = "GROUP_FILTER_REGION_NAME";
	/**
	 * Select group error message
	 */
	public static final String GROUP_SELECT_MSG = "GROUP_SELECT_MSG";
	/**
	 * Group Selector tree title
	 */
	public static final String GROUP_SELECTOR = "GROUP_SELECTOR";
	/**
	 * Select lbl
	 */
	public static final String SELECT_GROUP = "SELECT_GROUP";

	// ######### ORGANIZATION (USER) SELECTOR ########## //
	/**
	 * Organization User Selector page title
	 */
	public static final String ORG_SELECTOR_PAGE_TITLE = "ORG_SELECTOR_PAGE_TITLE";
	
	/**
	 * Organization User Selector tree title
	 */
	public static final String ORG_SELECTOR = "ORG_SELECTOR";
	
	/**
	 * Display selected ORG
	 */
	public static final String ORG_SELECTOR_SHOW = "ORG_SELECTOR_SHOW";

	// ######### EFFECTIVITY SELECTOR ########## //

	/**
	 * Service Pattern Selector title
	 */
	public static final String SP_SELECTOR = "SP_SELECTOR";
	
	/**
	 * Use other SP for a date in the past
	 */
	public static final String VIEW_OTHER_SP = "USE_OTHER_SP";

	/**
	 * No campaign available
	 */
	public static final String NO_CAMPAIGN_AVAIL = "NO_CAMPAIGN_AVAIL";

	/**
	 * No Service Pattern available for the selected campaign message
	 */
	public static final String NO_SP_FOR_CAMPAIGN = "NO_SP_FOR_CAMPAIGN";

	/**
	 * No Service Pattern available for the selected Start Date message
	 */
	public static final String NO_SP_FOR_DATE = "NO_SP_FOR_DATE";

	// ######### EMPLOYEE SELECTOR ########## //

	/**
	 * Employee Selector page title
	 */
	public static final String EMP_SELECTOR_PAGE_TITLE = "EMP_SELECTOR_PAGE_TITLE";

	/**
	 * Employee Selector title
	 */
	public static final String EMP_SELECTOR = "EMP_SELECTOR";

	/**
	 * Find Employee
	 */
	public static final String FIND_EMPLOYEE = "FIND_EMPLOYEE";
	
	// ######### ACTIVITY SELECTOR ########## //
	/**
	 * Activity Selector page title
	 */
	public static final String ACTIVITY_SELECTOR_PAGE_TITLE = "ACTIVITY_SELECTOR_PAGE_TITLE";
	/**
	 * Activity Type Selector page title
	 */
	public static final String ACTIVITY_TYPE_SELECTOR_PAGE_TITLE = "ACTIVITY_TYPE_SELECTOR_PAGE_TITLE";

	// ######### QUEUE ###########

	/**
	 * Queue Selector page title for Op
	 */
	public static final String OPERATIONS_QUEUE_SELECTOR_PAGE_TITLE = "OPERATIONS_QUEUE_SELECTOR_PAGE_TITLE";
	/**
	 * Queue Selector page title for CC
	 */
	public static final String CALLCENTER_QUEUE_SELECTOR_PAGE_TITLE = "CALLCENTER_QUEUE_SELECTOR_PAGE_TITLE";
	/**
	 * Queue Selector page title
	 */
	public static final String QUEUE_SELECTOR_PAGE_TITLE = "QUEUE_SELECTOR_PAGE_TITLE";
	/**
	 * Queue Selector tree title
	 */
	public static final String QUEUE_SELECTOR = "QUEUE_SELECTOR";
	/**
	 * Queue/Media Mapping Header title
	 */
	public static final String QUEUE_SELECTOR_WITH_MEDIA = "QUEUE_SELECTOR_WITH_MEDIA";
	/**
	 * Queue Selector tree no result message
	 */
	public static final String QUEUE_SELECTOR_NO_RESULTS = "QUEUE_SELECTOR_NO_RESULTS";
	/**
	 * Queue Selector tree title for Campaigns
	 */
	public static final String QUEUE_SELECTOR_CAMPAIGNS = "QUEUE_SELECTOR_CAMPAIGNS";
	/**
	 * Queue Selector tree title for Queues
	 */
	public static final String QUEUE_SELECTOR_QUEUES = "QUEUE_SELECTOR_QUEUES";
	/**
	 * Queue Selector tree No Campaign node
	 */
	public static final String QUEUE_SELECTOR_NO_CAMPAIGN = "QUEUE_SELECTOR_NO_CAMPAIGN";
	
	// ######### DATASOURCE SELECTOR ########## //

	/**
	 * Datasource Selector page title
	 */
	public static final String DS_SELECTOR_PAGE_TITLE = "DS_SELECTOR_PAGE_TITLE";
	
	/**
	 * Datasource Selector Tree Title
	 */
	public static final String DS_SELECTOR = "DS_SELECTOR";
	
    // ######### USER PUBLIC FACADE ########## //
	
	public static final String UPDATED_USERS_STATUS = "UPDATED_USERS_STATUS";
	/**
	 * The user save outcome has three keys: a status for updated users, an error while saving, and
	 * a failure for some of the users.
	 */
	public static final String ERR_WHILE_SAVING_USERS = "ERR_WHILE_SAVING_USERS";
	public static final String UNABLE_TO_SAVE_SOME_USERS =
			"UNABLE_TO_SAVE_SOME_USERS";
	/**
	 * Each password rule has its own key: required, no leading or trailing whitespace, and
	 * required when the user name changes.
	 */
	public static final String PASSWORD_REQUIRED =
			"PASSWORD_REQUIRED";
	public static final String PASSWORD_CANNOT_BEGING_OR_END_WITH_WHITESPACE =
			"PASSWORD_CANNOT_BEGING_OR_END_WITH_WHITESPACE";
	public static final String PASSWORD_REQUIRED_WHEN_CHANGING_USERNAME =
			"PASSWORD_REQUIRED_WHEN_CHANGING_USERNAME";
	public static final String CANNOT_CREATE_USER_WITHOUT_USERNAME =
			"CANNOT_CREATE_USER_WITHOUT_USERNAME";
	public static final String USER_NAME_NOT_EXIST =
			"USER_NAME_NOT_EXIST";
	/**
	 * The UPN and non-UPN user name requirements are two keys, one for each direction of the rule.
	 */
	public static final String USER_NAME_MUST_BE_UPN =
			"USER_NAME_MUST_BE_UPN";
	public static final String USER_NAME_MUST_BE_NON_UPN =
			"USER_NAME_MUST_BE_NON_UPN";
	public static final String USER_NAME_USED_BY_OTHERS =
			"USER_NAME_USED_BY_OTHERS";
	public static final String INVALID_OLD_PASSWORD =
			"INVALID_OLD_PASSWORD";

	// ######### USER ADMIN FACADE ########## //

	public static final String UNABLE_TO_ADD_USER = "UNABLE_TO_ADD_USER";
	
	/**
	 * Add, update and delete failures for users have one key per operation.
	 */
	public static final String UNABLE_TO_UPDATE_USER =
			"UNABLE_TO_UPDATE_USER";
	public static final String UNABLE_TO_DEL_USER =
			"UNABLE_TO_DEL_USER";
	/**
	 * Unable to change password
	 */
	public static final String UNABLE_TO_CHANGE_PASSWORD =
			"UNABLE_TO_CHANGE_PASSWORD";
	/**
	 * Password must be lowercase
	 */
	public static final String PASSWORD_LOWERCASE =
			"PASSWORD_LOWERCASE";
	

	/**
	 * The fail to add user because of expected user name input
	 */
	public static final String USER_NM_WITH_DOMAIN_NM_FORMAT =
			"USER_NM_WITH_DOMAIN_NM_FORMAT";
	
	/**
	 * ACCOUNT_STATUS label for format display string rule
	 */
	public static final String ACCOUNT_STATUS = "ACCOUNT_STATUS";
	/**
	 * ACTIVATE_ACCOUNT label for format display string rule
	 */
	public static final String ACTIVATE_ACCOUNT = "ACTIVATE_ACCOUNT";
	/**
	 * CHANGE_ACCOUNT_STATUS label for format display string rule
	 */
	public static final String CHANGE_ACCOUNT_STATUS = "CHANGE_ACCOUNT_STATUS";
	/**
	 * STATUS label for format display string rule
	 */
	public static final String STATUS = "STATUS";
	/**
	 * DISPLAY_STRING_STATUS_0 label for format display string rule
	 */
	public static final String DISPLAY_STRING_STATUS_0 = "DISPLAY_STRING_STATUS_0";
	/**
	 * DISPLAY_STRING_STATUS_1 label for format display string rule
	 */
	public static final String DISPLAY_STRING_STATUS_1 = "DISPLAY_STRING_STATUS_1";
	/**
	 * DISPLAY_STRING_STATUS_2 label for format display string rule
	 */
	public static final String DISPLAY_STRING_STATUS_2 = "DISPLAY_STRING_STATUS_2";
	/**
	 * DISPLAY_STRING_STATUS_3 label for format display string rule
	 */
	public static final String DISPLAY_STRING_STATUS_3 = "DISPLAY_STRING_STATUS_3";
	/**
	 * DISPLAY_STRING_STATUS_4 label for format display string rule
	 */
	public static final String DISPLAY_STRING_STATUS_4 = "DISPLAY_STRING_STATUS_4";
	/**
	 * DISPLAY_STRING_STATUS_5 label for format display string rule
	 */
	public static final String DISPLAY_STRING_STATUS_5 = "DISPLAY_STRING_STATUS_5";
	/**
	 * DISPLAY_STRING_NO_STATUS label for format display string rule
	 */
	public static final String DISPLAY_STRING_NO_STATUS = "DISPLAY_STRING_NO_STATUS";

	// ##### ORG SELECTOR PAGE -- BUTTON LABEL ###############
	public static final String MULTIPLE_ORGANIZATIONS = "MULTIPLE_ORGANIZATIONS";

	// ######### EMPLOYEE FACADE ########## //
	public static final String SELECT_EMPLOYEE = "SELECT_EMPLOYEE";
	/**
	 * These are two ID rules for an employee: at most one agent ID, and not both an agent ID and
	 * an extension.
	 */
	public static final String NO_MORE_THAN_ONE_AGENTID = "NO_MORE_THAN_ONE_AGENTID";
	public static final String NO_BOTH_AGENTID_AND_EXTENSION = "NO_BOTH_AGENTID_AND_EXTENSION";

	// ######### PEOPLE PAGE ########## //
	public static final String PEOPLE_DELETE_EMPLOYEE = "PEOPLE_DELETE_EMPLOYEE";
	/**
	 * Delete and terminate are separate action keys. Only delete has a success message here; the
	 * terminate success key is TERMINATED_EMPLOYEES_SUCCESS_MESSAGE, further down.
	 */
	public static final String PEOPLE_TERMINATE_EMPLOYEE = "PEOPLE_TERMINATE_EMPLOYEE";
	public static final String PEOPLE_DELETE_EMPLOYEE_SUCCESS_MSG = "PEOPLE_DELETE_EMPLOYEE_SUCCESS_MSG";
	
	// ##### PEOPLE FACADE ###############
	
	public static final String EXCEED_LICENSED_EMPLOYEES =
			"EXCEED_LICENSED_EMPLOYEES";
	/**
	 * License failures have their own keys, separate from EXCEED_LICENSED_EMPLOYEES above and from
	 * the multi-create failure on the next line.
	 */
	public static final String CREATE_EMPLOYEE_FAILED_NO_LICENSE =
			"CREATE_EMPLOYEE_FAILED_NO_LICENSE";
	public static final String CREATE_MULTIPLE_EMPLOYEES_FAILED =
			"CREATE_MULTIPLE_EMPLOYEES_FAILED";
	public static final String VIEW_DT_OUT_OF_EMPLOYMENT_RANGE =
			"VIEW_DT_OUT_OF_EMPLOYMENT_RANGE";
	public static final String UPDATED_EMPS_STATUS =
			"UPDATED_EMPS_STATUS";

	// ######### EMPLOYEE ENTRY PAGE ########## //
	public static final String PEOPLE_CREATE_EMPLOYEE_SUCCESS_MSG = "PEOPLE_CREATE_EMPLOYEE_SUCCESS_MSG";
	/**
	 * The create and update success keys are followed by the profile image keys.
	 */
	public static final String PEOPLE_UPDATE_EMPLOYEE_SUCCESS_MSG = "PEOPLE_UPDATE_EMPLOYEE_SUCCESS_MSG";
	/**
	 * Each profile image rejection has one key: invalid format, unreadable, over the file size
	 * limit, or invalid dimension. A change warning and an unable-to-save key follow.
	 */
	public static final String PROFILE_IMG_STATUS_INVALID_FORMAT_MSG = "PROFILE_IMG_STATUS_INVALID_FORMAT_MSG";
	public static final String PROFILE_IMG_STATUS_UNREADABLE_MSG = "PROFILE_IMG_STATUS_UNREADABLE_MSG";
	public static final String PROFILE_IMG_STATUS_EXCEED_FILE_SIZE_LIMIT_MSG = "PROFILE_IMG_STATUS_EXCEED_FILE_SIZE_LIMIT_MSG";
	public static final String PROFILE_IMG_STATUS_INVALID_DIMENSION_MSG = "PROFILE_IMG_STATUS_INVALID_DIMENSION_MSG";
	public static final String PROFILE_IMG_CHANGE_WARN_MSG = "PROFILE_IMG_CHANGE_WARN_MSG";
	public static final String IMPORT_DOMAIN_USER_CHROME_WARN_MSG = "IMPORT_DOMAIN_USER_CHROME_WARN_MSG";
	public static final String TERMINATED_EMPLOYEES_SUCCESS_MESSAGE = "TERMINATED_EMPLOYEES_SUCCESS_MESSAGE";
	public static final String PROFILE_IMG_UNABLE_TO_SAVE_MSG = "PROFILE_IMG_UNABLE_TO_SAVE_MSG";

	// ########## MEDIA ######### //
	/**
	 * Label for All
	 */
	public static final String MEDIA_ALL = "MEDIA_ALL";
	/**
	 * Title for assigning available media to employee
	 */
	public static final String MEDIA_TITLE = "MEDIA_TITLE";
	/**
	 * Label for showing available list
	 */
	public static final String MEDIA_LABEL_AVAILABLE = "MEDIA_LABEL_AVAILABLE";
	/**
	 * Label for showing assigned list
	 */
	public static final String MEDIA_LABEL_ASSIGNED = "MEDIA_LABEL_ASSIGNED";

	// ######### WFO QUEUE ACTIONS ########## //
	public static final String QUEUE_SELECTION_HEADER_TITLE = "QUEUE_SELECTION_HEADER_TITLE";
	/**
	 * The organization filter popup key is separate from the queue selection header above it.
	 */
	public static final String FILTER_BY_ORG_POPUP = "FILTER_BY_ORG_POPUP";
	public static final String QUEUE = "QUEUE";
	public static final String QUEUE_NAME = "QUEUE_NAME";
	public static final String QUEUE_PARTIALLY_ASSIGNED = "QUEUE_PARTIALLY_ASSIGNED";

	/**
	 * The queue toolbar actions each have a key: create, delete, copy and edit.
	 */
	public static final String QUEUE_CREATE_ACTION = "QUEUE_CREATE_ACTION";
	public static final String QUEUE_DELETE_ACTION = "QUEUE_DELETE_ACTION";
	public static final String QUEUE_COPY_ACTION = "QUEUE_COPY_ACTION";
	public static final String QUEUE_EDIT_ACTION = "QUEUE_EDIT_ACTION";

	public static final String QUEUE_FORM_TITLE = "QUEUE_FORM_TITLE";
	public static final String QUEUE_LIST_TITLE = "QUEUE_LIST_TITLE";

	/**
	 * The create and update failures each have a general key and a _DUPLICATE key.
	 */
	public static final String QUEUE_CREATE_NEW_FAILURE = "QUEUE_CREATE_NEW_FAILURE";
	public static final String QUEUE_CREATE_NEW_FAILURE_DUPLICATE = "QUEUE_CREATE_NEW_FAILURE_DUPLICATE";
	public static final String QUEUE_UPDATE_FAILURE = "QUEUE_UPDATE_FAILURE";
	public static final String QUEUE_UPDATE_FAILURE_DUPLICATE = "QUEUE_UPDATE_FAILURE_DUPLICATE";
	/**
	 * QUEUE_DELETE_CONFIRMATION and the later QUEUE_DELETE_CONFIRM are two different keys, and
	 * both need entries.
	 */
	public static final String QUEUE_DELETE_CONFIRMATION = "QUEUE_DELETE_CONFIRMATION";

	public static final String QUEUE_DELETE_FAILURE = "QUEUE_DELETE_FAILURE";

	public static final String QUEUE_LABEL_MEDIA = "QUEUE_LABEL_MEDIA";
	public static final String QUEUE_LABEL_TYPE = "QUEUE_LABEL_TYPE";
	
	/**
	 * These are the form variants of the priority aggregation and skill requirement labels and
	 * values. The list variants below repeat them with _LIST_ in place of _FORM_.
	 */
	public static final String QUEUE_LABEL_FORM_PRIORITY_AGG_TYPE = "QUEUE_LABEL_FORM_PRIORITY_AGG_TYPE";
	public static final String QUEUE_VALUE_FORM_PRIORITY_AGG_TYP_HIGHEST = "QUEUE_VALUE_FORM_PRIORITY_AGG_TYP_HIGHEST";
	public static final String QUEUE_VALUE_FORM_PRIORITY_AGG_TYP_AVERAGE = "QUEUE_VALUE_FORM_PRIORITY_AGG_TYP_AVERAGE";
	public static final String QUEUE_LABEL_FORM_SKILL_REQ_TYPE = "QUEUE_LABEL_FORM_SKILL_REQ_TYPE";
	public static final String QUEUE_VALUE_FORM_SKILL_REQ_TYPE_ALL = "QUEUE_VALUE_FORM_SKILL_REQ_TYPE_ALL";
	public static final String QUEUE_VALUE_FORM_SKILL_REQ_TYPE_ONE = "QUEUE_VALUE_FORM_SKILL_REQ_TYPE_ONE";

	/**
	 * The list variants have the same options as the form ones: highest and average for priority
	 * aggregation, and all and one for skill requirement.
	 */
	public static final String QUEUE_LABEL_LIST_PRIORITY_AGG_TYPE = "QUEUE_LABEL_LIST_PRIORITY_AGG_TYPE";
	public static final String QUEUE_VALUE_LIST_PRIORITY_AGG_TYP_HIGHEST = "QUEUE_VALUE_LIST_PRIORITY_AGG_TYP_HIGHEST";
	public static final String QUEUE_VALUE_LIST_PRIORITY_AGG_TYP_AVERAGE = "QUEUE_VALUE_LIST_PRIORITY_AGG_TYP_AVERAGE";
	public static final String QUEUE_LABEL_LIST_SKILL_REQ_TYPE = "QUEUE_LABEL_LIST_SKILL_REQ_TYPE";
	public static final String QUEUE_VALUE_LIST_SKILL_REQ_TYPE_ALL = "QUEUE_VALUE_LIST_SKILL_REQ_TYPE_ALL";
	public static final String QUEUE_VALUE_LIST_SKILL_REQ_TYPE_ONE = "QUEUE_VALUE_LIST_SKILL_REQ_TYPE_ONE";	
	public static final String QUEUE_VALUE_INVALID = "QUEUE_VALUE_INVALID";
	
	/**
	 * The queue skill assignment labels are skills, available and assigned.
	 */
	public static final String QUEUE_LABEL_SKILLS = "QUEUE_LABEL_SKILLS";
	public static final String QUEUE_LABEL_SKILLS_AVAILABLE = "QUEUE_LABEL_SKILLS_AVAILABLE";
	public static final String QUEUE_LABEL_SKILLS_ASSIGNED = "QUEUE_LABEL_SKILLS_ASSIGNED";

	public static final String QUEUE_SUMMARY = "QUEUE_SUMMARY";

	public static final String QUEUE_MAKE_SELECTION = "QUEUE_MAKE_SELECTION";
	public static final String QUEUE_COPY_FAILURE = "QUEUE_COPY_FAILURE";

	public static final String QUEUE_DELETE_CONFIRM = "QUEUE_DELETE_CONFIRM";

	public static final String QUEUE_SETTINGS = "QUEUE_SETTINGS";

	/* Constant for Space labels used for configuring verticalized queue when 
	 * SPACE is set as verticalized */
	public static final String QUEUE_SETTINGS_VERTICALIZED = "QUEUE_SETTINGS_VERTICALIZED";

	public static final String QUEUE_NOTAUTHORIZED_CONFIGURE = "QUEUE_NOTAUTHORIZED_CONFIGURE";

	// error message when updating the queue media fails
	public static final String QUEUE_UPDATE_MEDIA_FAILURE = "QUEUE_UPDATE_MEDIA_FAILURE";

	/**
	 * There are four queue type keys: normal, virtual, process and distributed.
	 */
	public static final String QUEUE_TYPE_NORMAL = "QUEUE_TYPE_NORMAL";
	public static final String QUEUE_TYPE_VIRTUAL = "QUEUE_TYPE_VIRTUAL";
	public static final String QUEUE_TYPE_PROCESS = "QUEUE_TYPE_PROCESS";
	public static final String QUEUE_TYPE_DISTRIBUTED = "QUEUE_TYPE_DISTRIBUTED";

	// ########## QUEUE-GROUP MAPPING ##########
	/**
	 * Available Queues Heading
	 */
	public static final String QUEUE_AVAILABLE_QUEUES_HEADING = "QUEUE_AVAILABLE_QUEUES_HEADING";
	/**
	 * Mapped Queues Heading
	 */
	public static final String QUEUE_MAPPED_QUEUES_HEADING = "QUEUE_MAPPED_QUEUES_HEADING";
	/**
	 * edit label displays at the queue group mapping page
	 */
	public static final String GROUP_MAPPING_EDIT_LABEL =
			"GROUP_MAPPING_EDIT_LABEL";
	
	/**
	 * Mapped Groups Heading
	 */
	public static final String MAPPED_GROUPS_HEADING = "MAPPED_GROUPS_HEADING";

	/**
	 * Available Groups Heading
	 */
	public static final String AVAILABLE_GROUPS_HEADING = "AVAILABLE_GROUPS_HEADING";

	/**
	 * save label displays at the queue group mapping page
	 */
	public static final String GROUP_MAPPING_SAVE_LABEL = "GROUP_MAPPING_SAVE_LABEL";

	/**
	 * Queues group mappings pop up title
	 */
	public static final String GROUPS_MAPPING_LIST_TITLE = "GROUPS_MAPPING_LIST_TITLE";
	
	/**
	 * queue group mapping save error contains duplicate key
	 */
	public static final String GROUP_MAPPING_ERROR_SAVE_DUPLICATED_KEY =
			"GROUP_MAPPING_ERROR_SAVE_DUPLICATED_KEY";
	/**
	 * generic error of saving error
	 */
	public static final String GROUP_MAPPING_ERROR_SAVE = "GROUP_MAPPING_ERROR_SAVE";

	/**
	 * button label displays next to queue name at the table
	 */
	public static final String QUEUE_DSGROUP_BUTTON = "QUEUE_DSGROUP_BUTTON";

	/**
	 * error message of retrieving mapped DS data source group
	 */
	public static final String QUEUE_GET_MAPPED_DS_FAIL = "QUEUE_GET_MAPPED_DS_FAIL";
	/**
	 * error message of retrieving all DS data source group
	 */
	public static final String QUEUE_GET_ALL_DS_FAIL = "QUEUE_GET_ALL_DS_FAIL";

	/**
	 * title label of DS group selector page
	 */
	public static final String QUEUE_DS_GROUP = "QUEUE_DS_GROUP";

	/**
	 * discard message will be reminded if there are unsaved data
	 */
	public static final String QUEUE_LOSE_CHANGES = "QUEUE_LOSE_CHANGES";

	/**
	 * header label at the table column
	 */
	public static final String QUEUE_ALL_DS = "QUEUE_ALL_DS";
	/**
	 * header label of mapped column
	 */
	public static final String MAPPED = "MAPPED";
	
	/**
	 * save label
	 */
	public static final String QUEUE_MAPPING_SAVE_LABEL = "QUEUE_MAPPING_SAVE_LABEL";
	/**
	 * Queues mappings pop up title
	 */
	public static final String QUEUES_MAPPING_LIST_TITLE = "QUEUES_MAPPING_LIST_TITLE";

	/**
	 * retrieve all queues error message
	 */
	public static final String QUEUE_GET_ALL_FAIL =
			"QUEUE_GET_ALL_FAIL";

	/**
	 * mapped queue table column heading
	 */
	public static final String MAPPED_QUEUES_HEADING =
			"MAPPED_QUEUES_HEADING";

	/**
	 * retrieve mapped queues error message
	 */
	public static final String QUEUE_GET_MAPPED_FAIL =
			"QUEUE_GET_MAPPED_FAIL";

	/**
	 * field heading for queues and organization mapping
	 */
	public static final String ORG_WORKLOADS_QUEUE_MAPPING_LIST_TITLE =
			"ORG_WORKLOADS_QUEUE_MAPPING_LIST_TITLE";

	/**
	 * field heading for the table column
	 */
	public static final String AVAILABLE_QUEUES_HEADING =
			"AVAILABLE_QUEUES_HEADING";

	/**
	 * error message if fail to update the queues to organization mapping
	 */
	public static final String QUEUE_MAPPING_ERROR_SAVE = "QUEUE_MAPPING_ERROR_SAVE";

	/**
	 * error message if missing queue selection
	 */
	public static final String QUEUE_SELECTION_ERROR =
			"QUEUE_SELECTION_ERROR";

	/**
	 * error message if missing queue or group selection
	 */
	public static final String QUEUE_GROUP_SELECTION_ERROR =
			"QUEUE_GROUP_SELECTION_ERROR";
	
	/**
	 * From
	 */
	public static final String EFFECTIVITY_LABEL_FROM =
			"EFFECTIVITY_LABEL_FROM";

	/**
	 * To
	 */
	public static final String EFFECTIVITY_LABEL_TO =
			"EFFECTIVITY_LABEL_TO";

	/**
	 * Assignment Dates
	 */
	public static final String EFFECTIVITY_TITLE_ASSIGNMENT_DATES =
			"EFFECTIVITY_TITLE_ASSIGNMENT_DATES";

	/**
	 * Note: Leave "To date" blank if this is ongoing
	 */
	public static final String EFFECTIVITY_NOTE_EMPTY_TO_DATE =
			"EFFECTIVITY_NOTE_EMPTY_TO_DATE";
	
	/**
	 * Error: To date cannot be before From date
	 */
	public static final String EFFECTIVITY_TO_BEFORE_FROM =
			"EFFECTIVITY_TO_BEFORE_FROM";

	/**
	 * Save as new
	 */
	public static final String EFFECTIVITY_SAVE_AS_NEW =
			"EFFECTIVITY_SAVE_AS_NEW";

	/**
	 * Save and replace
	 */
	public static final String EFFECTIVITY_SAVE_AND_REPLACE =
			"EFFECTIVITY_SAVE_AND_REPLACE";
	
	/**
	 * Effectivity date not aligned to the start of a week
	 */
	public static final String EFFECTIVITY_NOT_ALIGN_TO_WEEK =
			"EFFECTIVITY_NOT_ALIGN_TO_WEEK";
    /**
     * From here the type is written as java.lang.String. That is the same type as the unqualified
     * String, so these constants behave the same way as the rest.
     */
    public static final java.lang.String EMPLOYEE_FILTER = "EMPLOYEE_FILTER";

    public static final java.lang.String LABEL_NOTES = "LABEL_NOTES";
    public static final java.lang.String BY_ORG = "BY_ORG";
    public static final java.lang.String SELECT_DATE = "SELECT_DATE";
    public static final java.lang.String ALL_TIME_OFF = "ALL_TIME_OFF";
    /**
     * NAME differs from the earlier Name key only in letter case, so each has its own entry.
     */
    public static final java.lang.String NAME = "NAME";

    public static final java.lang.String OVERTIME = "OVERTIME";
    public static final java.lang.String OVERTIME_PROMPT = "OVERTIME_PROMPT";
    public static final java.lang.String CAMPAIGN = "CAMPAIGN";
    /**
     * SubCampaign is mixed case in both its name and its string, unlike its upper-case neighbours.
     */
    public static final java.lang.String SubCampaign = "SubCampaign";
    public static final java.lang.String SHIFT_SET = "SHIFT_SET";
    /**
     * CANCEL and SAVE are separate from CANCEL_BUTTON, GROUP_SAVE_LABEL and similar keys
     * elsewhere; each label is looked up under its own key.
     */
    public static final java.lang.String CANCEL = "CANCEL";
    public static final java.lang.String SAVE = "SAVE";
    public static final java.lang.String YES = "YES";
    public static final java.lang.String NO = "NO";

    public static final java.lang.String CAMPAIGN_NAME = "CAMPAIGN_NAME";
    public static final java.lang.String ABORT= "ABORT";
    public static final java.lang.String RETRY= "RETRY";
    public static final java.lang.String IGNORE= "IGNORE";

    public static final java.lang.String DATA_SOURCE_ID = "DATA_SOURCE_ID";
    /**
     * The constant name has MEMBER_GROUP_ID but the string has no underscore between MEMBER and
     * GROUP.
     */
    public static final java.lang.String MEMBER_GROUP_ID = "MEMBERGROUP_ID";
    public static final java.lang.String UPTO_N_DATA_SOURCE_GROUPS_SHOWN
    		= "UPTO_N_DATA_SOURCE_GROUPS_SHOWN";
    public static final java.lang.String UPTO_N_QUEUES_SHOWN = "UPTO_N_QUEUES_SHOWN";

    /**
     * The ad hoc popup delivery keys have one key per outcome: succeed, failure, partial failure,
     * in progress and not sent.
     */
    public static final java.lang.String ADHOC_POPUP_DELIVERY_SUCCEED = "ADHOC_POPUP_DELIVERY_SUCCEED";
    public static final java.lang.String ADHOC_POPUP_DELIVERY_FAILURE = "ADHOC_POPUP_DELIVERY_FAILURE";
    public static final java.lang.String ADHOC_POPUP_DELIVERY_PARTIAL_FAILURE = "ADHOC_POPUP_DELIVERY_PARTIAL_FAILURE";
    public static final java.lang.String ADHOC_POPUP_DELIVERY_INPROGRESS = "ADHOC_POPUP_DELIVERY_INPROGRESS";
    public static final java.lang.String ADHOC_POPUP_DELIVERY_NOT_SENT = "ADHOC_POPUP_DELIVERY_NOT_SENT";
    /**
     * The message-level keys are too long, no valid recipients, status and summary.
     */
    public static final java.lang.String ADHOC_POPUP_MESSAGE_TOO_LONG = "ADHOC_POPUP_MESSAGE_TOO_LONG";
    public static final java.lang.String ADHOC_POPUP_NO_VALID_RECIPIENTS = "ADHOC_POPUP_NO_VALID_RECIPIENTS";
    public static final java.lang.String ADHOC_POPUP_MESSAGE_STATUS = "ADHOC_POPUP_MESSAGE_STATUS";
    public static final java.lang.String ADHOC_POPUP_MESSAGE_SUMMARY  = "ADHOC_POPUP_MESSAGE_SUMMARY";


    /**
     * There are three update scope choices: the current period, a given period, and forward.
     */
    public static final java.lang.String UPDATE_VALUE_CURRENT_PERIOD = "UPDATE_VALUE_CURRENT_PERIOD";
    public static final java.lang.String UPDATE_VALUE_FOR_PERIOD = "UPDATE_VALUE_FOR_PERIOD";
    public static final java.lang.String UPDATE_VALUE_FORWARD = "UPDATE_VALUE_FORWARD";

    /**
     * GROUP_NAME and GROUP_NAMES differ by one letter and are separate entries.
     */
    public static final java.lang.String GROUPS = "GROUPS";
    public static final java.lang.String GROUP_NAME = "GROUP_NAME";
    public static final java.lang.String GROUP_NAMES = "GROUP_NAMES";
    public static final java.lang.String GROUP_DESCRIPTION = "GROUP_DESCRIPTION";
    public static final java.lang.String GROUP_MEMBERS = "GROUP_MEMBERS";
    public static final java.lang.String GROUP_MEMBERS_DERIVED = "GROUP_MEMBERS_DERIVED";
    public static final java.lang.String GROUP_NUMBER_OF_MEMBERS = 	"GROUP_NUMBER_OF_MEMBERS";
    public static final java.lang.String GROUP_TYPE = "GROUP_TYPE";
    /**
     * The group type options are other, QM and learning, each with its own key.
     */
    public static final java.lang.String GROUP_TYPE_OTHER = "GROUP_TYPE_OTHER";
    public static final java.lang.String GROUP_TYPE_QM = "GROUP_TYPE_QM";
    public static final java.lang.String GROUP_TYPE_LEARNING = "GROUP_TYPE_LEARNING";
    public static final java.lang.String GROUP_IS_ACTIVE = "GROUP_IS_ACTIVE";
    public static final java.lang.String GROUP_INACTIVE_LABEL = "GROUP_INACTIVE_LABEL";

    public static final java.lang.String GROUP_SHOW_INACTIVE = "GROUP_SHOW_INACTIVE";
    public static final java.lang.String GROUP_TYPE_DROPDOWN_LABEL = "GROUP_TYPE_DROPDOWN_LABEL";
    public static final java.lang.String GROUP_TYPE_DROPDOWN_INSTRUCTION = "GROUP_TYPE_DROPDOWN_INSTRUCTION";
    public static final java.lang.String GROUP_FORM = "GROUP_FORM";
    public static final java.lang.String GROUP_PROPERTY = "GROUP_PROPERTY";
    public static final java.lang.String GROUP_DETAILS = "GROUP_DETAILS";
    public static final java.lang.String GROUP_NEW_GROUP = "GROUP_NEW_GROUP";
    public static final java.lang.String GROUP_AVAILABLE_EMPLOYEES = "GROUP_AVAILABLE_EMPLOYEES";
    public static final java.lang.String GROUP_SELECTED_EMPLOYEES = "GROUP_SELECTED_EMPLOYEES";
    public static final java.lang.String GROUP_EMPLOYEES_LIST_LABEL = "GROUP_EMPLOYEES_LIST_LABEL";
    /**
     * ERR_GROUP_ALREADY_EXISTS and EMPLOYEE_GROUP_ALREADY_EXISTS_MSG, a few lines down, are
     * distinct keys.
     */
    public static final java.lang.String ERR_GROUP_ALREADY_EXISTS = "ERR_GROUP_ALREADY_EXISTS";

    public static final java.lang.String GROUPS_SELECTION_HEADER_TITLE = "GROUPS_SELECTION_HEADER_TITLE";
    public static final java.lang.String GROUPS_SUMMARY_TITLE = "GROUPS_SUMMARY_TITLE";
    public static final java.lang.String GROUPS_NONVIEWABLE_EMPLOYEE = "GROUPS_NONVIEWABLE_EMPLOYEE";
    public static final java.lang.String EMPLOYEE_GROUP_ALREADY_EXISTS_MSG = "EMPLOYEE_GROUP_ALREADY_EXISTS_MSG";
    /**
     * Saving and deleting an employee group each have their own error key.
     */
    public static final java.lang.String ERR_WHILE_SAVING_EMPLOYEE_GROUP = "ERR_WHILE_SAVING_EMPLOYEE_GROUP";
    public static final java.lang.String ERR_WHILE_DELETING_EMPLOYEE_GROUP = "ERR_WHILE_DELETING_EMPLOYEE_GROUP";
    public static final java.lang.String GROUPS_GENERAL_SELECT_MSG = "GROUPS_GENERAL_SELECT_MSG";
    public static final java.lang.String GROUP_DELETE_CONFIRMATION = "GROUP_DELETE_CONFIRMATION";
    /**
     * The employee group selector keys are a page title, a select message, a selector title and a
     * no-sub-with-members message.
     */
    public static final java.lang.String EMPLOYEE_GROUP_SELECTOR_PAGE_TITLE = "EMPLOYEE_GROUP_SELECTOR_PAGE_TITLE";
    public static final java.lang.String EMPLOYEE_GROUP_SELECT_MSG = "EMPLOYEE_GROUP_SELECT_MSG";
    public static final java.lang.String EMPLOYEE_GROUP_SELECTOR = "EMPLOYEE_GROUP_SELECTOR";
    public static final java.lang.String EMPLOYEE_GROUP_NOSUB_WITH_MEMBERS = "EMPLOYEE_GROUP_NOSUB_WITH_MEMBERS";

    /**l10n:DATASOURCE_RELATED_KEYS:start*/
    public static final java.lang.String APPLICATION_DATASOURCE_LABEL = "APPLICATION_DATASOURCE_LABEL";
    /**
     * Each data source type label ends in _DATASOURCE_LABEL. More types (LAN, radio, text, text
     * analytics, trader, dialer and others) are declared further down.
     */
    public static final java.lang.String PHONE_DATASOURCE_LABEL = "PHONE_DATASOURCE_LABEL";
    public static final java.lang.String BALANCE_DATASOURCE_LABEL = "BALANCE_DATASOURCE_LABEL";
    public static final java.lang.String ULTRA_DATASOURCE_CENTRAL_LABEL = "ULTRA_DATASOURCE_CENTRAL_LABEL";
    public static final java.lang.String ULTRA_DATASOURCE_HUB_LABEL = "ULTRA_DATASOURCE_HUB_LABEL";
    public static final java.lang.String EMAIL_DATASOURCE_LABEL = "EMAIL_DATASOURCE_LABEL";
    public static final java.lang.String PAYROLLPROVIDER_DATASOURCE_LABEL = "PAYROLLPROVIDER_DATASOURCE_LABEL";
    public static final java.lang.String OUTSOURCER_DATASOURCE_LABEL = "OUTSOURCER_DATASOURCE_LABEL";

    /**
     * There are three OPERATIONS_ type labels: VCT, plain and WIT.
     */
    public static final java.lang.String OPERATIONS_VCT_DATASOURCE_LABEL = "OPERATIONS_VCT_DATASOURCE_LABEL";
    public static final java.lang.String OPERATIONS_DATASOURCE_LABEL = "OPERATIONS_DATASOURCE_LABEL";
    public static final java.lang.String OPERATIONS_WIT_DATASOURCE_LABEL = "OPERATIONS_WIT_DATASOURCE_LABEL";

    /**
     * The data source form uses these keys for switch type, loading switch types, selecting a
     * switch and fixed seating.
     */
    public static final java.lang.String DATASOURCE_SWITCH_TYPE_LABEL = "DATASOURCE_SWITCH_TYPE_LABEL";
    public static final java.lang.String UNABLE_TO_LOAD_SWITCH_TYPE = "UNABLE_TO_LOAD_SWITCH_TYPE";
    public static final java.lang.String SELECT_SWITCH_LABEL = "SELECT_SWITCH_LABEL";
    public static final java.lang.String DATASOURCE_FIXED_SEATING_LABEL = "DATASOURCE_FIXED_SEATING_LABEL";

    /**
     * The last known good agent setting has a label and two persist keys, each separate.
     */
    public static final java.lang.String DATASOURCE_LAST_KNOWN_GOOD_AGENT = "DATASOURCE_LAST_KNOWN_GOOD_AGENT";
    public static final java.lang.String DATASOURCE_LAST_KNOWN_GOOD_AGENT_PERSIST_TIME =
            "DATASOURCE_LAST_KNOWN_GOOD_AGENT_PERSIST_TIME";
    public static final java.lang.String DATASOURCE_LAST_KNOWN_GOOD_AGENT_PERSIST =
            "DATASOURCE_LAST_KNOWN_GOOD_AGENT_PERSIST";
    public static final java.lang.String DATASOURCE_WRAPUP_TIME_LABEL = "DATASOURCE_WRAPUP_TIME_LABEL";
    /**
     * This is the delete success key; the create, edit and copy success keys appear further down.
     */
    public static final java.lang.String DELETE_DATASOURCE_SUCCESS = "DELETE_DATASOURCE_SUCCESS";
	public static final java.lang.String SELECT_DS_TO_COPY = "SELECT_DS_TO_COPY";
	/**
	 * Selecting a group type uses three keys: a header, a load failure and a select label.
	 */
	public static final java.lang.String GROUP_TYPE_HEADER = "GROUP_TYPE_HEADER";
	public static final java.lang.String UNABLE_TO_LOAD_GROUP_TYPE = "UNABLE_TO_LOAD_GROUP_TYPE";
	public static final java.lang.String SELECT_GROUPTYPE_LABEL = "SELECT_GROUPTYPE_LABEL";
	public static final java.lang.String AWT_FIELD_DESC = "AWT_FIELD_DESC";
	/**
	 * Group operation outcomes each have a key: delete, create and edit success, and already
	 * deleted.
	 */
	public static final java.lang.String GROUP_DELETE_SUCCESS = "GROUP_DELETE_SUCCESS";
	public static final java.lang.String GROUP_CREATE_SUCCESS = "GROUP_CREATE_SUCCESS";
	public static final java.lang.String GROUP_EDIT_SUCCESS = "GROUP_EDIT_SUCCESS";
	public static final java.lang.String GROUP_DELETED_ALREADY = "GROUP_DELETED_ALREADY";

    /**
     * These JS_ keys cover required inputs: switch type, viewer name, viewer port, new target data
     * source, existing target data source and group type.
     */
    public static final java.lang.String JS_SWITCH_TYPE_REQUIRED_MSG = "JS_SWITCH_TYPE_REQUIRED_MSG";
    public static final java.lang.String JS_VIEWER_NAME_REQUIRED_MSG
    	= "JS_VIEWER_NAME_REQUIRED_MSG";
    public static final java.lang.String JS_VIEWER_PORT_REQUIRED_MSG
    	= "JS_VIEWER_PORT_REQUIRED_MSG";
    public static final java.lang.String JS_TARGET_NEW_DS_REQUIRED_MSG
    = "JS_TARGET_NEW_DS_REQUIRED_MSG";
    public static final java.lang.String JS_TARGET_EXISTING_DS_REQUIRED_MSG
    = "JS_TARGET_EXISTING_DS_REQUIRED_MSG";
    public static final java.lang.String JS_GROUP_TYPE_REQUIRED_MSG
    = "JS_GROUP_TYPE_REQUIRED_MSG";

    public static final java.lang.String DATASOURCE_AGENT_EXTENSIONID
    = "DATASOURCE_AGENT_EXTENSIONID";

    /**
     * The agent mapping toolbar has keys for add, edit and delete.
     */
    public static final java.lang.String TOOLBAR_ADD_AGENT_MAPPING
    = "TOOLBAR_ADD_AGENT_MAPPING";
    public static final java.lang.String TOOLBAR_EDIT_AGENT_MAPPING
    = "TOOLBAR_EDIT_AGENT_MAPPING";
    public static final java.lang.String TOOLBAR_DELETE_AGENT_MAPPING
    = "TOOLBAR_DELETE_AGENT_MAPPING";
    /**
     * The agent mapping outcomes here are delete success and failure. Update, create and combined
     * update-and-create success, and update failure, follow.
     */
    public static final java.lang.String AGENT_MAPPING_DELETE_SUCCESS
    = "AGENT_MAPPING_DELETE_SUCCESS";
    public static final java.lang.String AGENT_MAPPING_DELETE_FAILED
    = "AGENT_MAPPING_DELETE_FAILED";
    /**
     * The data source create success key is here; edit and copy success follow.
     */
    public static final java.lang.String CREATE_DATASOURCE_SUCCESS
    = "CREATE_DATASOURCE_SUCCESS";
    public static final java.lang.String EDIT_DATASOURCE_SUCCESS  = "EDIT_DATASOURCE_SUCCESS";
    public static final java.lang.String COPY_DATASOURCE_SUCCESS  = "COPY_DATASOURCE_SUCCESS";
    /**
     * There are separate not-found keys for a data source and for a data source group.
     */
    public static final java.lang.String UNABLE_TO_FIND_DATASOURCE  =
    	"UNABLE_TO_FIND_DATASOURCE";
    public static final java.lang.String UNABLE_TO_FIND_DATASOURCE_GROUP  =
    	"UNABLE_TO_FIND_DATASOURCE_GROUP";
    public static final java.lang.String AGENT_MAPPING_UPDATE_SUCCESS
    = "AGENT_MAPPING_UPDATE_SUCCESS";
    public static final java.lang.String AGENT_MAPPING_CREATE_SUCCESS
    = "AGENT_MAPPING_CREATE_SUCCESS";
    public static final java.lang.String AGENT_MAPPING_UPDATE_AND_CREATE_SUCCESS
    = "AGENT_MAPPING_UPDATE_AND_CREATE_SUCCESS";
    public static final java.lang.String NO_EMPLOYEE_DATASOURCE_SELECTED
    = "NO_EMPLOYEE_DATASOURCE_SELECTED";
    /**
     * DUPLICATE_EXTENSIONID and DUPLICATE_AGENTID are separate from the DUPLICATE_*_INPUT keys
     * further down.
     */
    public static final java.lang.String DUPLICATE_EXTENSIONID
    = "DUPLICATE_EXTENSIONID";
    public static final java.lang.String DUPLICATE_AGENTID
    = "DUPLICATE_AGENTID";
    public static final java.lang.String AGENT_MAPPING_UPDATE_FAILED
    = "AGENT_MAPPING_UPDATE_FAILED";
    public static final java.lang.String AGENT_MAPPING_CONTENT_TITLE
    = "AGENT_MAPPING_CONTENT_TITLE";
    /**
     * The agent mapping dialog keys are add agent mapping, select employee content and title, the
     * select button, the multiple IDs popup, add extension mapping and find extension.
     */
    public static final java.lang.String ADD_AGENT_MAPPING_TITLE =
    		"ADD_AGENT_MAPPING_TITLE";
    public static final java.lang.String SELECT_EMPLOYEE_CONTENT_TITLE =
    		"SELECT_EMPLOYEE_CONTENT_TITLE";
    public static final java.lang.String SELECT_EMPLOYEE_TITLE =
    		"SELECT_EMPLOYEE_TITLE";
    public static final java.lang.String SELECT_BUTTON =
    		"SELECT_BUTTON";
    public static final java.lang.String MULTIPLE_IDS_POPUP_TITLE =
    		"MULTIPLE_IDS_POPUP_TITLE";
    public static final java.lang.String ADD_EXTENSION_MAPPING_TITLE =
    		"ADD_EXTENSION_MAPPING_TITLE";
    public static final java.lang.String FIND_EXTENSION_LABEL =
    		"FIND_EXTENSION_LABEL";
    /**
     * There are invalid input keys for extension, workstation and device, each with a
     * _FOR_DATASOURCE partner, making six keys.
     */
    public static final java.lang.String INVALID_EXTENSION =
    		"INVALID_EXTENSION";
    public static final java.lang.String INVALID_WORKSTATION =
    		"INVALID_WORKSTATION";
    public static final java.lang.String INVALID_DEVICE =
    		"INVALID_DEVICE";
    public static final java.lang.String INVALID_EXTENSION_FOR_DATASOURCE =
			"INVALID_EXTENSION_FOR_DATASOURCE";
	public static final java.lang.String INVALID_WORKSTATION_FOR_DATASOURCE =
			"INVALID_WORKSTATION_FOR_DATASOURCE";
	public static final java.lang.String INVALID_DEVICE_FOR_DATASOURCE =
			"INVALID_DEVICE_FOR_DATASOURCE";
    public static final java.lang.String SELECT_TOOL_TIP =
    		"SELECT_TOOL_TIP";
    /**
     * There are duplicate input keys for extension, workstation, device and agent ID.
     */
    public static final java.lang.String DUPLICATE_EXTENSION_INPUT =
    		"DUPLICATE_EXTENSION_INPUT";
    public static final java.lang.String DUPLICATE_WORKSTATION_INPUT =
    		"DUPLICATE_WORKSTATION_INPUT";
    public static final java.lang.String DUPLICATE_DEVICE_INPUT =
    		"DUPLICATE_DEVICE_INPUT";
    public static final java.lang.String DUPLICATE_AGENTID_INPUT =
    		"DUPLICATE_AGENTID_INPUT";
    /**
     * The invalid extensions dialog and extension search use these keys: title, create option,
     * find error, not found, unable to find, and empty search field.
     */
    public static final java.lang.String INVALID_EXTENSIONS_TITLE =
    		"INVALID_EXTENSIONS_TITLE";
    public static final java.lang.String CREATE_EXTENSIONS_OPTION_MSG =
    		"CREATE_EXTENSIONS_OPTION_MSG";
    public static final java.lang.String ERROR_WHILE_FINDING_EXTENSION =
    		"ERROR_WHILE_FINDING_EXTENSION";
    public static final java.lang.String SEARCH_EXTENSION_NOT_FOUND =
    		"SEARCH_EXTENSION_NOT_FOUND";
    public static final java.lang.String UNABLE_TO_FIND_EXTENSION =
    		"UNABLE_TO_FIND_EXTENSION";
    public static final java.lang.String SEARCH_EXTENSION_FIELD_EMPTY =
    		"SEARCH_EXTENSION_FIELD_EMPTY";

    public static final java.lang.String UNAUTHORIZED_TO_CONFIGURE_DS =
			"UNAUTHORIZED_TO_CONFIGURE_DS";
	
	public static final java.lang.String AGENT_NOT_FOUND_MSG =
			"AGENT_NOT_FOUND_MSG";
    /**
     * The duplicate mapping keys are a generic title and message, plus a title and a message for
     * each of ID, extension, workstation and device. Network ID has its own pair further down.
     */
    public static final java.lang.String DUPLICATE_MAPPING_TITLE =
    		"DUPLICATE_MAPPING_TITLE";

    public static final java.lang.String DUPLICATE_ID_MAPPING_TITLE =
    		"DUPLICATE_ID_MAPPING_TITLE";
    public static final java.lang.String DUPLICATE_EXTENSION_MAPPING_TITLE =
    		"DUPLICATE_EXTENSION_MAPPING_TITLE";
    public static final java.lang.String DUPLICATE_WORKSTATION_MAPPING_TITLE =
    		"DUPLICATE_WORKSTATION_MAPPING_TITLE";
    public static final java.lang.String DUPLICATE_DEVICE_MAPPING_TITLE =
    		"DUPLICATE_DEVICE_MAPPING_TITLE";

    public static final java.lang.String DUPLICATE_ID_MAPPING_MSG =
    		"DUPLICATE_ID_MAPPING_MSG";
    public static final java.lang.String DUPLICATE_EXTENSION_MAPPING_MSG =
    		"DUPLICATE_EXTENSION_MAPPING_MSG";
    public static final java.lang.String DUPLICATE_WORKSTATION_MAPPING_MSG =
    		"DUPLICATE_WORKSTATION_MAPPING_MSG";
    public static final java.lang.String DUPLICATE_DEVICE_MAPPING_MSG =
    		"DUPLICATE_DEVICE_MAPPING_MSG";

    public static final java.lang.String DUPLICATE_MAPPING_MSG =
    		"DUPLICATE_MAPPING_MSG";
    /**
     * The LAN data source label is followed by the agent login ID label.
     */
    public static final java.lang.String LAN_DATASOURCE_LABEL = "LAN_DATASOURCE_LABEL";
    public static final java.lang.String DATASOURCE_AGENT_LOGINID
    = "DATASOURCE_AGENT_LOGINID";
    /**
     * The network ID mapping keys are a content title, a duplicate message and title, an update
     * failure and a duplicate input.
     */
    public static final java.lang.String AGENT_NETWORKID_MAPPING_CONTENT_TITLE
    = "AGENT_NETWORKID_MAPPING_CONTENT_TITLE";
    public static final java.lang.String DUPLICATE_NETWORKID_MAPPING_MSG =
    		"DUPLICATE_NETWORKID_MAPPING_MSG";
    public static final java.lang.String DUPLICATE_NETWORKID_MAPPING_TITLE =
    		"DUPLICATE_NETWORKID_MAPPING_TITLE";
    public static final java.lang.String NETWORKID_UPDATE_FAILED
    = "NETWORKID_UPDATE_FAILED";
    public static final java.lang.String DUPLICATE_NETWORKID_INPUT =
    		"DUPLICATE_NETWORKID_INPUT";
    /**l10n:DATASOURCE_RELATED_KEYS:end*/
    /**l10n:Time Line:start*/
    public static final java.lang.String DATASOURCE_TIME_LINE_LABEL = "DATASOURCE_TIME_LINE_LABEL";
    public static final java.lang.String UNABLE_TO_LOAD_TIME_LINE = "UNABLE_TO_LOAD_TIME_LINE";
    /**l10n:Time Line:end*/
    public static final java.lang.String JS_MSG_WARN_AGENT_DISASSOCIATION
    	= "JS_MSG_WARN_AGENT_DISASSOCIATION";
    /**
     * The data-not-allowed and agent-disassociation warnings each have a base form plus
     * _WORKSTATION and _DEVICE forms, making six keys.
     */
    public static final java.lang.String JS_MSG_ALERT_DATA_NOT_ALLOWED
    	= "JS_MSG_ALERT_DATA_NOT_ALLOWED";
    public static final java.lang.String JS_MSG_ALERT_DATA_NOT_ALLOWED_WORKSTATION
    	= "JS_MSG_ALERT_DATA_NOT_ALLOWED_WORKSTATION";
    public static final java.lang.String JS_MSG_ALERT_DATA_NOT_ALLOWED_DEVICE
    	= "JS_MSG_ALERT_DATA_NOT_ALLOWED_DEVICE";
    public static final java.lang.String JS_MSG_WARN_AGENT_DISASSOCIATION_WORKSTATION
    	= "JS_MSG_WARN_AGENT_DISASSOCIATION_WORKSTATION";
    public static final java.lang.String JS_MSG_WARN_AGENT_DISASSOCIATION_DEVICE
    	= "JS_MSG_WARN_AGENT_DISASSOCIATION_DEVICE";

    public static final java.lang.String GROUPS_LIST_TITLE = "GROUPS_LIST_TITLE";

    /**
     * There are separate lookup failure keys for an employee and for its associated data source.
     */
    public static final java.lang.String EMPLOYEE_NOT_FOUND = "EMPLOYEE_NOT_FOUND";
    public static final java.lang.String ASSOCIATED_DS_NOT_FOUND = "ASSOCIATED_DS_NOT_FOUND";

    public static final java.lang.String RADIO_DATASOURCE_LABEL = "RADIO_DATASOURCE_LABEL";

    /**l10n:Text DataSource:start*/
    public static final java.lang.String TEXT_DATASOURCE_LABEL = "TEXT_DATASOURCE_LABEL";
    /**l10n:Text DataSource:end*/
    /**l10n:Text Analytics DataSource:start*/
    public static final java.lang.String TEXT_ANALYTICS_DATASOURCE_LABEL = "TEXT_ANALYTICS_DATASOURCE_LABEL";
    /**l10n:Text Analytics DataSource:end*/
    /**l10n:Audit Trail:start*/
    public static final java.lang.String AUDIT_DETAIL_CREATE_EMPLOYEE = "AUDIT_DETAIL_CREATE_EMPLOYEE";
    /**
     * The employee operations in the audit details are create, update, delete and terminate.
     */
    public static final java.lang.String AUDIT_DETAIL_UPDATE_EMPLOYEE = "AUDIT_DETAIL_UPDATE_EMPLOYEE";
    public static final java.lang.String AUDIT_DETAIL_DELETE_EMPLOYEE = "AUDIT_DETAIL_DELETE_EMPLOYEE";
    public static final java.lang.String AUDIT_DETAIL_TERMINATE_EMPLOYEE = "AUDIT_DETAIL_TERMINATE_EMPLOYEE";

    /**
     * Organization audit details cover create, update and delete; there is no terminate key for
     * organizations.
     */
    public static final java.lang.String AUDIT_DETAIL_CREATE_ORGANIZATION = "AUDIT_DETAIL_CREATE_ORGANIZATION";
    public static final java.lang.String AUDIT_DETAIL_UPDATE_ORGANIZATION = "AUDIT_DETAIL_UPDATE_ORGANIZATION";
    public static final java.lang.String AUDIT_DETAIL_DELETE_ORGANIZATION = "AUDIT_DETAIL_DELETE_ORGANIZATION";

    /**
     * Event audit details add publish and unpublish to create, update and delete.
     */
    public static final java.lang.String AUDIT_DETAIL_CREATE_EVENT = "AUDIT_DETAIL_CREATE_EVENT";
    public static final java.lang.String AUDIT_DETAIL_UPDATE_EVENT = "AUDIT_DETAIL_UPDATE_EVENT";
    public static final java.lang.String AUDIT_DETAIL_DELETE_EVENT = "AUDIT_DETAIL_DELETE_EVENT";
    public static final java.lang.String AUDIT_DETAIL_PUBLISH_EVENT = "AUDIT_DETAIL_PUBLISH_EVENT";
    public static final java.lang.String AUDIT_DETAIL_UNPUBLISH_EVENT = "AUDIT_DETAIL_UNPUBLISH_EVENT";

    /**
     * These event type keys are calendar event assignment, shift assignment and shift event
     * assignment. More event types follow, each with its own Javadoc.
     */
    public static final java.lang.String AUDIT_DETAIL_EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT =
        "AUDIT_DETAIL_EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT";
    public static final java.lang.String AUDIT_DETAIL_EVENT_TYPE_SHIFT_ASSIGNMENT =
        "AUDIT_DETAIL_EVENT_TYPE_SHIFT_ASSIGNMENT";
    public static final java.lang.String AUDIT_DETAIL_EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT =
        "AUDIT_DETAIL_EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT";
    /**l10n:Audit Trail:end*/


	/** audit detail event type time off */
	public final static String AUDIT_DETAIL_EVENT_TYPE_TIME_OFF = "AUDIT_DETAIL_EVENT_TYPE_TIME_OFF";

	/** audit detail event type unavailability */
	public final static String AUDIT_DETAIL_EVENT_TYPE_UNAVAILABILITY = "AUDIT_DETAIL_EVENT_TYPE_UNAVAILABILITY";

	/** audit detail event type time record */
	public final static String AUDIT_DETAIL_EVENT_TYPE_TIME_RECORD = "AUDIT_DETAIL_EVENT_TYPE_TIME_RECORD";

	/** audit detail event type time entry */
	public final static String AUDIT_DETAIL_EVENT_TYPE_TIME_ENTRY = "AUDIT_DETAIL_EVENT_TYPE_TIME_ENTRY";

	/** audit detail event type time interval */
	public final static String AUDIT_DETAIL_EVENT_TYPE_TIME_INTERVAL = "AUDIT_DETAIL_EVENT_TYPE_TIME_INTERVAL";

	/** audit detail event type unknown entry */
	public final static String AUDIT_DETAIL_EVENT_TYPE_UNKNOWN = "AUDIT_DETAIL_EVENT_TYPE_UNKNOWN";

	/** audit detail scheduler start */
	public final static String AUDIT_DETAIL_SCHEDULER_START = "AUDIT_DETAIL_SCHEDULER_START";

	/** audit detail scheduler complete */
	public final static String AUDIT_DETAIL_SCHEDULER_COMPLETE = "AUDIT_DETAIL_SCHEDULER_COMPLETE";

	/** Trader datasource label. */
	public final static String TRADER_DATASOURCE_LABEL = "TRADER_DATASOURCE_LABEL";

	/** Dialer datasource label. */
	public final static String DIALER_DATASOURCE_LABEL = "DIALER_DATASOURCE_LABEL";

	/** Used for title when displaying content for agent ID mapping */
	public final static String AGENT_AGENTID_MAPPING_CONTENT_TITLE = "AGENT_AGENTID_MAPPING_CONTENT_TITLE";

	/** Used for title when displaying content for extension mapping */
	public final static String AGENT_EXTENSION_MAPPING_CONTENT_TITLE = "AGENT_EXTENSION_MAPPING_CONTENT_TITLE";
	
	/** Handler string defines update failed */
	public final static String UPDATE_FAILED = "UPDATE_FAILED";
	
	/** Activity label for selection */
	public final static String SELECTION_ACTIVITY = "Activity";
	
	/** ActivityClause label for selection */
	public final static String SELECTION_ACTIVITYCLAUSE = "ActivityClause";
	
	/** AllEmpOrgJobtitleClause label for selection */
	public final static String SELECTION_ALLEMPORGJOBTITLECLAUSE = "AllEmpOrgJobtitleClause";
	
	/** AndOrOperator label for selection */
	public final static String SELECTION_ANDOROPERATOR = "AndOrOperator";
	
	/** BetweenClause label for selection */
	public final static String SELECTION_BETWEENCLAUSE = "BetweenClause";
	
	/** CombineClause label for selection */
	public final static String SELECTION_COMBINECLAUSE = "CombineClause";
	
	/** DataSource label for selection */
	public final static String SELECTION_DATASOURCE = "DataSource";
	
	/** DataSourceClause label for selection */
	public final static String SELECTION_DATASOURCECLAUSE = "DataSourceClause";
	
	/** DeviationClause label for selection */
	public final static String SELECTION_DEVIATIONCLAUSE = "DeviationClause";
	
	/** DeviationValue label for selection */
	public final static String SELECTION_DEVIATIONVALUE = "DeviationValue";
	
	/** Due label for selection */
	public final static String SELECTION_DUE = "Due";
	
	/** HighlightType label for selection */
	public final static String SELECTION_HIGHLIGHTTYPE = "HighlightType";
	
	/** JobTitle label for selection */
	public final static String SELECTION_JOBTITLE = "JobTitle";
	
	/** KPI label for selection */
	public final static String SELECTION_KPI = "KPI";
	
	/** KPIScore label for selection */
	public final static String SELECTION_KPISCORE = "KPIScore";
	
	/** KPIValue label for selection */
	public final static String SELECTION_KPIVALUE = "KPIValue";
	
	/** LinkDownThreshold label for selection */
	public final static String SELECTION_LINKDOWNTHRESHOLD = "LinkDownThreshold";
	
	/** LookBack label for selection */
	public final static String SELECTION_LOOKBACK = "LookBack";
	
	/** MetricType label for selection */
	public final static String SELECTION_METRICTYPE = "MetricType";
	
	/** MetricType_SEC label for selection */
	public final static String SELECTION_METRICTYPE_SEC = "MetricType_SEC";
	
	/** OutOfAdheranceThreshold label for selection */
	public final static String SELECTION_OUTOFADHERANCETHRESHOLD = "OutOfAdheranceThreshold";
	
	/** PeerValueClause label for selection */
	public final static String SELECTION_PEERVALUECLAUSE = "PeerValueClause";
	
	/** Priority label for selection */
	public final static String SELECTION_PRIORITY = "Priority";
	
	/** Queue label for selection */
	public final static String SELECTION_QUEUE = "Queue";
	
	/** RuleClause label for selection */
	public final static String SELECTION_RULECLAUSE = "RuleClause";
	
	/** TimeMetric label for selection */
	public final static String SELECTION_TIMEMETRIC = "TimeMetric";
	
	/** XValue label for selection */
	public final static String SELECTION_XVALUE = "XValue";
	
	/** YValue label for selection */
	public final static String SELECTION_YVALUE = "YValue";
	
	/** competencySelector label for selection */
	public final static String SELECTION_COMPETENCYSELECTOR = "competencySelector";
	
	/** operator label for selection */
	public final static String SELECTION_OPERATOR = "operator";
	
	/** percentileValue label for selection */
	public final static String SELECTION_PERCENTILEVALUE = "percentileValue";
	
	/** Periodicity label for selection */
	public final static String SELECTION_PERIODICITY = "periodicity";
	
	/** priorityOptionsSelector label for selection */
	public final static String SELECTION_PRIORITYOPTIONSSELECTOR = "priorityOptionsSelector";
	
	/** priorityTypeClause label for selection */
	public final static String SELECTION_PRIORITYTYPECLAUSE = "priorityTypeClause";
	
	/** Rule Request Type label for selection */
	public final static String SELECTION_RULEREQUESTTYPE = "rulerequesttype";
	
	/** Secondary Rule Request Type label for selection */
	public final static String SELECTION_RULEREQUESTTYPE_SEC = "rulerequesttype_SEC";
	
	/** ReminderTime label for selection */
	public final static String SELECTION_REMINDERTIME = "ReminderTime";
	
	/** data_points label for event handler data */
	public final static String SELECTION_DATAPOINTS = "data_points";
	
	/** previous_days label for event handler data */
	public final static String SELECTION_PREVIOUSDAYS = "previous_days";
	
	/** Label on dialog */
	public final static String NEW_DATA_SOURCE_GROUP = "NEW_DATA_SOURCE_GROUP";
	
	/** Message for when the user has no scope to their own organization. */
	public final static String USER_NO_SCOPE_OWN_ORG = "USER_NO_SCOPE_OWN_ORG";
	
	/** timeline option - primary */
	public final static String TIMELINE_PRIMARY = "TIMELINE_PRIMARY";
	
	/** timeline option - secondary */
	public final static String TIMELINE_SECONDARY = "TIMELINE_SECONDARY";
	
	/** prefix string for a copy */
	public final static String COPY_OF = "COPY_OF";
	
	/** string for the associated data sources title */
	public final static String ASSOCIATED_DATA_SOURCES = "ASSOCIATED_DATA_SOURCES";
	
	/** page title - publishing */
	public final static String PUBLISHING = "PUBLISHING";
	
	/** option - publish */
	public final static String PUBLISH = "PUBLISH";
	
	/** option - unpublish */
	public final static String UNPUBLISH = "UNPUBLISH";

    /** page title - scheduling */
    public final static String SCHEDULING = "SCHEDULING";
    
    /** page title - timerecord */
    public final static String TIMERECORD = "TIMERECORD";
    
    /** page title - employee group */
    public final static String EMPLOYEE_GROUP = "EMPLOYEE_GROUP";
    
    /** EventHandler dataIds for scheduler start */
    public final static String SCHEDULER_START = "SCHEDULER_START";
    
    /** EventHandler dataIds for scheduler completion */
    public final static String SCHEDULER_COMPLETE = "SCHEDULER_COMPLETE";       

    /** The FilterBox's Filter By default Organization label. */
    public final static String FILTERBOX_ORGANIZATION = "FILTERBOX_ORGANIZATION";
    
    /** message to show when nothing is selected */
    public final static String NO_SELECTION = "NO_SELECTION";
    
    /** Due Within label for selection */
    public final static String SELECTION_DUE_WITHIN = "Due Within";
    
    /** Group data source name */
    public final static String GROUP_DS_NAME = "GROUP_DS_NAME";
    
    /** Title for the name column during group export. */
    public final static String GROUP_NAME_HEADING = "GROUP_NAME_HEADING";
    
    /** Title for the description column during group export. */
    public final static String GROUP_DESC_HEADING = "GROUP_DESC_HEADING";
    
    /** Label for the edit button on the edit form for groups */
    public final static String GROUP_EDIT_LABEL = "GROUP_EDIT_LABEL";
    
    /** Label for the delete selected groups button on the edit form for groups */
    public final static String GROUP_DELETE_LABEL = "GROUP_DELETE_LABEL";
    
    /** The data source label for the edit form for groups */
    public final static String GROUP_DATASOURCE_LABEL = "GROUP_DATASOURCE_LABEL";
    
    /** Above working time label for the edit form for groups */
    public final static String GROUP_AWT = "GROUP_AWT";
    
    /** Label for the create new group button on the edit form for groups */
    public final static String GROUP_CREATE_LABEL = "GROUP_CREATE_LABEL";
    
    /** Label for the cancel edits button on the edit form for groups */
    public final static String GROUP_CANCEL_LABEL = "GROUP_CANCEL_LABEL";
    
    /** Label for the save edits button on the edit form for groups */
    public final static String GROUP_SAVE_LABEL = "GROUP_SAVE_LABEL";
    
    /** Error message - Couldn't save because user is saving group with the same name as another group */
    public final static String GROUP_ERROR_SAVE_DUPLICATED_KEY = "GROUP_ERROR_SAVE_DUPLICATED_KEY";
    
    /** Error message - Could not save group. */
    public final static String GROUP_ERROR_SAVE = "GROUP_ERROR_SAVE";
    
    /** Confirmation prompt to confirm a deletion */
    public final static String GROUP_DELETE_CONFIRM = "GROUP_DELETE_CONFIRM";
    
    /** Error - couldn't delete group */
    public final static String GROUP_DELETE_FAILURE = "GROUP_DELETE_FAILURE";
    
    /** Error - couldn't create a new group */
    public final static String GROUP_CREATE_NEW_FAILURE = "GROUP_CREATE_NEW_FAILURE";
    
    /** Error - couldn't update a group */
    public final static String GROUP_UPDATE_FAILURE = "GROUP_UPDATE_FAILURE";
    
    /** Label for the configuring the queues mapped under a group */
    public final static String GROUP_QUEUEMAPPING_BUTTON = "GROUP_QUEUEMAPPING_BUTTON";
    
    /** Error notification when user isn't authorised to configure groups */
    public final static String GROUP_NOTAUTHORIZED_CONFIGURE = "GROUP_NOTAUTHORIZED_CONFIGURE";
    
    /** Title to put above the import group screen */
    public final static String GROUP_IMPORT_PAGE_TITLE = "GROUP_IMPORT_PAGE_TITLE";
    
    /** Header for the media column of the import group screen */
    public final static String GROUP_MEDIA = "GROUP_MEDIA";
    
    /** Header for the organisation column of the import group screen */
    public final static String GROUP_ORG_NAME = "GROUP_ORG_NAME";
    
    /** Header for the queue column of the import group screen */
    public final static String GROUP_QUEUE_NAME = "GROUP_QUEUE_NAME";

	/** Suggestion that the user needs to create a new group to proceed with file upload. */
	public static final String UPLOAD_NOGROUPS = "UPLOAD_NOGROUPS";

	/**
	 * Warning that the current organization is not allowed to upload group
	 * settings.
	 */
	public static final String UPLOAD_NOT_ALLOWED_FOR_CHILD = "UPLOAD_NOT_ALLOWED_FOR_CHILD";

	/** Title to put on the page that initiates an upload */
	public final static String IMPORT = "IMPORT";

	/** label for selecting a filename for upload */
	public final static String UPLOAD_FILE = "UPLOAD_FILE";

	/** label for adding an optional comment about the uploaded data */
	public final static String UPLOAD_COMMENT = "UPLOAD_COMMENT";

	/** Title to put on the page that displays the upload results */
	public final static String UPLOAD = "UPLOAD";

	/** Default for the "Data Source" combo */
	public final static String UPLOAD_DATASOURCE = "UPLOAD_DATASOURCE";

	/** Columns shown in invalid data service errors along with the required values */
	public final static String UPLOAD_DEFAULT = "UPLOAD_DEFAULT";
	/**
	 * The field name and column number keys are separate from UPLOAD_DEFAULT above.
	 */
	public final static String UPLOAD_FIELDNAME = "UPLOAD_FIELDNAME";
	public final static String UPLOAD_COLNUMBER = "UPLOAD_COLNUMBER";

	/** error messages when there is invalid data */
	public final static String UPLOAD_INVALID_DATA_ITEMS = "UPLOAD_INVALID_DATA_ITEMS";
	/**
	 * Parse errors have their own key, apart from invalid data items.
	 */
	public final static String UPLOAD_PARSE_ERROR = "UPLOAD_PARSE_ERROR";
	
	// Text fragments for the WITS screens.
	/** The title of the page */
	public final static String GEN_DATASOURCES_OPERATIONS_WITS_PAGE_TITLE = "GEN_DATASOURCES_OPERATIONS_WITS_PAGE_TITLE";
	/** The title of the page */
	public final static String GEN_DATASOURCES_OPERATIONS_WITSSETTINGS_PAGE_TITLE = "GEN_DATASOURCES_OPERATIONS_WITSSETTINGS_PAGE_TITLE";
	/** The title of the page */
	public final static String GEN_DATASOURCES_WITS_PAGE_TITLE = "GEN_DATASOURCES_WITS_PAGE_TITLE";
	/** The title of the page */
	public final static String GEN_DATASOURCES_WITSETTINGS = "GEN_DATASOURCES_WITSETTINGS";
	/** The title of the page */
	public final static String GEN_DATASOURCES_WITTRANSFORMATION = "GEN_DATASOURCES_WITTRANSFORMATION";
	/** Named filter label */
	public final static String WITS_NAMED_FILTER = "WITS_NAMED_FILTER";
	/** Use active named filter label */
	public final static String WITS_USE_ACTIVE_NAMED_FILTER = "WITS_USE_ACTIVE_NAMED_FILTER";
	/** The title of the page */
	public final static String WITS_PIVOT = "WITS_PIVOT";
	/** The title of the page */
	public final static String WITS_USE_ACTIVE_WITS_PIVOT = "WITS_USE_ACTIVE_WITS_PIVOT";
	/** The title of the page */
	public final static String WITS_CREATE_PIVOT = "WITS_CREATE_PIVOT";
	/** The title of the page */
	public final static String WITS_EDIT_PIVOT = "WITS_EDIT_PIVOT";
    
    // CampaignScreen constants
    /** Scheduling Period Name column label */
    public static final String CAMPAIGN_SP_NAME = "CAMPAIGN_SP_NAME";
    /** Scheduling Period Summary column label */
    public static final String CAMPAIGN_SP_SUMMARY = "CAMPAIGN_SP_SUMMARY";
    /** Scheduling Period Description column label */
    public static final String CAMPAIGN_SP_DESCRIPTION ="CAMPAIGN_SP_DESCRIPTION";
    /** Scheduling Period start day of week column label */  
    public static final String CAMPAIGN_SP_WEEK_START_DAY = "CAMPAIGN_SP_WEEK_START_DAY";
    /** Scheduling Period day boundary column label */
    public static final String CAMPAIGN_SP_DAY_BOUNDARY = "CAMPAIGN_SP_DAY_BOUNDARY";
    /** Scheduling Period distribution column label */
    public static final String CAMPAIGN_SP_IS_DISTRIBUTED = "CAMPAIGN_SP_IS_DISTRIBUTED";
    
    /** Scheduling Period create title */
    public static final String SP_CREATE = "SP_CREATE";
    /** Scheduling Period edit title */
    public static final String SP_EDIT = "SP_EDIT";
    
    /** General campaign screen labels **/
    /** Create button label */
    public static final String CAMPAIGN_CREATE = "CAMPAIGN_CREATE";
    /** Campaign Settings panel title label */    
    public static final String CAMPAIGN_SETTINGS_TITLE = "CAMPAIGN_SETTINGS_TITLE";
    /** Text referring to the selected campaign */
    public static final String CAMPAIGN_THE_SELECTED = "CAMPAIGN_THE_SELECTED";
    /** Error message shown if a cell-related request is made when no campaign is selected */
    public static final String CAMPAIGN_SELECT_CAMPAIGN_MSG = "CAMPAIGN_SELECT_CAMPAIGN_MSG";
    /** Error message shown if the campaign name cannot be fetched */
    public static final String CAMPAIGN_GET_NAME_BY_ID_FAILURE = "CAMPAIGN_GET_NAME_BY_ID_FAILURE";
    
    /** Scheduling period panel labels  **/
	/** Panel title label */
    public static final String CAMPAIGN_LABEL_SCHEDULING_PERIODS = "CAMPAIGN_LABEL_SCHEDULING_PERIODS";
    /** Label describing the button to view the other schedule periods */
    public static final String CAMPAIGN_VIEW_OTHER_SCHEDULE_PERIODS = "CAMPAIGN_VIEW_OTHER_SCHEDULE_PERIODS";
    /** Error message shown if the user attempts to set the start of week without choosing a date first */
    public static final String CAMPAIGN_SELECT_SP_STARTDATE = "CAMPAIGN_SELECT_SP_STARTDATE";
    /** Error message shown if the set campaign start date call fails */
    public static final String CAMPAIGN_FAILURE_SETTING_SP_STARTDATE = "CAMPAIGN_FAILURE_SETTING_SP_STARTDATE";
    
    /** Message shown before a from date that would begin inside a schedule period */
    public static final String CAMPAIGN_NOTE_FROM_DATE_ADJUSTMENT = "CAMPAIGN_NOTE_FROM_DATE_ADJUSTMENT";
    /** Message shown before a to date that would end inside a schedule period */
    public static final String CAMPAIGN_NOTE_TO_DATE_ADJUSTMENT = "CAMPAIGN_NOTE_TO_DATE_ADJUSTMENT";
    
    /** Campaign settings labels **/
    /** Failure message shown if the time zone cannot be fetched */
    public static final String CAMPAIGN_FAILURE_TO_FETCH_TZ = "CAMPAIGN_FAILURE_TO_FETCH_TZ";    
    /** Title of panel (settings) */
    public static final String CAMPAIGN_TITLE_SETTINGS = "CAMPAIGN_TITLE_SETTINGS";
    /** Details heading */
    public static final String CAMPAIGN_DETAILS = "CAMPAIGN_DETAILS";
    
    /**
     * The campaign settings field labels are start date, time zone, scheduling period, publishing
     * period and skill based.
     */
    public static final String CAMPAIGN_LABEL_START_DATE = "CAMPAIGN_LABEL_START_DATE";
    public static final String CAMPAIGN_LABEL_TIME_ZONE = "CAMPAIGN_LABEL_TIME_ZONE";
    public static final String CAMPAIGN_LABEL_SCHEDULING_PERIOD = "CAMPAIGN_LABEL_SCHEDULING_PERIOD";
    public static final String CAMPAIGN_LABEL_PUBLISHING_PERIOD = "CAMPAIGN_LABEL_PUBLISHING_PERIOD";
    public static final String CAMPAIGN_LABEL_SKILL_BASED = "CAMPAIGN_LABEL_SKILL_BASED";
    /** Scheduling span size labels */
    public static final String CAMPAIGN_PERIOD_WEEKS = "CAMPAIGN_PERIOD_WEEKS";
    /**
     * Besides weeks, the span units are days and months, each with its own key.
     */
    public static final String CAMPAIGN_PERIOD_DAYS = "CAMPAIGN_PERIOD_DAYS";
    public static final String CAMPAIGN_PERIOD_MONTHS = "CAMPAIGN_PERIOD_MONTHS";
    
    /** Campaign setting panel labels */
    public static final String CAMPAIGN_UNABLE_TO_LOAD = "CAMPAIGN_UNABLE_TO_LOAD";
    /** Linked organizations heading */
    public static final String CAMPAIGN_LABEL_LINKED_ORG = "CAMPAIGN_LABEL_LINKED_ORG";
    /** Linked organizations loading failure */
    public static final String CAMPAIGN_FAILURE_UNABLE_TO_LOAD_LINKED_ORG = "CAMPAIGN_FAILURE_UNABLE_TO_LOAD_LINKED_ORG";
    /** Hours of operation loading failure */
    public static final String CAMPAIGN_FAILURE_UNABLE_TO_LOAD_HOO = "CAMPAIGN_FAILURE_UNABLE_TO_LOAD_HOO";

    /** Authorisation messages */
    public static final String CAMPAIGN_NOT_AUTHORIZED_TO_CREATE = "CAMPAIGN_NOT_AUTHORIZED_TO_CREATE";
    /**
     * Delete authorization is a separate key from the create authorization key above.
     */
    public static final String CAMPAIGN_NOT_AUTHORIZED_TO_DELETE = "CAMPAIGN_NOT_AUTHORIZED_TO_DELETE";
    
    /** List data form label constants */
    public static final String CAMPAIGN_DELETE = "CAMPAIGN_DELETE";
    public static final String CAMPAIGN_EDIT = "CAMPAIGN_EDIT";
    /** Message shown if the campaign was saved on another session */
    public static final String CAMPAIGN_SAVE_FAILURE_MULTI_USER = "CAMPAIGN_SAVE_FAILURE_MULTI_USER";
    /** Message shown if a campaign with the specified name already exists */
    public static final String CAMPAIGN_SAVE_FAILURE_DUPLICATE = "CAMPAIGN_SAVE_FAILURE_DUPLICATE";    
    /** Generic failure message shown if the campaign was not saved for an unspecified reason */
    public static final String CAMPAIGN_SAVE_FAILURE = "CAMPAIGN_SAVE_FAILURE";
    /** Generic failure message shown if the campaign was not deleted for an unspecified reason */
    public static final String CAMPAIGN_DELETE_FAILURE = "CAMPAIGN_DELETE_FAILURE";
    /** Error message displayed if a campaign selection was not made before attempting to delete */
    public static final String CAMPAIGN_SELECT_BEFORE_DELETE = "CAMPAIGN_SELECT_BEFORE_DELETE";
    /** Error message displayed if no campaign is selected when DELETE is clicked */
    public static final String CAMPAIGN_NO_SELECTION_DELETE_FAILURE = "CAMPAIGN_NO_SELECTION_DELETE_FAILURE";
    /** Confirmation message shown when delete is selected */
    public static final String CAMPAIGN_DELETE_CONFIRMATION = "CAMPAIGN_DELETE_CONFIRMATION";

    /** Campaign creation string constants */
    /** Error message shown if no session was provided before creating a campaign */
    public static final String CAMPAIGN_CREATE_FAILURE_SESSION = "CAMPAIGN_CREATE_FAILURE_SESSION";
    /** Error message shown if the campaign could not be created for an unspecified reason */
    public static final String CAMPAIGN_CREATE_FAILURE = "CAMPAIGN_CREATE_FAILURE";
    
    /** Campaign organization strings */
    /** Organization title to be shown if no campaign has been selected */    
    public static final String CAMPAIGN_TITLE_ADD_ORGS = "CAMPAIGN_TITLE_ADD_ORGS";
    /** Organization title to be shown if a campaign has been selected */
    public static final String CAMPAIGN_TITLE_EDIT_ORGS = "CAMPAIGN_TITLE_EDIT_ORGS";
    /** Error message shown if no organization is added and any control button is clicked */
    public static final String CAMPAIGN_ORGS_NO_ORG_SELECTED = "CAMPAIGN_ORGS_NO_ORG_SELECTED";
    /** Error message for not being able to add an organization. */
    public static final String CAMPAIGN_ORGS_ADD_FAILURE = "CAMPAIGN_ORGS_ADD_FAILURE";
    /** Select organizations prompt message shown if no campaign chosen */
    public static final String CAMPAIGN_ORGS_SELECT = "CAMPAIGN_ORGS_SELECT";
    /** Failed organization deletion error message */
    public static final String CAMPAIGN_FAILURE_DELETE_ORG = "CAMPAIGN_FAILURE_DELETE_ORG";
    /** Message displayed before deleting an organization */
    public static final String CAMPAIGN_CONFIRMATION_DELETE_ORGS = "CAMPAIGN_CONFIRMATION_DELETE_ORGS";
    /** Error message shown if no organization is selected for editing. */
    public static final String CAMPAIGN_ORGS_EDIT_NO_ORG_SELECTED = "CAMPAIGN_ORGS_EDIT_NO_ORG_SELECTED";
    /** Organizations title */
    public static final String CAMPAIGN_TITLE_ORGANIZATIONS = "CAMPAIGN_TITLE_ORGANIZATIONS";
    /** Message shown if the organizations could not be saved because another user changed the campaign. */
    public static final String CAMPAIGN_ORGS_SAVE_FAILURE_MULTI_USER = "CAMPAIGN_ORGS_SAVE_FAILURE_MULTI_USER";
    /** Messages shown when organization management fails */
    public static final String CAMPAIGN_ORGS_EDIT_FAILURE = "CAMPAIGN_ORGS_EDIT_FAILURE";

    /** HOO form strings */
    /** Panel title for HOO form */
    public static final String CAMPAIGN_TITLE_HOO = "CAMPAIGN_TITLE_HOO";
    /** Label for multiple HOO form */
    public static final String CAMPAIGN_TITLE_MULTIPLE_HOO = "CAMPAIGN_TITLE_MULTIPLE_HOO";
    public static final String CAMPAIGN_FAILURE_GET_ORG_HOO_FOR_CAMPAIGN = "CAMPAIGN_FAILURE_GET_ORG_HOO_FOR_CAMPAIGN";
    /** Message shown when no hours of operation are linked to the scheduling period */
    public static final String CAMPAIGN_SP_NO_HOO = "CAMPAIGN_SP_NO_HOO";
    /**
     * The campaign HOO keys are a create label, an assignment-number title and a delete
     * confirmation.
     */
    public static final String CAMPAIGN_HOO_LABEL_CREATE = "CAMPAIGN_HOO_LABEL_CREATE";
    public static final String CAMPAIGN_HOO_TITLE_ASSIGNMENT_NO = "CAMPAIGN_HOO_TITLE_ASSIGNMENT_NO";
    public static final String CAMPAIGN_CONFIRMATION_DELETE_HOO = "CAMPAIGN_CONFIRMATION_DELETE_HOO";
    /** Message shown if the HOO cannot be deleted */
    public static final String CAMPAIGN_FAILURE_DELETE_HOO = "CAMPAIGN_FAILURE_DELETE_HOO";
    
    /** Label for HOO pagination widget */
    public static final String CAMPAIGN_HOO_PAGINATION_TOOLTIP = "CAMPAIGN_HOO_PAGINATION_TOOLTIP";
    /** HOO failure messages */
    public static final String CAMPAIGN_HOO_ADD_FAIL = "CAMPAIGN_HOO_ADD_FAIL";
    /**
     * The link and update failures are separate from the add failure above.
     */
    public static final String CAMPAIGN_HOO_LINK_FAIL = "CAMPAIGN_HOO_LINK_FAIL";
    public static final String CAMPAIGN_HOO_UPDATE_FAIL = "CAMPAIGN_HOO_UPDATE_FAIL";    
    
    /** Queue panel strings */
    /** Panel title */
    public static final String CAMPAIGN_QUEUES_TITLE = "CAMPAIGN_QUEUES_TITLE";
    /** Panel labels */
    public static final String CAMPAIGN_QUEUES_LABEL_QUEUE_NAME = "CAMPAIGN_QUEUES_LABEL_QUEUE_NAME";
    /**
     * The queue panel uses description and media field labels, then add, edit and delete button
     * labels.
     */
    public static final String CAMPAIGN_QUEUES_LABEL_QUEUE_DESC = "CAMPAIGN_QUEUES_LABEL_QUEUE_DESC";
    public static final String CAMPAIGN_QUEUES_LABEL_QUEUE_MEDIA = "CAMPAIGN_QUEUES_LABEL_QUEUE_MEDIA";  
    public static final String CAMPAIGN_QUEUES_LABEL_ADD = "CAMPAIGN_QUEUES_LABEL_ADD";
    public static final String CAMPAIGN_QUEUES_LABEL_EDIT = "CAMPAIGN_QUEUES_LABEL_EDIT";
    public static final String CAMPAIGN_QUEUES_LABEL_DELETE = "CAMPAIGN_QUEUES_LABEL_DELETE";  
    /** Messages displayed to the user */
    public static final String CAMPAIGN_QUEUES_INFO_NO_ORG = "CAMPAIGN_QUEUES_INFO_NO_ORG";
    /** Form title for when no queues have been added */
    public static final String CAMPAIGN_TITLE_ADD_QUEUES = "CAMPAIGN_TITLE_ADD_QUEUES";
    public static final String CAMPAIGN_QUEUES_NO_QUEUE_SELECTED = "CAMPAIGN_QUEUES_NO_QUEUE_SELECTED";
    /** Queue add and edit failure messages. */
    public static final String CAMPAIGN_QUEUES_ADD_FAILURE = "CAMPAIGN_QUEUES_ADD_FAILURE";
    public static final String CAMPAIGN_QUEUES_EDIT_FAILURE = "CAMPAIGN_QUEUES_EDIT_FAILURE";
    /** Delete confirmation message */
    public static final String CAMPAIGN_CONFIRMATION_DELETE_QUEUES = "CAMPAIGN_CONFIRMATION_DELETE_QUEUES";
    /** Message shown if the queues could not be deleted */
    public static final String CAMPAIGN_FAILURE_DELETE_QUEUES = "CAMPAIGN_FAILURE_DELETE_QUEUES";
    /**
     * The edit prompts are a no-queues-selected message and the edit title.
     */
    public static final String CAMPAIGN_QUEUES_EDIT_NO_QUEUES_SELECTED = "CAMPAIGN_QUEUES_EDIT_NO_QUEUES_SELECTED";
    public static final String CAMPAIGN_TITLE_EDIT_QUEUES = "CAMPAIGN_TITLE_EDIT_QUEUES";
    /** Form title for when queues have been added */
    public static final String CAMPAIGN_TITLE_QUEUES = "CAMPAIGN_TITLE_QUEUES";
    /** Message shown if the queues could not be saved because another user changed the campaign. */
    public static final String CAMPAIGN_QUEUES_SAVE_FAILURE_MULTI_USER = "CAMPAIGN_QUEUES_SAVE_FAILURE_MULTI_USER";

    /** Agent Group strings */
    /** Tab title label */
    public static final String CAMPAIGN_EMPLOYEES_TITLE = "CAMPAIGN_EMPLOYEES_TITLE";
    /** Add and edit button labels */
    public static final String CAMPAIGN_EMPLOYEES_LABEL_ADD = "CAMPAIGN_EMPLOYEES_LABEL_ADD";
    public static final String CAMPAIGN_EMPLOYEES_LABEL_EDIT = "CAMPAIGN_EMPLOYEES_LABEL_EDIT";
	
	//Campaign Employees
	
	public static final String CAMPAIGN_EMPLOYEES_LABEL_DELETE = "CAMPAIGN_EMPLOYEES_LABEL_DELETE";
	
	/**
	 * The campaign employee keys mirror the campaign queue keys: no-organization info, add title,
	 * no selection, add, edit and delete failures, confirm, edit title, multi-user save failure
	 * and list title.
	 */
	public static final String CAMPAIGN_EMPLOYEES_INFO_NO_ORG = "CAMPAIGN_EMPLOYEES_INFO_NO_ORG";
	
	public static final String CAMPAIGN_EMPLOYEES_TITLE_ADD_EMPLOYEES = "CAMPAIGN_EMPLOYEES_TITLE_ADD_EMPLOYEES";
	
	/**
	 * Error message displayed on add queue wizard if the user selects none
	 * employees.
	 */
	public static final String CAMPAIGN_EMPLOYEES_NO_EMPLOYEE_SELECTED = "CAMPAIGN_EMPLOYEES_NO_EMPLOYEE_SELECTED";
	
	/**
	 * Error displayed when there is a failure during the save process. The
	 * successfully saved queues are listed.
	 */
	public static final String CAMPAIGN_EMPLOYEES_ADD_FAILURE = "CAMPAIGN_EMPLOYEES_ADD_FAILURE";
	
	/**
	 * Error message displayed while editing a queue, if the queue name is empty.
	 */
	public static final String CAMPAIGN_EMPLOYEES_EDIT_FAILURE = "CAMPAIGN_EMPLOYEES_EDIT_FAILURE";
	
	// Manage Employees
	public static final String CAMPAIGN_EMPLOYEES_CONFIRMATION_DELETE_EMPLOYEES = "CAMPAIGN_EMPLOYEES_CONFIRMATION_DELETE_EMPLOYEES";
	
	/**
	 * Error displayed when there is a failure during the delete process. The
	 * queues which are not deleted are listed.
	 */
	public static final String CAMPAIGN_EMPLOYEES_FAILURE_DELETE_EMPLOYEES = "CAMPAIGN_EMPLOYEES_FAILURE_DELETE_QUEUES";
	
	/**
	 * The key strings of this constant and the next end in QUEUES while their names say EMPLOYEES,
	 * as does CAMPAIGN_EMPLOYEES_FAILURE_DELETE_EMPLOYEES above. Bundle entries are found under
	 * the strings.
	 */
	public static final String CAMPAIGN_EMPLOYEES_EDIT_NO_EMPLOYEES_SELECTED = "CAMPAIGN_EMPLOYEES_EDIT_NO_QUEUES_SELECTED";
	
	public static final String CAMPAIGN_EMPLOYEES_TITLE_EDIT_EMPLOYEES = "CAMPAIGN_EMPLOYEES_TITLE_EDIT_QUEUES";
	
	public static final String CAMPAIGN_EMPLOYEES_SAVE_FAILURE_MULTI_USER = "CAMPAIGN_EMPLOYEES_SAVE_FAILURE_MULTI_USER";
	
	public static final String CAMPAIGN_EMPLOYEES_TITLE_EMPLOYEES = "CAMPAIGN_EMPLOYEES_TITLE_EMPLOYEES";
	
	/**
	 * These keys cover showing poolers and selecting all, then an alerts display prefix and an
	 * alert for assignment to another campaign.
	 */
	public static final String CAMPAIGN_EMPLOYEES_SHOW_POOLER = "CAMPAIGN_EMPLOYEES_SHOW_POOLER";
	
	public static final String CAMPAIGN_EMPLOYEES_SELECT_ALL = "CAMPAIGN_EMPLOYEES_SELECT_ALL";
	
	public static final String CAMPAIGN_EMPLOYEES_ALERTS_DISPLAY_PREFIX = "CAMPAIGN_EMPLOYEES_ALERTS_DISPLAY_PREFIX";

	public static final String CAMPAIGN_EMPLOYEES_ALERT_ASSIGNED_TO_OTHER_CAMPAIGN="CAMPAIGN_EMPLOYEES_ALERT_ASSIGNED_TO_OTHER_CAMPAIGN";
	
	// Campaign Call Progress Template Begin
	
	public static final String CAMPAIGN_TEMPLATES_TITLE = "CAMPAIGN_TEMPLATES_TITLE";
	
	/**
	 * The template field labels are name, minimum and maximum people, and minimum and maximum
	 * target ratio.
	 */
	public static final String CAMPAIGN_TEMPLATES_LABEL_TEMPLATE_NAME = "CAMPAIGN_TEMPLATES_LABEL_TEMPLATE_NAME";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_MIN_PEOPLE = "CAMPAIGN_TEMPLATES_LABEL_MIN_PEOPLE";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_MAX_PEOPLE = "CAMPAIGN_TEMPLATES_LABEL_MAX_PEOPLE";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_MIN_TARGET_RATIO = "CAMPAIGN_TEMPLATES_LABEL_MIN_TARGET_RATIO";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_MAX_TARGET_RATIO = "CAMPAIGN_TEMPLATES_LABEL_MAX_TARGET_RATIO";
	
	/**
	 * The template buttons are add, edit and delete.
	 */
	public static final String CAMPAIGN_TEMPLATES_LABEL_ADD = "CAMPAIGN_TEMPLATES_LABEL_ADD";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_EDIT = "CAMPAIGN_TEMPLATES_LABEL_EDIT";
	
	public static final String CAMPAIGN_TEMPLATES_LABEL_DELETE = "CAMPAIGN_TEMPLATES_LABEL_DELETE";
	
	public static final String CAMPAIGN_TEMPLATES_INFO_NO_ORG = "CAMPAIGN_TEMPLATES_INFO_NO_ORG";
	
	public static final String CAMPAIGN_TEMPLATES_TITLE_ADD_TEMPLATES = "CAMPAIGN_TEMPLATES_TITLE_ADD_TEMPLATES";
	
	/**
	 * Error message displayed on add queue wizard if the user selects none
	 * templates.
	 */
	public static final String CAMPAIGN_TEMPLATES_NO_TEMPLATE_SELECTED = "CAMPAIGN_TEMPLATES_NO_TEMPLATE_SELECTED";
	
	/**
	 * Error displayed when there is a failure during the save process. The
	 * successfully saved queues are listed.
	 */
	public static final String CAMPAIGN_TEMPLATES_ADD_FAILURE = "CAMPAIGN_TEMPLATES_ADD_FAILURE";
	
	/**
	 * Error message displayed while editing a queue, if the queue name is empty.
	 */
	public static final String CAMPAIGN_TEMPLATES_EDIT_FAILURE = "CAMPAIGN_TEMPLATES_EDIT_FAILURE";
	
	// Manage Templates
	public static final String CAMPAIGN_TEMPLATES_CONFIRMATION_DELETE_TEMPLATES = "CAMPAIGN_TEMPLATES_CONFIRMATION_DELETE_TEMPLATES";
	
	/**
	 * Error displayed when there is a failure during the delete process. The
	 * queues which are not deleted are listed.
	 */
	public static final String CAMPAIGN_TEMPLATES_FAILURE_DELETE_TEMPLATES = "CAMPAIGN_TEMPLATES_FAILURE_DELETE_TEMPLATES";
	
	/**
	 * Unlike the campaign employee block, the campaign template management strings match their
	 * constant names.
	 */
	public static final String CAMPAIGN_TEMPLATES_EDIT_NO_TEMPLATES = "CAMPAIGN_TEMPLATES_EDIT_NO_TEMPLATES";
	
	public static final String CAMPAIGN_TEMPLATES_TITLE_EDIT_TEMPLATES = "CAMPAIGN_TEMPLATES_TITLE_EDIT_TEMPLATES";
	
	public static final String CAMPAIGN_TEMPLATES_SAVE_FAILURE_MULTI_USER = "CAMPAIGN_TEMPLATES_SAVE_FAILURE_MULTI_USER";
	
	public static final String CAMPAIGN_TEMPLATES_TITLE_TEMPLATES = "CAMPAIGN_TEMPLATES_TITLE_TEMPLATES";
	
	// Campaign Call Progress Template End
	
	/*
	 * HOO
	 */
	/**
	 * Display text for the add button
	 */
	public static final String ADD = "ADD"; 
	
	/**
	 * Title of the HoO Page.
	 */
	public static final String HOO_TITLE = "HOO_TITLE";
	
	/**
	 * Label of the open 24 hours for all days.
	 */
	public static final String HOO_LABEL_OPEN_24_BY_7 = "HOO_LABEL_OPEN_24_BY_7";
	
	/**
	 * Label of active day for open 24hours.
	 */
	public static final String HOO_LABEL_ACTIVE_DAY = "HOO_LABEL_ACTIVE_DAY";
	
	/**
	 * Label of day for each day of the week.
	 */
	public static final String HOO_LABEL_DAY = "HOO_LABEL_DAY";
	
	/**
	 * Label of start time.
	 */
	public static final String HOO_LABEL_START_TIME = "HOO_LABEL_START_TIME";
	
	/**
	 * Label of end time.
	 */
	public static final String HOO_LABEL_END_TIME = "HOO_LABEL_END_TIME";
	
	/**
	 * Label of not defined.
	 */
	public static final String HOO_LABEL_NOT_DEFINED = "HOO_LABEL_NOT_DEFINED";
	
	/**
	 * Message when HoO is not defined for a date.
	 */
	public static final String HOO_NOT_DEFINED_FOR_DATE = "HOO_NOT_DEFINED_FOR_DATE";
	
	/**
	 * Error Message when loading HoO information.
	 */
	public static final String HOO_FAILURE_LOAD = "HOO_FAILURE_LOAD";
	
	/**
	 * Error Message when updating HoO information.
	 */
	public static final String HOO_FAILURE_UPDATE = "HOO_FAILURE_UPDATE";
	
	/**
	 * Validation error message for blank start time.
	 */
	public static final String HOO_VALIDATION_BLANK_START_TIME = "HOO_VALIDATION_BLANK_START_TIME";
	
	/**
	 * Validation error message for blank end time.
	 */
	public static final String HOO_VALIDATION_BLANK_END_TIME = "HOO_VALIDATION_BLANK_END_TIME";
	
	/**
	 * Title of add hoo pop up box.
	 */
	public static final String ADD_HOO_POPUP_TITLE = "ADD_HOO_POPUP_TITLE";
	
	/**
	 * Title of edit hoo pop up box.
	 */
	public static final String EDIT_HOO_POPUP_TITLE = "EDIT_HOO_POPUP_TITLE";
	
	/**
	 * 'Template' word Constant
	 */
	public static final String TEMPLATE = "TEMPLATE";
	
	/**
	 * 'Open 24 hours' word Constant
	 */
	public static final String OPEN_24HOURS = "OPEN_24HOURS";
	
	/**
	 * Popup pane title for selecting HOO
	 */
	public static final String SELECT_HOO_POPUPPANE_TITLE = "SELECT_HOO_POPUPPANE_TITLE";
	
	/**
	 * list label for HOO from hour
	 */
	public static final String HOO_LIST_LABEL_FROM_HOUR = "HOO_LIST_LABEL_FROM_HOUR";
	
	/**
	 * list label for HOO to hour
	 */
	public static final String HOO_LIST_LABEL_TO_HOUR = "HOO_LIST_LABEL_TO_HOUR";
	
	/**
	 * Error for to date before from date
	 */
	public static final String HOO_TO_DATE_BEFORE_FROM_DATE_ERROR = "HOO_TO_DATE_BEFORE_FROM_DATE_ERROR";
	
	/**
	 * Error while loading HOO list values
	 */
	public static final String NO_HOO_ERROR = "NO_HOO_ERROR";
	
	/**
	 * Error for to hour before from hour
	 */
	public static final String HOO_TO_HOUR_BEFORE_FROM_HOUR_ERROR = "HOO_TO_HOUR_BEFORE_FROM_HOUR_ERROR";
	
	/*
	 * Agent mapping Content
	 */
	/**
	 * Title for agent mapping - fixed
	 */
	public static final String AGENT_MAPPING_CONTENT_FIXED_TITLE = "AGENT_MAPPING_CONTENT_FIXED_TITLE";
	
	/**
	 * Title for agent mapping - fixed device
	 */
	public static final String AGENT_MAPPING_CONTENT_FIXED_DEVICE_TITLE = "AGENT_MAPPING_CONTENT_FIXED_DEVICE_TITLE";
	
	/**
	 * Title for agent mapping - free
	 */
	public static final String AGENT_MAPPING_CONTENT_FREE_TITLE = "AGENT_MAPPING_CONTENT_FREE_TITLE";
	
	/**
	 * Title for agent mapping - hybrid
	 */
	public static final String AGENT_MAPPING_CONTENT_HYBRID_TITLE = "AGENT_MAPPING_CONTENT_HYBRID_TITLE"; 

	/*
	 * DATASOURCE
	 */
	/**
	 * Field label to display in the datasource form on add.
	 */
	public static final String DATASOURCE_WORKSTATION_NAME = "DATASOURCE_WORKSTATION_NAME";
	
	/**
	 * Field to display in the datasource form on add.
	 */
	public static final String DATASOURCE_TDM_SELECTIVE_OFF_HOOK_DELAY = "DATASOURCE_TDM_SELECTIVE_OFF_HOOK_DELAY";
	
	/**
	 * Field label to display in the datasource form on add.
	 */
	public static final String DATASOURCE_TDM_SELECTIVE_ON_HOOK_DELAY = "DATASOURCE_TDM_SELECTIVE_ON_HOOK_DELAY";
	
	/**
	 * Field to display in the datasource form on add.
	 */
	public static final String DATASOURCE_TDM_SELECTIVE_SO_STRING = "DATASOURCE_TDM_SELECTIVE_SO_STRING";
	
	/**
	 * Field to display in the datasource form on add.
	 */
	public static final String DATASOURCE_TDM_SELECTIVE_INTER_DIGIT_DELAY = "DATASOURCE_TDM_SELECTIVE_INTER_DIGIT_DELAY";
	
	
	/*
	 * Quality Management
	 */
	/**
	 * Text title for QM People page
	 */
	public static final String QM_PEOPLE_TITLE = "QM_PEOPLE_TITLE";
	/**
	 * Text title for the Workqueue configuration tab
	 */
	public static final String QM_WORK_Q_CONFIG = "QM_WORK_Q_CONFIG";
	/**
	 * Label for the filters tab
	 */
	public static final String QM_FILTERS = "QM_FILTERS";
	
	/**
	 * Label for the Recording Properties tab
	 */
	public static final String QM_REC_PROPERTIES = "QM_REC_PROPERTIES";
	
	/**
	 * Label for the conditional CD tab
	 */
	public static final String QM_COND_CUST_DATA = "QM_COND_CUST_DATA";
	
	/**
	 * Group name for the current org
	 */
	public static final String QM_GROUP_CURRENT_ORG = "QM_GROUP_CURRENT_ORG";
	
	/**
	 * Label shown when inheriting from the current org
	 */
	public static final String QM_INHERITING_CUR_ORG = "QM_INHERITING_CUR_ORG";
	
	/**
	 * Error label for confirming inherited settings
	 */
	public static final String QM_INHERIT_ORG_CONFIRM = "QM_INHERIT_ORG_CONFIRM";
	
	/**
	 * Error label for confirming to stop inherit
	 */
	public static final String QM_INHERIT_OWN_CONFIRM = "QM_INHERIT_OWN_CONFIRM";
	
	/**
	 * Label for the channel type of recording source
	 */
	public static final String QM_DATA_SOURCE= "QM_DATA_SOURCE";
	
	/**
	 * Label for switch type
	 */
	public static final String QM_SWITCH_TYPE= "QM_SWITCH_TYPE";
	
	/**
	 * Label for audio recording percentage
	 */
	public static final String QM_AUDIO_REC_PERC = "QM_AUDIO_REC_PERC";
	
	/**
	 * Label for video recording percentage
	 */
	public static final String QM_VIDEO_REC_PERC = "QM_VIDEO_REC_PERC";
	
	/**
	 * Label for screen capture percentage
	 */
	public static final String QM_SCREEN_REC_PERC = "QM_SCREEN_REC_PERC";
	
	/**
	 * Label for 'multiple values' message when group value are inherited
	 */
	public static final String QM_REC_MULTI_VAL = "QM_REC_MULTI_VAL";
	/**
	 * Label for 'system default' value
	 */
	public static final String QM_SYS_DEF = "QM_SYS_DEF";
	
	/**
	 * Label for a percentage value
	 */
	public static final String QM_PERCENT = "QM_PERCENT";
	
	/**
	 * Label for launching the inbox
	 */
	public static final String QM_LAUNCH_INBOX = "QM_LAUNCH_INBOX";
	
	/**
	 * Error when the user has no ultra id
	 */
	public static final String QM_USER_NO_ULTRA_ID = "QM_USER_NO_ULTRA_ID";
	
	/**
	 * Error msg for CD_ID not found
	 */
	public static final String QM_CD_ID_NOT_FOUND = "QM_CD_ID_NOT_FOUND";
	
	/**
	 * Error message when the webservice connection is refused
	 */
	public static final String QM_WS_CONNECT_REFUSED = "QM_WS_CONNECT_REFUSED";
	
	/**
	 * Error message for a WS exception
	 */
	public static final String QM_WS_EXCEPTION = "QM_WS_EXCEPTION";
	
	/**
	 * Message confirmation filter change
	 */
	public static final String QM_FILTER_CHANGE_CONFIRMATION = "QM_FILTER_CHANGE_CONFIRMATION";
	
	/**
	 * From label in the filter table
	 */
	public static final String QM_FILTER_FROM = "QM_FILTER_FROM";
	
	/**
	 * To label in the filter table
	 */
	public static final String QM_FILTER_TO = "QM_FILTER_TO";
	
	/**
	 * label for a unit
	 */
	public static final String QM_FILTER_UNIT = "QM_FILTER_UNIT";
	
	/**
	 * label for a specific channel name
	 */
	public static final String QM_FILTER_CHANNEL = "QM_FILTER_CHANNEL";
	
	/**
	 * Warning when agent has no organization yet and his wage scenario is created
	 */
	public static final String QM_AGENT_WARNING_ORG_CREATE = "QM_AGENT_WARNING_ORG_CREATE";
	
	/**
	 * Warning when agent changes organization
	 */
	public static final String QM_AGENT_WARNING_ORG_CHANGE = "QM_AGENT_WARNING_ORG_CHANGE";
	
	/**
	 * Label for the pattern of Wage validation
	 */
	public static final String VALIDATION_WAGE_MF = "VALIDATION_WAGE_MF";
	
	/* Forecast staffing */
	
	/** Skills */
	public static final String FS_SKILLS = "FS_SKILLS";
	/**
	 * In forecast staffing, skills and assignment rules each have a label and an add label.
	 */
	public static final String FS_ADD_SKILLS = "FS_ADD_SKILLS";
	public static final String FS_ASSIGNMENTRULES = "FS_ASSIGNMENTRULES";
	public static final String FS_ADD_ASSIGNMENTRULES = "FS_ADD_ASSIGNMENTRULES";
	/**
	 * The staffing profile validation messages cover wage amount, proficiency and priority.
	 */
	public static final String FS_SP_WAGE_AMOUNT_MSG = "FS_SP_WAGE_AMOUNT_MSG";
	public static final String FS_SP_PROFICIENCY_MSG = "FS_SP_PROFICIENCY_MSG";
	public static final String FS_SP_PRIORITY_MSG = "FS_SP_PRIORITY_MSG";
	public static final String FS_STAFFING_PROFILES = "FS_STAFFING_PROFILES";
	public static final String FS_STAFFING_PROFILES_NAME = "FS_STAFFING_PROFILES_NAME";
	public static final String FS_STAFFING_PROFILES_WP = "FS_STAFFING_PROFILES_WP";
	public static final String FS_STAFFING_PROFILES_Org = "FS_STAFFING_PROFILES_Org";
	public static final String FS_STAFFING_PROFILES_WAGE = "FS_STAFFING_PROFILES_WAGE";
	public static final String FS_STAFFING_PROFILES_PROFICIENCY = "FS_STAFFING_PROFILES_PROFICIENCY";
	public static final String FS_STAFFING_PROFILES_CHAT_SESSION = "FS_STAFFING_PROFILES_CHAT_SESSION";
	public static final String FS_STAFFING_PROFILES_ASSIGNMENT_RULES = "FS_STAFFING_PROFILES_ASSIGNMENT_RULES";
	public static final String FS_STAFFING_PROFILES_SKILLS = "FS_STAFFING_PROFILES_SKILLS";
	public static final String FS_STAFFING_PROFILES_MAXIMUM_AGENT_RATIO = "FS_STAFFING_PROFILES_MAXIMUM_AGENT_RATIO";
	public static final String FS_STAFFING_PROFILES_MANIMUM_AGENT_RATIO = "FS_STAFFING_PROFILES_MANIMUM_AGENT_RATIO";
	public static final String FS_STAFFING_PROFILES_MAXIMUM_AGENTS = "FS_STAFFING_PROFILES_MAXIMUM_AGENTS";
	public static final String FS_STAFFING_PROFILES_MANIMUM_AGENTS = "FS_STAFFING_PROFILES_MANIMUM_AGENTS";
	public static final String FS_STAFFING_PROFILES_ADDPROFILES = "FS_STAFFING_PROFILES_ADDPROFILES";
	public static final String FS_SPS_ADD_SELECTED_PROFILES = "FS_SPS_ADD_SELECTED_PROFILES";
	public static final String FS_SPS_IDS_SCHEDULE_EXIST = "FS_SPS_IDS_SCHEDULE_EXIST";
	/** profile error validation */
	public static final String FS_STAFFING_PROFILES_PROFICIENCY_NOT_IN_RANGE = "FS_STAFFING_PROFILES_PROFICIENCY_NOT_IN_RANGE";
	/**
	 * The range and precision checks are chat out of range and proficiency with too many decimal
	 * points, alongside proficiency out of range on the line above.
	 */
	public static final String FS_STAFFING_PROFILES_CHAT_NOT_IN_RANGE = "FS_STAFFING_PROFILES_CHAT_NOT_IN_RANGE";
	public static final String FS_STAFFING_PROFILES_PROFICIENCY_TOO_MANY_DECIMAL_POINTS = "FS_STAFFING_PROFILES_PROFICIENCY_TOO_MANY_DECIMAL_POINTS";
		
	public static final String UNABLE_TO_COPY_STAFFING_PROFILES = "UNABLE_TO_COPY_STAFFING_PROFILES";
	
	/*staffing profile skill*/
	public static final String FS_STAFFING_PROFILES_SKILL_NAME = "FS_STAFFING_PROFILES_SKILL_NAME";
	/**
	 * Among the staffing profile skill labels, classification has three option keys: primary,
	 * reserve 1 and reserve 2.
	 */
	public static final String FS_STAFFING_PROFILES_SKILL = "FS_STAFFING_PROFILES_SKILL";
	public static final String FS_STAFFING_PROFILES_SKILL_MEDIA = "FS_STAFFING_PROFILES_SKILL_MEDIA";
	public static final String FS_STAFFING_PROFILES_SKILL_DESCRIPTION = "FS_STAFFING_PROFILES_SKILL_DESCRIPTION";
	public static final String FS_STAFFING_PROFILES_SKILL_SKILL_ORGANIZATION = "FS_STAFFING_PROFILES_SKILL_SKILL_ORGANIZATION";
	public static final String FS_STAFFING_PROFILES_SKILL_PROFICIENCY = "FS_STAFFING_PROFILES_SKILL_PROFICIENCY";
	public static final String FS_STAFFING_PROFILES_SKILL_PRIORITY = "FS_STAFFING_PROFILES_SKILL_PRIORITY";
	public static final String FS_STAFFING_PROFILES_SKILL_CLASSIFICATION = "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION";
	public static final String FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_PRIMARY = "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_PRIMARY";
	public static final String FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_RESERVE1 = "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_RESERVE1";
	public static final String FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_RESERVE2 = "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_RESERVE2";
	
    /**
     * The field validation keys greater-or-equal and not-empty carry an _MF suffix as part of
     * their strings.
     */
    public static final String FV_GREATER_EQUAL_MF = "FV_GREATER_EQUAL_MF";
    public static final String FV_NOT_EMPTY_MF = "FV_NOT_EMPTY_MF";
	
	/**
	 * Staffing profiles have add and remove employee keys, an add title and a remove warning.
	 */
	public static final String OPTIMIZATION_PEOPLE_POFILE_ADD_EMP_TO_SP = "OPTIMIZATION_PEOPLE_POFILE_ADD_EMP_TO_SP";
	public static final String OPTIMIZATION_PEOPLE_POFILE_REMOVE_EMP_TO_SP = "OPTIMIZATION_PEOPLE_POFILE_REMOVE_EMP_TO_SP";
	public static final String OPT_PROFILE_ADD_TO_SP_TITLE = "OPT_PROFILE_ADD_TO_SP_TITLE";
	public static final String OPT_PROFILE_REMOVE_EMP_WARNING = "OPT_PROFILE_REMOVE_EMP_WARNING";
	
	/* Optimization Profiles */
	public static final String SP_OTVTO_OPTION_PREFER = "SP_OTVTO_OPTION_PREFER";
	/**
	 * There are three OT/VTO preference options here, followed by three start time preferences:
	 * none, early and late.
	 */
	public static final String SP_OTVTO_OPTION_NO_PREFERENCE = "SP_OTVTO_OPTION_NO_PREFERENCE";
	public static final String SP_OTVTO_OPTION_DO_NOT_PREFER = "SP_OTVTO_OPTION_DO_NOT_PREFER";
	public static final String SP_START_TIME_NO_PREF = "SP_START_TIME_NO_PREF";
	public static final String SP_START_TIME_EARLY_PREF = "SP_START_TIME_EARLY_PREF";
	public static final String SP_START_TIME_LATE_PREF = "SP_START_TIME_LATE_PREF";
	/**
	 * The period heading keys for weeks and for periods are followed by zoom in and zoom out.
	 */
	public static final String FS_WEEK_OF_X_TO_Y = "FS_WEEK_OF_X_TO_Y";
	public static final String FS_PERIOD_OF_X_TO_Y = "FS_PERIOD_OF_X_TO_Y";
	public static final String FS_ZOOM_IN = "FS_ZOOM_IN";
	public static final String FS_ZOOM_OUT = "FS_ZOOM_OUT";
	
	/* Profile Import */
	public static final String PROFILE_IMPORT_ERR_MINMAX = "PROFILE_IMPORT_ERR_MINMAX";
	/**
	 * The profile import errors cover min/max, max OT and max VTO, plus a fail-after-X message.
	 */
	public static final String PROFILE_IMPORT_ERR_MAXOT = "PROFILE_IMPORT_ERR_MAXOT";
	public static final String PROFILE_IMPORT_ERR_MAXVTO = "PROFILE_IMPORT_ERR_MAXVTO";
	public static final String PROFILE_IMPORT_FAIL_AFTER_X = "PROFILE_IMPORT_FAIL_AFTER_X";
	
	/* Campaign Staffing Profile Selector */
	public static final String CAMPAIGN_SP_SELECTOR_NO_CAMPAIGN_OPTION = "CAMPAIGN_SP_SELECTOR_NO_CAMPAIGN_OPTION";
	public static final String CAMPAIGN_SP_SELECTOR_WEEK_PROMPT = "CAMPAIGN_SP_SELECTOR_WEEK_PROMPT";
	
	/* Show/Hide Phantoms and Poolers Toggle Labels & Tooltips */
	public static final String SHOW_PHANTOMS_TOGGLE_TOOLTIP = "SHOW_PHANTOMS_TOGGLE_TOOLTIP";
	/**
	 * The show and hide tooltips come in pairs for phantoms and for poolers, making four keys.
	 */
	public static final String HIDE_PHANTOMS_TOGGLE_TOOLTIP = "HIDE_PHANTOMS_TOGGLE_TOOLTIP";
	public static final String SHOW_POOLERS_TOGGLE_TOOLTIP = "SHOW_POOLERS_TOGGLE_TOOLTIP";
	public static final String HIDE_POOLERS_TOGGLE_TOOLTIP = "HIDE_POOLERS_TOGGLE_TOOLTIP";
	
	
	/* Notifications */
	public static final String TAB_TITLE_NOTIFICATIONS = "TAB_TITLE_NOTIFICATIONS";
	/**
	 * The notification tab titles are notifications, my notifications, messages and recipients.
	 */
	public static final String TAB_TITLE_MY_NOTIFICATIONS = "TAB_TITLE_MY_NOTIFICATIONS";
	public static final String TAB_TITLE_NOTIFICATION_MESSAGES = "TAB_TITLE_NOTIFICATION_MESSAGES";
	public static final String TAB_TITLE_NOTIFICATION_RECIPIENTS = "TAB_TITLE_NOTIFICATION_RECIPIENTS";

	/**
	 * The my notification list and form titles are followed by the matching workspace region keys.
	 */
	public static final String PAGE_TITLE_MY_NOTIFICATION_LIST = "PAGE_TITLE_MY_NOTIFICATION_LIST";
	public static final String PAGE_TITLE_MY_NOTIFICATION_FORM = "PAGE_TITLE_MY_NOTIFICATION_FORM";
	

	public static final String WORKSPACE_REGION_MY_NOTIFICATION_FORM = "WORKSPACE_REGION_MY_NOTIFICATION_FORM";
	public static final String WORKSPACE_REGION_MY_NOTIFICATION_LIST = "WORKSPACE_REGION_MY_NOTIFICATION_LIST";

	/**
	 * Modifiers are omitted again from here; the fields remain the same kind of constant.
	 */
	String WORKSPACE_REGION_NOTIFICATION_MESSAGES_LIST = "WORKSPACE_REGION_NOTIFICATION_MESSAGES_LIST";
	
	/**
	 * The employee search keys are search, find, next and previous, an input label, result headers
	 * and result counts.
	 */
	String EMPLOYEE_SEARCH = "EMPLOYEE_SEARCH";

	String EMPLOYEE_FIND = "EMPLOYEE_FIND";

	String EMPLOYEE_FIND_NEXT = "EMPLOYEE_FIND_NEXT";

	String EMPLOYEE_FIND_PREV = "EMPLOYEE_FIND_PREV";

	/**
	 * The constant name ends in INPUT_LABEL but the key string ends in SHORT.
	 */
	String EMPLOYEE_SEARCH_INPUT_LABEL = "EMPLOYEE_SEARCH_SHORT";

	String EMPLOYEE_SEARCH_RESULT_HEADER_NAME = "EMPLOYEE_SEARCH_RESULT_HEADER_NAME";
	
	String EMPLOYEE_SEARCH_RESULT_HEADER_ORGANIZATION = "EMPLOYEE_SEARCH_RESULT_HEADER_ORGANIZATION";

	String EMPLOYEE_SEARCH_RESULT_HEADER_SUPERVISOR = "EMPLOYEE_SEARCH_RESULT_HEADER_SUPERVISOR";

	String EMPLOYEE_SEARCH_X_RESULTS = "EMPLOYEE_SEARCH_X_RESULTS";
	
	String EMPLOYEE_SEARCH_SHOWING_TOP_100_RESULTS = "EMPLOYEE_SEARCH_SHOWING_TOP_100_RESULTS";
	
	/**
	 * The notification messages and recipients titles each have a LIST key and a FORM key.
	 */
	String PAGE_TITLE_NOTIFICATION_MESSAGES_LIST = "PAGE_TITLE_NOTIFICATION_MESSAGES_LIST";

	String PAGE_TITLE_NOTIFICATION_MESSAGES_FORM = "PAGE_TITLE_NOTIFICATION_MESSAGES_FORM";

	String PAGE_TITLE_NOTIFICATION_RECIPIENTS_LIST = "PAGE_TITLE_NOTIFICATION_RECIPIENTS_LIST";

	String PAGE_TITLE_NOTIFICATION_RECIPIENTS_FORM = "PAGE_TITLE_NOTIFICATION_RECIPIENTS_FORM";
	
	String CUSTOMIZE = "CUSTOMIZE";

	/**
	 * The notification list column labels are source name, source type, subject, delivery type,
	 * delivery status and priority.
	 */
	String SOURCE_NAME = "SOURCE_NAME";

	String SOURCE_TYPE = "SOURCE_TYPE";

	String SUBJECT = "SUBJECT";

	String DELIVERY_TYPE = "DELIVERY_TYPE";

	String DELIVERY_STATUS = "DELIVERY_STATUS";

	String PRIORITY = "PRIORITY";

	/**
	 * The priority values come as TYPE and MSG pairs for high and for confidential, making four
	 * keys.
	 */
	String PRIORITY_TYPE_HIGH = "PRIORITY_TYPE_HIGH";

	String PRIORITY_MSG_HIGH = "PRIORITY_MSG_HIGH";

	String PRIORITY_TYPE_CONFIDENTIAL = "PRIORITY_TYPE_CONFIDENTIAL";

	String PRIORITY_MSG_CONFIDENTIAL = "PRIORITY_MSG_CONFIDENTIAL";

	/**
	 * Each date label has its own key: sent, sent start, sent end, read, available and expired.
	 */
	String DATE_SENT = "DATE_SENT";

	String SENT_START_DATE = "SENT_START_DATE";

	String SENT_END_DATE = "SENT_END_DATE";

	String DATE_READ = "DATE_READ";

	String DATE_AVAILABLE = "DATE_AVAILABLE";

	String DATE_EXPIRED = "DATE_EXPIRED";

	String MESSAGE_BODY = "MESSAGE_BODY";

	String DETAILS = "DETAILS";

	String PROPERTIES = "PROPERTIES";

	String RECIPIENTS = "RECIPIENTS";

	/**
	 * NA and ALL are short generic keys. NA is distinct from ACTIVITY_NA_STRING, and ALL from
	 * ALL_CAMPAIGNS and the other ALL_ keys.
	 */
	String NA = "NA";
	
	String ALL = "ALL";

	/**
	 * These button keys all end in _BUTTON and are separate from the CANCEL and SAVE keys declared
	 * earlier.
	 */
	String VIEW_BUTTON = "VIEW_BUTTON";
	
	String DONE_BUTTON = "DONE_BUTTON";
	
	String EDIT_BUTTON = "EDIT_BUTTON";
	
	String DELETE_BUTTON = "DELETE_BUTTON";
	
	String PURGE_BUTTON = "PURGE_BUTTON";
	
	String UPDATE_BUTTON = "UPDATE_BUTTON";
	
	String CANCEL_BUTTON = "CANCEL_BUTTON";
	
	String REVERT_BUTTON = "REVERT_BUTTON";

	/**
	 * There is a purge confirmation, then error keys for updating, deleting, purging, flagging and
	 * unflagging a notification.
	 */
	String CONFIRM_MSG_PURGE_NOTIFICATION = "CONFIRM_MSG_PURGE_NOTIFICATION";

	String ERROR_MSG_UPDATE_NOTIFICATION = "ERROR_MSG_UPDATE_NOTIFICATION";

	String ERROR_MSG_DELETE_NOTIFICATION = "ERROR_MSG_DELETE_NOTIFICATION";

	String ERROR_MSG_PURGE_NOTIFICATION = "ERROR_MSG_PURGE_NOTIFICATION";
	
	String ERROR_MSG_FLAG_NOTIFICATION = "ERROR_MSG_FLAG_NOTIFICATION";
	
	String ERROR_MSG_UNFLAG_NOTIFICATION = "ERROR_MSG_UNFLAG_NOTIFICATION";

	/**
	 * The internal message keys are a send label, an ad hoc send, sent OK and sent error.
	 */
	String SEND_INTERNAL_MESSAGE = "SEND_INTERNAL_MESSAGE";

	String ORG_NOTIFICATION_SEND_AD_HOC_INTERNAL_MESSAGE = "ORG_NOTIFICATION_SEND_AD_HOC_INTERNAL_MESSAGE";

	String ORG_NOTIFICATION_INTERNAL_MESSAGE_SENT_OK = "ORG_NOTIFICATION_INTERNAL_MESSAGE_SENT_OK";

	String ORG_NOTIFICATION_INTERNAL_MESSAGE_SENT_ERROR = "ORG_NOTIFICATION_INTERNAL_MESSAGE_SENT_ERROR";

	String CUSTOMIZED_MESSAGE = "CUSTOMIZED_MESSAGE";

	String MULTIPLE_SELECTION = "MULTIPLE_SELECTION";
	
	String MULTIPLE_RECIPIENTS = "MULTIPLE_RECIPIENTS";
	
	String SEARCH = "SEARCH";
	
	String GO = "GO";

	/**
	 * The flag, unflag and flagged-state labels are three keys.
	 */
	String FLAG = "FLAG";

	String UNFLAG = "UNFLAG";

	String MESSAGE_IS_FLAGGED = "MESSAGE_IS_FLAGGED";
	
	String EXP_DATE_AFTER_AVL_DATE = "EXP_DATE_AFTER_AVL_DATE";
	
	String SENT_TO = "SENT_TO";

	String LOADING_DATA = "LOADING_DATA";

	String UDF_DEFINITION_TAB_HEADER = "UDF_DEFINITION_TAB_HEADER";

	/**
	 * The constant name is UDF_DEFINITION_TITLE but the key string adds FORM before TITLE.
	 */
	String UDF_DEFINITION_TITLE = "UDF_DEFINITION_FORM_TITLE";

	/**
	 * UDF_DUPLICATE_DEFINTION and QUEUE_ATTRIBUTE_DUPLICATE_DEFINTION, further down, are different
	 * keys and each needs an entry.
	 */
	String UDF_DUPLICATE_DEFINTION = "UDF_DUPLICATE_DEFINTION";

	String UDF_SPECIAL_FIELDS_MSG = "UDF_SPECIAL_FIELDS_MSG";

	String UDF_MSG_ARG = "UDF_MSG_ARG";

	String UDF_COL_NAME = "UDF_COL_NAME";

	String UDF_VALUES_COL_NAME = "UDF_VALUES_COL_NAME";

	String UDF_DEFINITION = "UDF_DEFINITION";

	String UDF_GRID_LABEL = "UDF_GRID_LABEL";

	String USER_NAME_INVALID_TRAILING_LEADING_WHITESPACE = "USER_NAME_INVALID_TRAILING_LEADING_WHITESPACE";

	String QM_NOT_ALL_EMPLOYEES_EDITABLE = "QM_NOT_ALL_EMPLOYEES_EDITABLE";

	/**
	 * The employee filter group keys are a refresh tooltip, a refresh prompt, the maximum shown,
	 * and a capped list of employees not linked to a data source.
	 */
	String REFRESH_EMP_FILTER_GROUP_SETTINGS_TOOLTIP = "REFRESH_EMP_FILTER_GROUP_SETTINGS_TOOLTIP";
	String CLICK_REFRESH_BUTTON_TO_SEE_AVAILABLE_EMPLOYEES = "CLICK_REFRESH_BUTTON_TO_SEE_AVAILABLE_EMPLOYEES";
	String GROUP_SETTINGS_MAXIMUM_AVAILABLE_EMP_SHOWN = "GROUP_SETTINGS_MAXIMUM_AVAILABLE_EMP_SHOWN";
	String EMPLOYEES_NOT_ASSOCIATED_TO_DATASOURCE_CAPPED = "EMPLOYEES_NOT_ASSOCIATED_TO_DATASOURCE_CAPPED";
	
	/**
	 * The queue attribute headers come in three forms (plain, OPERATIONS_ and CALLCENTER_) for
	 * both the attribute header and the definition tab header.
	 */
	String QUEUE_ATTRIBUTE_DEFINITION_HEADER = "QUEUE_ATTRIBUTE_DEFINITION_HEADER";

	String QUEUE_ATTRIBUTE_HEADER = "QUEUE_ATTRIBUTE_HEADER";
	
	String OPERATIONS_QUEUE_ATTRIBUTE_HEADER = "OPERATIONS_QUEUE_ATTRIBUTE_HEADER";
	
	String CALLCENTER_QUEUE_ATTRIBUTE_HEADER = "CALLCENTER_QUEUE_ATTRIBUTE_HEADER";

	String QUEUE_ATTRIBUTE_DEFINITION_TAB_HEADER = "QUEUE_ATTRIBUTE_DEFINITION_TAB_HEADER";

	String OPERATIONS_QUEUE_ATTRIBUTE_DEFINITION_TAB_HEADER = "OPERATIONS_QUEUE_ATTRIBUTE_DEFINITION_TAB_HEADER";
	
	String CALLCENTER_QUEUE_ATTRIBUTE_DEFINITION_TAB_HEADER = "CALLCENTER_QUEUE_ATTRIBUTE_DEFINITION_TAB_HEADER";

	/**
	 * Attribute definitions have separate edit and create titles.
	 */
	String QUEUE_ATTRIBUTE_DEFINITION_EDIT = "QUEUE_ATTRIBUTE_DEFINITION_EDIT";
	
	String QUEUE_ATTRIBUTE_DEFINITION_CREATE = "QUEUE_ATTRIBUTE_DEFINITION_CREATE";

	String QUEUE_ATTRIBUTE_DEFINITION_DISTINCT_DD = "QUEUE_ATTRIBUTE_DEFINITION_DISTINCT_DD";

	/**
	 * The constant name ends in UNABLETODELETE, but the string inserts DISTINCT before that word.
	 */
	String QUEUE_ATTRIBUTE_DEFINITION_UNABLETODELETE = "QUEUE_ATTRIBUTE_DEFINITION_DISTINCT_UNABLETODELETE";

	/**
	 * The queue filter picker and filter configuration keys start here.
	 */
	String QUEUE_ATTRIBUTE_FILTER_PICKER_CAPTION = "QUEUE_ATTRIBUTE_FILTER_PICKER_CAPTION";

	String QUEUE_ATTRIBUTE_FILTER_PICKER_LABEL = "QUEUE_ATTRIBUTE_FILTER_PICKER_LABEL";

	String QUEUE_ATTRIBUTE_FILTERCONFIG_PAGE_TITLE = "QUEUE_ATTRIBUTE_FILTERCONFIG_PAGE_TITLE";

	String QUEUE_ATTRIBUTE_NEW_QUEUE_FILTER = "QUEUE_ATTRIBUTE_NEW_QUEUE_FILTER";
	
	String QUEUE_ATTRIBUTE_APPLY_SELECTION = "QUEUE_ATTRIBUTE_APPLY_SELECTION";
	
	String QUEUE_ATTRIBUTE_IS_PUBLIC_CAPTION = "QUEUE_ATTRIBUTE_IS_PUBLIC_CAPTION";
	
	String QUEUE_ATTRIBUTE_IS_DEFAULT_CAPTION = "QUEUE_ATTRIBUTE_IS_DEFAULT_CAPTION";
	
	String QUEUE_ATTRIBUTE_ATTRIBUTES = "QUEUE_ATTRIBUTE_ATTRIBUTES";
	
	String QUEUE_ATTRIBUTE_ATTRIBUTE_VALUES = "QUEUE_ATTRIBUTE_ATTRIBUTE_VALUES";
	
	String QUEUE_ATTRIBUTE_ENTER_FILTER_NAME = "QUEUE_ATTRIBUTE_ENTER_FILTER_NAME";
	
	String QUEUE_ATTRIBUTE_NO_FILTER = "QUEUE_ATTRIBUTE_NO_FILTER";
	
	String QUEUE_ATTRIBUTE_DUPLICATE_DEFINTION = "QUEUE_ATTRIBUTE_DUPLICATE_DEFINTION";
	
	String QUEUE_ATTRIBUTE_DUPLICATE_DD_VALUES = "QUEUE_ATTRIBUTE_DUPLICATE_DD_VALUES";
	
	String QUEUE_ATTRIBUTE_EMPTY_DD_VALUES = "QUEUE_ATTRIBUTE_EMPTY_DD_VALUES";

	/**
	 * The unsaved-change and clear-selection prompts are separate keys for the organization and
	 * the data source.
	 */
	String UNSAVED_ATTRIBUTE_CHANGE_MESSAGE = "UNSAVED_ATTRIBUTE_CHANGE_MESSAGE";

	String CLEAR_ORG_SELECTION_MESSAGE = "CLEAR_ORG_SELECTION_MESSAGE";
	
	String CLEAR_DATASOURCE_SELECTION_MESSAGE = "CLEAR_DATASOURCE_SELECTION_MESSAGE";
	
	/**
	 * Named filter name validation has two keys: empty and duplicate.
	 */
	String EMPTY_NAMED_FILTER_NAME = "EMPTY_NAMED_FILTER_NAME";
	
	String DUPLICATE_NAMED_FILTER_NAME = "DUPLICATE_NAMED_FILTER_NAME";
	
	String NO_QUEUES_SELECTED = "NO_QUEUES_SELECTED";
	
	String NO_ORGS_SELECTED = "NO_ORGS_SELECTED";
	
	String WITS_ACTIVE_NAMED_FILTER_MESSAGE = "WITS_ACTIVE_NAMED_FILTER_MESSAGE";
	
	String NO_DATASOURCE_SELECTED = "NO_DATASOURCE_SELECTED";
	
	/**
	 * The WITS value validation keys are invalid number, distinct record count, invalid numeric
	 * range, and invalid start and end date ranges.
	 */
	String WITS_INVALID_NUMERIC_VALUE = "WITS_INVALID_NUMERIC_VALUE";
	
	String WITS_DISTINCT_RECORD_COUNT = "WITS_DISTINCT_RECORD_COUNT";
	
	String WITS_INVALID_NUMERIC_RANGE = "WITS_INVALID_NUMERIC_RANGE";
	
	String WITS_INVALID_START_DATE_RANGE = "WITS_INVALID_START_DATE_RANGE";
	
	String WITS_INVALID_END_DATE_RANGE = "WITS_INVALID_END_DATE_RANGE";
	
	/**
	 * The queue attribute numeric keys cover range, unsaved organization change, number format,
	 * numeric, save failures, no campaign and definition save error.
	 */
	String QUEUE_ATTRIBUTE_NUMERIC_RANGE = "QUEUE_ATTRIBUTE_NUMERIC_RANGE";
	
	String QUEUE_ATTRIBUTE_UNSAVED_ORGCHANGE = "QUEUE_ATTRIBUTE_UNSAVED_ORGCHANGE";
	
	String QUEUE_ATTRIBUTE_NUMBER_FORMAT_EXCEPTION = "QUEUE_ATTRIBUTE_NUMBER_FORMAT_EXCEPTION";
	
	String QUEUE_ATTRIBUTE_NUMERIC = "QUEUE_ATTRIBUTE_NUMERIC";
	
	String QUEUE_ATTRIBUTE_UNABLE_TO_SAVE = "QUEUE_ATTRIBUTE_UNABLE_TO_SAVE";
	
	String QUEUE_ATTRIBUTE_NUMBER_UNABLE_TO_SAVE = "QUEUE_ATTRIBUTE_NUMBER_UNABLE_TO_SAVE";
	
	String QUEUE_ATTRIBUTE_NO_CAMPAIGN = "QUEUE_ATTRIBUTE_NO_CAMPAIGN";
	
	String QUEUE_ATTRIBUTE_DEFINTION_SAVE_ERROR = "QUEUE_ATTRIBUTE_DEFINTION_SAVE_ERROR";
	
	/**
	 * The string differs from the constant name in its second word. The bundle entry must carry
	 * the string, not the name.
	 */
	String QUEUE_ATTRIBUTE_SHOW_ROOT_QUEUE_ONLY = "QUEUE_ATTROBUTE_SHOW_ROOT_QUEUE_ONLY";
	
	/**
	 * These two key strings are TRUE and FALSE with no QUEUE_ATTRIBUTE_ prefix, so any other
	 * constant with the same string shares their entry.
	 */
	String QUEUE_ATTRIBUTE_True = "TRUE";
	
	String QUEUE_ATTRIBUTE_False = "FALSE";
	
	/**
	 * The special activity keys are a page title, a section key, a wrong-organization message and
	 * three form titles.
	 */
	String ORGSETUP_SPECIAL_ACTIVITIES_PAGE_TITLE  = "ORGSETUP_SPECIAL_ACTIVITIES_PAGE_TITLE";
	
	String BBM_ORG_ACT_SPECIAL_ACTIVITIES = "BBM_ORG_ACT_SPECIAL_ACTIVITIES";
	
	String ORGANIZATION_SPECIAL_ACTIVITY_WRONG_ORG = "ORGANIZATION_SPECIAL_ACTIVITY_WRONG_ORG";
	
	String SPECIAL_ACTIVITY_FORM_TITLE = "SPECIAL_ACTIVITY_FORM_TITLE";
	
	/**
	 * The key string has two underscores before FORM_TITLE, unlike the constant name; the bundle
	 * entry must match the string.
	 */
	String SPECIAL_ACTIVITY_PARTIALLY_OVERRIDABLE_FORM_TITLE = "SPECIAL_ACTIVITY_PARTIALLY_OVERRIDABLE__FORM_TITLE";
	
	String SPECIAL_ACTIVITY_COMPLETELY_OVERRIDABLE_FORM_TITLE = "SPECIAL_ACTIVITY_COMPLETELY_OVERRIDABLE_FORM_TITLE";
	
	String ACTIVITYS_CAMPAIGN_LIST_HEADER = "ACTIVITYS_CAMPAIGN_LIST_HEADER";
	
	/**
	 * The extra employee search result headers are data source name, external ID, extension and
	 * user name.
	 */
	String EMPLOYEE_SEARCH_RESULT_HEADER_DATASOURCENAME = "EMPLOYEE_SEARCH_RESULT_HEADER_DATASOURCENAME";
	
	String EMPLOYEE_SEARCH_RESULT_HEADER_EXTERNALID = "EMPLOYEE_SEARCH_RESULT_HEADER_EXTERNALID";
	
	String EMPLOYEE_SEARCH_RESULT_HEADER_EXTENSION = "EMPLOYEE_SEARCH_RESULT_HEADER_EXTENSION";
	
	String EMPLOYEE_SEARCH_RESULT_HEADER_USERNAME = "EMPLOYEE_SEARCH_RESULT_HEADER_USERNAME";

	/**
	 * The employee profile sections have three keys: personal profile, hierarchies and attributes.
	 */
	String PERSONAL_PROFILE = "PERSONAL_PROFILE";

	String HIERARCHIES = "HIERARCHIES";

	String EMPLOYEE_ATTRIBUTES = "EMPLOYEE_ATTRIBUTES";

	/**
	 * These two use explicit modifiers among modifier-less fields, and the result is the same kind
	 * of constant.
	 */
	public static final String ATTRIBUTE_DEFINITION = "ATTRIBUTE_DEFINITION";

	public static final String ATTRIBUTE_ASSIGNMENT = "ATTRIBUTE_ASSIGNMENT";

	String DATA_SOURCE_GROUP_MAPPING = "DATA_SOURCE_GROUP_MAPPING";

	String PARENT_MAPPING = "PARENT_MAPPING";

	String USER_LOGINS = "USER_LOGINS";

	String USER_ACCESS_RIGHTS = "USER_ACCESS_RIGHTS";
	
	String NOTIFICATIONS = "NOTIFICATIONS";
	
	String NOTIFICATIONS_GRID_REGION = "NOTIFICATIONS_GRID_REGION";
	
	String MEDIA_TYPES_TAB_TITLE = "MEDIA_TYPES_TAB_TITLE";
	
	String NOTIFICATION_SUBJECT_TEXT_CHECKED_BUT_NO_TEXT = "NOTIFICATION_SUBJECT_TEXT_CHECKED_BUT_NO_TEXT";
	
	/**
	 * There is a length warning key for each of first name and last name.
	 */
	String LONG_FIRST_NAME = "LONG_FIRST_NAME";
	
	String LONG_LAST_NAME = "LONG_LAST_NAME";
	
	String DATA_SOURCE_EMPLOYEE_PAGE_NOT_APPLICABLE = "DATA_SOURCE_EMPLOYEE_PAGE_NOT_APPLICABLE";
	
	String MAX_EMPLOYEES_ALLOWED_TO_BE_SELECTED = "MAX_EMPLOYEES_ALLOWED_TO_BE_SELECTED";
	
	String NO_ROLE_OR_SCOPE	= "NO_ROLE_OR_SCOPE";
	
	String SELECTED_EMPLOYEE_IS_PHANTOM = "SELECTED_EMPLOYEE_IS_PHANTOM";
	
	String MOTOROLA_DATASOURCE_LABEL = "MOTOROLA_DATASOURCE_LABEL";
	
	/**
	 * The user acknowledgement status key has a separate audit detail key two lines down.
	 */
	String USER_ACK_STATUS = "USER_ACK_STATUS";
	
	String AUDIT_DETAIL_USER_ACK_STATUS = "AUDIT_DETAIL_USER_ACK_STATUS";
	
	String TWITTER_DATASOURCE_LABEL = "TWITTER_DATASOURCE_LABEL";

	String DATASOURCE_FIELD_VALUE_TITLE = "DATASOURCE_FIELD_VALUE_TITLE";
	
	/**
	 * The employee filter manager and its loading message are two keys.
	 */
	String EMPLOYEE_FILTER_MGR = "EMPLOYEE_FILTER_MGR";
	String EMPLOYEE_FILTER_POPUP_LOADING_MSG = "EMPLOYEE_FILTER_POPUP_LOADING_MSG";
	
	/**
	 * The my notification list keys are search, sent, checkbox instruction, refresh caution and
	 * type dropdown, followed by the dropdown and date range cautions.
	 */
	String MY_NOTIFICATION_LIST_SEARCH = "MY_NOTIFICATION_LIST_SEARCH";
	String MY_NOTIFICATION_LIST_SENT = "MY_NOTIFICATION_LIST_SENT";
	String MY_NOTIFICATION_CHECKBOX_INSTRUCTION = "MY_NOTIFICATION_CHECKBOX_INSTRUCTION";
	String MY_NOTIFICATION_CAUTION_REFRESH = "MY_NOTIFICATION_CAUTION_REFRESH";
	String MY_NOTIFICATION_TYPE_DROPDOWN = "MY_NOTIFICATION_TYPE_DROPDOWN";
	String DROPDOWN_SELECTION_CAUTION_MESSAGE = "DROPDOWN_SELECTION_CAUTION_MESSAGE";
	String DATE_RANGE_NEW_DATE_CAUTION_MESSAGE = "DATE_RANGE_NEW_DATE_CAUTION_MESSAGE";
	
	/**
	 * DIALOG differs from Dialog near the top only in letter case, so they are separate entries.
	 */
	String DIALOG = "DIALOG";
	
	String MY_DATE = "MY_DATE";
	
	String PERSON_DATE = "PERSON_DATE";

	/**
	 * The list template keys are single-column, custom single-column and multi-column tree level,
	 * with the checkbox checked and unchecked keys between them.
	 */
	String SINGLE_COL_LIST_TEMPLATE = "SINGLE_COL_LIST_TEMPLATE";

	String CUSTOM_SINGLE_COL_LIST_TEMPLATE = "CUSTOM_SINGLE_COL_LIST_TEMPLATE";

	String CHECKBOX_CHECKED = "CHECKBOX_CHECKED";

	String CHECKBOX_UNCHECKED = "CHECKBOX_UNCHECKED";

	String MULTI_COL_TREE_LEVEL_TEMPLATE = "MULTI_COL_TREE_LEVEL_TEMPLATE";

	/**
	 * This popup message is distinct from both PEOPLE_SELECTION_PAGE_TITLE and the mixed-case
	 * PeopleSelectionHelpText key near the top.
	 */
	String PEOPLE_SELECTION_POPUP_MESSAGE = "PEOPLE_SELECTION_POPUP_MESSAGE";

}
