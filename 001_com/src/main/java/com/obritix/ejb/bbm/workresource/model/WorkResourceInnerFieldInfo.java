package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Descriptors for WORKRESOURCE covering only two columns. Unlike the assignment and pay policy
 * infos, this one declares no parent ID index.
 */
public final class WorkResourceInnerFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	//Field Offsets
	public static final int WRINNER_ID						= 0;
	public static final int WRINNER_TYPE					= 1;

	private static final int WRINNER_NUMOFFIELDS 			= 2;

	//Field Info for all the fields
	private static FieldInfoEntry [] m_arrFieldInfo = new FieldInfoEntry[WRINNER_NUMOFFIELDS];

	//names of the table
	private static String m_strTableName = "WORKRESOURCE";
	public String getTableName() { return m_strTableName; }

	/**
	 * Index where the ID field is stored
	 */
	public int getIDFieldIndex() { return WRINNER_ID; }

	//descriptors
	public FieldInfoEntry[] getFieldInfo() { return m_arrFieldInfo; }

	static
	{
		m_arrFieldInfo[WRINNER_ID] 			= new FieldInfoEntry("ID",				13);
		// getType and setType reach this slot through WRINNER_TYPE, so the WORKRESTYPE entry and
		// that offset must change together.
		m_arrFieldInfo[WRINNER_TYPE] 		= new FieldInfoEntry("WORKRESTYPE",		6);
	}
}
