package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.rtaamanager.model.ReportDumpStatistic;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.ejb.param.RequestCountParam;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;
import com.obritix.ejb.rm.requests.timeoff.model.TOCalendarDayData;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffActivitySummary;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.ejb.EJBObject;

/**
 * Provides overall services for Time Off requests.
 */
public interface TORequestManager extends IRequestType, EJBObject {

  /**
   * Value for the timeOffYear argument selecting the current time off year.
   */
  public static final int THIS_TIME_OFF_YEAR = 0;

  /**
   * Value for the timeOffYear argument selecting the next time off year.
   */
  public static final int NEXT_TIME_OFF_YEAR = 1;

  /**
   * Returns a list of time off types for which the specified employee is eligible, but doesn't
   * mean the employee is eligible in the current time off year. It's not recommended to retrieve
   * next years time off type information directly. Instead use the other method
   * {@link #getTimeOffTypes(ID, int)} with {@code NEXT_TIME_OFF_YEAR} for getting time off
   * types for the next time off year.
   *
   * @param employeeID employeeID
   * @return collection of {@code Activity} instances
   * @throws BbmFinderException error in requesting employee schedule plan
   * @throws RemoteException if a communication error occurs between the client proxy and the server
   *         (or vice-versa)
   */
  public Collection<Activity> getTimeOffTypes(ID employeeID) throws BbmFinderException, 
                                                                    java.rmi.RemoteException;

  /**
   * Returns a list of time off types for which the specified employee is eligible based on the
   * specified time off year information.
   *
   * @param employeeID employeeID
   * @param timeOffYear time off year. If it's set to {@code THIS_TIME_OFF_YEAR},
   *        it returns time off types for the current time off year. If it's
   *        {@code NEXT_TIME_OFF_YEAR}, it returns time off types for the next time off year.
   * @return list of {@code Activity} instances
   * @throws BbmFinderException error in requesting employee schedule plan
   * @throws RemoteException if a communication error occurs between the client proxy and the server
   *         (or vice-versa)
   */
  public Collection getTimeOffTypes(ID employeeID, int timeOffYear) throws BbmFinderException,
                                                                         java.rmi.RemoteException;

  /**
   * Returns a list of time off types which employee is eligible for.  These are the time offs which
   * accrue for the employee.
   *
   * @param employeeID ID of the employee
   * @return Collection of time off types which accrue for the employee.
   * Collection of type Activity
   */
  public Collection getAccruableTimeOffTypes(ID employeeID)
    throws BbmFinderException, java.rmi.RemoteException;

  /**
   * Returns the current summary information for the specified employee.
   * @param employeeID employeeID
   * @param timeOffYear time off year<br>
   *        {@code THIS_TIME_OFF_YEAR} = get time off for the current time off year<br>
   *        {@code NEXT_TIME_OFF_YEAR} = get time off for the next time off year
   * @param organizationID organization ID. when a non-null value is passed then the response will
   *        exclude those requests which are not relevant to the organization.
   * @param includeZeroBalances pass true for retrieving those time offs even for which the
   *        remaining balance is zero.
   * @param includeDetails pass true for retrieving detail information for each
   *        {@code TimeOffActivitySummary}
   * @return an array of {@code TimeOffActivitySummary} objects (could be null if the response is
   *         empty)
   * @throws BbmFinderException error in requesting employee schedule plan
   * @throws RemoteException if a communication error occurs between the client proxy and the server
   *         (or vice-versa)
   */
  public TimeOffActivitySummary[] getTOActivitySummaryData(ID employeeID, int timeOffYear,
                                                            ID organizationID,
                                                            boolean includeZeroBalances,
                                                            boolean includeDetails)
    throws BbmFinderException, java.rmi.RemoteException;

  /**
   * Returns the time off types which employee is eligible for. These are the time offs which are
   * used for requesting time off usually as opposed to the deposit to accrue to these time offs,
   * which are not.
   *
   * @param employeeID ID of the employee
   * @param templateDate date used to resolve version of {@code EmployeeSchedulePlan} which contains
   *        time off type association information
   * @param startDate start date
   * @return Collection of time off types which employee is eligible for during templateDate.
   *         Type = {@code Activity}
   */
  public Collection getTOActivities(ID employeeID, Date templateDate, Date startDate)
    throws BbmFinderException, java.rmi.RemoteException;

  /**
   * Returns calendar day level detail date an array of {@code TOCalendarDayData} objects for the
   * specified employee.
   *
   * @param employeeID employeeID
   * @param startDate timeperiod's start date
   * @param endDate timeperiod's end date
   * @param includeDetails pass true for retrieving detail information for each
   *        {@code TOCalendarDayData} data
   * @param organization the organization
   * @return an array of {@code TOCalendarDayData} objects (could be null if the response is empty)
   * @throws BbmFinderException error in requesting employee schedule plan
   * @throws RemoteException if a communication error occurs between the client proxy and the server
   *         (or vice-versa)
   */
  public TOCalendarDayData[] getTOCalendarDetailData(ID employeeID, Date startDate, Date endDate, 
                                                      boolean includeDetails,
                                                      Organization organization)
    throws BbmFinderException, java.rmi.RemoteException;

  /**
   * Returns an array of time off calendar data for the specified employee within the time period
   * specified and in an interval specific time zone. If null time zone is supplied, then the time
   * zone where the employee works will be used.
   *
   * @param employeeID the employee id
   * @param startDate is the time period's start date
   * @param endDate is the time period's end date
   * @param timeZone the time zone in which to set the intervals in the calendar
   * @param includeDetails pass true for retrieving detail information
   * @return the {@code TOIntervalCalendar} for the specified employee
   * @throws BbmFinderException error in requesting employee schedule plan
   * @throws RemoteException if a communication error occurs between the client proxy and the server
   *         (or vice-versa)
   */
  public TOIntervalCalendar getTOIntervalCalendarForEmp(ID employeeID, Date startDate, Date endDate, 
                                                         TimeZone timeZone, boolean includeDetails)
    throws BbmFinderException, java.rmi.RemoteException;

  /**
   * Returns calendar day level detail date an array of {@code TOCalendarDayData} objects for the
   * specified employee.
   *
   * @param managerID the manager's id
   * @param employeeID employeeID
   * @param organizationID organization ID. when a non-null value is passed then the response will
   *        exclude those requests which are not relevant to the organization.
   * @param startDate timeperiod's startdate
   * @param endDate timeperiod's endddate
   * @return an array of {@code TOCalendarDayData} objects (could be null if the response is empty)
   * @throws BbmFinderException error in requesting employee schedule plan
   * @throws RemoteException if a communication error occurs between the client proxy and the server
   *         (or vice-versa)
   */
  public TOCalendarDayData[] getTOCalendarDetailDataForManager(ID managerID, ID employeeID, 
                                                                ID organizationID, 
                                                                Date startDate, Date endDate)
    throws BbmFinderException, java.rmi.RemoteException;

  /**
   * Returns the {@code TOIntervalCalendar} for the specified employee.
   *
   * @param managerID the manager's id
   * @param employeeID employeeID
   * @param startDate the time period's start date
   * @param endDate the time period's end date
   * @return is the {@code TOIntervalCalendar} for the specified employee
   * @throws BbmFinderException error in requesting employee schedule plan
   * @throws RemoteException if a communication error occurs between the client proxy and the server
   *         (or vice-versa)
   */
  public TOIntervalCalendar getTOIntervalCalendarForManager(ID managerID, ID employeeID, 
                                                             Date startDate, Date endDate)
    throws BbmFinderException, java.rmi.RemoteException;

  /**
   * Returns the employee names in an organziaton that are already assigned to this Time Off.
   *
   * @param organizationID ID of the organization in which to search for employees
   * @param activityID ID of the time off to use in the query
   * @param employeeID ID of the employee who wants to be moved to this time off(he/she should be
   *        exempt from this query)
   * @param date date for which the Employee list is needed
   * @throws BbmFinderException error in requesting getting Scheduling Unit information
   * @throws RemoteException if a communication error occurs between the client proxy and the server
   *         (or vice-versa)
   */
  public Collection getEmpNamesForScheduledTO(ID organizationID, ID activityID,
                                          ID employeeID, Date date) 
    throws BbmFinderException, java.rmi.RemoteException;

  /**
   * {@inheritDoc}<br>
   * This method, in addition to validation based on workflow, will do some extra validation based on
   * modules which particular to Time off request.
   */
  public Pair<Boolean, String> isEligibleForRequestWithdrawOfApprovedRequest(
                                      RequestAggregate reqAggregate)
    throws BbmFinderException, java.rmi.RemoteException;

  /**
   * Returns the amount of accrued time off hours for an employee for a time off type.
   *
   * @param empID ID of employee for whome you want to retrieve accrued time off hours.
   * @param timeOffTypeID ID of the time off.
   * @param organizationID organization to which the employee belongs.
   * @param accrualDate date as of which you want to calculate the accrued time off hours.
   * @return TOAccrual object that has information about the accrued hours.
   */
  public TOAccrual calculateAccruedTO(ID empID, ID timeOffTypeID, ID organizationID,
                                      Date accrualDate)
    throws RmException, java.rmi.RemoteException;

  /**
   * Dumps the time off report data and returns the result.
   *
   * @param orgEmpIDs is the collection of employee IDs to process
   * @param chunkSize indicates the chunk size
   * @param chunkNo is used for logging progress of the dump
   * @param chunkCount is used for logging progress of the dump
   * @param startYear is used to calculate time off year used to calculate the TO balance
   * @param endYear is used to calculate time off year used to calculate the TO balance
   * @return the dump result
   */
  public Collection dumpTOReportDataWithResult(Collection orgEmpIDs, int chunkSize, int chunkNo, 
                                               int chunkCount, 
                                               Date startYear, Date endYear)
    throws BbmUpdateException, java.rmi.RemoteException;

  /**
   * Dumps the to report information statistic data into the report dump table.
   *
   * @param dumpStat is the dump statistic information
   * @param empIDs the collection of employee IDs that are to be updated
   * @param chunkNo is the current chunk No
   * @param chunkCount includes the count of all chunks to be executed
   * @param forceSave save each block
   * @param empRepresentatives employee representatives
   * @param activityIDs activity IDs
   */
  public void dumpTOReportDataForChunk(ReportDumpStatistic dumpStat,
                                                              Collection empIDs, 
                                                              int chunkNo,
                                                              int chunkCount,
                                                              boolean forceSave,
                                                              HashMap empRepresentatives,
                                                              HashMap activityIDs)
    throws BbmUpdateException, java.rmi.RemoteException;

  /**
   * Returns the time off summary data for the specified collection of employees.
   *
   * @param employeeIDs collection of employee IDs for which to calculate the accrued hours
   * @param timeOffYear time off year<br>
   *        {@code THIS_TIME_OFF_YEAR} = get time off for the current time off year<br>
   *        {@code NEXT_TIME_OFF_YEAR} = get time off for the next time off year<br>
   * @param organizationID the organization ID
   * @param accrualDate the date as of which the accrued hours need to be calculated
   * @param includeZeroBalances pass true for retrieving those time offs even for which the
   *        remaining balance is zero.
   * @param includeDetails pass true for retrieving detail
   * @return the time off summary data for the specified collection of employees
   * @throws BbmFinderException error in requesting employee schedule plan
   * @throws RemoteException if a communication error occurs between the client proxy and the server
   *         (or vice-versa)
   */
  public HashMap getTOActivitySummaryData(Collection employeeIDs, int timeOffYear,
                                                                   ID organizationID,
                                                                   Date accrualDate,
                                                                   boolean includeZeroBalances,
                                                                   boolean includeDetails)
    throws BbmFinderException, java.rmi.RemoteException;

  /**
   * Notifies that the accrued time off of the given employees has changed.
   *
   * @param employeeIDs The employees whose time off data changed.
   *
   * @throws RemoteException Standard Remote Exception.
   */
  public void notifyOnChangeInEmpTOAccrued(Collection employeeIDs)
    throws java.rmi.RemoteException;
  
  /**
   * Adds the given request to the time off waitlist for the employee, starting from startDate;
   * raiseExceptions chooses whether a failure is thrown as RmException.
   */
  public void addRequestTOWaitlist(ID employeeID, TORequest request, String note, 
                                   Date startDate, boolean raiseExceptions)
    throws RmException, java.rmi.RemoteException;
  
  /**
   * Get Number of time off request per time period.
   * 
   * @param param
   *              - Parameters required for time off request, see {@link RequestCountParam}
   * 
   * @return A Map with key - employeeID
   *               and value - Number of time of request per time period.
   * @throws RemoteException
   * @throws RmException
   */
  Map<ID, Integer> getNumberOfRequestPerPeriod(RequestCountParam param) throws RmException, 
      RemoteException;
}
