/*
 * Describes the USERDEFINEDATTRIBUTES table layout for records that tie a work resource to
 * user-defined attribute values. The static initializer builds one array of seven FieldInfoEntry
 * items, indexed by the public constants, and every instance shares it. The getters give the base
 * class the table name, the entry array, and which slots hold the row ID and the parent ID.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmployeeUserDefinedFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is a slot index into m_arrFieldInfo and must stay below
	 * EMPUSERDEFINED_NUMOFFIELDS.
	 */
	public static final int EMPUSERDEFINED_ID = 0;

	public static final int EMPUSERDEFINED_WORKRESOURCEID = 1;

	public static final int EMPUSERDEFINED_UDADEFINITIONID = 2;

	public static final int EMPUSERDEFINED_FREETEXTVALUE = 3;

	public static final int EMPUSERDEFINED_DDTEXTVALUE = 4;

	public static final int EMPUSERDEFINED_NUMERICVALUE = 5;

	public static final int EMPUSERDEFINED_DATEVALUE = 6;

	/**
	 * This is the array length. A new field needs this raised and its slot filled, or the array
	 * holds a null entry.
	 */
	private static final int EMPUSERDEFINED_NUMOFFIELDS = 7;

	private static FieldInfoEntry[] m_arrFieldInfo;

	private static String m_strTableName;

	static {
		m_arrFieldInfo = new FieldInfoEntry[EMPUSERDEFINED_NUMOFFIELDS];
		m_strTableName = "USERDEFINEDATTRIBUTES";

		m_arrFieldInfo[EMPUSERDEFINED_ID] = new FieldInfoEntry("ID", 13);
		// The work-resource slot maps to the PRIMARYOBJECTID column, not to a column with the
		// constant's name.
		m_arrFieldInfo[EMPUSERDEFINED_WORKRESOURCEID] = new FieldInfoEntry("PRIMARYOBJECTID", 13);
		m_arrFieldInfo[EMPUSERDEFINED_UDADEFINITIONID] = new FieldInfoEntry("UDADEFINITIONID", 13);
		m_arrFieldInfo[EMPUSERDEFINED_FREETEXTVALUE] = new FieldInfoEntry("FREETEXTVALUE", 6);
		m_arrFieldInfo[EMPUSERDEFINED_DDTEXTVALUE] = new FieldInfoEntry("DDTEXTVALUE", 6);
		m_arrFieldInfo[EMPUSERDEFINED_NUMERICVALUE] = new FieldInfoEntry("NUMERICVALUE", 5);
		m_arrFieldInfo[EMPUSERDEFINED_DATEVALUE] = new FieldInfoEntry("DATEVALUE", 7);
	}

	public String getTableName() {
		return m_strTableName;
	}

	public int getIDFieldIndex() {
		return EMPUSERDEFINED_ID;
	}

	/**
	 * The parent link is slot 1, so records hang off the PRIMARYOBJECTID value.
	 */
	public int getParentIDFieldIndex() {
		return EMPUSERDEFINED_WORKRESOURCEID;
	}

	/**
	 * This returns the shared static array itself, so a caller that changes it changes the layout
	 * for every instance.
	 */
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
}
