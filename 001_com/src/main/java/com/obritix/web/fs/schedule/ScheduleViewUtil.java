package com.obritix.web.fs.schedule;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.web.fs.schedule.summary.DailyScheduleSummary;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * This is a utility class that contains general purpose methods dealing with schedule events.
 */
public class ScheduleViewUtil {

	/**
	 * For example, 24 * 60 * 60 * 1000 = 86400000. The cast to long happens before the
	 * multiplication.
	 */
	public static long DAY_IN_MSEC = (long) 24 * 60 * 60 * 1000;

	private static final String FORM_ACTION = "GroupScheduleRH_FORM_ACTION";

	/**
	 * Caches the form action in the request context
	 */
	public static void cacheFormAction(RequestContext context, String viewType) {
		// Scope 2 must match getCachedFormAction, or the cached value is not found.
		context.setAttribute(2, FORM_ACTION, viewType);
	}

	/**
	 * Returns the form action from cache.
	 */
	public static String getCachedFormAction(RequestContext context) {
		return (String) context.getAttribute(2, FORM_ACTION);
	}

	/**
	 * Translates a collection of schedules into a format that is readily displayable
	 */
	public static Collection<Collection<DailyScheduleSummary>> makeGroupDaySummaries(
			RequestContext context,
			TimeRange theTimeRange,
			Collection<Collection<? extends Event>> groupSchedule, 
			Collection<Collection<TimeRange>> groupTimeRanges,
			Collection<HOOAssignment> grouphOOAssignments,
			Collection<Collection<PublishingPeriod>> groupPubPeriods,
			Collection<ID> employeeIDs,
			Map<ID, ID> employeeOrgMap,
			Map<ID, Activity> activityMap)
	throws BbmFinderException {
		ArrayList<Collection<DailyScheduleSummary>> groupDaySummaries = new ArrayList<Collection<DailyScheduleSummary>>();
		if ((groupSchedule ==  null) || (groupSchedule.size() == 0))
			return groupDaySummaries;
		Iterator<Collection<TimeRange>> iRanges = null;
		if (groupTimeRanges != null)
			iRanges = groupTimeRanges.iterator();
		Iterator<HOOAssignment> iHoo = null;
		if (grouphOOAssignments != null)
			iHoo = grouphOOAssignments.iterator();
		Iterator<Collection<PublishingPeriod>> iPPs = null;
		if (groupPubPeriods != null)
			iPPs = groupPubPeriods.iterator();
		Iterator<ID> iEmps = null;
		if (employeeIDs != null)
			iEmps = employeeIDs.iterator();
		// All parallel collections are walked in lockstep with groupSchedule. Each non-null one
		// must have at least as many elements, or next() throws NoSuchElementException.
		for (Iterator<Collection<? extends Event>> iSchedule = groupSchedule.iterator(); iSchedule.hasNext();)
		{
			Collection<? extends Event> empSchedules = iSchedule.next();
			Collection<TimeRange> employeeTimeRanges = null;
			if (iRanges != null)
				employeeTimeRanges = iRanges.next(); 
			HOOAssignment empHoo = null;
			if (iHoo != null)
				empHoo = iHoo.next();
			ID employeeID = null;
			if (iEmps != null)
				employeeID = iEmps.next();			
			ID orgID = null;
			// Without employeeIDs the lookup key is null, so orgID comes from whatever the map
			// holds for null.
			if (employeeOrgMap != null)
				orgID = employeeOrgMap.get(employeeID);
			Collection<PublishingPeriod> personalPubPeriods = null;
			if (iPPs != null)
				personalPubPeriods = iPPs.next();
			Collection<DailyScheduleSummary> empSummary = 
				makeDaySummaries(context, theTimeRange, empSchedules, employeeTimeRanges, empHoo, personalPubPeriods, orgID, employeeID, activityMap);
			groupDaySummaries.add(empSummary);
		}
		return groupDaySummaries;
	}
		
	public static String getCampaignName(Map<ID, String> campaignNamesBySpId, DailyScheduleSummary oneDaySchedule) {
		String campaignName = "";
		ID spID = oneDaySchedule.getShiftSchedulingPeriodID();
		if ((spID != null) && (campaignNamesBySpId == null)) {
			System.out.println("\n\nWARNING in ScheduleViewUtil.getCampaignName(): campaignIdNames is null");
		}
		if ((spID != null) && (campaignNamesBySpId != null) && (campaignNamesBySpId.containsKey(spID)))
			campaignName = campaignNamesBySpId.get(spID);
		// Returns "" rather than null, for a missing key and for a key mapped to null.
		return campaignName == null ? "" : campaignName;
	}

	public static String getCampaignName(Map<ID, String> campaignNamesBySpID, SimpleEvent event) {
		// Returns null when the SP ID is absent, unlike the other overload.
		return (campaignNamesBySpID.get(event.getSPID()));
	}
	
	/**
	 * Translates the schedule into a format that is readily displayable
	 */
	public static Collection<DailyScheduleSummary> makeDaySummaries(
			RequestContext context,
			TimeRange theTimeRange,
			Collection<? extends Event> employeeSchedule, 
			Collection<TimeRange> employeeTimeRanges,
			HOOAssignment hOOAssignment,
			Collection personalPubPeriods,
			ID orgID,
			ID employeeID,
			Map<ID, Activity> activityMap)
	throws BbmFinderException {
		ArrayList<DailyScheduleSummary> daySummaries = new ArrayList<DailyScheduleSummary>();
		
		TimeZone tz = context.getViewingTimeZone();
		Calendar aCal = Calendar.getInstance(tz);
		aCal.setTime(theTimeRange.getStartDate());
		
		boolean dstAdjustment = false;
	
		// Iteration is inclusive of the end date. Each day's range is rebuilt from aCal in the
		// viewing time zone.
		for (; !aCal.getTime().after(theTimeRange.getEndDate());) {
			DailyScheduleSummary daySchedule = null;
			
			CalendarRange aDay = DateTimeUtil.makeDayRange(aCal.getTime(), tz);
			// Unpublished days take precedence over everything else. A day with no shift on an
			// inactive hours-of-operation weekday is shown as off.
			if (!ScheduleViewPM.dayIsPublished(aDay, employeeTimeRanges)) {
				daySchedule = new DailyScheduleSummary(context, aDay, aDay.getStartDate(), aDay.getEndDate(), false, false, false, null, null, null); 
			}
			else if (!EventUtils.hasShiftAssignment(employeeSchedule, aDay.getStartDate(), aDay.getEndDate())
					 && hOOAssignment != null
					 && !hOOAssignment.isActive((short)aCal.get(Calendar.DAY_OF_WEEK))) {
				daySchedule = new DailyScheduleSummary(context, aDay, aDay.getStartDate(), aDay.getEndDate(), false, true, false, true, null, null, null); 
			}
			else {
				PublishingPeriod pubPeriod = findPubPeriodOverlapWithDay(aDay, personalPubPeriods);
				daySchedule = makePublishedDaySummary(context, aDay, employeeSchedule, pubPeriod, orgID, employeeID, activityMap);
			}
			daySummaries.add(daySchedule);
			// The flag carries across iterations. A day shifted forward an hour is shifted back on
			// the next step, which keeps later days on their normal boundaries.
			dstAdjustment = nextDay(aCal, dstAdjustment);
		}

		return daySummaries;
	}

	/**
	 * @param aDay Don't adjust this time
	 * @return null if there are no pub periods, otherwise the first fully published overlapping one,
	 *         or the last one if none matches
	 */
	private static PublishingPeriod findPubPeriodOverlapWithDay(
			CalendarRange aDay, Collection personalPubPeriods) {
		if ((personalPubPeriods == null) || (personalPubPeriods.isEmpty()))
			return null;

		// Accepts either a flat collection of PublishingPeriod or a collection wrapping one such
		// list. Only the first inner list is searched.
		if (personalPubPeriods.iterator().next() instanceof ArrayList) {
			personalPubPeriods = (Collection)personalPubPeriods.iterator().next();
			if ((personalPubPeriods == null) || (personalPubPeriods.isEmpty()))
				return null;
		}

		// If there is more than one matched PubIDs, we will use the first one.
		PublishingPeriod pub = null;	
		// If no period qualifies, the loop ends with pub holding the last element, so a non-null
		// result does not prove any overlap.
		for (Iterator i = personalPubPeriods.iterator(); i.hasNext();) {
			pub = (PublishingPeriod)i.next();
			// Overlap is exclusive at both ends. A period ending exactly at the day start does not
			// match.
			if (aDay.getStartDate().before(pub.getEndTime()) 
					    && aDay.getEndDate().after(pub.getStartTime())
						&& !pub.isPartialPublish())
				break;
		}
		return pub;
	}


	public static DailyScheduleSummary makePublishedDaySummary(
			RequestContext context,
			CalendarRange aDay, 
			Collection<? extends Event> employeeSchedule, 
			PublishingPeriod pubPeriod,
			ID orgID,
			ID employeeID, 
			Map<ID, Activity> activityMap)
			throws BbmFinderException {
		DailyScheduleSummary daySchedule = null;

		// find out day summary type.
		Collection<ShiftAssignment> shiftAssignments = findShift(aDay, employeeSchedule);
		
		Collection<ID> agentSPIDs = null;
		boolean makeTimeOff = false;
		boolean makeOff = false;
		if (shiftAssignments != null && shiftAssignments.size() > 0) {
			for (ShiftAssignment shiftAssignment: shiftAssignments) {

				TimeRange workRange = eventDisplayRange(shiftAssignment);
				// An invalid or zero-length shift marks the day as off but does not stop later
				// shifts of the same day from producing a summary.
				if (!workRange.isValid() || workRange.isInstant()) {
					makeOff = true;
					continue; // sanity check for an instant shift
				}

				// workRange is changed in place. The shift's stored times are not altered.
				reduceWorkRangeByTimeOff(workRange, employeeSchedule);

				// A shift fully covered by time off falls through to the time-off summary unless
				// another shift on the same day survives.
				if (workRange != null && !workRange.isInstant()) { // have a shift!
					// Only two shifts per day are shown. A third surviving shift replaces the
					// second through setSecondShift.
					if (daySchedule == null) {
						agentSPIDs = ScheduleViewMH.findAgentSecondarySPIDs(context, aDay, employeeID);
						daySchedule = new DailyScheduleSummary(context, aDay, workRange.getStartDate(), 
								workRange.getEndDate(), true, true, false, 
								shiftAssignment.getCampaignID(),
								agentSPIDs, orgID,
								shiftAssignment.getChildren(),
								shiftAssignment,
								findCalendarEventsInRange(aDay, employeeSchedule),
								activityMap);
					} else {
						if (agentSPIDs == null) {
							agentSPIDs = ScheduleViewMH.findAgentSecondarySPIDs(context, aDay, employeeID);
						}
						daySchedule.setSecondShift(new DailyScheduleSummary(context, aDay, workRange.getStartDate(), 
								workRange.getEndDate(), true, true, false, 
								shiftAssignment.getCampaignID(),
								agentSPIDs, orgID, 
								shiftAssignment.getChildren(),
								shiftAssignment,
								findCalendarEventsInRange(aDay, employeeSchedule),
								activityMap));
					}
				} else {
					makeTimeOff = true;
				}
			}			
		}
		// Order matters here. Time off lasting over an hour wins, then any positive-length time
		// off counts as off, then a fully published period with no shift counts as off. Otherwise
		// the day is shown as unscheduled.
		if (daySchedule == null) {
			if (dayHasTimeOffEvent(aDay, employeeSchedule)) {
				makeTimeOff = true;
			} else if (dayHasTimeOffEvent(aDay, employeeSchedule, 0)) {
				makeOff = true;
			} else if (pubPeriod != null && !pubPeriod.isPartialPublish()) {
				makeOff = true;
			} else {
				daySchedule = new DailyScheduleSummary(context, aDay, aDay.getStartDate(), aDay.getEndDate(), false, false, false, null, null, orgID);
			}
			
			if (makeTimeOff) {
				daySchedule = new DailyScheduleSummary(context, aDay, aDay.getStartDate(), aDay.getEndDate(), true, true, true, null, null, orgID);
			} else if (makeOff) {
				daySchedule = new DailyScheduleSummary(context, aDay, aDay.getStartDate(), aDay.getEndDate(), false, true, false, null, null, orgID);
			}
		}
		return daySchedule;
	}
	
	/**
	 * Returns the work range of the first (or second) shift of the day, reduced by time off.
	 */
	public static TimeRange getPublishedDaySummaryType(
			CalendarRange aDay, 
			Collection<? extends Event> employeeSchedule, 
			boolean secondShift) {
		TimeRange daySchedule = null;

		// find out day summary type.
		Collection<ShiftAssignment> shiftEvents = findShift(aDay, employeeSchedule);		
		if (shiftEvents != null && shiftEvents.size() > 0) {
			int i = 0;
			for (Iterator it = shiftEvents.iterator(); it.hasNext();) {
				// With secondShift set, the first shift is skipped and only the next one is
				// examined. Either way at most one shift is evaluated, because of the
				// unconditional break.
				if (i == 0 && secondShift) {
					it.next();
					++i;
					continue;
				}
				Event shiftEvent = (Event) it.next();
				if (shiftEvent != null) {
					TimeRange workRange = eventDisplayRange(shiftEvent);
					// An invalid or instant shift returns null, even when secondShift is false and
					// another shift exists.
					if (!workRange.isValid() || workRange.isInstant())
						break; // sanity check for an instant shift
	
					reduceWorkRangeByTimeOff(workRange, employeeSchedule);
	
					if (workRange != null && !workRange.isInstant()) { // have a shift!
						daySchedule = workRange;
					}
				} 
				break;
			}
		}
		return daySchedule;
	}


	/**
	 * This handles the scenario where a day with DST transition is bumping to midnight.  When a DST start transition occurs and a day bumps the small hours
	 * in the middle of the transition time, without adjustment, the end of the previous will be greater than the start of next day which causes problems
	 * displaying the shift arrow instead of the green bar.
	 *
	 * Ah, date & time, date & time,  everywhere you go.  Endless fascination, possibilities & never-ending opportunities for capturing
	 * developers by their shorts!
	 *
	 * @param aDay Don't adjust this time
	 * @return boolean true if an adjustment was performed.
	 */
	public static boolean nextDay(CalendarRange aDay, boolean prevAdjustment) {
		boolean bAdjustment = prevAdjustment;
		Calendar startCal = aDay.getStartCalendar();
		TimeZone tz = startCal.getTimeZone();
		int prevHrOfDay = startCal.get(Calendar.HOUR_OF_DAY);
		int prevDayOfYr  = startCal.get(Calendar.DAY_OF_YEAR);
		boolean prevIsDst = tz.inDaylightTime(startCal.getTime());
		
		aDay.nextDay();
		startCal = aDay.getStartCalendar();
		Calendar endCal = aDay.getEndCalendar();
		
		bAdjustment = adjustCalForMidnightDSTTransition(startCal, endCal, tz, prevHrOfDay, prevDayOfYr, prevIsDst, prevAdjustment);

		aDay.setStartCalendar(startCal);
		aDay.setEndCalendar(endCal);
		
		return bAdjustment;
	}

	/**
	 * This handles the scenario where a day with DST transition is bumping to midnight.  When a DST start transition occurs and a day bumps the small hours
	 * in the middle of the transition time, without adjustment, the end of the previous will be greater than the start of next day which causes problems
	 * displaying the shift arrow instead of the green bar.
	 *
	 * Ah, date & time, date & time,  everywhere you go.  Endless fascination, possibilities & never-ending opportunities for capturing
	 * developers by their shorts!
	 *
	 * @param startCal advanced by one day in place
	 * @return boolean true if an adjustment was performed.
	 */
	public static boolean nextDay(Calendar startCal, boolean prevAdjustment) {
		boolean bAdjustment = prevAdjustment;
		TimeZone tz = startCal.getTimeZone();
		int prevHrOfDay = startCal.get(Calendar.HOUR_OF_DAY);
		int prevDayOfYr  = startCal.get(Calendar.DAY_OF_YEAR);
		boolean prevIsDST = tz.inDaylightTime(startCal.getTime());
		
		startCal.add(Calendar.DATE, 1);
		
		bAdjustment = adjustCalForMidnightDSTTransition(startCal, null, tz, prevHrOfDay, prevDayOfYr, prevIsDST, prevAdjustment);

		return bAdjustment;
	}
	
	
	/**
	 * This handles the scenario where a day with DST transition is bumping to midnight.  When a DST start transition occurs and a day bumps the small hours
	 * in the middle of the transition time, without adjustment, the end of the previous will be greater than the start of next day which causes problems
	 * displaying the shift arrow instead of the green bar.
	 *
	 * Ah, date & time, date & time,  everywhere you go.  Endless fascination, possibilities & never-ending opportunities for capturing
	 * developers by their shorts!
	 * 
	 * @param endCal Can be null if only a start time is specified.
	 * @return true if an adjustment was performed.
	 */
	private static boolean adjustCalForMidnightDSTTransition(
			Calendar startCal, Calendar endCal, TimeZone tz, int prevHrOfDay, int prevDayOfYr, boolean prevIsDST, boolean prevAdjustment) {
		boolean rtnVal = false;
		// Once the previous day was shifted forward an hour, every later day is pulled back an
		// hour so the sequence returns to the unshifted wall-clock times.
		if (prevAdjustment) {
			startCal.add(Calendar.HOUR, -1);
			if(endCal != null)
				endCal.add(Calendar.HOUR, -1);
		} else {
			int hrOfDay = startCal.get(Calendar.HOUR_OF_DAY);
			int dayOfYr = startCal.get(Calendar.DAY_OF_YEAR);
			boolean isDST = tz.inDaylightTime(startCal.getTime());
			// Detects the case where adding one calendar day left the start on the same day of
			// year, one hour earlier, with no DST on either side. The start is then pushed forward
			// an hour so it no longer falls before the previous day's end.
			if (    prevDayOfYr == dayOfYr	  // same day
				&& (prevHrOfDay == ((hrOfDay + 1) % 24)) // hr is ahead of prev hour by 1
				&& (prevIsDST == isDST)		// prev and cur have same DST setting
				&& !isDST) { // neither prev nor cur is DST
					startCal.add(Calendar.HOUR, 1);
					if(endCal != null)
						endCal.add(Calendar.HOUR, 1);
					// The returned flag must be passed back in as prevAdjustment on the next call,
					// so the following day undoes this hour.
					rtnVal = true;
			}
		}
		return rtnVal;
	}
	
	public static Collection<ShiftAssignment> findShift(CalendarRange aDay,
			Collection employeeSchedule) {
		Collection<ShiftAssignment> shifts = new ArrayList<ShiftAssignment>(2);
		if ((employeeSchedule == null) || (aDay == null))
			return shifts;

		for (Iterator i = employeeSchedule.iterator(); i.hasNext();) {
			Event scheduleEvent = (Event)i.next();
			if (scheduleEvent == null)
				continue;

			// shift events starting within the day
			if (scheduleEvent.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT
			&& aDay.includes(scheduleEvent.getStartTime())) {
				shifts.add((ShiftAssignment)scheduleEvent);
			}  
		}

		return shifts;
	}

	public static Collection<TimeOffEvent> findTimeOffEventsInRange(CalendarRange aDay, Collection<? extends Event> employeeSchedule) {
		return (Collection<TimeOffEvent>) findEventsInRange(aDay, employeeSchedule, 512);
	}	

	public static Collection<CalendarEvent> findCalendarEventsInRange(CalendarRange range, Collection<? extends Event> employeeSchedule) {
		return (Collection<CalendarEvent>) findEventsInRange(range, employeeSchedule, 64);
	}

	public static Collection<? extends Event> findEventsInRange(CalendarRange range, Collection<? extends Event> eventList, int eventType) {
		Collection<Event> foundEvents = new ArrayList<Event>(2);
		if ((eventList == null) || (range == null))
			return foundEvents;

		for (Event scheduleEvent: eventList) {
			if (scheduleEvent == null)
				continue;

			// events of the given type overlapping the range
			if (scheduleEvent.getEventType() == eventType
			&& range.getStartDate().before(scheduleEvent.getEndTime())
			&& range.getEndDate().after(scheduleEvent.getStartTime())) {
				foundEvents.add(scheduleEvent);
			}  
		}

		return foundEvents;
	}

	public static boolean dayHasTimeOffEvent(
		CalendarRange aDay, 
		Collection<? extends Event> employeeSchedule) {
		return dayHasTimeOffEvent(aDay, employeeSchedule, 3600000);
	}

	
	public static boolean dayHasTimeOffEvent(
		CalendarRange aDay, 
		Collection<? extends Event> employeeSchedule,
		int minDuration) {
		if ((aDay == null) || (employeeSchedule == null))
			return false;

		for (Iterator i = employeeSchedule.iterator(); i.hasNext();) {
			Event scheduleEvent = (Event)i.next();
			if (scheduleEvent == null)
				continue;

			// have TimeOff
			if (scheduleEvent.getEventType() == Event.EVENT_TYPE_TIME_OFF
			&& aDay.getOverlapDuration(eventRange(scheduleEvent)) > minDuration) {
				return true;
			}  
		}

		return false;
	}
	
	public static void reduceWorkRangeByTimeOff(
			TimeRange workRange, 
			Collection employeeSchedule) {
		if ((workRange == null) || (workRange.isInstant()) || (employeeSchedule == null))
			return;

		ArrayList timeOffEvents = new ArrayList();
		for (Iterator i = employeeSchedule.iterator(); i.hasNext();) {
			Event scheduleEvent = (Event)i.next();
			if (scheduleEvent == null)
				continue;

			// save timeoffs
			if (scheduleEvent.getEventType() == Event.EVENT_TYPE_TIME_OFF) {
				timeOffEvents.add(scheduleEvent);
			}
		}
		// Sorting relies on Event's natural ordering, and both passes depend on that order.
		Collections.sort(timeOffEvents);

		Iterator forwardIt = timeOffEvents.iterator();
		while (forwardIt.hasNext()) {
			Event scheduleEvent = (Event)forwardIt.next();
			TimeRange timeOffRange = eventDisplayRange(scheduleEvent);
			// The forward pass trims time off that begins at or before the work start, in
			// ascending order. It stops at the first time off starting after the work start, so
			// time off in the middle of a shift is never removed.
			if (workRange.isInside(timeOffRange)) {
				// Time off covering the whole work range collapses it to an instant at its start.
				// Callers treat an instant as "no shift".
				workRange.setEndDate(workRange.getStartDate());
				break;
			}
			if (timeOffRange.getStartDate().getTime() > workRange.getStartDate().getTime()) {
				break;
			} else {
				workRange.trimBy(timeOffRange);
				if (workRange.isInstant())
					break;
			}
		}
		
		// The backward pass trims time off that ends at or after the work end, walking from the
		// last time off backward.
		Collections.reverse(timeOffEvents);
		Iterator backwardIt = timeOffEvents.iterator();
		while (backwardIt.hasNext()) {
			Event scheduleEvent = (Event)backwardIt.next();
			TimeRange timeOffRange = eventDisplayRange(scheduleEvent);
			if (workRange.isInside(timeOffRange)) {
				workRange.setEndDate(workRange.getStartDate());
				break;
			}
			if (timeOffRange.getEndDate().getTime() < workRange.getEndDate().getTime()) {
				break;
			} else {
				workRange.trimBy(timeOffRange);
				if (workRange.isInstant())
					break;
			}
		}
	}

	public static TimeRange eventRange(Event scheduleEvent) {
		return new TimeRange(scheduleEvent.getStartTime(), scheduleEvent.getEndTime());
	}
	
	public static TimeRange eventDisplayRange(Event scheduleEvent) {
		if (scheduleEvent instanceof ShiftAssignment) {
			return new TimeRange(
					getDisplayStartTime((ShiftAssignment) scheduleEvent),
					getDisplayEndTime((ShiftAssignment) scheduleEvent));
		} else {
			return eventRange(scheduleEvent);
		}
	}

	
	public static Collection<ID> getScheduledActivityIDs(Collection theScheduleItems, ID myEmpID, boolean hasTimeoffPreference) {
		ArrayList<ID> theIDs = new ArrayList<ID>();
		if(theScheduleItems != null && theScheduleItems.size() > 0) {
			Iterator it = theScheduleItems.iterator();
			while(it.hasNext()) {
				Event anEvent = (Event) it.next();
				ID activityID = anEvent.getActivityID();
				Collection<ID> empIDs = anEvent.getWorkResourceIDs();
				if (empIDs != null) {
					Iterator<ID> empIt = empIDs.iterator();
					while (empIt.hasNext()) {
						ID curID = empIt.next();
						// The employees event shows up on the employees schedule, only if the employee has 
						// access to view time off description or if it is not TimeOffEvent
						if (((curID.equals(myEmpID))) ||
						    (hasTimeoffPreference) || 
  							(!(anEvent.getEventType() == Event.EVENT_TYPE_TIME_OFF)))
						{
							// Deduplication is a linear scan, so the cost grows quadratically with
							// the number of distinct activities.
							if ( (!activityID.equals(Activity.ACTIVITY_NONE)) && !isIdInCollection(activityID, theIDs))
								theIDs.add(activityID);
							break;
						}
					}
				} else { // If no empids
					if ((!activityID.equals(Activity.ACTIVITY_NONE)) && !isIdInCollection(activityID, theIDs))
						theIDs.add(activityID);
			
				}
			}
		}
		return theIDs;
	}
	
	public static boolean isIdInCollection(ID theID, Collection theCollection)
	{
		boolean result = false;
		if (theCollection != null) {
			Iterator it = theCollection.iterator();
			while (it.hasNext())
			{
				ID anID = (ID)it.next();
				if (anID.equals(theID))
				{
					result = true;
					break;
				}						
			}
		}
		return result;
	}

	public static boolean isPrivWithOrgScope(
		RequestContext context, 
		HashMap theData,
		String privKey, 
		String hashKey,
		boolean bDefaultIfNoOrg,
		ID orgID) {
		User user = context.getUser();
		// With no organization, the caller's default is used instead of asking the user's
		// authorization.
		boolean bValue = (orgID != null) ?
				user.isAuthorized(privKey, OrganizationScopeManagerProxy.getScopeID(orgID)) : 
				bDefaultIfNoOrg;
		Boolean boolFlag = new Boolean(bValue);		
		// The result is also stored under hashKey in theData, which must therefore not be null.
		theData.put(hashKey, boolFlag);
		return bValue;
	}

	public static boolean isPrivWithOrgScope(
			RequestContext context,
			String privKey, 
			boolean bDefaultIfNoOrg,
			ID orgID) {
			User user = context.getUser();
			return (orgID != null) ?
					user.isAuthorized(privKey, OrganizationScopeManagerProxy.getScopeID(orgID)) : 
					bDefaultIfNoOrg;
		}

	public static boolean isPrivWithGenScope(
		RequestContext context, 
		HashMap theData,
		String privKey, 
		String hashKey) {
		User user = context.getUser();
		boolean bValue = user.isAuthorized(privKey);
		Boolean boolFlag = new Boolean(bValue);		
		theData.put(hashKey, boolFlag);
		return bValue;
	}
	public static boolean isPrivWithGenScope(
			RequestContext context, 
			String privKey) {
			User user = context.getUser();
			return user.isAuthorized(privKey);
		}


	/**
	 * Trims a collection out for viewing purpose. 
	 */
	
	public static Collection getTopCollectionPage(Collection col, int pageSize) {
		ArrayList result = new ArrayList();
		if (col != null) {
			Iterator it = col.iterator();
			// A pageSize of zero or less yields an empty list.
			for (int i = 0; it.hasNext() && (i < pageSize); i ++) {
				result.add(it.next());
			}
		}
		return result;
	}

	/**
	 * Trims a collection out for viewing purpose. 
	 * It will exclude the object the determine the page of first chunk.
	 */
	public static Collection getBottomCollectionPage(Collection col, int chunkSize) {
		ArrayList result = new ArrayList();
		if (col != null) {
			Iterator it = col.iterator();
			for (int i = 0; it.hasNext(); ) {
				Object curID = it.next();
				// The first chunkSize elements are dropped and the rest returned. This complements
				// getTopCollectionPage with the same size.
				if (!(i < chunkSize))  {
					result.add(curID);
				}				
				i++;
			}
		}
		return result;
	}


	/**
	 * This util makes sure that an event range is seen completely within a day's range.
	 */
	public static TimeRange makeSureDayIsInRange(TimeRange dayRange, TimeRange timeRange, TimeZone tz) {
		if (dayRange == null) {
			if (timeRange != null) {
				Calendar cal = Calendar.getInstance(tz);
				cal.setTime(timeRange.getStartDate());
				// The day range runs from the event start to one millisecond before the same
				// wall-clock time on the next day. Calendar.DATE keeps this correct across DST
				// changes.
				cal.add(Calendar.DATE, 1);
				cal.add(Calendar.MILLISECOND, -1);
				dayRange = new TimeRange(timeRange.getStartDate(), cal.getTime());
			}
		} else if (timeRange != null && !dayRange.isInside(timeRange)) {
			Calendar cal = Calendar.getInstance(tz);
			cal.setTime(timeRange.getStartDate());
			cal.add(Calendar.DATE, 1);
			cal.add(Calendar.MILLISECOND, -1);
			dayRange = new TimeRange(timeRange.getStartDate(), cal.getTime());
		}
		return dayRange;
	}

	public static Date getDisplayStartTime(ShiftAssignment sa) {
		Date startTime = sa.getFieldValueDate(1);
		
		Collection<ShiftEventAssignment> shiftEventAssignments = sa.getChildren();
		if (shiftEventAssignments != null && !shiftEventAssignments.isEmpty()) {
			Iterator<ShiftEventAssignment> it = shiftEventAssignments.iterator();
			ShiftEventAssignment sea;
			while (it.hasNext()) {
				sea = it.next();
				// When a child with activity -4001 starts exactly at the shift start, the
				// displayed start moves to that child's end. Only the first such child applies.
				if (sea.getActivityID().toInt() == -4001 && sea.getStartTime().equals(sa.getStartTime()) ) {
					startTime = sea.getEndTime();
					break;
				}
			}
		}
		return startTime;
	}

	public static Date getDisplayEndTime(ShiftAssignment sa) {
		// Duration is in minutes. For example, a 480-minute duration gives an end 28800000 ms
		// after the display start.
		return new Date(getDisplayStartTime(sa).getTime() + (long)getDisplayDuration(sa)*60*1000);
	}
	
	public static int getDisplayDuration(ShiftAssignment sa) {
		// duration is recorded in minute
		int duration = sa.getFieldValueInt(2);
		
		Collection<ShiftEventAssignment> shiftEventAssignments = sa.getChildren();
		if (shiftEventAssignments != null && !shiftEventAssignments.isEmpty()) {
			Iterator<ShiftEventAssignment> it = shiftEventAssignments.iterator();
			while (it.hasNext()) {
				ShiftEventAssignment sea = it.next();
				// ACTIVITY_NONE children aligned to the shift start or end are subtracted from the
				// duration. A child aligned to both is subtracted only once.
				if (sea.getActivityID().equals(Activity.ACTIVITY_NONE)) {
					if ( sea.getStartTime().equals(sa.getStartTime()) ) {
						duration = duration - sea.getDuration();
					} else if (sea.getEndTime().equals(sa.getEndTime()) ){
						duration = duration - sea.getDuration();
					}
				}
			}
		}
		return duration;
	}
	
	public static TimeRange getExtensionBeforeTimeRange(ShiftAssignment sa) {
		TimeRange beforeTimeRange = null;
		int minutesBefore = sa.getExtensionBefore();
		if (minutesBefore > 0) {
			Date startTime = sa.getStartTime();
			// For example, 30 minutes before gives an end 1800000 ms after the shift start. The
			// int product overflows only above about 35791 minutes.
			Date endTime = new Date(startTime.getTime() + minutesBefore * 60000);
			
			Collection<ShiftEventAssignment> shiftEventAssignments = sa.getChildren();
			if (shiftEventAssignments != null && !shiftEventAssignments.isEmpty()) {
				boolean findStart = false, findEnd = false;
				Iterator<ShiftEventAssignment> it = shiftEventAssignments.iterator();
				while (it.hasNext()) {
					ShiftEventAssignment sea = it.next();
					// Both ends skip past a -4001 child starting exactly there, so the returned
					// range can be shifted relative to the raw extension.
					if (!findStart && sea.getActivityID().toInt() == -4001 && sea.getStartTime().equals(startTime) ) {
						startTime = sea.getEndTime();
						findStart = true;
					}
					if (!findEnd && sea.getActivityID().toInt() == -4001 && sea.getStartTime().equals(endTime) ) {
						endTime = sea.getEndTime();
						findEnd = true;
					}
					if (findStart && findEnd) {
						break;
					}
				}
			}
			beforeTimeRange = new TimeRange(startTime, endTime);
		}
		return beforeTimeRange;
	}
	
	public static TimeRange getExtensionAfterTimeRange(ShiftAssignment sa) {
		TimeRange afterTimeRange = null;
		int minutesAfter = sa.getExtensionAfter();
		if (minutesAfter > 0) {
			Date endTime = sa.getEndTime();
			Date startTime = new Date(endTime.getTime() - minutesAfter * 60000);
			
			Collection<ShiftEventAssignment> shiftEventAssignments = sa.getChildren();
			if (shiftEventAssignments != null && !shiftEventAssignments.isEmpty()) {
				boolean findStart = false, findEnd = false;
				Iterator<ShiftEventAssignment> it = shiftEventAssignments.iterator();
				while (it.hasNext()) {
					ShiftEventAssignment sea = it.next();
					// This mirrors the before-case: both ends move back over a -4001 child ending
					// exactly there.
					if (!findStart && sea.getActivityID().toInt() == -4001 && sea.getEndTime().equals(startTime) ) {
						startTime = sea.getStartTime();
						findStart = true;
					}
					if (!findEnd && sea.getActivityID().toInt() == -4001 && sea.getEndTime().equals(endTime) ) {
						endTime = sea.getStartTime();
						findEnd = true;
					}
					if (findStart && findEnd) {
						break;
					}
				}
			}
			afterTimeRange = new TimeRange(startTime, endTime);
		}
		return afterTimeRange;
	}
	
	/**
	 * @param absentStringOverride used instead of the name for time off activities, if not null
	 */
	public static String getActivityNameConsiderOverride(Activity activity, String absentStringOverride) {
		// The override applies only to time-off activities. activity must not be null.
		if (activity.isTimeoff() && absentStringOverride != null)
			return absentStringOverride;
		
		return activity.getName();
	}
}
