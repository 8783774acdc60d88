/*
 * Holds one scheduling-queue entry as a value object, reading each column through the indexes of
 * WSAutoScheduleRequestFieldInfo with one shared field-info instance.
 * AutoScheduleRequestManagerEJB fills the period, mode and status fields when it queues requests,
 * and these getters read them back.
 */
package com.calbeno.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * 
 * JavaBean representing an entry of the scheduling queue.
 * 
 * 
 */
public class WSAutoScheduleRequest extends ValueObjectBase {

	private static final long serialVersionUID = -1284819029292030772L;

	/**
	 * Constants representing the values of the status column.
	 */
	public static final String SCHEDULE_STATUS_NEW = "N";
	/**
	 * Status is stored as one letter. createRequests writes SCHEDULE_STATUS_NEW, and
	 * updateSchedulingRequests passes on whatever status string it is given.
	 */
	public static final String SCHEDULE_STATUS_IN_PROGRESS = "P";
	public static final String SCHEDULE_STATUS_ERROR = "E";
	public static final String SCHEDULE_STATUS_COMPLETED = "D";
	public static final String SCHEDULE_STATUS_WILL_NOT_SCHEDULED = "X";
	public static final String SCHEDULE_STATUS_STOPPED = "S";
	public static final String SCHEDULE_STATUS_UNKNOWN = "U";
	
	private static FieldInfo m_fieldInfo = new WSAutoScheduleRequestFieldInfo();

	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public String getSchedulingStatus()
	{
		return getFormattedFieldValue(WSAutoScheduleRequestFieldInfo.SCHEDULESTATUS);
	}
	
	public int getProgress()
	{
		return getFieldValueInt(WSAutoScheduleRequestFieldInfo.PROGRESS);
	}

	public String getStatusMessage()
	{
		return getFormattedFieldValue(WSAutoScheduleRequestFieldInfo.STATUSMESSAGE);
	}

	public String getMode()
	{
		// Holds the letter code from SchedulingMode.mode(), such as S for SCHEDULE, not the enum
		// itself.
		return getFormattedFieldValue(WSAutoScheduleRequestFieldInfo.MODE);
	}
	
	public int getSPID()
	{
		// createRequests stores spID.toInt(), so this returns that int rather than an ID.
		return getFieldValueInt(WSAutoScheduleRequestFieldInfo.SPID);
	}
	
	public Date getDateCreated()
	{
		return getFieldValueDate(WSAutoScheduleRequestFieldInfo.DATECREATED);
	}
	
	public Date getlastUpdated()
	{
		return getFieldValueDate(WSAutoScheduleRequestFieldInfo.LASTUPDATED);
	}
	
	public void setLastUpdated(Date date)
	{
		setFieldValue(WSAutoScheduleRequestFieldInfo.LASTUPDATED, date);
	}
}
