package com.obritix.ejb.bbm.workload.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * Row of SKILLQUEUE linking one queue to one skill; the row's own ID column has no accessor here.
 */
public class QueueSkill extends ValueObjectBase{
    private static final long serialVersionUID = 1L;
    private static FieldInfo m_fieldInfo = new QueueSkillFieldInfo();
    /* (non-Javadoc)
     * @see com.obritix.ejb.bbm.vo.ValueObjectBase#getFieldInfo()
     */
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * @return Returns the queueID.
     */
    public ID getQueueID() {
        return getFieldValueID(QueueSkillFieldInfo.QUEUESKILL_QUEUEID);
    }
    
    /**
     * @return Returns the skillID.
     */
    public ID getSkillID() {
        return getFieldValueID(QueueSkillFieldInfo.QUEUESKILL_SKILLID);
    }

    /**
     * @param id The queueID to set.
     */
    public void setQueueID(final ID id) {
        setFieldValue(QueueSkillFieldInfo.QUEUESKILL_QUEUEID, id);
    }
    
    /**
     * @param id The skillID to set.
     */
    public void setSkillID(final ID id) {
        setFieldValue(QueueSkillFieldInfo.QUEUESKILL_SKILLID, id);
    }
}
