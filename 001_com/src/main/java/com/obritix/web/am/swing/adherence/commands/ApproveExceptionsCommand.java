/*
 * Command that authorizes exceptions through the shared AdherenceCache, using the exceptions and
 * comment chosen in the authorize dialog; ApproveExceptionsCommandFactory builds it after that
 * dialog returns.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.dialogs.AuthorizeExceptionsDialogReturn;

import java.util.Collection;

public class ApproveExceptionsCommand extends BaseExceptionsCommand
{
	AuthorizeExceptionsDialogReturn m_dialogReturn;

	public ApproveExceptionsCommand (Collection cSelectedExceptions, AdherenceCache cache,
	                                 AuthorizeExceptionsDialogReturn dialogReturn)
	{
		super (cSelectedExceptions, cache);
		m_dialogReturn = dialogReturn;
	}

	public String getPresentationName()
	{
		return "Authorize Exceptions";
	}

	/**
	 * @return true if the edit was a success, false otherwise.
	 */
	public boolean execute()
	{
		// Exceptions and comment are both read from the dialog return; execute then returns true
		// unconditionally.
		m_cache.authorizeExceptions (m_dialogReturn.getExceptions(),
		                             m_dialogReturn.getComment());

		return true;
	}

		
}
