/*
 * Describes the ORGANIZATION table to the shared FieldInfo base class. Public index constants name
 * each column's slot, and a static block fills one shared array of FieldInfoEntry objects in that
 * same order, each with a column name and a numeric code. The overrides give the base class the
 * table name, the array and the positions of the ID and parent-ID columns. getFieldInfoById looks
 * an entry up by slot after a bounds check.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * FieldInfo subclass for Organization entity.
 *
 */
public final class OrganizationFieldInfo extends FieldInfo {
	
	private static final long serialVersionUID = 1L;

	public static final int ORGANIZATION_ID = 0;
	public static final int ORGANIZATION_NAME = 1;
	public static final int ORGANIZATION_DESCRIPTION = 2;
	public static final int ORGANIZATION_TIMEZONE = 3;
	public static final int ORGANIZATION_PARENTID = 4;
	public static final int ORGANIZATION_WEEKSTARTDATE = 5;
	public static final int ORGANIZATION_DAYBOUNDARYOFFSET = 6;
	public static final int ORGANIZATION_NUMSEATS = 7;
	public static final int ORGANIZATION_IS24HOUR = 8;
	public static final int ORGANIZATION_CANCROSSDAYBOUNDARY = 9;
	public static final int ORGANIZATION_MINTIMEBETWEENSHIFT = 10;
	public static final int ORGANIZATION_MAXCONSECUTIVEWORKINGDAY = 11;
	public static final int ORGANIZATION_ISADVOPSINHERIT = 12;
	public static final int ORGANIZATION_LOCATION = 13;
	public static final int ORGANIZATION_TENANT_ID = 14;

	/**
	 * Size of the array; it must equal one more than the highest index constant, here 14 + 1.
	 */
	private static final int ORGANIZATION_NUMOFFIELDS = 15;
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ORGANIZATION_NUMOFFIELDS];
	private static String m_strTableName = "ORGANIZATION";

	static {
		int iIndex = 0;
		// Entries are stored by incrementing iIndex, so each line's position must match its index
		// constant; inserting or reordering a line shifts every later column.
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("NAME", 6);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("DESCRIPTION", 6);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("TIMEZONE", 12);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("PARENTID", 13);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("WEEKSTARTDAY", 1);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("DAYBOUNDARYOFFSET", 2);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("NUMSEATS", 2);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("IS24HOUR", 0);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("CANCROSSDAYBOUNDARY", 0);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("MINTIMEBETWEENSHIFT", 2);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("MAXCONSECUTIVEWORKINGDAY", 2);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("ISADVOPSINHERIT", 0);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("LOCATION", 6);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("TENANTID", 13);
	}

	public OrganizationFieldInfo() {
		// Each new instance turns on the base class's notifiable flag.
		setNotifiable(true);
	}

	@Override
	public String getTableName() {
		return m_strTableName;
	}

	@Override
	public int getIDFieldIndex() {
		return ORGANIZATION_ID;
	}

	@Override
	public int getParentIDFieldIndex() {
		// Tells the base class that slot 4, PARENTID, holds the parent organization's ID.
		return ORGANIZATION_PARENTID;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}

	public FieldInfoEntry getFieldInfoById(int iId) {
		// Bounds are 0 to 14 inclusive: an id of 14 returns the TENANTID entry, while 15 or -1
		// returns null instead of throwing.
		if (isInRange(iId, ORGANIZATION_ID, ORGANIZATION_TENANT_ID)) {
			return m_arrFieldInfo[iId];
		}
		return null;
	}

	/**
	 * Both ends are inclusive, so isInRange(3, 3, 3) is true.
	 */
	public static boolean isInRange(int iValue, int iMin, int iMax) {
		return iValue >= iMin && iValue <= iMax;
	}
}
