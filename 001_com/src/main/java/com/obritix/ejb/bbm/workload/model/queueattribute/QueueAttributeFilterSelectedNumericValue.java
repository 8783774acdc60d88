/*
 * Records one numeric-range choice inside a queue attribute filter: the filter ID, the queue
 * attribute ID, and a double start and end. All are held through the inherited indexed accessors
 * under QueueAttributeFilterSelectedNumericValueFieldInfo indexes, with one static field-info
 * object shared by all instances.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class QueueAttributeFilterSelectedNumericValue extends ValueObjectBase 
{
	public QueueAttributeFilterSelectedNumericValue()
	{
	}
	
	private static final long serialVersionUID = 1L;

	// static field info object, shared by all instances
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedNumericValueFieldInfo();
	
	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public ID getQueueAttributeFilterID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedNumericValueFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID);
	}
	
	public void setQueueAttributeFilterID(ID value)
	{
		setFieldValue(QueueAttributeFilterSelectedNumericValueFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID, value);
	}
	
	public ID getQueueAttributeID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedNumericValueFieldInfo.QAFSV_QUEUEATTRIBUTEID);
	}
	
	public void setQueueAttributeID(ID value)
	{
		setFieldValue(QueueAttributeFilterSelectedNumericValueFieldInfo.QAFSV_QUEUEATTRIBUTEID, value);
	}
	
	/**
	 * Start (index 3) and end (index 4) are set independently as primitives, so neither can be
	 * null, and no ordering between them is checked here.
	 */
	public void setSelectedValueStart(double value)
	{
		setFieldValue(QueueAttributeFilterSelectedNumericValueFieldInfo.QAFSV_SELECTEDVALUESTART, value);
	}

	public double getSelectedValueStart()
	{
		return getFieldValueDouble(QueueAttributeFilterSelectedNumericValueFieldInfo.QAFSV_SELECTEDVALUESTART);
	}

	public void setSelectedValueEnd(double value)
	{
		setFieldValue(QueueAttributeFilterSelectedNumericValueFieldInfo.QAFSV_SELECTEDVALUEEND, value);
	}

	public double getSelectedValueEnd()
	{
		return getFieldValueDouble(QueueAttributeFilterSelectedNumericValueFieldInfo.QAFSV_SELECTEDVALUEEND);
	}

}
