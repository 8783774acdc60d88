/*
 * Undoable edit that hands an employee's exception time-range changes, gathered by the details
 * dialog, to the AdherenceCache in one massApproveExceptions call; execute always reports success.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.dialogs.ExceptionDetailsDialogReturn;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

/**
Applies changes made in ExceptionDetailsDialog to authorized and unauthorized 
exception time ranges.
*/

public class ExceptionDetailsCommand extends AppletUndoableEdit
{
	AdherenceCache m_cache;
	ExceptionDetailsDialogReturn m_dialogReturn;
		
	public ExceptionDetailsCommand (AdherenceCache cache,
																	ExceptionDetailsDialogReturn dialogReturn)
	{
		m_cache = cache;
		m_dialogReturn = dialogReturn;
	}	
	
	public boolean execute()
	{
		// Ranges to authorize and to unauthorize travel together with the employee ID and
		// comments, so both kinds of change are applied by one cache call.
		m_cache.massApproveExceptions (m_dialogReturn.getEmployeeID(),
			m_dialogReturn.getTimeRangesToAuthorize(),
			m_dialogReturn.getTimeRangesToUnauthorize(),
			m_dialogReturn.getComments());
		return true;		
	}
	
	public void finishUp() {}
	
	public String getPresentationName()
	{
		return "Update Exceptions";
	}
}
