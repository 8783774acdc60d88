/*
 * Holds one media selection of a queue attribute filter: a filter ID and a media ID. Both go
 * through the inherited indexed accessors, keyed by QueueAttributeFilterMediaFieldInfo constants,
 * with one static field-info object shared by all instances.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class QueueAttributeFilterMedia extends ValueObjectBase  
{
	private static final long serialVersionUID = 1L;

	// static field info object, shared by all instances
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterMediaFieldInfo();

	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public ID getFilterID()
	{
		return getFieldValueID(QueueAttributeFilterMediaFieldInfo.QAFM_FILTERID);
	}

	public void setFilterID(ID value)
	{
		setFieldValue(QueueAttributeFilterMediaFieldInfo.QAFM_FILTERID, value);
	}

	public String getMediaID()
	{
		// The stored media ID is cast to String, so any other stored type throws
		// ClassCastException.
		return (String)getFieldValue(QueueAttributeFilterMediaFieldInfo.QAFM_MEDIAID);
	}

	public void setMediaID(String value)
	{
		this.setFieldValue(QueueAttributeFilterMediaFieldInfo.QAFM_MEDIAID, value);
	}
}
