/*
 * Describes the field layout of EmployeeQualityScore: its table name, five column entries indexed
 * by the public constants, and which index holds the row id and the parent employee id.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class EmployeeQualityScoreFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is a slot in m_arrFieldInfo and a field store key, so it must stay below
	 * EMPQUALITYSCORE_NUMOFFIELDS and match the static block.
	 */
	public static final int EMPQUALITYSCORE_ID = 0;
    public static final int EMPQUALITYSCORE_QUALITYSCORE = 1;
    /**
     * The parent employee id sits after the score, at index 2.
     */
    public static final int EMPQUALITYSCORE_EMPLOYEEID = 2;
    public static final int EMPQUALITYSCORE_STARTTIME = 3;
    public static final int EMPQUALITYSCORE_ENDTIME = 4;
    
    private static final int EMPQUALITYSCORE_NUMOFFIELDS = 5;
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMPQUALITYSCORE_NUMOFFIELDS];
    private static String m_strTableName = "EMPLOYEEQUALITY";
    /**
     * Fills each slot once, with its column name and a numeric kind.
     */
    static
    {
        m_arrFieldInfo[EMPQUALITYSCORE_ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[EMPQUALITYSCORE_QUALITYSCORE] =  new FieldInfoEntry("QUALITYSCORE", 2);
        m_arrFieldInfo[EMPQUALITYSCORE_EMPLOYEEID] = new FieldInfoEntry("EMPLOYEEID", 13);
        m_arrFieldInfo[EMPQUALITYSCORE_STARTTIME] =  new FieldInfoEntry("STARTTIME", 9);
        m_arrFieldInfo[EMPQUALITYSCORE_ENDTIME] =  new FieldInfoEntry("ENDTIME", 9);
    }
    
    @Override
    public String getTableName()
    {
        return m_strTableName;
    }
    
    @Override
    public int getIDFieldIndex()
    {
        return EMPQUALITYSCORE_ID;
    }
    
    @Override
    public int getParentIDFieldIndex()
    {
        // Ties each score row to its employee.
        return EMPQUALITYSCORE_EMPLOYEEID;
    }
    
    @Override
    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }

}
