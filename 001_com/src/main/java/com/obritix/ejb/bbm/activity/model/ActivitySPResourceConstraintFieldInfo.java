/*
 * Maps the seven fields of ActivitySPResourceConstraint to column names of the
 * ACTIVITYSPRESOURCECONSTRAINT table and to numeric codes, with the row ID at index 0; the array
 * is built once in a static block and shared.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ActivitySPResourceConstraintFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	public static final int ID = 0;
	public static final int SPSID = 1;
	public static final int ACTIVITYID = 2;
	public static final int MINCHAIR = 3;
	public static final int MAXCHAIR = 4;
	public static final int MODIFIED = 5;
	public static final int MODIFIEDBY = 6;
	
	/**
	 * Array length; it must stay one more than the highest index, MODIFIEDBY at 6.
	 */
	private static final int NUMOFFIELDS = 7;
	
	private static FieldInfoEntry[] m_arrFieldInfo = null;
	private static String m_strTableName = "ACTIVITYSPRESOURCECONSTRAINT";
	
	static {
		m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
		m_arrFieldInfo[ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[SPSID] = new FieldInfoEntry("SPSID", 13);
		m_arrFieldInfo[ACTIVITYID] = new FieldInfoEntry("ACTIVITYID", 13);
		m_arrFieldInfo[MINCHAIR] = new FieldInfoEntry("MINCHAIR", 2);
		m_arrFieldInfo[MAXCHAIR] = new FieldInfoEntry("MAXCHAIR", 2);
		m_arrFieldInfo[MODIFIED] = new FieldInfoEntry("MODIFIED", 9);
		m_arrFieldInfo[MODIFIEDBY] = new FieldInfoEntry("MODIFIEDBY", 6);
	}
	
	public String getTableName()
	{
		return m_strTableName;
	}
	
	public int getIDFieldIndex()
	{
		// Returns index 0, the int constant named ID, not an ID value.
		return ID;
	}
	
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
