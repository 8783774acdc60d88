/*
 * Five-field layout over the same SCHEDULEPREFERENCE table used by
 * AdvancedSchedulePreferenceFieldInfo. Indexes 0 to 3 name the same columns there, but index 4
 * here is ISOVERRIDDEN while there it is PREFERREDSTART, so the two sets of constants can't be
 * mixed.
 */
package com.obritix.ejb.bbm.schedulepref.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class SchedulePrefPeriodFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;

	public static final int SCHEDPREFPERIOD_ID = 0;
	public static final int SCHEDPREFPERIOD_EMPLOYEEID = 1;
	public static final int SCHEDPREFPERIOD_STARTTIME = 2;
	public static final int SCHEDPREFPERIOD_ENDTIME = 3;
	public static final int SCHEDPREFPERIOD_ISOVERRIDDEN = 4;
	/**
	 * Sizes m_arrFieldInfo; each of the five slots is filled in the static block.
	 */
	public static final int SCHEDPREFPERIOD_NUMOFFIELDS = 5;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SCHEDPREFPERIOD_NUMOFFIELDS];
	private static String m_strTableName = "SCHEDULEPREFERENCE";

	static {
		m_arrFieldInfo[SCHEDPREFPERIOD_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[SCHEDPREFPERIOD_EMPLOYEEID] = new FieldInfoEntry("EMPLOYEEID", 13);
		m_arrFieldInfo[SCHEDPREFPERIOD_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
		m_arrFieldInfo[SCHEDPREFPERIOD_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
		m_arrFieldInfo[SCHEDPREFPERIOD_ISOVERRIDDEN] = new FieldInfoEntry("ISOVERRIDDEN", 0);
	}

	public String getTableName() { return m_strTableName; }
	public int getIDFieldIndex() { return SCHEDPREFPERIOD_ID; }

	public FieldInfoEntry[] getFieldInfo() { return m_arrFieldInfo; }
}
