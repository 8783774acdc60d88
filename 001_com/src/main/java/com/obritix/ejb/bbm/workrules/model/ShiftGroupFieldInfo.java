/*
 * Describes the SHIFTGROUP table for value objects. Index constants name slots in a static
 * FieldInfoEntry array that the static block fills once, and the getters report that array, the
 * key index and the table name. The class also carries two pairs of group-type ID and name
 * strings.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftGroupFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1L;

    public static final int SHIFTGROUP_ID                       = 0;
    public static final int SHIFTGROUP_NAME                     = 1;
    public static final int SHIFTGROUP_BLOCKSIZE                = 2;
    public static final int SHIFTGROUP_CREATED                  = 3;
    public static final int SHIFTGROUP_CREATEDBY                = 4;
    public static final int SHIFTGROUP_MODIFIED                 = 5;
    public static final int SHIFTGROUP_MODIFIEDBY               = 6;
    public static final int SHIFTGROUP_SHIFTGROUPTYPEID         = 7;
    public static final int SHIFTGROUP_SHIFTPATTERNID           = 8;
    /**
     * Array length, one more than the last index.
     */
    public static final int SHIFTGROUP_NUMOFFIELDS              = 9;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SHIFTGROUP_NUMOFFIELDS];
    private static String m_strTableName = "SHIFTGROUP";

    // Second argument is the field's data type code
    static
    {
        m_arrFieldInfo[SHIFTGROUP_ID]                   = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[SHIFTGROUP_NAME]                 = new FieldInfoEntry("NAME", 6);
        m_arrFieldInfo[SHIFTGROUP_BLOCKSIZE]            = new FieldInfoEntry("BLOCKSIZE", 2);
        m_arrFieldInfo[SHIFTGROUP_CREATED]              = new FieldInfoEntry("CREATED", 9);
        m_arrFieldInfo[SHIFTGROUP_CREATEDBY]            = new FieldInfoEntry("CREATEDBY", 6);
        m_arrFieldInfo[SHIFTGROUP_MODIFIED]             = new FieldInfoEntry("MODIFIED", 9);
        m_arrFieldInfo[SHIFTGROUP_MODIFIEDBY]           = new FieldInfoEntry("MODIFIEDBY", 6);
        m_arrFieldInfo[SHIFTGROUP_SHIFTGROUPTYPEID]     = new FieldInfoEntry("SHIFTGROUPTYPEID", 13);
        m_arrFieldInfo[SHIFTGROUP_SHIFTPATTERNID]       = new FieldInfoEntry("SHIFTPATTERNID", 13);
    }

    public FieldInfoEntry[] getFieldInfo()  { return m_arrFieldInfo; }
    /**
     * Unlike ShiftFieldInfo, whose key is SID, this table's key is the ID column at index 0.
     */
    public int getIDFieldIndex()            { return SHIFTGROUP_ID; }
    public String getTableName()            { return m_strTableName; }

    /**
     * Each ID string ends in trailing spaces that are part of its value, so a trimmed ID will not
     * match it under String.equals. All four of these fields are public and not final.
     */
    public static String SHIFT_GROUP_TYPE_ID_ON = "SGT_0          ";
    public static String SHIFT_GROUP_TYPE_NAME_ON = "ON";
    /**
     * Each ID is paired with the name declared on the line after it.
     */
    public static String SHIFT_GROUP_TYPE_ID_CONSISTENT_START = "SGT_1          ";
    public static String SHIFT_GROUP_TYPE_NAME_CONSISTENT_START = "SAME-STARTS";

}
