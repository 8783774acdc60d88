/*
 * Stores a text value for one pairing of queue and queue attribute, as a row of
 * QUEUEATTRIBUTEPAIRVALUETEXT. Each accessor forwards an index constant from
 * QueueAttributePairValueTextFieldInfo to the ValueObjectBase helpers.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class QueueAttributePairTextValue extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * All instances use this single static descriptor.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributePairValueTextFieldInfo();
	
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public QueueAttributePairTextValue()
	{
		super();
	}
	
	public ID getQueueAttributeID() 
	{
		return getFieldValueID(QueueAttributePairValueTextFieldInfo.QAPV_QUEUEATTRIBUTEID);
	}
	
	public void setQueueAttributeID(ID id) 
	{
		setFieldValue (QueueAttributePairValueTextFieldInfo.QAPV_QUEUEATTRIBUTEID, id);
	}
	
	public ID getQueueID() 
	{
		return getFieldValueID(QueueAttributePairValueTextFieldInfo.QAPV_QUEUEID);
	}
	
	public void setQueueID(ID value)
	{
		setFieldValue (QueueAttributePairValueTextFieldInfo.QAPV_QUEUEID, value);
	}
	
	/**
	 * Returns the result of getFormattedFieldValue instead of casting the raw field value, as the
	 * filter selected-value getters do.
	 */
	public String getValue() 
	{
		return getFormattedFieldValue(QueueAttributePairValueTextFieldInfo.QAPV_VALUE);
	}
	
	public void setValue(String strValue) 
	{
		setFieldValue (QueueAttributePairValueTextFieldInfo.QAPV_VALUE, strValue);
	}
	
}
