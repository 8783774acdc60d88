/*
 * Maps the work-resource-to-shift-pattern value object's ten slots to the SHIFTPATTERNWORKRESOURCE
 * table. Slot 0 is the record ID and slot 1, the work resource, is the parent ID. The index
 * constants are positions in m_arrFieldInfo, and the static block fills them in the same order.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Implements field information for ShiftPatternWorkResource table
 */

public final class WorkResourceWorkPatternFieldInfo  extends FieldInfo{

	private static final long serialVersionUID = 1L;

        @Override
	public String getTableName() {
		return m_strTableName;
	}

	public static final int WRKRESWORKPATTERN_ID = 0;
	public static final int WRKRESWORKPATTERN_WORKRESOURCEID = 1;
	/**
	 * This slot's column is SHIFTPATTERNID, though the constant says WORKPATTERNID.
	 */
	public static final int WRKRESWORKPATTERN_WORKPATTERNID = 2;
	public static final int WRKRESWORKPATTERN_PREFERENCE = 3;
	public static final int WRKRESWORKPATTERN_STARTTIME = 4;
	public static final int WRKRESWORKPATTERN_ENDTIME = 5;
	public static final int WRKRESWORKPATTERN_CREATED = 6;
	public static final int WRKRESWORKPATTERN_CREATEDBY = 7;
	public static final int WRKRESWORKPATTERN_MODIFIED = 8;
	public static final int WRKRESWORKPATTERN_MODIFIEDBY = 9;

	public static final int WRKRESWORKPATTERN_NUMOFFIELDS = 10;

	private static FieldInfoEntry m_arrFieldInfo[] = new FieldInfoEntry[WRKRESWORKPATTERN_NUMOFFIELDS];

	private static String m_strTableName = "SHIFTPATTERNWORKRESOURCE";

	static {
		// Entries follow the constants by incrementing i. An added column must be appended in
		// constant order, with WRKRESWORKPATTERN_NUMOFFIELDS raised to fit.
		int i = WRKRESWORKPATTERN_ID;
		m_arrFieldInfo[i] = new FieldInfoEntry("ID", 6);
		i++;
		m_arrFieldInfo[i] = new FieldInfoEntry("WORKRESOURCEID", 13);
		i++;
		m_arrFieldInfo[i] = new FieldInfoEntry("SHIFTPATTERNID", 6);
		i++;
		m_arrFieldInfo[i] = new FieldInfoEntry("PREFERENCE", 2);
		i++;
		m_arrFieldInfo[i] = new FieldInfoEntry("STARTTIME", 9);
		i++;
		m_arrFieldInfo[i] = new FieldInfoEntry("ENDTIME", 9);
		i++;
		m_arrFieldInfo[i] = new FieldInfoEntry("CREATED", 9);
		i++;
		m_arrFieldInfo[i] = new FieldInfoEntry("CREATEDBY", 6);
		i++;
		m_arrFieldInfo[i] = new FieldInfoEntry("MODIFIED", 9);
		i++;
		m_arrFieldInfo[i] = new FieldInfoEntry("MODIFIEDBY", 6);
	}

        @Override
	public int getIDFieldIndex() {
		return WRKRESWORKPATTERN_ID;
	}

        @Override
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}

        @Override
	public int getParentIDFieldIndex() {
		return WRKRESWORKPATTERN_WORKRESOURCEID;
	}
}
