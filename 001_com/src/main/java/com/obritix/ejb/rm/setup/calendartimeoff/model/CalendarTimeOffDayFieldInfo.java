/*
 * Describes the stored layout of CalendarTimeOffDay: four field indexes, the table name and a
 * shared array of field entries that is filled once at class load.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class CalendarTimeOffDayFieldInfo extends FieldInfo
{
    public static final int CALENDARTIMEOFFDAY_I_ID          = 0;
    public static final int CALENDARTIMEOFFDAY_I_TOPOOLID    = 1;
    public static final int CALENDARTIMEOFFDAY_D_DAYDATE       = 2;
    public static final int CALENDARTIMEOFFDAY_F_ALLOCATEDHOURS       = 3;

    /**
     * Sizes the entry array and must equal the number of CALENDARTIMEOFFDAY_ index constants,
     * which run 0 through 3.
     */
    protected static final int CALENDARTIMEOFFDAY_NUMOFFIELDS = 4;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[CALENDARTIMEOFFDAY_NUMOFFIELDS];
    private static String m_strTableName = "TIMEOFFALLOCATIONCALENDAR";

    static
    {
        // Fills the shared array once when the class loads, passing this class, the constant-name
        // prefix and the field count. It runs before any caller can obtain the array through
        // getFieldInfo.
        RequestUtil.initFieldInfoEntries(m_arrFieldInfo, CalendarTimeOffDayFieldInfo.class, "CALENDARTIMEOFFDAY_", CALENDARTIMEOFFDAY_NUMOFFIELDS);
    }

    public String getTableName()
    {
        return m_strTableName;
    }

    public int getIDFieldIndex()
    {
        return CALENDARTIMEOFFDAY_I_ID;
    }

    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }

}
