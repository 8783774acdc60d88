/*
 * Describes the five-column layout of the CAMPAIGNORGANIZATION table as a static array of
 * FieldInfoEntry objects indexed by the public constants. The array is built once at class load
 * and shared by every instance. CampaignOrg reads and writes its fields with these indexes.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class CampaignOrgFieldInfo extends FieldInfo {

  private static final long serialVersionUID = 1L;

  public static final int CAMPAIGNORG_ID = 0; // Primary ID
  public static final int CAMPAIGNORG_CAMPAIGNID = 1;
  public static final int CAMPAIGNORG_ORGANIZATIONID = 2;
  public static final int CAMPAIGNORG_STARTTIME = 3;
  public static final int CAMPAIGNORG_ENDTIME = 4;

  /**
   * Must be the highest index plus one, 4 + 1 = 5; a smaller value makes class initialization fail
   * on the last assignment in the static block.
   */
  private static final int CAMPAIGNORG_NUMOFFIELDS = 5;

  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[CAMPAIGNORG_NUMOFFIELDS];

  private static String m_strTableName = "CAMPAIGNORGANIZATION";

  static {
    m_arrFieldInfo[CAMPAIGNORG_ID] = new FieldInfoEntry("ID", 13);
    m_arrFieldInfo[CAMPAIGNORG_CAMPAIGNID] = new FieldInfoEntry("CAMPAIGNID", 13);
    m_arrFieldInfo[CAMPAIGNORG_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID", 13);
    m_arrFieldInfo[CAMPAIGNORG_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
    m_arrFieldInfo[CAMPAIGNORG_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
  }

  @Override
  public String getTableName() {
    return m_strTableName;
  }

  @Override
  public int getIDFieldIndex() {
    return CAMPAIGNORG_ID;
  }

  @Override
  public FieldInfoEntry[] getFieldInfo() {
    return m_arrFieldInfo;
  }
}
