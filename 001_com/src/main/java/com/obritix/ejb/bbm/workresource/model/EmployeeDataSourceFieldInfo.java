/*
 * Describes the EMPLOYEEDATASOURCE table columns behind EmployeeDataSource. Each public constant
 * is a slot index into one static array of column entries, and EmployeeDataSource passes these
 * same indices to getFieldValue and setFieldValue. The array and table name are static and shared
 * by every instance.
 */
package com.obritix.ejb.bbm.workresource.model;

public final class EmployeeDataSourceFieldInfo extends com.obritix.ejb.bbm.vo.FieldInfo {

	private static final long serialVersionUID = 1L;
	public final static int EMPDATASOURCE_ID = 0;
	public final static int EMPDATASOURCE_DATASOURCEID = 1;
	public final static int EMPDATASOURCE_EMPLOYEEID = 2;
	public final static int EMPDATASOURCE_EXTERNALEMPIDENT = 3;
	/**
	 * Password is -1, so it has no slot in the nine-entry array and is never mapped to a column.
	 */
	public final static int EMPDATASOURCE_PASSWORD = -1;
	public final static int EMPDATASOURCE_DATASOURCENAME = 4;
	public final static int EMPDATASOURCE_DATASOURCETYPEID = 5;
	public final static int EMPDATASOURCE_EXTERNALIDENTTYPE = 6;
	public final static int EMPDATASOURCE_EXTENSIONDATAPORTID = 7;
	public final static int EMPDATASOURCE_EXTENSIONNAME = 8;
	/**
	 * Must be the highest index plus one (8 + 1 = 9); a new field constant needs this raised to
	 * match.
	 */
	private static final int EMPDATASOURCE_NUMOFFIELDS = 9;

	private static com.obritix.ejb.bbm.vo.FieldInfoEntry m_arrFieldInfo[] = new com.obritix.ejb.bbm.vo.FieldInfoEntry[EMPDATASOURCE_NUMOFFIELDS];
	private static String m_strTableName = "EMPLOYEEDATASOURCE";

	static {
		m_arrFieldInfo[EMPDATASOURCE_ID] = new com.obritix.ejb.bbm.vo.FieldInfoEntry("ID", 13);
		m_arrFieldInfo[EMPDATASOURCE_DATASOURCEID] = new com.obritix.ejb.bbm.vo.FieldInfoEntry("DATASOURCEID", 13);
		m_arrFieldInfo[EMPDATASOURCE_EMPLOYEEID] = new com.obritix.ejb.bbm.vo.FieldInfoEntry("EMPLOYEEID", 13);
		m_arrFieldInfo[EMPDATASOURCE_EXTERNALEMPIDENT] = new com.obritix.ejb.bbm.vo.FieldInfoEntry("EXTERNALEMPIDENT", 6);
		m_arrFieldInfo[EMPDATASOURCE_DATASOURCENAME] = new com.obritix.ejb.bbm.vo.FieldInfoEntry("DATASOURCENAME", 6, false);
		m_arrFieldInfo[EMPDATASOURCE_DATASOURCETYPEID] = new com.obritix.ejb.bbm.vo.FieldInfoEntry("DATASOURCETYPEID", 6, false);
		m_arrFieldInfo[EMPDATASOURCE_EXTERNALIDENTTYPE] = new com.obritix.ejb.bbm.vo.FieldInfoEntry("EXTERNALEMPIDENTTYPE", 2);
		m_arrFieldInfo[EMPDATASOURCE_EXTENSIONDATAPORTID] = new com.obritix.ejb.bbm.vo.FieldInfoEntry("EXTENSIONDATAPORTID", 13);
		m_arrFieldInfo[EMPDATASOURCE_EXTENSIONNAME] = new com.obritix.ejb.bbm.vo.FieldInfoEntry("EXTENSIONNAME", 6, false);
	}

	public EmployeeDataSourceFieldInfo() {
		// turn on notification
		setNotifiable(true);
	}

	public String getTableName() {
		return m_strTableName;
	}

	public int getIDFieldIndex() {
		return 0;
	}

	/**
	 * Names slot 2, the EMPLOYEEID column, as the parent link, while getIDFieldIndex returns the
	 * literal 0, the EMPDATASOURCE_ID slot.
	 */
	public int getParentIDFieldIndex() {
		return EMPDATASOURCE_EMPLOYEEID;
	}

	public com.obritix.ejb.bbm.vo.FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
}
