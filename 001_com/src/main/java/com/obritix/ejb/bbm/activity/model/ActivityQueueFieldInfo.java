/*
 * Field layout of the ACTIVITYQUEUE table: the row ID at index 0, then the activity and queue IDs,
 * all three built with the same code 13.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ActivityQueueFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 1L;
	public static final int ACTIVITYQUEUE_ID = 0;
	public static final int ACTIVITYID= 1;
	public static final int QUEUEID = 2;
  /**
   * Must exceed the highest index constant, QUEUEID at 2; the static block fills every slot.
   */
  private static final int ACTIVITYQUEUE_NUMOFFIELDS = 3;
  
  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ACTIVITYQUEUE_NUMOFFIELDS];

  private static String m_strTableName = "ACTIVITYQUEUE";

  static {
  	m_arrFieldInfo[ACTIVITYQUEUE_ID] = new FieldInfoEntry("ID", 13);
  	m_arrFieldInfo[ACTIVITYID] = new FieldInfoEntry("ACTIVITYID", 13);
  	m_arrFieldInfo[QUEUEID] = new FieldInfoEntry("QUEUEID", 13);
  	
  }
  
  public String getTableName() {
  	return m_strTableName;
  }
  
  /**
   * Index 0 marks the row's own ID column.
   */
  public int getIDFieldIndex() {
  	return ACTIVITYQUEUE_ID;
  }
  
  
  public FieldInfoEntry[] getFieldInfo() {
  	return m_arrFieldInfo;
  }
}
