/*
 * Describes the table layout behind EmployeeTimeOffDefault: six field indexes, the table name, and
 * for each index a column name with a numeric code for FieldInfoEntry. A static block fills the
 * shared entry array once per class load. The constructor turns on the base class's notifiable
 * setting for each new instance. The record ID is at index 0 and the employee ID is the parent
 * index.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmployeeTimeOffDefaultFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;
  public static final int TMOFFDEFAULT_ID               = 0;
  public static final int TMOFFDEFAULT_EMPLOYEEID       = 1;
  public static final int TMOFFDEFAULT_ACTIVITYID       = 2;
  public static final int TMOFFDEFAULT_HOURSPERDAY      = 3;
  public static final int TMOFFDEFAULT_HOURSPERWEEK     = 4;
  public static final int TMOFFDEFAULT_ACTIVITYNAME     = 5;  
  /**
   * Sets the entry array length; a new field must stay below this count.
   */
  public static final int TMOFFDEFAULT_NUMOFFIELDS      = 6;
  
  private static FieldInfoEntry [] m_arrFieldInfo = new FieldInfoEntry[TMOFFDEFAULT_NUMOFFIELDS];
  private static String m_strTableName = "EMPLOYEETIMEOFF";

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
    // Each index from 0 to 5 gets exactly one entry, placed by constant.
    m_arrFieldInfo[TMOFFDEFAULT_ID]               = new FieldInfoEntry("ID", 13);
    m_arrFieldInfo[TMOFFDEFAULT_EMPLOYEEID]       = new FieldInfoEntry("EMPLOYEEID", 13);
    m_arrFieldInfo[TMOFFDEFAULT_ACTIVITYID]       = new FieldInfoEntry("ACTIVITYID", 13);
    m_arrFieldInfo[TMOFFDEFAULT_HOURSPERDAY]      = new FieldInfoEntry("HOURSPERDAY", 5);
    m_arrFieldInfo[TMOFFDEFAULT_HOURSPERWEEK]     = new FieldInfoEntry("HOURSPERWEEK", 5);
    // This is the only entry here given a third argument, false.
    m_arrFieldInfo[TMOFFDEFAULT_ACTIVITYNAME]     = new FieldInfoEntry("ACTIVITYNAME", 6, false);
  }

  /**
   * Constructor for EmployeeTimeOffDefaultFieldInfo.
   */
  public EmployeeTimeOffDefaultFieldInfo() {
      // Unlike the two accrued layouts, which never call it, this layout calls setNotifiable(true)
      // on construction.
      super.setNotifiable(true);
  }

  /**
   * Method getIDFieldIndex.
   * @return int
   * @see com.obritix.ejb.bbm.vo.FieldInfo#getIDFieldIndex()
   */
  @Override
  public int getIDFieldIndex() {
      return 0;
  }

  /**
   * Method getParentIDFieldIndex.
   * @return int
   * @see com.obritix.ejb.bbm.vo.FieldInfo#getParentIDFieldIndex()
   */
  @Override
  public int getParentIDFieldIndex() {
      // Ties each default row to its employee through index 1.
      return TMOFFDEFAULT_EMPLOYEEID;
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
