/*
 * Describes the SHIFTEVENTOTEXTENSION table for ShiftEventOTExtension. A static block builds seven
 * column entries once, each stored at the index of its constant. The overrides return that array,
 * the table name and the identifying field index.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftEventOTExtensionFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 1L;
	/**
	 * Indices 0 to 6 serve both as array slots and as the field numbers ShiftEventOTExtension
	 * passes to the base class; NUMOFFIELDS, 7, sizes the array.
	 */
	public static final int SHIFTEVENTOTEXTENSION_ID				= 0;
	public static final int SHIFTEVENTOTEXTENSION_SHIFTOTEXTENSIONID= 1;
	public static final int SHIFTEVENTOTEXTENSION_SHIFTEVENTID		= 2;
	public static final int SHIFTEVENTOTEXTENSION_CREATED			= 3;
	public static final int SHIFTEVENTOTEXTENSION_CREATEDBY			= 4;
	public static final int SHIFTEVENTOTEXTENSION_MODIFIED			= 5;
	public static final int SHIFTEVENTOTEXTENSION_MODIFIEDBY		= 6;
	public static final int SHIFTEVENTOTEXTENSION_NUMOFFIELDS		= 7;

	private static FieldInfoEntry[] m_arrFieldInfo;
	private static String m_strTableName;

	static
	{
		m_strTableName = "SHIFTEVENTOTEXTENSION";
		m_arrFieldInfo = new FieldInfoEntry[ SHIFTEVENTOTEXTENSION_NUMOFFIELDS ];
		m_arrFieldInfo[ SHIFTEVENTOTEXTENSION_ID ]					= new FieldInfoEntry( "ID", 13 );
		m_arrFieldInfo[ SHIFTEVENTOTEXTENSION_SHIFTOTEXTENSIONID ]	= new FieldInfoEntry( "SHIFTOTEXTENSIONID", 13 );
		m_arrFieldInfo[ SHIFTEVENTOTEXTENSION_SHIFTEVENTID ]		= new FieldInfoEntry( "SHIFTEVENTID", 13 );
		m_arrFieldInfo[ SHIFTEVENTOTEXTENSION_CREATED ]				= new FieldInfoEntry( "CREATED", 9 );
		m_arrFieldInfo[ SHIFTEVENTOTEXTENSION_CREATEDBY ]			= new FieldInfoEntry( "CREATEDBY", 6 );
		m_arrFieldInfo[ SHIFTEVENTOTEXTENSION_MODIFIED ]			= new FieldInfoEntry( "MODIFIED", 9 );
		m_arrFieldInfo[ SHIFTEVENTOTEXTENSION_MODIFIEDBY ]			= new FieldInfoEntry( "MODIFIEDBY", 6 );
	}

	@Override
	public String getTableName() {
		return m_strTableName;
	}

	@Override
	public int getIDFieldIndex() {
		// Unlike ShiftEventFieldInfo, which keys on SID, this table is keyed on its ID column at
		// index 0.
		return SHIFTEVENTOTEXTENSION_ID;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo() {
		// Returns the static array itself, shared by every instance.
		return m_arrFieldInfo;
	}


}
