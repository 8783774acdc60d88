/*
 * Builds the undoable edit that moves one attendee between two calendar events. For each event it
 * copies the work resource ID list, removes or adds the attendee, and wraps the new list in an
 * UpdateCalendarEventCommand that keeps the event's start, duration, description and activity.
 * Each command reports to both the support's shared change listener and the listener given to the
 * constructor. Either event may be null, so the result is a single edit, a compound of both, or an
 * exception when both are missing.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.editevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.UpdateCalendarEventCommand;
import com.obritix.web.fs.swing.calendar.undo.FSCompoundUndoableEdit;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * Command factory for moving an attendee from one meeting to another
 */
public class ReassignEventAttendeeCommandFactory
{
	private final CommandFactorySupport		m_commandFactorySupport;

	/**
	 * Extra listener registered on every command this factory builds, alongside the support's own
	 * listener.
	 */
	private final EventsChangeListener m_eventsChangeListener;
	
	public ReassignEventAttendeeCommandFactory(
		CommandFactorySupport commandFactorySupport,
		EventsChangeListener changeListener)
	{
		m_commandFactorySupport = commandFactorySupport;
		m_eventsChangeListener = changeListener;
	}
	
	/*
	 * Removes the attendee from the source meeting and adds them to the target meeting.
	 */
	public FSUndoableEdit createReassignAttendeeCommand(
		CalendarEventAssignment sourceSession,
		CalendarEventAssignment targetSession,
		ID attendeeID)
	{
		ChangeEventsCommand removeFromSourceEdit = null;
		ChangeEventsCommand addToTargetEdit = null;

		if (sourceSession != null)
		{
			// Working on a copy leaves the collection returned by the event untouched; remove
			// drops only the first equal ID and does nothing when the attendee is not listed.
			List<ID> updatedAttendees = new ArrayList<ID>(sourceSession.getWorkResourceIDs());
			updatedAttendees.remove(attendeeID);

			removeFromSourceEdit =
				new UpdateCalendarEventCommand(
					m_commandFactorySupport,
					sourceSession,
					sourceSession.getStartTime(),
					sourceSession.getDuration(),
					updatedAttendees,
					sourceSession.getDescription(),
					sourceSession.getActivityID());
					
			removeFromSourceEdit.addEventsChangeListener(m_commandFactorySupport.getEventsChangeListener());
			removeFromSourceEdit.addEventsChangeListener(m_eventsChangeListener);
		}

		if (targetSession != null)
		{
			List<ID> updatedAttendees = new ArrayList<ID>(targetSession.getWorkResourceIDs());
			// add appends the ID without checking whether it is already present.
			updatedAttendees.add(attendeeID);

			addToTargetEdit = 
				new UpdateCalendarEventCommand(
					m_commandFactorySupport,
					targetSession,
					targetSession.getStartTime(),
					targetSession.getDuration(),
					updatedAttendees,
					targetSession.getDescription(),
					targetSession.getActivityID());
					
			addToTargetEdit.addEventsChangeListener(m_commandFactorySupport.getEventsChangeListener());
			addToTargetEdit.addEventsChangeListener(m_eventsChangeListener);
		}
		
		if (removeFromSourceEdit != null)
		{
			// Both commands go into one compound edit, removal first, under the localized
			// UPDATE_EVENTS name.
			if (addToTargetEdit != null)
			{
				FSCompoundUndoableEdit edit =
					new FSCompoundUndoableEdit(m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "UPDATE_EVENTS"));
					
				edit.addEdit(removeFromSourceEdit);
				edit.addEdit(addToTargetEdit);
				return edit;
			}
			
			return removeFromSourceEdit;
		}
		
		if (addToTargetEdit != null)
		{
			return addToTargetEdit;
		}
		
		throw new IllegalArgumentException("Source and target sessions cannot both be null");
	}
}
