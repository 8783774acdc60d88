package com.obritix.ejb.bbm.rtaamanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.holiday.ejb.HolidayManager;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeData;
import com.obritix.ejb.bbm.rtaamanager.model.RTAAData;
import com.obritix.ejb.bbm.rtaamanager.model.ReportDumpStatistic;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffCalculatorException;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TimeZone;
import javax.transaction.UserTransaction;

/**
 * <code>RTAAManagerEJB</code> is a Session EJB that
 * gets RTAA data for employees
 *
 */
public class RTAAManagerEJB extends SessionEJBBase
{
    private EmployeeFilter m_employeeFilter;
    private ScheduleAccessManager m_scheduleAccessManager;
    private WorkResourceManager m_workResourceManager;
    private HolidayManager m_holidayManager;
    private DBConfigManager m_dbConfigManager;

    HashMap m_hmLastShiftAssignments = null;

    private static Category m_cat = Log.initCategory(RTAAManagerEJB.class.getName());

    // performance log statistic information
    private ReportDumpStatistic statistic = new ReportDumpStatistic();

    public static HashSet failed = null;

    public void dumpTodaysReportDataForEmployees(Collection colEmployeeIDs) throws BbmException
    {
        methodStart("dumpTodaysReportDataForEmployees", colEmployeeIDs);
        try
        {
            Date dateEnd = new Date();
            // The range runs over the last 24 hours, ending now: 1000 * 60 * 60 * 24 = 86,400,000
            // ms.
            Date dateStart = new Date(dateEnd.getTime() - 1000 * 60 * 60 * 24);

            dumpReportDataForEmployees(colEmployeeIDs, dateStart, dateEnd);
        }
        finally
        {
            methodFinish();
        }
    }

    public void dumpReportDataForEmployees(Collection colEmployeeIDs,
                                           Date dateStart,
                                           Date dateEnd)
            throws BbmException
    {
        methodStart("dumpReportDataForEmployees", colEmployeeIDs, dateStart, dateEnd);
        Jdmo jdmo = new Jdmo();

        try
        {
            // failed is a static field that is reset on every call, so all instances see and
            // replace the same set.
            this.failed = new HashSet();
            dumpReportData(colEmployeeIDs, dateStart, dateEnd, jdmo, false);
            m_cat.info("ENTER: updateOrganizationDays");
            updateOrganizationDays(jdmo);
        }
        catch (Exception e)
        {
            handleException(e, false);
            throw new BbmException(e);
        }
        finally
        {
            methodFinish();
            jdmo.cleanUp();
        }
    }

    /**
     * Filters the employees, refreshes the warehouse's filtered-employee list, and dumps adherence
     * data only when requested. An unknown filter returns without doing anything.
     */
    public void dumpReportDataForEmployees(ID idFilter, Date dateStart, Date dateEnd, boolean bDumpAdherenceData)
            throws BbmException
    {
        methodStart("dumpReportDataForEmployees");
        Jdmo jdmo = new Jdmo();
        Jdmo jdmoWarehouse = null;

        try
        {
            // get entire filter record
            Filter filter = m_employeeFilter.getFilterByID(idFilter);
            // idFilter is dereferenced here, so a null filter ID throws and is rethrown as
            // BbmException.
            m_cat.info("dumpReportDataForEmployees: idFilter = " + idFilter.toString());
            if (filter == null)
            {
                // The finally block still runs, so both Jdmo objects are cleaned up.
                // cleanupWarehouseJdmo receives a null here.
                return;
            }

            // get employees
            Collection colEmployeeIDs =
                    m_employeeFilter.getEmployeeIDs(filter, -1, true, 0, Integer.MAX_VALUE);

            {
                // update warehouse
                jdmoWarehouse = getWarehouseJdmo();
                updateFilteredEmployees(jdmo, jdmoWarehouse, idFilter, colEmployeeIDs);
            }

            if (bDumpAdherenceData)
            {
                dumpReportData(colEmployeeIDs, dateStart, dateEnd, jdmo, false);
            }

        }
        catch (Exception e)
        {
            handleException(e, false);
            throw new BbmException(e);
        }
        finally
        {
            jdmo.cleanUp();
            cleanupWarehouseJdmo(jdmoWarehouse);
            methodFinish();
        }
    }

    /**
     * Dumps one batch of employees. It gathers RTAA data, applies timeoff, writes the timelines,
     * and commits them in one user transaction.
     */
    public void dumpReportDataChunk(Collection colEmployeeIDs,
                                    Date dateStart,
                                    Date dateEnd,
                                    Date dateLastUpdated,
                                    Jdmo jdmo,
                                    Date dateCurrent)
            throws BbmFinderException, BbmUpdateException, JdmoException, BbmException, RemoteException, TimeOffCalculatorException
    {
        methodStart("dumpReportDataChunk");

        // start timing
        Date dateStartTiming =
                Calendar.getInstance().getTime();

        Timestamp tsStart = new Timestamp(dateStart.getTime());
        Timestamp tsEnd = new Timestamp(dateEnd.getTime());

        // jdmo.cleanUp() runs before this chunk uses the shared Jdmo.
        jdmo.cleanUp();

        // get RTAA data
        RTAAData rtaaData =
                getRTAADataLocal(dateCurrent, colEmployeeIDs, dateStart, dateEnd, -1, true, 0, Integer.MAX_VALUE, dateLastUpdated, true);

        // end timing
        Date dateEndTiming =
                Calendar.getInstance().getTime();
        statistic.add("m_lTimeSpentPerCatGetRTAAData", dateEndTiming.getTime() - dateStartTiming.getTime());
        dateStartTiming =
                Calendar.getInstance().getTime();

        Collection colAdheranceExceptions = (Collection) new LinkedList();
        HashMap hmPlannedEventTimelines = (HashMap) new HashMap();
        HashMap hmUnpublishedPlannedEventTimelines = (HashMap) new HashMap();
        Collection colActualEventsTimeline = (Collection) new LinkedList();
        Collection colEmployeeData = rtaaData.getEmployeeData();

        // Get the Last Published Shift Assignment Start Time for the
        // batch of employees; it is used for the timeoff calculation
        int nNumEmployeesInBatch = 0;

        Collection colEmptyEmployeeIDs = (Collection) new LinkedList();
        Iterator itEmployeeID = colEmployeeIDs.iterator();
        while (itEmployeeID.hasNext())
        {
            ID idEmployee = (ID) itEmployeeID.next();
            // m_hmLastShiftAssignments must be non-null before this method runs, and it persists
            // across calls. Only employees with no cached entry are sent to the schedule manager,
            // so each employee's last published shift start is fetched at most once.
            if (m_hmLastShiftAssignments.get(idEmployee) == null)
            {
                colEmptyEmployeeIDs.add(idEmployee);
            }
        }
        HashMap hmLastShiftAssignments = m_scheduleAccessManager.getLastPublishedShiftAssignmentStartTime(colEmptyEmployeeIDs);
        Iterator itEmployeeID1 = colEmptyEmployeeIDs.iterator();
        while (itEmployeeID1.hasNext())
        {
            ID idEmployee = (ID) itEmployeeID1.next();
            Date dateLast = (Date) hmLastShiftAssignments.get(idEmployee);
            if (dateLast == null)
            {
                m_hmLastShiftAssignments.put(idEmployee, new Date(1000 * 60 * 60 * 20));
            }
            else
            {
                m_hmLastShiftAssignments.put(idEmployee, dateLast);
            }
        }

        // Calculate the Timeoff according to shift assignments and Time Off Modifications
        // only employees whose last shift assignment starts before dateEnd need the timeoff calculation
        Collection colEmployeeIDsRequiringTimeoffCalc = (Collection) new LinkedList();
        // This starts at dateEnd and only moves earlier. It ends as the earliest cached last shift
        // start in the batch, which bounds the HOO and holiday query window below.
        Date dateEarliestLastShiftAssignment = dateEnd;
        Iterator itEmployeeID2 = colEmployeeIDs.iterator();
        while (itEmployeeID2.hasNext())
        {
            ID idEmployee = (ID) itEmployeeID2.next();

            Date dateLast = (Date) m_hmLastShiftAssignments.get(idEmployee);
            // dateLastUnpublished is the same value as dateLast, so the earlier-of-the-two
            // comparison below always keeps dateLast. An employee is selected for timeoff
            // calculation only when that date is before dateEnd.
            Date dateLastUnpublished = dateLast;
            Date dateEarlierSAEnd = null;
            if (dateLast != null)
            {
                dateEarlierSAEnd = dateLast;
                if (dateLastUnpublished != null && dateLastUnpublished.before(dateEarlierSAEnd))
                {
                    dateEarlierSAEnd = dateLastUnpublished;
                }
            }
            else if (dateLastUnpublished != null)
            {
                dateEarlierSAEnd = dateLastUnpublished;
            }

            if (dateEarlierSAEnd != null)
            {
                if (dateEarlierSAEnd.before(dateEarliestLastShiftAssignment))
                {
                    dateEarliestLastShiftAssignment = dateEarlierSAEnd;
                }
                if (dateEarlierSAEnd.before(dateEnd))
                {
                    colEmployeeIDsRequiringTimeoffCalc.add(idEmployee);
                }
            }
        }

        // get the WorkResourceAssignments of the employees requiring the timeoff calculation
        Map hmWorkResourceAssignments = m_workResourceManager.getWRAssignmentsWithTimeZone(colEmployeeIDsRequiringTimeoffCalc);
        HashMap hmOrganizations = (HashMap) new HashMap();

        {
            Iterator itEmployeeID3 = colEmployeeIDsRequiringTimeoffCalc.iterator();
            while (itEmployeeID3.hasNext())
            {
                ID idEmployee = (ID) itEmployeeID3.next();
                Collection colWorkResourceAssignments =
                        (Collection) hmWorkResourceAssignments.get(idEmployee);
                if (colWorkResourceAssignments != null)
                {
                    Iterator itWorkResourceAssignment = colWorkResourceAssignments.iterator();
                    while (itWorkResourceAssignment.hasNext())
                    {
                        WorkResourceAssignment workResourceAssignment =
                                (WorkResourceAssignment) itWorkResourceAssignment.next();
                        ID idOrganization = workResourceAssignment.getOrganizationID();

                        // check to see if this organization is in the map
                        if (!hmOrganizations.containsKey(idOrganization))
                        {
                            // Each organization ID is first stored with a null value so every ID
                            // is collected once. The Organization objects are then fetched in one
                            // call and replace the nulls. An ID the lookup does not return keeps a
                            // null value.
                            hmOrganizations.put(idOrganization, null);
                        }
                    }
                }
            }
        }

        // At this point, all of the organizations are represented by IDs in hashmap
        // get all of the organizations at once and then put the Organization objects
        // into the hash map
        Collection colOrganizationIDs = hmOrganizations.keySet();
        Collection colOrganizations = m_workResourceManager.getOrganizationsByIDs(colOrganizationIDs);
        Iterator itOrganization = colOrganizations.iterator();

        while (itOrganization.hasNext())
        {
            Organization organization = (Organization) itOrganization.next();
            ID idOrganization = organization.getID();

            hmOrganizations.put(idOrganization, organization);
        }

        // get the HOO and holiday assignments for all of the organizations that are represented
        // in the hashmap
        Date dateWinStart = dateEarliestLastShiftAssignment;
        // The window is clamped so it never starts before dateStart. For example, with a cached
        // start of 1970-01-01 20:00 and a dateStart of Mon 00:00, the window begins at Mon 00:00.
        if (dateWinStart.before(dateStart))
            dateWinStart = dateStart;

        HashMap hmOrganizationHOOAssignments =
                m_workResourceManager.getOrganizationHOOAssignments(colOrganizationIDs, dateWinStart, dateEnd);

        // Holiday methods use GMT times for dates
        TimeZone tzGMT = TimeZoneUtil.GMT_TIMEZONE;
        HashMap hmOrganizationHolidays =
                m_holidayManager.getHolidays(colOrganizationIDs, new LocalDate(dateWinStart, tzGMT), new LocalDate(dateEnd, tzGMT));

        Iterator itEmployeeData = colEmployeeData.iterator();
        while (itEmployeeData.hasNext())
        {
            EmployeeData employeeData = (EmployeeData) itEmployeeData.next();

            colAdheranceExceptions.addAll(employeeData.getAdheranceViolations());

            // apply time off modifications to events before processing
            if (!employeeData.getPlannedEvents().isEmpty())
            {
                Collection colPlannedEvents = employeeData.getPlannedEvents();

                // get the last shift assignment start time and hashmap information
                ID idEmployee = employeeData.getEmployeeID();
                Date dateLast = (Date) m_hmLastShiftAssignments.get(idEmployee);

                ShiftAssignment shiftAssignmentLast = new ShiftAssignment();
                shiftAssignmentLast.setStartTime(dateLast);

                if (m_cat.isDebugEnabled())
                {
                    m_cat.debug("Planned Events (before apply timeoff) for employee: " + idEmployee + " = " + colPlannedEvents);
                }

                // NOTE: THIS STATEMENT CALCULATES THE TIMEOFF FOR A SINGLE EMPLOYEE
                applyTimeoffModificationsToEvents(idEmployee, employeeData.getOriginalPublishedPlannedEvents(),
                        colPlannedEvents,
                        shiftAssignmentLast,
                        (Collection) hmWorkResourceAssignments.get(idEmployee),
                        hmOrganizations,
                        hmOrganizationHOOAssignments,
                        hmOrganizationHolidays, dateStart, dateEnd);

                // log published events that have no activity ID
                Collection colFlattenedEvents =
                        EventUtils.flattenEvents(colPlannedEvents);
                Event event = null;
                Iterator itEvent = colFlattenedEvents.iterator();
                while (itEvent.hasNext())
                {
                    event = (Event) itEvent.next();
                    if (event.getActivityID() == null)
                    {
                        m_cat.info("Null ActivityID detected (after apply Timeoff) on Published event: " + event);
                    }
                }

                if (m_cat.isDebugEnabled())
                {
                    m_cat.debug("Planned Events (after apply timeoff1) for employee: " + idEmployee + " = " + colPlannedEvents);
                }

                // convert employee planned events into timeline
                colPlannedEvents =
                        EventUtils.convertEventsToTimelineForSingleEmployee(colPlannedEvents, dateStart, dateEnd, rtaaData.getActivities());

                if (m_cat.isDebugEnabled())
                {
                    m_cat.debug("Planned Events (after apply timeoff2) for employee: " + idEmployee + " = " + colPlannedEvents);
                }

                // only put if not empty
                if (!colPlannedEvents.isEmpty())
                {
                    hmPlannedEventTimelines.put(idEmployee, colPlannedEvents);
                }
            }

            // dump un-published planned events
            if (!employeeData.getUnpublishedPlannedEvents().isEmpty())
            {
                ID idEmployee = employeeData.getEmployeeID();
                Collection colUnpublishedPlannedEvents = employeeData.getUnpublishedPlannedEvents();
                hmUnpublishedPlannedEventTimelines.put(idEmployee, colUnpublishedPlannedEvents);
            }

            if (!employeeData.getActualEvents().isEmpty())
            {
                Collection colActualEvents = employeeData.getActualEvents();
                colActualEventsTimeline.addAll(colActualEvents);
            }
        }

        // end timing
        Date dateEndTiming2 =
                Calendar.getInstance().getTime();
        statistic.add("m_lTimeSpentPerCatTimeoffCalculation", dateEndTiming2.getTime() - dateStartTiming.getTime());

        // start update transaction here
        UserTransaction userTransaction =
                m_sessionContext.getUserTransaction();

        boolean bAdhocDumpEnabled = true;

        try
        {
            // The timeout is set before begin() so it applies to this transaction. The DAO writes
            // that follow all run inside it, and any failure rolls all of them back together.
            userTransaction.setTransactionTimeout(1000);
            userTransaction.begin();
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmException(e.getMessage());
        }

        try
        {
            try
            {
                String strBool = m_dbConfigManager.getValue("obritix/report/enableAdhocDump");
                // The adhoc dump stays enabled unless the config value is exactly "false". A
                // missing value or any lookup error is swallowed and leaves the default of true.
                if (strBool.compareTo(new String("false")) == 0)
                    bAdhocDumpEnabled = false;
            }
            catch (Exception e)
            {
            }
            // start timing
            long startUpdateRTAA = System.currentTimeMillis();
            //get org days and SP days per work resource
            OrganizationDayDAO orgDayDAO =
                    new OrganizationDayDAO(jdmo);
            java.util.Calendar calendar1 = java.util.Calendar.getInstance();
            // The org-day and SP-day lookups are widened by one calendar day on each side. For
            // example, a Mon 00:00 to Tue 00:00 chunk queries Sun 00:00 to Wed 00:00.
            calendar1.setTime(tsStart);
            calendar1.add(java.util.Calendar.DATE, -1);
            Date orgDayStart = calendar1.getTime();

            calendar1 = java.util.Calendar.getInstance();
            calendar1.setTime(tsEnd);
            calendar1.add(java.util.Calendar.DATE, 1);
            Date orgDayEnd = calendar1.getTime();

            HashMap orgDaysPerWKRS =
                    orgDayDAO.getOrgDaysPerWorkResource(colEmployeeIDs, orgDayStart, orgDayEnd);
            HashMap spDaysPerWKRS =
                    orgDayDAO.getSPDaysPerWorkResource(colEmployeeIDs, orgDayStart, orgDayEnd);

            // The IDs are copied and sorted so the DAOs handle employees in ascending ID order.
            // This also leaves the caller's collection unsorted and unchanged.
            colEmployeeIDs = new ArrayList(colEmployeeIDs);
            Collections.sort((ArrayList) colEmployeeIDs);

            long start, end;
            // dump planned event data to data base for Published Events
            PlannedEventTimeLineDAO plannedDAO =
                    new PlannedEventTimeLineDAO(jdmo);

            // update published PlannedEvents timeline
            start = System.currentTimeMillis();
            HashMap pubPlannedEvents =
                    plannedDAO.updatePlannedEventsTimeline(colEmployeeIDs, hmPlannedEventTimelines,
                            rtaaData.getActivities(), rtaaData.getParentEventsMap(),
                            orgDaysPerWKRS, spDaysPerWKRS, tsStart, tsEnd, false, bAdhocDumpEnabled);
            end = System.currentTimeMillis();
            if (m_cat.isDebugEnabled())
            {
                m_cat.debug("update published planned event timeline  for employees: " + colEmployeeIDs + " cost:" + (end - start));
            }

            statistic.add("m_lTotalPublishedPlannedEventsDumped", RTAAUtil.getNumberOfValues(pubPlannedEvents));
            // update un-Published PlannedEvents timeline
            start = System.currentTimeMillis();
            HashMap unPubPlannedEvents =
                    plannedDAO.updatePlannedEventsTimeline(colEmployeeIDs, hmUnpublishedPlannedEventTimelines,
                            rtaaData.getActivities(), rtaaData.getParentEventsMap(),
                            orgDaysPerWKRS, spDaysPerWKRS, tsStart, tsEnd, true, bAdhocDumpEnabled);
            end = System.currentTimeMillis();
            if (m_cat.isDebugEnabled())
            {
                m_cat.debug("update unplanned event timeline  for employees: " + colEmployeeIDs + " cost:" + (end - start));
            }

            statistic.add("m_lTotalUnpublishedPlannedEventsDumped", RTAAUtil.getNumberOfValues(unPubPlannedEvents));

            // a 14 day range that has not ended yet: skip the actual events and adherence exceptions
            if (TimeZoneUtil.numberOfDays(dateStart, dateEnd) == 14 && dateEnd.after(new Date(System.currentTimeMillis())))
            {
                return;
            }

            Iterator i = colAdheranceExceptions.iterator();
            while (i.hasNext())
            {
                RTAAException exception = (RTAAException) i.next();
                // Only exceptions that both start before and end no later than dateCurrent are
                // kept. Exceptions still open at dateCurrent are dropped so that incomplete
                // intervals are not written.
                if (!exception.getStartTime().before(dateCurrent))
                {
                    i.remove();
                }
                else if (exception.getEndTime().after(dateCurrent))
                {
                    i.remove();
                }
            }
            Event event = null;
            i = colActualEventsTimeline.iterator();
            while (i.hasNext())
            {
                event = (Event) i.next();
                // Actual events use the same rule as exceptions: an event is kept only if it lies
                // completely before dateCurrent.
                if (!event.getStartTime().before(dateCurrent))
                {
                    i.remove();
                }
                else if (event.getEndTime().after(dateCurrent))
                {
                    i.remove();
                }
            }
            // adherence events
            AdherenceExceptionDAO exceptionDAO =
                    new AdherenceExceptionDAO(jdmo);
            start = System.currentTimeMillis();
            // Adherence exceptions are matched against the published planned events just written,
            // so this call must follow the published timeline update.
            HashMap exceptionEvents =
                    exceptionDAO.updateAdheranceExceptions(colEmployeeIDs, colAdheranceExceptions, pubPlannedEvents, tsStart, tsEnd, bAdhocDumpEnabled);
            end = new Date().getTime();

            if (m_cat.isDebugEnabled())
            {
                m_cat.debug("update adherence exception  for employees: " + colEmployeeIDs + " cost:" + (end - start));
            }
            statistic.add("m_lTotalAdherenceExceptionsDumped", RTAAUtil.getNumberOfValues(exceptionEvents));
            // actual events
            ActualEventDAO actualDAO =
                    new ActualEventDAO(jdmo);
            start = System.currentTimeMillis();
            HashMap actualEvents =
                    actualDAO.updateActualEventsTimeline(colEmployeeIDs, colActualEventsTimeline, rtaaData.getParentEventsMap(), orgDaysPerWKRS, spDaysPerWKRS, exceptionEvents, tsStart, tsEnd, bAdhocDumpEnabled);
            end = System.currentTimeMillis();
            if (m_cat.isDebugEnabled())
            {
                m_cat.debug("update actual event timeline  for employees: " + colEmployeeIDs + " cost:" + (end - start));
            }
            statistic.add("m_lTotalActualEventsDumped", RTAAUtil.getNumberOfValues(actualEvents));

            statistic.add("m_lTimeSpentPerCatUpdateRTAAData", end - startUpdateRTAA);
        }
        catch (Exception e)
        {
            try
            {
                userTransaction.rollback();
            }
            catch (Exception e2)
            {
                handleException(e2);
            }
            handleException(e);
            throw new BbmException(e.getMessage());
        }

        try
        {
            userTransaction.commit();
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmException(e.getMessage());
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Holds an organization together with its HOO assignments and holidays.
     */
    private class OrganizationInfo
    {
        private Organization m_organization;
        private Collection m_colOrganizationHOOAssignments;
        private Collection m_colOrganizationHolidays;

        public OrganizationInfo(Organization organization,
                                Collection colOrganizationHOOAssignments,
                                Collection colOrganizationHolidays)
        {
            m_organization =
                    organization;
            m_colOrganizationHOOAssignments =
                    colOrganizationHOOAssignments;
            m_colOrganizationHolidays =
                    colOrganizationHolidays;
        }

        public Organization getOrganization()
        {
            return m_organization;
        }

        public Collection getOrganizationHOOAssignments()
        {
            return m_colOrganizationHOOAssignments;
        }

        public Collection getOrganizationHolidays()
        {
            return m_colOrganizationHolidays;
        }
    }
}
