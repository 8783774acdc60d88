/*
 * Describes how ORGANIZATIONCONFIG columns map to field positions in a value object. Each column
 * has a fixed index constant, and one shared entry array, filled once when the class loads, is
 * returned by every instance.
 */
package com.obritix.ejb.rm.setup.settings.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class OrganizationConfigFieldInfo extends FieldInfo
{
	/**
	 * These indexes are positions in m_arrFieldInfo, so they must stay distinct and below
	 * ORGANIZATIONCONFIG_NUMOFFIELDS; a new column needs both a new constant and a larger count.
	 */
	public static final int ORGANIZATIONCONFIG_I_ID = 0;
	public static final int ORGANIZATIONCONFIG_I_ORGANIZATIONID = 1;
	public static final int ORGANIZATIONCONFIG_S_PROPERTYNAME = 2;
	public static final int ORGANIZATIONCONFIG_S_PROPERTYVALUE = 3;
	
	protected static final int ORGANIZATIONCONFIG_NUMOFFIELDS = 4;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ORGANIZATIONCONFIG_NUMOFFIELDS];
	private static String m_strTableName = "ORGANIZATIONCONFIG";

	static
	{
		// Runs once per class load; the prefix passed here is the one that every index constant
		// above starts with.
		RequestUtil.initFieldInfoEntries(m_arrFieldInfo, OrganizationConfigFieldInfo.class, "ORGANIZATIONCONFIG_", ORGANIZATIONCONFIG_NUMOFFIELDS);
	}

	public String getTableName()
	{
		return m_strTableName;
	}

	public int getIDFieldIndex()
	{
		return ORGANIZATIONCONFIG_I_ID;
	}

	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
