/*
 * Builds the command that locks calendar events, taking them either from a class viewer tree node
 * or from the calendar selection. Both constructors set m_shouldLock to true. Because of that, the
 * inherited isCommandEnabled enables the action only when some supported event is not locked yet.
 * The inherited generateCommand attaches the class viewer listener to the result.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.IClassViewerTreeNodeProvider;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.LockEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.LockUnlockEventTemplateCommand;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import com.obritix.web.fs.swing.calendar.supportdialog.ClassViewerTreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class LockEventsCommandFactory extends LockUnlockEventsCommandFactory {

	public LockEventsCommandFactory(CommandFactorySupport commandFactorySupport) {
		super(commandFactorySupport);
		// Fixes the direction for the shared lock/unlock logic; the inherited isCommandEnabled
		// compares each event's isLocked() against this flag.
		m_shouldLock = true;
	}

	public LockEventsCommandFactory(CommandFactorySupport commandFactorySupport,
			IClassViewerTreeNodeProvider classToEdit,
			EventsChangeListener classViewerChangeEventListener) {
		super(commandFactorySupport);
		m_shouldLock = true;
		// Providing a selection provider makes a chosen tree node take priority over the calendar
		// selection.
		this.m_selectionProvider = classToEdit;
		this.m_classViewerChangeEventListener = classViewerChangeEventListener;
	}

	@Override
	protected ChangeEventsCommand getChangeEventsCommand() {
		if (m_selectionProvider != null && m_selectionProvider.getCurrentNode() != null) {

			// A node with a null object falls through to the calendar selection, just as in
			// isCommandEnabled.
			if (m_selectionProvider.getCurrentNode().getObject() == null) {
				// continue to collect event from resource
			} else {
				ClassViewerTreeNode classToLock = m_selectionProvider.getCurrentNode();

				List list = new ArrayList();

				// For a floating template, every session of the node is locked; for a calendar
				// assignment, only that one event. If the object is neither, the list stays empty.
				if (classToLock.getObject() instanceof FloatingEventTemplate) {
					list.addAll(classToLock.getSessions());
				}

				if (classToLock.getObject() instanceof CalendarEventAssignment) {
					list.add(classToLock.getObject());
				}

				return new LockEventsCommand(m_commandFactorySupport, list);

			}
		}

		List<Event> selectedEvents = m_eventSelectionManager.getSelectedEvents();

		// When the selection holds a non-exception template event, the user is asked whether to
		// lock the template instead.
		if (EventUtils.collectionHasNonExceptionTemplateEvent(selectedEvents)) {
			// Ask whether to lock the template of the first selected event
			ResourceBundle.getBundle("com.obritix.web.fs.l10n.FsWebBundle");

			Localizer localizer = m_commandFactorySupport.getFormManager().getLocalizer();

			int response = m_commandFactorySupport.getFormManager().askQuestion(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
					"FS_LOCKEVENTS_TEMPLATEEXCEPTION_CONFIRM"));

			if (response == FormManager.QUESTION_YES) {
				// The template is looked up from the first selected event, which is cast to
				// CalendarEventAssignment and also passed along to the template command.
				CalendarEventAssignment firstEvent = (CalendarEventAssignment) selectedEvents.get(0);
				ID templateID = firstEvent.getEventTemplateID();

				CalendarEventTemplate template = (m_commandFactorySupport.getCalendarCache().getTemplate(templateID));

				return new LockUnlockEventTemplateCommand(true, m_commandFactorySupport, template,
						firstEvent);
			}
			// A no answer produces no command at all; the individual events are not locked.
			return null;
		}

		else {
			// Without template events, all selected events are locked in one command.
			return new LockEventsCommand(m_commandFactorySupport,
					selectedEvents);
		}

	}
}
