/*
 * Changes one calendar event's start, duration, attendees, description and activity as an undoable
 * command. The fields first hold the new values. execute records the event's current values,
 * applies the new ones through UpdateCalendarEvent, and on success swaps the fields to the
 * recorded values, so undo can apply them through the same method. RevertUpdate first fetches the
 * event again by ID, and OnDeletedCalendarEventAssignmentRestored keeps that ID current when a
 * deleted event returns under a new ID.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.undo.CannotUndoException;

public class UpdateCalendarEventCommand extends ChangeEventsCommand
{
	protected CalendarEventAssignment m_updatedEvent;
	/**
	 * ID used to find the event again at undo time; it is replaced when the event is restored
	 * under a new ID.
	 */
	protected ID m_upatedEventID;
	protected CalendarEventTemplate m_templateToCreate;

	/**
	 * These five fields hold the values to apply: the new ones until execute succeeds, and the
	 * previous ones after that.
	 */
	protected Date m_Start;
	/**
	 * Duration in minutes, since UpdateCalendarEvent multiplies it by 60000 to get milliseconds.
	 */
	protected int m_Duration;
	protected Collection m_newWorkReourceIDs;
	protected String m_desc;
	protected ID m_activityID;

	public UpdateCalendarEventCommand(CommandFactorySupport commandFactorySupport,
			CalendarEventAssignment updatedEvent, Date Start, int Duration,
			Collection newWorkReourceIDs, String strDesc, ID activityID)
	{
		super(commandFactorySupport);
		m_updatedEvent = updatedEvent;
		m_Start = Start;
		m_Duration = Duration;
		m_newWorkReourceIDs = newWorkReourceIDs;
		m_desc = strDesc;
		m_activityID = activityID;
		// The ID is read here, so updatedEvent must not be null.
		m_upatedEventID = m_updatedEvent.getID();
	}

	/*
	 Title change when modifying event 
	 */
	@Override
	public String getPresentationName()
	{
		return m_commandFactorySupport.getFormManager().getLocalizer().i18n(
				"com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_UPDATE_EVENTS");
	}

	@Override
	public boolean canUndo()
	{
		return true;
	}

	/**
	 * undo action 
	 */
	@Override
	public void undo() throws CannotUndoException
	{
		super.undo();
		RevertUpdate();
		finishUp();
	}

	/**
	 * execute and update event
	 */
	@Override
	public boolean execute()
	{
		// Read before the update because UpdateCalendarEvent overwrites these properties on the
		// event.
		Date oldStart = m_updatedEvent.getStartTime();
		int oldDuration = m_updatedEvent.getDuration();
		Collection oldWorkReourceIDs = m_updatedEvent.getWorkResourceIDs();
		String oldDesc = m_updatedEvent.getDescription();
		ID oldActivityID = m_updatedEvent.getActivityID();

		boolean ret = UpdateCalendarEvent();
		// Keep the previous values so undo can restore them
		if (ret)
		{
			m_Start = oldStart;
			m_Duration = oldDuration;
			m_newWorkReourceIDs = oldWorkReourceIDs;
			m_desc = oldDesc;
			m_activityID = oldActivityID;
		}
		// On failure the fields keep the new values and the recorded ones are dropped.
		return ret;
	}

	/**
	 *  Reverts the update by applying the stored previous values
	 */
	@SuppressWarnings("unchecked")
	public void RevertUpdate()
	{
		// The event is looked up in the first work resource's list; if no event there has the
		// stored ID, the instance already held is used.
		Collection workResouceIDs = m_updatedEvent.getWorkResourceIDs();
		ID workResourceID = (ID) workResouceIDs.iterator().next();
		Map eventMap = m_cache.getEventModel().getEvents(workResouceIDs);
		Collection events = (Collection) eventMap.get(workResourceID);
		Iterator It = events.iterator();
		Event event = null;
		while (It.hasNext())
		{
			event = (Event) It.next();
			ID eventID = event.getID();
			if (eventID.equals(m_upatedEventID) && event instanceof CalendarEventAssignment)
			{
				m_updatedEvent = (CalendarEventAssignment) event;
				break;
			}
		}
		// Applies the values saved by execute.
		UpdateCalendarEvent();
	}

	private void rectifyWorkResourceIDs(Collection newWorkResourceIDs,
			CalendarEventAssignment newAssignment)
	{
		// Both difference lists are built before the assignment is changed, so removing and adding
		// cannot affect which IDs are compared. Example: current {A, B} and wanted {B, C} removes
		// A, then adds C, leaving {B, C}.
		Collection oldWorkResourceIDs = newAssignment.getWorkResourceIDs();
		Collection listIDsToDelete = getIDsToDelete(oldWorkResourceIDs, newWorkResourceIDs);
		Collection listIDsToAdd = getIDsToAdd(oldWorkResourceIDs, newWorkResourceIDs);
		Iterator itIDsToDelete = listIDsToDelete.iterator();
		ID nextEmpID;
		while (itIDsToDelete.hasNext())
		{
			nextEmpID = (ID) itIDsToDelete.next();
			newAssignment.removeWorkResourceID(nextEmpID);
		}
		Iterator itIDsToAdd = listIDsToAdd.iterator();
		while (itIDsToAdd.hasNext())
		{
			nextEmpID = (ID) itIDsToAdd.next();
			newAssignment.addWorkResourceID(nextEmpID);
		}
	}

	/**
	 * Returns the IDs in newWorkResourceIDs that are absent from the old ones, in the new
	 * collection's iteration order.
	 */
	private Collection getIDsToAdd(Collection oldWorkResourceIDs, Collection newWorkResourceIDs)
	{
		ArrayList listIDsToAdd = new ArrayList();
		Iterator itEmpIDs = newWorkResourceIDs.iterator();
		ID nextEmpID;
		while (itEmpIDs.hasNext())
		{
			nextEmpID = (ID) itEmpIDs.next();
			if (!oldWorkResourceIDs.contains(nextEmpID))
			{
				listIDsToAdd.add(nextEmpID);
			}
		}
		return listIDsToAdd;
	}

	/**
	 * Returns the IDs in oldWorkResourceIDs that are absent from the new ones.
	 */
	private Collection getIDsToDelete(Collection oldWorkResourceIDs, Collection newWorkResourceIDs)
	{
		ArrayList listIDsToDelete = new ArrayList();
		Iterator itOldWorkResourceIDs = oldWorkResourceIDs.iterator();
		ID nextEmpID;
		while (itOldWorkResourceIDs.hasNext())
		{
			nextEmpID = (ID) itOldWorkResourceIDs.next();
			if (!newWorkResourceIDs.contains(nextEmpID))
				listIDsToDelete.add(nextEmpID);
		}
		return listIDsToDelete;
	}
	
	/**
	 * update calendarEventAssignment
	 */
	private boolean UpdateCalendarEvent()
	{
		m_eventChanges = new ArrayList<EventChange>();

		// End is start plus the duration in minutes; for example, 90 minutes adds 5,400,000 ms.
		Date End = new Date(m_Start.getTime() + ((long)m_Duration) * 60000L);
		// Built before the setters run, so it captures the event's old start and end alongside the
		// new ones.
		EventChange nextEventChange = new EventChange(m_updatedEvent, EventChange.EVENT_MOVED,
				m_updatedEvent.getStartTime(), m_updatedEvent.getEndTime(), m_Start, End);
		m_eventChanges.add(nextEventChange);
		if (m_updatedEvent != null)
		{
			rectifyWorkResourceIDs(m_newWorkReourceIDs, m_updatedEvent);
		}
		m_updatedEvent.setDescription(m_desc);
		m_updatedEvent.setStartTime(m_Start);
		m_updatedEvent.setDuration(m_Duration);
		m_updatedEvent.setActivityID(m_activityID);
		// This result is what execute returns and what decides whether it keeps the previous
		// values.
		return m_cache.updateEvent(m_updatedEvent);
	}
	@Override
	public void OnDeletedCalendarEventAssignmentRestored(ID oldID, ID newID)
	{
		if (m_upatedEventID.equals(oldID))
		{
			m_upatedEventID = newID;
		}
	}

}
