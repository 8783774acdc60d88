/*
 * Holds one QUEUEATTRIBFILTERSELTEXT row as a value object: a selected string tied to a queue
 * attribute filter and a queue attribute. Each accessor passes a column index from
 * QueueAttributeFilterSelectedTextValueFieldInfo to the ValueObjectBase helpers. Those indexes
 * must match the slots in that class's field array.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class QueueAttributeFilterSelectedTextValue extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * One static descriptor is shared by every instance, and getFieldInfo hands it to the base
	 * class.
	 */
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedTextValueFieldInfo();
	
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public QueueAttributeFilterSelectedTextValue()
	{
		super();
	}

	/**
	 * The filter ID is the column that the descriptor reports as the parent ID.
	 */
	public ID getQueueAttributeFilterID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedTextValueFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID);
	}

	public void setQueueAttributeFilterID (ID queueattributefilterid)
	{
		setFieldValue (QueueAttributeFilterSelectedTextValueFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID, queueattributefilterid);
	}

	public ID getQueueAttributeID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedTextValueFieldInfo.QAFSV_QUEUEATTRIBUTEID);
	}

	public void setQueueAttributeID (ID queueattributeid)
	{
		setFieldValue (QueueAttributeFilterSelectedTextValueFieldInfo.QAFSV_QUEUEATTRIBUTEID, queueattributeid);
	}

	public void setSelectedValue (String selectedvalue)
	{
		setFieldValue (QueueAttributeFilterSelectedTextValueFieldInfo.QAFSV_SELECTEDVALUE, selectedvalue);
	}
	
	/**
	 * Reads the untyped field value and casts it to String.
	 */
	public String getSelectedValue ()
	{
		return (String)getFieldValue (QueueAttributeFilterSelectedTextValueFieldInfo.QAFSV_SELECTEDVALUE);
	}
}
