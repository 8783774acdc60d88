/*
 * Declares the layout of the FORECASTUSAGE table: the slot index constants, their column names and
 * type codes, and which slot holds the ID.
 */
package com.obritix.ejb.bbm.pulse.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class ForecastUsageFieldInfo extends FieldInfo {
	
	private static final long serialVersionUID = 1L;	
	public static final int FORECASTUSAGE_ID      = 0;
	public static final int FORECASTUSAGE_NAME      = 1;
	public static final int FORECASTUSAGE_DESCRIPTION     = 2;   
	
	/**
	 * Sizes the static array, so a new field also needs this count raised; otherwise the static
	 * initializer fails with an index out of bounds.
	 */
	private static final int FORECASTUSAGE_NUMOFFIELDS = 3;
	
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[FORECASTUSAGE_NUMOFFIELDS];
	private static String m_strTableName = "FORECASTUSAGE";	
	
	public String getTableName() {
		return m_strTableName;
	}

	public int getIDFieldIndex() {
		return FORECASTUSAGE_ID;
	}

	// field type codes: 13 = ID, 6 = string
	static {
		m_arrFieldInfo[FORECASTUSAGE_ID] 			= new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[FORECASTUSAGE_NAME] 			= new FieldInfoEntry("NAME", 6);
		m_arrFieldInfo[FORECASTUSAGE_DESCRIPTION]	= new FieldInfoEntry("DESCRIPTION", 6);

	}
	/**
	 * Returns the shared static array itself, so a caller changing it changes the layout for every
	 * user.
	 */
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
}
