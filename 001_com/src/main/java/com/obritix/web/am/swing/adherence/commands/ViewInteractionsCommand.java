/*
 * Plays back the interaction chosen in the select-interactions dialog, or shows the error text the
 * lookup reports.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.dialogs.SelectInteractionsDialogReturn;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

public class ViewInteractionsCommand extends AppletUndoableEdit {
	AdherenceCache m_cache;
	SelectInteractionsDialogReturn m_dialogReturn;
	
	public ViewInteractionsCommand(AdherenceCache cache, SelectInteractionsDialogReturn dialogReturn) {
		m_cache = cache;
		m_dialogReturn = dialogReturn;
	}

	public boolean execute() {
		String[] liveMonitor = m_cache.getPlaybackURL(m_dialogReturn.getAgentContact());
		// Element 1 equal to "none" means success, and element 0 then holds the URL for the popup;
		// any other element 1 is shown as the error. Execution returns true either way.
		if (liveMonitor[1].equals("none")) {
			m_cache.showPlaybackPopup(liveMonitor[0]);
		}
		else {
			m_cache.displayError(liveMonitor[1]);
		}
		
	    return true;
	}

	public void finishUp() {}

	public String getPresentationName() {
		return "Select Interactions";
	}
}
