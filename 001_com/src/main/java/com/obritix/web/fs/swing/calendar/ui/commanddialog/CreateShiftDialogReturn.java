/*
 * Carries what the create-shift dialog hands back: a cancel flag plus the work resource, start
 * date, duration, shift, activity, comment, overtime flag and the ShiftOTEDialogReturn values for
 * before and after the shift. The constructor sets every field once and the getters only read
 * them. Nothing is checked on the way in, so nulls and a zero duration pass through as given.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;

import java.util.Date;

public class CreateShiftDialogReturn implements CommandDialogReturn
{
	protected boolean m_wasCanceled;
	
	protected ID m_workResourceID;
	protected Date m_startDate;
	protected int m_duration;
	protected ID m_shiftID;
	protected ID m_activityID;
	String m_comment;
	
	protected boolean m_isOvertime;
	
	
	protected ShiftOTEDialogReturn m_oteBefore;
	protected ShiftOTEDialogReturn m_oteAfter;
		
	
	
	public CreateShiftDialogReturn()
	{
		// Yields a canceled result whose references are null, duration zero and overtime off, so
		// callers must test wasCanceled before trusting any other getter.
		this(true, null, null, 0, null, null, null, null, null, false);
	}
	
	public CreateShiftDialogReturn( 
			boolean wasCanceled, 
			ID workResourceID, 
			Date startDate, 
			int duration, 
			ID shiftID,
			ID activityID, 
			String comment,
			ShiftOTEDialogReturn oteBefore, 
			ShiftOTEDialogReturn oteAfter, 
			boolean isOvertime )
	{
		m_wasCanceled = wasCanceled;
		
		m_workResourceID = workResourceID;
		m_startDate = startDate;
		m_duration = duration;
		m_shiftID = shiftID;
		m_activityID = activityID;
		m_comment = comment;
		
		m_oteBefore = oteBefore;
		m_oteAfter = oteAfter;
		
		m_isOvertime = isOvertime;
	}
	
	public boolean wasCanceled()
	{
		return m_wasCanceled;
	}
	
	public ID getWorkResourceID()
	{
		return m_workResourceID;
	}
	
	public Date getStartDate()
	{
		return m_startDate;
	}
	
	public int getDuration()
	{
		return m_duration;
	}
	
	public ID getShiftID()
	{
		return m_shiftID;
	}
	
	public ID getActivityID()
	{
		return m_activityID;
	}
	
	public String getComment()
	{
		return m_comment;
	}
	
	public ShiftOTEDialogReturn getOTEBefore()
	{
		return m_oteBefore;
	}
	
	public ShiftOTEDialogReturn getOTEAfter()
	{
		return m_oteAfter;
	}
	
	public boolean isOverTime()
	{
		return m_isOvertime;
	}
}
