/*
 * Records one drop-down choice inside a queue attribute filter: the filter ID, the queue attribute
 * ID and the chosen option as an int. All are held through the inherited indexed accessors under
 * QueueAttributeFilterSelectedDropDownValueFieldInfo indexes, with one static field-info object
 * shared by all instances.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class QueueAttributeFilterSelectedDropDownValue extends ValueObjectBase 
{
	public QueueAttributeFilterSelectedDropDownValue()
	{
	}
	
	private static final long serialVersionUID = 1L;

	// static field info object, shared by all instances
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedDropDownValueFieldInfo();
	
	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public ID getQueueAttributeFilterID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedDropDownValueFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID);
	}
	
	public void setQueueAttributeFilterID(ID value)
	{
		setFieldValue(QueueAttributeFilterSelectedDropDownValueFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID, value);
	}
	
	public ID getQueueAttributeID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedDropDownValueFieldInfo.QAFSV_QUEUEATTRIBUTEID);
	}
	
	public void setQueueAttributeID(ID value)
	{
		setFieldValue(QueueAttributeFilterSelectedDropDownValueFieldInfo.QAFSV_QUEUEATTRIBUTEID, value);
	}
	
	/**
	 * The chosen option is kept as a bare int at index 3 (SELECTEDVALUE), and any int is accepted
	 * here without a range check.
	 */
	public void setSelectedValue(int value)
	{
		setFieldValue(QueueAttributeFilterSelectedDropDownValueFieldInfo.QAFSV_SELECTEDVALUE, value);
	}

	public int getSelectedValue()
	{
		return getFieldValueInt(QueueAttributeFilterSelectedDropDownValueFieldInfo.QAFSV_SELECTEDVALUE);
	}

}
