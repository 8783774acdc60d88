package com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * 
 * This class is responsible for :
 * <BR> 
 * calculating the duration in hours of a time off event by creating a row
 *      in the database for every day that it spans with the hours wasted
 *      in shift and the hours used for the balance.
 * <BR> 
 * 
 */

public interface TOHoursPerDayManager extends EJBObject
{
	/**
	 * Every method here is a remote EJB call, so arguments and results are passed by value and a
	 * RemoteException can arise from the transport as well as from the bean.
	 */
	Collection getTOHoursPerDaysByTimeOffRequestIds(Collection requestIds) throws com.obritix.ejb.bbm.base.BbmFinderException, java.rmi.RemoteException;


	/**
	 * Returns an array of collections rather than one, so callers must know the meaning of each
	 * slot; previousTimeOffEvents is passed in alongside the date range and the employee and pool
	 * filters.
	 */
	public Collection[] getHoursPerDayForCalendar(Collection employeeIds, Collection poolIds, Date startDate, Date endDate, Collection previousTimeOffEvents) throws com.obritix.ejb.bbm.base.BbmFinderException, java.rmi.RemoteException;

    /**
     * The resetDirtyFlag argument lets the caller choose whether reading the records also changes
     * their dirty state.
     */
    public Collection getHoursPerDayForCalendar(Collection employeeIds, Date start, Date end, Collection pools, boolean resetDirtyFlag)
    	throws BbmFinderException, RemoteException;
	

	public TOHoursPerDay getTOHoursPerDaysForTOEvent(ID employeeID, TimeOffEvent timeOffEvent) throws com.obritix.ejb.bbm.base.BbmFinderException, java.rmi.RemoteException;
	

	/**
	 * The length is a float of hours, so partial days can be expressed; it is computed for one
	 * employee, one pool and a from/to date pair.
	 */
	public float calculateTotalLength(ID employeeID, Date fromDate, Date toDate, ID timeOffPoolID) throws com.obritix.ejb.bbm.base.BbmFinderException, java.rmi.RemoteException;

    /**
	 * This method checks if calculateTotalLength(...) was ever called for the provided employeeIDs.
	 * If yes then it takes all the dirty records and returns them so they can be refreshed.
     */
    public Collection getAllDirtyTOHoursPerDay(Collection employeeIDs) throws com.obritix.ejb.bbm.base.BbmFinderException, java.rmi.RemoteException;

    /**
     * When deleteAllPreviousRecords is true, existing rows may be removed before the new list is
     * written, so the caller must pass the complete set for the affected events.
     */
    public Collection refreshAndUpdateTOHoursPerDay(Collection newHoursPerdayList, boolean deleteAllPreviousRecords) throws BbmFinderException, RemoteException;


	public void updateTOHoursPerDay (TONotifyMessage notifyMessage) throws BbmUpdateException, RemoteException;

    /**
     * This method updates all the time off hoursPerDay records that are affected by the schedule change.
     * While change is set to "deleted", hours of the time off are seted to 0 and shift to the corresponding hours that the employee is scheduled.
     * While change is set to "updated or inserted", hours of the time off by the shift hours that the employee is scheduled.
     * At the end if change is set to "updated or inserted" the new hoursPerDay of the specific date are calculated apart from the hours of the
     * deleted events.
     *
     * @param changeDetails The details of the change, who made the change, the period affected, on shift id, the employee and
     * the shift hours affected.
     * @throws BbmUpdateException
     * @throws RemoteException
     */
    public void updateHoursPerDay(ScheduleChangeDetails changeDetails) throws BbmUpdateException, RemoteException;


    /**
     * These bulk methods take untyped collections, so element types are not checked at compile
     * time and a wrong element surfaces only at run time.
     */
    void createObjects(Collection objs) throws BbmFinderException, RemoteException;
    void updateObjects(Collection objs) throws BbmFinderException, RemoteException;
    void deleteTOHoursPerDayForTOEventEmpPairs(Collection empTOEventPairs2Delete) throws  BbmUpdateException, RemoteException;
    /**
     * Gives a count of dirty records without loading them, unlike getAllDirtyTOHoursPerDay, which
     * returns the records themselves.
     */
    int getCountOfAllDirtyTOHoursPerDay() throws BbmFinderException, RemoteException;

	boolean checkHealth() throws BbmFinderException, RemoteException;
    public void updateTOEventsForEmployees(boolean isATOEvent,
                                           Collection employeeIDsInError,
                                           Date startDate, Date endDate,
                                           Collection toEventsOfEmployeeQuery,
                                           HashMap toEventsOfEmployeeInDateRangeGrouped,
                                           HashSet listWithEmployeeEventKeys)
                    throws BbmUpdateException, RemoteException;
	/**
	 * Updates tohpds with either fullDayHours either System's timeoff Pool hours per day or hours
	 *  from the used pool.
	 * @param request - TORequest to be updated with hpds
	 * @param saveRequest - indicates if this method is to save any tor pending changes. 
	 * @throws BbmUpdateException
	 * @throws RemoteException
	 */
	public void updateTOHoursPerDayForTORequest(TORequest request, boolean saveRequest) throws BbmUpdateException, RemoteException;


	/**
	 * Takes the same notify message as updateTOHoursPerDay, so it can be called for the records
	 * that update will touch.
	 */
	public void lockRecords(TONotifyMessage notifyMessage) throws BbmUpdateException, RemoteException;

	public void syncTOHoursPerDay() throws BbmUpdateException, RemoteException;
    /**
     * @param objToTrace Can be a TOEvent or a TORequest
     * @throws BbmUpdateException
     * @throws RemoteException
     */
    public void traceDebugData(String msg, Object objToTrace, Exception caughtException, int NotifyMessageTracingMode)
                        throws BbmUpdateException, RemoteException;

    /**
     * Returns the hoursPerDay data by employee for the already created HoursPerDay objects
     *
     * @param employeeIDEventsMap Map with itemId:tohpd
     * @param dateRangesGroupedByEmployee Map with employeeId:dateRange
     */
    HashMap getHoursPerDayForRange(HashMap employeeIDEventsMap,
                                   HashMap dateRangesGroupedByEmployee,
                                   Collection employeeIDs) throws BbmFinderException, RemoteException;

    /**
     * The pool and the request's start and end dates are supplied as the context in which the
     * waitlists are ordered.
     */
    Collection getOrderedTOWaitlists(TOPool receivingPool, Collection waitlists, Date requestStartDate, Date requestEndDate)
        throws BbmFinderException, RemoteException;

    /**
     * Uses generics, unlike the other methods, so the employee ID list is typed.
     */
    public void onReferenceScheduleChange(TONotifyMessage tnm, List<ID> referedEmployeeIDs) throws BbmUpdateException, RemoteException;
}
