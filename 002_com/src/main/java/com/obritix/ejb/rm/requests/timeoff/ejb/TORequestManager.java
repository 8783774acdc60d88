package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.rtaamanager.model.ReportDumpStatistic;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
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
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.ejb.EJBObject;

/**
 * Remote interface for time-off requests, so every method can throw RemoteException on top of its
 * own exceptions.
 */
public interface TORequestManager extends IRequestType, EJBObject{
  /**
   * Values for yearType: 0 is the current time-off year and 1 is the next one.
   */
  public final static int THIS_TIME_OFF_YEAR = 0;
  public final static int NEXT_TIME_OFF_YEAR = 1;

  public List<Activity> getTOActivitiesForEmp(ID employeeID, ID orgID, boolean includeComp, boolean isForBranch)
          throws BbmFinderException, BbmEJBCreateException, RemoteException;

  public Collection<Activity> getTimeOffTypes(ID employeeID) throws BbmFinderException, RemoteException;

  public Collection<Activity> getTimeOffTypes(Collection<ID> employeeIDs)
          throws BbmFinderException, RemoteException;

  /**
   * yearType is expected to be THIS_TIME_OFF_YEAR or NEXT_TIME_OFF_YEAR.
   */
  public Collection<Activity> getTimeOffTypes(ID employeeID, int yearType)
          throws BbmFinderException, RemoteException;

  /**
   * Same as getTimeOffTypes for the year, with VTO activities left out.
   */
  public List<Activity> getTimeOffTypesExcludingVto(ID employeeID, int yearType) throws BbmFinderException, RemoteException;

  /**
   * set of activities related to time-off that are associated with the given employee
   * and also have an atualization rule and non-inactive allotment.
   * So this returns any types of activities that can both accrue something and if each
   * activity has also been assigned an allotment that is non-inactive and can accrue anything.
   *
   * <p>Note this does NOT treat VTO (flex requests) any differently.
   * @param employeeID required employeeID
   * @return collection that could be empty
   * @exception BbmFinderException problem finding the activities
   * @exception RemoteException EJB problem
   */
  public Collection getAccruableTimeOffTypes(ID employeeID) throws BbmFinderException, RemoteException;


  /**
   * Get summary time off data for the employee for a particular year and activity.
   * We specify a year for which calculations will be made and 0 means this one
   * 1 means next. Not this year, not next year is not an option.
   *
   * @param employeeID         the specified employee.
   * @param yearType           if 0, then this time off year, otherwise next time off year.
   * @param activityID         the activity key.
   * @param includeComplements whether to include complement data.
   * @return an array of all time off summary data.
   * @throws BbmFinderException problem finding the summary
   * @throws RemoteException    EJB problem
   */
  public TimeOffActivitySummary[] getTOActivitySummaryData(ID employeeID, int yearType,
                                                           ID activityID, boolean includeComplements,
                                                           boolean isAccrual)
          throws BbmFinderException, RemoteException;

  /**
   * Returns the time-off activities of the employee between fromDate and toDate.
   */
  public Collection getTOActivities(ID employeeID, Date fromDate, Date toDate)
          throws BbmFinderException, RemoteException;

  /**
   * Returns an array of any ACCRUAL time off or flex-time for the calendar range (within limits).
   * It does not return any vacation time-off (base or complement) or flex-time makeup as we are
   * only mentioning accrual/allotment time-off (put in on day x can be removed on day y).
   *
   * @param employeeID          the employee.
   * @param startDate           date for the start of the calendar.
   * @param endDate             date for the end of the calendar.
   * @param isForManagerOrAdmin true for manager or admin access, false for employee
   * @param organization        Organization.
   * @param orgID               ID top-level organization usually the system (used for getting admin activities).
   * @param empActivityID       Activity related to the employee.
   * @return the calendar data.
   * @throws BbmFinderException problem building the intervals
   * @throws RemoteException    EJB problem.
   */
  public TOCalendarDayData[] getTOCalendarDetailData(ID employeeID, Date startDate, Date endDate,
                                                     boolean isForManagerOrAdmin,
                                                     Organization organization,
                                                     ID orgID,
                                                     ID empActivityID)
          throws BbmFinderException, RemoteException;

  /**
   * shiftTZ sets the zone for building the intervals, and includeScheduledWork adds scheduled work
   * to the calendar as well.
   */
  public TOIntervalCalendar getTOIntervalCalendarForEmp(ID employeeID, Date startDate, Date endDate,
                                                        TimeZone shiftTZ, boolean includeScheduledWork,
                                                        ID orgID, ID sessionEmpID)
          throws BbmFinderException, RemoteException;

  /**
   * Manager view of the calendar detail data; orgID is used when the manager hierarchy does not
   * apply.
   */
  public TOCalendarDayData[] getTOCalendarDetailDataForManager(ID employeeID, ID managerID, ID orgID,
                                                               Date startDate, Date endDate)
          throws BbmFinderException, RemoteException;

  /**
   * Manager view of the interval calendar; origOrgID gives the organization context.
   */
  public TOIntervalCalendar getTOIntervalCalendarForManager(ID employeeID, ID origOrgID, Date startDate, Date endDate)
          throws BbmFinderException, RemoteException;

  /**
   * This is used for the time-off calendar to show which employees are scheduled for time-off on date.
   * Includes hour-status requests and complements. We check for overlap with the date.
   * @param employeeID  required employee id
   * @param managerID the manager ID of the employee that is at a higher level in the hierarchy.
   * If the employee has no manager then it is the same as the employeeID.
   * @param orgID ID for admin organization only used when there is no manager. Can be null
   * if there is a manager.
   * @param date a "wall-date" for calculating times between request choices and the summary is
   * calculated on this date's day.
   * @return collection of Employee names who have times (convert to name or employee)
   * It could be empty but not null
   * @throws BbmFinderException problem finding the employees or building the intervals
   * @throws RemoteException  EJB problem
   */
  public Collection getEmpNamesForScheduledTO(ID employeeID, ID managerID, ID orgID, Date date)
          throws BbmFinderException, RemoteException;

  /**
   * If the request is eligible for a withdraw of approved request.
   * Eligible means:<br/>
   * Request has been approved sometime in the past (not included pending)<br/>
   * Not already has a request that is pending or approved for a withdraw.<br/>
   * Is not being adjusted by other requests
   * @param req a time-off request carrying all the details of the withdraw info if needed.
   * @return pair of the eligibility flag and an accompanying message.
   */
  public Pair<Boolean, String> isEligibleForRequestWithdrawOfApprovedRequest(final RequestAggregate req)
          throws BbmFinderException, RemoteException;

  /**
   * calculates the accrued time-off
   * @param employeeID employee
   * @param activityID time-off activity
   * @param orgID organization
   * @param accrualDate date of the accrual
   * @return the accrual
   * @throws com.obritix.ejb.rm.base.RmException
   * @throws RemoteException
   */
  public TOAccrual calculateAccruedTO(ID employeeID, ID activityID, ID orgID, Date accrualDate) throws RmException, RemoteException;

  /**
   * Dumps report data for one chunk of employees, chunkNumber out of totalChunks with chunkSize
   * employees each, and returns the results.
   */
  public Collection dumpTOReportDataWithResult(Collection employeeIDs, int chunkNumber,
                                               int chunkSize, int totalChunks, Date startDate,
                                               Date endDate) throws BbmUpdateException, RemoteException;

  /**
   * Fills the caller's dataByEmpID and countsByEmpID maps for one chunk and records progress in
   * statistic.
   */
  public void dumpTOReportDataForChunk(ReportDumpStatistic statistic, Collection employeeIDs, int chunkNumber, int chunkSize,
                                       boolean includeAllotmentTO, HashMap dataByEmpID, HashMap countsByEmpID)
          throws BbmUpdateException, RemoteException;

  /**
   * snapshot data utility to return a map with summary for maximum time off for employeeIDs
   *
   * @param employeeIDs employees to summarize
   * @return map of the summaries
   */
  public HashMap getTOActivitySummaryData(Collection employeeIDs, int yearType, final ID orgID,
                                          final Date referenceDate, boolean includeComplements,
                                          boolean isAccrual)
          throws BbmFinderException, RemoteException;

  /**
   * Called with the employees whose accrued time-off has changed.
   */
  public void notifyOnChangeInEmpTOAccrued(Collection employeeIDs) throws RemoteException;

  /**
   * Puts the request on the waitlist. fromHourStatusPage marks a call from the hour status page,
   * and a hard validation failure throws RmHardValidationException.
   */
  public void addRequestTOWaitlist(final ID employeeID, final TORequest request, String userName,
                                   Date requestSaveDate, boolean fromHourStatusPage)
          throws RmHardValidationException, RmException, RemoteException;

  /**
   * Returns the request count for each ID, as selected by the period in param.
   */
  Map<ID, Integer> getNumberOfRequestPerPeriod(RequestCountParam param) throws RmException, RemoteException;

  /**
   * Fills in the computed advanced VTO choices on the request that is passed in.
   */
  public void calculateAdvancedVtoTimeOffChoices(TORequest request) throws RemoteException;

  public void doValidationsForMultiChoiceTOB(TORequest request) throws Exception, RemoteException;

  /**
   * Approves only the TOB choices that have no violations and returns the updated request.
   */
  public RequestAggregate approveTOBChoicesWithoutViolations(ID requestID) throws Exception, RemoteException;

  /**
   * Processes every VTO request for the given request ID and returns the resulting request.
   */
  public RequestAggregate processAllVTORequests(ID requestID) throws Exception, RemoteException;
}
