/*
 * Column layout for the TIMEBANKEMPLOYEEADJUST table used by EmpTimeBankAdjust. It holds index
 * constants, a shared static entry array filled at class load in the same order, and overrides
 * that return the table name, the ID index and that array.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class EmpTimeBankAdjustFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;

	// constants
	public static final int EMPTIMEBANKADJUST_ID = 0;
	public static final int EMPTIMEBANKADJUST_EMPLOYEEID = 1;
	public static final int EMPTIMEBANKADJUST_ADJUSTMINUTES = 2;
	public static final int EMPTIMEBANKADJUST_ADJUSTDATE = 3;
	public static final int EMPTIMEBANKADJUST_NUMOFFIELDS = 4;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMPTIMEBANKADJUST_NUMOFFIELDS];
	private static String m_strTableName = "TIMEBANKEMPLOYEEADJUST";

	static
	{
		int i = 0;
		// ID uses type code 6, while the ID columns in the other layouts here use 13.
		// EmpTimeBankAdjust.getID reads it as formatted text.
		m_arrFieldInfo[i++] = new FieldInfoEntry("ID", 6);
		m_arrFieldInfo[i++] = new FieldInfoEntry("EMPLOYEEID", 13);
		m_arrFieldInfo[i++] = new FieldInfoEntry("ADJUSTMINUTES", 2);
		m_arrFieldInfo[i++] = new FieldInfoEntry("ADJUSTDATE", 9);
	}

	@Override
	public String getTableName() { return m_strTableName; }
	@Override
	public int getIDFieldIndex() { return EMPTIMEBANKADJUST_ID; }

	@Override
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}

}
