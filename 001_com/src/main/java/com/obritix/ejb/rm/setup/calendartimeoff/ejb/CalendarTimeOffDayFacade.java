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
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignmentUpdateParameters;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalApprovedAndPending;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;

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
 * Remote EJB interface for time off pools, their calendar time off days, blackout days, intervals
 * and pool and schedule assignments.
 */
public interface CalendarTimeOffDayFacade extends EJBObject
{
	/**
	 * Retrieve a list of calendar time off days for the given month.
	 * 
	 * @param poolID
	 *            the time off pool
	 * @param startDate
	 *            the start date of the month range
	 * @param endDate
	 *            the end date of the month range
	 * @return the collection of calendar time off days
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public Collection getCalendarTimeOffDays(ID poolID, int startDate,
			int endDate) throws BbmFinderException, RemoteException;

	/**
	 * Retrieve a list of calendar time off days for the given start and end date.
	 * 
	 * @param poolID
	 *            the time off pool
	 * @param startDate
	 *            the start date of the range
	 * @param endDate
	 *            the end date of the range
	 * @param forSave
	 *            boolean whether or not the time off days retrieved are
	 *            intended for saving
	 * @return the collection of calendar time off days
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public Collection getCalendarTimeOffDays(ID poolID, LocalDate startDate,
			LocalDate endDate, boolean forSave) throws BbmFinderException,
			RemoteException;

	/**
	 * Retrieve a list of calendar blackout days for the given start and end date.
	 *
	 * @param poolID
	 *            the time off pool
	 * @param startDate
	 *            the start date of the range
	 * @param endDate
	 *            the end date of the range
	 * @return the collection of calendar blackout days
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public Collection<BlackoutDay> getBlackoutDays(ID poolID, LocalDate startDate,
			LocalDate endDate) throws BbmFinderException, RemoteException;

    /**
     * This method returns all blackout days for employee within the specified date range.
     * @param employeeID employee id
     * @param startTime range start
     * @param endTime range end
     * @return list of blackout days
     */
    List<BlackoutDay> getEffectiveBlackoutDaysForEmployee(ID employeeID,Date startTime,Date endTime) throws BbmFinderException, RemoteException;


	/**
	 * For the given date range and time off pool, save any calendar blackout
	 * days that are needed and delete existing one that are not.
	 *
	 * @param startDate
	 *            the start date of the range of blackout days to save
	 * @param endDate
	 *            the end date of the range of blackout days to save
	 * @param poolID
	 *            the time off pool
	 * @param delete
	 *           false if the caller wants to save the blackout days
	 *           true if the caller wants to delete all blackout days in the range
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception BbmCreateException
	 *                a general create exception
	 * @exception BbmRemoveException
	 *                a general remove exception
	 * @exception MultiUserException
	 *                a multi user exception if the underlying resource
	 *                constraints were violated
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public void saveBlackoutDaysForRange(LocalDate startDate, LocalDate endDate, ID poolID, boolean delete)
        throws BbmCreateException, BbmUpdateException, BbmFinderException, BbmRemoveException, MultiUserException,
        RemoteException;

	/**
	 * Save a collection of calendar time off days for a time off pool.
	 * 
	 * @param calendarTimeOffDays
	 *            the collection of calendar time off days to save
	 * @param poolID
	 *            the time off pool
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception BbmCreateException
	 *                a general create exception
	 * @exception BbmUpdateException
	 *                a general update exception
	 * @exception BbmRemoveException
	 *                a general remove exception
	 * @exception MultiUserException
	 *                a multi user exception if the underlying resource
	 *                constraints were violated
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public void saveCalendarTimeOffDays(Collection calendarTimeOffDays,
			ID poolID) throws BbmCreateException, BbmUpdateException,
			BbmFinderException, BbmRemoveException, MultiUserException,
			RemoteException;

	/**
	 * Create a time off pool.
	 * 
	 * @param toPool
	 *            the time off pool that will be saved
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public ID createTOPool(TOPool toPool) throws BbmFinderException, RemoteException;

	/**
	 * Update a time off pool.
	 * 
	 * @param toPool
	 *            the time off pool that will be updated
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public void updateTOPool(TOPool toPool) throws BbmFinderException,
			RemoteException;

	/**
	 * Delete a time off pool.
	 * 
	 * @param poolID
	 *            the id of the the time off pool that will be deleted
	 * @exception BbmUpdateException
	 *                a general update exception
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public void deleteTOPool(ID poolID) throws BbmUpdateException,
			RemoteException;

	/**
	 * Get all time off pools for the given organization.
	 * 
	 * @param orgID
	 *            the organization ID
	 * @param includePast
	 *            a flag indicating whether to include pools which ended in the
	 *            past
	 * @return a collection of time off pool detail objects
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public Collection getTOPoolsForOrg(ID orgID, boolean includePast)
			throws BbmFinderException, RemoteException;
	
	/**
	 * Get time off pool by id.
	 * 
	 * @param poolID
	 *            the id of time offpool to get
	 * @return a time off pool
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public TOPool getTOPool(ID poolID) throws BbmFinderException,
			RemoteException;

	/**
	 * Get collection of time off pool by id.
	 * 
	 * @param poolIDs
	 *            the ids of the time offpools to get
	 * @return a collection of time off pools
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public Collection getTOPoolsByIDs(Collection poolIDs)
			throws BbmFinderException, RemoteException;

	/**
	 * Get all empolyees assigned to the time off pool that are not filler assignments.
	 * 
	 * @param poolID
	 *            the time off pool ID
     * @param startDate the start date of the assignment
     * @param endDate the end date of the assignment
	 * @return a collection of work resource assignment detail objects
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public Collection getWorkResourceAssignmentsForTOPool(ID poolID,
            Date startDate, Date endDate)
			throws BbmFinderException, RemoteException;

	/**
	 * Returns the pool's employee assignments that are valid within the date range.
	 */
	public Collection getValidEmpTOPoolAssignments(ID poolID,
            Date startDate, Date endDate)
			throws BbmFinderException, RemoteException;

	/**
	 * Returns the IDs of employees assigned to the pool within the date range.
	 */
	public Collection getEmployeeIDsForTOPool(ID poolID,
            Date startDate, Date endDate)
			throws BbmFinderException, RemoteException;


	/**
	 * Return the time off pools ID for each of the given employees for the
	 * given date range.
	 * 
	 * @param workResourceIDs
	 *            the work resources
	 * @param startDate
	 *            start date
     * @param endDate
	 *            end date
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public HashMap getTOPoolsForWorkResources( Collection workResourceIDs,
            Date startDate, Date endDate )
			throws BbmFinderException, RemoteException;

	/**
	 * Returns each work resource's reference schedule assignment in effect on the given date,
	 * keyed by work resource ID.
	 */
	public Map<ID,EmployeeReferenceScheduleAssignment> getReferenceScheduleForWorkResources( Collection<ID> workResourceIDs, Date date )
			throws BbmFinderException, RemoteException;


	/**
	 * Returns the reference schedule assignments of the given work resources that are valid within
	 * the date range.
	 */
	public List<EmployeeReferenceScheduleAssignment> getValidReferenceScheduleAssignments(Collection<ID> workResourceIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;
	/**
	 * Returns filler assignments for the given work resources as of the start date.
	 */
	public List<EmployeeReferenceScheduleAssignment> getFillerAssignments(Collection<ID> workResourceIDs, Date startDate) throws BbmFinderException, RemoteException;
	/**
	 * Tells whether the given work resources have at least one scheduling period in common.
	 */
	public boolean hasAtLeastOneCommonSchedulingPeriod(Collection<ID> workResourceIDs) throws BbmFinderException, RemoteException;



	/**
	 * Get all the time off pools for the given employees which were
	 * effective on the given date.
	 * 
	 * @param employeeIDs
	 *            the collection of employee IDs
	 * @param effectiveDate
	 *            the effective date to search for
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public HashMap getEmployeesTOPoolsAsOfDate(Collection employeeIDs,
			Date effectiveDate) throws BbmFinderException, RemoteException;

	/**
	 * Update effectivity dates for the pool assignments of all the WRs assigned 
	 * to the specified pool, with effective dates in or past the specified period.
	 */
	public void updateEmployeeTimeOffPoolEffectivity(Collection workResourceIDs,
		Date startDate, Object toPoolID, Object value, Object existingEffEndDate)
			throws BbmFinderException, RemoteException;

	/**
	 * Update effectivity dates for the reference schedule assignments of all the WRs assigned 
	 * to the specified pool, with effective dates in or past the specified period.
	 */
	public void updateEmployeeReferenceScheduleEffectivity(Collection<ID> workResourceIDs, Date effDate, EmployeeReferenceScheduleAssignmentUpdateParameters parameters)
			throws BbmFinderException, RemoteException;

	/**
	 * Get the organization IDs of all the organizations which are  represented
	 * in the given TOPool by an employee that is assigned to the TOPool.
	 * 
	 * @param poolID
	 *            the TOPool ID
	 * @exception BbmFinderException
	 *                a general finder exception
	 * @exception RemoteException
	 *                a general remote exception
	 */
	public Collection getOrgIDsUnderTOPool(ID poolID) throws BbmFinderException, RemoteException;
	
	/**
	 * Returns time off pools for the given employees within the date range.
	 */
	public Collection getTOPoolsForEmployees(Collection employeeIDs,
            Date startDate, Date endDate)
			throws BbmFinderException, RemoteException;
    
    /**
     * Returns the time off pools that belong to the given organizations.
     */
    public Collection getTOPoolsForOrgIDs( Collection orgIDs )
            throws BbmFinderException, RemoteException;
    
    /**
     * Returns every time off pool.
     */
    public Collection getAllTOPools()
            throws BbmFinderException, RemoteException;
    
    /**
     * Returns pool IDs keyed by the pool names given.
     */
    public HashMap getTOPoolIDsByNames(HashSet poolNames)
			throws BbmFinderException, RemoteException;

    /**
     * Returns when the pool assignment before the given date ended.
     */
    public Date getPreviousPoolAssignmentEnd(ID poolID, Date date)
        throws BbmFinderException, RemoteException;
    
    /**
     * Returns when the pool assignment after the given date starts.
     */
    public Date getNextPoolAssignmentStart(ID poolID, Date date)
        throws BbmFinderException, RemoteException;

    /**
     * Return the enabled Time Off pools for scanning.
     */
    public Collection getTOPoolIDsWithWaitListScanEnabled()
            throws BbmFinderException,
                   RemoteException;
    
    /**
     * Return the list of Time off Intervals
	 * @throws BbmFinderException 
	 * @throws RemoteException 
     */
    public Collection<TOIntervalAllocation> getTimeOffIntervals(ID toPoolID,Date startDate,Date endDateDate) throws BbmFinderException,RemoteException;
    
    
    /**
     * Retrieve the infromation related to approved and pending TO requests for pool(orgeid)
     * @param poolId
     * @param orgId
     * @param startDate
     * @param endDate
     * @throws BbmFinderException
     */
    public  List<TOIntervalApprovedAndPending> getApprovedAndPendingByInterval( ID poolId, ID orgId, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

    
    /**
     * Retrieve the infromation related to approved and pending TO requests for org
     * @param orgId
     * @param startDate
     * @param endDate
     * @throws BbmFinderException
     */
    public  List<TOIntervalApprovedAndPending> getApprovedAndPendingByIntervalForOrg(ID orgId, Date startDate, Date endDate) throws BbmFinderException, RemoteException;
    
    
    /**
     * Retrieve the time off interval calendar for an admin
     * @param org
     * @param toPoolId
     * @param startDate
     * @param endDate
     * @throws BbmFinderException
     */
    TOIntervalCalendar getTOIntervalCalendarForAdmin(Organization org, ID toPoolId, int startDate, int endDate) throws BbmFinderException, RemoteException;
    
    /**
     * Save a time off interval calendar(batch save)
     * @throws BbmRemoveException 
     * @throws BbmCreateDuplicateKeyException 
     * @throws BbmUpdateException 
     */
    int[] saveCalendarTimeOffIntervals(Map<LocalDate,List<TOIntervalAllocation>> newIntervals, ID poolID, TimeZone userTimeZone) throws BbmCreateDuplicateKeyException, BbmRemoveException, BbmUpdateException,RemoteException;


/**
 * Saves a month's interval allocations for a pool together with its blackout days, in the user's
 * time zone.
 */
public void saveTimeOffIntervalCalendar(
		Map<LocalDate, List<TOIntervalAllocation>> intervalsByDate,
		ID pTOPoolID, 
		TimeZone userTimeZone,
		MonthRange monthRange,
		BlackoutDay[] blackoutDays)
			throws BbmUpdateException, RemoteException;

    
    /**
     * Deletes the time off days for the ID within the date range.
     */
    public void deleteTimeOffDays(ID id,Date fromDate,Date toDate) throws BbmRemoveException, BbmFinderException, RemoteException;


/**
 * Creates the given time off days.
 */
public void createTimeOffDays(Collection timeOffDays) throws BbmCreateException, RemoteException;
}
