/*
 * Describes the ACTIVITYPROPERTIES table for ActivityProperties: a static array maps each field
 * index to a column name and a numeric code, with index 0 as the ID field.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ActivityPropertiesFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 1L;

	public static final int ACTIVITYPROPERTIES_ID = 0;
	public static final int USEDAILYTOPOOL = 1;
	public static final int USEINTERVALTOPOOL = 2;
	public static final int FLEXTIMEOFF = 3;
  /**
   * Sizes the array; adding a field needs a new index constant below this count and a matching
   * entry in the static block.
   */
  private static final int ACTIVITYPROPERTIES_NUMOFFIELDS = 4;
  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ACTIVITYPROPERTIES_NUMOFFIELDS];

  private static String m_strTableName = "ACTIVITYPROPERTIES";

  static {
  	// Filled once at class load; the array is shared and returned as is by getFieldInfo.
  	m_arrFieldInfo[ACTIVITYPROPERTIES_ID] = new FieldInfoEntry("ID", 13);
  	m_arrFieldInfo[USEDAILYTOPOOL] = new FieldInfoEntry("USEDAILYTOPOOL", 0);
  	m_arrFieldInfo[USEINTERVALTOPOOL] = new FieldInfoEntry("USEINTERVALTOPOOL",	0);
  	m_arrFieldInfo[FLEXTIMEOFF] = new FieldInfoEntry("FLEXTIMEOFF", 2);
  }
  
  public String getTableName() {
  	return m_strTableName;
  }
  
  public int getIDFieldIndex() {
  	return ACTIVITYPROPERTIES_ID;
  }
  
  
  public FieldInfoEntry[] getFieldInfo() {
  	return m_arrFieldInfo;
  }
}
