/*
 * Describes the SIMPLESTARTTIMEPREFERENCE record layout for SimpleStartTimePreference: each index
 * constant selects a FieldInfoEntry naming its column, index 0 is the row's ID and index 1 is
 * reported as the parent-ID field.
 */
package com.obritix.ejb.bbm.schedulepref.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class SimpleStartTimePreferenceFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 1L;
	public static final int SIMPLESTARTTIME_ID = 0;
    /**
     * SimpleStartTimePreference has no accessor for this field; getParentIDFieldIndex reports it
     * as the parent-ID field.
     */
    public static final int SIMPLESTARTTIME_SCHEDULEPREFERENCEID = 1;
    public static final int SIMPLESTARTTIME_WEEKDAY = 2;
    public static final int SIMPLESTARTTIME_PREFERENCELEVEL = 3;
    public static final int SIMPLESTARTTIME_STARTOFFSET = 4;
    public static final int SIMPLESTARTTIME_ENDOFFSET = 5;

    /**
     * Must stay one past the last index because it sizes the entry array the static block fills.
     */
    public static final int SIMPLESTARTTIME_NUMOFFIELDS = 6;
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SIMPLESTARTTIME_NUMOFFIELDS];
    private static String m_strTableName = "SIMPLESTARTTIMEPREFERENCE";
    static {
        m_arrFieldInfo[SIMPLESTARTTIME_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[SIMPLESTARTTIME_SCHEDULEPREFERENCEID] = new FieldInfoEntry("SCHEDULEPREFERENCEID", 13);
        m_arrFieldInfo[SIMPLESTARTTIME_WEEKDAY] = new FieldInfoEntry("WEEKDAY", 1);
        m_arrFieldInfo[SIMPLESTARTTIME_PREFERENCELEVEL] = new FieldInfoEntry("PREFERENCELEVEL", 1);
        m_arrFieldInfo[SIMPLESTARTTIME_STARTOFFSET] = new FieldInfoEntry("STARTOFFSET", 2);
        m_arrFieldInfo[SIMPLESTARTTIME_ENDOFFSET] = new FieldInfoEntry("ENDOFFSET", 2);

    }

    public String getTableName() { return m_strTableName; }
    public int getIDFieldIndex() { return SIMPLESTARTTIME_ID; }
    public int getParentIDFieldIndex(){return SIMPLESTARTTIME_SCHEDULEPREFERENCEID;}
    public FieldInfoEntry[] getFieldInfo() { return m_arrFieldInfo; }
}
