/*
 * Describes the fourteen columns of the FLEXREQUESTMAKEUP table and its single one-to-many child,
 * the makeup gaps, for the FlexRequestMakeup value object. Index constants name each slot, the
 * time-off request ID serves as the parent link, and the static entry array is filled once when
 * the class loads.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class FlexRequestMakeupFieldInfo extends FieldInfo {
	public static final int FLEXREQUESTMAKEUP_I_ID = 0;
	public static final int FLEXREQUESTMAKEUP_I_TIMEOFFREQUESTID = 1; // TORequestID
	public static final int FLEXREQUESTMAKEUP_I_SPID = 2; 
	public static final int FLEXREQUESTMAKEUP_D_STARTTIME = 3; // Start Time of this flex
																// request makeup
	public static final int FLEXREQUESTMAKEUP_D_ENDTIME = 4; // End Time of this flex
																// request makeup
	public static final int FLEXREQUESTMAKEUP_I_EXTBEFOREACTIVITYID = 5; // Before Activity
																			// ID
	public static final int FLEXREQUESTMAKEUP_N_EXTBEFOREGAP = 6; // Before Gap
	public static final int FLEXREQUESTMAKEUP_N_EXTBEFOREDURATION = 7; // Before Duration
	public static final int FLEXREQUESTMAKEUP_I_EXTAFTERACTIVITYID = 8; // After Activity
																			// ID
	public static final int FLEXREQUESTMAKEUP_N_EXTAFTERGAP = 9; // After Gap
	public static final int FLEXREQUESTMAKEUP_N_EXTAFTERDURATION = 10; // After Duration
	public static final int FLEXREQUESTMAKEUP_D_SHIFTSTARTTIME = 11; // Basic Shift StartTime
	public static final int FLEXREQUESTMAKEUP_D_SHIFTENDTIME = 12; // Basic Shift End Time
	public static final int FLEXREQUESTMAKEUP_I_SHIFTASSIGNMENTID = 13; // Shift Assignment
																			// ID

	public static final int FLEX_NUM_OF_FIELDS = 14;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[FLEX_NUM_OF_FIELDS];
	/**
	 * Holds exactly one child entry; FLEX_GAP_CHILD_TYPE is 0, the type FlexRequestMakeup passes
	 * when it reads, replaces, updates and deletes its gaps.
	 */
	private static ChildInfoEntry[] m_childInfo = { ChildInfoEntry.oneToManyChild() };
	private static String m_strTableName = "FLEXREQUESTMAKEUP";
	public static final int FLEX_GAP_CHILD_TYPE = 0;
	private static final long serialVersionUID = 1L;

	static {
		// m_strTableName is declared above this block, so it is already set when the block builds
		// the prefix FLEXREQUESTMAKEUP_, which matches the constant names.
		RequestUtil.initFieldInfoEntries(m_arrFieldInfo, FlexRequestMakeupFieldInfo.class,
				m_strTableName + "_", FLEX_NUM_OF_FIELDS);
	}

	public static String getColumnName(int columnNo) {
		// An index at or past 14 returns an empty name, while a negative index throws.
		if (columnNo >= m_arrFieldInfo.length)
			return "";
		return m_arrFieldInfo[columnNo].getFieldName();
	}

	public String getTableName() {
		return m_strTableName;
	}

	public int getIDFieldIndex() {
		return FLEXREQUESTMAKEUP_I_ID;
	}

	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}

	protected int getNumFields() {
		return FLEX_NUM_OF_FIELDS;
	}

	@Override
	public int getParentIDFieldIndex() {
		// Gap rows hang off this makeup, and the makeup in turn links up to its time-off request
		// through this field.
		return FLEXREQUESTMAKEUP_I_TIMEOFFREQUESTID;
	}

	@Override
	public ChildInfoEntry[] getChildInfo() {
		return m_childInfo;
	}

}
