/*
 * Describes the SHIFTOTEXTENSION table for ShiftOTExtension. Index constants name slots in a
 * static FieldInfoEntry array that the static block fills once, and the getters give FieldInfo the
 * table name, the key index and that array. The layout resembles ShiftFieldInfo's, with
 * OTSHIFTLENGTH, MINGAP and MAXGAP in place of SHIFTLENGTH, MINSPACING and MAXSPACING, and with
 * the organization ID placed earlier.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftOTExtensionFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1L;

    public static final int SHIFTOTEXTENSION_ID              = 0;
    public static final int SHIFTOTEXTENSION_SID             = 1;
    public static final int SHIFTOTEXTENSION_ORGANIZATIONID  = 2;
    public static final int SHIFTOTEXTENSION_CAMPAIGNID      = 3;
    public static final int SHIFTOTEXTENSION_ACTIVITYID      = 4;
    public static final int SHIFTOTEXTENSION_NAME            = 5;
    public static final int SHIFTOTEXTENSION_DESCRIPTION     = 6;
    public static final int SHIFTOTEXTENSION_OTSHIFTLENGTH   = 7;
    public static final int SHIFTOTEXTENSION_MINGAP          = 8;
    public static final int SHIFTOTEXTENSION_MAXGAP          = 9;
    public static final int SHIFTOTEXTENSION_DELETEONDATE    = 10;
    public static final int SHIFTOTEXTENSION_CREATED         = 11;
    public static final int SHIFTOTEXTENSION_CREATEDBY       = 12;
    public static final int SHIFTOTEXTENSION_MODIFIED        = 13;
    public static final int SHIFTOTEXTENSION_MODIFIEDBY      = 14;
    /**
     * Array length. Adding a column needs a new index below this count, a larger count and a
     * matching static-block entry, or the array ends up with a null slot or too few slots.
     */
    public static final int SHIFTOTEXTENSION_NUMOFFIELDS     = 15;

    /**
     * Same value, 50, as ShiftFieldInfo.SHIFT_NAME_MAX_LENGTH.
     */
    public static final int SHIFTOTEXTENSION_NAME_MAX_LENGTH  = 50;
    /**
     * Indexed by the constants above and filled once when the class loads.
     */
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SHIFTOTEXTENSION_NUMOFFIELDS];
    private static String m_strTableName = "SHIFTOTEXTENSION";

    // Second argument is the field's data type code
    static
    {
        m_arrFieldInfo[SHIFTOTEXTENSION_ID]                 = new FieldInfoEntry("ID", 13);
        // As in ShiftFieldInfo, SID is the only entry given the third argument false.
        m_arrFieldInfo[SHIFTOTEXTENSION_SID]                = new FieldInfoEntry("SID", 13, false);
        m_arrFieldInfo[SHIFTOTEXTENSION_ORGANIZATIONID]     = new FieldInfoEntry("ORGANIZATIONID", 13);
        m_arrFieldInfo[SHIFTOTEXTENSION_CAMPAIGNID]         = new FieldInfoEntry("CAMPAIGNID", 13);
        m_arrFieldInfo[SHIFTOTEXTENSION_ACTIVITYID]         = new FieldInfoEntry("ACTIVITYID", 13);
        m_arrFieldInfo[SHIFTOTEXTENSION_NAME]               = new FieldInfoEntry("NAME", 6);
        m_arrFieldInfo[SHIFTOTEXTENSION_DESCRIPTION]        = new FieldInfoEntry("DESCRIPTION", 6);
        m_arrFieldInfo[SHIFTOTEXTENSION_OTSHIFTLENGTH]      = new FieldInfoEntry("OTSHIFTLENGTH", 2);
        m_arrFieldInfo[SHIFTOTEXTENSION_MINGAP]             = new FieldInfoEntry("MINGAP", 2);
        m_arrFieldInfo[SHIFTOTEXTENSION_MAXGAP]             = new FieldInfoEntry("MAXGAP", 2);
        m_arrFieldInfo[SHIFTOTEXTENSION_DELETEONDATE]       = new FieldInfoEntry("DELETEONDATE", 7);
        m_arrFieldInfo[SHIFTOTEXTENSION_CREATED]            = new FieldInfoEntry("CREATED", 9);
        m_arrFieldInfo[SHIFTOTEXTENSION_CREATEDBY]          = new FieldInfoEntry("CREATEDBY", 6);
        m_arrFieldInfo[SHIFTOTEXTENSION_MODIFIED]           = new FieldInfoEntry("MODIFIED", 9);
        m_arrFieldInfo[SHIFTOTEXTENSION_MODIFIEDBY]         = new FieldInfoEntry("MODIFIEDBY", 6);
    }

    public String getTableName()        { return m_strTableName; }
    /**
     * The key index is SID at index 1, while ShiftOTExtension.getDEID reads the ID column at index
     * 0.
     */
    public int getIDFieldIndex()        { return SHIFTOTEXTENSION_SID; }
    /**
     * Returns the static array itself, so a caller's edits reach every instance.
     */
    public FieldInfoEntry[] getFieldInfo()    { return m_arrFieldInfo; }

}
