/*
 * Answers two REST schedule queries by combining privilege checks with published schedule data.
 * getAllScheduleEvents decides which employees the caller may see and whether comments are
 * visible. It then fetches published events over a range widened by a day on each side, flattens
 * and overtime-marks them per employee, and trims them back to the requested window. getRibbon
 * checks organization settings, loads the employee's personal schedule data and a net-staffing
 * cube capped at seven days, and slices each requested day into 15-minute intervals. Both log
 * failures, pass business exceptions through and wrap anything else as SystemWFOException.
 */
package com.calbeno.web.rest.facade;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.fs.Log;
import com.obritix.web.fs.schedule.ScheduleViewMH;
import com.obritix.web.fs.schedule.ScheduleViewPM;
import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.rest.entity.ScheduleEventsEntity;
import com.calbeno.web.rest.entity.ribbon.RibbonDayEntity;
import com.calbeno.web.rest.entity.ribbon.RibbonResponseEntity;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.util.FormatUtils;
import com.calbeno.web.rest.util.SecurityUtils;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.ws.rs.core.Response;

public class ScheduleEventsFacadeImpl implements IScheduleEventsFacade
{
    /**
     * Shared class-level logger; both public methods log every exception before rethrowing or
     * wrapping it.
     */
    private static final Category logger = Log.initCategory(ScheduleEventsFacadeImpl.class.getName());
    /**
     * Length in minutes of each ribbon interval; getRibbon steps both interval calendars by this
     * amount, so a full 24-hour day yields 96 intervals.
     */
    private static final int INTERVAL = 15;

    /**
     * Wraps the factory's checked creation failure in an unchecked RuntimeException carrying only
     * a fixed message; in getAllScheduleEvents the generic catch turns it into a
     * SystemWFOException.
     */
    private static ScheduleAccessManager getScheduleAccessManager()
    {
        try
        {
            return WfmManagerFactory.getScheduleAccessManager();
        }
        catch (BbmEJBCreateException e)
        {
            throw new RuntimeException("Cannot get ScheduleAccessManager.");
        }
    }

    /**
     * Same wrapping as getScheduleAccessManager, for the manager used to resolve org members and
     * reporting orgs.
     */
    private static WorkResourceManager getWorkResourceManager()
    {
        try
        {
            return BbmManagerFactory.getWorkResourceManager();
        }
        catch (BbmEJBCreateException e)
        {
            throw new RuntimeException("Cannot get WorkResourceManager.");
        }
    }

    /**
     * Runs in a fixed order: widen the range, decide the employee list and comment visibility from
     * privileges, fetch and flatten the published schedules, then build per-employee event
     * entities. Authorization failures throw BusinessWFOException with CONFLICT before any
     * schedule is read.
     */
    @Override
    public List<ScheduleEventsEntity> getAllScheduleEvents(RequestContext context, ID employeeId, ID organizationId, Date startTime, Date endTime) throws WFOException
    {
        try
        {
            List<ScheduleEventsEntity> schedules = new ArrayList<ScheduleEventsEntity>();
            User user = context.getUser();

            // Both bounds go into GMT calendars, so the one-day buffer below is applied in GMT,
            // not in the viewer's zone; a Tuesday-to-Thursday request is fetched as Monday to
            // Friday.
            Calendar startCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            startCal.setTime(startTime);
            Calendar endCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            endCal.setTime(endTime);
            startCal.add(Calendar.DATE, -1);    // Add buffer days.
            endCal.add(Calendar.DATE, 1);

            ID userEmpId = user.getEmployeeID();
            HashMap<ID, Activity> activitiesMap = getActivitiesMap();
            boolean isAuthorizedToViewComments = false;
            Collection<ID> employeeList = new ArrayList<ID>();
            // With an organization, the whole org is listed if the user holds an org-scoped view
            // privilege on it; otherwise the request falls back to the user's own schedule.
            // Without one, only employeeId is listed.
            if ( organizationId != null )
            {
                boolean isAuthorized =
                    SecurityUtils.isPrivWithOrgScope(user, "FS.VIEWORGSCHEDULES", false, organizationId) ||
                    SecurityUtils.isPrivWithOrgScope(user, "FS.VIEWPEOPLESCHEDULES", false, organizationId);
                ID userOrgId = null;
                // In the fallback, the personal privilege counts only when the requested org is
                // the user's own, and then the list holds just the user. userOrgId is kept so the
                // comment check below need not look it up again.
                if ( !isAuthorized )
                {
                    userOrgId = OrganizationModelHandler.getEmployeeOrgID(context, userEmpId);
                    if ( organizationId.equals(userOrgId) )
                    {
                        isAuthorized = SecurityUtils.isPrivWithGenScope(user, "FS.VIEWPERSONALSCHEDULES");
                    }
                    if ( !isAuthorized )
                    {
                        throw new BusinessWFOException("Not authorized to view group schedules", Response.Status.CONFLICT);
                    }
                    employeeList.add(userEmpId);
                }
                else
                {
                    // get all employees in the input org
                    ArrayList<ID> orgList = new ArrayList<ID>();
                    orgList.add(organizationId);
                    Date now = new Date();
                    // Membership is taken at the current moment (now to now), not over the
                    // requested dates.
                    employeeList = getWorkResourceManager().getEmployeeIds(orgList, now, now, 0L);
                }

                // Comment visibility is decided separately from view access: an org-scoped comment
                // privilege, or the personal comment privilege when the requested org is the
                // user's own.
                isAuthorizedToViewComments = SecurityUtils.isPrivWithOrgScope(user, "FS.VIEWEMPLOYEESCHEDULECOMMENTS", false, organizationId);
                if ( isAuthorizedToViewComments == false )
                {
                    if ( userOrgId == null )
                    {
                        userOrgId = OrganizationModelHandler.getEmployeeOrgID(context, userEmpId);
                    }
                    if ( organizationId.equals(userOrgId) )
                    {
                        isAuthorizedToViewComments = SecurityUtils.isPrivWithGenScope(user, "FS.VIEWPERSONALSCHEDULECOMMENTS");
                    }
                }
            }
            else
            {
                employeeList.add(employeeId);
                // The employee's reporting org at the current date supplies the scope for the
                // org-level privilege checks below.
                HashMap empOrgs = getWorkResourceManager().getEmployeesReportingOrgs(employeeList, new Date());
                ID empOrgId = (ID) empOrgs.get(employeeId);
                boolean isAuthorizedToView = false;
                // Viewing one's own schedule also accepts the personal privileges; for anyone else
                // only org-scoped privileges on that employee's reporting org count. A null user
                // employee ID always takes the second branch.
                if ( userEmpId != null && userEmpId.equals(employeeId) )
                {
                    isAuthorizedToView = SecurityUtils.isPrivWithGenScope(user, "FS.VIEWPERSONALSCHEDULES") ||
                                         SecurityUtils.isPrivWithOrgScope(user, "FS.VIEWORGSCHEDULES", false, empOrgId) ||
                                         SecurityUtils.isPrivWithOrgScope(user, "FS.VIEWPEOPLESCHEDULES", false, empOrgId);
                    isAuthorizedToViewComments = SecurityUtils.isPrivWithGenScope(user, "FS.VIEWPERSONALSCHEDULECOMMENTS") ||
                                    SecurityUtils.isPrivWithOrgScope(user, "FS.VIEWEMPLOYEESCHEDULECOMMENTS", false, empOrgId);
                }
                else
                {
                    isAuthorizedToView = SecurityUtils.isPrivWithOrgScope(user, "FS.VIEWORGSCHEDULES", false, empOrgId) ||
                                         SecurityUtils.isPrivWithOrgScope(user, "FS.VIEWPEOPLESCHEDULES", false, empOrgId);
                    isAuthorizedToViewComments = SecurityUtils.isPrivWithOrgScope(user, "FS.VIEWEMPLOYEESCHEDULECOMMENTS", false, empOrgId);
                }

                if ( isAuthorizedToView == false )
                {
                    throw new BusinessWFOException("Not authorized to view schedules", Response.Status.CONFLICT);
                }
            }

            // Get the flattened schedule for each employee
            Collection<Collection<SimpleEvent>> flattenedSchedule = getFlattenedSchedule(getScheduleAccessManager(), employeeList, startCal.getTime(), endCal.getTime());
            // The two iterators advance together, which relies on getFlattenedSchedule returning
            // one inner collection per employee in the same order as employeeList.
            if ( employeeList != null && flattenedSchedule != null)
            {
                Iterator iEID = employeeList.iterator();
                Iterator iSched = flattenedSchedule.iterator();
                while ( iEID.hasNext() )
                {
                    ID empId = (ID)iEID.next();
                    Collection<SimpleEvent> sched = (Collection<SimpleEvent>)iSched.next();

                    // The original startTime and endTime, not the buffered calendars, are passed,
                    // so events lying only in the buffer days are dropped.
                    ArrayList<ScheduleEventsEntity> empEvents = buildEventList(empId.toInt(), sched, activitiesMap, startTime, endTime, user);
                    // Comments are filled in for every event and cleared here afterwards when the
                    // caller may not see them.
                    if ( !isAuthorizedToViewComments )
                    {
                        for (ScheduleEventsEntity empEvent : empEvents)
                        {
                            empEvent.setComments(null);
                        }
                    }
                    schedules.addAll(empEvents);
                }
            }
            
            return schedules;
        }
        catch (BusinessWFOException ex)
        {
            logger.error(ex.getLocalizedMessage(), ex);
            throw ex;
        }
        catch (Exception ex)
        {
            logger.error(ex.getLocalizedMessage(), ex);
            throw new SystemWFOException(ex.getLocalizedMessage());
        }
    }

    /**
     * Loads every activity matching ActivityFilter(0) and indexes it by ID; if two share an ID the
     * later one wins. It runs on each getAllScheduleEvents call, so nothing is cached between
     * requests.
     */
    private HashMap<ID, Activity> getActivitiesMap() throws BbmException, RemoteException
    {
        ActivityManager actMgr = WfmManagerFactory.getActivityManager(false);
        ActivityFilter activityFilter = new ActivityFilter(0);
        Collection activities = actMgr.findActivities(activityFilter);

        HashMap activityMap = new HashMap();
        for (Iterator i=activities.iterator();i.hasNext();)
        {
            Activity activity = (Activity) i.next();
            activityMap.put(activity.getID(), activity);
        }
        return activityMap;
    }

    /**
     * Keeps an event only if it overlaps the window under strict comparisons. In an 08:00–17:00
     * window an event from 07:30 to 08:00 is dropped, while 07:30–08:15 is kept with its untrimmed
     * times. Events whose activity is missing from the map carry only the activity ID, with no
     * name or color.
     */
    private ArrayList<ScheduleEventsEntity> buildEventList(int employeeId, Collection<SimpleEvent> flattenedSchedule, HashMap<ID, Activity> activitiesMap, Date startTime, Date endTime, User user)
    {
        ArrayList<ScheduleEventsEntity> rtnList = new ArrayList<ScheduleEventsEntity>();

        for (SimpleEvent sEvent: flattenedSchedule)
        {
            // Filter out any events that are outside the start time and end time that was passed in (needed to strip out buffer day events)
            if ( (sEvent.getStartTime().before(endTime) && sEvent.getEndTime().after(startTime)) )
            {
                ScheduleEventsEntity evt = new ScheduleEventsEntity();
                evt.setStartTime(FormatUtils.dateToISO8601SecPrecisionString(sEvent.getStartTime()));
                evt.setEndTime(FormatUtils.dateToISO8601SecPrecisionString(sEvent.getEndTime()));

                ID idAct = sEvent.getActivityID();
                evt.setActivityId(idAct.toInt());
                Activity activity = activitiesMap.get(idAct);
                if(activity != null)
                {
                    evt.setActivityName(activity.getName());
                    evt.setColorCode(activity.getColor());
                }
                evt.setEmployeeId(employeeId);
                evt.setComments(sEvent.getDescription());
                // Add event to list
                rtnList.add(evt);
            }
        }

        return rtnList;
    }

    /**
     * Fetches published events of the types selected by eventTypeMask for all given employees in
     * one call, grouped per employee. The shift groups and the flattened event groups both come
     * from that same result. The shifts then mark overtime in the flattened events before they are
     * returned.
     */
    private Collection<Collection<SimpleEvent>> getFlattenedSchedule(ScheduleAccessManager schedAccessMgr, Collection<ID> employeeIds, Date startTime, Date endTime) throws BbmEJBCreateException, BbmFinderException, RemoteException
    {
        // event type mask
        int eventTypeMask = 1984;

        // get the published group schedule
        Collection<Collection<? extends Event>> groupSchedule = schedAccessMgr.getPublishedEventsForWorkResourcesByType(eventTypeMask,employeeIds,startTime,endTime);
        // get a group structure of shifts from the group schedule
        Collection<Collection<ShiftAssignment>> groupShifts = ScheduleViewMH.selectGroupShifts(groupSchedule);
        // get a group structure of simple events from the group schedule
        Collection<Collection<SimpleEvent>> flattenedSchedule = ScheduleViewMH.flattenGroupSchedule(groupSchedule);
        // get a group structure of marked simple events from the group schedule and shifts
        return ScheduleViewMH.markGroupOvertimeEvents(flattenedSchedule, groupShifts);
    }

    /**
     * Builds the ribbon only when the employee's org allows custom shift requests, shift change
     * requests or the time-off workflow, and net staffing display is on for the context. Otherwise
     * a FORBIDDEN BusinessWFOException is thrown before any data is loaded.
     */
    @Override
    public RibbonResponseEntity getRibbon(RequestContext context, ID employeeID, TimeRange timeRange) throws BusinessWFOException, SystemWFOException
    {
        try
        {
            RibbonResponseEntity response = new RibbonResponseEntity();
            TimeZone tz = context.getViewingTimeZone();
            Organization organization = ScheduleViewMH.getOrganizationForEmp(context, employeeID);
            OrganizationSetting orgSetting = ScheduleViewPM.getOrgSetting(organization.getID());
            boolean allowNewShifts = orgSetting.getEnableCustomShiftRequests();
            boolean allowShiftChanges = orgSetting.getAllowShiftChangeRequests();
            boolean csReqEnabled = allowNewShifts || allowShiftChanges;
            boolean vtoReqEnabled = orgSetting.getAgentTimeOffWorkflowActive();
            boolean isNetStaffingRibbonEnabled = (csReqEnabled || vtoReqEnabled) && ScheduleViewMH.getShowNetStaffing(context);

            if (!isNetStaffingRibbonEnabled)
            {
                // Throw unauthorized request exception
                throwUnauthorizedRequest(context);
            }

            // The schedule is loaded over the range widened by one day on each side in the
            // viewer's zone, while aDay starts as the calendar day holding the requested start.
            TimeRange paddedTimeRange = getPaddedTimeRange(timeRange, tz);
            CalendarRange aDay = DateTimeUtil.makeDayRange(timeRange.getStartDate(), tz);

            Map theData = ScheduleViewMH.getPersonalData(context, "VIEW_TYPE_MY_GRAPH", paddedTimeRange, employeeID, employeeID);
            Collection<SimpleEvent> schedule = (Collection<SimpleEvent>)theData.get("SCHEDULE_ITEMS_KEY");
            HashMap<ID, Activity> activities = (HashMap<ID, Activity>)theData.get("ACTIVITIES_KEY");
            Map<ID, Collection<ID>> activityMedias = (Map<ID, Collection<ID>>)theData.get("ACTIVITY_MEDIAS_KEY");
            Map<ID, Collection<ID>> activityQueues = (Map<ID, Collection<ID>>)theData.get("ACTIVITY_QUEUES_KEY");
            boolean isPublished = ScheduleViewPM.isPublished(theData);

            // Only the start of this range is used below: the start of the first requested day.
            TimeRange fullDayTimeRange = new TimeRange(DateTimeUtil.getDayStart(timeRange.getStartDate(),tz), DateTimeUtil.getDayStart(timeRange.getEndDate(),tz));
            Date now = ScheduleViewPM.getNowSnappedTo15MinuteInterval(tz);
            // Net staffing runs from the later of that day start and the snapped current time, for
            // at most seven days and never past the requested end. A ten-day request starting
            // today gets nsEnd seven days after nsStart, so the check below flags the response as
            // over the limit with a localized message.
            Date nsStart = fullDayTimeRange.getStartDate().before(now) ? now : fullDayTimeRange.getStartDate();
            Calendar nsCal = Calendar.getInstance(tz);
            nsCal.setTime(nsStart);
            nsCal.add(Calendar.DATE,7);
            Date nsEnd = nsCal.getTime();
            nsEnd = timeRange.getEndDate().before(nsEnd) ? timeRange.getEndDate() : nsEnd;
            if(timeRange.getEndDate().after(nsEnd))
            {
                String msg = context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "NET_STAFFING_SEVEN_DAY_LIMIT");
                response.setOverMaxDays(true);
                response.setOverMaxDaysMessage(msg);
            }
            // A null cube leaves the day list empty, but the response is still returned, including
            // any over-limit flag.
            NetStaffingCube nsCube = ScheduleViewPM.getTimeSeriesManager(context).getNetStaffing(employeeID, nsStart, nsEnd);

            if ( nsCube != null )
            {
                // Org assignments and open periods are fetched once for the whole net staffing
                // window and reused for every interval.
                Pair<Collection<WorkResourceAssignment>, Map<ID, Collection<TimePeriod>>> pair = ScheduleViewPM.getOrgsAndOpenPeriodsForNetStaffingEmp(context,
                    employeeID, nsStart, nsEnd);
                Collection<WorkResourceAssignment> wrAssignmentsForNetStaffingEmp = pair.getFirst();
                Map<ID, Collection<TimePeriod>> orgOpenPeriodsForNetStaffingEmp = pair.getSecond();

                boolean dstAdjustment = false;

                // Walks one calendar day at a time until aDay lies after the requested range;
                // ScheduleViewUtil.nextDay advances aDay and returns the DST flag that is fed back
                // into the next call.
                while (!aDay.isAfter(timeRange))
                {
                    // Start date should always be equal or after the start date of requested time range
                    Date startDate = aDay.getStartDate();
                    // On the first day, a requested start later than the day start wins. The
                    // following line then moves any start already in the past to the snapped
                    // current time, so today begins at now.
                    if(startDate.before(timeRange.getStartDate()))
                    {
                        startDate = timeRange.getStartDate();
                    }

                    // If now is after startDate, use now as start date
                    startDate = now.after(startDate) ? now : startDate;

                    // Create calendars to keep track of the interval start and end times.
                    Calendar eventStartCal = Calendar.getInstance(tz);
                    // eventEndCal always stays exactly INTERVAL minutes after eventStartCal, so
                    // each value covers one 15-minute slot.
                    eventStartCal.setTime(startDate);
                    Calendar eventEndCal = Calendar.getInstance(tz);
                    eventEndCal.setTime(eventStartCal.getTime());
                    eventEndCal.add(Calendar.MINUTE, INTERVAL);

                    // Only add RibbonDayEntity if it's not before the requested start time
                    if(!startDate.before(timeRange.getStartDate()))
                    {
                        RibbonDayEntity dayEntity = new RibbonDayEntity();
                        response.getDays().add(dayEntity);
                        dayEntity.setStartTime(FormatUtils.dateToISO8601SecPrecisionString(startDate));
                        List<int[]> intervals = dayEntity.getIntervals();

                        // Adds a slot per step while its start is before the day's end. If the day
                        // starts at 22:00 and ends at midnight, that yields 8 slots. A start that
                        // is not on a quarter hour shifts every slot by the same offset.
                        while (eventStartCal.getTime().before(aDay.getEndDate()))
                        {
                            // Personalized net staffing values for this interval
                            int[] intervalValues = ScheduleViewPM.getPersonalizedNetStaffingValue(nsCube, eventStartCal, eventEndCal, schedule, csReqEnabled, vtoReqEnabled, isPublished, activities, activityMedias, activityQueues, wrAssignmentsForNetStaffingEmp, orgOpenPeriodsForNetStaffingEmp);
                            intervals.add(intervalValues);

                            // Increment time
                            eventStartCal.add(Calendar.MINUTE, INTERVAL);
                            eventEndCal.add(Calendar.MINUTE, INTERVAL);
                        }

                        // The day and its DST flag advance here, the only place aDay moves
                        // forward.
                        dstAdjustment = ScheduleViewUtil.nextDay(aDay, dstAdjustment);
                    }
                }
            }
            
            return response;
        }
        catch (BusinessWFOException ex)
        {
            logger.error(ex.getLocalizedMessage(), ex);
            throw ex;
        }
        catch (Exception ex)
        {
            logger.error(ex.getLocalizedMessage(), ex);
            throw new SystemWFOException(ex.getLocalizedMessage());
        }
    }

    /**
     * Uses DAY_OF_MONTH in the given zone, so each side gains one calendar day at the same
     * wall-clock time. Across a DST change that spans 23 or 25 hours.
     */
    private TimeRange getPaddedTimeRange(TimeRange timeRange, TimeZone tz)
    {
        // Add buffer days.
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(timeRange.getStartDate());
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Date paddedStartDate = cal.getTime();
        cal.setTime(timeRange.getEndDate());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return new TimeRange(paddedStartDate, cal.getTime());
    }

    /**
     * Always throws: it looks up the localized unauthorized message and raises it as a
     * BusinessWFOException with FORBIDDEN status. Being public and static, it can also be called
     * outside this facade.
     */
    public static void throwUnauthorizedRequest(RequestContext context)
        throws BusinessWFOException
    {
    String msg = context.getLocalizer().i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "UNAUTHORIZED_REQUEST_MF");
    throw new BusinessWFOException(msg, Response.Status.FORBIDDEN);
    }
}
