package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Command that shifts a list of events by a fixed number of milliseconds; undo shifts them back by
 * the negated amount, so redo and undo must use the same m_millisToMove.
 */
public class MoveEventsCommand extends ChangeEventsCommand
{

    protected List<Event> m_eventsToBeMoved;

    /**
     * Holds the Event IDs.
     */
    protected List<ID> m_eventIDs;
    private List<Event> eventsToBeUpdated;

    protected Set<ID> parentShiftAssignmentIDs = null;

    protected long m_millisToMove;


    public MoveEventsCommand(CommandFactorySupport commandFactorySupport, List<Event> eventsToBeMoved, long millisToMove)
    {
        super(commandFactorySupport);
        m_eventsToBeMoved = eventsToBeMoved;
        m_millisToMove = millisToMove;
        // IDs are captured once in the same order as m_eventsToBeMoved, so index i in both lists
        // refers to the same event; the restore callbacks rely on this to swap IDs in place.
        m_eventIDs = new ArrayList<ID>(m_eventsToBeMoved.size());
        for(int i = 0; i < m_eventsToBeMoved.size(); i++)
        {
            m_eventIDs.add(eventsToBeMoved.get(i).getID());
        }
    }

    /** Performs the Do.
     * @return true if success, else false.
     */
    @Override
    public boolean execute()
    {
        return moveEvents(m_millisToMove);

    }

    /**
    * @return a compact description for this command.
    */
    @Override
    public String getPresentationName()
    {
        return
            m_commandFactorySupport.getFormManager().getLocalizer()
                 .i18n("com.obritix.web.fs.l10n.FsWebBundle",
                     "FS_CAL_CMD_MOVE_EVENTS");
    }

    /**
    * Re-executes the edit.
    * @exception CannotRedoException
    */
    @Override
    public void redo() throws CannotRedoException
    {
        super.redo();
        moveEvents(m_millisToMove);
    }

    /**
     * Undoes the edit.
     * @exception CannotUndoException
     */
    @Override
    public void undo() throws CannotUndoException
    {
        super.undo();
        // Undo reuses moveEvents with the negative offset, e.g. a move of 3600000 ms is undone by
        // shifting every event by -3600000 ms.
        moveEvents(-m_millisToMove);
		
		finishUp();
    }

    /**
     * Moves Events to a new location (by duration) on the table.
     *
     * @return boolean Only returns true when it successfully updated the
     * associated Events.
     */
    protected boolean moveEvents(long amount)
    {
        // A fresh change list is built on every run, so only the latest execute, redo or undo is
        // recorded.
        m_eventChanges = new ArrayList<EventChange>();

        // don't allow ShiftEventAssignments to be moved without their parent
        // ShiftAssignment, which may not have been passed as an argument

        eventsToBeUpdated = new ArrayList<Event>();

        ShiftEventAssignment nextShiftEventAssignment;
        
        for(int i = 0; i < m_eventsToBeMoved.size(); i++)
        {
            Event nextEvent = m_eventsToBeMoved.get(i);

            // If the retrieved Event is a ShiftAssignment,
            // it might have been deleted via a command so retrieve from
            // DataCache to get an 'unDeleted' ShiftAssignment
            Date oldStart = nextEvent.getStartTime();
            Date oldEnd = nextEvent.getEndTime();
            // The passed instance may be stale, so the cached ShiftAssignment with the stored ID
            // is looked up; if none matches, the original instance is moved instead.
            if(nextEvent instanceof ShiftAssignment)
            {
                // only the first work resource ID of this shift assignment is used
                ID id = m_eventIDs.get(i);
                ShiftAssignment shiftAssignment = (ShiftAssignment)nextEvent;
                Collection workResouceIDs =  shiftAssignment.getWorkResourceIDs();
                // Only the first work resource is searched; an empty ID collection throws
                // NoSuchElementException here.
                ID workResourceID = (ID)workResouceIDs.iterator().next();

                Map eventMap = m_cache.getEventModel().getEvents(workResouceIDs);
                // A null result for that work resource would throw on iterator().
                Collection events = (Collection)eventMap.get(workResourceID);
                Iterator It = events.iterator();
                Event event = null;
                while (It.hasNext())
                {
                    event = (Event)It.next();
                    ID eventID = event.getID();
                    if ((event instanceof ShiftAssignment) && eventID.equals(id))
                    {
                        shiftAssignment = (ShiftAssignment)event;
                        break;
                    }
                }
                nextEvent = shiftAssignment;

                // now, set the new start time on the shift assignment instance
                // which may have been pulled from the cache or from application
                // memory. But make sure old values are recorded first.
                oldStart = shiftAssignment.getStartTime();
                oldEnd = shiftAssignment.getEndTime();
                // Only the start time is set; the end time in the logged change is whatever
                // getEndTime returns after this.
                Date newStart = new Date(oldStart.getTime() + amount);
                shiftAssignment.setStartTime(newStart);

                // also, update the scheduling period ID because the week has
                // changed. only needed in employee mode
                if( ! m_cache.isInOrgMode() )
                {
                    updateSchedulingPeriodID( shiftAssignment, newStart);
                }

                // now, do the same by-date changes on all child objects
                for(Iterator itSEAs = shiftAssignment.getChildren().iterator();itSEAs.hasNext();)
                {
                    nextShiftEventAssignment = (ShiftEventAssignment)itSEAs.next();
                    Date oldSEAStart = nextShiftEventAssignment.getStartTime();
                    Date newSEAStart = new Date(oldSEAStart.getTime() + amount);
                    nextShiftEventAssignment.setStartTime(newSEAStart);
                    nextShiftEventAssignment.setLocked(true);  //enable locking
                    shiftAssignment.updateChildObject(0,nextShiftEventAssignment);
                }

                shiftAssignment.setLocked(true);  //enable locking
                eventsToBeUpdated.add(shiftAssignment);
            }
            else if(nextEvent instanceof ShiftEventAssignment)
            {
                ShiftEventAssignment shiftEventAssignment = (ShiftEventAssignment)nextEvent;
                ShiftAssignment parentShiftAssignment = shiftEventAssignment.getParent();
                // The parent ID set is created lazily and kept across runs, so it grows with every
                // move of a child.
                if (parentShiftAssignmentIDs == null)
                    parentShiftAssignmentIDs = new TreeSet<ID>();
                ID parentShiftAssignmentID = parentShiftAssignment.getID();
                parentShiftAssignmentIDs.add(parentShiftAssignmentID);

                // get the collection of workresource ids of which the ShiftAssignment
                // is a child:
                Collection<ID> arrayWorkResourceIDs = parentShiftAssignment.getWorkResourceIDs();
                
                // we need to now go back to the datacache and get the full ShiftAssignment and
                // all its children:
                Map<ID,Collection<Event>> events = m_cache.getEventModel().getEvents(arrayWorkResourceIDs);

                // pick up the first Events of the first workresource that
                // comprises this ShiftAssignment
                Collection<Event> eventsForThisEmployee = events.get(arrayWorkResourceIDs.iterator().next());

                // Get the ShiftAssignment and its corresponding
                // ShiftEventAssignment from the DataCache to use instead of the
                // ShiftEventAssignment that we already have
                // but we're only interested in the one belong to the Parent ID
                ShiftAssignment newSA = null;
                ShiftEventAssignment newSEA = null;
                for(Event nextEvent2 : eventsForThisEmployee)
                {
                    // The parent is looked up in the cache by ID among the first work resource's
                    // events only.
                    if(nextEvent2 instanceof ShiftAssignment && nextEvent2.getID().equals(parentShiftAssignmentID))
                    {
                        newSA = (ShiftAssignment)nextEvent2;
                        break;
                    }
                }

                // the SA exists, so go looking for the SEA under it:
                if (newSA != null)
                {
                    // SEAs are children under SAs:
                    for(ShiftEventAssignment nextSEA : newSA.getChildren())
                    {
                        // The cached child is matched by its current start time and activity, not
                        // by ID, so this lookup must happen before any start time is changed.
                        if(nextSEA.getStartTime().equals(nextEvent.getStartTime()) && nextSEA.getActivityID().equals(nextEvent.getActivityID()))
                        {
                            newSEA = nextSEA;
                            break;
                        }
                    }
                }

                if (newSEA != null)
                {
                    // found new SEA under SA, now use it instead:
                    oldStart = newSEA.getStartTime();
                    oldEnd = newSEA.getEndTime();
                    nextEvent = newSEA;

                    Date newStart = new Date(oldStart.getTime() + amount);
                    newSEA.setStartTime(newStart);
                    newSEA.setLocked(true);  //enable locking

                    // The parent is only updated when a cached parent and a matching child were found.
                    newSA.updateChildObject( 0,newSEA );
                    newSA.setLocked(true);  //enable locking

                    // Several children of the same parent add it only once, so the cache updates each
                    // parent a single time.
                    if(!eventsToBeUpdated.contains(newSA)) eventsToBeUpdated.add(newSA);
                }
            }
            else if(nextEvent instanceof CalendarEventAssignment)
            {
                ID id = m_eventIDs.get(i);
                CalendarEventAssignment calendarEventAssignment =
                                      (CalendarEventAssignment)nextEvent;
                Collection workResouceIDs = calendarEventAssignment
                                            .getWorkResourceIDs();
                ID workResourceID = (ID)workResouceIDs.iterator().next();
                Map eventMap = m_cache.getEventModel()
                               .getEvents(workResouceIDs);
                Collection events = (Collection)eventMap.get(workResourceID);
                Iterator It = events.iterator();
                Event event = null;
                while (It.hasNext())
                {
                    event = (Event)It.next();
                    ID eventID = event.getID();
                    // IDs may be null here, so the null check must stay ahead of equals.
                    if ( (eventID != null) & (event instanceof CalendarEventAssignment) && eventID.equals(id))
                    {
                        calendarEventAssignment = (CalendarEventAssignment)event;
	                   	break;
                    }
                }
                nextEvent = calendarEventAssignment;

                oldStart = calendarEventAssignment.getStartTime();
                oldEnd = calendarEventAssignment.getEndTime();
                Date newStart = new Date(oldStart.getTime() + amount);
            	calendarEventAssignment.setStartTime(newStart);

                eventsToBeUpdated.add(calendarEventAssignment);
            }

            // log the change:
            EventChange nextEventChange =
                new EventChange(nextEvent
                                , EventChange.EVENT_MOVED
                                , oldStart
                                , oldEnd
                                , nextEvent.getStartTime()
                                , nextEvent.getEndTime());
            m_eventChanges.add(nextEventChange);
        }

        // All collected events go to the cache in one call; the result of this call alone decides
        // the return value.
        if(!m_cache.updateEvents(eventsToBeUpdated))
        {
            return false;
        }
        return true;
    }

    /** Changes the SchedulingPeriodID based on the new week. */
    private void updateSchedulingPeriodID(ShiftAssignment shiftAssignment, Date newStart )
    {
        // check whether the new start lies before the DataCache's scheduling period
        if(newStart.before(m_cache.getSchedulingPeriodStartDate()))
        {
            m_cache.checkAndStampPrevSP(shiftAssignment);
        }
        // it's the same week:
        else
        {
            m_cache.checkAndStampCurrentSP(shiftAssignment);
        }
    }
    /**
     * When a deleted ShiftAssignment gets restored (delete->delete->undo),
     * then we need to adjust the ShiftAssignment ID
     * @param the ID of the ShiftAssignment to be removed
     * @param the ID of the new ShiftAssignment
     */
    @Override
    public void OnDeletedShiftAssignmentRestored(ID oldID, ID newID)
    {
        for(int i = 0; i < m_eventsToBeMoved.size(); i++)
        {
            Event event = m_eventsToBeMoved.get(i);
            if (event instanceof ShiftAssignment)
            {
             	ID id = m_eventIDs.get(i);
                // Only the stored ID is replaced; the held Event object stays as it is.
                if(id.equals(oldID))
                    m_eventIDs.set(i, newID);
            }
        }
        if (parentShiftAssignmentIDs != null)
        {
            // The new ID is added alongside the old one, which stays in the set.
            if (parentShiftAssignmentIDs.contains(oldID))
                parentShiftAssignmentIDs.add( newID );
        }
    }
    /**
     * When a deleted CalendarEventAssignment gets restored (delete->delete->undo),
     * then we need to adjust the CalendarEventAssignment ID
     * @param the ID of the CalendarEventAssignment to be removed
     * @param the ID of the new CalendarEventAssignment
     */
    @Override
    public void OnDeletedCalendarEventAssignmentRestored(ID oldID, ID newID)
    {
        for(int i = 0; i < m_eventsToBeMoved.size(); i++)
        {
            Event event = m_eventsToBeMoved.get(i);
            if (event instanceof CalendarEventAssignment)
            {
             	ID id = m_eventIDs.get(i);
                if(id.equals(oldID))
                    m_eventIDs.set(i, newID);
            }
        }
    }
     /**
     * When a deleted RecurringEventTemplate gets restored (delete->delete->undo),
     * then we need to adjust the RecurringEventTemplate ID
     * @param the ID of the RecurringEventTemplate to be removed
     * @param the ID of the new RecurringEventTemplate
     */
    @Override
    public void OnDeletedTemplateRestored(ID oldID, ID newID)
    {
        for(int i = 0; i < m_eventsToBeMoved.size(); i++)
        {
            Event event = m_eventsToBeMoved.get(i);
            if (event instanceof RecurringEventTemplate)
            {
             	ID id = m_eventIDs.get(i);
                if(id.equals(oldID))
                    m_eventIDs.set(i, newID);
            }
        }
    }
    /**
     * Returns the events handed to the cache by the last move.
     */
    protected Collection<Event> getEventsToBeUpdated()
    {
        return eventsToBeUpdated;
    }
}
