/*
 * Undoable edit that opens a live monitoring popup for the first selected employee, or shows the
 * cache's error message when one is returned.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.common.datatypes.ID;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

import java.util.ArrayList;

/**
*Execute command for Monitor Interactions
*
*/

public class MonitorInteractionsCommand extends AppletUndoableEdit
{

	ArrayList m_selectedEmployees;
	AdherenceCache m_cache;

	public MonitorInteractionsCommand(ArrayList selectedEmployees, AdherenceCache cache)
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
		ID empID = (ID)(m_selectedEmployees.get(0));
		String [] liveMonitor = m_cache.getLiveMonitorURL (empID);
		// Index 1 holds error text, with the literal none meaning no error; index 0 then holds the
		// URL given to the JavaScript popup call.
		if (liveMonitor[1].equals("none"))	
 		{
			m_cache.evalJSExp ("pm_openPopup('" + liveMonitor[0] + "',50,50)");
		}
		else
		{
			m_cache.displayError (liveMonitor[1]);
		}
		return true;
	}

	public void finishUp() {}
	
}
