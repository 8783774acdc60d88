/*
 * Binds the shared DAOBase persistence code to QueueAttributeFilterSelectedTextValue records by
 * supplying its two hooks: a field description and a factory for empty value objects. It adds no
 * queries of its own, and a Jdmo handle may be given through the second constructor.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedTextValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedTextValueFieldInfo;

/**
 * Data access object for QueueAttributeFilterSelectedTextValue
 * 
 */
public class QueueAttributeFilterSelectedTextValueDAO extends DAOBase {
	
	/**
	 * Static, so every instance of this DAO returns this same description from getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedTextValueFieldInfo();

	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.dao.DAOBase#getFieldInfo()
	 */
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * Constructor
	 */
	public QueueAttributeFilterSelectedTextValueDAO(){}
	
	/**
	 * Constructor
	 * @param dmo
	 */
	public QueueAttributeFilterSelectedTextValueDAO(Jdmo dmo) {
		super(dmo);
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.dao.DAOBase#createValueObject()
	 */
	@Override
	protected ValueObjectBase createValueObject() {
		return new QueueAttributeFilterSelectedTextValue();
	}


}
