/*
 * Serves lookups and derived data for validating a flex-time request, on top of the time-off
 * validation cache. Rule checks ask it for shift assignments, overtime extensions, activities,
 * hours of operation, published shifts and calendar events, and for time ranges built from the
 * request's makeup list. Methods marked Cacheable are remembered only when the instance is made by
 * FTValidationCacheFactory. Its proxy keys each result by method name and arguments, so later
 * calls with equal arguments get the first result back, null included. The filing rule checker is
 * kept separately through the inherited get and put under a fixed key. The validator list joins a
 * fixed subset of time-off validators with those configured for flex-time.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.PlannedEvent;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.model.Request;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleCheckerHelper;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.custshift.ejb.CustShiftReqMgr;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.validation.AvaliableHoursValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.AvoidBlackoutsValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.EmployeeHoursValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.RequestInPastValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.TOValidationCache;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffNotBeingSwappedValidationRule;
import com.obritix.ejb.rm.util.CustomShiftEJBUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Validation cache for flex-time requests, extending the time off validation cache.
 */
public class FTValidationCache extends TOValidationCache
{
    private static final Category LOG = Log.initCategory(FTValidationCache.class.getName());

    /**
     * Key under which getFilingRuleChecker stores its result in the inherited cache, so the lookup
     * runs once per cache instance.
     */
    private static final String FILING_RULE_CHECKER = "FILING_RULE_CHECKER";

    /**
     * The same request passed to the superclass, kept as a TORequest so the makeup methods can
     * read its flex makeup list and employee ID.
     */
    private TORequest tor;

    public FTValidationCache(TORequest req)
    {
        super(req);
        tor = req;
    }

    private CustShiftReqMgr getCSRequestManager() throws BbmCreateException
    {
        return RmManagerFactory.getInstance().getCustShiftReqMgr();
    }

    private WorkRuleManager getWorkRuleManager() throws BbmEJBCreateException
    {
        return WfmManagerFactory.getWorkRuleManager(false);
    }

    /**
     * Tries to find a shift assignment for the provided id. If shift assignment can't be found, returns null.
     * 
     * NOTE! This method relies on the Cacheable attribute to remember its value from call to call.
     */
    @Cacheable
    public ShiftAssignment getShiftAssignmentByID(ID shiftAssignmentID) throws Exception
    {
        // A missing shift assignment is logged and returned as null. Because the factory proxy
        // checks containsKey rather than testing for null, that null is cached too and the lookup
        // is not retried for the same ID.
        ShiftAssignment shiftAssignment = null;
        try
        {
            shiftAssignment = getScheduleAccessManager().getShiftAssignmentByID(shiftAssignmentID);
        }
        catch (BbmObjectNotFoundException e)
        {
            LOG.warn("Could not find shift assignment for ID=" + shiftAssignmentID, e);
        }
        return shiftAssignment;
    }

    @Cacheable
    public ShiftOTExtension getShiftOTExtensionByID(ID shiftOTExtensionID) throws Exception
    {
        // As with shift assignments, a missing extension gives null, and the proxy caches that
        // null under the ID.
        ShiftOTExtension shiftOTExtension = null;
        try
        {
            shiftOTExtension = getWorkRuleManager().getShiftOTExtensionByID(shiftOTExtensionID);
        }
        catch (BbmObjectNotFoundException e)
        {
            LOG.warn("Could not find shift OT extension for ID=" + shiftOTExtensionID, e);
        }
        return shiftOTExtension;
    }

    @Cacheable
    public boolean isPublishedShiftInSync(ShiftAssignment sa) throws Exception
    {
        // The cache key is the ShiftAssignment object itself, so a hit depends on that class's
        // equals and hashCode.
        return CustomShiftEJBUtil.isPublishedShiftInSync(sa, getScheduleAccessManager());
    }

    @Override
    public FilingRuleChecker getFilingRuleChecker(Object requestObject) throws Exception
    {
        TORequest request = (TORequest) requestObject;
        // A stored checker is returned directly; the request argument is then ignored, so one
        // cache instance always yields the checker built on its first call.
        FilingRuleChecker result = (FilingRuleChecker) get(FILING_RULE_CHECKER);
        if (result != null)
        {
            return result;
        }

        // get flex-time filing rule
        result = FilingRuleCheckerHelper.getChecker(request.getCache().getOrg(), "flex-time",
                request.getTimeOffType(), request.getFlexTimeRequestSubType(), getDateRange());

        // Stored so later calls return it. A null result is stored as well, but the null test
        // above then lets the lookup run again.
        put(FILING_RULE_CHECKER, result);

        return result;
    }

    @Cacheable
    public List<TimeRange> getMakeupDurations()
    {
        // Builds one range per extension that has an activity ID, so a makeup can add zero, one or
        // two ranges. They are sorted by TimeRange's natural order. The list is wrapped
        // unmodifiable because the proxy hands the same instance to every caller.
        List<TimeRange> makeupDurations = new ArrayList<TimeRange>();
        for (FlexRequestMakeup flexMakeup : tor.getFlexRequestMakeupList())
        {
            TimeRange timeRange = getMakupDurationBeforeShift(flexMakeup);
            if (timeRange != null)
            {
                makeupDurations.add(timeRange);
            }
            timeRange = getMakupDurationAfterShift(flexMakeup);
            if (timeRange != null)
            {
                makeupDurations.add(timeRange);
            }
        }
        Collections.sort(makeupDurations);
        return Collections.unmodifiableList(makeupDurations);
    }

    private TimeRange getMakupDurationAfterShift(FlexRequestMakeup flexMakeup)
    {
        // The range starts gap minutes after the shift end and lasts the extension duration.
        // Example: shift end 17:00, gap 10, duration 20 gives 17:10 to 17:30.
        TimeRange timeRange;
        if (flexMakeup.getExtAfterActivityID() != null)
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(flexMakeup.getShiftEndTime());
            cal.add(Calendar.MINUTE, flexMakeup.getExtAfterGap());
            Date afterStartTime = cal.getTime();
            cal.add(Calendar.MINUTE, flexMakeup.getExtAfterDuration());
            Date afterEndTime = cal.getTime();
            timeRange = new TimeRange(afterStartTime, afterEndTime);
        }
        else
        {
            timeRange = null;
        }
        return timeRange;
    }

    private TimeRange getMakupDurationBeforeShift(FlexRequestMakeup flexMakeup)
    {
        // Steps back gap plus duration from the shift start, then forward by duration, so the
        // range ends gap minutes before the shift. Example: shift start 09:00, gap 15, duration 30
        // gives 08:15 to 08:45.
        TimeRange timeRange;
        if (flexMakeup.getExtBeforeActivityID() != null)
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(flexMakeup.getShiftStartTime());
            cal.add(Calendar.MINUTE, -(flexMakeup.getExtBeforeGap() + flexMakeup.getExtBeforeDuration()));
            Date beforeStartTime = cal.getTime();
            cal.add(Calendar.MINUTE, flexMakeup.getExtBeforeDuration());
            Date beforeEndTime = cal.getTime();
            timeRange = new TimeRange(beforeStartTime, beforeEndTime);
        }
        else
        {
            timeRange = null;
        }
        return timeRange;
    }

    public Collection<TimeRange> getMakeupAndGapDurations() throws Exception
    {
        // Unlike getMakeupDurations, each range also covers the gap and reaches the shift edge.
        // With the figures above, the before range is 08:15 to 09:00 and the after range is 17:00
        // to 17:30. The list is neither sorted nor cached, and the calendar uses the org's time
        // zone.
        Collection<TimeRange> makeupDurations = new ArrayList<TimeRange>();
        Calendar cal = Calendar.getInstance(getOrg().getTimeZone());
        for (FlexRequestMakeup flexMakeup : tor.getFlexRequestMakeupList())
        {
            if (flexMakeup.getExtBeforeActivityID() != null)
            {
                cal.setTime(flexMakeup.getShiftStartTime());
                cal.add(Calendar.MINUTE, -(flexMakeup.getExtBeforeGap() + flexMakeup.getExtBeforeDuration()));
                makeupDurations.add(new TimeRange(cal.getTime(), flexMakeup.getShiftStartTime()));
            }
            if (flexMakeup.getExtAfterActivityID() != null)
            {
                cal.setTime(flexMakeup.getShiftEndTime());
                cal.add(Calendar.MINUTE, flexMakeup.getExtAfterGap() + flexMakeup.getExtAfterDuration());
                makeupDurations.add(new TimeRange(flexMakeup.getShiftEndTime(), cal.getTime()));
            }
        }
        return makeupDurations;
    }

    public int getTotalMakeupMinutes()
    {
        // Adds the before and after durations of every makeup entry and leaves the gaps out.
        // Example: 30 before plus 20 after gives 50.
        int minutes = 0;
        for (FlexRequestMakeup flex : tor.getFlexRequestMakeupList())
        {
            minutes += flex.getExtBeforeDuration();
            minutes += flex.getExtAfterDuration();
        }
        return minutes;
    }

    @Cacheable
    public Collection<OrganizationHOO> getHOOAssignmentsDuringPeriod(TimeRange range) throws Exception
    {
        // Cached per TimeRange, so a hit relies on TimeRange equality. It asks for the org's
        // hours-of-operation assignments between the range's start and end dates.
        return Collections.unmodifiableCollection(CacheUtilBBM.getOrganizationHOO(getOrg().getID(),
                range.getStartDate(), range.getEndDate()));
    }

    @Cacheable
    public Collection<ShiftAssignment> getPublishedShiftAssignments(TimeRange duration) throws Exception
    {
        // 128: shift assignment event type
        Collection<PlannedEvent> pubShifts = ValidationUtil.getPublishedEventsForWorkResourceByType(
                128, tor.getEmployeeID(), duration.getStartDate(), duration.getEndDate());

        // The query already filters by type 128, but each event is checked again before the cast
        // to ShiftAssignment.
        Collection<ShiftAssignment> shiftAssignments = new ArrayList<>();
        for (PlannedEvent obj : pubShifts)
        {
            if (obj.getEventType() == 128)
            {
                shiftAssignments.add((ShiftAssignment) obj);
            }
        }
        return Collections.unmodifiableCollection(shiftAssignments);
    }

    @Cacheable
    public Collection<CalendarEventAssignment> getPublishedCalendarEvents(TimeRange duration) throws Exception
    {
        // 1600 is the combined mask of the calendar event types 64, 512 and 1024
        Collection<PlannedEvent> pubShifts = ValidationUtil.getPublishedEventsForWorkResourceByType(
                1600,
                tor.getEmployeeID(), duration.getStartDate(), duration.getEndDate());

        // Only events of the three calendar types in the mask are kept and cast, matching the mask
        // passed to the query.
        Collection<CalendarEventAssignment> calendarEvents = new ArrayList<>();
        for (PlannedEvent obj : pubShifts)
        {
            int eventType = obj.getEventType();
            if (eventType == 64 || eventType == 512
                    || eventType == 1024)
            {
                calendarEvents.add((CalendarEventAssignment) obj);

            }
        }
        return Collections.unmodifiableCollection(calendarEvents);
    }

    @Cacheable
    public Collection<Activity> getActivitiesFromIDs(Collection<ID> activityIDs) throws Exception
    {
        // The cache key is the passed collection, so a hit depends on that collection's equals.
        ActivityManager activityManager = WfmManagerFactory.getActivityManager();
        return Collections.unmodifiableCollection(activityManager.findActivities(activityIDs));
    }

    @Cacheable
    public Activity getActivityByID(ID activityID) throws Exception
    {
        ActivityManager activityManager = WfmManagerFactory.getActivityManager();
        return activityManager.findActivityById(activityID);
    }

    @Override
    public Collection<String> getValidators() throws Exception
    {
        // get configured validators for time off plus the filtered validators that are applicable to flex request
        Collection<String> allConfiguredValidators = new ArrayList<String>();
        // Time-off validators are first narrowed to those that apply to flex requests, then the
        // flex-time validators configured for the org are appended.
        allConfiguredValidators.addAll(filterUnapplicableTimeOffValidators(super.getValidators()));

        // validators of defined flextime validation rules
        allConfiguredValidators.addAll(getValidators(getOrgID(), "flex-time"));

        return allConfiguredValidators;
    }

    /**
     * Filter out unapplicable Time-off validators and return collection of time-off validators that are applicable to flex request.
     */
    protected Collection<String> filterUnapplicableTimeOffValidators(Collection<String> timeOffValidatorsOnFlexActivity)
    {
        // Works on a copy so the caller's collection is left unchanged. retainAll keeps the input
        // order and any duplicates.
        Collection<String> applicableTimeOffValidatorsOnFlexRequest = getApplicableTimeOffValidatorsOnFlexRequest();
        Collection<String> filteredValidators = new ArrayList<String>(timeOffValidatorsOnFlexActivity);
        filteredValidators.retainAll(applicableTimeOffValidatorsOnFlexRequest);
        return filteredValidators;
    }

    /**
     * Applicable time-off validators on flex request.
     */
    protected Collection<String> getApplicableTimeOffValidatorsOnFlexRequest()
    {
        // The five time-off rules that also apply to flex requests. Validators are matched by
        // fully qualified class name.
        return Arrays.asList(AvaliableHoursValidationRule.class.getName(),
                AvoidBlackoutsValidationRule.class.getName(), EmployeeHoursValidationRule.class.getName(),
                TimeOffNotBeingSwappedValidationRule.class.getName(), RequestInPastValidationRule.class.getName());
    }

    public CustShiftReq createCustShiftReqFromMakeup(FlexRequestMakeup makeup, Request aggregatedRequest)
    {
        // Turns one makeup entry into a regular shift-change request that is not overtime. Both
        // extensions are marked non-overtime and their IDs are set to null. The request carries
        // the makeup's shift times, activities, gaps and durations, plus a link to the aggregated
        // request.
        CustShiftReq custShiftReq = new CustShiftReq(CustShiftReq.getDetailLevelForValidation());
        custShiftReq.setSPID(makeup.getSPID());
        custShiftReq.setStartTime(makeup.getStartTime());
        custShiftReq.setEndTime(makeup.getEndTime());
        custShiftReq.setIsOT(false);
        custShiftReq.setSubType(CustShiftReq.REQUEST_SUB_TYPE_REG_SHIFT_CHANGE.toInt());
        custShiftReq.setShiftStartTime(makeup.getShiftStartTime());
        custShiftReq.setShiftEndTime(makeup.getShiftEndTime());
        custShiftReq.setShiftAssignmentID(makeup.getShiftAssignmentID());
        custShiftReq.setExtBeforeID(null);
        custShiftReq.setExtBeforeActivityID(makeup.getExtBeforeActivityID());
        custShiftReq.setExtBeforeIsOT(false);
        custShiftReq.setExtBeforeGap(makeup.getExtBeforeGap());
        custShiftReq.setExtBeforeDuration(makeup.getExtBeforeDuration());
        custShiftReq.setExtAfterID(null);
        custShiftReq.setExtAfterActivityID(makeup.getExtAfterActivityID());
        custShiftReq.setExtAfterIsOT(false);
        custShiftReq.setExtAfterGap(makeup.getExtAfterGap());
        custShiftReq.setExtAfterDuration(makeup.getExtAfterDuration());
        custShiftReq.setAggregatedRequest(aggregatedRequest);
        return custShiftReq;

    }

}
