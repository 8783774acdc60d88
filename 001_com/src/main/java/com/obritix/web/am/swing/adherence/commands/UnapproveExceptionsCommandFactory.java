/*
 * Factory for unauthorize commands, reusing the base factory's privilege and selection checks.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.grid.ExceptionSelectionManager;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

public class UnapproveExceptionsCommandFactory extends BaseExceptionsCommandFactory
{
	public UnapproveExceptionsCommandFactory (FormManager formManager, AdherenceCache cache,
	                                          ExceptionSelectionManager exceptionSelectionManager)
	{
		super (formManager, cache, exceptionSelectionManager);
		// Assigned after the base constructor, making the command enabled when some selected
		// exception is approved; example: an all-unapproved selection leaves it disabled.
		m_isApprovalCommand = false;
	}

	public AppletUndoableEdit generateCommand()
	{
		return new UnapproveExceptionsCommand (m_exceptionSelectionManager.getSelectedExceptions(), m_cache);
	}

}
