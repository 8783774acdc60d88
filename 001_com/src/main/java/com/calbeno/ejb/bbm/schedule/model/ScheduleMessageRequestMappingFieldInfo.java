package com.calbeno.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Field information class for SCHEDULEMESSAGEREQUESTMAPPING table.
 * 
 * 
 */
public class ScheduleMessageRequestMappingFieldInfo extends FieldInfo
{
	private static final long			serialVersionUID	= 8654541819458070049L;

	/**
	 * ID field index.
	 */
	public static final int				ID					= 0;

	
	/**
	 * Message ID field index.
	 */
	public static final int				MESSAGEID					= 1;

	
	/**
	 * Request ID field index.
	 */
	public static final int				REQUESTID					= 2;
	/**
	 * Table definition for the table.
	 */
	private static FieldInfoEntry[]	m_arrFields			= {
		new FieldInfoEntry("ID", 13), 
		new FieldInfoEntry("MESSAGEID", 13),
		new FieldInfoEntry("REQUESTID", 13) };

	@Override
	public int getIDFieldIndex()
	{
		return ID;
	}

	@Override
	public String getTableName()
	{
		return "SCHEDULEMESSAGEREQUESTMAPPING";
	}

	@Override
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFields;
	}
	/**
	 * MESSAGEID makes each mapping row a child of its message.
	 */
	@Override
	public int getParentIDFieldIndex()
	{
		return MESSAGEID;
	}
}
