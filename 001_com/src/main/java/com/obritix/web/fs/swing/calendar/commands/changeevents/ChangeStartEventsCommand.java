/*
 * Moves the start of a set of calendar events by a fixed number of milliseconds while keeping each
 * end time, so a later start shortens an event and an earlier start lengthens it.
 * changeStartEvents walks the events and hands each one to a handler for its type. The handler
 * edits the cached copy, queues it in eventsToBeUpdated and records an EventChange, and the queue
 * is written back through m_cache.updateEvents. A shift assignment is handed instead to an
 * UpdateShiftAssignmentCommand, which is kept so that undo can reverse it. Undo and redo rerun the
 * same walk with the negated or the original amount, then call finishUp.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.fs.swing.calendar.autobreak.AutobreakUtil;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.ShiftOTEDialogReturn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ChangeStartEventsCommand extends ChangeEventsCommand {

    protected AutobreakUtil m_autobreakUtil;
    /**
     * Events whose start is moved; the same list serves execute, undo and redo.
     */
    protected List<Event> m_eventsToBeMoved;
    /**
     * ID of the parent shift of moved shift event assignments. It is fixed on first use so that
     * later runs look up the same parent, and OnDeletedShiftAssignmentRestored remaps it.
     */
    protected ID m_parentShiftAssignmentID=null;
    /**
     * Signed shift applied to each start; undo applies its negation.
     */
    protected long m_millisToMove;
    /**
     * Delegate built on a forward shift-assignment move; undo reverses it only when it is set.
     */
    protected UpdateShiftAssignmentCommand m_updateShiftAssignmentCommand=null;

    public ChangeStartEventsCommand(CommandFactorySupport commandFactorySupport,
                                    List<Event> eventsToBeMoved,
                                    long millisToMove) {
        super(commandFactorySupport);
        // The helper is built over the inherited m_cache once the superclass constructor has run.
        this.m_autobreakUtil = new AutobreakUtil(m_cache);

        m_eventsToBeMoved = eventsToBeMoved;
        m_millisToMove = millisToMove;
    }

    public boolean execute() {
        return changeStartEvents(m_millisToMove,false);
    }

    public String getPresentationName() {
        return m_commandFactorySupport.getFormManager().getLocalizer()
            .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_CHANGE_EVENT_START");
    }

    public void redo() throws CannotRedoException {
        super.redo();
        changeStartEvents(m_millisToMove,false);
        finishUp();
    }

    public void undo() throws CannotUndoException {
        super.undo();
        // The negated amount reverses ShiftEventAssignment and CalendarEventAssignment edits, and
        // isUndo makes the shift branch call undo on its stored delegate instead of building a new
        // one.
        changeStartEvents(-m_millisToMove,true);
        finishUp();
    }

    /**
     * Returns false when the cache rejects an update. Worked duration: with start 09:00, end 17:00
     * and amount +1,800,000 ms, newStart is 09:30 and newDurationMillis is 27,000,000, which gives
     * newDuration 450 minutes; the int division drops any leftover seconds.
     */
    protected boolean changeStartEvents
        (long amount, boolean isUndo)
    {
        // A fresh list each run means undo and redo report only their own changes.
        m_eventChanges = new ArrayList<EventChange>();
        Event nextEvent;
        Date oldStart;
        Date oldEnd;
        Date newStart;
        long newDurationMillis;
        int newDuration;
        List<Event> eventsToBeUpdated = new ArrayList<Event>(m_eventsToBeMoved.size());

        for (int i=0;i<m_eventsToBeMoved.size();i++) {
            nextEvent = m_eventsToBeMoved.get(i);
            oldStart = nextEvent.getStartTime();
            oldEnd = nextEvent.getEndTime();
            newStart = new Date(oldStart.getTime()+amount);
            newDurationMillis = oldEnd.getTime() - newStart.getTime();
            newDuration = (int)(newDurationMillis / 60000L);
            // A shift assignment ends the walk. Events queued so far are flushed first, then the
            // shift handler's result is returned, so later events in the list and the final
            // updateEvents below are not reached.
            if (nextEvent instanceof ShiftAssignment) {
                // Skipped when nothing is queued.
                if (!eventsToBeUpdated.isEmpty() && m_cache.updateEvents(eventsToBeUpdated)==false) {
                    return false;
                }
                return changeShiftAssignment(
                    (ShiftAssignment)nextEvent,
                    newStart,newDuration,oldStart,oldEnd,eventsToBeUpdated,
                    isUndo);
            } else if (nextEvent instanceof ShiftEventAssignment) {
                changeShiftEventAssignment(
                    (ShiftEventAssignment)nextEvent,
                    newStart,newDuration,oldStart,oldEnd,eventsToBeUpdated);
            } else if (nextEvent instanceof CalendarEventAssignment) {
                changeCalendarEventAssignment(
                    (CalendarEventAssignment)nextEvent,
                    newStart,newDuration,oldStart,oldEnd,eventsToBeUpdated);
            }
        }

        // All queued copies are written in one call, and the call is made even when the list is
        // empty.
        if (m_cache.updateEvents(eventsToBeUpdated)==false) {
            return false;
        }

        return true;
    }


    /**
     * Forward: fetches the cached shift, moves its start by m_millisToMove, shrinks its duration
     * by the same number of minutes and subtracts both extensions to get the shift length for a
     * new UpdateShiftAssignmentCommand. Example: duration 480, a move of 1,800,000 ms and
     * extensions of 15 and 15 give 450, then 420. The newStart and newDuration arguments are not
     * read here. Undo reverses the stored delegate, or does nothing if none was built.
     */
    protected boolean changeShiftAssignment(
        ShiftAssignment shiftAssignment,
        Date newStart, int newDuration,
        Date oldStart, Date oldEnd,
        List<Event> eventsToBeUpdated,
        boolean isUndo)
    {
        if (!isUndo) {
            ShiftAssignment newSA = m_autobreakUtil.getShiftAssignmentFromCache(shiftAssignment.getWorkResourceIDs(),shiftAssignment.getID());
            Pair<ShiftOTEDialogReturn,ShiftOTEDialogReturn> otPair = m_autobreakUtil.getOTEs(newSA);
            Date newShiftAssignmentStartDate = new Date(newSA.getStartTime().getTime()+m_millisToMove);
            int newShiftAssignmentDuration = newSA.getDuration()-(int)(m_millisToMove/1000/60);
            int newShiftDuration = newShiftAssignmentDuration - newSA.getExtensionBefore() - newSA.getExtensionAfter();
            m_updateShiftAssignmentCommand = new UpdateShiftAssignmentCommand(
                m_commandFactorySupport,
                newSA,0L,
                newShiftDuration,
                newSA.getShiftID(), newSA.getActivityID(),
                newSA.getDescription(),
                otPair.getFirst(), otPair.getSecond(),
                EventUtils.isOTShift(newSA),newShiftAssignmentStartDate);
            boolean retVal = m_updateShiftAssignmentCommand.execute();
            // Merged so that this command's change list also covers the shift edit.
            this.m_eventChanges.addAll(m_updateShiftAssignmentCommand.getEventChanges());
            return retVal;
        } else {
            if (m_updateShiftAssignmentCommand!=null) {
                m_updateShiftAssignmentCommand.undo();
                this.m_eventChanges.addAll(m_updateShiftAssignmentCommand.getEventChanges());
            }
        }
        return true;
    }


    /**
     * Edits a child of a shift on the cached copy of its parent, matched by the child's old start
     * time and activity ID. If the parent or a match is missing, it returns without queuing or
     * recording anything. On success the child and parent are locked, the parent is queued and an
     * EVENT_END_CHANGED change is recorded.
     */
    protected void changeShiftEventAssignment(
        ShiftEventAssignment shiftEventAssignment,
        Date newStart, int newDuration,
        Date oldStart, Date oldEnd,
        List<Event> eventsToBeUpdated)
    {
        ShiftEventAssignment nextSEA;
        Date newEnd;
        ShiftAssignment parentShiftAssignment =shiftEventAssignment.getParent();
        // Only the first call sets the ID, so later calls keep using the same parent unless a
        // restore remaps it.
        if (m_parentShiftAssignmentID==null) {
            m_parentShiftAssignmentID = parentShiftAssignment.getID();
        }
        ShiftAssignment newSA = m_autobreakUtil.getShiftAssignmentFromCache(parentShiftAssignment.getWorkResourceIDs(),m_parentShiftAssignmentID);
        ShiftEventAssignment newSEA = null;
        Iterator<ShiftEventAssignment> itSEAs;
        if (newSA!=null) {
            itSEAs = newSA.getChildren().iterator();
            while (itSEAs.hasNext()) {
                nextSEA = itSEAs.next();
                // Matching uses the start from before the move, so the cached child must still
                // hold that start.
                if (nextSEA.getStartTime().equals(shiftEventAssignment.getStartTime())
                    && nextSEA.getActivityID().equals(shiftEventAssignment.getActivityID())) {
                    newSEA = nextSEA;
                    break;
                }
            }
        }
        if (newSEA==null) {
            return;
        }
        newSEA.setStartTime(newStart);
        newSEA.setDuration(newDuration);
        newSEA.setLocked(true);
        // newSA and newSEA are dereferenced here and below only after the lookup found them.
        newSA.updateChildObject(0, newSEA);
        newSA.setLocked(true);
        eventsToBeUpdated.add(newSA);
        // Derived from the new start and duration, so it equals oldEnd less any seconds lost to
        // minute truncation.
        newEnd = newSEA.getEndTime();

        EventChange nextEventChange = new EventChange(
            newSEA,
            EventChange.EVENT_END_CHANGED,
            oldStart,oldEnd,
            newStart,newEnd);
        m_eventChanges.add(nextEventChange);
    }


    /**
     * Searches only the events of the first work resource and takes the CalendarEventAssignment
     * with the same ID. The cached copy gets the new start and duration, while the recorded
     * EVENT_START_CHANGED change refers to the passed event and takes its end from it.
     */
    protected void changeCalendarEventAssignment(
        CalendarEventAssignment calendarEventAssignment,
        Date newStart, int newDuration,
        Date oldStart, Date oldEnd,
        List<Event> eventsToBeUpdated)
    {
        List<ID> ids;
        Event nextEvent;
        ID eventID;
        Date newEnd;
        Map<ID,Collection<Event>> events;
        Collection<Event> eventsForThisEmployee;
        CalendarEventAssignment newCal = null;

        Collection<ID> arrayWorkResourceIDs = calendarEventAssignment.getWorkResourceIDs();
        ids = new ArrayList<ID>();
        ids.add(arrayWorkResourceIDs.iterator().next());
        events = m_cache.getEventModel().getEvents(ids);
        eventsForThisEmployee = events.get(arrayWorkResourceIDs.iterator().next());
        Iterator<Event> itEvents = eventsForThisEmployee.iterator();
        while (itEvents.hasNext()) {
            nextEvent = itEvents.next();
            eventID = nextEvent.getID();
            if ((nextEvent instanceof CalendarEventAssignment)
                && (eventID!=null && eventID.equals(calendarEventAssignment.getID()))) {
                newCal = (CalendarEventAssignment)nextEvent;
                break;
            }
        }
        newCal.setStartTime(newStart);
        newCal.setDuration(newDuration);
        eventsToBeUpdated.add(newCal);
        newEnd = calendarEventAssignment.getEndTime();

        EventChange nextEventChange = new EventChange(
            calendarEventAssignment,
            EventChange.EVENT_START_CHANGED,
            oldStart,oldEnd,
            newStart,newEnd);
        m_eventChanges.add(nextEventChange);
    }

    /**
     * When a deleted shift returns under a new ID, the remembered parent ID is swapped so that
     * later lookups find the restored shift; nothing changes if no parent is remembered or the IDs
     * differ.
     */
    public void OnDeletedShiftAssignmentRestored(ID oldID,ID newID) {
        if (this.m_parentShiftAssignmentID!=null) {
            if (this.m_parentShiftAssignmentID.equals(oldID)) {
                this.m_parentShiftAssignmentID=newID;
            }
        }
    }

}
