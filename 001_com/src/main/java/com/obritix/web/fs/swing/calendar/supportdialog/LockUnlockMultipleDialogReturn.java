package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;

import java.util.Collection;
import java.util.Date;

/**
 * Result of the lock and unlock dialog; when wasCanceled is true, the other fields are left at
 * their defaults and carry no meaning.
 */
public class LockUnlockMultipleDialogReturn implements CommandDialogReturn
{
	//
	// Member variables
	//
	protected boolean m_wasCanceled; // Was canceled? 
	protected boolean m_shouldLock; // Should lock?
	/**
	 * Bit combination built by LockUnlockMultipleDialog.lockUnlockMultiple.
	 */
	protected int m_options;
	protected Date m_startDate; // The start date
	protected Date m_endDate; // The end date
	/**
	 * Stored as passed in by the caller.
	 */
	protected Collection m_employeeIDs; // The employee id list
	
	//
	// Business methods
	//
	public LockUnlockMultipleDialogReturn() // Not set data, is canceled
	{
		m_wasCanceled = true;
	}
	
	public LockUnlockMultipleDialogReturn(boolean shouldLock,int options,Date startDate,Date endDate,Collection employeeIDs)
	{
		m_wasCanceled = false;
		m_shouldLock = shouldLock;
		m_options = options;
		m_startDate = startDate;
		m_endDate = endDate;
		m_employeeIDs = employeeIDs;
	}
	
	public boolean wasCanceled() { return (m_wasCanceled); } // Was canceled
	public boolean shouldLock() { return (m_shouldLock); } // Should lock?
	public int getOptions() { return m_options; } // Get options 
	public Date getStartDate() { return (m_startDate); } // The start date
	public Date getEndDate() { return (m_endDate); } // The end date
	public Collection getEmployeeIDs() { return (m_employeeIDs); } // The employee id list

	
}
