/*
 * Holds one drop-down value as a row of fields kept by ValueObjectBase: each getter and setter
 * reads or writes a slot by its QueueAttributeDropDownFieldInfo index, so those indexes and the
 * layout's entries must stay in step with these accessors.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * One value a drop-down queue attribute offers (one QUEUEATTRIBUTEDROPDOWN row).
 */
public class QueueAttributeDropDown extends ValueObjectBase
{
	static final private long serialVersionUID = 1L;

	private static FieldInfo m_fieldInfo = new QueueAttributeDropDownFieldInfo();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	/**
	 * Exposes the base class ID, the slot at QADD_ID, under a bean-style name.
	 */
	public ID getId()
	{
		return getID();
	}

	public ID getQueueAttributeID()
	{
		return getFieldValueID(QueueAttributeDropDownFieldInfo.QADD_QUEUEATTRIBUTEID);
	}

	public void setQueueAttributeID(ID idQueueAttribute)
	{
		setFieldValue(QueueAttributeDropDownFieldInfo.QADD_QUEUEATTRIBUTEID, idQueueAttribute);
	}

	public String getValue()
	{
		return (String) getFieldValue(QueueAttributeDropDownFieldInfo.QADD_VALUE);
	}

	public void setValue(String strValue)
	{
		setFieldValue(QueueAttributeDropDownFieldInfo.QADD_VALUE, strValue);
	}
}
