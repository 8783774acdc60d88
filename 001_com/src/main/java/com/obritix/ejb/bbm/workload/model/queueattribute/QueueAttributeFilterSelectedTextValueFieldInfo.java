/*
 * Describes the four columns of the QUEUEATTRIBFILTERSELTEXT table: each column's name and type
 * code, the table name, and which columns hold the row ID and the parent ID. The static array is
 * filled once when the class loads.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class QueueAttributeFilterSelectedTextValueFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each index must equal the slot it fills in m_arrFieldInfo below, because the value object's
	 * accessors use these constants.
	 */
	public static final int QAFSV_ID = 0;
	public static final int QAFSV_QUEUEATTRIBUTEFILTERID = 1;
	public static final int QAFSV_QUEUEATTRIBUTEID = 2;
	public static final int QAFSV_SELECTEDVALUE = 3;

	/**
	 * Sizes the array, so a new column needs this raised or its assignment throws during class
	 * initialization.
	 */
	public static final int QAFSV_NUMOFFIELDS = 4;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[QAFSV_NUMOFFIELDS];
	static
	{
		m_arrFieldInfo[QAFSV_ID] = new FieldInfoEntry("ID",13);
		m_arrFieldInfo[QAFSV_QUEUEATTRIBUTEFILTERID] = new FieldInfoEntry("QUEUEATTRIBUTEFILTERID",13);
		m_arrFieldInfo[QAFSV_QUEUEATTRIBUTEID] = new FieldInfoEntry("QUEUEATTRIBUTEID",13);
		m_arrFieldInfo[QAFSV_SELECTEDVALUE] = new FieldInfoEntry("SELECTEDVALUE", 6);
	}

	private static String m_strTableName = "QUEUEATTRIBFILTERSELTEXT";
	
	/**
	 * The parent link is QUEUEATTRIBUTEFILTERID at index 1, not the queue attribute column.
	 */
	public int getParentIDFieldIndex()
	{
		return QAFSV_QUEUEATTRIBUTEFILTERID;
	}

	public String getTableName()
	{
		return m_strTableName;
	}
	
	public int getIDFieldIndex()
	{
		return QAFSV_ID;
	}
	
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
	
	public QueueAttributeFilterSelectedTextValueFieldInfo()
	{
		super();
	}
}
