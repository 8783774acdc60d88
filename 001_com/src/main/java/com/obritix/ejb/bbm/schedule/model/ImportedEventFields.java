/*
 * Describes the imported-event table. The EVENT_ constants are positions in m_arrFieldInfo, and
 * each entry pairs a column name with a type code. A single one-to-many child slot links events to
 * their children.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ImportedEventFields extends FieldInfo {
	private static final long serialVersionUID = 1L;

	// ------------------------------------------------------------------------------
	// Event fields
	// ------------------------------------------------------------------------------
	
	public static final int EVENT_ID = 0;

	// Event Info
	public static final int EVENT_STARTTIME = 1;
	public static final int EVENT_DURATION = 2;
	public static final int EVENT_IMPORTSRC = 3;
	public static final int EVENT_IMPORTTIME = 4;
	public static final int EVENT_ISLOCKED = 5;
	public static final int EVENT_PRECEDENCE = 6;
	public static final int EVENT_DESCRIPTION = 7;
	public static final int EVENT_MINSTOWARDSMINMAX = 8;
	public static final int EVENT_ACTIVITYID = 9;
	public static final int EVENT_WORKRESOURCEID = 10;
	public static final int EVENT_PARENTEVENTID = 11;
	public static final int EVENT_ISPAID = 12;
	
	private static String m_strTableName = "IMPORTEDEVENT"; 
		
	public String getTableName() {
		return m_strTableName;
	}
	
	public int getIDFieldIndex() {
		return EVENT_ID;
	}

	/**
	 * Entry order must match the EVENT_ constants above. Moving an entry shifts every field index
	 * after it.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = {
		new FieldInfoEntry("ID", 13),
		new FieldInfoEntry("STARTTIME", 9),
		new FieldInfoEntry("DURATION", 2),
		new FieldInfoEntry("IMPORTSOURCE", 6),
		new FieldInfoEntry("IMPORTTIME", 9),
		new FieldInfoEntry("ISLOCKED", 0),
		new FieldInfoEntry("PRECEDENCE", 1),
		new FieldInfoEntry("DESCRIPTION", 6),
		new FieldInfoEntry("MINSTOWARDSMINMAX", 2),
		new FieldInfoEntry("ACTIVITYID", 13),
		new FieldInfoEntry("WORKRESOURCEID", 13),
		new FieldInfoEntry("PARENTEVENTID", 13),
		new FieldInfoEntry("ISPAID", 0)
	};
	
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
	
	/**
	 * Index into m_arrChildInfo, used by ImportedEvent.getChildren.
	 */
	public static final int CHILD_EVENT = 0;
	
	private static ChildInfoEntry[] m_arrChildInfo = {
		ChildInfoEntry.oneToManyChild()
	};
	
	public ChildInfoEntry[] getChildInfo() {
		return m_arrChildInfo;
	}
	
	/**
	 * Children point back to their parent through the PARENTEVENTID column at index 11.
	 */
	public int getParentIDFieldIndex() {
		return EVENT_PARENTEVENTID;
	}

}
