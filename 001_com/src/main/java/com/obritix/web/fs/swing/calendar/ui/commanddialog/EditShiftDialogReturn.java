/*
 * Holds the result of the edit-shift dialog for an existing ShiftAssignment: a cancel flag, a move
 * amount in milliseconds, a new duration, shift, activity and comment, the overtime flag and the
 * ShiftOTEDialogReturn values before and after. The constructor fixes everything, and the getters
 * read it back unchanged; no value is checked.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;

public class EditShiftDialogReturn implements CommandDialogReturn
{
	protected boolean m_wasCanceled;
	
	protected ShiftAssignment m_theSA;
	
	/**
	 * The move amount comes before the new duration in the constructor, and a long parameter also
	 * accepts an int, so swapped int arguments still compile.
	 */
	protected long m_moveAmountMillis;
	protected int m_newDuration;
	protected ID m_newShiftID;
	protected ID m_newActivityID;
	String m_newComment;
	
	protected boolean m_isOvertime;
	
	protected ShiftOTEDialogReturn m_oteBefore;
	protected ShiftOTEDialogReturn m_oteAfter;
	
	
	public EditShiftDialogReturn()
	{
		// Canceled default with a null assignment, zero move, zero duration and overtime off;
		// check wasCanceled before the other getters.
		this(true, null, 0, 0, null, null, null, null, null, false);
	}
	
	public EditShiftDialogReturn( 
			boolean wasCanceled, 
			ShiftAssignment theSA, 
			long moveAmountMillis,
			int newDuration, 
			ID newShiftID,
			ID newActivityID,
			String newComment,
			ShiftOTEDialogReturn oteBefore, 
			ShiftOTEDialogReturn oteAfter, 
			boolean isOvertime )
	{
		m_wasCanceled = wasCanceled;
		
		m_theSA = theSA;
		m_moveAmountMillis = moveAmountMillis;
		m_newDuration = newDuration;
		m_newShiftID = newShiftID;
		m_newActivityID = newActivityID;
		m_newComment = newComment;
		
		m_oteBefore = oteBefore;
		m_oteAfter = oteAfter;
		
		m_isOvertime = isOvertime;
	}
	
	public boolean wasCanceled()
	{
		return m_wasCanceled;
	}
	
	public ShiftAssignment getShiftAssignment()
	{
		return m_theSA;
	}
	
	public long getMoveAmountMillis()
	{
		return m_moveAmountMillis;
	}
	
	public int getNewDuration()
	{
		return m_newDuration;
	}
	
	public ID getNewShiftID()
	{
		return m_newShiftID;
	}
	
	public ID getNewActivityID()
	{
		return m_newActivityID;
	}
	
	public String getNewComment()
	{
		return m_newComment;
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
