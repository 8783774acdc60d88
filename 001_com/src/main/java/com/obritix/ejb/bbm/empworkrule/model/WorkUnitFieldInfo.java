/*
 * Describes the fourteen-column WORKUNIT table. Public index constants name slots in a shared
 * static entry array filled once at class load, and WorkUnit reads and writes its fields by
 * passing these indexes to the value-object base.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class WorkUnitFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;
	public static final int WORKUNIT_ID = 0;
    public static final int WORKUNIT_WORKUNITTYPE = 1;
    public static final int WORKUNIT_DAYOFWEEK = 2;
    public static final int WORKUNIT_HOURSTYPE = 3;
    public static final int WORKUNIT_CREATED = 4;
    public static final int WORKUNIT_CREATEDBY = 5;
    public static final int WORKUNIT_MODIFIED = 6;
    public static final int WORKUNIT_MODIFIEDBY = 7;
    public static final int WORKUNIT_SHIFTID = 8;
    /**
     * TIMEOFDAYID must agree with WorkUnit's time-of-day relationship, which setTimePeriodOfDay
     * keeps in step.
     */
    public static final int WORKUNIT_TIMEOFDAYID = 9;
    public static final int WORKUNIT_SHIFTEVENTID = 10;
    /**
     * TIMETYPE is consulted only when no time period is attached. WorkUnit maps 0 and 1 to its two
     * between types and throws on other values.
     */
    public static final int WORKUNIT_TIMETYPE = 11;
    /**
     * FROMTIME and TOTIME hold counts of 15-minute steps, which WorkUnit converts to and from
     * times of day.
     */
    public static final int WORKUNIT_FROMTIME = 12;
    public static final int WORKUNIT_TOTIME = 13;
    /**
     * Array size. Each index above must be below it and have an entry in the static block, or that
     * slot stays null.
     */
    public static final int WORKUNIT_NUMOFFIELDS = 14;
    /**
     * getFieldInfo returns this array itself, so a caller writing into it changes the mapping for
     * every WorkUnit.
     */
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[WORKUNIT_NUMOFFIELDS];
    private static String m_strTableName = "WORKUNIT";

    static 
    {
        m_arrFieldInfo[WORKUNIT_ID] = new FieldInfoEntry ("ID", 13);
        m_arrFieldInfo[WORKUNIT_WORKUNITTYPE] = new FieldInfoEntry ("WORKUNITTYPE", 2);
        m_arrFieldInfo[WORKUNIT_DAYOFWEEK] = new FieldInfoEntry ("DAYOFWEEK", 2);
        m_arrFieldInfo[WORKUNIT_HOURSTYPE] = new FieldInfoEntry ("HOURSTYPE", 2);
        m_arrFieldInfo[WORKUNIT_CREATED] = new FieldInfoEntry ("CREATED", 9);
        m_arrFieldInfo[WORKUNIT_CREATEDBY] = new FieldInfoEntry ("CREATEDBY", 6);
        m_arrFieldInfo[WORKUNIT_MODIFIED] = new FieldInfoEntry ("MODIFIED", 9);
        m_arrFieldInfo[WORKUNIT_MODIFIEDBY] = new FieldInfoEntry ("MODIFIEDBY", 6);
        m_arrFieldInfo[WORKUNIT_SHIFTID] = new FieldInfoEntry ("SHIFTID", 13);
        m_arrFieldInfo[WORKUNIT_TIMEOFDAYID] = new FieldInfoEntry ("TIMEOFDAYID", 13);
        m_arrFieldInfo[WORKUNIT_SHIFTEVENTID] = new FieldInfoEntry ("SHIFTEVENTID", 13);
        m_arrFieldInfo[WORKUNIT_TIMETYPE] = new FieldInfoEntry ("TIMETYPE", 2);
        m_arrFieldInfo[WORKUNIT_FROMTIME] = new FieldInfoEntry ("FROMTIME", 2);
        m_arrFieldInfo[WORKUNIT_TOTIME] = new FieldInfoEntry ("TOTIME", 2);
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
        return WORKUNIT_ID;
    }
}
