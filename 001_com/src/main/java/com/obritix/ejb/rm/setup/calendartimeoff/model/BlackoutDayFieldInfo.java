/*
 * Describes the stored layout of BlackoutDay: three field indexes, the table name and one shared
 * array of field entries that is built once when the class loads.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class BlackoutDayFieldInfo extends FieldInfo
{
    public static final int BLACKOUTDAY_I_ID          = 0;
    public static final int BLACKOUTDAY_I_TOPOOLID    = 1;
    public static final int BLACKOUTDAY_D_DAYDATE       = 2;

    /**
     * Sizes the entry array, so it has to match the number of BLACKOUTDAY_ index constants: here 0
     * through 2, which gives 3.
     */
    protected static final int BLACKOUTDAY_NUMOFFIELDS = 3;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[BLACKOUTDAY_NUMOFFIELDS];
    private static String m_strTableName = "TIMEOFFBLACKOUTDAY";

    static
    {
        // Runs once at class load, so the array is filled before any getFieldInfo call can return
        // it. It receives this class, the constant-name prefix and the count.
        RequestUtil.initFieldInfoEntries(m_arrFieldInfo, BlackoutDayFieldInfo.class, "BLACKOUTDAY_", BLACKOUTDAY_NUMOFFIELDS);
    }

    public String getTableName()
    {
        return m_strTableName;
    }

    public int getIDFieldIndex()
    {
        return BLACKOUTDAY_I_ID;
    }

    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }

}
