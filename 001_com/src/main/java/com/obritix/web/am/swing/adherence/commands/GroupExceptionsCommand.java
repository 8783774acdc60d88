/*
 * Undoable edit that applies a group exception update over the employees matched by a named
 * filter, taking every argument, including the authorized flag, from the group exceptions dialog.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.dialogs.GroupExceptionsDialogReturn;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

/**
Performs the Cache.groupAuthorizeExceptions() call on a filtered set of employees.
*/

public class GroupExceptionsCommand extends AppletUndoableEdit
{
	private GroupExceptionsDialogReturn m_dialogReturn;
	private AdherenceCache m_cache;
	
	public GroupExceptionsCommand (AdherenceCache cache,
	                               GroupExceptionsDialogReturn dialogReturn)
	{
		m_cache = cache;
		m_dialogReturn = dialogReturn;
	}

	public String getPresentationName()
	{
		return "Group Exceptions";
	}
	
	public boolean execute()
	{
		// Filter name, start, end, authorized flag and comment are all read from the dialog return
		// at execution time; the cache's outcome does not affect the true result.
		m_cache.groupAuthorizeExceptions (m_dialogReturn.getFilterName(),
		                                  m_dialogReturn.getStart(),
		                                  m_dialogReturn.getEnd(),
		                                  m_dialogReturn.isAuthorized(),
		                                  m_dialogReturn.getComment());
		return true;
	}
	
	public void finishUp() {}

}
