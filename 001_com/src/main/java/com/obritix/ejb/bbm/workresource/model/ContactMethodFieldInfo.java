/*
 * Static field table for the CONTACTMETHOD table, with ID in slot 0, reported as the ID field, and
 * NAME in slot 1.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ContactMethodFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	public static final int CONTACTMETHOD_ID = 0;
	public static final int CONTACTMETHOD_NAME = 1;
	private static final int CONTACTMETHOD_NUMOFFIELDS = 2;

	/**
	 * Shared by every ContactMethodFieldInfo instance, and getFieldInfo returns this same array
	 * reference, so any change to its entries is seen by all callers.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[CONTACTMETHOD_NUMOFFIELDS];
	private static String m_strTableName = "CONTACTMETHOD";
	
	static
	{
		m_arrFieldInfo[ CONTACTMETHOD_ID ] = new FieldInfoEntry( "ID", 13 );
		m_arrFieldInfo[ CONTACTMETHOD_NAME ] = new FieldInfoEntry( "NAME", 6 );
	}

	public String getTableName()
	{
		return m_strTableName;
	}
	
	public int getIDFieldIndex()
	{
		return CONTACTMETHOD_ID;
	}
			
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
