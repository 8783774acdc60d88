package com.obritix.ejb.bbm.rtaamanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.localization.LocaleContext;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.rtaamanager.model.ActivityAdheranceStatusSummary;
import com.obritix.ejb.bbm.rtaamanager.model.AdheranceStatusData;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeAdheranceStatus;
import com.obritix.ejb.bbm.rtaaservice.ejb.RTAAService;
import com.obritix.ejb.bbm.rtaaservice.model.EmployeeDataIn;
import com.obritix.ejb.bbm.rtaaservice.model.RTAADataIn;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffHoursManagerBridge;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TimeZone;

public class RTAAManagerEJB extends SessionEJBBase
{
   private ScheduleAccessManager m_scheduleAccessManager;
   private TimeRecordManager m_timeRecordManager;
   private WorkResourceManager m_workResourceManager;
   private RTAAService m_rtaaService;

   /**
    * This makes the previous entry end exactly where the current one starts, so consecutive
    * entries across a DST change leave no gap or overlap. The map holds ENDTIME in the formatted
    * database string form, and it is rewritten only when it differs.
    */
   private void adjustPreviousEntryEndTimeToMatchCurrentEntryStartTimeToEnsureContinuousPeriodOfDSTTransistions(Map<String, Object> previousEntry, Date currentTransistionStart){
      if(!previousEntry.get("ENDTIME").equals(JdmoUtil.formatDBString(new Timestamp(currentTransistionStart.getTime())))){
         previousEntry.put("ENDTIME", JdmoUtil.formatDBString(new Timestamp(currentTransistionStart.getTime())));
      }
   }

   /**
    * Utility method to get a date in future or past year and with a day of the month same as today
    *
    * @param timeZone The time zone to use for the returned calendar obj
    * @param noOfYearsFromCurrentYear -No of years from current year. Pass a negative value here for any date in past and positive number for any date in future
    *                                 If a value of 0 is passed for {@param noOfYearsFromCurrentYear} then the returned calendar object is the start of today in the given time zone.
    * @return The calendar obj set to midnight of the same month and day in the requested year.
    */
   protected Calendar getDateInPastOrFutureYearWithSameMonthAndSameDayAsToday(TimeZone timeZone, int noOfYearsFromCurrentYear){
      Calendar cal = Calendar.getInstance(timeZone);
      cal.add(Calendar.YEAR, noOfYearsFromCurrentYear);
      // The year is moved first and then the time of day is cleared, so the result is midnight in
      // the given zone. With Calendar.add, Feb 29 moved to a non-leap year becomes Feb 28.
      cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
      cal.set(Calendar.MILLISECOND, 0);
      return cal;
   }

   /**
    * Get current status information for a set of employees as of the current time using
    * the results from the RTAA Engine. Includes summary information per activity and per
    * employee.
    *
    * @param colEmployeeIDs List of employee ids for which to get status
    *
    * @return Current adherance status by employee and activity.
    *
    */
   public AdheranceStatusData getAdheranceStatusData( Collection colEmployeeIDs ) throws BbmFinderException
   {
      // This overload passes no pushed ids, sort field -1, offset 0 and Integer.MAX_VALUE, which
      // returns every employee. It passes no time zone, so no day summary is added, and it uses
      // continuous mode.
      return getAdheranceStatusData( colEmployeeIDs, new LinkedList(), -1, false, 0, Integer.MAX_VALUE, true );
   }

   /**
    * Get current status information for a set of employees as of the current time using
    * the results from the RTAA Engine. Includes summary information per activity and per
    * employee.
    *
    * @param colEmployeeIDs List of employee ids for which to get status
    * @param colPushedEmployeeIDs List of ids to ensure are first in the list
    * @param nSortField Field of data to sort by
    * @param bIsAscending True if sort in ascending order
    * @param nOffset Index for paging of the data
    * @param nMaxEmployees Max number of employees to return
    *
    * @return Current adherance status by employee and activity.
    *
    */
   public AdheranceStatusData getAdheranceStatusData( Collection colEmployeeIDs, Collection colPushedEmployeeIDs,
                                                      int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees ) throws RemoteException, BbmFinderException
   {
      return getAdheranceStatusData( colEmployeeIDs, colPushedEmployeeIDs, nSortField, bIsAscending, nOffset, nMaxEmployees, null, true );
   }

   public AdheranceStatusData getAdheranceStatusData( Collection colEmployeeIDs, Collection colPushedEmployeeIDs,
                                                      int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, boolean bContinuousNonAdherance ) throws BbmFinderException
   {
      return getAdheranceStatusData( colEmployeeIDs, colPushedEmployeeIDs, nSortField, bIsAscending, nOffset, nMaxEmployees, null, bContinuousNonAdherance );
   }

   public AdheranceStatusData getAdheranceStatusData( Collection colEmployeeIDs, Collection colPushedEmployeeIDs,
                                                      int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, TimeZone tz ) throws BbmFinderException
   {
      return getAdheranceStatusData( colEmployeeIDs, colPushedEmployeeIDs, nSortField, bIsAscending, nOffset, nMaxEmployees, tz, true );
   }

   /**
    * Get current status information for a set of employees as of the current time using
    * the results from the RTAA Engine. Includes summary information per activity and per
    * employee. Will also add day summary data if user time zone is non-null.
    *
    * @param colEmployeeIDs List of employee ids for which to get status
    * @param colPushedEmployeeIDs List of ids to ensure are first in the list
    * @param nSortField Field of data to sort by
    * @param bIsAscending True if sort in ascending order
    * @param nOffset Index for paging of the data
    * @param nMaxEmployees Max number of employees to return
    * @param userTimeZone If non-null, user's time zone used for the day summary data. Otherwise, no day summary data is added.
    *
    * @return Current adherance status by employee and activity.
    *
    */
   public AdheranceStatusData getAdheranceStatusData( Collection colEmployeeIDs, Collection colPushedEmployeeIDs,
                                                      int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, TimeZone userTimeZone, boolean bContinuousNonAdherance ) throws BbmFinderException
   {
      methodStart( "getAdheranceStatusData", colEmployeeIDs );

      try
      {
         // Look back 16 hours and 1 minute from now.
         Date dateCurrent = getCurrentTime();
         // 57660000 ms is 16 h (57,600,000 ms) plus 1 min (60,000 ms). The same window bounds
         // overrides, planned events, actual events and the engine input, so all of them cover one
         // period.
         Date dateStartWin = new Date(dateCurrent.getTime() - 57660000L);

         // Get all adherance overrides for employees.
         HashMap hmAdheranceOverrides = m_rtaaService.getAdheranceOverrides(colEmployeeIDs, dateStartWin, dateCurrent);

         // Make RTAA data for calling engine to get adherance status for employees.
         HashMap hmEmployeeDataIn = new HashMap();
         HashSet tsActivitiesToLoad = new HashSet();
         HashSet tsActivityMappingsToLoad = new HashSet();
         for( Iterator itEmployeeID = colEmployeeIDs.iterator(); itEmployeeID.hasNext(); )
         {
            ID idEmployee = (ID)itEmployeeID.next();

            EmployeeDataIn employeeDataIn = new EmployeeDataIn( idEmployee );
            hmEmployeeDataIn.put( idEmployee, employeeDataIn );

            // An employee without overrides gets an empty list rather than null, so the engine
            // always receives a collection.
            Collection colAdheranceOverrides = (Collection)hmAdheranceOverrides.get( idEmployee );
            if( colAdheranceOverrides == null )
               colAdheranceOverrides = new LinkedList();
            employeeDataIn.setAdheranceOverrides( colAdheranceOverrides );

         }

         // Place for information about each employee.
         HashMap hmEmployeeAdheranceStatus = new HashMap();
         // Every id gets a status object up front, so lookups in later loops never return null,
         // even for employees with no events.
         for( Iterator itEmployeeID = colEmployeeIDs.iterator(); itEmployeeID.hasNext(); )
         {
            ID idEmployee = (ID)itEmployeeID.next();
            EmployeeAdheranceStatus employeeAdheranceStatus = new EmployeeAdheranceStatus( idEmployee );
            hmEmployeeAdheranceStatus.put( idEmployee, employeeAdheranceStatus );
         }

         // Get names of each employee.
         HashMap hmEmployeeNames = m_workResourceManager.getEmployeeNamesByIDs( colEmployeeIDs );

         for( Iterator itEmployeeID = colEmployeeIDs.iterator(); itEmployeeID.hasNext(); )
         {
            ID idEmployee = (ID)itEmployeeID.next();
            EmployeeName employeeName = (EmployeeName)hmEmployeeNames.get( idEmployee );

            EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus)hmEmployeeAdheranceStatus.get( idEmployee );
            employeeAdheranceStatus.setEmployeeName( employeeName );
         }

        /* Set the RTAA timeline data for each employee. */

         // Get planned events for each employee.

         Collection colAllPlannedEvents = m_scheduleAccessManager.getPublishedEventsForWorkResourcesFromCache( colEmployeeIDs, dateStartWin, dateCurrent );
         Iterator itEmployeeID = colEmployeeIDs.iterator();
         for( Iterator itPlannedEvents = colAllPlannedEvents.iterator(); itPlannedEvents.hasNext(); )
         {
            Collection colPlannedEvents = (Collection)itPlannedEvents.next();
            // The planned-event collections come back in the same order as colEmployeeIDs, and
            // each one is paired with the next id by position. A null entry still advances the id
            // iterator, so the pairing stays aligned.
            ID idEmployee = (ID)itEmployeeID.next();

            if( colPlannedEvents == null )
               continue;

            // Convert events to timeline entries.
            colPlannedEvents = EventUtils.convertEventsToTimelineForSingleEmployee( colPlannedEvents );

            Event eventPlanned = null;
            for( Iterator itPlannedEventsInner = colPlannedEvents.iterator(); itPlannedEventsInner.hasNext(); )
            {
               Event eventPlannedTemp = (Event)itPlannedEventsInner.next();

                // Stop at events starting after now; collect activity mappings for the rest.
                if( eventPlannedTemp.getStartTime().after(dateCurrent) )
                   break;

                // Mappings are collected for every event that has already started, including ended
                // and none activities. Activities to load, by contrast, come only from the current
                // planned and actual activities.
                tsActivityMappingsToLoad.add( eventPlannedTemp.getActivityID() );

                // Keep track of last non-ended event.
                if( eventPlannedTemp.getEndTime().before( dateCurrent ) ||
                    eventPlannedTemp.getActivityID().equals( Activity.ACTIVITY_NONE ) )
                    continue;

                eventPlanned = eventPlannedTemp;

            }

            // Set the planned events for the employee.
            EmployeeDataIn employeeDataIn = (EmployeeDataIn)hmEmployeeDataIn.get( idEmployee );
            employeeDataIn.setPlannedEvents( colPlannedEvents );

            // Record planned status for future adherance exception events.
            if( eventPlanned == null )
                continue;

            ID idPlannedActivity = eventPlanned.getActivityID();
            if( idPlannedActivity == null )
                continue;

            // Skip deleted or none activities.
            if( idPlannedActivity.equals( Activity.ACTIVITY_DELETED ) ||
                idPlannedActivity.equals( Activity.ACTIVITY_NONE ) )
                continue;


            // Store planned activity for later use.
            EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus)hmEmployeeAdheranceStatus.get( idEmployee );
            employeeAdheranceStatus.setPlannedActivityID( idPlannedActivity );
            tsActivitiesToLoad.add( idPlannedActivity );
         }


         // Get actual time entries for each employee.
         HashMap hmAllActualEvents = m_timeRecordManager.getEventsForWorkResourceFromCache( colEmployeeIDs, dateStartWin, dateCurrent, true );

         itEmployeeID = colEmployeeIDs.iterator();
         for( ; itEmployeeID.hasNext(); )
         {
            ID idEmployee = (ID)itEmployeeID.next();
            Collection colActualEvents = (Collection)hmAllActualEvents.get( idEmployee );

            if( colActualEvents == null )
               continue;

            EmployeeDataIn employeeDataIn = (EmployeeDataIn)hmEmployeeDataIn.get( idEmployee );
            employeeDataIn.setActualEvents( colActualEvents );

            // Take the last actual event; skip employees with none.
            Event eventActual = null;
            for( Iterator itActualEvents = colActualEvents.iterator(); itActualEvents.hasNext(); )
                eventActual = (Event)itActualEvents.next();

            if( eventActual == null )
                continue;

            Collection colTimeEntries = eventActual.getChildren();

            // Find last non-ended event.
            for( Iterator itTimeEntries = colTimeEntries.iterator(); itTimeEntries.hasNext(); )
            {
                eventActual = (Event)itTimeEntries.next();
                // If no child ends after now, the loop leaves eventActual on the last child. That
                // ended entry is then used as the current state.
                if( eventActual.getEndTime().after(dateCurrent) )
                    break;
            }

            // Get actual activity. Skip if deleted or none.
            ID idActualActivity = eventActual.getActivityID();
            if( idActualActivity == null )
                continue;

            if( idActualActivity.equals(Activity.ACTIVITY_DELETED) ||
                idActualActivity.equals(Activity.ACTIVITY_NONE) )
                continue;

                // Set the actual activity and time in state.
            int nSecondsInState = (int)((dateCurrent.getTime() - eventActual.getStartTime().getTime()) / 1000L);

            EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus)hmEmployeeAdheranceStatus.get( idEmployee );
            employeeAdheranceStatus.setSecondsInState( nSecondsInState );
            employeeAdheranceStatus.setActualActivityID( idActualActivity );
            tsActivitiesToLoad.add( idActualActivity );
         }


        /* Get adherance status information for all employees. */

         // Get activity mappings for all planned and actual activities.
         HashMap hmActivityMappings = m_rtaaService.loadActivityMappings( tsActivityMappingsToLoad );

         // Get activities for all planned and actual activities.
         tsActivityMappingsToLoad.addAll( tsActivitiesToLoad );
         HashMap hmActivities = loadActivities( tsActivityMappingsToLoad );

         // Generate input data for calling RTAA engine.
         RTAADataIn rtaaDataIn = new RTAADataIn( colEmployeeIDs, hmEmployeeDataIn, hmActivityMappings, hmActivities, dateStartWin, dateCurrent );

         // Get the RTAA engine to calulate the adherence exceptions for the employees.
         Collection colAllAdheranceViolations = m_rtaaService.getAdheranceExceptionsForEmployees(  rtaaDataIn );

        /* Udate state for employees with adherance exception using results. */

         Iterator itAdheranceViolations = colAllAdheranceViolations.iterator();
         itEmployeeID = colEmployeeIDs.iterator();
         for( ; itEmployeeID.hasNext(); )
         {
            ID idEmployee = (ID)itEmployeeID.next();
            // Violation collections are also matched to employees by position. The engine result
            // must hold one collection per id, in the order of colEmployeeIDs.
            Collection colAdheranceViolations = (Collection)itAdheranceViolations.next();

            EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus)hmEmployeeAdheranceStatus.get( idEmployee );

            int nNonAdheringSeconds = 0;
            Date dateEndLastException = null;
            ID idPlannedActivityLastException = null;
            for( Iterator itViolations = colAdheranceViolations.iterator(); itViolations.hasNext(); )
            {
               RTAAException rtaaException = (RTAAException)itViolations.next();

               long lDuration = rtaaException.getEndTime().getTime() - rtaaException.getStartTime().getTime();
               long lDurationSeconds = lDuration / 1000;

               if( dateEndLastException != null )
               {
                  // Reset non-adhering time if this exception is deleted, approved or
                  // starts after the end of the last counted one, or, when not in continuous
                  // mode, has a different planned activity.
                  if(rtaaException.isDeleted() || rtaaException.isApproved() || rtaaException.getStartTime().after(dateEndLastException) )
                     nNonAdheringSeconds = 0;

                  // In continuous mode, a change of planned activity between back-to-back
                  // exceptions does not restart the count. Otherwise each planned activity starts
                  // its own run of non-adhering time.
                  if(!bContinuousNonAdherance && !rtaaException.getPlannedActivityID().equals(idPlannedActivityLastException))
                     nNonAdheringSeconds = 0;
               }

               // Skip deleted or approved exceptions.
               if( rtaaException.isDeleted() || rtaaException.isApproved() )
                  continue;

               // Seconds are truncated per exception, so 1,999 ms adds 1 s. Summing truncated
               // values can undercount by up to one second per exception.
               nNonAdheringSeconds += lDurationSeconds;

               // Keep track of time of last exception.
               dateEndLastException = rtaaException.getEndTime();

               // Keep track of last planned activity id.
               idPlannedActivityLastException = rtaaException.getPlannedActivityID();
            }

            // Set non-adhering seconds only if the last counted exception did not end before now.
            if( dateEndLastException == null )
               continue;

            // Check for ended events.
            if( dateEndLastException.before( dateCurrent ) )
                continue;

            employeeAdheranceStatus.setSecondsOutOfAdherance( nNonAdheringSeconds );
         }


        /* Get summary information for activities. */

         // Place for summary information per activity.
         HashMap hmActivitySummaries = new HashMap();
         // Summaries are built only for current planned and actual activities. Every id looked up
         // in hmActivitySummaries below comes from this set, so each lookup finds a summary.
         for( Iterator itActivities = tsActivitiesToLoad.iterator(); itActivities.hasNext(); )
         {
            ID idActivity = (ID)itActivities.next();
            Activity activity = (Activity)hmActivities.get( idActivity );

            ActivityAdheranceStatusSummary activityAdheranceStatusSummary = new ActivityAdheranceStatusSummary(
                idActivity, activity.getName(), activity.getColor(), activity.getColorCode() );

            hmActivitySummaries.put( idActivity, activityAdheranceStatusSummary );
          }

         // Calulate overall state and summaries per activity.
         int nNumOutOfAdherance = 0;
         int nTotalSecondsOutOfAdherance = 0;
         int nNumTooLongInState = 0;
         int nTotalSecondsTooLongInState = 0;
         int nTotalScheduled = 0;
         int nTotalWorking = 0;

         boolean hasActivityOverrideLicense = hasActivityOverrideLicense();
         Map mapWrAssignments = null;
         TimeOffHoursManagerBridge bridge = null;
         // Work resource assignments and the bridge are fetched only under the override licence.
         // getMaxDuration reads them only in that case, so they may stay null otherwise.
         if(hasActivityOverrideLicense)
         {
            mapWrAssignments = m_workResourceManager.getWRAssignmentsWithTimeZone(colEmployeeIDs);
            bridge = getTimeOffHoursManagerBridge();
         }

         // Calulate information for each employee.
         itEmployeeID = colEmployeeIDs.iterator();
         for( ; itEmployeeID.hasNext(); )
         {
            ID idEmployee = (ID)itEmployeeID.next();
            EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus)hmEmployeeAdheranceStatus.get( idEmployee );

            ID idPlannedActivity = employeeAdheranceStatus.getPlannedActivityID();

            if( idPlannedActivity != null )
            {
               // Update num scheduled.
               ActivityAdheranceStatusSummary aassPlanned = (ActivityAdheranceStatusSummary)hmActivitySummaries.get( idPlannedActivity );
               aassPlanned.setNumScheduled( aassPlanned.getNumScheduled() + 1 );

               nTotalScheduled++;

               // Update total time out of adherance.
               if( employeeAdheranceStatus.getSecondsOutOfAdherance() > 0 )
                aassPlanned.setNumSecondsOutOfAdherance( aassPlanned.getNumSecondsOutOfAdherance() +
                    employeeAdheranceStatus.getSecondsOutOfAdherance() );

            }

            if( employeeAdheranceStatus.getSecondsOutOfAdherance() > 0 )
            {
               nNumOutOfAdherance++;
               nTotalSecondsOutOfAdherance += employeeAdheranceStatus.getSecondsOutOfAdherance();
            }

            ID idActualActivity = employeeAdheranceStatus.getActualActivityID();

            // Employees whose actual activity is not an out activity count as working.
            if( idActualActivity != null )
            {
               Activity activityActual = (Activity)hmActivities.get( idActualActivity );

               // Out activities still add to the activity's working count, but they do not add to
               // nTotalWorking.
               if( !activityActual.isOut() )
                  nTotalWorking++;

               ActivityAdheranceStatusSummary aassActual = (ActivityAdheranceStatusSummary)hmActivitySummaries.get( idActualActivity );
               aassActual.setNumWorking( aassActual.getNumWorking() + 1 );

             // The threshold is in minutes, and multiplying by 60 gives seconds to compare with
             // seconds in state, so 15 min becomes 900 s. A negative threshold stays negative
             // after scaling, and the check below then treats it as no limit.
             int nActualActivityMaxDuration = 60 * getMaxDuration(activityActual, dateStartWin, hasActivityOverrideLicense, mapWrAssignments, idEmployee, bridge);

             aassActual.setNumSecondsInState( aassActual.getNumSecondsInState() + employeeAdheranceStatus.getSecondsInState() );

               // The check needs both conditions: the time in state is over the limit and a limit
               // is set (not negative). With 1,000 s in state and a 900 s limit, 100 s is recorded
               // as over.
               if( employeeAdheranceStatus.getSecondsInState() > nActualActivityMaxDuration &&
                   nActualActivityMaxDuration >= 0 )
               {
                  // Remember how much over.
                  int nSecondsViolatingMaxDuration = employeeAdheranceStatus.getSecondsInState() - nActualActivityMaxDuration;
                  employeeAdheranceStatus.setSecondsViolatingMaxDuration( nSecondsViolatingMaxDuration );

                  // Update summary stats.
                  aassActual.setNumSecondsOfMaxDurationViolation( aassActual.getNumSecondsOfMaxDurationViolation() + nSecondsViolatingMaxDuration );
                  aassActual.setNumViolatingMaxDuration( aassActual.getNumViolatingMaxDuration() + 1 );

                  nNumTooLongInState++;
                  nTotalSecondsTooLongInState += nSecondsViolatingMaxDuration;
               }
            }
         }

         AdheranceStatusData adheranceStatusData = new AdheranceStatusData( new LinkedList(colEmployeeIDs),
            hmEmployeeAdheranceStatus, hmActivitySummaries, nNumOutOfAdherance, nTotalSecondsOutOfAdherance,
            nNumTooLongInState, nTotalSecondsTooLongInState, nTotalScheduled, nTotalWorking );

         // The day summary is added before sorting and paging, and it receives the same sort and
         // page arguments.
         if(userTimeZone != null)
            addDaySummaryData(adheranceStatusData, nSortField, bIsAscending, nOffset, nMaxEmployees, userTimeZone);

         // Sort by requested sort order.
         LocaleContext localeContext = DefaultLocalizationManager.getDefaultInstance().getLocaleContext();
         adheranceStatusData.sortEmployees(
                colPushedEmployeeIDs,
                nSortField,
                bIsAscending,
                localeContext);

      // Return only the subset requested by the offset and max employees.
      Collection colEmployeeAdheranceStatus = adheranceStatusData.getEmployeeAdheranceStatusCol();
      // The page keeps positions from nOffset up to, but not including, nOffset + nMaxEmployees in
      // the sorted order. The totals and summaries still cover every employee, not only the page.
      Collection colEmployeeAdheranceStatusPage = new LinkedList();
      int nIndex = 0;
      for( Iterator itEmployeeStatus = colEmployeeAdheranceStatus.iterator(); itEmployeeStatus.hasNext(); )
      {
         EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus)itEmployeeStatus.next();

         if( nIndex < nOffset ||
             nIndex >= nOffset + nMaxEmployees )
         {
            nIndex++;
            continue;
         }

         colEmployeeAdheranceStatusPage.add( employeeAdheranceStatus );
         nIndex++;
      }

         // Only the employee list is replaced by the page. The ids passed to the constructor
         // remain the full set.
         adheranceStatusData.setEmployeeAdheranceStatusCol( colEmployeeAdheranceStatusPage );
         return adheranceStatusData;
      }
      catch( RemoteException e )
      {
         handleException( e );
         // Remote and BBM failures are both reported through handleException and then rethrown as
         // BbmFinderException. methodFinish runs on every path.
         throw new BbmFinderException( e );
      }
      catch( BbmException e )
      {
         handleException( e );
         throw new BbmFinderException( e );
      }
      finally
      {
         methodFinish();
      }
   }

   /**
    * Obtain the max duration threshold value for the given activity as fetched from the activity object. If the license is active for max duration override
    * then the override value set at the organization level of the employee's work resource assignment is fetched instead.
    * @param activity The activity whose max duration is wanted
    * @param startTime Time used to pick the employee's work resource assignment
    * @param hasActivityOverrideLicense True if the max duration override license is active
    * @param mapWrAssignments Work resource assignments by employee id
    * @param empId The employee id
    * @param bridge Bridge used to fetch the override value
    * @return The max duration in minutes
    * @throws RemoteException
    * @throws BbmFinderException
    */
   private int getMaxDuration(Activity activity, Date startTime, boolean hasActivityOverrideLicense, Map mapWrAssignments,
      ID empId, TimeOffHoursManagerBridge bridge) throws RemoteException, BbmFinderException
   {
      int nActualActivityMaxDuration = activity.getMaxDurationThreshold();
      if(hasActivityOverrideLicense)
      {
         Collection wrAssignments = (Collection)mapWrAssignments.get(empId);

         WorkResourceAssignment assignment = null;
         for(Iterator iInner = wrAssignments.iterator();iInner.hasNext();)
         {
            assignment = (WorkResourceAssignment)iInner.next();
            // The loop picks the assignment whose start is at or before startTime and whose end is
            // open or after it. If none matches, the loop ends holding the last assignment.
            if(!assignment.getStartTime().after(startTime) && (assignment.getEndTime() == null || assignment.getEndTime().after(startTime)))
               break;
         }

         // Fall back to the first assignment if none was found.
         if(assignment == null)
         {
            assignment = (WorkResourceAssignment)wrAssignments.iterator().next();
         }

         // Under the licence, the organization-level override replaces the activity's own
         // threshold, in minutes.
         nActualActivityMaxDuration = bridge.getMaxDurationOverride(assignment.getOrganizationID(), activity.getID());
         return nActualActivityMaxDuration;
      }
      else
         return nActualActivityMaxDuration;
   }
}
