/*
 * Static field table for the CONTACTLOCATION table, with ID in slot 0 and NAME in slot 1;
 * getIDFieldIndex reports slot 0.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ContactLocationFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	public static final int CONTACTLOCATION_ID = 0;
	public static final int CONTACTLOCATION_NAME = 1;
	private static final int CONTACTLOCATION_NUMOFFIELDS = 2;

	/**
	 * Declared before the static block, so the array already exists when the block fills it; each
	 * index constant must stay below the field count.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[CONTACTLOCATION_NUMOFFIELDS];
	private static String m_strTableName = "CONTACTLOCATION";
	
	static
	{
		m_arrFieldInfo[ CONTACTLOCATION_ID ] = new FieldInfoEntry( "ID", 13 );
		m_arrFieldInfo[ CONTACTLOCATION_NAME ] = new FieldInfoEntry( "NAME", 6 );
	}

	public String getTableName()
	{
		return m_strTableName;
	}
	
	public int getIDFieldIndex()
	{
		return CONTACTLOCATION_ID;
	}
			
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
