/*
 * Maps the EMPLOYEEPAYPOLICY table columns to the field offsets that WorkResourcePayPolicy reads
 * and writes. A static descriptor array, filled once when the class loads, is shared by all
 * instances. The work resource column serves as the parent ID, linking each row to its work
 * resource.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class WorkResourcePayPolicyFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	//Field Offsets
	public static final int WKPAYPOLICY_ID					= 0;
	public static final int WKPAYPOLICY_STARTTIME			= 1;
	public static final int WKPAYPOLICY_ENDTIME				= 2;
	public static final int WKPAYPOLICY_PAYPOLICYID			= 3;
	public static final int WKPAYPOLICY_WORKRESOURCEID		= 4;

	/**
	 * Sizes the descriptor array and must match the number of offsets above.
	 */
	private static final int WKPAYPOLICY_NUMOFFIELDS 		= 5;

	//Field Info for all the fields
	private static FieldInfoEntry [] m_arrFieldInfo = new FieldInfoEntry[WKPAYPOLICY_NUMOFFIELDS];

	//names of the table
	private static String m_strTableName = "EMPLOYEEPAYPOLICY";
	public String getTableName() { return m_strTableName; }

	/**
	 * Index where the ID field is stored
	 */
	public int getIDFieldIndex() { return WKPAYPOLICY_ID; }

	public int getParentIDFieldIndex() { return WKPAYPOLICY_WORKRESOURCEID; }

	//descriptors
	public FieldInfoEntry[] getFieldInfo() { return m_arrFieldInfo; }

	/**
	 * Runs after the array field is created, because static initializers execute in textual order;
	 * the offset constants place each entry, so reordering these lines changes nothing.
	 */
	static
	{
		m_arrFieldInfo[WKPAYPOLICY_ID				] = new FieldInfoEntry("ID",				13);
		m_arrFieldInfo[WKPAYPOLICY_STARTTIME		] = new FieldInfoEntry("STARTTIME",			9);
		m_arrFieldInfo[WKPAYPOLICY_ENDTIME			] = new FieldInfoEntry("ENDTIME",			9);
		m_arrFieldInfo[WKPAYPOLICY_PAYPOLICYID		] = new FieldInfoEntry("PAYPOLICYID",		13);
		m_arrFieldInfo[WKPAYPOLICY_WORKRESOURCEID	] = new FieldInfoEntry("WORKRESOURCEID",	13);
	}
}
