package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 *  Field info for the employee monthly min max minutes object stored in a database.
 *
 */

public class EmployeeMonthlyMinMaxMinutesFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * EmployeeMonthlyMinMaxMinutes ID
	 */
	public static final int EMPMONTHLYMINMAXMINUTES_ID = 0;
	/**
	 * Work Resource ID
	 */
	public static final int EMPMONTHLYMINMAXMINUTES_WORKRESOURCEID = 1;
	/**
	 * Month and year 
	 */
	public static final int EMPMONTHLYMINMAXMINUTES_MONTHYEAR = 2;
	/**
	 * Min Minutes in a month
	 */
	public static final int EMPMONTHLYMINMAXMINUTES_MINMINUTES =3;
	/**
	 * Max Minutes in a month
	 */
	public static final int EMPMONTHLYMINMAXMINUTES_MAXMINUTES =4;
	

 
    /**
     * Must equal the largest EMPMONTHLYMINMAXMINUTES_* index plus one, currently 5.
     */
    private static final int EMPMONTHLYMINMANMINUTES_NUMOFFIELDS = 5;
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMPMONTHLYMINMANMINUTES_NUMOFFIELDS]; 


    static
    {
        m_arrFieldInfo[EMPMONTHLYMINMAXMINUTES_ID] = new FieldInfoEntry("ID",13);
        m_arrFieldInfo[EMPMONTHLYMINMAXMINUTES_WORKRESOURCEID] = new FieldInfoEntry("WORKRESOURCEID",13);
        // MONTHYEAR has its own type code; the calendar handling in EmployeeMonthlyMinMaxMinutes
        // holds it as a Date in GMT.
        m_arrFieldInfo[EMPMONTHLYMINMAXMINUTES_MONTHYEAR] = new FieldInfoEntry("MONTHYEAR",7);
        m_arrFieldInfo[EMPMONTHLYMINMAXMINUTES_MINMINUTES] = new FieldInfoEntry("MINMINUTES",2);
        m_arrFieldInfo[EMPMONTHLYMINMAXMINUTES_MAXMINUTES] = new FieldInfoEntry("MAXMINUTES",2);
   
    }



    /** Gets the name of the database table storing monthly min max minutes for each work resource.
     * @return The name of database table.
     */
    public String getTableName()
    {
        // Returned as a literal, whereas the sibling FieldInfo classes keep the table name in a
        // static field.
        return "WORKRESOURCEMONTHLYMINMAXMINUTES";
    }

    /** Gets the ID field index.
     * @return The ID field index.
     */
    public int getIDFieldIndex()
    {
        return EMPMONTHLYMINMAXMINUTES_ID;
    }

    /** Gets the index of the parent ID field.
     * @return The index of the parent ID field.
     */
    public int getParentIDFieldIndex()
    {
        // The work resource column is the parent link used to load each resource's monthly rows.
        return EMPMONTHLYMINMAXMINUTES_WORKRESOURCEID;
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
