package com.obritix.ejb.bbm.rtaamanager.ejb;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoPCommand;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffCalculatorException;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffHoursManagerBridge;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;

public class RTAAManagerEJB extends SessionEJBBase{

    private DBConfigManager m_dbConfigManager;
    private Collection m_colFailedEmployeeIDs = null;

    private static Category m_cat = Log.initCategory (RTAAManagerEJB.class.getName());
    private static int      REPORTDUMP_MAX_RETRY = 10;
    //used in dumpReportDataInner to overrule some data dumping behavior
    private boolean         whatIfMode  = false;

    private class OrganizationInfo {
        private Organization m_organization;
        private Collection m_colOrganizationHOOAssignments;
        private Collection m_colOrganizationHolidays;

        public OrganizationInfo(
                Organization organization,
                Collection colOrganizationHOOAssignments,
                Collection colOrganizationHolidays) {

            m_organization = organization;
            m_colOrganizationHOOAssignments = colOrganizationHOOAssignments;
            m_colOrganizationHolidays = colOrganizationHolidays;

        }

        public Organization getOrganization() {
            return m_organization;
        }

        public Collection getOrganizationHOOAssignments() {
            return m_colOrganizationHOOAssignments;
        }

        public Collection getOrganizationHolidays() {
            return m_colOrganizationHolidays;
        }
    }

    /**
     * Generates virtual shift assignments for the timeoff events of an employee.
     * No virtual shift assignments are generated before the work week that follows the
     * start of the last shift assignment.
     * @param idEmployee Employee for which the timeoff events are overlaid
     * @param colOriginalEvents Original events of the employee
     * @param colEvents The generated virtual shift assignment events are added to this collection
     * @param shiftAssignmentLast Last shift assignment of the employee, may be null
     * @param colWorkResourceAssignments
     * @param hmOrganizations
     * @param hmOrganizationHOOAssignments
     * @param hmOrganizationHolidays
     * @param dateStart Viewing window start date
     * @param dateEnd Viewing window end date
     * @throws TimeOffCalculatorException
     */
    private void applyTimeoffModificationsToEvents (
        ID idEmployee,
        Collection   colOriginalEvents,
        Collection   colEvents,
        ShiftAssignment shiftAssignmentLast,
        Collection   colWorkResourceAssignments,
        HashMap hmOrganizations,
        HashMap hmOrganizationHOOAssignments,
        HashMap hmOrganizationHolidays,
        Date dateStart,
        Date dateEnd
        ) throws TimeOffCalculatorException
    {
        methodStart ("applyTimeoffModificationsToEvents", idEmployee, shiftAssignmentLast, colWorkResourceAssignments, dateStart, dateEnd);
        try
        {
            TimeOffHoursManagerBridge bridge = getTimeOffHoursManagerBridge ();

            if (colWorkResourceAssignments == null)
                return;

            //Nothing to do if the last shift assignment starts at or after the end of the viewing window.
            if ((shiftAssignmentLast != null) && (!shiftAssignmentLast.getStartTime ().before (dateEnd)))
                return;

            //Use the TimeZone of an organization in the assignments to convert to local time.
            TimeZone timeZone = null;
            int nWeekStartDay = 0;

            //The time zone and week start day of the last assignment's organization are used.
            HashMap hmOrganizationInfo = new HashMap();
            for (Iterator itWorkResourceAssignment = colWorkResourceAssignments.iterator (); itWorkResourceAssignment.hasNext ();)
            {
                WorkResourceAssignment workResourceAssignment = (WorkResourceAssignment)itWorkResourceAssignment.next ();
                ID idOrganization = workResourceAssignment.getOrganizationID ();
                // Every assignment overwrites the time zone and week start day, so the last
                // assignment iterated decides both values.
                OrganizationInfo organizationInfo = new OrganizationInfo 
                (
                    (Organization)hmOrganizations.get (idOrganization),
                    (Collection)hmOrganizationHOOAssignments.get (idOrganization),
                    (Collection)hmOrganizationHolidays.get (idOrganization)
                );
                hmOrganizationInfo.put (idOrganization, organizationInfo);
                // Assumes every assignment's organization ID has an entry in hmOrganizations; a
                // missing entry throws here and is passed to handleException.
                timeZone = organizationInfo.getOrganization().getTimeZone ();
                
                nWeekStartDay = organizationInfo.getOrganization().getWeekStartDate ();
            }            

            // Without any time zone no local week boundary or day limits can be computed, so
            // nothing is generated.
            if (timeZone == null)
                return;

            Date dateWinStart = dateStart;
            if ((shiftAssignmentLast != null) && (shiftAssignmentLast.getStartTime().after (dateWinStart)))
            {                
                TimeZone tzLocal = timeZone;

                Calendar calLocalWeek = new GregorianCalendar ();
                Calendar calLocalDay = new GregorianCalendar ();
                Date date = shiftAssignmentLast.getStartTime ();
                
                calLocalDay.setTimeZone (tzLocal);
                calLocalDay.setTime (date);
                int nDayOfWeek = calLocalDay.get (Calendar.DAY_OF_WEEK);
                
                //First back up start date to the beginning of the current week.
                calLocalWeek.setTimeZone (tzLocal);
                calLocalWeek.setTime (date);
                // Moves back to the configured week start day within the same calendar week; e.g.
                // a Wednesday (4) with week start Sunday (1) adds -3 days. If the week start day
                // is later in the week than the shift day, the result lands after the shift day.
                calLocalWeek.add (Calendar.DATE, nWeekStartDay - nDayOfWeek);
                // When the week start computed above is still earlier than the shift start, the
                // shift is inside that week, so the window begins at the following week start. A
                // shift starting exactly at the week start instant is not moved forward.
                if (calLocalWeek.before (calLocalDay))
                {
                    //Ok that will get us the beginning of the current week in local time
                    //Go forward one week
                    calLocalWeek.add (Calendar.DATE, 7);
                }
                
                dateWinStart = calLocalWeek.getTime ();
                
                if (m_cat.isDebugEnabled())
                {
                    m_cat.debug("LastShiftAssignment StartTime = " + shiftAssignmentLast.getStartTime().toString() + "Next Work Week StartTime = " + dateWinStart.toString());
                }
            }

            //If the current week start date is past the end of the viewing window,
            // there is nothing for us to do.
            if (!dateWinStart.before (dateEnd))
            {
                return;
            }

            Collection colTimeOffEvents = new LinkedList ();
            Collection colUnavailabilities = new LinkedList();

            //First date of timeoff event could be before the work week of the first
            //timeoff event
            Date dateCalcStart = dateWinStart;
            Date dateCalcEnd = dateEnd;
            
            //Collect the events that end after the work-week start date.
            for (Iterator itEvent = colOriginalEvents.iterator(); itEvent.hasNext();) {

                Event event = (Event)itEvent.next();

                // Events that end at or before the window start never overlap the generation
                // window and are skipped.
                if (!event.getEndTime().after(dateWinStart)) {
                    continue;
                }

                switch (event.getEventType ()) {

                    // Only type 512 events receive virtual shift assignments. Type 1024 events are
                    // gathered into colUnavailabilities, which is not read again in this method.
                    case 512:

                        //Timeoff events get virtual shift assignments below
                        colTimeOffEvents.add (event);

                        // dateCalcStart and dateCalcEnd are widened to cover every collected
                        // timeoff event, but they are not read again in this method.
                        if (event.getStartTime().before (dateCalcStart))
                        dateCalcStart = event.getStartTime();

                        if (event.getEndTime().after (dateCalcEnd))
                        dateCalcEnd = event.getEndTime();

                        if (m_cat.isDebugEnabled())
                        {
                            m_cat.debug("Adding timeoff event: Start = " + event.getStartTime().toString() + " End = " + event.getEndTime().toString() +
                                 "ActivityID = " + event.getActivityID ().toString  ());
                        }

                        break;

                    case 1024:

                        colUnavailabilities.add (event);
                        
                        break;
                }

            }

            //Only one organization (and so one timezone) is used for the calculation.
            OrganizationInfo organizationInfo = null;
            
            // HashMap iteration order is unspecified, so the chosen organization can differ from
            // the one whose time zone was kept above when several organizations are present.
            for (Iterator itInfo = hmOrganizationInfo.values().iterator (); itInfo.hasNext (); )
            {
                organizationInfo = (OrganizationInfo) itInfo.next ();
                break;
            }
                                 
            //For all timeoff events saved above generate virtual shift assignments
            for (Iterator itTimeOffEvent = colTimeOffEvents.iterator();itTimeOffEvent.hasNext();)
            {
                Event eventTimeOff = (Event)itTimeOffEvent.next();

                Date dateTimeOffStart = eventTimeOff.getStartTime();
                Date dateTimeOffEnd = eventTimeOff.getEndTime();

                //If timeoff event starts/ends outside the window ignore those times for daily hours calculation
                Date dayStartDateWin = DateTimeUtil.getDayStart(dateWinStart, timeZone);
                Date dayEndDayEnd = DateTimeUtil.getDayEnd(dateEnd, timeZone);
                
                // When the timeoff starts before the window, generation begins at local midnight
                // of the window start day and not at the event's own start time.
                Date toPeriodStart = dateTimeOffStart.before(dayStartDateWin) ? dayStartDateWin : dateTimeOffStart;
                Date toPeriodEnd = dateTimeOffEnd.after(dayEndDayEnd) ? dayEndDayEnd : dateTimeOffEnd;

                DailyHoursBuckets dailyHoursBuckets = null;
                dailyHoursBuckets = bridge.getDailyHoursBucketsForDateRange(idEmployee, (TimeOffEvent)eventTimeOff, organizationInfo.getOrganization(), toPeriodStart, toPeriodEnd);
                
                
                Date date = new Date(toPeriodStart.getTime());
                while (date.before(toPeriodEnd)) {

                    // Each pass emits one virtual shift assignment starting at the day's timestamp
                    // and lasting that day's bucket hours; e.g. 7.5 bucket hours gives 7.5 *
                    // 3600000 = 27000000 ms. A bucket of zero hours yields an end equal to the
                    // start, so no event is added for that day.
                    Date dateEventStart = new Date(date.getTime());
                    Date dateEventEnd = new Date(date.getTime() + (long)(dailyHoursBuckets.getBucketHours(date) * 60.0 * 60.0 * 1000.0));
                    if (dateEventEnd.after(dateEventStart)) {

                        if (m_cat.isDebugEnabled())
                        {
                            m_cat.debug("Adding virtual SA: Start = " + dateEventStart.toString() + " End = " + dateEventEnd.toString() +
                                 "ActivityID = " + eventTimeOff.getActivityID ().toString  ());
                        }
                        
                        // Type 128 with overlay precedence 1 makes these virtual events rank like
                        // normal shifts when events are overlaid.
                        SimpleEvent simpleEvent = new SimpleEvent (null, 128, "Shift Assignment Approx for Timeoff Events", dateEventStart, dateEventEnd, eventTimeOff.getActivityID(), false, true, true, eventTimeOff.getWorkResourceIDs(), null);
                        simpleEvent.setOverlayPrecedence(1); //precedence level is that of normal shift
                        colEvents.add(simpleEvent);
                    }
                    
                    //Next day
                    date.setTime(date.getTime() + 86400000L);
                }
            }

        }
        catch (Exception ex)
        {
            handleException(ex);
        }
        finally
        {
            methodFinish();
        }
    }

  /**
   * Returns the employee IDs that have changed since the last report dump.
   * Duplicate IDs in the input are removed before they are passed to the temp table.
   * @param colEmployeeIDsIn - Collection of all Employee Ids that need to be checked for modification
   * @param dateStart - Work week start date
   * @param dateEnd - Work week end date
   * @param dateLastUpdated - Last report dump date
   * @return Collection of modified employee ids
   * @exception JdmoException thrown if any error encountered in SQL statement
   */
  public Collection getModifiedEmployeeIDs (
          Collection colEmployeeIDsIn, 
          Date dateStart, 
          Date dateEnd, 
          Date dateLastUpdated) throws JdmoException 
  {
      Jdmo jdmo = new Jdmo();
      try {
          return
          getModifiedEmployeeIDs (colEmployeeIDsIn, dateStart, dateEnd, dateLastUpdated, jdmo, getCurrentTime());
      } finally
      {
          jdmo.cleanUp();
      }
  }

  /**
   * Returns the employee IDs that have changed since the last report dump.
   * Duplicate IDs in the input are removed before they are passed to the temp table.
   * @param colEmployeeIDsIn - Collection of all Employee Ids that need to be checked for modification
   * @param dateStart - Work week start date
   * @param dateEnd - Work week end date
   * @param dateLastUpdated - Last report dump date
   * @param jdmo - use the jdmo object passed in
   * @param dateCurrent - Upper bound of the modification time
   * @return Collection of modified employee ids
   * @exception JdmoException thrown if any error encountered in SQL statement
   */
  private Collection getModifiedEmployeeIDs (
          Collection colEmployeeIDsIn, 
          Date dateStart, 
          Date dateEnd, 
          Date dateLastUpdated,
          Jdmo    jdmo,
          Date dateCurrent            
  ) throws JdmoException
  {
      methodStart ("getModifiedEmployeeIDs", colEmployeeIDsIn, dateStart, dateEnd);

      //Pass only a set of unique ids in case the caller added duplicates
      Collection colUniqueEmployeeIDs = new HashSet (colEmployeeIDsIn);


      //Convenience
      Timestamp tsStart         = new Timestamp (dateStart.getTime());
      Timestamp tsEnd           = new Timestamp (dateEnd.getTime());
      Timestamp tsLastUpdated   = new Timestamp (dateLastUpdated.getTime());
      Timestamp tsCurrent       = new Timestamp (dateCurrent.getTime());

      String inputEmpIDsTempTableName = null;
      String distinctOutputEmpIDsTempTableName = null;
      try
      {
          Collection colModifiedEmployeeIDs = new LinkedList ();

          // An empty input returns before any temp table is created, so the finally block has
          // nothing to drop.
          if (colUniqueEmployeeIDs.isEmpty())
          {
              return colModifiedEmployeeIDs;
          }

          //Create temp table for inputEmpIDs
          inputEmpIDsTempTableName = createTempTableForUniqueIntIDs("emp", jdmo, colUniqueEmployeeIDs);
          
          //Create empty temp table for the distinct output employee ids
          distinctOutputEmpIDsTempTableName = createTempTableForUniqueIntIDs("uEmp", jdmo, new ArrayList());

          //Employees with audit trail entries between last updated and current time
          //that impact the period between start date and end date
          String strQuery = " insert into " + distinctOutputEmpIDsTempTableName 
          + " (ID) " 
          + " select PRIMARYOBJECTID "
          + " from AUDITTRAILENTRY A "
          + " inner join " + inputEmpIDsTempTableName + " T on A.PRIMARYOBJECTID = T.ID"
          + " where ATWHEN > " + formatDBString(tsLastUpdated, jdmo)
          + " and ATWHEN < " + formatDBString(tsCurrent, jdmo)
          + " and IMPACTEND > " + formatDBString(tsStart, jdmo)
          + " and IMPACTSTART < " + formatDBString(tsEnd, jdmo)
          + " and MODULEID in (1, 2) ";

          jdmo.execute(strQuery);                  

          //Employees with time entry events in the period modified since last update
          String strQuery1 = " insert into " + distinctOutputEmpIDsTempTableName
          + " (ID) " + " select EMPLOYEEID from TIMEENTRYEVENT TEE " 
          + " inner join " + inputEmpIDsTempTableName + " T on TEE.EMPLOYEEID = T.ID"
          + " where UPDATETIMESTAMP between " 
          + tsStart.getTime() + " and " + tsEnd.getTime()
          + " and LASTMODIFIEDAT > " + formatDBString(tsLastUpdated, jdmo)
          + " and LASTMODIFIEDAT < " + formatDBString(tsCurrent, jdmo);
          jdmo.execute(strQuery1);                  

          //Employees with adherence overrides in the period modified since last update
          String strQuery2 = " insert into " + distinctOutputEmpIDsTempTableName
          + " (ID) "
          + " select EMPLOYEEID from ADHERENCEOVERRIDE A "
          + " inner join " + inputEmpIDsTempTableName + " T on A.EMPLOYEEID = T.ID"
          + " where ENDTIME > " + formatDBString(tsStart, jdmo)
          + " and STARTTIME < " + formatDBString(tsEnd, jdmo)
          + " and LASTMODIFIEDAT > " + formatDBString(tsLastUpdated, jdmo)
          + " and LASTMODIFIEDAT < " + formatDBString(tsCurrent, jdmo);              
          jdmo.execute(strQuery2);

          // The order by gives callers the IDs in ascending order.
          JdmoRowset rowset = jdmo.createRowset("select ID from "+distinctOutputEmpIDsTempTableName + " order by ID");
          while (rowset.next())
          {
              ID idEmployee = rowset.getID("ID");
              colModifiedEmployeeIDs.add(idEmployee);
          }

          return colModifiedEmployeeIDs;

      } finally
      {            
          // Both tables are dropped even when a query fails, because the temp table names are
          // fixed and a leftover table would clash with the next create on this connection.
          if (inputEmpIDsTempTableName != null)
            jdmo.execute("IF (OBJECT_ID('tempdb.." + inputEmpIDsTempTableName + "')) IS NOT NULL DROP TABLE " + inputEmpIDsTempTableName + " ;");
          
          if (distinctOutputEmpIDsTempTableName != null)
            jdmo.execute("IF (OBJECT_ID('tempdb.." + distinctOutputEmpIDsTempTableName + "')) IS NOT NULL DROP TABLE " + distinctOutputEmpIDsTempTableName + " ;");
          
          // This cleans up the caller's jdmo here as well, so the public overload and
          // dumpReportDataInner clean the same object again.
          jdmo.cleanUp ();
          methodFinish ();
      }

  }
    
    /**
     * Creates a temp table with a unique int ID column and fills it with the given ids.
     * @param prefix Prefix of the temp table name
     * @param jdmo
     * @param uniqueIDs The collection of unique ids to insert into the temp table
     * @return the native name of the temp table
     */
  private String createTempTableForUniqueIntIDs(String prefix, Jdmo jdmo, Collection<ID> uniqueIDs)
    throws JdmoException
  {
      try
      {
          // The name is built from a fixed prefix, so two tables on one connection need different
          // prefixes, as with "emp" and "uEmp".
          String origName = prefix + "GetModifiedEmployeeTempTable";
          String strTemptableName = jdmo.getNativeTemptableName(origName);
          jdmo.createTempTable (strTemptableName + " (ID int)");

        //Duplicate ids inserted later are ignored by the unique index
        jdmo.execute ("CREATE UNIQUE CLUSTERED INDEX index" + origName + " ON " + strTemptableName + " (ID) with ignore_dup_key");

        JdmoPCommand pc = jdmo.createPCommand (
            "insert into " + strTemptableName + " values(?)");

        //Convenience 
        HashMap param = new HashMap();
        int ix = 0;

        //Add new rows
        for (ID id : uniqueIDs)
        {
            param.clear();
            param.put(new Integer(1), new Integer(id.toInt()));
            pc.setParams(param);
            pc.addBatch();
        }
        jdmo.executeBatchPCommand(pc);
        return strTemptableName;
      }

      catch (SQLException e)
      {
          throw new JdmoException (e);
      }
  }

  String getDateString (Date date)
  {
      if (date == null) return "null";
      return date.toString ();
  }

  //Holds a collection of employee ids together with the oldest last updated date of the group
  private static class EmployeeLastUpdatedGroup
  {
    private Collection  m_colEmployeeIDs    = new LinkedList ();
    private Date        m_dateLastUpdated   = null;

    //Constructor
    public EmployeeLastUpdatedGroup (Date dateLastUpdated)
    {
        m_dateLastUpdated = dateLastUpdated;
    }

    //Keep the oldest last updated time
    public void updateLastUpdatedDate (Date dateLastUpdated)
    {
        // A null date is ignored. If the group was built with a null date, before(null) throws
        // once a non-null date arrives.
        if ((dateLastUpdated != null) && (dateLastUpdated.before (m_dateLastUpdated)))
            m_dateLastUpdated = dateLastUpdated;    
    }

    //getter
    public Date getLastUpdatedDate ()
    {
        return m_dateLastUpdated;
    }

    //Add employee id to the group
    public void addEmployee (ID idEmployee)
    {
        m_colEmployeeIDs.add (idEmployee);
    }

    //Get all employee ids of the group
    public Collection getEmployeeIDs ()
    {
        return m_colEmployeeIDs;
    }
  }

  private Collection dumpReportDataInner (
        Collection colEmployeeIDs,
        Date dateStart,
        Date dateEnd,
        Date dateLastUpdated,
        Jdmo jdmo,
        Date dateCurrent
        ) throws BbmFinderException, BbmUpdateException, BbmException, JdmoException, BbmException, RemoteException
  {
   return dumpReportDataInner(colEmployeeIDs,dateStart,dateEnd,dateLastUpdated,jdmo,false,dateCurrent);
  }
  
  private Collection dumpReportDataInner (
            Collection colEmployeeIDs, 
            Date dateStart,
            Date dateEnd,
            Date dateLastUpdated,
            Jdmo jdmo,
            boolean isDumpNoAuditEntryButHasShiftEmployee,
            Date dateCurrent
      ) throws BbmFinderException, BbmUpdateException, BbmException, JdmoException, BbmException, RemoteException
  {
        methodStart ("dumpReportDataInner", colEmployeeIDs, dateStart, dateEnd, dateLastUpdated);
        
        try
        {
            Collection colEmployeeIDsFailed = new LinkedList();
            Collection colModifiedEmployeeIDs = null;                         
            
            //get recently modified employee ids
            int nRetry = 0;
            // The stop flag is checked before every attempt; when it is set, nothing is queried
            // and the null result returns an empty failure list below.
            while (!m_dbConfigManager.isTemporarilyStopReportDump()) {
                try
                {                
                    colModifiedEmployeeIDs = getModifiedEmployeeIDs (
                            colEmployeeIDs, dateStart, dateEnd, dateLastUpdated, jdmo, dateCurrent);
                // In what-if mode the draft shiftassignment table is checked; otherwise the
                // published table is. Employees without audit changes who have a shift overlapping
                // the period are then also dumped.
                if (isDumpNoAuditEntryButHasShiftEmployee || whatIfMode)  {
                    //Also add the remaining employees that have shift assignments overlapping the period
                    ArrayList doubleCheckEmployeeIDs = new ArrayList (colEmployeeIDs);
                    doubleCheckEmployeeIDs.removeAll (colModifiedEmployeeIDs);
                    if (!doubleCheckEmployeeIDs.isEmpty ()) {
                        StringBuffer sb = new StringBuffer(200);
                        sb.append(" select distinct workresourceid from ")
							.append(whatIfMode ? "shiftassignment" : "shiftassignmentpub")
							.append(" where workresourceid in ")
                            .append(jdmo.createInClause(doubleCheckEmployeeIDs));
                        sb.append(" and starttime < '")
                            .append(JdmoUtil.formatDBString(dateEnd)).append("'");
                        sb.append(" and ").append(jdmo.dateAddMinutes("DURATION", "STARTTIME"));
                        // Overlap test: the shift starts before the period end and its start plus
                        // DURATION minutes ends after the period start.
                        sb.append(" > '" + JdmoUtil.formatDBString(dateStart)).append("'");
                        JdmoRowset rs = jdmo.createRowset(sb.toString());
                        while(rs.next()){
                            colModifiedEmployeeIDs.add(rs.getID(1));
                        }
                    }
                        
                }
                } catch (JdmoException e) {
                    // Up to REPORTDUMP_MAX_RETRY (10) retries follow the first attempt, 11 tries
                    // in all, with no delay between them. After that the JdmoException is logged
                    // and rethrown.
                    if (nRetry < REPORTDUMP_MAX_RETRY) {
                        nRetry ++;
                        continue;
                    } else {
                        m_cat.info("Report Dump fails to getModifiedEmployeeIDs after retrying " + nRetry + " times");
                        throw e;
                    }
                }
                // Leaves the loop after the first attempt that succeeds. Only the catch branch
                // continues the loop.
                break;            
            }

            
            if (colModifiedEmployeeIDs == null || colModifiedEmployeeIDs.isEmpty())
            {
                return colEmployeeIDsFailed;
            }
    
            //Dump the data of the modified employees
            colEmployeeIDsFailed.addAll(dumpReportDataInnerInner(colModifiedEmployeeIDs, dateStart, dateEnd, jdmo, dateCurrent));
        	// m_colFailedEmployeeIDs must be set before this runs; it collects failures across
        	// calls.
        	m_colFailedEmployeeIDs.addAll(colEmployeeIDsFailed);
        	// Removing the failures makes the logged Modified count include only employees dumped
        	// successfully.
        	colModifiedEmployeeIDs.removeAll(colEmployeeIDsFailed);
        	 m_cat.info("Stats: Inner Chunk dumped - Total: " + colEmployeeIDs.size() + ", Modified: " + colModifiedEmployeeIDs.size() + ", Failed: " + colEmployeeIDsFailed.size() + ", Start: " +
                     dateStart + ", End: " + dateEnd + ", LastUpdated: " + dateLastUpdated);
            return colEmployeeIDsFailed;
        } finally
        {
            jdmo.cleanUp();
            methodFinish ();
        }          
    }



}
