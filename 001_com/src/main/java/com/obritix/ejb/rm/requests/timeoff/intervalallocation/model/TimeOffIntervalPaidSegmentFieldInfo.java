/*
 * Describes the columns of the TIMEOFFINTERVALPAIDSEGMENT table for the value-object framework.
 * Each public constant is a column's position in arrFieldInfo. The static initializer fills the
 * entries through RequestUtil from the constants sharing the table prefix.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * Field metadata for the TIMEOFFINTERVALPAIDSEGMENT table.
 */
public class TimeOffIntervalPaidSegmentFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = -7294584309118562189L;

    /**
     * These indices must stay equal to the entry positions, because value objects and DAOs address
     * columns through them.
     */
    public static final int TIMEOFFINTERVALPAIDSEGMENT_I_ID = 0;
    public static final int TIMEOFFINTERVALPAIDSEGMENT_I_TIMEOFFCHOICEID = 1;
    public static final int TIMEOFFINTERVALPAIDSEGMENT_D_STARTTIME = 2;
    public static final int TIMEOFFINTERVALPAIDSEGMENT_D_ENDTIME = 3;
    
    private final static int TIMEOFFINTERVALPAIDSEGMENT_NUM_OF_FIELDS = 4;
    private static String strTableName = "TIMEOFFINTERVALPAIDSEGMENT";
    private static FieldInfoEntry [] arrFieldInfo = new FieldInfoEntry[TIMEOFFINTERVALPAIDSEGMENT_NUM_OF_FIELDS];
    


    /**
     * Runs on class load, so getColumnName works before any instance exists.
     */
    static
    {
         RequestUtil.initFieldInfoEntries(arrFieldInfo, TimeOffIntervalPaidSegmentFieldInfo.class, 
            "TIMEOFFINTERVALPAIDSEGMENT_", TIMEOFFINTERVALPAIDSEGMENT_NUM_OF_FIELDS);
    }
    
    /**
     * An index past the array, for example 4, yields an empty string rather than an exception.
     */
    public static String getColumnName(int columnNo)
    {
        if (columnNo >= arrFieldInfo.length)
            return "";
        return arrFieldInfo[columnNo].getFieldName();
    }
    
    public String getTableName()
    {
        return strTableName;
    }

    protected int getNumFields()
    {
        return TIMEOFFINTERVALPAIDSEGMENT_NUM_OF_FIELDS;
    }

    public int getIDFieldIndex()
    {
        return TIMEOFFINTERVALPAIDSEGMENT_I_ID;
    }

    /**
     * Returns the shared static array itself, so changes to its entries affect every user of this
     * metadata.
     */
    public FieldInfoEntry [] getFieldInfo()
    {
        return arrFieldInfo;
    }
}
