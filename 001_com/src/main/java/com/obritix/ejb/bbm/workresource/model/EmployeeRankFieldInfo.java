/*
 * Describes the field layout of EmployeeRank: its table name, five column entries indexed by the
 * public constants, and the row id and parent employee indexes.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class EmployeeRankFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is a slot in m_arrFieldInfo and a field store key, so it must stay below
	 * EMPRANK_NUMOFFIELDS and match the static block.
	 */
	public static final int EMPRANK_ID = 0;
    public static final int EMPRANK_RANK = 1;
    public static final int EMPRANK_EMPLOYEEID = 2;
    public static final int EMPRANK_STARTTIME = 3;
    public static final int EMPRANK_ENDTIME = 4;
    
    private static final int EMPRANK_NUMOFFIELDS = 5;
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMPRANK_NUMOFFIELDS];
    private static String m_strTableName = "EMPLOYEERANK";
    /**
     * Fills each slot once, with its column name and a numeric kind.
     */
    static
    {
        m_arrFieldInfo[EMPRANK_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[EMPRANK_RANK] =  new FieldInfoEntry("RANK", 2);
        m_arrFieldInfo[EMPRANK_EMPLOYEEID] = new FieldInfoEntry("EMPLOYEEID", 13);
        m_arrFieldInfo[EMPRANK_STARTTIME] =  new FieldInfoEntry("STARTTIME", 9);
        m_arrFieldInfo[EMPRANK_ENDTIME] =  new FieldInfoEntry("ENDTIME", 9);
    }
    
    @Override
    public String getTableName()
    {
        return m_strTableName;
    }
    
    @Override
    public int getIDFieldIndex()
    {
        return EMPRANK_ID;
    }
    
    @Override
    public int getParentIDFieldIndex()
    {
        // Ties each rank row to its employee.
        return EMPRANK_EMPLOYEEID;
    }
    
    @Override
    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }

}
