/*
 * Defines the twenty-field layout of a staff-mix filter record: the index constants used by the
 * RfsStaffMixFilter accessors, the column name and type code of each slot, and StaffMixFilters as
 * the table name. Slot 0 is the ID, and no parent ID index is overridden here.
 */
package com.calbeno.ejb.rfs.reports.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class RfsStaffMixFilterFieldInfo extends FieldInfo {
    private static final long serialVersionUID = 1L;

    /**
     * Indexes run contiguously from 0 to 19 and double as positions in arrFieldInfo.
     */
    public static final int STAFF_MIX_FILTER_ID = 0;
    public static final int STAFF_MIX_FILTER_NAME = 1;
    public static final int SCENARIO = 2;
    public static final int DESCRIPTION = 3;
    public static final int MAX_STAFFMIXES_AFTER_LOWCOST = 4;
    public static final int MAX_OVERSTAFFING_RATIO = 5;
    public static final int INCLUDE_CLOSEST_TO_ACTUAL = 6;
    public static final int INCLUDE_CLOSEST_TO_BUDGETED = 7;
    public static final int INCLUDE_CLOSEST_TO_FTE = 8;
    public static final int MIN_HEADCOUNTS = 9;
    public static final int MAX_HEADCOUNTS = 10;
    public static final int MIN_PERCENT_HEADCOUNTS = 11;
    public static final int MAX_PERCENT_HEADCOUNTS = 12;
    public static final int MIN_PERCENT_FTE = 13;
    public static final int MAX_PERCENT_FTE = 14;
    public static final int HEADCOUNTS_BELOW_ACTUAL = 15;
    public static final int HEADCOUNTS_ABOVE_ACTUAL = 16;
    public static final int HEADCOUNTS_BELOW_BUDGETED = 17;
    public static final int HEADCOUNTS_ABOVE_BUDGETED = 18;
    public static final int CUSTOM_FTE_PERCENTS = 19;


    // total number of fields in this table entry.
    private static final int STAFFMIXFILTER_NUMOFFIELDS = CUSTOM_FTE_PERCENTS + 1;

    /**
     * The array length is CUSTOM_FTE_PERCENTS + 1 = 20. A field added after CUSTOM_FTE_PERCENTS
     * must replace it in that sum, or storing the new slot in the static block throws
     * ArrayIndexOutOfBoundsException during class initialisation.
     */
    private static FieldInfoEntry[] arrFieldInfo = new FieldInfoEntry[STAFFMIXFILTER_NUMOFFIELDS];

    // column name and field type code of each field
    static {
        arrFieldInfo[STAFF_MIX_FILTER_ID] = new FieldInfoEntry("STAFF_MIX_FILTER_ID",2);
        arrFieldInfo[STAFF_MIX_FILTER_NAME] = new FieldInfoEntry("STAFF_MIX_FILTER_NAME",6);
        arrFieldInfo[SCENARIO] = new FieldInfoEntry("SCENARIO",2);
        arrFieldInfo[DESCRIPTION] = new FieldInfoEntry("DESCRIPTION",6);
        arrFieldInfo[MAX_STAFFMIXES_AFTER_LOWCOST] = new FieldInfoEntry("MAX_STAFFMIXES_AFTER_LOWCOST",2);
        arrFieldInfo[MAX_OVERSTAFFING_RATIO] = new FieldInfoEntry("MAX_OVERSTAFFING_RATIO",2);
        // Codes 2, 6 and 0 line up with how RfsStaffMixFilter reads each slot: getFieldValueInt
        // for 2, a String cast for 6 and getFieldValueBoolean for 0, as these three flags show.
        arrFieldInfo[INCLUDE_CLOSEST_TO_ACTUAL] = new FieldInfoEntry("INCLUDE_CLOSEST_TO_ACTUAL",0);
        arrFieldInfo[INCLUDE_CLOSEST_TO_BUDGETED] = new FieldInfoEntry("INCLUDE_CLOSEST_TO_BUDGETED",0);
        arrFieldInfo[INCLUDE_CLOSEST_TO_FTE] = new FieldInfoEntry("INCLUDE_CLOSEST_TO_FTE",0);
        // All head-count and percentage limits use code 6, the same code as the name and
        // description text slots.
        arrFieldInfo[MIN_HEADCOUNTS] = new FieldInfoEntry("MIN_HEADCOUNTS",6);
        arrFieldInfo[MAX_HEADCOUNTS] = new FieldInfoEntry("MAX_HEADCOUNTS",6);
        arrFieldInfo[MIN_PERCENT_HEADCOUNTS] = new FieldInfoEntry("MIN_PERCENT_HEADCOUNTS",6);
        arrFieldInfo[MAX_PERCENT_HEADCOUNTS] = new FieldInfoEntry("MAX_PERCENT_HEADCOUNTS",6);
        arrFieldInfo[MIN_PERCENT_FTE] = new FieldInfoEntry("MIN_PERCENT_FTE",6);
        arrFieldInfo[MAX_PERCENT_FTE] = new FieldInfoEntry("MAX_PERCENT_FTE",6);
        arrFieldInfo[HEADCOUNTS_BELOW_ACTUAL] = new FieldInfoEntry("HEADCOUNTS_BELOW_ACTUAL",6);
        arrFieldInfo[HEADCOUNTS_ABOVE_ACTUAL] = new FieldInfoEntry("HEADCOUNTS_ABOVE_ACTUAL",6);
        arrFieldInfo[HEADCOUNTS_BELOW_BUDGETED] = new FieldInfoEntry("HEADCOUNTS_BELOW_BUDGETED",6);
        arrFieldInfo[HEADCOUNTS_ABOVE_BUDGETED] = new FieldInfoEntry("HEADCOUNTS_ABOVE_BUDGETED",6);
        arrFieldInfo[CUSTOM_FTE_PERCENTS] = new FieldInfoEntry("CUSTOM_FTE_PERCENTS",6);

    }

    private static String mStrTableName = "StaffMixFilters";

    @Override
    public String getTableName() {
        return mStrTableName;
    }

    /**
     * Only the ID index is supplied here, so any parent ID index comes from the base class.
     */
    @Override
    public int getIDFieldIndex() {
        return STAFF_MIX_FILTER_ID;
    }

    /**
     * Returns the single static array, so a caller that changes an entry changes it for every
     * filter.
     */
    @Override
    public FieldInfoEntry[] getFieldInfo() {
        return arrFieldInfo;
    }
}
