/*
 * Data-access class for queue attribute filter selected values, built on DAOBase. It gives the
 * base class a shared field description and a factory for empty QueueAttributeFilterSelectedValue
 * objects, and it can be created either without a Jdmo or around one the caller supplies.
 */
package com.obritix.ejb.bbm.workload;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedValueFieldInfo;

public class QueueAttributeFilterSelectedValueDAO extends DAOBase
{
	/**
	 * One field description instance is created at class load and shared by every instance of this
	 * DAO, and getFieldInfo hands it to the base class.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedValueFieldInfo();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	/************************************************************************************************************
	 * DAO constructor with no jdmo
	 ************************************************************************************************************/
	public QueueAttributeFilterSelectedValueDAO()
	{
	}

	/************************************************************************************************************
	 * DAO constructor with supplied jdmo
	 ************************************************************************************************************/
	public QueueAttributeFilterSelectedValueDAO(Jdmo dmo)
	{
		super(dmo);
	}

	/************************************************************************************************************
	 * This is used but FinderBase if findMultiple methods are used.
	 * @return ValueObjectBase
	 ************************************************************************************************************/
	protected ValueObjectBase createValueObject()
	{
		// A fresh empty object is returned on every call, so no two callers share one.
		return new QueueAttributeFilterSelectedValue();
	}
}
