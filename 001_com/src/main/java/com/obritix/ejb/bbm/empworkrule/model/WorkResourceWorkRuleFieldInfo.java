/*
 * Describes the three-column WORKRULEWORKRESOURCE table to the value-object layer. Each public
 * index constant names a slot in a shared static entry array, and the getters hand the base class
 * that array, the table name and the ID slot.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class WorkResourceWorkRuleFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1L;
	public static final int WRKRESWORKRULE_ID = 0;
    public static final int WRKRESWORKRULE_WORKRESOURCEID = 1;
    public static final int WRKRESWORKRULE_WORKRULEID = 2;
    /**
     * Sizes the entry array. A new column needs a new index below this count and a matching entry
     * in the static block.
     */
    private static final int WRKRESWORKRULE_NUMOFFIELDS = 3;
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[WRKRESWORKRULE_NUMOFFIELDS];
    private static String m_strTableName = "WORKRULEWORKRESOURCE";

    static 
    {
        m_arrFieldInfo[WRKRESWORKRULE_ID] = new FieldInfoEntry ("ID", 13);
        m_arrFieldInfo[WRKRESWORKRULE_WORKRESOURCEID] = new FieldInfoEntry ("WORKRESOURCEID", 13);
        m_arrFieldInfo[WRKRESWORKRULE_WORKRULEID] = new FieldInfoEntry ("WORKRULEID", 13);
    }

    
    /**
     * Get the name of the database table
     */
    public String getTableName()
    {
        return m_strTableName;
    }

    /**
     * Get the field info entries of the object
     */
    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }

    public int getIDFieldIndex()
    {
        return WRKRESWORKRULE_ID;
    }
}
