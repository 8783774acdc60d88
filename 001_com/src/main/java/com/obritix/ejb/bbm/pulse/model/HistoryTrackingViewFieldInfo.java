/*
 * Declares the layout of the USERHISTORYTRACEVIEW table used by HistoryTrackingView: five slot
 * indices, their column names and type codes, with slot 0 as the ID.
 */
package com.obritix.ejb.bbm.pulse.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class HistoryTrackingViewFieldInfo extends FieldInfo {
	
	private static final long serialVersionUID = 1L;	
	public static final int TRACKINGVIEW_ID      = 0;
	public static final int TRACKINGVIEW_USERID      = 1;
	public static final int TRACKINGVIEW_VIEWDEF     = 2;   
	public static final int TRACKINGVIEW_USEHOO     = 3; 
	public static final int TRACKINGVIEW_LASTUPDATE     = 4; 
	
	/**
	 * Sizes the static array, so a new field needs this count raised; otherwise the static
	 * initializer fails with an index out of bounds.
	 */
	private static final int TRACKINGVIEW_NUMOFFIELDS = 5;
	
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[TRACKINGVIEW_NUMOFFIELDS];
	private static String m_strTableName = "USERHISTORYTRACEVIEW";	
	
	public String getTableName() {
		return m_strTableName;
	}

	public int getIDFieldIndex() {
		return TRACKINGVIEW_ID;
	}

	// field type codes: 13 = ID, 6 = string, 0 = boolean, 7 = date
	static {
		m_arrFieldInfo[TRACKINGVIEW_ID] 			= new FieldInfoEntry("ID", 13);
		// The user ID slot is stored under the column name BPUSERID, and the update time under
		// LASTMODIFIEDAT.
		m_arrFieldInfo[TRACKINGVIEW_USERID] 			= new FieldInfoEntry("BPUSERID", 13);
		m_arrFieldInfo[TRACKINGVIEW_VIEWDEF]	= new FieldInfoEntry("VIEWDEFINITION", 6);
		m_arrFieldInfo[TRACKINGVIEW_USEHOO] 			= new FieldInfoEntry("USEHOO", 0);
		m_arrFieldInfo[TRACKINGVIEW_LASTUPDATE] 			= new FieldInfoEntry("LASTMODIFIEDAT", 7);
	}
	/**
	 * Returns the shared static array itself, so a caller changing it changes the layout for every
	 * instance.
	 */
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
}
