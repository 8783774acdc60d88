/*
 * Describes the TIMEOFFREQUEST table layout for a time-off request: twelve field indices with the
 * ID at index 0, and four one-to-many child types for choices, waitlist entries, withdrawals and
 * flex make-up. The field entries are filled once by a static initializer, and every instance
 * returns the same static arrays. Unlike TOChoiceFieldInfo, it does not override
 * getParentIDFieldIndex.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class TORequestFieldInfo extends FieldInfo
{
  public static final int TIMEOFFREQUEST_I_ID = 0;
  public static final int TIMEOFFREQUEST_I_ACTIVITYID = 1;
  public static final int TIMEOFFREQUEST_S_DEBITTYPE = 2;
  public static final int TIMEOFFREQUEST_N_FLEXTYPE = 3;
  public static final int TIMEOFFREQUEST_B_ISVTOFULLDAY = 4;
  public static final int TIMEOFFREQUEST_B_ISVTOPARTIALDAY = 5;
  public static final int TIMEOFFREQUEST_B_ISVTOLATESTART = 6;
  public static final int TIMEOFFREQUEST_B_ISVTOEARLYOFF = 7;
  public static final int TIMEOFFREQUEST_B_ISVTOANYTIMEOFF = 8;
  public static final int TIMEOFFREQUEST_D_ADVANCEDVTODATE = 9;
  public static final int TIMEOFFREQUEST_D_PARTIALDAYSTARTTIME = 10;
  public static final int TIMEOFFREQUEST_D_PARTIALDAYENDTIME = 11;

  /**
   * Must equal the number of field constants (indices 0 to 11), since it sizes m_arrFieldInfo.
   */
  private static final int TIMEOFFREQUEST_NUM_OF_FIELDS = 12;

  private static final String TABLE_NAME = "TIMEOFFREQUEST";

  /**
   * These constants index m_childInfo, so their values must match the array positions.
   */
  public static final int TO_CHOICE_CHILD_TYPE = 0;
  public static final int TO_WAITLIST_CHILD_TYPE = 1;
  public static final int TO_WITHDRAW_CHILD_TYPE = 2;
  public static final int TO_FLEXMAKEUP_CHILD_TYPE = 3;

  /**
   * Positions 0 to 3 follow the order of the child-type constants above.
   */
  private static ChildInfoEntry[] m_childInfo = new ChildInfoEntry[]
          {
            ChildInfoEntry.oneToManyChild(),
            ChildInfoEntry.oneToManyChild(),
            ChildInfoEntry.oneToManyChild(),
            ChildInfoEntry.oneToManyChild()
          };

  public TORequestFieldInfo() {}

  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[TIMEOFFREQUEST_NUM_OF_FIELDS];
  static {
    // Static initializers run in textual order, and m_arrFieldInfo is declared just above, so the
    // array exists before it is filled.
    RequestUtil.initFieldInfoEntries(m_arrFieldInfo, TORequestFieldInfo.class, "TIMEOFFREQUEST_", TIMEOFFREQUEST_NUM_OF_FIELDS);
  }

  public String getTableName()
  {
    return TABLE_NAME;
  }

  public int getIDFieldIndex()
  {
    return TIMEOFFREQUEST_I_ID;
  }

  public FieldInfoEntry[] getFieldInfo()
  {
    return m_arrFieldInfo;
  }

  protected int getNumFields()
  {
    return TIMEOFFREQUEST_NUM_OF_FIELDS;
  }

  public ChildInfoEntry[] getChildInfo()
  {
    return m_childInfo;
  }
}
