/*
 * Provides a static facade over the time-off interval allocation manager, plus schedule,
 * publishing-period, org-assignment and GMT day-range helpers. Most methods obtain the manager
 * through getMgr(), which lazily creates and caches one RmManagerFactory, and rethrow any failure
 * as a Bbm*Exception that carries the original cause. The publishing helpers are meant to be used
 * in sequence: initPublishedPeriodStatusForTimeoffRequest loads status for every choice of a
 * request at once, and the three-argument status methods then read from that loaded object without
 * calling the manager again.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.EmployeeDate;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.IdDateRange;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.PublishingPeriodStatus;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.TimeOffIntervalAllocationManager;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.TimeOffRequestChoiceSegment;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalPaidSegment;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.TOCalendarUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class is provided to maintain a single interface to the
 * TimeOffIntervalAllocation functionality.
 * 
 * It takes care of connecting with the TimeOffIntervalAllocationManager, etc.
 */
public class TimeOffIntervalAllocationUtil {
    private static final Category LOG = Log
            .initCategory(TimeOffIntervalAllocationUtil.class.getName());

    /**
     * Cached factory, set on the first call to getRmManagerFactory and then reused. It stays null
     * until then, so read it only through that method.
     */
    protected static RmManagerFactory rmMgrFactory = null;

    /**
     * Private constructor, because the class exposes only static members.
     */
    private TimeOffIntervalAllocationUtil() {
    }

    public static TimeOffIntervalPaidSegment getTimeOffIntervalPaidSegment(
            ID id) throws BbmFinderException {
        // Any exception is wrapped in BbmFinderException with the cause kept, including a failure
        // to obtain the manager. The same wrap pattern is used by the other delegating methods
        // with their own exception types.
        try {
            return getMgr().getTimeOffIntervalPaidSegment(id);
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }
    }

    public static void updateTimeOffIntervalPaidSegment(
            TimeOffIntervalPaidSegment segment) throws BbmUpdateException {
        try {
            getMgr().updateTimeOffIntervalPaidSegment(segment);
        } catch (Exception e) {
            throw new BbmUpdateException(e);
        }
    }

    public static List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsForTimeOffChoice(
            TOChoice toChoice) throws BbmFinderException {
        try {
            return getMgr().findTimeOffIntervalPaidSegmentsForTimeOffChoice(
                    toChoice);
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }
    }

    public static List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsIntersectTimeRange(
            TimeRange timeRange) throws BbmFinderException {
        try {
            return getMgr()
                    .findTimeOffIntervalPaidSegmentsIntersectTimeRange(
                            timeRange);
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }
    }

    public static void deleteTimeOffIntervalPaidSegmentsForTimeOffChoice(
            TOChoice toChoice) throws BbmRemoveException {
        try {
            getMgr().deleteTimeOffIntervalPaidSegmentsForTimeOffChoice(
                    toChoice);
        } catch (Exception e) {
            throw new BbmRemoveException(e);
        }
    }

    /**
     * Makes two manager calls. The choice IDs are first resolved to their requests, and the
     * resolved requests are then passed back together with the same ID list for the update.
     */
    public static List<ID> updateTimeOffIntervalPaidSegmentsForTimeoffChoices(
            List<ID> timeOffChoiceIDs) throws BbmUpdateException {
        try {
            Collection<TORequest> listOfRequests = getMgr()
                    .getTORequestsFromChoiceIDs(timeOffChoiceIDs);

            // A null or empty lookup result returns an immutable empty list, and the update call
            // is never made.
            if (listOfRequests == null || listOfRequests.isEmpty()) {
                // nothing to do
                return Collections.emptyList();
            } else {
                return getMgr().updateTimeOffIntervalsForTimeOffChoices(
                        listOfRequests, timeOffChoiceIDs);
            }
        } catch (Exception e) {
            throw new BbmUpdateException(e);
        }
    }

    /**
     * Expects the map shape built by getEmpOrgAssignments: employee ID mapped to a collection of
     * assignments. If the employee is absent, a null collection is passed on to TOCalendarUtil.
     */
    static Organization getEmpOrgForDate(Map empOrgAssignments, ID empID,
            Date date) throws Exception {
        Collection orgAssigns = (Collection) empOrgAssignments.get(empID);
        return TOCalendarUtil.getOrgforDate(date, orgAssigns);
    }

    /**
     * @param pubPeriodsByEmp
     *            publishing periods by employee
     * @param current
     * @return true if the day is fully published
     */
    public static boolean isDayPublished(
            List<Collection<PublishingPeriod>> pubPeriodsByEmp, Date current) {
        // Returns true as soon as any non-partial period of any employee includes the date. Null
        // or empty collections, null periods and partial-publish periods are skipped. For example,
        // with one partial period and one full period that both cover the date, only the full
        // period can produce true. An empty outer list gives false.
        for (Collection<PublishingPeriod> pubPeriods : pubPeriodsByEmp) {
            if (pubPeriods == null || pubPeriods.isEmpty()) {
                continue;
            }

            for (PublishingPeriod period : pubPeriods) {
                if (period == null || period.isPartialPublish()) {
                    continue;
                }
                TimeRange pubRange = new TimeRange(period.getStartTime(),
                        period.getEndTime());
                if (pubRange.includes(current)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Map getEmpOrgAssignments(Collection<ID> empIDs,
            Date startDate, Date endDate) throws Exception {
        // This placeholder map is replaced by the manager's result, so the returned map is exactly
        // what the manager returns.
        Map empOrgAssignments = new HashMap(1);

        // Get the valid org assignments of the employees in the date range
        empOrgAssignments = BbmManagerFactory
                .getWorkResourceManager()
                .getValidWorkResourceAssignments(
                        empIDs,
                        new LocalDate(startDate, TimeZone.getTimeZone("GMT")),
                        new LocalDate(endDate, TimeZone.getTimeZone("GMT")),
                        false);
        return empOrgAssignments;
    }

    public static TimeOffIntervalPaidSegment createTimeOffIntervalPaidSegmentFromSimpleEvent(
            TOChoice toChoice, SimpleEvent simpleEvent) {

        // The segment belongs to the choice's ID and covers exactly the event's start and end
        // times.
        return new TimeOffIntervalPaidSegment(toChoice.getID(),
                simpleEvent.getStartTime(), simpleEvent.getEndTime());
    }

    public static Map<Integer, TimeOffRequestChoiceSegment> checkAllocation(
            TORequest toRequest) throws BbmFinderException {
        Map<Integer, TimeOffRequestChoiceSegment> map = null;
        try {
            // Wraps the single request ID in a one-element list for the manager's batch call and
            // returns its result unchanged.
            map = getMgr().checkAllocation(
                    Collections.singletonList(toRequest.getID()));
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }
        return map;
    }

    /**
     * Loads the reference schedules of an employee for the given period.
     * 
     * @param organization
     * @param employeeID
     * @param start
     * @param end
     * @return the reference shift assignments
     * @throws BbmFinderException
     */
    public static List<ShiftAssignment> getReferenceSchedules(
            Organization organization, ID employeeID, Date start, Date end)
            throws BbmFinderException {
        List<ShiftAssignment> referencedShiftEvents = null;
        try {
            referencedShiftEvents = getMgr().getReferenceSchedules(
                    organization, employeeID, start, end);
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }
        return referencedShiftEvents;
    }

    /**
     * Builds one EmployeeDate per non-null choice, using the request's employee and the choice's
     * start date. It returns true only when the manager's map has a key for every one of them.
     */
    public static boolean validateReferenceScheduleGood(TORequest toRequest)
            throws Exception {
        List<EmployeeDate> employeeDates = new ArrayList<EmployeeDate>();
        ID empId = toRequest.getEmployeeID();
        List<TOChoice> choiceList = toRequest.getRequestChoiceList();
        for (TOChoice toChoice : choiceList) {
            if (toChoice == null) {
                continue;
            }
            EmployeeDate employeeDate = new EmployeeDate(empId,
                    toChoice.getStartDate());
            employeeDates.add(employeeDate);
        }

        @SuppressWarnings("unchecked")
        Map<EmployeeDate, ID> map = getMgr().getReferenceScheduleSPDEID(
                employeeDates);
        // A null or empty result means false, even when there were no dates to check.
        if (map == null || map.isEmpty()) {
            return false;
        }
        for (EmployeeDate empDate : employeeDates) {
            if (!map.containsKey(empDate)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Treats only HAS_GAPS_IN_PUBLISHING as bad, so both fully published and fully unpublished
     * ranges pass. The status object is expected to be initialized already for a range that
     * matches the choice's employee and dates.
     */
    public static boolean validatePublishedStatusGood(
            PublishingPeriodStatus publishingPeriodStatus, ID empID,
            TOChoice toChoice) {
        IdDateRange idDateRange = new IdDateRange(empID,
                toChoice.getStartDate(), toChoice.getEndDate());
        return publishingPeriodStatus.getPeriodStatus(idDateRange) != PublishingPeriodStatus.Status.HAS_GAPS_IN_PUBLISHING;
    }

    /**
     * Builds and initializes a new status for this single range, which costs one manager lookup on
     * every call. The overload below reuses a status object that is already loaded.
     */
    static PublishingPeriodStatus.Status getPublishedPeriodStatusForTimeoffChoice(
            ID empId, TOChoice toChoice) throws BbmFinderException {
        PublishingPeriodStatus publishingPeriodStatus = new PublishingPeriodStatus();
        IdDateRange idDateRange = new IdDateRange(empId,
                toChoice.getStartDate(), toChoice.getEndDate());
        publishingPeriodStatus.initialize(Collections.singleton(idDateRange),
                getMgr());
        return publishingPeriodStatus.getPeriodStatus(idDateRange);
    }

    /**
     * Makes no manager call. It relies on a status object that was initialized with this choice's
     * range, as initPublishedPeriodStatusForTimeoffRequest does.
     */
    static PublishingPeriodStatus.Status getPublishedPeriodStatusForTimeoffChoice(
            PublishingPeriodStatus publishingPeriodStatus, ID empID,
            TOChoice toChoice) {
        IdDateRange idDateRange = new IdDateRange(empID,
                toChoice.getStartDate(), toChoice.getEndDate());
        return publishingPeriodStatus.getPeriodStatus(idDateRange);
    }

    /**
     * Collects one range per non-null choice and initializes the status once for all of them.
     * Later per-choice lookups can then read the result without further manager calls.
     */
    public static PublishingPeriodStatus initPublishedPeriodStatusForTimeoffRequest(
            TORequest toRequest) throws BbmFinderException {
        PublishingPeriodStatus publishingPeriodStatus = new PublishingPeriodStatus();
        ID empID = toRequest.getEmployeeID();

        List<IdDateRange> listOfIdDateRanges = new ArrayList<IdDateRange>();

        List<TOChoice> choiceList = toRequest.getRequestChoiceList();
        for (TOChoice toChoice : choiceList) {
            if (toChoice == null) {
                continue;
            }

            IdDateRange idDateRange = new IdDateRange(empID,
                    toChoice.getStartDate(), toChoice.getEndDate());
            listOfIdDateRanges.add(idDateRange);

        }

        publishingPeriodStatus.initialize(listOfIdDateRanges, getMgr());
        return publishingPeriodStatus;
    }

    /**
     * Local getter for the TimeOffIntervalAllocationManager reference.
     * 
     * @throws BbmFinderException
     * @return a TimeOffIntervalAllocationManager reference
     */
    public static TimeOffIntervalAllocationManager getMgr()
            throws BbmFinderException {
        // Passing null for both credentials selects the factory's credential-free accessor.
        return getTimeOffIntervalAllocationManager(null, null);
    }

    public static TimeOffIntervalAllocationManager getTimeOffIntervalAllocationManager(
            String userName, String password) throws BbmFinderException {
        TimeOffIntervalAllocationManager manager = null;
        try {
            // The credential-free accessor is used only when both values are null. If just one is
            // null, the credential overload is called with that null value.
            if (userName == null && password == null) {
                manager = getRmManagerFactory()
                        .getTimeOffIntervalAllocationManager();
            } else {
                manager = getRmManagerFactory()
                        .getTimeOffIntervalAllocationManager(userName, password);
            }
            return manager;
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create and store only one factory instance.
     */
    private static synchronized RmManagerFactory getRmManagerFactory() {
        if (rmMgrFactory == null) {
            rmMgrFactory = RmManagerFactory.getInstance(true);
        }
        return rmMgrFactory;
    }

    public static ScheduleAccessManager getScheduleAccessManager()
            throws BbmEJBCreateException {
        return WfmManagerFactory.getScheduleAccessManager();
    }

    public static List<Collection<PublishingPeriod>> getPublishedPeriods(
            ID empId, TimeRange range) throws BbmFinderException {
        List<Collection<PublishingPeriod>> pubPeriodsByEmp = null;
        try {
            // Queries a single employee over the range's start and end dates. The result has the
            // list-of-collections shape that isDayPublished iterates.
            pubPeriodsByEmp = getScheduleAccessManager().getPublishedPeriods(
                    Collections.singletonList(empId), range.getStartDate(),
                    range.getEndDate());
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }
        return pubPeriodsByEmp;
    }

    /**
     * Start is the GMT start of the given instant's day, and end is the value that RequestUtil
     * reports as the end of that same day.
     */
    public static TimeRange getFullDayTimeRangeInclusive(Date date) {
        Date start = RequestUtil.getDateForDayStart(date,
                TimeZone.getTimeZone("GMT"));
        Date end = RequestUtil.getDateForDayEnd(start,
                TimeZone.getTimeZone("GMT"));
        return new TimeRange(start, end);
    }

    /**
     * Start is the GMT start of the day, and end is exactly one day later, the next GMT day start.
     * A range built this way therefore ends at the following midnight rather than inside the same
     * day.
     */
    public static TimeRange getFullDayTimeRangeExclusive(Date date) {
        Date start = RequestUtil.getDateForDayStart(date,
                TimeZone.getTimeZone("GMT"));
        Date end = DateUtil.addDays(start, 1);
        return new TimeRange(start, end);
    }

    /**
     * Steps forward one day with the calculation done in GMT.
     */
    public static Date getDayForwardOneDay(Date currentDate) {
        return TOCalcUtil.getDateForwardOneDay(currentDate,
                TimeZone.getTimeZone("GMT"));
    }

}
