package com.calbeno.ejb.bbm.schedule.model;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;

/**
 * Data access object for SCHEDULEMESSAGEPARAMETERS table. Refer to the definition of the
 * table for more information.
 * 
 * 
 */
public class ScheduleMessageParametersDAO extends DAOBase<ScheduleMessageParameters>
{
	/**
	 * This must describe the same table as the ScheduleMessageParameters value objects created
	 * below.
	 */
	private static FieldInfo	m_fieldInfo	= new ScheduleMessageParametersFieldInfo();

	/**
	 * Default constructor.
	 */
	public ScheduleMessageParametersDAO()
	{
	}

	/**
	 * Constructor.
	 * 
	 * @param dmo
	 *            Database access object.
	 */
	public ScheduleMessageParametersDAO(final Jdmo dmo)
	{
		super(dmo);
	}

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	/**
	 * The base DAO calls this once for each row it loads.
	 */
	@Override
	protected ScheduleMessageParameters createValueObject()
	{
		return new ScheduleMessageParameters();
	}
}
