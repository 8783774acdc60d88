/*
 * Describes the WORKRESOURCEWAGE table layout used by EmployeeWage. The static initializer fills
 * five FieldInfoEntry slots once, indexed by the public constants, and all instances share them.
 * The ID and parent-ID indexes point the base class at the ID and WORKRESOURCEID columns.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmployeeWageFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;

	public static final int EMPWAGE_ID = 0;

	public static final int EMPWAGE_STARTTIME = 1;

	public static final int EMPWAGE_ENDTIME = 2;

	public static final int EMPWAGE_EMPLOYEEID = 3;

	public static final int EMPWAGE_WAGE = 4;

	/**
	 * This must equal the highest slot index plus one (4 + 1).
	 */
	private static final int EMPWAGE_NUMOFFIELDS = 5;

	private static FieldInfoEntry[] m_arrFieldInfo;

	private static String m_strTableName;

	static {
		m_arrFieldInfo = new FieldInfoEntry[EMPWAGE_NUMOFFIELDS];
		m_strTableName = "WORKRESOURCEWAGE";

		m_arrFieldInfo[EMPWAGE_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[EMPWAGE_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
		m_arrFieldInfo[EMPWAGE_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
		// The EMPLOYEEID slot reads the WORKRESOURCEID column, which is also the parent link.
		m_arrFieldInfo[EMPWAGE_EMPLOYEEID] = new FieldInfoEntry("WORKRESOURCEID", 13);
		m_arrFieldInfo[EMPWAGE_WAGE] = new FieldInfoEntry("WAGE", 5);
	}

	public String getTableName() {
		return m_strTableName;
	}

	public int getIDFieldIndex() {
		return EMPWAGE_ID;
	}

	public int getParentIDFieldIndex() {
		return EMPWAGE_EMPLOYEEID;
	}

	/**
	 * This returns the shared static array directly, so changes by callers affect every instance.
	 */
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
}
