/*
 * Lays out the QUEUEATTRIBFILTERSELBOOL table for QueueAttributeFilterSelectedBooleanValue. Four
 * QAFSV_* indexes select FieldInfoEntry slots in a static array that is filled once at class load.
 * The ID column at index 0 is the row key, and QUEUEATTRIBUTEFILTERID at index 1 is the parent
 * key.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class QueueAttributeFilterSelectedBooleanValueFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;
	
    public static final int QAFSV_ID = 							0;
    public static final int QAFSV_QUEUEATTRIBUTEFILTERID = 		1;
    public static final int QAFSV_QUEUEATTRIBUTEID = 			2;
    public static final int QAFSV_SELECTEDVALUE = 				3;
    /**
     * 3 + 1 = 4 slots, 0 through 3. These QAFSV_* values are separate from the like-named
     * constants in the other selected-value field-info classes, so each class must be indexed with
     * its own constants.
     */
    public static final int QAFSV_NUMOFFIELDS = QAFSV_SELECTEDVALUE+1 ;
    
    private static FieldInfoEntry [] m_arrFieldInfo = new FieldInfoEntry[QAFSV_NUMOFFIELDS];
	private static String m_strTableName;

	static
	{
    	m_arrFieldInfo[QAFSV_ID] = new FieldInfoEntry("ID",13);
    	m_arrFieldInfo[QAFSV_QUEUEATTRIBUTEFILTERID] = new FieldInfoEntry("QUEUEATTRIBUTEFILTERID",13);
    	m_arrFieldInfo[QAFSV_QUEUEATTRIBUTEID] = new FieldInfoEntry("QUEUEATTRIBUTEID",13);
    	m_arrFieldInfo[QAFSV_SELECTEDVALUE] = new FieldInfoEntry("SELECTEDVALUE",0);
		
		m_strTableName = "QUEUEATTRIBFILTERSELBOOL";
	}
	
	// FieldInfo interface
	@Override
	public String getTableName()
	{
		return m_strTableName;
	}
	
	@Override
	public int getParentIDFieldIndex()
	{
		return QAFSV_QUEUEATTRIBUTEFILTERID;
	}
	
	@Override
	public int getIDFieldIndex()
	{
		return QAFSV_ID;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}

}
