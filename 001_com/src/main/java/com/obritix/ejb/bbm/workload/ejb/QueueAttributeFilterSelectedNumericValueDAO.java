/*
 * Connects DAOBase persistence to the numeric ranges selected in a queue attribute filter.
 * getFieldInfo supplies the shared column description, and createValueObject returns a new
 * QueueAttributeFilterSelectedNumericValue each time the base class needs one.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedNumericValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedNumericValueFieldInfo;

public class QueueAttributeFilterSelectedNumericValueDAO extends DAOBase {

	/**
	 * Built once per class and shared by all instances.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedNumericValueFieldInfo();
    
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public QueueAttributeFilterSelectedNumericValueDAO() {
        super();
    }
    
    public QueueAttributeFilterSelectedNumericValueDAO(Jdmo dmo) {
        super(dmo);
    }

    protected ValueObjectBase createValueObject() {
        return new QueueAttributeFilterSelectedNumericValue();
    }

}
