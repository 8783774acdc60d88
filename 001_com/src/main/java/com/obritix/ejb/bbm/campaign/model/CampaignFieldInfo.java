/*
 * Static schema for the campaign value object: the index constants name the slots, the static
 * block binds each slot to a column name and a type code, and the table name and ID slot are
 * fixed. Campaign reads and writes its fields by these indexes, so the constants, the array size
 * and the entries must stay in step.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class CampaignFieldInfo extends FieldInfo
{
  private static final long serialVersionUID = -2404752657800812491L;
  public static final int CAMPAIGN_ID = 0;
  public static final int CAMPAIGN_SID = 1;
  public static final int CAMPAIGN_NAME = 2;
  public static final int CAMPAIGN_DESCRIPTION = 3;
  public static final int CAMPAIGN_TIMEZONEID = 4;
  public static final int CAMPAIGN_WEEKSTART = 5;
  public static final int CAMPAIGN_USESUBALLOCATIONS = 6;
  public static final int CAMPAIGN_PARENTCAMPAIGNID = 7;
  public static final int CAMPAIGN_ISDISTRIBUTION = 8;
  public static final int CAMPAIGN_LENGTH = 9;
  public static final int CAMPAIGN_VIEWTIMEZONEID = 10;
  public static final int CAMPAIGN_PERIODICITYID = 11;
  public static final int CAMPAIGN_MONTHSTARTDAY = 12;

  /**
   * Must equal the highest index plus one; adding a field means raising this count and adding an
   * entry, or that slot stays null.
   */
  private static final int CAMPAIGN_NUMOFFIELDS = 13;
  /**
   * Static, so every instance shares it; getFieldInfo returns this same array rather than a copy,
   * so callers can alter it.
   */
  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ CAMPAIGN_NUMOFFIELDS ];
  private static String m_strTableName = "CAMPAIGN";

  static
  {
    m_arrFieldInfo[ CAMPAIGN_ID ] = new FieldInfoEntry("ID", 13);
    m_arrFieldInfo[ CAMPAIGN_SID ] = new FieldInfoEntry("SID", 13 );
    m_arrFieldInfo[ CAMPAIGN_NAME ] = new FieldInfoEntry("NAME", 6);
    m_arrFieldInfo[ CAMPAIGN_DESCRIPTION ] = new FieldInfoEntry("DESCRIPTION", 6);
    m_arrFieldInfo[ CAMPAIGN_TIMEZONEID ] = new FieldInfoEntry("TIMEZONEID", 13 );
    m_arrFieldInfo[ CAMPAIGN_WEEKSTART ] = new FieldInfoEntry("WEEKSTART", 2 );
    m_arrFieldInfo[ CAMPAIGN_USESUBALLOCATIONS ] = new FieldInfoEntry("USESUBALLOCATIONS", 1 );
    m_arrFieldInfo[ CAMPAIGN_PARENTCAMPAIGNID ] = new FieldInfoEntry("PARENTCAMPAIGNID", 13);
    m_arrFieldInfo[ CAMPAIGN_ISDISTRIBUTION ] = new FieldInfoEntry("ISDISTRIBUTION", 0 );
    m_arrFieldInfo[ CAMPAIGN_LENGTH] = new FieldInfoEntry("LENGTH", 2 );
    m_arrFieldInfo[ CAMPAIGN_VIEWTIMEZONEID] = new FieldInfoEntry("VIEWTIMEZONEID", 13 );
    m_arrFieldInfo[CAMPAIGN_PERIODICITYID] = new FieldInfoEntry("PERIODICITYID", 2);
    m_arrFieldInfo[CAMPAIGN_MONTHSTARTDAY] = new FieldInfoEntry("MONTHSTARTDAY", 1);
   }
  public String getTableName() { return m_strTableName; }
  public FieldInfoEntry[] getFieldInfo() { return m_arrFieldInfo; }
  /**
   * Reports the SID slot, index 1, as the ID field rather than the ID slot at index 0.
   */
  public int getIDFieldIndex() { return CAMPAIGN_SID;}
}
