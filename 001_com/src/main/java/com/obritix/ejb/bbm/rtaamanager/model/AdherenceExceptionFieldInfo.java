/*
 * Describes how AdherenceException fields map to storage: each index constant selects an entry
 * naming its column and a type code, and all entries belong to the ADHERENCEEXCEPTION table. The
 * static table is built once and shared by every instance.
 */
package com.obritix.ejb.bbm.rtaamanager.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class AdherenceExceptionFieldInfo extends FieldInfo
{
    private static final long serialVersionUID = 1L;

    /**
     * Each constant is a position in m_arrFieldInfo, so values must stay contiguous from 0 and
     * below ADHERENCEEXCEPTION_NUMOFFIELDS.
     */
    public static final int ADHERENCEEXCEPTION_ID = 0;
	public static final int ADHERENCEEXCEPTION_EMPLOYEEID = 1;
	public static final int ADHERENCEEXCEPTION_PLANNEDACTIVITYID = 2;
	public static final int ADHERENCEEXCEPTION_ISAPPROVED = 3;
	public static final int ADHERENCEEXCEPTION_STARTTIME = 4;
	public static final int ADHERENCEEXCEPTION_ENDTIME = 5;
	public static final int ADHERENCEEXCEPTION_APPROVEDBY = 6;
	public static final int ADHERENCEEXCEPTION_PLANNEDEVENTTIMELINEID = 7;
	
  /**
   * Adding a field needs a new index, this count raised by one, and a matching entry in the static
   * block.
   */
  private static final int ADHERENCEEXCEPTION_NUMOFFIELDS = 8;
  
  
  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[ ADHERENCEEXCEPTION_NUMOFFIELDS ];
  private static String m_strTableName = "ADHERENCEEXCEPTION";
  
  // Column name and data type code for each field.
  static
  {
  	m_arrFieldInfo[ADHERENCEEXCEPTION_ID] 							= new FieldInfoEntry( "ID", 13 );
  	m_arrFieldInfo[ADHERENCEEXCEPTION_EMPLOYEEID] 					= new FieldInfoEntry( "EMPLOYEEID", 13 );
  	m_arrFieldInfo[ADHERENCEEXCEPTION_PLANNEDACTIVITYID]			= new FieldInfoEntry( "PLANNEDACTIVITYID", 13 );
  	m_arrFieldInfo[ADHERENCEEXCEPTION_ISAPPROVED] 					= new FieldInfoEntry( "ISAPPROVED", 0 );
  	m_arrFieldInfo[ADHERENCEEXCEPTION_STARTTIME]					= new FieldInfoEntry( "STARTTIME", 9 );
  	m_arrFieldInfo[ADHERENCEEXCEPTION_ENDTIME]	 					= new FieldInfoEntry( "ENDTIME", 9 );
  	m_arrFieldInfo[ADHERENCEEXCEPTION_APPROVEDBY]	 				= new FieldInfoEntry( "APPROVEDBY", 6 );
  	m_arrFieldInfo[ADHERENCEEXCEPTION_PLANNEDEVENTTIMELINEID]		= new FieldInfoEntry( "PLANNEDEVENTTIMELINEID", 13 );
  }
  
  
 
  public String getTableName()
  {
  	return m_strTableName;
  }
  
  /**
   * Index 0 tells the base class which field holds the record's ID.
   */
  public int getIDFieldIndex()
  {
    return ADHERENCEEXCEPTION_ID;
  }
  
  public FieldInfoEntry[] getFieldInfo()
  {
  	// The shared static array itself is returned, so any change a caller makes is seen by every
  	// instance.
  	return m_arrFieldInfo;
  }
}
