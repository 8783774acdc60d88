package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.IClassViewerTreeNodeProvider;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.Iterator;
import java.util.List;

/**
 * Base factory for commands that lock or unlock events.
 */
public abstract class LockUnlockEventsCommandFactory extends ChangeEventsCommandFactory {

	/**
	 * True when locking and false when unlocking; subclasses set it in their constructors.
	 */
	protected boolean m_shouldLock;

	protected IClassViewerTreeNodeProvider m_selectionProvider = null;

	protected EventsChangeListener m_classViewerChangeEventListener;

	public LockUnlockEventsCommandFactory(CommandFactorySupport commandFactorySupport) {
		super(commandFactorySupport);
	}

	/**
	 * <Summary> Do not enable commands when the selection contains non-campaign
	 * shift assignments, or several events including a non-exception template
	 * event.
	 * 
	 * </Summary>
	 */
	@Override
	public boolean isCommandEnabled() {

		if (!m_commandFactorySupport.getCalendarCache().hasCalendarEditPrivileges()) {
			return false;
		}

		// A class viewer node with an object always enables the command, without the
		// privilege-free checks below; a null object falls through to the event selection.
		if (m_selectionProvider != null && m_selectionProvider.getCurrentNode() != null) {
			if (m_selectionProvider.getCurrentNode().getObject() == null) {
				// continue to collect event from resource
			} else {
				return true;
			}
		}

		List<Event> listEvents = m_eventSelectionManager.getSelectedEvents();

		// Only enable the command if the selection contains at least one lockable
		// (not-unlockable) event

		if (EventUtils.collectionHasNonCampaignShiftAssignments(listEvents, m_commandFactorySupport
				.getCalendarCache())) {
			return false;
		} else if (listEvents.size() > 1
				&& EventUtils.collectionHasNonExceptionTemplateEvent(listEvents)) {
			return false;
		} else {

			// One event that can change state is enough; events already in the target state,
			// overtime events and unsupported types are skipped. An empty selection ends up
			// disabled.
			for (Iterator<Event> it = listEvents.iterator(); it.hasNext();) {
				Event nextEvent = it.next();

				if (eventSupportsLockUnlock(nextEvent)) {
					// Don't enable controls if the event is already locked/unlocked,
					// as appropriate

					if ((nextEvent.isLocked() != this.m_shouldLock)
							&& (!m_commandFactorySupport.getCalendarCache().isOT(nextEvent))) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Utility method to check if the event type supports locks/unlocks.
	 * 
	 * @param event
	 *          Event to check for locking/unlocking support.
	 * @return <code>true</code> if the event can be locked/unlocked,<br>
	 *         <code>false</code> otherwise.
	 */
	protected boolean eventSupportsLockUnlock(Event event) {
		int eventType = event.getEventType();

		// Event types 256 and 128 need only authorization; type 64 must also be a floating
		// instance or a project. Every other type is never lockable.
		if (eventType == Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT || eventType == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
			return m_commandFactorySupport.getCalendarCache().isActivityAuthorized(event.getActivityID());
		} else if (eventType == Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT) {
			CalendarEventAssignment calendarEventAssignment = (CalendarEventAssignment) event;

			// Among calendar events, only floating instances and projects can be locked
			if (m_commandFactorySupport.getCalendarCache().isFloatingInstance(calendarEventAssignment)
					|| m_commandFactorySupport.getCalendarCache().isProject(calendarEventAssignment)) {
				return m_commandFactorySupport.getCalendarCache().isActivityAuthorized(event.getActivityID());
			}
		}

		return false;
	}

	/**
	 * Adds the class viewer listener to the newly generated command so that it
	 * is notified when the command succeeds or fails.
	 * 
	 * @return FSUndoableEdit Command on which the undo provider should listen
	 */

	@Override
	public FSUndoableEdit generateCommand() {
		FSUndoableEdit eventsCommand = super.generateCommand();

		if ((eventsCommand != null) && (eventsCommand instanceof ChangeEventsCommand)) {
			((ChangeEventsCommand) eventsCommand).addEventsChangeListener(m_classViewerChangeEventListener);
		}

		return eventsCommand;
	}
}
