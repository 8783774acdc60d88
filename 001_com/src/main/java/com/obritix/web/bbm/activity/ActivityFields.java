/*
 * Defines the vocabulary the activity forms share: request parameter names, three display modes,
 * and a numeric index for every form field. Indexes are laid out in contiguous blocks, generic
 * fields first and then one block per project, each starting one past the previous block's end.
 * TOTAL_FIELDS_COUNT, 32, sizes every display map. A display map is a short array holding one mode
 * per field index; the static initializer builds three uniform maps and a table of fixed maps for
 * system activities, keyed by activity id. getDisplayMap chooses a map for an activity, and
 * hasDisplayableField scans one project's block of a map for anything shown.
 */
package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Internal class to represent Activity Fields and its display modes.
 */
public class ActivityFields {

    /**
     * Do not render the Caption or the field in the HTML. It may be a hidden
     * field though.
     */
    public static final short NON_DISPLAYABLE = 1;

    /**
     * Render the Caption and the field as Non Editable. Hidden fields for it
     * will also be added
     */
    public static final short DISPLAYABLE = 2;

    /**
     * Render the Caption and the field as Editable. Hidden fields for it will
     * also be added
     */
    public static final short EDITABLE = 3;

    /**
     * Common Field Names
     */
    public static final String NAME_FN = "activityName";

    /**
     * DESCRIPTION_FN
     */
    public static final String DESCRIPTION_FN = "activityDescription";

    /**
     * OWNER_ORG_FN
     */
    public static final String OWNER_ORG_FN = "organizationId";

    /**
     * ACTIVITY_CATEGORY_FN
     */
    public static final String ACTIVITY_CATEGORY_FN = "activityType";

    /**
     * Boolean (checkbox) variable indicating wether the activity is incurring a
     * paid or unpaid duration
     */
    public static final String PAID_FN = "paid";

    /**
     * Represents the earning type (Average or Median) of this activity
     */
    public static final String EARNING_TYPE_FN = "earningType";

    /**
     * Activity's UI color.
     */
    public static final String COLOR_FN = "color";

    /**
     * Activity's UI color code.
     */
    public static final String COLOR_CODE_FN = "colorCode";

    /**
     * Represents the time off value of this activity
     */
    public static final String TIMEOFF_FN = "timeoff";

    /**
     * Media Feature Name
     */
    public static final String MEDIA_FN = "media";

    /**
     * Used in Shifts Form Field Name
     */
    public static final String USED_IN_SHIFT_FN = "usedInShift";

    /**
     * Used in Shift Event Form Field Name
     */
    public static final String USED_IN_SHIFT_EVENT_FN = "usedInShiftEvent";

    /**
     * Hidden Used in Shift Event Form Field Name
     */
    public static final String USED_IN_SHIFT_EVENT_H_FN = "usedInShiftEventH";

    /**
     * Used in Calendar Event Form Field Name
     */
    public static final String USED_IN_CALENDAR_EVENT_FN = "usedIncalendarEvent";

    /**
     * Hidden Used in Calendar Event Form Field Name
     */
    public static final String USED_IN_CALENDAR_EVENT_H_FN = "usedIncalendarEventH";

    /**
     * Represents if the activity is unavailability or not
     */
    public static final String UNAVAILABILITY_FN = "unavailability";

    /**
     * Should this activity be displayed on unassigned time request screens to
     * agents?
     */
    public static final String REQUESTABLE_FN = "requestable";

    /**
     * RM Name
     */
    public static final String USE_DAILY_TOPOOL_FN = "usedailytopool";

    /**
     * RM Name
     */
    public static final String USE_INTERVAL_TOPOOL_FN = "useintervaltopool";

    /**
     * RM Name
     */
    public static final String TIMEOFF_WITH_FLEX_FN = "timeoffWithFlex";

    /**
     * RM Name
     */
    public static final String TIMEOFF_WITH_ALLOTMENT_FN = "timeoffWithAllotment";

    /**
     * RM Name
     */
    public static final String TIMEOFF_ACCRUAL_SCHEDULE_FN = "timeoffAccrualSchedule";

    /**
     * RM Name
     */
    public static final String TIMEOFF_ACCRUAL_POLICY_FN = "timeoffAccrualPolicy";

    /**
     * AM Name
     */
    public static final String TOLERANCE_FN = "tolerance";

    /**
     * AM Name
     */
    public static final String MAX_DURATION_CHKBOX_FN = "maxDurationThresholdChkBox";

    /**
     * AM Name
     */
    public static final String MAX_DURATION_FN = "maxDurationThreshold";

    /**
     * AM Name
     */
    public static final String OUT_FN = "out";

    /**
     * ADVISOR Name
     */
    public static final String SOURCE_MEASURE_FN = "sourceMeasureId";

    /**
     * Resource Constraint FN.
     */
    public static final String RESOURCE_CONSTRAINT_FN = "resourceconstraint";

    /**
     * Cell Group FN.
     */
    public static final String CELL_GROUP_SIZE_FN = "cellgroupsize";

    /**
     * Queue Hopping FN.
     */
    public static final String QUEUE_HOPPING_FN = "queueHopping";
    
    /** Allow Remote */
    public static final String CAN_WORK_REMOTELY_FN = "canWorkRemotely";    

    /** Queues field name ("queues"). */
    public static final String QUEUES_FN = "queues";

    /**
     * Constractor.
     */
    private ActivityFields() {
        // NOP
    }

    /**
     * Project identifiers selecting a role specific section of fields.
     */
    public static final short FS = 0;
    /**
     * Project codes are matched only by the switch in hasDisplayableField; RM selects indexes 20
     * to 26 there.
     */
    public static final short RM = 1;
    /**
     * AM selects indexes 27 to 29 in hasDisplayableField.
     */
    public static final short AM = 3;
    /**
     * ADVISOR selects indexes 30 and 31 in hasDisplayableField.
     */
    public static final short ADVISOR = 4;

    /**
     * Generic Activity Fields.
     */
    public static final short GENERIC_FIELDS_START = 0;
    /**
     * Field indexes double as positions in every display map, so NAME reads entry 0 and each
     * following generic field reads the next entry.
     */
    public static final short NAME = GENERIC_FIELDS_START + 0;
    public static final short DESCRIPTION = GENERIC_FIELDS_START + 1;
    public static final short OWNER_ORG = GENERIC_FIELDS_START + 2;
    /**
     * ACTIVITY_CATEGORY is index 3, and the map stored for Activity.ACTIVITY_COACHING is the only
     * system map that makes it EDITABLE; the other system maps show it read-only.
     */
    public static final short ACTIVITY_CATEGORY = GENERIC_FIELDS_START + 3;
    public static final short PAID = GENERIC_FIELDS_START + 4;
    public static final short EARNING_TYPE = GENERIC_FIELDS_START + 5;
    public static final short COLOR = GENERIC_FIELDS_START + 6;
    public static final short COLOR_CODE = GENERIC_FIELDS_START + 7;
    /**
     * TIMEOFF is index 8. The two generic work and non-work maps hide it, while every other system
     * map shows it read-only.
     */
    public static final short TIMEOFF = GENERIC_FIELDS_START + 8;
    /**
     * MEDIA is index 9: NON_DISPLAYABLE in the maps for ACTIVITY_NONE, ACTIVITY_UNKNOWN,
     * ACTIVITY_MERGE and the two generic activities, and DISPLAYABLE in the other six system maps.
     */
    public static final short MEDIA = GENERIC_FIELDS_START + 9;
    public static final short QUEUE_HOPPING = GENERIC_FIELDS_START + 10;
    /**
     * QUEUES is index 11 and closes the generic block.
     */
    public static final short QUEUES = GENERIC_FIELDS_START + 11;
    /**
     * The end constant names the last index of the block inclusively, so the generic block is 0 to
     * 11 and the next block starts at 12.
     */
    public static final short GENERIC_FIELDS_END = QUEUES;

    /**
     * Forecasting System Activity Fields.
     */
    public static final short FS_FIELDS_START = GENERIC_FIELDS_END + 1;
    /**
     * USED_IN_SHIFT is 12, the first forecasting index; ActivityFSUsage reads m_displayMap at this
     * index and the ones below to choose each row's mode.
     */
    public static final short USED_IN_SHIFT = FS_FIELDS_START + 0;
    public static final short USED_IN_SHIFT_EVENT = FS_FIELDS_START + 1;
    /**
     * The two H indexes, 14 and 16, have their own entries in each map, but ActivityFSUsage never
     * reads the map at them. It uses them only to choose the hidden mirror input in
     * addHiddenField.
     */
    public static final short USED_IN_SHIFT_EVENT_H = FS_FIELDS_START + 2;
    public static final short USED_IN_CALENDAR_EVENT = FS_FIELDS_START + 3;
    public static final short USED_IN_CALENDAR_EVENT_H = FS_FIELDS_START + 4;
    public static final short UNAVAILABILITY = FS_FIELDS_START + 5;
    /**
     * RESOURCE_CONSTRAINT (18) and CELL_GROUP_SIZE (19) are EDITABLE in every system map, so these
     * two text boxes always appear as inputs.
     */
    public static final short RESOURCE_CONSTRAINT = FS_FIELDS_START + 6;
    public static final short CELL_GROUP_SIZE = FS_FIELDS_START + 7;
    /**
     * FS_FIELDS_END is 19, so the forecasting block covers 12 to 19, eight indexes.
     */
    public static final short FS_FIELDS_END = CELL_GROUP_SIZE;

    /**
     * Resource Management System Activity Fields.
     */
    public static final short RM_FIELDS_START = FS_FIELDS_END + 1;
    /**
     * REQUESTABLE is 20, the first resource-management index. In the map for
     * Activity.ACTIVITY_VOLUNTARY_TIMEOFF, indexes 20 to 23 are EDITABLE and 24 to 26 DISPLAYABLE.
     */
    public static final short REQUESTABLE = RM_FIELDS_START + 0;
    public static final short USE_DAILY_TOPOOL = RM_FIELDS_START + 1;
    public static final short USE_INTERVAL_TOPOOL = RM_FIELDS_START + 2;
    public static final short TIMEOFF_WITH_FLEX = RM_FIELDS_START + 3;
    public static final short TIMEOFF_WITH_ALLOTMENT = RM_FIELDS_START + 4;
    public static final short TIMEOFF_ACCRUAL_SCHEDULE = RM_FIELDS_START + 5;
    public static final short TIMEOFF_ACCRUAL_POLICY = RM_FIELDS_START + 6;
    /**
     * RM_FIELDS_END is 26, so this block holds seven indexes, 20 to 26.
     */
    public static final short RM_FIELDS_END = TIMEOFF_ACCRUAL_POLICY;

    /**
     * Agent Management System Activity Fields.
     */
    public static final short AM_FIELDS_START = RM_FIELDS_END + 1;
    /**
     * TOLERANCE is 27, the first agent-management index.
     */
    public static final short TOLERANCE = AM_FIELDS_START + 0;
    public static final short MAX_DURATION = AM_FIELDS_START + 1;
    public static final short OUT = AM_FIELDS_START + 2;
    /**
     * AM_FIELDS_END is 29, so this block is 27 to 29.
     */
    public static final short AM_FIELDS_END = OUT;

    /**
     * ADVISOR System Activity Fields.
     */
    public static final short ADVISOR_FIELDS_START = AM_FIELDS_END + 1;
    /**
     * SOURCE_MEASURE is 30. It is EDITABLE in the maps for ACTIVITY_NONE, ACTIVITY_UNKNOWN,
     * ACTIVITY_MERGE and the two generic activities, and DISPLAYABLE in the other six.
     */
    public static final short SOURCE_MEASURE = ADVISOR_FIELDS_START + 0;
    /**
     * ALLOW_REMOTE is 31, the last index. It is NON_DISPLAYABLE in every system map, so for system
     * activities the remote-work flag travels only as a hidden input.
     */
    public static final short ALLOW_REMOTE = ADVISOR_FIELDS_START + 1;
    /**
     * ADVISOR_FIELDS_END is 31, which makes TOTAL_FIELDS_COUNT 32.
     */
    public static final short ADVISOR_FIELDS_END = ALLOW_REMOTE;

    /**
     * Total Activity Fields.
     */
    public static final short TOTAL_FIELDS_COUNT = ADVISOR_FIELDS_END + 1;

    /** all fields editable */
    public static short[] editableDisplayMap = new short[TOTAL_FIELDS_COUNT];

    /** all fields displayable */
    public static short[] displayableDisplayMap = new short[TOTAL_FIELDS_COUNT];

    /** all fields non displayable */
    public static short[] nonDisplayableDisplayMap = new short[TOTAL_FIELDS_COUNT];

    /**
     * Raw map from activity id to that activity's fixed display map. It is filled once in the
     * static initializer and afterwards only read, through get and containsKey.
     */
    private static HashMap systemActivitiesDisplayMap;

    static {
        // Every entry becomes EDITABLE (3); this is the map getDisplayMap falls back to for any
        // activity without a system entry.
        Arrays.fill(editableDisplayMap, EDITABLE);

        // Every entry becomes DISPLAYABLE (2).
        Arrays.fill(displayableDisplayMap, DISPLAYABLE);

        // Every entry becomes NON_DISPLAYABLE (1).
        Arrays.fill(nonDisplayableDisplayMap, NON_DISPLAYABLE);

        // Each array below holds 32 entries in field-index order, and the trailing comments mark
        // which index an entry holds; for example, the entry tagged media is index 9. A new field
        // index needs a new entry at the same position in every array here, or the entries after
        // it line up with the wrong fields.
        systemActivitiesDisplayMap = new HashMap();
        /* 0 */systemActivitiesDisplayMap.put(Activity.ACTIVITY_NONE,
                                  new short[] { EDITABLE, EDITABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE, EDITABLE,
                                          DISPLAYABLE,	// timeoff

                                          NON_DISPLAYABLE,	// media

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// used in shift

                                          EDITABLE,	// used in shift event

                                          EDITABLE,
                                          NON_DISPLAYABLE,	// used in calendar event

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// unavailability

                                          EDITABLE, EDITABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,
                                          EDITABLE, NON_DISPLAYABLE, NON_DISPLAYABLE,
                                          EDITABLE, NON_DISPLAYABLE });

        /* 1 */systemActivitiesDisplayMap.put(Activity.ACTIVITY_UNKNOWN,
                                  new short[] { DISPLAYABLE, EDITABLE, DISPLAYABLE,
                                          DISPLAYABLE, EDITABLE, EDITABLE, EDITABLE, EDITABLE,
                                          DISPLAYABLE,	// timeoff

                                          NON_DISPLAYABLE,	// media

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// used in shift

                                          NON_DISPLAYABLE,	// used in shift event

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// used in calendar event

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// unavailability

                                          EDITABLE, EDITABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, NON_DISPLAYABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, NON_DISPLAYABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, EDITABLE, EDITABLE,
                                          EDITABLE, NON_DISPLAYABLE });

        /* 2 */systemActivitiesDisplayMap.put(Activity.ACTIVITY_MERGE,
                                  new short[] { DISPLAYABLE, EDITABLE, DISPLAYABLE,
                                          DISPLAYABLE, EDITABLE, EDITABLE, EDITABLE, EDITABLE,
                                          DISPLAYABLE,	// timeoff

                                          NON_DISPLAYABLE,	// media

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// used in shift

                                          NON_DISPLAYABLE,	// used in shift event

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// used in calendar event

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// unavailability

                                          EDITABLE, EDITABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, NON_DISPLAYABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, NON_DISPLAYABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, NON_DISPLAYABLE, EDITABLE,
                                          EDITABLE, NON_DISPLAYABLE });

        /* 3 */systemActivitiesDisplayMap.put(Activity.ACIIVITY_GENERIC_WORK,
                                  new short[] { EDITABLE, EDITABLE, DISPLAYABLE, DISPLAYABLE,
                                          EDITABLE, EDITABLE, EDITABLE, EDITABLE,
                                          NON_DISPLAYABLE,	// timeoff

                                          NON_DISPLAYABLE,	// media

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// used in shift

                                          NON_DISPLAYABLE,	// used in shift event

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// used in calendar event

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// unavailability

                                          EDITABLE, EDITABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, NON_DISPLAYABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, NON_DISPLAYABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, NON_DISPLAYABLE, DISPLAYABLE,
                                          EDITABLE, NON_DISPLAYABLE });

        /* 4 */systemActivitiesDisplayMap.put(Activity.ACIIVITY_GENERIC_NONWORK,
                                  new short[] { EDITABLE, EDITABLE, DISPLAYABLE, DISPLAYABLE,
                                          EDITABLE, EDITABLE, EDITABLE, EDITABLE,
                                          NON_DISPLAYABLE,	// timeoff

                                          NON_DISPLAYABLE,	// media

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// used in shift

                                          NON_DISPLAYABLE,	// used in shift event

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// used in calendar event

                                          NON_DISPLAYABLE,
                                          NON_DISPLAYABLE,	// unavailability

                                          EDITABLE, EDITABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, NON_DISPLAYABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, NON_DISPLAYABLE, NON_DISPLAYABLE,
                                          NON_DISPLAYABLE, NON_DISPLAYABLE, DISPLAYABLE,
                                          EDITABLE, NON_DISPLAYABLE });

        /* 5 */systemActivitiesDisplayMap.put(Activity.ACTIVITY_LEARNING_START,
                                  new short[] { DISPLAYABLE, EDITABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, DISPLAYABLE,	// timeoff

                                          DISPLAYABLE,	// media

                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, EDITABLE, DISPLAYABLE,
                                          NON_DISPLAYABLE });

        /* 6 */systemActivitiesDisplayMap.put(Activity.ACTIVITY_LEARNING_END,
                                  new short[] { DISPLAYABLE, EDITABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, DISPLAYABLE,	// timeoff

                                          DISPLAYABLE,	// media

                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, EDITABLE, DISPLAYABLE,
                                          NON_DISPLAYABLE });

        /* 7 */systemActivitiesDisplayMap.put(Activity.ACTIVITY_LEARNING_BREAK,
                                  new short[] { DISPLAYABLE, EDITABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, DISPLAYABLE,	// timeoff

                                          DISPLAYABLE,	// media

                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, EDITABLE, DISPLAYABLE,
                                          NON_DISPLAYABLE });

        /* 8 */systemActivitiesDisplayMap.put(Activity.ACTIVITY_COACHING,
                                  new short[] { DISPLAYABLE, EDITABLE, DISPLAYABLE, EDITABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE, EDITABLE,
                                          DISPLAYABLE,	// timeoff

                                          DISPLAYABLE,	// media

                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, EDITABLE, DISPLAYABLE,
                                          NON_DISPLAYABLE });

        /* 9 */systemActivitiesDisplayMap.put(Activity.ACTIVITY_VOLUNTARY_TIMEOFF,
                                  new short[] { EDITABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE, EDITABLE,
                                          EDITABLE, DISPLAYABLE,	// timeoff

                                          DISPLAYABLE,	// media

                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, EDITABLE, EDITABLE, EDITABLE,
                                          EDITABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, EDITABLE, EDITABLE,
                                          EDITABLE, DISPLAYABLE, NON_DISPLAYABLE });

        /* 10 */systemActivitiesDisplayMap.put(Activity.ACTIVITY_SHIFT_OVERTIME_GAP,
                                  new short[] { EDITABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE, EDITABLE,
                                          EDITABLE, DISPLAYABLE,	// timeoff

                                          DISPLAYABLE,	// media

                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, DISPLAYABLE,
                                          DISPLAYABLE, DISPLAYABLE, EDITABLE,
                                          EDITABLE, EDITABLE, DISPLAYABLE,
                                          NON_DISPLAYABLE });
    }

    /**
     * Returns a corresponding display map based on the Activity Id
     * 
     * @param activityId
     * @return the display map indexes with values indicating how to display the
     *         different fields.
     */
    public static short[] getDisplayMap(ID activityId) {
        // A null id, or one with no system entry, gets the all-EDITABLE map. The lookup relies on
        // ID's equals and hashCode.
        if (activityId != null && systemActivitiesDisplayMap.containsKey(activityId)) {
            // Returns the stored array itself, shared by every caller, so callers must treat it as
            // read-only.
            return (short[]) systemActivitiesDisplayMap.get(activityId);
        }
        // The same editableDisplayMap instance is returned every time, so a write into it would
        // reach every later caller.
        return editableDisplayMap;
    }

    /**
     * Returns whether the Activity Id belongs to a system activity.
     * 
     * @param activityId
     * @return true, if a system display map exists for the given id.
     */
    public static boolean isSystemActivity(ID activityId) {
        // Unlike getDisplayMap, there is no null check here; a HashMap lookup with null only
        // reports whether a null key is stored.
        return systemActivitiesDisplayMap.containsKey(activityId);
    }

    /**
     * 
     * @param map
     * @param project
     * @return indicates whether the map has a displayable field for the given
     *         project.
     */
    public static boolean hasDisplayableField(short[] map, short project) {
        // Determining the displayable fields start index and end index based
        // on the given project.
        short begin = 0;
        short end = TOTAL_FIELDS_COUNT;
        // Narrows the scan to one project's inclusive index block.
        switch(project) {
            case FS:
                // FS scans indexes 12 to 19.
                begin = FS_FIELDS_START;
                end = FS_FIELDS_END;
                break;
            case RM:
                // RM scans indexes 20 to 26.
                begin = RM_FIELDS_START;
                end =  RM_FIELDS_END;
                break;
            case AM:
                // AM scans indexes 27 to 29.
                begin = AM_FIELDS_START;
                end = AM_FIELDS_END;
                break;
            case ADVISOR:
                // ADVISOR scans indexes 30 and 31.
                begin = ADVISOR_FIELDS_START;
                end = ADVISOR_FIELDS_END;
                break;
            default:
                break;
        }
        
        boolean hasDisplayableField = false;
        // Both bounds are inclusive, since each END constant names the last field of its block.
        // For the map stored for Activity.ACTIVITY_NONE and project FS, index 12 is
        // NON_DISPLAYABLE and 13 EDITABLE, so the loop stops at 13 and returns true. For the same
        // map and RM, indexes 20 to 26 are all NON_DISPLAYABLE, so the result is false.
        for (int i = begin; i <= end; ++i) {
            // Either visible mode counts; NON_DISPLAYABLE, or any other value, is skipped.
            if (map[i] == DISPLAYABLE || map[i] == EDITABLE) {
                hasDisplayableField = true;
                // Stops at the first visible field, so the rest of the block is not examined.
                break;
            }
        }
        return hasDisplayableField;
    }
}
