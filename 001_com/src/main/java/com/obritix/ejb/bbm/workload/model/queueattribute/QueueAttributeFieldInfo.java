/*
 * Maps the field indexes QueueAttributeDefintion uses to QUEUEATTRIBUTEDEFINITION columns; the
 * static block fills one entry per index when the class loads, so getFieldInfo hands every
 * instance the same shared array. Unlike the drop-down layout, it names no parent ID index.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Column layout of the QUEUEATTRIBUTEDEFINITION table: a queue attribute (or employee user-defined field) of an organization, of one QueueAttributeType, in one module.
 */
public class QueueAttributeFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	public static final int QA_ID = 0;
	public static final int QA_NAME = 1;
	public static final int QA_DESCRIPTION = 2;
	public static final int QA_ORGANIZATIONID = 3;
	public static final int QA_QUEUEATTRIBUTETYPEID = 4;
	public static final int QA_MODULEID = 5;

	/**
	 * Must equal the number of QA_ indexes; a new column needs a new index, a larger count and an
	 * entry in the static block, or the accessors of QueueAttributeDefintion would reach a missing
	 * or absent slot.
	 */
	private static final int QA_NUMOFFIELDS = 6;
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[QA_NUMOFFIELDS];

	private static String m_strTableName = "QUEUEATTRIBUTEDEFINITION";

	static
	{
		m_arrFieldInfo[QA_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[QA_NAME] = new FieldInfoEntry("NAME", 6);
		m_arrFieldInfo[QA_DESCRIPTION] = new FieldInfoEntry("DESCRIPTION", 6);
		m_arrFieldInfo[QA_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID", 13);
		m_arrFieldInfo[QA_QUEUEATTRIBUTETYPEID] = new FieldInfoEntry("QUEUEATTRIBUTETYPEID", 13);
		m_arrFieldInfo[QA_MODULEID] = new FieldInfoEntry("MODULEID", 13);
	}

	public String getTableName()
	{
		return m_strTableName;
	}

	public int getIDFieldIndex()
	{
		return QA_ID;
	}

	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
