/*
 * Describes the ORGANIZATIONHOO table to the FieldInfo base class. Index constants name 18 column
 * slots, and a static block fills one shared array of FieldInfoEntry objects in the same order,
 * each with a column name and a numeric code. After the ID, organization ID and start and end
 * times, the slots hold weekday start and end offsets interleaved from Sunday to Saturday.
 * OrganizationHOO computes weekday slots arithmetically from SUNSTARTOFFSET and SUNENDOFFSET, so
 * this interleaved order must stay intact.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * FieldInfo subclass for OrganizationHOO entity.
 */
public final class OrganizationHOOFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;

	public static final int ORGANIZATIONHOO_ID = 0;
	public static final int ORGANIZATIONHOO_ORGANIZATIONID = 1;
	public static final int ORGANIZATIONHOO_STARTTIME = 2;
	public static final int ORGANIZATIONHOO_ENDTIME = 3;
	/**
	 * Slot 4 + (day-1)*2 for Calendar days 1 to 7 reaches SATSTARTOFFSET at 16; each end offset is
	 * one slot later.
	 */
	public static final int ORGANIZATIONHOO_SUNSTARTOFFSET = 4;
	public static final int ORGANIZATIONHOO_SUNENDOFFSET = 5;
	public static final int ORGANIZATIONHOO_MONSTARTOFFSET = 6;
	public static final int ORGANIZATIONHOO_MONENDOFFSET = 7;
	public static final int ORGANIZATIONHOO_TUESTARTOFFSET = 8;
	public static final int ORGANIZATIONHOO_TUEENDOFFSET = 9;
	public static final int ORGANIZATIONHOO_WEDSTARTOFFSET = 10;
	public static final int ORGANIZATIONHOO_WEDENDOFFSET = 11;
	public static final int ORGANIZATIONHOO_THUSTARTOFFSET = 12;
	public static final int ORGANIZATIONHOO_THUENDOFFSET = 13;
	public static final int ORGANIZATIONHOO_FRISTARTOFFSET = 14;
	public static final int ORGANIZATIONHOO_FRIENDOFFSET = 15;
	public static final int ORGANIZATIONHOO_SATSTARTOFFSET = 16;
	public static final int ORGANIZATIONHOO_SATENDOFFSET = 17;

	/**
	 * One more than the highest index, 17.
	 */
	private static final int ORGANIZATIONHOO_NUMOFFIELDS = 18;
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ORGANIZATIONHOO_NUMOFFIELDS];
	private static String m_strTableName = "ORGANIZATIONHOO";

	static {
		int iIndex = 0;
		// Filled by incrementing iIndex, so each entry's position must match its constant; moving
		// one day's line would make OrganizationHOO read another day's offset.
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("ORGANIZATIONID", 13);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("STARTTIME", 9);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("ENDTIME", 9);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("SUNSTARTOFFSET", 1);
        m_arrFieldInfo[iIndex++] = new FieldInfoEntry("SUNENDOFFSET", 1);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("MONSTARTOFFSET", 1);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("MONENDOFFSET", 1);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("TUESTARTOFFSET", 1);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("TUEENDOFFSET", 1);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("WEDSTARTOFFSET", 1);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("WEDENDOFFSET", 1);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("THUSTARTOFFSET", 1);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("THUENDOFFSET", 1);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("FRISTARTOFFSET", 1);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("FRIENDOFFSET", 1);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("SATSTARTOFFSET", 1);
		m_arrFieldInfo[iIndex++] = new FieldInfoEntry("SATENDOFFSET", 1);
	}

	/**
	 * @see com.obritix.ejb.bbm.vo.FieldInfo#getTableName()
	 */
	@Override
	public String getTableName() {
		return m_strTableName;
	}

	/**
	 * @see com.obritix.ejb.bbm.vo.FieldInfo#getIDFieldIndex()
	 */
	@Override
	public int getIDFieldIndex() {
		return ORGANIZATIONHOO_ID;
	}

	/**
	 * @see com.obritix.ejb.bbm.vo.FieldInfo#getFieldInfo()
	 */
	@Override
	public FieldInfoEntry[] getFieldInfo() {
		// Returns the same static array to every caller.
		return m_arrFieldInfo;
	}
}
