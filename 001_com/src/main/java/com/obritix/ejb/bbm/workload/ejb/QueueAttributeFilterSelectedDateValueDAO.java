/*
 * Connects DAOBase persistence to the date ranges selected in a queue attribute filter.
 * getFieldInfo returns one shared column description, and createValueObject supplies a new
 * QueueAttributeFilterSelectedDateValue each time DAOBase requests one.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedDateValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedDateValueFieldInfo;

public class QueueAttributeFilterSelectedDateValueDAO extends DAOBase {

	/**
	 * Built once per class and shared by every instance of this DAO.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedDateValueFieldInfo();
    
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public QueueAttributeFilterSelectedDateValueDAO() {
        super();
    }
    
    public QueueAttributeFilterSelectedDateValueDAO(Jdmo dmo) {
        super(dmo);
    }

    protected ValueObjectBase createValueObject() {
        return new QueueAttributeFilterSelectedDateValue();
    }

}
