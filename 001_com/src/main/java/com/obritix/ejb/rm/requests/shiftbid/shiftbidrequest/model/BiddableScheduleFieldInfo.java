/*
 * Describes the storage layout of a biddable schedule for the value-object framework: ten field
 * slots indexed by the constants below, three child kinds, the ID field and the parent field. The
 * static block fills the field entries through RequestUtil and then copies selected column names
 * into the COLNAME constants, so those constants hold values only after class initialization.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class BiddableScheduleFieldInfo extends FieldInfo
{
	
	public static final int BIDDABLESCHEDULE_I_ID= 0;
	public static final int BIDDABLESCHEDULE_N_BONUSPOINTS= 1;
	public static final int BIDDABLESCHEDULE_I_SHIFTBIDAUCTIONID= 2;
	public static final int BIDDABLESCHEDULE_N_NUMOFAVAILINSTANCES= 3;
	public static final int BIDDABLESCHEDULE_I_FIRSTAVAILBIDSCHEDINSTID= 4;
	public static final int BIDDABLESCHEDULE_S_BIDDABLESCHEDCHECKSUM= 5;
	public static final int BIDDABLESCHEDULE_I_ORGANIZATIONID= 6;
	public static final int BIDDABLESCHEDULE_B_ISFORSINGLESHIFTS= 7;
	public static final int BIDDABLESCHEDULE_S_DESCRIPTION= 8;
	public static final int BIDDABLESCHEDULE_S_TEMPLATENAME= 9;
	
	public static final int BIDDABLESCHEDULENUM_OF_FIELDS=10;

	/**
	 * The field indices 0 to 9 above index this array, so BIDDABLESCHEDULENUM_OF_FIELDS must stay
	 * one past the last index.
	 */
	private static FieldInfoEntry[] m_fieldInfoEntries=new FieldInfoEntry[BIDDABLESCHEDULENUM_OF_FIELDS];
	
		private static String m_strTableName="BIDDABLESCHEDULE";
	/**
	 * Entries are positioned by the child-type constants below (0, 1, 2), so their order must
	 * match; the first child is one-to-one and keyed by the first-available instance ID field.
	 */
	private static ChildInfoEntry[] m_childInfoEntries={
		ChildInfoEntry.oneToOneChild(BIDDABLESCHEDULE_I_FIRSTAVAILBIDSCHEDINSTID)
		, ChildInfoEntry.oneToManyChild()
		, ChildInfoEntry.oneToManyChild()
		};
		
	public static final int FIRST_AVAIL_BIDDABLESCHEDULEINSTANCE_CHILD_TYPE = 0;
			public static final int BIDDABLESCHEDULEINSTANCE_CHILD_TYPE = 1;
			public static final int SHIFTBIDREQUESTBIDDABLESCHEDULE_CHILD_TYPE = 2;


		
	/**
	 * The auction ID field links a schedule to its parent.
	 */
	private int m_parentIDFieldIndex=BIDDABLESCHEDULE_I_SHIFTBIDAUCTIONID;

	public static final String COLNAME_SHIFTBIDAUCTIONID;
	public static final String COLNAME_BIDDABLESCHEDCHECKSUM;
	public static final String COLNAME_ORGANIZATIONID;
	
		public static final String COLNAME_BONUSPOINTS;
	public static final String COLNAME_NUMOFAVAILINSTANCES;
	
	
	
	static
	{
		// Must run before the COLNAME reads below; it depends on m_fieldInfoEntries and
		// m_strTableName being declared above this block, since static initializers run in textual
		// order. The prefix passed is BIDDABLESCHEDULE_.
		RequestUtil.initFieldInfoEntries(m_fieldInfoEntries,BiddableScheduleFieldInfo.class,m_strTableName.toUpperCase()+'_',BIDDABLESCHEDULENUM_OF_FIELDS);
	
	COLNAME_SHIFTBIDAUCTIONID=m_fieldInfoEntries[BIDDABLESCHEDULE_I_SHIFTBIDAUCTIONID].getFieldName();
	COLNAME_BIDDABLESCHEDCHECKSUM=m_fieldInfoEntries[BIDDABLESCHEDULE_S_BIDDABLESCHEDCHECKSUM].getFieldName();
	COLNAME_ORGANIZATIONID=m_fieldInfoEntries[BIDDABLESCHEDULE_I_ORGANIZATIONID].getFieldName();
	
	COLNAME_BONUSPOINTS=m_fieldInfoEntries[BIDDABLESCHEDULE_N_BONUSPOINTS].getFieldName();
	COLNAME_NUMOFAVAILINSTANCES=m_fieldInfoEntries[BIDDABLESCHEDULE_N_NUMOFAVAILINSTANCES].getFieldName();
	
	
	} 
	
	public String getTableName()
	{
		return m_strTableName;
	}
	
	
	/**
	 * @return returns the index of the parent-id field in the field info array returned by getFieldInfo().
	 */
	public int getParentIDFieldIndex()
	{
		return m_parentIDFieldIndex;
	}
	
	public int getIDFieldIndex()
	{
		// Index 0 is BIDDABLESCHEDULE_I_ID.
		return 0;
	}
	
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_fieldInfoEntries;
	}
	
	public ChildInfoEntry[] getChildInfo()
	{
		return m_childInfoEntries;
	}
	
}
