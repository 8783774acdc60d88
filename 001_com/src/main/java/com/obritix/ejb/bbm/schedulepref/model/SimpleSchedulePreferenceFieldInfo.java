/*
 * Describes the SCHEDULEPREFERENCE record layout for SimpleSchedulePreference: each index constant
 * selects a FieldInfoEntry naming its column, the ID field sits at index 0, and one one-to-many
 * child list is declared for the start-time intervals.
 */
package com.obritix.ejb.bbm.schedulepref.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class SimpleSchedulePreferenceFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 1L;
	public static final int SIMPLESCHEDPREF_ID = 0;
    public static final int SIMPLESCHEDPREF_EMPLOYEEID = 1;
    public static final int SIMPLESCHEDPREF_STARTTIME = 2;
    public static final int SIMPLESCHEDPREF_ENDTIME = 3;
    public static final int SIMPLESCHEDPREF_PREFERREDSTART = 4;
    public static final int SIMPLESCHEDPREF_PREFERDAYOFF = 5;
    public static final int SIMPLESCHEDPREF_ISADVANCEDPREFERENCE = 6;
    /**
     * The seven day fields must stay consecutive and in this order, since SimpleSchedulePreference
     * reaches them as SIMPLESCHEDPREF_SUNPREF + day - 1 for days 1 to 7.
     */
    public static final int SIMPLESCHEDPREF_SUNPREF = 7;
    public static final int SIMPLESCHEDPREF_MONPREF = 8;
    public static final int SIMPLESCHEDPREF_TUEPREF = 9;
    public static final int SIMPLESCHEDPREF_WEDPREF = 10;
    public static final int SIMPLESCHEDPREF_THUPREF = 11;
    public static final int SIMPLESCHEDPREF_FRIPREF = 12;
    public static final int SIMPLESCHEDPREF_SATPREF = 13;
    public static final int SIMPLESCHEDPREF_ISOVERRIDDEN = 14;
    public static final int SIMPLESCHEDPREF_PREFEROVERTIME = 15;
    /**
     * Sizes the entry array, so it must stay one more than the highest field index; a new field
     * needs a new index below it, this count raised, and an entry in the static block.
     */
    public static final int SIMPLESCHEDPREF_NUMOFFIELDS = 16;
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SIMPLESCHEDPREF_NUMOFFIELDS];
    private static String m_strTableName = "SCHEDULEPREFERENCE";
    static {
        m_arrFieldInfo[SIMPLESCHEDPREF_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[SIMPLESCHEDPREF_EMPLOYEEID] = new FieldInfoEntry("EMPLOYEEID", 13);
        m_arrFieldInfo[SIMPLESCHEDPREF_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
        m_arrFieldInfo[SIMPLESCHEDPREF_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
        m_arrFieldInfo[SIMPLESCHEDPREF_PREFERREDSTART] = new FieldInfoEntry("PREFERREDSTART", 1);
        m_arrFieldInfo[SIMPLESCHEDPREF_PREFERDAYOFF] = new FieldInfoEntry("PREFERDAYOFF", 1);
        m_arrFieldInfo[SIMPLESCHEDPREF_ISADVANCEDPREFERENCE] = new FieldInfoEntry("ISADVANCEDPREFERENCE", 0);
        m_arrFieldInfo[SIMPLESCHEDPREF_SUNPREF] = new FieldInfoEntry("SUNPREFERENCE", 1);
        m_arrFieldInfo[SIMPLESCHEDPREF_MONPREF] = new FieldInfoEntry("MONPREFERENCE", 1);
        m_arrFieldInfo[SIMPLESCHEDPREF_TUEPREF] = new FieldInfoEntry("TUEPREFERENCE", 1);
        m_arrFieldInfo[SIMPLESCHEDPREF_WEDPREF] = new FieldInfoEntry("WEDPREFERENCE", 1);
        m_arrFieldInfo[SIMPLESCHEDPREF_THUPREF] = new FieldInfoEntry("THUPREFERENCE", 1);
        m_arrFieldInfo[SIMPLESCHEDPREF_FRIPREF] = new FieldInfoEntry("FRIPREFERENCE", 1);
        m_arrFieldInfo[SIMPLESCHEDPREF_SATPREF] = new FieldInfoEntry("SATPREFERENCE", 1);
        m_arrFieldInfo[SIMPLESCHEDPREF_ISOVERRIDDEN] = new FieldInfoEntry("ISOVERRIDDEN", 0);
        // The column name differs from the constant name, so a search by column must use this
        // spelling.
        m_arrFieldInfo[SIMPLESCHEDPREF_PREFEROVERTIME] = new FieldInfoEntry("ISOVERTIMEPREFFERED", 0);
    }
    /**
     * Index into m_arrChildInfo; SimpleSchedulePreference passes it to the child-object methods to
     * reach its SimpleStartTimePreference rows.
     */
    public final static int CHILD_STARTTIME_PREF = 0;
    private static ChildInfoEntry[] m_arrChildInfo = new ChildInfoEntry[] { ChildInfoEntry.oneToManyChild()
    };
    public String getTableName() { return m_strTableName; }
    public int getIDFieldIndex() { return SIMPLESCHEDPREF_ID; }
    public FieldInfoEntry[] getFieldInfo() { return m_arrFieldInfo; }
    public ChildInfoEntry[] getChildInfo() {return m_arrChildInfo;}
}
