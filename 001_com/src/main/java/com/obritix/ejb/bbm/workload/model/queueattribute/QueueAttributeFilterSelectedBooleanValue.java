/*
 * Records one boolean choice inside a queue attribute filter: the filter ID, the queue attribute
 * ID and the selected true/false value. Each is read and written through the inherited indexed
 * accessors using QueueAttributeFilterSelectedBooleanValueFieldInfo indexes, and one static
 * field-info object is shared by all instances.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class QueueAttributeFilterSelectedBooleanValue extends ValueObjectBase 
{
	public QueueAttributeFilterSelectedBooleanValue()
	{
	}
	
	private static final long serialVersionUID = 1L;

	// static field info object, shared by all instances
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedBooleanValueFieldInfo();
	
	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public ID getQueueAttributeFilterID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedBooleanValueFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID);
	}
	
	public void setQueueAttributeFilterID(ID value)
	{
		setFieldValue(QueueAttributeFilterSelectedBooleanValueFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID, value);
	}
	
	public ID getQueueAttributeID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedBooleanValueFieldInfo.QAFSV_QUEUEATTRIBUTEID);
	}
	
	public void setQueueAttributeID(ID value)
	{
		setFieldValue(QueueAttributeFilterSelectedBooleanValueFieldInfo.QAFSV_QUEUEATTRIBUTEID, value);
	}
	
	public void setSelectedValue(boolean value)
	{
		setFieldValue(QueueAttributeFilterSelectedBooleanValueFieldInfo.QAFSV_SELECTEDVALUE, value);
	}

	public boolean getSelectedValue()
	{
		// The method returns a primitive boolean, so its result is never null and cannot by itself
		// show whether a value was ever set.
		return getFieldValueBoolean(QueueAttributeFilterSelectedBooleanValueFieldInfo.QAFSV_SELECTEDVALUE);
	}

}
