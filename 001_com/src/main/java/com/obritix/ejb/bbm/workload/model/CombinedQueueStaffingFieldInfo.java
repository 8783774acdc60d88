/*
 * Describes the column layout behind CombinedQueueStaffing, table SPCOMBINEDQUEUESTAFFING, as
 * three entries that each pair a column name with a numeric code. The index constants are
 * positions in the entry array, and getIDFieldIndex names position 0, the SPQUEUEID column, as the
 * identifying field.
 */
package com.obritix.ejb.bbm.workload.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class CombinedQueueStaffingFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;
	public final static int COMBINEDQUEUE_SPQUEUEID = 0;
	public final static int COMBINEDQUEUE_TIMEINTERVAL = 1;
	public final static int COMBINEDQUEUE_STAFFING = 2;
	/**
	 * Sizes the entry array and must stay one above the highest index constant, here 2 + 1 = 3.
	 */
	private final static int COMBINEDQUEUE_NUMOFFIELDS = 3;
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[COMBINEDQUEUE_NUMOFFIELDS];
	private static String m_strTableName = "SPCOMBINEDQUEUESTAFFING";

	static {
		m_arrFieldInfo[COMBINEDQUEUE_SPQUEUEID] = new FieldInfoEntry("SPQUEUEID",
				6);
		m_arrFieldInfo[COMBINEDQUEUE_TIMEINTERVAL] = new FieldInfoEntry("TIMEINTERVAL",
				9);
		m_arrFieldInfo[COMBINEDQUEUE_STAFFING] = new FieldInfoEntry("STAFFING",
				4);
	}

	@Override
	public String getTableName() {
		return m_strTableName;
	}

	@Override
	public int getIDFieldIndex() {
		return 0;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
}
