/*
 * Declares the QUEUEATTRIBUTEPAIRVALUEDATE layout: three ID columns with code 13 and a VALUE
 * column with code 7. The array is built once, when the class loads, and is shared by every
 * instance.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class QueueAttributePairValueDateFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	/**
	 * The value object's accessors rely on these constants, so each one must name the slot it
	 * fills below.
	 */
	public static final int QAPV_ID = 0;
	public static final int QAPV_QUEUEATTRIBUTEID = 1;
	public static final int QAPV_QUEUEID = 2;
	public static final int QAPV_VALUE = 3;
	
	/**
	 * Raising the field count is needed before any fifth entry can be assigned.
	 */
	public static final int QAPV_NUMOFFIELDS = 4;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[QAPV_NUMOFFIELDS];
	static
	{
		m_arrFieldInfo[QAPV_ID] = new FieldInfoEntry("ID",13);
		m_arrFieldInfo[QAPV_QUEUEATTRIBUTEID] = new FieldInfoEntry("QUEUEATTRIBUTEID",13);
		m_arrFieldInfo[QAPV_QUEUEID] = new FieldInfoEntry("QUEUEID",13);
		m_arrFieldInfo[QAPV_VALUE] = new FieldInfoEntry("VALUE",7);
	}

	private static String m_strTableName = "QUEUEATTRIBUTEPAIRVALUEDATE";
	
	/**
	 * The parent link is the queue ID at index 2.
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
	
	public QueueAttributePairValueDateFieldInfo()
	{
		super();
	}
}
