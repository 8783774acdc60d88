/*
 * Describes the field layout of EmployeeQMFilter: its table name, seven column entries in an array
 * indexed by the public constants, and which index holds the row id and the parent employee id.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class EmployeeQMFilterFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 5902756467524915912L;
	
	/**
	 * Each constant is both a slot in m_arrFieldInfo and the key EmployeeQMFilter passes to the
	 * field store, so it must stay below NUMOFFIELDS and match its slot in the static block.
	 */
	public static final int ID = 0;
    public static final int EMPLOYEE_ID = 1;
    public static final int DATASOURCE_ID = 2;
    public static final int TYPE_INDEX = 3;
    public static final int CD_ID = 4;
    public static final int FROMVALUE = 5;
    public static final int TOVALUE = 6;
    
    private static final int NUMOFFIELDS = 7;
    
    private static String m_strTableName = "EMPLOYEEQMFILTER";
    /**
     * Shared by every instance and returned as is by getFieldInfo.
     */
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
    static
    {
        m_arrFieldInfo[ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[EMPLOYEE_ID] = new FieldInfoEntry("EMPLOYEEID", 13);
        m_arrFieldInfo[DATASOURCE_ID] = new FieldInfoEntry("DATASOURCEID", 13);
        m_arrFieldInfo[TYPE_INDEX] = new FieldInfoEntry("TYPEINDEX", 2);
        m_arrFieldInfo[CD_ID] = new FieldInfoEntry("CDID", 2);
        m_arrFieldInfo[FROMVALUE] = new FieldInfoEntry("FROMVALUE", 6);
        m_arrFieldInfo[TOVALUE] = new FieldInfoEntry("TOVALUE", 6); 
    }
    
    @Override
    public String getTableName()
    {
        return m_strTableName;
    }
    
    @Override
    public int getIDFieldIndex()
    {
        return ID;
    }

    @Override
    public int getParentIDFieldIndex()
    {
        // Links each filter row to its employee.
        return EMPLOYEE_ID;
    }
    
    @Override
    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }
}
