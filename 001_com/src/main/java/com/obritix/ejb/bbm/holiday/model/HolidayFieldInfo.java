/*
 * Maps the eight Holiday value fields to HOLIDAY column names and type codes; the value object's
 * getters and setters reach each field by the index constants, and the entry at HOLIDAY_ID marks
 * the key.
 */
package com.obritix.ejb.bbm.holiday.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Column layout of HOLIDAY, as HolidayManagerEJB reads and writes it. The organization name is
 * read from the joined organization and is not a column of HOLIDAY.
 */
public final class HolidayFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is a position in m_arrFieldInfo; they must stay distinct and below
	 * HOLIDAY_NUMOFFIELDS.
	 */
	public static final int HOLIDAY_ID = 0;
	public static final int HOLIDAY_NAME = 1;
	public static final int HOLIDAY_ORGANIZATIONID = 2;
	public static final int HOLIDAY_ORGANIZATIONNAME = 3;
	public static final int HOLIDAY_STARTDATE = 4;
	public static final int HOLIDAY_ENDDATE = 5;
	public static final int HOLIDAY_DAYTYPE = 6;
	public static final int HOLIDAY_ORGSCOPE = 7;
	public static final int HOLIDAY_NUMOFFIELDS = 8;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[HOLIDAY_NUMOFFIELDS];
	private static String m_strTableName = "HOLIDAY";

	/**
	 * Fills every slot once at class load, before any Holiday reads its field info.
	 */
	static
	{
		m_arrFieldInfo[HOLIDAY_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[HOLIDAY_NAME] = new FieldInfoEntry("NAME", 6);
		m_arrFieldInfo[HOLIDAY_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID", 13);
		m_arrFieldInfo[HOLIDAY_ORGANIZATIONNAME] = new FieldInfoEntry("ORGANIZATIONNAME", 6, false);
		m_arrFieldInfo[HOLIDAY_STARTDATE] = new FieldInfoEntry("STARTDATE", 7);
		m_arrFieldInfo[HOLIDAY_ENDDATE] = new FieldInfoEntry("ENDDATE", 7);
		m_arrFieldInfo[HOLIDAY_DAYTYPE] = new FieldInfoEntry("DAYTYPE", 2);
		m_arrFieldInfo[HOLIDAY_ORGSCOPE] = new FieldInfoEntry("ORGSCOPE", 6);
	}

	public String getTableName() { return m_strTableName; }
	public int getIDFieldIndex() { return HOLIDAY_ID; }

	public FieldInfoEntry[] getFieldInfo() { return m_arrFieldInfo; }
}
