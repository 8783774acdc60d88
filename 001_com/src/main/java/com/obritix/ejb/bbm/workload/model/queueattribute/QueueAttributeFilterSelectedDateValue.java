/*
 * Records one date-range choice inside a queue attribute filter: the filter ID, the queue
 * attribute ID, and a start and end Date. All are held through the inherited indexed accessors
 * under QueueAttributeFilterSelectedDateValueFieldInfo indexes, with one shared static field-info
 * object.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class QueueAttributeFilterSelectedDateValue extends ValueObjectBase 
{
	public QueueAttributeFilterSelectedDateValue()
	{
	}
	
	private static final long serialVersionUID = 1L;

	// static field info object, shared by all instances
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedDateValueFieldInfo();
	
	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public ID getQueueAttributeFilterID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedDateValueFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID);
	}
	
	public void setQueueAttributeFilterID(ID value)
	{
		setFieldValue(QueueAttributeFilterSelectedDateValueFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID, value);
	}
	
	public ID getQueueAttributeID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedDateValueFieldInfo.QAFSV_QUEUEATTRIBUTEID);
	}
	
	public void setQueueAttributeID(ID value)
	{
		setFieldValue(QueueAttributeFilterSelectedDateValueFieldInfo.QAFSV_QUEUEATTRIBUTEID, value);
	}
	
	/**
	 * Start (index 3) and end (index 4) are set independently, and this class makes no ordering or
	 * null check, so callers must keep the range consistent themselves.
	 */
	public void setSelectedValueStart(Date value)
	{
		setFieldValue(QueueAttributeFilterSelectedDateValueFieldInfo.QAFSV_SELECTEDVALUESTART, value);
	}

	public Date getSelectedValueStart()
	{
		// Reads back through the base class's date accessor at the same index 3 that
		// setSelectedValueStart writes.
		return getFieldValueDate(QueueAttributeFilterSelectedDateValueFieldInfo.QAFSV_SELECTEDVALUESTART);
	}

	public void setSelectedValueEnd(Date value)
	{
		setFieldValue(QueueAttributeFilterSelectedDateValueFieldInfo.QAFSV_SELECTEDVALUEEND, value);
	}

	public Date getSelectedValueEnd()
	{
		return getFieldValueDate(QueueAttributeFilterSelectedDateValueFieldInfo.QAFSV_SELECTEDVALUEEND);
	}
}
