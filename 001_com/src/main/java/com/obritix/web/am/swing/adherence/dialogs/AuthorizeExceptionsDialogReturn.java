/*
 * Carries the outcome of the authorization dialog. The no-argument constructor marks a cancel and
 * leaves the exceptions and comment null, while the two-argument constructor marks completion and
 * keeps both references exactly as given.
 */
package com.obritix.web.am.swing.adherence.dialogs;

import com.obritix.web.core.swing.commands.CommandDialogReturn;

import java.util.Collection;

public class AuthorizeExceptionsDialogReturn implements CommandDialogReturn 
{
	private boolean m_wasCanceled;
	private Collection m_exceptionsColl;
	private String m_comment;

	public AuthorizeExceptionsDialogReturn() 
	{
		m_wasCanceled = true;
	}

	public AuthorizeExceptionsDialogReturn( Collection exceptions, String comment ) 
	{
		m_wasCanceled = false;
		m_exceptionsColl = exceptions;
		m_comment = comment;
	}

	public Collection getExceptions() 
	{
		return m_exceptionsColl;
	}

	public String getComment() 
	{
		return m_comment;
	}

	public boolean wasCanceled() 
	{
		return m_wasCanceled;
	}
	
}
