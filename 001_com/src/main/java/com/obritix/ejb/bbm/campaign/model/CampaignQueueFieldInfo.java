/*
 * Describes the six-entry layout of the QUEUECAMPAIGN table as a static FieldInfoEntry array
 * indexed by the public constants. The array is built at class load and shared by every instance.
 * CampaignQueue reads and writes its fields by these indexes.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

@Deprecated
public final class CampaignQueueFieldInfo extends FieldInfo {

  private static final long serialVersionUID = 1L;

  public static final int CAMPAIGNQUEUE_ID = 0; // Primary ID
  public static final int CAMPAIGNQUEUE_CAMPAIGNID = 1;
  public static final int CAMPAIGNQUEUE_QUEUEID = 2;
  public static final int CAMPAIGNQUEUE_STARTTIME = 3;
  public static final int CAMPAIGNQUEUE_ENDTIME = 4;
  // joined fields
  public static final int CAMPAIGNQUEUE_CAMPAIGNNAME = 5;

  /**
   * Highest index plus one, 5 + 1 = 6, so the joined name at index 5 gets a slot.
   */
  private static final int CAMPAIGNQUEUE_NUMOFFIELDS = 6;

  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[CAMPAIGNQUEUE_NUMOFFIELDS];

  private static String m_strTableName = "QUEUECAMPAIGN";

  static {
    m_arrFieldInfo[CAMPAIGNQUEUE_ID] = new FieldInfoEntry("ID", 13);
    m_arrFieldInfo[CAMPAIGNQUEUE_CAMPAIGNID] = new FieldInfoEntry("CAMPAIGNID", 13);
    m_arrFieldInfo[CAMPAIGNQUEUE_QUEUEID] = new FieldInfoEntry("QUEUEID", 13);
    m_arrFieldInfo[CAMPAIGNQUEUE_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
    m_arrFieldInfo[CAMPAIGNQUEUE_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
    // joined fields
    m_arrFieldInfo[CAMPAIGNQUEUE_CAMPAIGNNAME] = new FieldInfoEntry("CAMPAIGNNAME", 6, false);
  }

  @Override
  public String getTableName() {
    return m_strTableName;
  }

  @Override
  public int getIDFieldIndex() {
    return CAMPAIGNQUEUE_ID;
  }

  @Override
  public FieldInfoEntry[] getFieldInfo() {
    return m_arrFieldInfo;
  }
}
