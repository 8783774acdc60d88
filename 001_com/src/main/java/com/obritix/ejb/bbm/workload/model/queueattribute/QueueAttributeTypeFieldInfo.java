/*
 * Gives the two-field layout, ID and NAME, that QueueAttributeType reads by index; the entry array
 * is filled once in the static block and shared by all instances.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Column layout of the QUEUEATTRIBUTETYPE table: the types a queue attribute may have.
 */
public class QueueAttributeTypeFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	public static final int QAT_ID = 0;
	public static final int QAT_NAME = 1;

	/**
	 * Sizes the entry array; QAT_ID and QAT_NAME must stay below it, and a new column needs a
	 * larger count and its own entry.
	 */
	private static final int QAT_NUMOFFIELDS = 2;
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[QAT_NUMOFFIELDS];

	private static String m_strTableName = "QUEUEATTRIBUTETYPE";

	static
	{
		m_arrFieldInfo[QAT_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[QAT_NAME] = new FieldInfoEntry("NAME", 6);
	}

	public String getTableName()
	{
		return m_strTableName;
	}

	public int getIDFieldIndex()
	{
		return QAT_ID;
	}

	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
