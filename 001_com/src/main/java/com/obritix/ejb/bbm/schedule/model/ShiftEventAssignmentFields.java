/*
 * Describes how a shift event assignment is stored: field index constants, a matching table of
 * column names and codes, the table name, and the field that links each event to its parent.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftEventAssignmentFields extends FieldInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * Each constant must equal the position of its entry in m_arrFieldInfo, because accessors
	 * address fields by these indices.
	 */
	public static final int _ID = 0;
	public static final int STARTTIME = 1;
	public static final int DURATION = 2;
	public static final int ISLOCKED = 3;
	public static final int ISPAID = 4;
	public static final int ACTIVITYID = 5;
	public static final int SHIFTEVENTID = 6;
	public static final int SHIFTASSIGNMENTID = 7;
	public static final int WORKRESOURCEID = 8;
	public static final int PRECEDENCE = 9;
	public static final int OVERTIMEGAPTYPE = 10;
	public static final int SPID = 11;

	private static FieldInfoEntry m_arrFieldInfo[] = {
		new FieldInfoEntry("ID",13),//0
		new FieldInfoEntry("STARTTIME",9),//1
		new FieldInfoEntry("DURATION",2),//2
		new FieldInfoEntry("ISLOCKED",0),//3
		new FieldInfoEntry("ISPAID",0),//4
		new FieldInfoEntry("ACTIVITYID",13),//5
		new FieldInfoEntry("SHIFTEVENTID",13),//6
		new FieldInfoEntry("SHIFTASSIGNMENTID",13),//7
		new FieldInfoEntry("WORKRESOURCEID",13),//8
		new FieldInfoEntry("PRECEDENCE",1),// 9
		new FieldInfoEntry("OVERTIMEGAPTYPE",1),// 10
		new FieldInfoEntry("SPID",13)// 11
	};
	
	public String getTableName() { return "SHIFTEVENTASSIGNMENT"; }
	public int getIDFieldIndex() { return _ID; }
	public FieldInfoEntry[] getFieldInfo() { return m_arrFieldInfo; }
	/**
	 * Points at SHIFTASSIGNMENTID, the key that links each event to its shift.
	 */
	public int getParentIDFieldIndex() { return SHIFTASSIGNMENTID; }
}
