package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalPaidSegment;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Business Service Module Interface for a {@link TimeOffIntervalPaidSegment}.
 * This EJB remembers which time of the day(s) of a time-off request had been
 * allocated (or deducted) from a reference schedule of the employee who
 * requested the time-off.
 * 
 */
public interface TimeOffIntervalAllocationManager extends EJBObject {
	/**
	 * Returns the time-off interval allocations for the time-off choice.
	 * 
	 * @param toChoice given to build result for.
	 * @return the time-off interval allocation for the time-off period (may be
	 *         null).
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsForTimeOffChoice(
			TOChoice toChoice) throws BbmFinderException, RemoteException;

	/**
	 * Returns the time-off interval allocations which intersect the given time
	 * range.
	 * 
	 * @param timeRange between the start and end dates.
	 * @return the time-off interval allocations in the time range.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsIntersectTimeRange(
			TimeRange timeRange) throws BbmFinderException, RemoteException;

	/**
	 * Deletes time-off intervals for given time-off choice.
	 * 
	 * @param timeOffChoice given to delete intervals.
	 * @throws BbmRemoveException
	 * @throws RemoteException
	 */
	void deleteTimeOffIntervalPaidSegmentsForTimeOffChoice(
			TOChoice timeOffChoice) throws BbmRemoveException, RemoteException;

	/**
	 * Gets the time-off interval allocation for the specified key.
	 * 
	 * @param id given to fetch object.
	 * @return the time-off interval allocation object (may be null).
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	TimeOffIntervalPaidSegment getTimeOffIntervalPaidSegment(ID id)
			throws BbmFinderException, RemoteException;

	/**
	 * Persists TimeOffIntervalPaidSegment object's changes to the database.
	 * 
	 * @param timeOffIntervalPaidSegment to update.
	 * @throws BbmUpdateException
	 * @throws RemoteException
	 */
	void updateTimeOffIntervalPaidSegment(
			TimeOffIntervalPaidSegment timeOffIntervalPaidSegment)
			throws BbmUpdateException, RemoteException;

	/**
	 * The notification callback method to be called on the given time-off
	 * request to update time-off interval for all time-off choices.
	 * 
	 * @param toRequest the time-off request updated in the system.
	 * @return the list of time-off interval segment IDs the system update.
	 * @throws Exception
	 */
	List<ID> onUpdateTORequest(TORequest toRequest) throws Exception;

	/**
	 * The notification callback method to be called on the given time-off
	 * request successful creation.
	 * 
	 * @param toRequest the time-off request created in the system.
	 * @return the list of time-off interval IDs the system created.
	 * @throws Exception
	 */
	List<ID> onCreateTORequest(TORequest toRequest) throws Exception;

	/**
	 * Gets the time-off time zone for each employee's schedule publishing time
	 * period.<br>
	 * Note that it is possible to have more than one time zone for an employee,
	 * so we need to return a list of time zones.
	 * 
	 * @param employeeDates
	 * @return the list of time-off time zones for each employee's schedule
	 *         publishing time period.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	List<EmployeeSPTimeZone> getReferenceScheduleTimeZones(
			Collection<EmployeeDate> employeeDates) throws BbmFinderException,
			RemoteException;

	/**
	 * Get the list of shift events on each employee's reference schedule.
	 * 
	 * @param employeeChoicePeriods to get the reference schedule for.
	 * @return the map of reference schedule assignments, with
	 *         {@link EmployeeSpID} as key.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	Map<EmployeeSpID, List<ShiftAssignment>> getReferenceScheduleAssignments(
			Collection<EmployeeSpID> employeeChoicePeriods)
			throws BbmFinderException, RemoteException;

	/**
	 * Gets each employee's reference schedule spdeid.
	 * 
	 * @param employeeDates to get schedule spdeid's for.
	 * @return the map of schedule spdeid's.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	Map<EmployeeDate, ID> getReferenceScheduleSPDEID(
			Collection<EmployeeDate> employeeDates) throws BbmFinderException,
			RemoteException;

	/**
	 * Get schedule publishing period status for each given period.
	 * 
	 * @param listPeriods for choices.
	 * @return Map keyed by period giving the status.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	Map<IdDateRange, Integer> getPeriodStatus(Collection<IdDateRange> listPeriods)
			throws BbmFinderException, RemoteException;

	/**
	 * Gets the time off allocations summary for a list of time-off choices in a
	 * given list of time-off requests.
	 * 
	 * @param listOfRequestsIDs to check for allocation.
	 * @return the map of choice ID and its time-off allocation summary
	 *         information.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	Map<Integer, TimeOffRequestChoiceSegment> checkAllocation(
			List<ID> listOfRequestsIDs) throws BbmFinderException,
			RemoteException;

	/**
	 * Generates and persists time-off allocation intervals for the time-off
	 * choices.<br>
	 * 
	 * @param listRequests to update intervals for.
	 * @param timeOffChoiceIDs to be updated.
	 * @throws Exception on update, or failed.
	 */
	List<ID> updateTimeOffIntervalsForTimeOffChoices(
			Collection<TORequest> listRequests, List<ID> timeOffChoiceIDs)
			throws Exception;

	/**
	 * Gets time-off requests which related to "timeOffChoiceIDs".<br>
	 * This is a utility to help user to get a relevant time-off requests from
	 * choice ID's.
	 * 
	 * @param timeOffChoiceIDs to get time-off requests for.
	 * @return the list of time-off requests found (may be empty).
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	Collection<TORequest> getTORequestsFromChoiceIDs(List<ID> timeOffChoiceIDs)
			throws BbmFinderException, RemoteException;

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
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	List<ShiftAssignment> getReferenceSchedules(Organization organization,
			ID employeeID, Date startDate, Date endDate)
			throws BbmFinderException, RemoteException;

	/**
	 * Gets reference schedule information for a time-off choice for each day of
	 * week.
	 * 
	 * @param toChoice to compute the default start and end times for.
	 * @return the map of schedule shift time defaults.
	 * @throws BbmFinderException on data lookup failures.
	 * @throws RemoteException
	 */
	Map<Integer, Pair<Integer, Integer>> getRefrenceSchedulesByDayOfWeek(
			TOChoice toChoice) throws BbmFinderException, RemoteException;

	/**
	 * Generates and persists time-off allocation intervals for the given
	 * calendar events.<br>
	 * 
	 * @param calendarEventAssignments to update intervals for.
	 * @throws BbmUpdateException on update failure.
	 * @throws RemoteException
	 */
	List<ID> updateTimeOffIntervalPaidSegmentCalendarEvents(
			List<Event> calendarEventAssignments) throws BbmUpdateException, RemoteException;

	/**
	 * Removes the time-off interval allocations recorded for the given calendar events. The
	 * implementation collects each event's ID and delegates to the ID-based variant, so both entry
	 * points delete the same rows. A null or empty collection is a no-op, and no element may be
	 * null because each one's ID is read.
	 */
	void deleteTimeOffIntervalPaidSegmentCalendarEvents(
			Collection<Event> calendarEventAssignments) throws BbmRemoveException, RemoteException;

	/**
	 * Removes the time-off interval allocations recorded for the given calendar event IDs. A null
	 * or empty collection returns at once without touching the database, and any data access
	 * failure is wrapped in a BbmRemoveException.
	 */
	void deleteTimeOffIntervalPaidSegmentCalendarEventsID(
			Collection<ID> calendarEventAssignmentIDs) throws BbmRemoveException, RemoteException;



}
