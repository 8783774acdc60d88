package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;

import java.util.Collection;
import java.util.Date;

/**
 * Result of the assign-phantom-schedule dialog: the range of the phantom's schedule to hand over
 * and the employee (one ID in the collection) who receives it. When wasCanceled is true the other
 * fields are left at their defaults and carry no meaning.
 */
public class AssignPhantomScheduleDialogReturn implements CommandDialogReturn
{
	protected boolean m_wasCanceled; // Was canceled?
	protected Date m_startDate; // The start date
	protected Date m_endDate; // The end date
	protected Collection m_employeeIDs; // The chosen employee

	/**
	 * The no-argument constructor is the cancelled result. Dates and employee IDs stay null.
	 */
	public AssignPhantomScheduleDialogReturn() // Not set data, is canceled
	{
		m_wasCanceled = true;
	}

	/**
	 * A result that was not cancelled. The arguments are kept as given, without checks.
	 */
	public AssignPhantomScheduleDialogReturn(Date startDate, Date endDate, Collection employeeIDs)
	{
		m_wasCanceled = false;
		m_startDate = startDate;
		m_endDate = endDate;
		m_employeeIDs = employeeIDs;
	}

	public boolean wasCanceled() { return (m_wasCanceled); } // Was canceled
	public Date getStartDate() { return (m_startDate); } // The start date
	public Date getEndDate() { return (m_endDate); } // The end date
	public Collection getEmployeeIDs() { return (m_employeeIDs); } // The employee id list
}
