package com.calbeno.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * JavaBean representing SCHEDULEMESSAGEPARAMETERS table. Refer to the definition of the
 * table for more information.
 * 
 * 
 */
public class ScheduleMessageParameters extends ValueObjectBase
{
	private static final long	serialVersionUID			= 1L;

	/**
	 * One FieldInfo instance is shared by all instances. It describes the
	 * SCHEDULEMESSAGEPARAMETERS columns.
	 */
	private static FieldInfo	m_fieldInfo					= new ScheduleMessageParametersFieldInfo();

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
}
