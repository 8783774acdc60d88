/*
 * Pastes the events held in the cache's copied-events list onto the selected employees at a chosen
 * start date, as one undoable command. execute walks the copied events in turn. A top-level
 * calendar event that starts exactly at the paste start, and is not time off or unavailability,
 * gains the first selected employee as an attendee. Any other top-level calendar event is
 * recreated as a new event of the same kind for that employee. Each shift is recreated, with its
 * child shift events, for every selected employee. The IDs of events the paste creates or joins
 * are kept so that undo, through deleteEvent, can delete them or drop the employee again.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.schedule.model.UnavailabilityEvent;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.undo.CannotUndoException;

public class PasteEventsCommand extends ChangeEventsCommand
{
	/**
	 * Shift starts are snapped down to a multiple of this many minutes when the original time of
	 * day is not kept.
	 */
	public static final int MINIMUM_SHIFT_START_INCREMENT = 15;
	/**
	 * Target employees. Shifts are pasted for each of them, but calendar events use only the first
	 * one the iterator returns, so the collection must not be empty when such events are pasted.
	 */
	private Collection<ID> employeeIDs;
	private Date start;
	/**
	 * Set by a completed execute to whether exactly one event was copied; a false return from
	 * execute leaves it unchanged.
	 */
	private boolean canUndo;
	private boolean isKeepEventStartTime = false;
	/**
	 * IDs of events created or newly joined by this paste; deleteEvent reads only the keys, to
	 * find what undo must remove.
	 */
	private Map<ID, String> eventIDToBeDeleted;

	public PasteEventsCommand(CommandFactorySupport commandFactorySupport,
			CalendarViewCache cache, Collection<ID> selectedEmpIDs, Date startDate)
	{
		super(commandFactorySupport);
		m_cache = cache;
		employeeIDs = selectedEmpIDs;
		start = startDate;
		canUndo = false;
		eventIDToBeDeleted = new HashMap<ID, String>();
	}
	/**
	 * If true, pasted shifts keep their original time of day and are only moved
	 * by the day offset to the target date.
	 * @param bValue whether to keep the shift start time
	 */
	public void setIsKeepEventStartTime(boolean bValue)
	{
		isKeepEventStartTime = bValue;
	}
	@Override
	public String getPresentationName()
	{
		return m_commandFactorySupport.getFormManager().getLocalizer().i18n(
				"com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_PASTE");
	}

	/**
	 * 
	 * @return false if an event or shift could not be created; true otherwise 
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean execute()
	{
		// Started afresh on each run so the list describes only this paste; after a failure its
		// last entry is the change that could not be made.
		m_eventChanges = new ArrayList<EventChange>();
		Collection<Event> events = m_cache.getCopiedEvents();
		CalendarEventAssignment eventAssignment;
		CalendarEventAssignment calendarEventAssignment;

		for (Event event : events)
		{
			if (event instanceof CalendarEventAssignment && event.getParentID() == null)
			{
				eventAssignment = (CalendarEventAssignment) event;
				// Calendar events are pasted for the first selected employee only.
				ID empID = employeeIDs.iterator().next();
				if (shouldAddAttendeeToEvent(eventAssignment))
				{
					// Checked before adding, so undo removes the employee only if this paste made
					// them an attendee.
					boolean alreadyAttends = eventAssignment.getWorkResourceIDs().contains(empID);
					eventAssignment.addWorkResourceID(empID);
					// When the cache returns the stored instance, it replaces the entry in the
					// copied list so that list holds the updated event.
					Collection<Event> changedEvents = m_cache.updateAndReturnEvents(Collections.singleton(eventAssignment));
					if (!changedEvents.isEmpty())
					{
						m_cache.updateCopiedEvents(eventAssignment, (Event) changedEvents
								.toArray()[0]);
					}
					if (!alreadyAttends)
					{
						eventIDToBeDeleted.put(eventAssignment.getID(),
								"");
					}
					// Recorded as a move with identical old and new times, since joining an event
					// does not change when it runs.
					EventChange nextEventChange = new EventChange(eventAssignment,
							EventChange.EVENT_MOVED, eventAssignment.getStartTime(),
							eventAssignment.getEndTime(), eventAssignment.getStartTime(),
							eventAssignment.getEndTime());
					m_eventChanges.add(nextEventChange);
				}
				else
				{
					// Paste a calendar, unavailability or time off event as a new event
					if (event instanceof TimeOffEvent)
					{
						calendarEventAssignment = new TimeOffEvent();
					}
					else if (event instanceof UnavailabilityEvent)
					{
						calendarEventAssignment = new UnavailabilityEvent();
					}
					else
					{
						calendarEventAssignment = new CalendarEvent();
					}
					// The new event starts at the paste start, not at the copied event's time;
					// only its length is carried over.
					calendarEventAssignment.setStartTime(start);
					calendarEventAssignment.setDuration(eventAssignment.getDuration());
					calendarEventAssignment.setActivityID(eventAssignment.getActivityID());
					calendarEventAssignment.addWorkResourceID(empID);
					calendarEventAssignment.setDescription(eventAssignment.getDescription());
					
					// Copy a time off event's time off information
					if (event instanceof TimeOffEvent)
					{
						TimeOffEvent fromEvent = (TimeOffEvent) event;
						TimeOffEvent toEvent = (TimeOffEvent) calendarEventAssignment;
						toEvent.setTimeOffRule(fromEvent.getTimeOffRule());
						toEvent.setCountsMinutesTowardsRules(fromEvent.getCountsMinutesTowardsRules());
					}
					if( event instanceof CalendarEvent )
					{
						CalendarEvent fromEvent = (CalendarEvent)event;
						CalendarEvent toEvent =  (CalendarEvent)calendarEventAssignment;
						toEvent.setOverlapType(fromEvent.getOverlapType());
					}
					// On a null result the unsaved event is recorded as a created change and
					// execute stops with false; events pasted earlier in the loop stay in place.
					CalendarEventAssignment newCalendarEventAssignment = m_cache
							.createCalendarEventAssignment(calendarEventAssignment);
					if (newCalendarEventAssignment == null)
					{
						EventChange nextEventChange = new EventChange(calendarEventAssignment,
								EventChange.EVENT_CREATED, calendarEventAssignment.getStartTime(),
								calendarEventAssignment.getEndTime());
						m_eventChanges.add(nextEventChange);
						return false;
					}
					eventIDToBeDeleted.put(newCalendarEventAssignment.getID(),
							"");
					EventChange nextEventChange = new EventChange(newCalendarEventAssignment,
							EventChange.EVENT_CREATED, newCalendarEventAssignment.getStartTime(),
							newCalendarEventAssignment.getEndTime());
					m_eventChanges.add(nextEventChange);
				}
			}
			else if (event instanceof ShiftAssignment)
			{
				// Paste shifts
				ShiftAssignment shiftAss = (ShiftAssignment) event;
				for (ID empID : employeeIDs)
				{
					ShiftAssignment shiftAssignmentToBeCreated = new ShiftAssignment();
					shiftAssignmentToBeCreated.addWorkResourceID(empID);
					ID shiftID = shiftAss.getShiftID();
					shiftAssignmentToBeCreated.setShiftID(shiftID);
					// Example with the time not kept: a paste start of 10:37 gives 37 / 15 * 15 =
					// 30, so the shift starts at 10:30 on that date. With the time kept: a shift
					// copied from day index 3 at 08:00 and pasted at day index 5 is moved 5 - 3 =
					// 2 days and starts at 08:00.
					Calendar aCalendar = Calendar.getInstance(m_cache.getCurrentTimeZone());
					if (isKeepEventStartTime)
					{
						int dayOffSet = m_cache.getDayIndex(start)
								- m_cache.getDayIndex(shiftAss.getStartTime());
						aCalendar.setTime(shiftAss.getStartTime());
						aCalendar.add(Calendar.DAY_OF_MONTH, dayOffSet);
					}
					else
					{
						aCalendar.setTime(start);
						int curMinutes = aCalendar.get(Calendar.MINUTE);
						curMinutes = roundDownToNearestShiftStartIncrement(curMinutes);
						aCalendar.set(Calendar.MINUTE, curMinutes);
					}
					// Seconds and milliseconds are cleared in both branches so the start falls on
					// a whole minute.
					aCalendar.set(Calendar.SECOND, 0);
					aCalendar.set(Calendar.MILLISECOND, 0);
					// When more than one event was copied, the value prepared in aCalendar is
					// ignored and the start comes from getEventStartTimeForTargetWeek instead.
					Date shiftStartDate;
					// Several copied events keep their weekday and time in the target week
					if (events.size() > 1)
					{
						shiftStartDate = getEventStartTimeForTargetWeek(shiftAss.getStartTime(), getTargetWeekStart());
					}
					// A single copied shift goes to the selected start
					else
					{
						shiftStartDate = aCalendar.getTime();
					}

					shiftAssignmentToBeCreated.setStartTime(shiftStartDate);
					shiftAssignmentToBeCreated.setDuration(shiftAss.getDuration());
					shiftAssignmentToBeCreated.setActivityID(shiftAss.getActivityID());
					// Without a scheduling period in the cache, the new shift gets a null campaign
					// ID.
					ID schedulingPeriodID = null;
					if (m_cache.getSchedulingPeriod() != null)
					{
						schedulingPeriodID = m_cache.getSchedulingPeriod().getID();
					}
					shiftAssignmentToBeCreated.setCampaignID(schedulingPeriodID);
					shiftAssignmentToBeCreated.setDescription(shiftAss.getDescription());
					// Pasted shifts and their child events are all created locked.
					shiftAssignmentToBeCreated.setLocked(true);
					if (shiftAss.getOTExtensionBeforeID() != null)
					{
						shiftAssignmentToBeCreated.setOTExtensionBeforeID(shiftAss
								.getOTExtensionBeforeID());
					}
					// The extension length is copied only together with its activity ID, here and
					// for the extension after.
					if (shiftAss.getOTExtensionBeforeActivityID() != null)
					{
						shiftAssignmentToBeCreated.setOTExtensionBeforeActivityID(shiftAss
								.getOTExtensionBeforeActivityID());
						shiftAssignmentToBeCreated.setExtensionBefore(shiftAss.getExtensionBefore());
					}
					if (shiftAss.getOTExtensionAfterID() != null)
					{
						shiftAssignmentToBeCreated.setOTExtensionAfterID(shiftAss
								.getOTExtensionAfterID());
					}
					if (shiftAss.getOTExtensionAfterActivityID() != null)
					{
						shiftAssignmentToBeCreated.setOTExtensionAfterActivityID(shiftAss
								.getOTExtensionAfterActivityID());
						shiftAssignmentToBeCreated.setExtensionAfter(shiftAss.getExtensionAfter());
					}
					Date oldStart = shiftAss.getStartTime();
					// Offset in milliseconds from the copied shift's start to the new one. It is
					// added to every child so each keeps its place within the shift; for example,
					// a break at 12:00 in a shift moved from 08:00 to 10:00 lands at 14:00.
					long amount = shiftStartDate.getTime() - oldStart.getTime();
					Collection<ShiftEventAssignment> shiftAssignmentChildren = shiftAss
							.getChildren();
					for (ShiftEventAssignment shiftEvent : shiftAssignmentChildren)
					{
						ShiftEventAssignment newShiftEvent = new ShiftEventAssignment();
						Date shiftEventStart = shiftEvent.getStartTime();
						Date newStart = new Date(shiftEventStart.getTime() + amount);
						newShiftEvent.setStartTime(newStart);
						newShiftEvent.setDuration(shiftEvent.getDuration());
						newShiftEvent.setPaid(shiftEvent.getPaid());
						newShiftEvent.setActivityID(shiftEvent.getActivityID());
						newShiftEvent.setLocked(true);
						newShiftEvent.setShiftEventID(shiftEvent.getShiftEventID());
						newShiftEvent.addWorkResourceID(empID);
						newShiftEvent.setOverlayPrecedence(shiftEvent
								.getOverlayPrecedence());
						// The overtime gap type is carried over only for children the cache
						// reports as overtime gaps.
						if (m_cache.isOTGap(shiftEvent))
						{
							newShiftEvent.setOverTimeGapType(shiftEvent
									.getOverTimeGapType());
						}
						shiftAssignmentToBeCreated.addShiftEventAssignment(newShiftEvent);
					}
					ShiftAssignment newShiftAssignment = m_cache
							.createShiftAssignment(shiftAssignmentToBeCreated);
					// A null result records a change with no event, only the intended times, and
					// stops the paste with false; shifts already created for earlier employees or
					// events remain.
					if (newShiftAssignment == null)
					{
						EventChange nextEventChange = new EventChange(null, EventChange.EVENT_CREATED,
								shiftAssignmentToBeCreated.getStartTime(),
								shiftAssignmentToBeCreated.getEndTime());
						m_eventChanges.add(nextEventChange);
						return false;
					}

					ID newID = newShiftAssignment.getID();
					eventIDToBeDeleted.put(newID, "");
					EventChange nextEventChange = new EventChange(newShiftAssignment,
							EventChange.EVENT_CREATED, newShiftAssignment.getStartTime(),
							newShiftAssignment.getEndTime());
					m_eventChanges.add(nextEventChange);
				}
			}
		}
		// Reached only when every paste in the loop succeeded.
		canUndo = events.size() == 1;
		if (events.size() > 1)
		{
			m_cache.refreshAgents();
		}
		return true;
	}
	
	private boolean shouldAddAttendeeToEvent(Event event)
	{
		// Uses Date equality, so the copied event must start at exactly the same millisecond as
		// the paste start to be joined rather than copied.
		return event.getStartTime().equals(start)
				&& !(event instanceof UnavailabilityEvent) && !(event instanceof TimeOffEvent);
	}
	/**
	 * Integer division truncates: minutes 0 to 14 give 0, 15 to 29 give 15, and 59 gives 45.
	 */
	int roundDownToNearestShiftStartIncrement(int minutes)
	{
		return minutes / MINIMUM_SHIFT_START_INCREMENT * MINIMUM_SHIFT_START_INCREMENT;
	}
	/**
	 * The start of the week events are pasted into: the campaign week containing the
	 * paste start date, or the viewing start date in organization mode.
	 */
	private Date getTargetWeekStart()
	{
		Date targetWeekStart;
		if (!m_cache.isInOrgMode())
		{
			Pair<Date, Date> targetPair = m_cache.getWeekPairForCampaign(start);
			targetWeekStart = targetPair.getFirst();
		}
		else
		{
			targetWeekStart = m_cache.getViewingStartDate();
		}
		return targetWeekStart;
	}
	/**
	 * Places an event on its own weekday inside the week that begins at targetWeekStart, keeping
	 * its time of day to the second. Setting DAY_OF_WEEK works within the Calendar's own week,
	 * which may begin before targetWeekStart, so a result earlier than the week start is pushed
	 * one week on. Example: for a week starting Wednesday 00:00, an event on a Monday at 09:30
	 * maps to the following Monday at 09:30, while a Thursday event maps to that week's Thursday.
	 */
	Date getEventStartTimeForTargetWeek(Date eventStartTime, Date targetWeekStart)
	{
		Calendar eventStartCalendar = Calendar.getInstance(m_cache.getCurrentTimeZone());
		eventStartCalendar.setTime(eventStartTime);
		Calendar targetCalendar = Calendar.getInstance(m_cache.getCurrentTimeZone());
		targetCalendar.setTime(targetWeekStart);
		targetCalendar.set(Calendar.DAY_OF_WEEK, eventStartCalendar.get(Calendar.DAY_OF_WEEK));
		if (targetCalendar.getTime().getTime() < targetWeekStart.getTime())
		{
			// Add for one week
			targetCalendar.add(Calendar.WEEK_OF_YEAR, 1);
		}

		targetCalendar.set(Calendar.HOUR_OF_DAY, eventStartCalendar.get(Calendar.HOUR_OF_DAY));
		targetCalendar.set(Calendar.MINUTE, eventStartCalendar.get(Calendar.MINUTE));
		targetCalendar.set(Calendar.SECOND, eventStartCalendar.get(Calendar.SECOND));
		targetCalendar.set(Calendar.MILLISECOND, 0);

		return targetCalendar.getTime();
	}

	@Override
	public boolean canUndo()
	{
		return canUndo;
	}

	@Override
	public void undo() throws CannotUndoException
	{
		super.undo();
		deleteEvent();
		finishUp();
	}
	
	@SuppressWarnings("unchecked")
	private void deleteEvent()
	{
		ArrayList<Event> eventsToBeDeleted = new ArrayList<Event>();
		ArrayList<Event> eventsToBeUpdated = new ArrayList<Event>();
		// Events are looked up again in the event model by ID, for each selected employee, rather
		// than through the instances recorded during execute.
		Map<ID, Collection<Event>> eventMap = m_cache.getEventModel().getEvents(employeeIDs);
		for (Map.Entry<ID, Collection<Event>> entry : eventMap.entrySet())
		{
			Collection<Event> events = entry.getValue();
			for (Event event : events)
			{
				ID eventID = event.getID();
				Collection<ID> wrIDs = event.getWorkResourceIDs();
				// For each employee only the first matching event is handled, because both
				// branches break out of that employee's list.
				if (eventIDToBeDeleted.containsKey(eventID))
				{
					// A new event
					if (wrIDs.size() == 1)
					{
						// Delete it
						eventsToBeDeleted.add(event);
						break;
					}
					// An event that was updated by this command
					else if (wrIDs.size() > 1 && event instanceof CalendarEventAssignment
							&& event.getParentID() == null)
					{
						CalendarEventAssignment calEvent = (CalendarEventAssignment) event;
						// Removes the first selected employee, the same one execute added as an
						// attendee.
						calEvent.removeWorkResourceID(employeeIDs.iterator().next());
						eventsToBeUpdated.add(event);
						break;
					}
				}
			}
		}
		// The cache is called only when there is something to update or delete.
		if (!eventsToBeUpdated.isEmpty() || !eventsToBeDeleted.isEmpty())
		{
			m_cache.updateAndDeleteEvents(eventsToBeUpdated, eventsToBeDeleted);
		}
	}
}
