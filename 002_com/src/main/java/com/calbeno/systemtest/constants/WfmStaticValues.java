/*
 * Shared numeric sentinels and table identifier names for WFM tests. Some of the identifiers are
 * String.format templates whose %s is filled with a prefix or an index.
 */
package com.calbeno.systemtest.constants;

import com.calbeno.test.utils.DateUtils;

import java.util.Date;

public interface WfmStaticValues
{
    /**
     * Short.MAX_VALUE widened to int gives 32767, and the -1 below stands for an unlimited count.
     */
    public final static int PR_MAX_COUNT_VALUE = Short.MAX_VALUE;
    public final static int PR_UNLIMITED_COUNT_VALUE = -1;
    public final static int SKILL_ASSIGNMENT_WRONG_VALUE = -1;
    public final static double SKILL_ASSIGNMENT_WRONG_DOUBLE_VALUE = -1.0;
    /**
     * These -9999 sentinels, in int and double form, are kept distinct from the -1 wrong values
     * above.
     */
    public final static int SKILL_ASSIGNMENT_ASTERISK_EMULATION = -9999;
    public final static double WRONG_DOUBLE_VALUE = -9999.0;
    public final static int WRONG_INT_VALUE = -9999;
    /**
     * Computed once, during interface initialization, from the text 12/31/9999 through
     * DateUtils.stringToDate.
     */
    public final static Date SKILL_ASSIGNMENT_DATE_ASTERISK_EMULATION = DateUtils.stringToDate("12/31/9999");

    public final static String SHIFT_TABLE = "shiftTable";

    /**
     * Template: String.format(SHIFT_EVENTS_IN_SHIFT_TABLE, 3) yields shift3_events.
     */
    public final static String SHIFT_EVENTS_IN_SHIFT_TABLE = "shift%s_events";

    public final static String SHIFT_EVENTS_TABLE = "shiftEventTable";

    public final static String WORK_PATTERN_TABLE = "workPatternTable";

    public final static String WORK_PATTERN_LIST_TABLE = "workPatternList_table";

    public final static String TIME_BANK_TABLE = "timeBankTable";

    public final static String VTO_EVENTS_TABLE = "vtoEventTable";

    public final static String OT_EXTENSION_TABLE = "otExtensionTable";

    /**
     * Templates prefixed by a value the caller supplies: with "wp1" they give wp1_shift and
     * wp1_otExtensions.
     */
    public final static String WORK_PATTERNS_SHIFT_TABLE = "%s_shift";
    public final static String WORK_PATTERNS_OT_EXTENSION_TABLE = "%s_otExtensions";

    public final static String WORK_PATTERNS_EDIT_SHIFT_TABLE = "shiftPatternWorkDaysTable";
    public final static String WORK_PATTERNS_EDIT_VTO_EVENT_TABLE = "shiftPatternVTOEventTable";
    public final static String WORK_PATTERNS_EDIT_OT_EXTENSION_TABLE = "shiftPatternOTExtensionTable";

    /**
     * Same value as WORK_PATTERN_TABLE above.
     */
    public final static String WORK_PATTERNS_TABLE = "workPatternTable";

    public final static String EMPTY_SPACE = " ";
}
