/*
 * Holds the result of a create-shift-event dialog: a cancel flag, the parent ShiftAssignment,
 * start date, duration, activity and a paid flag, all fixed by the constructors. The shift event
 * ID is the one value no constructor takes; it stays null until setShiftEventID stores it.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;

import java.util.Date;

public class CreateShiftEventDialogReturn implements CommandDialogReturn
{
	protected boolean m_wasCanceled;
	
	protected ShiftAssignment m_parentSA;
	protected Date m_startDate;
	protected int m_duration;
	protected ID m_activityID;
	
	protected boolean m_paid;
	
	protected ID m_shiftEventID;
	
	
	public CreateShiftEventDialogReturn()
	{
		// Canceled default; it goes through the five-argument form, so paid ends up true even
		// here.
		this(true, null, null, 0, null);
	}
	
	public CreateShiftEventDialogReturn( 
			boolean wasCanceled, 
			ShiftAssignment parentSA, 
			Date startDate, 
			int duration, 
			ID activityID )
	{
		// Callers that leave out paid get true.
		this(wasCanceled, parentSA, startDate, duration, activityID, true);
	}
	
	
	public CreateShiftEventDialogReturn( 
			boolean wasCanceled, 
			ShiftAssignment parentSA, 
			Date startDate, 
			int duration, 
			ID activityID,
			boolean paid )
	{
		m_wasCanceled = wasCanceled;
		
		m_parentSA = parentSA;
		m_startDate = startDate;
		m_duration = duration;
		m_activityID = activityID;
		
		m_paid = paid;
	}
	
	
	public boolean wasCanceled()
	{
		return m_wasCanceled;
	}
	
	public ShiftAssignment getParentShiftAssignment()
	{
		return m_parentSA;
	}
	
	public Date getStartDate()
	{
		return m_startDate;
	}
	
	public int getDuration()
	{
		return m_duration;
	}
	
	public ID getActivityID()
	{
		return m_activityID;
	}

	public boolean isPaid()
	{
		return m_paid;
	}
	
	
	/**
	 * The only setter, so this field can change after construction while every other value cannot.
	 */
	public void setShiftEventID(ID value)
	{
		m_shiftEventID = value;
	}
	
	public ID getShiftEventID()
	{
		return m_shiftEventID;
	}
}
