/*
 * Declares the QUEUEATTRIBUTEPAIRVALUEDD layout, in which VALUE carries type code 13, like the
 * three ID columns. The entries are filled once, in the static block, and the table name and ID
 * indexes are reported from there.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class QueueAttributePairValueDropDownFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is both the array slot and the index that the drop-down value object passes to
	 * the base class.
	 */
	public static final int QAPV_ID = 0;
	public static final int QAPV_QUEUEATTRIBUTEID = 1;
	public static final int QAPV_QUEUEID = 2;
	public static final int QAPV_VALUE = 3;
	
	/**
	 * Sizes m_arrFieldInfo, so with 4 the valid indexes are 0 to 3.
	 */
	public static final int QAPV_NUMOFFIELDS = 4;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[QAPV_NUMOFFIELDS];
	static
	{
		m_arrFieldInfo[QAPV_ID] = new FieldInfoEntry("ID",13);
		m_arrFieldInfo[QAPV_QUEUEATTRIBUTEID] = new FieldInfoEntry("QUEUEATTRIBUTEID",13);
		m_arrFieldInfo[QAPV_QUEUEID] = new FieldInfoEntry("QUEUEID",13);
		m_arrFieldInfo[QAPV_VALUE] = new FieldInfoEntry("VALUE",13);
	}

	private static String m_strTableName = "QUEUEATTRIBUTEPAIRVALUEDD";
	
	/**
	 * The parent is the queue, at index 2 (QUEUEID).
	 */
	public int getParentIDFieldIndex()
	{
		return QAPV_QUEUEID;
	}

	public String getTableName()
	{
		return m_strTableName;
	}
	
	public int getIDFieldIndex()
	{
		return QAPV_ID;
	}
	
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
	
	public QueueAttributePairValueDropDownFieldInfo()
	{
		super();
	}
}
