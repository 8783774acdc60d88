/*
 * Describes the auto-schedule request table: its name, a fixed index for each column, and each
 * column's name and type code in that index order. The DAO passes these indexes to getFieldName
 * and getFieldValue to build SQL and read values, so each constant must equal its entry's position
 * in m_arrFields.
 */
package com.calbeno.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class WSAutoScheduleRequestFieldInfo extends FieldInfo 
{
	private static final long serialVersionUID = 4346838630383397887L;

  @Override
  public String getTableName() {
    return "WSAUTOSCHEDULEREQUEST";
  }

  /**
   * Each index selects an entry of m_arrFields, e.g. SCHEDULESTATUS = 3 resolves to the fourth
   * entry, "SCHEDULESTATUS"; a new column needs both an appended entry and the next index, 12.
   */
  public static final int ID                   = 0;
  public static final int SPID                 = 1;
  public static final int MODE                 = 2;
  public static final int SCHEDULESTATUS       = 3;
  public static final int PROGRESS             = 4;
  public static final int STATUSMESSAGETYPE    = 5;
  public static final int STATUSMESSAGE        = 6;
  public static final int DATECREATED          = 7;
  public static final int MODIFIEDBY           = 8;
  public static final int LASTUPDATED          = 9;
  public static final int RETRYCOUNT           = 10;
  public static final int ERRORRETRYCOUNT      = 11;

  // column name and data type code, in field index order
  private static FieldInfoEntry[] m_arrFields = new FieldInfoEntry[] {
      new FieldInfoEntry("ID", 13),
      new FieldInfoEntry("SPID", 2),
      new FieldInfoEntry("MODE", 6),
      new FieldInfoEntry("SCHEDULESTATUS", 6),
      new FieldInfoEntry("PROGRESS", 2),
      new FieldInfoEntry("STATUSMESSAGETYPE", 6),
      new FieldInfoEntry("STATUSMESSAGE", 6), 
      new FieldInfoEntry("DATECREATED", 9),
      new FieldInfoEntry("MODIFIEDBY", 6),
      new FieldInfoEntry("LASTUPDATED", 9),
      new FieldInfoEntry("RETRYCOUNT", 2),
      new FieldInfoEntry("ERRORRETRYCOUNT", 2),
  };

  /**
   * Index 0 resolves to the ID column, the record key.
   */
  @Override
  public int getIDFieldIndex() {
    return 0;
  }

  /**
   * Index 1 resolves to SPID, so each request's parent is its scheduling period.
   */
  @Override
  public int getParentIDFieldIndex() {
    return 1;
  }
  
  /**
   * Returns the shared static array itself, so changing an entry affects every instance.
   */
  @Override
  public FieldInfoEntry[] getFieldInfo() {
    return m_arrFields;
  }
}
