/*
 * Maps SchedulingStateMessage value objects to their table through a static field-info object
 * shared by all instances. It has only a Jdmo constructor, and SchedulingStateDAO uses it as child
 * type 0 to load a state's messages and then delete them.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.campaign.model.SchedulingStateMessage;
import com.obritix.ejb.bbm.campaign.model.SchedulingStateMessageFieldInfo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;

@SuppressWarnings("serial")
public class SchedulingStateMessageDAO extends DAOBase<SchedulingStateMessage> {
    private static FieldInfo m_fieldInfo = new SchedulingStateMessageFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public SchedulingStateMessageDAO(Jdmo jdmo) {
        super(jdmo);
    }

    @Override
    protected SchedulingStateMessage createValueObject() {
        return new SchedulingStateMessage();
    }

}
