/*
 * Data-access class for queue attribute drop-down values built on DAOBase. It gives the base class
 * a shared field description and a factory for empty QueueAttributeDropDown objects, and it can be
 * built without a Jdmo or around one the caller supplies.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDownFieldInfo;

public class QueueAttributeDropDownDAO extends DAOBase
{
	/**
	 * A single instance is created at class load and returned by getFieldInfo for every DAO
	 * instance.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributeDropDownFieldInfo();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	/************************************************************************************************************
	 * DAO constructor with no jdmo
	 ************************************************************************************************************/
	public QueueAttributeDropDownDAO()
	{
	}

	/************************************************************************************************************
	 * DAO constructor with supplied jdmo
	 ************************************************************************************************************/
	public QueueAttributeDropDownDAO(Jdmo dmo)
	{
		super(dmo);
	}

	/************************************************************************************************************
	 * This is used but FinderBase if findMultiple methods are used.
	 * @return ValueObjectBase
	 ************************************************************************************************************/
	protected ValueObjectBase createValueObject()
	{
		// Each call returns a new empty object, so no two callers share one.
		return new QueueAttributeDropDown();
	}
}
