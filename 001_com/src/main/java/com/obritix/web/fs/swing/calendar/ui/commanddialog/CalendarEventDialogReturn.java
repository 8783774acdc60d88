/*
 * Holds what a calendar event dialog returns: either a canceled result, or the full description of
 * a fixed, recurring, floating or recurring-floating event to create or update. The
 * package-private constructor yields a canceled instance. Each public static factory clears the
 * cancel flag and fills only the fields its event shape uses, leaving the rest at their initial
 * values. Each update factory first calls the matching create factory, then records the original
 * assignment or template and switches the type to UPDATE_EVENT. Callers read the result through
 * getters, and a few setters plus setEventChanges let later steps adjust or extend it.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

public class CalendarEventDialogReturn implements CommandDialogReturn {
	/**
	 * Markers for m_type, both negative. A new instance starts as CREATE_EVENT, and only the
	 * update factories switch it to UPDATE_EVENT.
	 */
	public static final int CREATE_EVENT = -1;

	public static final int UPDATE_EVENT = -2;

	protected int m_type = CalendarEventDialogReturn.CREATE_EVENT;

	/**
	 * True for an instance built by the bare constructor. Every static factory sets it to false,
	 * so false means the other fields describe a real event.
	 */
	protected boolean m_wasCanceled;

	protected int m_templateType;

	protected int m_eventType;

	protected Date m_startDate;

	protected int m_durationInMinutes;

	protected ID m_activityID;

	protected String m_comment;

	protected boolean m_countTowardsRule;

	protected ID m_underlyingShiftID;

	protected int m_minsCountTowarsRule;

	/**
	 * The factories store the caller's collection reference as given. Later changes to that
	 * collection show through here and through getWorkResourceIDs.
	 */
	protected Collection<ID> m_workResourceIDs;

	protected boolean m_isRecurring;

	protected boolean m_isFloating;

	protected boolean m_isClass;

	protected Object[] m_classAttributes;

	protected int m_floatingEarliestStart;

	protected int m_floatingLatestStart;

	protected int m_recurringStartTime;

	/**
	 * Day numbers for recurrence. The recurring factories store the caller's set, while the
	 * recurring-floating factory builds its own set from m_floatingDayMap.
	 */
	protected Set<Integer> m_recurringDayMap;

	/**
	 * One entry per day position. The recurring-floating factory treats a null entry as a day
	 * without a window and leaves that day out of m_recurringDayMap.
	 */
	protected Collection<Pair<Integer, Integer>> m_floatingDayMap;

	protected TimeZone m_timeZone;

	protected short m_recurrenceType = 0;

	protected short m_overlapType;

	protected Date m_recurrenceStartDate;

	protected Date m_recurrenceEndDate;

	protected Date m_floatingWindowStartDate;

	protected Date m_floatingWindowEndDate;

	protected int m_periodicityInterval;

	/**
	 * Only the update factories set these. An update result holds either the original assignment
	 * or the original template, never both, and a create result holds neither.
	 */
	protected CalendarEventAssignment m_origAssignment = null;

	protected CalendarEventTemplate m_origTemplate = null;

	protected Collection<ID> m_markAsNotAttendingList;

	protected boolean m_isCreateOrEditClassSession;

	protected Collection<EventChange> m_EventChanges;

	// template of the series the class session belongs to, if any
	protected ID m_parentClassTemplateID;

	protected boolean m_lockSession;

	/**
	 * Start of the event instance. Only the floating factories set it, and getEventStartTime reads
	 * it.
	 */
	protected Date m_instanceStart;

	/**
	 * Package-private, so code outside the package gets instances only through the factories. An
	 * instance made here reports wasCanceled() as true, and every other field keeps its initial
	 * value.
	 */
	CalendarEventDialogReturn() {
		m_wasCanceled = true;
	}

	/**
	 * Builds a one-off event at a given start date. Recurrence and floating fields stay unset, so
	 * getTimeZone, getRecurringDayMap and the window and recurrence dates return null.
	 * blockSession becomes the lock flag read by getLockSession. parentClassTemplateID is the only
	 * place the parent class template is set.
	 */
	public static CalendarEventDialogReturn getCreateFixedInstance(Date startDate, int durationInMinutes, ID activityID, int eventType, short overlapType, boolean countTowardsRule, ID underlyingShiftID, int minsCountTowarsRule, Collection<ID> workResourceIDs, String comment, Collection<ID> markAsNotAttendingList, boolean isEditClassSession, ID parentClassTemplateID, boolean blockSession) {
		CalendarEventDialogReturn retVal = new CalendarEventDialogReturn();
		retVal.m_wasCanceled = false;
		retVal.m_isRecurring = false;
		retVal.m_isFloating = false;
		retVal.m_startDate = startDate;
		retVal.m_durationInMinutes = durationInMinutes;
		retVal.m_activityID = activityID;
		retVal.m_eventType = eventType;
		retVal.m_overlapType = overlapType;
		retVal.m_countTowardsRule = countTowardsRule;
		retVal.m_underlyingShiftID = underlyingShiftID;
		retVal.m_minsCountTowarsRule = minsCountTowarsRule;
		retVal.m_workResourceIDs = workResourceIDs;
		retVal.m_comment = comment;
		retVal.m_markAsNotAttendingList = markAsNotAttendingList;
		retVal.m_isCreateOrEditClassSession = isEditClassSession;
		retVal.m_parentClassTemplateID = parentClassTemplateID;
		retVal.m_lockSession = blockSession;
		return retVal;
	}

	public static CalendarEventDialogReturn getUpdateFixedInstance(CalendarEventAssignment calendarEventAssignment, Date startDate, int durationInMinutes, ID activityID, int eventType, short overlapType, boolean countTowardsRule, ID underlyingShiftID, int minsCountTowarsRule, Collection<ID> workResourceIDs, String comment, Collection<ID> markAsNotAttendingList, boolean isEditClassSession, boolean blockSession) {
		// The parent class template is passed as null, so updates built here return null from
		// getParentClassTemplateID. m_type is switched only after the create factory has filled
		// every other field.
		CalendarEventDialogReturn aReturn = getCreateFixedInstance(startDate, durationInMinutes, activityID, eventType, overlapType, countTowardsRule, underlyingShiftID, minsCountTowarsRule, workResourceIDs, comment, markAsNotAttendingList, isEditClassSession, null, blockSession);
		aReturn.m_origAssignment = calendarEventAssignment;
		aReturn.m_type = CalendarEventDialogReturn.UPDATE_EVENT;
		return aReturn;
	}

	public static CalendarEventDialogReturn getUpdateFixedInstance(CalendarEventTemplate calendarEventTemplate, Date startDate, int durationInMinutes, ID activityID, int eventType, short overlapType, boolean countTowardsRule, int minsCountTowarsRule, Collection<ID> workResourceIDs, String comment, Collection<ID> markAsNotAttendingList, boolean isEditClassSession, boolean blockSession) {
		// The template overload passes null for both the underlying shift and the parent class
		// template, so getUnderlyingShiftID returns null for template updates.
		CalendarEventDialogReturn aReturn = getCreateFixedInstance(startDate, durationInMinutes, activityID, eventType, overlapType, countTowardsRule, null, minsCountTowarsRule, workResourceIDs, comment, markAsNotAttendingList, isEditClassSession, null, blockSession);
		aReturn.m_origTemplate = calendarEventTemplate;
		aReturn.m_type = CalendarEventDialogReturn.UPDATE_EVENT;
		return aReturn;
	}

	/**
	 * Builds a repeating event whose time of day comes from recurringStartTime inside the
	 * recurrence date range, not from a start date, so getStartDate returns null. Shift,
	 * not-attending, class-session and lock fields stay unset.
	 */
	public static CalendarEventDialogReturn getCreateRecurringInstance(TimeZone timeZone, Date recurrenceStartDate, Date recurrenceEndDate, int recurringStartTime, int durationInMinutes, ID activityID, int eventType, short overlapType, boolean countTowardsRule, int minsCountTowarsRule, Collection<ID> workResourceIDs, int periodicityInterval, Set<Integer> dayMap, String comment) {
		CalendarEventDialogReturn retVal = new CalendarEventDialogReturn();
		retVal.m_wasCanceled = false;
		retVal.m_isRecurring = true;
		retVal.m_isFloating = false;
		retVal.m_timeZone = timeZone;
		retVal.m_durationInMinutes = durationInMinutes;
		retVal.m_activityID = activityID;
		retVal.m_eventType = eventType;
		retVal.m_overlapType = overlapType;
		retVal.m_countTowardsRule = countTowardsRule;
		retVal.m_minsCountTowarsRule = minsCountTowarsRule;
		retVal.m_workResourceIDs = workResourceIDs;
		retVal.m_periodicityInterval = periodicityInterval;
		retVal.m_recurringDayMap = dayMap;
		retVal.m_recurrenceStartDate = recurrenceStartDate;
		retVal.m_recurrenceEndDate = recurrenceEndDate;
		retVal.m_recurringStartTime = recurringStartTime;
		retVal.m_comment = comment;
		return retVal;
	}

	public static CalendarEventDialogReturn getUpdateRecurringInstance(CalendarEventAssignment calendarEventAssignment, TimeZone timeZone, Date recurrenceStartDate, Date recurrenceEndDate, int recurringStartTime, int durationInMinutes, ID activityID, int eventType, short overlapType, boolean countTowardsRule, int minsCountTowarsRule, short ruleToCountTowards, Collection<ID> workResourceIDs, int periodicityInterval, Set<Integer> recurringDayMap, String comment) {
		CalendarEventDialogReturn aReturn = getCreateRecurringInstance(timeZone, recurrenceStartDate, recurrenceEndDate, recurringStartTime, durationInMinutes, activityID, eventType, overlapType, countTowardsRule, minsCountTowarsRule, workResourceIDs, periodicityInterval, recurringDayMap, comment);
		aReturn.m_origAssignment = calendarEventAssignment;
		aReturn.m_type = CalendarEventDialogReturn.UPDATE_EVENT;
		return aReturn;
	}

	public static CalendarEventDialogReturn getUpdateRecurringInstance(CalendarEventTemplate calendarEventTemplate, TimeZone timeZone, Date recurrenceStartDate, Date recurrenceEndDate, int recurringStartTime, int durationInMinutes, ID activityID, int eventType, short overlapType, boolean countTowardsRule, int minsCountTowarsRule, Collection<ID> workResourceIDs, int periodicityInterval, Set<Integer> dayMap, String comment) {
		CalendarEventDialogReturn aReturn = getCreateRecurringInstance(timeZone, recurrenceStartDate, recurrenceEndDate, recurringStartTime, durationInMinutes, activityID, eventType, overlapType, countTowardsRule, minsCountTowarsRule, workResourceIDs, periodicityInterval, dayMap, comment);
		aReturn.m_origTemplate = calendarEventTemplate;
		aReturn.m_type = CalendarEventDialogReturn.UPDATE_EVENT;
		return aReturn;
	}

	/**
	 * Builds a floating event placed within the window dates and the earliest and latest start
	 * bounds. No rule-counting values are taken here, so isCountTowardsRule returns false and
	 * getMinsCountTowarsRule returns 0. Only the floating factories set the class flag and class
	 * attributes. eventStart becomes the instance start returned by getEventStartTime.
	 */
	public static CalendarEventDialogReturn getCreateFloatingInstance(TimeZone timeZone, Date floatingWindowStartDate, Date floatingWindowEndDate, int durationInMinutes, int floatingEarliestStart, int floatingLatestStart, ID activityID, Collection<ID> workResourceIDs, Collection<Pair<Integer, Integer>> dayMap, String comment, boolean isClass, Object[] classAttributes, short overlapType, Date eventStart) {
		CalendarEventDialogReturn retVal = new CalendarEventDialogReturn();
		retVal.m_wasCanceled = false;
		retVal.m_isRecurring = false;
		retVal.m_isFloating = true;
		retVal.m_timeZone = timeZone;
		retVal.m_floatingWindowStartDate = floatingWindowStartDate;
		retVal.m_floatingWindowEndDate = floatingWindowEndDate;
		retVal.m_durationInMinutes = durationInMinutes;
		retVal.m_floatingEarliestStart = floatingEarliestStart;
		retVal.m_floatingLatestStart = floatingLatestStart;
		retVal.m_activityID = activityID;
		retVal.m_workResourceIDs = workResourceIDs;
		retVal.m_floatingDayMap = dayMap;
		retVal.m_comment = comment;
		retVal.m_isClass = isClass;
		retVal.m_classAttributes = classAttributes;
		retVal.m_overlapType = overlapType;
		retVal.m_instanceStart = eventStart;
		retVal.m_eventType = 64; // fixed event type for floating events
		return retVal;
	}

	public static CalendarEventDialogReturn getUpdateFloatingInstance(CalendarEventAssignment calendarEventAssignment, TimeZone timeZone, Date floatingWindowStartDate, Date floatingWindowEndDate, int durationInMinutes, int floatingEarliestStart, int floatingLatestStart, ID activityID, Collection<ID> workResourceIDs, Collection<Pair<Integer, Integer>> dayMap, String comment, boolean isClass, Object[] classAttributes, short overlapType, Date instanceStart) {
		// Every argument, including instanceStart, is forwarded unchanged. The assignment is
		// attached after the create factory returns.
		CalendarEventDialogReturn aReturn = getCreateFloatingInstance(timeZone, floatingWindowStartDate, floatingWindowEndDate, durationInMinutes, floatingEarliestStart, floatingLatestStart, activityID, workResourceIDs, dayMap, comment, isClass, classAttributes, overlapType, instanceStart);
		aReturn.m_origAssignment = calendarEventAssignment;
		aReturn.m_type = CalendarEventDialogReturn.UPDATE_EVENT;
		return aReturn;
	}

	public static CalendarEventDialogReturn getUpdateFloatingInstance(CalendarEventTemplate calendarEventTemplate, TimeZone timeZone, Date floatingWindowStartDate, Date floatingWindowEndDate, int durationInMinutes, int floatingEarliestStart, int floatingLatestStart, ID activityID, Collection<ID> workResourceIDs, Collection<Pair<Integer, Integer>> dayMap, String comment, boolean isClass, Object[] classAttributes, short overlapType, Date eventStart) {
		CalendarEventDialogReturn aReturn = getCreateFloatingInstance(timeZone, floatingWindowStartDate, floatingWindowEndDate, durationInMinutes, floatingEarliestStart, floatingLatestStart, activityID, workResourceIDs, dayMap, comment, isClass, classAttributes, overlapType, eventStart);
		aReturn.m_origTemplate = calendarEventTemplate;
		aReturn.m_type = CalendarEventDialogReturn.UPDATE_EVENT;
		return aReturn;
	}

	/**
	 * Combines recurrence with floating placement. There are no window dates here, only the
	 * recurrence range. The recurring day set is derived from floatingDayMap rather than taken
	 * from the recurringDayMap argument. floatingDayMap must be non-null, because its size is read
	 * before the loop.
	 */
	public static CalendarEventDialogReturn getCreateRecurringFloatingInstance(TimeZone timeZone, Date recurrenceStartDate, Date recurrenceEndDate, int durationInMinutes, int floatingEarliestStart, int floatingLatestStart, ID activityID, Collection<ID> workResourceIDs, int periodicityInterval, Set<Integer> recurringDayMap, Collection<Pair<Integer, Integer>> floatingDayMap, String comment, short overlapType) {
		CalendarEventDialogReturn retVal = new CalendarEventDialogReturn();
		retVal.m_wasCanceled = false;
		retVal.m_isRecurring = true;
		retVal.m_isFloating = true;
		retVal.m_timeZone = timeZone;
		retVal.m_recurrenceStartDate = recurrenceStartDate;
		retVal.m_recurrenceEndDate = recurrenceEndDate;
		retVal.m_durationInMinutes = durationInMinutes;
		retVal.m_floatingEarliestStart = floatingEarliestStart;
		retVal.m_floatingLatestStart = floatingLatestStart;
		retVal.m_activityID = activityID;
		retVal.m_workResourceIDs = workResourceIDs;
		retVal.m_periodicityInterval = periodicityInterval;
		retVal.m_floatingDayMap = floatingDayMap;
		// Sized to the number of entries, which is the largest number of days that can be
		// recorded.
		retVal.m_recurringDayMap = new HashSet<Integer>(floatingDayMap.size());
		Pair<Integer, Integer> pair = null;
		int ix = 1; // day numbers start at 1; days with a window are recorded
		Iterator<Pair<Integer, Integer>> i = floatingDayMap.iterator();
		// Example: entries [null, (a,b), null, (c,d)] give the set {2, 4}. ix also advances on
		// null entries, so each number matches the entry's position in iteration order. An empty
		// map gives an empty set.
		while (i.hasNext()) {
			pair = i.next();
			if (pair != null) {
				retVal.m_recurringDayMap.add(new Integer(ix));
			}
			ix++;
		}
		retVal.m_comment = comment;
		retVal.m_eventType = 64; // fixed event type for floating events
		retVal.m_overlapType = overlapType;
		return retVal;
	}

	public static CalendarEventDialogReturn getUpdateRecurringFloatingInstance(CalendarEventTemplate calendarEventTemplate, TimeZone timeZone, Date recurrenceStartDate, Date recurrenceEndDate, int durationInMinutes, int floatingEarliestStart, int floatingLatestStart, ID activityID, Collection<ID> workResourceIDs, int periodicityInterval, Set<Integer> recurringDayMap, Collection<Pair<Integer, Integer>> floatingDayMap, String comment, short overlapType) {
		// recurringDayMap is passed along, but the create factory rebuilds the day set from
		// floatingDayMap, so only floatingDayMap decides the recurring days.
		CalendarEventDialogReturn aReturn = getCreateRecurringFloatingInstance(timeZone, recurrenceStartDate, recurrenceEndDate, durationInMinutes, floatingEarliestStart, floatingLatestStart, activityID, workResourceIDs, periodicityInterval, recurringDayMap, floatingDayMap, comment, overlapType);
		aReturn.m_origTemplate = calendarEventTemplate;
		aReturn.m_type = CalendarEventDialogReturn.UPDATE_EVENT;
		return aReturn;
	}

	public static CalendarEventDialogReturn getUpdateRecurringFloatingInstance(CalendarEventAssignment calendarEventAssignment, TimeZone timeZone, Date recurrenceStartDate, Date recurrenceEndDate, int durationInMinutes, int floatingEarliestStart, int floatingLatestStart, ID activityID, Collection<ID> workResourceIDs, int periodicityInterval, Set<Integer> recurringDayMap, Collection<Pair<Integer, Integer>> floatingDayMap, String comment, short overlapType) {
		CalendarEventDialogReturn aReturn = getCreateRecurringFloatingInstance(timeZone, recurrenceStartDate, recurrenceEndDate, durationInMinutes, floatingEarliestStart, floatingLatestStart, activityID, workResourceIDs, periodicityInterval, recurringDayMap, floatingDayMap, comment, overlapType);
		aReturn.m_origAssignment = calendarEventAssignment;
		aReturn.m_type = CalendarEventDialogReturn.UPDATE_EVENT;
		return aReturn;
	}

	@Override
	public boolean wasCanceled() {
		return m_wasCanceled;
	}

	public CalendarEventAssignment getOrigAssignment() {
		return m_origAssignment;
	}

	public CalendarEventTemplate getOrigTemplate() {
		return m_origTemplate;
	}

	public int getTemplateType() {
		return m_templateType;
	}

	public int getEventType() {
		return m_eventType;
	}

	/**
	 * These setters change single fields after a factory has run. They leave m_type, the cancel
	 * flag and the original assignment or template as they were.
	 */
	public void setEventType(int type) {
		m_eventType = type;
	}

	public short getOverlapType() {
		return m_overlapType;
	}

	public void setOverlapType(short type) {
		m_overlapType = type;
	}

	public Date getStartDate() {
		return m_startDate;
	}

	public void setStartDate(Date start) {
		m_startDate = start;
	}

	public int getDurationInMinutes() {
		return m_durationInMinutes;
	}

	/**
	 * Minutes, the same unit the factories receive as durationInMinutes.
	 */
	public void setDurationInMinutes(int minutes) {
		m_durationInMinutes = minutes;
	}

	public ID getActivityID() {
		return m_activityID;
	}

	public void setActivityID(ID id) {
		m_activityID = id;
	}

	public String getComment() {
		return m_comment;
	}

	public boolean isCountTowardsRule() {
		return m_countTowardsRule;
	}

	public int getMinsCountTowarsRule() {
		return m_minsCountTowarsRule;
	}

	public Collection<ID> getWorkResourceIDs() {
		return m_workResourceIDs;
	}

	public boolean isRecurring() {
		return m_isRecurring;
	}

	public boolean isFloating() {
		return m_isFloating;
	}

	public boolean isClass() {
		return m_isClass;
	}

	public Object[] getClassAttributes() {
		return m_classAttributes;
	}

	public int getFloatingEarliestStart() {
		return m_floatingEarliestStart;
	}

	public int getFloatingLatestStart() {
		return m_floatingLatestStart;
	}

	public int getRecurringStartTime() {
		return m_recurringStartTime;
	}

	/**
	 * Returns the stored set itself, so changes made through it alter this result.
	 */
	public Set<Integer> getRecurringDayMap() {
		return m_recurringDayMap;
	}

	/**
	 * Returns the stored collection itself. Null for fixed and plain recurring results.
	 */
	public Collection<Pair<Integer, Integer>> getFloatingDayMap() {
		return m_floatingDayMap;
	}

	public TimeZone getTimeZone() {
		return m_timeZone;
	}

	public short getRecurrenceType() {
		return m_recurrenceType;
	}

	public Date getRecurrenceStartDate() {
		return m_recurrenceStartDate;
	}

	public Date getRecurrenceEndDate() {
		return m_recurrenceEndDate;
	}

	public Date getFloatingWindowStartDate() {
		return m_floatingWindowStartDate;
	}

	public Date getFloatingWindowEndDate() {
		return m_floatingWindowEndDate;
	}

	public int getPeriodicityInterval() {
		return m_periodicityInterval;
	}

	/**
	 * Set only by the create-fixed factory and the assignment update overload. Null for every
	 * other shape.
	 */
	public ID getUnderlyingShiftID() {
		return m_underlyingShiftID;
	}

	/**
	 * Set only by the fixed factories. Null for recurring and floating results.
	 */
	public Collection<ID> getNotAttendlingList() {
		return m_markAsNotAttendingList;
	}

	/**
	 * The blockSession argument given to a fixed factory. False for the other shapes.
	 */
	public boolean getLockSession() {
		return m_lockSession;
	}

	/**
	 * The isEditClassSession argument of the fixed factories, kept for both creating and editing.
	 * False for the other shapes.
	 */
	public boolean isClassSession() {
		return m_isCreateOrEditClassSession;
	}

	/**
	 * Non-null only when the create-fixed factory received a parent class template.
	 */
	public ID getParentClassTemplateID() {
		return m_parentClassTemplateID;
	}

	public Date getEventStartTime() {
		return m_instanceStart;
	}

	/**
	 * Returns null until setEventChanges has been called at least once. After that it returns the
	 * changes in call order, with duplicates kept.
	 */
	public Collection<EventChange> getEventChanges() {
		return m_EventChanges;
	}

	// adds the change to the list, creating the list on first use
	public void setEventChanges(EventChange eventChanges) {
		if (m_EventChanges == null) {
			m_EventChanges = new ArrayList<EventChange>();
		}
		m_EventChanges.add(eventChanges);
	}

}
