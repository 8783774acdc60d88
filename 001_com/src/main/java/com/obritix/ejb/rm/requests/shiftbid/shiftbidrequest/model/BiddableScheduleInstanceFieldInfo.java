/*
 * Describes the BIDDABLESCHEDULEINSTANCE record. It defines field indexes 0 to 6, a static entry
 * array filled once by RequestUtil.initFieldInfoEntries, the index of the ID and parent-ID fields,
 * and two child kinds: many biddable shifts and one phantom linked through the phantom work
 * resource ID field.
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
public class BiddableScheduleInstanceFieldInfo extends FieldInfo
{
	public static final int BIDDABLESCHEDULEINSTANCE_I_ID = 0;
	public static final int BIDDABLESCHEDULEINSTANCE_I_SHIFTBIDAUCTIONID = 1;
	public static final int BIDDABLESCHEDULEINSTANCE_I_BIDDABLESCHEDULEID = 2;
	public static final int BIDDABLESCHEDULEINSTANCE_N_STATUS = 3;
	public static final int BIDDABLESCHEDULEINSTANCE_I_PHANTOMWORKRESOURCEID = 4;
	public static final int BIDDABLESCHEDULEINSTANCE_I_EMPLOYEEID = 5;
	public static final int BIDDABLESCHEDULEINSTANCE_N_POINTSUSED = 6;
	/**
	 * Must stay one greater than the highest field index, because it sizes the entry array and
	 * bounds its initialization.
	 */
	public static final int BIDDABLESCHEDULE_INSTANCE_NUM_OF_FIELDS = 7;

	private static FieldInfoEntry m_fieldInfoEntries[] = new FieldInfoEntry[BIDDABLESCHEDULE_INSTANCE_NUM_OF_FIELDS];
	private static String m_strTableName = "BIDDABLESCHEDULEINSTANCE";

	public static final int BIDDABLESHIFT_CHILD_TYPE = 0;
	/**
	 * Child type numbers are positions in m_childInfoEntries, so the two must stay in step.
	 */
	public static final int EMPLOYEE_CHILD_TYPE = 1;
	
	public static final ChildInfoEntry[] m_childInfoEntries = new ChildInfoEntry[]
	{
		ChildInfoEntry.oneToManyChild(),	// biddable shifts
		ChildInfoEntry.oneToOneChild(BIDDABLESCHEDULEINSTANCE_I_PHANTOMWORKRESOURCEID) // phantomworkresouceid
	};
	
	public String getTableName() { return m_strTableName; }

	/**
	 * Static initializers run in text order, so this block fills the array before the COLNAME
	 * fields below read from it. If those fields are moved above this block, they read null
	 * entries.
	 */
	static
	{
		RequestUtil.initFieldInfoEntries(m_fieldInfoEntries, BiddableScheduleInstanceFieldInfo.class, m_strTableName.toUpperCase() + '_', BIDDABLESCHEDULE_INSTANCE_NUM_OF_FIELDS);
	}
	

	/**
	 * Each of these is a public, non-final static that is copied once from the initialized
	 * entries.
	 */
	public static String COLNAME_BIDDABLESCHEDULEID = m_fieldInfoEntries[BIDDABLESCHEDULEINSTANCE_I_BIDDABLESCHEDULEID].getFieldName();
	public static String COLNAME_SHIFTBIDAUCTIONID = m_fieldInfoEntries[BIDDABLESCHEDULEINSTANCE_I_SHIFTBIDAUCTIONID].getFieldName();
	public static String COLNAME_PHANTOMWORKRESOURCEID = m_fieldInfoEntries[BIDDABLESCHEDULEINSTANCE_I_PHANTOMWORKRESOURCEID].getFieldName();

	public int getIDFieldIndex() {
		return BIDDABLESCHEDULEINSTANCE_I_ID;
	}

	/**
	 * The biddable schedule ID is the link to the parent record.
	 */
	public int getParentIDFieldIndex() {
		return BIDDABLESCHEDULEINSTANCE_I_BIDDABLESCHEDULEID;
	}
	
	/**
	 * Returns the shared static array itself, so a caller that changes it affects every user.
	 */
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_fieldInfoEntries;
	}
	
	public ChildInfoEntry[] getChildInfo()
	{
		return m_childInfoEntries;
	}
}
