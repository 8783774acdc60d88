/*
 * Describes the SCHEDULEPREFERENCE record behind AdvancedSchedulePreference. Each index constant
 * names a slot in m_arrFieldInfo, which the static block fills with a column name, and the value
 * object reads and writes its fields by these indexes. A single child list, CHILD_STARTTIME_PREF,
 * holds the start-time rows.
 */
package com.obritix.ejb.bbm.schedulepref.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class AdvancedSchedulePreferenceFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;

	public static final int ADVANCEDSCHEDPREF_ID = 0;
	public static final int ADVANCEDSCHEDPREF_EMPLOYEEID = 1;
	public static final int ADVANCEDSCHEDPREF_STARTTIME = 2;
	public static final int ADVANCEDSCHEDPREF_ENDTIME = 3;
	public static final int ADVANCEDSCHEDPREF_PREFERREDSTART = 4;
	public static final int ADVANCEDSCHEDPREF_PREFERDAYOFF = 5;
	public static final int ADVANCEDSCHEDPREF_ISADVANCEDPREFERENCE = 6;
	/**
	 * SUNPREF to SATPREF must stay consecutive, because AdvancedSchedulePreference finds a day's
	 * field as SUNPREF - 1 + day: day 1 gives 7 and day 7 gives 13.
	 */
	public static final int ADVANCEDSCHEDPREF_SUNPREF = 7;
	public static final int ADVANCEDSCHEDPREF_MONPREF = 8;
	public static final int ADVANCEDSCHEDPREF_TUEPREF = 9;
	public static final int ADVANCEDSCHEDPREF_WEDPREF = 10;
	public static final int ADVANCEDSCHEDPREF_THUPREF = 11;
	public static final int ADVANCEDSCHEDPREF_FRIPREF = 12;
	public static final int ADVANCEDSCHEDPREF_SATPREF = 13;
	public static final int ADVANCEDSCHEDPREF_PREFEROVERTIME = 14;
	/**
	 * Sizes the entry array one past the last index; each of the 15 slots is filled in the static
	 * block.
	 */
	public static final int ADVANCEDSCHEDPREF_NUMOFFIELDS = 15;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ADVANCEDSCHEDPREF_NUMOFFIELDS];
	/**
	 * The same table name is used by SchedulePrefPeriodFieldInfo, which maps a different set of
	 * indexes onto it.
	 */
	private static String m_strTableName = "SCHEDULEPREFERENCE";

	static {
		m_arrFieldInfo[ADVANCEDSCHEDPREF_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[ADVANCEDSCHEDPREF_EMPLOYEEID] = new FieldInfoEntry("EMPLOYEEID", 13);
		m_arrFieldInfo[ADVANCEDSCHEDPREF_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
		m_arrFieldInfo[ADVANCEDSCHEDPREF_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
		m_arrFieldInfo[ADVANCEDSCHEDPREF_PREFERREDSTART] = new FieldInfoEntry("PREFERREDSTART", 1);
		m_arrFieldInfo[ADVANCEDSCHEDPREF_PREFERDAYOFF] = new FieldInfoEntry("PREFERDAYOFF", 1);
		m_arrFieldInfo[ADVANCEDSCHEDPREF_ISADVANCEDPREFERENCE] = new FieldInfoEntry("ISADVANCEDPREFERENCE", 0);

		m_arrFieldInfo[ADVANCEDSCHEDPREF_SUNPREF] = new FieldInfoEntry("SUNPREFERENCE", 1);
		m_arrFieldInfo[ADVANCEDSCHEDPREF_MONPREF] = new FieldInfoEntry("MONPREFERENCE", 1);
		m_arrFieldInfo[ADVANCEDSCHEDPREF_TUEPREF] = new FieldInfoEntry("TUEPREFERENCE", 1);
		m_arrFieldInfo[ADVANCEDSCHEDPREF_WEDPREF] = new FieldInfoEntry("WEDPREFERENCE", 1);
		m_arrFieldInfo[ADVANCEDSCHEDPREF_THUPREF] = new FieldInfoEntry("THUPREFERENCE", 1);
		m_arrFieldInfo[ADVANCEDSCHEDPREF_FRIPREF] = new FieldInfoEntry("FRIPREFERENCE", 1);
		m_arrFieldInfo[ADVANCEDSCHEDPREF_SATPREF] = new FieldInfoEntry("SATPREFERENCE", 1);

		m_arrFieldInfo[ADVANCEDSCHEDPREF_PREFEROVERTIME] = new FieldInfoEntry("ISOVERTIMEPREFFERED", 0);
	}

	public String getTableName() { return m_strTableName; }
	public int getIDFieldIndex() { return ADVANCEDSCHEDPREF_ID; }
	public FieldInfoEntry[] getFieldInfo() { return m_arrFieldInfo; }

	/**
	 * Indexes m_arrChildInfo, whose single entry declares a one-to-many child;
	 * AdvancedSchedulePreference passes it to every child-object call for its start-time rows.
	 */
	public static final int CHILD_STARTTIME_PREF = 0;
	private static ChildInfoEntry[] m_arrChildInfo = {ChildInfoEntry.oneToManyChild()};

	public ChildInfoEntry[] getChildInfo() {
		return m_arrChildInfo;
	}
}
