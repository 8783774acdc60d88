/*
 * Maps SchedulingWarning value objects to their table through a static field-info object shared by
 * all instances. SchedulingStateDAO builds it with its own Jdmo to load warnings onto states and
 * to delete them by ID.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.campaign.model.SchedulingWarning;
import com.obritix.ejb.bbm.campaign.model.SchedulingWarningFieldInfo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;

@SuppressWarnings("serial")
public class SchedulingWarningDAO extends DAOBase<SchedulingWarning> {
    private static FieldInfo m_fieldInfo = new SchedulingWarningFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public SchedulingWarningDAO(Jdmo jdmo) {
        super(jdmo);
    }

    @Override
    protected SchedulingWarning createValueObject() {
        return new SchedulingWarning();
    }

}
