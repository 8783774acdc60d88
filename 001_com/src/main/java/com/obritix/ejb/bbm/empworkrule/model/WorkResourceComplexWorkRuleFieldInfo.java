/*
 * Column layout for the COMPLEXWORKRULEWORKRESOURCE table used by WorkResourceComplexWorkRule. It
 * holds eleven index constants, a static entry array of that size filled at class load in the same
 * order, and overrides that return the table name, the identifier index and that shared array.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class WorkResourceComplexWorkRuleFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;
	// constants
	public static final int COMPLEXWORKRULEWORKRESOURCE_ID 					= 0;
	public static final int COMPLEXWORKRULEWORKRESOURCE_SID 				= 1;
	public static final int COMPLEXWORKRULEWORKRESOURCE_WORKRESOURCEID 		= 2;
	public static final int COMPLEXWORKRULEWORKRESOURCE_COMPLEXWORKRULEID	= 3;
	public static final int COMPLEXWORKRULEWORKRESOURCE_STARTWEEKOFFSET 	= 4;
	public static final int COMPLEXWORKRULEWORKRESOURCE_NUMWEEKSINROTATION= 5;
	public static final int COMPLEXWORKRULEWORKRESOURCE_WEEKENABLEDMASK		= 6;
	public static final int COMPLEXWORKRULEWORKRESOURCE_CREATED				= 7;
	public static final int COMPLEXWORKRULEWORKRESOURCE_CREATEDBY			= 8;
	public static final int COMPLEXWORKRULEWORKRESOURCE_MODIFIED			= 9;
	public static final int COMPLEXWORKRULEWORKRESOURCE_MODIFIEDBY			= 10;
	public static final int COMPLEXWORKRULEWORKRESOURCE_NUMOFFIELDS 		= 11;

	// static definitions
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[COMPLEXWORKRULEWORKRESOURCE_NUMOFFIELDS];
	private static String m_strTableName = "COMPLEXWORKRULEWORKRESOURCE";

	static {
		// Each entry's position must equal its constant, because the value object reads and writes
		// fields by these indexes. Adding a column means appending here and raising NUMOFFIELDS.
		int i = 0;
		m_arrFieldInfo[i++] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[i++] = new FieldInfoEntry("SID", 13);
		m_arrFieldInfo[i++] = new FieldInfoEntry("WORKRESOURCEID", 13);
		m_arrFieldInfo[i++] = new FieldInfoEntry("COMPLEXWORKRULEID", 13);
		m_arrFieldInfo[i++] = new FieldInfoEntry("STARTWEEKOFFSET", 2);
		m_arrFieldInfo[i++] = new FieldInfoEntry("NUMWEEKSINROTATION", 2);
		m_arrFieldInfo[i++] = new FieldInfoEntry("WEEKENABLEDMASK", 2);
		m_arrFieldInfo[i++] = new FieldInfoEntry("CREATED", 9);
		m_arrFieldInfo[i++] = new FieldInfoEntry("CREATEDBY", 6);
		m_arrFieldInfo[i++] = new FieldInfoEntry("MODIFIED", 9);
		m_arrFieldInfo[i++] = new FieldInfoEntry("MODIFIEDBY", 6);
	}

	@Override
	public String getTableName() {
		return m_strTableName;
	}

	@Override
	public int getIDFieldIndex() {
		// SID at index 1 is reported as the identifier field, not ID at index 0;
		// WorkResourceComplexWorkRule.getID likewise reads SID.
		return COMPLEXWORKRULEWORKRESOURCE_SID;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}

	public static final int ROTATION_TYPE = 6;
}
