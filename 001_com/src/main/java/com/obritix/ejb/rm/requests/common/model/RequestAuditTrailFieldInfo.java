package com.obritix.ejb.rm.requests.common.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * Field metadata for the REQUESTAUDITTRAIL table. The position constants index the value array
 * used by RequestAuditTrail's getters and setters.
 */
public class RequestAuditTrailFieldInfo extends FieldInfo
{
  // Field Positions
  public static final int REQUESTAUDITTRAIL_I_ID                                = 0;
  public static final int REQUESTAUDITTRAIL_I_REQUESTID                         = 1;
  public static final int REQUESTAUDITTRAIL_S_STATUS                            = 2;
  public static final int REQUESTAUDITTRAIL_S_NOTE                              = 3;
  public static final int REQUESTAUDITTRAIL_I_BPUSERID                          = 4;
  public static final int REQUESTAUDITTRAIL_D_MODIFIEDAT                        = 5;
  public static final int REQUESTAUDITTRAIL_I_STRINGHANDLE                      = 6;
  /**
   * New fields need the next position and a matching increase of REQUESTAUDITTRAIL_NUMOFFIELDS.
   */
  public static final int REQUESTAUDITTRAIL_B_ISSTATUSCHANGE                    = 7;

  //The total number of fields
  protected static final int REQUESTAUDITTRAIL_NUMOFFIELDS = 8;

  // FieldInfoEntry objects
  private static final FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[REQUESTAUDITTRAIL_NUMOFFIELDS];

  // table name
  private static final String m_strTableName = "REQUESTAUDITTRAIL";

  static
  {
    // Entries are created from the REQUESTAUDITTRAIL_ constants of this class, so a constant with
    // that prefix must match an array slot below the field count.
    RequestUtil.initFieldInfoEntries( m_arrFieldInfo, RequestAuditTrailFieldInfo.class, "REQUESTAUDITTRAIL_", REQUESTAUDITTRAIL_NUMOFFIELDS );
  }

  // Return the name of the table this object corresponds to
  public String getTableName()
  {
    return m_strTableName;
  }

  // Return the position of the ID field
  public int getIDFieldIndex()
  {
    return REQUESTAUDITTRAIL_I_ID;
  }

  // Return the position of the parentID field
  public int getParentIDFieldIndex()
  {
    // The request ID field links each audit entry to its parent request.
    return REQUESTAUDITTRAIL_I_REQUESTID;
  }

  // Return the field info entries
  public FieldInfoEntry[] getFieldInfo()
  {
    return m_arrFieldInfo;
  }

}
