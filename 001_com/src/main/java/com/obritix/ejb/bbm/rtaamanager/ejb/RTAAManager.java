package com.obritix.ejb.bbm.rtaamanager.ejb;

import com.fenlevo.ejb.core.base.CoreFinderException;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.rtaamanager.model.AdheranceStatusData;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeData;
import com.obritix.ejb.bbm.rtaamanager.model.RTAAData;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffCalculatorException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import javax.ejb.EJBObject;

/**
 * Remote interface of the RTAAManager session bean (RTAAManagerEJB).
 */
public interface RTAAManager extends EJBObject
{
	/**
	 * Get RTAA Data.
	 *
	 * @see #getRTAAData(Collection, Date, Date, Date, Date, int)
	 */
	public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, int nDetailLevel) throws BbmFinderException, RemoteException;

	/**
	 * Get RTAA Data, unsorted, for all employees.
	 */
	public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, Date dateStartPlanned, Date dateEndPlanned, int nDetailLevel) throws BbmFinderException, RemoteException;

	/**
	 * This is the paged overload. nOffset and nMaxEmployees pick the page, and nSortField with
	 * bIsAscending set its order. It takes no planned range, and showUnavailable is its only flag.
	 */
	public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean showUnavailable) throws BbmFinderException, RemoteException;

	/**
	 * Takes the same paging parameters as the overload above. It takes bIncludeTimeRecordMap and
	 * excludeAdherenceExceptionsCalculation where that overload takes showUnavailable.
	 */
	public RTAAData getRTAADataLocal(Collection colEmployeeIDs, Date dateStart, Date dateEnd, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean bIncludeTimeRecordMap, boolean excludeAdherenceExceptionsCalculation) throws BbmFinderException, RemoteException;

	/**
	 * Combines a detail level with paging. It takes neither a planned range nor a last-updated
	 * date.
	 */
	public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, int nDetailLevel, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees) throws BbmFinderException, RemoteException;

	/**
	 * This overload takes an adherence range and a separate planned range (dateStartPlanned,
	 * dateEndPlanned). Each of the next three overloads appends one flag to this list:
	 * showUnavailable, then excludeAdherenceExceptionsCalculation, then isLoadScheduleFromCache.
	 */
	public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, Date dateStartPlanned, Date dateEndPlanned, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean bIncludeExtraDumpData) throws BbmFinderException, RemoteException;

	public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, Date dateStartPlanned, Date dateEndPlanned, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean bIncludeExtraDumpData, boolean showUnavailable) throws BbmFinderException, RemoteException;

	public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, Date dateStartPlanned, Date dateEndPlanned, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean bIncludeExtraDumpData, boolean showUnavailable, boolean excludeAdherenceExceptionsCalculation) throws BbmFinderException, RemoteException;

	/**
	 * This is the longest overload without dateCurrent. The overload below adds dateCurrent and a
	 * flag for unpublished planned data.
	 */
	public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, Date dateStartPlanned, Date dateEndPlanned, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean bIncludeExtraDumpData, boolean showUnavailable, boolean excludeAdherenceExceptionsCalculation, boolean isLoadScheduleFromCache) throws BbmFinderException, RemoteException;

	/** Gets adherence data for the passed in parameters.
	 *
	 *  @param  dateCurrent  The current date, used to not show or compare data after this date when computing adherence
	 *  @param  colEmployeeIDs  A collection of EmployeeIDs for which the adherence data should be calculated.
	 *  @param  dateStart  The start time for the period of time for which adherence will be computed
	 *  @param  dateEnd  The end time for the period of time for which adherence will be computed
	 *  @param  dateStartPlanned  The start time for the period of time for which planned data will be loaded
	 *  @param  dateEndPlanned  The end time for the period of time for which planned data will be loaded
	 *  @param  nSortField  The field to sort the EmployeeData by, or -1 to keep the order of the passed in employee IDs
	 *  @param  bIsAscending  Flags if the sort is in ascending order.
	 *  @param  nOffset  The offset is used to indicate which employees should be included (for paging purposes only)
	 *  @param  nMaxEmployees  The maximum no of employees to include (for paging purposes only)
	 *  @param  dateLastUpdated  The date last updated for change intervals.  If this is null then all data will be considered new.
	 *  @param  m_bUnpublished Adherence results should also include unpublished planned data
	 *  @param  m_bShowUnavailable Adherence results should show unavailable planned data
	 *  @param  m_bExcludeAdherenceExceptionsCalculation Skip the calculation of the adherence exceptions
	 *  @param  m_bIsLoadScheduleFromCache Adherence results should load schedule from cache instead of DB
	 *
	 *  @return  An RTAAData object
	 */
	public RTAAData getRTAAData(Date dateCurrent, Collection<ID> colEmployeeIDs, Date dateStart, Date dateEnd, Date dateStartPlanned, Date dateEndPlanned, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean m_bUnpublished, boolean m_bShowUnavailable, boolean m_bExcludeAdherenceExceptionsCalculation, boolean m_bIsLoadScheduleFromCache) throws BbmFinderException, RemoteException;

	/**
	 * @param colEvents Events whose activities should be loaded.
	 * @return Set of activity IDs of the events, their OT extensions and children.
	 */
	public Collection getActivityIDsToLoad(Collection colEvents) throws RemoteException;

	/**
	 * @param colActivityIDsToLoad List of activityIDs which should be loaded.
	 * @return HashMap with <ActivityID,ActivityDM> pairs.
	 * @throws BbmFinderException
	 * @throws BbmException
	 * @throws RemoteException
	 */
	public HashMap loadActivities(Collection colActivityIDsToLoad) throws BbmFinderException, BbmException, RemoteException;

	/**
	 * Takes the same parameters as dumpReportDataTest but returns a Collection instead of nothing.
	 */
	public Collection dumpReportDataTestWithResult(Collection colEmployeeIDs, int threadID, Date dateStart, Date dateEnd) throws BbmException, RemoteException;

	/**
	 * This method is for testing only
	 */
	public void dumpReportDataTest(Collection colEmployeeIDs, int threadID, Date dateStart, Date dateEnd) throws BbmException, RemoteException;

	/**
	 * DumpAdheranceExceptions calls this with threadID 0 when neither date is given, passing a
	 * null collection for all employees.
	 */
	public void dumpReportData(Collection ids, int threadID) throws BbmException, RemoteException;

	/**
	 * Takes the same parameters as dumpReportData but returns a Collection.
	 */
	public Collection dumpReportDataWithResult(Collection ids, int threadID) throws BbmException, RemoteException;

	/**
	 * The caller gives no date range, only the employees.
	 */
	public void dumpTodaysReportDataForEmployees(Collection colEmployeeIDs) throws BbmException, RemoteException;

	/**
	 * DumpAdheranceExceptions calls this whenever at least one date is non-null, so one of the two
	 * dates may arrive null.
	 */
	public void dumpReportDataForEmployees(Collection colEmployeeIDs, Date dateStart, Date dateEnd) throws BbmException, RemoteException;

	/**
	 * Filters the employees, refreshes the warehouse's filtered-employee list, and dumps adherence
	 * data only when requested. An unknown filter returns without doing anything.
	 */
	public void dumpReportDataForEmployees(ID idFilter, Date dateStart, Date dateEnd, boolean bDumpAdherenceData) throws BbmException, RemoteException;

	/**
	 * Dumps one batch of employees. It gathers RTAA data, applies timeoff, writes the timelines,
	 * and commits them in one user transaction.
	 */
	public void dumpReportDataChunk(Collection colEmployeeIDs, Date dateStart, Date dateEnd, Date dateLastUpdated, Jdmo jdmo, Date dateCurrent) throws BbmFinderException, BbmUpdateException, JdmoException, BbmException, RemoteException, TimeOffCalculatorException;

	/**
	 * Returns the employee IDs that have changed since the last report dump.
	 * Duplicate IDs in the input are removed before they are passed to the temp table.
	 * @param colEmployeeIDsIn - Collection of all Employee Ids that need to be checked for modification
	 * @param dateStart - Work week start date
	 * @param dateEnd - Work week end date
	 * @param dateLastUpdated - Last report dump date
	 * @return Collection of modified employee ids
	 * @exception JdmoException thrown if any error encountered in SQL statement
	 */
	public Collection getModifiedEmployeeIDs(Collection colEmployeeIDsIn, Date dateStart, Date dateEnd, Date dateLastUpdated) throws JdmoException, RemoteException;

	/**
	 * Takes both the main and the warehouse Jdmo and returns an int. It takes no filter or
	 * employee arguments, unlike the single-filter overload below.
	 */
	public int updateFilteredEmployees(Jdmo jdmo, Jdmo jdmoWarehouse) throws JdmoException, BbmFinderException, RemoteException;

	/**
	 * Refreshes a single filter with the given employee IDs on the main database and, when one is
	 * given, on the warehouse.
	 */
	public void updateFilteredEmployees(Jdmo jdmo, Jdmo jdmoWarehouse, ID idFilter, Collection colEmployeeIDs) throws JdmoException, BbmFinderException, RemoteException, CoreFinderException;

	/**
	 * Takes both the main and the warehouse Jdmo, like updateFilteredEmployees.
	 */
	public void updateCoachingSessionImpact(Jdmo jdmo, Jdmo jdmoWarehouse) throws JdmoException, BbmFinderException, RemoteException;

	/**
	 * Works on the main database only; no warehouse Jdmo is taken.
	 */
	public void updateTimeZones(Jdmo jdmo) throws JdmoException, RemoteException;

	/**
	 * Get current status information for a set of employees as of the current time using
	 * the results from the RTAA Engine. Includes summary information per activity and per
	 * employee.
	 *
	 * @param colEmployeeIDs List of employee ids for which to get status
	 *
	 * @return Current adherance status by employee and activity.
	 *
	 */
	public AdheranceStatusData getAdheranceStatusData(Collection colEmployeeIDs) throws BbmFinderException, RemoteException;

	/**
	 * Get current status information for a set of employees as of the current time using
	 * the results from the RTAA Engine. Includes summary information per activity and per
	 * employee.
	 *
	 * @param colEmployeeIDs List of employee ids for which to get status
	 * @param colPushedEmployeeIDs List of ids to ensure are first in the list
	 * @param nSortField Field of data to sort by
	 * @param bIsAscending True if sort in ascending order
	 * @param nOffset Index for paging of the data
	 * @param nMaxEmployees Max number of employees to return
	 *
	 * @return Current adherance status by employee and activity.
	 *
	 */
	public AdheranceStatusData getAdheranceStatusData(Collection colEmployeeIDs, Collection colPushedEmployeeIDs, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees) throws RemoteException, BbmFinderException;

	/**
	 * Adds only bContinuousNonAdherance to the paged overload above. No time zone is passed.
	 */
	public AdheranceStatusData getAdheranceStatusData(Collection colEmployeeIDs, Collection colPushedEmployeeIDs, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, boolean bContinuousNonAdherance) throws BbmFinderException, RemoteException;

	/**
	 * Takes a TimeZone like the userTimeZone overload below, but not the bContinuousNonAdherance
	 * flag.
	 */
	public AdheranceStatusData getAdheranceStatusData(Collection colEmployeeIDs, Collection colPushedEmployeeIDs, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, TimeZone tz) throws BbmFinderException, RemoteException;

	/**
	 * Get current status information for a set of employees as of the current time using
	 * the results from the RTAA Engine. Includes summary information per activity and per
	 * employee. Will also add day summary data if user time zone is non-null.
	 *
	 * @param colEmployeeIDs List of employee ids for which to get status
	 * @param colPushedEmployeeIDs List of ids to ensure are first in the list
	 * @param nSortField Field of data to sort by
	 * @param bIsAscending True if sort in ascending order
	 * @param nOffset Index for paging of the data
	 * @param nMaxEmployees Max number of employees to return
	 * @param userTimeZone If non-null, user's time zone used for the day summary data. Otherwise, no day summary data is added.
	 *
	 * @return Current adherance status by employee and activity.
	 *
	 */
	public AdheranceStatusData getAdheranceStatusData(Collection colEmployeeIDs, Collection colPushedEmployeeIDs, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, TimeZone userTimeZone, boolean bContinuousNonAdherance) throws BbmFinderException, RemoteException;

	/**
	 * Add a set of organization day rows for a particular date range and
	 * organization ID to the given collection, with the correct local day
	 * and local week split for each day.
	 *
	 * @param idOrganization - The organization to update values for.
	 * @param idSP - Associated service pack.
	 * @param strTimeZoneID - The time zone ID that the organization
	 *    has selected as its local time zone.
	 * @param nDayBoundaryOffset - The organization-specific offset used
	 *    for splitting up days.
	 * @param nWeekStartDay - The first day of the week - (Calendar.SUNDAY, Calendar.MONDAY).
	 * @param jdmo - Not used by this method.
	 * @param colFieldValues - Collection of rows to add, each element being an
	 *    array of field values, each row representing a local day. The fields
	 *    are as follows: 0: AUID, 1: idOrganization 2: idSP, 3: dtStartTime
	 *    4: dtEndTime 5: dtLocalDay 6: dtLocalWeek.  The time fields are
	 *    formatted with formatDBString in this method.
	 * @param dateStart - Optional custom starting date at which to generate
	 *    rows.  If non-null, value overrides the default
	 *    of the current time of minus ten years.
	 * @param dateEnd - Optional custom ending date at which to generate
	 *    rows.  If non-null, value overrides the default
	 *    of the current time of plus twenty years.
	 */
	public void addOrganizationDays(ID idOrganization, ID idSP, String strTimeZoneID, int nDayBoundaryOffset, int nWeekStartDay, Jdmo jdmo, ArrayList<Object[]> colFieldValues, Date dateStart, Date dateEnd) throws JdmoException, RemoteException;

	/**
	 * Returns a collection of Employee IDs for employees who are currently in the wrong activity
	 *
	 * @param colEmployeeIDs
	 * @param colPlannedActivityIDs - a collection of planned activity IDs that the employees should be in
	 * @param colActualActivityIDs - selected employees should be in these activities, regardless of how
	 *    close or far they are to the planned activities
	 */
	public Collection getEmployeesInWrongActivity(Collection colEmployeeIDs, Collection colPlannedActivityIDs, Collection colActualActivityIDs) throws BbmFinderException, RemoteException;

	/**
	 * Returns AdheranceStatus data for a set of employees.
	 *
	 * @param colEmployeeIDs
	 * @param nLookbackMinutes - The number of minutes to look into the past for an exception (0 to ignore)
	 */
	public HashMap getAdheranceStatusForEmployees(Collection colEmployeeIDs, int nLookbackMinutes, boolean bContinuousNonAdherance) throws BbmFinderException, RemoteException;

	/**
	 * Fills ORGANIZATIONDAY for organizations that have no days, then for SPs that have none,
	 * bounding SP days by the SP's FROMDATE and TODATE.
	 */
	public void updateOrganizationDays(Jdmo jdmo) throws JdmoException, RemoteException;

	/**
	 * Takes filter IDs only and declares no finder or database exception.
	 */
	public void setEmployeeFiltersNeedToBeDump(Collection filterIDs) throws RemoteException;

	/**
	 * Works from a user ID rather than from filter IDs.
	 */
	public void dumpEmployeeFiltersByUserID(ID idUser) throws RemoteException, BbmFinderException, JdmoException;

	public void syncWhatIfDB() throws JdmoException, BbmException, RemoteException;

	/**
	 * Returns an int status. The values are not fixed by this interface.
	 */
	public int getWhatIfStatus() throws JdmoException, RemoteException;

	public boolean isWIFSyncCanceledBefore() throws JdmoException, RemoteException;

	/**
	 * Declares only RemoteException, unlike the status queries beside it, which may also throw
	 * JdmoException.
	 */
	public void cancelWIFSync() throws RemoteException;

	public boolean isWIFSynchonizing() throws RemoteException;

	/**
	 * Returns the percent of tables copied, or -1 once the copy has finished; on a database error
	 * the percent read so far, usually 0, is returned.
	 */
	public int getWIFSyncPct() throws RemoteException;

	/**
	 * Any failure, including loading the bridge, is swallowed and null is returned; callers cannot
	 * tell that from a call where nothing failed.
	 */
	public Collection dumpTOReportDataWithResult(Collection ids, int threadID, int lookBack, int lookForward, Date start, Date end) throws RemoteException;
}

