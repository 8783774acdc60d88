/*
 * Reads SCHEDULEMESSAGEREQUESTMAPPING rows through DAOBase, creates ScheduleMessageRequestMapping
 * objects, and finds every request mapped to one message.
 */
package com.calbeno.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.Collection;

/**
 * Data access object for SCHEDULEMESSAGEREQUESTMAPPING table. Refer to the
 * definition of the table for more information.
 * 
 * 
 */
public class ScheduleMessageRequestMappingDAO extends DAOBase<ScheduleMessageRequestMapping>
{
	private static FieldInfo	m_fieldInfo	= new ScheduleMessageRequestMappingFieldInfo();

	/**
	 * Default constructor.
	 */
	public ScheduleMessageRequestMappingDAO()
	{
	}

	/**
	 * Constructor.
	 * 
	 * @param dmo
	 *            Database access object.
	 */
	public ScheduleMessageRequestMappingDAO(final Jdmo dmo)
	{
		super(dmo);
	}

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	@Override
	protected ScheduleMessageRequestMapping createValueObject()
	{
		return new ScheduleMessageRequestMapping();
	}

	public Collection<ScheduleMessageRequestMapping> getRequestsForMessage(final ID messageID)
			throws BbmFinderException
	{
		// A null id is rejected before any query, because its text would be built into the
		// condition.
		if (messageID == null)
		{
			throw new IllegalArgumentException(" The message ID cannot be null");
		}

		// The condition is written against alias A, as the other queries here are. For example,
		// message 42 gives A.MESSAGEID = 42 when the field info names that column MESSAGEID.
		return getObjects("A."
				+ m_fieldInfo.getFieldName(ScheduleMessageRequestMappingFieldInfo.MESSAGEID) + " = "
				+ messageID.toString());
	}
}
