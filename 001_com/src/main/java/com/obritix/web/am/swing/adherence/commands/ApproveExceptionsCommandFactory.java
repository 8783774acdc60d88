/*
 * Builds authorize commands for the exceptions currently selected in the grid, enabling the
 * command only when the user may authorize and the selection holds at least one unapproved
 * exception. The constructor registers the factory with the ExceptionSelectionManager, so every
 * selection change refires the command state. showDialog opens the authorize dialog for the
 * selection, and generateUndoableEdit wraps that dialog's return, together with the selection read
 * again at that moment, in an ApproveExceptionsCommand.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.dialogs.AuthorizeExceptionsDialog;
import com.obritix.web.am.swing.adherence.dialogs.AuthorizeExceptionsDialogReturn;
import com.obritix.web.am.swing.adherence.grid.ExceptionSelectionListener;
import com.obritix.web.am.swing.adherence.grid.ExceptionSelectionManager;
import com.obritix.web.core.swing.commands.AbstractDialogCommandFactory;
import com.obritix.web.core.swing.commands.CommandDialogReturn;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

import java.util.Collection;
import java.util.Iterator;

public class ApproveExceptionsCommandFactory extends AbstractDialogCommandFactory
	implements ExceptionSelectionListener
{
	AdherenceCache m_cache;
	protected ExceptionSelectionManager m_exceptionSelectionManager;
	protected boolean m_isApprovalCommand;

	public ApproveExceptionsCommandFactory (FormManager formManager, AdherenceCache cache,
	                                        ExceptionSelectionManager exceptionSelectionManager)
	{
		super (formManager);
		m_cache = cache;

		m_exceptionSelectionManager = exceptionSelectionManager;
		m_exceptionSelectionManager.addExceptionSelectionListener (this);
		// True marks this as the approving variant: isCommandEnabled looks for selected exceptions
		// whose approved flag is false.
		m_isApprovalCommand = true;
	}

	public AppletUndoableEdit generateUndoableEdit (CommandDialogReturn dialogReturn)
	{
		// The cast throws ClassCastException unless the return is an
		// AuthorizeExceptionsDialogReturn.
		return new ApproveExceptionsCommand (m_exceptionSelectionManager.getSelectedExceptions(),
		                                     m_cache,
		                                     (AuthorizeExceptionsDialogReturn)dialogReturn);
	}

	/**
	 * Shows the authorize dialog for the selected exceptions.
	 */
	protected CommandDialogReturn showDialog()
	{
		return AuthorizeExceptionsDialog.getAuthorizeExceptionsDialog (m_formManager, m_cache, m_exceptionSelectionManager.getSelectedExceptions());
	}

	public boolean isCommandEnabled()
	{
		if (m_cache.hasPrivToAuthorize())
		{
			Collection cSelectedExceptions = m_exceptionSelectionManager.getSelectedExceptions();
			if (cSelectedExceptions == null || cSelectedExceptions.size() == 0)
				return false;

			Iterator itSelectedExceptions = cSelectedExceptions.iterator();
			while (itSelectedExceptions.hasNext())
			{
				RTAAException nextException = (RTAAException) itSelectedExceptions.next();
				// Example: selecting one approved and one unapproved exception enables the command
				// once the unapproved one is reached; if all are approved the loop ends and false
				// is returned.
				if (nextException.isApproved() != m_isApprovalCommand)
					return true;
			}				
		}
		return false;
	}

	public void selectionChanged(Collection cSelectedExceptions)
	{
		fireCommandStateChanged();
	}
	
}
