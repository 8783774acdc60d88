/*
 * Shared enablement logic for exception commands that need no dialog: a subclass sets
 * m_isApprovalCommand, and the command is enabled while the user may authorize and some selected
 * exception is not yet in that approved state. Registering with the ExceptionSelectionManager in
 * the constructor makes every selection change refire the command state.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.grid.ExceptionSelectionListener;
import com.obritix.web.am.swing.adherence.grid.ExceptionSelectionManager;
import com.obritix.web.core.swing.commands.BaseCommandFactory;
import com.obritix.web.core.swing.form.FormManager;

import java.util.Collection;
import java.util.Iterator;

public abstract class BaseExceptionsCommandFactory extends BaseCommandFactory
 implements ExceptionSelectionListener
{
	AdherenceCache m_cache;
	protected ExceptionSelectionManager m_exceptionSelectionManager;
	/**
	 * Left at Java's default of false here; subclasses assign it after calling this constructor.
	 */
	protected boolean m_isApprovalCommand;

	public BaseExceptionsCommandFactory (FormManager formManager, AdherenceCache cache,
	                                     ExceptionSelectionManager exceptionSelectionManager)
	{
		super (formManager);
		m_cache = cache;
		m_exceptionSelectionManager = exceptionSelectionManager;
		m_exceptionSelectionManager.addExceptionSelectionListener (this);
	}

	public boolean isCommandEnabled()
	{
		if (m_cache.hasPrivToAuthorize())
		{
			Collection cSelectedExceptions = m_exceptionSelectionManager.getSelectedExceptions();
			// A null or empty selection disables the command even when the privilege is held.
			if (cSelectedExceptions == null || cSelectedExceptions.size() == 0)
				return false;

			Iterator itSelectedExceptions = cSelectedExceptions.iterator();
			while (itSelectedExceptions.hasNext())
			{
				RTAAException nextException = (RTAAException) itSelectedExceptions.next();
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
