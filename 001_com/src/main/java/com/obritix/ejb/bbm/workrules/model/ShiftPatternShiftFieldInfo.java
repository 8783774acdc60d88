/*
 * Describes the SHIFTPATTERNSHIFT table layout. Each constant is a column's index into one static
 * FieldInfoEntry array, which the static block fills once. NUMOFFIELDS (7) sizes that array.
 * Adding a column therefore needs a new index, a higher count and a new entry. getIDFieldIndex
 * reports index 0 as the identifying column.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftPatternShiftFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;
	public static final int SHIFTPATTERNSHIFT_ID = 0;
	public static final int SHIFTPATTERNSHIFT_CREATED = 1;
	public static final int SHIFTPATTERNSHIFT_CREATEDBY = 2;
	public static final int SHIFTPATTERNSHIFT_MODIFIED = 3;
	public static final int SHIFTPATTERNSHIFT_MODIFIEDBY = 4;
	public static final int SHIFTPATTERNSHIFT_SHIFTPATTERNID = 5;
	public static final int SHIFTPATTERNSHIFT_SHIFTID = 6;
	public static final int SHIFTPATTERNSHIFT_NUMOFFIELDS = 7;
	/**
	 * The array holds exactly seven slots, so using an index of 7 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SHIFTPATTERNSHIFT_NUMOFFIELDS];
	private static String m_strTableName = "SHIFTPATTERNSHIFT";
	static {
		// Each entry pairs a column name with a numeric code. The three ID columns all share code
		// 13.
		m_arrFieldInfo[SHIFTPATTERNSHIFT_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[SHIFTPATTERNSHIFT_CREATED] = new FieldInfoEntry("CREATED", 9);
		m_arrFieldInfo[SHIFTPATTERNSHIFT_CREATEDBY] = new FieldInfoEntry("CREATEDBY", 6);
		m_arrFieldInfo[SHIFTPATTERNSHIFT_MODIFIED] = new FieldInfoEntry("MODIFIED", 9);
		m_arrFieldInfo[SHIFTPATTERNSHIFT_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);
		m_arrFieldInfo[SHIFTPATTERNSHIFT_SHIFTPATTERNID] = new FieldInfoEntry("SHIFTPATTERNID", 13);
		m_arrFieldInfo[SHIFTPATTERNSHIFT_SHIFTID] = new FieldInfoEntry("SHIFTID", 13);
	}
	public ShiftPatternShiftFieldInfo() {
	}
	public FieldInfoEntry[] getFieldInfo() {
		// Returns the shared static array itself, so any change a caller makes to it is seen by
		// every instance.
		return m_arrFieldInfo;
	}
	public int getIDFieldIndex() {
		return SHIFTPATTERNSHIFT_ID;
	}
	public String getTableName() {
		return m_strTableName;
	}
}
