/*
 * Declares the column layout of QUEUEATTRIBFILTERSELVALUE: ID, filter ID, attribute ID and the
 * selected value, with the type code of each. The layout and codes are the same as in the
 * selected-text descriptor, and only the table name differs.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class QueueAttributeFilterSelectedValueFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * These constants index m_arrFieldInfo and must stay in step with the entries assigned in the
	 * static block.
	 */
	public static final int QAFSV_ID = 0;
	public static final int QAFSV_QUEUEATTRIBUTEFILTERID = 1;
	public static final int QAFSV_QUEUEATTRIBUTEID = 2;
	public static final int QAFSV_SELECTEDVALUE = 3;
	
	/**
	 * Sets the array length, so with four fields the valid indexes run from 0 to 3.
	 */
	public static final int QAFSV_NUMOFFIELDS = 4;

	/**
	 * This array is declared before the static block that fills it, and static initializers run in
	 * textual order.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[QAFSV_NUMOFFIELDS];
	static
	{
		m_arrFieldInfo[QAFSV_ID] = new FieldInfoEntry("ID",13);
		m_arrFieldInfo[QAFSV_QUEUEATTRIBUTEFILTERID] = new FieldInfoEntry("QUEUEATTRIBUTEFILTERID",13);
		m_arrFieldInfo[QAFSV_QUEUEATTRIBUTEID] = new FieldInfoEntry("QUEUEATTRIBUTEID",13);
		m_arrFieldInfo[QAFSV_SELECTEDVALUE] = new FieldInfoEntry("SELECTEDVALUE", 6);
	}

	private static String m_strTableName = "QUEUEATTRIBFILTERSELVALUE";
	
	/**
	 * Rows belong to a parent through the filter ID at index 1.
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
	
	public QueueAttributeFilterSelectedValueFieldInfo()
	{
		super();
	}
}
