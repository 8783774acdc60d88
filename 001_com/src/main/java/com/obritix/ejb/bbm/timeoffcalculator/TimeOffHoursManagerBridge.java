package com.obritix.ejb.bbm.timeoffcalculator;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Remote bridge to the time off hours services; every method may throw RemoteException in addition
 * to its domain exceptions.
 */
public interface TimeOffHoursManagerBridge
{

    /**
     * @param employeeId
     * @param timeOffEvent
     * @param org
     * @param referenceStartDate reference time zone date for start of range to calculate
     * @param referenceEndDate reference time zone date for end of range to calculate
     * @return the daily hours buckets for the date range
     * @throws BbmCreateException
     * @throws BbmFinderException
     */
    DailyHoursBuckets getDailyHoursBucketsForDateRange(ID employeeId,
                                                       TimeOffEvent timeOffEvent, 
                                                       Organization org, 
                                                       Date referenceStartDate,
                                                       Date referenceEndDate)

        throws BbmCreateException, BbmFinderException, RemoteException;


    /**
     * @param message
     */
    void updateTOHoursPerDay(TONotifyMessage message)
        throws BbmUpdateException, BbmFinderException, RemoteException, BbmCreateException;

    /**
     * @param scd
     * @throws BbmCreateException
     * @throws BbmUpdateException
     * @throws RemoteException
     */
    void updateHoursPerDay(ScheduleChangeDetails scd)
        throws BbmUpdateException,
               RemoteException,
               BbmCreateException;

    /** Dump time off report data
     * @param organizations -  Organizations
     * @param sortCriteria - SortOrder
     * @param timeZoneOptions - TimeZoneOptions
     * @param displayInterval - DisplayInterval
     * @param startDate - Start date of period
     * @param endDate - End date of period
     * @return collection of time off report data.
     * @throws BbmUpdateException, RemoteException
     */
    public Collection dumpTOReportDataWithResult(Collection organizations, int sortCriteria,
		int timeZoneOptions, int displayInterval, Date startDate, Date endDate)
	throws BbmUpdateException, RemoteException;


	/**
	 * Gets the max time off duration override
	 * @param employeeId - employee id
	 * @param toId - time off id
	 * @return max duration
	 * @throws BbmFinderException, RemoteException
	 */
	public int getMaxDurationOverride(ID employeeId, ID toId) throws BbmFinderException, RemoteException;

	/**
	  * Sets max timeoff duration override.
	  * @param employeeId - employee id
	  * @param toId time off id
	  * @param duration max  of time off
	  * @throws BbmUpdateException, RemoteException
	  */
	public void setMaxDurationOverride(ID employeeId, ID toId, int duration)
	  throws BbmUpdateException, RemoteException;


	 /**
	  * Gets the adherence tolerance  override
	  * @param employeeId - employee id
	  * @param toId - time off id
	  * @return adherence tolerance
	  * @throws BbmFinderException, RemoteException
	  */
	public int getAdherenceToleranceOverride(ID employeeId, ID toId) throws BbmFinderException, RemoteException;

	/**
	  * Sets adherence tolerance override.
	  * @param employeeId - the employee id.
	  * @param toId the time off id.
	  * @param adherenceTolerance - the adherence tolerance to add to override list.
	  * @throws BbmUpdateException, RemoteException
	  */
	public void setAdherenceToleranceOverride(ID employeeId, ID toId, int adherenceTolerance)
		throws BbmUpdateException, RemoteException;

	/**
	 * Gets the time off activity for the employee
	 * @param id  employee id to get override for.
	 * @return time off activity
 	 * @throws BbmFinderException, RemoteException
	 */
	public Activity getVacationOverride(ID id)
		throws BbmFinderException, RemoteException;

	/**
	 * Sets the override activity id for the employee.
	 * @param id - the employee id.
	 * @param toId - the time off (vacation) activity id
	 * @throws BbmUpdateException, RemoteException
	 */
	public void setVacationOverride(ID id, ID toId)
		throws BbmUpdateException, RemoteException;

	/**
	 * Calculate start and end date for reference schedules
	 * @param o organization value
	 * @param employeeId employee id
	 * @param referenceStartDate start date
	 * @param referenceEndDate end date
	 * @return list of ShiftAssignments for date range
	 * @throws BbmFinderException when caught exception throws new BbmFinderException
	 * @throws RemoteException when caught exception throws new RemoteException
	 */
	public List<ShiftAssignment> getReferenceSchedules(Organization o,
	                                                   ID employeeId,
	                                                   Date referenceStartDate,
	                                                   Date referenceEndDate)
		throws BbmFinderException, RemoteException;



}
