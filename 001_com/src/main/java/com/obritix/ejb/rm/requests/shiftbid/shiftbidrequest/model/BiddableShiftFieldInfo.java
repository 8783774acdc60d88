/*
 * Describes the BIDDABLESHIFT record: field indexes 0 to 3, a static entry array filled once at
 * class load, the index of the ID and parent-ID fields, and a single one-to-one child, the shift
 * assignment, keyed by its ID field.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * Responsible for providing integer validation fields for compile based
 * safety.
 */
public class BiddableShiftFieldInfo extends FieldInfo
{
	public static final int BIDDABLESHIFT_I_ID = 0;
	public static final int BIDDABLESHIFT_I_BIDDABLESCHEDULEINSTANCEID = 1;
	public static final int BIDDABLESHIFT_I_SHIFTASSIGNMENTID = 2;
	public static final int BIDDABLESHIFT_N_SHIFTORDER = 3;
	/**
	 * Must stay one greater than the highest field index, because it sizes and bounds the entry
	 * array.
	 */
	public static final int BIDDABLESHIFTNUM_OF_FIELDS = 4;
	private static FieldInfoEntry[] m_fieldInfoEntries = new FieldInfoEntry[BIDDABLESHIFTNUM_OF_FIELDS];
	private static String m_strTableName = "BIDDABLESHIFT";

	/**
	 * The position of the shift-assignment entry within m_childInfoEntries.
	 */
	public static final int SHIFTASSIGNMENT_CHILD_TYPE = 0;
	
	public String getTableName() 
	{ 
		return m_strTableName; 
	}

	public int getIDFieldIndex() 
	{
		return BIDDABLESHIFT_I_ID;
	}

	public int getParentIDFieldIndex() 
	{
		return BIDDABLESHIFT_I_BIDDABLESCHEDULEINSTANCEID;
	}
	
	
	/**
	 * Runs after the array and table name above are initialized. The prefix it passes is
	 * "BIDDABLESHIFT_", which matches the start of the index constant names.
	 */
	static
	{
		RequestUtil.initFieldInfoEntries(m_fieldInfoEntries, BiddableShiftFieldInfo.class, m_strTableName.toUpperCase() + '_', BIDDABLESHIFTNUM_OF_FIELDS);
	}
	
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_fieldInfoEntries;
	}
	
	/**
	 * The only child is the shift assignment, linked through the shift-assignment ID field.
	 */
	protected static final ChildInfoEntry[] m_childInfoEntries = new ChildInfoEntry[]
	{
   		ChildInfoEntry.oneToOneChild(BIDDABLESHIFT_I_SHIFTASSIGNMENTID)
	};
	
	public ChildInfoEntry[] getChildInfo()
	{
		return m_childInfoEntries;
	}
}
