package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 *  Field info for the EmployeeName value object.
 *
 */
public class EmployeeNameFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;
	
	/**
     *  The ID of the employee (ID)
     */
    public static final int EMPLOYEENAME_EMPLOYEEID = 0;
    public static final int EMPLOYEENAME_FIRSTNAME = 1;
    public static final int EMPLOYEENAME_LASTNAME = 2;
    public static final int EMPLOYEENAME_MIDDLEINITIAL = 3;
    public static final int EMPLOYEENAME_SUFFIX = 4;
    public static final int EMPLOYEENAME_PFIRSTNAME = 5; // phonetic first name
    public static final int EMPLOYEENAME_PLASTNAME = 6;  // phonetic last name
        

    /**
     * Must stay one more than the largest index above, PLASTNAME = 6.
     */
    private static final int EMPLOYEENAME_NUMOFFIELDS = 7;

 
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMPLOYEENAME_NUMOFFIELDS]; 

    private static String m_strTableName = "PERSON";


    static
    {
        // Every name column has the same type code; only ID uses the ID code.
        m_arrFieldInfo[EMPLOYEENAME_EMPLOYEEID] = new FieldInfoEntry("ID",13);
            m_arrFieldInfo[EMPLOYEENAME_FIRSTNAME] = new FieldInfoEntry("FIRSTNAME",6);
             m_arrFieldInfo[EMPLOYEENAME_LASTNAME] = new FieldInfoEntry("LASTNAME",6);
            m_arrFieldInfo[EMPLOYEENAME_MIDDLEINITIAL] = new FieldInfoEntry("MIDDLEINITIAL",6);
            m_arrFieldInfo[EMPLOYEENAME_SUFFIX] = new FieldInfoEntry("SUFFIX",6);
            m_arrFieldInfo[EMPLOYEENAME_PFIRSTNAME] = new FieldInfoEntry("PFIRSTNAME", 6);
            m_arrFieldInfo[EMPLOYEENAME_PLASTNAME] = new FieldInfoEntry("PLASTNAME", 6 );
        
    }



    /** Gets the name of the database table storing database mapping of the primary table.
     * @return The name of database table.
     */
    public String getTableName()
    {
        return m_strTableName;
    }

    /** Gets the ID field index.
     * @return The ID field index.
     */
    public int getIDFieldIndex()
    {
        // No parent index is overridden here, since a PERSON row is its own identity.
        return EMPLOYEENAME_EMPLOYEEID;
    }

    /** 
     * Gets the field information entry.
     * @return The field information entry.
     * @see com.obritix.ejb.bbm.vo.FieldInfo#getFieldInfo()
     */
    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }
}
