/*
 * Declares only String constants, with no methods and no state, so other classes can name a
 * parameter key or a fixed value through one shared field instead of repeating the literal.
 * Comments in the body sort them into groups such as organization, employee, time sheet, import,
 * skill, queue, activity, shift, work pattern, rule, rotation, campaign and staffing profile. Most
 * values are complete names. Some contain %s placeholders to be filled with String.format, and
 * others begin or end with underscores and only become full names once joined to another string.
 * Several differently named constants hold exactly the same text, so they are interchangeable
 * wherever only the text matters.
 */
package com.calbeno.systemtest.constants;

/**
 * Keys of WFM parameters 
 *
 */
public interface  WfmParameterKeys {

    /**
     * Fields of an interface are implicitly public, static and final, and these are set from
     * literals, so they are compile-time constants that the compiler copies into every class that
     * reads them. After a value changes here, each class that uses it must be recompiled, or it
     * keeps the old text. Values are case-sensitive, so "parentID" and "parentId" would be two
     * different keys.
     */
    String KEY_PARENT_ID = "parentID";
    String KEY_ACTIVITY_ID = "activityID";
    String KEY_ACTIVITY_IDS = "activityIDs";
    String KEY_SHIFT_IDS = "shiftIDs";
    String KEY_DURATION = "duration";
    
    String PARAM_ORIGINAL_PAGE_ACTION = "originalPageAction";

    // organization params
    String PARAM_ORGANIZATION_NAME = "organizationName";
    String PARAM_PARENT_ORGANIZATION_NAME = "parentOrgName";
    String PARAM_ORGANIZATION_ID = "organizationId";
    String PARAM_DESCRIPTION = "description";
    /**
     * The value ends in upper-case "ID", while PARAM_ORGANIZATION_ID ends in "Id". Copying either
     * by hand must keep its exact case.
     */
    String PARAM_TIMEZONE_ID= "timezoneID";
    String PARAM_WEEK_START_DAY = "weekStartDay";
    String PARAM_DAY_BOUNDARY_OFFSET = "dayBoundaryOffset";
    String PARAM_LOCATION = "location";
    String PARAM_NUM_SEATS = "numSeats";
    String PARAM_CAN_CROSS_DAY_BOUNDARY = "canCrossDayBoundary";
    /**
     * This value and the next two begin with an upper-case letter, unlike their neighbours. The
     * keys match only if that case is kept.
     */
    String PARAM_MAX_CONSECUTIVE_WORKING_DAY = "MaxConsecutiveWorkingDay";
    /**
     * The "__input" and "__edited" keys share the stem "MinTimeBetweenShift", so renaming one
     * without the other splits the pair. The same input/edited pairing recurs later for the
     * hoursPC and poolingRule keys.
     */
    String PARAM_MIN_TIME_BETWEEN_SHIFTS_INPUT = "MinTimeBetweenShift__input";
    String PARAM_MIN_TIME_BETWEEN_SHIFTS_EDITED = "MinTimeBetweenShift__edited";
    /**
     * The value is the plain key with a "bChk_" prefix, which pairs it with PARAM_IS_24_HOUR. The
     * same prefix pairing appears with the skillbased and usingAllEmployees keys near the end.
     */
    String PARAM_CHECK_IS_24_HOUR = "bChk_is24Hour";
    String PARAM_IS_24_HOUR = "is24Hour";
    String PARAM_HOO_WEEK_START_DAY = "HooWeekStartDay";

    //the params for employee
    String PARAM_LAST_NAME = "lastName";
    String PARAM_FIRST_NAME = "firstName";
    String PARAM_ORG_ID_RO = "orgId_RO";
    String PARAM_ORG_ID = "orgId";

    // Time sheet params
    String PARAM_START_DATE = "startDate";
    String PARAM_END_DATE = "endDate";
    /**
     * These four constants hold only two texts: both DESCENDING fields equal "descending" and both
     * ASCENDING fields equal "ascending". Using either field of a pair sends identical text.
     * Because equal literals are interned, == between the two fields of a pair is true.
     */
    String PARAM_SHIFT_EVENT_SORT_TYPE_DESCENDING = "descending";
    String PARAM_SORT_TYPE_DESCENDING = "descending";
    String PARAM_SHIFT_EVENT_SORT_TYPE_ASCENDING = "ascending";
    String PARAM_SORT_TYPE_ASCENDING = "ascending";
    /**
     * These are the bare sort keys. Table-specific versions further down put the table name and
     * "hdr__" in front, for example "shiftEventTablehdr__sortColumn".
     */
    String KEY_SORT_COLUMN = "sortColumn";
    String KEY_SORT_ORDER = "sortOrder";
    
    // Import Params
    String PARAM_IMPORT_FILE = "importFile";
    String PARAM_FILE = "file";
    String PARAM_NUMBER_OF_LINES_TO_IGNORE = "numberOfLinesToIgnore";;
    String PARAM_IMPORT_BEHAVIOR = "importBehavior";
    String PARAM_ADD_UPDATE = "AddUpdate";

    /**
     * Unlike the camelCase keys around them, these three values are upper-case words joined by
     * underscores.
     */
    String PARAM_SORT_BY_NAME = "LIST_HEADER_NAME";
    String PARAM_SORT_BY_DESCRIPTION = "LIST_HEADER_DESCRIPTION";
    String PARAM_SORT_BY_DURATION = "FS_EVENT_LENGTH";

    // skill params
    String PARAM_SKILL_NAME = "skillName";
    String PARAM_SKILL_DESCRIPTION = "skillDesc";
    String PARAM_SKILL_MEDIA_TYPE = "skillMediaType";

    // objects summary popup
    String PARAM_CHECKED_IDS = "checkedIDs";
    /**
     * The value is the singular "checkedOrgID", despite the plural field name. Code that matches
     * on text must use the singular form.
     */
    String PARAM_CHECKED_ORG_IDS = "checkedOrgID";
    String PARAM_OBJ_ID = "objID";
    String PARAM_OBJ_NAME = "objName";
    String PARAM_OBJ_TYPE = "objType";
    String PARAM_SKILL = "SKILL";

    /**
     * "orgID" is also the text of SEED_ORG_ID. It differs from PARAM_ORG_ID ("orgId") only in the
     * case of the final letter, so the two are separate keys.
     */
    String PARAM_SKILLS_ORG_ID = "orgID";
    String PARAM_SKILL_TABLE = "skillTable";

    /**
     * These five values have no placeholder and begin with underscores, so a full key is built by
     * concatenation, e.g. "abc" + PARAM_SKILL_ASSIGNMENT_START gives "abc__START". START and END
     * use two leading underscores, while the other three use one.
     */
    String PARAM_SKILL_ASSIGNMENT_START = "__START";
    String PARAM_SKILL_ASSIGNMENT_END = "__END";
    String PARAM_SKILL_ASSIGNMENT_PROFICIENCY = "_proficiencyPC";
    String PARAM_SKILL_ASSIGNMENT_PRIORITY = "_priorityPC";
    String PARAM_SKILL_ASSIGNMENT_CLASSIF = "_classificationDDPC";
    
    // queue params
    String PARAM_QUEUE_NAME = "queueName";
    String PARAM_MEDIA_ID = "mediaId";
    String PARAM_QUEUE_TYPE = "queueType";
    String PARAM_QUEUE_ATTRIBUTE_ID = "ATTRIB_ID";
    /**
     * Each of these three is a String.format template with one %s. For example,
     * String.format(PARAM_QUEUE_ATTRIBUTE_VALUE, 7) yields "QUEUE_ATTRIB_VALUE_7". Calling format
     * with no argument throws MissingFormatArgumentException, and extra arguments are ignored.
     */
    String PARAM_QUEUE_ATTRIBUTE_VALUE = "QUEUE_ATTRIB_VALUE_%s";
    String PARAM_QUEUE_ATTRIBUTE_TYPE_ID = "ATTRIB_TYPE_ID_%s";
    String PARAM_QUEUE_ATTRIBUTE_MULTIVALUE_ID = "MULTIVALUE_ID_%s";
    /**
     * The parent-mapping pair and the group-mapping pair below hold identical text. If a source
     * list for both is put under these keys in one map, the later put replaces the earlier value.
     */
    String PARAM_QUEUE_PARENT_MAPPING_SOURCE_IDS = "workpaneMediator_assignmentbox_srcUID";
    String PARAM_QUEUE_PARENT_MAPPING_DESTINATION_IDS = "workpaneMediator_assignmentbox_dstUID";
    String PARAM_QUEUE_GROUP_MAPPING_SOURCE_IDS = "workpaneMediator_assignmentbox_srcUID";
    String PARAM_QUEUE_GROUP_MAPPING_DESTINATION_IDS = "workpaneMediator_assignmentbox_dstUID";
    String PARAM_QUEUE_CUR_GROUP_ID = "curGroupID";
    
    // activity params
    String PARAM_ACTIVITY_NAME = "activityName";
    String PARAM_ACTIVITY_DESCRIPTION = "activityDescription";
    String PARAM_MEDIA_NAMES = "mediaNamesDisplay";
    String PARAM_MEDIA = "media";
    String PARAM_ACTIVITY_TYPE = "activityType";
    String PARAM_PAID = "paid";
    String PARAM_RESOURCE_CONSTRAINT = "resourceconstraint";
    String PARAM_CELL_GROUP_SIZE = "cellgroupsize";
    String PARAM_TIME_OFF_ACCRUAL_SCHEDULE = "timeoffAccrualSchedule";
    String PARAM_TIME_OFF_ACCRUAL_POLICY = "timeoffAccrualPolicy";
    String PARAM_TOLERANCE = "tolerance";
    String PARAM_MAX_DURATION_THRESHOLD = "maxDurationThreshold";
    String PARAM_OUT = "out";
    /**
     * Both this value and the next end with "H", although only this field name has an H.
     * PARAM_USED_IN_SHIFT and PARAM_USED_IN_SHIFT_EVENT hold the same words without it, so the
     * four are distinct keys.
     */
    String PARAM_USED_IN_SHIFT_EVENT_H = "usedInShiftEventH";
    String PARAM_USED_IN_CALENDAR_EVENT = "usedInCalendarEventH";
    String PARAM_IS_ACTIVITY_TYPE_WITH_ALLOTMENT = "isActivityTypeWithAllotment";
    String PARAM_COLOR = "color";
    String PARAM_COLOR_CODE = "colorCode";
    String PARAM_TIMEOFF = "timeoff";
    String PARAM_QUEUE_HOPPING = "queueHopping";
    String PARAM_USED_IN_SHIFT = "usedInShift";
    String PARAM_USED_IN_SHIFT_EVENT = "usedInShiftEvent";
    String PARAM_UNAVAILABILITY = "unavailability";
    String PARAM_REQUESTABLE = "requestable";
    String PARAM_SOURCE_MEASURE_ID = "sourceMeasureId";
    String PARAM_QUEUES = "queues";
    
    //shift constants
    //cm = checkbox, service pc checkboxpc
    String PARAM_SHIFT_CM_SELECTED_ID_PATTERN = "s:%s,c:%s";
    String PARAM_SHIFT_NAME = "shift_name";
    String PARAM_SHIFT_DESCRIPTION = "shift_description";
    /**
     * The value is the same "activityID" as KEY_ACTIVITY_ID, so the two fields are
     * interchangeable.
     */
    String PARAM_SHIFT_ACTIVITY_ID = "activityID";
    String PARAM_SHIFT_DURATION = "shiftDurationInMins";
    String PARAM_SHIFT_MIN_SPACING = "minSpacingInMins";
    /**
     * Three keys share the stem "maxSpacingInMins": the bare stem and the stem with "__unlimited"
     * or "__duration" appended.
     */
    String PARAM_SHIFT_MAX_SPACING_UNLIMITED = "maxSpacingInMins__unlimited";
    String PARAM_SHIFT_MAX_SPACING_DURATION = "maxSpacingInMins__duration";
    String PARAM_SHIFT_MAX_SPACING = "maxSpacingInMins";
    /**
     * The next five keys are this stem followed by one underscore and a suffix. The same suffixes,
     * including "_latestEndTime", reappear after the project-rule "__stTimePick" prefix.
     */
    String PARAM_SHIFT_START_TIMES_SM = "startTimesMinsSinceMidnight";
    String PARAM_SHIFT_START_TIMES_SM_MULTI_SELECTED = "startTimesMinsSinceMidnight_multiSelectedStartTimes";
    String PARAM_SHIFT_START_TIMES_SM_ADDED_TIMES = "startTimesMinsSinceMidnight_addedStartTimes";
    String PARAM_SHIFT_START_TIMES_SM_REMOVED_TIMES = "startTimesMinsSinceMidnight_removedStartTimes";
    String PARAM_SHIFT_START_TIMES_SM_EARLIEST_TIME = "startTimesMinsSinceMidnight_earliestStartTime";
    /**
     * The value ends in "latestEndTime", even though the field name says LATEST_TIME.
     */
    String PARAM_SHIFT_START_TIMES_SM_LATEST_TIME = "startTimesMinsSinceMidnight_latestEndTime";
    /**
     * The rowIDs / removedRowIDs / addedRowIDs triple is repeated with other table prefixes:
     * activityTable, workPatternTable, skillTable, assignmentRuleTable, rotationTable,
     * timeBankTable and the bare "table". These three texts are also held by the OT extension
     * shift-event constants.
     */
    String PARAM_SHIFT_EVENTS_TABLE_ROW_IDS = "shiftEventTable_rowIDs";
    String PARAM_SHIFT_EVENTS_TABLE_REMOVED_ROW_IDS = "shiftEventTable_removedRowIDs";
    String PARAM_SHIFT_EVENTS_TABLE_ADDED_ROW_IDS = "shiftEventTable_addedRowIDs";
    /**
     * The same two header sort keys are also declared as PARAM_OT_EXTENSION_SHIFT_EVENT_SORT_ORDER
     * and PARAM_OT_EXTENSION_SHIFT_EVENT_SORT_COLUMN.
     */
    String PARAM_SHIFT_EVENTS_TABLE_SORT_ORDER = "shiftEventTablehdr__sortOrder";
    String PARAM_SHIFT_EVENTS_TABLE_SORT_COLUMN = "shiftEventTablehdr__sortColumn";
    String PARAM_SHIFT_TAB = "tab";
    
    // fn = function name, i=input, cb=checkbox
    String PARAM_SHIFT_DEFAULT_TABLE_FN_SHIFT_NAME_FN_INPUT = "DEFAULT_TABLE_FN_SHIFT_NAME_FN__Input";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_MAX_SPACING_FN_CB = "DEFAULT_TABLE_FN_MAX_SPACING_FN_Cb";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_MAX_SPACING_FN_INPUT = "DEFAULT_TABLE_FN_MAX_SPACING_FN__Input";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_SHIFT_ACTIVITY_FN_INPUT = "DEFAULT_TABLE_FN_SHIFT_ACTIVITY_FN__Input";
    /**
     * The text is identical to PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_ORGANIZATION_FN_INPUT. Likewise,
     * PARAM_SHIFT_DEFAULT_TABLE_FN_ORGANIZATION_FN_CB equals the shift-event CB version, so the
     * shift and shift-event tables share both organization keys.
     */
    String PARAM_SHIFT_DEFAULT_TABLE_FN_ORGANIZATION_FN_INPUT = "DEFAULT_TABLE_FN_ORGANIZATION_FN__Input";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_SHIFT_DURATION_FN_CB = "DEFAULT_TABLE_FN_SHIFT_DURATION_FN_Cb";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_SHIFT_DURATION_FN_INPUT = "DEFAULT_TABLE_FN_SHIFT_DURATION_FN__Input";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_SHIFT_DESCRIPTION_FN_CB = "DEFAULT_TABLE_FN_SHIFT_DESCRIPTION_FN_Cb";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_SHIFT_DESCRIPTION_FN_INPUT = "DEFAULT_TABLE_FN_SHIFT_DESCRIPTION_FN__Input";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_START_TIMES_FN_INPUT = "DEFAULT_TABLE_FN_START_TIMES_FN__Input";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_SHIFT_EVENTS_FN_CB = "DEFAULT_TABLE_FN_SHIFT_EVENTS_FN_Cb";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_SHIFT_EVENTS_FN_INPUT = "DEFAULT_TABLE_FN_SHIFT_EVENTS_FN__Input";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_MIN_SPACING_FN_CB = "DEFAULT_TABLE_FN_MIN_SPACING_FN_Cb";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_MIN_SPACING_FN_INPUT = "DEFAULT_TABLE_FN_MIN_SPACING_FN__Input";
    /**
     * "isByOrg" is also the value of PARAM_BY_ORG in the campaign group.
     */
    String PARAM_SHIFT_IS_BY_ORG = "isByOrg";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_SHIFT_NAME_FN_CB = "DEFAULT_TABLE_FN_SHIFT_NAME_FN_Cb";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_SHIFT_ACTIVITY_FN_CB = "DEFAULT_TABLE_FN_SHIFT_ACTIVITY_FN_Cb";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_ORGANIZATION_FN_CB = "DEFAULT_TABLE_FN_ORGANIZATION_FN_Cb";
    String PARAM_SHIFT_DEFAULT_TABLE_FN_START_TIMES_FN_CB = "DEFAULT_TABLE_FN_START_TIMES_FN_Cb";
    
    //shift event constants
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_SHIFT_EVENT_FN_INPUT = "DEFAULT_TABLE_FN_SHIFT_EVENT_FN__Input";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_SHIFT_EVENT_FN_CB = "DEFAULT_TABLE_FN_SHIFT_EVENT_FN_Cb";
    /**
     * This activity key lacks the "SHIFT_" that
     * PARAM_SHIFT_DEFAULT_TABLE_FN_SHIFT_ACTIVITY_FN_INPUT has, so the two texts differ.
     */
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_ACTIVITY_FN_INPUT = "DEFAULT_TABLE_FN_ACTIVITY_FN__Input";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_ACTIVITY_FN_CB = "DEFAULT_TABLE_FN_ACTIVITY_FN_Cb";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_LENGTH_FN_INPUT = "DEFAULT_TABLE_FN_LENGTH_FN__Input";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_LENGTH_FN_CB = "DEFAULT_TABLE_FN_LENGTH_FN_Cb";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_START_TIME_TYPE_FN_INPUT = "DEFAULT_TABLE_FN_START_TIME_TYPE_FN__Input";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_START_TIME_TYPE_FN_CB = "DEFAULT_TABLE_FN_START_TIME_TYPE_FN_Cb";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_START_WINDOW_FN_INPUT = "DEFAULT_TABLE_FN_START_WINDOW_FN__Input";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_START_WINDOW_FN_CB = "DEFAULT_TABLE_FN_START_WINDOW_FN_Cb";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_EVENT_PAID_FN_INPUT = "DEFAULT_TABLE_FN_EVENT_PAID_FN__Input";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_EVENT_PAID_FN_CB = "DEFAULT_TABLE_FN_EVENT_PAID_FN_Cb";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_FLEXIBLE_FN_INPUT = "DEFAULT_TABLE_FN_FLEXIBLE_FN__Input";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_FLEXIBLE_FN_CB = "DEFAULT_TABLE_FN_FLEXIBLE_FN_Cb";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_MIN_COUNT_FN_INPUT = "DEFAULT_TABLE_FN_MIN_COUNT_FN__Input";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_MIN_COUNT_FN_CB = "DEFAULT_TABLE_FN_MIN_COUNT_FN_Cb";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_MAX_COUNT_FN_INPUT = "DEFAULT_TABLE_FN_MAX_COUNT_FN__Input";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_MAX_COUNT_FN_CB = "DEFAULT_TABLE_FN_MAX_COUNT_FN_Cb";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_ADDITIONAL_ACTIVITIES_FN_INPUT = "DEFAULT_TABLE_FN_ADDITIONAL_ACTIVITIES_FN__Input";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_ADDITIONAL_ACTIVITIES_FN_CB = "DEFAULT_TABLE_FN_ADDITIONAL_ACTIVITIES_FN_Cb";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_ORGANIZATION_FN_INPUT = "DEFAULT_TABLE_FN_ORGANIZATION_FN__Input";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_ORGANIZATION_FN_CB = "DEFAULT_TABLE_FN_ORGANIZATION_FN_Cb";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_DESCRIPTION_FN_INPUT = "DEFAULT_TABLE_FN_DESCRIPTION_FN__Input";
    String PARAM_SHIFT_EVENT_DEFAULT_TABLE_FN_DESCRIPTION_FN_CB = "DEFAULT_TABLE_FN_DESCRIPTION_FN_Cb";
    
    
    String PARAM_SHIFTEVENT_NAME = "shiftEventName";
    String PARAM_SHIFTEVENT_DESCRIPTION = "shiftEventDescription";
    /**
     * The input form adds "__input" to "duration". The plain PARAM_DURATION holds the same text as
     * KEY_DURATION.
     */
    String PARAM_DURATION_INPUT = "duration__input";
    String PARAM_DURATION = "duration";
    /**
     * Despite its name, this field holds "startTimeType__input", the input form of
     * PARAM_SHIFT_EVENT_ST_TYPE's "startTimeType".
     */
    String PARAM_SHIFTEVENT_TYPE= "startTimeType__input";
    String PARAM_MIN_COUNT = "minCount";
    String PARAM_MAX_COUNT ="maxCount";
    String PARAM_SHIFT_EVENT_IS_PAID = "isPaid";
    String PARAM_SHIFT_EVENT_IS_FLEXIBLE = "isFlexible";
    String PARAM_SHIFT_EVENT_ST_TYPE ="startTimeType";
    /**
     * The field named END holds "latestStart", so the pair is earliestStart / latestStart.
     */
    String PARAM_SHIFT_EVENT_START = "earliestStart";
    String PARAM_SHIFT_EVENT_END = "latestStart";
    String PARAM_SHIFT_EVENT_AT_IDS = "activityTable_rowIDs";
    String PARAM_SHIFT_EVENT_AT_REMOVED_IDS = "activityTable_removedRowIDs";
    String PARAM_SHIFT_EVENT_AT_ADDED_IDS = "activityTable_addedRowIDs";

    //workpattern params
    String PARAM_WP_NAME = "workPatternName";
    String PARAM_WP_DESCRIPTION = "workPatternDesc";
    String PARAM_WP_CTOLERANCE = "consistencyTolerance";
    String PARAM_WP_EMPLOYEE_TYPE = "employeeType";
    /**
     * Here the %s sits inside the name. String.format(PARAM_WP_WORK_DAYS, 3) gives
     * "shiftPatternWorkDaysTable_3_occurrenceCheckBoxPC_MQ".
     */
    String PARAM_WP_WORK_DAYS = "shiftPatternWorkDaysTable_%s_occurrenceCheckBoxPC_MQ";
    String PARAM_WP_WORK_DAYS_TABLE_MIN_DAYS = "shiftPatternWorkDaysTable_minDaysSelectionPC_MQ";
    String PARAM_WP_WORK_DAYS_TABLE_MAX_DAYS = "shiftPatternWorkDaysTable_maxDaysSelectionPC_MQ";
    String PARAM_WP_ADDED_ROW_IDS = "shiftPatternWorkDaysTable_addedRowIDs";
    String PARAM_WP_ROW_IDS = "shiftPatternWorkDaysTable_rowIDs";

    String PARAM_WP_VTO_EVENT_ROW_IDS = "shiftPatternVTOEventTable_rowIDs";
    String PARAM_WP_VTO_EVENT_ADDED_ROW_IDS = "shiftPatternVTOEventTable_addedRowIDs";
    /**
     * The value ends with two underscores and has no placeholder, so a full key is this prefix
     * with text appended, e.g. "shiftPatternVTOEventTable__r1". PARAM_WP_OT_EXTENSION_START_TIME
     * below works the same way.
     */
    String PARAM_WP_VTO_EVENT_START_TIME = "shiftPatternVTOEventTable__";

    String PARAM_WP_OT_EXTENSION_ROW_IDS = "shiftPatternOTExtensionTable_rowIDs";
    String PARAM_WP_OT_EXTENSION_ADDED_ROW_IDS = "shiftPatternOTExtensionTable_addedRowIDs";
    String PARAM_WP_OT_EXTENSION_START_TIME = "shiftPatternOTExtensionTable__";

    //ot extension constants
    String PARAM_OT_NAME = "otextension_name";
    String PARAM_OT_DESCRIPTION = "otextension_description";
    String PARAM_OT_ACTIVITY_ID = "activityID__input";
    String PARAM_OT_DURATION = "otextensionDurationInMins__input";
    String PARAM_OT_MIN_GAPS = "minGapsInMins__input";
    String PARAM_OT_MAX_GAPS = "maxGapsInMins__input";

    //work patterns constants

    String WORK_PATTERNS_TABLE_FN_WORK_PATTERN_ORG_CAMPAIGN_NAME_FN_INPUT = "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_ORG_CAMPAIGN_NAME_FN__Input"; //input
    String WORK_PATTERNS_TABLE_FN_WORK_PATTERN_NAME_FN_INPUT = "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_NAME_FN__Input"; //input
    String WORK_PATTERNS_TABLE_FN_WORK_PATTERN_DESCRIPTION_FN_INPUT = "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_DESCRIPTION_FN__Input"; //input
    String WORK_PATTERNS_TABLE_FN_WORK_PATTERN_CONSITENCY_TOLERANCE_FN_INPUT = "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_CONSITENCY_TOLERANCE_FN__Input"; //input
    String WORK_PATTERNS_TABLE_FN_WORK_PATTERN_EMPLOYEE_TYPE_FN_INPUT = "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_EMPLOYEE_TYPE_FN__Input"; //input
    String WORK_PATTERNS_TABLE_FN_WORK_PATTERN_TYPE_FN_INPUT = "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_TYPE_FN__Input"; //input

    String WORK_PATTERNS_TABLE_FN_WORK_PATTERN_CONSITENCY_TOLERANCE_FN_CB = "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_CONSITENCY_TOLERANCE_FN_Cb"; //cb
    String WORK_PATTERNS_TABLE_FN_WORK_PATTERN_DESCRIPTION_FN_CB = "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_DESCRIPTION_FN_Cb"; //cb
    String WORK_PATTERNS_TABLE_FN_WORK_PATTERN_EMPLOYEE_TYPE_FN_CB = "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_EMPLOYEE_TYPE_FN_Cb"; //cb
    String WORK_PATTERNS_TABLE_FN_WORK_PATTERN_NAME_FN_CB = "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_NAME_FN_Cb"; //cb
    String WORK_PATTERNS_TABLE_FN_WORK_PATTERN_ORG_CAMPAIGN_NAME_FN_CB = "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_ORG_CAMPAIGN_NAME_FN_Cb"; //cb
    String WORK_PATTERNS_TABLE_FN_WORK_PATTERN_TYPE_FN_CB = "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_TYPE_FN_Cb"; //cb
    
    /**
     * Input and checkbox keys of this table are interleaved rather than paired, so finding a
     * column's partner means matching the middle part of the text.
     */
    String WORK_DAYS_TABLE_FN_WORK_PATTERN_NAME_FN_INPUT = "WORK_DAYS_TABLE_FN_WORK_PATTERN_NAME_FN__Input"; //input
    String WORK_DAYS_TABLE_FN_CONSISTENT_SHIFT_EVENTS_FN_CB = "WORK_DAYS_TABLE_FN_CONSISTENT_SHIFT_EVENTS_FN_Cb"; //cb
    String WORK_DAYS_TABLE_FN_SHIFT_MAX_CONSECUTIVE_DAYS_FN_CB = "WORK_DAYS_TABLE_FN_SHIFT_MAX_CONSECUTIVE_DAYS_FN_Cb"; //cb
    String WORK_DAYS_TABLE_FN_SHIFT_MIN_CONSECUTIVE_DAYS_FN_CB = "WORK_DAYS_TABLE_FN_SHIFT_MIN_CONSECUTIVE_DAYS_FN_Cb"; //cb
    String WORK_DAYS_TABLE_FN_SHIFT_NAME_FN_CB = "WORK_DAYS_TABLE_FN_SHIFT_NAME_FN_Cb"; //cb
    String WORK_DAYS_TABLE_FN_WORK_DAYS_FN_CB = "WORK_DAYS_TABLE_FN_WORK_DAYS_FN_Cb"; //cb
    String WORK_DAYS_TABLE_FN_WORK_PATTERN_NAME_FN_CB = "WORK_DAYS_TABLE_FN_WORK_PATTERN_NAME_FN_Cb"; //work pattern name, cb
    String WORK_DAYS_TABLE_FN_WORK_DAYS_FN_INPUT = "WORK_DAYS_TABLE_FN_WORK_DAYS_FN__Input"; //input
    String WORK_DAYS_TABLE_FN_CONSISTENT_SHIFT_EVENTS_FN_INPUT = "WORK_DAYS_TABLE_FN_CONSISTENT_SHIFT_EVENTS_FN__Input"; //input
    String WORK_DAYS_TABLE_FN_SHIFT_MIN_CONSECUTIVE_DAYS_FN_INPUT = "WORK_DAYS_TABLE_FN_SHIFT_MIN_CONSECUTIVE_DAYS_FN__Input"; //input
    String WORK_DAYS_TABLE_FN_SHIFT_MAX_CONSECUTIVE_DAYS_FN_INPUT = "WORK_DAYS_TABLE_FN_SHIFT_MAX_CONSECUTIVE_DAYS_FN__Input"; //input
    String WORK_DAYS_TABLE_FN_SHIFT_NAME_FN_INPUT = "WORK_DAYS_TABLE_FN_SHIFT_NAME_FN__Input"; //input
    /**
     * The consistency table uses the same column-plus-suffix scheme, with CONSISTENCY_TABLE_FN_ as
     * its prefix.
     */
    String CONSISTENCY_TABLE_FN_WORK_PATTERN_NAME_FN_INPUT ="CONSISTENCY_TABLE_FN_WORK_PATTERN_NAME_FN__Input";   //input
    String CONSISTENCY_TABLE_FN_CONSISTENCY_FN_INPUT ="CONSISTENCY_TABLE_FN_CONSISTENCY_FN__Input";   //input
    String CONSISTENCY_TABLE_FN_CONSISTENCY_FN_CB ="CONSISTENCY_TABLE_FN_CONSISTENCY_FN_Cb";     //cb
    String CONSISTENCY_TABLE_FN_SHIFT_NAME_FN_CB ="CONSISTENCY_TABLE_FN_SHIFT_NAME_FN_Cb";      //cb 
    String CONSISTENCY_TABLE_FN_WORK_PATTERN_NAME_FN_CB ="CONSISTENCY_TABLE_FN_WORK_PATTERN_NAME_FN_Cb";  //cb
    String CONSISTENCY_TABLE_FN_SHIFT_NAME_FN_INPUT ="CONSISTENCY_TABLE_FN_SHIFT_NAME_FN__Input";  //input
    String VTO_EVENTS_TABLE_FN_WORK_PATTERN_NAME_FN_INPUT ="VTO_EVENTS_TABLE_FN_WORK_PATTERN_NAME_FN__Input";  //input
    String VTO_EVENTS_TABLE_FN_VTO_EVENT_NAME_FN_INPUT ="VTO_EVENTS_TABLE_FN_VTO_EVENT_NAME_FN__Input"; //input
    String VTO_EVENTS_TABLE_FN_VTO_EVENT_START_TIMES_FN_INPUT ="VTO_EVENTS_TABLE_FN_VTO_EVENT_START_TIMES_FN__Input"; //input
    String VTO_EVENTS_TABLE_FN_VTO_EVENT_NAME_FN_CB ="VTO_EVENTS_TABLE_FN_VTO_EVENT_NAME_FN_Cb"; //cb
    String VTO_EVENTS_TABLE_FN_VTO_EVENT_START_TIMES_FN_CB ="VTO_EVENTS_TABLE_FN_VTO_EVENT_START_TIMES_FN_Cb";      //cb
    String VTO_EVENTS_TABLE_FN_WORK_PATTERN_NAME_FN_CB ="VTO_EVENTS_TABLE_FN_WORK_PATTERN_NAME_FN_Cb"; //cb
    /**
     * The OT extensions table keys mirror the VTO events table keys above, with OT_EXTENSION in
     * place of VTO_EVENT.
     */
    String OT_EXTENSIONS_TABLE_FN_WORK_PATTERN_NAME_FN_INPUT ="OT_EXTENSIONS_TABLE_FN_WORK_PATTERN_NAME_FN__Input";   //input
    String OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_NAME_FN_INPUT ="OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_NAME_FN__Input"; //input
    String OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_START_TIMES_FN_INPUT ="OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_START_TIMES_FN__Input"; //input
    String OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_NAME_FN_CB ="OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_NAME_FN_Cb";      //cb
    String OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_START_TIMES_FN_CB ="OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_START_TIMES_FN_Cb";   //cb
    String OT_EXTENSIONS_TABLE_FN_WORK_PATTERN_NAME_FN_CB ="OT_EXTENSIONS_TABLE_FN_WORK_PATTERN_NAME_FN_Cb";      //cb

    //project rule params
    String PARAM_PR_NAME = "project_rule_name";
    String PARAM_PR_DESCRIPTION = "project_rule_desc";
    String PARAM_PR_DURATION = "projectDurationInMins";
    String PARAM_PR_DAILY_COUNT = "dailyMaxCnt";
    String PARAM_PR_WEEKLY_COUNT = "weeklyMaxCnt";
    String PARAM_PR_SIMULT_COUNT = "simultMaxCnt";
    /**
     * These values begin with two underscores and need text put in front to form a key. The five
     * after PARAM_PR_ST_PICK extend it: PARAM_PR_ST_PICK + "_addedStartTimes" equals
     * PARAM_PR_ST_ADDED.
     */
    String PARAM_PR_DAYS_CHK_BX = "__chkBx";
    String PARAM_PR_ST_PICK = "__stTimePick";
    String PARAM_PR_ST_ADDED = "__stTimePick_addedStartTimes";
    String PARAM_PR_ST_EARLIEST = "__stTimePick_earliestStartTime";
    String PARAM_PR_ST_LATEST = "__stTimePick_latestEndTime";
    String PARAM_PR_ST_MILTI_SELECTED = "__stTimePick_multiSelectedStartTimes";
    String PARAM_PR_ST_REMOVED = "__stTimePick_removedStartTimes";

    //arule params
    String PARAM_PRIORITY_INPUT = "priority__input";
    String PARAM_ASSIGNMENT_RULE_NAME = "ar_name";
    String QUESTION_LIST_STR = "questionListStr";
    /**
     * Each "workpaneMediator_<Name>__rsg__input" key is followed by keys for the same Name built
     * as "<Name>_<Option>_<Type>_0" plus a suffix. That suffix is spelled "__inputVal", "__input"
     * or "__INPUT_FN" depending on the entry, so each must be copied exactly.
     */
    String PARAM_AS_WORKPANE_MEDIATOR_RULE_TYPE_RSG_INPUT = "workpaneMediator_RuleType__rsg__input";
    String PARAM_AS_WORKPANE_MEDIATOR_COUNT_RSG_INPUT = "workpaneMediator_Count__rsg__input";
    String PARAM_AS_COUNT_AT_LEAST_INTEGER_0_INPUT_VAL = "Count_AtLeast_Integer_0__inputVal";
    String PARAM_AS_COUNT_AT_MOST_INTEGER_0_INPUT_VAL = "Count_AtMost_Integer_0__inputVal";
    String PARAM_AS_CALENDAR_PERIOD_DAY_INTEGER_0_INPUT = "CalendarPeriod_Day_Integer_0__input";
    String PARAM_AS_WORKPANE_MEDIATOR_WORK_UNIT_RSG_INPUT = "workpaneMediator_WorkUnit__rsg__input";
    String PARAM_AS_WORK_UNIT_DAY_OF_WEEK_DAY_OF_WEEK_0_INPUT = "WorkUnit_DayOfWeek_DayOfWeek_0__input";
    String PARAM_AS_WORKPANE_MEDIATOR_TIME_OF_DAY_RSG_INPUT = "workpaneMediator_TimeOfDay__rsg__input";
    String PARAM_AS_WORKPANE_MEDIATOR_START_UNIT_RSG_INPUT = "workpaneMediator_StartUnit__rsg__input";
    String PARAM_AS_WORKPANE_MEDIATOR_START_CONSTRAINT_RSG_INPUT = "workpaneMediator_StartConstraint__rsg__input";
    String PARAM_AS_WORKPANE_MEDIATOR_CALENDAR_PERIOD_RSG_INPUT = "workpaneMediator_CalendarPeriod__rsg__input";
    String PARAM_AS_CALENDAR_PERIOD_WEEK_X_INTEGER_0_INPUT = "CalendarPeriod_WeekX_Integer_0__input";
    String PARAM_AS_WORKPANE_MEDIATOR_TOLERANCE_RSG_INPUT = "workpaneMediator_Tolerance__rsg__input";
    String PARAM_AS_TOLERANCE_TOLERANCE_INTEGER_0_INPUT_VAL = "Tolerance_Tolerance_Integer_0__inputVal";
    String PARAM_AS_WORKPANE_MEDIATOR_ALIGNMENT_DATE_RSG_INPUT = "workpaneMediator_AlignmentDate__rsg__input";
    String PARAM_AS_ALIGNMENT_DATE_ALIGNMENT_DATE_DATE_0_INPUT_FN = "AlignmentDate_AlignmentDate_Date_0__INPUT_FN";
    String PARAM_AS_WORKPANE_MEDIATOR_END_DATE_RSG_INPUT = "workpaneMediator_EndDate__rsg__input";
    String PARAM_AS_END_DATE_END_DATE_DATE_0_INPUT_FN = "EndDate_EndDate_Date_0__INPUT_FN";
    String PARAM_AS_WORKPANE_MEDIATOR_TEAM_CONSTRAINT_TYPE_RSG_INPUT = "workpaneMediator_TeamConstraintType__rsg__input";
    String PARAM_AS_TEAM_CONSTRAINT_TYPE_TEAM_OVERLAP_EACH_DAY_INTEGER_0_INPUT_VAL = "TeamConstraintType_TeamOverlapEachDay_Integer_0__inputVal";
    String PARAM_AS_WORKPANE_MEDIATOR_TEAM_MATCH_TYPE_RSG_INPUT = "workpaneMediator_TeamMatchType__rsg__input";


    //rotation params
    String PARAM_ROTATION_NAME = "_rotationName";
    String PARAM_ROTATION_DATE = "_rotationDate";
    String PARAM_WORK_PATTERN_LIST_TABLE_UIDS ="workPatternList_table_UIDS";
    String PARAM_WORK_PATTERN_LIST_TABLE_DELID ="workPatternList_table_DELID";

    //OT Extension Constants
    String PARAM_OT_EXTENSION_NAME = "otextension_name";
    String PARAM_OT_EXTENSION_DESCRIPTION = "otextension_description";
    String PARAM_OT_EXTENSION_DURATION_IN_MINS = "otextensionDurationInMins";
    String PARAM_OT_EXTENSION_MIN_GAP = "minGapsInMins";
    String PARAM_OT_EXTENSION_MAX_GAP = "maxGapsInMins";
    String PARAM_OT_EXTENSION_SHIFT_EVENT_SORT_ORDER = "shiftEventTablehdr__sortOrder";
    String PARAM_OT_EXTENSION_SHIFT_EVENT_SORT_COLUMN = "shiftEventTablehdr__sortColumn";
    String PARAM_OT_EXTENSION_SHIFT_EVENT_ROW_IDS = "shiftEventTable_rowIDs";
    String PARAM_OT_EXTENSION_SHIFT_EVENT_REMOVED_ROW_IDS = "shiftEventTable_removedRowIDs";
    String PARAM_OT_EXTENSION_SHIFT_EVENT_ADDED_ROW_IDS = "shiftEventTable_addedRowIDs";

    //VTO Event Params
    String PARAM_VTO_EVENT_NAME = "vtoEventName";

    //employee params
    String PARAM_EMPLOYEE_WP_ADDED_ROW_IDS = "workPatternTable_addedRowIDs";
    String PARAM_EMPLOYEE_WP_ROW_IDS = "workPatternTable_rowIDs";
    String PARAM_EMPLOYEE_SKILL_ADDED_ROW_IDS = "skillTable_addedRowIDs";
    String PARAM_EMPLOYEE_SKILL_REMOVED_ROW_IDS = "skillTable_removedRowIDs";
    String PARAM_EMPLOYEE_SKILL_ROW_IDS = "skillTable_rowIDs";

    //campaign params
    String PARAM_CAMPAIGN_NAME ="campaignName";
    String PARAM_CAMPAIGN_ID ="campaignId";
    /**
     * The value equals PARAM_SHIFT_IS_BY_ORG. The last two keys of this group equal
     * IS_REFRESH_OPENER_ON_CLOSE and IS_FIRST_TIME_LOADING.
     */
    String PARAM_BY_ORG ="isByOrg";
    String PARAM_SHEDULING_PERIOD_ID ="schedulingPeriodId";
    String PARAM_TARGET_TIME_ZONE = "optimizationTargetTimeZone";
    String PARAM_TIMEZONE_EFFECTIVE_DATE = "timezoneEffectiveDate";
    String PARAM_REFRESH_OPENER_ON_CLOSE = "isRefreshOpenerOnClose";
    String PARAM_FIRST_TIME_LOADING = "isFirstTimeLoading";

    //constant values
    String VALUE_TOP_LEVEL_ORG = "-3002";
    /**
     * The slashes are already percent-encoded as %2F, so the value can go into a URL query as is.
     * Passing it through URLEncoder again would turn each % into %25 and give "%252F".
     */
    String VALUE_START_DATE = "01%2F01%2F2015";
    String VALUE_CHECKED = "checked";
    /**
     * The constants in this group are values to send, not key names.
     */
    String VALUE_WORK_PANE_RULE_TYPE_MUST_WORK = "MustWork";
    /**
     * The two time texts in this file differ in form: "0:00" here and "12:00 AM" in TIME_12_AM.
     */
    String VALUE_0_00 = "0:00";
    String VALUE_PEOPLE_PROFILE = "people_profile";
    String VALUE_SP_CREATE_ACTION = "SP_CREATE_ACTION";
    String VALUE_CAMPAIGN_SAVE_ACTION = "CAMPAIGN_SAVE_ACTION";
    String VALUE_TIME_BANK_COPY_ACTION = "TIME_BANK_COPY_ACTION";
    String VALUE_SKILLS_COPY_ACTION = "COPY_ACTION";
    
    //constants for seeding and query parameters
    String SEEED_ORG_NAME = "orgName";
    /**
     * "orgID" equals PARAM_SKILLS_ORG_ID.
     */
    String SEED_ORG_ID = "orgID";
    String SEED_ACTIVITY = "activity";
    String SEED_SKILLS = "skills";
    String SEED_QUEUE = "queue";
    String SEED_EMPLOYEES = "employees";
    String SEED_SHIFT = "shift";
    String SEED_SHIFTEVENTS = "shiftevents";
    String SEED_WP = "workPattern";
    String SEED_CAMPAIGN = "campaign";
    String USE_GUID ="useGuid";
    
  //ot extension input constants
    String OT_EXTENSION_MIN_GAPS_IN_MINS = "minGapsInMins__input";
    String OT_EXTENSION_MAX_GAPS_IN_MINS = "maxGapsInMins__input";
    String OT_EXTENSION_DURATION_IN_MINS = "otextensionDurationInMins__input";
    String OT_EXTENSION_ACTIVITY_ID = "activityID__input";
    
    
    /**
     * This triple and the two fields below it duplicate the shift-event table row keys and the OT
     * name and description keys declared earlier.
     */
    String OT_EXTENSION_SHIFT_EVENT_REMOVED_ROW_IDS = "shiftEventTable_removedRowIDs";
    String OT_EXTENSION_SHIFT_EVENT_ROW_IDS = "shiftEventTable_rowIDs";
    String OT_EXTENSION_SHIFT_EVENT_ADDED_ROW_IDS = "shiftEventTable_addedRowIDs";
    
    String OT_EXTENSION_DESCRIPTION = "otextension_description";
    String OT_EXTENSION_NAME = "otextension_name";
    
    /**
     * This key is paired with the value on the next line.
     */
    String KEY_CM_WORK_RULE_TIME_PERIOD_SELECTOR_INPUT = "timePeriodSelectorPC__dropdown__input";
    String VALUE_CM_WORK_RULE_TIME_PERIOD_SELECTOR_ACTION = "com_calbeno_web_fs_widgets_TimePeriodSelectorPC";
    String KEY_WORK_PATTERN_ID = "workPatternID";
    String KEY_PARENT_TABLE_NAME = "parentTableName";
    /**
     * The same "workPatternTable" text is held by WORKPATTERNTABLE.
     */
    String VALUE_WORK_PATTERN_TABLE = "workPatternTable";

    String KEY_EMPLOYEE_IDS = "employeeIDs";
    String KEY_SHOW_AS_DATE = "showAsDate";
    String KEY_VIEW_END_DATE = "viewEndDate";
    String KEY_EFF_START_DATE_FN = "effSDateFN";
    String KEY_CURRENT_PERIOD_END_DATE = "currentPeriodEndDate";
    String KEY_CURRENT_PERIOD_START_DATE = "currentPeriodStartDate";
    String KEY_PREFERENCE_DDFN = "preferenceDDFN";

    /**
     * "schedulingPeriodID" differs from PARAM_SHEDULING_PERIOD_ID ("schedulingPeriodId") only in
     * case, so they are separate keys.
     */
    String KEY_SCHEDULING_PERIOD_ID = "schedulingPeriodID";
    
    /**
     * The text is identical to HOURSPC_UPDATEMODE; the fields differ only in the number of
     * underscores in their names.
     */
    String HOURSPC__UPDATEMODE = "hoursPC__updateMode";
    
    String PARAM_PERIOD_ONLY = "periodOnly";

    String PARAM_UPDATE_MODE_NAME = "updateModeName";

    String PARAM_DATES_MODIFIED_NAME = "datesModifiedName";

     /**
      * Each hoursPC field below comes as an "__input" / "__edited" pair built as "hoursPC__" +
      * field + suffix, e.g. "hoursPC__" + "minPaid" + "__input".
      */
     String HOURSPC_MINPAID_INPUT = "hoursPC__minPaid__input";

     String HOURSPC_MINPAID_EDITED = "hoursPC__minPaid__edited";

     String HOURSPC_MAXPAID_INPUT = "hoursPC__maxPaid__input";

     String HOURSPC_MAXPAID_EDITED = "hoursPC__maxPaid__edited";

     String HOURSPC_OTPERDAY_INPUT = "hoursPC__otPerDay__input";

     String HOURSPC_OTPERDAY_EDITED = "hoursPC__otPerDay__edited";

     String HOURSPC_OTPERWEEK_INPUT = "hoursPC__otPerWeek__input";

     String HOURSPC_OTPERWEEK_EDITED = "hoursPC__otPerWeek__edited";

     String HOURSPC_VTOPERDAY_INPUT = "hoursPC__vtoPerDay__input";

     String HOURSPC_VTOPERDAY_EDITED = "hoursPC__vtoPerDay__edited";

     String HOURSPC_VTOPERWEEK_INPUT = "hoursPC__vtoPerWeek__input";

     String HOURSPC_VTOPERWEEK_EDITED = "hoursPC__vtoPerWeek__edited";

     /**
      * The start and end date keys use a single underscore before "input", unlike the "__input" of
      * the paid, OT and VTO keys above.
      */
     String HOURSPC_STARTDATE_INPUT = "hoursPC__startDate_input";

     String HOURSPC_UPDATEMODE = "hoursPC__updateMode";

     String MODE_1 = "MODE_1";

     String HOURSPC_DATESMODIFIED = "hoursPC__datesModified";

     String HOURSPC_ENDDATE_INPUT = "hoursPC__endDate_input";

     /**
      * canPool has three forms here ("__input", "__hidden" and "__edited"). The orgs keys instead
      * join their suffix with one underscore, as in "_inputDisplayValue" and "_input__edited".
      */
     String POOLINGRULE_CANPOOL_INPUT = "poolingRule__canPool__input";

     String POOLINGRULE_CANPOOL_HIDDEN = "poolingRule__canPool__hidden";

     String POOLINGRULE_ORGS_INPUTDISPLAYVALUE = "poolingRule__orgs_inputDisplayValue";

     String POOLINGRULE_MINPAID_INPUT = "poolingRule__minPaid__input";

     String POOLINGRULE_ORGS_INPUTHIDDENVALUE = "poolingRule__orgs_inputHiddenValue";

     String POOLINGRULE_STARTDATE_INPUT = "poolingRule__startDate_input";

     String POOLINGRULE_ENDDATE_INPUT = "poolingRule__endDate_input";

     /**
      * This key starts with "poolingrulesPC", with lower-case r and a plural, not the
      * "poolingRule__" stem of its neighbours.
      */
     String POOLINGRULESPC_UPDATEMODE = "poolingrulesPC__updateMode";

     String MODE_2 = "MODE_2";

     String POOLINGRULE_CANPOOL_EDITED = "poolingRule__canPool__edited";

     String POOLINGRULE_MINPAID_EDITED = "poolingRule__minPaid__edited";

     String POOLINGRULE_ORGS_INPUT_EDITED = "poolingRule__orgs_input__edited";

     String POOLINGRULESPC_DATESMODIFIED = "poolingrulesPC__datesModified";

     /**
      * The added-row and row keys here equal PARAM_EMPLOYEE_WP_ADDED_ROW_IDS and
      * PARAM_EMPLOYEE_WP_ROW_IDS.
      */
     String WORKPATTERNTABLE_ADDEDROWIDS = "workPatternTable_addedRowIDs";

     String WORKPATTERNTABLE_REMOVEDROWIDS = "workPatternTable_removedRowIDs";

     String WORKPATTERNTABLE_ROWIDS = "workPatternTable_rowIDs";

     String WORKPATTERNTABLEHDR_SORTCOLUMN = "workPatternTablehdr__sortColumn";

     String WORKPATTERNTABLEHDR_SORTORDER = "workPatternTablehdr__sortOrder";

     String WORKPATTERNTABLE = "workPatternTable";

     /**
      * These five values start with an underscore and carry no placeholder, so a full key is
      * formed by putting text in front.
      */
     String PREFERENCESDDPC = "_preferencesDDPC";

     String DATERANGEPC = "_dateRangePC";

     String EDITEDENDDATEFN = "_editedEndDateFN";

     String EDITEDSTARTDATEFN = "_editedStartDateFN";

     String RADIOOPTION = "_radioOption";

     /**
      * The three row keys of this table equal STAFFING_PROFILE_ARULES_ROWS, _ADDED and _REMOVED.
      */
     String ASSIGNMENTRULETABLE_ROWIDS = "assignmentRuleTable_rowIDs";

     String ASSIGNMENTRULETABLE_ADDEDROWIDS = "assignmentRuleTable_addedRowIDs";

     String ASSIGNMENTRULETABLE_REMOVEDROWIDS = "assignmentRuleTable_removedRowIDs";

     String ASSIGNMENTRULETABLEHDR_SORTCOLUMN = "assignmentRuleTablehdr__sortColumn";

     String ASSIGNMENTRULETABLEHDR_SORTORDER = "assignmentRuleTablehdr__sortOrder";

     /**
      * These three values end with an underscore, so text is appended after them. For example,
      * ASSIGNMENTRULETABLE_CYCLEDDPC + "4" gives "assignmentRuleTable_cycleDDPC_4".
      */
     String ASSIGNMENTRULETABLE_CYCLEDDPC = "assignmentRuleTable_cycleDDPC_";

     String ASSIGNMENTRULETABLE_PATTERNDDPC = "assignmentRuleTable_patternDDPC_";

     String ASSIGNMENTRULETABLE_WEEKDDPC = "assignmentRuleTable_weekDDPC_";

     String SELECTEDIDS = "_selectedIDs";

     /**
      * "_select" is a prefix of SELECTEDIDS's "_selectedIDs", so a startsWith("_select") test
      * matches both.
      */
     String SELECT = "_select";

     String ROTATIONTABLE_ADDEDROWIDS = "rotationTable_addedRowIDs";

     String ROTATIONTABLE_REMOVEDROWIDS = "rotationTable_removedRowIDs";

     String ROTATIONTABLE_ROWIDS = "rotationTable_rowIDs";

     /**
      * As with the assignment-rule prefixes, this value ends in an underscore ready for appended
      * text.
      */
     String ROTATIONTABLE_WORKPATTERNSDDPC = "rotationTable_workPatternsDDPC_";

     String ROTATIONTABLEHDR_SORTCOLUMN = "rotationTablehdr__sortColumn";

     String ROTATIONTABLEHDR_SORTORDER = "rotationTablehdr__sortOrder";

     String TIMEBANKTABLE_ROWIDS = "timeBankTable_rowIDs";

     String TIMEBANKTABLE_REMOVEDROWIDS = "timeBankTable_removedRowIDs";

     String TIMEBANKTABLE_ADDEDROWIDS = "timeBankTable_addedRowIDs";

     String TIMEBANKTABLEHDR_SORTORDER = "timeBankTablehdr__sortOrder";

     String TIMEBANKTABLEHDR_SORTCOLUMN = "timeBankTablehdr__sortColumn";

     String CAMPAIGNSPPEOPLEFILTERBOX = "campaignSPPeopleFilterBox";

     /**
      * The value is CAMPAIGNSPPEOPLEFILTERBOX + "_listbox".
      */
     String CAMPAIGNSPPEOPLEFILTERBOX_LISTBOX = "campaignSPPeopleFilterBox_listbox";
     
     /**
      * QUEUE_NAME, MEDIA_ID and QUEUE_TYPE hold the same text as PARAM_QUEUE_NAME, PARAM_MEDIA_ID
      * and PARAM_QUEUE_TYPE.
      */
     String QUEUE_NAME = "queueName";
     String QUEUE_DESCRIPTION = "queueDescription";
     String MEDIA_ID = "mediaId";
     String IS_ADD_MODE = "isAddMode";
     String IS_LIST_MODE = "isListMode";
     String QUEUE_TYPE = "queueType";
     String PERIODICITY_ID = "periodicityID";
     String MONTH_START_DAY = "monthStartDay";
     
     /**
      * All five time-picker values share the "_timePickertPkr" prefix and differ only in the
      * trailing Hour, Min, Sec, AmPm or DstStd.
      */
     String TIME_PICKER_HOUR = "_timePickertPkrHour";
     String TIME_PICKER_MIN = "_timePickertPkrMin";
     String TIME_PICKER_SEC = "_timePickertPkrSec";
     String TIME_PICKER_AM_PM = "_timePickertPkrAmPm";
     String TIME_PICKER_DST_STD = "_timePickertPkrDstStd";
     String DISTRIBUTED = "distributed";
     String IS_WORK_PANE_MODE = "isWorkpaneMode";
     
     
     String CAMPAIGN_IS_CREATE = "campaigniscreate";
     String CAMPAIGN_IS_SUB = "campaignissub";
     
     String SELECTED_QUEUE_IDS = "selectedQueueIDs";
     /**
      * This generic "table_" triple is split by the two keys below, which equal
      * PARAM_REFRESH_OPENER_ON_CLOSE and PARAM_FIRST_TIME_LOADING.
      */
     String TABLE_ROW_IDS = "table_rowIDs";
     
     String IS_REFRESH_OPENER_ON_CLOSE = "isRefreshOpenerOnClose";
     String IS_FIRST_TIME_LOADING = "isFirstTimeLoading";
     
     String TABLE_REMOVED_ROW_IDS = "table_removedRowIDs";
     String TABLE_ADDED_ROW_IDS = "table_addedRowIDs";
     
     /**
      * These keys share the "Hoo" prefix with PARAM_HOO_WEEK_START_DAY.
      */
     String HOO_START = "HooStart";
     String HOO_END = "HooEnd";
     String HOO_IS_ACTIVE = "HooIsActive";
     String HOO_DAY_BOUNDARY = "HooDayBoundary";
     
     /**
      * The next three values are this one with a suffix appended, e.g. SP_ORG_SELECTOR +
      * "HiddenValue" equals SP_ORG_SELECTOR_HIDDEN.
      */
     String SP_ORG_SELECTOR = "spOrgSelectorPC";
     String SP_ORG_SELECTOR_HIDDEN = "spOrgSelectorPCHiddenValue";
     String SP_ORG_SELECTOR_DISPLAY = "spOrgSelectorPCDisplayValue";
     String SP_ORG_SELECTOR_DELIMITER = "spOrgSelectorPCDisplayDelim";
     String SP_DAY_BOUNDARY = "spdayboundary";
     String SP_TIMEZONE_ID = "sptimezoneid";
     /**
      * "spweekstartday" is all lower case and differs from PARAM_WEEK_START_DAY's "weekStartDay".
      */
     String SP_WEEK_START_DAY = "spweekstartday";
     String SP_ORIG_WEEK_START_DAY = "sporigweekstartday";
     /**
      * These two pairs again put "bChk_" in front of the plain key.
      */
     String SP_BCHK_SKILL_BASED ="bChk_skillbased";
     String SP_SKILL_BASED ="skillbased";
     String SP_BCHK_USING_EMPLOYEES= "bChk_usingAllEmployees";
     String SP_USING_EMPLOYEES= "usingAllEmployees";
     
     String TIME_12_AM = "12:00 AM";
     /**
      * The value is an IANA zone id that java.time.ZoneId.of accepts.
      */
     String TIMEZONE_AMERICA_LOS_ANGELES = "America/Los_Angeles";
     
     String IS_SELECTION_POPUP = "isSelectionPopup";
     String OWNER_ID = "ownerID";
     
     String STAFFING_PROFILE_NAME = "staffingProfileName";
     String STAFFING_PROFILE_WP = "staffingProfileWP";
     /**
      * This value and the chat value do not start with "staffingProfile", unlike the other keys of
      * the group.
      */
     String STAFFING_PROFILE_WAGE = "wageAmount";
     String STAFFING_PROFILE_ORG = "staffingProfileOrg";
     String STAFFING_PROFILE_PROFICIENCY = "proficienty";
     String STAFFING_PROFILE_CHAT = "chatsessions";
     
     String STAFFING_PROFILE_ARULES_ROWS = "assignmentRuleTable_rowIDs";
     String STAFFING_PROFILE_ARULES_ADDED = "assignmentRuleTable_addedRowIDs";
     String STAFFING_PROFILE_ARULES_REMOVED = "assignmentRuleTable_removedRowIDs";
     
     /**
      * "skillsTable" is plural here, while the skill table keys elsewhere use "skillTable", so the
      * two sets do not match.
      */
     String STAFFING_PROFILE_SKILLS_ROWS = "skillsTable_rowIDs";
     String STAFFING_PROFILE_SKILLS_ADDED = "skillsTable_addedRowIDs";
     String STAFFING_PROFILE_SKILLS_REMOVED = "skillsTable_removedRowIDs";
     /**
      * Each of these three templates takes one argument.
      * String.format(STAFFING_PROFILE_SKILL_PRIORITY, "12") gives "skillsTable_12_priorityPC". The
      * classification template does not share the skillsTable prefix.
      */
     String STAFFING_PROFILE_SKILL_CLASSIF = "selectionClassification_%s";
     String STAFFING_PROFILE_SKILL_PRIORITY = "skillsTable_%s_priorityPC";
     String STAFFING_PROFILE_SKILL_PROF= "skillsTable_%s_proficiencyPC";
     
     /**
      * The ratio and PF keys are one-placeholder templates: String.format(MIN_AGENT_RATIO_PF, 2)
      * gives "minAgentRatioPF2". MIN_AGENT_PF_TEST has no %s, so formatting it with an argument
      * returns it unchanged.
      */
     String MIN_AGENT_RATIO_PF = "minAgentRatioPF%s";
     String MIN_AGENT_PF_TEST = "minAgentPFtest";
     String MIN_AGENT_PF = "minAgentPF%s";

     String MAX_AGENT_RATIO_PF = "maxAgentRatioPF%s";
     String MAX_AGENT_PF_TEST = "maxAgentPFtest";
     String MAX_AGENT_PF = "maxAgentPF%s";
     
     /**
      * The last two constants are plain names with no prefix or placeholder.
      */
     String FILTER_NAME = "filterName";
     String FILTER_CHANGED = "filterChanged";

}
