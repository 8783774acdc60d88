package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class FlexReqMakeupGapFieldInfo extends FieldInfo
{
  private static final long serialVersionUID = 1L;

  public static final int FLEXREQMAKEUPGAP_I_ID                  = 0;
  public static final int FLEXREQMAKEUPGAP_I_FLEXREQUESTMAKEUPID = 1;

  /**
   * Indexes 5 and 6 are counts of minutes, and getMakeupTimeRange adds them to this start time.
   */
  public static final int FLEXREQMAKEUPGAP_D_EXTGAPSTARTTIME     = 2; // Start of logged Time
   // for make up gap
  public static final int FLEXREQMAKEUPGAP_D_EXTGAPENDTIME       = 3; // End of logged Time for
  // make up gap
  public static final int FLEXREQMAKEUPGAP_I_EXTGAPACTIVITYID    = 4; // According To the Logged
  // Times, the activity that this make
  // up gap is created around.
  public static final int FLEXREQMAKEUPGAP_N_EXTGAPGAP           = 5; // Gap between logged Time
  // and this extra for makeup.
  public static final int FLEXREQMAKEUPGAP_N_EXTGAPDURATION      = 6; // Duration of this Extra Gap
  // for Make up.

  public static final int FLEXGAP_NUMOFFIELDS                    = 7;

  private static FieldInfoEntry[] m_arrFieldInfo  = new FieldInfoEntry[FLEXGAP_NUMOFFIELDS];
  private static String        m_strTableName = "FLEXREQMAKEUPGAP";

  static
  {
    // Entries are built from the constants that start with this prefix, in index order, up to the
    // field count.
    RequestUtil.initFieldInfoEntries(m_arrFieldInfo, FlexReqMakeupGapFieldInfo.class, "FLEXREQMAKEUPGAP_",
                          FLEXGAP_NUMOFFIELDS);
  }

  public String getTableName()
  {
    return m_strTableName;
  }

  public int getIDFieldIndex()
  {
    return FLEXREQMAKEUPGAP_I_ID;
  }

  public FieldInfoEntry[] getFieldInfo()
  {
    return m_arrFieldInfo;
  }

  protected int getNumFields()
  {
    return FLEXGAP_NUMOFFIELDS;
  }

  /**
   * The parent link is the flex request makeup ID, so each gap belongs to exactly one makeup.
   */
  public int getParentIDFieldIndex()
  {
    return FLEXREQMAKEUPGAP_I_FLEXREQUESTMAKEUPID;
  }

}
