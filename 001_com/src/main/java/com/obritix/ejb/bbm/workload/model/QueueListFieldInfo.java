/*
 * Maps the QUEUEHISTORYLIST table for QueueList, whose getters and setters read and write fields
 * by these index constants. A static block fills one shared FieldInfoEntry per column with its
 * type code, and the overrides return the table name, the key index and that array.
 */
package com.obritix.ejb.bbm.workload.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class QueueListFieldInfo extends FieldInfo {
    private static final long serialVersionUID = 1L;

    // index of the fields.
    public static final int QUEUE_LIST_ID = 0;
    public static final int QUEUE_LIST_QUEUE_SID = 1;
    public static final int QUEUE_LIST_STARTTIME = 2;
    public static final int QUEUE_LIST_ENDTIME= 3;
    public static final int QUEUE_LIST_LENGTH = 4;
    public static final int QUEUE_LIST_RETRIES = 5;
    /**
     * Protected rather than private, so subclasses can see it; it must equal the highest index
     * plus one, here 5 + 1 = 6.
     */
    protected static final int QUEUE_LIST_NUMOFFIELDS = 6;

    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[QUEUE_LIST_NUMOFFIELDS];

    private static String m_strTableName = "QUEUEHISTORYLIST";

    // column name and field type code of each field
    static {
        m_arrFieldInfo[QUEUE_LIST_ID] = new FieldInfoEntry("ID",
                13);
        // QueueList exposes this slot as getQueueId and setQeueuId.
        m_arrFieldInfo[QUEUE_LIST_QUEUE_SID] = new FieldInfoEntry("QUEUEID",
                13);
        m_arrFieldInfo[QUEUE_LIST_STARTTIME] = new FieldInfoEntry("STARTTIME",
                9);
        m_arrFieldInfo[QUEUE_LIST_ENDTIME] = new FieldInfoEntry("ENDTIME",
                9);
        m_arrFieldInfo[QUEUE_LIST_LENGTH] = new FieldInfoEntry("LENGTH",
                2);
        m_arrFieldInfo[QUEUE_LIST_RETRIES] = new FieldInfoEntry("RETRIES",
                2);
    }

    /*
     * (non-Javadoc)
     * 
     * @see FieldInfo#getTableName()
     */
    public String getTableName() {
        return m_strTableName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see FieldInfo#getIDFieldIndex()
     */
    public int getIDFieldIndex() {
        // Unlike QueueFieldInfo, the key here is the ID column at index 0.
        return QUEUE_LIST_ID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see FieldInfo#getFieldInfo()
     */
    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }
}
