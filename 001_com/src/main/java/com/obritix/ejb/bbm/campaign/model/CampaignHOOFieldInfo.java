/*
 * Describes the column layout of the "SPHOO" table as a fixed array of FieldInfoEntry objects, one
 * per column, each pairing a column name with a numeric type code. The public int constants are
 * the array indexes, so code that reads or writes a row field by position passes one of them. The
 * array, the table name and the ID index reach callers through the three FieldInfo overrides. All
 * of this state is static and is built once when the class loads, so every instance shares it.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Field layout of the campaign hours-of-operation table.
 */
public final class CampaignHOOFieldInfo extends FieldInfo {

  private static final long serialVersionUID = -1983300919135328732L;

  /**
   * Indexes run densely from 0 to 18. Adding a column means a new index, a larger
   * CAMPAIGNHOO_NUMOFFIELDS and a matching entry in the static block, or its slot stays null.
   */
  public static final int CAMPAIGNHOO_ID = 0;
  public static final int CAMPAIGNHOO_CAMPAIGNID = 1;
  public static final int CAMPAIGNHOO_STARTTIME = 2;
  public static final int CAMPAIGNHOO_ENDTIME = 3;
  /**
   * Each weekday has a start and end offset pair, from Sunday at 4 and 5 through Saturday at 16
   * and 17. A day's start index is therefore 4 + 2 × (day − 1) with Sunday as day 1; for example
   * Wednesday, day 4, gives 4 + 6 = 10.
   */
  public static final int CAMPAIGNHOO_SUNSTARTOFFSET = 4;
  public static final int CAMPAIGNHOO_SUNENDOFFSET = 5;
  public static final int CAMPAIGNHOO_MONSTARTOFFSET = 6;
  public static final int CAMPAIGNHOO_MONENDOFFSET = 7;
  public static final int CAMPAIGNHOO_TUESTARTOFFSET = 8;
  public static final int CAMPAIGNHOO_TUEENDOFFSET = 9;
  public static final int CAMPAIGNHOO_WEDSTARTOFFSET = 10;
  public static final int CAMPAIGNHOO_WEDENDOFFSET = 11;
  public static final int CAMPAIGNHOO_THUSTARTOFFSET = 12;
  public static final int CAMPAIGNHOO_THUENDOFFSET = 13;
  public static final int CAMPAIGNHOO_FRISTARTOFFSET = 14;
  public static final int CAMPAIGNHOO_FRIENDOFFSET = 15;
  public static final int CAMPAIGNHOO_SATSTARTOFFSET = 16;
  public static final int CAMPAIGNHOO_SATENDOFFSET = 17;
  public static final int CAMPAIGNHOO_SPID = 18;
  /**
   * Sizes the array, so it must equal the highest index plus one: 18 + 1 = 19.
   */
  private static final int CAMPAIGNHOO_NUMOFFIELDS = 19;

  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[CAMPAIGNHOO_NUMOFFIELDS];

  private static String m_strTableName = "SPHOO";

  static {
    // Slots are filled by index constant, so SPID can be assigned out of order here. All 19 slots
    // from 0 to 18 end up set.
    m_arrFieldInfo[CAMPAIGNHOO_ID] = new FieldInfoEntry("ID", 13);
    m_arrFieldInfo[CAMPAIGNHOO_CAMPAIGNID] = new FieldInfoEntry("CAMPAIGNID", 13);
    m_arrFieldInfo[CAMPAIGNHOO_SPID] = new FieldInfoEntry("SPID", 13);
    m_arrFieldInfo[CAMPAIGNHOO_STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
    m_arrFieldInfo[CAMPAIGNHOO_ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
    m_arrFieldInfo[CAMPAIGNHOO_SUNSTARTOFFSET] = new FieldInfoEntry("SUNSTARTOFFSET", 1);
    m_arrFieldInfo[CAMPAIGNHOO_SUNENDOFFSET] = new FieldInfoEntry("SUNENDOFFSET", 1);
    m_arrFieldInfo[CAMPAIGNHOO_MONSTARTOFFSET] = new FieldInfoEntry("MONSTARTOFFSET", 1);
    m_arrFieldInfo[CAMPAIGNHOO_MONENDOFFSET] = new FieldInfoEntry("MONENDOFFSET", 1);
    m_arrFieldInfo[CAMPAIGNHOO_TUESTARTOFFSET] = new FieldInfoEntry("TUESTARTOFFSET", 1);
    m_arrFieldInfo[CAMPAIGNHOO_TUEENDOFFSET] = new FieldInfoEntry("TUEENDOFFSET", 1);
    m_arrFieldInfo[CAMPAIGNHOO_WEDSTARTOFFSET] = new FieldInfoEntry("WEDSTARTOFFSET", 1);
    m_arrFieldInfo[CAMPAIGNHOO_WEDENDOFFSET] = new FieldInfoEntry("WEDENDOFFSET", 1);
    m_arrFieldInfo[CAMPAIGNHOO_THUSTARTOFFSET] = new FieldInfoEntry("THUSTARTOFFSET", 1);
    m_arrFieldInfo[CAMPAIGNHOO_THUENDOFFSET] = new FieldInfoEntry("THUENDOFFSET", 1);
    m_arrFieldInfo[CAMPAIGNHOO_FRISTARTOFFSET] = new FieldInfoEntry("FRISTARTOFFSET", 1);
    m_arrFieldInfo[CAMPAIGNHOO_FRIENDOFFSET] = new FieldInfoEntry("FRIENDOFFSET", 1);
    m_arrFieldInfo[CAMPAIGNHOO_SATSTARTOFFSET] = new FieldInfoEntry("SATSTARTOFFSET", 1);
    m_arrFieldInfo[CAMPAIGNHOO_SATENDOFFSET] = new FieldInfoEntry("SATENDOFFSET", 1);
  }

  @Override
  public String getTableName() {
    return m_strTableName;
  }

  @Override
  public int getIDFieldIndex() {
    // Hard-coded 0, the same value as CAMPAIGNHOO_ID; changing that constant would not change this
    // result.
    return 0;
  }

  @Override
  public FieldInfoEntry[] getFieldInfo() {
    // Returns the shared static array itself, so any change a caller makes to it affects every
    // user of this layout.
    return m_arrFieldInfo;
  }
}
