package com.obritix.ejb.bbm.rtaamanager.ejb;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.rtaamanager.model.AdheranceStatusData;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeAdheranceStatus;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeData;
import com.obritix.ejb.bbm.rtaamanager.model.RTAAData;
import com.obritix.ejb.bbm.rtaaservice.ejb.RTAAService;
import com.obritix.ejb.bbm.rtaaservice.model.EmployeeDataIn;
import com.obritix.ejb.bbm.rtaaservice.model.RTAADataIn;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordManager;
import com.obritix.ejb.bbm.util.AdherenceSummaryUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.TreeSet;

public class RTAAManagerEJB extends SessionEJBBase
{
   private RTAAService m_rtaaService;

   private ScheduleAccessManager m_scheduleAccessManager;

   private TimeRecordManager m_timeRecordManager;

   private WorkResourceManager m_workResourceManager;

   private void addDaySummaryData(
      AdheranceStatusData adheranceStatusData,
      int nSortField, boolean bIsAscending, 
      int nOffset, int nMaxEmployees, 
      TimeZone userTimeZone)
  throws BbmFinderException
   {
      // The summary covers local midnight up to now in the user's time zone; start is taken after
      // adjustToDayStart so end keeps the current instant.
      Collection empIDs = adheranceStatusData.getEmployeeIDs();
      Calendar cal = Calendar.getInstance(userTimeZone); // day summary
      Date end = cal.getTime();
      AdherenceSummaryUtil.adjustToDayStart(cal);
      Date start = cal.getTime();
      boolean showUnavailable = true;
      
      // Get the adherence information from time entries/exceptions for the
      // day so far, then add day-specific values.
      RTAAData rtaaData = getRTAAData(
            empIDs, start, end, 
            nSortField, bIsAscending, 
            nOffset, nMaxEmployees, null, 
            showUnavailable);

      HashMap hmActivityMappings = rtaaData.getActivityMappings();
      HashMap empAdheranceStatusMap = adheranceStatusData.getEmployeeAdheranceStatus();
      CalendarRange aDay = new CalendarRange(start, end);
      Collection colEmployeeData = rtaaData.getEmployeeData();
      long totalScheduledTime = 0;
      long totalExceptionTime = 0;

      for(Iterator it = colEmployeeData.iterator(); it.hasNext(); ) {
         EmployeeData employeeData = (EmployeeData) it.next();
         ID empID = employeeData.getEmployeeID();
         EmployeeAdheranceStatus empAdheranceStatus = (EmployeeAdheranceStatus) empAdheranceStatusMap.get(empID);
         // Employees whose data has no status entry are skipped and excluded from the totals.
         if(empAdheranceStatus != null) {
            Collection plannedEvents = employeeData.getPlannedEvents();
            Collection rtaaExceptions = employeeData.getAdheranceViolations();

            int[] totals = AdherenceSummaryUtil.calculateDaySummaryData(
                  aDay, plannedEvents, rtaaExceptions, hmActivityMappings);

            // Only indices 2 and 3 of the summary array are used, as scheduled and exception
            // amounts.
            int scheduled = totals[2];
            int exceptions = totals[3];

            // Totals are accumulated in long so summing many employees' int values cannot
            // overflow.
            totalScheduledTime += scheduled;
            totalExceptionTime += exceptions;

            empAdheranceStatus.setNumSummaryScheduled(scheduled);
            empAdheranceStatus.setNumSummaryExceptions(exceptions);
            float percentage = AdherenceSummaryUtil.getPercentage(scheduled, exceptions);
            empAdheranceStatus.setNumSummaryPercentage(percentage);
         }
      }
      // store totals
      adheranceStatusData.setNumSummaryScheduled(totalScheduledTime);
      adheranceStatusData.setNumSummaryExceptions(totalExceptionTime);
      float totalPercentage = AdherenceSummaryUtil.getPercentage(
            totalScheduledTime, totalExceptionTime);
      adheranceStatusData.setNumSummaryPercentage(totalPercentage);
   }
   
   /**
    * Add a set of organization day rows for a particular date range and 
    * organization ID to the given collection, with the correct local day 
    * and local week split for each day.
    *  
    * @param idOrganization - The organization to update values for.
    * @param idSP - Associated service pack.
    * @param strTimeZoneID - The time zone ID that the organization
    *    has selected as its local time zone.
    * @param nDayBoundaryOffset - The organization-specific offset used
    *    for splitting up days.
    * @param nWeekStartDay - The first day of the week - (Calendar.SUNDAY, Calendar.MONDAY).
    * @param jdmo - Not used by this method.
    * @param colFieldValues - Collection of rows to add, each element being an 
    *    array of field values, each row representing a local day. The fields
    *    are as follows: 0: AUID, 1: idOrganization 2: idSP, 3: dtStartTime 
    *    4: dtEndTime 5: dtLocalDay 6: dtLocalWeek.  The time fields are 
    *    formatted with formatDBString in this method.
    * @param dateStart - Optional custom starting date at which to generate
    *    rows.  If non-null, value overrides the default
    *    of the current time of minus ten years.
    * @param dateEnd - Optional custom ending date at which to generate
    *    rows.  If non-null, value overrides the default
    *    of the current time of plus twenty years.
    */
   public void addOrganizationDays(ID idOrganization, ID idSP,
      String strTimeZoneID, int nDayBoundaryOffset, int nWeekStartDay,
      Jdmo jdmo, ArrayList<Object[]> colFieldValues, Date dateStart, Date dateEnd)
   throws JdmoException
   {
      TimeZone tzLocal = TimeZone.getTimeZone(strTimeZoneID);  // organization's time zone
      Calendar calStart = Calendar.getInstance(tzLocal);
      calStart.set(Calendar.HOUR_OF_DAY, 0);
      // MINUTE is lenient, so an offset of 90 puts the day boundary at 01:30; a negative offset
      // moves it into the previous day.
      calStart.set(Calendar.MINUTE, nDayBoundaryOffset);
      calStart.set(Calendar.SECOND, 0);
      calStart.set(Calendar.MILLISECOND, 0);
      // Make sure we get rows from ten years prior to twenty years in the future.
      calStart.add(Calendar.YEAR, -10);
      // The default end is taken from the already shifted start, so the range covers ten years
      // back to ten years forward from today, not twenty forward.
      Calendar calEnd = (Calendar)calStart.clone();
      calEnd.add(Calendar.YEAR, 20);
      Calendar calLocalDay = new GregorianCalendar();
      calLocalDay.setTimeZone(tzLocal);
      Calendar calLocalWeek = new GregorianCalendar();
      calLocalWeek.setTimeZone(tzLocal);

      // if explicit dates have been specified then override our calculated defaults
      if ( dateStart != null )
      {
         // Explicit dates replace the boundary-aligned default as given, so a caller-supplied
         // start not on the day boundary makes every row start at that time of day.
         calStart.setTime(dateStart);
      }
      if ( dateEnd != null )
      {
         calEnd.setTime(dateEnd);
      }

      int counter = 0;
      Date nextStart = calStart.getTime();
      Date start = calStart.getTime();
      Date end = calEnd.getTime();
      // Rows are produced while a day starts before the end, so the last row can extend past the
      // end date.
      while(nextStart.before(end))
      {
         // Each day is computed by adding counter days to the fixed start rather than stepping the
         // previous row, so day lengths follow the time zone, giving 23 or 25 hour rows across
         // daylight saving changes without drift.
         calStart.setTime(start);
         calStart.add(Calendar.DAY_OF_YEAR,counter++);
         Timestamp tsStart = new Timestamp(calStart.getTimeInMillis());
         Date dateIntervalStart = calStart.getTime();
         calEnd.setTime(start);
         calEnd.add(Calendar.DAY_OF_YEAR,counter);
         Date dateIntervalEnd = calEnd.getTime();
         Timestamp tsEnd = new Timestamp(dateIntervalEnd.getTime());
         // create local day and week transforms
         calLocalDay.setTime(calStart.getTime());
         LocalDate localDateDay = new LocalDate(
            calLocalDay.get(Calendar.YEAR),
            calLocalDay.get(Calendar.MONTH),
            calLocalDay.get(Calendar.DAY_OF_MONTH),
            0, 0);
         // Local day and week are stored as midnight GMT of the local calendar date, so they
         // compare as dates regardless of server zone.
         Timestamp tsLocalDay = new Timestamp(localDateDay.getTime(TimeZone.getTimeZone("GMT")).getTime());

         int nDayOfWeek = calLocalDay.get(Calendar.DAY_OF_WEEK);
         // make a copy of the current day for use when adjusting
         calLocalWeek.setTime(dateIntervalStart);
         // change the date according to the day of the week
         calLocalWeek.add(Calendar.DATE, nWeekStartDay - nDayOfWeek);
         if ( calLocalWeek.after(calLocalDay) )
         {
            // The week start must not be after the local day, so move back one week.
            calLocalWeek.add(Calendar.DATE, -7);
         }
         LocalDate localDateWeek = new LocalDate(
            calLocalWeek.get(Calendar.YEAR),
            calLocalWeek.get(Calendar.MONTH),
            calLocalWeek.get(Calendar.DAY_OF_MONTH),
            0, 0);
         Timestamp tsLocalWeek = new Timestamp(localDateWeek.getTime(TimeZone.getTimeZone("GMT")).getTime());

         // The first field is left null for the row identifier.
         Object[] arrFieldValues = new Object[] { null, idOrganization, idSP,
            formatDBString(tsStart), formatDBString(tsEnd), formatDBString(tsLocalDay),
            formatDBString(tsLocalWeek) };
         colFieldValues.add(arrFieldValues);
         nextStart = dateIntervalEnd;
      }
   }

   /**
    * Returns a collection of Employee IDs for employees who are currently in the wrong activity
    * 
    * @param colEmployeeIDs
    * @param colPlannedActivityIDs - a collection of planned activity IDs that the employees should be in
    * @param colActualActivityIDs - selected employees should be in these activities, regardless of how
    *    close or far they are to the planned activities
    */
   public Collection getEmployeesInWrongActivity(Collection colEmployeeIDs, Collection colPlannedActivityIDs, Collection colActualActivityIDs)
      throws BbmFinderException
   {
      methodStart("getEmployeesInWrongActivity", colEmployeeIDs, colPlannedActivityIDs, colActualActivityIDs);
      Collection colEmployeesNotWorkingPlannedActivity = new LinkedList();
      ID idPlannedActivity = null;
      ID idActualActivity = null;
      Event eventPlanned = null;
      Date dateCurrentTime = Calendar.getInstance().getTime();
      // The window is the last second, so only events overlapping now are returned.
      Date dateStartWin = new Date(dateCurrentTime.getTime() - 1000);
      try {
         // Get all planned events for the last second
         Collection colAllPlannedEvents = m_scheduleAccessManager.getPublishedEventsForWorkResourcesFromCache(colEmployeeIDs, dateStartWin, dateCurrentTime);
         // Planned collections are paired with employee IDs by position, so the cache must return
         // one per employee in the same order.
         Iterator itEmployeeID = colEmployeeIDs.iterator();
         for (Iterator itPlannedEvents = colAllPlannedEvents.iterator(); itPlannedEvents.hasNext(); )
         {
            Collection colPlannedEvents = (Collection) (itPlannedEvents.next()); 
            ID idEmployee = (ID) (itEmployeeID.next());
            if ( colPlannedEvents == null )
            {
               colPlannedEvents = new LinkedList();
            }
   
            // get the last activity for this employee
            Event eventLastActivity = m_timeRecordManager.getLastEntry(idEmployee, null);
            if ( eventLastActivity == null )
            {
               idActualActivity = Activity.ACTIVITY_NONE;
            }
            else
            {
               idActualActivity = eventLastActivity.getActivityID();
            }
   
            // if the actual activity is NOT one of the ones specified for the request then ignore
            if ( (colActualActivityIDs != null) && (!colActualActivityIDs.isEmpty()) && (!colActualActivityIDs.contains(idActualActivity)) )
            {
               continue;
            }
            idPlannedActivity = Activity.ACTIVITY_NONE;
            // Flatten overlapping planned events in a timeline
            colPlannedEvents = EventUtils.convertEventsToTimelineForSingleEmployee(colPlannedEvents); 
   
            // The timeline is ordered by start, so the last event overlapping now wins the planned
            // activity.
            for (Iterator itTimelineEvents = colPlannedEvents.iterator(); itTimelineEvents.hasNext(); )
            {
               eventPlanned = (Event) (itTimelineEvents.next());
               // If the event starts in the future, it can't be the currently planned event
               if ( eventPlanned.getStartTime().after(dateCurrentTime) )
               {
                  break;    // none of the remaining events could be the current
               }
   
               // If the event has finished, then it can't be the currently planned event
               if ( eventPlanned.getEndTime().before(dateCurrentTime) )
               {
                  // Keep looking for the currently planned event
                  continue;
               }
               // We have found the currently planned event
               idPlannedActivity = eventPlanned.getActivityID();
            }
            // Despite the name, the employee is added when isAdheringTo returns true for the
            // actual and planned activities, and only when the planned activity passes the
            // optional filter.
            if (
               ( (colPlannedActivityIDs == null) || (colPlannedActivityIDs.isEmpty()) || (colPlannedActivityIDs.contains(idPlannedActivity)) )
               &&
                 (m_rtaaService.isAdheringTo(idActualActivity, idPlannedActivity)) )
                 {
                    colEmployeesNotWorkingPlannedActivity.add(idEmployee);
                 }
      } 
      }
      catch (RemoteException e) {
         handleException(e);
         throw new BbmFinderException(e);
      }
      catch (BbmException e) {
         handleException(e);
         throw new BbmFinderException(e);
      }
      finally {
         methodFinish();
      }
      return colEmployeesNotWorkingPlannedActivity;
   }
   
   /**
    * Returns AdheranceStatus data for a set of employees.  
    * 
    * @param colEmployeeIDs
    * @param nLookbackMinutes - The number of minutes to look into the past for an exception (0 to ignore)
    */
   public HashMap getAdheranceStatusForEmployees(Collection colEmployeeIDs, int nLookbackMinutes, boolean bContinuousNonAdherance)
      throws BbmFinderException
   {
      methodStart("getAdheranceStatusForEmployees", colEmployeeIDs);
      try {
         HashMap hmEmployeesAdheranceStatus = new HashMap();
         Date dateCurrent = getCurrentTime();
         Date dateLookbackTime = dateCurrent;
         // 57660000 ms is 16 h 1 min (16*3600000 + 60000); overrides, planned events, actual
         // events and exceptions all share this window, so the lookback below only reaches back as
         // far as this window does.
         Date dateStartWin = new Date(dateCurrent.getTime() - 57660000L);       // Look back 16 hours and one minute
         if (nLookbackMinutes > 0)
         {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateCurrent);
            cal.add(Calendar.MINUTE,-nLookbackMinutes);
            dateLookbackTime = cal.getTime();
         }

        // Get adherence overrides
         HashMap hmAdheranceOverrides = m_rtaaService.getAdheranceOverrides(colEmployeeIDs, dateStartWin, dateCurrent);
         // Create a HashMap to store EmployeeDataIn objects
         HashMap hmEmployeeDataIn = new HashMap();
         TreeSet tsActivitiesToLoad = new TreeSet();
         TreeSet tsActivityMappingsToLoad = new TreeSet();
      
         Iterator itEmployeeID = colEmployeeIDs.iterator();
         while (itEmployeeID.hasNext()) 
         {
            ID idEmployee = (ID) (itEmployeeID.next());
            EmployeeDataIn employeeDataIn = new EmployeeDataIn(idEmployee);
            hmEmployeeDataIn.put(idEmployee, employeeDataIn);
            Collection colAdheranceOverrides = (Collection) (hmAdheranceOverrides.get(idEmployee));
            if ( colAdheranceOverrides == null )
            {
               colAdheranceOverrides = new LinkedList();
            }
            employeeDataIn.setAdheranceOverrides(colAdheranceOverrides);   
         }

         // Load employee names
         HashMap hmEmployeeNames = m_workResourceManager.getEmployeeNamesByIDs(colEmployeeIDs);

         // Get planned events
         Collection colAllPlannedEvents = m_scheduleAccessManager.getPublishedEventsForWorkResourcesFromCache(colEmployeeIDs, dateStartWin, dateCurrent);
         // The employee iterator is advanced once per planned-event collection, so the cache
         // result must list collections in the same order and count as colEmployeeIDs; a shorter
         // result leaves later employees with no planned events, a longer one throws when the ID
         // iterator runs out.
         Iterator itPlannedEmployeeID = colEmployeeIDs.iterator();
         for (Iterator itPlannedEvents = colAllPlannedEvents.iterator(); itPlannedEvents.hasNext(); )
         {
            Collection colPlannedEvents = (Collection) (itPlannedEvents.next()); 
            ID idEmployee = (ID) (itPlannedEmployeeID.next());
            // A null entry still consumes its employee ID above, keeping the pairing aligned; that
            // employee keeps no planned events in its EmployeeDataIn.
            if ( colPlannedEvents == null ) continue;
            colPlannedEvents = EventUtils.convertEventsToTimelineForSingleEmployee(colPlannedEvents); 
            EmployeeDataIn employeeDataIn = (EmployeeDataIn) (hmEmployeeDataIn.get(idEmployee));
            employeeDataIn.setPlannedEvents(colPlannedEvents);
            // Get the activity IDs of all planned events so that we can lookup the activity mappings
            for (Iterator itTimelineEvents = colPlannedEvents.iterator(); itTimelineEvents.hasNext(); )
            {
               Event eventPlannedTemp = (Event) (itTimelineEvents.next());
               // The timeline is walked in start order, so the first event starting after now ends
               // the scan; mappings are collected for past and current planned events alike.
               if ( eventPlannedTemp.getStartTime().after(dateCurrent) )
                  break;
               tsActivityMappingsToLoad.add(eventPlannedTemp.getActivityID());
               // This continue is the last statement of the loop body, so finished events are
               // handled the same as current ones.
               if ( eventPlannedTemp.getEndTime().before(dateCurrent) )
                  continue;
            }
         }
         
         // Get actual events
         HashMap hmAllActualEvents = m_timeRecordManager.getEventsForWorkResourceFromCache(colEmployeeIDs, dateStartWin, dateCurrent, true);
         Iterator itActualEmployeeID = colEmployeeIDs.iterator();
         // Find the set of activity IDs to load
         while (itActualEmployeeID.hasNext()) 
         {
            ID idEmployee = (ID) (itActualEmployeeID.next());
            Collection colActualEvents = (Collection) (hmAllActualEvents.get(idEmployee));
            if ( colActualEvents == null ) continue;
            EmployeeDataIn employeeDataIn = (EmployeeDataIn) (hmEmployeeDataIn.get(idEmployee));
            employeeDataIn.setActualEvents(colActualEvents);
            // Get the activity IDs of actual events so we can load the activities
            Event eventActual = null;
            for (Iterator itActualEvents = colActualEvents.iterator(); itActualEvents.hasNext(); )
            {
               eventActual = (Event) (itActualEvents.next());
               if ( eventActual == null )
                  continue;
      
                // load if this actual event is in the lookback window
               if ( eventActual.getEndTime().after(dateLookbackTime) )
                  // Grab the activity ID to load
               {
                  ID idActualActivity = eventActual.getActivityID();
                  if (idActualActivity != null && !idActualActivity.equals(Activity.ACTIVITY_DELETED) && !idActualActivity.equals(Activity.ACTIVITY_NONE))
                     tsActivitiesToLoad.add(idActualActivity);
               }
      
               // If we have time entries, then loop through the time entries checking for times that fall within the window so we can load those actual activities
               Collection colTimeEntries = eventActual.getChildren();
               // Each child time entry is checked on its own; the scan stops at the first child
               // ending after now, so later children are never considered even if they fall in the
               // window.
               for (Iterator itTimeEntries = colTimeEntries.iterator(); itTimeEntries.hasNext(); )
               {
                  // eventActual is reassigned to the child here, so any code after this loop that
                  // reads eventActual sees the last child visited, not the parent.
                  eventActual = (Event) (itTimeEntries.next());
                  if ( eventActual.getEndTime().after(dateCurrent) )
                     break;
                  if ( eventActual.getEndTime().after(dateLookbackTime) )
                     // Grab the activity ID to load
                  {
                     ID idActualActivity = eventActual.getActivityID();
                     if (idActualActivity != null && !idActualActivity.equals(Activity.ACTIVITY_DELETED) && !idActualActivity.equals(Activity.ACTIVITY_NONE))
                        tsActivitiesToLoad.add(idActualActivity);
                  }
               }
            }
         }
     
         // load activity mappings
         HashMap hmActivityMappings = m_rtaaService.loadActivityMappings(tsActivityMappingsToLoad);
   
         // load activities mentioned in the planned and actual events
         tsActivityMappingsToLoad.addAll(tsActivitiesToLoad);
         HashMap hmActivities = loadActivities(tsActivityMappingsToLoad);
       
         // create our input object
         RTAADataIn rtaaDataIn = new RTAADataIn(
            colEmployeeIDs,    
            hmEmployeeDataIn,    
            hmActivityMappings,
            hmActivities,
            dateStartWin,
            dateCurrent);
      
         // Now get all adherence violations for our employees
         Collection colAllAdheranceViolations = m_rtaaService.getAdheranceExceptionsForEmployees(rtaaDataIn);
         // get the violations for each employee
         Iterator itViolationSets = colAllAdheranceViolations.iterator();
         // get the employeeID's (to get their names)
         Iterator itEmployeeIDs = colEmployeeIDs.iterator();
         
         // iterate through the employees
         while (itEmployeeIDs.hasNext()) 
         {
            ID idEmployee = (ID) (itEmployeeIDs.next());
            EmployeeName employeeName = (EmployeeName) hmEmployeeNames.get(idEmployee);
            // Violation sets are consumed in step with colEmployeeIDs, so the service must return
            // exactly one collection per employee in the same order.
            Collection colAdheranceViolations = (Collection) (itViolationSets.next()); 
            // create an attribute for the collection of EmployeeAdheranceStatus objects
            Collection colEmployeeAdheranceStatus = new LinkedList();

            int nNonAdheringSeconds = 0;
            Date dateEndLastException = null;
            ID idPlannedActivityLastException = null;
            for (Iterator itRtaaExceptions = colAdheranceViolations.iterator(); itRtaaExceptions.hasNext(); )
            {
               RTAAException rtaaException = (RTAAException) (itRtaaExceptions.next());
               // Exceptions ending before the lookback time are skipped without touching the
               // running total or last end time, so a skipped exception never resets or extends a
               // streak.
               if ( rtaaException.getEndTime().before(dateLookbackTime) )
                  continue;
               // compute the exception duration
               long lDuration = rtaaException.getEndTime().getTime() - rtaaException.getStartTime().getTime();
               long lDurationSeconds = lDuration / 1000; 
               // The running total resets when this exception is deleted or approved, or starts
               // after the previous counted exception ended; exceptions that touch or overlap the
               // previous end extend the streak. For example, 10:00-10:05 then 10:05-10:08 gives
               // 300 then 480 seconds.
               if ( dateEndLastException != null )
               {
                  // reset the seconds out of adherence if this exception was deleted or approved or if 
                  // there is a break between the last exception and the current exception 
                  if ((rtaaException.isDeleted()) 
                     || (rtaaException.isApproved()) 
                     || (rtaaException.getStartTime().after(dateEndLastException)) 
                  )
                  {
                     nNonAdheringSeconds = 0;
                  }
                  // Without continuous non-adherence, a change of planned activity also restarts
                  // the count, so the total measures only time out of adherence against one
                  // planned activity.
                  if ( !bContinuousNonAdherance )
                  {
                     // The planned activity has changed, only count this exception
                     if ( !rtaaException.getPlannedActivityID().equals(idPlannedActivityLastException) )
                     {
                        // reset the seconds out of adherence since the planned activity has changed
                        nNonAdheringSeconds = 0;
                     }
                  }
               }
               // Deleted and approved exceptions produce no status entry and do not move the last
               // end time, though they can still reset the running total above.
               if ( ! rtaaException.isDeleted() && ! rtaaException.isApproved() )
               {
                  // add the exception duration to the running total
                  nNonAdheringSeconds += lDurationSeconds; 
                  dateEndLastException = rtaaException.getEndTime();
                  idPlannedActivityLastException = rtaaException.getPlannedActivityID();
                  // One status object is emitted per counted exception, each carrying the running
                  // total at that point, so the last element of the collection holds the current
                  // streak.
                  EmployeeAdheranceStatus employeeAdheranceStatus = new EmployeeAdheranceStatus(idEmployee);
      
                  // add the name of the employee
                  employeeAdheranceStatus.setEmployeeName(employeeName);
                  // add the seconds out of adherence
                  employeeAdheranceStatus.setSecondsOutOfAdherance(nNonAdheringSeconds);
                  // add the activity ID the employee should be in
                  employeeAdheranceStatus.setPlannedActivityID(rtaaException.getPlannedActivityID());
                  // Actual events are read again from the cache map rather than the
                  // EmployeeDataIn, so they are the same collection used to pick activities to
                  // load.
                  Collection colActualEvents = (Collection)(hmAllActualEvents.get(idEmployee));
                  if ( colActualEvents != null )
                  {
                     Event eventActualForException = null;
                     Event eventTemp1;
                     searchActualEvents:
                     for (Iterator itActualEventsForException = colActualEvents.iterator(); itActualEventsForException.hasNext(); )
                     {
                        eventTemp1 = (Event)(itActualEventsForException.next());
                        // Search the time entries to see if one matches our exception end time
                        Collection colTimeEntries = eventTemp1.getChildren();
                        Event eventTemp2;
                        for (Iterator itTimeEntriesForException = colTimeEntries.iterator(); itTimeEntriesForException.hasNext(); )
                        {
                           eventTemp2 = (Event)(itTimeEntriesForException.next());
                           // A time entry matches if it ends exactly at the exception end, or
                           // starts before and ends after it; an entry starting exactly at the
                           // exception end does not match.
                           if (eventTemp2.getEndTime().equals(rtaaException.getEndTime()) || (eventTemp2.getEndTime().after(rtaaException.getEndTime()) && eventTemp2.getStartTime().before(rtaaException.getEndTime())))
                           {
                              // we have found a time entry that overlaps our exception end time, so the activity is our event
                              eventActualForException = eventTemp2;
                              // A matching child time entry wins over its parent, because children
                              // are searched before the parent's own check and the labelled break
                              // leaves both loops.
                              break searchActualEvents;
                           }
                        }
                                       
                        // Search the non time entries to see if one matches our exception end time
                        if (eventTemp1.getEndTime().equals(rtaaException.getEndTime()) || (eventTemp1.getEndTime().after(rtaaException.getEndTime()) && eventTemp1.getStartTime().before(rtaaException.getEndTime())))
                        {
                           // we have found an actual event that overlaps our exception end time, so the activity is our event
                           eventActualForException = eventTemp1;
                           // Plain break suffices here since this is already the outer loop.
                           break;
                        }
                     }
                     if (eventActualForException != null)
                     {
                        ID idActualActivity = eventActualForException.getActivityID();
                        // Deleted, none and null activities are never reported as actual, leaving
                        // the actual activity unset on the status.
                        if (idActualActivity != null && !idActualActivity.equals(Activity.ACTIVITY_DELETED) && !idActualActivity.equals(Activity.ACTIVITY_NONE))
                           // add the actual activity that the employee was in at the end of the exception
                           employeeAdheranceStatus.setActualActivityID(idActualActivity);
                     }
                  }
                  
                  colEmployeeAdheranceStatus.add(employeeAdheranceStatus);
               } // if not deleted and not approved 
            } // for each employee exception
            // Every requested employee gets an entry, empty when no exception counted.
            hmEmployeesAdheranceStatus.put(idEmployee, colEmployeeAdheranceStatus);
         }
         return hmEmployeesAdheranceStatus;
      }
      catch (RemoteException e) {
         handleException(e);
         throw new BbmFinderException(e);
      }
      catch (BbmException e) {
         handleException(e);
         throw new BbmFinderException(e);
      }
      finally {
         methodFinish();
      }
   }
}
