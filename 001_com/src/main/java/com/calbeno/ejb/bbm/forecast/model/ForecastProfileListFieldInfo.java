/*
 * Describes the FORECASTPROFILELIST table layout for the FieldInfo base class. Each public
 * constant is a column's slot index. The static block fills one shared FieldInfoEntry array with a
 * column name and a type code per slot. The three overrides hand the table name, the key slot and
 * that array to the base class. Entries are placed by their index constant, so the order of
 * statements in the static block does not matter.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ForecastProfileListFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	// FORECASTPROFILELIST Table
	public static final int FORECASTPROFILELIST_ID				        = 0; //ID (PK)
	public static final int FORECASTPROFILELIST_FORECASTPROFILEID       = 1;
	public static final int FORECASTPROFILELIST_STARTTIME				= 2;
	public static final int FORECASTPROFILELIST_ENDTIME				 	= 3;
	public static final int FORECASTPROFILELIST_LENGTH				 	= 4;
	public static final int FORECASTPROFILELIST_RETRIES				 	= 5;
	public static final int FORECASTPROFILELIST_CREATED				    = 6;
	public static final int FORECASTPROFILELIST_CREATEDBY				= 7;
	public static final int FORECASTPROFILELIST_MODIFIED				= 8;
	public static final int FORECASTPROFILELIST_MODIFIEDBY				= 9;
    public static final int FORECASTPROFILELIST_QUEUEID               = 10;

    /**
     * Array length; it must stay one above the highest index constant (10 here), or the static
     * block throws when it fills a new slot and the class fails to initialize.
     */
    protected static final int FORECASTPROFILELIST_NUMOFFIELDS	        = 11;

	private static FieldInfoEntry [] m_arrFieldInfo = new FieldInfoEntry[FORECASTPROFILELIST_NUMOFFIELDS];
	private static String m_strTableName = "FORECASTPROFILELIST";
	
	// column name and data type code per field
	static 
	{
		m_arrFieldInfo[FORECASTPROFILELIST_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[FORECASTPROFILELIST_FORECASTPROFILEID] = new FieldInfoEntry("FORECASTPROFILEID", 13);
        m_arrFieldInfo[FORECASTPROFILELIST_QUEUEID] = new FieldInfoEntry("QUEUEID", 13);
        m_arrFieldInfo[FORECASTPROFILELIST_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
		m_arrFieldInfo[FORECASTPROFILELIST_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
		m_arrFieldInfo[FORECASTPROFILELIST_LENGTH] = new FieldInfoEntry("LENGTH", 2);
		m_arrFieldInfo[FORECASTPROFILELIST_RETRIES] = new FieldInfoEntry("RETRIES", 2);		
		m_arrFieldInfo[FORECASTPROFILELIST_CREATED] = new FieldInfoEntry("CREATED", 9);
		m_arrFieldInfo[FORECASTPROFILELIST_CREATEDBY] = new FieldInfoEntry("CREATEDBY", 6);		
		m_arrFieldInfo[FORECASTPROFILELIST_MODIFIED] = new FieldInfoEntry("MODIFIED", 9);
		m_arrFieldInfo[FORECASTPROFILELIST_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);	
	}
	
	@Override
	public String getTableName()
	{
		return m_strTableName;
	}
	
	@Override
	public int getIDFieldIndex()
	{
		return FORECASTPROFILELIST_ID;
	}
	
	@Override
	public FieldInfoEntry [] getFieldInfo()
	{
		// Returns the shared static array itself, so every instance sees the same entries, and a
		// caller writing into it changes them for all instances.
		return m_arrFieldInfo;
	}

}
