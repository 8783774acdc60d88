/*
 * Static field table for the ADDRESSTYPE table, with ID in slot 0 and NAME in slot 1;
 * getIDFieldIndex reports slot 0 as the ID field.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class AddressTypeFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	public static final int ADDRESSTYPE_ID = 0;
	public static final int ADDRESSTYPE_NAME = 1;
	private static final int ADDRESSTYPE_NUMOFFIELDS = 2;

	/**
	 * Sized by the field count, so a new index constant needs a larger count, or the static block
	 * throws ArrayIndexOutOfBoundsException when the class loads.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ADDRESSTYPE_NUMOFFIELDS];
	private static String m_strTableName = "ADDRESSTYPE";
	
	static
	{
		m_arrFieldInfo[ ADDRESSTYPE_ID ] = new FieldInfoEntry( "ID", 13 );
		m_arrFieldInfo[ ADDRESSTYPE_NAME ] = new FieldInfoEntry( "NAME", 6 );
	}

	public String getTableName()
	{
		return m_strTableName;
	}
	
	public int getIDFieldIndex()
	{
		return ADDRESSTYPE_ID;
	}
			
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
