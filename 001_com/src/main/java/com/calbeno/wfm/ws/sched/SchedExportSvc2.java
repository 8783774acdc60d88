/*
 * Returns one employee's published schedule for a time window, as Event objects, from a web
 * service call. The caller's external agent ID and data-source name are first turned into an
 * internal employee ID by a SQL lookup. When sinceTime is given, an empty list comes back unless
 * some publishing period the schedule manager returns for the window was published after
 * sinceTime. Otherwise events are fetched for the window widened by a day on each side and
 * flattened into one timeline. Adjacent matching events are then merged, and the parts inside
 * shift extensions are split off and flagged as overtime. Last, the events are filtered to the
 * requested window and labelled with activity name and color.
 */
package com.calbeno.wfm.ws.sched;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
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

@WebService(targetNamespace = "http://calbeno.com/wfm/ws/sched/SchedExportSvc2", serviceName = "SchedExportSvc2")
public class SchedExportSvc2 {

	private static Category m_cat = Log.initCategory(SchedExportSvc2.class.getName());
	

	@WebMethod()
	public ArrayList<Event> getEmployeeSchedule2(String agentID, String dataSourceName, Date startTime, Date endTime, Date sinceTime) throws SchedExportSvcException2 {
		m_cat.debug("Entered getEmployeeSchedule2(" + agentID + "," + dataSourceName + "," + startTime + "," + endTime + (sinceTime != null ? "," + sinceTime + ")" : ")"));
		System.out.println("Entered getEmployeeSchedule2(" + agentID + "," + dataSourceName + "," + startTime + "," + endTime + (sinceTime != null ? "," + sinceTime + ")" : ")"));
		ArrayList<Event> schedule = new ArrayList<Event>();
		String msg = "";
		if(startTime == null) {
			m_cat.debug("startTime is null");
			throw new SchedExportSvcException2("startTime is null");
		}
		if(endTime == null) {
			m_cat.debug("endTime is null");
			throw new SchedExportSvcException2("endTime is null");			
		}
		// before() is strict, so a zero-length window where startTime equals endTime is rejected
		// as well.
		if(startTime.before(endTime)==false) {
			m_cat.debug("starttime is after endtime");
			throw new SchedExportSvcException2("Starttime is after endtime");
		}
		ID idEmployee = null;
		idEmployee = getEmployeeIDFromExternID(agentID, dataSourceName);
		if (idEmployee == null) {
			m_cat.debug("Cannot find employee with agentId: " + agentID + "; dataSourceName: " + dataSourceName);
			throw new SchedExportSvcException2("Cannot find employee");
		}
		try {		
			ScheduleAccessManager schedAccessMgr = WfmManagerFactory.getScheduleAccessManager();		
			// A null sinceTime makes publishedAfter return true, so the schedule is always built
			// in that case.
			if (publishedAfter(schedAccessMgr,idEmployee,startTime,endTime,sinceTime) == false) {
				return schedule;
			}
			Calendar startCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			startCal.setTime(startTime);
			Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			endCal.setTime(endTime);
			// The fetch is widened by one GMT calendar day on each side, and buildEventList later
			// keeps only events overlapping the original window; e.g. a 10:00–12:00 request
			// fetches from 10:00 the day before to 12:00 the day after.
			startCal.add(Calendar.DATE, -1);
			endCal.add(Calendar.DATE, 1);
			HashMap<ID,Activity> activitiesMap = getActivitiesMap();
			Collection<SimpleEvent> flattenedSchedule = null;		
			flattenedSchedule = getFlattenedSchedule(schedAccessMgr, idEmployee, startCal.getTime(), endCal.getTime());
			schedule = buildEventList(idEmployee.toInt(), flattenedSchedule, activitiesMap, startTime, endTime);
			return schedule;
		}
		catch (Exception e) {
			m_cat.l7dError("", e);
			throw new SchedExportSvcException2(e);
		}
	}
        
     /**
      * Returns null when no row matches or the query fails, and with several matching rows the
      * last one read wins; the Jdmo is cleaned up in every case.
      */
     private ID getEmployeeIDFromExternID(String agentID, String dataSourceName) {
        Jdmo dmo = new Jdmo(false);
        ID employeeID = null;
        try {
            StringBuffer buf = new StringBuffer();
            // StringBuffer appends a null argument as the text null, so a null name or agent ID
            // matches only that literal value.
            buf.append("SELECT EMPLOYEEID FROM EMPLOYEEDATASOURCE A, DATASOURCE B ")
                    .append("WHERE B.NAME='").append(escapeSqlLiteral(dataSourceName)).append("' ")
                    .append("AND EXTERNALEMPIDENT='").append(escapeSqlLiteral(agentID)).append("' ")
                    .append("AND A.DATASOURCEID=B.ID");
            JdmoRowset r = dmo.createRowset(buf.toString());
            while (r.next()) {
                employeeID = r.getID("EMPLOYEEID");
            }

        } catch (JdmoException e) {
            m_cat.l7dDebug("cannot get employeeID from the database", e);
        } finally {
            if (dmo != null) {
                dmo.cleanUp();
            }
        }
        return employeeID;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
	
	/**
	 * Returns true for a null sinceTime and false when the manager returns nothing. Each element
	 * of the result is read as a collection of PublishingPeriod, and a null element returns false
	 * at once. The break leaves only the inner loop, so the outer loop keeps scanning the
	 * remaining collections.
	 */
	private boolean publishedAfter(ScheduleAccessManager schedAccessMgr, ID idEmployee, Date startTime, Date endTime, Date sinceTime) throws RemoteException, BbmFinderException {
		boolean wasPublishedAfter = false;
		if (sinceTime == null) {
			return true;
		}
		ArrayList eIDs = new ArrayList(1);
		eIDs.add(idEmployee);
		ArrayList timePeriods = new ArrayList(1);		
		Collection pubPeriodsForEmps =  schedAccessMgr.getPublishedPeriods(eIDs, startTime, endTime);
		if (pubPeriodsForEmps == null || pubPeriodsForEmps.isEmpty()) {			
			return wasPublishedAfter;
		}
		Iterator it1 = pubPeriodsForEmps.iterator();
		while(it1.hasNext()) {
			Collection pubPeriods = (Collection) it1.next();
			if (pubPeriods == null) {
				return wasPublishedAfter;
			}			
			ArrayList al = new ArrayList();
			if (pubPeriods != null) {
				Iterator it2 = pubPeriods.iterator();
				while(it2.hasNext()) {
					PublishingPeriod tp = (PublishingPeriod) it2.next(); 
					// after() is strict, so a period published exactly at sinceTime does not
					// count.
					if (tp.getPublishTime().after(sinceTime)) {						
						wasPublishedAfter = true;
						break;
					}
				}
			}
		}
		return wasPublishedAfter;
	}

	/**
	 * Maps activity ID to Activity for everything found with ActivityFilter(0); buildEventList
	 * uses it for names and colors, and a repeated ID keeps the last activity read.
	 */
	private HashMap<ID, Activity> getActivitiesMap() throws BbmException, RemoteException {
		ActivityManager actMgr = WfmManagerFactory.getActivityManager(false);
		ActivityFilter activityFilter = new ActivityFilter(0);
		Collection activities = actMgr.findActivities(activityFilter);
		HashMap activityMap = new HashMap();
        Iterator i = activities.iterator();
        while(i.hasNext()){
        	Activity activity = (Activity) i.next();
        	activityMap.put(activity.getID(), activity);
        }
        return activityMap;
	}
	
	/**
	 * The overlap test is strict at both ends: for a 10:00–12:00 window, an event 09:00–10:00 is
	 * dropped, while 11:30–13:00 is kept untrimmed. Events whose activity is missing from the map
	 * keep no name or color.
	 */
	private ArrayList<Event> buildEventList(int employeeId, Collection<SimpleEvent> flattenedSchedule ,HashMap<ID,Activity> activitiesMap, Date startTime, Date endTime)
	{
		ArrayList<Event> rtnList = new ArrayList<Event>();
		for (SimpleEvent sEvent:flattenedSchedule) {
			if (sEvent.getStartTime().before(endTime) && sEvent.getEndTime().after(startTime)) {
				Event evt = new Event();
				evt.setStartTime(sEvent.getStartTime());
				evt.setEndTime(sEvent.getEndTime());
				evt.setIsPaid(sEvent.getPaid());
				ID idAct = sEvent.getActivityID();
				Activity activity = activitiesMap.get(idAct);
				if (activity != null) {
					evt.setActivityName(activity.getName());
					evt.setActivityColor(activity.getColor());
				}
				evt.setEmployeeId(employeeId);
				rtnList.add(evt);
			}
		}
		return rtnList;
	}
	
	/**
	 * Shift assignments are picked from the raw events before flattening, because the overtime
	 * ranges are built from ShiftAssignment extension fields. Merging runs before overtime
	 * marking, so overtime splits act on the merged events.
	 */
	private Collection getFlattenedSchedule(ScheduleAccessManager schedAccessMgr,
			ID idEmployee, Date startTime, Date endTime) throws BbmEJBCreateException, BbmFinderException, RemoteException {
		// bit mask of the schedule event types to fetch
		int eventTypeMask = 1984;
		Collection scheduleEvents = schedAccessMgr.getPublishedEventsForWorkResourceByType(eventTypeMask, idEmployee,
		startTime, endTime);

		if (scheduleEvents != null) {
		m_cat.debug(" MH.getPersonalScheduleEvents: result size=" +scheduleEvents.size());
		} else {
		m_cat.debug(" MH.getPersonalScheduleEvents: result is null");
		}

		Collection scheduleShifts = selectOnlyShiftAssignments(scheduleEvents);
		Collection flatSchedule = EventUtils.convertEventsToTimelineForSingleEmployee(scheduleEvents);
		debugLogCollection("flattenSchedule", "flatSchedule", flatSchedule);
		Collection mergedSchedule = mergeSameEvents(flatSchedule);
		return markOvertimeEvents(mergedSchedule, scheduleShifts);
		}

	/**
	 * Returns an empty list for null or empty input; every element is cast to the activity model
	 * Event, and null elements are skipped.
	 */
	private static Collection selectOnlyShiftAssignments(Collection scheduleEvents) {
		ArrayList shifts = new ArrayList();

		if (null != scheduleEvents && scheduleEvents.size() > 0) {
		Iterator i = scheduleEvents.iterator();
		while (i.hasNext()) {
		Object obj = i.next();
		com.obritix.ejb.bbm.activity.model.Event event = (com.obritix.ejb.bbm.activity.model.Event) obj;

		if (null != event) {
		// 128: assigned shift event type
		if (event.getEventType() == 128) {
		shifts.add(event);
		}
		}
		}
		}
		debugLogCollection("selectOnlyShiftAssignments", "shifts", shifts);

		return(shifts);
		}

		/**
		 * Walks the events in iteration order and extends the current event's end in place while
		 * the next one has the same activity ID and description and starts exactly where it ends;
		 * e.g. A 09:00–10:00 and A 10:00–11:00 become A 09:00–11:00. A current event of type 576
		 * never absorbs the next one, and null entries are skipped.
		 */
		private Collection mergeSameEvents(Collection events) {
		ArrayList mergedEvents = new ArrayList();
		if (events == null) {
		return mergedEvents;
		}
		SimpleEvent curEvent = null;
		Iterator it = events.iterator();
		while (it.hasNext()) {
		SimpleEvent nextEvent = (SimpleEvent) it.next();
		if (curEvent == null) {
		if (nextEvent != null) {
		curEvent = nextEvent;
		}
		continue;
		}
		if (nextEvent == null) {
		continue;
		}
		if (curEvent.getActivityID().equals(nextEvent.getActivityID()) && curEvent.getEndTime().equals(nextEvent.getStartTime()) && curEvent.getDescription().equals(nextEvent.getDescription()) && curEvent.getEventType() != 576) {
		curEvent.setEndTime(nextEvent.getEndTime());
		} else {
		mergedEvents.add(curEvent);
		curEvent = nextEvent;
		}
		}
		if (curEvent != null) {
		mergedEvents.add(curEvent);
		}
		return mergedEvents;
		}

		/**
		 * Returns the input unchanged when no shift has extensions. Otherwise one overtime list is
		 * shared by every call, and ranges removed while handling one event stay removed for later
		 * events, so both lists are walked together in time order.
		 */
		private Collection markOvertimeEvents(
		Collection scheduleData,
		Collection scheduleShifts) {
		ArrayList overtimePeriods = (ArrayList) findOvertimePeriods(scheduleShifts);
		if (overtimePeriods.size() <= 0) {
		return scheduleData;
		}
		ArrayList markedEvents = new ArrayList();
		Iterator it = scheduleData.iterator();
		while (it.hasNext()) {
		markEventOvertime(overtimePeriods, (SimpleEvent) it.next(), markedEvents);
		}
		return markedEvents;
		}

		/**
		 * Sorts the shifts in place by start time, then turns extension minutes into millisecond
		 * ranges. For example, a shift 08:00–17:00 with extensionBefore 30 and extensionAfter 60
		 * gives the ranges 08:00–08:30 and 16:00–17:00.
		 */
		private static Collection findOvertimePeriods(Collection scheduleShifts) {
		ArrayList overtimeRanges = new ArrayList();
		if (scheduleShifts != null && scheduleShifts.size() > 0) {
		SortEvents se = new SortEvents();
		Collections.sort((List) scheduleShifts, se.getEventSorter("start", 0));
		Iterator it = scheduleShifts.iterator();
		while (it.hasNext()) {
		ShiftAssignment sa = (ShiftAssignment) it.next();
		TimeRange ot;
		if (sa == null) {
		continue;
		}
		if (sa.getExtensionBefore() > 0) {
		ot = new TimeRange(sa.getStartTime(), sa.getExtensionBefore() * 60 * 1000);
		overtimeRanges.add(ot);
		}
		if (sa.getExtensionAfter() > 0) {
		ot = new TimeRange(new Date(sa.getEndTime().getTime() - (sa.getExtensionAfter() * 60 * 1000)), sa.getEndTime());
		overtimeRanges.add(ot);
		}
		}
		}
		return overtimeRanges;
		}

		/**
		 * Tests the event only against the first remaining overtime range, using the location code
		 * from getRelativeLocationTo. Each branch either emits the event as is, flags it whole, or
		 * splits it, passing any remainder on to the next range.
		 */
		private static void markEventOvertime(ArrayList OTPeriods, SimpleEvent event, Collection markedEvents) {
		if (OTPeriods.size() <= 0) {
		markedEvents.add(event);
		return;
		}
		TimeRange overtimeRange = (TimeRange) OTPeriods.get(0);
		TimeRange eventRange = new TimeRange(event.getStartTime(),         event.getEndTime());
		int overlapType = eventRange.getRelativeLocationTo(overtimeRange);
		if (overlapType == 4 ||
		overlapType == 0 ||
		event.getActivityID().compareTo(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) == 0) {
		event.setIsOvertime(true);
		markedEvents.add(event);
		} else if (overlapType == -1) {
		markedEvents.add(event);
		} else if (overlapType == 1) {
		// Drops the current range and tests the same event again against the next one.
		markEventWithNextOvertime(OTPeriods, event, markedEvents);
		} else if (overlapType == -2 ||
		(overlapType == 3 &&
		overtimeRange.getEndDate().getTime() == eventRange.getEndDate().getTime()))
		{
		// For an event 15:00–17:00 and a range 16:00–17:00, this emits a 15:00–16:00 copy as
		// regular time, then moves the original to 16:00–17:00 flagged as overtime.
		addSplitPartOfEvent(event, null, overtimeRange.getStartDate(), false, markedEvents);
		event.setStartTime(overtimeRange.getStartDate());
		event.setIsOvertime(true);
		markedEvents.add(event);
		} else if (overlapType == 2 ||
		(overlapType == 3 &&
		overtimeRange.getStartDate().getTime() == eventRange.getStartDate().getTime()))
		{
		// For an event 08:00–10:00 and a range 08:00–08:30, this emits an 08:00–08:30 overtime
		// copy and leaves 08:30–10:00 to be tested against the next range.
		addSplitPartOfEvent(event, null, overtimeRange.getEndDate(), true, markedEvents);
		event.setStartTime(overtimeRange.getEndDate());
		event.setIsOvertime(false);
		markEventWithNextOvertime(OTPeriods, event, markedEvents);
		} else { // event should be divided into 2(or 3) parts
		// For an event 07:00–09:00 and a range 07:30–08:00, this emits 07:00–07:30 regular and
		// 07:30–08:00 overtime, then tests 08:00–09:00 against the next range.
		addSplitPartOfEvent(event, null, overtimeRange.getStartDate(), false, markedEvents);
		addSplitPartOfEvent(event, overtimeRange.getStartDate(), overtimeRange.getEndDate(), true, markedEvents);
		event.setStartTime(overtimeRange.getEndDate());
		event.setIsOvertime(false);
		markEventWithNextOvertime(OTPeriods, event, markedEvents);
		}
		}

		/**
		 * remove(0) shrinks the shared list; once it is empty, the event is emitted unchanged by
		 * this method or by markEventOvertime.
		 */
		private static void markEventWithNextOvertime(ArrayList OTPeriods, SimpleEvent event, Collection markedEvents) {
		if (OTPeriods.size() > 0) {
		OTPeriods.remove(0);
		markEventOvertime(OTPeriods, event, markedEvents);
		} else {
		markedEvents.add(event);
		}
		}

		/**
		 * Copies the event, overrides its start and end only where the arguments are non-null, and
		 * appends the copy, while the original keeps its times for the caller to adjust.
		 */
		private static void addSplitPartOfEvent(SimpleEvent event, Date startOrNull, Date endOrNull, boolean bOvertime, Collection markedEvents) {
		SimpleEvent newEvent = new SimpleEvent(event);
		if (startOrNull != null) {
		newEvent.setStartTime(startOrNull);
		}
		if (endOrNull != null) {
		newEvent.setEndTime(endOrNull);
		}
		newEvent.setIsOvertime(bOvertime);
		markedEvents.add(newEvent);
		}

		private static void debugLogCollection(String methodName, String colName, Collection col) {
		if (col != null) {
		m_cat.debug(" MH." + methodName + ":" + colName + ": result size=" +col.size());
		} else {
		m_cat.debug(" MH." + methodName + ":" + colName + ": result is null");
		}
		}

		/**
		 * Logs the size of the map's values through the Collection overload.
		 */
		private static void debugLogCollection(String methodName, String colName, HashMap col) {
		if (col != null) {
		debugLogCollection(methodName, colName, col.values());
		} else {
		m_cat.debug(" MH." + methodName + ":" + colName + ": result is null");
		}
		}
	

        
}
