package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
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
 * Interface for the timeoff interval allocation manager.
 */
public interface TimeOffIntervalAllocationManager extends EJBObject
{

    /**
     * Given a TimeOffChoice, finds all TimeOffIntervalPaidSegments associated with that choice.
     *
     * @param choice a TimeOffChoice
     * @return a List of TimeOffIntervalPaidSegments associated with the input TimeOffChoice
     * @throws BbmFinderException
     * @throws RemoteException
     */
    public List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsForTimeOffChoice(
            TOChoice choice) throws BbmFinderException, RemoteException;

    /**
     * Given a TimeRange, finds all TimeOffIntervalPaidSegments that intersect the start and end of the time range.
     *
     * @param timeRange the TimeRange to find paid segments in
     * @return a list of TimeOffIntervalPaidSegments intersecting the start and end of the specified TimeRange
     * @throws BbmFinderException
     * @throws RemoteException
     */
    public List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsIntersectTimeRange(
            TimeRange timeRange) throws BbmFinderException, RemoteException;

    /**
     * Deletes all TimeOffIntervalPaidSegments associated with the given TimeOffChoice
     *
     * @param choice a TimeOffChoice
     * @throws BbmRemoveException
     * @throws RemoteException
     */
    public void deleteTimeOffIntervalPaidSegmentsForTimeOffChoice(
            TOChoice choice) throws BbmRemoveException, RemoteException;

    /**
     * Gets the TimeOffIntervalPaidSegment with the specified ID.
     *
     * @param timeOffRequestIntervalPaidSegmentID the id to look for
     * @return the TimeOffIntervalPaidSegment corresponding to the specified id
     * @throws BbmFinderException
     * @throws RemoteException
     */
    public TimeOffIntervalPaidSegment getTimeOffIntervalPaidSegment(ID timeOffRequestIntervalPaidSegmentID) throws BbmFinderException, RemoteException;

    /**
     * Updates/creates the given TimeOffIntervalPaidSegment.
     *
     * @param timeOffRequestIntervalPaidSegment the paid segment to be created/updated.
     * @throws BbmUpdateException
     * @throws RemoteException
     */
    public void updateTimeOffIntervalPaidSegment(TimeOffIntervalPaidSegment timeOffRequestIntervalPaidSegment) throws BbmUpdateException, RemoteException;

    /**
     * Handles an update of a time off request.
     *
     * @param timeOffRequest the TimeOffRequest being updated
     *
     * @return the list of affected IDs
     *
     * @throws Exception
     */
    public List<ID> onUpdateTORequest(TORequest timeOffRequest) throws Exception;

    /**
     * Handles the creation of a time off request.
     *
     * @param toRequest the TimeOffRequest being created
     * @return the list of affected IDs
     * @throws Exception
     */

    public List<ID> onCreateTORequest(TORequest toRequest) throws Exception;

    /**
     * Gets the reference schedules for a set of employees over a set of scheduling periods.
     *
     * @param employeeSpIDs - set of employee IDs and scheduling period IDs
     * @return the shift assignments mapped to the employee and scheduling period
     * @throws BbmFinderException
     * @throws RemoteException
     */
    public Map<EmployeeSpID, List<ShiftAssignment>> getReferenceScheduleAssignments(Collection<EmployeeSpID> employeeSpIDs)
            throws BbmFinderException, RemoteException;

    /**
     * Gets the scheduling period time zones for a set of employees and dates.
     *
     * @param employeeDates - set of employee ID's and dates
     * @return list of EmployeeSPTimeZone, representing the employeeID, schedulingPeriodID, and actual time zone of the scheduling period the employee is assigned to
     * @throws BbmFinderException
     * @throws RemoteException
     */
    public List<EmployeeSPTimeZone> getReferenceScheduleTimeZones(Collection<EmployeeDate> employeeDates)
            throws BbmFinderException, RemoteException;

    /**
     * Gets the period status for a set of employees over a period of time.
     *
     * @param idDateRanges id and date to get period status for
     * @return mapping of the employee and id to the day status
     * @throws RemoteException
     * @throws BbmFinderException
     */
    Map<IdDateRange, Integer> getPeriodStatus(Collection<IdDateRange> idDateRanges) throws BbmFinderException, RemoteException;
    
    /**
     * Get the reference schedule scheduling period definition ID's for the employees
     * @param employeeDates - The employee id and date to look for
     * @throws RemoteException
     * @throws BbmFinderException
     */
    Map<EmployeeDate, ID> getReferenceScheduleSPDEID(Collection<EmployeeDate> employeeDates) throws BbmFinderException, RemoteException;

    /**
     * Returns entries keyed by Integer, for the given choice IDs.
     */
    Map<Integer, TimeOffRequestChoiceSegment> checkAllocation(List<ID> choiceIDs) throws BbmFinderException, RemoteException;

    /**
     * Updates time off intervals for the given requests and returns a list of IDs; any failure is
     * thrown as a plain Exception.
     */
    List<ID> updateTimeOffIntervalsForTimeOffChoices(Collection<TORequest> toRequests, List<ID> affectedToRequestChoiceSegmentIDs) throws Exception;

    /**
     * Loads the time off requests for the given interval choice IDs.
     */
    Collection<TORequest> getTORequestsFromChoiceIDs(List<ID> intervalChoiceIDs) throws BbmFinderException, RemoteException;

    /**
     * Returns the reference shift assignments for one employee between start and end, with the
     * organization passed explicitly.
     */
    List<ShiftAssignment> getReferenceSchedules(Organization org, ID employeeID, Date start, Date end) throws BbmFinderException, RemoteException;

    /**
     * Same shape as ReferenceScheduleLoader.getRefrenceSchedulesByDayOfWeek: a Calendar weekday
     * maps to a pair of start minute and duration in minutes.
     */
    Map<Integer, Pair<Integer, Integer> > getRefrenceSchedulesByDayOfWeek(TOChoice choice) throws BbmFinderException, RemoteException;

}
