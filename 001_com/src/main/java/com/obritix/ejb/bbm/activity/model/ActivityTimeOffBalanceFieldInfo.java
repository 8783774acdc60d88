/*
 * Column layout of the ACTIVITYTIMEOFFBALANCE table for ActivityTimeOffBalance. It defines eight
 * index constants and a static array of entries pairing each column name with a numeric code. It
 * also reports the row ID index and the work-resource index as the parent ID.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class ActivityTimeOffBalanceFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;
	
	public static final int ACT_TMOFF_BAL_ID							= 0;
	public static final int ACT_TMOFF_BAL_ACTIVITYID					= 1;
	public static final int ACT_TMOFF_BAL_ACTIVITYCATEGORYID			= 2;
	public static final int ACT_TMOFF_BAL_WORKRESOURCEID				= 3;
	public static final int ACT_TMOFF_BAL_MAXBALANCE					= 4;
	public static final int ACT_TMOFF_BAL_MAXCARRYOVER					= 5;
	public static final int ACT_TMOFF_BAL_LASTMODIFIEDAT				= 6;
	public static final int ACT_TMOFF_BAL_MODIFIEDBY					= 7;

	/**
	 * Public array size; every index constant above must stay below it, so adding a field means
	 * raising it and filling the new slot.
	 */
	public static final int ACT_TMOFF_BAL_NUMOFFIELDS = 8;
	
	private static FieldInfoEntry[] m_arrFieldInfo = null;
	
	private static String m_strTableName = "ACTIVITYTIMEOFFBALANCE";
	
	static
	{
		m_arrFieldInfo = new FieldInfoEntry[ACT_TMOFF_BAL_NUMOFFIELDS];
		m_arrFieldInfo[ACT_TMOFF_BAL_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[ACT_TMOFF_BAL_ACTIVITYID] = new FieldInfoEntry("ACTIVITYID", 13);
		m_arrFieldInfo[ACT_TMOFF_BAL_ACTIVITYCATEGORYID] = new FieldInfoEntry("ACTIVITYCATEGORYID", 13);
		m_arrFieldInfo[ACT_TMOFF_BAL_WORKRESOURCEID] = new FieldInfoEntry("WORKRESOURCEID", 13);
		m_arrFieldInfo[ACT_TMOFF_BAL_MAXBALANCE] = new FieldInfoEntry("MAXBALANCE", 5);
		m_arrFieldInfo[ACT_TMOFF_BAL_MAXCARRYOVER] = new FieldInfoEntry("MAXCARRYOVER", 5);
		m_arrFieldInfo[ACT_TMOFF_BAL_LASTMODIFIEDAT] = new FieldInfoEntry("LASTMODIFIEDAT", 9);
		// The only entry built with a third argument, false; every other entry uses the
		// two-argument constructor.
		m_arrFieldInfo[ACT_TMOFF_BAL_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6, false);
	}
	
	public String getTableName()
	{
		return m_strTableName;
	}
	
	public int getIDFieldIndex()
	{
		return ACT_TMOFF_BAL_ID;
	}
	
	/**
	 * Returns 3, so the WORKRESOURCEID column is reported as the parent ID field.
	 */
	public int getParentIDFieldIndex()
	{
		return ACT_TMOFF_BAL_WORKRESOURCEID;
	}

	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}

}
