/*
 * Connects DAOBase to QueueAttributeFilterSelectedValue records through two hooks: the field
 * description returned by getFieldInfo and the new empty objects made by createValueObject. No
 * query of its own is defined, and a Jdmo handle can be handed over through the second
 * constructor.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedValueFieldInfo;

/**
 * Data access object for QueueAttributeFilterSelectedValue
 * 
 */
public class QueueAttributeFilterSelectedValueDAO extends DAOBase {
	
	/**
	 * Created once when the class loads and shared by all instances.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedValueFieldInfo();

	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.dao.DAOBase#getFieldInfo()
	 */
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * Constructor
	 */
	public QueueAttributeFilterSelectedValueDAO(){}
	
	/**
	 * Constructor
	 * @param dmo
	 */
	public QueueAttributeFilterSelectedValueDAO(Jdmo dmo) {
		super(dmo);
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.dao.DAOBase#createValueObject()
	 */
	@Override
	protected ValueObjectBase createValueObject() {
		return new QueueAttributeFilterSelectedValue();
	}


}
