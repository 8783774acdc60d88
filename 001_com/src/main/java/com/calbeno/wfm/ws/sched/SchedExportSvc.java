package com.calbeno.wfm.ws.sched;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.SortEvents;
import com.obritix.ejb.core.Log;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.wfm.ws.sched.model.Event;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.jws.WebMethod;
import javax.jws.WebService;

/** 
 * <P>Represents the Web service that permits the export of 
 * schedule data to other systems.  Contains all the functionality available
 * to the API.  All access to the services is through SOAP.</P>
 * 
 */
@WebService(serviceName="SchedExportSvc",targetNamespace="http://calbeno.com/wfm/ws/sched/SchedExportSvc")
public class SchedExportSvc 
{

	// Logging Facility Access
	//
	private static Category m_cat = Log.initCategory(SchedExportSvc.class.getName());

	
   /**
	* Returns the employee's schedule information.  All dates and times are passed in GMT time.
	* (Note: Some entire-day events may cross midnight boundaries due to timezone conversion.)
	* <p>
	* @param		employeeID 		Employee.ID of the employee
	* @param		startTime 		start of the time period
	* @param		endTime 		end of the time period
	* @param		sinceTime 		only returns the schedule if it has been published
	*                       		after this time.
	* @return		  Employee's individual schedule (only published schedules are retrieved)
	* @throws	SchedExportSvcException thrown by an error within the WSF
	*/
	@WebMethod
	public ArrayList<Event> getEmployeeSchedule(int employeeID, Date startTime, Date endTime, Date sinceTime) throws SchedExportSvcException
	{
		ArrayList<Event> schedule = new ArrayList<Event>();
		ID idEmployee = new ID(employeeID);
		String msg = "";
		
		if (startTime == null) {
			msg = "startTime is null";
			throw new SchedExportSvcException(msg);
		}
		
		if (endTime == null) {
			msg = "endTime is null";
			throw new SchedExportSvcException(msg);
		}
	
		// Equal times are rejected as well, since an empty range could hold no event.
		if (!startTime.before(endTime)) {
			msg = "Starttime is after endtime";
			throw new SchedExportSvcException(msg);
		}
		
		try {
		
			ScheduleAccessManager schedAccessMgr = WfmManagerFactory.getScheduleAccessManager();
	
			// *** Tests whether the schedule is published. No need to check Assignment Status here.
			if (!publishedAfter(schedAccessMgr, idEmployee, startTime, endTime, sinceTime))
				{ return schedule; }  // return empty schedule, it's not published or not published after sinceDate

			// Grab a GMT Calendar so we can do the offset for previous and after day
			Calendar startCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			startCal.setTime(startTime);
			Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			endCal.setTime(endTime);

			// Fetch the schedule on start and end day one more day each,
			//so we can check if entire-day events cross midnight boundaries.
			startCal.add(Calendar.DATE, -1);
			// With start 10:00 on day D and end 10:00 on day D+1, events are fetched from D-1
			// 10:00 to D+2 10:00 GMT. buildEventList trims them back to the requested range.
			endCal.add(Calendar.DATE, 1);						
			
			// Get the Activities for later lookups
			HashMap<ID, Activity> activitiesMap = getActivitiesMap();
			
			Collection<SimpleEvent> flattenedSchedule = null;
			flattenedSchedule = getFlattenedSchedule(schedAccessMgr, idEmployee, startCal.getTime(), endCal.getTime());

			// Put the events on the schedule to send back
			schedule = buildEventList(idEmployee.toInt(), flattenedSchedule, activitiesMap, startTime, endTime);
			
		} 		
		catch (Exception e) {
			m_cat.l7dError(null, e);
			// Every failure after validation is logged and rewrapped. The validation errors above
			// are thrown without logging.
			throw new SchedExportSvcException(e);
		}
	
		return schedule;	
	}


	// *** private helper functions

	private boolean publishedAfter(ScheduleAccessManager schedAccessMgr, ID idEmployee, Date startTime, Date endTime, Date sinceTime) throws RemoteException, BbmFinderException {
		// *** Tests whether the schedule is published. No need to check Assignment Status here.
		boolean wasPublishedAfter = false;

		// If they didn't actually enter a since date,
		// we'll just assume the schedule came from its existing publication times
		// and we'll simply return the schedule.
		if (sinceTime == null) return true;

		// Get the employee's published times
		ArrayList eIDs = new ArrayList(1);  
		eIDs.add(idEmployee);
		ArrayList rIDs = new ArrayList(1);
		// Returns a Collection of Collections of PublishingPeriod elements - one Collection for each w.r.
		Collection pubPeriodsForEmps = schedAccessMgr.getPublishedPeriods(eIDs, startTime, endTime);
		// The result is true as soon as any period in any inner collection was published strictly
		// after sinceTime. A null inner collection stops the scan and returns what was found so
		// far.
		if (pubPeriodsForEmps == null || pubPeriodsForEmps.isEmpty()) {
			// no need to iterate.  no time periods were found, so we couldn't possibly have "wasPublishedAfter" anything
			return wasPublishedAfter;
		} 
			
		Iterator it1 = pubPeriodsForEmps.iterator();
		while (it1.hasNext()) {
			Collection pubPeriods = (Collection)it1.next(); // Collection of PublishingPeriod elements for one w.r.
			if (pubPeriods == null) return wasPublishedAfter;
		
			ArrayList chosenTimes = new ArrayList();
			if (pubPeriods != null) {
				Iterator it2 = pubPeriods.iterator();
				while (it2.hasNext()) {
					PublishingPeriod tp = (PublishingPeriod)it2.next();
					if (tp.getPublishTime().after(sinceTime)) {
						wasPublishedAfter = true;
						// This ends only the inner loop. Later collections are still scanned but
						// cannot reset the result.
						break;
					}
				}
			}
		}
		return wasPublishedAfter;
	}


	private HashMap<ID, Activity> getActivitiesMap() throws BbmException, RemoteException
	{
		ActivityManager actMgr = WfmManagerFactory.getActivityManager(false);
		ActivityFilter activityFilter = new ActivityFilter(0);
		Collection activities = actMgr.findActivities(activityFilter);
		
		// put the activitiesCollection in a map
		java.util.HashMap activityMap = new java.util.HashMap();
		java.util.Iterator i = activities.iterator();
		while (i.hasNext())
		{
			Activity activity = (Activity) i.next();
			activityMap.put(activity.getID(), activity);
		}
		return activityMap;
	}

	
	
	// Put the schedule information into the outgoing collection that will
	// be sent to the web service caller

	private ArrayList<Event> buildEventList(int employeeId, Collection<SimpleEvent> flattenedSchedule, HashMap<ID, Activity> activitiesMap, Date startTime, Date endTime)
	{
		ArrayList<Event> rtnList = new ArrayList<Event>();
		
		// The overlap test is strict, so an event ending exactly at startTime or starting exactly
		// at endTime is dropped.
		for (SimpleEvent sEvent : flattenedSchedule)
		{
			// Keep only the events that overlap the requested range; the
			// extra day fetched before and after is only needed for
			// entire-day events that cross midnight boundaries.
			//
			if (sEvent.getStartTime().before(endTime) && sEvent.getEndTime().after(startTime))
			{
				Event evt = new Event();	
				evt.setStartTime(sEvent.getStartTime());
				evt.setEndTime(sEvent.getEndTime());
				evt.setIsPaid(sEvent.getPaid());
				ID idAct = sEvent.getActivityID();
				Activity activity = activitiesMap.get(idAct);
				// Events whose activity is not in the map are still returned, just without a name
				// or color.
				if (activity != null)
				{
					evt.setActivityName(activity.getName());
					evt.setActivityColor(activity.getColor());
				}
				evt.setEmployeeId(employeeId);
				rtnList.add(evt);
			}
		}
		return rtnList;
		
	}
	

      private Collection getFlattenedSchedule(ScheduleAccessManager schedAccessMgr, 
			      ID idEmployee, Date startTime, Date endTime) 
			      throws BbmEJBCreateException, BbmFinderException, RemoteException
	{
		// *** Use com.obritix.ejb.bbm.activity.model.EventUtils to flatten the schedule

		// Bit mask of the event types to fetch
		int eventTypeMask = 1984;
		
		Collection scheduleEvents = schedAccessMgr.getPublishedEventsForWorkResourceByType ( 
								eventTypeMask, idEmployee, startTime, endTime);
                // Shifts are taken from the raw events because the flattened timeline holds
                // SimpleEvent values, not the ShiftAssignment objects that findOvertimePeriods
                // casts to.
                Collection scheduleShifts = selectOnlyShiftAssignments(scheduleEvents);
		Collection flatSchedule = EventUtils.convertEventsToTimelineForSingleEmployee(scheduleEvents);
		// Merging runs before overtime marking, so the overtime splits are not joined back
		// together.
		Collection mergedSchedule = mergeSameEvents(flatSchedule);
		return markOvertimeEvents(mergedSchedule, scheduleShifts);
	}
	

	private static Collection selectOnlyShiftAssignments(Collection scheduleEvents)
	{
		ArrayList shifts = new ArrayList();

		if (scheduleEvents != null && scheduleEvents.size() > 0) {
			Iterator i = scheduleEvents.iterator();
			while (i.hasNext()) {
				com.obritix.ejb.bbm.activity.model.Event event = (com.obritix.ejb.bbm.activity.model.Event)i.next();
				if (event==null) continue;
				// 128: shift event type
				if ( event.getEventType() == 128 ) {
					shifts.add(event);
				}
			}
		}
		
		return shifts;
	}



	// *** Merging events since EventUtils appears to split overlapping events

	private Collection mergeSameEvents(Collection events)
	{
		// Neighbours are joined only when one ends exactly where the next starts, with the same
		// activity and description, so the input must already be in time order. The kept event is
		// modified in place, and null entries are skipped. The on-call check looks only at the
		// earlier event's type.
		ArrayList mergedEvents = new ArrayList();
		if (events == null) return mergedEvents;

		SimpleEvent curEvent = null;
		
		Iterator it = events.iterator();
		while (it.hasNext())
		{
			SimpleEvent nextEvent = (SimpleEvent)it.next();
			
			if (curEvent == null) {
				if (nextEvent != null)	curEvent = nextEvent;
				continue;	// start out with current event
			}
			
			if (nextEvent == null) continue;

			if (curEvent.getActivityID().equals(nextEvent.getActivityID()) 
				&& curEvent.getEndTime().equals(nextEvent.getStartTime())
				&& curEvent.getDescription().equals(nextEvent.getDescription())
				&& curEvent.getEventType() != 576 // *** prevent merge if on call
				) 
			{
				// *** Same activity, just extend end time
				curEvent.setEndTime(nextEvent.getEndTime());
				continue;
			}
			else	{
				mergedEvents.add(curEvent);
				curEvent = nextEvent;	// start out with current event
			}
		}
		if (curEvent != null)	mergedEvents.add(curEvent);	// get the last one in too
		return mergedEvents;
	}


	
	private Collection markOvertimeEvents(Collection scheduleData, Collection scheduleShifts)
	{
		ArrayList overtimePeriods = (ArrayList)findOvertimePeriods(scheduleShifts);

		// With no overtime periods the merged collection is returned as is, not copied.
		if (overtimePeriods.size() <= 0) return scheduleData; // there aren't any, no sense in slowing down

		ArrayList markedEvents = new ArrayList();
		Iterator it = scheduleData.iterator();
		while (it.hasNext())
		{
			//... Split and mark each event against the overtime periods
			SimpleEvent event = (SimpleEvent)it.next();
			markEventOvertime(overtimePeriods, event, markedEvents);
		}

		return markedEvents;
	}


	private static Collection findOvertimePeriods(Collection scheduleShifts)
	{
		ArrayList overtimeRanges = new ArrayList();
		if (scheduleShifts == null || scheduleShifts.size() <= 0) return overtimeRanges;

		// sort shifts chronologically
		SortEvents se = new SortEvents();
		// This sorts the caller's collection in place, so it must be a List;
		// selectOnlyShiftAssignments returns an ArrayList.
		Collections.sort ( (List) scheduleShifts,  se.getEventSorter("start", 0)  );

		// iterate through chronological set of shifts and build overtime periods
		Iterator it = scheduleShifts.iterator();

		while (it.hasNext())
		{
			// Only events of type 128 reach here, and they are cast to ShiftAssignment.
			ShiftAssignment sa = (ShiftAssignment)it.next();
			if (sa == null) continue;
			
			//... Extensions are in minutes
			if(sa.getExtensionBefore() > 0) {
				// Extensions are in minutes, so 15 gives 15 * 60000 = 900000 ms starting at the
				// shift start. The after-extension range instead ends at the shift end.
				TimeRange ot = new TimeRange(sa.getStartTime(), (sa.getExtensionBefore() * 60000));
				overtimeRanges.add(ot);
			}
			if(sa.getExtensionAfter() > 0) {
				TimeRange ot = new TimeRange ( new Date ( sa.getEndTime().getTime() - (sa.getExtensionAfter() * 60000)),
			   				sa.getEndTime()); 
				overtimeRanges.add(ot);
			}				
		}


		return overtimeRanges;
	}


	// *** Recursive Algorithm
	// *** mark times in events that overlap with an overtime period
	// *** This works by marking and adding overlapping parts, then moving on to
	// ***    next time ranges and splitting up the event as necessary
	
	private static void markEventOvertime(ArrayList OTPeriods, SimpleEvent event, Collection markedEvents)
	{
		//... If we're done with the Overtime periods, just add the event
		if (OTPeriods.size() <= 0) {
			markedEvents.add(event);
			return;	
		}

		// Only the head of OTPeriods is compared. The event's start is trimmed in place as parts
		// are split off, and the remainder moves on to the next period. Gap activities are marked
		// as overtime whole, whatever the overlap.
		TimeRange overtimeRange = (TimeRange) OTPeriods.get(0);
		TimeRange eventRange = new TimeRange(event.getStartTime(), event.getEndTime());

		int overlapType = eventRange.getRelativeLocationTo(overtimeRange);
		
		if (overlapType == 4 
					|| overlapType == 0
					|| event.getActivityID().compareTo(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) == 0)
		{
			// *** If it lies in the OT period, or it's gap, mark it as a whole
			event.setIsOvertime(true);
			markedEvents.add(event);
		}
		else if (overlapType == -1 )
		{
			// *** no overlap with the current OT period, add it unchanged
			markedEvents.add(event);
		}
		else if (overlapType == 1 )
		{
			markEventWithNextOvertime(OTPeriods, event, markedEvents);
		}
		else if (overlapType == -2 
					|| (overlapType == 3 
	           && overtimeRange.getEndDate().getTime() == eventRange.getEndDate().getTime() ) ) 
	  {
			//... If it's Overlapping on the end also, just mark it and be done
			addSplitPartOfEvent(event, null, overtimeRange.getStartDate(), false, markedEvents);
			// The part before the period start has been copied out as regular time. The event
			// itself becomes the overtime tail, and no later period is examined for it.
			event.setStartTime(overtimeRange.getStartDate());
			event.setIsOvertime(true);
			markedEvents.add(event);
	  }
		else if (overlapType == 2 
					|| (overlapType == 3 
	            && overtimeRange.getStartDate().getTime() == eventRange.getStartDate().getTime() ) ) 
	  {
	  		// Overtime covers the start of the event. That part is copied out as overtime, and the
	  		// rest is trimmed in place and checked against the next period.
	  		addSplitPartOfEvent(event, null, overtimeRange.getEndDate(), true, markedEvents);
	  		event.setStartTime(overtimeRange.getEndDate());
	   		event.setIsOvertime(false);
			markEventWithNextOvertime(OTPeriods, event, markedEvents);  	// add the rest to the recursion
	  }
	  else 
		{
			// The period lies inside the event. For example, event 09:00-12:00 with period
			// 10:00-11:00 gives 09:00-10:00 regular and 10:00-11:00 overtime, and 11:00-12:00 is
			// carried on to the next period.
			addSplitPartOfEvent(event, null, overtimeRange.getStartDate(), false, markedEvents);
			addSplitPartOfEvent(event, overtimeRange.getStartDate(), overtimeRange.getEndDate(), true, markedEvents);
	  	event.setStartTime(overtimeRange.getEndDate());
	  	event.setIsOvertime(false);
	  	markEventWithNextOvertime(OTPeriods, event, markedEvents);  	// add the rest to the recursion
	  }
	}


	private static void markEventWithNextOvertime(ArrayList OTPeriods, SimpleEvent event, Collection markedEvents)
	// ** If there are more Overtime Periods
	//    Continue the recursion to the next OT period
	//    or, if there are no more periods, add remainder of the event
	{
		if (OTPeriods.size() > 0) {
			// Removing the head shrinks the list that markOvertimeEvents passes to every later
			// event, so a period dropped here is never tested against the events that follow.
			// Shifts are sorted by start first, so the head is the earliest period still in the
			// list.
			OTPeriods.remove(0);
			markEventOvertime(OTPeriods, event, markedEvents);  	// add the rest to the recursion
		}
		else {
			//... If there aren't anymore Overtime periods just add it
			markedEvents.add(event);
		}
	}
	

	/**
	 * The copy differs from event only in the bounds given, and a null bound keeps the event's
	 * own. The caller trims the original afterwards, so the copy must be taken first.
	 */
	private static void addSplitPartOfEvent(SimpleEvent event, Date startOrNull, Date endOrNull, boolean bOvertime, Collection markedEvents)
	{
		// *** clone the event
		SimpleEvent newEvent = new SimpleEvent(event); 
		if (startOrNull != null) newEvent.setStartTime(startOrNull);
		if (endOrNull != null) newEvent.setEndTime(endOrNull);
		
		newEvent.setIsOvertime(bOvertime);
		markedEvents.add(newEvent);
	}


}
