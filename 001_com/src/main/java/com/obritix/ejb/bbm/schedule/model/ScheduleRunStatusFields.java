/*
 * Describes the SCHEDULERUNSTATUS table layout used by ScheduleRunStatus, with the index constants
 * selecting entries in the field array and the ID entry serving as key.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ScheduleRunStatusFields extends FieldInfo 
{
    private static final long serialVersionUID = 1L;
    public static final int _ID = 0;
    
    public static final int RUNSTATUS = 1;
    public static final int MODIFIED = 2;
    public static final int MODIFIEDBY = 3;
    
    /**
     * Entry order must match the index constants above, since each constant is used as a position
     * in this array.
     */
    private static FieldInfoEntry[] m_arrFields = 
        {
        new FieldInfoEntry("ID", 13),
        new FieldInfoEntry("RUNSTATUS", 2),
        new FieldInfoEntry("MODIFIED", 7),
        new FieldInfoEntry("MODIFIEDBY", 6),
        };

    @Override
    public String getTableName()
    {
        return "SCHEDULERUNSTATUS";
    }

    @Override
    public int getIDFieldIndex()
    {
        return _ID;
    }

    @Override
    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFields;
    }

}
