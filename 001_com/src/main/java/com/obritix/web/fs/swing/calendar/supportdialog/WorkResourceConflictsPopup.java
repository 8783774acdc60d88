package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.workrules.model.Alert;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormToolbar;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.UpdateEventCommand;
import com.obritix.web.fs.swing.calendar.conflictspanel.WorkResourceConflictsPanel;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JButton;

/**
 * <p>This class make use of a PageComponent to show Alert Warnings and errors
 *
 * @see CalendarEventAssignment
 *
 */
public class WorkResourceConflictsPopup extends BaseDialog {
	
	private Collection m_conflicts;
	private Collection m_warnings;
	private HashMap m_earningTypes;    

	protected FormToolbar m_buttonsPanel; 	/* Handles the form buttons */
	protected WorkResourceConflictsPanel m_conflictsPanel;
	
	private CalendarViewCache m_calendarCache = null;
	
	private JButton m_buttonResolve = null;
	
    protected CommandFactorySupport m_commandFactorySupport;	
		
	/**
	* this is the constructor
	*
	* @param commandFactorySupport the command factory support
	* @param formManager the form manager
	* @param calendarCache the calendar data cache
	* @param conflicts the conflicts to show
	* @param warnings the warnings to show
	* @param earningTypes the earning types
	*/
	public WorkResourceConflictsPopup(
											CommandFactorySupport commandFactorySupport,
											FormManager formManager, 
											CalendarViewCache calendarCache, Collection conflicts, Collection warnings, HashMap earningTypes) {
		super(formManager);
		m_conflicts = conflicts;
		m_warnings = warnings;
		m_earningTypes = earningTypes;

		m_calendarCache = calendarCache;

		m_commandFactorySupport = commandFactorySupport;
		
		// Defer to base class to initialize fields on form and change listeners.
		initializeDialog();

		// Force a default dialog size
		setStartupSize(new Dimension(750, 500));

		// Force the dialog to recalc its layout a little better.
		m_conflictsPanel.invalidate();
		m_conflictsPanel.repaint();
	}
	
	/**
	 * Returns the top level component for the dialog
	 */
	protected Component[] getComponentsForPage() {
		return new Component[] { m_conflictsPanel };
	}

	/**
	 * this routine returns the dialog model connected to the data fields
	 */
	protected FormGroupModel createFormGroupModel() {
		return null;
	}	

	protected void initComponentsForPage(FormGroupModel fieldModel) {	
		// m_buttonResolve is still null here if this runs before initToolbar; the panel receives
		// whatever the field holds at this point.
		m_conflictsPanel = new WorkResourceConflictsPanel(m_formManager, m_calendarCache, m_conflicts, m_warnings, m_earningTypes, m_buttonResolve);
        m_conflictsPanel.expandTrees(true);
	}
	
	/**
	 * Nothing to reset in this dialog.
	 */
	protected void resetValues() {}	
	
	/**
	 * Sets the title of the dialog
	 */
	protected void setTitle(PageComponent page) {
		page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CONFLICTS_DIALOGTITLE"));
	}
	
	/**
	 * Initialize the toolbar used with this dialog. Subclasses should create buttons using
	 * the addToolbarCommand() method.
	 *
	 * @see PageComponent#addToolbarCommand(String,String,int)
	 */
	protected void initToolbar(PageComponent page) {
		String paramString = m_formManager.getLocalizer().i18n(m_fsBundle, "TOOLBAR_RESOLVE");
		// The button is kept so the conflicts panel can control it.
		m_buttonResolve = page.addToolbarCommand("RESOLVE", paramString, 2);
		paramString = m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CLOSE");
		page.addToolbarCommand("cancel", paramString, 1);
	}

	/**
	 * This routine captures all actions performed on this component. The RESOLVE command
	 * is handled here; all other commands are passed to the base class.
	 *
	 * @param e the command triggered by the user interface.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		if (command.equals("RESOLVE")) {
			doResolveButton();
		} else
			super.actionPerformed(e);
	}

	
	/**
	 * This routine marks the attendee to not attend the activity, and sends the command to the server to be executed.
	 */
	private void doResolveButton() {
		Object[] aArgs = new Object[2];

		Event event = m_conflictsPanel.getMeetAttendeeConflictEvent();

		// Only the first conflict is used, so the collection must be non-empty and its first
		// element must be an Alert.
		Alert alert = (Alert) m_conflicts.iterator().next();
		
		ID wrid = alert.getWorkResourceID();
				
		aArgs[0] = m_calendarCache.getEmployeeName(wrid);
		// Assumes the panel returned an event and that the cache knows its activity; either being
		// null throws here.
		aArgs[1] = m_calendarCache.getActivity(event.getActivityID()).getName();

		String message = MessageFormat.format(m_formManager.getLocalizer().i18n(m_fsBundle, "CONFLICT_RESOLVE"), aArgs);
		// Only answer 0 acts; any other answer just closes the dialog.
		int anwser = m_formManager.askQuestion(message, 40, 20);

		if (anwser == 0) {
			// a recurring instance that is not stored yet needs its own exception first
			if (	(event.getEventType() == Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT) &&
					(m_calendarCache.isRecurringInstance((CalendarEventAssignment) event)) &&
					(event.getID() == null) ) {
				event = m_calendarCache.bkCreateRecurringException((CalendarEventAssignment) event);
			}

			// mark the work resource as not attending
			((CalendarEventAssignment) event).markWorkResourceAttending(wrid, false);
			UpdateEventCommand command = new UpdateEventCommand(
																	m_commandFactorySupport,
																	(CalendarEventAssignment) event,
																	event.getStartTime(),
																	event.getDuration(),
																	null);
			//Execute the command
			command.execute();
			// Calendar needs to know that modified events are affected
			// since they are affected by removal of the conflict
			command.addEventsChangeListener(m_commandFactorySupport.getEventsChangeListener());
			command.finishUp();
		}

		// The dialog closes whether or not the user confirmed.
		closeDialog();
	}
    /**
     * overridden to set printing enabled
     */
    protected void initUtilityPane() {
        // Always initialize the print icon.
        getUtilityPane().setIsPrintEnabled(true);
    }	
}
