package com.obritix.ejb.bbm.rtaamanager.ejb;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeData;
import com.obritix.ejb.bbm.rtaamanager.model.RTAAData;
import com.obritix.ejb.bbm.rtaamanager.model.UniqueEventID;
import com.obritix.ejb.bbm.rtaaservice.ejb.RTAAService;
import com.obritix.ejb.bbm.rtaaservice.model.EmployeeDataIn;
import com.obritix.ejb.bbm.rtaaservice.model.RTAADataIn;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordManager;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.core.base.SessionEJBBase;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Session bean that gathers planned (schedule) and actual (time record) events for a set of
 * employees and turns them into per-employee timelines. It can also ask the RTAA service for
 * adherence exceptions, then sorts and pages the results.
 */
public class RTAAManagerEJB extends SessionEJBBase {

  private RTAAService m_rtaaService;
  private ScheduleAccessManager m_scheduleAccessManager;
  private TimeRecordManager m_timeRecordManager;
  private WorkResourceManager m_workResourceManager;

  private static Category m_cat = Log.initCategory(RTAAManagerEJB.class.getName());

  /** Gets adherence data for the passed in parameters.
   *
   *  @param  dateCurrent  The current date, used to not show or compare data after this date when computing adherence
   *  @param  colEmployeeIDs  A collection of EmployeeIDs for which the adherence data should be calculated.
   *  @param  dateStart  The start time for the period of time for which adherence will be computed
   *  @param  dateEnd  The end time for the period of time for which adherence will be computed
   *  @param  dateStartPlanned  The start time for the period of time for which planned data will be loaded
   *  @param  dateEndPlanned  The end time for the period of time for which planned data will be loaded
   *  @param  nSortField  The field to sort the EmployeeData by, or -1 to keep the order of the passed in employee IDs
   *  @param  bIsAscending  Flags if the sort is in ascending order.
   *  @param  nOffset  The offset is used to indicate which employees should be included (for paging purposes only)
   *  @param  nMaxEmployees  The maximum no of employees to include (for paging purposes only)
   *  @param  dateLastUpdated  The date last updated for change intervals.  If this is null then all data will be considered new.
   *  @param  m_bUnpublished Adherence results should also include unpublished planned data
   *  @param  m_bShowUnavailable Adherence results should show unavailable planned data
   *  @param  m_bExcludeAdherenceExceptionsCalculation Skip the calculation of the adherence exceptions
   *  @param  m_bIsLoadScheduleFromCache Adherence results should load schedule from cache instead of DB
   *
   *  @return  An RTAAData object
   */
  public RTAAData getRTAAData(
    Date dateCurrent,
    Collection<ID> colEmployeeIDs,
    Date dateStart,
    Date dateEnd,
    Date dateStartPlanned,
    Date dateEndPlanned,
    int nSortField,
    boolean bIsAscending,
    int nOffset,
    int nMaxEmployees,
    Date dateLastUpdated,
    boolean m_bUnpublished,
    boolean m_bShowUnavailable,
    boolean m_bExcludeAdherenceExceptionsCalculation,
    boolean m_bIsLoadScheduleFromCache
  )
    throws BbmFinderException
  {
    methodStart("getRTAAData", colEmployeeIDs, dateStart, dateEnd, dateLastUpdated);
    HashMap hmAllActualEvents = null;
    Jdmo jdmo = new Jdmo();

    try
    {
      // Min starts at the window end and max at the window start, so the first event widens both.
      // If no event is seen, the returned range stays inverted (dateMin = dateEnd, dateMax =
      // dateStart).
      Date dateMin = dateEnd; // Init min to max
      Date dateMax = dateStart; // Init max to min
      HashMap hmParentEvents = null;
      if(m_bUnpublished)
      {
        // The parent-event map exists only when unpublished data is requested. Every later put is
        // guarded by a null check or by m_bUnpublished, and RTAAData receives null otherwise.
        hmParentEvents = new HashMap(); // Map of parent events keyed by their unique event ID
      }

      // Construct a set of activities we plan to load
      HashSet<ID> tsActivitiesToLoad = new HashSet<ID>();
      // ACTIVITY_NONE is always part of the activity load, even when no event refers to it.
      tsActivitiesToLoad.add(Activity.ACTIVITY_NONE);

      // Construct a map of employee IDs to EmployeeDataIns which we can populate as we progress
      Map<ID, EmployeeDataIn> hmEmployeeDataIn = initEmployeeDataInMap(colEmployeeIDs);

      HashMap<ID, EmployeeName> hmEmployeeNames = null;
      // A refresh (dateLastUpdated set) skips the name lookup, so those EmployeeData objects carry
      // no name.
      if(dateLastUpdated == null) // Only need to query for employee names if this is not a refresh
      {
        hmEmployeeNames = m_workResourceManager.getEmployeeNamesByIDs(colEmployeeIDs);
      }

      // Construct a map of employee IDs to EmployeeData which we can populate as we progress
      Map<ID, EmployeeData> hmEmployeeData = new HashMap<ID, EmployeeData>();
      for(ID idEmployee : colEmployeeIDs)
      {
        EmployeeData employeeData = new EmployeeData(idEmployee);
        
        // Approval starts true and is cleared by any unapproved TimeRecord among the actual
        // events. Only TimeRecord instances can clear it.
        employeeData.setIsApproved(true);     // Start with true, and reset to false when false is encountered

        if(hmEmployeeNames != null)
        {
          employeeData.setEmployeeName(hmEmployeeNames.get(idEmployee));
        }
        hmEmployeeData.put(idEmployee, employeeData);
      }

      // Termination is checked as of the start of the planned window. A terminated employee gets
      // empty planned and unpublished lists, whatever m_bShowUnavailable says.
      HashSet hsTerminatedEmployees = getTerminatedEmployees(colEmployeeIDs, new Timestamp(dateStartPlanned.getTime()), jdmo);

      Collection colPlannedEventsPerEmployee = null;
      if(m_bIsLoadScheduleFromCache)
      {
        colPlannedEventsPerEmployee = m_scheduleAccessManager.getPublishedEventsForWorkResourcesFromCache(
                                        colEmployeeIDs, dateStartPlanned, dateEndPlanned);
      }
      else
      {
        colPlannedEventsPerEmployee = m_scheduleAccessManager.getPublishedEventsForWorkResources(
                                        colEmployeeIDs, dateStartPlanned, dateEndPlanned);
      }
      
      Collection colUnpublishedPlannedEventsPerEmployee = null;
      if(m_bUnpublished)
      {
        colUnpublishedPlannedEventsPerEmployee = m_scheduleAccessManager.getEventsForWorkResources(
                                        colEmployeeIDs, dateStartPlanned, dateEndPlanned);
      }

      HashMap hmChangedIntervals = null;
      HashMap hmUnpublishedChangedIntervals = null;
      if(dateLastUpdated != null) // Only need changed intervals if we are doing a refresh
      {
        hmChangedIntervals = m_scheduleAccessManager.getPublishedChangedIntervalsForWorkResources(
                               colEmployeeIDs, dateStart, dateEnd, dateLastUpdated);
        if(m_bUnpublished)
        {
          hmUnpublishedChangedIntervals = m_scheduleAccessManager.getChangedIntervalsForWorkResources(
                                            colEmployeeIDs, dateStart, dateEnd, dateLastUpdated);
        }        
      }

      Iterator itEmployee = colEmployeeIDs.iterator();
      Iterator itUnpublishedEvents = null;
      if(m_bUnpublished)
      {
        itUnpublishedEvents = colUnpublishedPlannedEventsPerEmployee.iterator();
      }
      // The planned-event collections are matched to employees purely by position. The schedule
      // manager must return exactly one collection per ID, in the iteration order of
      // colEmployeeIDs. A surplus collection makes itEmployee.next() throw NoSuchElementException.
      // A shortfall leaves trailing employees with no EmployeeDataIn events set here.
      for(Iterator itEvents = colPlannedEventsPerEmployee.iterator(); itEvents.hasNext(); )
      {
        Collection colPlannedEvents = (Collection) itEvents.next();   
        ID idEmployee = (ID) itEmployee.next();

        // Terminated employees get no planned events
        if(hsTerminatedEmployees.contains(idEmployee))
        {
          // Checking if employee is terminated overrides the setting of "Show Unavailable"
          colPlannedEvents = null;
        }
        // Runs after the termination check, so it may receive null. Any null that results is
        // replaced by an empty list just below.
        if(!m_bShowUnavailable)
        {
          // Filter out unavailable events before the adherence processing
          colPlannedEvents = filterUnavailableEvents(colPlannedEvents);
        }  

        Collection colUnpublishedPlannedEvents = null;
        // From here on colPlannedEvents is never null, so the loops and setters below can rely on
        // a collection.
        if(colPlannedEvents == null)
        {
          colPlannedEvents = new LinkedList();
        }

        if(m_bUnpublished)
        {
          // Same positional pairing as the published events. itUnpublishedEvents advances once per
          // employee, and only when m_bUnpublished is set, which is also the only case where it
          // was created.
          colUnpublishedPlannedEvents = (Collection) itUnpublishedEvents.next(); // Only get unpublished events if they are to be included
          
          // Terminated employees get no unpublished planned events
          if(hsTerminatedEmployees.contains(idEmployee))
          {
            // Checking if employee is terminated overrides the setting of "Show Unavailable"
            colUnpublishedPlannedEvents = null;
          }

          if(colUnpublishedPlannedEvents == null)
          {
            colUnpublishedPlannedEvents = new LinkedList();
          }
          
          EmployeeData employeeData = hmEmployeeData.get(idEmployee);
          employeeData.setOriginalUnpublishedPlannedEvents(colUnpublishedPlannedEvents);
          employeeData.setOriginalPublishedPlannedEvents(colPlannedEvents);
        }

        Collection colChangedIntervals = null;
        Collection colUnpublishedChangedIntervals = null;
        // Terminated employees are always treated as fully changed, even on a refresh, so their
        // emptied timelines replace whatever was shown before.
        if((dateLastUpdated != null) && (!hsTerminatedEmployees.contains(idEmployee))) // Only get changed intervals if this is a refresh and work resource is not terminated
        {
          colChangedIntervals = (Collection) hmChangedIntervals.get(idEmployee);
          if(colChangedIntervals == null)
          {
            colChangedIntervals = new LinkedList(); // No changed intervals were returned
          }
          if(m_bUnpublished)
          {
            colUnpublishedChangedIntervals =  (Collection) hmUnpublishedChangedIntervals.get(idEmployee);
            if(colUnpublishedChangedIntervals == null)
            {
              colUnpublishedChangedIntervals = new LinkedList(); // No changed are set then set to empty list
            }
          }
          if(m_cat.isDebugEnabled())
          {
            m_cat.debug("Planned Changed Intervals  for employee " + idEmployee + " = " + colChangedIntervals);
            m_cat.debug("Unpublished Planned Changed Intervals  for employee " + idEmployee + " = " + colUnpublishedChangedIntervals);
          }
        }
        else // If no changed intervals were specified then we want the entire range
        {
          colChangedIntervals = new LinkedList();
          colChangedIntervals.add(new TimeRange(dateStart, dateEnd));
          if(m_bUnpublished)
          {
            colUnpublishedChangedIntervals = new LinkedList();
            colUnpublishedChangedIntervals.add(new TimeRange(dateStart, dateEnd));
          }
        }

        // Activity IDs from every employee's planned, unpublished and actual events are merged
        // into one set, so activities are loaded in a single call below.
        Collection colActivityIDs = getActivityIDsToLoad(colPlannedEvents);
        tsActivitiesToLoad.addAll(colActivityIDs); // Add all activities from all events to globally load from database
        
        EmployeeDataIn employeeDataIn = (EmployeeDataIn) hmEmployeeDataIn.get(idEmployee);
        employeeDataIn.setPlannedActivityIDs(colActivityIDs);
        
        if(m_bUnpublished)
        {
          Collection colUnpublishedActivityIDs = getActivityIDsToLoad(colUnpublishedPlannedEvents);
          tsActivitiesToLoad.addAll(colUnpublishedActivityIDs); // Add all activities from all events to globally load from database
          employeeDataIn.setUnpublishedPlannedActivityIDs(colUnpublishedActivityIDs);
        }

        
        EmployeeData employeeData = (EmployeeData) hmEmployeeData.get(idEmployee); // Get employee data from map
        // Per-employee planned bounds use the same inverted start as dateMin and dateMax. They
        // stay inverted if every event is skipped.
        employeeData.setPlannedMinTime(dateEndPlanned); // init min to max
        employeeData.setPlannedMaxTime(dateStartPlanned); // init max to min

        for(Iterator itEvent = colPlannedEvents.iterator(); itEvent.hasNext(); )
        {
          Event event = (Event) itEvent.next();

          // Events of this type stay in the planned collection. They are only left out of the
          // min/max bounds and the parent-event map.
          if(event.getEventType() == 1024)
          {
            continue;                                          // Skip event
          }

          // Used for converting events to timelines
          if(event.getStartTime().before(dateMin))
          {
            dateMin = event.getStartTime();
          }
          if(event.getEndTime().after(dateMax)) 
          {
            dateMax = event.getEndTime();
          }

          // Track the planned min and max times of the employee
          setPlannedMinAndMaxTimes(employeeData, event);
          if(hmParentEvents != null)
          {
            hmParentEvents.put(new UniqueEventID(event, false), event);
          }
        }
        
        if(m_bUnpublished)
        {
          if(m_cat.isDebugEnabled())
          {
            m_cat.debug("Unpublished Planned Events (in) for employee: " + idEmployee + " = " + EventUtils.flattenEvents(colUnpublishedPlannedEvents));
          }
          for(Iterator itEvent = colUnpublishedPlannedEvents.iterator(); itEvent.hasNext(); )
          {
            Event event = (Event) itEvent.next();
            // Unpublished events without an ID are not put into the parent map.
            if ((hmParentEvents != null) && (event.getID() != null))
            {
              hmParentEvents.put(new UniqueEventID(event), event);
            }
          }
        }
        
        employeeData.setPlannedEvents(colPlannedEvents); // Set planned events onto employee data object
        employeeData.setUnpublishedPlannedEvents(colUnpublishedPlannedEvents); // Set unpublished planned events onto employee data object
        
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("Planned Events (in) for employee: " + idEmployee + " = " + colPlannedEvents);
        }

        Collection colFlattenedEvents = EventUtils.flattenEvents(colPlannedEvents);
        for(Iterator itEvent = colFlattenedEvents.iterator(); itEvent.hasNext(); )
        {
          Event event = (Event) itEvent.next();
          if(event.getActivityID() == null)
          {
            m_cat.info("Null ActivityID detected on Published event: " + event);
          }
        }
	
        colFlattenedEvents = EventUtils.flattenEvents(colUnpublishedPlannedEvents);
        for(Iterator itEvent = colFlattenedEvents.iterator(); itEvent.hasNext(); )
        {
          Event event = (Event) itEvent.next();
          if(event.getActivityID() == null)
          {
            m_cat.info("Null ActivityID detected on Unpublished event: " + event);
          }
        }
	
        employeeDataIn.setPlannedEvents(colPlannedEvents);
        employeeDataIn.setPlannedChangedIntervals(colChangedIntervals);
        employeeDataIn.setUnpublishedPlannedChangedIntervals(colChangedIntervals);
      }

      // Get actual events for current date range for all employees
      Date dateWinEnd = dateEnd;
      // Actual data never extends past dateCurrent. For example, a window of 08:00 to 17:00 with
      // dateCurrent at 12:00 loads actual events for 08:00 to 12:00 only. A dateEnd before
      // dateCurrent is left as is.
      if(dateWinEnd.after(dateCurrent)) // Get information up until dateCurrent regardless of specified dateEnd
      {
        dateWinEnd = dateCurrent;
      }

      hmAllActualEvents = m_timeRecordManager.getEventsForWorkResourceFromCache(colEmployeeIDs, dateStart, dateWinEnd, true);

      HashMap hmChangedIntervals1 = null;
      if(dateLastUpdated != null) // Only need changed intervals if we are doing a refresh
      {
        // Changed intervals are requested over the unclamped dateStart to dateEnd range, unlike
        // the actual events above.
        hmChangedIntervals1 = m_timeRecordManager.getPublishedChangedIntervalsForWorkResource(
                                colEmployeeIDs, dateStart, dateEnd, dateLastUpdated);
      }

      for(Iterator itEmployeeID = colEmployeeIDs.iterator(); itEmployeeID.hasNext(); )
      {
        ID idEmployee = (ID) itEmployeeID.next();

        Collection colActualEvents = (Collection) hmAllActualEvents.get(idEmployee); // Get actual events for current employee

        if(colActualEvents == null)
        {
          colActualEvents = new LinkedList(); // If a null list is returned set as an empty list
        }

        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("Actual Events (in) for employee: " + idEmployee + " = " + colActualEvents);
        }

        Collection colChangedIntervals = null;
        if(dateLastUpdated == null) // If no changed intervals were specified then we want the entire range
        {
          colChangedIntervals = new LinkedList();
          colChangedIntervals.add(new TimeRange(dateStart, dateEnd));
        }
        else // Only get changed intervals if this is a refresh
        {
          // On a refresh, an employee missing from the map ends up with an empty interval list
          // below, meaning no actual change, rather than the full range.
          colChangedIntervals = (Collection) hmChangedIntervals1.get(idEmployee);
          if(m_cat.isDebugEnabled())
          {
            m_cat.debug("Actual Changed Intervals  for employee " + idEmployee + " = " + colChangedIntervals);
          }
        }
        if(colChangedIntervals == null)
        {
          colChangedIntervals = new LinkedList(); // No changed intervals were returned
        }

        Collection colActivityIDs = getActivityIDsToLoad(colActualEvents);
        tsActivitiesToLoad.addAll(colActivityIDs); // Add all activities from all events

        EmployeeDataIn employeeDataIn = (EmployeeDataIn) hmEmployeeDataIn.get(idEmployee);
        employeeDataIn.setActualActivityIDs(colActivityIDs);

        EmployeeData employeeData = (EmployeeData) hmEmployeeData.get(idEmployee); // Get employee data from map
        employeeData.setActualMinTime(dateEnd); // init min to max
        employeeData.setActualMaxTime(dateStart); // init max to min

        // Actual bounds are initialised from the unclamped dateStart and dateEnd window, not from
        // dateWinEnd.
        for(Iterator itEvent = colActualEvents.iterator(); itEvent.hasNext(); )
        {
          Event event = (Event) itEvent.next();
          // Used for converting events to timelines
          if(event.getStartTime().before(dateMin))
          {
            dateMin = event.getStartTime();
          }
          if(event.getEndTime().after(dateMax)) 
          {
            dateMax = event.getEndTime();
          }

          // Track the actual min and max times of the employee
          if(event.getStartTime().before(employeeData.getActualMinTime()))
          {
          employeeData.setActualMinTime(event.getStartTime());
          }
          if(event.getEndTime().after(employeeData.getActualMaxTime())) 
          {
            employeeData.setActualMaxTime(event.getEndTime());
          }
						
          // Checks for non-approved tm
          if(event instanceof TimeRecord) 
          {
            TimeRecord timeRecord = (TimeRecord)event;
            if(timeRecord.getApprove() == false ) 
            {
              employeeData.setIsApproved(false); // Set approved = false when false is encountered
            }
          }
        }

        employeeData.setActualEvents(colActualEvents); // Set actual events onto employee data object

        // Actual events go into the same parent map, keyed by UniqueEventID, alongside the planned
        // and unpublished events.
        if ((m_bUnpublished) && (hmParentEvents != null))
        {
          for(Iterator itEvent = colActualEvents.iterator(); itEvent.hasNext(); )
          {
            Event eventActual = (Event) itEvent.next();
            hmParentEvents.put(new UniqueEventID(eventActual), eventActual);
          }
        }

        employeeDataIn.setActualEvents(colActualEvents);
        employeeDataIn.setActualChangedIntervals(colChangedIntervals);

        Collection colFlattenedEvents = EventUtils.flattenEvents(colActualEvents);
        for(Iterator itEvent = colFlattenedEvents.iterator(); itEvent.hasNext(); )
        {
          Event event = (Event) itEvent.next();
          if(event.getActivityID() == null)
          {
            m_cat.info("Null ActivityID detected on Actual event: " + event);
          }
        }
      }

      // Get activities for all activities (from both planned and actual) for all employees
      HashMap hmActivities = loadActivities(tsActivitiesToLoad);

      // Get the activity mappings for each activity in the list
      HashMap hmActivityMappings = m_rtaaService.loadActivityMappings(tsActivitiesToLoad);

      // Get the adherence overrides for the current date range for all employees
      HashMap hmAdheranceOverrides = m_rtaaService.getAdheranceOverrides(colEmployeeIDs, dateStart, dateEnd);

      // Prepare the input data and the timelines of each employee
      for(ID idEmployee : colEmployeeIDs)
      {
        // Retrieve the current Employee input data object
        EmployeeDataIn employeeDataIn = (EmployeeDataIn) hmEmployeeDataIn.get(idEmployee);

        // Retrieve the current Employee output data object
        EmployeeData employeeData = (EmployeeData) hmEmployeeData.get(idEmployee);

        // Flatten each of the planned and actual events
        employeeDataIn.setPlannedEvents(EventUtils.flattenEvents(employeeDataIn.getPlannedEvents(), dateStart, dateEnd, false));
        employeeDataIn.setActualEvents(EventUtils.flattenEvents(employeeDataIn.getActualEvents(), dateStart, dateEnd, false));

        Collection colAdheranceOverrides = (Collection) hmAdheranceOverrides.get(idEmployee);
        if(colAdheranceOverrides == null)
        {
          colAdheranceOverrides = new LinkedList(); // Null is mapped to an empty list
        }
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("Adherance Overrides for employee: " + idEmployee + " = " + colAdheranceOverrides);
        }

        // Exception intervals are computed from the changed intervals as loaded, before the
        // refresh checks below may widen them to the full range. Moving this call after those
        // checks changes its input.
        Collection colChangedIntervals = computeAdheranceChangedIntervals
                                             (
                                               dateStart,
                                               dateEnd,
                                               employeeDataIn.getPlannedEvents(),
                                               employeeDataIn.getPlannedChangedIntervals(), // Input changed intervals for planned data
                                               employeeDataIn.getActualChangedIntervals(), // Input changed intervals for actual data
                                               colAdheranceOverrides,
                                               employeeDataIn.getPlannedActivityIDs(),
                                               hmActivities,
                                               dateLastUpdated,
                                               dateCurrent
                                             );

        // If the actual activities require a refresh then we want to convert the entire range
        if(doActivitiesRequireRefresh(employeeDataIn.getActualActivityIDs(), hmActivities, dateLastUpdated, dateCurrent))
        {
          Collection col = new LinkedList();
          col.add(new TimeRange(dateStart, dateEnd));
          employeeDataIn.setActualChangedIntervals(col);
        }

        // If the published planned activities require a refresh then we want to convert the entire range
        if(doActivitiesRequireRefresh(employeeDataIn.getPlannedActivityIDs(), hmActivities, dateLastUpdated, dateCurrent))
        {
          Collection col = new LinkedList();
          col.add(new TimeRange(dateStart, dateEnd));
          employeeDataIn.setPlannedChangedIntervals(col);
        }

        if(doActivitiesRequireRefresh(employeeDataIn.getUnpublishedPlannedActivityIDs(), hmActivities, dateLastUpdated, dateCurrent))
        {
          Collection col = new LinkedList();
          col.add(new TimeRange(dateStart, dateEnd));
          employeeDataIn.setUnpublishedPlannedChangedIntervals(col);
        }

        employeeDataIn.setExceptionChangedIntervals(colChangedIntervals);

        // Add the truncate events for the changed intervals to the planned events on the employee data,
        // then convert all these events to timelines

        Collection colPlannedEvents = employeeData.getPlannedEvents();
        // Truncate events for the changed intervals are appended before conversion.
        // getPlannedEvents() must return a modifiable collection here; the LinkedList set above is
        // one.
        colPlannedEvents.addAll(EventUtils.getTruncateEventsForChangedIntervals(idEmployee, employeeDataIn.getPlannedChangedIntervals(), dateStart, dateEnd));
        
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("Planned Events to convert for employee: " + idEmployee + " = " + EventUtils.flattenEvents(colPlannedEvents));
          m_cat.debug("Hashmap to convert for employee: " + idEmployee + " = " + hmActivities);
        }
        
        colPlannedEvents = EventUtils.convertEventsToTimelineForSingleEmployee(colPlannedEvents, dateStart, dateEnd, hmActivities);
        employeeData.setPlannedEvents(colPlannedEvents); // Planned events converted to a timeline for 1 specific employee
        
        if(m_bUnpublished)
        {
          Collection colUnpublishedPlannedEvents = employeeData.getUnpublishedPlannedEvents();
          colUnpublishedPlannedEvents.addAll(EventUtils.getTruncateEventsForChangedIntervals(idEmployee,
                                                                                             employeeDataIn.getUnpublishedPlannedChangedIntervals(),
                                                                                             dateStart, dateEnd));
          colUnpublishedPlannedEvents = EventUtils.convertEventsToTimelineForSingleEmployee(colUnpublishedPlannedEvents, dateStart, dateEnd, hmActivities);
          employeeData.setUnpublishedPlannedEvents(colUnpublishedPlannedEvents);
        }

        // Add the truncate events for the changed intervals to the actual events on the employee data,
        // then convert all these events to timelines
        Collection colActualEvents = employeeData.getActualEvents();
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("ActualEvents (before trunc) for employee (out): " + idEmployee + " = " + colActualEvents);
        }

        // This inverse is only used for the debug log below.
        Collection colInverseChangedIntervals = EventUtils.getInverseOfTimeRanges(employeeDataIn.getActualChangedIntervals(), dateStart, dateEnd);
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("InverseChangedIntervals for employee (out): " + idEmployee + " = " + colInverseChangedIntervals);
        }

        Collection  colTruncEvents = EventUtils.getTruncateEventsForChangedIntervals(idEmployee,
                                                                                     employeeDataIn.getActualChangedIntervals(),
                                                                                     dateStart, dateEnd);
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("ActualTruncEvents for employee (out): " + idEmployee + " = " + colTruncEvents);
        }
        colActualEvents.addAll(colTruncEvents);

        colActualEvents = EventUtils.convertEventsToTimelineForSingleEmployee(colActualEvents, dateStart, dateEnd, hmActivities);
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("ActualEvents (after trunc) for employee (out): " + idEmployee + " = " + colActualEvents);
        }
        employeeData.setActualEvents(colActualEvents); // Actual events converted to a timeline for 1 specific employee
        
        employeeDataIn.setAdheranceOverrides(colAdheranceOverrides);
      }

      // Same clamp as dateWinEnd. Exceptions are evaluated only up to dateCurrent.
      Date dateWinEnd1 = dateEnd;
      if(dateWinEnd1.after(dateCurrent)) // Get information up until dateCurrent regardless of specified dateEnd
      {
        dateWinEnd1 = dateCurrent;
      }
      
      // Process exceptions for all employees
      if (!m_bExcludeAdherenceExceptionsCalculation)
      {
        // The cast relies on initEmployeeDataInMap returning a HashMap. Any other Map type fails
        // here with ClassCastException.
        RTAADataIn rtaaDataIn = new RTAADataIn(colEmployeeIDs, (HashMap) hmEmployeeDataIn, hmActivityMappings,
                                                hmActivities, dateStart, dateWinEnd1);
        Collection<Collection<RTAAException>> colAllAdherenceViolations = m_rtaaService.getAdheranceExceptionsForEmployees(rtaaDataIn); 
        // Violation collections are consumed in colEmployeeIDs order, one per employee. The
        // service must return them in that order, or violations are attached to the wrong
        // employee.
        Iterator<Collection<RTAAException>> itAdheranceViolations = colAllAdherenceViolations.iterator();
        for(ID employeeId : colEmployeeIDs)
        {
          processEmployeeNonAdherenceAndViolations(employeeId, hmEmployeeData.get(employeeId), hmEmployeeDataIn.get(employeeId), itAdheranceViolations.next(), dateStart, dateEnd);
        }
      }

      // The employee data collection will be sorted according to type and order
      LinkedList llEmployeeData = null;
      // With -1 the output follows the caller's ID order. Any other value sorts every employee
      // with CompareEmployeeData in the default locale before paging.
      if(nSortField == -1) // Keep the order of the passed in employee IDs
      {
        llEmployeeData = new LinkedList();
        for(ID idEmployee : colEmployeeIDs)
        {
          EmployeeData employeeData = (EmployeeData) hmEmployeeData.get(idEmployee);
          llEmployeeData.add(employeeData);
        }
      }
      else // Sort the final employee data prior to passing back
      {
        LocaleContext localeContext = DefaultLocalizationManager.getDefaultInstance().getLocaleContext();
        llEmployeeData = new LinkedList(hmEmployeeData.values());
        Collections.sort(llEmployeeData, new CompareEmployeeData(nSortField, bIsAscending, localeContext));
      }

      // Construct a collection of EmployeeData items for the current window, this is to support paging.
      Collection colEmployeeDataPage = new LinkedList();

      // Construct a sorted list of all employees in this query
      colEmployeeIDs = new LinkedList();

      int nIndex = 0;
      for(Iterator itEmployeeData = llEmployeeData.iterator(); itEmployeeData.hasNext(); )
      {
        EmployeeData employeeData = (EmployeeData) itEmployeeData.next();
        colEmployeeIDs.add(employeeData.getEmployeeID());
        // Paging covers indices nOffset to nOffset + nMaxEmployees - 1. For example, offset 20
        // with max 10 keeps items 20 to 29. Every employee is still recorded in colEmployeeIDs. If
        // nOffset + nMaxEmployees overflows int, the sum turns negative and the page is empty.
        if(nIndex >= nOffset && nIndex < (nOffset + nMaxEmployees))
        {
          colEmployeeDataPage.add(employeeData);
        }
        nIndex++;
      }

      RTAAData rtaaData = new RTAAData(colEmployeeDataPage, hmActivities, dateMin, dateMax,
                                       hmParentEvents, hmActivityMappings);              
				
      // The result carries the IDs of every employee in sorted order, while getEmployeeData()
      // holds only the current page.
      rtaaData.setEmployeeIDs(colEmployeeIDs); // Override total set of employee IDs with IDs for this query

      if(m_cat.isDebugEnabled())
      {
        // Traverse results and log them
        Collection colEmployeeData = rtaaData.getEmployeeData();
        for(Iterator itEmployeeData = colEmployeeData.iterator(); itEmployeeData.hasNext(); )
        {
          EmployeeData employeeData = (EmployeeData) itEmployeeData.next();
          ID idEmployee = employeeData.getEmployeeID();
          Collection colActualEvents = employeeData.getActualEvents();
          Collection colPlannedEvents = employeeData.getPlannedEvents();
          Collection colAdheranceViolations = employeeData.getAdheranceViolations();
          m_cat.debug("ActualEvents for employee (final out): " + idEmployee + " = " + colActualEvents);
          m_cat.debug("PlannedEvents for employee (final out): " + idEmployee + " = " + colPlannedEvents);
          m_cat.debug("AdheranceViolations for employee (final out): " + idEmployee + " = " + colAdheranceViolations);
        }
        
        m_cat.debug("ParentEventsMap (final out): " + rtaaData.getParentEventsMap());
      }
      
      return rtaaData;
    }
    catch(Exception e)
    {
      m_cat.info("Exception occur on employees" + colEmployeeIDs + " Start: " + dateStart + " End: " + dateEnd + " LastUpdated: " + dateLastUpdated);
      // Actual events are dumped only when they were loaded before the failure.
      if(hmAllActualEvents != null)
      {
        for(ID idEmployee : colEmployeeIDs)
        {
          Collection colActualEvents = (Collection) hmAllActualEvents.get(idEmployee);
          m_cat.info("Actual Events (in) for employee: " + idEmployee + " = " + colActualEvents);
        }
      }
      else
      {
        m_cat.info("hmAllActualEvents is null");
      }
      // Any failure, including a runtime exception, is reported via handleException and rethrown
      // as BbmFinderException.
      handleException(e, false);
      throw new BbmFinderException(e);
    }
    finally
    {
      methodFinish();
      // Always runs, so the Jdmo used by getTerminatedEmployees is cleaned up on both success and
      // failure. methodFinish pairs with methodStart at entry.
      jdmo.cleanUp();
      jdmo = null;
    }

  }

}
