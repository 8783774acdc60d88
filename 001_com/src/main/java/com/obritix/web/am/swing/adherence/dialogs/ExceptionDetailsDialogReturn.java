/*
 * Result holder for an exception-details dialog, built the same way as the authorization return.
 * The no-argument constructor means canceled and leaves every other field null. The four-argument
 * constructor means completed and stores the employee ID, the ranges to authorize, the ranges to
 * unauthorize and the comments as passed. The getters hand back the stored references directly.
 */
package com.obritix.web.am.swing.adherence.dialogs;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.commands.CommandDialogReturn;

import java.util.Collection;

public class ExceptionDetailsDialogReturn implements CommandDialogReturn 
{
	private boolean m_wasCanceled;
	private ID m_employeeID;
	private Collection m_timeRangesToAuthorize;
	private Collection m_timeRangesToUnauthorize;
	private Collection m_comments;
		
	public ExceptionDetailsDialogReturn() 
	{
		m_wasCanceled = true;
	}

	public ExceptionDetailsDialogReturn( ID employeeID,
													 Collection timeRangesToAuthorize,
													 Collection timeRangesToUnauthorize,
													 Collection comments ) 
	{
		m_wasCanceled = false;
		m_employeeID = employeeID;
		m_timeRangesToAuthorize = timeRangesToAuthorize;
		m_timeRangesToUnauthorize = timeRangesToUnauthorize;
		m_comments = comments;
	}

	public boolean wasCanceled() 
	{
		return m_wasCanceled;
	}

	public ID getEmployeeID()
	{
		return m_employeeID;
	}
	
	public Collection getTimeRangesToAuthorize()
	{
		return m_timeRangesToAuthorize;
	}
	
	public Collection getTimeRangesToUnauthorize()
	{
		return m_timeRangesToUnauthorize;
	}
	
	public Collection getComments()
	{
		return m_comments;
	}
}
