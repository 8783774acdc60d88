/*
 * Describes the FCINSTSPQINTERIMBACKLOG layout with five int slot constants (0 to 4) and a static
 * FieldInfoEntry array filled at class load. Its overrides hand out that array, the table name,
 * and ID (slot 0) as the identifier slot.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ForecastInterimBacklogFieldInfo extends FieldInfo 
{
	private static final long serialVersionUID = 1L;
	
	public static final int FORECASTBACKLOG_ID						= 0;
	public static final int FORECASTBACKLOG_FORECASTINSTANCEID		= 1;
	public static final int FORECASTBACKLOG_QUEUEID					= 2;
	public static final int FORECASTBACKLOG_INTERIMBACKLOG			= 3;
	public static final int FORECASTBACKLOG_INTERIMBACKLOGDATE		= 4;
	/**
	 * Must remain one past the highest slot, so the array has room for slots 0 to 4.
	 */
	public static final int NUMOFFIELDS								= 5;
	
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];

	/**
	 * Public so callers can name the table without creating an instance. getTableName() returns
	 * the same string.
	 */
	public static final String TABLE_NAME = "FCINSTSPQINTERIMBACKLOG";
	private static String m_strTableName = TABLE_NAME;
	
	static
	{
		m_arrFieldInfo[FORECASTBACKLOG_ID]					= new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[FORECASTBACKLOG_FORECASTINSTANCEID]	= new FieldInfoEntry("FORECASTINSTANCEID", 13);
		m_arrFieldInfo[FORECASTBACKLOG_QUEUEID]				= new FieldInfoEntry("SPQUEUEID", 13);
		m_arrFieldInfo[FORECASTBACKLOG_INTERIMBACKLOG]		= new FieldInfoEntry("INTERIMBACKLOG", 4);
		m_arrFieldInfo[FORECASTBACKLOG_INTERIMBACKLOGDATE]	= new FieldInfoEntry("INTERIMBACKLOGDATE", 7);
	}
				
	/**
	 * Hands back the one static array, not a per-call copy.
	 */
	@Override public FieldInfoEntry[] getFieldInfo() 
	{
		return m_arrFieldInfo;		
	}

	@Override public int getIDFieldIndex() 
	{ 
		return FORECASTBACKLOG_ID; 
	}

	@Override public String getTableName()
	{ 
		return m_strTableName; 
	}
		
}
