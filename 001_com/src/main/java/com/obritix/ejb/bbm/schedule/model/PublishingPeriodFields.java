/*
 * Describes the PUBLISHINGPERIOD table for PublishingPeriod: each column's name and type code, and
 * which index is the key.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class PublishingPeriodFields extends FieldInfo {
	private static final long serialVersionUID = 1L;

	public static final int _ID = 0;
	public static final int WORKRESOURCEID = 1;
	public static final int STARTTIME = 2;
	public static final int ENDTIME = 3;
	public static final int PUBLISHTIME = 4;
	public static final int ISPARTIALPUBLISH = 5;
	
	/**
	 * Keep the entries in the same order as the index constants above, since each constant is its
	 * column's array position. Inserting a column means renumbering every later constant.
	 */
	private static FieldInfoEntry[] m_arrFields = { 
		new FieldInfoEntry("ID", 13),
		new FieldInfoEntry("WORKRESOURCEID", 13),
		new FieldInfoEntry("STARTTIME", 7),
		new FieldInfoEntry("ENDTIME", 7),
		new FieldInfoEntry("PUBLISHTIME", 7),
		new FieldInfoEntry("ISPARTIALPUBLISH", 0)
	};
	
	public String getTableName() {
		return "PUBLISHINGPERIOD";
	}

	public int getIDFieldIndex() {
		return _ID;
	}

	public FieldInfoEntry []getFieldInfo() {
		return m_arrFields;
	}
}
