/*
 * Gives DAOBase what it needs to store and load QueueAttributeType records: a static field
 * description and a factory that makes an empty QueueAttributeType on each call. No query of its
 * own is added.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeType;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeTypeFieldInfo;

public class QueueAttributeTypeDAO extends DAOBase
{

	private static FieldInfo m_fieldInfo = new QueueAttributeTypeFieldInfo();

	/**
	 * @see com.obritix.ejb.bbm.dao.DAOBase#getFieldInfo()
	 */
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public QueueAttributeTypeDAO(){}
	
	/**
	 * Forwards the Jdmo handle to DAOBase; the no-argument constructor above passes none.
	 */
	public QueueAttributeTypeDAO(Jdmo dmo) 
	{
		super(dmo);
	}

	/**
	 * @see com.obritix.ejb.bbm.dao.DAOBase#createValueObject()
	 */
	@Override
	protected ValueObjectBase createValueObject() 
	{
		return new QueueAttributeType();
	}

}
