/*
 * Describes the EMPLOYEEQMCCD table for the value-object base: five slots, each with a column name
 * and a type code. ID is the row key and EMPLOYEEID is the parent link. It is the only field-info
 * class in this group that overrides isNotifiable, and it returns true.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class EmployeeQMCCDFieldInfo extends FieldInfo 
{
	private static final long serialVersionUID = 2222681781212213522L;

    /** field indexes */
	public static final int ID = 0;
	public static final int EMPLOYEE_ID = 1;
	public static final int CCD_INDEX = 2;
	public static final int CCD_ID = 3;
	public static final int VALUE_ID = 4;

	/**
	 * Five slots, one more than the highest index, VALUE_ID.
	 */
	private static final int NUMOFFIELDS = 5;
	
	private static String m_strTableName = "EMPLOYEEQMCCD";
	/** the static FieldInfoEntry array */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
	static 
	{
		m_arrFieldInfo[ID]	=  	new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[EMPLOYEE_ID]  = new FieldInfoEntry("EMPLOYEEID", 13);
		// CCDINDEX, CCDID and VALUEID share code 2, matching the slots that EmployeeQMCCD reads
		// with getFieldValueInt.
		m_arrFieldInfo[CCD_INDEX]  = new FieldInfoEntry("CCDINDEX", 2);
		m_arrFieldInfo[CCD_ID]  = new FieldInfoEntry("CCDID", 2);
		m_arrFieldInfo[VALUE_ID]  = new FieldInfoEntry("VALUEID", 2);
	}

	@Override
	public String getTableName()
	{
		return m_strTableName;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}

	@Override
	public int getIDFieldIndex()
	{
		return ID;
	}

	@Override
	public int getParentIDFieldIndex()
	{
		return EMPLOYEE_ID;
	}
	
	/**
	 * A fixed answer for every instance; it does not depend on any field value.
	 */
	@Override
	public boolean isNotifiable()
	{
	    return true;
	}
}
