package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Field info for EmployeeJobTitle value object
 */
public final class EmployeeJobTitleFieldInfo extends FieldInfo 
{
	private static final long serialVersionUID = 1L;
	public static final int EMPJOBTITLE_ID = 0;
	public static final int EMPJOBTITLE_JOBTITLEID = 1;
	public static final int EMPJOBTITLE_EMPLOYEEID = 2; 
	public static final int EMPJOBTITLE_STARTTIME = 3;
	public static final int EMPJOBTITLE_ENDTIME = 4;
		
	private static final int EMPJOBTITLE_NUMOFFIELDS = 5;

	/**
	 * Indexed by the EMPJOBTITLE_* constants, so the array length must equal the largest index
	 * plus one; a new field needs a new constant, a larger count and an entry below.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMPJOBTITLE_NUMOFFIELDS];
	private static String m_strTableName = "WORKRESOURCEJOBTITLE";
	
	static
	{
		// Each entry pairs a column name with a type code that the FieldInfo framework reads;
		// entries are kept in the same slot order as the index constants.
		m_arrFieldInfo[EmployeeJobTitleFieldInfo.EMPJOBTITLE_ID] 			= new FieldInfoEntry("ID",13); 
		m_arrFieldInfo[EmployeeJobTitleFieldInfo.EMPJOBTITLE_JOBTITLEID]	= new FieldInfoEntry("JOBTITLEID",13); 
		// The employee index maps to the WORKRESOURCEID column, not a column named after
		// employees.
		m_arrFieldInfo[EmployeeJobTitleFieldInfo.EMPJOBTITLE_EMPLOYEEID] 	= new FieldInfoEntry("WORKRESOURCEID",13);  
		m_arrFieldInfo[EmployeeJobTitleFieldInfo.EMPJOBTITLE_STARTTIME]		= new FieldInfoEntry("STARTTIME",9);	
		m_arrFieldInfo[EmployeeJobTitleFieldInfo.EMPJOBTITLE_ENDTIME]		= new FieldInfoEntry("ENDTIME",9); 
	} // static

	/**
	 * Gets the name of the database table storing EmployeeJobTitle object.
	 * @return The name of database table.
	 */
	public String getTableName()
	{
		return m_strTableName;
	}

	/**
	 * Gets the index of the ID field.
	 * @return The index of the ID field
	 */
	public int getIDFieldIndex()
	{
		return EMPJOBTITLE_ID;
	}

	/**
	 * Gets the index of the parent ID field.
	 * @return The index of the parent ID field.
	 */
	public int getParentIDFieldIndex()
	{
		// The employee column serves as the parent link, so rows are grouped under their work
		// resource.
		return EMPJOBTITLE_EMPLOYEEID;
	}

	/**
	 * @see com.obritix.ejb.bbm.vo.FieldInfo#getFieldInfo()
	 */
	public FieldInfoEntry[] getFieldInfo()
	{
		// Returns the shared static array itself, so a change by any caller is seen by every
		// instance.
		return m_arrFieldInfo;
	}
} // Class
