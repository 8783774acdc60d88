/*
 * Field metadata for RequestAggregateDummy: one ID field at position 0, on table
 * REQUESTAGGREGATEDUMMY. Its entry array is static, so every instance returns the same array,
 * filled through RequestUtil when the class loads.
 */
package com.obritix.ejb.rm.requests.common.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class RequestAggregateDummyFieldInfo extends FieldInfo
{
	// Field Positions
	public static final int REQUESTAGGREGATEDUMMY_I_ID                               = 0;

	//The total number of fields
	protected static final int REQUESTAGGREGATEDUMMYNUM_OF_FIELDS = 1;

	// FieldInfoEntry objects
	private static FieldInfoEntry[] m_fieldInfoEntries =
		new FieldInfoEntry[REQUESTAGGREGATEDUMMYNUM_OF_FIELDS];

	static
	{
		// Runs once at class load, before any getFieldInfo call can return the array; the count
		// passed here is the one that sized the array.
		RequestUtil.initFieldInfoEntries(m_fieldInfoEntries, RequestAggregateDummyFieldInfo.class, "REQUESTAGGREGATEDUMMY_", REQUESTAGGREGATEDUMMYNUM_OF_FIELDS);
	}

	public String getTableName()
	{
	   return "REQUESTAGGREGATEDUMMY";
	}

  // Return the position of the ID field
  public int getIDFieldIndex()
  {
    return REQUESTAGGREGATEDUMMY_I_ID;
  }

	public FieldInfoEntry[] getFieldInfo()
	{
	  return m_fieldInfoEntries;
	}

}
