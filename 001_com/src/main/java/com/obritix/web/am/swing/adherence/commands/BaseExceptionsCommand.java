package com.obritix.web.am.swing.adherence.commands;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

import java.util.Collection;

/**
Abstract base class for Approve/Undo Approve
Perform error checking before the commands are ever created!
*/

public abstract class BaseExceptionsCommand extends AppletUndoableEdit
{
	/**
	 * Holds the selection the command was built from; subclasses decide whether to use it.
	 */
	Collection m_cSelectedExceptions;
	AdherenceCache m_cache;

	public BaseExceptionsCommand (Collection cSelectedExceptions, AdherenceCache cache)
	{
		m_cSelectedExceptions = cSelectedExceptions;
		m_cache = cache;
	}
	/**
	 * Nothing to release after execution.
	 */
	public void finishUp() {}
	
}
