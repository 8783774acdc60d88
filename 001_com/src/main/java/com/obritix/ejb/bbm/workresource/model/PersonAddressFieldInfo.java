/*
 * Defines the PERSONADDRESS column layout read by PersonAddress. Index constants select entries in
 * a static array filled once at class load. The getters give the base FieldInfo the table name,
 * the ID slot and PERSONID as the parent key that ties each address to its person.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class PersonAddressFieldInfo
  extends FieldInfo
{
  private static final long serialVersionUID = 1L;

  public static final int PERSONADDRESS_ID = 0;
  public static final int PERSONADDRESS_ADDRESSTYPEID = PERSONADDRESS_ID + 1;
  public static final int PERSONADDRESS_ADDRESSTYPENAME = PERSONADDRESS_ADDRESSTYPEID + 1;
  /**
   * PERSONID sits between the type name and the address lines, so the lines start at slot 4 and
   * every detail slot is counted from ADDRESSTYPENAME: ADDRESSLINE1 is 2 + 2 = 4 and COUNTRY is 2
   * + 8 = 10.
   */
  public static final int PERSONADDRESS_PERSONID = PERSONADDRESS_ADDRESSTYPENAME + 1;
  public static final int PERSONADDRESS_ADDRESSLINE1 = PERSONADDRESS_ADDRESSTYPENAME + 2;
  public static final int PERSONADDRESS_ADDRESSLINE2 = PERSONADDRESS_ADDRESSTYPENAME + 3;
  public static final int PERSONADDRESS_ADDRESSLINE3 = PERSONADDRESS_ADDRESSTYPENAME + 4;
  public static final int PERSONADDRESS_CITY = PERSONADDRESS_ADDRESSTYPENAME + 5;
  public static final int PERSONADDRESS_STATENAME = PERSONADDRESS_ADDRESSTYPENAME + 6;
  public static final int PERSONADDRESS_ZIPCODE = PERSONADDRESS_ADDRESSTYPENAME + 7;
  public static final int PERSONADDRESS_COUNTRY = PERSONADDRESS_ADDRESSTYPENAME + 8;
  /**
   * 2 + 9 = 11, one past COUNTRY, giving one array entry for each of the eleven slots; adding a
   * column means raising this offset too.
   */
  public static final int PERSONADDRESS_NUMOFFIELDS = PERSONADDRESS_ADDRESSTYPENAME  + 9;
  
  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[PERSONADDRESS_NUMOFFIELDS];
  private static String m_strTableName = "PERSONADDRESS";
  static
  {
    m_arrFieldInfo[PERSONADDRESS_ID] = new FieldInfoEntry("ID", 13);
    m_arrFieldInfo[PERSONADDRESS_ADDRESSTYPEID] = new FieldInfoEntry("ADDRESSTYPEID", 13);
    // The only entry given a third constructor argument, false; its effect is defined by
    // FieldInfoEntry.
    m_arrFieldInfo[PERSONADDRESS_ADDRESSTYPENAME] = new FieldInfoEntry("ADDRESSTYPENAME", 6, false);
    m_arrFieldInfo[PERSONADDRESS_PERSONID] = new FieldInfoEntry("PERSONID", 13);
    m_arrFieldInfo[PERSONADDRESS_ADDRESSLINE1] = new FieldInfoEntry("ADDRESSLINE1", 6);
    m_arrFieldInfo[PERSONADDRESS_ADDRESSLINE2] = new FieldInfoEntry("ADDRESSLINE2", 6);
    m_arrFieldInfo[PERSONADDRESS_ADDRESSLINE3] = new FieldInfoEntry("ADDRESSLINE3", 6);
    m_arrFieldInfo[PERSONADDRESS_CITY] = new FieldInfoEntry("CITY", 6);
    m_arrFieldInfo[PERSONADDRESS_STATENAME] = new FieldInfoEntry("STATENAME", 6);
    m_arrFieldInfo[PERSONADDRESS_ZIPCODE] = new FieldInfoEntry("ZIPCODE", 6);
    m_arrFieldInfo[PERSONADDRESS_COUNTRY] = new FieldInfoEntry("COUNTRY", 6);
  }
  
  public String getTableName()
  {
    return m_strTableName;
  }
  
  public int getIDFieldIndex()
  {
    return PERSONADDRESS_ID;
  }
  
  //** Return the parent ID field information
  public int getParentIDFieldIndex()
  {
    return PERSONADDRESS_PERSONID;
  }

  public FieldInfoEntry[] getFieldInfo()
  {
    return m_arrFieldInfo;
  }

}
