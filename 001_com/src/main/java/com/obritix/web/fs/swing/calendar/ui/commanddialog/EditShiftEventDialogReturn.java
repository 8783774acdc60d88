/*
 * Holds the result of the edit-shift-event dialog for an existing ShiftEventAssignment: a cancel
 * flag, a move amount in milliseconds, a new duration, a new activity and a paid flag, all fixed
 * by the constructors. A shift event ID can be attached afterwards through setShiftEventID; until
 * then it is null.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;

public class EditShiftEventDialogReturn implements CommandDialogReturn
{
	protected boolean m_wasCanceled;
	
	protected ShiftEventAssignment m_theSEA;
	
	protected long m_moveAmountMillis;
	protected int m_newDuration;
	protected ID m_newActivityID;
	protected boolean m_paid;
	
	protected ID m_shiftEventID;
	
	
	public EditShiftEventDialogReturn()
	{
		// Canceled default built through the five-argument form, so paid is true.
		this(true, null, 0, 0, null);
	}
	
	public EditShiftEventDialogReturn( 
			boolean wasCanceled, 
			ShiftEventAssignment theSEA, 
			long moveAmountMillis, 
			int newDuration, 
			ID newActivityID )
	{
		// Leaving out paid means paid is true.
		this(wasCanceled, theSEA, moveAmountMillis, newDuration, newActivityID, true);
	}
	
	public EditShiftEventDialogReturn( 
			boolean wasCanceled, 
			ShiftEventAssignment theSEA, 
			long moveAmountMillis, 
			int newDuration, 
			ID newActivityID,
			boolean paid )
	{
		m_wasCanceled = wasCanceled;
		
		m_theSEA = theSEA;
		m_moveAmountMillis = moveAmountMillis;
		m_newDuration = newDuration;
		m_newActivityID = newActivityID;
		
		m_paid = paid;
	}
	
	public boolean wasCanceled()
	{
		return m_wasCanceled;
	}
	
	public ShiftEventAssignment getShiftEventAssignment()
	{
		return m_theSEA;
	}
	
	public long getMoveAmountMillis()
	{
		return m_moveAmountMillis;
	}
	
	public int getNewDuration()
	{
		return m_newDuration;
	}
	
	public ID getNewActivityID()
	{
		return m_newActivityID;
	}
	
	public boolean isPaid()
	{
		return m_paid;
	}

	
	/**
	 * No constructor sets this field; it is the only value that can change after construction.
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
