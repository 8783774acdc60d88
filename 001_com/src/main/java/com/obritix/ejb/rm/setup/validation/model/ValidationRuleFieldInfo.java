/*
 * Describes the VALIDATIONRULE table layout used by ValidationRule: index constants 0 to 5 name
 * the slots, slot 0 is the ID, and a static block fills one shared entry array at class load.
 */
package com.obritix.ejb.rm.setup.validation.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class ValidationRuleFieldInfo extends FieldInfo 
{
	public static final int VALIDATIONRULE_I_ID = 0;
	public static final int VALIDATIONRULE_S_REQUESTTYPE = 1;
	public static final int VALIDATIONRULE_S_VALIDATOR = 2;
	public static final int VALIDATIONRULE_S_BUNDLENAME = 3;
	public static final int VALIDATIONRULE_S_BUNDLEKEY = 4;
	public static final int VALIDATIONRULE_B_ISEXTERNAL = 5;
	/**
	 * Must stay one more than the highest index (5 gives 6), or the entry array would be too short
	 * for the last slot.
	 */
	protected static final int VALIDATIONRULE_NUMOFFIELDS = 6;
	
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[VALIDATIONRULE_NUMOFFIELDS];
	private static String m_strTableName = "VALIDATIONRULE";
	
	static 
	{
		// Runs once at class load, passing this class, the VALIDATIONRULE_ prefix and the field
		// count.
		RequestUtil.initFieldInfoEntries(m_arrFieldInfo,ValidationRuleFieldInfo.class, "VALIDATIONRULE_", VALIDATIONRULE_NUMOFFIELDS);
	}
	
	public ValidationRuleFieldInfo()
	{
	}
	
	public String getTableName()
	{
		return m_strTableName;
	}
	
	public int getIDFieldIndex()
	{
		return VALIDATIONRULE_I_ID;
	}

	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
