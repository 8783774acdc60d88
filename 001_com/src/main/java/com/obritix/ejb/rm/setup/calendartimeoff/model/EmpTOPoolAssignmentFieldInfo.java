/*
 * Describes how EmpTOPoolAssignment is stored: five field indexes, the table name, and entries
 * that pair a column name with a type code. The work-resource column also serves as the parent ID,
 * and every instance is created with notification switched on.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmpTOPoolAssignmentFieldInfo extends FieldInfo
{
    public static final int EMPTOPOOL_ID               = 0;
    public static final int EMPTOPOOL_TOPOOLID         = 1; //TimeOffPool  ID
    public static final int EMPTOPOOL_WORKRESOURCEID   = 2;
    public static final int EMPTOPOOL_STARTTIME        = 3;
    public static final int EMPTOPOOL_ENDTIME          = 4;

    /**
     * Sizes the entry array and must match the index constants 0 through 4.
     */
    private static final int EMP_TOPOOL_NUMOFFIELDS = 5;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMP_TOPOOL_NUMOFFIELDS];
    private static String m_strTableName = "WORKRESOURCETOPOOL";

    static
    {
        // Every ID-valued column uses the code 13 and the two time columns use 9. Each entry is
        // stored at the slot of its own index constant.
        m_arrFieldInfo[EMPTOPOOL_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[EMPTOPOOL_TOPOOLID] = new FieldInfoEntry("TOPOOLID", 13);
        m_arrFieldInfo[EMPTOPOOL_WORKRESOURCEID] = new FieldInfoEntry("WORKRESOURCEID", 13);
        m_arrFieldInfo[EMPTOPOOL_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
        m_arrFieldInfo[EMPTOPOOL_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
    }

    public EmpTOPoolAssignmentFieldInfo()
    {
        // Each new metadata instance calls setNotifiable(true).
        setNotifiable(true);
    }

    public String getTableName()
    {
        return m_strTableName;
    }

    public int getIDFieldIndex()
    {
        return EMPTOPOOL_ID;
    }

    /**
     * Reports the work-resource column as the parent ID index, so the work resource plays the role
     * of parent for this record.
     */
    public int getParentIDFieldIndex()
    {
        return EMPTOPOOL_WORKRESOURCEID;
    }

    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }
}
