/*
 * Describes how TOIntervalAllocation is stored: five field indexes, the table name, and entries
 * that pair each column with a type code. All of them are set once at class load.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class TOIntervalAllocationFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;
	public static final int ID = 0;
    public static final int TOPOOLID = 1;
    public static final int STARTTIME = 2;
    public static final int ENDTIME = 3;
    public static final int ALLOCATEDHOURS = 4;
    /**
     * Sizes the entry array, which covers indexes 0 through 4.
     */
    public static final int NUMOFFIELDS = 5;

    private static String TABLE_NAME = "TOINTERVALALLOCATION";
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];

    static 
    {
        // ID-valued columns use code 13, time columns use 9 and the hours column uses 4. Each
        // entry goes into the slot of its index constant.
        m_arrFieldInfo[ID] = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[TOPOOLID] = new FieldInfoEntry("TOPOOLID", 13);
        m_arrFieldInfo[STARTTIME] = new FieldInfoEntry("STARTTIME", 9);
        m_arrFieldInfo[ENDTIME] = new FieldInfoEntry("ENDTIME", 9);
        m_arrFieldInfo[ALLOCATEDHOURS] = new FieldInfoEntry("ALLOCATEDHOURS", 4);
    }

    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    public int getIDFieldIndex()
    {
        return ID;
    }
    
    @Override
    public FieldInfoEntry[] getFieldInfo()
    {
        return m_arrFieldInfo;
    }
    
  

}
