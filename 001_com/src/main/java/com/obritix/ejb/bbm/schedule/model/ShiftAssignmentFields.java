/*
 * Describes how a shift assignment is stored: an index constant for each field, a table entry
 * giving each field's column name and a code, the table name, and one kind of child.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftAssignmentFields extends FieldInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * Each constant must equal the position of its entry in m_arrFieldInfo, because getters,
	 * setters and cloneForPublishing address fields by these indices.
	 */
	public static final int _ID = 0;
	public static final int STARTTIME = 1;
	public static final int DURATION = 2;
	public static final int ISLOCKED = 3;
	public static final int DESCRIPTION = 4;
	public static final int ACTIVITYID = 5;
	public static final int SHIFTID = 6;
	public static final int WORKRESOURCEID = 7;
	public static final int CAMPAIGNID = 8;
	public static final int PRECEDENCE = 9;
	public static final int WORKPATTERNID = 10;
	public static final int EXTENSIONBEFORE = 11;
	public static final int EXTENSIONAFTER = 12;
	public static final int OTEXTENSIONBEFOREID = 13;
	public static final int OTEXTENSIONAFTERID = 14;
	public static final int OTEXTENSIONBEFOREACTIVITYID = 15;
	public static final int OTEXTENSIONAFTERACTIVITYID = 16;
	public static final int ENDTIME = 17;

	
	/**
	 * Column names do not always match the constant names: CAMPAIGNID maps to SPID, WORKPATTERNID
	 * to SHIFTPATTERNID, and the two overtime extension IDs to SHIFTOTEXTBEFOREID and
	 * SHIFTOTEXTAFTERID.
	 */
	private static FieldInfoEntry m_arrFieldInfo[] = {
		new FieldInfoEntry("ID",13),//0
		new FieldInfoEntry("STARTTIME",9),//1
		new FieldInfoEntry("DURATION",2),//2
		new FieldInfoEntry("ISLOCKED",0),//3
		new FieldInfoEntry("DESCRIPTION",6),//4
		new FieldInfoEntry("ACTIVITYID",13),//5
		new FieldInfoEntry("SHIFTID",13),//6
		new FieldInfoEntry("WORKRESOURCEID",13),//7
		new FieldInfoEntry("SPID",13),//8
		new FieldInfoEntry("PRECEDENCE",1),//9
		new FieldInfoEntry("SHIFTPATTERNID",13),//10
		new FieldInfoEntry("EXTENSIONBEFORE",2),//11
		new FieldInfoEntry("EXTENSIONAFTER",2),//12
		new FieldInfoEntry("SHIFTOTEXTBEFOREID",13),//13
		new FieldInfoEntry("SHIFTOTEXTAFTERID",13),//14
		new FieldInfoEntry("OTEXTBEFOREACTIVITYID",13),//15
		new FieldInfoEntry("OTEXTAFTERACTIVITYID",13),//16
		new FieldInfoEntry("ENDTIME",9)//17	
	};
	
	public String getTableName() { return "SHIFTASSIGNMENT"; }
	public int getIDFieldIndex() { return _ID; }
	public FieldInfoEntry[] getFieldInfo() { return m_arrFieldInfo; }

	/**
	 * The single one-to-many child sits at position 0, which CHILD_SHIFT_EVENT names.
	 */
	private static ChildInfoEntry m_arrChildInfo[] = { ChildInfoEntry.oneToManyChild() };

	public ChildInfoEntry[] getChildInfo() { return m_arrChildInfo; }
	public static final int CHILD_SHIFT_EVENT = 0;
}
