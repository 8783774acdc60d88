/*
 * Lets DAOBase handle QueueAttributePairBooleanValue records. The class only answers the base
 * class's hooks with a static field description and a new empty value object per call. It defines
 * no queries of its own, and the Jdmo constructor forwards its handle to DAOBase.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairBooleanValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairValueBooleanFieldInfo;

/**
 * Data access object for QueueAttributePairBooleanValue
 * 
 */
public class QueueAttributePairValueBooleanDAO extends DAOBase
{
	/**
	 * One static description shared across all instances of this DAO.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributePairValueBooleanFieldInfo();

	/**
	 * @see com.obritix.ejb.bbm.dao.DAOBase#getFieldInfo()
	 */
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	/**
	 * Constructor
	 */
	public QueueAttributePairValueBooleanDAO()
	{
	}

	/**
	 * Constructor
	 * @param dmo
	 */
	public QueueAttributePairValueBooleanDAO(Jdmo dmo)
	{
		super(dmo);
	}

	/**
	 * @see com.obritix.ejb.bbm.dao.DAOBase#createValueObject()
	 */
	@Override
	protected ValueObjectBase createValueObject()
	{
		return new QueueAttributePairBooleanValue();
	}
}
