package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAttendee;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.CannotUndoException;

/**
 * This undoable edit is responsible for locking or unlocking the events in the list.  The list
 * will contain ShiftAssignment, ShiftEventAssignment, and CalendarEventAssignment
 * objects.
 */
public abstract class LockUnlockEventsCommand extends ChangeEventsCommand {
    // the events to be locked or unlocked
    protected List<Event> m_eventsToBeDeleted;
    // the list of ID for each event
    protected List<ID> m_eventIDs;
    
    // for shift events, whether the parent shift assignment was locked before locking
    protected boolean m_parentLocked = false;
    // for shift events, in case the shift was deleted and undeleted, id of the parent shift assignment
    protected ID m_parentShiftAssignmentID = null;
    

    /**
     * The list is assumed non-null; an empty list gives a command that changes nothing but still
     * updates the server with an empty set.
     */
    public LockUnlockEventsCommand(CommandFactorySupport commandFactorySupport, List<Event> eventsToBeDeleted) {
    	super(commandFactorySupport);

        m_eventsToBeDeleted = eventsToBeDeleted;
        
        // IDs sit at the same index as their events, so m_eventIDs.get(i) always refers to
        // m_eventsToBeDeleted.get(i).
        m_eventIDs = new ArrayList<ID>(m_eventsToBeDeleted.size());
        
        // save these off in case the object instance changes
        for (int i = 0; i < m_eventsToBeDeleted.size(); i++) {
            m_eventIDs.add(m_eventsToBeDeleted.get(i).getID());
        }
    }

    public boolean execute() {        
        return lockEvents(shouldLock());
    }

    /**
     * Undo applies the opposite of shouldLock() and looks events up again in the current event
     * model instead of reusing the stored objects.
     */
    public void undo() throws CannotUndoException {
        super.undo();
        UndolockEvents(!shouldLock());
        
        finishUp();        
    }
    

    protected boolean lockEvents(boolean shouldLock) {
        // keep track of all the changes to the events in this method
        m_eventChanges = new ArrayList<EventChange>();
        
        // A set, so a parent shift assignment shared by several selected shift events is sent to
        // the server once.
        Set<Event> eventsToBeUpdated = new HashSet<Event>(m_eventsToBeDeleted.size());

        // loop through every event in the list
        int numEvents = m_eventsToBeDeleted.size();
        for (int i = 0; i < numEvents; i++) {

            Event nextEvent = m_eventsToBeDeleted.get(i);
            if (nextEvent instanceof ShiftAssignment) {
            	ShiftAssignment shiftAssignment = (ShiftAssignment) nextEvent;
            	
            	if (!shouldLock) {
            		Shift shift = null;
            		if (shiftAssignment.getShiftID() != null)
            			shift = m_cache.getShift(shiftAssignment.getShiftID());
            		
            		// Unlocking a customized shift assignment shows the stored message and stops
            		// the whole command; events handled earlier in the loop keep their new lock
            		// state in memory but are never sent to the server.
            		if (ShiftsUtil.isShiftAssignmentCustomized(shiftAssignment, shift, m_cache.getShiftTimeZone(shift), m_cache.getCustomizedShiftAssignment(), m_commandFactorySupport.getFormManager().getLocalizer(), m_cache.getBBMBundle(), m_cache.getAssignmentDayBoundaryOffset(shift, shiftAssignment))) {
                        // don't bother notifying the server - some shift data
                        // remains intact from the previous assignment.
            			m_cache.showError(m_cache.getCustomizedShiftAssignment().get(shiftAssignment.getID()).toString());
            			return false;
            		}
            	}
                shiftAssignment.setLocked(shouldLock);

                eventsToBeUpdated.add(shiftAssignment);
            }
            else if (nextEvent instanceof ShiftEventAssignment) {
            	ShiftEventAssignment shiftEventAssignment = (ShiftEventAssignment) nextEvent;
            	ShiftAssignment parentShiftAssignment = shiftEventAssignment.getParent();
            	
            	// Only the first shift event's parent is recorded; the rollback finds every shift
            	// event's parent by this one ID.
            	if (m_parentShiftAssignmentID == null)
            		m_parentShiftAssignmentID = parentShiftAssignment.getID();

            	if (!shouldLock) {
                	Shift shift = m_cache.getShift(parentShiftAssignment.getShiftID());
                	
            		if (ShiftsUtil.isShiftEventAssignmentCustomized(parentShiftAssignment, shiftEventAssignment, shift, m_cache.getShiftTimeZone(shift), m_cache.getCustomizedShiftAssignment(), m_commandFactorySupport.getFormManager().getLocalizer(), m_cache.getBBMBundle(), m_cache.getEmployeeOrganization(parentShiftAssignment.getWorkResourceIDs().iterator().next()).getDayBoundaryOffset())) {
                        m_cache.showError(m_cache.getCustomizedShiftAssignment().get(parentShiftAssignment.getID()));
                        return false;
            		}
            	}
                
            	shiftEventAssignment.setLocked(shouldLock);
                
                // The child must be written back into the parent, because the parent rather than
                // the child is what gets sent to the server.
                parentShiftAssignment.updateChildObject(0, shiftEventAssignment);
                
                // Locking a shift event also locks its parent; the parent's earlier state is saved
                // so undo can put it back. With several shift events, the last one processed
                // decides the saved state.
                if (shouldLock) {
                	// if we are locking, save off if the parent is locked and then lock the parent
                	m_parentLocked = parentShiftAssignment.isLocked();
                	parentShiftAssignment.setLocked(shouldLock);
               	}
                
            	eventsToBeUpdated.add(parentShiftAssignment);
            }
            else if (nextEvent instanceof CalendarEventAssignment) {
            	CalendarEventAssignment calendarEventAssignment = (CalendarEventAssignment)nextEvent;
            	// Calendar events go through updateEventLock, which takes the menu action into
            	// account for the event and its attendees.
            	updateEventLock(calendarEventAssignment);

            	eventsToBeUpdated.add(calendarEventAssignment);
            }
            
            
            // keep track of the changes to this event for later
            Date startDate = nextEvent.getStartTime();
            Date endDate = nextEvent.getEndTime();
            // The original times are passed for both old and new, since a lock toggle does not
            // move the event.
            EventChange nextEventChange = new EventChange(nextEvent, EventChange.EVENT_LOCK_TOGGLED, startDate, endDate);
            m_eventChanges.add(nextEventChange);

        }

        // update the server with the changes
        if (! m_cache.updateEvents(eventsToBeUpdated))
            return false;

        return true;
    }

    /**
     * Performs the rollback of the locking. 
     * 
     * -# Each event from the selection must be found in the current event model.
     * -# Parent shift assignment or shift assignment itself has to be updated
     * -# If appropriate, event has to be marked as locked
     * 
     */
    protected boolean UndolockEvents(boolean shouldLock) {
        // keep track of all the changes to the events in this method
        m_eventChanges = new ArrayList<EventChange>();
        
        // A list rather than a set, so a parent shared by several selected events may be added
        // more than once.
        List<Event> eventsToBeUpdated = new ArrayList<Event>(m_eventsToBeDeleted.size());

        // loop through every event in the list
        int numEvents = m_eventsToBeDeleted.size();
        for (int i = 0; i < numEvents; i++) {
            // get the next event in the list
            Event nextEvent = m_eventsToBeDeleted.get(i);
            
            if (nextEvent instanceof ShiftAssignment) {
            	// The shift assignment from the selection. We'll have to find the one which is currently in the event model.
            	ShiftAssignment shiftAssignment = (ShiftAssignment)nextEvent;

            	// First, get the ID of this particular shift assignment
                ID id = m_eventIDs.get(i);
                
                // Then, get to the shift assignment that is currently in the event model. We need this one.
                Collection<ID> workResouceIDs = shiftAssignment.getWorkResourceIDs();
                // Only the first work resource is searched; the matching event is assumed to be in
                // that resource's list.
                ID workResourceID = workResouceIDs.iterator().next();
                
            	Map<ID,Collection<Event>> eventMap = m_cache.getEventModel().getEvents(workResouceIDs);
            	Collection<Event> events = eventMap.get(workResourceID);
            	
            	// Scan all events of this employee, to find the one that matches assignment ID we are searching for
            	Iterator<Event> It = events.iterator();
            	Event event = null;
            	// If nothing matches, shiftAssignment remains the selection object that was passed
            	// in.
            	while (It.hasNext()) {
            		event = It.next();
            		ID eventID = event.getID();
            		if (event instanceof ShiftAssignment) {
                		if (eventID.equals(id)) {
                			shiftAssignment = (ShiftAssignment)event;
                			break;
                		}
            		}
            	}
            	
            	if (!shouldLock) {
                	Shift shift = m_cache.getShift(shiftAssignment.getShiftID());
                	
            		// Make sure this assignment wasn't customized (that is the shift data from the program and the one from the shift assignment isn't any different)
            		if (ShiftsUtil.isShiftAssignmentCustomized(shiftAssignment, shift, m_cache.getShiftTimeZone(shift), m_cache.getCustomizedShiftAssignment(), m_commandFactorySupport.getFormManager().getLocalizer(), m_cache.getBBMBundle(), m_cache.getAssignmentDayBoundaryOffset(shift, shiftAssignment))) {
                        // don't bother notifying the server - some shift data
                        // remains intact from the previous assignment.
            			m_cache.showError(m_cache.getCustomizedShiftAssignment().get(shiftAssignment.getID()).toString());
            			return false;
            		}
            		
            		// Unlock the locked shift event assignments as well
            		Iterator<ShiftEventAssignment> itSEA = shiftAssignment.getChildren().iterator();
            		// Unlocking a shift assignment also unlocks every locked child shift event,
            		// since locking a child locked its parent.
            		while (itSEA.hasNext()) {
            			ShiftEventAssignment nextSEA = itSEA.next();
            			if (nextSEA.isLocked()) {
            	           	nextSEA.setLocked(shouldLock);
            	            shiftAssignment.updateChildObject(0, nextSEA);
            	        }
            		}
            	}
            	
            	shiftAssignment.setLocked(shouldLock);
            	
            	eventsToBeUpdated.add(shiftAssignment);
                
	            // keep track of the changes to this event for later
	            Date startDate = nextEvent.getStartTime();
	            Date endDate = nextEvent.getEndTime();
	            // The change refers to the assignment found in the model, but carries the times of
	            // the selected object.
	            EventChange nextEventChange = new EventChange(shiftAssignment, EventChange.EVENT_LOCK_TOGGLED, startDate, endDate);
	            m_eventChanges.add(nextEventChange);
            }
            else if (nextEvent instanceof ShiftEventAssignment) {
            	ShiftEventAssignment shiftEventAssignment = (ShiftEventAssignment) nextEvent;
            	ShiftAssignment parentShiftAssignment = shiftEventAssignment.getParent();
            	
            	if (m_parentShiftAssignmentID == null)
            		m_parentShiftAssignmentID = parentShiftAssignment.getID();
            	
            	Collection<ID> arrayWorkResourceIDs = parentShiftAssignment.getWorkResourceIDs();
            	
            	Map<ID,Collection<Event>> events = m_cache.getEventModel().getEvents(arrayWorkResourceIDs);
            	Collection<Event> eventsForThisEmployee = events.get(arrayWorkResourceIDs.iterator().next());
            	
            	Iterator<Event> itEvents = eventsForThisEmployee.iterator();
            	ShiftAssignment newSA = null;
            	ShiftEventAssignment newSEA = null;
            	while (itEvents.hasNext()) {
            		Event candidateEvent = itEvents.next();
            		if (candidateEvent instanceof ShiftAssignment) {
            			ID candidateEventID = candidateEvent.getID();
            			// The parent is matched by its saved ID, which
            			// OnDeletedShiftAssignmentRestored keeps current after a delete and
            			// undelete.
            			if (candidateEventID.equals(m_parentShiftAssignmentID)) {
            				newSA = (ShiftAssignment)candidateEvent;
            				break;
            			}
            		}
            	}
            	
            	if (newSA != null) {
            		Iterator<ShiftEventAssignment> itSEAs = newSA.getChildren().iterator();
            		while (itSEAs.hasNext()) {
            			ShiftEventAssignment nextSEA = itSEAs.next();
            			// The shift event is matched by start time and activity, because children
            			// are not looked up by ID here.
            			if (nextSEA.getStartTime().equals(nextEvent.getStartTime()) && nextSEA.getActivityID().equals(nextEvent.getActivityID())) {
            				newSEA = nextSEA;
            				break;
            			}
            		}
            	}
            	
            	if (!shouldLock) {
                	Shift shift = m_cache.getShift(newSA.getShiftID());
                	
            		if (ShiftsUtil.isShiftEventAssignmentCustomized(parentShiftAssignment, shiftEventAssignment, shift, m_cache.getShiftTimeZone(shift), m_cache.getCustomizedShiftAssignment(), m_commandFactorySupport.getFormManager().getLocalizer(), m_cache.getBBMBundle(), m_cache.getEmployeeOrganization(parentShiftAssignment.getWorkResourceIDs().iterator().next()).getDayBoundaryOffset())) {
                        m_cache.showError(m_cache.getCustomizedShiftAssignment().get(newSA.getID()));
                        return false;
            		}
            	}
                
            	newSEA.setLocked(shouldLock);
                newSA.updateChildObject(0, newSEA);
                
                if (shouldLock) {
                	newSA.setLocked(shouldLock);
               	} else {
	               	// On unlock the parent goes back to the lock state it had before the lock, not
	               	// simply to unlocked.
	               	newSA.setLocked(m_parentLocked);
	            }
                
                eventsToBeUpdated.add(newSA);

	            // keep track of the changes to this event for later
	            Date startDate = nextEvent.getStartTime();
	            Date endDate = nextEvent.getEndTime();
	            EventChange nextEventChange = new EventChange(newSEA, EventChange.EVENT_LOCK_TOGGLED, startDate, endDate);
	            m_eventChanges.add(nextEventChange);
            }
            else if (nextEvent instanceof CalendarEventAssignment) {
                // get the current Event for the selection from the event model
            	ID id = m_eventIDs.get(i);
                
            	CalendarEventAssignment calendarEventAssignment = (CalendarEventAssignment) nextEvent;
                
            	Collection<ID> workResouceIDs = calendarEventAssignment.getWorkResourceIDs();
            	ID workResourceID = workResouceIDs.iterator().next();
                
            	Map<ID,Collection<Event>> eventMap = m_cache.getEventModel().getEvents(workResouceIDs);
            	Collection<Event> events = eventMap.get(workResourceID);
            	Iterator<Event> It = events.iterator();
            	Event event = null;
            	while (It.hasNext()) {
            		event = It.next();
            		ID eventID = event.getID();
            		if (event instanceof CalendarEventAssignment && eventID.equals(id)) {
            			calendarEventAssignment = (CalendarEventAssignment)event;
            			break;
            		}
            	}
            	
            	// If no model event matches the saved ID, the selection object itself is changed
            	// and sent.
            	calendarEventAssignment.setLocked(shouldLock);
            	
            	eventsToBeUpdated.add(calendarEventAssignment);
                
	            // keep track of the changes to this event for later
	            Date startDate = nextEvent.getStartTime();
	            Date endDate = nextEvent.getEndTime();
	            EventChange nextEventChange = new EventChange(nextEvent, EventChange.EVENT_LOCK_TOGGLED, startDate, endDate);
	            m_eventChanges.add(nextEventChange);
            }
        }

        // update the server with the changes
        if (! m_cache.updateEvents(eventsToBeUpdated))
            return false;

        return true;
    }
    
    /**
     * Updates the state of lock for the given event taking into consideration lock for all children. 
     */
    private void updateEventLock(CalendarEventAssignment cea) {

       	String unlockAllAttendees = m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_CAL_TOOLBAR_UNLOCK_ALL_ATTENDEES");
    	// Under the unlock-all-attendees action a locked event stays locked; otherwise it takes
    	// shouldLock().
    	if (cea.isLocked() && isLockSpecificType(unlockAllAttendees)) {
    			cea.setLocked(cea.isLocked());
    		} else {
       	      	cea.setLocked(shouldLock());
    		}
    	
    	boolean shouldLockChild = false;
       	String lockAllAttendees = m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_CAL_TOOLBAR_LOCK_ALL_ATTENDEES");
    	// The menu action is compared by its localized label, so these checks rely on the action
    	// command holding the same localized text.
    	if(isLockSpecificType(lockAllAttendees)) {
    		shouldLockChild = true;
    	}
    	
       	String lockAllSessions = m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_CAL_TOOLBAR_LOCK_ALL_SESSIONS");
       	Collection<CalendarEventAttendee> childAttendees = cea.getChildObjects(0);
       	Iterator<CalendarEventAttendee>iterator = childAttendees.iterator();

        CalendarEventAttendee childAttendee;
        while (iterator.hasNext()) {
            childAttendee = iterator.next();
       		// Once one locked attendee is found under lock-all-sessions, shouldLockChild stays
       		// true for every attendee after it, but not for those before it.
       		if (childAttendee.isLocked() && isLockSpecificType(lockAllSessions)) {
       			shouldLockChild = true;
           	}
       		
       		// field 3 holds the attendee's lock flag
       		childAttendee.setFieldValue(3, shouldLockChild);
            cea.updateChildObject(0, childAttendee);        	
        }
    }

    /**
     * Sees if the selected menu item's action command matches a String that was passed in.
     * 
     * @param type The action command to compare to
     * @return true if the action command matches the String passed in, false otherwise
     */
	private boolean isLockSpecificType(String type) {
		// A null action command never matches.
		if(getActionEvent().getActionCommand() != null && getActionEvent().getActionCommand().equals(type)) {
			return true;
		}
		return false;
	}

    
    protected abstract boolean shouldLock();
    
    /**
	 * @see com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand#OnDeletedShiftAssignmentRestored
	 */
	public void OnDeletedShiftAssignmentRestored(ID oldID, ID newID) {
        // Only shift assignment entries have their saved IDs replaced; the parent ID is replaced
        // separately below.
        for (int i = 0; i < m_eventsToBeDeleted.size(); i++) {
            Event event = m_eventsToBeDeleted.get(i); 
            if (event instanceof ShiftAssignment) {
	        	ID id = m_eventIDs.get(i);
	        	if (id.equals(oldID))
	        		m_eventIDs.set(i, newID);
	        }
        }
        
        if (m_parentShiftAssignmentID != null) {
        	if (m_parentShiftAssignmentID.equals(oldID))
        		m_parentShiftAssignmentID = newID;
        }
	}

    
    /**
	 * @see com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand#OnDeletedCalendarEventAssignmentRestored
	 */
	public void OnDeletedCalendarEventAssignmentRestored(ID oldID, ID newID) {
        // loop through every event in the list
        for (int i = 0; i < m_eventsToBeDeleted.size(); i++) {
            // get the next event in the list
            Event event = m_eventsToBeDeleted.get(i); 
            // Only calendar event assignment entries are remapped, so undo can find the restored
            // event by its new ID.
            if (event instanceof CalendarEventAssignment) {
	        	ID id = m_eventIDs.get(i);
	        	if (id.equals(oldID))
	        		m_eventIDs.set(i, newID);
	        }
        }
	}
}
