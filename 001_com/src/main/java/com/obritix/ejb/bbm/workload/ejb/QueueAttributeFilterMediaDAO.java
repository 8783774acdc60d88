/*
 * Connects DAOBase persistence to queue attribute filter media rows: getFieldInfo gives the base
 * class a column description shared across instances, and createValueObject supplies a new
 * QueueAttributeFilterMedia whenever the base class asks for one.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterMedia;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterMediaFieldInfo;

public class QueueAttributeFilterMediaDAO extends DAOBase {

	/**
	 * Created once per class, so every instance of this DAO reads the same FieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterMediaFieldInfo();
    
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public QueueAttributeFilterMediaDAO() {
        super();
    }
    
    public QueueAttributeFilterMediaDAO(Jdmo dmo) {
        super(dmo);
    }

    protected ValueObjectBase createValueObject() {
        return new QueueAttributeFilterMedia();
    }

}
