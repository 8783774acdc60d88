/*
 * Describes the ADHERENCEEXCEPTIONCATEGORY table to the value-object layer as four column entries
 * in a static array. The public constants name the array slots, and slot 0 is reported as the ID
 * column. The static block fills the array once at class load, and getFieldInfo hands every caller
 * that same array.
 */
package com.obritix.ejb.am.rtaaexceptioncategory.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * The lightweight class to describe the structure of the database table
 * that stores the rule to RTAA Exception Category.
 * 
 */
public class RTAAExceptionCategoryFieldInfo extends FieldInfo {

  /**
   * Each constant is both a slot in m_arrFieldInfo and the index RTAAExceptionCategory passes to
   * its base-class accessors, so the values must stay within 0 to 3.
   */
  public static final int RTAAEXCEPTIONCATEGORY_ID = 0;
  public static final int RTAAEXCEPTIONCATEGORY_NAME = 1;
  public static final int RTAAEXCEPTIONCATEGORY_DESCRIPTION = 2;
  public static final int RTAAEXCEPTIONCATEGORY_ORGANIZATIONID = 3;

  /**
   * Must match the number of index constants; an index at or above it would throw
   * ArrayIndexOutOfBoundsException in the static block.
   */
  private static final int RTAAEXCEPTIONCATEGORY_NUMOFFIELDS = 4;

  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[RTAAEXCEPTIONCATEGORY_NUMOFFIELDS];
  private static String m_strTableName = "ADHERENCEEXCEPTIONCATEGORY";
  
  static {

    // Column names must match the table. The two ID-valued columns share one second argument and
    // the two text columns share another, each passed unchanged to FieldInfoEntry.
    m_arrFieldInfo[RTAAEXCEPTIONCATEGORY_ID] = new FieldInfoEntry("ID", 13); // primary key
    m_arrFieldInfo[RTAAEXCEPTIONCATEGORY_NAME] = new FieldInfoEntry("NAME", 6);
    m_arrFieldInfo[RTAAEXCEPTIONCATEGORY_DESCRIPTION] = new FieldInfoEntry("DESCRIPTION", 6);
    m_arrFieldInfo[RTAAEXCEPTIONCATEGORY_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID", 13);
  }

  public String getTableName() {
    return m_strTableName;
  }
  public int getIDFieldIndex() {
    return RTAAEXCEPTIONCATEGORY_ID;
  }
  public FieldInfoEntry[] getFieldInfo() {
    return m_arrFieldInfo;
  }

}
