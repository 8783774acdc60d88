package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 *  Field info for the EmployeeMinMaxMinutes value object.
 *
 */
public class EmployeeMinMaxMinutesFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;

	/** ID field */
    public static final int EMPMINMAXMINUTES_ID = 0; 
    /**
     * Minimum number of minutes in a week that the employee is allowed to work in a regular schedule cycle.
     */
    public static final int EMPMINMAXMINUTES_MINMINUTES = 1;
    /**
     *  Maximum number of minutes in a week that the employee is allowed to work in a regular schedule cycle.
     *
     */
    public static final int EMPMINMAXMINUTES_MAXMINUTES =2;
    /**
     * Upper limit value for the total number of overtime minutes that an employee can be 
     * scheduled in a day period.
     */
    public static final int EMPMINMAXMINUTES_MAXOTMINSPERDAY = 3;
    /**
     * Upper limit value for the total number of overtime minutes that an employee can be 
     * scheduled in a week period.
     */
    public static final int EMPMINMAXMINUTES_MAXOTMINSPERWEEK = 4;    
    /**
     * Upper limit value for the total number of VTO hours that an employee can be 
     * scheduled in a day period.
     */
    public static final int EMPMINMAXMINUTES_MAXVTOHOURSPERDAY = 5;
    /**
     * Upper limit value for the total number of VTO hours that an employee can be 
     * scheduled in a week period.
     */
    public static final int EMPMINMAXMINUTES_MAXVTOHOURSPERWEEK = 6;    
    /**
     * The parent link to the owning work resource; it has no getter or setter in
     * EmployeeMinMaxMinutes.
     */
    public static final int EMPMINMAXMINUTES_EMPLOYEEID = 7;
    /**
     * Starting date for these min max values.
     */
    public static final int EMPMINMAXMINUTES_STARTTIME = 8;
    /**
     * Ending date for these min max values.
     */
    public static final int EMPMINMAXMINUTES_ENDTIME = 9;

    

    /**
     * Must stay one more than the largest index above, which is ENDTIME = 9, or the static block
     * fails on array bounds.
     */
    private static final int EMPMINMAXMINUTES_NUMOFFIELDS = 10;

 
    /**
     * Slot order follows the index constants, not the column order in the table.
     */
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMPMINMAXMINUTES_NUMOFFIELDS]; 

    private static String m_strTableName = "WORKRESOURCEMINMAXMINUTES";


    static
    {
        // The number in each entry is a type code read by the framework; limit columns share one
        // code, ID columns another and time columns a third.
        m_arrFieldInfo[EMPMINMAXMINUTES_ID] = new FieldInfoEntry("ID",13);
        m_arrFieldInfo[EMPMINMAXMINUTES_MINMINUTES] = new FieldInfoEntry("MINMINUTES",2);
        m_arrFieldInfo[EMPMINMAXMINUTES_MAXMINUTES] = new FieldInfoEntry("MAXMINUTES",2);
        m_arrFieldInfo[EMPMINMAXMINUTES_MAXOTMINSPERDAY] = new FieldInfoEntry("MAXOTMINSPERDAY",2);
        m_arrFieldInfo[EMPMINMAXMINUTES_MAXOTMINSPERWEEK] = new FieldInfoEntry("MAXOTMINSPERWEEK",2);
        m_arrFieldInfo[EMPMINMAXMINUTES_MAXVTOHOURSPERDAY] = new FieldInfoEntry("MAXVTOHOURSPERDAY",2);
        m_arrFieldInfo[EMPMINMAXMINUTES_MAXVTOHOURSPERWEEK] = new FieldInfoEntry("MAXVTOHOURSPERWEEK",2);
        // The parent ID column is WORKRESOURCEID, shared with the other work resource tables.
        m_arrFieldInfo[EMPMINMAXMINUTES_EMPLOYEEID] = new FieldInfoEntry("WORKRESOURCEID",13);
        m_arrFieldInfo[EMPMINMAXMINUTES_STARTTIME] = new FieldInfoEntry("STARTTIME",9);
        m_arrFieldInfo[EMPMINMAXMINUTES_ENDTIME] = new FieldInfoEntry("ENDTIME",9);
        
    }

    /** Gets the name of the database table storing work resource min max minutes.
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
        return EMPMINMAXMINUTES_ID;
    }

    /** Gets the index of the parent ID field.
     * @return The index of the parent ID field.
     */
    public int getParentIDFieldIndex()
    {
        // Returning the employee index lets effectivity handling find rows by their work resource.
        return EMPMINMAXMINUTES_EMPLOYEEID;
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
