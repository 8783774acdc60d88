/*
 * Describes the EMPLOYEEOTVTOPREF table for the value-object base. The index constants name slots,
 * and the static block fills one FieldInfoEntry per slot with a column name and a type code. The
 * getters report the table name, the entry array, and which slots hold the row ID and the parent
 * employee ID.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class EmployeeOTVTOPrefFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;
	/** field indexes */
	public static final int EMPOTVTOPREF_ID = 0;
	public static final int EMPOTVTOPREF_OTBEFORE = 1;
	public static final int EMPOTVTOPREF_OTAFTER = 2;
	public static final int EMPOTVTOPREF_VTOATBEGINNING = 3;
	public static final int EMPOTVTOPREF_VTOATEND = 4;
	public static final int EMOOTVTOPREF_EMPLOYEEID = 5;
	
	/**
	 * Sizes the entry array. It must be one more than the highest index, here 5 + 1, or the static
	 * block writes past the end.
	 */
	private static final int EMPOTVTOPREF_NUMOFFIELDS = 6;

	/** the static FieldInfoEntry array */
	private static FieldInfoEntry[]	m_arrFieldInfo = new FieldInfoEntry[EMPOTVTOPREF_NUMOFFIELDS];
	private static String m_strTableName = "EMPLOYEEOTVTOPREF";
	static
	{
		// Array positions come from the index constants, so entries may be listed in any order. ID
		// and EMPLOYEEID share code 13, and the four int columns share code 2.
		m_arrFieldInfo[ EMPOTVTOPREF_ID ] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[ EMPOTVTOPREF_OTBEFORE ] = new FieldInfoEntry("OTBEFORE", 2);
		m_arrFieldInfo[ EMPOTVTOPREF_OTAFTER ] = new FieldInfoEntry("OTAFTER", 2);
		m_arrFieldInfo[ EMPOTVTOPREF_VTOATBEGINNING ] = new FieldInfoEntry("VTOATBEGINNING", 2);
		m_arrFieldInfo[ EMPOTVTOPREF_VTOATEND ] = new FieldInfoEntry("VTOATEND", 2);
		m_arrFieldInfo[ EMOOTVTOPREF_EMPLOYEEID] = new FieldInfoEntry("EMPLOYEEID", 13);
	}
	public String getTableName()
	{
		return m_strTableName;
	}
	
	public int getIDFieldIndex()
	{
		return 0;
	}
	
	public int getParentIDFieldIndex()
	{
		// The literal 5 is the slot of EMOOTVTOPREF_EMPLOYEEID, so EMPLOYEEID is the parent link;
		// change the two together.
		return 5;
	}
	
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
