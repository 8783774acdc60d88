/*
 * Holds one QUEUEATTRIBFILTERSELVALUE row as a value object: a selected string linked to a queue
 * attribute filter and a queue attribute. Its fields and accessors mirror the selected-text
 * variant, but its descriptor names a different table. Each getter and setter forwards an index
 * constant to the ValueObjectBase field helpers.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class QueueAttributeFilterSelectedValue extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * This single static descriptor serves all instances, and the base class reaches it through
	 * getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedValueFieldInfo();
	
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public QueueAttributeFilterSelectedValue()
	{
		super();
	}

	public ID getQueueAttributeFilterID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedValueFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID);
	}

	public void setQueueAttributeFilterID (ID queueattributefilterid)
	{
		setFieldValue (QueueAttributeFilterSelectedValueFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID, queueattributefilterid);
	}

	public ID getQueueAttributeID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedValueFieldInfo.QAFSV_QUEUEATTRIBUTEID);
	}

	public void setQueueAttributeID (ID queueattributeid)
	{
		setFieldValue (QueueAttributeFilterSelectedValueFieldInfo.QAFSV_QUEUEATTRIBUTEID, queueattributeid);
	}

	public void setSelectedValue (String selectedvalue)
	{
		setFieldValue (QueueAttributeFilterSelectedValueFieldInfo.QAFSV_SELECTEDVALUE, selectedvalue);
	}
	
	/**
	 * The stored value is cast to String, which matches what setSelectedValue stores.
	 */
	public String getSelectedValue()
	{
		return (String)getFieldValue (QueueAttributeFilterSelectedValueFieldInfo.QAFSV_SELECTEDVALUE);
	}
}
