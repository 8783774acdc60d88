package com.obritix.ejb.bbm.rtaamanager.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * This is class is created in order to use refrection in an optimized fashion for
 * ActualEvent.  If a field is added to the DB table please create an
 * appropriate constant for it and set the values in the arrays below
 * just like is done for all the rest of the fields.
 *
 */
public class ActualEventFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;

//------------------------------------------------------------------------
	// Begin field declarations
	public static final int ACTUALEVENT_EMPLOYEEID = 0;
	public static final int ACTUALEVENT_ACTIVITYID = 1;
	public static final int ACTUALEVENT_STARTTIME = 2;
	public static final int ACTUALEVENT_ENDTIME = 3;
	public static final int ACTUALEVENT_ISPAID = 4;
	public static final int ACTUALEVENT_TIMERECORDSTARTTIME = 5;
	public static final int ACTUALEVENT_TIMERECORDENDTIME = 6;
	public static final int ACTUALEVENT_ADHERENCEEXCEPTIONID = 7;
	public static final int ACTUALEVENT_ORGANIZATIONDAYID = 8;
	public static final int ACTUALEVENT_SPDAYID = 9;

	// field count; make sure this is set to the number of fields in this table
	private static final int ACTUALEVENT_NUMOFFIELDS = 10;

//------------------------------------------------------------------------
	private static FieldInfoEntry[] m_arrFieldInfo =
		new FieldInfoEntry[ACTUALEVENT_NUMOFFIELDS];
	private static String m_strTableName = "ACTUALEVENTTIMELINE";
//------------------------------------------------------------------------

	static
	{
	// START: m_arrFieldInfo static initialization
		m_arrFieldInfo[ACTUALEVENT_EMPLOYEEID] = new FieldInfoEntry
			("EMPLOYEEID",13);
		m_arrFieldInfo[ACTUALEVENT_ACTIVITYID] = new FieldInfoEntry
			("ACTIVITYID",13);
		m_arrFieldInfo[ACTUALEVENT_STARTTIME] = new FieldInfoEntry
			("STARTTIME",9);
		m_arrFieldInfo[ACTUALEVENT_ENDTIME] = new FieldInfoEntry
			("ENDTIME",9);
		m_arrFieldInfo[ACTUALEVENT_ISPAID] = new FieldInfoEntry
			("ISPAID",0);
		m_arrFieldInfo[ACTUALEVENT_TIMERECORDSTARTTIME] = new FieldInfoEntry
			("TIMERECORDSTARTTIME",9);
		m_arrFieldInfo[ACTUALEVENT_TIMERECORDENDTIME] = new FieldInfoEntry
			("TIMERECORDENDTIME",9);
		m_arrFieldInfo[ACTUALEVENT_ADHERENCEEXCEPTIONID] = new FieldInfoEntry
			("ADHERENCEEXCEPTIONID",13);
		m_arrFieldInfo[ACTUALEVENT_ORGANIZATIONDAYID] = new FieldInfoEntry
			("ORGANIZATIONDAYID",13);
		m_arrFieldInfo[ACTUALEVENT_SPDAYID] = new FieldInfoEntry
			("SPDAYID",13);

	// END: m_arrFieldInfo static initialization
	}

//------------------------------------------------------------------------

	public String getTableName() {
		return m_strTableName;
	}
//------------------------------------------------------------------------

	public int getIDFieldIndex() {
		// Returns -1 because this table has no single ID field.
		return -1;
	}
//------------------------------------------------------------------------

	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
}
