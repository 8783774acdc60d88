/*
 * Describes how REQUESTPOLICYTEXT columns map to field positions in a value object. The index
 * constants give each column its slot, and a single static entry array, filled during class
 * loading, backs every instance, with index 0 reported as the row's ID field.
 */
package com.obritix.ejb.rm.setup.settings.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class RequestPolicyTextFieldInfo extends FieldInfo
{
	/**
	 * Each index is a slot in m_arrFieldInfo, so it must be unique and below
	 * REQUESTPOLICYTEXT_NUMOFFIELDS; adding a column means adding a constant and raising the count
	 * to match.
	 */
	public static final int REQUESTPOLICYTEXT_I_ID = 0;
	public static final int REQUESTPOLICYTEXT_I_ORGANIZATIONID = 1;
	public static final int REQUESTPOLICYTEXT_S_REQUESTTYPE = 2;
	public static final int REQUESTPOLICYTEXT_N_FRAGMENTNUM = 3;
	public static final int REQUESTPOLICYTEXT_S_POLICYTEXT = 4;	

	protected static final int REQUESTPOLICYTEXT_NUMOFFIELDS = 5;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[REQUESTPOLICYTEXT_NUMOFFIELDS];
	private static String m_strTableName = "REQUESTPOLICYTEXT";

	static
	{
		// Executes once when the class loads, passing the prefix shared by all the index constants
		// above along with the field count.
		RequestUtil.initFieldInfoEntries(m_arrFieldInfo, RequestPolicyTextFieldInfo.class, "REQUESTPOLICYTEXT_", REQUESTPOLICYTEXT_NUMOFFIELDS);
	}

	public String getTableName()
	{
			return m_strTableName;
	}

	public int getIDFieldIndex()
	{
			return REQUESTPOLICYTEXT_I_ID;
	}

	public FieldInfoEntry[] getFieldInfo()
	{
			return m_arrFieldInfo;
	}
}
