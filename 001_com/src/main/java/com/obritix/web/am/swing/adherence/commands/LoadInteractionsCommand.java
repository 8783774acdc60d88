package com.obritix.web.am.swing.adherence.commands;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

import java.util.ArrayList;

/**
Creates and executes a Load Interactions command 
*/

public class LoadInteractionsCommand extends AppletUndoableEdit
{

	ArrayList m_selectedEmployees;
	AdherenceCache m_cache;

	public LoadInteractionsCommand(ArrayList selectedEmployees, AdherenceCache cache)
	{
		m_selectedEmployees = selectedEmployees;
		m_cache = cache;
	}

	public String getPresentationName()
	{
		return "Load Interactions";
	}

	/**
	 * @return true if the edit was a success, false otherwise.
	 */
	public boolean execute()
	{
		// The second argument is always true for this command.
		m_cache.loadInteractions (m_selectedEmployees, true);		
		// Success is reported unconditionally.
		return true;
	}

	public void finishUp() {}
	
}
