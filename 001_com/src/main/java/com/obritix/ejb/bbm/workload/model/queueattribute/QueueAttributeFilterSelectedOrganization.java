/*
 * Records one organization chosen in a queue attribute filter: the filter ID and an organization
 * ID. Both are stored through the inherited indexed accessors under
 * QueueAttributeFilterSelectedOrgsFieldInfo indexes, with one shared static field-info object.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class QueueAttributeFilterSelectedOrganization extends ValueObjectBase 
{
	public QueueAttributeFilterSelectedOrganization()
	{
	}
	
	private static final long serialVersionUID = 1L;

	// static field info object, shared by all instances
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterSelectedOrgsFieldInfo();
	
	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
		
	public void setQueueAttributeFilterID(ID value)
	{
		setFieldValue(QueueAttributeFilterSelectedOrgsFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID, value);
	}
	
	public ID getQueueAttributeFilterID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedOrgsFieldInfo.QAFSV_QUEUEATTRIBUTEFILTERID);
	}
	
	
	/**
	 * Despite its name, this setter and the getter below read and write the ORGANIZATIONID slot
	 * (index 2), which is the only ID here besides the filter and row IDs.
	 */
	public void setQueueAttributeID(ID value)
	{
		setFieldValue(QueueAttributeFilterSelectedOrgsFieldInfo.QAFSV_ORGANIZATIONID, value);
	}
	
	public ID getQueueAttributeID()
	{
		return getFieldValueID(QueueAttributeFilterSelectedOrgsFieldInfo.QAFSV_ORGANIZATIONID);
	}
}
