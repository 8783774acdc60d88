/*
 * Describes the QUEUEATTRIBUTEFILTER table for QueueAttributeFilter. Each QAF_* constant indexes a
 * static FieldInfoEntry array that the static initializer fills once at class load. ID at index 0
 * is the row key and USERID at index 3 is the parent key.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class 	QueueAttributeFilterFieldInfo extends FieldInfo 
{
		private static final long serialVersionUID = 1L;
	
	public static final int QAF_ID							= 0 ;
	public static final int QAF_NAME						= 1 ;
	public static final int QAF_ISPUBLIC					= 2 ;
	public static final int QAF_USERID						= 3 ;
	public static final int QAF_SHOWROOTQUEUESONLY			= 4 ;
	/**
	 * The array size comes from the last index: 4 + 1 = 5 slots, 0 through 4. A new field needs
	 * its own constant, this bound moved to it, and its slot filled in the static block, or that
	 * entry stays null.
	 */
	public static final int QAF_NUMOFFIELDS					= QAF_SHOWROOTQUEUESONLY+1 ;
	
	private static FieldInfoEntry [] m_arrFieldInfo = new FieldInfoEntry[QAF_NUMOFFIELDS];
	private static String m_strTableName;
	
	
	//Initializer
	static {
		m_arrFieldInfo[QAF_ID] = new FieldInfoEntry("ID",13);
		m_arrFieldInfo[QAF_NAME] = new FieldInfoEntry("NAME",6);
		m_arrFieldInfo[QAF_ISPUBLIC] = new FieldInfoEntry("ISPUBLIC",0);
		m_arrFieldInfo[QAF_USERID] = new FieldInfoEntry("USERID",13);
		m_arrFieldInfo[QAF_SHOWROOTQUEUESONLY] = new FieldInfoEntry("SHOWROOTQUEUESONLY",0);
		
		m_strTableName = "QUEUEATTRIBUTEFILTER";
	}
	
	@Override
	public int getParentIDFieldIndex()
	{
		return QAF_USERID;
	}
	
	// FieldInfo interface
	@Override
	public String getTableName()
	{
		return m_strTableName;
	}
	
	@Override
	public int getIDFieldIndex()
	{
		return QAF_ID;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}

}
