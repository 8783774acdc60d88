/*
 * Schema for the ORGANIZATIONDAY table: public constants name each column's slot in a static array
 * of FieldInfoEntry objects, and the getters return the table name, the ID slot and that array.
 */
package com.obritix.ejb.bbm.rtaamanager.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class OrganizationDayFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	public static final int ORGANIZATIONDAY_ID = 0;
	public static final int ORGANIZATIONDAY_ORGANIZATIONID = 1;
    public static final int ORGANIZATIONDAY_SPID = 2;
    public static final int ORGANIZATIONDAY_STARTTIME = 3;
    public static final int ORGANIZATIONDAY_ENDTIME = 4;

	/**
	 * Must be one more than the highest index: with ENDTIME at 4 the array holds 5 slots, and a
	 * new column needs both a constant and a larger count, or the static block throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int ORGANIZATIONDAY_NUMOFFIELDS = 5;
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ORGANIZATIONDAY_NUMOFFIELDS];
	private static String m_strTableName = "ORGANIZATIONDAY";

	public OrganizationDayFieldInfo()
	{ }

	static
	{
		m_arrFieldInfo[ORGANIZATIONDAY_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[ORGANIZATIONDAY_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID", 13);
        m_arrFieldInfo[ORGANIZATIONDAY_SPID] = new FieldInfoEntry("SPID", 13);
        m_arrFieldInfo[ORGANIZATIONDAY_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
        m_arrFieldInfo[ORGANIZATIONDAY_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
    }

	public String getTableName()
	{
        return m_strTableName;
	}

	public int getIDFieldIndex()
	{
		return ORGANIZATIONDAY_ID;
	}

	public FieldInfoEntry[] getFieldInfo()
		{
	  return m_arrFieldInfo;
	}
}
