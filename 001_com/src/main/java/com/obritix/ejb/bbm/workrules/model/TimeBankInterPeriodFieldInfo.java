/*
 * Maps the five columns of the TIMEBANKINTERPERIOD table to field indices for TimeBankInterPeriod.
 * It also names which field holds the row's own ID and which holds the parent time bank's ID. All
 * state is static and shared.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class TimeBankInterPeriodFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1;
    
    public static final int TIMEBANKINTERPERIOD_ID = 0;
    public static final int TIMEBANKINTERPERIOD_TIMEBANKID = 1;
    public static final int TIMEBANKINTERPERIOD_STARTDATE = 2;
    public static final int TIMEBANKINTERPERIOD_ENDDATE = 3;
    public static final int TIMEBANKINTERPERIOD_ISLOCKED = 4;
    /**
     * Sizes m_arrFieldInfo, so it must stay one above the highest field index or the static block
     * fails on load.
     */
    public static final int TIMEBANKINTERPERIOD_NUMOFFIELDS = 5;
    
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[TIMEBANKINTERPERIOD_NUMOFFIELDS];
    private static String m_strTableName = "TIMEBANKINTERPERIOD";
    static
    {
      // The type codes match the accessors: both ID columns use 13, the two dates 9 and the lock
      // flag 0.
      m_arrFieldInfo[TIMEBANKINTERPERIOD_ID] = new FieldInfoEntry("ID", 13);
      m_arrFieldInfo[TIMEBANKINTERPERIOD_TIMEBANKID] = new FieldInfoEntry("TIMEBANKID", 13);
      m_arrFieldInfo[TIMEBANKINTERPERIOD_STARTDATE] = new FieldInfoEntry("STARTDATE", 9);
      m_arrFieldInfo[TIMEBANKINTERPERIOD_ENDDATE] = new FieldInfoEntry("ENDDATE", 9);
      m_arrFieldInfo[TIMEBANKINTERPERIOD_ISLOCKED] = new FieldInfoEntry("ISLOCKED", 0);
    }
    public String getTableName()
    {
      return m_strTableName;
    }

    public int getIDFieldIndex()
    {
      return TIMEBANKINTERPERIOD_ID;
    }

    public FieldInfoEntry[] getFieldInfo()
    {
      return m_arrFieldInfo;
    }

    /**
     * Reports TIMEBANKID as the field holding the parent time bank's ID;
     * TimeBankTargetMinutesFieldInfo does the same for its own table.
     */
    public int getParentIDFieldIndex()
    {
      return TIMEBANKINTERPERIOD_TIMEBANKID;
    }
}
