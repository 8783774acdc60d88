/*
 * Describes the field layout of a branch record: five slots, each with a column name and a type
 * code, and BranchViewNodes as the table name. Slot 0 is the ID and slot 1 the parent ID, and
 * RfsBranch links its tree through these two.
 */
package com.calbeno.ejb.rfs.reports.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class RfsBranchFieldInfo
    extends FieldInfo
{
    private static final long serialVersionUID = 1L;
    /**
     * These constants are indexes into m_arrFieldInfo and must stay below BRANCH_NUMOFFIELDS.
     */
    public static final int BRANCH_ID       = 0;
    public static final int BRANCH_PARENTID = 1;
    public static final int BRANCH_ID_NAME  = 2;
    public static final int BRANCH_VIEW     = 3;
    public static final int BRANCH_LABEL    = 4;

    private static final int BRANCH_NUMOFFIELDS = 5;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[BRANCH_NUMOFFIELDS];

    // column name and field type code of each field
    static {
        m_arrFieldInfo[BRANCH_ID]       = new FieldInfoEntry("ID",           13);
        m_arrFieldInfo[BRANCH_PARENTID] = new FieldInfoEntry("PARENT",       13);
        m_arrFieldInfo[BRANCH_ID_NAME]  = new FieldInfoEntry("BRANCH",       6);
        m_arrFieldInfo[BRANCH_VIEW]     = new FieldInfoEntry("BRANCHVIEW",      6);
        m_arrFieldInfo[BRANCH_LABEL]    = new FieldInfoEntry("LABEL",       6);
    }

    private static String m_strTableName = "BranchViewNodes";

    public RfsBranchFieldInfo() {
        // Each instance sets the notifiable flag, which RfsStaffMixFilterFieldInfo does not do.
        setNotifiable(true);
    }

    @Override
    public String getTableName() {
        return m_strTableName;
    }

    @Override
    public int getIDFieldIndex() {
        return BRANCH_ID;
    }

    @Override
    public int getParentIDFieldIndex() {
        return BRANCH_PARENTID;
    }

    /**
     * Returns the one static array, which all instances share.
     */
    @Override
    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }
}
