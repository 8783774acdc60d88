package com.calbeno.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Field information class for SCHEDULEMESSAGE table.
 * 
 * 
 */
public class ScheduleMessageFieldInfo extends FieldInfo
{
	private static final long			serialVersionUID	= 4346726630383397887L;

	/**
	 * ID field index.
	 */
	public static final int				ID					= 0;
	
	/**
	 * Indicates if this is a what if message
	 */
	public static final int ISWHATIFMODE = 1;

	/**
	 * A integer which details the action that needs to be performed.
	 */
	public static final int				ACTION				= 2;

	
	/**
	 * Enable LQF
	 */
	public static final int				ENABLELQF				= 3;
	
	/**
	 * Perform recalculation of sub campaigns before scheduling
	 */
	public static final int				RECALCSUBCAMPAIGNS				= 4;
	
	
	/**
	 * Override Schedules
	 */
	public static final int				OVERRIDESCHEDULES				= 5;
	
	/**
	 * Schedule In Order
	 */
	public static final int				SCHEDULEINORDER			= 6;
	
	/**
	 * This field stores the parameters for the scheduling action.
	 */
	public static final int				PARAMETERS				= 7;

	/**
	 * Seal of user who submitted the request.
	 */
	public static final int				USERSEAL			= 8;

	/**
	 * Date the request was submitted.
	 */
	public static final int				DATECREATED			= 9;

	/**
	 * Date the message was last updated.
	 */
	public static final int				LASTUPDATED			= 10;

	/**
	 * Table definition for the table.
	 */
	private static FieldInfoEntry[]	m_arrFields			= {
			new FieldInfoEntry("ID", 13), 
			new FieldInfoEntry("ISWHATIFMODE", 0),
			new FieldInfoEntry("ACTION", 2),
			new FieldInfoEntry("ENABLELQF", 0),
			new FieldInfoEntry("RECALCSUBCAMPAIGNS", 0),
			new FieldInfoEntry("OVERRIDESCHEDULES", 0),
			new FieldInfoEntry("SCHEDULEINORDER", 0),
			new FieldInfoEntry("PARAMETERS", 6),
			new FieldInfoEntry("USERSEAL", 6),
			new FieldInfoEntry("DATECREATED", 9),
			new FieldInfoEntry("LASTUPDATED", 9) };

	@Override
	public String getTableName()
	{
		return "SCHEDULEMESSAGE";
	}

	@Override
	public int getIDFieldIndex()
	{
		return ID;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFields;
	}
}
