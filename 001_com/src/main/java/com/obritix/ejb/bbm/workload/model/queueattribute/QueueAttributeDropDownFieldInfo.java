/*
 * Maps the field indexes of drop-down values to QUEUEATTRIBUTEDROPDOWN columns; the static block
 * fills one shared entry per index when the class loads. getIDFieldIndex and getParentIDFieldIndex
 * name which slots hold the row key and the owning attribute's ID.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Column layout of the QUEUEATTRIBUTEDROPDOWN table: the values a drop-down queue attribute offers; the rows hang off the attribute.
 */
public class QueueAttributeDropDownFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	public static final int QADD_ID = 0;
	public static final int QADD_QUEUEATTRIBUTEID = 1;
	public static final int QADD_VALUE = 2;

	/**
	 * Sizes the entry array; it must be one more than the highest QADD_ index, so that each index
	 * has an entry set in the static block.
	 */
	private static final int QADD_NUMOFFIELDS = 3;
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[QADD_NUMOFFIELDS];

	private static String m_strTableName = "QUEUEATTRIBUTEDROPDOWN";

	static
	{
		m_arrFieldInfo[QADD_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[QADD_QUEUEATTRIBUTEID] = new FieldInfoEntry("QUEUEATTRIBUTEID", 13);
		m_arrFieldInfo[QADD_VALUE] = new FieldInfoEntry("VALUE", 6);
	}

	public String getTableName()
	{
		return m_strTableName;
	}

	public int getIDFieldIndex()
	{
		return QADD_ID;
	}

	public int getParentIDFieldIndex()
	{
		return QADD_QUEUEATTRIBUTEID;
	}

	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
