/*
 * Static field table for TRANSLATION rows, with ID in slot 0, the language identifier in slot 1,
 * BPROWID in slot 2 and the translated text in slot 3.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmpUDTranslatedNameFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	public static final int EMPUDLNAME_ID = 0;
	public static final int EMPUDLNAME_LANGUAGEIDENT = 1;
	public static final int EMPUDLNAME_ROWID = 2;	
	public static final int EMPUDLNAME_TRANSLATEDTEXT = 3;	
	private static final int EMPUDLNAME_NUMOFFIELDS = 4;

	/**
	 * Four slots sized by the field count; the index constants above are the only positions the
	 * static block fills, so the two must stay in step.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMPUDLNAME_NUMOFFIELDS];
	private static String m_strTableName = "TRANSLATION";
	
	static
	{
		m_arrFieldInfo[ EMPUDLNAME_ID ] = new FieldInfoEntry( "ID", 13 );
		m_arrFieldInfo[ EMPUDLNAME_LANGUAGEIDENT ] = new FieldInfoEntry( "LANGUAGEIDENT", 6 );
		m_arrFieldInfo[ EMPUDLNAME_ROWID ] = new FieldInfoEntry( "BPROWID", 13 );
		m_arrFieldInfo[ EMPUDLNAME_TRANSLATEDTEXT ] = new FieldInfoEntry( "TRANSLATEDTEXT", 6 );
	}

	public String getTableName()
	{
		return m_strTableName;
	}
	
	public int getIDFieldIndex()
	{
		return EMPUDLNAME_ID;
	}
	
	/**
	 * Reports slot 2, BPROWID, as the parent ID field, separate from the ID column in slot 0 that
	 * getIDFieldIndex reports.
	 */
	public int getParentIDFieldIndex()
	{
		return EMPUDLNAME_ROWID;	
	}
			
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
