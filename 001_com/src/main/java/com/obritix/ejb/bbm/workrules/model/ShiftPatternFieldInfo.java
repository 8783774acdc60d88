/*
 * Describes the SHIFTPATTERN table's columns for ShiftPattern. Each public index constant names a
 * position in the static FieldInfoEntry array, and ShiftPattern passes those indexes to the base
 * class's field accessors. The static block fills the array once when the class loads, sized by
 * SHIFTPATTERN_NUMOFFIELDS, and every instance returns that same array and table name.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftPatternFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;
	public static final int SHIFTPATTERN_ID = 0;
	public static final int SHIFTPATTERN_SID = 1;
	public static final int SHIFTPATTERN_ORGANIZATIONID = 2;
	public static final int SHIFTPATTERN_CAMPAIGNID = 3;
	public static final int SHIFTPATTERN_NUMOFWEEKS = 4;
	public static final int SHIFTPATTERN_NAME = 5;
	public static final int SHIFTPATTERN_DESCRIPTION = 6;
	public static final int SHIFTPATTERN_EMPLOYEETYPEID = 7;
	public static final int SHIFTPATTERN_CONSISTENTSTARTSTOLERANCE = 8;
	public static final int SHIFTPATTERN_DELETEONDATE = 9;
	public static final int SHIFTPATTERN_CREATED = 10;
    public static final int SHIFTPATTERN_CREATEDBY = 11;
    public static final int SHIFTPATTERN_MODIFIED = 12;
    public static final int SHIFTPATTERN_MODIFIEDBY = 13;
    /**
     * Must equal the number of entries built in the static block; adding a column means adding an
     * index, raising this count and filling the new slot.
     */
    public static final int SHIFTPATTERN_NUMOFFIELDS = 14;

    private static FieldInfoEntry [] m_arrFieldInfo;
	private static String m_strTableName;
	
	public String getTableName ()
	{
		return m_strTableName;
	}

	public int getIDFieldIndex ()
	{
		// Reports the SID column, not ID, as the identifier index, while ShiftPattern.getDEID
		// reads the ID column.
		return SHIFTPATTERN_SID;
	}
	
	public FieldInfoEntry [] getFieldInfo ()
	{
		return m_arrFieldInfo;
	}
	
	static
	{
		m_arrFieldInfo = new FieldInfoEntry [SHIFTPATTERN_NUMOFFIELDS];
		// Each slot index must match the constant for the same column above, since accessors find
		// entries by position.
		m_arrFieldInfo [0] = new FieldInfoEntry ("ID", 13);
		m_arrFieldInfo [1] = new FieldInfoEntry ("SID", 13, false);
		m_arrFieldInfo [2] = new FieldInfoEntry ("ORGANIZATIONID", 13);
		m_arrFieldInfo [3] = new FieldInfoEntry ("CAMPAIGNID", 13);
		m_arrFieldInfo [4] = new FieldInfoEntry ("NUMOFWEEKS", 2);
		m_arrFieldInfo [5] = new FieldInfoEntry ("NAME", 6);
		m_arrFieldInfo [6] = new FieldInfoEntry ("DESCRIPTION", 6);
		m_arrFieldInfo [7] = new FieldInfoEntry ("EMPLOYEETYPEID", 13);
        m_arrFieldInfo [8] = new FieldInfoEntry ("CONSISTENTSTARTSTOLERANCE", 2);
        m_arrFieldInfo [9] = new FieldInfoEntry ("DELETEONDATE", 7);
		m_arrFieldInfo [10] = new FieldInfoEntry ("CREATED", 9);
        m_arrFieldInfo [11] = new FieldInfoEntry ("CREATEDBY", 6);
        m_arrFieldInfo [12] = new FieldInfoEntry ("MODIFIED", 9);
        m_arrFieldInfo [13] = new FieldInfoEntry ("MODIFIEDBY", 6);
        m_strTableName = "SHIFTPATTERN";
	}

	/**
	 * ShiftPattern.setName stores names without checking this length.
	 */
	public static final int SHIFTPATTERN_MAX_NAME_SIZE = 50;
}
