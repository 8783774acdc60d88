/*
 * Implements an undoable command that creates a calendar event assignment through the cache
 * inherited from ChangeEventsCommand and removes it again on undo. execute and redo both run
 * createCalendarEventAssignment, which rebuilds m_eventChanges and remembers the ID the cache gave
 * the new assignment. undo runs the superclass undo, deletes the event carrying that remembered
 * ID, then calls finishUp. Caller-supplied event changes are placed ahead of the creation change,
 * so deletion can inspect the first of them for a lock toggle.
 */
package com.obritix.web.fs.swing.calendar.commands.createevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class CreateCalendarEventAssignmentCommand extends ChangeEventsCommand
{
	/**
	 * The assignment as requested; its times label the creation change, and its first work
	 * resource decides whose events undo searches.
	 */
	protected CalendarEventAssignment m_calendarEventAssignment;
	/**
	 * Changes supplied by the caller, possibly null; they are copied to the front of
	 * m_eventChanges on every create.
	 */
	protected Collection<EventChange> m_eventsChangedForCalendarEvent;
	/**
	 * ID the cache gave the created assignment, which undo matches against event IDs; it is only
	 * assigned when creation succeeds.
	 */
	protected ID m_calendarEventAssignmentIDToBeDeleted;
	
	public CreateCalendarEventAssignmentCommand(final CommandFactorySupport commandFactorySupport,
		CalendarEventAssignment calendarEventAssignment, Collection<EventChange> eventChangesForCalendarEvent)
	{
		super(commandFactorySupport);

		m_calendarEventAssignment = calendarEventAssignment;
		m_eventsChangedForCalendarEvent = eventChangesForCalendarEvent;
	}

	@Override
	public boolean execute()
	{
		return createCalendarEventAssignment();
	}

	@Override
	public String getPresentationName()
	{
		return m_commandFactorySupport.getFormManager().getLocalizer().
			i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_CREATE_CALENDAR_EVENT_ASSIGNMENT");
	}

	@Override
	public void redo()
	throws CannotRedoException
	{
		super.redo();

		createCalendarEventAssignment();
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

		deleteCalendarEventAssignment();

		finishUp();
	}
	
	private boolean createCalendarEventAssignment()
	{
		CalendarEventAssignment newCalendarEventAssignment = m_cache.createCalendarEventAssignment(m_calendarEventAssignment);
		// The change list is replaced rather than appended to, so a redo starts fresh instead of
		// carrying over the previous undo's deletion entry.
		m_eventChanges = new ArrayList<EventChange>();

		if (m_eventsChangedForCalendarEvent != null)
		{
			m_eventChanges.addAll(m_eventsChangedForCalendarEvent);
		}
		
		// A null result means the cache did not create the assignment: the requested assignment is
		// still recorded as EVENT_CREATED, false is returned, and the stored ID keeps its previous
		// value.
		if (newCalendarEventAssignment == null)
		{
			EventChange nextEventChange = new EventChange(m_calendarEventAssignment, EventChange.EVENT_CREATED,
				m_calendarEventAssignment.getStartTime(), m_calendarEventAssignment.getEndTime());
			m_eventChanges.add(nextEventChange);
			
			return false;
		}
		else
		{
			EventChange nextEventChange = new EventChange(newCalendarEventAssignment, EventChange.EVENT_CREATED,
				m_calendarEventAssignment.getStartTime(), m_calendarEventAssignment.getEndTime());
			m_eventChanges.add(nextEventChange);
	
			m_calendarEventAssignmentIDToBeDeleted = (newCalendarEventAssignment == null) ? null : newCalendarEventAssignment.getID();
	
			return true;
		}
	}

	private void deleteCalendarEventAssignment()
	{
		// Only the matched event goes into the delete list; the update list receives the unlocked
		// shift assignment when the lock case applies.
		ArrayList eventsToBeDeleted = new ArrayList();
		ArrayList eventsToBeUpdated = new ArrayList();
		
		Event event = null;
		
		// Find the created events so that they can be deleted
		Collection empCol = m_calendarEventAssignment.getWorkResourceIDs();
		// Only the first work resource ID is used: events are fetched for that one resource and
		// searched for the stored ID. With no work resources, empId stays null and the map is read
		// with a null key.
		ArrayList emps = new ArrayList(1);
		Iterator ItEmp = empCol.iterator();
		ID empId = null;
		if(ItEmp.hasNext())
		{
			empId = (ID)ItEmp.next();
			emps.add(empId);
		}
		Map eventMap = m_cache.getEventModel().getEvents(emps);
		Collection events = (Collection) eventMap.get(empId);
		Iterator It = events.iterator();
		Event event2 = null;
		
		while(It.hasNext())
		{
			event2 = (Event)It.next();
			ID eventID = event2.getID();
			// Events without an ID are skipped, and the loop stops at the first match.
			if(eventID != null && eventID.equals(m_calendarEventAssignmentIDToBeDeleted))
			{
				event = event2;
				break;
			}
		}
		
		
		// When no event matches, nothing is deleted and no deletion change is recorded.
		if (event != null)
		{
			eventsToBeDeleted.add(event);

			// If the first change was a locked shift assignment, unlock it and its children.
			if(m_eventChanges.get(0).getType()==EventChange.EVENT_LOCK_TOGGLED)
			{
				// The list is never empty after a create, so index 0 is either the first
				// caller-supplied change or, when none were passed, this command's own
				// EVENT_CREATED entry, which skips this branch.
				if (m_eventChanges.get(0).getEvent() instanceof ShiftAssignment)
				{
					ShiftAssignment shiftAssignment=(ShiftAssignment)m_eventChanges.get(0).getEvent();
					shiftAssignment.setLocked(false);
					
					Collection<ShiftEventAssignment> shiftEvents = shiftAssignment.getChildren();
					ShiftEventAssignment shiftEvent = null;
					Iterator<ShiftEventAssignment> iEvent = shiftEvents.iterator();
					while(iEvent.hasNext())
					{
						shiftEvent = iEvent.next();
						shiftEvent.setLocked(false);
					}
					eventsToBeUpdated.add(shiftAssignment);
				}
			}

			// The unlocked shift assignment is saved and the event removed in one cache call.
			m_cache.updateAndDeleteEvents(eventsToBeUpdated, eventsToBeDeleted);

			Date startDate = event.getStartTime();
			Date endDate = event.getEndTime();
			
			// The deletion change is appended after the create-time entries, so after undo the
			// list holds both.
			EventChange nextEventChange = new EventChange(event, EventChange.EVENT_DELETED, startDate, endDate);
			m_eventChanges.add(nextEventChange);
		}
	}

	@Override
	public void OnDeletedCalendarEventAssignmentRestored(ID oldID, ID newID)
	{
		// Only a restore of the assignment this command created replaces the stored ID; for
		// example oldID A and newID B turn a stored A into B, while other restores are ignored.
		if (m_calendarEventAssignmentIDToBeDeleted.equals(oldID))
		{
			m_calendarEventAssignmentIDToBeDeleted = newID;
		}
	}
}
