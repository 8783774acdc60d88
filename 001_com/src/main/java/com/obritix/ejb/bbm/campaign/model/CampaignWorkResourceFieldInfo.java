/*
 * Describes the five-column layout of the CAMPAIGNWORKRESOURCE table as a static FieldInfoEntry
 * array indexed by the public constants. The array is built once at class load and shared by every
 * instance. CampaignWorkResource reads and writes its fields by these indexes.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class CampaignWorkResourceFieldInfo extends FieldInfo {

  private static final long serialVersionUID = 1L;

  public static final int CAMPAIGNWORKRESOURCE_ID = 0; // Primary ID
  public static final int CAMPAIGNWORKRESOURCE_CAMPAIGNID = 1;
  public static final int CAMPAIGNWORKRESOURCE_WORKRESOURCEID = 2;
  public static final int CAMPAIGNWORKRESOURCE_STARTTIME = 3;
  public static final int CAMPAIGNWORKRESOURCE_ENDTIME = 4;

  /**
   * Highest index plus one, 4 + 1 = 5; a smaller value makes class initialization fail on the last
   * assignment in the static block.
   */
  private static final int CAMPAIGNWORKRESOURCE_NUMOFFIELDS = 5;

  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[CAMPAIGNWORKRESOURCE_NUMOFFIELDS];

  private static String m_strTableName = "CAMPAIGNWORKRESOURCE";

  static {
    m_arrFieldInfo[CAMPAIGNWORKRESOURCE_ID] = new FieldInfoEntry("ID", 13);
    m_arrFieldInfo[CAMPAIGNWORKRESOURCE_CAMPAIGNID] = new FieldInfoEntry("CAMPAIGNID", 13);
    m_arrFieldInfo[CAMPAIGNWORKRESOURCE_WORKRESOURCEID] = new FieldInfoEntry("WORKRESOURCEID", 13);

    m_arrFieldInfo[CAMPAIGNWORKRESOURCE_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
    m_arrFieldInfo[CAMPAIGNWORKRESOURCE_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
  }

  @Override
  public String getTableName() {
    return m_strTableName;
  }

  @Override
  public int getIDFieldIndex() {
    return CAMPAIGNWORKRESOURCE_ID;
  }


  @Override
  public FieldInfoEntry[] getFieldInfo() {
    // Returns the shared static array itself, so a caller's change affects every user of this
    // layout.
    return m_arrFieldInfo;
  }
}
