package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.EventTemplateExceptionCreateData;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.undo.CannotUndoException;

/**
 * This command updates a given CalendarEventAssignment
 * 
 */
public class UpdateEventCommand extends ChangeEventsCommand 
{
	/**
	 * Each constructor fixes one of these modes; execute and undo branch on it, and undo only
	 * reverts the no-change-type and create-exception modes.
	 */
	protected static final int MODE_UPDATE_NO_CHANGE_TYPE = -1;
	protected static final int MODE_UPDATE_CHANGE_TYPE = -2;
	protected static final int MODE_UPDATE_CHANGE_TO_TEMPLATE = -3;
	protected static final int MODE_CREATE_EXCEPTION = -4;
	
	protected int m_mode;
	protected CalendarEventAssignment m_updatedEvent;
	
	// these fields are used for updating
	protected CalendarEventAssignment m_createEvent;
	protected CalendarEventAssignment m_deleteEvent;


	// used for undo
	protected CalendarEventAssignment m_origEvent;
	protected CalendarEventTemplate m_templateToCreate;
	protected Date m_origStart;
	protected int m_origDuration;
	protected EventTemplateExceptionCreateData m_exceptionCreateData;
	
	protected ID m_exceptionID = null;
	
	/**
	 * Constructor
	 * @param updatedEvent - the CalendarEventAssignment to update
	 * @param origStart - the original start time of the updatedEvent.  Use
	 * to set the updated event's original start in an event change record for notifying observers
	 * @param origDuration - the original duration of the updatedEvent.  Use
	 * to set the updated event's original duration in an event change record for notifying observers
	 * @param origEvent - a clone of the updated event before user made any change to it.
	 */
	public UpdateEventCommand(CommandFactorySupport commandFactorySupport, CalendarEventAssignment updatedEvent, Date origStart, int origDuration, CalendarEventAssignment origEvent)
	{
		super(commandFactorySupport);
		m_updatedEvent = updatedEvent;
		m_origEvent = origEvent;
		// Seeded with the updated event's ID so undo can find the event in the cache; in exception
		// mode this is replaced by the ID the cache returns.
		m_exceptionID = updatedEvent.getID();
		m_origStart = origStart;
		m_origDuration = origDuration;
		m_mode = MODE_UPDATE_NO_CHANGE_TYPE;
	}
	
	
	public UpdateEventCommand(CommandFactorySupport commandFactorySupport, CalendarEventAssignment deleteEvent, 
							CalendarEventAssignment createEvent)
	{
		super(commandFactorySupport);
		m_deleteEvent = deleteEvent;
		m_createEvent = createEvent;
		m_mode = MODE_UPDATE_CHANGE_TYPE;
	}
	
	public UpdateEventCommand(CommandFactorySupport commandFactorySupport, CalendarEventAssignment deleteEvent, 
								 CalendarEventTemplate templateToCreate)
	{
		super(commandFactorySupport);
		m_deleteEvent = deleteEvent;
		m_templateToCreate = templateToCreate;
		m_mode = MODE_UPDATE_CHANGE_TO_TEMPLATE;
	}
	
	public UpdateEventCommand(CommandFactorySupport commandFactorySupport, 
			EventTemplateExceptionCreateData exceptionCreateData)
	{
		super(commandFactorySupport);
		m_exceptionCreateData = exceptionCreateData;
		m_mode = MODE_CREATE_EXCEPTION;
	}
	
	/**
	 * The presentation name - for use in the Edit menu
	 */
	@Override
	public String getPresentationName()
	{
		return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "UPDATE_EVENTS");
	}	
	
	/**
	 * Returns true
	 */
	@Override
	public boolean canUndo()
	{
		return true;
	}
	
	/**
	 * Undoes the command
	 */
	@Override
	public void undo() throws CannotUndoException
	{
		super.undo();
		RevertUpdate();				
		finishUp();
	}
	
	/**
	 * Executes the command
	 */
	@Override
	public boolean execute()
	{		
		m_eventChanges = new ArrayList<>();
		// this update requires deleting one event and creating another.
		if (m_mode == MODE_UPDATE_CHANGE_TYPE)
		{
			// create the EventChange for deleting the original event
			EventChange nextEventChange = 
				new EventChange(m_deleteEvent, EventChange.EVENT_DELETED, m_deleteEvent.getStartTime(), m_deleteEvent.getEndTime(),
						m_deleteEvent.getStartTime(), m_deleteEvent.getEndTime());
			m_eventChanges.add(nextEventChange);
			//	create the EventChange for creating the new event
			nextEventChange = new EventChange(m_createEvent, EventChange.EVENT_CREATED, m_createEvent.getStartTime(), m_createEvent.getEndTime(),
					m_createEvent.getStartTime(), m_createEvent.getEndTime());
			m_eventChanges.add(nextEventChange);
			// The delete and create changes are recorded before the cache call, so they stay in
			// m_eventChanges even if the call returns false.
			return m_cache.changeEvent(m_deleteEvent, m_createEvent);
		}
		else if (m_mode == MODE_UPDATE_NO_CHANGE_TYPE)
		{
			// Duration is in minutes, so the original end is start plus minutes times 60000 ms;
			// for example 90 minutes adds 5,400,000 ms. The long cast stops int overflow on long
			// durations.
			Date origEnd = new Date(m_origStart.getTime()+ ((long)m_origDuration) * 60 * 1000);
			EventChange nextEventChange = 
				new EventChange(m_updatedEvent, EventChange.EVENT_MOVED, m_origStart, origEnd,
						m_updatedEvent.getStartTime(), m_updatedEvent.getEndTime());
			m_eventChanges.add(nextEventChange);
			return m_cache.updateEvent(m_updatedEvent);	
		}
		else if (m_mode == MODE_CREATE_EXCEPTION)
		{
			Date oldStart = m_exceptionCreateData.getOrigStartDate();
			// The exception's old slot is the original occurrence start plus the parent template's
			// duration, not the exception event's own end.
			Date oldEnd = new Date(oldStart.getTime()+ ((long)m_exceptionCreateData.getTemplate().getDuration()) * 60 * 1000);
			Date newStart = m_exceptionCreateData.getExceptionEvent().getStartTime();
			Date newEnd = m_exceptionCreateData.getExceptionEvent().getEndTime();
			EventChange nextEventChange = 
				new EventChange(m_exceptionCreateData.getExceptionEvent(), EventChange.EVENT_CREATED, oldStart, oldEnd,
						newStart, newEnd);
			m_eventChanges.add(nextEventChange);
			m_exceptionID = m_cache.createEventTemplateException(m_exceptionCreateData);
			// A null ID from the cache means the exception was not created; it also makes undo
			// skip the revert for this mode.
			return m_exceptionID != null;
		}
		else
		{
			//	create the EventChange for deleting the original event
			EventChange nextEventChange = 
				new EventChange(m_deleteEvent, EventChange.EVENT_DELETED, m_deleteEvent.getStartTime(), m_deleteEvent.getEndTime(),
						m_deleteEvent.getStartTime(), m_deleteEvent.getEndTime());
			m_eventChanges.add(nextEventChange);
			
			//	create the EventChange for creating the new non-grid event
			nextEventChange = new EventChange(m_templateToCreate, EventChange.TEMPLATE_CREATED);
			m_eventChanges.add(nextEventChange);
			return m_cache.changeEventToTemplate(m_deleteEvent, m_templateToCreate);			
		}
	}
	
	/**
	 * Reverts a change to a single event assignment:
	 * work resources, activity, description, start time
	 * and duration are restored.
	 */
	private void RevertUpdate()
	{
		// The change list is rebuilt so observers are told only about the revert, not the original
		// execute.
		m_eventChanges = new ArrayList<>();
		
		if (m_mode == MODE_UPDATE_NO_CHANGE_TYPE)
		{
			Collection<ID> workResouceIDs = m_origEvent.getWorkResourceIDs();
			
			// this is the NEW event modified (through a google drag for example).
			CalendarEventAssignment thisEvent = null;
			
			Iterator<ID> Itr = workResouceIDs.iterator();
			while (Itr.hasNext())
			{
				ID workResourceID = Itr.next();
				
				// The map holds events for all original work resources, and only the current
				// resource's entry is searched; a resource with no entry would make events null
				// here.
				Map<ID,Collection<Event>> eventMap = m_cache.getEventModel().getEvents(workResouceIDs);
				Collection<Event> events = eventMap.get(workResourceID);
				Iterator<Event> It = events.iterator();
				Event event = null;
				while (It.hasNext())
				{
					event = It.next();
					ID eventID = event.getID();
					// The match is by ID because the cache may hold a different instance than
					// m_updatedEvent, for example after a delete and restore renamed it.
					if ((eventID != null) && eventID.equals(m_exceptionID))
					{
						if (event instanceof CalendarEventAssignment)
						{
							thisEvent = (CalendarEventAssignment)event;
							break;
						}			        	        	
					}
				}
				if (thisEvent != null)
				{
					break;
				}
			}
			
			// If no event with that ID is found under any original work resource, nothing is
			// reverted and no change is recorded.
			if (thisEvent != null)
			{			
				// the edited slot, recorded before the original fields are restored
				Date editedStart = thisEvent.getStartTime();
				Date editedEnd = thisEvent.getEndTime();
				Collection<ID> oldIDs = m_origEvent.getWorkResourceIDs();
				workResouceIDs = thisEvent.getWorkResourceIDs();
				
				// first remove any work resource IDs that are not present in the old IDs
				Iterator<ID> newItr = workResouceIDs.iterator();
				while (newItr.hasNext())
				{
					ID id = newItr.next();
					// Resources added by the update are removed first, then missing original ones
					// are added back, so the final set equals the original set.
					if (!oldIDs.contains(id))
					{
						thisEvent.removeWorkResourceID(id);
					}
				}
				// now add any work resource IDs that are present in the old IDs but NOT present in the new IDs
				Iterator<ID> oldItr = oldIDs.iterator();
				while (oldItr.hasNext())
				{
					ID id = oldItr.next();
					if (!workResouceIDs.contains(id))
					{
						thisEvent.addWorkResourceID(id);
					}
					// mark the event as attending or NOT attending
					thisEvent.markWorkResourceAttending(id, m_origEvent.isWorkResourceAttending(id));
				}
				
				// Fields are copied from the clone taken before the user's edit, so the revert
				// restores the saved state, not the constructor's origStart.
				thisEvent.setDuration(m_origEvent.getDuration());
				thisEvent.setActivityID(m_origEvent.getActivityID());
				thisEvent.setDescription(m_origEvent.getDescription());
				thisEvent.setStartTime(m_origEvent.getStartTime());
				
				// Overlap type is restored only when both objects are CalendarEvents; other
				// assignment types carry no overlap type.
				if ((thisEvent instanceof CalendarEvent) && (m_origEvent instanceof CalendarEvent))
				{
					CalendarEvent cal = (CalendarEvent)thisEvent;
					cal.setOverlapType(((CalendarEvent)m_origEvent).getOverlapType());
				}
				
				m_cache.updateEvent(thisEvent);
				
				// The observer change runs from the edited slot to the restored times.
				EventChange nextEventChange = 
					new EventChange(thisEvent, EventChange.EVENT_MOVED, editedStart, editedEnd,
							thisEvent.getStartTime(), thisEvent.getEndTime());
				m_eventChanges.add(nextEventChange);
			}
		}
		else if ((m_mode == MODE_CREATE_EXCEPTION) && (m_exceptionID != null))
		{
			Collection<ID> workResouceIDs = m_exceptionCreateData.getNewWorkResourceIDs();
			
			// this is the NEW event modified (through a google drag for example).
			CalendarEventAssignment thisEvent = null;
			
			Iterator<ID> Itr = workResouceIDs.iterator();
			while (Itr.hasNext())
			{
				ID workResourceID = Itr.next();
				
				Map<ID,Collection<Event>> eventMap = m_cache.getEventModel().getEvents(workResouceIDs);
				Collection<Event> events = eventMap.get(workResourceID);
				Iterator<Event> It = events.iterator();
				Event event = null;
				while (It.hasNext())
				{
					event = It.next();
					ID eventID = event.getID();
					// Unlike the branch above, there is no null check on eventID here, so every
					// event in the list must have an ID.
					if (eventID.equals(m_exceptionID))
					{
						if (event instanceof CalendarEventAssignment)
						{
							thisEvent = (CalendarEventAssignment)event;
							break;
						}			        	        	
					}
				}
				if (thisEvent != null)
				{
					break;
				}
			}
			
			if (thisEvent != null)
			{		
				CalendarEventTemplate parentTemplate = m_exceptionCreateData.getTemplate();
				// The exception is restored to match its parent template's resources, duration,
				// activity and description, and to the occurrence's original start.
				Collection<ID> oldIDs = parentTemplate.getWorkResourceIDs();
				workResouceIDs = thisEvent.getWorkResourceIDs();
				
				// first remove any work resource IDs that are not present in the old IDs
				Iterator<ID> newItr = workResouceIDs.iterator();
				while (newItr.hasNext())
				{
					ID id = newItr.next();
					if (!oldIDs.contains(id))
					{
						thisEvent.removeWorkResourceID(id);
					}
				}
				// now add any work resource IDs that are present in the old IDs but NOT present in the new IDs
				Iterator<ID> oldItr = oldIDs.iterator();
				while (oldItr.hasNext())
				{
					ID id = oldItr.next();
					if (!workResouceIDs.contains(id))
					{
						thisEvent.addWorkResourceID(id);
					}
				}
				
				thisEvent.setDuration(parentTemplate.getDuration());
				thisEvent.setActivityID(parentTemplate.getActivityID());
				thisEvent.setDescription(parentTemplate.getDescription());
				thisEvent.setStartTime(m_exceptionCreateData.getOrigStartDate());
				m_cache.updateEvent(thisEvent);			

				EventChange nextEventChange = 
					new EventChange(thisEvent, EventChange.EVENT_MOVED, m_exceptionCreateData.getExceptionEvent().getStartTime(), m_exceptionCreateData.getExceptionEvent().getEndTime(),
							thisEvent.getStartTime(), thisEvent.getEndTime());
				m_eventChanges.add(nextEventChange);
			}
		}
	}	
	
	/**
	 * Make sure that m_exceptionID reflects the new ID
	 */
    @Override
    public void OnDeletedCalendarEventAssignmentRestored(ID oldID, ID newID)
    {
    	// Keeps undo able to find the event after the cache restored it under a new ID.
    	if ((m_exceptionID != null) && m_exceptionID.equals(oldID) )
    	{
    		m_exceptionID = newID;
    	}
    } 
	
}
