/*
 * Describes the SHIFT table's columns for the value-object layer. Each public index constant names
 * a slot in a static FieldInfoEntry array that the static block fills once. The three overridden
 * getters give FieldInfo the table name, that array and the key index. Value objects built on this
 * layout read and write fields by these indexes, so each index, its array slot and its column name
 * must stay in step.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1L;

    public static final int SHIFT_ID                = 0;
    public static final int SHIFT_SID               = 1;
    public static final int SHIFT_CAMPAIGNID        = 2;
    public static final int SHIFT_ACTIVITYID        = 3;
    public static final int SHIFT_NAME              = 4;
    public static final int SHIFT_DESCRIPTION       = 5;
    public static final int SHIFT_SHIFTLENGTH       = 6;
    public static final int SHIFT_MINSPACING        = 7;
    public static final int SHIFT_MAXSPACING        = 8;
    public static final int SHIFT_ORGANIZATIONID    = 9;
    public static final int SHIFT_DELETEONDATE      = 10;
    public static final int SHIFT_CREATED           = 11;
    public static final int SHIFT_CREATEDBY         = 12;
    public static final int SHIFT_MODIFIED          = 13;
    public static final int SHIFT_MODIFIEDBY        = 14;
    /**
     * Array length. Adding a column needs a new index below this count, this count raised by one
     * and a matching static-block entry, or the array is left with a null slot or too few slots.
     */
    public static final int SHIFT_NUMOFFIELDS       = 15;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SHIFT_NUMOFFIELDS];
    private static String m_strTableName = "SHIFT";

    // Second argument is the field's data type code
    static
    {
        m_arrFieldInfo[SHIFT_ID]                    = new FieldInfoEntry("ID", 13);
        // SID is the only entry built with a third argument, false.
        m_arrFieldInfo[SHIFT_SID]                   = new FieldInfoEntry("SID", 13, false);
        m_arrFieldInfo[SHIFT_CAMPAIGNID]            = new FieldInfoEntry("CAMPAIGNID", 13);
        m_arrFieldInfo[SHIFT_ACTIVITYID]            = new FieldInfoEntry("ACTIVITYID", 13);
        m_arrFieldInfo[SHIFT_NAME]                  = new FieldInfoEntry("NAME", 6);
        m_arrFieldInfo[SHIFT_DESCRIPTION]           = new FieldInfoEntry("DESCRIPTION", 6);
        m_arrFieldInfo[SHIFT_SHIFTLENGTH]           = new FieldInfoEntry("SHIFTLENGTH", 2);
        m_arrFieldInfo[SHIFT_MINSPACING]            = new FieldInfoEntry("MINSPACING", 2);
        m_arrFieldInfo[SHIFT_MAXSPACING]            = new FieldInfoEntry("MAXSPACING", 2);
        m_arrFieldInfo[SHIFT_ORGANIZATIONID]        = new FieldInfoEntry("ORGANIZATIONID", 13);
        m_arrFieldInfo[SHIFT_DELETEONDATE]          = new FieldInfoEntry("DELETEONDATE", 7);
        m_arrFieldInfo[SHIFT_CREATED]               = new FieldInfoEntry("CREATED", 9);
        m_arrFieldInfo[SHIFT_CREATEDBY]             = new FieldInfoEntry("CREATEDBY", 6);
        m_arrFieldInfo[SHIFT_MODIFIED]              = new FieldInfoEntry("MODIFIED", 9);
        m_arrFieldInfo[SHIFT_MODIFIEDBY]            = new FieldInfoEntry("MODIFIEDBY", 6);
    }

    public static final int SHIFT_NAME_MAX_LENGTH = 50;

    public String getTableName()        { return m_strTableName; }
    /**
     * The key is SID at index 1, not the ID column at index 0.
     */
    public int getIDFieldIndex()        { return SHIFT_SID; }
    /**
     * Returns the shared static array itself, so any change a caller makes to it is seen through
     * every instance.
     */
    public FieldInfoEntry[] getFieldInfo()    { return m_arrFieldInfo; }

    /**
     * Public, static and not final, so any class can reassign it for every user.
     */
    public static int POSSIBLE_DAYS_OFF_SHIFT_ID = 1;

}
