/*
 * Column layout for the TIMEBANKEMPLOYEE table used by EmpTimeBank. Each index constant names the
 * slot its column fills in the static entry array, which is built once at class load and shared by
 * every instance.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmpTimeBankFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;

	// constants
	public static final int EMPTIMEBANK_ID = 0;
	public static final int EMPTIMEBANK_EMPLOYEEID = 1;
	public static final int EMPTIMEBANK_TIMEBANKID = 2;
	public static final int EMPTIMEBANK_STARTTIME = 3;
	public static final int EMPTIMEBANK_ENDTIME = 4;
	public static final int EMPTIMEBANK_NUMOFFIELDS = 5;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMPTIMEBANK_NUMOFFIELDS];
	private static String m_strTableName = "TIMEBANKEMPLOYEE";

	static
	{
		int i=0;
		// Fill order must follow the constants: ID 0, EMPLOYEEID 1, TIMEBANKID 2, STARTTIME 3,
		// ENDTIME 4, with NUMOFFIELDS 5 sizing the array.
		m_arrFieldInfo[i++] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[i++] = new FieldInfoEntry("EMPLOYEEID", 13);
		m_arrFieldInfo[i++] = new FieldInfoEntry("TIMEBANKID", 13);
		m_arrFieldInfo[i++] = new FieldInfoEntry("STARTTIME", 9);
		m_arrFieldInfo[i++] = new FieldInfoEntry("ENDTIME", 9);
	}

	@Override
	public String getTableName() { return m_strTableName; }
	@Override
	public int getIDFieldIndex() { return EMPTIMEBANK_ID; }

	@Override
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}

}
