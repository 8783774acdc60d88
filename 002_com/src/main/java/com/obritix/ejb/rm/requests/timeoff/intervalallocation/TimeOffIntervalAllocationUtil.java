package com.obritix.ejb.rm.requests.timeoff.intervalallocation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDPair;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Util for TimeOffIntervalPaidSegment
 *
 */
public class TimeOffIntervalAllocationUtil {

	private static final Category LOG = Log
			.initCategory(TimeOffIntervalAllocationUtil.class.getName());

	protected static RmManagerFactory rmMgrFactory = null;

	/**
	 * private constructor
	 */
	private TimeOffIntervalAllocationUtil() {
	}

	/**
	 * Get the keyed TimeOffIntervalPaidSegment
	 * 
	 * @param IntervalPaidID
	 *            the ID of the Interval.
	 * @return the TimeOffIntervalPaidSegment
	 * @throws BbmFinderException
	 *             if it can't create the object.
	 */
	public static TimeOffIntervalPaidSegment getTimeOffIntervalPaidSegment(
			ID IntervalPaidID) throws BbmFinderException {
		try {
			return getMgr().getTimeOffIntervalPaidSegment(IntervalPaidID);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Update a TimeOffIntervalPaidSegment.
	 * 
	 * @param timeOffIntervalPaidSegment
	 *            the existing time off interval paid segment
	 * @throws BbmUpdateException
	 *             if can't update the object
	 */
	public static void updateTimeOffIntervalPaidSegment(
			TimeOffIntervalPaidSegment timeOffIntervalPaidSegment)
			throws BbmUpdateException {
		try {
			getMgr().updateTimeOffIntervalPaidSegment(
					timeOffIntervalPaidSegment);
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		}
	}

	/**
	 * Find TimeOffIntervalPaidSegments for the given TimeOffChoice.
	 * 
	 * @param toChoice
	 *            the TOChoice
	 * @return a list of TimeOffIntervalPaidSegment
	 * @throws BbmFinderException
	 *             if it can't find the object.
	 */
	public static List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsForTimeOffChoice(
			TOChoice toChoice) throws BbmFinderException {
		try {
			// Get the TimeOffIntervalPaidSegments.
			return getMgr().findTimeOffIntervalPaidSegmentsForTimeOffChoice(
					toChoice);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Find TimeOffIntervalPaidSegments that intersect with the given time range
	 * 
	 * @param timeRange
	 * @return a list of TimeOffIntervalPaidSegments that intersect with the
	 *         given time range.
	 * @throws BbmFinderException
	 */
	public static List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsIntersectTimeRange(
			TimeRange timeRange) throws BbmFinderException {
		try {
			// Get the TimeOffIntervalPaidSegments.
			return getMgr()
					.findTimeOffIntervalPaidSegmentsIntersectTimeRange(
							timeRange);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Delete TimeOffIntervalPaidSegments for the given TimeOffChoice.
	 * 
	 * @param toChoice
	 *            the TOChoice
	 * @throws BbmRemoveException
	 *             if it can't remove the object.
	 */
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
	 * Update TimeOffIntervalPaidSegments for the given TimeOffChoiceIDs.
	 * 
	 * @param timeOffChoiceIDs
	 *            the List of TOChoiceIDs to update
	 * @return a list of time off choice IDs which allocation fully succeeded.
	 * @throws BbmUpdateException
	 *             if it can't find the object.
	 */
	public static List<ID> updateTimeOffIntervalPaidSegmentsForTimeoffChoices(
			List<ID> timeOffChoiceIDs) throws BbmUpdateException {
		try {
			// Get the TimeOffRequests that the choices belong to.
			Collection<TORequest> listOfRequests = getMgr()
					.getTORequestsFromChoiceIDs(timeOffChoiceIDs);

			// An empty or null request lookup short-circuits to an immutable empty list, so
			// callers must not try to add to the result.
			if (listOfRequests == null || listOfRequests.isEmpty()) {
				return Collections.emptyList();
			}

			// The original choice ID list is passed through unchanged alongside the resolved
			// requests, so IDs whose request was not found are still handed to the manager.
			return getMgr().updateTimeOffIntervalsForTimeOffChoices(
					listOfRequests, timeOffChoiceIDs);
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		}

	}

	/**
	 * Get the employee organization object for the given employee ID and the
	 * given date.
	 * 
	 * @param empOrgAssignments
	 *            the list of work resource assigments
	 * @param empID
	 *            the employee ID
	 * @param date
	 *            the date.
	 * @return the organization.
	 * @throws Exception
	 *             for any error.
	 */
	static Organization getEmpOrgForDate(
			Map<Object, Object> empOrgAssignments, ID empID, Date date)
			throws Exception {
		Organization empOrg = null;
		// The map's values are used as raw collections of work resource assignments for the
		// employee. The lookup returns whatever TOCalendarUtil yields when the employee has no
		// entry.
		empOrg = TOCalendarUtil.getOrgforDate(date, (Collection) empOrgAssignments.get(empID));
		return empOrg;
	}

	/**
	 * Check if for given employee the specified date is in a published period.
	 * 
	 * @param pubPeriodsByEmp
	 *            the publishing periods
	 * @param current
	 *            the date
	 * @return true if the specified employee has the specified date in a
	 *         published period.
	 */
	public static boolean isDayPublished(
			List<Collection<PublishingPeriod>> pubPeriodsByEmp, Date current) {
		// Do we find this period within the published periods for the employee?
		for (Collection<PublishingPeriod> pubPeriods : pubPeriodsByEmp) {
			// Null or empty per-employee collections and null periods are skipped rather than
			// treated as failures.
			if (pubPeriods != null && !pubPeriods.isEmpty()) {
				for (PublishingPeriod period : pubPeriods) {
					if (period != null) {
						// Partially published periods never count as published here, even if they
						// cover the date.
						if (!period.isPartialPublish()) {
							TimeRange pubRange = new TimeRange(period
									.getStartTime(), period.getEndTime());
							if (pubRange.includes(current)) {
								// This period is published.
								return true;
							}
						}
					}
				}
			}
		}
		// Also returned when the outer list is empty.
		return false;
	}

	/**
	 * Get a list of employee assignments for the specified period.
	 * 
	 * @param empIDs
	 *            the employee ID's
	 * @param startDate
	 *            the start date
	 * @param endDate
	 *            the end date
	 * @return a list of employee assignments for the specified period.
	 * @throws Exception
	 *             for any unexpected error.
	 */
	public static Map<Object, Object> getEmpOrgAssignments(
			Collection<ID> empIDs, Date startDate, Date endDate)
			throws Exception {
		// This empty map is replaced straight away by the manager's result.
		Map<Object, Object> empOrgAssignments = new HashMap<Object, Object>(1);
		// Both bounds are turned into GMT local dates. The trailing false is passed to
		// getValidWorkResourceAssignments as given.
		empOrgAssignments = BbmManagerFactory.getWorkResourceManager()
				.getValidWorkResourceAssignments(
						empIDs,
						new LocalDate(startDate, TimeZone.getTimeZone("GMT")),
						new LocalDate(endDate, TimeZone.getTimeZone("GMT")),
						false);
		return empOrgAssignments;
	}

	/**
	 * Creates a new TimeOffIntervalPaidSegment using the given TOChoice and the
	 * given SimpleEvent.
	 * 
	 * @param toChoice
	 *            the time off choice
	 * @param simplePaidEvent
	 *            the simple paid event of the previously created event
	 * @return a TimeOffIntervalPaidSegment created from the given parameters.
	 */
	public static TimeOffIntervalPaidSegment createTimeOffIntervalPaidSegmentFromSimpleEvent(
			TOChoice toChoice, SimpleEvent simplePaidEvent) {
		// The segment takes only the event's start and end times, tied to the choice's ID. No
		// other event data is copied.
		return new TimeOffIntervalPaidSegment(toChoice.getID(), simplePaidEvent
				.getStartTime(), simplePaidEvent.getEndTime());
	}

	/**
	 * Return the results about the allocation of this request.
	 * 
	 * @param toRequest
	 * @return Map of Choice number, and information about the allocation for
	 *         the choice.
	 * @throws BbmFinderException
	 */
	public static Map<Integer, TimeOffRequestChoiceSegment> checkAllocation(
			TORequest toRequest) throws BbmFinderException {
		Map<Integer, TimeOffRequestChoiceSegment> map = null;
		try {
			// The check runs for this one request ID. The returned map is keyed by choice number.
			map = getMgr().checkAllocation(
					Collections.singletonList(toRequest.getID()));

		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
		return map;
	}

	/**
	 * Get the reference schedules for allocation calculations.
	 * 
	 * @param organization
	 *            the organization of the employee.
	 * @param employeeID
	 *            the Id of the employee
	 * @param start
	 *            the start range
	 * @param end
	 *            the end range
	 * @return a list of ShiftAssignments.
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
	 * Validate that, for all days in this request, a reference schedule exists
	 * that will allow allocation calculations to take place.
	 * 
	 * @param toRequest
	 * @return true if every choice day has a reference schedule.
	 * @throws Exception
	 *             if a wfm schedule cache cannot be loaded.
	 */
	public static boolean validateReferenceScheduleGood(TORequest toRequest)
			throws Exception {
		List<EmployeeDate> employeeDates = new ArrayList<EmployeeDate>();
		ID empId = toRequest.getEmployeeID();
		List<TOChoice> choiceList = toRequest.getRequestChoiceList();
		for (TOChoice toChoice : choiceList) {
			if (toChoice != null) {
				// Null choices are skipped and do not count against validation.
				EmployeeDate employeeDate = new EmployeeDate(empId, toChoice
						.getStartDate());
				employeeDates.add(employeeDate);
			}
		}
		Map<EmployeeDate, ID> map = getMgr().getReferenceScheduleSPDEID(
				employeeDates);
		// An empty result means no date has a reference schedule, so the request fails. The same
		// holds when the request has no non-null choices, since then the lookup list was empty.
		if ((map == null) || (map.isEmpty())) {
			return false;
		}
		// check all employeeDates are in the map.
		for (EmployeeDate empDate : employeeDates) {
			// Only each choice's start date is checked here, not every day between the start and
			// end dates.
			if (!map.containsKey(empDate)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Validate that the choice has a good publishedPeriodStatus. This is a
	 * helper method so that the caller can re-use
	 * publishingPeriodStatus.initialize().
	 * 
	 * @param publishingPeriodStatus
	 *            must have already been init by caller with
	 *            initPublishedPeriodStatus().
	 * @param empID
	 *            the employee id
	 * @param toChoice
	 *            the timeoff choice
	 * @return true unless the choice's days have gaps in publishing
	 */
	public static boolean validatePublishedStatusGood(
			PublishingPeriodStatus publishingPeriodStatus, ID empID,
			TOChoice toChoice) {

		IdDateRange idDateRange = new IdDateRange(empID, toChoice
				.getStartDate(), toChoice.getEndDate());

		PublishingPeriodStatus.Status status = publishingPeriodStatus
				.getPeriodStatus(idDateRange);

		// Every status other than HAS_GAPS_IN_PUBLISHING is treated as good, including statuses
		// that are not fully published.
		if (PublishingPeriodStatus.Status.HAS_GAPS_IN_PUBLISHING == status) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * First initialize() the PublishingPeriod, then get the Status for the
	 * given timeoffChoice
	 * 
	 * @param empId
	 *            the employee id
	 * @param toChoice
	 *            the timeoff choice
	 * @return the Status for this choice's period.
	 * @throws BbmFinderException
	 */

	static PublishingPeriodStatus.Status getPublishedPeriodStatusForTimeoffChoice(
			ID empId, TOChoice toChoice) throws BbmFinderException {
		PublishingPeriodStatus publishingPeriodStatus = new PublishingPeriodStatus();
		IdDateRange idDateRange = new IdDateRange(empId,
				toChoice.getStartDate(), toChoice.getEndDate());
		// Builds a fresh cache for this single range, which means a manager round trip on every
		// call. Use the overload that takes an initialised status for repeated checks.
		publishingPeriodStatus.initialize(Collections
				.singleton(idDateRange), getMgr());
		return publishingPeriodStatus.getPeriodStatus(idDateRange);
	}

	/**
	 * This assumes the PublishedPeriodStatus has already been initialized (this
	 * is for performance--don't hit the DB for every segment).
	 * 
	 * @param empID
	 * @param toChoice
	 * @return the Status for this choices (days) period status.
	 */

	static PublishingPeriodStatus.Status getPublishedPeriodStatusForTimeoffChoice(
			PublishingPeriodStatus publishingPeriodStatus, ID empID,
			TOChoice toChoice) {

		IdDateRange idDateRange = new IdDateRange(empID, toChoice
				.getStartDate(), toChoice.getEndDate());
		return publishingPeriodStatus.getPeriodStatus(idDateRange);
	}

	/**
	 * This assumes the PublishedPeriodStatus has already been initialized (this
	 * is for performance--don't hit the DB for every segment).
	 * 
	 * @param empID
	 * @param start
	 * @param end
	 * @return the Status for this time range's period status.
	 */

	static PublishingPeriodStatus.Status getPublishedPeriodStatus(
			PublishingPeriodStatus publishingPeriodStatus, ID empID,
			Date start, Date end) {

		IdDateRange idDateRange = new IdDateRange(empID, start, end);
		return publishingPeriodStatus.getPeriodStatus(idDateRange);
	}

	/**
	 * initialize PublishingPeriodStatus (loads cache) for a TORequest.
	 * 
	 * @param toRequest
	 * @return the initialized PublishingPeriodStatus
	 * @throws BbmFinderException
	 */
	public static PublishingPeriodStatus initPublishedPeriodStatusForTimeoffRequest(
			TORequest toRequest) throws BbmFinderException {
		PublishingPeriodStatus publishingPeriodStatus = new PublishingPeriodStatus();
		ID empID = toRequest.getEmployeeID();
		// Collect all the days.
		List<IdDateRange> listOfIdDateRanges = new ArrayList<IdDateRange>();
		List<TOChoice> choiceList = toRequest.getRequestChoiceList();
		for (TOChoice toChoice : choiceList) {
			// If the choice is null, skip.
			if (toChoice == null) {
				continue;
			}

			IdDateRange idDateRange = new IdDateRange(empID, toChoice
					.getStartDate(), toChoice.getEndDate());
			listOfIdDateRanges.add(idDateRange);
		}

		// One initialize call covers every non-null choice of the request, so later per-choice
		// status lookups can reuse this cache.
		publishingPeriodStatus.initialize(listOfIdDateRanges, getMgr());
		return publishingPeriodStatus;
	}

	/**
	 * Creates and initializes a PublishingPeriodStatus instance and returns
	 * that instance.
	 * 
	 * @param empID
	 * @param start
	 * @param end
	 * @return the PublishingPeriodStatus.
	 * @throws BbmFinderException
	 */

	public static PublishingPeriodStatus initPublishedPeriodStatus(ID empID,
			Date start, Date end) throws BbmFinderException {
		PublishingPeriodStatus publishingPeriodStatus = new PublishingPeriodStatus();
		IdDateRange idDateRange = new IdDateRange(empID, start, end);
		publishingPeriodStatus.initialize(Collections
				.singletonList(idDateRange), getMgr());
		return publishingPeriodStatus;
	}

	/**
	 * Get the TimeOffIntervalAllocationManager.
	 * 
	 * @return the TimeOffIntervalAllocationManager.
	 * @throws BbmFinderException
	 *             if it can't create the object.
	 */
	public static TimeOffIntervalAllocationManager getMgr()
			throws BbmFinderException {
		return getTimeOffIntervalAllocationManager(null, null);
	}

	/**
	 * Get the TimeOffIntervalAllocationManager.
	 * 
	 * @param userName
	 *            the security principal
	 * @param password
	 *            the security credentials
	 * @return the TimeOffIntervalAllocationManager.
	 * @throws BbmFinderException
	 *             if it can't create the object.
	 */
	public static TimeOffIntervalAllocationManager getTimeOffIntervalAllocationManager(
			String userName, String password) throws BbmFinderException {
		TimeOffIntervalAllocationManager manager = null;
		try {
			// Only when both credentials are null is the factory's default-principal overload
			// used. A single null with the other value set still goes through the credentialed
			// overload.
			if (userName == null && password == null) {
				manager = getRmManagerFactory()
						.getTimeOffIntervalAllocationManager();
			} else {
				manager = getRmManagerFactory()
						.getTimeOffIntervalAllocationManager(userName, password);
			}
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
		return manager;
	}

	/**
	 * Singleton the RmManagerFactory
	 * 
	 * @return RmManagerFactory
	 */
	private static synchronized RmManagerFactory getRmManagerFactory() {
		// Lazy initialisation under the class lock, so concurrent first callers share one factory
		// instance. The field is protected and non-final, so a caller could replace it or set it
		// to null, which forces it to be created again.
		if (rmMgrFactory == null)
			rmMgrFactory = RmManagerFactory.getInstance(true);
		return rmMgrFactory;
	}

	/**
	 * Get the ScheduleAccessManager from the WFM manager factory.
	 * 
	 * @return the ScheduleAccessManager
	 */
	public static ScheduleAccessManager getScheduleAccessManager()
			throws BbmEJBCreateException {
		return WfmManagerFactory.getScheduleAccessManager();
	}

	/**
	 * Get the list of publishedPeriods for the employee given the time range
	 * supplied.
	 * 
	 * @param empId
	 *            the employee to search.
	 * @param range
	 *            the range to use.
	 * @return a List of Collections of PublishingPeriods.
	 * @throws BbmFinderException
	 */
	public static List<Collection<PublishingPeriod>> getPublishedPeriods(
			ID empId, TimeRange range) throws BbmFinderException {
		List<Collection<PublishingPeriod>> pubPeriodsByEmp = null;
		try {
			// A single-employee list is sent, so the outer list of the result holds at most that
			// employee's periods.
			pubPeriodsByEmp = getScheduleAccessManager()
					.getPublishedPeriods(Collections.singletonList(empId),
							range.getStartDate(), range.getEndDate());
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
		return pubPeriodsByEmp;
	}

	/**
	 * Get a TimeRange for a full day. RequestUtil.getDateForDayStart() is used
	 * to define the start time and RequestUtil.getDateForDayEnd() the end time.
	 * 
	 * @param date
	 *            a date anytime during the day.
	 * @return a TimeRange for a full day.
	 */
	public static TimeRange getFullDayTimeRangeInclusive(Date date) {
		// Start of the day in GMT.
		Date start = RequestUtil.getDateForDayStart(date, TimeZone
				.getTimeZone("GMT"));
		// End of the same day.
		Date end = RequestUtil.getDateForDayEnd(start, TimeZone
				.getTimeZone("GMT"));
		// Both ends are computed in GMT. The end comes from RequestUtil's day-end rule applied to
		// the day start, so the range is meant to include its end point.
		return new TimeRange(start, end);
	}

	/**
	 * Get a TimeRange for a full day that ends at the start of the next day.
	 * 
	 * @param date
	 *            a date anytime during the day.
	 * @return a TimeRange for a full day.
	 */
	public static TimeRange getFullDayTimeRangeExclusive(Date date) {
		// Start of the day in GMT.
		Date start = RequestUtil.getDateForDayStart(date, TimeZone
				.getTimeZone("GMT"));
		// Get end, start of next day.
		Date end = DateUtil.addDays(start, 1);
		return new TimeRange(start, end);
	}

	/**
	 * Get the date after the day part has been rolled forward by one day.
	 * 
	 * @param currentDate
	 *            the start date
	 * @return the rolled forward date
	 */
	public static Date getDayForwardOneDay(Date currentDate) {
		// The day roll-over is computed in GMT, matching the full-day range helpers above.
		return TOCalcUtil.getDateForwardOneDay(currentDate,
				TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Check if the fullpublished status of this choice is fully published, or
	 * is partially published.
	 * 
	 * @param publishingPeriodStatus
	 *            must have already been init by caller with
	 *            initPublishedPeriodStatus.
	 * @param empID
	 *            the employee id
	 * @param toChoice
	 *            the choice for the enployee.
	 * @return true if fully published.
	 */
	public static boolean isPublishedStatusFullyPublished(
			PublishingPeriodStatus publishingPeriodStatus, ID empID,
			TOChoice toChoice) {

		IdDateRange idDateRange = new IdDateRange(empID, toChoice
				.getStartDate(), toChoice.getEndDate());

		PublishingPeriodStatus.Status status = publishingPeriodStatus
				.getPeriodStatus(idDateRange);

		// Stricter than validatePublishedStatusGood: only FULLY_PUBLISHED passes.
		return (PublishingPeriodStatus.Status.FULLY_PUBLISHED == status);
	}

	/**
	 * Update the TimeOffIntervalPaidSegments for each choice corresponding to
	 * the Shift modifications.
	 * 
	 * @param changeDetails
	 *            the shift modifications.
	 * @throws Exception
	 *             any error.
	 */
	public static void updateTimeOffIntervalPaidSegmentsCalendarEventsForTimeoffChoices(
			ScheduleChangeDetails changeDetails) throws Exception {
		// Save EMPLOYEE/EVENTID pairs in a set.
		HashSet<IDPair> setEventsNewOrUpdate = new HashSet<IDPair>();
		Iterator<Collection<ID>> itWrk = changeDetails.getWorkResourceIDs()
				.iterator();
		Iterator<Collection<Event>> itOldEvents = changeDetails.getOldEvents()
				.iterator();
		Iterator<Collection<Event>> itNewEvents = changeDetails.getNewEvents()
				.iterator();
		ArrayList<ID> listEventsToDelete = new ArrayList<ID>();
		ArrayList<Event> listEventsToUpdate = new ArrayList<Event>();
		// The three per-employee lists are walked in step, so index i of each belongs to the same
		// employee; iteration stops at the shortest list, and any extra entries in the longer
		// lists are ignored.
		while (itWrk.hasNext() && itOldEvents.hasNext()
				&& itNewEvents.hasNext()) {
			ID employeeID = (ID) itWrk.next();
			Collection<Event> listBeforeEvents = itOldEvents.next();
			Collection<Event> listAfterEvents = itNewEvents.next();
			if (listAfterEvents != null) {
				// All new paid events are recorded before any old ones are examined for this
				// employee, so the membership test below sees the complete new set.
				for (Event after : listAfterEvents) {
					// Time-off events are the paid ones.
					if (after.getEventType() == Event.EVENT_TYPE_TIME_OFF) {
						setEventsNewOrUpdate.add(new IDPair(after.getID(),
								employeeID));
						listEventsToUpdate.add(after);
					}
				}
			}
			if (listBeforeEvents != null) {
				for (Event before : listBeforeEvents) {
					if (before.getEventType() == Event.EVENT_TYPE_TIME_OFF) {
						IDPair pair = new IDPair(before.getID(), employeeID);
						// An old paid event is deleted only if no new event for the same employee
						// carries the same event ID. An event that appears in both lists is kept
						// and updated, not removed and recreated.
						if (!setEventsNewOrUpdate.contains(pair)) {
							// Old event not in the new events set, delete.
							listEventsToDelete.add(before.getID());
						}
					}
				}
			}
		}

		// Proceed if there is anything to delete or to update.
		if (listEventsToDelete.isEmpty() && listEventsToUpdate.isEmpty())
			return;
		// The manager is fetched only when there is work to do, avoiding a factory lookup for
		// change sets that touch no paid events.
		TimeOffIntervalAllocationManager mgr = RmManagerFactory.getInstance(
				true).getTimeOffIntervalAllocationManager(null, null);
		// Deletion runs before update. If the delete call throws, no updates are applied.
		mgr.deleteTimeOffIntervalPaidSegmentCalendarEventsID(listEventsToDelete);
		mgr.updateTimeOffIntervalPaidSegmentCalendarEvents(listEventsToUpdate);
	}

}
