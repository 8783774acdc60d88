/*
 * Describes the five-slot layout of an employee type row in the EMPLOYEETYPE table. The public
 * constants are slot indexes, a static block fills one FieldInfoEntry per slot at class load, and
 * the overrides return the table name, the array and slot 0 as the ID. Unlike the time-off
 * layouts, it provides no parent ID index.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class EmployeeTypeFieldInfo extends FieldInfo
{
    
    private static final long serialVersionUID = 1L;
    
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    // Declarations of field info
    
    public final static int EMPLOYEETYPE_ID = 0;
    public final static int EMPLOYEETYPE_SID = 1;
    public final static int EMPLOYEETYPE_DESCRIPTION = 2;
    public final static int EMPLOYEETYPE_DELETEONDATE = 3;
    public final static int EMPLOYEETYPE_ORGANIZATIONID = 4;
    
    /**
     * Private here, unlike the other layouts; it must stay one above the highest index, 4 + 1 = 5.
     */
    private final static int EMPLOYEETYPE_NUMOFFIELDS = 5;
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMPLOYEETYPE_NUMOFFIELDS];
    
    private static String m_strTableName = "EMPLOYEETYPE";
    
    /**
     * Fills all five slots once at class initialization; a slot left out would remain null.
     */
    static
    {
        m_arrFieldInfo[EMPLOYEETYPE_ID]  =  new FieldInfoEntry("ID" , 13);
        m_arrFieldInfo[EMPLOYEETYPE_SID]  =  new FieldInfoEntry("SID" , 13);
        m_arrFieldInfo[EMPLOYEETYPE_DESCRIPTION]  =  new FieldInfoEntry("DESCRIPTION" , 6);
        m_arrFieldInfo[EMPLOYEETYPE_DELETEONDATE]  =  new FieldInfoEntry("DELETEONDATE" , 9);
        m_arrFieldInfo[EMPLOYEETYPE_ORGANIZATIONID]  = new FieldInfoEntry("ORGANIZATIONID" , 13);
    }
    
    /////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////
    // Overrides 
    public String getTableName() { return m_strTableName; }
    
    /////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////
    // Overrides 
    public int getIDFieldIndex()  { return EMPLOYEETYPE_ID; }
    
    /////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////
    // Overrides 
    public FieldInfoEntry[] getFieldInfo() 
    { 
        return m_arrFieldInfo;
    }
    
}
