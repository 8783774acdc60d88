/*
 * Describes the EMPLOYEEPOOLINGRULES table for EmpPoolingRule. The index constants name slots in a
 * static array of column entries that is built once at class load, and the overrides return the
 * table name, the ID slot and that shared array.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmpPoolingRuleFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 1L;

	// constants
	public static final int EMPPOOLINGRULE_ID = 0;
	public static final int EMPPOOLINGRULE_EMPLOYEEID = 1;
	public static final int EMPPOOLINGRULE_STARTTIME = 2;
	public static final int EMPPOOLINGRULE_ENDTIME = 3;
	public static final int EMPPOOLINGRULE_MINMINUTES = 4;
	public static final int EMPPOOLINGRULE_NUMOFFIELDS = 5;

	// static definitions
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMPPOOLINGRULE_NUMOFFIELDS];
	private static String m_strTableName = "EMPLOYEEPOOLINGRULES";

	static {
		// Entries are filled in the same order as the index constants. Inserting a column
		// therefore means renumbering the constants and NUMOFFIELDS together.
		int i=0;
		m_arrFieldInfo[i++] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[i++] = new FieldInfoEntry("EMPLOYEEID", 13);
		m_arrFieldInfo[i++] = new FieldInfoEntry("STARTTIME", 9);
		m_arrFieldInfo[i++] = new FieldInfoEntry("ENDTIME", 9);
		// This slot, EMPPOOLINGRULE_MINMINUTES, holds the MINHOURS column, so the minute getter
		// and setter read and write that column.
		m_arrFieldInfo[i++] = new FieldInfoEntry("MINHOURS", 2);
	}

	// override table name and field info
	public String getTableName() {
		return m_strTableName;
	}
	public int getIDFieldIndex() {
		return EMPPOOLINGRULE_ID;
	}
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
}
