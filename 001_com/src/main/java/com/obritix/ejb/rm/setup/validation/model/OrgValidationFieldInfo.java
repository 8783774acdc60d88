/*
 * Describes the ORGANIZATIONVALIDATION table layout used by OrgValidation: index constants 0 to 4
 * name the slots, slot 0 is the ID, and a static block fills one shared entry array when the class
 * loads.
 */
package com.obritix.ejb.rm.setup.validation.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class OrgValidationFieldInfo extends FieldInfo
{
	public static final int ORGANIZATIONVALIDATION_I_ID 					= 0;
	public static final int ORGANIZATIONVALIDATION_I_ORGANIZATIONID			= 1;
	public static final int ORGANIZATIONVALIDATION_I_VALIDATIONRULEID 		= 2;
	public static final int ORGANIZATIONVALIDATION_B_ISENABLED 				= 3;
	public static final int ORGANIZATIONVALIDATION_I_ACTIVITYID 			= 4;
	/**
	 * Sizes the entry array, so it must stay one more than the highest index (4 gives 5); a new
	 * field needs a new index and a bigger count.
	 */
	protected static final int ORGANIZATIONVALIDATION_NUMOFFIELDS 			= 5;
		
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ORGANIZATIONVALIDATION_NUMOFFIELDS];
	private static String m_strTableName = "ORGANIZATIONVALIDATION";
	
	static 
	{
		// Runs once at class load, passing this class, the constant-name prefix and the field
		// count.
		RequestUtil.initFieldInfoEntries(m_arrFieldInfo,OrgValidationFieldInfo.class, "ORGANIZATIONVALIDATION_", ORGANIZATIONVALIDATION_NUMOFFIELDS);
	}
	
	public OrgValidationFieldInfo()
	{
	}
	
	public String getTableName()
	{
		return m_strTableName;
	}
	
	public int getIDFieldIndex()
	{
		return ORGANIZATIONVALIDATION_I_ID;
	}

	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
