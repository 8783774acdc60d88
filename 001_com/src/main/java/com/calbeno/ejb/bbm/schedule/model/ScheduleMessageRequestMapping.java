/*
 * Holds one SCHEDULEMESSAGEREQUESTMAPPING row, which pairs a message id with a request id. Both
 * getters read their column as an ID by field-info index, and MESSAGEID is the parent column.
 */
package com.calbeno.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * JavaBean representing SCHEDULEMESSAGEREQUESTMAPPING table. Refer to the
 * definition of the table for more information.
 * 
 * 
 */
public class ScheduleMessageRequestMapping extends ValueObjectBase
{
	private static final long	serialVersionUID	= 1L;
	private static FieldInfo	m_fieldInfo			= new ScheduleMessageRequestMappingFieldInfo();

	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public ID getMessageID(){
		return getFieldValueID(ScheduleMessageRequestMappingFieldInfo.MESSAGEID);
	}
	
	public ID getRequestID(){
		return getFieldValueID(ScheduleMessageRequestMappingFieldInfo.REQUESTID);
	}
}
