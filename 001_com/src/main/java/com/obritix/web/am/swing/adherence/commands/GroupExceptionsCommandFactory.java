/*
 * Opens the group exceptions dialog and wraps its return in a GroupExceptionsCommand that uses the
 * same AdherenceCache.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.dialogs.GroupExceptionsDialog;
import com.obritix.web.am.swing.adherence.dialogs.GroupExceptionsDialogReturn;
import com.obritix.web.core.swing.commands.AbstractDialogCommandFactory;
import com.obritix.web.core.swing.commands.CommandDialogReturn;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

public class GroupExceptionsCommandFactory extends AbstractDialogCommandFactory
{

	private AdherenceCache m_cache;
	
	public GroupExceptionsCommandFactory (FormManager formManager, AdherenceCache cache)
	{
		super (formManager);
		m_cache = cache;
	}


	protected AppletUndoableEdit generateUndoableEdit (CommandDialogReturn dialogReturn)
	{
		// Casting fails with ClassCastException unless the return is a
		// GroupExceptionsDialogReturn.
		return new GroupExceptionsCommand (m_cache,
		                                   (GroupExceptionsDialogReturn)dialogReturn);
	}

	protected CommandDialogReturn showDialog()
	{
		return GroupExceptionsDialog.getGroupExceptionsDialog(m_formManager, m_cache);
	}

	public boolean isCommandEnabled()
	{
		// Enablement depends only on the authorize privilege, not on any selection, so this
		// factory registers no selection listener.
		return m_cache.hasPrivToAuthorize();
	}

}
