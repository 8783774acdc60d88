/*
 * Describes the SHIFTSTART table layout. The constants index one static FieldInfoEntry array,
 * which is filled once in the static block and sized by NUMOFFIELDS (7). ShiftStart uses these
 * indices for its accessors. The indices do not follow the usual audit order, since CREATED sits
 * last at 6, so code must use the constants rather than assume positions.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftStartFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;
	public static final int SHIFTSTART_ID = 0;
	public static final int SHIFTSTART_POSSIBLESTSTARTTIME = 1;
	public static final int SHIFTSTART_CREATEDBY = 2;
	public static final int SHIFTSTART_MODIFIED = 3;
	public static final int SHIFTSTART_MODIFIEDBY = 4;
	public static final int SHIFTSTART_SHIFTID = 5;
	public static final int SHIFTSTART_CREATED = 6;
	public static final int SHIFTSTART_NUMOFFIELDS = 7;
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SHIFTSTART_NUMOFFIELDS];
	private static String m_strTableName = "SHIFTSTART";
	static {
		m_arrFieldInfo[SHIFTSTART_ID] = new FieldInfoEntry("ID", 13);
		// POSSIBLESTSTARTTIME is the only column here with code 2, and it backs the int start-time
		// accessors in ShiftStart.
		m_arrFieldInfo[SHIFTSTART_POSSIBLESTSTARTTIME] = new FieldInfoEntry("POSSIBLESTSTARTTIME", 2);
		m_arrFieldInfo[SHIFTSTART_CREATEDBY] = new FieldInfoEntry("CREATEDBY", 6);
		m_arrFieldInfo[SHIFTSTART_MODIFIED] = new FieldInfoEntry("MODIFIED", 9);
		m_arrFieldInfo[SHIFTSTART_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);
		m_arrFieldInfo[SHIFTSTART_SHIFTID] = new FieldInfoEntry("SHIFTID", 13);
		m_arrFieldInfo[SHIFTSTART_CREATED] = new FieldInfoEntry("CREATED", 9);
	}
	public ShiftStartFieldInfo() {
	}
	public String getTableName() {
		return m_strTableName;
	}
	public int getIDFieldIndex() {
		return SHIFTSTART_ID;
	}
	public FieldInfoEntry[] getFieldInfo() {
		// Returns the shared static array, not a copy of it.
		return m_arrFieldInfo;
	}
}
