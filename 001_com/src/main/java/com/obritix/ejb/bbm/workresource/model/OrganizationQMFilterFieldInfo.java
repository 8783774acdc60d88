/*
 * Defines the ORGANIZATIONQMFILTER column layout used by OrganizationQMFilter. Seven index
 * constants, each one past the previous, select entries in a static array that is filled once when
 * the class loads. The base FieldInfo reads the table name, the array, the ID slot and the
 * ORGANIZATIONID slot (as parent key) through the overridden getters.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class OrganizationQMFilterFieldInfo
  extends FieldInfo
{
  private static final long serialVersionUID = 8194499964172059980L;
  public static final int ID = 0;
  public static final int ORGANIZATION_ID = ID + 1;
  public static final int DATASOURCE_ID = ORGANIZATION_ID + 1;
  public static final int TYPE_INDEX = DATASOURCE_ID + 1;
  public static final int CD_ID = TYPE_INDEX + 1;
  public static final int FROMVALUE = CD_ID + 1;
  public static final int TOVALUE = FROMVALUE + 1;
  /**
   * One past the last index, so the array has exactly one entry per constant, seven here.
   */
  private static final int NUMOFFIELDS = TOVALUE + 1;
  
  private static String m_strTableName = "ORGANIZATIONQMFILTER";
  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
  static
  {
    m_arrFieldInfo[ID] = new FieldInfoEntry("ID", 13);
    m_arrFieldInfo[ORGANIZATION_ID] = new FieldInfoEntry("ORGANIZATIONID", 13);
    m_arrFieldInfo[DATASOURCE_ID] = new FieldInfoEntry("DATASOURCEID", 13);
    m_arrFieldInfo[TYPE_INDEX] = new FieldInfoEntry("TYPEINDEX", 2);
    m_arrFieldInfo[CD_ID] = new FieldInfoEntry("CDID", 2);
    m_arrFieldInfo[FROMVALUE] = new FieldInfoEntry("FROMVALUE",  6);
    m_arrFieldInfo[TOVALUE] = new FieldInfoEntry("TOVALUE",      6);
  }
  
  public String getTableName()
  {
    return m_strTableName;
  }
  
  public int getIDFieldIndex()
  {
    return ID;
  }
  
  public FieldInfoEntry[] getFieldInfo()
  {
    return m_arrFieldInfo;
  }
  
  public int getParentIDFieldIndex()
  {
    // Links each filter row to its owning organization record.
    return ORGANIZATION_ID;
  }
}
