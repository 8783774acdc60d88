package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.ejb.bbm.vo.FieldInfoEntry;

import java.util.ArrayList;

/**
 * This class defines Biddable Schedule table information for filters. Every entry in this
 * class represents column of table BIDDABLESCHEDULE
 * 
 *     
 */

public class BiddableScheduleFilterFieldInfo extends
		BiddableScheduleFieldInfo {
	/** Shift assignment Shift ID*/ 
	public static final int SHIFTASSIGN_SHIFTID = BIDDABLESCHEDULENUM_OF_FIELDS;

	/** Shift assignment starttime */ 
	public static final int SHIFTASSIGN_STARTTIME = SHIFTASSIGN_SHIFTID+1;
	
	/** Shift assignment Duration*/ 
	public static final int SHIFTASSIGN_DURATION = SHIFTASSIGN_STARTTIME+1;
	
	/** Shift Event assignment starttime */ 
	public static final int SHIFTEVENTASSIGN_STARTTIME = SHIFTASSIGN_DURATION+1;
	
	/** Shift Event assignment Duration*/ 
	public static final int SHIFTEVENTASSIGN_DURATION = SHIFTEVENTASSIGN_STARTTIME+1;
	
	/** Phantom emptemplateid*/ 
	public static final int PHANTOM_EMPTEMPLATEID = SHIFTEVENTASSIGN_DURATION+1;
	
	/**
	 * Holds the base entries followed by the filter entries, so list positions equal the index
	 * constants above.
	 */
	private ArrayList m_List = new ArrayList();
	
	public BiddableScheduleFilterFieldInfo() {
		FieldInfoEntry[] arr = super.getFieldInfo();
		for (int i = 0; i < arr.length; i++) {
			m_List.add(arr[i]);
		}
		//Add Entries for filter types
		m_List.add(new FieldInfoEntry("sa_shiftid", 13));
		m_List.add(new FieldInfoEntry("sa_starttime", 9));
		m_List.add(new FieldInfoEntry("sa_duration", 2));
		m_List.add(new FieldInfoEntry("sea_starttime", 9));
		m_List.add(new FieldInfoEntry("sea_duration", 2));
		m_List.add(new FieldInfoEntry("ph_emptemplateid", 13));
		
	}
	
	/**
	 * Get field info for filter.
	 * @see com.obritix.ejb.bbm.vo.FieldInfo#getFieldInfo()
	 */
	@Override
	public FieldInfoEntry[] getFieldInfo() {
		// Builds a new array on every call, so changes made to the returned array do not reach the
		// list.
		return (FieldInfoEntry[]) m_List.toArray(
		    new FieldInfoEntry[m_List.size()]);
	}
}
