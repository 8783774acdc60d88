/*
 * Connects DAOBase persistence to the boolean values selected in a queue attribute filter:
 * getFieldInfo returns the column description shared by every instance, and createValueObject
 * gives the base class a fresh QueueAttributeFilterSelectedBooleanValue to work with.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedBooleanValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedBooleanValueFieldInfo;

public class QueueAttributeFilterSelectedBooleanValueDAO extends DAOBase {

	/**
	 * Static and built once, so all instances share this FieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedBooleanValueFieldInfo();
    
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public QueueAttributeFilterSelectedBooleanValueDAO() {
        super();
    }
    
    public QueueAttributeFilterSelectedBooleanValueDAO(Jdmo dmo) {
        super(dmo);
    }

    protected ValueObjectBase createValueObject() {
        return new QueueAttributeFilterSelectedBooleanValue();
    }

}
