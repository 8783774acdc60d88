/*
 * Implements an undoable command that creates a class session for the given class ID through the
 * cache and removes it again on undo. execute and redo call createClassSession, which starts a new
 * change list with an EVENT_CREATED entry and records the ID of the assignment the cache returned,
 * or null on failure. undo runs the superclass undo, finds the event with that ID among the first
 * work resource's events, deletes it through the cache and appends an EVENT_DELETED change, then
 * calls finishUp.
 */
package com.obritix.web.fs.swing.calendar.commands.createevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class CreateClassSessionCommand extends ChangeEventsCommand
{
	/**
	 * Session as requested; its times label the creation change, and its first work resource
	 * decides whose events undo searches.
	 */
	private final CalendarEvent m_session;
	private final ID m_classID;
	/**
	 * ID of the created assignment, or null after a failed create so that a later undo finds no
	 * match.
	 */
	private ID m_classSessionIDToBeDeleted;

	public CreateClassSessionCommand(final CommandFactorySupport commandFactorySupport,
		final CalendarEvent session, final ID classID)
	{
		super(commandFactorySupport);

		m_session = session;
		m_classID = classID;
	}

	@Override
	public boolean execute()
	{
		return createClassSession();
	}

	@Override
	public String getPresentationName()
	{
		return m_commandFactorySupport.getFormManager().getLocalizer().
			i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_CREATE_CLASS_SESSION");
	}

	@Override
	public void redo()
	throws CannotRedoException
	{
		super.redo();

		createClassSession();
	}

	@Override
	public boolean canUndo()
	{
		return true;
	}

	@Override
	public void undo()
	throws CannotUndoException
	{
		super.undo();

		deleteClassSession();

		finishUp();
	}
	
	private boolean createClassSession()
	{
		CalendarEventAssignment newCalendarEventAssignment = m_cache.createClassSession(m_session, m_classID);
		// A fresh list per create keeps a redo from carrying over the previous undo's deletion
		// entry.
		m_eventChanges = new ArrayList<EventChange>();
		
		// When the cache returns null, the requested session is still recorded as EVENT_CREATED,
		// the stored ID is cleared, and false is returned.
		if (newCalendarEventAssignment == null)
		{
			EventChange nextEventChange = new EventChange(m_session, EventChange.EVENT_CREATED,
				m_session.getStartTime(), m_session.getEndTime());
			m_eventChanges.add(nextEventChange);
			
			m_classSessionIDToBeDeleted = null;
			return false;
		}
		else
		{
			EventChange nextEventChange = new EventChange(newCalendarEventAssignment, EventChange.EVENT_CREATED,
							m_session.getStartTime(), m_session.getEndTime());
			m_eventChanges.add(nextEventChange);
	
			m_classSessionIDToBeDeleted = newCalendarEventAssignment.getID();
	
			return true;
		}
	}

	private void deleteClassSession()
	{
		List<Event> eventsToBeDeleted = new ArrayList<Event>();
		List<Event> eventsToBeUpdated = new ArrayList<Event>();
		
		Event eventToDelete = null;
		
		// Find the created events so that they can be deleted
		Collection<ID> empCol = m_session.getWorkResourceIDs();
		// Only the first work resource is considered; with none, empId stays null and the map is
		// read with a null key.
		ArrayList<ID> emps = new ArrayList<ID>(1);
		Iterator<ID> employeeIterator = empCol.iterator();
		ID empId = null;
		if(employeeIterator.hasNext())
		{
			empId = employeeIterator.next();
			emps.add(empId);
		}
		final Map<ID, Collection<Event>> eventMap = m_cache.getEventModel().getEvents(emps);
		Collection<Event> events = eventMap.get(empId);
		for (final Event event : events)
		{
			final ID eventID = event.getID();
			// Events without an ID are skipped, and the first event whose ID equals the stored one
			// is taken.
			if (eventID != null && eventID.equals(m_classSessionIDToBeDeleted))
			{
				eventToDelete = event;
				break;
			}
		}
		if (eventToDelete != null)
		{
			eventsToBeDeleted.add(eventToDelete);

			// eventsToBeUpdated is always empty here, so this call only deletes the one matched
			// event.
			m_cache.updateAndDeleteEvents(eventsToBeUpdated, eventsToBeDeleted);

			Date startDate = eventToDelete.getStartTime();
			Date endDate = eventToDelete.getEndTime();
			
			EventChange nextEventChange = new EventChange(eventToDelete, EventChange.EVENT_DELETED, startDate, endDate);
			m_eventChanges.add(nextEventChange);
		}
	}

	@Override
	public void OnDeletedCalendarEventAssignmentRestored(ID oldID, ID newID)
	{
		// Follows a restored assignment to its new ID so a later undo still deletes it; for
		// example oldID A and newID B turn a stored A into B.
		if (m_classSessionIDToBeDeleted.equals(oldID))
		{
			m_classSessionIDToBeDeleted = newID;
		}
	}
}
