/*
 * Copies every field entry the parent reports into a per-instance list, appends six more, and
 * returns that combined list from an overriding getFieldInfo.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.ejb.bbm.vo.FieldInfoEntry;

import java.util.ArrayList;

/**
 * Extends the parent's field list with six shift-assignment, shift-event and phantom columns for
 * filtering; the constants 10 to 15 index those appended entries.
 */
public class BiddableScheduleFilterFieldInfo extends BiddableScheduleFieldInfo {
	public static final int SHIFTASSIGN_SHIFTID = 10;
	public static final int SHIFTASSIGN_STARTTIME = 11;
	public static final int SHIFTASSIGN_DURATION = 12;
	public static final int SHIFTEVENTASSIGN_STARTTIME = 13;
	public static final int SHIFTEVENTASSIGN_DURATION = 14;
	public static final int PHANTOM_EMPTEMPLATEID = 15;

	/**
	 * Holds the parent's entries first, then the six appended ones, so the parent's indexes keep
	 * their positions.
	 */
	private ArrayList m_List = new ArrayList();
	
	
	public BiddableScheduleFilterFieldInfo()
	{
		// Calls super explicitly because this class's own getFieldInfo would return the
		// still-empty m_List at this point.
		for (FieldInfoEntry fie : super.getFieldInfo()) {
			m_List.add(fie);
		}

		// The six appends must stay in the same order as the constants SHIFTASSIGN_SHIFTID through
		// PHANTOM_EMPTEMPLATEID.
		m_List.add(new FieldInfoEntry("sa_shiftid", 13));
		m_List.add(new FieldInfoEntry("sa_starttime", 9));
		m_List.add(new FieldInfoEntry("sa_duration", 2));
		m_List.add(new FieldInfoEntry("sea_starttime", 9));
		m_List.add(new FieldInfoEntry("sea_duration", 2));
		m_List.add(new FieldInfoEntry("ph_emptemplateid", 13));
	}
	
	public FieldInfoEntry[] getFieldInfo()
	{
		// Returns a new array on each call, so changing the result leaves m_List untouched.
		return (FieldInfoEntry[]) m_List.toArray(new FieldInfoEntry[m_List.size()]);
	}
}
