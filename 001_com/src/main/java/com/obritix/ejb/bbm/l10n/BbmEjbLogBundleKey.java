/*
 * Collects, as String constants in one interface, the keys for this module's localized log and
 * error messages, together with BUNDLE_NAME, the name of the bundle that holds their text. The
 * string on the right of each declaration is the key's value, not the field name, so a bundle
 * entry must sit under exactly that string. In most fields the two match, and the comments below
 * mark where they do not. Because the interface extends CommonLogBundleKey, that interface's
 * constants are reachable through this type too, and a class implementing it may use all of them
 * unqualified.
 */
package com.obritix.ejb.bbm.l10n;

import com.obritix.common.l10n.CommonLogBundleKey;

/**
 * Every field of an interface is implicitly public, static and final, so the modifiers written on
 * the constants below add nothing, and dropping them would change no behaviour. There are no
 * methods, so the type serves only as a namespace for constants.
 */
public interface BbmEjbLogBundleKey extends CommonLogBundleKey
{
    /**
     * Unlike the literal keys below, this value is computed when the interface is initialized,
     * from the fully qualified name of BbmEjbLogBundle, so it stays correct if that class is
     * renamed or moved. If CommonLogBundleKey declares its own BUNDLE_NAME, this field hides it
     * for any reference made through BbmEjbLogBundleKey.
     */
    final String BUNDLE_NAME = BbmEjbLogBundle.class.getName();

    /**
     * Each string literal here is a compile-time constant, and Java copies its value into every
     * class that reads it. After a value changes, those classes must be rebuilt too, or they go on
     * using the old string. Renaming a field instead makes them fail to build until they are
     * updated.
     */
    public final static String EXCEPTION_INVALID_ITEM_LICENSE_MF = "EXCEPTION_INVALID_ITEM_LICENSE_MF";
    
    /**
     * In this group the value equals the field name character for character, the common pattern in
     * this interface. Lookups go by value, so keeping the two equal is what lets a reader find a
     * bundle entry by searching for the field name.
     */
    public final static String UPDATE_FAILED = "UPDATE_FAILED";
    public final static String CREATE_FAILED = "CREATE_FAILED";
    public final static String DELETE_FAILED = "DELETE_FAILED";
    public final static String FIND_FAILED = "FIND_FAILED";
    public final static String TIME_RECORD_OVERLAP = "TIME_RECORD_OVERLAP";

    public final static String DATA_NOT_AVAILABLE = "DATA_NOT_AVAILABLE";
    public final static String OBJECT_NOT_FOUND = "OBJECT_NOT_FOUND";
    public final static String USER_NOT_FOUND = "USER_NOT_FOUND";
    public final static String NOT_AUTHENTICATED = "NOT_AUTHENTICATED";
    public final static String EJB_CREATE_FAILURE = "EJB_CREATE_FAILURE";
    /**
     * Numbered keys, such as CREATE_DUPLICATE_KEY2 next to CREATE_DUPLICATE_KEY, are separate
     * strings. Each needs its own bundle entry, and nothing in this interface makes one fall back
     * to the other or ranks them by their number.
     */
    public final static String CREATE_DUPLICATE_KEY = "CREATE_DUPLICATE_KEY";
    public final static String CREATE_DUPLICATE_KEY2 = "CREATE_DUPLICATE_KEY2";
    public final static String UPDATE_DUPLICATE_KEY = "UPDATE_DUPLICATE_KEY";
    public final static String UPDATE_DUPLICATE_KEY2 = "UPDATE_DUPLICATE_KEY2";
    public final static String CANNOT_DELETE_USER = "CANNOT_DELETE_USER";
    public final static String USER_WITH_EMPLOYEEID_NOT_FOUND = "USER_WITH_EMPLOYEEID_NOT_FOUND";
    public final static String ROLE_NOT_FOUND = "ROLE_NOT_FOUND";
    public final static String DEFAULT_ROLE_NOT_FOUND = "DEFAULT_ROLE_NOT_FOUND";
    public final static String CANNOT_DELETE_DEFAULT_ROLE = "CANNOT_DELETE_DEFAULT_ROLE";
    /**
     * The four ROLE_SCOPE_TYPE_CHANGE keys follow the same rule: the bare key and its suffixes 2,
     * 3 and 4 are four independent entries.
     */
    public final static String ROLE_SCOPE_TYPE_CHANGE = "ROLE_SCOPE_TYPE_CHANGE";
    public final static String ROLE_SCOPE_TYPE_CHANGE2 = "ROLE_SCOPE_TYPE_CHANGE2";
    public final static String ROLE_SCOPE_TYPE_CHANGE3 = "ROLE_SCOPE_TYPE_CHANGE3";
    public final static String ROLE_SCOPE_TYPE_CHANGE4 = "ROLE_SCOPE_TYPE_CHANGE4";
    public final static String INVALID_PRIVILEGE_SIGNATURE = "INVALID_PRIVILEGE_SIGNATURE";
    public final static String ORGANIZATION_REQUIRED = "ORGANIZATION_REQUIRED";
    public final static String PAYPOLICY_INCONSISTENT = "PAYPOLICY_INCONSISTENT";
    public final static String JOBTITLE_INCONSISTENT = "JOBTITLE_INCONSISTENT";
    public final static String MANAGER_INCONSISTENT = "MANAGER_INCONSISTENT";
    /**
     * The _ALREADY_ASSIGNED keys here and the _OUTSIDE keys below cover the same five prefixes:
     * ORG, MANAGER, JOBTITLE, WAGE and PAYPOLICY. The two sets are kept in step only by hand, so a
     * prefix added to one has no partner in the other until it is added there as well.
     */
    public final static String ORG_ALREADY_ASSIGNED = "ORG_ALREADY_ASSIGNED";
    public final static String MANAGER_ALREADY_ASSIGNED = "MANAGER_ALREADY_ASSIGNED";
    public final static String JOBTITLE_ALREADY_ASSIGNED = "JOBTITLE_ALREADY_ASSIGNED";
    public final static String WAGE_ALREADY_ASSIGNED = "WAGE_ALREADY_ASSIGNED";
    public final static String PAYPOLICY_ALREADY_ASSIGNED = "PAYPOLICY_ALREADY_ASSIGNED";
    public final static String ORG_OUTSIDE = "ORG_OUTSIDE";
    public final static String MANAGER_OUTSIDE = "MANAGER_OUTSIDE";
    public final static String JOBTITLE_OUTSIDE = "JOBTITLE_OUTSIDE";
    public final static String WAGE_OUTSIDE = "WAGE_OUTSIDE";
    public final static String PAYPOLICY_OUTSIDE = "PAYPOLICY_OUTSIDE";

    public final static String PAYPOLICY_SAME_TIME = "PAYPOLICY_SAME_TIME";
    public final static String JOBTITLE_SAME_TIME = "PAYPOLICY_SAME_TIME";
    public final static String MANAGER_SAME_TIME = "PAYPOLICY_SAME_TIME";
    
    public final static String STARTIME_AFTER_ENDTIME = "STARTIME_AFTER_ENDTIME"; 
    public final static String ENDTIME_BEFORE_STARTTIME = "ENDTIME_BEFORE_STARTTIME"; 
    public final static String TERMINATE_BEFORE_START = "TERMINATE_BEFORE_START"; 
    public final static String ALREADY_TERMINATED = "ALREADY_TERMINATED"; 
    public final static String DATASOURCE_OUT_OF_SCOPE = "DATASOURCE_OUT_OF_SCOPE";
    public final static String TRACECUBE_UNSUPPORTED_TYPE = "TRACECUBE_UNSUPPORTED_TYPE";
    
    /**
     * Each of the four PPT_ keys has a _DESC partner built from the same stem, so PPT_WEEKLY pairs
     * with PPT_WEEKLY_DESC. A new period kind follows the existing pattern only if both strings,
     * and both bundle entries, are added.
     */
    public final static String PPT_WEEKLY = "PPT_WEEKLY";
    public final static String PPT_BIWEEKLY = "PPT_BIWEEKLY";
    public final static String PPT_SEMIMONTHLY = "PPT_SEMIMONTHLY";
    public final static String PPT_MONTHLY = "PPT_MONTHLY";
    public final static String PPT_WEEKLY_DESC = "PPT_WEEKLY_DESC";
    public final static String PPT_BIWEEKLY_DESC = "PPT_BIWEEKLY_DESC";
    public final static String PPT_SEMIMONTHLY_DESC = "PPT_SEMIMONTHLY_DESC";
    public final static String PPT_MONTHLY_DESC = "PPT_MONTHLY_DESC";
    
    /**
     * Here the value is shorter than the field name: UT_CURRENCY looks up the entry UT_CURR, so
     * searching the bundle for the field name finds nothing. UT_TIME, on the next line, keeps name
     * and value equal.
     */
    public final static String UT_CURRENCY = "UT_CURR";
    public final static String UT_TIME = "UT_TIME";
    
    /**
     * The three RM_ fields are likewise shortened in their values: RM_ROUNDUP maps to RM_RUP,
     * RM_ROUNDDOWN to RM_RDW and RM_ROUNDNEAREST to RM_RNE. The bundle must use these short forms.
     */
    public final static String RM_ROUNDUP = "RM_RUP";
    public final static String RM_ROUNDDOWN = "RM_RDW";
    public final static String RM_ROUNDNEAREST = "RM_RNE";
    
    public final static String SECURE_FIELD_ERROR = "SECURE_FIELD_ERROR";

    public final static String PRM_PREPARE_ERROR = "PRM_PREPARE_ERROR";
    public final static String PRM_CALCULATION_ERROR = "PRM_CALCULATION_ERROR";
    
    /**
     * These five keys each begin with a short prefix, such as TM_ or PSAM_, that appears in both
     * the name and the value. PSAM_INVALIDTR_ALERT below shares the PSAM_ prefix, and
     * PLM_PERIOD_LOCKED uses PLM_ in the same way.
     */
    public final static String TM_DUPLICATE_ENTRY = "TM_DUPLICATE_ENTRY";
    public final static String PPM_DUPLICATE_PAYPOLICY = "PPM_DUPLICATE_PAYPOLICY";
    public final static String PPTM_DUPLICATE_PAYPERIODTYPE = "PPTM_DUPLICATE_PAYPERIODTYPE";
    public final static String ETM_DUPLICATE_EARNINGTYPE = "ETM_DUPLICATE_EARNINGTYPE";
    public final static String PSAM_DUPLICATE_PSA = "PSAM_DUPLICATE_PSA";
    
    public final static String PSAM_INVALIDTR_ALERT = "PSAM_INVALIDTR_ALERT";
    
    public final static String PLM_PERIOD_LOCKED = "PLM_PERIOD_LOCKED";
    
    public final static String DUPLICATE_AGENTID = "DUPLICATE_AGENTID";

    /**
     * The value abbreviates the field name: DUPLICATE_TRACKINGVIEWNAME looks up DUPLICATE_TVNAME.
     */
    public final static String DUPLICATE_TRACKINGVIEWNAME = "DUPLICATE_TVNAME";

    /**
     * These two overlap keys share the _OVERLAP suffix but have different stems.
     * TIME_RECORD_OVERLAP near the top is a third, independent entry.
     */
    public final static String WORKRESOURCEASSIGNMENT_OVERLAP = "WORKRESOURCEASSIGNMENT_OVERLAP";
    public final static String PAYPOLICYASSIGNMENT_OVERLAP = "PAYPOLICYASSIGNMENT_OVERLAP";
    
    public final static String ORGANIZATION_TRANSITION = "ORGANIZATION_TRANSITION";
    public final static String PAYPOLICY_TRANSITION = "PAYPOLICY_TRANSITION";
	
    /**
     * START_IN_MIDDLE and END_IN_MIDDLE form a pair for ORGANIZATION only, while the transition
     * keys just above cover both ORGANIZATION and PAYPOLICY.
     */
    public final static String ORGANIZATION_START_IN_MIDDLE = "ORGANIZATION_START_IN_MIDDLE";
    public final static String ORGANIZATION_END_IN_MIDDLE = "ORGANIZATION_END_IN_MIDDLE";
    
    public final static String WRONG_MAJOR_SCHEMA = "WRONG_MAJOR_SCHEMA";
    
    /**
     * LICENSE_EXPIRED, SOME_LICENSE_EXPIRED and LICENSE_SOON_EXPIRE are three distinct entries. A
     * leading SOME_ or a middle SOON_ is the only difference, so a one-word slip selects a
     * different message.
     */
    public final static String LICENSE_EXPIRED = "LICENSE_EXPIRED";
    public final static String LICENSE_SOON_EXPIRE = "LICENSE_SOON_EXPIRE";
    public final static String SOME_LICENSE_EXPIRED = "SOME_LICENSE_EXPIRED";
    public final static String LICENSE_INVALID = "LICENSE_INVALID";

    public final static String POST_MIGRATION_NEEDED = "POST_MIGRATION_NEEDED"; 

    public final static String PAY_RULE_CONFLICT = "PAY_RULE_CONFLICT";
    /**
     * HOURS, DAYS, WEEKENDS, PARTIALS and WEEKDAYS, like SHIFTS below, are bare words with no
     * group prefix. An interface field hides any inherited field of the same name, so if
     * CommonLogBundleKey declares one of these names, references through this interface get the
     * value here.
     */
    public final static String HOURS = "HOURS";
    public final static String DAYS = "DAYS";
    public final static String WEEKENDS = "WEEKENDS";
    public final static String PARTIALS = "PARTIALS";
    public final static String WEEKDAYS = "WEEKDAYS";
    
    public final static String SHIFTS = "SHIFTS";
    public final static String UNDERSTAFFED = "UNDERSTAFFED";
    public final static String OVERSTAFFED = "OVERSTAFFED";
    public final static String ASSIGNMENT_RULE_CONFLICT = "ASSIGNMENT_RULE_CONFLICT";
    
    public final static String DUPLICATE_EXTERNAL_IDENT = "DUPLICATE_EXTERNAL_IDENT";
    public final static String OBJECT_NAME_EMPLOYEE = "OBJECT_NAME_EMPLOYEE";
    public final static String UNKNOWN_WORKRESOURCE_NAME = "UNKNOWN_WORKRESOURCE_NAME";

    /**
     * The campaign assignment keys form a two-by-two grid: QUEUE and EMPLOYEE, each with INVALID
     * and OCCUPIED.
     */
    public final static String CAMPAIGN_QUEUE_ASSIGNMENT_INVALID = "CAMPAIGN_QUEUE_ASSIGNMENT_INVALID";
    public final static String CAMPAIGN_QUEUE_ASSIGNMENT_OCCUPIED = "CAMPAIGN_QUEUE_ASSIGNMENT_OCCUPIED";
    public final static String CAMPAIGN_EMPLOYEE_ASSIGNMENT_INVALID = "CAMPAIGN_EMPLOYEE_ASSIGNMENT_INVALID";
    public final static String CAMPAIGN_EMPLOYEE_ASSIGNMENT_OCCUPIED = "CAMPAIGN_EMPLOYEE_ASSIGNMENT_OCCUPIED";
    
    /**
     * CAMPAIGN_EFFECTIVITY and CAMPAIGN_EFFECTIVITY_NO_EXPIRATION_DATE are separate keys; the
     * longer one is a string of its own, not formed by appending to the shorter.
     */
    public final static String CAMPAIGN_EFFECTIVITY_NO_EXPIRATION_DATE = "CAMPAIGN_EFFECTIVITY_NO_EXPIRATION_DATE";
    public final static String CAMPAIGN_EFFECTIVITY = "CAMPAIGN_EFFECTIVITY";
    
    public final static String SCHEDULE_CONFLICT_EXCEPTION              = "SCHEDULE_CONFLICT_EXCEPTION";  
    /**
     * SCHEDULE_CONFLICT_SHIFT_EVENT_OVERLAP and SCHEDULE_CONFLICT_SHIFT_OVERLAP_EVENT hold the
     * same words in a different order and are two distinct keys, so swapping the last two words
     * picks the other entry. The column alignment of these declarations has no effect on their
     * values.
     */
    public final static String SCHEDULE_CONFLICT_SHIFT_OVERLAP          = "SCHEDULE_CONFLICT_SHIFT_OVERLAP";  
    public final static String SCHEDULE_CONFLICT_SHIFT_EVENT_OVERLAP    = "SCHEDULE_CONFLICT_SHIFT_EVENT_OVERLAP"; 
    public final static String SCHEDULE_CONFLICT_SHIFT_OVERLAP_EVENT    = "SCHEDULE_CONFLICT_SHIFT_OVERLAP_EVENT"; 
    public final static String SCHEDULE_CONFLICT_MULTIPLE_SHIFTS_ON_SINGLE_DAY = "SCHEDULE_CONFLICT_MULTIPLE_SHIFTS_ON_SINGLE_DAY"; 

    public final static String SCHEDULE_CONFLICT_EVENT_OVERLAP          = "SCHEDULE_CONFLICT_EVENT_OVERLAP"; 
    /**
     * The recurring-overlap keys are likewise three entries: the bare
     * SCHEDULE_CONFLICT_RECURRING_OVERLAP and its _SHIFT and _EVENT variants.
     */
    public final static String SCHEDULE_CONFLICT_RECURRING_OVERLAP      = "SCHEDULE_CONFLICT_RECURRING_OVERLAP"; 
    public final static String SCHEDULE_CONFLICT_RECURRING_OVERLAP_SHIFT = "SCHEDULE_CONFLICT_RECURRING_OVERLAP_SHIFT"; 
    public final static String SCHEDULE_CONFLICT_RECURRING_OVERLAP_EVENT = "SCHEDULE_CONFLICT_RECURRING_OVERLAP_EVENT"; 
    public final static String SCHEDULE_UNSUPPORTED_EVENT_TEMPLATE      = "SCHEDULE_UNSUPPORTED_EVENT_TEMPLATE"; 
    public final static String SCHEDULE_PUBLISHING_EXCEPTION            = "SCHEDULE_PUBLISHING_EXCEPTION"; 
    public final static String SCHEDULE_UNKNOWN_EVENT_TYPE              = "SCHEDULE_UNKNOWN_EVENT_TYPE"; 

    public final static String SCHEDULE_RESOLUTION_REMOVE_CALENDAREVENT         = "SCHEDULE_RESOLUTION_REMOVE_CALENDAREVENT";
    public final static String SCHEDULE_RESOLUTION_REMOVE_RECURRINGINSTANCE     = "SCHEDULE_RESOLUTION_REMOVE_RECURRINGINSTANCE";
    public final static String SCHEDULE_RESOLUTION_REMOVE_SHIFT                 = "SCHEDULE_RESOLUTION_REMOVE_SHIFT";

    /**
     * Each key from here to SCHEDULE_UNLOCKED_EVENTS begins with SCHEDULE_ and a past-tense
     * action, such as CREATED, CLEARED or LOCKED, followed by what it acted on.
     */
    public final static String SCHEDULE_CREATED_EVENT               = "SCHEDULE_CREATED_EVENT"; 
    public final static String SCHEDULE_UPDATED_EVENT               = "SCHEDULE_UPDATED_EVENT";
    public final static String SCHEDULE_CLEARED_SCHEDULE            = "SCHEDULE_CLEARED_SCHEDULE"; 
    public final static String SCHEDULE_CLEARED_SCHEDULE_UNLOCKED_ONLY   = "SCHEDULE_CLEARED_SCHEDULE_UNLOCKED_ONLY"; 
    /**
     * SCHEDULE_DELETED_EVENTS and SCHEDULE_DELETED_EVENT differ only by the trailing S. They are
     * two entries, so choosing the plural or the singular picks a different message.
     */
    public final static String SCHEDULE_DELETED_EVENTS              = "SCHEDULE_DELETED_EVENTS"; 
    public final static String SCHEDULE_DELETED_EVENT               = "SCHEDULE_DELETED_EVENT"; 
    public final static String SCHEDULE_CREATED_EVENT_TEMPLATE      = "SCHEDULE_CREATED_EVENT_TEMPLATE"; 
    public final static String SCHEDULE_UPDATED_EVENT_TEMPLATE      = "SCHEDULE_UPDATED_EVENT_TEMPLATE"; 
    public final static String SCHEDULE_DELETED_EVENT_TEMPLATE      = "SCHEDULE_DELETED_EVENT_TEMPLATE"; 
    public final static String SCHEDULE_CREATED_RECURRING_EXCEPTION = "SCHEDULE_CREATED_RECURRING_EXCEPTION"; 
    public final static String SCHEDULE_DELETED_RECURRING_INSTANCE  = "SCHEDULE_DELETED_RECURRING_INSTANCE"; 
    public final static String SCHEDULE_LOCKED_EVENTS               = "SCHEDULE_LOCKED_EVENTS"; 
    public final static String SCHEDULE_UNLOCKED_EVENTS             = "SCHEDULE_UNLOCKED_EVENTS"; 
    
    /**
     * These four keys concern changes to a published schedule. SCHEDULE_PUBLISHED_EVENT further
     * down is separate from SCHEDULE_PUBLISHED_SCHEDULE.
     */
    public final static String SCHEDULE_PUBLISHED_SCHEDULE          = "SCHEDULE_PUBLISHED_SCHEDULE"; 
    public final static String SCHEDULE_UPDATED_PUBLISHED_SCHEDULE  = "SCHEDULE_UPDATED_PUBLISHED_SCHEDULE"; 
    public final static String SCHEDULE_UNPUBLISHED_SCHEDULE        = "SCHEDULE_UNPUBLISHED_SCHEDULE"; 
    public final static String SCHEDULE_REVERTED_SCHEDULE           = "SCHEDULE_REVERTED_SCHEDULE"; 
    
    /**
     * Unlike the keys around it, this value and the next end with an underscore, so neither is a
     * complete key by itself. Any key formed by adding text after one of them begins with
     * SCHEDULE_EVENT_TYPE_ or SCHEDULE_EVENT_TEMPLATE_TYPE_ respectively.
     */
    public final static String SCHEDULE_EVENT_TYPE_PREFIX           = "SCHEDULE_EVENT_TYPE_"; 
    public final static String SCHEDULE_EVENT_TEMPLATE_TYPE_PREFIX  = "SCHEDULE_EVENT_TEMPLATE_TYPE_"; 
    
    /**
     * There are two _INVALID keys, one for a single event and one for an event template, in line
     * with the two prefixes just above.
     */
    public final static String SCHEDULE_EVENT_INVALID               = "SCHEDULE_EVENT_INVALID"; 
    public final static String SCHEDULE_EVENT_TEMPLATE_INVALID      = "SCHEDULE_EVENT_TEMPLATE_INVALID"; 

    public final static String SCHEDULE_NOTIFICATION_UNKNOWN_ACTIVITY = "SCHEDULE_NOTIFICATION_UNKNOWN_ACTIVITY"; 
    public final static String SCHEDULE_CANNOT_CREATE_CLASS = "SCHEDULE_CANNOT_CREATE_CLASS";
    public final static String SCHEDULE_NOT_A_CLASS_TEMPLATE = "SCHEDULE_NOT_A_CLASS_TEMPLATE";
	public final static String SCHEDULE_PUBLISHED_EVENT= "SCHEDULE_PUBLISHED_EVENT";

    /**
     * The NOTIFICATION_ keys keep the value equal to the field name throughout. The extra spaces
     * before each = are layout only.
     */
    public final static String NOTIFICATION_INVALID_MSG_MF               =   "NOTIFICATION_INVALID_MSG_MF";
    public final static String NOTIFICATION_EMAIL_DELIVERY_FAILURE       =   "NOTIFICATION_EMAIL_DELIVERY_FAILURE";
    public final static String NOTIFICATION_MOBILE_DELIVERY_FAILURE      =   "NOTIFICATION_MOBILE_DELIVERY_FAILURE";
    public final static String NOTIFICATION_UNSUPPORTED_TARGET_TYPE      =   "NOTIFICATION_UNSUPPORTED_TARGET_TYPE";
    public final static String NOTIFICATION_NO_EMAIL_FOR_PERSON          =   "NOTIFICATION_NO_EMAIL_FOR_PERSON";
    public final static String NOTIFICATION_DISABLED_RULE                =   "NOTIFICATION_DISABLED_RULE";
    public final static String NOTIFICATION_NO_SUCH_RULE                 =   "NOTIFICATION_NO_SUCH_RULE";
    public final static String NOTIFICATION_MISSING_TRANSFORMER          =   "NOTIFICATION_MISSING_TRANSFORMER";
    public final static String NOTIFICATION_MISSING_EMAIL_CONFIG         =   "NOTIFICATION_MISSING_EMAIL_CONFIG";
    public final static String NOTIFICATION_NO_DELIVERY_CONFIG_FOR_RULE  =   "NOTIFICATION_NO_DELIVERY_CONFIG_FOR_RULE";
    public final static String NOTIFICATION_NO_DELIVERY_MEDIA_TEMPLATE   =   "NOTIFICATION_NO_DELIVERY_MEDIA_TEMPLATE";
    public final static String NOTIFICATION_BACWEB_SERVER_FAILURE        =   "NOTIFICATION_BACWEB_SERVER_FAILURE";
    public final static String NOTIFICATION_POPUP_DELIVERY_FAILURE       =   "NOTIFICATION_POPUP_DELIVERY_FAILURE";
    public final static String NOTIFICATION_POPUP_PUBLISH_FAILURE        =   "NOTIFICATION_POPUP_PUBLISH_FAILURE";
    /**
     * The last four NOTIFICATION_ keys add a BW_ segment after the common prefix. SUBJECT_TOO_LONG
     * and MESSAGE_TOO_LONG are separate entries.
     */
    public final static String NOTIFICATION_BW_GET_DELIVERY_TEMPLATE_FAILED = "NOTIFICATION_BW_GET_DELIVERY_TEMPLATE_FAILED";
    public final static String NOTIFICATION_BW_NO_SUBSCRIPTION_MADE_TO_NOTIFICATION = "NOTIFICATION_BW_NO_SUBSCRIPTION_MADE_TO_NOTIFICATION";
    public final static String NOTIFICATION_BW_SUBJECT_TOO_LONG          = "NOTIFICATION_BW_SUBJECT_TOO_LONG";
    public final static String NOTIFICATION_BW_MESSAGE_TOO_LONG          = "NOTIFICATION_BW_MESSAGE_TOO_LONG";

    /**
     * The WHATIF_ keys are aligned with a mix of tabs and spaces. Whitespace between tokens does
     * not reach the values, which equal their field names.
     */
    public final static String WHATIF_WAIT_SYNC						 	 = "WHATIF_WAIT_SYNC";
    public final static String WHATIF_WAIT_SYNC_USER					 = "WHATIF_WAIT_SYNC_USER";
    public final static String WHATIF_NEED_SYNC						 	 = "WHATIF_NEED_SYNC";
    public final static String WHATIF_WAIT_LOGOUT					 	 = "WHATIF_WAIT_LOGOUT";
    public final static String WHATIF_CANNOT_CANCEL					     = "WHATIF_CANNOT_CANCEL";
    
    public final static String TIMESERIES_DUMP_FAIL					     = "TIMESERIES_DUMP_FAIL";
    
    public final static String QUEUE_FILTER_COMBINED                     = "QUEUE_FILTER_COMBINED";
    
    public final static String MEDIA_ALL                                 = "MEDIA_ALL";

    /**
     * The six SLOCK_ keys cover every pairing of ADD, MODIFY and DELETE with EMPLOYEE and
     * TEMPLATE, so none of the six combinations is missing.
     */
    public final static String SLOCK_ADD_EMPLOYEE                        = "SLOCK_ADD_EMPLOYEE";
    public final static String SLOCK_MODIFY_EMPLOYEE                     = "SLOCK_MODIFY_EMPLOYEE";
    public final static String SLOCK_DELETE_EMPLOYEE                     = "SLOCK_DELETE_EMPLOYEE";
    public final static String SLOCK_ADD_TEMPLATE                        = "SLOCK_ADD_TEMPLATE";
    public final static String SLOCK_MODIFY_TEMPLATE                     = "SLOCK_MODIFY_TEMPLATE";
    public final static String SLOCK_DELETE_TEMPLATE                     = "SLOCK_DELETE_TEMPLATE";

    /**
     * Every key from here to FS_CAL_CONFLICTSGROUP_UNKNOWN shares the prefix
     * FS_CAL_CONFLICTSGROUP_. The SHIFTS_ and WORKPATTERN_ sub-prefixes below group six and three
     * keys respectively, and UNKNOWN closes the set.
     */
    public final static String FS_CAL_CONFLICTSGROUP_WORKRULES                  = "FS_CAL_CONFLICTSGROUP_WORKRULES";
    
    public final static String FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTSTARTTIME      = "FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTSTARTTIME";
    public final static String FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTDURATION        = "FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTDURATION";
    public final static String FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTSPACING    = "FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTSPACING";
    public final static String FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTSTARTTIME  = "FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTSTARTTIME";
    public final static String FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTDURATION   = "FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTDURATION";
    public final static String FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTINVALID    = "FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTINVALID";
    
    public final static String FS_CAL_CONFLICTSGROUP_WORKPATTERN_CONSISTENTSTART     = "FS_CAL_CONFLICTSGROUP_WORKPATTERN_CONSISTENTSTART";    
    public final static String FS_CAL_CONFLICTSGROUP_WORKPATTERN_CONSISTENTSHIFTEVENT= "FS_CAL_CONFLICTSGROUP_WORKPATTERN_CONSISTENTSHIFTEVENT";    
    public final static String FS_CAL_CONFLICTSGROUP_WORKPATTERN_OCCURANCE            = "FS_CAL_CONFLICTSGROUP_WORKPATTERN_OCCURANCE";    
    
    public final static String FS_CAL_CONFLICTSGROUP_MINMAXHOURS       = "FS_CAL_CONFLICTSGROUP_MINMAXHOURS";
    public final static String FS_CAL_CONFLICTSGROUP_CAMPAIGNHOO       = "FS_CAL_CONFLICTSGROUP_CAMPAIGNHOO";
    public final static String FS_CAL_CONFLICTSGROUP_ORGHOO            = "FS_CAL_CONFLICTSGROUP_ORGHOO";
    public final static String FS_CAL_CONFLICTSGROUP_MEETING_ATTENDANCE= "FS_CAL_CONFLICTSGROUP_MEETING_ATTENDANCE";    
    public final static String FS_CAL_CONFLICTSGROUP_UNKNOWN           = "FS_CAL_CONFLICTSGROUP_UNKNOWN";    
    
    /**
     * All eleven XMLRULES_ keys are separate entries. XMLRULES_UNEXPECTED is also the leading text
     * of four others, such as XMLRULES_UNEXPECTED_TAG, so a search by that stem finds five.
     */
    public final static String XMLRULES_UNEXPECTED                      = "XMLRULES_UNEXPECTED";    
    public final static String XMLRULES_UNEXPECTED_TAG                  = "XMLRULES_UNEXPECTED_TAG";    
    public final static String XMLRULES_DATATYPE_MISMATCH               = "XMLRULES_DATATYPE_MISMATCH";    
    public final static String XMLRULES_UNEXPECTED_TYPE                 = "XMLRULES_UNEXPECTED_TYPE";    
    public final static String XMLRULES_MISSING_ATTR  	                = "XMLRULES_MISSING_ATTR";    
    public final static String XMLRULES_UNEXPECTED_PARAM_TYPE           = "XMLRULES_UNEXPECTED_PARAM_TYPE";    
    public final static String XMLRULES_UNEXPECTED_CLASS                = "XMLRULES_UNEXPECTED_CLASS";    
    public final static String XMLRULES_NUM_PARAMS_MISMATCH             = "XMLRULES_NUM_PARAMS_MISMATCH";    
    public final static String XMLRULES_MISSING_PARAM                   = "XMLRULES_MISSING_PARAM";    
    public final static String XMLRULES_MISSING_PARAM_VALUE             = "XMLRULES_MISSING_PARAM_VALUE";    
    public final static String XMLRULES_INVALID_PARAM_ATTRIBUTE_VALUE   = "XMLRULES_INVALID_PARAM_ATTRIBUTE_VALUE";
    
    public final static String TOCALC_CANNOT_FIND_ORG_FOR_EMPID = "TOCALC_CANNOT_FIND_ORG_FOR_EMPID";
    public final static String TOCALC_USING_DEFAULT_LAST_SHIFT_FOR_EMP = "TOCALC_USING_DEFAULT_LAST_SHIFT_FOR_EMP";
    
    public final static String UNLOCALIZED_MESSAGE = "UNLOCALIZED_MESSAGE";
    
    /**
     * The DAOHOOK_ keys fall into two runs separated by a blank line: five about hook types,
     * instances, managers and publishing, and three about messages.
     */
    public final static String DAOHOOK_INVALID_HOOK_TYPE = "DAOHOOK_INVALID_HOOK_TYPE";
    public final static String DAOHOOK_INVALID_HOOK_CLASS = "DAOHOOK_INVALID_HOOK_CLASS";
    public final static String DAOHOOK_ERROR_CREATING_HOOK_INSTANCE = "DAOHOOK_ERROR_CREATING_HOOK_INSTANCE";
    public final static String DAOHOOK_ERROR_CREATING_GCR_MANAGER = "DAOHOOK_ERROR_CREATING_GCR_MANAGER";
    public final static String DAOHOOK_ERROR_PUBLISHING_HOOK_MESSAGE_TO_JMS = "DAOHOOK_ERROR_PUBLISHING_HOOK_MESSAGE_TO_JMS";
    
    public final static String DAOHOOK_INVALID_MESSAGE_TYPE = "DAOHOOK_INVALID_MESSAGE_TYPE";
    public final static String DAOHOOK_ERROR_PROCESSING_JMS_MESSAGE = "DAOHOOK_ERROR_PROCESSING_JMS_MESSAGE";
    public final static String DAOHOOK_ERROR_INVOKING_JMS_MESSAGE = "DAOHOOK_ERROR_INVOKING_JMS_MESSAGE";
    
    public final static String AUTO_UNLOCK_TIME_UNAVAILABLE = "AUTO_UNLOCK_TIME_UNAVAILABLE";
    /**
     * The value drops the ACCOUNT_LOCKED_ part of the field name, so this field looks up the plain
     * entry SEND_EMAIL_FAILED. Any other constant carrying that same string would resolve to the
     * same text.
     */
    public final static String ACCOUNT_LOCKED_SEND_EMAIL_FAILED = "SEND_EMAIL_FAILED";
    
    /**
     * There are two UNABLE_TO_LOAD_ keys, for the copy and delete plugins, and
     * DELETE_PLUGIN_NOT_FOUND as a third, distinct entry.
     */
    public final static String UNABLE_TO_LOAD_COPY_PLUGIN = "UNABLE_TO_LOAD_COPY_PLUGIN"; 
    public final static String UNABLE_TO_LOAD_DELETE_PLUGIN = "UNABLE_TO_LOAD_DELETE_PLUGIN"; 
    public final static String DELETE_PLUGIN_NOT_FOUND = "DELETE_PLUGIN_NOT_FOUND"; 
    
    /**
     * The value reorders the field name: QUALITY_UNABLE_TO_LOAD_ASSOCIATION looks up
     * UNABLE_TO_LOAD_QUALITY_ASSOCIATION, so the entry starts with UNABLE_TO_LOAD_, like the
     * plugin keys above.
     */
    public final static String QUALITY_UNABLE_TO_LOAD_ASSOCIATION = "UNABLE_TO_LOAD_QUALITY_ASSOCIATION";
    public final static String QUALITY_URL_TEMPLATE_NOT_CONFIGURATED = "QUALITY_URL_TEMPLATE_NOT_CONFIGURATED";
    public final static String SPEECH_ANALYTICS_UNABLE_TO_LOAD_URL = "SPEECH_ANALYTICS_UNABLE_TO_LOAD_URL";
    
    public final static String DATA_SOURCE_UPDATE_ERROR = "DATA_SOURCE_UPDATE_ERROR";
    
    /**
     * These are four DEADLINEGOAL_ALERTRULE_ keys. The last, ALL_OF_THE_ABOVE, is one more plain
     * key, and nothing here combines the other three into it.
     */
    public final static String DEADLINEGOAL_ALERTRULE_ASSIGNED_TICKETS  = "DEADLINEGOAL_ALERTRULE_ASSIGNED_TICKETS";
    public final static String DEADLINEGOAL_ALERTRULE_PUBLISHED_SCHEDULES = "DEADLINEGOAL_ALERTRULE_PUBLISHED_SCHEDULES";
    public final static String DEADLINEGOAL_ALERTRULE_ALL_TICKETS       = "DEADLINEGOAL_ALERTRULE_ALL_TICKETS";  
    public final static String DEADLINEGOAL_ALERTRULE_ALL_OF_THE_ABOVE  = "DEADLINEGOAL_ALERTRULE_ALL_OF_THE_ABOVE";
    
    public final static String UNEXPECTED_TIME_SERIES_DATETIME = "UNEXPECTED_TIME_SERIES_DATETIME";
    /**
     * These two FOCUSED_KPI_DRILL_TO_QM_CALLS_ keys differ only in their last segment, PARAMS or
     * QDI.
     */
    public final static String FOCUSED_KPI_DRILL_TO_QM_CALLS_PARAMS = "FOCUSED_KPI_DRILL_TO_QM_CALLS_PARAMS";
    public final static String FOCUSED_KPI_DRILL_TO_QM_CALLS_QDI   = "FOCUSED_KPI_DRILL_TO_QM_CALLS_QDI";
    
    /**
     * This is a PARAMS and RETURN pair under the same QM_GSM_WEBSERVICE_BRIDGE_CALL_ stem.
     */
    public final static String QM_GSM_WEBSERVICE_BRIDGE_CALL_PARAMS   = "QM_GSM_WEBSERVICE_BRIDGE_CALL_PARAMS";
    public final static String QM_GSM_WEBSERVICE_BRIDGE_CALL_RETURN   = "QM_GSM_WEBSERVICE_BRIDGE_CALL_RETURN";
    
    /**
     * The last three keys end the interface. A new key can go anywhere, since the order of
     * constant declarations has no effect on their values.
     */
    public final static String TIME_SERIES_HANDLER_FINISHED_PROCESSING_SPQUEUES = "TIME_SERIES_HANDLER_FINISHED_PROCESSING_SPQUEUES";
    public final static String TIME_SERIES_HANDLER_EXPECTED_TIME_SERIES_MSG     = "TIME_SERIES_HANDLER_EXPECTED_TIME_SERIES_MSG";
    public final static String FTE_REQUIREMENTS_WILL_BE_CALCULATED_FOR_SPQUEUE  = "FTE_REQUIREMENTS_WILL_BE_CALCULATED_FOR_SPQUEUE";
}
