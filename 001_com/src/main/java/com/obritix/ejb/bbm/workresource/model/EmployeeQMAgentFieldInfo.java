/*
 * Describes the EMPLOYEEQMAGENT table for the value-object base: four slots, each with a column
 * name and a type code in the static entry array. ID is the row key and EMPLOYEEID is the parent
 * link.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class EmployeeQMAgentFieldInfo extends FieldInfo 
{
	private static final long serialVersionUID = 6887942779924819372L;
	/** field indexes */
	public static final int ID = 0;
	public static final int EMPLOYEE_ID = 1;
	public static final int IS_QM_GROUP_MEMBER = 2;
	public static final int HAS_OWN_QM_PROPERTIES = 3;

	/**
	 * Array size. Adding a column means adding an index below this value and raising it.
	 */
	private static final int NUMOFFIELDS = 4;
	
	private static String m_strTableName = "EMPLOYEEQMAGENT";
	/** the static FieldInfoEntry array */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
	static 
	{
		m_arrFieldInfo[ID]	=  	new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[EMPLOYEE_ID]  = new FieldInfoEntry("EMPLOYEEID", 13);
		// Both flag columns use code 0, for the two slots that getFieldValueBoolean reads.
		m_arrFieldInfo[IS_QM_GROUP_MEMBER]  = new FieldInfoEntry("ISQMGROUPMEMBER", 0);
		m_arrFieldInfo[HAS_OWN_QM_PROPERTIES]  = new FieldInfoEntry("HASOWNQMPROPERTIES", 0);
	}

	public String getTableName()
	{
		return m_strTableName;
	}

	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}

	public int getIDFieldIndex()
	{
		return ID;
	}

	public int getParentIDFieldIndex()
	{
		return EMPLOYEE_ID;
	}
}
