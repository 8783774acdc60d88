/*
 * Defines the FORECASTINSTANCE column layout as nine int slot constants and a static array of
 * FieldInfoEntry objects indexed by them. ForecastInstance uses those constants for its accessors.
 * The overrides report SID as the identifier slot and SPID as the parent slot.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ForecastInstanceFieldInfo extends FieldInfo 
{
	private static final long serialVersionUID = 1L;
	
	public static final int FORECASTINSTANCE_ID					= 0;
	public static final int FORECASTINSTANCE_SPID				= 1;
	public static final int FORECASTINSTANCE_ISBASE				= 2;
	public static final int FORECASTINSTANCE_DESCRIPTION		= 3;
	public static final int FORECASTINSTANCE_CREATED			= 4;
	public static final int FORECASTINSTANCE_CREATEDBY			= 5;
	public static final int FORECASTINSTANCE_MODIFIED			= 6;
	public static final int FORECASTINSTANCE_MODIFIEDBY			= 7;
	public static final int FORECASTINSTANCE_SID				= 8;
	/**
	 * Sizes the array, so it must stay one more than the highest slot constant. Adding a column
	 * needs a new constant, a bump here, and an entry in the static block.
	 */
	public static final int NUMOFFIELDS							= 9;
	
	private static FieldInfoEntry[]	m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
	
	private static String m_strTableName = "FORECASTINSTANCE";

	static
	{
		// Assignments need not follow slot order. SID is set second but lands in slot 8, and
		// together the lines fill all nine slots from 0 to 8.
		m_arrFieldInfo[FORECASTINSTANCE_ID]				= new FieldInfoEntry("ID",		13);
		m_arrFieldInfo[FORECASTINSTANCE_SID]			= new FieldInfoEntry("SID",		13);
		m_arrFieldInfo[FORECASTINSTANCE_SPID]			= new FieldInfoEntry("SPID",	13);
		m_arrFieldInfo[FORECASTINSTANCE_ISBASE]			= new FieldInfoEntry("ISBASE",	0);
		m_arrFieldInfo[FORECASTINSTANCE_DESCRIPTION]	= new FieldInfoEntry("DESCRIPTION",6);
		m_arrFieldInfo[FORECASTINSTANCE_CREATED]		= new FieldInfoEntry("CREATED", 7);
		m_arrFieldInfo[FORECASTINSTANCE_CREATEDBY]		= new FieldInfoEntry("CREATEDBY",6);
		m_arrFieldInfo[FORECASTINSTANCE_MODIFIED]		= new FieldInfoEntry("MODIFIED", 7);
		m_arrFieldInfo[FORECASTINSTANCE_MODIFIEDBY]		= new FieldInfoEntry("MODIFIEDBY", 6);
	}
		
	/**
	 * Returns 8 (SID), not 0 (ID), so code that reads the identifier through this layout uses the
	 * SID column.
	 */
	@Override public int getIDFieldIndex() 	
	{	
		return FORECASTINSTANCE_SID;	
	}
	
	@Override public int getParentIDFieldIndex() 
	{
		return FORECASTINSTANCE_SPID;	
	}
	
	/**
	 * Returns the shared static array itself, so edits to its elements affect every user.
	 */
	@Override public FieldInfoEntry[] getFieldInfo() 
	{
		return m_arrFieldInfo;		
	}

	@Override public String getTableName()
	{ 
		return m_strTableName; 
	}						
};
