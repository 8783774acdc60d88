/*
 * Stores a numeric value for one pairing of queue and queue attribute, as a row of
 * QUEUEATTRIBUTEPAIRVALUENUM. Its getters and setters pass index constants from
 * QueueAttributePairValueNumericFieldInfo to the ValueObjectBase helpers.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class QueueAttributePairNumericValue extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * One shared static descriptor defines the table and columns for all instances.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributePairValueNumericFieldInfo();
	
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public QueueAttributePairNumericValue()
	{
		super();
	}
	
	public ID getQueueAttributeID() 
	{
		return getFieldValueID(QueueAttributePairValueNumericFieldInfo.QAPV_QUEUEATTRIBUTEID);
	}
	
	public void setQueueAttributeID(ID id) 
	{
		setFieldValue (QueueAttributePairValueNumericFieldInfo.QAPV_QUEUEATTRIBUTEID, id);
	}
	
	public ID getQueueID() 
	{
		return getFieldValueID(QueueAttributePairValueNumericFieldInfo.QAPV_QUEUEID);
	}
	
	public void setQueueID(ID value)
	{
		setFieldValue (QueueAttributePairValueNumericFieldInfo.QAPV_QUEUEID, value);
	}
	
	/**
	 * Reads the value through getFieldValueDouble and returns a primitive double.
	 */
	public double getValue() 
	{
		return getFieldValueDouble(QueueAttributePairValueNumericFieldInfo.QAPV_VALUE);
	}
	
	public void setValue(double value) 
	{
		setFieldValue (QueueAttributePairValueNumericFieldInfo.QAPV_VALUE, value);
	}
	
}
