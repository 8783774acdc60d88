/*
 * Undoable edit that unauthorizes the exceptions selected when it was built, with no dialog or
 * comment involved.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;

import java.util.Collection;

public class UnapproveExceptionsCommand extends BaseExceptionsCommand
{
	public UnapproveExceptionsCommand (Collection cSelectedExceptions,
	                                   AdherenceCache cache)
	{
		super (cSelectedExceptions, cache);
	}

	public String getPresentationName()
	{
		return "Unauthorize Exceptions";
	}

	/**
	 * @return true if the edit was a success, false otherwise.
	 */
	public boolean execute()
	{
		// Uses the collection stored by the base class at construction, not a fresh read of the
		// selection.
		m_cache.unauthorizeExceptions (m_cSelectedExceptions);
		return true;
	}
}
