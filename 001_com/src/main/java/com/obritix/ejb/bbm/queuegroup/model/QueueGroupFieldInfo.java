/*
 * Describes the QUEUEGROUP table to the value-object layer: three column entries sit in a static
 * array whose positions are the public index constants, with slot 0 as the ID field.
 */
package com.obritix.ejb.bbm.queuegroup.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class QueueGroupFieldInfo extends FieldInfo{
	static final private long serialVersionUID = 1L;

	public static final int QUEUEGROUP_ID = 0;
	public static final int QUEUEGROUP_DATASOURCEGROUPID=1;
	public static final int QUEUEGROUP_QUEUEID =2;
	private static final int QUEUE_NUMOFFIELDS = 3;
	/**
	 * Sized by the field count, so a new column needs a new index constant, a larger count and an
	 * entry in the static block.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[QUEUE_NUMOFFIELDS];

    private static String m_strTableName="QUEUEGROUP";

	static {
			// All three columns get type code 13, and each entry's position must match its index
			// constant.
			m_arrFieldInfo[QUEUEGROUP_ID] =  new FieldInfoEntry("ID", 13);
			 m_arrFieldInfo[QUEUEGROUP_DATASOURCEGROUPID] =  new FieldInfoEntry("DATASOURCEGROUPID", 13);
			 m_arrFieldInfo[QUEUEGROUP_QUEUEID] =  new FieldInfoEntry("QUEUEID", 13);

	}

    /**
     *
     * @see com.obritix.ejb.bbm.vo.FieldInfo#getTableName()
     */
    public String getTableName(){
    	return m_strTableName ;
    }

    /**
     *  @see com.obritix.ejb.bbm.vo.FieldInfo#getIDFieldIndex()
     */
    public int getIDFieldIndex(){
        return QUEUEGROUP_ID;
    }

    /**
     * @see com.obritix.ejb.bbm.vo.FieldInfo#getFieldInfo()
     */
    public FieldInfoEntry[] getFieldInfo(){
        return m_arrFieldInfo;
    }


}
