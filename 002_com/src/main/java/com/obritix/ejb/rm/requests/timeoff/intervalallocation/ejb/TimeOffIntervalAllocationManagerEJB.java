package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOChoiceDAO;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestDAO;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.TimeOffIntervalPaidSegmentCalculator;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.TimeOffIntervalPaidSegmentCalendarEventCalculator;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalPaidSegment;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalPaidSegmentCalendarEvent;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * SEJB to manage {@link TimeOffIntervalPaidSegment}.
 * 
 * Will control the allocation that was taken by the time off request.<br>
 * 
 */

public class TimeOffIntervalAllocationManagerEJB extends SessionEJBBase {
	/**
	 * Fixed serial version so that serialized instances of this session bean stay compatible as
	 * long as the field layout is unchanged.
	 */
	private static final long serialVersionUID = 3308628928481776660L;

	public TimeOffIntervalAllocationManagerEJB() {
		// Passes the class name up to the session base. CLASSNAME is a static final field that is
		// set during class initialization, so it already holds its value when this constructor
		// runs even though it is declared further down.
		super.init(CLASSNAME);
	}

	//***************************************************************************
	//	Constants
	//***************************************************************************
	private static final String CLASSNAME = TimeOffIntervalAllocationManagerEJB.class
			.getName();

	//***************************************************************************
	//	Class Variables
	//***************************************************************************
	private static final Category LOG = Log.initCategory(CLASSNAME);

	//***************************************************************************
	//	Superclass overrides
	//***************************************************************************
	/**
	 * Gets the category logger.
	 */
	@Override
	protected Category getCategory() {
		// Every instance shares one logger, which is created once per class from the class name.
		return LOG;
	}

	/**
	 * Deletes the time-off interval allocations of a time-off choice.
	 * 
	 * @param toChoice whose intervals are removed.
	 * @throws BbmRemoveException on delete failure.
	 */
	public void deleteTimeOffIntervalPaidSegmentsForTimeOffChoice(
			TOChoice toChoice) throws BbmRemoveException {
		String methodName = "deleteTimeOffIntervalPaidSegmentsForTimeOffChoice";
		enterMethod(methodName);
		// Do nothing if it is null
		//
		if (toChoice == null) {
			// A null choice has no ID to delete by, so the call returns quietly. On this path the
			// exit is not logged.
			return;
		}

		// Remove all the time-off interval allocations.
		//
		TimeOffIntervalPaidSegmentDAO dao = null;
		try {
			dao = new TimeOffIntervalPaidSegmentDAO();
			dao.deleteTimeOffIntervalPaidSegmentsForTimeOffChoice(toChoice
					.getID());
		} catch (Exception e) {
			// Any failure, including a failure to construct the DAO, is surfaced as a
			// BbmRemoveException. The finally block still releases the DAO whenever it was
			// created.
			throw new BbmRemoveException(e);
		} finally {
			cleanUp(dao);
		}
		exitMethod(methodName);
	}

	public void updateTimeOffIntervalPaidSegment(
			TimeOffIntervalPaidSegment timeOffIntervalPaidSegment)
			throws BbmUpdateException {
		String methodName = "updateTimeOffIntervalPaidSegment";
		enterMethod(methodName);
		// Persist the segment changes to the database
		//
		TimeOffIntervalPaidSegmentDAO dao = null;
		try {
			dao = new TimeOffIntervalPaidSegmentDAO();
			// The segment is passed to the DAO exactly as given, so whether a null segment is
			// accepted is up to the DAO.
			dao.updateTimeOffIntervalPaidSegment(timeOffIntervalPaidSegment);
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		} finally {
			cleanUp(dao);
		}
		exitMethod(methodName);
	}

	/**
	 * Gets the time-off interval allocation for the specified key.
	 * 
	 * @param id given to fetch object.
	 * @return the time-off interval allocation object (may be null).
	 * @throws BbmFinderException on data access failure find occurred.
	 */
	public TimeOffIntervalPaidSegment getTimeOffIntervalPaidSegment(ID id)
			throws BbmFinderException {
		String methodName = "getTimeOffIntervalPaidSegment";
		enterMethod(methodName);
		TimeOffIntervalPaidSegmentDAO dao = null;
		TimeOffIntervalPaidSegment segment = null;
		// Get the segment by object ID
		//
		try {
			dao = new TimeOffIntervalPaidSegmentDAO();
			// The object returned by the generic ID lookup is cast to a segment. The result can be
			// null when nothing matches the ID.
			segment = dao.getObjectByID(id);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		} finally {
			cleanUp(dao);
		}
		exitMethod(methodName);

		return segment;
	}

	/**
	 * Returns the time-off interval allocations for the time-off choice.
	 * 
	 * @param toChoice time-off choice to fetch intervals for.
	 * @return the time-off interval allocation for the time-off period (may be
	 *         null).
	 * @throws BbmFinderException on data access failure find occurred.
	 */
	public List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsForTimeOffChoice(
			TOChoice toChoice) throws BbmFinderException {
		String methodName = "findTimeOffIntervalPaidSegmentsForTimeOffChoice";
		enterMethod(methodName);
		List<TimeOffIntervalPaidSegment> list = null;
		TimeOffIntervalPaidSegmentDAO dao = null;
		try {
			dao = new TimeOffIntervalPaidSegmentDAO();
			// This path has no null guard. A null choice throws a NullPointerException, which is
			// then wrapped in a BbmFinderException rather than returning an empty list.
			list = dao
					.findTimeOffIntervalPaidSegmentsForTimeOffChoice(toChoice
							.getID());
		} catch (Exception e) {
			throw new BbmFinderException(e);
		} finally {
			cleanUp(dao);
		}
		exitMethod(methodName);

		return list;
	}

	/**
	 * Returns the time-off interval allocations which intersect the given time
	 * range.
	 * 
	 * @param timeRange the time range to look up intervals for.
	 * @return the time-off interval allocations in the time period.
	 * @throws BbmFinderException on data access failure find occurred.
	 */
	public List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsIntersectTimeRange(
			TimeRange timeRange) throws BbmFinderException {
		String methodName = "findTimeOffIntervalPaidSegmentsIntersectTimeRange";
		enterMethod(methodName);

		TimeOffIntervalPaidSegmentDAO dao = null;
		List<TimeOffIntervalPaidSegment> list = null;
		try {
			dao = new TimeOffIntervalPaidSegmentDAO();
			list = dao.findTimeOffIntervalPaidSegmentsIntersectTimeRange(timeRange);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		} finally {
			cleanUp(dao);
		}
		exitMethod(methodName);

		return list;
	}

	/**
	 * Creates a list of time-off interval allocations.
	 * 
	 * @param listOfSegments to be created.
	 * @param mapTOChoiceToReferenceScheduleID reference schedule IDs to store
	 *          for the time-off choices.
	 * @return the IDs of the created segments.
	 * @throws BbmCreateException on error.
	 */
	List<ID> createTimeOffIntervalPaidSegments(
			Collection<TimeOffIntervalPaidSegment> listOfSegments,
			Map<ID, ID> mapTOChoiceToReferenceScheduleID)
			throws BbmCreateException {
		String methodName = "createTimeOffIntervalPaidSegments";
		enterMethod(methodName);
		List<ID> listOfIDs = null;
		TimeOffIntervalPaidSegmentDAO dao = null;
		TOChoiceDAO toChoiceDAO = null;
		try {
			dao = new TimeOffIntervalPaidSegmentDAO();
			// The created IDs are returned in whatever order the DAO produces them from the
			// segment collection.
			listOfIDs = (List) dao.createObjects(listOfSegments);
			// The reference schedule IDs are written only after the segments have been created,
			// and only when there is something to write. If this update fails, the whole call
			// fails with a BbmCreateException, but the segments created above are not undone by
			// this code.
			if (mapTOChoiceToReferenceScheduleID != null
					&& !mapTOChoiceToReferenceScheduleID.isEmpty()) {
				toChoiceDAO = new TOChoiceDAO();
				toChoiceDAO.updateReferenceScheduleIDs(mapTOChoiceToReferenceScheduleID);
			}
		} catch (Exception e) {
			throw new BbmCreateException(e);
		} finally {
			cleanUp(dao);
			// Both DAOs are released. The choice DAO can still be null if the map was empty or an
			// earlier step failed, and cleanUp tolerates null.
			cleanUp(toChoiceDAO);
		}
		exitMethod(methodName);

		return listOfIDs;
	}

	/**
	 * Remove the old time-off interval allocation for the {@link TOChoice}s in
	 * the {@link TORequest} and then create new time-off interval allocation for
	 * the time-off choices in {@link TORequest}.<br>
	 * 
	 * @param toRequest to create interval allocation for.
	 * @throws Exception on failure.
	 */
	private List<ID> updateTimeOffIntervalPaidSegmentsForTORequest(
			TORequest toRequest) throws Exception {
		// An update is handled as a full re-create. onCreateTORequest first deletes every existing
		// segment of the request's choices and then regenerates them.
		return onCreateTORequest(toRequest);
	}

	/**
	 * Remove the old time-off interval allocations for the {@link TOChoice}s in
	 * the request and create new time-off intervals allocation all the
	 * {@link TOChoice}s in the request.<br>
	 * 
	 * @param listRequests to update intervals for.
	 * @param timeOffChoiceIDs to update.
	 * @throws BbmUpdateException on update error.
	 */
	public List<ID> updateTimeOffIntervalsForTimeOffChoices(
			Collection<TORequest> listRequests, List<ID> timeOffChoiceIDs)
			throws BbmUpdateException {
		String methodName = "updateTimeOffIntervalsForTimeOffChoices";
		enterMethod(methodName);
		List<TimeOffIntervalPaidSegment> listOfSegments = new ArrayList<>();
		Map<ID, ID> mapTOChoiceToReferenceScheduleID = new HashMap<>();
		try {
			// Existing segments for these choice IDs are deleted first so that regenerating them
			// does not leave duplicates. The delete is its own DAO call, so if a later step fails
			// the old segments are already gone unless an enclosing transaction rolls them back.
			deleteTimeOffIntervalsByTimeOffChoices(timeOffChoiceIDs);
			TimeOffIntervalPaidSegmentCalculator calculator;
			List<TimeOffIntervalPaidSegment> segments;
			Map<ID, ID> mapChoiceToRefSchedule;
			for (TORequest request : listRequests) {
				// A fresh calculator is built for each request, because its
				// choice-to-reference-schedule map is read back after each run. Results from all
				// requests are merged before anything is saved.
				calculator = new TimeOffIntervalPaidSegmentCalculator();
				segments = calculator.updateTimeOffIntervalPaidSegmentsChoices(
						request, timeOffChoiceIDs);
				listOfSegments.addAll(segments);
				mapChoiceToRefSchedule = calculator
						.getMapTOChoiceReferenceScheduleID();
				// When two requests map the same choice ID, the request processed later overwrites
				// the earlier entry.
				mapTOChoiceToReferenceScheduleID.putAll(mapChoiceToRefSchedule);
			}

			// All segments are created in a single batch once every request has been calculated. A
			// calculation failure for any request therefore means none of the segments are
			// created.
			return createTimeOffIntervalPaidSegments(listOfSegments,
					mapTOChoiceToReferenceScheduleID);
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		} finally {
			// The exit is logged on both success and failure, because this sits in a finally
			// block.
			exitMethod(methodName);
		}
	}

	/**
	 * Gets time-off requests which related to "timeOffChoiceIDs".<br>
	 * This is a utility to help user to get a relevant time-off requests from
	 * choice ID's.
	 * 
	 * @param timeOffChoiceIDs to get time-off requests for.
	 * @return the list of time-off requests found (may be empty).
	 * @throws BbmFinderException find action error.
	 */
	public Collection<TORequest> getTORequestsFromChoiceIDs(
			List<ID> timeOffChoiceIDs) throws BbmFinderException {
		String methodName = "getTORequestsFromChoiceIDs";
		enterMethod(methodName);
		TORequestDAO toReqDao = null;
		try {
			// The DAO is constructed with this fixed numeric argument. Keep the value unchanged,
			// because its meaning is set by TORequestDAO.
			toReqDao = new TORequestDAO(4259841L);
			return toReqDao.getRequestsFromChoiceIDs(timeOffChoiceIDs);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		} finally {
			// The DAO may still be null if its constructor threw, so it is only cleaned up when it
			// was created.
			if (toReqDao != null) {
				toReqDao.cleanUp();
			}
			exitMethod(methodName);
		}
	}

	/**
	 * Deletes time-off intervals for the given time-off choices.
	 * 
	 * @param timeOffChoiceIDs for which time-off intervals are deleted.
	 * @throws BbmRemoveException on failed delete.
	 */
	private void deleteTimeOffIntervalsByTimeOffChoices(
			List<ID> timeOffChoiceIDs) throws BbmRemoveException {
		String methodName = "deleteTimeOffIntervalsByTimeOffChoices";
		enterMethod(methodName);
		TimeOffIntervalPaidSegmentDAO dao = null;
		try {
			dao = new TimeOffIntervalPaidSegmentDAO();
			dao.deleteTimeOffIntervalsForTimeOffChoices(timeOffChoiceIDs);
		} catch (Exception e) {
			throw new BbmRemoveException(e);
		} finally {
			cleanUp(dao);
		}
		exitMethod(methodName);
	}

	/**
	 * Remove the old time-off interval allocations for the {@link TOChoice}s in
	 * the {@link TORequest}.<br>
	 * 
	 * @param request whose interval allocations are removed.
	 * @throws BbmRemoveException on failed delete.
	 */
	private void deleteTimeOffIntervalPaidSegmentsForTORequest(
			TORequest request) throws BbmRemoveException {
		String methodName = "deleteTimeOffIntervalPaidSegmentsForTORequest";
		enterMethod(methodName);
		List<ID> toChoiceIDs = new ArrayList<>();
		// Get all time-off choice IDs for request
		//
		List<TOChoice> list = request.getRequestChoiceList();
		for (TOChoice toChoice : list) {
			if (toChoice == null) {
				continue;
			}
			toChoiceIDs.add(toChoice.getID());
		}
		// Remove all the time-off interval allocations.
		//
		TimeOffIntervalPaidSegmentDAO dao = null;
		try {
			dao = new TimeOffIntervalPaidSegmentDAO();
			// When the request has no choices, an empty ID list is still passed to the DAO.
			dao.deleteTimeOffIntervalsForTimeOffChoices(toChoiceIDs);
		} catch (Exception e) {
			throw new BbmRemoveException(e);
		} finally {
			cleanUp(dao);
		}
		exitMethod(methodName);
	}

	//*************************************************************************
	//	Public methods : CallBacks
	//*************************************************************************
	/**
	 * The notification callback method to be called on the given request to
	 * update interval for all time-off choices.
	 * 
	 * @param toRequest to update.
	 * @throws Exception on failure.
	 */
	public List<ID> onUpdateTORequest(TORequest toRequest) throws Exception {
		// Update and create notifications follow the same delete-then-regenerate path.
		return updateTimeOffIntervalPaidSegmentsForTORequest(toRequest);
	}

	/**
	 * The notification callback method to be called on the given request to
	 * update interval for all time-off choices which created successfully.
	 * 
	 * @param toRequest to create interval allocation for.
	 * @throws Exception on failure.
	 */
	public List<ID> onCreateTORequest(TORequest toRequest) throws Exception {
		// Even on creation, any existing segments for the request's choices are deleted first, so
		// calling this twice does not duplicate segments.
		return createTimeOffIntervalPaidSegmentsForTORequest(toRequest);
	}

	//*************************************************************************
	//	Private methods
	//*************************************************************************
	/**
	 * Remove the old time-off interval allocations for the {@link TOChoice}s in
	 * the {@link TORequest} and create time-off intervals allocation for the
	 * time-off choices in the time-off request.
	 * 
	 * @param toRequest to update.
	 * @throws Exception on failure.
	 */
	private List<ID> createTimeOffIntervalPaidSegmentsForTORequest(
			TORequest toRequest) throws Exception {
		// Delete all old intervals
		deleteTimeOffIntervalPaidSegmentsForTORequest(toRequest);
		// Generate all interval allocations
		//
		TimeOffIntervalPaidSegmentCalculator calculator = new TimeOffIntervalPaidSegmentCalculator();
		// The reference-schedule map has to be read from the same calculator after generation,
		// because it is filled in as a side effect of this call.
		List<TimeOffIntervalPaidSegment> list = calculator
				.generateTimeOffIntervalPaidSegmentsForTORequest(toRequest);
		Map<ID, ID> mapTOChoiceToReferenceSchedule = calculator
				.getMapTOChoiceReferenceScheduleID();

		// Persist the new segments to the database
		//
		return createTimeOffIntervalPaidSegments(list,
				mapTOChoiceToReferenceSchedule);
	}

	public List<EmployeeSPTimeZone> getReferenceScheduleTimeZones(
			Collection<EmployeeDate> employeeDates) throws BbmFinderException {
		// Unlike most methods in this class, this lookup does not log entry or exit.
		ReferenceScheduleAssignmentsDAO dao = null;
		try {
			dao = new ReferenceScheduleAssignmentsDAO();
			return dao.getReferenceScheduleTimeZones(employeeDates);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		} finally {
			cleanUp(dao);
		}
	}

	public Map<EmployeeSpID, List<ShiftAssignment>> getReferenceScheduleAssignments(
			Collection<EmployeeSpID> employeeSpIDs) throws BbmFinderException {
		ReferenceScheduleAssignmentsDAO dao = null;
		try {
			dao = new ReferenceScheduleAssignmentsDAO();
			return dao.getReferenceScheduleAssignments(employeeSpIDs);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		} finally {
			cleanUp(dao);
		}
	}

	public Map<EmployeeDate, ID> getReferenceScheduleSPDEID(
			Collection<EmployeeDate> employeeDates) throws BbmFinderException {
		ReferenceScheduleAssignmentsDAO dao = null;
		try {
			dao = new ReferenceScheduleAssignmentsDAO();
			return dao.getReferenceScheduleSPDEID(employeeDates);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		} finally {
			cleanUp(dao);
		}
	}

	public Map<IdDateRange, Integer> getPeriodStatus(
			Collection<IdDateRange> listPeriods) throws BbmFinderException {
		// A null or empty input returns an immutable empty map without opening a DAO. Callers must
		// not modify the returned map.
		if (listPeriods == null || listPeriods.isEmpty()) {
			return Collections.emptyMap();
		}
		PublishingPeriodStatusDAO dao = null;
		try {
			dao = new PublishingPeriodStatusDAO();
			return dao.getPeriodStatus(listPeriods);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		} finally {
			cleanUp(dao);
		}
	}

	public Map<Integer, TimeOffRequestChoiceSegment> checkAllocation(
			List<ID> listOfRequestsIDs) throws BbmFinderException {
		// A null or empty ID list returns an immutable empty map without querying the database.
		if (listOfRequestsIDs == null || listOfRequestsIDs.isEmpty()) {
			return Collections.emptyMap();
		}
		TimeoffIntervalAllocationUtilDAO dao = null;
		try {
			dao = new TimeoffIntervalAllocationUtilDAO();
			return dao.checkAllocation(listOfRequestsIDs);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		} finally {
			cleanUp(dao);
		}
	}

	/**
	 * Logs entering the given method.
	 */
	private void enterMethod(String methodName) {
		LOG.debug(RmUtil.dumpEnterMethod(methodName));
	}

	/**
	 * Logs leaving the given method.
	 */
	private void exitMethod(String methodName) {
		LOG.debug(RmUtil.dumpExitMethod(methodName));
	}

	/**
	 * Clean up resources associated with a DAO.
	 * 
	 * @param dao who to perform clean-up on.
	 */
	private static void cleanUp(TimeoffIntervalAllocationUtilDAO dao) {
		if (dao != null)
			dao.cleanUp();
	}

	/**
	 * Clean up resources associated with a DAO.
	 * 
	 * @param dao who to perform clean-up on.
	 */
	private static void cleanUp(DAOBase dao) {
		if (dao != null)
			dao.cleanUp();
	}

	/**
	 * Clean up resources associated with a DAO.
	 * 
	 * @param dao who to perform clean-up on.
	 */
	private static void cleanUp(PublishingPeriodStatusDAO dao) {
		if (dao != null)
			dao.cleanUp();
	}

	/**
	 * Clean up resources associated with a DAO.
	 * 
	 * @param dao who to perform clean-up on.
	 */
	private static void cleanUp(ReferenceScheduleAssignmentsDAO dao) {
		if (dao != null)
			dao.cleanUp();
	}

	/**
	 * Clean up resources associated with a DAO.
	 * 
	 * @param toChoiceDAO who to perform clean-up on.
	 */
	private static void cleanUp(TOChoiceDAO toChoiceDAO) {
		if (toChoiceDAO != null)
			toChoiceDAO.cleanUp();
	}

	/**
	 * Gets reference schedules for an employee for a date range.<br>
	 * This method is used to display actual reference schedule given the
	 * organization which the employee belong to.
	 * 
	 * @param organization information.
	 * @param employeeID to get reference schedules for.
	 * @param startDate of the date time range.
	 * @param endDate of the date time range.
	 * @return the list of {@link ShiftAssignment}(s).
	 * @throws BbmFinderException on data access failure occurred.
	 */
	public List<ShiftAssignment> getReferenceSchedules(
			Organization organization, ID employeeID, Date startDate,
			Date endDate) throws BbmFinderException {

		// Create a list for reference schedule processing
		//

		final TimeZone tz = organization.getTimeZone();

		// The loader is initialized with only the start date for this employee, and that is the
		// only employee-date entry it is seeded with for the whole start-to-end range.
		final List<EmployeeDate> employeeDates = Collections
				.singletonList(new EmployeeDate(employeeID, startDate));
		// Load the reference schedules for the employee
		//
		final ReferenceScheduleLoader loader = new ReferenceScheduleLoader();
		loader.initialize(employeeDates);

		return (List) loader
				.getReferenceSchedules(employeeID, startDate, endDate, tz);
	}

	/**
	 * Generates and persists time-off allocation intervals for the given
	 * calendar events.<br>
	 * 
	 * @param calendarEventAssignments to update intervals for.
	 * @throws BbmUpdateException on update failure.
	 */
	public List<ID> updateTimeOffIntervalPaidSegmentCalendarEvents(
			List<Event> calendarEventAssignments) throws BbmUpdateException {
		// A null or empty list returns an immutable empty ID list before any delete or logging
		// happens.
		if (calendarEventAssignments == null || calendarEventAssignments.isEmpty()) {
			return Collections.emptyList();
		}

		String methodName = "updateTimeOffIntervalPaidSegmentCalendarEvents";
		enterMethod(methodName);
		List<TimeOffIntervalPaidSegmentCalendarEvent> listOfSegments = new ArrayList<>();
		try {
			// Existing segments for these events are deleted before recalculation so that they are
			// replaced rather than duplicated. As with the choice path, the delete and the create
			// are separate DAO calls.
			deleteTimeOffIntervalPaidSegmentCalendarEvents(calendarEventAssignments);
			TimeOffIntervalPaidSegmentCalendarEventCalculator calculator;
			List<TimeOffIntervalPaidSegmentCalendarEvent> segments;
			calculator = new TimeOffIntervalPaidSegmentCalendarEventCalculator();
			segments = calculator
					.updateTimeOffIntervalPaidSegmentsCalendarEvents(calendarEventAssignments);
			listOfSegments.addAll(segments);
			return createTimeOffTimeOffIntervalPaidSegmentCalendarEvents(listOfSegments);
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		} finally {
			exitMethod(methodName);
		}
	}

	private List<ID> createTimeOffTimeOffIntervalPaidSegmentCalendarEvents(
			List<TimeOffIntervalPaidSegmentCalendarEvent> listOfSegments)
			throws BbmCreateException {
		String methodName = "createTimeOffTimeOffIntervalPaidSegmentCalendarEvents";
		enterMethod(methodName);
		TimeOffIntervalPaidSegmentCalendarEventDAO dao = null;
		try {
			dao = new TimeOffIntervalPaidSegmentCalendarEventDAO();
			// The created IDs are returned as a raw List cast from the DAO result.
			return (List) dao.createObjects(listOfSegments);

		} catch (Exception e) {
			throw new BbmCreateException(e);
		} finally {
			cleanUp(dao);
			exitMethod(methodName);
		}
	}

	/**
	 * Deletes time-off intervals for the given calendar events.
	 * 
	 * @param calendarEventAssignments for which time-off intervals are deleted.
	 * @throws BbmRemoveException on failed delete.
	 */
	public void deleteTimeOffIntervalPaidSegmentCalendarEvents(
			Collection<Event> calendarEventAssignments)
			throws BbmRemoveException {
		if (calendarEventAssignments == null || calendarEventAssignments.isEmpty()) {
			return ;
		}

		List<ID> ids = new ArrayList<>();
		for (Event e : calendarEventAssignments) {
			// Each event must be non-null, since its ID is read without a check.
			ids.add(e.getID());
		}
		deleteTimeOffIntervalPaidSegmentCalendarEventsID(ids);
	}

	/**
	 * Deletes time-off intervals for the given calendar event IDs.
	 * 
	 * @param calendarEventAssignmentIDs for which time-off intervals are
	 *          deleted.
	 * @throws BbmRemoveException on failed delete.
	 */
	public void deleteTimeOffIntervalPaidSegmentCalendarEventsID(
			Collection<ID> calendarEventAssignmentIDs)
			throws BbmRemoveException {

		if (calendarEventAssignmentIDs == null
				|| calendarEventAssignmentIDs.isEmpty()) {
			// Empty input skips the DAO entirely and returns before entry is logged.
			return;
		}
		String methodName = "deleteTimeOffIntervalPaidSegmentCalendarEventsID";
		enterMethod(methodName);
		TimeOffIntervalPaidSegmentCalendarEventDAO dao = null;
		try {
			dao = new TimeOffIntervalPaidSegmentCalendarEventDAO();
			dao.deleteTimeOffIntervalsForCalendarEventAssignment(calendarEventAssignmentIDs);
		} catch (Exception e) {
			throw new BbmRemoveException(e);
		} finally {
			cleanUp(dao);
		}
		exitMethod(methodName);
	}

	/**
	 * Gets reference schedule information for a time-off choice for each day of
	 * week.
	 * 
	 * @param toChoice to compute the default start and end times for.
	 * @return the map of schedule shift time defaults.
	 * @throws BbmFinderException on data lookup failures.
	 */
	public Map<Integer, Pair<Integer, Integer>> getRefrenceSchedulesByDayOfWeek(
			TOChoice toChoice) throws BbmFinderException {
		// This delegates to a static helper on the loader, so no DAO is opened or cleaned up here.
		return ReferenceScheduleLoader.getRefrenceSchedulesByDayOfWeek(toChoice);
	}
}
