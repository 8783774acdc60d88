/*
 * Maps the SKILLQUEUE table, which holds a queue ID and a skill ID per row, for QueueSkill. Its
 * three index constants select entries of a shared static array that the static block fills once,
 * all with type code 13.
 */
package com.obritix.ejb.bbm.workload.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class QueueSkillFieldInfo extends FieldInfo {
    private static final long serialVersionUID = 1L;
    // index of the fields.
    public static final int QUEUESKILL_ID = 0;
    public static final int QUEUESKILL_QUEUEID = 1;
    public static final int QUEUESKILL_SKILLID = 2;
    
    /**
     * Named like QueueFieldInfo's counter but sized for this class: 3 slots for indices 0 to 2.
     */
    private static final int QUEUE_NUMOFFIELDS = 3;
    
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[QUEUE_NUMOFFIELDS];
    
    private static String m_strTableName = "SKILLQUEUE";

    // column name and field type code of each field
    static {
        m_arrFieldInfo[QUEUESKILL_ID] = new FieldInfoEntry("ID",13);
        m_arrFieldInfo[QUEUESKILL_QUEUEID] = new FieldInfoEntry("QUEUEID",13);
        m_arrFieldInfo[QUEUESKILL_SKILLID] = new FieldInfoEntry("SKILLID",13);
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
        // The key is the ID column, which QueueSkill has no accessor for.
        return QUEUESKILL_ID;
    }

    /* (non-Javadoc)
     * @see FieldInfo#getFieldInfo()
     */
    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }

}
