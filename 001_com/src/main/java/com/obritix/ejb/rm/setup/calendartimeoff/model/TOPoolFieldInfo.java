/*
 * Describes the TOPOOL table for the value-object layer. Each index constant selects an entry
 * giving a column name and a type code. The record's ID sits at index 0, and the organization ID
 * serves as the parent ID.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Object representation for field info of a TOPool record
 */
public final class TOPoolFieldInfo extends FieldInfo {

	public static final int TOPOOL_ID = 0;
	public static final int TOPOOL_NAME = 1;
	public static final int TOPOOL_DESCRIPTION = 2;
	public static final int TOPOOL_ORGANIZATIONID = 3;
	public static final int TOPOOL_ISWAITLIST = 4;
	public static final int TOPOOL_ISWAITLISTSCAN = 5;
	/**
	 * The three priority slots must stay consecutive, since TOPool addresses them as
	 * WLPRIORITYORDER1 plus 0, 1 and 2.
	 */
	public static final int TOPOOL_WLPRIORITYORDER1 = 6;
	public static final int TOPOOL_WLPRIORITYORDER2 = 7;
	public static final int TOPOOL_WLPRIORITYORDER3 = 8;
	public static final int TOPOOL_LASTMODIFIEDAT = 9;
	public static final int TOPOOL_MODIFIEDBY = 10;

	/**
	 * Sizes the entry array, so it must equal the highest field index plus one (10 + 1).
	 */
	private static final int TOPOOL_NUMOFFIELDS = 11;

	/**
	 * Filled once in the static block below and shared by all instances; getFieldInfo returns this
	 * same array.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[TOPOOL_NUMOFFIELDS];
	static {
		m_arrFieldInfo[TOPOOL_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[TOPOOL_NAME] = new FieldInfoEntry("NAME", 6);
		m_arrFieldInfo[TOPOOL_DESCRIPTION] = new FieldInfoEntry("DESCRIPTION", 6);
		m_arrFieldInfo[TOPOOL_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID", 13);
		m_arrFieldInfo[TOPOOL_ISWAITLIST] = new FieldInfoEntry("ISWAITLIST", 0);
		m_arrFieldInfo[TOPOOL_ISWAITLISTSCAN] = new FieldInfoEntry("ISWAITLISTSCAN", 0);
		m_arrFieldInfo[TOPOOL_WLPRIORITYORDER1] = new FieldInfoEntry("WLPRIORITYORDER1", 6);
		m_arrFieldInfo[TOPOOL_WLPRIORITYORDER2] = new FieldInfoEntry("WLPRIORITYORDER2", 6);
		m_arrFieldInfo[TOPOOL_WLPRIORITYORDER3] = new FieldInfoEntry("WLPRIORITYORDER3", 6);
		m_arrFieldInfo[TOPOOL_LASTMODIFIEDAT] = new FieldInfoEntry("LASTMODIFIEDAT", 9);
		m_arrFieldInfo[TOPOOL_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);
	}

	private static String m_strTableName = "TOPOOL";

	public TOPoolFieldInfo()
	{
		setNotifiable(true);
	}

	public String getTableName()
	{
		return m_strTableName;
	}

	public int getIDFieldIndex()
	{
		return TOPOOL_ID;
	}

	public int getParentIDFieldIndex()
	{
		// Each pool's parent is the organization it belongs to.
		return TOPOOL_ORGANIZATIONID;
	}

	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
	
}
