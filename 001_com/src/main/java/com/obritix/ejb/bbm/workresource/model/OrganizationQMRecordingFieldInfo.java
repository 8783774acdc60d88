/*
 * Defines the ORGANIZATIONQMRECORDING column layout for OrganizationQMRecording. Five chained
 * index constants select entries in a static array filled at class load. The getters give the base
 * FieldInfo the table name, the ID slot and ORGANIZATIONID as parent key.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class OrganizationQMRecordingFieldInfo extends FieldInfo {

	  private static final long serialVersionUID = 5202005467229703901L;
	  
	  public static final int ID = 0;
	  public static final int ORGANIZATION_ID = ID + 1;
	  public static final int AUDIO_PERCENTAGE = ORGANIZATION_ID + 1;
	  /**
	   * Screen precedes video in slot order, unlike the audio, video, screen order of the getters
	   * in OrganizationQMRecording; the slot number, not the getter order, ties a value to its
	   * column.
	   */
	  public static final int SCREEN_PERCENTAGE = AUDIO_PERCENTAGE + 1;
	  public static final int VIDEO_PERCENTAGE = SCREEN_PERCENTAGE + 1;
	  private static final int NUMOFFIELDS = VIDEO_PERCENTAGE + 1;
	  
	  private static String m_strTableName = "ORGANIZATIONQMRECORDING";
	  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
	  static
	  {
	    m_arrFieldInfo[ID] = new FieldInfoEntry("ID", 13);
	    m_arrFieldInfo[ORGANIZATION_ID] = new FieldInfoEntry("ORGANIZATIONID", 13);
	    m_arrFieldInfo[AUDIO_PERCENTAGE] = new FieldInfoEntry("AUDIOPERCENTAGE", 2);
	    m_arrFieldInfo[SCREEN_PERCENTAGE] = new FieldInfoEntry("SCREENPERCENTAGE", 2);
	    m_arrFieldInfo[VIDEO_PERCENTAGE] = new FieldInfoEntry("VIDEOPERCENTAGE", 2);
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
	  
	  //** Return the field index of the parent ID
	  public int getParentIDFieldIndex()
	  {
		return ORGANIZATION_ID;
	  }
	  /**
	   * Marks these rows as notifiable, as OrganizationQMCCDFieldInfo also does.
	   */
	  public boolean isNotifiable() {
		    return true;
		  }
}
