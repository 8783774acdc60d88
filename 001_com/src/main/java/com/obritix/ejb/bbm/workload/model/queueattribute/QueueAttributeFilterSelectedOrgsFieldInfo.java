/*
 * Lays out the QUEUEATTRIBFILTERSELORGS table for QueueAttributeFilterSelectedOrganization through
 * a static three-slot FieldInfoEntry array that is filled once at class load. Index 0 (ID) is the
 * row key and index 1 (QUEUEATTRIBUTEFILTERID) is the parent key.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class QueueAttributeFilterSelectedOrgsFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;
	
    public static final int QAFSV_ID = 							0;
    public static final int QAFSV_QUEUEATTRIBUTEFILTERID = 		1;
    public static final int QAFSV_ORGANIZATIONID = 				2;
    /**
     * 2 + 1 = 3 slots. Unlike the value classes, this table has no QUEUEATTRIBUTEID column, so
     * index 2 here is ORGANIZATIONID.
     */
    public static final int QAFSV_NUMOFFIELDS = QAFSV_ORGANIZATIONID+1 ;
    
    private static FieldInfoEntry [] m_arrFieldInfo = new FieldInfoEntry[QAFSV_NUMOFFIELDS];
	private static String m_strTableName;

	static
	{
    	m_arrFieldInfo[QAFSV_ID] = new FieldInfoEntry("ID",13);
    	m_arrFieldInfo[QAFSV_QUEUEATTRIBUTEFILTERID] = new FieldInfoEntry("QUEUEATTRIBUTEFILTERID",13);
    	m_arrFieldInfo[QAFSV_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID",13);		
		m_strTableName = "QUEUEATTRIBFILTERSELORGS";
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
