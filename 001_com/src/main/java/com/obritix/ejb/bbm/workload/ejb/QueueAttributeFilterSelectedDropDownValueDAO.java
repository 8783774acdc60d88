/*
 * Connects DAOBase persistence to the drop-down values selected in a queue attribute filter:
 * getFieldInfo hands the base class one column description shared by all instances, and
 * createValueObject returns a new QueueAttributeFilterSelectedDropDownValue.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedDropDownValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedDropDownValueFieldInfo;

public class QueueAttributeFilterSelectedDropDownValueDAO extends DAOBase {

	/**
	 * Static, so a single FieldInfo serves every instance of this DAO.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedDropDownValueFieldInfo();
    
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public QueueAttributeFilterSelectedDropDownValueDAO() {
        super();
    }
    
    public QueueAttributeFilterSelectedDropDownValueDAO(Jdmo dmo) {
        super(dmo);
    }

    protected ValueObjectBase createValueObject() {
        return new QueueAttributeFilterSelectedDropDownValue();
    }

}
