/*
 * Describes the QUEUE table for the field-indexed value objects. Each public index constant
 * selects one slot of a static FieldInfoEntry array, and each slot holds the column name and its
 * type code. The three overrides expose the table name, the key index and that array.
 */
package com.obritix.ejb.bbm.workload.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class QueueFieldInfo extends FieldInfo{
    private static final long serialVersionUID = 1L;
    // index of the fields.
    public static final int QUEUE_ID = 0;
    public static final int QUEUE_NAME = 1;
    public static final int QUEUE_MEDIAID = 2;
    
    public static final int QUEUE_DESCRIPTION = 3;    
    public static final int QUEUE_MEDIANAME = 4;

    public static final int QUEUE_MEDIATYPE = 5;

    public static final int QUEUE_MEDIASTRID = 6; 
    public static final int QUEUE_PARENTQUEUEID = 7;
    
    public static final int QUEUE_PARENTSID = 8;
    public static final int QUEUE_TYPE = 9;
    public static final int QUEUE_ORGANIZATIONID = 10;
    public static final int QUEUE_ORGANIZATIONNAME = 11;
    public static final int QUEUE_SID = 12;
    
    
    /**
     * Must stay one more than the highest index, here QUEUE_SID = 12, giving 13 slots; adding a
     * field without raising it makes the static block throw ArrayIndexOutOfBoundsException when
     * the class loads.
     */
    private static final int QUEUE_NUMOFFIELDS = 13;
    
    /**
     * Static, so every instance shares one array, and getFieldInfo hands out this same array
     * object rather than a copy.
     */
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[QUEUE_NUMOFFIELDS];
    
    private static String m_strTableName = "QUEUE";

    // column name and field type code of each field
    static {
        m_arrFieldInfo[QUEUE_ID] = new FieldInfoEntry("ID",13);
        m_arrFieldInfo[QUEUE_NAME] = new FieldInfoEntry("NAME",6);
        m_arrFieldInfo[QUEUE_MEDIAID] = new FieldInfoEntry("MEDIAID",13);
        
        m_arrFieldInfo[QUEUE_DESCRIPTION] = new FieldInfoEntry("DESCRIPTION",6);
        // MEDIANAME, MEDIATYPE and ORGANIZATIONNAME are the only entries built with the extra
        // false argument; every other entry uses the two-argument constructor.
        m_arrFieldInfo[QUEUE_MEDIANAME] = new FieldInfoEntry("MEDIANAME",6,false);

        m_arrFieldInfo[QUEUE_MEDIATYPE] = new FieldInfoEntry("MEDIATYPE",6,false);
        
        // The index is named MEDIASTRID but the column it maps to is STRID.
        m_arrFieldInfo[QUEUE_MEDIASTRID] = new FieldInfoEntry("STRID",6);
        m_arrFieldInfo[QUEUE_PARENTQUEUEID] = new FieldInfoEntry("PARENTQUEUEID",6);
        
        m_arrFieldInfo[QUEUE_PARENTSID] = new FieldInfoEntry("PARENTSID",13);
        m_arrFieldInfo[QUEUE_TYPE] = new FieldInfoEntry("QUEUETYPE",2);
        
        m_arrFieldInfo[QUEUE_ORGANIZATIONID] = new FieldInfoEntry("ORGANIZATIONID",13);
        m_arrFieldInfo[QUEUE_ORGANIZATIONNAME] = new FieldInfoEntry("ORGANIZATIONNAME",
                6,false);
        m_arrFieldInfo[QUEUE_SID] = new FieldInfoEntry("SID",13);
    }
    /* (non-Javadoc)
     * @see FieldInfo#getTableName()
     */
    public String getTableName() {
        return m_strTableName;
    }

    /* (non-Javadoc)
     * @see FieldInfo#getIDFieldIndex()
     */
    public int getIDFieldIndex() {
        // The key is the SID field at index 12, not the ID field at index 0.
        return QUEUE_SID;
    }

    /* (non-Javadoc)
     * @see FieldInfo#getFieldInfo()
     */
    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }

}
