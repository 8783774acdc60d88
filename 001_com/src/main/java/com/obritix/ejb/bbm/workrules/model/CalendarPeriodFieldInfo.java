/*
 * Maps each CALENDARPERIOD column to a fixed slot: the index constants pick the slot, the static
 * block fills the shared entry array once at class load, and CalendarPeriod reads and writes its
 * fields through those indexes.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Field layout for the CALENDARPERIOD table. Field 1 (UNITCOUNT) and field 2 (ALIGNMENTDATE) are
 * read by position in RotationDAO's sort query.
 */
public class CalendarPeriodFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1L;

    public static final int CALENDARPERIOD_ID            = 0;
    public static final int CALENDARPERIOD_UNITCOUNT     = 1;
    public static final int CALENDARPERIOD_ALIGNMENTDATE = 2;
    public static final int CALENDARPERIOD_CALENDARUNIT  = 3;
    /**
     * Sizes the entry array, so it must stay one past the highest index when a column is added.
     */
    public static final int CALENDARPERIOD_NUMOFFIELDS   = 4;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[CALENDARPERIOD_NUMOFFIELDS];
    private static String m_strTableName = "CALENDARPERIOD";

    // Second argument is the field's data type code
    static
    {
        m_arrFieldInfo[CALENDARPERIOD_ID]            = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[CALENDARPERIOD_UNITCOUNT]     = new FieldInfoEntry("UNITCOUNT", 2);
        m_arrFieldInfo[CALENDARPERIOD_ALIGNMENTDATE] = new FieldInfoEntry("ALIGNMENTDATE", 9);
        m_arrFieldInfo[CALENDARPERIOD_CALENDARUNIT]  = new FieldInfoEntry("CALENDARUNIT", 2);
    }

    public String getTableName()              { return m_strTableName; }
    /**
     * Slot 0, the ID column, keys the record.
     */
    public int getIDFieldIndex()              { return CALENDARPERIOD_ID; }
    public FieldInfoEntry[] getFieldInfo()    { return m_arrFieldInfo; }
}
