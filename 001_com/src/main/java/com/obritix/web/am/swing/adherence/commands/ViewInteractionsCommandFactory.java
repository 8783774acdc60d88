/*
 * Decides how a selected interaction is played back and keeps the command's enabled state in step
 * with the interaction selection. showDialog returns a dialog result only when the single selected
 * interaction overlaps more than one contact; with exactly one recorded overlap it plays that
 * recording at once and returns null. Playback and its error display go through the cache, the
 * same path ViewInteractionsCommand uses.
 */
package com.obritix.web.am.swing.adherence.commands;

import com.obritix.common.datatypes.ID;
import com.obritix.web.am.adherence.util.AgentContact;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.dialogs.SelectInteractionsDialog;
import com.obritix.web.am.swing.adherence.dialogs.SelectInteractionsDialogReturn;
import com.obritix.web.am.swing.adherence.grid.InteractionsSelectionListener;
import com.obritix.web.am.swing.adherence.grid.InteractionsSelectionManager;
import com.obritix.web.core.swing.commands.AbstractDialogCommandFactory;
import com.obritix.web.core.swing.commands.CommandDialogReturn;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

import java.util.ArrayList;
import java.util.Collection;

public class ViewInteractionsCommandFactory extends AbstractDialogCommandFactory implements InteractionsSelectionListener {
	protected InteractionsSelectionManager m_interactionsSelectionManager;
	AdherenceCache m_cache;

	public ViewInteractionsCommandFactory(FormManager formManager, AdherenceCache cache, InteractionsSelectionManager exceptionSelectionManager) {
		super(formManager);
		m_cache = cache;
		m_interactionsSelectionManager = exceptionSelectionManager;
		m_interactionsSelectionManager.addInteractionsSelectionListener(this);
	}

	protected AppletUndoableEdit generateUndoableEdit(CommandDialogReturn dialogReturn) {
		return new ViewInteractionsCommand(m_cache, (SelectInteractionsDialogReturn) dialogReturn);
	}

	protected CommandDialogReturn showDialog() {
		String[] liveMonitor;

		Collection selectedInteractions = m_interactionsSelectionManager.getSelectedInteractions();

		// Anything other than exactly one selected interaction falls through to return null.
		if (selectedInteractions != null && selectedInteractions.size() == 1) {
			AgentContact contact = (AgentContact)selectedInteractions.iterator().next();
			// Counts recorded and other overlaps together: 1 recorded plus 1 other makes 2 and
			// opens the group dialog, while 1 recorded plus 0 others plays directly.
			if (contact.getOverlappingRecordedContactIDs().size() + contact.getOverlappingContactIDs().size() > 1) {
				return SelectInteractionsDialog.getGroupExceptionsDialog(m_formManager, m_cache, m_interactionsSelectionManager.getSelectedInteractions());
			} else {
				// With one non-recorded overlap or none, there is nothing to play, so neither a
				// dialog nor a command results.
				if (contact.getOverlappingRecordedContactIDs().size() == 0) {
					return null;
				}
				// get the original AgentContact object that was recorded
				ArrayList eventColl = m_cache.getInteractionOrigEventCollection(new ID(contact.getEmployeeID()));
				AgentContact fullContact = null;
				// Scans the employee's original events and stops at the first whose call ID equals
				// the first overlapping recorded contact ID.
				for (int i = 0; i < eventColl.size(); i++) {
					fullContact = (AgentContact)eventColl.get(i);
					if (fullContact.getCallID().equals(contact.getOverlappingRecordedContactIDs().get(0))) {
						break;
					}
				}
				
				// show the playback for that AgentContact
				liveMonitor = m_cache.getPlaybackURL(fullContact);
				// Same result convention as the command: element 1 "none" means element 0 is the
				// URL to show.
				if (liveMonitor[1].equals("none")) {
					m_cache.showPlaybackPopup(liveMonitor[0]);
				} else {
					m_cache.displayError(liveMonitor[1]);
				}				
			}
		}
		
		// Direct playback also ends here, so it returns null just as the no-selection cases do.
		return null;
	}

	public boolean isCommandEnabled() {
		Collection selectedInteractions = m_interactionsSelectionManager.getSelectedInteractions();
		// Enabled for any non-empty selection, even though showDialog acts only on a single
		// interaction.
		if (selectedInteractions == null || selectedInteractions.size() == 0) {
			return false;
		}
	    return true;
	}

	public void selectionChanged(Collection cSelectedExceptions) {
		fireCommandStateChanged();
	}
}
