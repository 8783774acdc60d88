/*
 * Describes the 25 columns of the V_EMPTIMEASSOCIATION view as a FieldInfo subclass. The public
 * constants are positions into one static array of FieldInfoEntry objects, which a static block
 * fills once at class load with each column name and an int code. Every instance returns that same
 * array and table name. getIDFieldIndex and getParentIDFieldIndex point to the employee ID and
 * work resource ID columns within that array.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 *
 * @see com.obritix.ejb.bbm.vo.FieldInfo
 */
public final class WRTimePropertyFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1L;

    /**
     * Each constant is both a slot in m_arrFieldInfo and the position of the matching column in
     * this description. The values run without gaps from 0 to 24, so a new column needs the next
     * number here and a matching entry in the static block.
     */
    public static final int WKTIMEPROPERTY_TYPE = 0;
    public static final int WKTIMEPROPERTY_STARTTIME = 1;
    public static final int WKTIMEPROPERTY_ENDTIME = 2;
    public static final int WKTIMEPROPERTY_EMPLOYEEID = 3;
    public static final int WKTIMEPROPERTY_WORKRESOURCEID = 4;
    public static final int WKTIMEPROPERTY_WORKRESOURCEORGANIZATIONID = 5;
    public static final int WKTIMEPROPERTY_ORGANIZATIONID = 6;
    public static final int WKTIMEPROPERTY_EMPLOYEEJOBTITLEID = 7;
    public static final int WKTIMEPROPERTY_JOBTITLEID = 8;
    public static final int WKTIMEPROPERTY_SUPERVISORID = 9;
    public static final int WKTIMEPROPERTY_SUPERVISOREMPLOYEEID = 10;
    public static final int WKTIMEPROPERTY_EMPLOYEEPAYPOLICYID = 11;
    public static final int WKTIMEPROPERTY_PAYPOLICYID = 12;
    public static final int WKTIMEPROPERTY_EMPLOYEEWAGEID = 13;
    public static final int WKTIMEPROPERTY_WAGE = 14;
    public static final int WKTIMEPROPERTY_RATETYPE = 15;
    public static final int WKTIMEPROPERTY_CURRENCYID = 16;
    public static final int WKTIMEPROPERTY_CURRENCYCODE = 17;
    public static final int WKTIMEPROPERTY_EMPLOYEETEAMLEADID = 18;
    public static final int WKTIMEPROPERTY_TEAMLEADEMPLOYEEID = 19;
    public static final int WKTIMEPROPERTY_WORKRESOURCEPROFICIENCYID = 20;
    public static final int WKTIMEPROPERTY_PROFICIENCY = 21;
    public static final int WKTIMEPROPERTY_WORKRESOURCEMINMAXMINUTESID = 22;
    public static final int WKTIMEPROPERTY_MINMINUTES = 23;
    public static final int WKTIMEPROPERTY_MAXMINUTES = 24;

    /**
     * Array length must stay one more than the highest constant (24 + 1 = 25); a smaller value
     * makes the assignment to slot 24 throw ArrayIndexOutOfBoundsException during class loading,
     * and any slot left unassigned stays null.
     */
    private static final int WKTIMEPROPERTY_NUMOFFIELDS = 25;

    /**
     * Static and shared by every instance, filled exactly once by the static block that follows.
     */
    private static FieldInfoEntry [] m_arrFieldInfo = new FieldInfoEntry[WKTIMEPROPERTY_NUMOFFIELDS];
    static
    {
        m_arrFieldInfo[WKTIMEPROPERTY_TYPE  ]  = new FieldInfoEntry("TYPE", 6);
        m_arrFieldInfo[WKTIMEPROPERTY_STARTTIME  ] = new FieldInfoEntry("STARTTIME", 9);
        m_arrFieldInfo[WKTIMEPROPERTY_ENDTIME  ] = new FieldInfoEntry("ENDTIME", 9);
        m_arrFieldInfo[WKTIMEPROPERTY_EMPLOYEEID] = new FieldInfoEntry("EMPLOYEEID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_WORKRESOURCEID] = new FieldInfoEntry("WORKRESOURCEID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_WORKRESOURCEORGANIZATIONID] = new FieldInfoEntry("WORKRESOURCEORGANIZATIONID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_EMPLOYEEJOBTITLEID] = new FieldInfoEntry("EMPLOYEEJOBTITLEID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_JOBTITLEID] = new FieldInfoEntry("JOBTITLEID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_SUPERVISORID] = new FieldInfoEntry("SUPERVISORID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_SUPERVISOREMPLOYEEID] = new FieldInfoEntry("SUPERVISOREMPLOYEEID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_EMPLOYEEPAYPOLICYID] = new FieldInfoEntry("EMPLOYEEPAYPOLICYID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_PAYPOLICYID] = new FieldInfoEntry("PAYPOLICYID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_EMPLOYEEWAGEID] = new FieldInfoEntry("EMPLOYEEWAGEID", 13);     
        m_arrFieldInfo[WKTIMEPROPERTY_WAGE] = new FieldInfoEntry("WAGE", 5);
        m_arrFieldInfo[WKTIMEPROPERTY_RATETYPE] = new FieldInfoEntry("RATETYPE", 1);
        m_arrFieldInfo[WKTIMEPROPERTY_CURRENCYID] = new FieldInfoEntry("CURRENCYID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_CURRENCYCODE] = new FieldInfoEntry("CURRENCYCODE", 6);
        m_arrFieldInfo[WKTIMEPROPERTY_EMPLOYEETEAMLEADID] = new FieldInfoEntry("EMPLOYEETEAMLEADID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_TEAMLEADEMPLOYEEID] = new FieldInfoEntry("TEAMLEADEMPLOYEEID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_WORKRESOURCEPROFICIENCYID] = new FieldInfoEntry("WORKRESOURCEPROFICIENCYID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_PROFICIENCY] = new FieldInfoEntry("PROFICIENCY", 2);
        m_arrFieldInfo[WKTIMEPROPERTY_WORKRESOURCEMINMAXMINUTESID] = new FieldInfoEntry("WORKRESOURCEMINMAXMINUTESID", 13);
        m_arrFieldInfo[WKTIMEPROPERTY_MINMINUTES] = new FieldInfoEntry("MINMINUTES", 2);
        m_arrFieldInfo[WKTIMEPROPERTY_MAXMINUTES] = new FieldInfoEntry("MAXMINUTES", 2);
    }

    /**
     * Not final and static, so it is one value shared across all instances rather than held per
     * object.
     */
    private static String m_strTableName = "V_EMPTIMEASSOCIATION";  

    public String getTableName() 
    {
        return m_strTableName;
    }
    
    /**
     * The record's own ID comes from the EMPLOYEEID column, slot 3, not from a column named ID.
     */
    public int getIDFieldIndex()
    {
        return WKTIMEPROPERTY_EMPLOYEEID;
    }

    /**
     * The parent key is the WORKRESOURCEID column, slot 4.
     */
    public int getParentIDFieldIndex()
    {
        return WKTIMEPROPERTY_WORKRESOURCEID;
    }
    
    /**
     * Returns the shared array itself, not a copy, so a caller that writes into it changes the
     * description seen by every instance.
     */
    public FieldInfoEntry[] getFieldInfo() 
    {
        return m_arrFieldInfo;
    }

    /**
     * Instances hold no state of their own; everything they report is static.
     */
    public WRTimePropertyFieldInfo()
    {
        super();
    }
}
