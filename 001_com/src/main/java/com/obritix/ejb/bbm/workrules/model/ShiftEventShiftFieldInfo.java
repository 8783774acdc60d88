/*
 * Describes the SHIFTEVENTSHIFT link table for ShiftEventShift. A static block builds a
 * seven-entry array once, with each entry at the slot its index constant names. The overrides
 * return that array, the table name and index 0 as the identifying field.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftEventShiftFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 1L;
	/**
	 * These indices are both the field numbers ShiftEventShift uses and the array slots; adding a
	 * column needs a new index, a larger NUMOFFIELDS and a new entry.
	 */
	public static final int SHIFTEVENTSHIFT_ID				= 0;
	public static final int SHIFTEVENTSHIFT_SHIFTID			= 1;
	public static final int SHIFTEVENTSHIFT_SHIFTEVENTID	= 2;
	public static final int SHIFTEVENTSHIFT_CREATED			= 3;
	public static final int SHIFTEVENTSHIFT_CREATEDBY		= 4;
	public static final int SHIFTEVENTSHIFT_MODIFIED		= 5;
	public static final int SHIFTEVENTSHIFT_MODIFIEDBY		= 6;
	public static final int SHIFTEVENTSHIFT_NUMOFFIELDS		= 7;

	private static FieldInfoEntry[] m_arrFieldInfo;
	private static String m_strTableName;

	static
	{
		m_strTableName = "SHIFTEVENTSHIFT";
		m_arrFieldInfo = new FieldInfoEntry[ SHIFTEVENTSHIFT_NUMOFFIELDS ];
		m_arrFieldInfo[ SHIFTEVENTSHIFT_ID ]			= new FieldInfoEntry( "ID", 13 );
		m_arrFieldInfo[ SHIFTEVENTSHIFT_SHIFTID ]		= new FieldInfoEntry( "SHIFTID", 13 );
		m_arrFieldInfo[ SHIFTEVENTSHIFT_SHIFTEVENTID ]	= new FieldInfoEntry( "SHIFTEVENTID", 13 );
		m_arrFieldInfo[ SHIFTEVENTSHIFT_CREATED ]		= new FieldInfoEntry( "CREATED", 9 );
		m_arrFieldInfo[ SHIFTEVENTSHIFT_CREATEDBY ]		= new FieldInfoEntry( "CREATEDBY", 6 );
		m_arrFieldInfo[ SHIFTEVENTSHIFT_MODIFIED ]		= new FieldInfoEntry( "MODIFIED", 9 );
		m_arrFieldInfo[ SHIFTEVENTSHIFT_MODIFIEDBY ]	= new FieldInfoEntry( "MODIFIEDBY", 6 );
	}


	@Override
	public String getTableName() {
		return m_strTableName;
	}

	@Override
	public int getIDFieldIndex() {
		return SHIFTEVENTSHIFT_ID;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo() {
		// Returns the static array itself, shared by every instance.
		return m_arrFieldInfo;
	}
}
