/*
 * Describes how a tracking view's fields map to columns of the USERTRACEVIEW table, pairing each
 * public index constant with a column entry. The base value-object class uses these entries to
 * read and write the TrackingView field values.
 */
package com.obritix.ejb.bbm.pulse.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class TrackingViewFieldInfo extends FieldInfo {
  private static final long serialVersionUID = 1L;
  public static final int TRACKINGVIEW_ID = 0;
  public static final int TRACKINGVIEW_USERID = 1;
  public static final int TRACKINGVIEW_VIEWNAME = 2;
  public static final int TRACKINGVIEW_VIEWDESC = 3;
  public static final int TRACKINGVIEW_VIEWDEF = 4;
  public static final int TRACKINGVIEW_ENABLETRENDING = 5;
  public static final int TRACKINGVIEW_USEHOO = 6;
  public static final int TRACKINGVIEW_GLOBAL = 7;
  public static final int TRACKINGVIEW_LASTUPDATE = 8;

  private static final int TRACKINGVIEW_NUMOFFIELDS = 9;

  /**
   * The array is sized by the field count, so adding a field needs a new index constant, a larger
   * count and a matching entry below.
   */
  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[TRACKINGVIEW_NUMOFFIELDS];

  static{
    // Each slot number must equal the index constant of the field it describes, since the getters
    // and setters look entries up by those constants.
    m_arrFieldInfo[0] = new FieldInfoEntry("ID", 13);
    m_arrFieldInfo[1] = new FieldInfoEntry("BPUSERID", 13);
    m_arrFieldInfo[2] = new FieldInfoEntry("NAME", 6);
    m_arrFieldInfo[3] = new FieldInfoEntry("DESCRIPTION", 6);
    m_arrFieldInfo[4] = new FieldInfoEntry("VIEWDEFINITION", 6);
    m_arrFieldInfo[5] = new FieldInfoEntry("ISTRENDING", 0);
    m_arrFieldInfo[6] = new FieldInfoEntry("USEHOO", 0);
    m_arrFieldInfo[7] = new FieldInfoEntry("ISGLOBALVIEW", 0);
    m_arrFieldInfo[8] = new FieldInfoEntry("LASTMODIFIEDAT", 7);
  }
  private static String m_strTableName = "USERTRACEVIEW";

  /**
   * @return String
   */
  public String getTableName() {
    return m_strTableName;
  }

  /**
   * @return int
   */
  public int getIDFieldIndex() {
    // The ID field's index is reported here, so it must stay in step with TRACKINGVIEW_ID.
    return TrackingViewFieldInfo.TRACKINGVIEW_ID;
  }

  /**
   * @return FieldInfoEntry[]
   */
  public FieldInfoEntry[] getFieldInfo() {
    return m_arrFieldInfo;
  }
}
