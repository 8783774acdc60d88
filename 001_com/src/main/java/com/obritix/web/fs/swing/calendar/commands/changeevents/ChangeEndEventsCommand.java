/*
 * Moves the end of each listed event by a fixed number of milliseconds while keeping its start,
 * dispatching on the event's concrete type. Shift assignments are handed to a nested
 * UpdateShiftAssignmentCommand, shift event children are resized inside a fresh cached copy of
 * their parent shift, and calendar events are resized on their cached copy. The shift parents and
 * calendar events are then saved in one cache update. Each pass rebuilds m_eventChanges for
 * finishUp to send to listeners, and undo replays the pass with the negated amount using state
 * saved on the forward pass.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.fs.swing.calendar.LogUtil;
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

/**
 * An undoable edit for changing the end time of a list of events.
 */
public class ChangeEndEventsCommand
	extends ChangeEventsCommand
{

	protected AutobreakUtil m_autobreakUtil;
	protected List<Event> m_eventsToBeMoved;
	/**
	 * ID of the parent shift of a moved shift event, set on the first pass and replaced by
	 * OnDeletedShiftAssignmentRestored when that shift is restored under a new ID.
	 */
	protected ID 		  m_parentShiftAssignmentID = null;
	/**
	 * Clone of the parent shift taken on the forward pass, whose lock flag is restored on undo.
	 */
	protected ShiftAssignment oldShiftAssignment = null;
	protected boolean                   m_locked = false;
	protected long 		  m_millisToMove;
	protected UpdateShiftAssignmentCommand m_updateShiftAssignmentCommand = null;

	/**
	 * Constructor.
	 * 
	 * @param eventsToBeMoved the events that are to be moved.
	 * @param millisToMove the # of milliseconds that the ends should be moved.  Positive means move the ends later,
	 *     negative means to move the ends earlier.
	 */
	public ChangeEndEventsCommand(
		CommandFactorySupport commandFactorySupport,
		List<Event> eventsToBeMoved,
		long millisToMove)
	{
		super(commandFactorySupport);
		m_autobreakUtil = new AutobreakUtil(m_cache);
		 m_eventsToBeMoved = eventsToBeMoved;
		m_millisToMove = millisToMove;
	}
	
	/**
	 * The result reflects only whether the cache accepted the batch update of eventsToBeUpdated.
	 */
	public boolean execute()
	{
		return changeEndEvents(m_millisToMove, false);
	}
	
	/**
	 * Gets the presentation name for this command.
	 *
	 * @return a <code>String</code> containing the text used to
	 *						describe the command
	 */
	public String getPresentationName()
	{
		return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_CHANGE_EVENT_END");
	}

	public void redo()
		throws CannotRedoException
	{
		super.redo();
		// Repeats the forward pass, rebuilding the nested shift command and re-reading lock state;
		// unlike undo it does not call finishUp.
		changeEndEvents(m_millisToMove, false);
	}

	public void undo()
		throws CannotUndoException
	{
		super.undo();

		// Negating the amount puts each end back, e.g. a 30 minute extension of 1800000 ms becomes
		// -1800000; isUndo makes the helpers restore saved state instead of recording it.
		changeEndEvents(-m_millisToMove, true);

		finishUp();
	}
	
	protected boolean changeEndEvents(long amount, boolean isUndo)
	{
		m_eventChanges = new ArrayList<EventChange>();
		List<Event> eventsToBeUpdated = new ArrayList<Event>(m_eventsToBeMoved.size());

		for (int i = 0; i < m_eventsToBeMoved.size(); i++)
		{
			Event nextEvent = m_eventsToBeMoved.get(i);

			Date oldStart = nextEvent.getStartTime();
			Date oldEnd = nextEvent.getEndTime();
			Date newEnd = new Date(oldEnd.getTime() + amount);

			// Duration runs from the unchanged start to the moved end and is truncated to whole
			// minutes: an event from 9:00 to 10:00 moved by 90000 ms gets 61 minutes, and the
			// extra 30 seconds are dropped.
			long newDurationMillis = newEnd.getTime() - oldStart.getTime();
			// duration in minutes
			int newDuration = (int)(newDurationMillis / 60000L);
			
			if (nextEvent instanceof ShiftAssignment)
			{
				changeShiftAssignment((ShiftAssignment)nextEvent, newEnd, newDuration, oldStart, oldEnd, eventsToBeUpdated, isUndo);
			}
			else if (nextEvent instanceof ShiftEventAssignment)
			{
				changeShiftEventAssignment((ShiftEventAssignment)nextEvent, newEnd, newDuration, oldStart, oldEnd, eventsToBeUpdated, isUndo);
			}
			else if (nextEvent instanceof CalendarEventAssignment)
			{
				changeCalendarEventAssignment((CalendarEventAssignment)nextEvent, newEnd, newDuration, oldStart, oldEnd, eventsToBeUpdated);
			}

		}
	
		// Only the shift event and calendar event branches add to this list; shift assignments go
		// through their nested command instead.
		if (!m_cache.updateEvents(eventsToBeUpdated))
		{
			return false;
		}

		return true;
	}

	protected boolean changeShiftAssignment(
		ShiftAssignment shiftAssignment,
		Date newEnd,
		int newDuration,
		Date oldStart,
		Date oldEnd,
		List<Event> eventsToBeUpdated,
		boolean isUndo)
	{
		//delegate to an UpdateShiftAssignmentCommand built from the cached shift and its OTEs
		if(!isUndo)
		{
			// The cached copy is edited rather than the passed event, and its OTE pair and OT flag
			// are carried over unchanged.
			ShiftAssignment newSA = m_autobreakUtil.getShiftAssignmentFromCache(
					shiftAssignment.getWorkResourceIDs(), shiftAssignment.getID());
			Pair<ShiftOTEDialogReturn, ShiftOTEDialogReturn> otPair =
				m_autobreakUtil.getOTEs(newSA);
			//make sure to account for the OTEs
			int newShiftAssignmentDuration =
				m_autobreakUtil.getDuration(oldStart, newEnd);
			// The new span includes the extensions before and after, so they are subtracted to get
			// the core shift length: a span of 600 with extensions of 30 and 60 leaves 510.
			int newShiftDuration = newShiftAssignmentDuration
				- newSA.getExtensionBefore()
				- newSA.getExtensionAfter();
			// A move amount of zero keeps the start where it is, so only the end changes.
			m_updateShiftAssignmentCommand =
				new UpdateShiftAssignmentCommand(
					m_commandFactorySupport,
					newSA,
					0,
					newShiftDuration,
					newSA.getShiftID(),
					newSA.getActivityID(),
					newSA.getDescription(),
					otPair.getFirst(),
					otPair.getSecond(),
					EventUtils.isOTShift(newSA),
					null);
			boolean retVal = m_updateShiftAssignmentCommand.execute();
			//now make sure the change is reflected in the event changes
			m_eventChanges.addAll(m_updateShiftAssignmentCommand.getEventChanges());
			return retVal;
		}
		else
		{
			if (m_updateShiftAssignmentCommand != null)
			{
				m_updateShiftAssignmentCommand.undo();
				m_eventChanges.addAll(m_updateShiftAssignmentCommand.getEventChanges());
			}
		}

		return true;
	}

	protected void changeShiftEventAssignment(
		ShiftEventAssignment shiftEventAssignment,
		Date newEnd,
		int newDuration,
		Date oldStart,
		Date oldEnd,
		List<Event> eventsToBeUpdated,
		boolean isUndo)
	{
		if(!isUndo)
		{
			// The original lock flag is captured only going forward, because the forward pass
			// locks the child and undo must restore the flag it had before.
			m_locked = shiftEventAssignment.isLocked();
		}
	
		ShiftAssignment parentShiftAssignment =
			shiftEventAssignment.getParent();
		
		if(m_parentShiftAssignmentID == null)
		{
		m_parentShiftAssignmentID =
			parentShiftAssignment.getID();
		}
		try
		{
			if(!isUndo)
			{
			// A failed clone is only logged; if oldShiftAssignment stays null, undo skips
			// restoring the shift's lock flag.
			oldShiftAssignment = (ShiftAssignment)parentShiftAssignment.clone();
			}
		}
		catch(Exception e)
		{
			LogUtil.logWithThread(e);
		}
		ShiftEventAssignment newSEA = null;
		
		//get a fresh copy of the shift assignment from the cache
		ShiftAssignment newSA =
			m_autobreakUtil.getShiftAssignmentFromCache(
				parentShiftAssignment.getWorkResourceIDs(), m_parentShiftAssignmentID);
		

		if (newSA != null) 
		{
			//find the ShiftEventAssignment in the parent...do NOT use the index into the array.
			for (ShiftEventAssignment nextSEA : newSA.getChildren())
			{
				// A child is matched by start time and activity ID; the first match wins, and with
				// no match the method returns without any update or change record.
				if (nextSEA.getStartTime().equals(shiftEventAssignment.getStartTime()) &&
					nextSEA.getActivityID().equals(shiftEventAssignment.getActivityID()))
				{
					newSEA = nextSEA;
					break;
				}
			}
		}
			if (newSEA == null)
			{
				return;
			}

			newSEA.setDuration(newDuration);
			if(!isUndo)
			{
				// A child whose end was changed is locked, and so is its parent; undo puts back
				// the saved flags.
				newSEA.setLocked(true);
			}
			else
			{
				newSEA.setLocked(m_locked);
			}

			//make sure the locked status is applied.
			newSA.updateChildObject(0, newSEA);
			if(!isUndo)
			{
				newSA.setLocked(true);
			}
			else
			{
				if(oldShiftAssignment != null)
				{
					newSA.setLocked(oldShiftAssignment.isLocked());
				}
			}
			eventsToBeUpdated.add(newSA);
			newEnd = newSEA.getEndTime();
			EventChange nextEventChange =
				new EventChange(
					newSA,
					EventChange.EVENT_MOVED,
					newSA.getStartTime(),
					newSA.getEndTime(),
					newSA.getStartTime(),
					newSA.getEndTime());
			m_eventChanges.add(nextEventChange);
	}

	protected void changeCalendarEventAssignment(
		CalendarEventAssignment calendarEventAssignment,
		Date newEnd,
		int newDuration,
		Date oldStart,
		Date oldEnd,
		List<Event> eventsToBeUpdated)
	{
		//find the original cal..and send that back
		Collection<ID> arrayWorkResourceIDs = calendarEventAssignment.getWorkResourceIDs();
		List<ID> ids = new ArrayList<ID>();
		// Only the first work resource ID is used to look up the cached events for this event.
		ids.add(arrayWorkResourceIDs.iterator().next());
		Map<ID,Collection<Event>> events = m_cache.getEventModel().getEvents(ids);
		//get events for the only employee
		Collection<Event> eventsForThisEmployee = events.get(arrayWorkResourceIDs.iterator().next());
		Iterator<Event> itEvents = eventsForThisEmployee.iterator();
		CalendarEventAssignment newCal = null;
		while(itEvents.hasNext())
		{
			Event nextEvent = itEvents.next();
			if(!(nextEvent instanceof CalendarEventAssignment))
			{
				continue;
			}

			ID eventID = nextEvent.getID();
			// The cached copy with the same ID is the one resized; if none is found nothing is
			// saved, but a change record is still added.
			if(eventID != null && eventID.equals(calendarEventAssignment.getID()))
			{
				newCal = (CalendarEventAssignment)nextEvent;
				break;
			}
		}
		if(newCal != null)
		{
			newCal.setDuration(newDuration);
			eventsToBeUpdated.add(newCal);

		}

		Date newStart = calendarEventAssignment.getStartTime();
		newEnd = calendarEventAssignment.getEndTime();
		EventChange nextEventChange =
			new EventChange(calendarEventAssignment, EventChange.EVENT_END_CHANGED, oldStart, oldEnd, newStart, newEnd);
		m_eventChanges.add(nextEventChange);
	}

	/**
	 * Keeps the stored parent ID in step when the deleted parent shift is restored under a new ID,
	 * so a later undo or redo looks up the right shift.
	 */
	public void OnDeletedShiftAssignmentRestored(ID oldID, ID newID)
	{
		if(m_parentShiftAssignmentID != null && m_parentShiftAssignmentID.equals(oldID))
		{
			m_parentShiftAssignmentID = newID;
		}
	}
}
