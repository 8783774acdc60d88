/*
 * Describes the columns of the WORKRESOURCEORGANIZATION table for the FieldInfo base class. The
 * public offsets index one static array of FieldInfoEntry descriptors, which the static
 * initializer fills once at class load. The overridden getters return the table name, the ID
 * offset and the parent offset, and every instance shares that array and name.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class WorkResourceAssignmentFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	//Field Offsets
	public static final int WRASSIGNMENT_ID					= 0;
	public static final int WRASSIGNMENT_ORGANIZATIONID		= 1;
	public static final int WRASSIGNMENT_WORKRESOURCEID		= 2;
	public static final int WRASSIGNMENT_STARTTIME			= 3;
	public static final int WRASSIGNMENT_ENDTIME			= 4;

	/**
	 * Sizes the descriptor array, so it must equal the number of offsets above; an offset of 5 or
	 * more would throw ArrayIndexOutOfBoundsException in the static initializer.
	 */
	private static final int WRASSIGNMENT_NUMOFFIELDS 		= 5;

	//Field Info for all the fields
	private static FieldInfoEntry [] m_arrFieldInfo = new FieldInfoEntry[WRASSIGNMENT_NUMOFFIELDS];
	public WorkResourceAssignmentFieldInfo()
	{
		super();
		this.setNotifiable(true);
	}

	//names of the table
	private static String m_strTableName = "WORKRESOURCEORGANIZATION";
	public String getTableName() { return m_strTableName; }

	public int getIDFieldIndex() { return WRASSIGNMENT_ID; }

	/**
	 * The parent link is the work resource column (offset 2), not the organization column.
	 */
	public int getParentIDFieldIndex() { return WRASSIGNMENT_WORKRESOURCEID; }

	//descriptors
	public FieldInfoEntry[] getFieldInfo() { return m_arrFieldInfo; }

	/**
	 * Runs after m_arrFieldInfo is allocated, because static initializers execute in textual
	 * order.
	 */
	static
	{
		m_arrFieldInfo[WRASSIGNMENT_ID     			] = new FieldInfoEntry("ID",				13);
		m_arrFieldInfo[WRASSIGNMENT_ORGANIZATIONID	] = new FieldInfoEntry("ORGANIZATIONID",	13);
		m_arrFieldInfo[WRASSIGNMENT_WORKRESOURCEID	] = new FieldInfoEntry("WORKRESOURCEID",	13);
		m_arrFieldInfo[WRASSIGNMENT_STARTTIME		] = new FieldInfoEntry("STARTTIME",			9);
		m_arrFieldInfo[WRASSIGNMENT_ENDTIME			] = new FieldInfoEntry("ENDTIME",			9);
	}
}
