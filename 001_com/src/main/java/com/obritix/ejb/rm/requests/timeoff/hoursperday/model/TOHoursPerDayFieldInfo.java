/*
 * Describes the field layout behind TOHoursPerDay. Integer constants fix each column's slot index,
 * getColumnName maps an index to its column name, and a static block fills the FieldInfoEntry
 * array through RequestUtil when the class loads. The overridden methods report the table name,
 * the ID slot and the event ID slot, which serves as the parent link.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class TOHoursPerDayFieldInfo extends FieldInfo
{
    //Available DB columns
    public static final int TIMEOFFHOURSPERDAY_I_ID = 0;
    public static final int TIMEOFFHOURSPERDAY_I_EMPLOYEEID = 1;
    public static final int TIMEOFFHOURSPERDAY_I_TIMEOFFEVENTID = 2;
    public static final int TIMEOFFHOURSPERDAY_I_ACTIVITYID = 3;
    public static final int TIMEOFFHOURSPERDAY_I_TIMEOFFCHOICEID = 4;
    public static final int TIMEOFFHOURSPERDAY_N_TIMEOFFCHOICERANK = 5;
    public static final int TIMEOFFHOURSPERDAY_N_TIMEOFFRULE = 6;
    public static final int TIMEOFFHOURSPERDAY_N_TOTALMINUTES = 7;
    public static final int TIMEOFFHOURSPERDAY_D_STARTTIME = 8;
    public static final int TIMEOFFHOURSPERDAY_D_ENDTIME = 9;
    public static final int TIMEOFFHOURSPERDAY_B_ISDIRTY = 10;
    public static final int TIMEOFFHOURSPERDAY_D_DIRTYTIME = 11;
    public static final int TIMEOFFHOURSPERDAY_N_STATUS = 12;
    public static final int TIMEOFFHOURSPERDAY_S_HOURSPERDAY = 13;
    public static final int TIMEOFFHOURSPERDAY_N_ORIGMINUTES = 14;
    public static final int TIMEOFFHOURSPERDAY_D_EXPIRYDATE = 15;
    public static final int TIMEOFFHOURSPERDAY_S_ORIGHOURSPERDAY = 16;
    public static final int TIMEOFFHOURSPERDAY_S_TOTALMINUTESFROMDEFAULT = 17;
    public static final int TIMEOFFHOURSPERDAY_S_TOTALMINUTESFROMSCHEDULE = 18;
    //Total number of DB columns
    private static final int TIMEOFFHOURSPERDAY_NUM_OF_FIELDS = 19;
    private static String[] colNameArray;

    public static String getColumnName (int colId) {
        // The array is built on the first call and reused afterwards. colId indexes straight into
        // it, so an id outside 0 to 18 throws ArrayIndexOutOfBoundsException.
        if (colNameArray == null) {
            int i = 0;
            colNameArray = new String[TIMEOFFHOURSPERDAY_NUM_OF_FIELDS];
            colNameArray[i++] = "ID";
            colNameArray[i++] = "EMPLOYEEID";
            colNameArray[i++] = "TIMEOFFEVENTID";
            colNameArray[i++] = "ACTIVITYID";
            colNameArray[i++] = "TIMEOFFCHOICEID";
            colNameArray[i++] = "TIMEOFFCHOICERANK";
            colNameArray[i++] = "TIMEOFFRULE";
            colNameArray[i++] = "TOTALMINUTES";
            colNameArray[i++] = "STARTTIME";
            colNameArray[i++] = "ENDTIME";
            colNameArray[i++] = "ISDIRTY";
            colNameArray[i++] = "DIRTYTIME";
            colNameArray[i++] = "STATUS";
            colNameArray[i++] = "HOURSPERDAY";
            colNameArray[i++] = "ORIGMINUTES";
            colNameArray[i++] = "EXPIRYDATE";
            colNameArray[i++] = "ORIGHOURSPERDAY";
            colNameArray[i++] = "TOTALMINUTESFROMDEFAULT";
            colNameArray[i++] = "TOTALMINUTESFROMSCHEDULE";
        }
        return colNameArray[colId];
    }

    //DB Table Name
    private static String m_strTableName = "TIMEOFFHOURSPERDAY";
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[TIMEOFFHOURSPERDAY_NUM_OF_FIELDS];

    static
    {
        // This runs at class load, so the entries exist before any getFieldInfo call. RequestUtil
        // receives the class, the constant-name prefix and the field count to fill the array.
        RequestUtil.initFieldInfoEntries(m_arrFieldInfo,
                TOHoursPerDayFieldInfo.class,
                "TIMEOFFHOURSPERDAY_",
                TIMEOFFHOURSPERDAY_NUM_OF_FIELDS);
    }

    @Override
    public String getTableName()
    {
        return m_strTableName;
    }

    @Override
    public int getIDFieldIndex()
    {
        return TIMEOFFHOURSPERDAY_I_ID;
    }

    @Override
    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }

    protected int getNumFields()
    {
        return TIMEOFFHOURSPERDAY_NUM_OF_FIELDS;
    }

    @Override
    public int getParentIDFieldIndex(){
        // A row's parent is its time-off event, identified by the event ID slot rather than the
        // employee slot.
        return TIMEOFFHOURSPERDAY_I_TIMEOFFEVENTID;
    }
}
