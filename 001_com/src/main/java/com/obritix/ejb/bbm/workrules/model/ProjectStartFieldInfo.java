/*
 * Lays out the PROJECTSTART columns as fixed slots in a shared entry array filled once at class
 * load; ProjectStart reads and writes its fields by these indexes, and each row names its project
 * through PROJECTID, which getParentIDFieldIndex reports as the parent link.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Column layout of the PROJECTSTART table: one possible start time of a project on one day of
 * the week.
 */
public class ProjectStartFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;
	public static final int PROJECTSTART_ID = 0;
	public static final int PROJECTSTART_PROJECTID = 1;
	public static final int PROJECTSTART_POSSIBLESTARTTIME = 2;
	public static final int PROJECTSTART_DAYSEQ = 3;
	public static final int PROJECTSTART_CREATED = 4;
	public static final int PROJECTSTART_CREATEDBY = 5;
	public static final int PROJECTSTART_MODIFIED = 6;
	public static final int PROJECTSTART_MODIFIEDBY = 7;
	/**
	 * One past the last index and the size of the array; it must grow with any new column.
	 */
	public static final int PROJECTSTART_NUMOFFIELDS = 8;
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[PROJECTSTART_NUMOFFIELDS];
	private static String m_strTableName = "PROJECTSTART";
	static {
		m_arrFieldInfo[PROJECTSTART_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[PROJECTSTART_PROJECTID] = new FieldInfoEntry("PROJECTID", 13);
		m_arrFieldInfo[PROJECTSTART_POSSIBLESTARTTIME] = new FieldInfoEntry("POSSIBLESTARTTIME", 2);
		m_arrFieldInfo[PROJECTSTART_DAYSEQ] = new FieldInfoEntry("DAYSEQ", 2);
		m_arrFieldInfo[PROJECTSTART_CREATED] = new FieldInfoEntry("CREATED", 9);
		m_arrFieldInfo[PROJECTSTART_CREATEDBY] = new FieldInfoEntry("CREATEDBY", 6);
		m_arrFieldInfo[PROJECTSTART_MODIFIED] = new FieldInfoEntry("MODIFIED", 9);
		m_arrFieldInfo[PROJECTSTART_MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);
	}
	/**
	 * ProjectStart builds its single shared instance with this no-argument constructor.
	 */
	public ProjectStartFieldInfo() {
	}
	public String getTableName() {
		return m_strTableName;
	}
	public int getIDFieldIndex() {
		return PROJECTSTART_ID;
	}
	/**
	 * Returns slot 1, tying each start row to the project named in its PROJECTID column.
	 */
	public int getParentIDFieldIndex() {
		return PROJECTSTART_PROJECTID;
	}
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
}
