/*
 * Defines the String constants that name entries of a localization bundle, together with
 * BUNDLE_NAME, which holds that bundle's fully qualified name. Fields of an interface are
 * implicitly public, static and final, and each one here is set from a literal, so every one is a
 * compile-time constant. The interface holds no mutable state, and no call order applies. Most
 * values repeat their own constant name, but some differ in spelling, case or prefix, and a caller
 * always gets the string, not what the name suggests. Names are case-sensitive, so ALL and All are
 * two separate fields that both hold "ALL". Because the interface extends WFOWebBundleKey, that
 * interface's constants are in scope wherever this one is used.
 */
package com.obritix.web.core.l10n;

import com.fenlevo.web.core.l10n.WFOWebBundleKey;

/**
 * L10N Keys from CoreWebBundle
 *
 */

public interface CoreWebBundleKey extends WFOWebBundleKey
{
   /**
    * As a compile-time constant, this string is copied by javac into every class that refers to
    * it. A class compiled against an older value keeps that older value until the class itself is
    * recompiled. The value is this interface's package path followed by CoreWebBundle, and it is a
    * plain literal, so moving the interface to another package leaves the value unchanged.
    */
   String BUNDLE_NAME = "com.obritix.web.core.l10n.CoreWebBundle";

   // SYSTEM INTEGRATION
   String TRACKING                                          = "TRACKING";
   /**
    * Name and value are identical here, as they are for most constants in the interface, so a text
    * search for either one lands on this declaration. Where the two differ, renaming the field
    * leaves the key string untouched, and only editing the literal changes what callers receive.
    */
   String ADHERENCE_TIMELINE_PRIMARY                        = "ADHERENCE_TIMELINE_PRIMARY";
   /**
    * Differs from the primary key only in its last word, so the two are distinct strings with
    * nothing in this code linking them; each needs its own bundle entry.
    */
   String ADHERENCE_TIMELINE_SECONDARY                      = "ADHERENCE_TIMELINE_SECONDARY";

   // SYSTEM SETTINGS
   String GENERAL_SETUP_PAGE_TITLE                          = "GENERAL_SETUP_PAGE_TITLE";
   /**
    * Every *_PAGE_TITLE constant in this block is an independent key. The shared suffix groups
    * them by name only, because an interface offers no list of its fields except through
    * reflection.
    */
   String LICENSE_SETUP_PAGE_TITLE                          = "LICENSE_SETUP_PAGE_TITLE";
   /**
    * Declaration order has no effect, because each field is set from its own literal and reads no
    * other field. Entries can therefore move between sections without any value changing.
    */
   String VERSION_PAGE_TITLE                                = "VERSION_PAGE_TITLE";
   String MEDIA_TYPES_SETUP_PAGE_TITLE                      = "MEDIA_TYPES_SETUP_PAGE_TITLE";
   String SYSTEM_INTEGRATION_SERVER_LIST_PAGE_TITLE         = "SYSTEM_INTEGRATION_SERVER_LIST_PAGE_TITLE";
   /**
    * The longest name in this block still matches its value character for character. Shortening
    * the Java name must leave the literal as it is, unless the matching bundle entry is renamed at
    * the same time.
    */
   String SYSTEM_INTEGRATION_SERVER_COMPONENT_SELECTION_PAGE_TITLE = "SYSTEM_INTEGRATION_SERVER_COMPONENT_SELECTION_PAGE_TITLE";
   String SYSTEM_INTEGRATION_SERVER_STATUS_PAGE_TITLE       = "SYSTEM_INTEGRATION_SERVER_STATUS_PAGE_TITLE";
   String SYSTEM_INTEGRATION_SERVER_PAGE_TITLE              = "SYSTEM_INTEGRATION_SERVER_PAGE_TITLE";

   // DEPLOYMENT / INSTALLER
   String DEPLOYMENT_CHECK_TITLE                            = "DEPLOYMENT_CHECK_TITLE";
   /**
    * A separate string from DEPLOYMENT_CHECK_TITLE, so the title and the message each need their
    * own entry.
    */
   String DEPLOYMENT_CHECK_MSG                              = "DEPLOYMENT_CHECK_MSG";
   /**
    * With TITLE, MSG and FATAL_ERROR_MSG all sharing the DEPLOYMENT_CHECK_ prefix, a prefix search
    * over the bundle finds the three together and nothing else in this interface.
    */
   String DEPLOYMENT_CHECK_FATAL_ERROR_MSG                  = "DEPLOYMENT_CHECK_FATAL_ERROR_MSG";

   //SYSTEM CACHE
   String CACHE_LIST_PAGE_TITLE                            = "CACHE_LIST_PAGE_TITLE";
   String CACHE_DETAIL_PAGE_TITLE                          = "CACHE_DETAIL_PAGE_TITLE";
   /**
    * Holds "CACHE_VIEW_DETAILS", while the VIEW_DETAILS constant further down holds
    * "VIEW_DETAILS". They are two separate keys even though the wording overlaps.
    */
   String CACHE_VIEW_DETAILS                               = "CACHE_VIEW_DETAILS";
   String CACHE_SELECTION                                  = "CACHE_SELECTION";
   String CACHE_ID_INPUT                                   = "CACHE_ID_INPUT";
   String CACHE_OBJECT_ID                                  = "CACHE_OBJECT_ID";
   String CACHE_CONTENT                                    = "CACHE_CONTENT";
   String CACHE_REFRESH                                    = "CACHE_REFRESH";
   String CACHE_NUM_ITEMS                                  = "CACHE_NUM_ITEMS";
   /**
    * The shortened words MEM and UTIL appear in the value as well as the name, so a search for
    * "MEMORY" will not reach this key.
    */
   String CACHE_MEM_UTIL                                   = "CACHE_MEM_UTIL";
   String CACHE_CLEAN                                      = "CACHE_CLEAN";
   String CACHE_DUMP                                       = "CACHE_DUMP";
   String CACHE_DUMP_PAGE_TITLE                            = "CACHE_DUMP_PAGE_TITLE";
   String CACHE_DUMP_SELECT_FILE                           = "CACHE_DUMP_SELECT_FILE";
   /**
    * Differs from CACHE_DUMP_SELECT_FILE only by the JS segment. These are two separate keys, and
    * either text can change without affecting the other.
    */
   String CACHE_DUMP_JS_SELECT_FILE                        = "CACHE_DUMP_JS_SELECT_FILE";
   /**
    * The seven CACHE_SERVER_* constants from here through CACHE_SERVER_STATUS share one prefix,
    * which groups them by name only.
    */
   String CACHE_SERVER_HOST                                = "CACHE_SERVER_HOST";
   String CACHE_SERVER_NAME                                = "CACHE_SERVER_NAME";
   String CACHE_SERVER_PORT                                = "CACHE_SERVER_PORT";
   String CACHE_SERVER_CLUSTERED                           = "CACHE_SERVER_CLUSTERED";
   /**
    * Shares the words CACHE and PORT with CACHE_SERVER_PORT two lines up, but
    * "CACHE_SERVER_CACHE_PORT" is a different string, so the two port labels are separate entries.
    */
   String CACHE_SERVER_CACHE_PORT                          = "CACHE_SERVER_CACHE_PORT";
   String CACHE_SERVER_STARTTIME                           = "CACHE_SERVER_STARTTIME";
   String CACHE_SERVER_STATUS                              = "CACHE_SERVER_STATUS";


   // SYSTEM REPORTS
   String REPORTS_SELECTION_PAGE_TITLE                      = "REPORTS_SELECTION_PAGE_TITLE";
   String REPORTS_TREE_REGION_NAME                          = "REPORTS_TREE_REGION_NAME";
   /**
    * Unlike its neighbours, this name and value start with REPORT_ in the singular, so a search on
    * the REPORTS_ prefix misses it. The same holds for REPORT_VIEWER and the REPORT_PORTLET_* keys
    * further down.
    */
   String REPORT_NOT_CONFIGURED                             = "REPORT_NOT_CONFIGURED";

   /**
    * The section comment above is visual only. Nothing in the code ties a constant to the heading
    * it sits under, so these deployment and role keys are simply more fields of the same
    * interface.
    */
   String REPORTS_DEPLOYMENT_SELECTION_PAGE_TITLE           = "REPORTS_DEPLOYMENT_SELECTION_PAGE_TITLE";
   String REPORTS_ROLES_RIGHTS_PAGE_TITLE                   = "REPORTS_ROLES_RIGHTS_PAGE_TITLE";
   String REPORTS_ROLES_SELECTION_PAGE_TITLE                = "REPORTS_ROLES_SELECTION_PAGE_TITLE";
   String REPORTS_INSTANCES_PAGE_TITLE                      = "REPORTS_INSTANCES_PAGE_TITLE";
   String REPORTS_ADHOC_SAVE_PAGE_TITLE                     = "REPORTS_ADHOC_SAVE_PAGE_TITLE";
   String REPORTS_UNMANAGED_RUN_INTERACTIVELY_PAGE_TITLE    = "REPORTS_UNMANAGED_RUN_INTERACTIVELY_PAGE_TITLE";
   String REPORTS_PARAMETERS_PAGE_TITLE                     = "REPORTS_PARAMETERS_PAGE_TITLE";
   String REPORTS_DEPLOYMENT_PAGE_TITLE                     = "REPORTS_DEPLOYMENT_PAGE_TITLE";
   String REPORTS_ROLES_FILTERED                            = "REPORTS_ROLES_FILTERED";
   String REPORTS_SELECTED_ORG_GT_LIMIT_MSG                 = "REPORTS_SELECTED_ORG_GT_LIMIT_MSG";
   String REPORTS_MONTHLY_INVALID_TIMEPERIOD                = "REPORTS_MONTHLY_INVALID_TIMEPERIOD";
   String REPORTS_SUITE_NOT_COMPATIBLE_MSG                  = "REPORTS_SUITE_NOT_COMPATIBLE_MSG";
   String REPORTS_UNABLE_TO_CONNECT_TO_SERVER_MSG           = "REPORTS_UNABLE_TO_CONNECT_TO_SERVER_MSG";
   /**
    * From APP_ADMIN on, the keys drop the REPORTS_ prefix although no new heading begins. Position
    * in the file says nothing about which screen uses a key.
    */
   String APP_ADMIN                                         = "APP_ADMIN";
   String SECURITY                                          = "SECURITY";
   String ADMINISTRATION                                    = "ADMINISTRATION";
   String GENERAL_ADMINISTRATION                            = "GENERAL_ADMINISTRATION";
   /**
    * CORE_GENERALSETUP and the next constant, CORE_GEN_SETUP, differ only by an underscore and an
    * abbreviation, yet they are distinct strings. Using the wrong one compiles without complaint
    * and reaches a different entry.
    */
   String CORE_GENERALSETUP                                 = "CORE_GENERALSETUP";
   String CORE_GEN_SETUP                                    = "CORE_GEN_SETUP";
   String CORE_GEN_LICENSE                                  = "CORE_GEN_LICENSE";
   String CORE_GEN_ALERTS                                   = "CORE_GEN_ALERTS";
   String CORE_REPORTS                                      = "CORE_REPORTS";
   /**
    * The CORE_REPORT_* keys from here through CORE_REPORT_DEPLOYMENT use REPORT in the singular,
    * while CORE_REPORTS just above uses the plural. The two forms are unrelated strings.
    */
   String CORE_REPORT_REQUESTS                              = "CORE_REPORT_REQUESTS";
   String CORE_REPORT_ADHOC                                 = "CORE_REPORT_ADHOC";
   String CORE_REPORT_ROLES                                 = "CORE_REPORT_ROLES";
   String CORE_REPORT_INSTANCES                             = "CORE_REPORT_INSTANCES";
   String CORE_REPORT_PARAMETERS                            = "CORE_REPORT_PARAMETERS";
   String CORE_REPORT_DEPLOYMENT                            = "CORE_REPORT_DEPLOYMENT";
   String CORE_SYSTEM_CACHE                                 = "CORE_SYSTEM_CACHE";
   String CORE_SYSTEM_VERSION                               = "CORE_SYSTEM_VERSION";
   String CORE_SYSAUDIT_VIEWER                              = "CORE_SYSAUDIT_VIEWER";
   /**
    * SELF_ID is a complete key and also the start of seven longer SELF_ID_* keys. A test such as
    * startsWith("SELF_ID") matches all eight of them.
    */
   String SELF_ID                                           = "SELF_ID";
   String SELF_ID_PC_TITLE                                  = "SELF_ID_PC_TITLE";
   String SELF_ID_SETTINGS                                  = "SELF_ID_SETTINGS";
   String SELF_ID_EMP_PROPERTIES                            = "SELF_ID_EMP_PROPERTIES";
   String SELF_ID_MUST_HAVE_SELECTED_PROPS                  = "SELF_ID_MUST_HAVE_SELECTED_PROPS";
   /**
    * Three matching outcomes share the SELF_ID_MATCH_EMP_ stem and end in ERROR, NONE and MULT.
    * Each is its own key, so code that reports a match result has to name one of the three
    * explicitly.
    */
   String SELF_ID_MATCH_EMP_ERROR                           = "SELF_ID_MATCH_EMP_ERROR";
   String SELF_ID_MATCH_EMP_NONE                            = "SELF_ID_MATCH_EMP_NONE";
   String SELF_ID_MATCH_EMP_MULT                            = "SELF_ID_MATCH_EMP_MULT";
   /**
    * SELF_REGISTRATION is followed by seven SELF_REGISTRATION_* keys. As with SELF_ID, a prefix
    * match on this value also catches every longer key in the run.
    */
   String SELF_REGISTRATION                                 = "SELF_REGISTRATION";
   /**
    * The value matches the name exactly, including the BPSUER segment. A bundle entry has to use
    * that same spelling for a lookup with this constant to find it.
    */
   String SELF_REGISTRATION_ALREADY_A_BPSUER                = "SELF_REGISTRATION_ALREADY_A_BPSUER";
   /**
    * Here the value does not repeat the name. The field ends in MUST_AUTH_FIRST, but its string is
    * "SELF_REGISTRATION_MUST_AUTHENTICATE". Callers get the longer string, and searching a bundle
    * for the field name will not find the key.
    */
   String SELF_REGISTRATION_MUST_AUTH_FIRST                 = "SELF_REGISTRATION_MUST_AUTHENTICATE";
   /**
    * The _MF suffix belongs to the value as well as the name. It is part of the key string, and
    * any bundle entry has to include it.
    */
   String SELF_REGISTRATION_ID_MSG_MF                       = "SELF_REGISTRATION_ID_MSG_MF";
   String SELF_REGISTRATION_USER_MSG_MF                     = "SELF_REGISTRATION_USER_MSG_MF";
   String SELF_REGISTRATION_COMPLETED                       = "SELF_REGISTRATION_COMPLETED";
   /**
    * Separate from SELF_REGISTRATION_COMPLETED on the line above, so the completion text and the
    * success message are two independent entries.
    */
   String SELF_REGISTRATION_SUCCESS_MSG_MF                  = "SELF_REGISTRATION_SUCCESS_MSG_MF";
   String SELF_REGISTRATION_ERROR                           = "SELF_REGISTRATION_ERROR";
   /**
    * EMP_IS_AN_USER and EMP_IS_TERMINATED sit inside the self-registration run without its prefix,
    * so they belong to the run by position only.
    */
   String EMP_IS_AN_USER                                    = "EMP_IS_AN_USER";
   String EMP_IS_TERMINATED                                 = "EMP_IS_TERMINATED";
   /**
    * The last key before the password sections. Its value matches its name, so a search by either
    * form finds it.
    */
   String INFO_PROVIDED_DOES_NOT_MATCH_EMP_INFO             = "INFO_PROVIDED_DOES_NOT_MATCH_EMP_INFO";
  
   //  Reset Password
   String USER_PASSWORD_CHANGE                             = "USER_PASSWORD_CHANGE";
   /**
    * The field name contains REALONLY, but the value does not: it is
    * "USER_PASSWORD_CHANGE_SECREALM_ERROR". Renaming the field leaves lookups unchanged, while
    * editing the literal changes which entry every caller reaches.
    */
   String USER_PASSWORD_CHANGE_REALONLY_SECREALM_ERROR     = "USER_PASSWORD_CHANGE_SECREALM_ERROR";
   /**
    * The change-password keys from here to USER_PASSWORD_CHANGE_ERROR repeat their names exactly.
    * Only the REALONLY key above differs.
    */
   String USER_PASSWORD_CHANGE_ID_MSG_MF                   = "USER_PASSWORD_CHANGE_ID_MSG_MF";
   String USER_PASSWORD_CHANGE_USER_MSG_MF                 = "USER_PASSWORD_CHANGE_USER_MSG_MF";
   String USER_PASSWORD_CHANGE_COMPLETED                   = "USER_PASSWORD_CHANGE_COMPLETED";
   /**
    * Separate from USER_PASSWORD_CHANGE_COMPLETED above; a completion label and a success message
    * are two strings.
    */
   String USER_PASSWORD_CHANGE_SUCCESS_MSG_MF              = "USER_PASSWORD_CHANGE_SUCCESS_MSG_MF";
   String USER_PASSWORD_CHANGE_ERROR                       = "USER_PASSWORD_CHANGE_ERROR";

   //  Forgot SE_USER/Password
   String USER_PASSWORD_RESET                             = "USER_PASSWORD_RESET";
   /**
    * Unlike USER_PASSWORD_CHANGE_REALONLY_SECREALM_ERROR, this value keeps REALONLY, so the change
    * and reset keys do not follow one pattern. For example, swapping RESET for CHANGE in this
    * value gives "USER_PASSWORD_CHANGE_REALONLY_SECREALM_ERROR", which is not the string the
    * change-password field holds.
    */
   String USER_PASSWORD_RESET_REALONLY_SECREALM_ERROR     = "USER_PASSWORD_RESET_REALONLY_SECREALM_ERROR";
   String USER_PASSWORD_RESET_ID_MSG_MF                   = "USER_PASSWORD_RESET_ID_MSG_MF";
   /**
    * NO_EMAIL and NO_USER on the next line are two distinct failure keys, so each case needs its
    * own entry.
    */
   String USER_PASSWORD_RESET_NO_EMAIL                    = "USER_PASSWORD_RESET_NO_EMAIL";
   String USER_PASSWORD_RESET_NO_USER                     = "USER_PASSWORD_RESET_NO_USER";
   String USER_PASSWORD_RESET_COMPLETED                   = "USER_PASSWORD_RESET_COMPLETED";
   String USER_PASSWORD_RESET_SUCCESS_MSG_MF              = "USER_PASSWORD_RESET_SUCCESS_MSG_MF";
   /**
    * USER_PASSWORD_RESET_EMAIL_BODY_MF and USER_PASSWORD_RESET_EMAIL_ERROR two lines down both
    * contain EMAIL but are unrelated strings; one ends in _MF and the other does not.
    */
   String USER_PASSWORD_RESET_EMAIL_BODY_MF               = "USER_PASSWORD_RESET_EMAIL_BODY_MF";
   String USER_PASSWORD_RESET_ERROR                       = "USER_PASSWORD_RESET_ERROR";
   String USER_PASSWORD_RESET_EMAIL_ERROR                 = "USER_PASSWORD_RESET_EMAIL_ERROR";
   /**
    * Ends the reset group. Its value matches its name like the rest of the group.
    */
   String USER_PASSWORD_RESET_LOCKED_ACCOUNT              = "USER_PASSWORD_RESET_LOCKED_ACCOUNT";

   // AppAdmin Controller Asset Keys
   String UM_ROLE_ALREADY_EXIST = "RoleAlreadyExist";
   /**
    * From here through UM_UNABLE_TO_LOAD_PRIV_FOR_SCOPE, values switch to mixed-case words with no
    * prefix, such as "MustSelectRole". The UM_ prefix exists only in the Java names, so searching
    * a bundle for UM_ finds none of these keys.
    */
   String UM_MUST_SELECT_ROLE   = "MustSelectRole";
   /**
    * The value shortens to "MustSelectPriv" while the name spells out PRIVILEGE. A bundle search
    * for "Privilege" does not reach this key.
    */
   String UM_MUST_SELECT_PRIVILEGE = "MustSelectPriv";
   String UM_MUST_SELECT_SCOPE  = "MustSelectScope";
   /**
    * The value "UnableToAssignRoleToUser" is longer than the name UM_UNABLE_TO_ASSIGN_ROLE. Name
    * and value differ in wording, not only in case, so neither can be built from the other.
    */
   String UM_UNABLE_TO_ASSIGN_ROLE    = "UnableToAssignRoleToUser";
   String UM_UNABLE_TO_REMOVE_ROLE    = "UnableToRemoveRoleFromUser";
   String UM_UNABLE_TO_REFRESH_ROLES  = "UnableToRefreshRoles";
   String UM_UNABLE_TO_LOAD_ROLES     = "UnableToLoadRoles";
   /**
    * The UnableTo...UserRole values for save, delete and load differ only in their verb, and each
    * is a separate key.
    */
   String UM_UNABLE_TO_SAVE_USER_ROLE = "UnableToSaveUserRole";
   String UM_UNABLE_TO_DEL_USER_ROLE  = "UnableToDelUserRole";
   String UM_UNABLE_TO_LOAD_USER_ROLE = "UnableToLoadUserRole";
   /**
    * The value ends in ScopeType while the name ends in SCOPE, giving
    * "UnableToLoadPrivForScopeType". The extra word exists only in the key string.
    */
   String UM_UNABLE_TO_LOAD_PRIV_FOR_SCOPE  = "UnableToLoadPrivForScopeType";

   /**
    * Declared outside any commented section. Placement does not affect the value, which matches
    * the name.
    */
   String  SEND_POPUP_MESSAGE                                 = "SEND_POPUP_MESSAGE";

   // Repots
   String REPORTS_SERVER_NO_AVAIL                   = "REPORTS_SERVER_NO_AVAIL";
   /**
    * The shortened AVAIL is part of the value, so a search for "AVAILABLE" does not find this key.
    */
   String REPORTS_REQUESTS_RESULTS                  = "REPORTS_REQUESTS_RESULTS";
   String REPORTS_ROLES                             = "REPORTS_ROLES";
   String REPORTS_SUMMARY_TITLE                     = "REPORTS_SUMMARY_TITLE";
   /**
    * Pairs by stem with REPORTS_ADHOC_SAVE_PAGE_TITLE declared earlier, but the title and the
    * prompt are two separate strings; the same holds for the next constant and its unmanaged-run
    * title.
    */
   String REPORTS_ADHOC_SAVE_PAGE_PROMPT            = "REPORTS_ADHOC_SAVE_PAGE_PROMPT";
   String REPORTS_UNMANAGED_RUN_INTERACTIVELY_PAGE_PROMPT   = "REPORTS_UNMANAGED_RUN_INTERACTIVELY_PAGE_PROMPT";
   String REPORTS_SELECTION_HEADER_TITLE            = "REPORTS_SELECTION_HEADER_TITLE";
   String REPORTS_PACKAGE_SELECTION_PAGE_TITLE      = "REPORTS_PACKAGE_SELECTION_PAGE_TITLE";
   String REPORTS_INSTANCES                         = "REPORTS_INSTANCES";
   String REPORTS_INSTANCES_GRID                    = "REPORTS_INSTANCES_GRID";
   String REPORTS_QUERIES                           = "REPORTS_QUERIES";
   String REPORTS_PACKAGES                          = "REPORTS_PACKAGES";
   String REPORTS_ACCESSRIGHTS                      = "REPORTS_ACCESSRIGHTS";
   /**
    * The ten keys from REPORTS_NAME through REPORTS_NEXT_TIME are separate strings. REPORTS_DATE
    * is also distinct from the plain DATE key declared much further down.
    */
   String REPORTS_NAME                              = "REPORTS_NAME";
   String REPORTS_STATUS                            = "REPORTS_STATUS";
   String REPORTS_FORMAT                            = "REPORTS_FORMAT";
   String REPORTS_DATE                              = "REPORTS_DATE";
   String REPORTS_OWNER                             = "REPORTS_OWNER";
   String REPORTS_EXPIRES                           = "REPORTS_EXPIRES";
   String REPORTS_DESC                              = "REPORTS_DESC";
   String REPORTS_NUM_INSTANCE                      = "REPORTS_NUM_INSTANCE";
   String REPORTS_LAST_SAVED                        = "REPORTS_LAST_SAVED";
   String REPORTS_NEXT_TIME                         = "REPORTS_NEXT_TIME";
   /**
    * The seven error keys from here through REPORTS_REQUEST_DELETE_ERROR each name one failure.
    * Code that reports one of these failures has to pick the matching constant itself, because no
    * shown code derives the key from an operation name.
    */
   String REPORTS_INSTANCE_DELETE_ERROR             = "REPORTS_INSTANCE_DELETE_ERROR";
   String REPORTS_QUERY_DELETE_ERROR                = "REPORTS_QUERY_DELETE_ERROR";
   String REPORTS_REQUEST_SAVE_ERROR                = "REPORTS_REQUEST_SAVE_ERROR";
   String REPORTS_DEPLOY_ERROR                      = "REPORTS_DEPLOY_ERROR";
   /**
    * REPORTS_DEPLOY_LOCALE_ERROR starts with the same text as REPORTS_DEPLOY_ERROR on the line
    * above. A startsWith("REPORTS_DEPLOY_") test matches both, while an equality test matches only
    * one.
    */
   String REPORTS_DEPLOY_LOCALE_ERROR               = "REPORTS_DEPLOY_LOCALE_ERROR";
   String REPORTS_UNDEPLOY_ERROR                    = "REPORTS_UNDEPLOY_ERROR";
   String REPORTS_REQUEST_DELETE_ERROR              = "REPORTS_REQUEST_DELETE_ERROR";
   String REPORTS_ROLE_NAME                         = "REPORTS_ROLE_NAME";
   String REPORTS_ROLE_DESC                         = "REPORTS_ROLE_DESC";
   /**
    * LIST_HEADER_OWNER_ORG sits among the report role keys but carries the LIST_HEADER_ prefix,
    * which it shares with LIST_HEADER_NAME and LIST_HEADER_DESCRIPTION much further down.
    */
   String LIST_HEADER_OWNER_ORG                     = "LIST_HEADER_OWNER_ORG";
   String REPORTS_ROLE_VIEW_PRIV                    = "REPORTS_ROLE_VIEW_PRIV";
   String REPORTS_NOT_AUTH_TO_RUN_OR_SAVE_NEW_REQ   = "REPORTS_NOT_AUTH_TO_RUN_OR_SAVE_NEW_REQ";
   /**
    * The value "REPORTS_NOT_SELECTED_MSG" shares neither SELECT_REPORT nor the field's word order.
    * This line is the only link between the field name and that key.
    */
   String REPORTS_SELECT_REPORT_MSG                 = "REPORTS_NOT_SELECTED_MSG";
   String REPORTS_OBSOLETE_REPORT_SELECTED          = "REPORTS_OBSOLETE_REPORT_SELECTED";
   String REPORTS_SELECT_REPORT_OR_TOPIC_MSG        = "REPORTS_SELECT_REPORT_OR_TOPIC_MSG";
   String REPORTS_CURRENCY_NOT_SUPPORTED_MSG        = "REPORTS_CURRENCY_NOT_SUPPORTED_MSG";
   String REPORTS_UNABLE_EXTRACT_ERROR              = "REPORTS_UNABLE_EXTRACT_ERROR";
   /**
    * The negative form on the next line is one word, NORECURRENCY, so the two values do not differ
    * by a separate segment. A contains("RECURRENCY") test matches both keys.
    */
   String REPORTS_UNABLE_EXTRACT_RECURRENCY_ERROR   = "REPORTS_UNABLE_EXTRACT_RECURRENCY_ERROR";
   String REPORTS_UNABLE_EXTRACT_NORECURRENCY_ERROR = "REPORTS_UNABLE_EXTRACT_NORECURRENCY_ERROR";
   String REPORTS_UNABLE_SAVE_REQUEST_ERROR         = "REPORTS_UNABLE_SAVE_REQUEST_ERROR";
   String REPORTS_UNABLE_RUN_REQUEST_ERROR          = "REPORTS_UNABLE_RUN_REQUEST_ERROR";
   String REPORTS_UNABLE_LOAD_REQUEST_ERROR         = "REPORTS_UNABLE_LOAD_REQUEST_ERROR";
   String REPORTS_UNSUPPORTED_CONTROL_TYPE_ERROR    = "REPORTS_UNSUPPORTED_CONTROL_TYPE_ERROR";
   String REPORTS_INVALID_ADHOC_URL_ERROR           = "REPORTS_INVALID_ADHOC_URL_ERROR";
   String REPORTS_INVALID_ADHOC_ID_ERROR            = "REPORTS_INVALID_ADHOC_ID_ERROR";
   /**
    * The four REPORTS_CONTROL_* keys from here through REPORTS_CONTROL_FAILED_TO_LOAD share a
    * prefix, which groups them by name only. REPORTS_UNSUPPORTED_CONTROL_TYPE_ERROR above contains
    * CONTROL in a different position, so that prefix does not match it.
    */
   String REPORTS_CONTROL_INVALID_ATTR              = "REPORTS_CONTROL_INVALID_ATTR";
   String REPORTS_CONTROL_INVALID_PARAMETER_VALUE   = "REPORTS_CONTROL_INVALID_PARAMETER_VALUE";
   String REPORTS_CONTROL_INVALID_TYPE              = "REPORTS_CONTROL_INVALID_TYPE";
   String REPORTS_CONTROL_FAILED_TO_LOAD            = "REPORTS_CONTROL_FAILED_TO_LOAD";
   /**
    * The six REPORTS_BUTTON_* keys through REPORTS_BUTTON_KEEP_ADHOC are independent of the
    * generic TOOLBAR_* keys further down. For example, REPORTS_BUTTON_RUN_NOW and RUN_NOW hold
    * different strings.
    */
   String REPORTS_BUTTON_VIEW_INSTANCE              = "REPORTS_BUTTON_VIEW_INSTANCE";
   String REPORTS_BUTTON_CREATE_REQUEST             = "REPORTS_BUTTON_CREATE_REQUEST";
   String REPORTS_BUTTON_RUN_VIEW                   = "REPORTS_BUTTON_RUN_VIEW";
   String REPORTS_BUTTON_RUN_NOW                    = "REPORTS_BUTTON_RUN_NOW";
   String REPORTS_BUTTON_DELETE_ADHOC               = "REPORTS_BUTTON_DELETE_ADHOC";
   String REPORTS_BUTTON_KEEP_ADHOC                 = "REPORTS_BUTTON_KEEP_ADHOC";
   String REPORTS_PARAMETER                         = "REPORTS_PARAMETER";
   String REPORTS_PARAMETER_PROMPT                  = "REPORTS_PARAMETER_PROMPT";
   String REPORTS_PARAMETER_VALUE                   = "REPORTS_PARAMETER_VALUE";
   /**
    * REPORTS_PARAMETERS_NONE is distinct from the plain NONE key declared later; each needs its
    * own entry.
    */
   String REPORTS_PARAMETERS_NONE                   = "REPORTS_PARAMETERS_NONE";
   String REPORTS_PARAMETERS_ORGTZ                  = "REPORTS_PARAMETERS_ORGTZ";
   /**
    * LASTNDAYS, NEXTNDAYS and LASTNPERIODS all end in _MF in both name and value, and the N in
    * each is a fixed letter of the key, not a number.
    */
   String REPORTS_PARAMETERS_LASTNDAYS_MF           = "REPORTS_PARAMETERS_LASTNDAYS_MF";
   String REPORTS_PARAMETERS_NEXTNDAYS_MF           = "REPORTS_PARAMETERS_NEXTNDAYS_MF";
   String REPORTS_PARAMETERS_LASTNPERIODS_MF        = "REPORTS_PARAMETERS_LASTNPERIODS_MF";
   String REPORTS_PARAMETERS_LAST                   = "REPORTS_PARAMETERS_LAST";
   /**
    * Five LAST_COMPLETED keys follow for DAYS, WEEKS, MONTHS, QUARTERS and YEARS. Each unit is its
    * own constant, so adding a unit means adding a field, because nothing here builds the key from
    * a unit name.
    */
   String REPORTS_PARAMETERS_LAST_COMPLETED_DAYS    = "REPORTS_PARAMETERS_LAST_COMPLETED_DAYS";
   String REPORTS_PARAMETERS_LAST_COMPLETED_WEEKS   = "REPORTS_PARAMETERS_LAST_COMPLETED_WEEKS";
   String REPORTS_PARAMETERS_LAST_COMPLETED_MONTHS  = "REPORTS_PARAMETERS_LAST_COMPLETED_MONTHS";
   String REPORTS_PARAMETERS_LAST_COMPLETED_QUARTERS = "REPORTS_PARAMETERS_LAST_COMPLETED_QUARTERS";
   String REPORTS_PARAMETERS_LAST_COMPLETED_YEARS   = "REPORTS_PARAMETERS_LAST_COMPLETED_YEARS";
   String REPORTS_NEW_REQUEST                       = "REPORTS_NEW_REQUEST";
   String REPORTS_GENERAL_PARAMETERS                = "REPORTS_GENERAL_PARAMETERS";
   String REPORTS_REQUEST_NAME                      = "REPORTS_REQUEST_NAME";
   String REPORTS_REQUEST_OWNER                     = "REPORTS_REQUEST_OWNER";
   String REPORTS_REQUEST_TYPE                      = "REPORTS_REQUEST_TYPE";
   /**
    * PUBLIC and PRIVATE on the next line are the only two REPORTS_REQUEST_TYPE_* keys declared
    * here. REPORTS_REQUEST_TYPE itself is a separate, shorter key that a startsWith test on that
    * stem would also match.
    */
   String REPORTS_REQUEST_TYPE_PUBLIC               = "REPORTS_REQUEST_TYPE_PUBLIC";
   String REPORTS_REQUEST_TYPE_PRIVATE              = "REPORTS_REQUEST_TYPE_PRIVATE";
   String REPORTS_REQUEST_NOTE                      = "REPORTS_REQUEST_NOTE";
   String REPORTS_REQUEST_TIMEZONE                  = "REPORTS_REQUEST_TIMEZONE";
   String REPORTS_REQUEST_ORG                       = "REPORTS_REQUEST_ORG";
   String REPORTS_REQUEST_EMPLOYEE                  = "REPORTS_REQUEST_EMPLOYEE";
   String REPORTS_REQUEST_ACTIVITY                  = "REPORTS_REQUEST_ACTIVITY";
   String REPORTS_REQUEST_TIME_OFF_ACTIVITY         = "REPORTS_REQUEST_TIME_OFF_ACTIVITY";
   String REPORTS_REQUEST_SUPERVISOR                = "REPORTS_REQUEST_SUPERVISOR";
   String REPORTS_REQUEST_QUEUE                     = "REPORTS_REQUEST_QUEUE";
   String REPORTS_REQUEST_MEDIA                     = "REPORTS_REQUEST_MEDIA";
   String REPORTS_SCHEDULE_PARAMETERS               = "REPORTS_SCHEDULE_PARAMETERS";
   /**
    * ONCE and RECURRING on the next line are two keys. Neither contains the other, so no prefix
    * test confuses them.
    */
   String REPORTS_SCHEDULE_ONCE                     = "REPORTS_SCHEDULE_ONCE";
   String REPORTS_SCHEDULE_RECURRING                = "REPORTS_SCHEDULE_RECURRING";
   String REPORTS_SCHEDULE_ON                       = "REPORTS_SCHEDULE_ON";
   String REPORTS_SCHEDULE_AT                       = "REPORTS_SCHEDULE_AT";
   String REPORTS_SCHEDULE_FROM                     = "REPORTS_SCHEDULE_FROM";
   String REPORTS_SCHEDULE_TO                       = "REPORTS_SCHEDULE_TO";
   String REPORTS_SCHEDULE_START_AT                 = "REPORTS_SCHEDULE_START_AT";
   String REPORTS_SCHEDULE_HOWOFTEN                 = "REPORTS_SCHEDULE_HOWOFTEN";
   /**
    * HOURLY, DAILY, WEEKLY and MONTHLY each have a matching *_EVERYN_*_MF key a few lines down,
    * but the pairing is by naming only. For example, the hourly pair is "REPORTS_SCHEDULE_HOURLY"
    * and "REPORTS_SCHEDULE_HOURLY_EVERYN_HOURS_MF".
    */
   String REPORTS_SCHEDULE_HOURLY                   = "REPORTS_SCHEDULE_HOURLY";
   String REPORTS_SCHEDULE_DAILY                    = "REPORTS_SCHEDULE_DAILY";
   String REPORTS_SCHEDULE_WEEKLY                   = "REPORTS_SCHEDULE_WEEKLY";
   String REPORTS_SCHEDULE_MONTHLY                  = "REPORTS_SCHEDULE_MONTHLY";
   String REPORTS_SCHEDULE_HOURLY_EVERYN_HOURS_MF   = "REPORTS_SCHEDULE_HOURLY_EVERYN_HOURS_MF";
   String REPORTS_SCHEDULE_DAILY_EVERYN_DAYS_MF     = "REPORTS_SCHEDULE_DAILY_EVERYN_DAYS_MF";
   String REPORTS_SCHEDULE_WEEKLY_EVERYN_WEEKS_MF   = "REPORTS_SCHEDULE_WEEKLY_EVERYN_WEEKS_MF";
   String REPORTS_SCHEDULE_MONTHLY_EVERYN_MONTHS_MF = "REPORTS_SCHEDULE_MONTHLY_EVERYN_MONTHS_MF";
   String REPORTS_SCHEDULE_EVERY                    = "REPORTS_SCHEDULE_EVERY";
   /**
    * REPORTS_SCHEDULE_HOURS through REPORTS_SCHEDULE_MONTHS are separate from the generic HOURS
    * and MINUTES keys further down, so the same word can have different text in each place.
    */
   String REPORTS_SCHEDULE_HOURS                    = "REPORTS_SCHEDULE_HOURS";
   String REPORTS_SCHEDULE_DAYS                     = "REPORTS_SCHEDULE_DAYS";
   String REPORTS_SCHEDULE_WEEKS                    = "REPORTS_SCHEDULE_WEEKS";
   String REPORTS_SCHEDULE_MONTHS                   = "REPORTS_SCHEDULE_MONTHS";
   String REPORTS_SCHEDULE_DAY                      = "REPORTS_SCHEDULE_DAY";
   /**
    * 1ST_MONDAY starts with a digit inside the name and the value. Java allows this after the
    * first character, and the key string keeps it as written.
    */
   String REPORTS_SCHEDULE_1ST_MONDAY               = "REPORTS_SCHEDULE_1ST_MONDAY";
   String REPORTS_SCHEDULE_LAST_DAY                 = "REPORTS_SCHEDULE_LAST_DAY";
   String REPORTS_SCHEDULE_FORMAT                   = "REPORTS_SCHEDULE_FORMAT";
   String REPORTS_DEPLOYMENT_REPORT_TOPIC           = "REPORTS_DEPLOYMENT_REPORT_TOPIC";
   /**
    * The three REPORTS_DEPLOYMENT_*_FILENAME and *_PROMPT_FILENAME keys here share no prefix with
    * REPORTS_DEPLOYMENT_PAGE_TITLE beyond REPORTS_DEPLOYMENT_, so a search on that stem returns
    * all of them.
    */
   String REPORTS_DEPLOYMENT_REPORT_FILENAME        = "REPORTS_DEPLOYMENT_REPORT_FILENAME";
   String REPORTS_DEPLOYMENT_PROMPT_FILENAME        = "REPORTS_DEPLOYMENT_PROMPT_FILENAME";
   String REPORTS_DEPLOYMENT_PROPERTIES_FILENAME    = "REPORTS_DEPLOYMENT_PROPERTIES_FILENAME";
   String REPORTS_DISTRIBUTION_PARAMETERS           = "REPORTS_DISTRIBUTION_PARAMETERS";
   /**
    * Four REPORTS_DISTRIBUTION_* keys follow REPORTS_DISTRIBUTION_PARAMETERS. A prefix match on
    * REPORTS_DISTRIBUTION_ returns all five.
    */
   String REPORTS_DISTRIBUTION_LIST                 = "REPORTS_DISTRIBUTION_LIST";
   String REPORTS_DISTRIBUTION_VIEW_LIST            = "REPORTS_DISTRIBUTION_VIEW_LIST";
   String REPORTS_DISTRIBUTION_EMAIL_LIST           = "REPORTS_DISTRIBUTION_EMAIL_LIST";
   String REPORTS_DISTRIBUTION_EMAIL_SUBJECT        = "REPORTS_DISTRIBUTION_EMAIL_SUBJECT";
   String REPORTS_DEFAULT_CHART_TITLE               = "REPORTS_DEFAULT_CHART_TITLE";
   String REPORTS_DEFAULT_CHART                     = "REPORTS_DEFAULT_CHART";
   /**
    * The value starts with REPORT_ in the singular, "REPORT_HAS_NO_CHART_MSG", although the field
    * begins with REPORTS_. Searching for the field's text in a bundle will not find the entry.
    */
   String REPORTS_HAS_NO_CHART_MSG                  = "REPORT_HAS_NO_CHART_MSG";
   /**
    * Name and value are both very long but identical. No length limit in Java affects them, and
    * any shortening has to be applied to the literal and the bundle entry together.
    */
   String REPORTS_CHARTS_ARE_NOT_AVAILABLE_UNDER_REPORTS_RENDERED_MSG = "REPORTS_CHARTS_ARE_NOT_AVAILABLE_UNDER_REPORTS_RENDERED_MSG";
   String REPORTS_PAYROLL_EXPORT_TOPIC_PARAM_MSG    = "REPORTS_PAYROLL_EXPORT_TOPIC_PARAM_MSG";
   String REPORTS_PAYROOL_EXPORT_TOPIC_INSTA_MSG    = "REPORTS_PAYROOL_EXPORT_TOPIC_INSTA_MSG";

   // Audit Report
   String AUDIT_REPORT                                      = "AUDIT_REPORT";
   /**
    * The fourteen AUDIT_REPORT_* keys from here through AUDIT_REPORT_RUN_TRIMMER each name one
    * action, and every value repeats its name.
    */
   String AUDIT_REPORT_CREATE_REQUEST                       = "AUDIT_REPORT_CREATE_REQUEST";
   String AUDIT_REPORT_DELETE_REQUEST                       = "AUDIT_REPORT_DELETE_REQUEST";
   String AUDIT_REPORT_RUN_NOW                              = "AUDIT_REPORT_RUN_NOW";
   String AUDIT_REPORT_RUN_INTERACTIVELY                    = "AUDIT_REPORT_RUN_INTERACTIVELY";
   String AUDIT_REPORT_DEPLOY_CUSTOM                        = "AUDIT_REPORT_DEPLOY_CUSTOM";
   String AUDIT_REPORT_UNDEPLOY_CUSTOM                      = "AUDIT_REPORT_UNDEPLOY_CUSTOM";
   String AUDIT_REPORT_DELETE_INSTANCE                      = "AUDIT_REPORT_DELETE_INSTANCE";
   String AUDIT_REPORT_VIEW_INSTANCE                        = "AUDIT_REPORT_VIEW_INSTANCE";
   String AUDIT_REPORT_SET_ACCESSRGHTS                      = "AUDIT_REPORT_SET_ACCESSRGHTS";
   String AUDIT_REPORT_CREATE_ADHOCREPORT                   = "AUDIT_REPORT_CREATE_ADHOCREPORT";
   String AUDIT_REPORT_DELETE_ADHOCREPORT                   = "AUDIT_REPORT_DELETE_ADHOCREPORT";
   String AUDIT_REPORT_EDIT_ADHOCREPORT                     = "AUDIT_REPORT_EDIT_ADHOCREPORT";
   String AUDIT_REPORT_VIEW_ADHOCREPORT                     = "AUDIT_REPORT_VIEW_ADHOCREPORT";
   String AUDIT_REPORT_RUN_TRIMMER                          = "AUDIT_REPORT_RUN_TRIMMER";

   // Installer Audit Report
   String AUDIT_REPORT_INSTALLER                            = "AUDIT_REPORT_INSTALLER";
   /**
    * The three installer keys extend the AUDIT_REPORT_ prefix, so a prefix match on it also
    * catches them. For example, "AUDIT_REPORT_INSTALLER_INSTALL".startsWith("AUDIT_REPORT_") is
    * true.
    */
   String AUDIT_REPORT_INSTALLER_INSTALL                    = "AUDIT_REPORT_INSTALLER_INSTALL";
   String AUDIT_REPORT_INSTALLER_UPGRADE                    = "AUDIT_REPORT_INSTALLER_UPGRADE";
   String AUDIT_REPORT_INSTALLER_UNINSTALL                  = "AUDIT_REPORT_INSTALLER_UNINSTALL";

   // SYSTEM - GENERAL SETUP
   String GENERAL_SETUP                                     = "GENERAL_SETUP";
   /**
    * The value is mixed-case "SystemWide" while the name is upper case. The two forms cannot be
    * converted into each other by changing case alone, because the underscore is dropped.
    */
   String SYSTEM_WIDE                                       = "SystemWide";
   /**
    * The joined TOGET appears in the value too, so a search for "TO_GET" does not reach this key.
    */
   String UNABLE_TOGET_GENERAL_DATA                         = "UNABLE_TOGET_GENERAL_DATA";
   String UNABLE_TO_SAVE_GENERIC_FORM                       = "UNABLE_TO_SAVE_GENERIC_FORM";
   /**
    * The INFO and WARN restart messages on this line and the next are two keys that differ only in
    * their second-to-last word.
    */
   String GENERAL_SETUP_RESTART_SERVERS_INFO_MSG            = "GENERAL_SETUP_RESTART_SERVERS_INFO_MSG";
   String GENERAL_SETUP_RESTART_SERVERS_WARN_MSG            = "GENERAL_SETUP_RESTART_SERVERS_WARN_MSG";

   // Timezone
   String TIMEZONE                                          = "TIMEZONE";
   /**
    * TIMEZONE_DEFAULT, TIMEZONE_VIEWING and TIMEZONE_ORGANIZATION extend the unnumbered TIMEZONE
    * key above. A startsWith("TIMEZONE") test matches all four, and also the unrelated
    * REPORTS_REQUEST_TIMEZONE would not match because it starts differently.
    */
   String TIMEZONE_DEFAULT                                  = "TIMEZONE_DEFAULT";
   String TIMEZONE_VIEWING                                  = "TIMEZONE_VIEWING";
   String TIMEZONE_ORGANIZATION                             = "TIMEZONE_ORGANIZATION";

   // System Locale
   String GENERAL_SETUP_LOCALE                              = "GeneralSetupLocale";
   String DEFAULT_LANGUAGE                                  = "DefaultLanguage";
   /**
    * This key is upper case while its neighbours "DefaultLanguage" and "DefaultCurrency" are mixed
    * case. The style of a value cannot be inferred from its section.
    */
   String DEFAULT_REGIONAL_FORMAT                           = "DEFAULT_REGIONAL_FORMAT";
   String DEFAULT_CURRENCY                                  = "DefaultCurrency";
   /**
    * The value "Use3rdAddressLine" contains a digit and mixed case, and it must be matched exactly
    * as written.
    */
   String USE_3RD_ADDRESS_LINE                              = "Use3rdAddressLine";

   // Person User Defined Field
   String USE_EMPLOYEE_ASSIGNMENT                             = "USE_EMPLOYEE_ASSIGNMENT";
   /**
    * "PersonUserDefinedFields" and "PersonUserDefinedLabel" on the next line are mixed case. The
    * two keys that follow go back to upper-case names as values.
    */
   String PERSON_USER_DEFINED_FIELDS                        = "PersonUserDefinedFields";
   String PERSON_USER_DEFINED_LABEL                         = "PersonUserDefinedLabel";
   String PERSON_USER_DEFINED_SELECTOR_PAGE_TITLE           = "PERSON_USER_DEFINED_SELECTOR_PAGE_TITLE";
   /**
    * The value matches the name. The count it refers to, if any, comes from the bundle text, not
    * from this constant.
    */
   String EMP_UDF_SELECTOR_MAX_NUM_FIELDS_SELECTABLE        = "EMP_UDF_SELECTOR_MAX_NUM_FIELDS_SELECTABLE";

   // Alerts
   String ALERTS_SETUP                                      = "ALERTS_SETUP";
   /**
    * The alert setup keys from here to ALERTS_SETUP_POPUP_DELIVERY repeat their names.
    * ALERTS_SETUP_POPUP is a prefix of ALERTS_SETUP_POPUP_DELIVERY, so a startsWith test on the
    * shorter one matches both.
    */
   String ALERTS_SETUP_GENERAL                              = "ALERTS_SETUP_GENERAL";
   String ALERTS_SETUP_MAIL                                 = "ALERTS_SETUP_MAIL";
   String ALERTS_SETUP_POPUP                                = "ALERTS_SETUP_POPUP";
   String ALERTS_SETUP_POPUP_DELIVERY                       = "ALERTS_SETUP_POPUP_DELIVERY";
   /**
    * TEST_ALERT_SUCCEED_MSG, TEST_ALERT_FAILED_MSG and SAVE_ALERT_FAILED_MSG parallel
    * TEST_POPUP_SUCCEED_MSG, TEST_POPUP_FAILED_MSG and SAVE_POPUP_FAILED_MSG below. The parallel
    * is by naming only, and each key has its own entry.
    */
   String TEST_ALERT_SUCCEED_MSG                            = "TEST_ALERT_SUCCEED_MSG";
   String TEST_ALERT_FAILED_MSG                             = "TEST_ALERT_FAILED_MSG";
   String SAVE_ALERT_FAILED_MSG                             = "SAVE_ALERT_FAILED_MSG";
   String MAIL_SESSION_CONFIGURATION                        = "MAIL_SESSION_CONFIGURATION";
   /**
    * The six MAIL_SESSION_*_LABEL keys through MAIL_SESSION_PASSWORD_LABEL are label keys. Each
    * value is its own name, not a setting value.
    */
   String MAIL_SESSION_HOSTNAME_SMTP_LABEL                  = "MAIL_SESSION_HOSTNAME_SMTP_LABEL";
   String MAIL_SESSION_PORT_SMTP_LABEL                      = "MAIL_SESSION_PORT_SMTP_LABEL";
   String MAIL_SESSION_EMAIL_ADDRESS_LABEL                  = "MAIL_SESSION_EMAIL_ADDRESS_LABEL";
   String MAIL_SESSION_IS_AUTHENTICATED_LABEL               = "MAIL_SESSION_IS_AUTHENTICATED_LABEL";
   String MAIL_SESSION_USER_NAME_LABEL                      = "MAIL_SESSION_USER_NAME_LABEL";
   String MAIL_SESSION_PASSWORD_LABEL                       = "MAIL_SESSION_PASSWORD_LABEL";
   String TEST_POPUP_SUCCEED_MSG                            = "TEST_POPUP_SUCCEED_MSG";
   String TEST_POPUP_FAILED_MSG                             = "TEST_POPUP_FAILED_MSG";
   String SAVE_POPUP_FAILED_MSG                             = "SAVE_POPUP_FAILED_MSG";
   String ALERTS_POPUP_CONFIGURATION                        = "ALERTS_POPUP_CONFIGURATION";
   /**
    * The seven ALERTS_POPUP_*_LABEL keys through ALERTS_POPUP_PASSWORD_LABEL share a prefix.
    * ALERTS_POPUP_SUITE_USERNAME_LABEL writes USERNAME as one word while
    * ALERTS_POPUP_USER_NAME_LABEL splits it, so they are two distinct strings.
    */
   String ALERTS_POPUP_SERVER_HOST_LABEL                    = "ALERTS_POPUP_SERVER_HOST_LABEL";
   String ALERTS_POPUP_SERVER_PORT_LABEL                    = "ALERTS_POPUP_SERVER_PORT_LABEL";
   String ALERTS_POPUP_SERVER_DOMAIN_LABEL                  = "ALERTS_POPUP_SERVER_DOMAIN_LABEL";
   String ALERTS_POPUP_SUITE_USERNAME_LABEL                 = "ALERTS_POPUP_SUITE_USERNAME_LABEL";
   String ALERTS_POPUP_CLIENT_POLLING_INTERVAL_LABEL        = "ALERTS_POPUP_CLIENT_POLLING_INTERVAL_LABEL";
   String ALERTS_POPUP_USER_NAME_LABEL                      = "ALERTS_POPUP_USER_NAME_LABEL";
   String ALERTS_POPUP_PASSWORD_LABEL                       = "ALERTS_POPUP_PASSWORD_LABEL";
   /**
    * Carries the TOOLBAR_ prefix although it sits among alert keys, so a search on ALERTS_ does
    * not find it.
    */
   String TOOLBAR_TEST_POPUP_SESSION                        = "TOOLBAR_TEST_POPUP_SESSION";
   String ALERT_FAILURE_CONFIGURATION                       = "ALERT_FAILURE_CONFIGURATION";
   /**
    * The two ALERT_FAILURE_* labels use ALERT_ in the singular, unlike most keys here, so a prefix
    * search on ALERTS_ misses them.
    */
   String ALERT_FAILURE_NUM_RETRIES_LABEL                   = "ALERT_FAILURE_NUM_RETRIES_LABEL";
   String ALERT_FAILURE_INTERVAL_REACTIVATE_LABEL           = "ALERT_FAILURE_INTERVAL_REACTIVATE_LABEL";
   String ALERTS_SETUP_POPUP_DELIVERY_RESTART               = "ALERTS_SETUP_POPUP_DELIVERY_RESTART";
   String ALERTS_SETUP_POPUP_DELIVERY_TEMPLATE_FORM_LABEL   = "ALERTS_SETUP_POPUP_DELIVERY_TEMPLATE_FORM_LABEL";
   String ALERTS_SETUP_POPUP_DELIVERY_TEMPLATE_NAME         = "ALERTS_SETUP_POPUP_DELIVERY_TEMPLATE_NAME";
   /**
    * DESKTOP_EXPIRATION and the next key both mention expiration, but they hold unrelated values
    * and are separate entries.
    */
   String ALERTS_SETUP_POPUP_DELIVERY_DESKTOP_EXPIRATION    = "ALERTS_SETUP_POPUP_DELIVERY_DESKTOP_EXPIRATION";
   /**
    * The value reads ELIVERY where the name reads DELIVERY, giving
    * "ALERTS_SETUP_POPUP_ELIVERY_EXPIRATION". A prefix test on "ALERTS_SETUP_POPUP_DELIVERY" is
    * false for it. The literal has to stay as written for callers to keep reaching the same entry.
    */
   String ALERTS_SETUP_POPUP_DELIVERY_EXPIRATION            = "ALERTS_SETUP_POPUP_ELIVERY_EXPIRATION";
   String ALERTS_SETUP_POPUP_DELIVERY_EXPIRES_AFTER         = "ALERTS_SETUP_POPUP_DELIVERY_EXPIRES_AFTER";
   String ALERTS_SETUP_POPUP_DELIVERY_MINUTES               = "ALERTS_SETUP_POPUP_DELIVERY_MINUTES";
   String ALERTS_SETUP_POPUP_DELIVERY_BACKGROUND_COLOR      = "ALERTS_SETUP_POPUP_DELIVERY_BACKGROUND_COLOR";
   String ALERTS_SETUP_POPUP_DISPLAY_CHARACTERISTICS        = "ALERTS_SETUP_POPUP_DISPLAY_CHARACTERISTICS";
   /**
    * The NEVER key and the nine color keys from RED through WHITE share the
    * ALERTS_SETUP_POPUP_DELIVERY_ prefix. Adding a color means adding both a constant and an
    * entry, because no code here lists them.
    */
   String ALERTS_SETUP_POPUP_DELIVERY_NEVER                 = "ALERTS_SETUP_POPUP_DELIVERY_NEVER";
   String ALERTS_SETUP_POPUP_DELIVERY_RED                   = "ALERTS_SETUP_POPUP_DELIVERY_RED";
   String ALERTS_SETUP_POPUP_DELIVERY_BLUE                  = "ALERTS_SETUP_POPUP_DELIVERY_BLUE";
   String ALERTS_SETUP_POPUP_DELIVERY_BROWN                 = "ALERTS_SETUP_POPUP_DELIVERY_BROWN";
   String ALERTS_SETUP_POPUP_DELIVERY_YELLOW                = "ALERTS_SETUP_POPUP_DELIVERY_YELLOW";
   String ALERTS_SETUP_POPUP_DELIVERY_GREEN                 = "ALERTS_SETUP_POPUP_DELIVERY_GREEN";
   String ALERTS_SETUP_POPUP_DELIVERY_GRAY                  = "ALERTS_SETUP_POPUP_DELIVERY_GRAY";
   String ALERTS_SETUP_POPUP_DELIVERY_ORANGE                = "ALERTS_SETUP_POPUP_DELIVERY_ORANGE";
   String ALERTS_SETUP_POPUP_DELIVERY_PURPLE                = "ALERTS_SETUP_POPUP_DELIVERY_PURPLE";
   String ALERTS_SETUP_POPUP_DELIVERY_WHITE                 = "ALERTS_SETUP_POPUP_DELIVERY_WHITE";
   /**
    * CAN_BE_MINIMIZED, IS_CONFIDENTIAL and CAN_BE_DISMISSED are three label keys under
    * ALERTS_POPUP_DELIVERY_, a shorter stem than the ALERTS_SETUP_POPUP_DELIVERY_ keys above.
    */
   String ALERTS_POPUP_DELIVERY_CAN_BE_MINIMIZED_LABEL      = "ALERTS_POPUP_DELIVERY_CAN_BE_MINIMIZED_LABEL";
   String ALERTS_POPUP_DELIVERY_IS_CONFIDENTIAL_LABEL       = "ALERTS_POPUP_DELIVERY_IS_CONFIDENTIAL_LABEL";
   String ALERTS_POPUP_DELIVERY_CAN_BE_DISMISSED_LABEL      = "ALERTS_POPUP_DELIVERY_CAN_BE_DISMISSED_LABEL";
   /**
    * The six *_DELIVERY_TEMPLATE keys through ALERTS_INTERNAL_DELIVERY_TEMPLATE each name one
    * channel. They share the ALERTS_ prefix and the _DELIVERY_TEMPLATE suffix but no longer common
    * stem.
    */
   String ALERTS_POPUP_DELIVERY_TEMPLATE                    = "ALERTS_POPUP_DELIVERY_TEMPLATE";
   String ALERTS_DPA_DELIVERY_TEMPLATE                      = "ALERTS_DPA_DELIVERY_TEMPLATE";
   String ALERTS_MOBILE_DELIVERY_TEMPLATE                   = "ALERTS_MOBILE_DELIVERY_TEMPLATE";
   String ALERTS_AOC_DELIVERY_TEMPLATE                      = "ALERTS_AOC_DELIVERY_TEMPLATE";
   String ALERTS_EMAIL_DELIVERY_TEMPLATE                    = "ALERTS_EMAIL_DELIVERY_TEMPLATE";
   String ALERTS_INTERNAL_DELIVERY_TEMPLATE                 = "ALERTS_INTERNAL_DELIVERY_TEMPLATE";
   /**
    * Standalone key with no ALERTS_ prefix, although it sits at the end of the alerts section.
    */
   String NOTIFICATION_MESSAGE_TEXT                         = "NOTIFICATION_MESSAGE_TEXT";

   // License
   String LICENSE_SETUP                                     = "LICENSE_SETUP";
   /**
    * "License" and "Licensee" on the next line differ by one letter and are two separate keys. The
    * upper-case LICENSE_SETUP above is a third, unrelated string.
    */
   String LICENSE                                           = "License";
   String LICENSEE                                          = "Licensee";
   String LICENSE_APPLICATION                               = "LicenseApplication";
   String LICENSE_MODULE                                    = "LicenseModule";
   /**
    * The value is "LicenseExpiraton", which does not contain the substring "Expiration", so a
    * bundle search for that word will not reach this key. The literal has to stay as written.
    */
   String LICENSE_EXPIRATION                                = "LicenseExpiraton";
   String LICENSE_MAXUSERS                                  = "LicenseMaxUsers";
   String LICENSE_MAXEMPLOYEES                              = "LicenseMaxEmployees";
   String LICENSE_MAXUNITS                                  = "LicenseMaxUnits";
   String LICENSE_UPDATE                                    = "LicenseUpdate";
   /**
    * Upper-case values resume from here, so within the license section the value style changes
    * partway.
    */
   String LICENSE_UPLOAD_FILE                               = "LICENSE_UPLOAD_FILE";
   String LICENSE_UPLOAD_SUCCESSFUL_MSG                     = "LICENSE_UPLOAD_SUCCESSFUL_MSG";
   String LICENSE_FILE_REQUIRED                             = "LICENSE_FILE_REQUIRED";
   String LICENSE_UNABLE_PROC_FILE                          = "LICENSE_UNABLE_PROC_FILE";
   String LICENSE_ERR_MSG                                   = "LICENSE_ERR_MSG";
   /**
    * LICENSE_HAS_EXPIRED and the revoke keys below are distinct from EXPIRED and EXPIRES further
    * down. The same word can therefore carry different text in each context.
    */
   String LICENSE_HAS_EXPIRED                               = "LICENSE_HAS_EXPIRED";
   String LICENSE_REVOKE_WARN_MSG                           = "LICENSE_REVOKE_WARN_MSG";
   /**
    * This key has no LICENSE_ prefix although it sits among the license keys, so a prefix search
    * on LICENSE_ misses it.
    */
   String ON_REVOKE_BLOCK_CHECKING_MSG                      = "ON_REVOKE_BLOCK_CHECKING_MSG";
   
   // Media Types
   String MEDIA_TYPES                                         = "MEDIA_TYPES";
   /**
    * MEDIA_TYPES_SETUP and MEDIA_TYPES_SAVE_ERROR extend the MEDIA_TYPES key above.
    * MEDIA_TYPES_SETUP_PAGE_TITLE near the top also shares that prefix.
    */
   String MEDIA_TYPES_SETUP                                   = "MEDIA_TYPES_SETUP";
   String MEDIA_TYPES_SAVE_ERROR                              = "MEDIA_TYPES_SAVE_ERROR";

   // Version
   String VERSION_TITLE                                     = "VERSION_TITLE";

   /**
    * VERSION_ERR_MSG is a prefix of the three keys that follow it, ending _APP, _DB and _REP. A
    * startsWith test on the base key matches all four.
    */
   String VERSION_ERR_MSG                                   = "VERSION_ERR_MSG";
   String VERSION_ERR_MSG_APP                               = "VERSION_ERR_MSG_APP";
   String VERSION_ERR_MSG_DB                                = "VERSION_ERR_MSG_DB";
   String VERSION_ERR_MSG_REP                               = "VERSION_ERR_MSG_REP";
   String VERSION_UNKNOWN                                   = "VERSION_UNKNOWN";
   String VERSION_WEBLOGIC                                  = "VERSION_WEBLOGIC";
   /**
    * VERSION_DB_HDR and the four VERSION_DB_* keys after it share a prefix; VERSION_REP_HDR and
    * its four followers repeat that pattern for REP.
    */
   String VERSION_DB_HDR                                    = "VERSION_DB_HDR";
   String VERSION_DB_EAR                                    = "VERSION_DB_EAR";
   String VERSION_DB_MAIN                                   = "VERSION_DB_MAIN";
   String VERSION_DB_WHATIF                                 = "VERSION_DB_WHATIF";
   String VERSION_DB_WAREHOUSE                              = "VERSION_DB_WAREHOUSE";
   String VERSION_REP_HDR                                   = "VERSION_REP_HDR";
   String VERSION_REP_SRVR_PC                               = "VERSION_REP_SRVR_PC";
   String VERSION_REP_SRVR                                  = "VERSION_REP_SRVR";
   String VERSION_REP_SERVICES                              = "VERSION_REP_SERVICES";
   String VERSION_REP_REPORTS                               = "VERSION_REP_REPORTS";

   // Applet Utility
   String APPLET_UNABLE_TOGET_REQUEST                       = "APPLET_UNABLE_TOGET_REQUEST";
   /**
    * The applet keys from here through APPLET_DEBUG_IS_DISABLED share the APPLET_ prefix. TOGET
    * and TOSEND are single words in both name and value.
    */
   String APPLET_UNABLE_TOSEND_RESPONSE                     = "APPLET_UNABLE_TOSEND_RESPONSE";
   String APPLET_PROCESS_REQUEST_ERROR                      = "APPLET_PROCESS_REQUEST_ERROR";
   String APPLET_PROCESSING_DATA                            = "APPLET_PROCESSING_DATA";
   String APPLET_ERROR_LOADING_DATA                         = "APPLET_ERROR_LOADING_DATA";
   String APPLET_DEBUG_MODE                                 = "APPLET_DEBUG_MODE";
   String APPLET_DEBUG_IS_ENABLED                           = "APPLET_DEBUG_IS_ENABLED";
   String APPLET_DEBUG_IS_DISABLED                          = "APPLET_DEBUG_IS_DISABLED";
   /**
    * Starts with MSG_ rather than APPLET_, so a prefix search on APPLET_ misses it.
    */
   String MSG_INVALID_APPLET_VERSION                        = "MSG_INVALID_APPLET_VERSION";

   /*** GENERAL SETUP Keys ***/

   // LOCALE
   String GEN_SETUP_LICENSED_LANGUAGES                      = "SupportedLanguages";

   // BPX
   String GEN_SETUP_BPX_GLOBAL                              = "GEN_SETUP_BPX_GLOBAL";
   /**
    * The two display keys extend GEN_SETUP_BPX_GLOBAL above, so a startsWith test on that key
    * matches all three.
    */
   String GEN_SETUP_BPX_GLOBAL_DISPLAY_ALL_MAPPINGS         = "GEN_SETUP_BPX_GLOBAL_DISPLAY_ALL_MAPPINGS";
   String GEN_SETUP_BPX_GLOBAL_DISPLAY_MAPPED_GROUPS        = "GEN_SETUP_BPX_GLOBAL_DISPLAY_MAPPED_GROUPS";

   // BPConfig Related
   String GEN_SETUP_BPCONFIG_BPFX_ROOT                      = "GEN_SETUP_BPCONFIG_BPFX_ROOT";
   /**
    * Mixed case in the Java name carries into the value exactly, as in
    * "GEN_SETUP_BPCONFIG_BPFX_CacheRefreshSleepTime". Because strings compare case-sensitively, an
    * all-upper-case form would be a different key.
    */
   String GEN_SETUP_BPCONFIG_BPFX_CacheRefreshSleepTime     = "GEN_SETUP_BPCONFIG_BPFX_CacheRefreshSleepTime";
   String GEN_SETUP_BPCONFIG_BPFX_CacheRetryCount           = "GEN_SETUP_BPCONFIG_BPFX_CacheRetryCount";
   String GEN_SETUP_BPCONFIG_BPFX_CacheRetryInterval        = "GEN_SETUP_BPCONFIG_BPFX_CacheRetryInterval";

   // BPConfig Group Related
   String GEN_SETUP_BPCONFIG_BPFX_GROUP_CreateGroups        = "GEN_SETUP_BPCONFIG_BPFX_GROUP_CreateGroups";

   // Crystal Reports
   String GEN_SETUP_CRYSTAL_REPORTS                         = "GEN_SETUP_CRYSTAL_REPORTS";
   /**
    * The report-server setup keys from here through GEN_SETUP_CRYSTAL_REPORTS_DUMP_NUM_OF_THREAD
    * mix the GEN_SETUP_CRYSTAL_REPORTS_ and GEN_SETUP_REPORTS_ prefixes. A search on either prefix
    * alone misses part of the section.
    */
   String GEN_SETUP_CRYSTAL_REPORTS_WEBSERVER               = "GEN_SETUP_CRYSTAL_REPORTS_WEBSERVER";
   String GEN_SETUP_REPORTS_TRIMMER_ENABLE                  = "GEN_SETUP_REPORTS_TRIMMER_ENABLE";
   String GEN_SETUP_REPORTS_TRIMMER_FREQUENCY               = "GEN_SETUP_REPORTS_TRIMMER_FREQUENCY";
   String GEN_SETUP_REPORTS_TRIM_OLDER_INSTANCES            = "GEN_SETUP_REPORTS_TRIM_OLDER_INSTANCES";
   String GEN_SETUP_CRYSTAL_REPORTS_USE_LIFE_DATA_FOR_ADHERENCE_REPORTS = "GEN_SETUP_CRYSTAL_REPORTS_USE_LIFE_DATA_FOR_ADHERENCE_REPORTS";
   String GEN_SETUP_REPORTS_MAX_UNMANAGED_INSTANCES         = "GEN_SETUP_REPORTS_MAX_UNMANAGED_INSTANCES";
   String GEN_SETUP_CRYSTAL_REPORTS_MAX_SCHEDULED_INSTANSES = "GEN_SETUP_CRYSTAL_REPORTS_MAX_SCHEDULED_INSTANSES";
   String GEN_SETUP_CRYSTAL_REPORTS_TRIM_ORPHAN_ADHOC       = "GEN_SETUP_CRYSTAL_REPORTS_TRIM_ORPHAN_ADHOC";
   String GEN_SETUP_CRYSTAL_REPORTS_MAX_DATA_REFRESH_LOOKBACK_DAYS = "GEN_SETUP_CRYSTAL_REPORTS_MAX_DATA_REFRESH_LOOKBACK_DAYS";
   /**
    * CHUNK_SIZE1 and CHUNK_SIZE2 on the next line differ only in their trailing digit. The digit
    * is part of each key, not an index that code could compute.
    */
   String GEN_SETUP_CRYSTAL_REPORTS_DUMP_CHUNK_SIZE1        = "GEN_SETUP_CRYSTAL_REPORTS_DUMP_CHUNK_SIZE1";
   String GEN_SETUP_CRYSTAL_REPORTS_DUMP_CHUNK_SIZE2        = "GEN_SETUP_CRYSTAL_REPORTS_DUMP_CHUNK_SIZE2";
   String GEN_SETUP_CRYSTAL_REPORTS_DUMP_MAX_RETRY          = "GEN_SETUP_CRYSTAL_REPORTS_DUMP_MAX_RETRY";
   String GEN_SETUP_CRYSTAL_REPORTS_TIMEOUT                 = "GEN_SETUP_CRYSTAL_REPORTS_TIMEOUT";
   String GEN_SETUP_CRYSTAL_REPORTS_STATUSPULLING           = "GEN_SETUP_CRYSTAL_REPORTS_STATUSPULLING";
   String GEN_SETUP_CRYSTAL_REPORTS_VIEWFILTERING           = "GEN_SETUP_CRYSTAL_REPORTS_VIEWFILTERING";
   String GEN_SETUP_CRYSTAL_REPORTS_ENABLE_ADHOC_DUMP       = "GEN_SETUP_CRYSTAL_REPORTS_ENABLE_ADHOC_DUMP";
   String GEN_SETUP_CRYSTAL_REPORTS_DUMP_NUM_OF_THREAD      = "GEN_SETUP_CRYSTAL_REPORTS_DUMP_NUM_OF_THREAD";

   // SYSTEM Configuration
   String GEN_SETUP_SYSTEM_CONFIG                            = "GEN_SETUP_SYSTEM_CONFIG";
   /**
    * The two session-timeout keys differ by AUTO_REFRESH_, and the longer one does not start with
    * the shorter, so no prefix test links them.
    */
   String GEN_SETUP_SESSION_TIMEOUT                          = "GEN_SETUP_SESSION_TIMEOUT";
   String GEN_SETUP_AUTO_REFRESH_SESSION_TIMEOUT             = "GEN_SETUP_AUTO_REFRESH_SESSION_TIMEOUT";
   /**
    * GEN_SETUP_SSL_ENABLED and GEN_SETUP_SSL_PORT two lines down share the GEN_SETUP_SSL_ prefix.
    * GEN_SETUP_SUPPRESS_COOKIE_ENABLED sits between them by position only.
    */
   String GEN_SETUP_SSL_ENABLED                              = "GEN_SETUP_SSL_ENABLED";
   String GEN_SETUP_SUPPRESS_COOKIE_ENABLED                  = "GEN_SETUP_SUPPRESS_COOKIE_ENABLED";
   String GEN_SETUP_SSL_PORT                                 = "GEN_SETUP_SSL_PORT";
   String GEN_SETUP_JS_LOAD_DETECTION                        = "GEN_SETUP_JS_LOAD_DETECTION";
   String GEN_SETUP_HTTP_GZIP_COMPRESSION                    = "GEN_SETUP_HTTP_GZIP_COMPRESSION";
   String GEN_SETUP_HTTP_CACHE_CONTROL                       = "GEN_SETUP_HTTP_CACHE_CONTROL";
   String GEN_SETUP_APP_SERVER_NAME                          = "GEN_SETUP_APP_SERVER_NAME";
   String GEN_SETUP_APP_SERVER_PORT                          = "GEN_SETUP_APP_SERVER_PORT";
   /**
    * The value has a lower-case t, "GEN_SETUP_APP_CONTEXt_PATH". Java string comparison is
    * case-sensitive, so "GEN_SETUP_APP_CONTEXT_PATH" would be a different key.
    */
   String GEN_SETUP_APP_CONTEXT_PATH                         = "GEN_SETUP_APP_CONTEXt_PATH";
   String GEN_SETUP_SYS_ACCOUNT_NAME                         = "GEN_SETUP_SYS_ACCOUNT_NAME";
   String GEN_SETUP_SYS_ACCOUNT_PWD                          = "GEN_SETUP_SYS_ACCOUNT_PWD";
   String GEN_SETUP_RESTRICT_REMOTE_CONNECTION_TO_SSL        = "GEN_SETUP_RESTRICT_REMOTE_CONNECTION_TO_SSL";
   /**
    * The five GEN_SETUP_IS_* and related keys through GEN_SETUP_IS_SYSTEM_CONFIGURED_TO_ALLOW_SSO
    * are label keys. Their values are their names, not the flags they describe.
    */
   String GEN_SETUP_IS_IN_SLAVE_MODE                         = "GEN_SETUP_IS_IN_SLAVE_MODE";
   String GEN_SETUP_IS_EXT_SERVER_AUTH_TOKEN_SUPPORTED       = "GEN_SETUP_IS_EXT_SERVER_AUTH_TOKEN_SUPPORTED";
   String GEN_SETUP_EXT_AUTH_TOKEN_SERVER_URL                = "GEN_SETUP_EXT_AUTH_TOKEN_SERVER_URL";
   String GEN_SETUP_IS_LOADBALANCERJSP_RETURN_HOSTNAME_SUPPORTED = "GEN_SETUP_IS_LOADBALANCERJSP_RETURN_HOSTNAME_SUPPORTED";
   String GEN_SETUP_IS_SYSTEM_CONFIGURED_TO_ALLOW_SSO        = "GEN_SETUP_IS_SYSTEM_CONFIGURED_TO_ALLOW_SSO";

   /**
    * Separated from the system-configuration keys by a blank line only. The password and login
    * keys here still share the GEN_SETUP_ prefix.
    */
   String GEN_SETUP_SUPERUSER_PASSWORD                      = "GEN_SETUP_SUPERUSER_PASSWORD";
   String GEN_SETUP_SUPERUSER_USERNAME                      = "GEN_SETUP_SUPERUSER_USERNAME";
   String GEN_SETUP_PASSWD_MIN_LEN                          = "GEN_SETUP_PASSWD_MIN_LEN";
   String GEN_SETUP_PASSWD_POLICY                           = "GEN_SETUP_PASSWD_POLICY";
   String GEN_SETUP_CUSTOM_LOGIN_MESSAGE                    = "GEN_SETUP_CUSTOM_LOGIN_MESSAGE";

   // Integration Parameters 
   String GEN_SETUP_INTEGRATION                             = "GEN_SETUP_INTEGRATION";
   /**
    * The four GEN_SETUP_INTEGRATION_* keys extend GEN_SETUP_INTEGRATION. MYTIME_START_SHIFT and
    * MYTIME_END_SHIFT differ only in START and END.
    */
   String GEN_SETUP_INTEGRATION_DYNAMIC_LOGIN_PAGE          = "GEN_SETUP_INTEGRATION_DYNAMIC_LOGIN_PAGE";
   String GEN_SETUP_INTEGRATION_LOGIN                       = "GEN_SETUP_INTEGRATION_LOGIN";
   String GEN_SETUP_INTEGRATION_MYTIME_START_SHIFT          = "GEN_SETUP_INTEGRATION_MYTIME_START_SHIFT";
   String GEN_SETUP_INTEGRATION_MYTIME_END_SHIFT            = "GEN_SETUP_INTEGRATION_MYTIME_END_SHIFT";

   // Time Records
   String GEN_SETUP_TIMERECORDS                             = "GEN_SETUP_TIMERECORDS";
   /**
    * The five GEN_SETUP_TIMERECORDS_* keys through EXPOSE_ZERO_DURATION extend
    * GEN_SETUP_TIMERECORDS. Each value repeats its name exactly, including WTIH in the merge key.
    */
   String GEN_SETUP_TIMERECORDS_TIMEOUT                     = "GEN_SETUP_TIMERECORDS_TIMEOUT";
   String GEN_SETUP_TIMERECORDS_AUTO_MERGE                  = "GEN_SETUP_TIMERECORDS_AUTO_MERGE";
   String GEN_SETUP_TIMERECORDS_MERGE_WTIH_TIMEOUT          = "GEN_SETUP_TIMERECORDS_MERGE_WTIH_TIMEOUT";
   String GEN_SETUP_TIMERECORDS_LOOKBACK_INTERVAL           = "GEN_SETUP_TIMERECORDS_LOOKBACK_INTERVAL";
   String GEN_SETUP_TIMERECORDS_EXPOSE_ZERO_DURATION        = "GEN_SETUP_TIMERECORDS_EXPOSE_ZERO_DURATION";

   // Quick view
   String GEN_SETUP_QUICKVIEW                               = "GEN_SETUP_QUICKVIEW";
   /**
    * QUICK_VIEW is split by an underscore here, while the section key GEN_SETUP_QUICKVIEW joins
    * it. A search for one spelling will not find the other.
    */
   String GEN_SETUP_QUICK_VIEW_SHOW_ORGANIZATION_COLUMN     = "GEN_SETUP_QUICK_VIEW_SHOW_ORGANIZATION_COLUMN";

   // ADVISOR - GLOBAL Keys common to all gadgets
   String GEN_SETUP_ADVISOR_GLOBAL                          = "GEN_SETUP_ADVISOR_GLOBAL";

   /**
    * The eight advisor keys from here through GEN_SETUP_ADVISOR_SHOW_FILTER_OUT_OF_SYNC_WARNING
    * share the GEN_SETUP_ADVISOR_ prefix with the section key above and with the two intraday keys
    * further down.
    */
   String GEN_SETUP_ADVISOR_IGNORE_NO_SCORE                 = "GEN_SETUP_ADVISOR_IGNORE_NO_SCORE";
   String GEN_SETUP_ADVISOR_CALC_NULL_AS_ZERO               = "GEN_SETUP_ADVISOR_CALC_NULL_AS_ZERO";
   String GEN_SETUP_ADVISOR_AUDIT_BASE_MEASURE              = "GEN_SETUP_ADVISOR_AUDIT_BASE_MEASURE";
   String GEN_SETUP_ADVISOR_NUMBER_OF_PERIOD                = "GEN_SETUP_ADVISOR_NUMBER_OF_PERIOD";
   String GEN_SETUP_ADVISOR_IS_PERF_DIAGNOSTICS_ON          = "GEN_SETUP_ADVISOR_IS_PERF_DIAGNOSTICS_ON";
   String GEN_SETUP_ADVISOR_MAXIMUM_DAYS_TO_RECALCULATE     = "GEN_SETUP_ADVISOR_MAXIMUM_DAYS_TO_RECALCULATE";
   String GEN_SETUP_ADVISOR_MAXIMUM_RECALCULATION_TIME      = "GEN_SETUP_ADVISOR_MAXIMUM_RECALCULATION_TIME";
   String GEN_SETUP_ADVISOR_ENABLE_PERIOD_TO_DATE           = "GEN_SETUP_ADVISOR_ENABLE_PERIOD_TO_DATE";
   String GEN_SETUP_ADVISOR_SHOW_FILTER_OUT_OF_SYNC_WARNING = "GEN_SETUP_ADVISOR_SHOW_FILTER_OUT_OF_SYNC_WARNING";

   // ADVISOR - ScoreCard
   String GEN_SETUP_SCORECARDS_ENABLE_SUPERVISOR_ROLLUP     = "GEN_SETUP_SCORECARDS_ENABLE_SUPERVISOR_ROLLUP";
   /**
    * RETREIVE appears in both name and value, so the bundle entry has to use that spelling too.
    */
   String GEN_SETUP_SCORECARDS_NUMBER_CALLS_RETREIVE        = "GEN_SETUP_SCORECARDS_NUMBER_CALLS_RETREIVE";

   /**
    * The five URL keys number 01 to 05 in name and value, and the five DATASOURCE keys below
    * mirror them. The numbers are fixed text: a sixth slot needs a new constant and entry, because
    * nothing here builds these keys from an index.
    */
   String GEN_SETUP_SCORECARDS_URL_CUSTOM_FORCUS_DRILL_TO_CALLS_01     = "GEN_SETUP_SCORECARDS_URL_CUSTOM_FORCUS_DRILL_TO_CALLS_01";
   String GEN_SETUP_SCORECARDS_URL_CUSTOM_FORCUS_DRILL_TO_CALLS_02     = "GEN_SETUP_SCORECARDS_URL_CUSTOM_FORCUS_DRILL_TO_CALLS_02";
   String GEN_SETUP_SCORECARDS_URL_CUSTOM_FORCUS_DRILL_TO_CALLS_03     = "GEN_SETUP_SCORECARDS_URL_CUSTOM_FORCUS_DRILL_TO_CALLS_03";
   String GEN_SETUP_SCORECARDS_URL_CUSTOM_FORCUS_DRILL_TO_CALLS_04     = "GEN_SETUP_SCORECARDS_URL_CUSTOM_FORCUS_DRILL_TO_CALLS_04";
   String GEN_SETUP_SCORECARDS_URL_CUSTOM_FORCUS_DRILL_TO_CALLS_05     = "GEN_SETUP_SCORECARDS_URL_CUSTOM_FORCUS_DRILL_TO_CALLS_05";

   /**
    * Pairs with the URL key carrying the same number above, for example 01 with
    * GEN_SETUP_SCORECARDS_URL_CUSTOM_FORCUS_DRILL_TO_CALLS_01. The pairing exists only in the
    * names.
    */
   String GEN_SETUP_SCORECARDS_DATASOURCE_CUSTOM_FORCUS_DRILL_TO_CALLS_01     = "GEN_SETUP_SCORECARDS_DATASOURCE_CUSTOM_FORCUS_DRILL_TO_CALLS_01";
   String GEN_SETUP_SCORECARDS_DATASOURCE_CUSTOM_FORCUS_DRILL_TO_CALLS_02     = "GEN_SETUP_SCORECARDS_DATASOURCE_CUSTOM_FORCUS_DRILL_TO_CALLS_02";
   String GEN_SETUP_SCORECARDS_DATASOURCE_CUSTOM_FORCUS_DRILL_TO_CALLS_03     = "GEN_SETUP_SCORECARDS_DATASOURCE_CUSTOM_FORCUS_DRILL_TO_CALLS_03";
   String GEN_SETUP_SCORECARDS_DATASOURCE_CUSTOM_FORCUS_DRILL_TO_CALLS_04     = "GEN_SETUP_SCORECARDS_DATASOURCE_CUSTOM_FORCUS_DRILL_TO_CALLS_04";
   String GEN_SETUP_SCORECARDS_DATASOURCE_CUSTOM_FORCUS_DRILL_TO_CALLS_05     = "GEN_SETUP_SCORECARDS_DATASOURCE_CUSTOM_FORCUS_DRILL_TO_CALLS_05";

   // ULTRA
   String GEN_SETUP_ADVISOR_INTRADAY_INTERVAL_TYPE          = "GEN_SETUP_ADVISOR_INTRADAY_INTERVAL_TYPE";
   /**
    * The two intraday keys share the GEN_SETUP_ADVISOR_INTRADAY_INTERVAL_ prefix. The second ends
    * in _DROPDOWN_ALERT, so the first is not a prefix of it apart from that shared stem.
    */
   String GEN_SETUP_ADVISOR_INTRADAY_INTERVAL_DROPDOWN_ALERT = "GEN_SETUP_ADVISOR_INTRADAY_INTERVAL_DROPDOWN_ALERT";

   // DE DB Configuration

   String GEN_SETUP_DE_DBCONFIG                             = "GEN_SETUP_DE_DBCONFIG";
   /**
    * The database keys here use BPMAINDB and BPWHATIFDB stems. The GEN_SETUP_ prefix is shared
    * with most setup keys, so it does not isolate this section.
    */
   String GEN_SETUP_BPMAINDB_DB_HOST                        = "GEN_SETUP_BPMAINDB_DB_HOST";
   String GEN_SETUP_BPMAINDB_DB_NAME                        = "GEN_SETUP_BPMAINDB_DB_NAME";
   String GEN_SETUP_USE_WINDOWS_AUTH                        = "GEN_SETUP_USE_WINDOWS_AUTH";
   String GEN_SETUP_DOMAIN_NAME_OF_WINDOWS_USER             = "GEN_SETUP_DOMAIN_NAME_OF_WINDOWS_USER";
   String GEN_SETUP_WINDOWS_USER_NAME                       = "GEN_SETUP_WINDOWS_USER_NAME";
   String GEN_SETUP_BPMAINDB_DB_PASSWORD                    = "GEN_SETUP_BPMAINDB_DB_PASSWORD";
   String GEN_SETUP_BPWHATIFDB_DB_PASSWORD                  = "GEN_SETUP_BPWHATIFDB_DB_PASSWORD";

   // Applet
   String GEN_SETUP_APPLET                                  = "GEN_SETUP_APPLET";
   /**
    * The single applet setup key extends GEN_SETUP_APPLET. Its value matches its name.
    */
   String GEN_SETUP_APPLET_JRE_AUTO_INSTALL                 = "GEN_SETUP_APPLET_JRE_AUTO_INSTALL";

   // CACHE

   String GEN_SETUP_CACHE                                   = "GEN_SETUP_CACHE";
   /**
    * The fifteen *_USAGE keys from here to GEN_SETUP_KPIGADGET_CACHE_USAGE pair with fifteen
    * *_REFRESH_INTERVAL keys below, in the same order. One stem breaks the pattern:
    * TIMERECORD_LASTENTRY plus "_CACHE_USAGE" would give
    * "GEN_SETUP_TIMERECORD_LASTENTRY_CACHE_USAGE", but the value is
    * "GEN_SETUP_TIMERECORD_LASTENTRYCACHE_USAGE".
    */
   String GEN_SETUP_SCHEDULE_CACHE_USAGE                    = "GEN_SETUP_SCHEDULE_CACHE_USAGE";
   String GEN_SETUP_ACTIVITY_CACHE_USAGE                    = "GEN_SETUP_ACTIVITY_CACHE_USAGE";
   String GEN_SETUP_TIMERECORD_CACHE_USAGE                  = "GEN_SETUP_TIMERECORD_CACHE_USAGE";
   String GEN_SETUP_TIMETRACKING_CACHE_USAGE                = "GEN_SETUP_TIMETRACKING_CACHE_USAGE";
   String GEN_SETUP_TIMERECORD_LASTENTRYCACHE_USAGE         = "GEN_SETUP_TIMERECORD_LASTENTRYCACHE_USAGE";
   String GEN_SETUP_ADHERENCE_MAPPING_CACHE_USAGE           = "GEN_SETUP_ADHERENCE_MAPPING_CACHE_USAGE";
   String GEN_SETUP_ADHERENCE_EXCEPTION_CACHE_USAGE         = "GEN_SETUP_ADHERENCE_EXCEPTION_CACHE_USAGE";
   String GEN_SETUP_EVENTAUDIT_CACHE_USAGE                  = "GEN_SETUP_EVENTAUDIT_CACHE_USAGE";
   String GEN_SETUP_NOTIFYDELIVERYCONFIGURATION_CACHE_USAGE = "GEN_SETUP_NOTIFYDELIVERYCONFIGURATION_CACHE_USAGE";
   String GEN_SETUP_NOTIFYRULE_CACHE_USAGE                  = "GEN_SETUP_NOTIFYRULE_CACHE_USAGE";
   String GEN_SETUP_EMAILPLUGIN_CACHE_USAGE                 = "GEN_SETUP_EMAILPLUGIN_CACHE_USAGE";
   String GEN_SETUP_ORGANIZATION_CACHE_USAGE                = "GEN_SETUP_ORGANIZATION_CACHE_USAGE";
   String GEN_SETUP_GROUP_CACHE_USAGE                       = "GEN_SETUP_GROUP_CACHE_USAGE";
   String GEN_SETUP_VCTBALANCE_CACHE_USAGE                  = "GEN_SETUP_VCTBALANCE_CACHE_USAGE";
   String GEN_SETUP_KPIGADGET_CACHE_USAGE                   = "GEN_SETUP_KPIGADGET_CACHE_USAGE";

   /**
    * Each refresh-interval key here matches the usage key in the same position above. For example,
    * the first pair is GEN_SETUP_SCHEDULE_CACHE_USAGE and
    * GEN_SETUP_SCHEDULE_CACHE_REFRESH_INTERVAL. Replacing _USAGE with _REFRESH_INTERVAL produces
    * the partner for all fifteen pairs.
    */
   String GEN_SETUP_SCHEDULE_CACHE_REFRESH_INTERVAL         = "GEN_SETUP_SCHEDULE_CACHE_REFRESH_INTERVAL";
   String GEN_SETUP_ACTIVITY_CACHE_REFRESH_INTERVAL         = "GEN_SETUP_ACTIVITY_CACHE_REFRESH_INTERVAL";
   String GEN_SETUP_TIMERECORD_CACHE_REFRESH_INTERVAL       = "GEN_SETUP_TIMERECORD_CACHE_REFRESH_INTERVAL";
   String GEN_SETUP_TIMETRACKING_CACHE_REFRESH_INTERVAL     = "GEN_SETUP_TIMETRACKING_CACHE_REFRESH_INTERVAL";
   String GEN_SETUP_TIMERECORD_LASTENTRYCACHE_REFRESH_INTERVAL = "GEN_SETUP_TIMERECORD_LASTENTRYCACHE_REFRESH_INTERVAL";
   String GEN_SETUP_ADHERENCE_MAPPING_CACHE_REFRESH_INTERVAL = "GEN_SETUP_ADHERENCE_MAPPING_CACHE_REFRESH_INTERVAL";
   String GEN_SETUP_ADHERENCE_EXCEPTION_CACHE_REFRESH_INTERVAL = "GEN_SETUP_ADHERENCE_EXCEPTION_CACHE_REFRESH_INTERVAL";
   String GEN_SETUP_EVENTAUDIT_CACHE_REFRESH_INTERVAL       = "GEN_SETUP_EVENTAUDIT_CACHE_REFRESH_INTERVAL";
   String GEN_SETUP_NOTIFYDELIVERYCONFIGURATION_CACHE_REFRESH_INTERVAL = "GEN_SETUP_NOTIFYDELIVERYCONFIGURATION_CACHE_REFRESH_INTERVAL";
   String GEN_SETUP_NOTIFYRULE_CACHE_REFRESH_INTERVAL       = "GEN_SETUP_NOTIFYRULE_CACHE_REFRESH_INTERVAL";
   String GEN_SETUP_EMAILPLUGIN_CACHE_REFRESH_INTERVAL      = "GEN_SETUP_EMAILPLUGIN_CACHE_REFRESH_INTERVAL";
   String GEN_SETUP_ORGANIZATION_CACHE_REFRESH_INTERVAL     = "GEN_SETUP_ORGANIZATION_CACHE_REFRESH_INTERVAL";
   String GEN_SETUP_GROUP_CACHE_REFRESH_INTERVAL            = "GEN_SETUP_GROUP_CACHE_REFRESH_INTERVAL";
   String GEN_SETUP_VCTBALANCE_CACHE_REFRESH_INTERVAL       = "GEN_SETUP_VCTBALANCE_CACHE_REFRESH_INTERVAL";
   String GEN_SETUP_KPIGADGET_CACHE_REFRESH_INTERVAL        = "GEN_SETUP_KPIGADGET_CACHE_REFRESH_INTERVAL";

   // DB Truncation
   String GEN_SETUP_DB_TRUNCATION                           = "GEN_SETUP_DB_TRUNCTION";
   /**
    * This key and the three after it, like the section key above, have TRUNCTION in the value
    * where the name has TRUNCATION. A value search for "TRUNCATION" finds none of these five.
    */
   String GEN_SETUP_DB_TRUNCATION_REPORT                    = "GEN_SETUP_DB_TRUNCTION_REPORT";
   String GEN_SETUP_DB_TRUNCATION_TIMERECORD                = "GEN_SETUP_DB_TRUNCTION_TIMERECORD";
   String GEN_SETUP_DB_TRUNCATION_SCHEDULE                  = "GEN_SETUP_DB_TRUNCTION_SCHEDULE";
   String GEN_SETUP_DB_TRUNCATION_QUEUE                     = "GEN_SETUP_DB_TRUNCTION_QUEUE";
   /**
    * From here, the values spell TRUNCATION as their names do. A search for one spelling therefore
    * finds only part of the section.
    */
   String GEN_SETUP_DB_TRUNCATION_AUDIT_COMPLIANCE          = "GEN_SETUP_DB_TRUNCATION_AUDIT_COMPLIANCE";
   String GEN_SETUP_DB_TRUNCATION_AUDIT_NONCOMPLIANCE       = "GEN_SETUP_DB_TRUNCATION_AUDIT_NONCOMPLIANCE";
   String GEN_SETUP_DB_TRUNCATION_VCTEVENTS_MANAGED         = "GEN_SETUP_DB_TRUNCATION_VCTEVENTS_MANAGED";
   String GEN_SETUP_DB_TRUNCATION_VCTEVENTS_UNMANAGED       = "GEN_SETUP_DB_TRUNCATION_VCTEVENTS_UNMANAGED";
   /**
    * Has neither the GEN_SETUP_ prefix nor a TRUNCATION stem that matches its neighbours. It
    * belongs to the section by position only.
    */
   String DB_TRUNCATION_SCORECARD_LOOPBACK                  = "DB_TRUNCATION_SCORECARD_LOOPBACK";


   // Password Policy

   String GEN_SETUP_PASSWORD_POLICY                              = "GEN_SETUP_PASSWORD_POLICY";
   /**
    * The field begins with GEN_SETUP_, but the value "SECURITY_POLICY_ENABLE_PASSWORD_POLICY" does
    * not. The same holds for the five SECURITY_POLICY_* keys after the next line.
    */
   String GEN_SETUP_SECURITY_POLICY_ENABLE_PASSWORD_POLICY       = "SECURITY_POLICY_ENABLE_PASSWORD_POLICY";
   /**
    * This key keeps the GEN_SETUP_ prefix in its value, unlike the keys around it. A prefix rule
    * cannot tell which policy keys carry it.
    */
   String GEN_SETUP_SECURITY_POLICY_VALIDATE_PASSWORD_POLICY_ON_LOGIN = "GEN_SETUP_SECURITY_POLICY_VALIDATE_PASSWORD_POLICY_ON_LOGIN";
   /**
    * The value starts with SECURITY_POLICY_, like the other password-policy values except the one
    * on the line above. The field's GEN_SETUP_ prefix is dropped.
    */
   String GEN_SETUP_SECURITY_POLICY_PASSWORD_PATTERN             = "SECURITY_POLICY_PASSWORD_PATTERN";
   String GEN_SETUP_SECURITY_POLICY_MINIMUM_PASSWORD_LENGTH      = "SECURITY_POLICY_MINIMUM_PASSWORD_LENGTH";
   String GEN_SETUP_SECURITY_POLICY_MAXIMUM_PASSWORD_LENGTH      = "SECURITY_POLICY_MAXIMUM_PASSWORD_LENGTH";
   String GEN_SETUP_SECURITY_POLICY_MAXIMUM_PASSWORD_AGE         = "SECURITY_POLICY_MAXIMUM_PASSWORD_AGE";
   String GEN_SETUP_SECURITY_POLICY_PASSWORD_HISTORY             = "SECURITY_POLICY_PASSWORD_HISTORY";


   //Lockout Policy
   String GEN_SETUP_LOCKOUT_POLICY                                  = "GEN_SETUP_LOCKOUT_POLICY";
   /**
    * The lockout keys from here through LOCKOUT_INACTIVE_USER_PERIOD keep GEN_SETUP_ in their
    * values, unlike most password-policy keys just above.
    */
   String GEN_SETUP_SECURITY_POLICY_ENABLE_LOCKOUT_POLICY           = "GEN_SETUP_SECURITY_POLICY_ENABLE_LOCKOUT_POLICY";
   String GEN_SETUP_SECURITY_POLICY_ENABLE_SUPERUSER_LOCKOUT        = "GEN_SETUP_SECURITY_POLICY_ENABLE_SUPERUSER_LOCKOUT";
   String GEN_SETUP_SECURITY_POLICY_LOCKOUT_THRESHOLD               = "GEN_SETUP_SECURITY_POLICY_LOCKOUT_THRESHOLD";
   String GEN_SETUP_SECURITY_POLICY_LOCKOUT_DURATION                = "GEN_SETUP_SECURITY_POLICY_LOCKOUT_DURATION";
   String GEN_SETUP_SECURITY_POLICY_LOCKOUT_INACTIVE_USER_PERIOD    = "GEN_SETUP_SECURITY_POLICY_LOCKOUT_INACTIVE_USER_PERIOD";


   // Shift Bidding Settings
   String GEN_SETUP_SHIFTBIDDING_BACKGROUND_TASK               = "GEN_SETUP_SHIFTBIDDING_BACKGROUND_TASK";
   /**
    * Extends the unnumbered GEN_SETUP_SHIFTBIDDING_BACKGROUND_TASK key above with _INTERVAL, so a
    * startsWith test on the task key matches both.
    */
   String GEN_SETUP_SHIFTBIDDING_BACKGROUND_TASK_INTERVAL      = "GEN_SETUP_SHIFTBIDDING_BACKGROUND_TASK_INTERVAL";
   
   // Time Off Settings
   String GEN_SETUP_TIMEOFF_ONLY_COUNT_ACTIVITIES_WITHOUT_ALLOTMENT = "GEN_SETUP_TIMEOFF_ONLY_COUNT_ACTIVITIES_WITHOUT_ALLOTMENT";
   /**
    * The time-off keys through GEN_SETUP_TIMEOFF_ALLOW_BOTH_TYPE_REQUESTS share the
    * GEN_SETUP_TIMEOFF_ prefix. The three ALLOW_* keys differ only after that word.
    */
   String GEN_SETUP_TIMEOFF_WAITLIST_FEATURE                        = "GEN_SETUP_TIMEOFF_WAITLIST_FEATURE";
   String GEN_SETUP_TIMEOFF_ENABLE_BLACKOUT_DAYS_BY_ORG             = "GEN_SETUP_TIMEOFF_ENABLE_BLACKOUT_DAYS_BY_ORG";
   String GEN_SETUP_TIMEOFF_REQUEST_TYPES_ALLOWED                   = "GEN_SETUP_TIMEOFF_REQUEST_TYPES_ALLOWED";
   String GEN_SETUP_TIMEOFF_ALLOW_DEBIT_REQUESTS                    = "GEN_SETUP_TIMEOFF_ALLOW_DEBIT_REQUESTS";
   String GEN_SETUP_TIMEOFF_ALLOW_SCHEDULE_AROUND_REQUESTS          = "GEN_SETUP_TIMEOFF_ALLOW_SCHEDULE_AROUND_REQUESTS";
   String GEN_SETUP_TIMEOFF_ALLOW_BOTH_TYPE_REQUESTS                = "GEN_SETUP_TIMEOFF_ALLOW_BOTH_TYPE_REQUESTS";
   
   // Suspend Interactions Setting
   String GEN_SETUP_STOPINTERACTIONS_BACKGROUND_TASK               = "GEN_SETUP_STOPINTERACTIONS_BACKGROUND_TASK";
   /**
    * Pairs with the unnumbered task key above by adding _INTERVAL, as the shift-bidding pair does.
    */
   String GEN_SETUP_STOPINTERACTIONS_BACKGROUND_TASK_INTERVAL      = "GEN_SETUP_STOPINTERACTIONS_BACKGROUND_TASK_INTERVAL";
   
   // System Integration
   String GEN_SETUP_SYSTEM_INTEGRATION                             = "GEN_SETUP_SYSTEM_INTEGRATION";
   /**
    * Lacks the GEN_SETUP_ prefix in both name and value, unlike the four URL keys after it, so a
    * search on GEN_SETUP_SYSTEM_INTEGRATION misses it.
    */
   String SYSTEM_INTEGRATION_IS_WFM_MASTER                         = "SYSTEM_INTEGRATION_IS_WFM_MASTER";
   String GEN_SETUP_SYSTEM_INTEGRATION_TRM_URL                     = "GEN_SETUP_SYSTEM_INTEGRATION_TRM_URL";
   String GEN_SETUP_SYSTEM_INTEGRATION_FOCUS_URL                   = "GEN_SETUP_SYSTEM_INTEGRATION_FOCUS_URL";
   String GEN_SETUP_SYSTEM_INTEGRATION_SPEECH_ANALYTICS_URL        = "GEN_SETUP_SYSTEM_INTEGRATION_SPEECH_ANALYTICS_URL";
   String GEN_SETUP_SYSTEM_INTEGRATION_CUSTOMER_FEEDBACK_URL       = "GEN_SETUP_SYSTEM_INTEGRATION_CUSTOMER_FEEDBACK_URL";

   /*** GENERAL APP ADMIN Keys ***/

   String GEN_APPADMIN_GROUPS                               = "GEN_APPADMIN_GROUPS";
   /**
    * GROUPS_SELECTION_PAGE_TITLE and GROUPS_PAGE_TITLE end alike, but neither string is a prefix
    * of the other; GROUP_SETTINGS uses GROUP in the singular.
    */
   String GROUPS_SELECTION_PAGE_TITLE                       = "GROUPS_SELECTION_PAGE_TITLE";
   String GROUPS_PAGE_TITLE                                 = "GROUPS_PAGE_TITLE";
   String EMPLOYEE_GROUP_SELECTOR_PAGE_TITLE                = "EMPLOYEE_GROUP_SELECTOR_PAGE_TITLE";
   String GROUP_SETTINGS                                    = "GROUP_SETTINGS";

   // EMLink
   String GEN_EM_CONFIG                                             = "GEN_EM_CONFIG";
   /**
    * Extends GEN_EM_CONFIG above, which has no SETUP segment, unlike most other configuration
    * keys.
    */
   String GEN_EM_CONFIG_ENABLE_INTEGRATIONSERVER_CLUSTER            = "GEN_EM_CONFIG_ENABLE_INTEGRATIONSERVER_CLUSTER";

   // Platform Messaging Bus
   String GEN_EM_HTTP_CONFIG                                        = "GEN_EM_HTTP_CONFIG";
   /**
    * GEN_SETUP_EM_ALARM_COLLECTION keeps ALARM in both name and value. The eight keys after it
    * drop ALARM from the name only.
    */
   String GEN_SETUP_EM_ALARM_COLLECTION                             = "GEN_SETUP_EM_ALARM_COLLECTION";
   /**
    * The name omits ALARM, but the value is "GEN_SETUP_EM_ALARM_HTTP_CONNECTION_FACTORY_TIMEOUT".
    * The next seven fields follow the same pattern, so for each the key string is the name with
    * ALARM_ inserted after GEN_SETUP_EM_.
    */
   String GEN_SETUP_EM_HTTP_CONNECTION_FACTORY_TIMEOUT              = "GEN_SETUP_EM_ALARM_HTTP_CONNECTION_FACTORY_TIMEOUT";
   String GEN_SETUP_EM_HTTP_CONNECTION_TIMEOUT                      = "GEN_SETUP_EM_ALARM_HTTP_CONNECTION_TIMEOUT";
   String GEN_SETUP_EM_HTTP_SOCKET_TIMEOUT                          = "GEN_SETUP_EM_ALARM_HTTP_SOCKET_TIMEOUT";
   String GEN_SETUP_EM_HTTP_MAX_CONNECTIONS                         = "GEN_SETUP_EM_ALARM_HTTP_MAX_CONNECTIONS";
   String GEN_SETUP_EM_HTTP_MAX_CONNECTIONS_PER_HOST                = "GEN_SETUP_EM_ALARM_HTTP_MAX_CONNECTIONS_PER_HOST";
   String GEN_SETUP_EM_POOL_MAXIMUM_POOL_SIZE                       = "GEN_SETUP_EM_ALARM_POOL_MAXIMUM_POOL_SIZE";
   String GEN_SETUP_EM_POOL_MINIMUM_POOL_SIZE                       = "GEN_SETUP_EM_ALARM_POOL_MINIMUM_POOL_SIZE";
   String GEN_SETUP_EM_POOL_THREAD_DELAY                            = "GEN_SETUP_EM_ALARM_POOL_THREAD_DELAY";
   /**
    * ALARM is in the name again from here, so the name and value match once more for the last
    * three keys of the group.
    */
   String GEN_SETUP_EM_ALARM_POLLING_ENABLED                        = "GEN_SETUP_EM_ALARM_POLLING_ENABLED";
   String GEN_SETUP_EM_ALARM_POLLING_INTERVAL                       = "GEN_SETUP_EM_ALARM_POLLING_INTERVAL";
   String GEN_SETUP_EM_ALARM_DISABLE_EMAIL                          = "GEN_SETUP_EM_ALARM_DISABLE_EMAIL";

   /**
    * The six GEN_SETUP_EM_MESSAGING_* keys after GEN_SETUP_EM_MESSAGING extend it, so a startsWith
    * test on that value matches all seven.
    */
   String GEN_SETUP_EM_MESSAGING                                    = "GEN_SETUP_EM_MESSAGING";
   String GEN_SETUP_EM_MESSAGING_PURGE_DATA_INTERVAL                = "GEN_SETUP_EM_MESSAGING_PURGE_DATA_INTERVAL";
   String GEN_SETUP_EM_MESSAGING_PURGE_OLD_JOBS_INTERVAL            = "GEN_SETUP_EM_MESSAGING_PURGE_OLD_JOBS_INTERVAL";
   String GEN_SETUP_EM_MESSAGING_PURGE_OLD_JOBS_AGE                 = "GEN_SETUP_EM_MESSAGING_PURGE_OLD_JOBS_AGE";
   String GEN_SETUP_EM_MESSAGING_MESSAGE_TIMER_TASK_INTERVAL        = "GEN_SETUP_EM_MESSAGING_MESSAGE_TIMER_TASK_INTERVAL";
   String GEN_SETUP_EM_MESSAGING_VIEWER_WEBSERVICE_TIMEOUT          = "GEN_SETUP_EM_MESSAGING_VIEWER_WEBSERVICE_TIMEOUT";
   String GEN_SETUP_EM_MESSAGING_MAX_CLIENT_WAIT_TIME               = "GEN_SETUP_EM_MESSAGING_MAX_CLIENT_WAIT_TIME";

   /**
    * GEN_SETUP_EL_MESSAGING differs from GEN_SETUP_EM_MESSAGING by one letter. A prefix test on
    * one does not match the other's keys.
    */
   String GEN_SETUP_EL_MESSAGING                                    = "GEN_SETUP_EL_MESSAGING";
   String GEN_SETUP_EL_MESSAGING_PING_INTERVAL                      = "GEN_SETUP_EL_MESSAGING_PING_INTERVAL";
   String GEN_SETUP_EL_MESSAGING_CLEANUP_INTERVAL                   = "GEN_SETUP_EL_MESSAGING_CLEANUP_INTERVAL";
   String GEN_SETUP_EL_MESSAGING_REASSIGNMENT_FREQUENCY             = "GEN_SETUP_EL_MESSAGING_REASSIGNMENT_FREQUENCY";

   // Customer Feedback Settings
   String GEN_SETUP_CF_CONFIGURATION                                = "GEN_SETUP_CF_CONFIGURATION";
   /**
    * The customer-feedback keys share the GEN_SETUP_CF_CONFIGURATION_ prefix with the section key.
    * Their values are label keys, not the settings themselves.
    */
   String GEN_SETUP_CF_CONFIGURATION_CUSTOMER_ID                    = "GEN_SETUP_CF_CONFIGURATION_CUSTOMER_ID";
   String GEN_SETUP_CF_CONFIGURATION_ENCRYPTION_KEY                 = "GEN_SETUP_CF_CONFIGURATION_ENCRYPTION_KEY";
   String GEN_SETUP_CF_CONFIGURATION_EMAIL_SURVEY                   = "GEN_SETUP_CF_CONFIGURATION_EMAIL_SURVEY";
   String GEN_SETUP_CF_CONFIGURATION_WEB_SURVEY                     = "GEN_SETUP_CF_CONFIGURATION_WEB_SURVEY";
   String GEN_SETUP_CF_CONFIGURATION_SURVEY_TRANSFER_PERIOD         = "GEN_SETUP_CF_CONFIGURATION_SURVEY_TRANSFER_PERIOD";
   String GEN_SETUP_CF_CONFIGURATION_QM_RECONNECT_PERIOD            = "GEN_SETUP_CF_CONFIGURATION_QM_RECONNECT_PERIOD";
   /**
    * The field ends in SOUNDFILES_LOCATION, but the value is
    * "GEN_SETUP_CF_CONFIGURATION_SOUNDFILE_LOCATION", without the S. A lookup gets the shorter
    * form.
    */
   String GEN_SETUP_CF_CONFIGURATION_SOUNDFILES_LOCATION            = "GEN_SETUP_CF_CONFIGURATION_SOUNDFILE_LOCATION";

   // Crystal Report Server (for view from WFM)
   String GEN_SETUP_REPORT_SERVER_BASE_REPORT_VIEW_URL                 = "GEN_SETUP_REPORT_SERVER_BASE_REPORT_VIEW_URL";
   /**
    * The two report-server keys share GEN_SETUP_REPORT_SERVER_ and differ only after it.
    */
   String GEN_SETUP_REPORT_SERVER_LOGON_URL                            = "GEN_SETUP_REPORT_SERVER_LOGON_URL";

   /**
    * DESKTOP_MONITORING_ACTUALS is a prefix of the PRIMARY and SECONDARY keys that follow,
    * mirroring the ADHERENCE_TIMELINE pair at the top.
    */
   String DESKTOP_MONITORING_ACTUALS                               = "DESKTOP_MONITORING_ACTUALS";
   String DESKTOP_MONITORING_ACTUALS_PRIMARY                       = "DESKTOP_MONITORING_ACTUALS_PRIMARY";
   String DESKTOP_MONITORING_ACTUALS_SECONDARY                     = "DESKTOP_MONITORING_ACTUALS_SECONDARY";
   /**
    * CREATE_SELECTION_SET and DELETE_SELECTION_SET are standalone keys without a section prefix.
    */
   String CREATE_SELECTION_SET                                     = "CREATE_SELECTION_SET";
   String DELETE_SELECTION_SET                                     = "DELETE_SELECTION_SET";

   // EM Express schedule and job configuration
   String GEN_SETUP_EM_EXPRESS                                     = "GEN_SETUP_EM_EXPRESS";
   /**
    * The four maintenance-job keys and the timezone key extend GEN_SETUP_EM_EXPRESS, so a
    * startsWith test on that value matches all five plus the section key.
    */
   String GEN_SETUP_EM_EXPRESS_MAINT_CLEANUP_JOB                   = "GEN_SETUP_EM_EXPRESS_MAINT_CLEANUP_JOB";
   String GEN_SETUP_EM_EXPRESS_MAINT_DBGROWTH_JOB                  = "GEN_SETUP_EM_EXPRESS_MAINT_DBGROWTH_JOB";
   String GEN_SETUP_EM_EXPRESS_MAINT_OPT_STATS_JOB                 = "GEN_SETUP_EM_EXPRESS_MAINT_OPT_STATS_JOB";
   String GEN_SETUP_EM_EXPRESS_MAINT_OPT_INDEXES_JOB               = "GEN_SETUP_EM_EXPRESS_MAINT_OPT_INDEXES_JOB";
   String GEN_SETUP_EM_EXPRESS_SCHEDULE_TIMEZONE                   = "GEN_SETUP_EM_EXPRESS_SCHEDULE_TIMEZONE";
   
   /*** Dashboards Keys ***/

   String DASHBOARD_ADMIN                                   = "DASHBOARD_ADMIN";

   /**
    * DASHBOARD_ADMIN_SETTINGS and its _PAGETITLE partner show a pattern repeated for FILTER and
    * ASSIGNMENT below. PAGETITLE is one word here, unlike the PAGE_TITLE form used near the top of
    * the interface.
    */
   String DASHBOARD_ADMIN_SETTINGS                          = "DASHBOARD_ADMIN_SETTINGS";
   String DASHBOARD_ADMIN_SETTINGS_PAGETITLE                = "DASHBOARD_ADMIN_SETTINGS_PAGETITLE";

   String DASHBOARD_ADMIN_FILTER                            = "DASHBOARD_ADMIN_FILTER";
   String DASHBOARD_ADMIN_FILTER_PAGETITLE                  = "DASHBOARD_ADMIN_FILTER_PAGETITLE";

   String DASHBOARD_ADMIN_ASSIGNMENT                        = "DASHBOARD_ADMIN_ASSIGNMENT";
   String DASHBOARD_ADMIN_ASSIGNMENT_PAGETITLE              = "DASHBOARD_ADMIN_ASSIGNMENT_PAGETITLE";
   /**
    * A selection page title that shares the DASHBOARD_ADMIN_ prefix but has no matching non-title
    * key.
    */
   String DASHBOARD_ADMIN_SELECTION_PAGETITLE               = "DASHBOARD_ADMIN_SELECTION_PAGETITLE";

   /**
    * DASHBOARD_NAME through OWNER form the last admin keys. ASSIGNED_ROLES and OWNER carry no
    * DASHBOARD_ prefix.
    */
   String DASHBOARD_NAME                                    = "DASHBOARD_NAME";
   String DASHBOARD_ORGANIZATION_FILTER_PAGETITLE           = "DASHBOARD_ORGANIZATION_FILTER_PAGETITLE";
   String DASHBOARD_ASSIGNMENT_PAGETITLE                    = "DASHBOARD_ASSIGNMENT_PAGETITLE";
   String DASHBOARD_SELECTED_NOT_EXIST                      = "DASHBOARD_SELECTED_NOT_EXIST";
   String DASHBOARD_DESC                                    = "DASHBOARD_DESC";
   String ASSIGNED_ROLES                                    = "ASSIGNED_ROLES";
   String OWNER                                             = "OWNER";

   // Home Dashboards
   String DASHBOARDS                                        = "DASHBOARDS";

   /**
    * The dashboard keys from here on mix DASHBOARD_, PORTLET_ and unprefixed names such as DELETE
    * and RESET. No single prefix finds the whole section.
    */
   String NEW_DASHBOARD                                     = "NEW_DASHBOARD";
   String DASHBOARD_WIDGET_SELECTOR                         = "DASHBOARD_WIDGET_SELECTOR";
   String DASHBOARD_VIEW                                    = "DASHBOARD_VIEW";

   String DASHBOARD                                         = "DASHBOARD";
   String EDIT_PORTLET                                      = "EDIT_PORTLET";
   String PORTLET_NAME                                      = "PORTLET_NAME";
   String PORTLET_TYPE                                      = "PORTLET_TYPE";
   /**
    * PORTLET_MODE_NO_PERMS and the four PORTLET_MODE_* keys further down share a prefix. A
    * startsWith("PORTLET_MODE_") test matches all five.
    */
   String PORTLET_MODE_NO_PERMS                             = "PORTLET_MODE_NO_PERMS";
   String DASHBOARD_COLUMN                                  = "DASHBOARD_COLUMN";
   String ADD_PORTLET                                       = "ADD_PORTLET";
   String ALLOW_USER_COPY                                   = "ALLOW_USER_COPY";
   String PORTLET_TEMPLATE_SAVE_ERROR                       = "PORTLET_TEMPLATE_SAVE_ERROR";
   String DELETE_PORTLET_CONFIRMATION                       = "DELETE_PORTLET_CONFIRMATION";
   String USER_PREFERENCE                                   = "USER_PREFERENCE";
   String PROVIDED_BY_USER                                  = "PROVIDED_BY_USER";
   String SETTINGS_HAVE_BEEN_SAVED                          = "SETTINGS_HAVE_BEEN_SAVED";
   String SCHEDULE                                          = "SCHEDULE";
   String NO_ADMIN_CONFIGURATION                            = "NO_ADMIN_CONFIGURATION";
   String DASHBOARD_SETTINGS                                = "DASHBOARD_SETTINGS";
   String DASHBOARD_PORTLETS                                = "DASHBOARD_PORTLETS";
   String NO_PORTLET_NAME                                   = "NO_PORTLET_NAME";
   /**
    * The warning is split across PART_1 and PART_2. The two keys are independent strings, and
    * nothing here joins them.
    */
   String DASHBOARD_IN_EDIT_WARNING_PART_1                  = "DASHBOARD_IN_EDIT_WARNING_PART_1";
   String DASHBOARD_IN_EDIT_WARNING_PART_2                  = "DASHBOARD_IN_EDIT_WARNING_PART_2";
   /**
    * DASHBOARD_HAS_BEEN_DELETED_POPUP and DASHBOARD_HAS_BEEN_DELETED on the next line differ only
    * by the _POPUP suffix. A startsWith test on the shorter one matches both.
    */
   String DASHBOARD_HAS_BEEN_DELETED_POPUP                  = "DASHBOARD_HAS_BEEN_DELETED_POPUP";
   String DASHBOARD_HAS_BEEN_DELETED                        = "DASHBOARD_HAS_BEEN_DELETED";
   String DASHBOARD_INSTANCE_DELETE_WARNING                 = "DASHBOARD_INSTANCE_DELETE_WARNING";
   String NOT_AUTHORIZED_TO_CONFIG_DASHBOARDS_ON_SELECTED_ORG = "NOT_AUTHORIZED_TO_CONFIG_DASHBOARDS_ON_SELECTED_ORG";
   String PORTLET_REQUIRED                                  = "PORTLET_REQUIRED";
   String REPORT_VIEWER                                     = "REPORT_VIEWER";
   String PORTLET_PREF_MODE_AS_OVERRIDE_COMMENT             = "PORTLET_PREF_MODE_AS_OVERRIDE_COMMENT";
   String PORTLET_CONFIG_MODE_AS_DEFAULTS_COMMENT           = "PORTLET_CONFIG_MODE_AS_DEFAULTS_COMMENT";
   String PORTLET_PRIVILEGES_INSUFFICIENT                   = "PORTLET_PRIVILEGES_INSUFFICIENT";
   String DASHBOARD_SELECTOR_TEMPLATE                       = "DASHBOARD_SELECTOR_TEMPLATE";
   String DASHBOARD_DELETE_CONFIRMATION                     = "DASHBOARD_DELETE_CONFIRMATION";
   /**
    * DELETE, RESET and SAVE_AS are generic keys separate from TOOLBAR_DELETE, TOOLBAR_RESET and
    * TOOLBAR_SAVEAS further down. Each pair is two entries.
    */
   String DELETE                                            = "DELETE";
   String RESET                                             = "RESET";
   String SAVE_AS                                           = "SAVE_AS";
   String DASHBOARD_RESET_CONFIRM                           = "DASHBOARD_RESET_CONFIRM";
   /**
    * The four PORTLET_MODE_* keys from VIEW to HELP, plus PORTLET_MODE_NO_PERMS above, are the
    * only keys with that prefix in this interface.
    */
   String PORTLET_MODE_VIEW                                 = "PORTLET_MODE_VIEW";
   String PORTLET_MODE_EDIT                                 = "PORTLET_MODE_EDIT";
   String PORTLET_MODE_CONFIG                               = "PORTLET_MODE_CONFIG";
   String PORTLET_MODE_HELP                                 = "PORTLET_MODE_HELP";
   String DASHBOARD_SAME_NAME_ERROR                         = "DASHBOARD_SAME_NAME_ERROR";
   /**
    * REPORT_PORTLET_NO_PRIVS and REPORT_PORTLET_OWNER_NO_PRIVS differ by OWNER_. The first is not
    * a prefix of the second, so no startsWith test confuses them.
    */
   String REPORT_PORTLET_NO_PRIVS                           = "REPORT_PORTLET_NO_PRIVS";
   String REPORT_PORTLET_OWNER_NO_PRIVS                     = "REPORT_PORTLET_OWNER_NO_PRIVS";
   String REPORT_PORTLET_ADMIN_PARAMS                       = "REPORT_PORTLET_ADMIN_PARAMS";
   /**
    * Ends the dashboard section. Its value matches its name.
    */
   String DASHBOARD_VIEW_PROBLEM                            = "DASHBOARD_VIEW_PROBLEM";
 
   /*** Full Staff Calendar Request Handler Exception Keys  ***/
   String ALL                                               = "ALL";

   /**
    * The three NOPERMISSIONS keys split on one employee versus several, and for several on whether
    * none or some changed. Each case is a separate key chosen by name.
    */
   String FS_CAL_REQHNDLR_NOPERMISSIONS_ONEEMP              = "FS_CAL_REQHNDLR_NOPERMISSIONS_ONEEMP";
   String FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_NONECHANGED = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_NONECHANGED";
   String FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_SOMECHANGED = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_SOMECHANGED";
   /**
    * The FS_CAL_REQHNDLR_ prefix is shared by every key from here through
    * FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_SOME, and each value repeats its name.
    */
   String FS_CAL_REQHNDLR_UNKNOWN_REQUEST_TYPE              = "FS_CAL_REQHNDLR_UNKNOWN_REQUEST_TYPE";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_EMPLOYEES       = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_EMPLOYEES";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_EVENT_DATA      = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_EVENT_DATA";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_DATA      = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_DATA";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT           = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_ACTIVITY        = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_ACTIVITY";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_PICKER_DATA = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_PICKER_DATA";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_EVENTATTRIBUTE_DATA = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_EVENTATTRIBUTE_DATA";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_CONFLICTCHECKING_DATA = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CONFLICTCHECKING_DATA";
   /**
    * The six campaign keys through FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_FILTER share
    * FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_. SCHEDULING_PERIODS and SCHEDULING_PERIOD differ
    * only by the final S, so a startsWith test on the singular also matches the plural.
    */
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_DATA = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_DATA";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_SCHEDULING_PERIODS = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_SCHEDULING_PERIODS";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_HOOS = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_HOOS";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_SCHEDULING_PERIOD = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_SCHEDULING_PERIOD";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_ORGANIZATIONS = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_ORGANIZATIONS";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_FILTER  = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_FILTER";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_ORGANIZATION     = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_ORGANIZATION";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_ORGANIZATION_FILTER = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_ORGANIZATION_FILTER";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_SP_SCHEDULING_PARAMS = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SP_SCHEDULING_PARAMS";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_SORTED_EMPLOYEES = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SORTED_EMPLOYEES";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_QUEUES  = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_QUEUES";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_PULSE_DATA       = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_PULSE_DATA";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_RECALC_DIRTY_STATUS = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_RECALC_DIRTY_STATUS";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_SERVICELEVEL_RIBBONS = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SERVICELEVEL_RIBBONS";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_FTECALC_DATA     = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_FTECALC_DATA";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_WORKPATTERN_SETS = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_WORKPATTERN_SETS";
   /**
    * CREATING, RETRIEVING, UPDATING and DELETING variants appear for several entities. Each
    * verb-entity pair is its own constant, so adding an entity means adding one key per verb it
    * supports.
    */
   String FS_CAL_REQHNDLR_EXCEPTION_CREATING_SHIFTASSIGNMENT = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_SHIFTASSIGNMENT";
   String FS_CAL_REQHNDLR_EXCEPTION_NO_PERMISSION_EMPLOYEE   = "FS_CAL_REQHNDLR_EXCEPTION_NO_PERMISSION_EMPLOYEE";
   String FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_SHIFTASSIGNMENT = "FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_SHIFTASSIGNMENT";
   String FS_CAL_REQHNDLR_EXCEPTION_CREATING_CALENDAR_EVENT  = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_CALENDAR_EVENT";
   String FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_CALENDAR_EVENT = "FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_CALENDAR_EVENT";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_CALENDAREVENT_CONFLICTS = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CALENDAREVENT_CONFLICTS";
   String FS_CAL_REQHNDLR_EXCEPTION_CREATING_CALENDAREVENT_TEMPLATE = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_CALENDAREVENT_TEMPLATE";
   String FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_CALENDAREVENT_TEMPLATE = "FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_CALENDAREVENT_TEMPLATE";
   String FS_CAL_REQHNDLR_EXCEPTION_UPDATING_EVENTS          = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_EVENTS";
   String FS_CAL_REQHNDLR_EXCEPTION_UPDATING_SHIFTASSIGNMENT = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_SHIFTASSIGNMENT";
   String FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT  = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT";
   /**
    * The UPDATING_UNKNOWNTYPE key here and DELETING_UNKNOWNTYPE a few lines down are separate, so
    * the two operations can report an unknown type with different text.
    */
   String FS_CAL_REQHNDLR_EXCEPTION_UPDATING_UNKNOWNTYPE     = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_UNKNOWNTYPE";
   String FS_CAL_REQHNDLR_EXCEPTION_DELETING_SHIFTASSIGNMENT = "FS_CAL_REQHNDLR_EXCEPTION_DELETING_SHIFTASSIGNMENT";
   String FS_CAL_REQHNDLR_EXCEPTION_DELETING_CALENDAREVENT  = "FS_CAL_REQHNDLR_EXCEPTION_DELETING_CALENDAREVENT";
   String FS_CAL_REQHNDLR_EXCEPTION_DELETING_UNKNOWNTYPE     = "FS_CAL_REQHNDLR_EXCEPTION_DELETING_UNKNOWNTYPE";
   String FS_CAL_REQHNDLR_EXCEPTION_SAVING_SCHEDULINGPARAMS = "FS_CAL_REQHNDLR_EXCEPTION_SAVING_SCHEDULINGPARAMS";
   String FS_CAL_REQHNDLR_EXCEPTION_REQUESTING_RECALC        = "FS_CAL_REQHNDLR_EXCEPTION_REQUESTING_RECALC";
   String FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_SCHEDULES     = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_SCHEDULES";
   String FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_SCHEDULES   = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_SCHEDULES";
   String FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_SCHEDULES = "FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_SCHEDULES";
   String FS_CAL_REQHNDLR_EXCEPTION_CREATING_WORKPATTERNSET  = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_WORKPATTERNSET";
   /**
    * Extends the CREATING_WORKPATTERNSET key above with _DUPLICATE_NAME, so a startsWith test on
    * the shorter value matches both.
    */
   String FS_CAL_REQHNDLR_EXCEPTION_CREATING_WORKPATTERNSET_DUPLICATE_NAME = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_WORKPATTERNSET_DUPLICATE_NAME";
   String FS_CAL_REQHNDLR_EXCEPTION_UPDATING_WORKPATTERNSET  = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_WORKPATTERNSET";
   String FS_CAL_REQHNDLR_EXCEPTION_MULTIUSER_EXTENSION      = "FS_CAL_REQHNDLR_EXCEPTION_MULTIUSER_EXTENSION";
   String FS_CAL_REQHNDLR_EXCEPTION_REMOTE_EXTENSION         = "FS_CAL_REQHNDLR_EXCEPTION_REMOTE_EXTENSION";
   String FS_CAL_REQHNDLR_EXCEPTION_CLEARING_SCHEDULES       = "FS_CAL_REQHNDLR_EXCEPTION_CLEARING_SCHEDULES";
   String FS_CAL_REQHNDLR_EXCEPTION_LOCKING_EVENTS           = "FS_CAL_REQHNDLR_EXCEPTION_LOCKING_EVENTS";
   String FS_CAL_REQHNDLR_EXCEPTION_UNLOCKING_EVENTS         = "FS_CAL_REQHNDLR_EXCEPTION_UNLOCKING_EVENTS";
   String FS_CAL_REQHNDLR_EXCEPTION_CREATING_EVENT_EXCEPTION = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_EVENT_EXCEPTION";
   String FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT_TEMPLATE = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT_TEMPLATE";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_APPLICATION_CURRENCY = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_APPLICATION_CURRENCY";
   String FS_CAL_REQHNDLR_EXCEPTION_GETTING_CONFIGURATION_SETTINGS = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CONFIGURATION_SETTINGS";
   /**
    * Publishing, unpublishing and reverting each have CHUNK, ALL and SOME keys, nine in total
    * through FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_SOME. They add to, and do not replace,
    * the three *_SCHEDULES keys declared earlier for the same operations.
    */
   String FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_CHUNK         = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_CHUNK";
   String FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_ALL           = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_ALL";
   String FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_SOME          = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_SOME";
   String FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_CHUNK       = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_CHUNK";
   String FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_ALL         = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_ALL";
   String FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_SOME        = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_SOME";
   String FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_CHUNK  = "FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_CHUNK";
   String FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_ALL    = "FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_ALL";
   String FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_SOME   = "FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_SOME";


   /*** Gadgets Keys ***/
   String GADGET_NAME                                       = "GADGET_NAME";
   /**
    * The GADGET_* keys through GADGET_TYPE_HEADER share a prefix. INVALID_GADGET_GCR_CONFIGURATION
    * and NOT_AUTHORIZED_TO_CONFIG_GADGETS_ON_SELECTED_ORG sit among them without it.
    */
   String GADGET_DESC                                       = "GADGET_DESC";
   String GADGET_SETTINGS                                   = "GADGET_SETTINGS";
   String GADGET_POLL_RATE                                  = "GADGET_POLL_RATE";
   String GADGET_IS_MODAL                                   = "GADGET_IS_MODAL";
   String GADGET_ROLE_ASSIGNMENT                            = "GADGET_ROLE_ASSIGNMENT";
   String GADGET_AVAILABLE_ROLES                            = "GADGET_AVAILABLE_ROLES";
   String GADGET_ASSIGNED_ROLES                             = "GADGET_ASSIGNED_ROLES";
   String GADGET_ADMIN_SETTINGS_PAGETITLE                   = "GADGET_ADMIN_SETTINGS_PAGETITLE";
   String GADGETS                                           = "GADGETS";
   String INVALID_GADGET_GCR_CONFIGURATION                  = "INVALID_GADGET_GCR_CONFIGURATION";
   String NOT_AUTHORIZED_TO_CONFIG_GADGETS_ON_SELECTED_ORG  = "NOT_AUTHORIZED_TO_CONFIG_GADGETS_ON_SELECTED_ORG";
   /**
    * GADGET_TYPE is a prefix of GADGET_TYPE_HEADER three lines down, so a startsWith test on it
    * matches both.
    */
   String GADGET_TYPE                                       = "GADGET_TYPE";
   String GADGET_ADMIN_LIST                                 = "GADGET_ADMIN_LIST";
   String GADGET_ADMIN_FORM                                 = "GADGET_ADMIN_FORM";
   String GADGET_TYPE_HEADER                                = "GADGET_TYPE_HEADER";

   /**
    * These generic keys are not tied to gadgets despite their position; TITLE, URI and PARAMETERS
    * are plain words.
    */
   String TITLE                                             = "TITLE";
   String URI                                               = "URI";
   /**
    * The field name starts with PORTLET_, but the value is just "CONFIGURATION_REQUIRED". A search
    * for PORTLET_CONFIGURATION_REQUIRED in a bundle finds nothing.
    */
   String PORTLET_CONFIGURATION_REQUIRED                    = "CONFIGURATION_REQUIRED";
   String PARAMETERS                                        = "PARAMETERS";
   String MSG_INVALID_DOMAIN                                = "MSG_INVALID_DOMAIN";
   String MODULES                                           = "MODULES";
   String GROUP_ACTIONS                                     = "GROUP_ACTIONS";
   String CUSTOMIZE                                         = "CUSTOMIZE";
   String VIEW                                              = "VIEW";
   /**
    * VIEW and EDIT are generic keys, separate from the PORTLET_MODE_VIEW and PORTLET_MODE_EDIT
    * keys above.
    */
   String EDIT                                              = "EDIT";

   // Status
   String STATUS                                            = "STATUS";
   /**
    * The status keys here are plain words. EXPIRES and EXPIRED on later lines differ by one letter
    * and are two entries.
    */
   String SUBMITTED                                         = "SUBMITTED";
   String LAST_MODIFIED                                     = "LAST_MODIFIED";
   String COMMENTS                                          = "COMMENTS";
   /**
    * COMMENT_HISTORY and ADD_COMMENT both contain COMMENT but neither starts with COMMENTS, so a
    * prefix match on the key above catches neither.
    */
   String COMMENT_HISTORY                                   = "COMMENT_HISTORY";
   String ADD_COMMENT                                       = "ADD_COMMENT";
   String ACTIONS                                           = "ACTIONS";
   String LEGEND                                            = "LEGEND";
   String LENGTH                                            = "LENGTH";
   String EXPIRES                                           = "EXPIRES";
   String EXPIRED                                           = "EXPIRED";
   String ENABLED                                           = "ENABLED";
   String MODIFIED_BY                                       = "MODIFIED_BY";

   // Comment Alerts
   String ALERTS                                           = "ALERTS";

   /**
    * These property and selection keys have no prefix. SELECTED_PROPERTIES and SELECTED differ
    * only by the trailing word.
    */
   String ENTER_NEW_NAME                                    = "ENTER_NEW_NAME";
   String AVAILABLE_PROPERTIES                              = "AVAILABLE_PROPERTIES";
   String SELECTED_PROPERTIES                               = "SELECTED_PROPERTIES";
   String SELECT_CONFIG_TO_EDIT                             = "SELECT_CONFIG_TO_EDIT";
   String VIEW_DETAILS                                      = "VIEW_DETAILS";
   String SELECTED                                          = "SELECTED";
   String DASHBOARD_REPORT_SELECTION                        = "DASHBOARD_REPORT_SELECTION";

   // Query Prefixes etc
   String All                                              = "ALL";
   String MY                                               = "MY";
   String I                                                = "I";
   String BY                                               = "BY";
   /**
    * INPUT and CONFIRM begin a run of unprefixed query keys. Each value is the bare word in upper
    * case.
    */
   String INPUT                                            = "INPUT";
   String CONFIRM                                          = "CONFIRM";
   String SUPERVISOR                                       = "SUPERVISOR";
   String SENIORITY                                        = "SENIORITY";
   String START_END_DATES                                  = "START_END_DATES";
   /**
    * PARTIAL_DAY and FULL_DAY on the next line are separate keys, and PARTIAL_DAY has no link to
    * PARTIAL_WEEK_OF_X_TO_Y further down.
    */
   String PARTIAL_DAY                                      = "PARTIAL_DAY";
   String FULL_DAY                                         = "FULL_DAY";
   String FIRST_ONLY                                       = "FIRST_ONLY";
   String NUMBER_OF_CHOICES                                = "NUMBER_OF_CHOICES";
   String VALUE                                            = "VALUE";
   String PARAMETER_NAME                                   = "PARAMETER_NAME";
   /**
    * REPORT_PORTLET_MUST_BE_EDITED and the later PORTLET_MUST_BE_EDITED differ by the REPORT_
    * prefix. A startsWith("PORTLET_") test matches only the second.
    */
   String REPORT_PORTLET_MUST_BE_EDITED                    = "REPORT_PORTLET_MUST_BE_EDITED";
   String EDIT_MODE                                        = "EDIT_MODE";
   String REPORT_PORTLET_MUST_BE_CONFIGURED_BY_OWNER       = "REPORT_PORTLET_MUST_BE_CONFIGURED_BY_OWNER";
   String REPORT_PORTLET_MUST_BE_CONFIGURED                = "REPORT_PORTLET_MUST_BE_CONFIGURED";
   /**
    * REPORT_PORTLET_FREQ_ON_DEMAND and REPORT_PORTLET_FREQ_SCHEDULED are the two frequency keys
    * declared here, and they share the REPORT_PORTLET_FREQ_ stem.
    */
   String REPORT_PORTLET_FREQ_ON_DEMAND                    = "REPORT_PORTLET_FREQ_ON_DEMAND";
   String REPORT_PORTLET_FREQ_SCHEDULED                    = "REPORT_PORTLET_FREQ_SCHEDULED";
   String REPORT_PORTLET_REPORT                            = "REPORT_PORTLET_REPORT";
   String PORTLET_MUST_BE_EDITED                           = "PORTLET_MUST_BE_EDITED";
   String REPORT_PORTLET_NO_CUSTOM_REPORTS                 = "REPORT_PORTLET_NO_CUSTOM_REPORTS";
   /**
    * The value "NO_PORTLET_LICENSE_OR_UNAVAILABLE" is longer than the field name. Only this line
    * links the two.
    */
   String NO_PORTLET_LICENSE                               = "NO_PORTLET_LICENSE_OR_UNAVAILABLE";
   String REPORT_PORTLET_NO_INSTANCE                       = "REPORT_PORTLET_NO_INSTANCE";
   String REPORT_PORTLET_NO_INSTANCE_CONFIRM_MSG           = "REPORT_PORTLET_NO_INSTANCE_CONFIRM_MSG";
   String RUN_NOW                                          = "RUN_NOW";
   String DATE                                             = "DATE";
   String DATE_RANGE                                       = "DATE_RANGE";
   /**
    * TRUE and FALSE are key strings, not boolean text. Boolean.toString(true) returns "true" in
    * lower case, so it never equals this constant's "TRUE" under equals().
    */
   String TRUE                                             = "TRUE";
   String FALSE                                            = "FALSE";
   /**
    * YES is a separate key from FIELD_VALUE_YES further down, and each has its own entry.
    */
   String YES                                              = "YES";
   String NO                                               = "NO";
   String NONE                                             = "NONE";
   String FROM                                             = "FROM";
   String TO                                               = "TO";
   String NA                                               = "NA";
   String TIME                                             = "TIME";
   String START                                            = "START";
   String END                                              = "END";
   /**
    * The time-period keys TIME_PERIOD, LAST, DAYS and WEEK are plain words, distinct from the
    * REPORTS_SCHEDULE_* unit keys earlier.
    */
   String TIME_PERIOD                                      = "TIME_PERIOD";
   String INVALID_TIME_PERIOD                              = "TIME_PERIOD";
   String LAST                                             = "LAST";
   String DAYS                                             = "DAYS";
   String WEEK                                             = "WEEK";

   //Enums
   String NAME                                             = "NAME";
   /**
    * Although listed under an Enums heading, these are plain String constants, not Java enum
    * values. A switch over them compares strings, and it compiles only because each is a constant.
    */
   String LEVEL                                            = "LEVEL";
   String TYPE                                             = "TYPE";
   String ORDER                                            = "ORDER";
   String PRIVILEGE                                        = "PRIVILEGE";
   String DESCRIPTION                                      = "DESCRIPTION";
   String ACTIVE                                           = "ACTIVE";
   /**
    * ASCENDING and DESCENDING on the next line share the ending ENDING but no prefix, so neither
    * is a prefix of the other.
    */
   String ASCENDING                                        = "ASCENDING";
   String DESCENDING                                       = "DESCENDING";
   String SEVERITY                                         = "SEVERITY";
   /**
    * WARNING and FATAL on the next line are severity words used as keys. Their order here implies
    * no ranking, because they are plain strings.
    */
   String WARNING                                          = "WARNING";
   String FATAL                                            = "FATAL";

/* Ultra Portlet */
   String ULTRA_PORTLET_REPORT_CAPTION                     = "ULTRA_PORTLET_REPORT_CAPTION";

/* VC */
   String SPEECH_ANALYTICS_PORTLET_PARAM_TRENDS_TYPE       = "SPEECH_ANALYTICS_PORTLET_PARAM_TRENDS_TYPE";
   /**
    * The five SPEECH_ANALYTICS_PORTLET_* keys from the unnumbered TRENDS_TYPE line through the
    * TERM option share a prefix, split between PARAM_ and TREND_OPTION_ forms.
    */
   String SPEECH_ANALYTICS_PORTLET_PARAM_INSTANCE          = "SPEECH_ANALYTICS_PORTLET_PARAM_INSTANCE";
   String SPEECH_ANALYTICS_PORTLET_PARAM_TIME_PERIOD       = "SPEECH_ANALYTICS_PORTLET_PARAM_TIME_PERIOD";
   String SPEECH_ANALYTICS_PORTLET_TREND_OPTION_CATEGORY   = "SPEECH_ANALYTICS_PORTLET_TREND_OPTION_CATEGORY";
   String SPEECH_ANALYTICS_PORTLET_TREND_OPTION_TERM       = "SPEECH_ANALYTICS_PORTLET_TREND_OPTION_TERM";

   /**
    * The seven time-period options run DAY, WEEK, MONTH, 3_MONTH, 6_MONTH, 9_MONTH and 12_MONTH.
    * The numbers are fixed text in each key, so MONTH is also a prefix of none of them except by
    * the shared stem before the digit.
    */
   String SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_DAY      = "SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_DAY";
   String SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_WEEK     = "SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_WEEK";
   String SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_MONTH    = "SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_MONTH";
   String SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_3_MONTH  = "SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_3_MONTH";
   String SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_6_MONTH  = "SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_6_MONTH";
   String SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_9_MONTH  = "SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_9_MONTH";
   String SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_12_MONTH = "SPEECH_ANALYTICS_PORTLET_TIME_PERIOD_OPTION_12_MONTH";
   
   /**
    * TO_WHOM and SUBJECT_LINE on the next line are unprefixed keys. SUBJECT_LINE is distinct from
    * REPORTS_DISTRIBUTION_EMAIL_SUBJECT.
    */
   String TO_WHOM                                          = "TO_WHOM";
   String SUBJECT_LINE                                     = "SUBJECT_LINE";

   /**
    * EMPLOYEES is a prefix of neither EMPLOYEE_NAMES nor any other key here, because the next key
    * uses EMPLOYEE in the singular.
    */
   String EMPLOYEES                                        = "EMPLOYEES";
   String EMPLOYEE_NAMES                                   = "EMPLOYEE_NAMES";
   String ORGANIZATION_NAMES                               = "ORGANIZATION_NAMES";
   String DIRECT_SUPERVISORS                               = "DIRECT_SUPERVISORS";

   String TEXT                                             = "TEXT";
   String AM                                               = "AM";
   String PM                                               = "PM";
   /**
    * AM_ABBREV and PM_ABBREV on the next line extend the AM and PM keys above, so each full form
    * is a prefix of its abbreviation key.
    */
   String AM_ABBREV                                        = "AM_ABBREV";
   String PM_ABBREV                                        = "PM_ABBREV";
   String DST                                              = "DST";
   String STD                                              = "STD";
   /**
    * DST_ABBREV and STD_ABBREV extend DST and STD above in the same way as the AM and PM pairs.
    */
   String DST_ABBREV                                       = "DST_ABBREV";
   String STD_ABBREV                                       = "STD_ABBREV";
   String HOURS                                            = "HOURS";
   String MINUTES                                          = "MINUTES";
   String SECONDS                                          = "SECONDS";
   /**
    * The *_ABREV keys spell the suffix with one B, unlike AM_ABBREV above. A search for "_ABBREV"
    * misses these four.
    */
   String HOURS_ABREV                                      = "HOURS_ABREV";
   String MINUTES_ABREV                                    = "MINUTES_ABREV";
   String SECONDS_ABREV                                    = "SECONDS_ABREV";
   /**
    * MILLISECONDS_ABREV has no full-word partner declared here, unlike HOURS, MINUTES and SECONDS.
    */
   String MILLISECONDS_ABREV                               = "MILLISECONDS_ABREV";

   /**
    * The delete and update confirmation keys share the _CONFIRMATION_REQUIRED suffix but no
    * prefix.
    */
   String DELETE_CONFIRMATION_REQUIRED                     = "DELETE_CONFIRMATION_REQUIRED";
   String UPDATE_CONFIRMATION_REQUIRED                     = "UPDATE_CONFIRMATION_REQUIRED";

   /**
    * WEEKLY and DAY are separate from REPORTS_SCHEDULE_WEEKLY and REPORTS_SCHEDULE_DAY. The same
    * word can carry different text in each context.
    */
   String WEEKLY                                           = "WEEKLY";
   String DAY                                              = "DAY";
   /**
    * The seven weekday keys run MONDAY through SUNDAY, and each has a *_SHORT key below in the
    * same order. Each full name is a prefix of its short key, so
    * "MONDAY_SHORT".startsWith("MONDAY") is true.
    */
   String MONDAY                                           = "MONDAY";
   String TUESDAY                                          = "TUESDAY";
   String WEDNESDAY                                        = "WEDNESDAY";
   String THURSDAY                                         = "THURSDAY";
   String FRIDAY                                           = "FRIDAY";
   String SATURDAY                                         = "SATURDAY";
   String SUNDAY                                           = "SUNDAY";
   String MONDAY_SHORT                                     = "MONDAY_SHORT";
   String TUESDAY_SHORT                                    = "TUESDAY_SHORT";
   String WEDNESDAY_SHORT                                  = "WEDNESDAY_SHORT";
   String THURSDAY_SHORT                                   = "THURSDAY_SHORT";
   String FRIDAY_SHORT                                     = "FRIDAY_SHORT";
   String SATURDAY_SHORT                                   = "SATURDAY_SHORT";
   String SUNDAY_SHORT                                     = "SUNDAY_SHORT";
   /**
    * WEEKEND is a standalone key. It is not a prefix of any weekday key and has no short form.
    */
   String WEEKEND                                          = "WEEKEND";
   String TOGGLE_MSG_DISPLAY                               = "TOGGLE_MSG_DISPLAY";

   /**
    * The field is BASIC_TREE_HEADER, but the value is just "TREE_HEADER". A search for the field
    * name in a bundle finds nothing.
    */
   String BASIC_TREE_HEADER                                = "TREE_HEADER";
   /**
    * The BUTTON_* and TOOLBAR_* keys from here through TOOLBAR_DETAILS are separate prefixes. For
    * example, BUTTON_CLOSE and TOOLBAR_CLOSE hold different strings and need separate entries.
    */
   String BUTTON_TODAY                                     = "BUTTON_TODAY";
   String BUTTON_TOMORROW                                  = "BUTTON_TOMORROW";
   String BUTTON_THIS_WEEK                                 = "BUTTON_THIS_WEEK";
   String BUTTON_NEXT_WEEK                                 = "BUTTON_NEXT_WEEK";
   String BUTTON_CLOSE                                     = "BUTTON_CLOSE";
   String TOOLBAR_SELECT_ALL                               = "TOOLBAR_SELECT_ALL";
   String TOOLBAR_SELECT_NONE                              = "TOOLBAR_SELECT_NONE";
   String TOOLBAR_SUBMIT                                   = "TOOLBAR_SUBMIT";
   String TOOLBAR_NEW                                      = "TOOLBAR_NEW";
   String TOOLBAR_ADD                                      = "TOOLBAR_ADD";
   String TOOLBAR_CREATE                                   = "TOOLBAR_CREATE";
   String TOOLBAR_EDIT                                     = "TOOLBAR_EDIT";
   String TOOLBAR_CLEAR                                    = "TOOLBAR_CLEAR";
   String TOOLBAR_CLOSE                                    = "TOOLBAR_CLOSE";
   String TOOLBAR_SAVE                                     = "TOOLBAR_SAVE";
   String TOOLBAR_IMPORT                                   = "TOOLBAR_IMPORT";
   String TOOLBAR_SET                                      = "TOOLBAR_SET";
   /**
    * TOOLBAR_SAVEAS joins SAVE and AS, while the dashboard key SAVE_AS separates them. Neither
    * string is a prefix of the other.
    */
   String TOOLBAR_SAVEAS                                   = "TOOLBAR_SAVEAS";
   String TOOLBAR_DELETE                                   = "TOOLBAR_DELETE";
   String TOOLBAR_RESET                                    = "TOOLBAR_RESET";
   String TOOLBAR_VIEW                                     = "TOOLBAR_VIEW";
   String TOOLBAR_CONTINUE                                 = "TOOLBAR_CONTINUE";
   String TOOLBAR_CONFIGURE                                = "TOOLBAR_CONFIGURE";
   String TOOLBAR_CANCEL                                   = "TOOLBAR_CANCEL";
   String TOOLBAR_DONE                                     = "TOOLBAR_DONE";
   String TOOLBAR_GO                                       = "TOOLBAR_GO";
   String TOOLBAR_PREV                                     = "TOOLBAR_PREV";
   String TOOLBAR_NEXT                                     = "TOOLBAR_NEXT";
   /**
    * The _ALT_TXT keys extend TOOLBAR_PREV and TOOLBAR_NEXT, so a startsWith test on either base
    * key also matches its alt-text key.
    */
   String TOOLBAR_PREV_ALT_TXT                             = "TOOLBAR_PREV_ALT_TXT";
   String TOOLBAR_NEXT_ALT_TXT                             = "TOOLBAR_NEXT_ALT_TXT";
   String TOOLBAR_RESTORE_DEFAULTS                         = "TOOLBAR_RESTORE_DEFAULTS";
   String TOOLBAR_RESTART                                  = "TOOLBAR_RESTART";
   String TOOLBAR_OK                                       = "TOOLBAR_OK";
   String TOOLBAR_COPY                                     = "TOOLBAR_COPY";
   String TOOLBAR_ENABLE                                   = "TOOLBAR_ENABLE";
   String TOOLBAR_DISABLE                                  = "TOOLBAR_DISABLE";
   String TOOLBAR_REFRESH                                  = "TOOLBAR_REFRESH";
   String TOOLBAR_MOVE_UP                                  = "TOOLBAR_MOVE_UP";
   String TOOLBAR_MOVE_DOWN                                = "TOOLBAR_MOVE_DOWN";
   String TOOLBAR_GROUP_ACTIONS                            = "TOOLBAR_GROUP_ACTIONS";
   String TOOLBAR_PRINT                                    = "TOOLBAR_PRINT";
   String TOOLBAR_TERMINATE                                = "TOOLBAR_TERMINATE";
   String TOOLBAR_REMOVE                                   = "TOOLBAR_REMOVE";
   String TOOLBAR_SYNC_DATA                                = "TOOLBAR_SYNC_DATA";
   String TOOLBAR_CANCEL_DATA_SYNC                         = "TOOLBAR_CANCEL_DATA_SYNC";
   String TOOLBAR_CLEANUP_USER                             = "TOOLBAR_CLEANUP_USER";
   String TOOLBAR_DETAILS                                  = "TOOLBAR_DETAILS";
   /**
    * SELECT_ALL_ACCESSCHAR and SELECT_NONE_ACCESSCHAR differ from TOOLBAR_SELECT_ALL and
    * TOOLBAR_SELECT_NONE by their prefix and suffix, so each of the four has its own entry.
    */
   String SELECT_ALL_ACCESSCHAR                            = "SELECT_ALL_ACCESSCHAR";
   String SELECT_NONE_ACCESSCHAR                           = "SELECT_NONE_ACCESSCHAR";

   // Pagination
   String PAGINATION_VIEWING                               = "PAGINATION_VIEWING";
   /**
    * PAGINATION_TO, PAGINATION_OF and the other pagination keys share the PAGINATION_ prefix with
    * PAGINATION_VIEWING above.
    */
   String PAGINATION_TO                                    = "PAGINATION_TO";
   String PAGINATION_OF                                    = "PAGINATION_OF";
   String PAGINATION_PREVIOUS                              = "PAGINATION_PREVIOUS";
   String PAGINATION_NEXT                                  = "PAGINATION_NEXT";

   //FilterBox Commands
   String FILTERBOX_VIEW                                   = "View:";
   /**
    * The FILTERBOX values are mixed-case words, some ending in punctuation, such as "View:". The
    * punctuation is part of each key string, so a lookup matches only when every character agrees.
    */
   String FILTERBOX_GO                                     = "Go";
   /**
    * The value ends with the character shown in the literal, and that character is part of the
    * key. Changing it changes which entry callers reach.
    */
   String FILTERBOX_FIND                                   = "Find;";
   String FILTERBOX_FILTER                                 = "Filter:";
   String FILTERBOX_MEDIA                                  = "Media:";

   //PickerColumn Headers
   String LIST_HEADER_NAME                                 = "LIST_HEADER_NAME";
   /**
    * LIST_HEADER_NAME and LIST_HEADER_DESCRIPTION share the LIST_HEADER_ prefix with
    * LIST_HEADER_OWNER_ORG declared among the report keys.
    */
   String LIST_HEADER_DESCRIPTION                          = "LIST_HEADER_DESCRIPTION";

   //Form Field Labels
   String LABEL_NAME                                       = "LABEL_NAME";
   /**
    * LABEL_NAME and LABEL_DESCRIPTION mirror the list headers above with a LABEL_ prefix. Each
    * pair holds two distinct strings.
    */
   String LABEL_DESCRIPTION                                = "LABEL_DESCRIPTION";

   // Form Field Values
   String FIELD_VALUE_NO                                   = "FIELD_VALUE_NO";
   /**
    * FIELD_VALUE_NO and FIELD_VALUE_YES are separate from the plain NO and YES keys declared
    * earlier.
    */
   String FIELD_VALUE_YES                                  = "FIELD_VALUE_YES";

   // MIS
   String DATE_PICKER                                      = "DATE_PICKER";
   /**
    * DATE_PICKER is not a prefix of DATE_RANGE_PICKER or DATE_TIME_PICKER, since they insert words
    * before PICKER. All three start with DATE_, as do DATE_RANGE and several other keys here.
    */
   String DATE_RANGE_PICKER                                = "DATE_RANGE_PICKER";
   String DATE_TIME_PICKER                                 = "DATE_TIME_PICKER";
   String TIME_PICKER                                      = "TIME_PICKER";
   String COLOR_PICKER                                     = "COLOR_PICKER";

   // Reset Password Dialog
   String OLD_PASSWORD                                     = "OLD_PASSWORD";
   /**
    * OLD_PASSWORD, NEW_PASSWORD and CONFIRM_PASSWORD share only the _PASSWORD suffix.
    * PASSWORD_BUTTON starts with PASSWORD instead.
    */
   String NEW_PASSWORD                                     = "NEW_PASSWORD";
   String CONFIRM_PASSWORD                                 = "CONFIRM_PASSWORD";
   String PASSWORD_BUTTON                                  = "PASSWORD_BUTTON";
   /**
    * MULTIPLE_ITEMS_SELECTED and PERCENT sit under the password heading by position only.
    */
   String MULTIPLE_ITEMS_SELECTED                          = "MULTIPLE_ITEMS_SELECTED";
   String PERCENT                                          = "PERCENT";
   
   // Full Staff EmpSelectionList
   String FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_ATTENDING              = "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_ATTENDING";
   /**
    * The five FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_* keys and the four column keys after them
    * share FS_EMPSELECTIONLIST_COLUMNTITLE_. A prefix test on that stem matches all nine from
    * ATTENDING through ERROR.
    */
   String FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_PUBLISH                = "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_PUBLISH";
   String FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_UNPUBLISH              = "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_UNPUBLISH";
   String FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_REVERTTOPUBLISHED      = "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_REVERTTOPUBLISHED";
   String FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_INCLUDE                = "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_INCLUDE";
   String FS_EMPSELECTIONLIST_COLUMNTITLE_LASTNAME                         = "FS_EMPSELECTIONLIST_COLUMNTITLE_LASTNAME";
   String FS_EMPSELECTIONLIST_COLUMNTITLE_FIRSTNAME                        = "FS_EMPSELECTIONLIST_COLUMNTITLE_FIRSTNAME";
   String FS_EMPSELECTIONLIST_COLUMNTITLE_ORGANIZATION                     = "FS_EMPSELECTIONLIST_COLUMNTITLE_ORGANIZATION";
   String FS_EMPSELECTIONLIST_COLUMNTITLE_ERROR                            = "FS_EMPSELECTIONLIST_COLUMNTITLE_ERROR";

//   FS - Leaving View Warning Dialog
   String MULTI_EDIT_CONFIRM                               = "MULTI_EDIT_CONFIRM";

//   Range Picker
   String RANGE_SEPARATOR                                  = "RANGE_SEPARATOR";

   // Pager Labels
   String PAGE_LABEL                                       = "PAGE_LABEL";
   
   // Alert failed code with details
   String TEST_ALERT_FAILED_MSG_WITH_DETAILS               = "TEST_ALERT_FAILED_MSG_WITH_DETAILS";
   
   // ZOOM IN, OUT
   String ZOOM_IN                                          = "FS_ZOOM_IN";
   /**
    * Like ZOOM_IN above it, the value carries an FS_ prefix that the field name lacks, giving
    * "FS_ZOOM_OUT".
    */
   String ZOOM_OUT                                         = "FS_ZOOM_OUT";
   
   // FS Calendar Navigator
   String WEEK_OF_X_TO_Y           = "FS_WEEK_OF_X_TO_Y";
   /**
    * Unlike the keys on the lines just before and after it, this value has no FS_ prefix, so the
    * three navigator keys do not share one stem.
    */
   String PARTIAL_WEEK_OF_X_TO_Y   = "PARTIAL_WEEK_OF_X_TO_Y";
   /**
    * The value adds FS_ to the field name, matching the week key two lines up but not the
    * partial-week key in between.
    */
   String PERIOD_OF_X_TO_Y         = "FS_PERIOD_OF_X_TO_Y";
   
   /**
    * TOOLBAR_EXPORT is declared apart from the other TOOLBAR_* keys, but placement does not change
    * anything about it.
    */
   String TOOLBAR_EXPORT = "TOOLBAR_EXPORT";
   // Keys for Navigate Month In Back And Forward
   String OPS_REPORT_PARAMETER_MONTH_FORWARD                = "OPS_REPORT_PARAMETER_MONTH_FORWARD";
   /**
    * Six keys cover month, week and day, each FORWARD and BACKWARD. Each direction and unit pair
    * is its own constant, chosen by name.
    */
   String OPS_REPORT_PARAMETER_MONTH_BACKWARD               = "OPS_REPORT_PARAMETER_MONTH_BACKWARD";
   String OPS_REPORT_PARAMETER_WEEK_FORWARD                 = "OPS_REPORT_PARAMETER_WEEK_FORWARD";
   String OPS_REPORT_PARAMETER_WEEK_BACKWARD                = "OPS_REPORT_PARAMETER_WEEK_BACKWARD";
   String OPS_REPORT_PARAMETER_DAY_FORWARD                  = "OPS_REPORT_PARAMETER_DAY_FORWARD";
   String OPS_REPORT_PARAMETER_DAY_BACKWARD                 = "OPS_REPORT_PARAMETER_DAY_BACKWARD";
   
   // XSS security rule violated
   String XSS_SECURITY_RULE_VIOLATED                        = "XSS_SECURITY_RULE_VIOLATED";

   // Text Analytics
   String CLARABRIDGE_TEXT_ANALYTICS_PORTLET_CONFIGURATION = "CLARABRIDGE_TEXT_ANALYTICS_PORTLET_CONFIGURATION";
   /**
    * The three configuration keys from here extend the text-analytics configuration key above.
    * Each value repeats its field name exactly.
    */
   String CLARABRIDGE_TEXT_ANALYTICS_PORTLET_CONFIGURATION_AUTH_TOKEN = "CLARABRIDGE_TEXT_ANALYTICS_PORTLET_CONFIGURATION_AUTH_TOKEN";
   String CLARABRIDGE_TEXT_ANALYTICS_PORTLET_CONFIGURATION_WEB_SERVICE_LOCATION = "CLARABRIDGE_TEXT_ANALYTICS_PORTLET_CONFIGURATION_WEB_SERVICE_LOCATION";
   String CLARABRIDGE_TEXT_ANALYTICS_PORTLET_CONFIGURATION_CLARABRIDGE_LOCATION = "CLARABRIDGE_TEXT_ANALYTICS_PORTLET_CONFIGURATION_CLARABRIDGE_LOCATION";
   
   /**
    * The TEXT_ANALYTICS_PORTLET_* keys from here through
    * TEXT_ANALYTICS_PORTLET_USER_PREF_DISABLED_ALT_TEXT share a prefix. AUTHENTICATE,
    * USERNAME_PROMPT, PASSWORD_PROMPT and CHANGE_USER sit among them without it.
    */
   String TEXT_ANALYTICS_PORTLET_CONNECTION                = "TEXT_ANALYTICS_PORTLET_CONNECTION";
   String AUTHENTICATE                                     = "AUTHENTICATE";
   String USERNAME_PROMPT                                  = "USERNAME_PROMPT";
   String PASSWORD_PROMPT                                  = "PASSWORD_PROMPT";
   String ERROR_ESTABLISHING_CLARABRIDGE_WEB_SERVICE_CONNECTION = "ERROR_ESTABLISHING_CLARABRIDGE_WEB_SERVICE_CONNECTION";
   String TEXT_ANALYTICS_PORTLET_INVALID_CREDENTIALS       = "TEXT_ANALYTICS_PORTLET_INVALID_CREDENTIALS";
   /**
    * TEXT_ANALYTICS_USER_NOT_AUTHENTICATED and the next key drop the PORTLET_ segment, so a prefix
    * search on TEXT_ANALYTICS_PORTLET_ misses both.
    */
   String TEXT_ANALYTICS_USER_NOT_AUTHENTICATED            = "TEXT_ANALYTICS_USER_NOT_AUTHENTICATED";
   String TEXT_ANALYTICS_USER_HAS_BEEN_AUTHENTICATED       = "TEXT_ANALYTICS_USER_HAS_BEEN_AUTHENTICATED";
   String TEXT_ANALYTICS_PORTLET_PROJECT                   = "TEXT_ANALYTICS_PORTLET_PROJECT";
   String TEXT_ANALYTICS_PORTLET_MODEL                     = "TEXT_ANALYTICS_PORTLET_MODEL";
   String TEXT_ANALYTICS_PORTLET_ALL_MODELS                = "TEXT_ANALYTICS_PORTLET_ALL_MODELS";
   String TEXT_ANALYTICS_PORTLET_REPORT_ON                 = "TEXT_ANALYTICS_PORTLET_REPORT_ON";
   String TEXT_ANALYTICS_PORTLET_TOP_LEVEL_CATEGORIES      = "TEXT_ANALYTICS_PORTLET_TOP_LEVEL_CATEGORIES";
   String TEXT_ANALYTICS_PORTLET_CATEGORY_LEAVES           = "TEXT_ANALYTICS_PORTLET_CATEGORY_LEAVES";
   String TEXT_ANALYTICS_PORTLET_STRUCTURED_DATA           = "TEXT_ANALYTICS_PORTLET_STRUCTURED_DATA";
   String TEXT_ANALYTICS_PORTLET_TERMS                     = "TEXT_ANALYTICS_PORTLET_TERMS";
   String TEXT_ANALYTICS_PORTLET_RELATIONSHIPS             = "TEXT_ANALYTICS_PORTLET_RELATIONSHIPS";
   String TEXT_ANALYTICS_PORTLET_CHART_TYPE                = "TEXT_ANALYTICS_PORTLET_CHART_TYPE";
   /**
    * The five chart-type option keys from TABLE to TREE_MAP extend
    * TEXT_ANALYTICS_PORTLET_CHART_TYPE, so a startsWith test on that value matches all six.
    */
   String TEXT_ANALYTICS_PORTLET_CHART_TYPE_TABLE          = "TEXT_ANALYTICS_PORTLET_CHART_TYPE_TABLE";
   String TEXT_ANALYTICS_PORTLET_CHART_TYPE_TREND_CHART    = "TEXT_ANALYTICS_PORTLET_CHART_TYPE_TREND_CHART";
   String TEXT_ANALYTICS_PORTLET_CHART_TYPE_BAR_CHART      = "TEXT_ANALYTICS_PORTLET_CHART_TYPE_BAR_CHART";
   String TEXT_ANALYTICS_PORTLET_CHART_TYPE_WORD_CLOUD      = "TEXT_ANALYTICS_PORTLET_CHART_TYPE_WORD_CLOUD";
   String TEXT_ANALYTICS_PORTLET_CHART_TYPE_TREE_MAP       = "TEXT_ANALYTICS_PORTLET_CHART_TYPE_TREE_MAP";
   String TEXT_ANALYTICS_PORTLET_TREND_OVER                = "TEXT_ANALYTICS_PORTLET_TREND_OVER";
   /**
    * The six TREND_OVER options from NONE to DAY_OVER_DAY extend TEXT_ANALYTICS_PORTLET_TREND_OVER
    * in the same way as the chart types.
    */
   String TEXT_ANALYTICS_PORTLET_TREND_OVER_NONE           = "TEXT_ANALYTICS_PORTLET_TREND_OVER_NONE";
   String TEXT_ANALYTICS_PORTLET_TREND_OVER_YEAR_OVER_YEAR = "TEXT_ANALYTICS_PORTLET_TREND_OVER_YEAR_OVER_YEAR";
   String TEXT_ANALYTICS_PORTLET_TREND_OVER_QUARTER_OVER_QUARTER = "TEXT_ANALYTICS_PORTLET_TREND_OVER_QUARTER_OVER_QUARTER";
   String TEXT_ANALYTICS_PORTLET_TREND_OVER_MONTH_OVER_MONTH = "TEXT_ANALYTICS_PORTLET_TREND_OVER_MONTH_OVER_MONTH";
   String TEXT_ANALYTICS_PORTLET_TREND_OVER_WEEK_OVER_WEEK = "TEXT_ANALYTICS_PORTLET_TREND_OVER_WEEK_OVER_WEEK";
   String TEXT_ANALYTICS_PORTLET_TREND_OVER_DAY_OVER_DAY   = "TEXT_ANALYTICS_PORTLET_TREND_OVER_DAY_OVER_DAY";
   String TEXT_ANALYTICS_PORTLET_REPORT_BY                 = "TEXT_ANALYTICS_PORTLET_REPORT_BY";
   /**
    * The REPORT_BY options here and the two PERCENT_CHANGE keys below all start with
    * TEXT_ANALYTICS_PORTLET_REPORT_BY_. The sentiment-distribution key uses REPORT_ without BY, so
    * it falls outside that prefix.
    */
   String TEXT_ANALYTICS_PORTLET_REPORT_BY_VOLUME          = "TEXT_ANALYTICS_PORTLET_REPORT_BY_VOLUME";
   String TEXT_ANALYTICS_PORTLET_REPORT_BY_PERCENT_OF_VOLUME = "TEXT_ANALYTICS_PORTLET_REPORT_BY_PERCENT_OF_VOLUME";
   String TEXT_ANALYTICS_PORTLET_REPORT_BY_SENTIMENT_SCORE = "TEXT_ANALYTICS_PORTLET_REPORT_BY_SENTIMENT_SCORE";
   
   String TEXT_ANALYTICS_PORTLET_REPORT_BY_PERCENT_CHANGE_IN_SENTIMENT_SCORE = "TEXT_ANALYTICS_PORTLET_REPORT_BY_PERCENT_CHANGE_IN_SENTIMENT_SCORE";
   String TEXT_ANALYTICS_PORTLET_REPORT_BY_PERCENT_CHANGE_IN_VOLUME = "TEXT_ANALYTICS_PORTLET_REPORT_BY_PERCENT_CHANGE_IN_VOLUME";
   String TEXT_ANALYTICS_PORTLET_REPORT_SENTIMENT_DISTRIBUTION = "TEXT_ANALYTICS_PORTLET_REPORT_SENTIMENT_DISTRIBUTION";
   
   /**
    * STRUCTURED_ATTRIBUTE and NO_STRUCTURED_ATTRIBUTE_SELECTED are separate keys, and
    * TEXT_ANALYTICS_PORTLET_STRUCTURED_DATA above is a third.
    */
   String TEXT_ANALYTICS_PORTLET_STRUCTURED_ATTRIBUTE      = "TEXT_ANALYTICS_PORTLET_STRUCTURED_ATTRIBUTE";
   String TEXT_ANALYTICS_PORTLET_AUTHENTICATING_USER       = "TEXT_ANALYTICS_PORTLET_AUTHENTICATING_USER";
   String CHANGE_USER                                      = "CHANGE_USER";
   String TEXT_ANALYTICS_PORTLET_CONNECTION_NO_LONGER_VALID = "TEXT_ANALYTICS_PORTLET_CONNECTION_NO_LONGER_VALID";
   String TEXT_ANALYTICS_PORTLET_ERROR_DELETING_CONNECTION = "TEXT_ANALYTICS_PORTLET_ERROR_DELETING_CONNECTION";
   String TEXT_ANALYTICS_PORTLET_LOADING_PORTLET_PARAMETERS = "TEXT_ANALYTICS_PORTLET_LOADING_PORTLET_PARAMETERS";
   String TEXT_ANALYTICS_PORTLET_SORT_ORDER                = "TEXT_ANALYTICS_PORTLET_SORT_ORDER";
   String TEXT_ANALYTICS_PORTLET_ENTER_CREDENTIALS_FOR_NEW_USER = "TEXT_ANALYTICS_PORTLET_ENTER_CREDENTIALS_FOR_NEW_USER";
   String TEXT_ANALYTICS_PORTLET_NO_STRUCTURED_ATTRIBUTE_SELECTED = "TEXT_ANALYTICS_PORTLET_NO_STRUCTURED_ATTRIBUTE_SELECTED";
   String TEXT_ANALYTICS_PORTLET_USER_PREF_DISABLED_ALT_TEXT = "TEXT_ANALYTICS_PORTLET_USER_PREF_DISABLED_ALT_TEXT";

   // Operations
   String GEN_SETUP_OPERATIONS                             = "GEN_SETUP_OPERATIONS";
   /**
    * The field names begin with GEN_SETUP_OPS_, but the values begin with OPS_WAM_, as in
    * "OPS_WAM_LOGLOCATION". The same holds for the five keys that follow.
    */
   String GEN_SETUP_OPS_WAM_LOGLOCATION                    = "OPS_WAM_LOGLOCATION";
   String GEN_SETUP_OPS_WAM_LOGLEVEL                       = "OPS_WAM_LOGLEVEL";
   
   /**
    * The four log-level options extend OPS_WAM_LOGLEVEL in their values, so a startsWith test on
    * "OPS_WAM_LOGLEVEL" matches the level key and all four options.
    */
   String GEN_SETUP_OPS_WAM_LOGLEVEL_NOLOGGING             = "OPS_WAM_LOGLEVEL_NOLOGGING";
   String GEN_SETUP_OPS_WAM_LOGLEVEL_ERRORSANDWARNINGS     = "OPS_WAM_LOGLEVEL_ERRORSANDWARNINGS";
   String GEN_SETUP_OPS_WAM_LOGLEVEL_BASICLOGGING          = "OPS_WAM_LOGLEVEL_BASICLOGGING";
   String GEN_SETUP_OPS_WAM_LOGLEVEL_DETAILEDLOGGING       = "OPS_WAM_LOGLEVEL_DETAILEDLOGGING";
   
   // Google oAuth
   String GEN_SETUP_OAUTH2_GOOGLE                          = "GEN_SETUP_OAUTH2_GOOGLE";
   /**
    * The OAUTH2 setup keys from here through GEN_SETUP_OAUTH2_GOOGLE_CLIENT_SECRET extend the
    * section key above. GEN_SETUP_OAUTH2_INVALID shares only the GEN_SETUP_OAUTH2_ stem.
    */
   String GEN_SETUP_OAUTH2_GOOGLE_ENABLED                  = "GEN_SETUP_OAUTH2_GOOGLE_ENABLED";
   String GEN_SETUP_OAUTH2_GOOGLE_AUTH_URL                 = "GEN_SETUP_OAUTH2_GOOGLE_AUTH_URL";
   String GEN_SETUP_OAUTH2_GOOGLE_ACCESSTOKEN_URL          = "GEN_SETUP_OAUTH2_GOOGLE_ACCESSTOKEN_URL";
   String GEN_SETUP_OAUTH2_GOOGLE_CALLBACK_URL             = "GEN_SETUP_OAUTH2_GOOGLE_CALLBACK_URL";
   String GEN_SETUP_OAUTH2_GOOGLE_CLIENTID                 = "GEN_SETUP_OAUTH2_GOOGLE_CLIENTID";
   String GEN_SETUP_OAUTH2_GOOGLE_CLIENT_SECRET            = "GEN_SETUP_OAUTH2_GOOGLE_CLIENT_SECRET";
   String GEN_SETUP_OAUTH2_INVALID                         = "GEN_SETUP_OAUTH2_INVALID";
   /**
    * The OAUTH_* keys from here through OAUTH_MISSING_AUTH_METHOD drop both GEN_SETUP_ and the 2.
    * A search on OAUTH2 does not find them.
    */
   String OAUTH_CONFIG_NOT_FOUND                           = "OAUTH_CONFIG_NOT_FOUND";
   String OAUTH_CANNOT_SEND_AUTH_REQUEST                   = "OAUTH_CANNOT_SEND_AUTH_REQUEST";
   String OAUTH_USER_NOT_FOUND                             = "OAUTH_USER_NOT_FOUND";
   String OAUTH_BAD_AUTH_CODE_RESPONSE                     = "OAUTH_BAD_AUTH_CODE_RESPONSE";
   String OAUTH_BAD_AUTH_TOKEN_RESPONSE                    = "OAUTH_BAD_AUTH_TOKEN_RESPONSE";
   String OAUTH_CANNOT_GET_USER_FROM_ACCESS_TOKEN          = "OAUTH_CANNOT_GET_USER_FROM_ACCESS_TOKEN";
   String OAUTH_INCORRECT_NUM_SEGMENTS_IN_ID_TOKEN         = "OAUTH_INCORRECT_NUM_SEGMENTS_IN_ID_TOKEN";
   /**
    * OAUTH_INVALID_SIGNATURE is a prefix of OAUTH_INVALID_SIGNATURE_ALGORITHM two lines down, so a
    * startsWith test on it matches both.
    */
   String OAUTH_INVALID_SIGNATURE                          = "OAUTH_INVALID_SIGNATURE";
   String OAUTH_INVALID_CLAIMS                             = "OAUTH_INVALID_CLAIMS";
   String OAUTH_INVALID_SIGNATURE_ALGORITHM                = "OAUTH_INVALID_SIGNATURE_ALGORITHM";
   String OAUTH_MISSING_AUTH_METHOD                      = "OAUTH_MISSING_AUTH_METHOD";

   // NEW ADMIN NAV KEYS   
   // Core Tabs
   String LICENSING_MANAGEMENT                             = "LICENSING_MANAGEMENT";
   /**
    * The navigation tab keys here are unprefixed words. LICENSING_MANAGEMENT and SYSTEM_LICENSING
    * share no prefix with the earlier LICENSE_ keys.
    */
   String SYSTEM_LICENSING                                 = "SYSTEM_LICENSING";
   String SETUP                                            = "SETUP";
   String DASHBOARDS_AND_GADGETS                           = "DASHBOARDS_AND_GADGETS";
   String MY_INFORMATION                                   = "MY_INFORMATION";

      // MAP SERVICE KEYS
   String MAP_SERVICE                                      = "MAP_SERVICE";
   /**
    * MAP_SERVICE is a prefix of every key through MAP_SERVICE_AGREEMENT_TEXT3. The three TEXT keys
    * differ only in their trailing digit, which is fixed text.
    */
   String MAP_SERVICE_AGREEMENT                            = "MAP_SERVICE_AGREEMENT";
   String MAP_SERVICE_PROVIDER_MAPBOX                      = "MAP_SERVICE_PROVIDER_MAPBOX";
   String MAP_SERVICE_PROVIDER_MAPQUEST                    = "MAP_SERVICE_PROVIDER_MAPQUEST";
   String MAP_SERVICE_AGREEMENT_TEXT1                      = "MAP_SERVICE_AGREEMENT_TEXT1";
   String MAP_SERVICE_AGREEMENT_TEXT2                      = "MAP_SERVICE_AGREEMENT_TEXT2";
   String MAP_SERVICE_AGREEMENT_TEXT3                      = "MAP_SERVICE_AGREEMENT_TEXT3";
   
   /**
    * ADAPTER is a standalone key. It shares no prefix with the ADAPETR_* keys further down, whose
    * values keep that spelling.
    */
   String ADAPTER = "ADAPTER";
   
      /**
       * The deeper indentation from here to the end has no effect: these are still ordinary
       * members of the same interface, not of any nested type.
       */
      String AUDIT_DETAIL_CALC_ENGINE_FINISH                  = "AUDIT_DETAIL_CALC_ENGINE_FINISH";
      String CALC_ENGINE_FINISH                               = "CALC_ENGINE_FINISH";
      
      // Copy access rights
      String SRC_EMP_NOT_A_USER                               = "SRC_EMP_NOT_A_USER";
      /**
       * The four copy-rights checks are separate keys. TARGET_EMPS_CONTAINS_SRC_EMP and
       * TARGET_EMPS_CONTAINS_LOGGED_IN_EMP share a stem but neither is a prefix of the other.
       */
      String TARGET_EMPS_CONTAINS_SRC_EMP                     = "TARGET_EMPS_CONTAINS_SRC_EMP";
      String TARGET_EMPS_CONTAINS_LOGGED_IN_EMP               = "TARGET_EMPS_CONTAINS_LOGGED_IN_EMP";
      String TARGET_EMP_NOT_A_USER                            = "TARGET_EMP_NOT_A_USER";
      
      /**
       * AUDIT_DETAIL_RTAA_THREAD_FINISH parallels AUDIT_DETAIL_CALC_ENGINE_FINISH above. The
       * non-audit forms RTAA_THREAD_FINISH and RTAA_CHUNK_FINISH follow as separate keys.
       */
      String AUDIT_DETAIL_RTAA_THREAD_FINISH                  = "AUDIT_DETAIL_RTAA_THREAD_FINISH";
      String RTAA_THREAD_FINISH                               = "RTAA_THREAD_FINISH";
      String RTAA_CHUNK_FINISH                                = "RTAA_CHUNK_FINISH";
      String SME_ADAPTER_FINISH                               = "SME_ADAPTER_FINISH";
      /**
       * ADAPETR_AUDIT_STATS and ADAPETR_RUN_STATS keep ADAPETR in both name and value, so a search
       * for ADAPTER does not reach them.
       */
      String ADAPETR_AUDIT_STATS                              = "ADAPETR_AUDIT_STATS";
      String ADAPETR_RUN_STATS                                = "ADAPETR_RUN_STATS";
      
      // "Installation"
      String INSTALLATION                                     = "INSTALLATION";
      
      // TenantAdmin
      String LOGGED_IN_USER_HAS_NO_ASSIGN_SCOPE               = "LOGGED_IN_USER_HAS_NO_ASSIGN_SCOPE";
      /**
       * The three LOGGED_IN_USER_HAS_NO_*_SCOPE keys differ only in the word before _SCOPE. Each
       * missing-scope case needs its own constant.
       */
      String LOGGED_IN_USER_HAS_NO_INSTALL_SCOPE              = "LOGGED_IN_USER_HAS_NO_INSTALL_SCOPE";
      String LOGGED_IN_USER_HAS_NO_TARGET_ORG_SCOPE           = "LOGGED_IN_USER_HAS_NO_TARGET_ORG_SCOPE";
      String ORG_DOES_NOT_HAVE_ROLE                           = "ORG_DOES_NOT_HAVE_ROLE";
      
      // AppAdmin
      String COPY_ACC_RIGHT_FAILED = "COPY_ACC_RIGHT_FAILED";
      /**
       * Extends COPY_ACC_RIGHT_FAILED on the line above, so a startsWith test on the shorter value
       * matches both.
       */
      String COPY_ACC_RIGHT_FAILED_NO_ADMIN_ROLE_PRIVILEGE = "COPY_ACC_RIGHT_FAILED_NO_ADMIN_ROLE_PRIVILEGE";
      
      /**
       * UNKNOWN_SCOPE_TYPE, YOUR_COMPANY_NAME and ROOT_GROUP are unprefixed keys grouped by
       * position only.
       */
      String UNKNOWN_SCOPE_TYPE                               = "UNKNOWN_SCOPE_TYPE";
      String YOUR_COMPANY_NAME                                = "YOUR_COMPANY_NAME";
      String ROOT_GROUP                                       = "ROOT_GROUP";
      
      /**
       * The tenant keys from here through CHILD_TENANT_EXISTS use TENANT in different positions,
       * so no single prefix finds them all. For example, TENANT_ADD_FAILED starts with TENANT_ but
       * ANOTHER_TENANT_WITH_SAME_NAME_EXISTS does not.
       */
      String TENANT_ADD_FAILED                                = "TENANT_ADD_FAILED";
      String TENANT_UPDATE_FAILED                             = "TENANT_UPDATE_FAILED";
      String TENANT_WITH_NAME_EXISTS                          = "TENANT_WITH_NAME_EXISTS";
      String TENANT_WITH_EXTERNAL_ID_EXISTS                   = "TENANT_WITH_EXTERNAL_ID_EXISTS";
      /**
       * ANOTHER_TENANT_WITH_SAME_NAME_EXISTS and TENANT_WITH_NAME_EXISTS above are two keys, so
       * the check that fires decides which text appears.
       */
      String ANOTHER_TENANT_WITH_SAME_NAME_EXISTS             = "ANOTHER_TENANT_WITH_SAME_NAME_EXISTS";
      String ANOTHER_TENANT_WITH_SAME_EXTERNALID_EXISTS       = "ANOTHER_TENANT_WITH_SAME_EXTERNALID_EXISTS";
      String PARENT_TENANT_EXISTS                             = "PARENT_TENANT_EXISTS";
      String CHILD_TENANT_EXISTS                              = "CHILD_TENANT_EXISTS";
      
      /**
       * NO_CONFIG_TENANT_PRIVILEGE starts with NO_, while the three tenant keys after it start
       * with TENANT_.
       */
      String NO_CONFIG_TENANT_PRIVILEGE                       = "NO_CONFIG_TENANT_PRIVILEGE";
      String TENANT_DOES_NOT_EXIST                            = "TENANT_DOES_NOT_EXIST";
      String TENANT_DELETE_FAILED                             = "TENANT_DELETE_FAILED";
      String TENANT_COUNT_FAILED                              = "TENANT_COUNT_FAILED";
      
      /**
       * The last constant in the interface. Its value matches its name, and new keys can be added
       * after it in any order, since no field depends on another.
       */
      String LAST_SIGNIN_MESSAGE                                = "LAST_SIGNIN_MESSAGE";
}
