/*
 * Describes the eight-column WORKUNITSHIFTPATTERN table used by WorkUnitShiftPattern. Each public
 * constant is the slot of one column in a shared static array filled at class load. The getters
 * give the base class that array, the table name and the ID slot.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class WorkUnitShiftPatternFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1L;
	public static final int WORKUNITSHIFTPATTERN_ID = 0;
    public static final int WORKUNITSHIFTPATTERN_WEEK = 1;
    public static final int WORKUNITSHIFTPATTERN_CREATED = 2;
    public static final int WORKUNITSHIFTPATTERN_CREATEDBY = 3;
    public static final int WORKUNITSHIFTPATTERN_MODIFIED = 4;
    public static final int WORKUNITSHIFTPATTERN_MODIFIEDBY = 5;
    public static final int WORKUNITSHIFTPATTERN_SHIFTPATTERNID = 6;
    public static final int WORKUNITSHIFTPATTERN_WORKUNITID = 7;
    /**
     * Count of slots. Adding a column needs a new index below a raised count and an entry in the
     * static block, or getFieldInfo returns a null slot.
     */
    public static final int WORKUNITSHIFTPATTERN_NUMOFFIELDS = 8;
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[WORKUNITSHIFTPATTERN_NUMOFFIELDS];
    private static String m_strTableName = "WORKUNITSHIFTPATTERN";

    static 
    {
        // Each entry pairs a column name with a type code. The two columns WorkUnitShiftPattern
        // reads with getFieldValueID share one code, and its two date columns share another.
        m_arrFieldInfo[WORKUNITSHIFTPATTERN_ID] = new FieldInfoEntry ("ID", 13);
        m_arrFieldInfo[WORKUNITSHIFTPATTERN_WEEK] = new FieldInfoEntry ("WEEK", 2);
        m_arrFieldInfo[WORKUNITSHIFTPATTERN_CREATED] = new FieldInfoEntry ("CREATED", 9);
        m_arrFieldInfo[WORKUNITSHIFTPATTERN_CREATEDBY] = new FieldInfoEntry ("CREATEDBY", 6); 
        m_arrFieldInfo[WORKUNITSHIFTPATTERN_MODIFIED] = new FieldInfoEntry ("MODIFIED", 9); 
        m_arrFieldInfo[WORKUNITSHIFTPATTERN_MODIFIEDBY] = new FieldInfoEntry ("MODIFIEDBY", 6);
        m_arrFieldInfo[WORKUNITSHIFTPATTERN_SHIFTPATTERNID] = new FieldInfoEntry ("SHIFTPATTERNID", 13);
        m_arrFieldInfo[WORKUNITSHIFTPATTERN_WORKUNITID] = new FieldInfoEntry ("WORKUNITID", 13);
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
        return WORKUNITSHIFTPATTERN_ID;
    }
}
