/*
 * Describes the ORGANIZATIONQMCCD table layout for the generic value-object machinery. Each index
 * constant names one slot in a static FieldInfoEntry array that is built once at class load. The
 * overridden getters hand the table name, that array and the key positions to the FieldInfo base.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class OrganizationQMCCDFieldInfo extends FieldInfo
{
  private static final long serialVersionUID = 3338842902604574997L;
  
  /**
   * Indices chain up by one from zero, so inserting a field shifts every later index and
   * NUMOFFIELDS along with it.
   */
  public static final int ID = 0;
	public static final int ORGANIZATION_ID = ID + 1;
	public static final int CCD_INDEX = ORGANIZATION_ID + 1;
  public static final int CCD_ID = CCD_INDEX + 1;
  public static final int VALUE_ID = CCD_ID + 1;
	
	private static final int NUMOFFIELDS = VALUE_ID + 1;

	private static String m_strTableName = "ORGANIZATIONQMCCD";
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
	static
	{
		m_arrFieldInfo[ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[ORGANIZATION_ID] = new FieldInfoEntry("ORGANIZATIONID",
																					 13);
		m_arrFieldInfo[CCD_INDEX] = new FieldInfoEntry("CCDINDEX",
																							    2);
		m_arrFieldInfo[CCD_ID] = new FieldInfoEntry("CCDID",
																							    2);
		m_arrFieldInfo[VALUE_ID] = new FieldInfoEntry("VALUEID",
																							    2);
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
		// Returns the shared static array itself, so a change made through it is seen by every
		// instance.
		return m_arrFieldInfo;
	}
	
  @Override
  public int getParentIDFieldIndex()
  {
    return ORGANIZATION_ID;
  }
  
  @Override
  public boolean isNotifiable()
  {
    return true;
  }

}
