/*
 * Lays out the QUEUEATTRIBFILTERSELDATE table for QueueAttributeFilterSelectedDateValue, with five
 * QAFSV_* indexes into a static FieldInfoEntry array that the static initializer fills once. Index
 * 0 (ID) is the row key and index 1 (QUEUEATTRIBUTEFILTERID) is the parent key. SELECTEDVALUESTART
 * and SELECTEDVALUEEND hold the range bounds.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class QueueAttributeFilterSelectedDateValueFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;
	
    public static final int QAFSV_ID = 							0;
    public static final int QAFSV_QUEUEATTRIBUTEFILTERID = 		1;
    public static final int QAFSV_QUEUEATTRIBUTEID = 			2;
    public static final int QAFSV_SELECTEDVALUESTART = 			3;
    public static final int QAFSV_SELECTEDVALUEEND = 			4;
    
    /**
     * 4 + 1 = 5 slots. If a new index is added past SELECTEDVALUEEND without moving this bound,
     * its array write in the static block throws ArrayIndexOutOfBoundsException at class load.
     */
    public static final int QAFSV_NUMOFFIELDS = QAFSV_SELECTEDVALUEEND+1 ;
    
    private static FieldInfoEntry [] m_arrFieldInfo = new FieldInfoEntry[QAFSV_NUMOFFIELDS];
	private static String m_strTableName;

	static
	{
    	m_arrFieldInfo[QAFSV_ID] = new FieldInfoEntry("ID",13);
    	m_arrFieldInfo[QAFSV_QUEUEATTRIBUTEFILTERID] = new FieldInfoEntry("QUEUEATTRIBUTEFILTERID",13);
    	m_arrFieldInfo[QAFSV_QUEUEATTRIBUTEID] = new FieldInfoEntry("QUEUEATTRIBUTEID",13);
    	m_arrFieldInfo[QAFSV_SELECTEDVALUESTART] = new FieldInfoEntry("SELECTEDVALUESTART",7);
    	m_arrFieldInfo[QAFSV_SELECTEDVALUEEND] = new FieldInfoEntry("SELECTEDVALUEEND",7);
		
		m_strTableName = "QUEUEATTRIBFILTERSELDATE";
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
