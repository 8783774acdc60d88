/*
 * Stores a boolean value for one pairing of queue and queue attribute, as a row of
 * QUEUEATTRIBPAIRVALUEBOOL. The ID accessors and the value accessor forward index constants from
 * QueueAttributePairValueBooleanFieldInfo to the ValueObjectBase helpers.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class QueueAttributePairBooleanValue extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each instance shares this one descriptor, which the base class obtains through getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributePairValueBooleanFieldInfo();
	
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public QueueAttributePairBooleanValue()
	{
		super();
	}
	
	public ID getQueueAttributeID() 
	{
		return getFieldValueID(QueueAttributePairValueBooleanFieldInfo.QAPV_QUEUEATTRIBUTEID);
	}
	
	public void setQueueAttributeID(ID id) 
	{
		setFieldValue (QueueAttributePairValueBooleanFieldInfo.QAPV_QUEUEATTRIBUTEID, id);
	}
	
	public ID getQueueID() 
	{
		return getFieldValueID(QueueAttributePairValueBooleanFieldInfo.QAPV_QUEUEID);
	}
	
	public void setQueueID(ID value)
	{
		setFieldValue (QueueAttributePairValueBooleanFieldInfo.QAPV_QUEUEID, value);
	}
	
	/**
	 * Reads the value through the base class's boolean helper, so the return type is a primitive
	 * rather than an object.
	 */
	public boolean getValue() 
	{
		return getFieldValueBoolean(QueueAttributePairValueBooleanFieldInfo.QAPV_VALUE);
	}
	
	public void setValue(boolean value) 
	{
		setFieldValue (QueueAttributePairValueBooleanFieldInfo.QAPV_VALUE, value);
	}
	
}
