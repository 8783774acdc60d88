/*
 * Describes the TIMEOFFREQUESTCHOICE table layout that TOChoice reads and writes through. It
 * defines nine field indices, the ID field, a parent-ID field linking each choice to its request,
 * and two one-to-many child types. A static initializer fills the field entries once, and every
 * instance returns the same static arrays.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class TOChoiceFieldInfo extends FieldInfo
{
  public static final int TIMEOFFREQUESTCHOICE_I_ID              =  0;
  public static final int TIMEOFFREQUESTCHOICE_I_TIMEOFFREQUESTID=  1;
  public static final int TIMEOFFREQUESTCHOICE_N_RANK            =  2;
  public static final int TIMEOFFREQUESTCHOICE_D_STARTTIME       =  3;
  public static final int TIMEOFFREQUESTCHOICE_D_ENDTIME         =  4;
  public static final int TIMEOFFREQUESTCHOICE_N_USERRANK        =  5;
  public static final int TIMEOFFREQUESTCHOICE_B_ISWAITLIST      =  6;
  public static final int TIMEOFFREQUESTCHOICE_I_REFERENCESPID   =  7;
  public static final int TIMEOFFREQUESTCHOICE_B_APPROVED        =  8;

  /**
   * Must equal the number of field constants above, since it sizes m_arrFieldInfo and bounds its
   * initialization.
   */
  protected static final int TIMEOFFREQUESTCHOICE_NUMOFFIELDS    =  9;

  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[TIMEOFFREQUESTCHOICE_NUMOFFIELDS];
  
  private static String m_strTableName = "TIMEOFFREQUESTCHOICE";

  public static final int TOHOURSPERDAY_CHILD_TYPE = 0;
  public static final int TIMEOFFINTERVALPAIDSEGMENTS_CHILD_TYPE = 1;

  /**
   * Positions 0 and 1 correspond to TOHOURSPERDAY_CHILD_TYPE and
   * TIMEOFFINTERVALPAIDSEGMENTS_CHILD_TYPE.
   */
  private static ChildInfoEntry[] m_childInfo = new ChildInfoEntry[]{ChildInfoEntry.oneToManyChild(), ChildInfoEntry.oneToManyChild()};

  public TOChoiceFieldInfo() {}

  static {
    // Fills m_arrFieldInfo in place when the class loads. Static initializers run in textual
    // order, so the array already exists at this point.
    RequestUtil.initFieldInfoEntries(m_arrFieldInfo, TOChoiceFieldInfo.class, "TIMEOFFREQUESTCHOICE_", TIMEOFFREQUESTCHOICE_NUMOFFIELDS);
  }

  public String getTableName()
  {
    return m_strTableName;
  }

  public int getIDFieldIndex()
  {
    return TIMEOFFREQUESTCHOICE_I_ID;
  }

  public FieldInfoEntry[] getFieldInfo()
  {
    return m_arrFieldInfo;
  }

  protected int getNumFields()
  {
    return TIMEOFFREQUESTCHOICE_NUMOFFIELDS;
  }

  public int getParentIDFieldIndex()
  {
    // Points at the request-ID field, which ties each choice row to its parent request.
    return TIMEOFFREQUESTCHOICE_I_TIMEOFFREQUESTID;
  }

  public ChildInfoEntry[] getChildInfo()
  {
    return m_childInfo;
  }
}
