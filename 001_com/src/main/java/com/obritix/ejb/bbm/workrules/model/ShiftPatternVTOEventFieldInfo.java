/*
 * Describes the SHIFTPATTERNVTOEVENT table layout. The constants index one static FieldInfoEntry
 * array, and the static block fills it once when the class loads. ShiftPatternVTOEvent passes
 * these indices to the base value-object accessors. Here the audit columns take indices 4 to 7,
 * unlike the neighbouring tables, so the layout must always be reached through the constants and
 * never through fixed numbers.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftPatternVTOEventFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;
	public static final int SHIFTPATTERNVTOEVENT_ID = 0;
	/**
	 * The constant keeps the name VTEOEVENTID, while the column it maps to is VTOEVENTID.
	 */
	public static final int SHIFTPATTERNVTOEVENT_VTEOEVENTID = 1;
	public static final int SHIFTPATTERNVTOEVENT_SHIFTPATTERNID = 2;
	public static final int SHIFTPATTERNVTOEVENT_VTOSTARTTIMES = 3;
	public static final int SHIFTPATTERNVTOEVENT_CREATED = 4;
	public static final int SHIFTPATTERNVTOEVENT_CREATEDBY = 5;
	public static final int SHIFTPATTERNVTOEVENT_MODIFIED = 6;
	public static final int SHIFTPATTERNVTOEVENT_MODIFIEDBY = 7;
	/**
	 * The count of 8 must equal the highest index plus one, or the static block writes past the
	 * end of the array.
	 */
	public static final int SHIFTPATTERNVTOEVENT_NUMOFFIELDS = 8;
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SHIFTPATTERNVTOEVENT_NUMOFFIELDS];
	private static String m_strTableName = "SHIFTPATTERNVTOEVENT";
	static {
		m_arrFieldInfo[SHIFTPATTERNVTOEVENT_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[SHIFTPATTERNVTOEVENT_VTEOEVENTID] = new FieldInfoEntry("VTOEVENTID", 13);
		m_arrFieldInfo[SHIFTPATTERNVTOEVENT_SHIFTPATTERNID] = new FieldInfoEntry("SHIFTPATTERNID", 13);
		// VTOSTARTTIMES is the only column here with code 2, and it holds the int value that
		// ShiftPatternVTOEvent reads and writes.
		m_arrFieldInfo[SHIFTPATTERNVTOEVENT_VTOSTARTTIMES] = new FieldInfoEntry("VTOSTARTTIMES", 2);
		m_arrFieldInfo[SHIFTPATTERNVTOEVENT_CREATED] = new FieldInfoEntry("CREATED", 9);
		m_arrFieldInfo[SHIFTPATTERNVTOEVENT_CREATEDBY] = new FieldInfoEntry("CREATEDBY", 6);
		m_arrFieldInfo[SHIFTPATTERNVTOEVENT_MODIFIED] = new FieldInfoEntry("MODIFIED", 9);
		m_arrFieldInfo[SHIFTPATTERNVTOEVENT_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);
	}
	public ShiftPatternVTOEventFieldInfo() {
	}
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
	public int getIDFieldIndex() {
		return SHIFTPATTERNVTOEVENT_ID;
	}
	public String getTableName() {
		return m_strTableName;
	}
}
