/*
 * Stores a java.util.Date value for one pairing of queue and queue attribute, as a row of
 * QUEUEATTRIBUTEPAIRVALUEDATE. Every accessor forwards an index constant from
 * QueueAttributePairValueDateFieldInfo to the ValueObjectBase helpers.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class QueueAttributePairDateValue extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * This one static descriptor is shared by all instances and returned to the base class by
	 * getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributePairValueDateFieldInfo();
	
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public QueueAttributePairDateValue()
	{
		super();
	}
	
	public ID getQueueAttributeID() 
	{
		return getFieldValueID(QueueAttributePairValueDateFieldInfo.QAPV_QUEUEATTRIBUTEID);
	}
	
	public void setQueueAttributeID(ID id) 
	{
		setFieldValue (QueueAttributePairValueDateFieldInfo.QAPV_QUEUEATTRIBUTEID, id);
	}
	
	public ID getQueueID() 
	{
		return getFieldValueID(QueueAttributePairValueDateFieldInfo.QAPV_QUEUEID);
	}
	
	public void setQueueID(ID value)
	{
		setFieldValue (QueueAttributePairValueDateFieldInfo.QAPV_QUEUEID, value);
	}
	
	/**
	 * Reads the value through getFieldValueDate, and the descriptor declares this column with type
	 * code 7.
	 */
	public Date getValue() 
	{
		return getFieldValueDate(QueueAttributePairValueDateFieldInfo.QAPV_VALUE);
	}
	
	public void setValue(Date value) 
	{
		setFieldValue (QueueAttributePairValueDateFieldInfo.QAPV_VALUE, value);
	}
	
}
