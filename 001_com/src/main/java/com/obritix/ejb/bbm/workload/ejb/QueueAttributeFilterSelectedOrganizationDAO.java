/*
 * Connects DAOBase persistence to the organizations selected in a queue attribute filter:
 * getFieldInfo returns a shared QueueAttributeFilterSelectedOrgsFieldInfo, and createValueObject
 * supplies a new QueueAttributeFilterSelectedOrganization to the base class.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedOrganization;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedOrgsFieldInfo;

public class QueueAttributeFilterSelectedOrganizationDAO extends DAOBase {

    /**
     * Static, so every instance of this DAO uses the same FieldInfo.
     */
    private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedOrgsFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public QueueAttributeFilterSelectedOrganizationDAO() {
        super();
    }
    
    public QueueAttributeFilterSelectedOrganizationDAO(Jdmo dmo) {
        super(dmo);
    }

    protected ValueObjectBase createValueObject() {
        return new QueueAttributeFilterSelectedOrganization();
    }

}
