/*
 * Describes the table layout behind EmployeeTimeOffAccruedHistory: the same eight indexes, column
 * names and codes as the accrued layout, pointed at a separate history table. A static block fills
 * the shared entry array once per class load, and getFieldInfo returns that array. The record ID
 * is at index 0 and the employee ID is the parent index.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmployeeTimeOffAccruedHistoryFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;
  public static final int TMOFFACCRUED_ID                           = 0;
  public static final int TMOFFACCRUED_ACTIVITYID                   = 1;
  public static final int TMOFFACCRUED_ACTIVITYCATEGORYID           = 2;  
  public static final int TMOFFACCRUED_EMPLOYEEID                   = 3;
  public static final int TMOFFACCRUED_ACCRUEDHOURS                 = 4;
  public static final int TMOFFACCRUED_ACCRUEDAT                    = 5;
  public static final int TMOFFACCRUED_LASTMODIFIEDAT               = 6;
  public static final int TMOFFACCRUED_MODIFIEDBY                   = 7;  
  /**
   * Sets the entry array length. A new field needs its constant below this count and the count
   * raised by one, or the static block would write past the end of the array.
   */
  public static final int TMOFFACCRUED_NUMOFFIELDS                  = 8;
  
  
  private static FieldInfoEntry [] m_arrFieldInfo = new FieldInfoEntry[TMOFFACCRUED_NUMOFFIELDS];
  private static String m_strTableName = "EMPTOACCRUEDHISTORY";

  /**
   * Method getTableName.
   * @return String
   * @see com.obritix.ejb.bbm.vo.FieldInfo#getTableName()
   */
  @Override
  public String getTableName() {
      return m_strTableName;
  }

  static {
    // Entries are placed by constant, so line order does not matter; each index from 0 to 7 gets
    // exactly one entry.
    m_arrFieldInfo[TMOFFACCRUED_ID]                           = new FieldInfoEntry("ID", 13);
    m_arrFieldInfo[TMOFFACCRUED_EMPLOYEEID]                   = new FieldInfoEntry("EMPLOYEEID", 13);
    m_arrFieldInfo[TMOFFACCRUED_ACTIVITYID]                   = new FieldInfoEntry("ACTIVITYID", 13);
    m_arrFieldInfo[TMOFFACCRUED_ACTIVITYCATEGORYID]           = new FieldInfoEntry("ACTIVITYCATEGORYID", 13);
    m_arrFieldInfo[TMOFFACCRUED_ACCRUEDHOURS]                 = new FieldInfoEntry("ACCRUEDHOURS", 5);
    m_arrFieldInfo[TMOFFACCRUED_ACCRUEDAT]                    = new FieldInfoEntry("ACCRUEDAT", 9);
    m_arrFieldInfo[TMOFFACCRUED_LASTMODIFIEDAT]               = new FieldInfoEntry("LASTMODIFIEDAT", 9);
    // This is the only entry given a third argument, false.
    m_arrFieldInfo[TMOFFACCRUED_MODIFIEDBY]                   = new FieldInfoEntry("MODIFIEDBY", 6, false);   
  }

  /**
   * Method getIDFieldIndex.
   * @return int
   * @see com.obritix.ejb.bbm.vo.FieldInfo#getIDFieldIndex()
   */
  @Override
  public int getIDFieldIndex() {
      // Index 0 is TMOFFACCRUED_ID.
      return 0;
  }

  /**
   * Method getParentIDFieldIndex.
   * @return int
   * @see com.obritix.ejb.bbm.vo.FieldInfo#getParentIDFieldIndex()
   */
  @Override
  public int getParentIDFieldIndex() {
      // Ties each history row to its employee through index 3.
      return TMOFFACCRUED_EMPLOYEEID;
  }


  /**
   * Method getFieldInfo.
   * @return FieldInfoEntry[]
   * @see com.obritix.ejb.bbm.vo.FieldInfo#getFieldInfo()
   */
  @Override
  public FieldInfoEntry[] getFieldInfo() {
      // Returns the shared static array itself, not a copy of it.
      return m_arrFieldInfo;
  }

}
