/*
 * Maps QueueAttributeFilterMedia fields to columns of the QUEUEATTRIBFILTERMEDIA table through a
 * static three-slot array that is filled once in the static initializer. Index 0 (ID) is the row
 * key, and index 1, the QUEUEATTRIBUTEFILTERID column, is the parent key.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class QueueAttributeFilterMediaFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;
	public static final int QAFM_ID = 0;
	public static final int QAFM_FILTERID = 1;
	public static final int QAFM_MEDIAID = 2;
	
    /**
     * 2 + 1 = 3 slots. QAFM_MEDIAID must stay the highest index, or this bound falls short of it.
     */
    public static final int QAFM_NUMOFFIELDS = QAFM_MEDIAID+1 ;
    
    private static FieldInfoEntry [] m_arrFieldInfo = new FieldInfoEntry[QAFM_NUMOFFIELDS];
	private static String m_strTableName;

	static
	{
    	m_arrFieldInfo[QAFM_ID] = new FieldInfoEntry("ID",13);
    	m_arrFieldInfo[QAFM_FILTERID] = new FieldInfoEntry("QUEUEATTRIBUTEFILTERID",13);
    	m_arrFieldInfo[QAFM_MEDIAID] = new FieldInfoEntry("MEDIAID",6);
		
		m_strTableName = "QUEUEATTRIBFILTERMEDIA";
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
		return QAFM_FILTERID;
	}
	
	@Override
	public int getIDFieldIndex()
	{
		return QAFM_ID;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}
}
