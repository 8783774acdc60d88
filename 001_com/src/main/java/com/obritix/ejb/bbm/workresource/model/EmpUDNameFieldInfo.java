/*
 * Field and child table for user property rows in USERPROPERTY: four columns in slots 0 to 3, slot
 * 0 as the ID field, and one one-to-many child entry at CHILD_LNAME.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmpUDNameFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	public static final int EMPUDNAME_ID = 0;
	public static final int EMPUDNAME_PROPERTYNUMBER = 1;	
	public static final int EMPUDNAME_NAME = 2;	
	public static final int EMPUDNAME_DESCRIPTION = 3;	
	private static final int EMPUDNAME_NUMOFFIELDS = 4;

	/**
	 * Must equal the position of the one-to-many entry in m_arrChildInfo; a second kind of child
	 * would need index 1 and a second array element.
	 */
	public static final int CHILD_LNAME = 0;
	private static ChildInfoEntry[] m_arrChildInfo = new ChildInfoEntry[] 
	{ 
		ChildInfoEntry.oneToManyChild() 
	};

	/**
	 * Filled by the static block that follows this declaration; the field count must be raised
	 * before a fifth slot is added.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMPUDNAME_NUMOFFIELDS];
	private static String m_strTableName = "USERPROPERTY";
	
	static
	{
		m_arrFieldInfo[ EMPUDNAME_ID ] = new FieldInfoEntry( "ID", 13 );
		m_arrFieldInfo[ EMPUDNAME_PROPERTYNUMBER ] = new FieldInfoEntry( "PROPERTYNUMBER", 2 );
		m_arrFieldInfo[ EMPUDNAME_NAME ] = new FieldInfoEntry( "NAME", 6 );
		m_arrFieldInfo[ EMPUDNAME_DESCRIPTION ] = new FieldInfoEntry( "DESCRIPTION", 6 );
	}

	public String getTableName()
	{
		return m_strTableName;
	}
	
	public int getIDFieldIndex()
	{
		return EMPUDNAME_ID;
	}
			
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}

	public ChildInfoEntry[] getChildInfo()
	{
		return m_arrChildInfo;
	}
}
