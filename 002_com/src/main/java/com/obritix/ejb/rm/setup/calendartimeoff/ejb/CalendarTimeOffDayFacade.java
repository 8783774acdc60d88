package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignmentUpdateParameters;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalApprovedAndPending;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPoolAssignmentsByActivityUpdateParameters;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.ejb.EJBObject;

/**
 * Remote EJB interface for calendar time-off setup: time-off days, blackout days, pools, pool and
 * reference-schedule assignments, and interval allocations. Every method can also throw
 * RemoteException.
 */
public interface CalendarTimeOffDayFacade extends EJBObject {
	/**
	 * Reads the time-off days of one pool for a given year and month.
	 */
	public Collection getCalendarTimeOffDays(ID topoolID, int year, int month)
			throws BbmFinderException, RemoteException;

	/**
	 * The delete flag follows saveBlackoutDaysForRange on the DAO, where true means remove only
	 * and create nothing.
	 */
	public Collection getCalendarTimeOffDays(ID topoolID, LocalDate startDate,
			LocalDate endDate, boolean delete) throws BbmFinderException,
			RemoteException;

	/**
	 * The blackout DAO's range lookup needs endDate strictly after startDate and includes both
	 * ends.
	 */
	public Collection<BlackoutDay> getBlackoutDays(ID topoolID, LocalDate startDate, LocalDate endDate) throws BbmFinderException, RemoteException;

	/**
	 * Return a listing of blackout days for this employee's time off pools during this time frequency, along with the specified activity (if any).
	 */
	public List<BlackoutDay> getEffectiveBlackoutDaysForEmployee(ID employeeID, 
			Date startTime, Date endTime, ID activityID)
			throws BbmFinderException, RemoteException;

	/**
	 * The argument order here (dates first, then pool) differs from
	 * BlackoutDayDAO.saveBlackoutDaysForRange (pool first), so take care when passing arguments
	 * on.
	 */
	public void saveBlackoutDaysForRange(LocalDate startDate, LocalDate endDate,
			ID pTOPoolID, boolean delete) throws BbmCreateException, BbmUpdateException, BbmFinderException, BbmRemoveException, MultiUserException, RemoteException;

	/**
	 * The collection is untyped; its elements are expected to be the time-off day objects for
	 * pTOPoolID.
	 */
	public void saveCalendarTimeOffDays(Collection colCalendarTimeOffDaysToSave, ID pTOPoolID) throws BbmCreateException, BbmUpdateException, BbmFinderException, BbmRemoveException, MultiUserException, RemoteException;

	/**
	 * Create the given TOPool.
	 * 
	 * @param toPool the TOPool to create
	 * @throws RemoteException
	 * @throws BbmFinderException
	 * @return the ID of the newly created TOPool
	 */
	public ID createTOPool (TOPool toPool) throws BbmFinderException, RemoteException;
	
	/**
	 * Update the given TOPool.
	 * 
	 * @param toPool the TOPool to update
	 * @throws RemoteException
	 * @throws BbmFinderException
	 */
	public void updateTOPool (TOPool toPool) throws BbmFinderException, RemoteException;
	
	/**
	 * Delete TOPool and its associated objects.
	 * 
	 * @param toPoolID the ID of the TOPool to delete.
	 * @throws BbmUpdateException
	 * @throws RemoteException
	 */
	public void deleteTOPool (ID toPoolID) throws BbmUpdateException, RemoteException;
	
	/**
	 * Get the TOPools for the given organization ID, optionally
	 * including inactive ones.
	 * 
	 * @param orgID
	 * @param includeInactive
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<TOPool> getTOPoolsForOrg(ID orgID, boolean includeInactive)
			throws BbmFinderException, RemoteException;
	
	/**
	 * Get the TOPool with the given ID.
	 */
	public TOPool getTOPool(ID toPoolID) throws BbmFinderException, RemoteException;
	
	/**
	 * Get the TOPools with the given IDs.
	 */
	public Collection<TOPool> getTOPoolsByIDs(Collection<ID> toPoolIDs) throws BbmFinderException, RemoteException;

	/**
	 * Retrieve all WorkResource assignments for a specified to pool,
	 * within a date range.
	 */
	public List<EmpTOPoolAssignment> getWorkResourceAssignmentsForTOPool(
			ID toPoolID, Date startTime, Date endTime)
			throws BbmFinderException, RemoteException;
	
	/**
	 * Returns a raw Collection, unlike the typed sibling methods that follow.
	 */
	public Collection getValidEmpTOPoolAssignments(ID employeeID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;
	
	public List<EmpTOPoolAssignment> getDefaultEmpTOPoolAssignments(ID employeeID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;
	
	public List<EmpTOPoolAssignment> getEmpTOPoolAssignmentsByPoolID(ID toPoolID, ID employeeID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;
	
	public EmpTOPoolAssignment getDefaultEmpTOPoolAssignment(ID employeeID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;

	public List<EmpTOPoolAssignment> getEmpTOPoolAssignmentsByActivity(ID employeeID, Date startTime, Date endTime, ID activityID) throws BbmFinderException, RemoteException;

	/**
	 * Takes an activity ID in addition to the employee and time window used by the other
	 * assignment lookups.
	 */
	public List<EmpTOPoolAssignment> getAllEmpTOPoolAssignments(ID employeeID, Date startTime, Date endTime, ID approveditemproductActivityID) throws BbmFinderException, RemoteException;
	
	public EmpTOPoolAssignment getEmpTOPoolAssignmentByActivity(ID employeeID, Date startTime, Date endTime, ID activityID) throws BbmFinderException, RemoteException;
	
	public Collection<ID> getEmployeeIDsForTOPool(ID pTOPoolID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;
	
	/**
	 * The result maps each employee ID to that employee's pool assignments within the time window.
	 */
	public HashMap<ID, List<EmpTOPoolAssignment>> getTOPoolsForWorkResources(
			Collection employeeIDs, Date startTime, Date endTime) throws BbmFinderException, RemoteException;
	
	/**
	 * This method returns the reference schedule that is assigned to the workResources
	 * on the given date.
	 * It returns a map of workResourceIDs to their respective assigned reference schedules.
	 * @param workResourceIDs
	 * @param date
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Map<ID, EmployeeReferenceScheduleAssignment> getReferenceScheduleForWorkResources(Collection<ID> workResourceIDs, Date date) throws BbmFinderException, RemoteException;
	
	/**
	 * This method returns the reference schedule assignments within a given
	 * start and end date.
	 * @param workResourceIDs
	 * @param startDate
	 * @param endDate
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public List<EmployeeReferenceScheduleAssignment> getValidReferenceScheduleAssignments (Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;
	
	/**
	 * This method returns the "Filler" reference schedule
	 * @throws BbmFinderException 
	 * @throws RemoteException 
	 */
	public List<EmployeeReferenceScheduleAssignment> getFillerAssignments(Collection<ID> employeeIDs, Date date) throws BbmFinderException, RemoteException;
	
	/**
	 * Returns true if there is at least one employee
	 * in the employeeIDs collection whose scheduling period is
	 * common with another employee in the collection.
	 */
	public boolean hasAtLeastOneCommonSchedulingPeriod (Collection<ID> employeeIDs) throws BbmFinderException, RemoteException;
	
	/**
	 * Retrieve the time-off pool assignments of the given employees
	 * as of the given date.
	 */
	public HashMap<ID, List<EmpTOPoolAssignment>> getEmployeesTOPoolsAsOfDate(
			Collection employeeIDs, Date asOfDate)
			throws BbmFinderException, RemoteException;
	
	/**
	 * Applies each update parameter to every employee given, as of effectiveDate.
	 */
	public void updateTOPoolAssignmentsByActivity (Collection<ID> employeeIDs, Date effectiveDate, List<TOPoolAssignmentsByActivityUpdateParameters> updateParameters) throws BbmUpdateException, RemoteException;
	
	/**
	 * The new pool ID and times are passed as Object, so their types are not checked at compile
	 * time.
	 */
	public void updateEmployeeTimeOffPoolEffectivity(Collection employeeIDs, Date sourceStartTime, Object sourceTOPoolID, Object newStartTime, Object newEndTime) throws BbmFinderException, RemoteException;
	
	/**
	 * Employees are matched through the sourceStartTime of their existing assignment.
	 */
	public void updateEmployeeReferenceScheduleEffectivity(Collection<ID> employeeIDs, Date sourceStartTime, EmployeeReferenceScheduleAssignmentUpdateParameters updateParameters) throws BbmFinderException, RemoteException;
	
	/**
	 * Returns the IDs of organizations that are under the current time-off pool's 
	 * organization.
	 */
	public Collection<ID> getOrgIDsUnderTOPool(ID toPoolID) throws BbmFinderException, RemoteException;
	
	/**
	 * Finds the pools assigned to the given employees between the two dates.
	 */
	public Collection<TOPool> getTOPoolsForEmployees(Collection<ID> employeeIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;
	
	/**
	 * Returns TOPools that belong to the collection of organization IDs.
	 * @param orgIDs Collection of Organization IDs
	 * @return Collection of TOPool objects
	 */
	public Collection<TOPool> getTOPoolsForOrgIDs(Collection<ID> orgIDs) throws BbmFinderException, RemoteException;
	
	/**
	 * Returns all TOPool objects that are not inactive.
	 */
	public Collection<TOPool> getAllTOPools() throws BbmFinderException,  RemoteException;
	
	/**
	 * The map and the set are untyped; they take pool names and return the pool IDs for them.
	 */
	public HashMap getTOPoolIDsByNames(HashSet toPoolNames) throws BbmFinderException,  RemoteException;
	
	/**
	 * If an agentID is specified, return the end time of a previous time-off pool assignment under the agent's time-off pool.
	 * Otherwise return null. Does not detect overlapping pool assignments.
	 */
	public Date getPreviousPoolAssignmentEnd(ID agentID, Date startTime) throws BbmFinderException, RemoteException;
	
	/**
	 * If an agentID is specified, return the start time of a later time-off pool assignment under the agent's time-off pool.
	 * Otherwise return null. Does not detect overlapping time-off pool assignments.
	 */
	public Date getNextPoolAssignmentStart(ID agentID, Date endTime) throws BbmFinderException, RemoteException;
	
	/**
	 * Return all Time Off Pools that have Team Wait List Scan enabled.
	 */
	public Collection<ID> getTOPoolIDsWithWaitListScanEnabled() throws BbmFinderException, RemoteException;
	
	/**
	 * Function to retrieve Time Off Hours
	 * for a given employee, start and end date parameters.
	 * 
	 * @param employeeID
	 * @param startDate
	 * @param endDate
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<TOIntervalAllocation> getTimeOffIntervals(ID employeeID, Date startDate, Date endDate) throws BbmFinderException, RemoteException;
	
	/**
	 * Returns a sorted list of (interval) time off requests broken down 
	 * by a minute interval per booked time. Each record returned is a record containing
	 * a timeoff start time, timeoff end time, employee ID, and pending status. The records are sorted
	 * by increasing start time.
	 * 
	 * @param toPoolID
	 * @param employeeID
	 * @param startDate
	 * @param endDate
	 * @param activityID
	 * @throws BbmFinderException
	 */
	public List<TOIntervalApprovedAndPending> getApprovedAndPendingByInterval(
			ID toPoolID, ID employeeID, Date startDate, Date endDate, ID activityID)
			throws BbmFinderException, RemoteException;
	
	/**
	 * Returns a sorted list of all the approved and pending time off
	 * for a specified org in a date range. Each record in the list
	 * contains a start time, end time, and employee ID. 
	 */
	public List<TOIntervalApprovedAndPending> getApprovedAndPendingByIntervalForOrg(
			ID orgID, Date startTime, Date endTime) throws BbmFinderException, RemoteException;
	
	/**
	 * Builds the admin interval calendar for a single pool and month within the given
	 * organization.
	 */
	public TOIntervalCalendar getTOIntervalCalendarForAdmin(Organization org,
			ID pTOPoolID, int year, int month) throws BbmFinderException,
			RemoteException;

	/**
	 * The returned int array is not described by this interface; callers need to check the
	 * implementation before relying on what it holds.
	 */
	public int[] saveCalendarTimeOffIntervals(
			Map<LocalDate, List<TOIntervalAllocation>> toIntervalMap, ID pTOPoolID,
			TimeZone tz) throws BbmCreateDuplicateKeyException,
			BbmRemoveException, BbmUpdateException, RemoteException;

	/**
	 * Saves interval allocations and the month's blackout days together; the blackout array
	 * follows the 31-slot day-of-month layout of findWithinMonth.
	 */
	public void saveTimeOffIntervalCalendar(
			Map<LocalDate, List<TOIntervalAllocation>> toIntervalMap, ID pTOPoolID,
			TimeZone tz, MonthRange monthRange,
			BlackoutDay[] blackoutDays) throws BbmUpdateException,
			RemoteException;

	/**
	 * Delete time off days manually. Use with caution.
	 * 
	 * @param toPoolID
	 * @param startDate
	 * @param endDate
	 * @throws BbmRemoveException
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public void deleteTimeOffDays(ID toPoolID, Date startDate, Date endDate) throws BbmRemoveException, BbmFinderException, RemoteException;
	
	/**
	 * Create time off days manually. Use with caution.
	 * 
	 * @param timeOffDays
	 * @throws BbmCreateException
	 * @throws RemoteException
	 */
	public void createTimeOffDays(Collection timeOffDays) throws BbmCreateException,
			RemoteException;
}
