/*
 * Supplies the column layout of the SHIFTEVENT table to ShiftEvent, which reads and writes each
 * field by an integer index declared here. A static block builds a 23-slot array with each column
 * entry at its constant's index. The overrides return that array, the table name and the
 * identifying field index. A new column needs a new index, a larger NUMOFFIELDS and an entry in
 * the block, or a slot stays null or the array overflows.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftEventFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * Each value is both the array slot and the field number ShiftEvent uses; the values run from
	 * 0 to 22 without gaps.
	 */
	public static final int SHIFTEVENT_ID				= 0;
	public static final int SHIFTEVENT_SID				= 1;
	public static final int SHIFTEVENT_CAMPAIGNID		= 2;
	public static final int SHIFTEVENT_ACTIVITYID		= 3;
	public static final int SHIFTEVENT_NAME				= 4;
	/**
	 * ShiftEvent treats window start and end as minutes since midnight, so 08:30 is stored as 510.
	 */
	public static final int SHIFTEVENT_WINDOWSTARTTIME	= 5;
	public static final int SHIFTEVENT_WINDOWENDTIME	= 6;
	public static final int SHIFTEVENT_DESCRIPTION		= 7;
	public static final int SHIFTEVENT_PAID				= 8;
	/**
	 * Stored as whole minutes: setDuration writes getDurationInMinutes() and getDuration rebuilds
	 * the value with fromMinutes, so a 90-minute event is stored as 90.
	 */
	public static final int SHIFTEVENT_LENGTH			= 9;
	public static final int SHIFTEVENT_ISCONSISTENT		= 10;
	public static final int SHIFTEVENT_ISANYTIME		= 11;
	public static final int SHIFTEVENT_ISCAFETERIA		= 12;
	public static final int SHIFTEVENT_ORGANIZATIONID	= 13;
	public static final int SHIFTEVENT_ISFLEXIBLE		= 14;
	public static final int SHIFTEVENT_WINDOWTYPE		= 15;
	public static final int SHIFTEVENT_MINCOUNT			= 16;
	public static final int SHIFTEVENT_MAXCOUNT			= 17;
	/**
	 * ShiftEvent.isDeleted is true only when this date is set and earlier than the current system
	 * time; a null or future date counts as not deleted.
	 */
	public static final int SHIFTEVENT_DELETEONDATE		= 18;
	public static final int SHIFTEVENT_CREATED			= 19;
	public static final int SHIFTEVENT_CREATEDBY		= 20;
	public static final int SHIFTEVENT_MODIFIED			= 21;
	public static final int SHIFTEVENT_MODIFIEDBY		= 22;
	public static final int SHIFTEVENT_NUMOFFIELDS	    = 23;
	
	public static final int SHIFTEVENT_NAME_MAX_LENGTH	= 50;

	private static FieldInfoEntry[] m_arrFieldInfo;
	private static String m_strTableName;

	/* Static initializer */
	static
	{
		m_strTableName = "SHIFTEVENT";
		// Runs once when the class loads, so the array is ready before any ShiftEvent reads a
		// field.
		m_arrFieldInfo = new FieldInfoEntry[ SHIFTEVENT_NUMOFFIELDS ];
		m_arrFieldInfo[ SHIFTEVENT_ID ]				= new FieldInfoEntry( "ID", 13 );
		m_arrFieldInfo[ SHIFTEVENT_SID ]			= new FieldInfoEntry( "SID", 13, false );
		m_arrFieldInfo[ SHIFTEVENT_CAMPAIGNID ]		= new FieldInfoEntry( "CAMPAIGNID", 13 );
		m_arrFieldInfo[ SHIFTEVENT_ACTIVITYID ]		= new FieldInfoEntry( "ACTIVITYID", 13 );
		m_arrFieldInfo[ SHIFTEVENT_NAME ]			= new FieldInfoEntry( "NAME", 6 );
		m_arrFieldInfo[ SHIFTEVENT_WINDOWSTARTTIME ]= new FieldInfoEntry( "WINDOWSTARTTIME", 2 );
		m_arrFieldInfo[ SHIFTEVENT_WINDOWENDTIME ]	= new FieldInfoEntry( "WINDOWENDTIME", 2 );
		m_arrFieldInfo[ SHIFTEVENT_DESCRIPTION ]	= new FieldInfoEntry( "DESCRIPTION", 6 );
		m_arrFieldInfo[ SHIFTEVENT_PAID ]			= new FieldInfoEntry( "PAID", 0 );
		m_arrFieldInfo[ SHIFTEVENT_LENGTH ]			= new FieldInfoEntry( "LENGTH", 2 );
		m_arrFieldInfo[ SHIFTEVENT_ISCONSISTENT ]	= new FieldInfoEntry( "ISCONSISTANT", 0 );
		m_arrFieldInfo[ SHIFTEVENT_ISANYTIME ]		= new FieldInfoEntry( "ISANYTIME", 0 );
		m_arrFieldInfo[ SHIFTEVENT_ISCAFETERIA ]	= new FieldInfoEntry( "ISCAFETERIA", 0 );
		m_arrFieldInfo[ SHIFTEVENT_ORGANIZATIONID ]	= new FieldInfoEntry( "ORGANIZATIONID", 13 );
		m_arrFieldInfo[ SHIFTEVENT_ISFLEXIBLE ]		= new FieldInfoEntry( "ISFLEXIBLE", 0 );
		m_arrFieldInfo[ SHIFTEVENT_WINDOWTYPE ]		= new FieldInfoEntry( "WINDOWTYPE", 2 );
		m_arrFieldInfo[ SHIFTEVENT_MINCOUNT ]		= new FieldInfoEntry( "MINCOUNT", 2 );
		m_arrFieldInfo[ SHIFTEVENT_MAXCOUNT ]		= new FieldInfoEntry( "MAXCOUNT", 2 );
		m_arrFieldInfo[ SHIFTEVENT_DELETEONDATE ]	= new FieldInfoEntry( "DELETEONDATE", 7 );
		m_arrFieldInfo[ SHIFTEVENT_CREATED ]		= new FieldInfoEntry( "CREATED", 9 );
		m_arrFieldInfo[ SHIFTEVENT_CREATEDBY ]		= new FieldInfoEntry( "CREATEDBY", 6 );
		m_arrFieldInfo[ SHIFTEVENT_MODIFIED ]		= new FieldInfoEntry( "MODIFIED", 9 );
		m_arrFieldInfo[ SHIFTEVENT_MODIFIEDBY ]		= new FieldInfoEntry( "MODIFIEDBY", 6 );
	}
	
	@Override
	public String getTableName() {
		return m_strTableName;
	}

	@Override
	public int getIDFieldIndex() {
		// The identifying field is SID at index 1, not the ID column at index 0; ShiftEvent
		// reaches it through getSID and setSID.
		return SHIFTEVENT_SID;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}
}
