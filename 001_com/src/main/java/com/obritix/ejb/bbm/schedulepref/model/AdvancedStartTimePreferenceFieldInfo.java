/*
 * Maps the fields of AdvancedStartTimePreference to columns of the STARTTIMEPREFERENCE table,
 * indexed by the constants below and filled in the static block.
 */
package com.obritix.ejb.bbm.schedulepref.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class AdvancedStartTimePreferenceFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;

	public static final int ADVANCEDSTARTTIME_ID = 0;
	/**
	 * Holds the ID of the parent schedule preference row; getParentIDFieldIndex returns this
	 * index.
	 */
	public static final int ADVANCEDSTARTTIME_SCHEDULEPREFERENCEID = 1;
	public static final int ADVANCEDSTARTTIME_TIMESLOT = 2;
	public static final int ADVANCEDSTARTTIME_PREFERENCE = 3;
	/**
	 * Sizes m_arrFieldInfo; each of its four slots is filled in the static block.
	 */
	public static final int ADVANCEDSTARTTIME_NUMOFFIELDS = 4;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ADVANCEDSTARTTIME_NUMOFFIELDS];
	private static String m_strTableName = "STARTTIMEPREFERENCE";

	static {
		m_arrFieldInfo[ADVANCEDSTARTTIME_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[ADVANCEDSTARTTIME_SCHEDULEPREFERENCEID] = new FieldInfoEntry("SCHEDULEPREFERENCEID", 13);

		m_arrFieldInfo[ADVANCEDSTARTTIME_TIMESLOT] = new FieldInfoEntry("TIMESLOT", 1);
		m_arrFieldInfo[ADVANCEDSTARTTIME_PREFERENCE] = new FieldInfoEntry("PREFERENCE", 1);
	}

	public String getTableName() { return m_strTableName; }
	public int getIDFieldIndex() { return ADVANCEDSTARTTIME_ID; }
	public int getParentIDFieldIndex() { return ADVANCEDSTARTTIME_SCHEDULEPREFERENCEID; }

	public FieldInfoEntry[] getFieldInfo() { return m_arrFieldInfo; }
}
