/*
 * Describes the SHIFTGROUPSHIFT table for ShiftGroupShift. Index constants name slots in a static
 * FieldInfoEntry array that the static block fills once, and the getters report the table name,
 * the key index and that array.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftGroupShiftFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1L;

    public static final int SHIFTGROUPSHIFT_ID              = 0;
    public static final int SHIFTGROUPSHIFT_DAYSEQ          = 1;
    public static final int SHIFTGROUPSHIFT_VALUE           = 2;
    public static final int SHIFTGROUPSHIFT_CREATED         = 3;
    public static final int SHIFTGROUPSHIFT_CREATEDBY       = 4;
    public static final int SHIFTGROUPSHIFT_MODIFIED        = 5;
    public static final int SHIFTGROUPSHIFT_MODIFIEDBY      = 6;
    public static final int SHIFTGROUPSHIFT_SHIFTID         = 7;
    public static final int SHIFTGROUPSHIFT_SHIFTGROUPID    = 8;
    /**
     * Array length. Adding a column means a new index, a larger count and a new entry in the
     * static block.
     */
    public static final int SHIFTGROUPSHIFT_NUMOFFIELDS     = 9;


    /**
     * Indexed by the constants above, with every slot set in the static block below.
     */
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SHIFTGROUPSHIFT_NUMOFFIELDS];
    private static String m_strTableName = "SHIFTGROUPSHIFT";

    // Second argument is the field's data type code
    static
    {
        m_arrFieldInfo[SHIFTGROUPSHIFT_ID]              = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[SHIFTGROUPSHIFT_DAYSEQ]          = new FieldInfoEntry("DAYSEQ", 2);
        m_arrFieldInfo[SHIFTGROUPSHIFT_VALUE]           = new FieldInfoEntry("VALUE", 2);
        m_arrFieldInfo[SHIFTGROUPSHIFT_CREATED]         = new FieldInfoEntry("CREATED", 9);
        m_arrFieldInfo[SHIFTGROUPSHIFT_CREATEDBY]       = new FieldInfoEntry("CREATEDBY", 6);
        m_arrFieldInfo[SHIFTGROUPSHIFT_MODIFIED]        = new FieldInfoEntry("MODIFIED", 9);
        m_arrFieldInfo[SHIFTGROUPSHIFT_MODIFIEDBY]      = new FieldInfoEntry("MODIFIEDBY", 6);
        m_arrFieldInfo[SHIFTGROUPSHIFT_SHIFTID]         = new FieldInfoEntry("SHIFTID", 13);
        // SHIFTGROUPID is the column named after the bar in
        // ShiftGroup.SHIFTGROUPSHIFT_RELATIONSHIP_KEY.
        m_arrFieldInfo[SHIFTGROUPSHIFT_SHIFTGROUPID]    = new FieldInfoEntry("SHIFTGROUPID", 13);
    }

    public String getTableName()        { return m_strTableName; }
    /**
     * The key is the ID column at index 0.
     */
    public int getIDFieldIndex()        { return SHIFTGROUPSHIFT_ID; }
    /**
     * Returns the static array itself, which all instances share.
     */
    public FieldInfoEntry[] getFieldInfo()    { return m_arrFieldInfo; }

}
