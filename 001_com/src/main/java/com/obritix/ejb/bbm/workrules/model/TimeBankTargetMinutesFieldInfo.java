/*
 * Maps the six columns of the TIMEBANKTARGETMINUTES table to field indices for
 * TimeBankTargetMinutes. It names the row ID field and the parent TIMEBANKID field, and mirrors
 * TimeBankInterPeriodFieldInfo with one extra integer column.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class TimeBankTargetMinutesFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1;
    public static final int TIMEBANKTARGETMINUTES_ID = 0;
    public static final int TIMEBANKTARGETMINUTES_TIMEBANKID = 1;
    public static final int TIMEBANKTARGETMINUTES_STARTDATE = 2;
    public static final int TIMEBANKTARGETMINUTES_ENDDATE = 3;
    /**
     * Indices 0 to 5 fill m_arrFieldInfo without gaps; TIMEBANKTARGETMINUTES_NUMOFFIELDS must stay
     * one above the highest index.
     */
    public static final int TIMEBANKTARGETMINUTES_TARGETMINUTES = 4;
    public static final int TIMEBANKTARGETMINUTES_ISLOCKED = 5;
    public static final int TIMEBANKTARGETMINUTES_NUMOFFIELDS = 6;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[TIMEBANKTARGETMINUTES_NUMOFFIELDS];
    private static String m_strTableName = "TIMEBANKTARGETMINUTES";
    static
    {
      m_arrFieldInfo[TIMEBANKTARGETMINUTES_ID] = new FieldInfoEntry("ID", 13);
      m_arrFieldInfo[TIMEBANKTARGETMINUTES_TIMEBANKID] = new FieldInfoEntry("TIMEBANKID", 13);
      m_arrFieldInfo[TIMEBANKTARGETMINUTES_STARTDATE] = new FieldInfoEntry("STARTDATE", 9);
      m_arrFieldInfo[TIMEBANKTARGETMINUTES_ENDDATE] = new FieldInfoEntry("ENDDATE", 9);
      // TARGETMINUTES uses type code 2, the same as the other int fields such as
      // TOTALTARGETMINUTES and MINDURATION.
      m_arrFieldInfo[TIMEBANKTARGETMINUTES_TARGETMINUTES] = new FieldInfoEntry("TARGETMINUTES", 2);
      m_arrFieldInfo[TIMEBANKTARGETMINUTES_ISLOCKED] = new FieldInfoEntry("ISLOCKED", 0);
    }

    public String getTableName()
    {
      return m_strTableName;
    }

    public int getIDFieldIndex()
    {
      return TIMEBANKTARGETMINUTES_ID;
    }

    public FieldInfoEntry[] getFieldInfo()
    {
      return m_arrFieldInfo;
    }

    /**
     * Returns TIMEBANKID as the parent ID field, the same index that getTimeBankID on
     * TimeBankTargetMinutes reads.
     */
    public int getParentIDFieldIndex()
    {
      return TIMEBANKTARGETMINUTES_TIMEBANKID;
    }
}
