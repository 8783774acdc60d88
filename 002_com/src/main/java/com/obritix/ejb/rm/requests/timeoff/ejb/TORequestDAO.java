package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.model.TORequestFieldInfo;
import com.obritix.ejb.rm.requests.timeoff.waitlist.ejb.TOWaitlistDAO;
import com.obritix.ejb.rm.requests.timeoff.withdraw.ejb.TOWithdrawDAO;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Loads and saves time-off requests with their choices, waitlist, withdraw and flex makeup
 * children; the child type numbers 0 to 3 are shared by createChildDAO and needToLoadChildObjects.
 */
public class TORequestDAO extends RequestAggregateDAO{
  private static FieldInfo m_fieldInfo = new TORequestFieldInfo();
  private static Category m_cat = Log.initCategory(TORequestDAO.class.getName());

  public TORequestDAO(long detailLevel){
    super(detailLevel);
  }

  protected Category getCategory(){
    return m_cat;
  }

  @Override
  protected ValueObjectBase createValueObject(){
    return new TORequest(getDetailLevel());
  }

  /**
   * Any child type outside 0 to 3 throws IllegalArgumentException, so a new child type needs a
   * case here and in needToLoadChildObjects.
   */
  protected DAOBase createChildDAO(int childType){
    // request choices
    if(childType == 0){
      return new TOChoiceDAO(m_dmo);
    }
    // request waitlist
    else if(childType == 1){
      return new TOWaitlistDAO(m_dmo);
    }
    // request withdraw
    else if(childType == 2){
      return new TOWithdrawDAO(m_dmo);
    }
    // flex request makeups
    else if(childType == 3){
      return new FlexRequestMakeupDAO(m_dmo);
    }
    else{
      throw new IllegalArgumentException("childType = " + childType);
    }
  }

  /**
   * Choices (0) and flex makeups (3) are always loaded; waitlist (1) and withdraw (2) are loaded
   * only when their detail-level bit is set, and unknown types return false.
   */
  protected boolean needToLoadChildObjects(int childType){
    boolean result = false;

    if(childType == 0){
      result = true;
    }
    // waitlist only when the detail level asks for it
    else if(childType == 1 &&
            (getDetailLevel() & 0x4000000L) != 0){
      result = true;
    }
    // withdraw only when the detail level asks for it
    else if(childType == 2 &&
            (getDetailLevel() & 0x8000000L) != 0){
      result = true;
    }
    else if(childType == 3){
      result = true;
    }

    return result;
  }

  /**
   * Method to retrieve TORequest for a provided EmployeeID.
   * @param employeeID ID for the TO Request employee.
   * @param detailLevel the property determines if object will have all details or part of them.
   * @return Collection of TO Request if it exist, empty collection otherwise.
   * @throws Exception
   */
  @Override
  public Collection getRequestsByEmployee(ID employeeID, long detailLevel) throws Exception{
    //fetch ALL time off or flex time requests associated with the employee depending on detail level
    Collection requests = Collections.emptyList();
    // The detail level is swapped in only for this call, and the finally block restores the
    // previous level even when the query throws.
    saveAndSetDetailLevel(detailLevel);

    try{
      // flex-time request flag in the detail level
      if((detailLevel & 0x10000000L) > 0){
        requests = getObjects("A.EMPLOYEEID=" + employeeID +
                              " AND B.FLEXTYPE=" + 1);
      }
      else{
        requests = getObjects("A.EMPLOYEEID=" + employeeID +
                              " AND B.FLEXTYPE=" + 0);
      }
    }finally{
      resetDetailLevel();
    }

    return requests;
  }

  @Override
  public long getDetailLevel(){
    return super.getDetailLevel();
  }

  /**
   * method to get fieldInfo of this dao
   * @return FieldInfo
   **/
  @Override
  protected FieldInfo getFieldInfo(){
    return m_fieldInfo;
  }

  /**
   * Method to get the pending requests of an employee whose choices occur
   * within the specified dates and debit hours
   * @param employeeID  EmplayeeID whose requests needs to be fetched
   * @param start Start date of the date range for which choices need to be returned
   * @param end End date of the date range for which choices need to be returned
   * @param detailLevel  detail level to be set to before fetching the objects
   * @param onlyUseAllotmentAct boolean flag to decide whether we only need to process
   * TO requests that are accrual codes. If so, make sure the activity is an allotment
   * activity (using the ACTIVITY.ISTIMEOFFWITHALLOTMENT flag).
   * @return  Collection of TORequest objects against the specifed condition
   * @throws Exception
   * @see TORequestDAO#getPendingHourStatusesAndDebitReqsForEmpsInDateRange
   */
  public Collection getPendingHourStatusesAndDebitReqsForEmpInDateRange(ID employeeID, Date start, Date end, long detailLevel, boolean onlyUseAllotmentAct) throws Exception{
    return getPendingHourStatusesAndDebitReqsForEmpsInDateRange(
        Collections.singleton(employeeID),
        start, end, detailLevel, onlyUseAllotmentAct);
  }

  /**
   * Same as {@link #getPendingHourStatusesAndDebitReqsForEmpInDateRange(ID, Date, Date, long, boolean)}
   * for a collection of employees, using a single SQL statement with an "IN" list.
   * The requests are restricted to the "PENDING_HOUR_STATUSES" statuses.
   */
  public Collection getPendingHourStatusesAndDebitReqsForEmpsInDateRange(Collection empIDs,
      Date start, Date end, long detailLevel, boolean onlyUseAllotmentAct ) throws Exception{
    // Looks up matching request IDs first and then loads full objects by ID, so the detail level
    // set here decides which children those objects carry.
    saveAndSetDetailLevel(detailLevel);
    try{
      String[] statusArr = TORequest.PENDING_HOUR_STATUSES;
      // the statuses are any statuses that are pending

      //Make sure the following query remains for overlapping dates
      StringBuffer query = new StringBuffer(256);
      // The ACTIVITY join is added only when onlyUseAllotmentAct is true; the matching join
      // condition further down must stay behind the same flag or the query becomes a cross join.
      query.append("SELECT A.ID FROM REQUEST A, TIMEOFFREQUEST B, TIMEOFFREQUESTCHOICE C ");

      if(onlyUseAllotmentAct){
      query.append(", ACTIVITY D ");
      }
      query. append("WHERE A.ID=B.ID ")
          .append(" AND B.ID=C.TIMEOFFREQUESTID ")
          .append(" AND C.RANK=1 ")  // assume rank=1 have the approved hours
          .append(" AND NOT B.DEBITTYPE = '" + "dont-debit" + "'")
          .append(" AND A.REQUESTSTATUS IN ").append(DAOUtil.createInClause(statusArr))
          .append(" AND A.EMPLOYEEID IN ").append(m_dmo.createInClause(empIDs))
          // choices overlapping the date range
          .append("  AND ((C.STARTTIME BETWEEN '")
          .append(JdmoUtil.formatDBString(start)).append("' AND '")
          .append(JdmoUtil.formatDBString(end)).append("') OR (C.ENDTIME BETWEEN '")
          .append(JdmoUtil.formatDBString(start)).append("' AND '")
          .append(JdmoUtil.formatDBString(end)).append("') OR ")
          .append("(C.STARTTIME < '").append(JdmoUtil.formatDBString(start)).append("' AND ")
          .append("C.ENDTIME > '").append(JdmoUtil.formatDBString(end)).append("')) ");

      if(onlyUseAllotmentAct){
        query.append(" and B.ACTIVITYID = D.ID AND D.ISTIMEOFFWITHALLOTMENT=" + 1 + " ");
      }


      List toReqIDs = DAOUtil.getIDsUsingSQLQuery(getDMO(), query.toString());
      return this.getObjectsByIDs(toReqIDs);


    }finally{
      resetDetailLevel();
    }

  }

  /**
   * Method to retrieve pending TORequests of the given employees that have a choice on the date passed.
   * @param date Date for the choices.
   * @param empIDs IDs of the employees.
   * @param detailLevel required detail level.
   * @return Collection of pending TO Requests for the date.
   * @throws BbmFinderException
   * @throws JdmoException
   */
  public Collection getPendingTORequestsForDateAndEmpIDs(Date date, Collection empIDs, long detailLevel)
      throws BbmFinderException, JdmoException {
    saveAndSetDetailLevel(detailLevel);
    try{
      // Child type 0 is the choice DAO, so the cast holds; it narrows the search to requests that
      // have a choice on the given date.
      TOChoiceDAO toChoiceDAO = (TOChoiceDAO) createChildDAO(0);
      final Collection TOReqIDs = toChoiceDAO.getTORequestIDsByDate(date);
      final StringBuffer whereClause = new StringBuffer();

      // Both the request IDs and the employee IDs must match, so a request is returned only when
      // it has a choice on the date and belongs to one of the given employees.
      whereClause.append(" A.ID IN ")
          .append(m_dmo.createInClause(TOReqIDs))
          .append(" AND A.REQUESTSTATUS = '")
          .append("pending")
          .append("'")
          .append(" AND A.EMPLOYEEID IN ").append(m_dmo.createInClause(empIDs));
      return getObjects(whereClause.toString());
    }finally{
      resetDetailLevel();
    }


  }

  @Override
  protected String getRequestType(){
    return "time-off";
  }

  @Override
  protected void getSQLFilterForRequestDeletion(ID orgID, boolean isForBranch, String requestType,
      ID subType, Date startDate, Date endDate, StringBuffer selectClause, StringBuffer fromClause,
      StringBuffer whereClause) throws Exception{
    super.getSQLFilterForRequestDeletion(orgID, isForBranch, requestType, subType,
                                         startDate, endDate,
                                         selectClause, fromClause, whereClause);
    appendRequestTypeAndSubType(requestType, subType, fromClause, whereClause);
  }

  public void deleteRequestsByStartDateRange(ID organizationID, boolean isForBranch, TimeRange range,
                                             String requestType, ID subType) throws Exception{
    StringBuffer selectClause = new StringBuffer(128);
    StringBuffer fromClause = new StringBuffer(128);
    StringBuffer whereClause = new StringBuffer(128);

    // Only requests whose choice starts inside the range are selected; a request that started
    // before the range but runs into it is kept.
    getSQLFilterForRequestDeletionForStartDateRange(
            organizationID, isForBranch, requestType, subType, range.getStartDate(), range.getEndDate(),
            selectClause, fromClause, whereClause);

    String sql = RequestUtil.concatStrBuffers(selectClause, fromClause, whereClause, " ");
    // When the built SQL is empty no delete is run.
    if(!StringUtil.isEmpty(sql)) deleteObjects(sql);

  }

  /**
   * Gets the SQL query for deleting the requests starting inside the date range in the provided organization.
   * This does not look at request status or time stamp, just that the time-of-leave starts inside the range.
   */
  protected void getSQLFilterForRequestDeletionForStartDateRange(ID orgID, boolean isForBranch,
      String requestType, ID subType, Date startDate, Date endDate, StringBuffer selectClause, StringBuffer fromClause,
      StringBuffer whereClause) throws Exception{
    // The employee set is taken from the organization over the same date range that filters the
    // choices.
    Collection<ID> orgEmpIDs = getEmployeeIDsInOrganization(orgID, isForBranch, startDate, endDate);

    selectClause.append("SELECT REQ.ID ");
    fromClause.append("FROM ");
    fromClause.append("REQUEST").append(" REQ");
    fromClause.append(", ").append("TIMEOFFREQUESTCHOICE").append(" TOCHOICE");

    /*
     * Only delete requests that are inside the selected employee group.
     */
    whereClause.append(" WHERE REQ.EMPLOYEEID IN ").append(createInClause(orgEmpIDs));
    whereClause.append(" AND REQ.REQUESTTYPE = '").append(getRequestType()).append('\'');
    whereClause.append(" AND TOCHOICE.TIMEOFFREQUESTID = REQ.ID");
    appendRequestTypeAndSubType(requestType, subType, fromClause, whereClause);

    /* Only deleting requests where the time-off start date is inside the range.  If the time-off
     * starts inside the range but leaves the range, it is still deleted.
     */
    whereClause.append(" AND TOCHOICE.STARTTIME BETWEEN '")
        .append(JdmoUtil.formatDBString(startDate)).append("' AND '")
        .append(JdmoUtil.formatDBString(endDate)).append('\'');
  }

  /**
   * Protected so subclasses can change how the IN list is built, for example when testing.
   */
  protected String createInClause(Collection<ID> orgEmpIDs) throws JdmoException{
    return m_dmo.createInClause(orgEmpIDs);
  }

  protected Collection<ID> getEmployeeIDsInOrganization(ID orgID, boolean isForBranch,
                                                        Date startDate, Date endDate) throws Exception{
    return RequestUtil.getEmployeeIDsInOrganization(orgID, isForBranch, startDate, endDate);
  }

  /**
   * Adds the TIMEOFFREQUEST join and the FLEXTYPE filter, which is 1 only when requestType is
   * exactly "flex-time" and 0 for anything else. A null requestType throws NullPointerException. A
   * null subType leaves out the activity filter.
   */
  private void appendRequestTypeAndSubType(String requestType, ID subType, StringBuffer fromClause,
                                           StringBuffer whereClause){
    fromClause.append(", ").append("TIMEOFFREQUEST").append(" TOREQ ");
    whereClause.append(" AND REQ.ID = TOREQ.ID AND TOREQ.FLEXTYPE = " +
            (requestType.equals("flex-time") ? 1 : 0) + ' ');
    if(subType != null){
      whereClause.append(" AND TOREQ.ACTIVITYID = " + subType + ' ');
    }
  }

  public Collection<TORequest> getRequestsFromChoiceIDs(Collection<ID> choiceIDs) throws Exception{
    // request header detail level, without makeups
    saveAndSetDetailLevel(4259841L);
    try{
      //Load the requests
      final String sql = String.format("select distinct R.*,TR.* from REQUEST R inner join " +
              "TIMEOFFREQUEST TR on TR.ID = R.ID inner join TIMEOFFREQUESTCHOICE C on " +
              "C.TIMEOFFREQUESTID = R.ID where C.ID in %s", createInClause(choiceIDs));
      Collection<TORequest> requests = getObjectsGivenFullSqlQueryStr(sql);

      //Load the children
      loadChildObjects(requests);
      return requests;
    }catch(JdmoException e){
      throw new BbmFinderException(e);
    }finally{
      resetDetailLevel();
    }
  }

  @Override
  protected void updateRequestDerivedTable(RequestAggregate derivedRequest)
          throws MultiUserException, BbmUpdateException{
    TORequest toRequest = (TORequest)derivedRequest;
    // Advanced VTO choices have to be rewritten before the header is updated, so this call must
    // stay ahead of updateObject.
    fixupTORequestForAdvancedVto(toRequest);
    super.updateObject(derivedRequest);
  }

  public Collection<ID> getApprovedFlexRequestIDs(ID employeeID, TimeRange timeOffRange,
                                                  boolean includeLimit) throws BbmFinderException{
    Collection<ID> requestIDs = new ArrayList<ID>();
    try{
      String startDate = JdmoUtil.formatDBString(timeOffRange.getStartDate());
      String endDate = JdmoUtil.formatDBString(timeOffRange.getEndDate());

      StringBuilder query = new StringBuilder();
      query.append("SELECT DISTINCT(REQ.ID) REQUESTID FROM ");
      query.append("REQUEST" + " REQ, ");
      query.append("TIMEOFFREQUEST" + " TOREQ, ");
      query.append("TIMEOFFREQUESTCHOICE" + " TOCHOICE ");
      query.append(" WHERE REQ.ID = TOREQ.ID AND TOREQ.ID = TOCHOICE.TIMEOFFREQUESTID");
      query.append(" AND REQ.REQUESTSTATUS = '" + "approved" + "'");
      query.append(" AND REQ.REQUESTTYPE = '" + "time-off" + "'");
      query.append(" AND TOREQ.FLEXTYPE = " + 1 + "");
      query.append(" AND REQ.EMPLOYEEID IN ").append(createInClause(Arrays.asList(employeeID)));

      // With includeLimit, choices that only touch the range boundary also count. A choice ending
      // exactly at the range start matches with includeLimit and is skipped without it.
      if(includeLimit){
        query.append(" AND (TOCHOICE.ENDTIME >= '" + startDate + "') " +
                "AND (TOCHOICE.STARTTIME <= '" + endDate + "')");
      }
      else{
        query.append(" AND (TOCHOICE.ENDTIME > '" + startDate + "') " +
                "AND (TOCHOICE.STARTTIME < '" + endDate + "')");
      }

      JdmoRowset rs = m_dmo.createRowset(query.toString());
      while(rs.next()){
        ID requestID = rs.getID("REQUESTID");
        requestIDs.add(requestID);
      }
    }catch(JdmoException e){
      throw new BbmFinderException(e);
    }

    return requestIDs;
  }

  /**
   * Runs only for advanced VTO requests whose computed choices are set; an empty approved list
   * leaves the request unchanged.
   */
  private void fixupTORequestForAdvancedVto(TORequest toRequest) throws MultiUserException, BbmUpdateException{
    if(toRequest.isAdvancedVTORequest() && toRequest.isTimeoffChoicesForAdvancedVtoInitialized()){
      List<TOChoice> approvedAdvanceVtoChoice = toRequest.getApprovedAdvancedVtoChoices();
      if(approvedAdvanceVtoChoice.isEmpty()) return;

      int rank = 1;
      for(TOChoice choice : approvedAdvanceVtoChoice){
        // Clearing the ID makes each approved choice save as a new row, and ranks are renumbered
        // 1, 2, 3 in list order so there are no gaps.
        choice.setID(null);
        choice.setRank(rank);
        choice.setUserRank(rank);
        rank++;
      }

      // The approved choices replace the whole choice list before the save. Afterwards the
      // children are marked persisted and the computed choices are cleared, so a later update does
      // not insert them again.
      toRequest.setRequestChoiceList(approvedAdvanceVtoChoice);
      super.updateObject(toRequest);
      toRequest.moveChildrenFromCreatedToPersisted();
      toRequest.resetCalculatedTimeoffChoicesForAdvancedVto();
    }
  }

  /**
   * returns a map of time range (each quarter length) and corresponding count of approved choices in the quarter
   */
  public Map<TimeRange, Integer> getApprovedChoiceCountForQuarter(ID employeeID,
                                                                  Date start, Date end,
                                                                  TimeZone orgTimeZone,
                                                                  ID activityID) throws JdmoException{

    Map<TimeRange, Integer> returnMap = new HashMap<TimeRange, Integer>();
    String sql = "SELECT * FROM RM_GetApprovedTimeOffbyQuarter(?, ?, ?, ?, ?)";

    // Parameters are bound in the order the function takes them: start, end, employee, time zone
    // ID, then activity.
    JdmoRowset res = JdmoPreparedStatement.createRowset(m_dmo, sql, start, end, employeeID, orgTimeZone.getID(), activityID);

    while(res.next()){

      Date s = res.getTimestamp("StartTime");
      Date e = res.getTimestamp("EndTime");
      int value = res.getInt("Nbr");
      TimeRange r = new TimeRange(s, e);
      // Each returned row becomes one quarter range with its count. If two rows have an equal
      // range, the later one overwrites the earlier in the map.
      returnMap.put(r,value);
    }

    return returnMap;
  }
}
