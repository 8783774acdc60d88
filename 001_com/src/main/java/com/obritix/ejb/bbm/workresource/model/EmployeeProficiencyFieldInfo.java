/*
 * Maps the proficiency value object onto the WORKRESOURCEPROFICIENCY table. Each index constant
 * picks a FieldInfoEntry holding a column name and a type code. The getters give the table name,
 * the entry array, and the slots of the row ID and the parent ID.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class EmployeeProficiencyFieldInfo extends FieldInfo 
{
	private static final long serialVersionUID = 1L;

	/** field indexes */
	public static final int EMPPROFICIENCY_ID			= 0;
	public static final int EMPPROFICIENCY_PROFICIENCY	= 1;
	public static final int EMPPROFICIENCY_EMPLOYEEID	= 2;
	public static final int EMPPROFICIENCY_STARTTIME    = 3;
    public static final int EMPPROFICIENCY_ENDTIME      = 4;
	
	/**
	 * Must equal the highest index plus one, here 4 + 1.
	 */
	private static final int EMPPROFICIENCY_NUMOFFIELDS = 5;
	
	/** the static FieldInfoEntry array */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ EMPPROFICIENCY_NUMOFFIELDS ];
	private static String m_strTableName = "WORKRESOURCEPROFICIENCY";

	static 
	{	
		m_arrFieldInfo[ EMPPROFICIENCY_ID ] = 	new FieldInfoEntry( "ID", 13 );
		m_arrFieldInfo[ EMPPROFICIENCY_PROFICIENCY ] = 	new FieldInfoEntry( "PROFICIENCY", 2 );
		// The EMPPROFICIENCY_EMPLOYEEID slot is backed by the WORKRESOURCEID column, not
		// EMPLOYEEID. getParentIDFieldIndex returns this slot, so it is the parent link.
		m_arrFieldInfo[ EMPPROFICIENCY_EMPLOYEEID ] = 	new FieldInfoEntry( "WORKRESOURCEID", 13 );
		// STARTTIME and ENDTIME share code 9, used for the two slots that getFieldValueDate reads.
		m_arrFieldInfo[ EMPPROFICIENCY_STARTTIME ] = 	new FieldInfoEntry( "STARTTIME", 9 );
        m_arrFieldInfo[ EMPPROFICIENCY_ENDTIME ] = 	new FieldInfoEntry( "ENDTIME", 9 );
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
		return EMPPROFICIENCY_EMPLOYEEID;
	}
	
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
