/*
 * Stores the chosen drop-down entry for a pairing of queue and queue attribute, as a row of
 * QUEUEATTRIBUTEPAIRVALUEDD. Unlike the other pair values, the value itself is an ID. Each
 * accessor forwards an index constant to the ValueObjectBase helpers.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class QueueAttributePairDropDownValue extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * A single static descriptor is shared by every instance of this class.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributePairValueDropDownFieldInfo();
	
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public QueueAttributePairDropDownValue()
	{
		super();
	}
	
	public ID getQueueAttributeID() 
	{
		return getFieldValueID(QueueAttributePairValueDropDownFieldInfo.QAPV_QUEUEATTRIBUTEID);
	}
	
	public void setQueueAttributeID(ID id) 
	{
		setFieldValue (QueueAttributePairValueDropDownFieldInfo.QAPV_QUEUEATTRIBUTEID, id);
	}
	
	public ID getQueueID() 
	{
		return getFieldValueID(QueueAttributePairValueDropDownFieldInfo.QAPV_QUEUEID);
	}
	
	public void setQueueID(ID value)
	{
		setFieldValue (QueueAttributePairValueDropDownFieldInfo.QAPV_QUEUEID, value);
	}
	
	/**
	 * Reads the value with getFieldValueID, and its column uses the same type code, 13, as the ID
	 * columns.
	 */
	public ID getValue() 
	{
		return getFieldValueID(QueueAttributePairValueDropDownFieldInfo.QAPV_VALUE);
	}
	
	public void setValue(ID value) 
	{
		setFieldValue (QueueAttributePairValueDropDownFieldInfo.QAPV_VALUE, value);
	}
	
}
