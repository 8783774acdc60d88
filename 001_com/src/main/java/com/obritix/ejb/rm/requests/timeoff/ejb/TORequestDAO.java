package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.model.TORequestFieldInfo;
import com.obritix.ejb.rm.requests.timeoff.waitlist.ejb.TOWaitlistDAO;
import com.obritix.ejb.rm.requests.timeoff.withdraw.ejb.TOWithdrawDAO;
import com.obritix.ejb.rm.util.DAOUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * DAO for time-off requests; each request is a REQUEST row joined to a TIMEOFFREQUEST row on the
 * same ID, with choice, waitlist, withdrawal and flex makeup rows loaded as children according to
 * the detail level.
 */
public class TORequestDAO extends RequestAggregateDAO {


  /*************************************************************************************************
   * Member fields
   **************************************************************************************************/

  //private access
  private static FieldInfo m_fieldInfo = new TORequestFieldInfo();

  /**
   * Category for logging
   */
  private static Category m_cat = Log.initCategory(TORequestDAO.class.getName());


  /*************************************************************************************************
   * Constructors and initializations
   **************************************************************************************************/

  public TORequestDAO(long detailLevel) {
    super(detailLevel);
  }

  /*************************************************************************************************
   * Methods inherited from DAOBase / Code that helps to implement functionality handled
   * generically in DAOBase
   **************************************************************************************************/

  protected Category getCategory() {
    return m_cat;
  }

  protected ValueObjectBase createValueObject() {
    return new TORequest(getDetailLevel());
  }

  // child types: 0 = choice, 1 = waitlist, 2 = withdrawal, 3 = flex request makeup
  protected DAOBase createChildDAO(int childType) {
    if (childType == 0) {
      return new TOChoiceDAO(m_dmo);
    }
    else if (childType == 1) {
      return new TOWaitlistDAO(m_dmo);
    }
    else if (childType == 2) {
      return new TOWithdrawDAO(m_dmo);
    }
    else if (childType == 3) {
      return new FlexRequestMakeupDAO(m_dmo);
    }
    else {
      throw new IllegalArgumentException("childType = " + childType);
    }
  }

  /**
   * Choices (0) and flex makeups (3) are always loaded; waitlist (1) and withdrawal (2) rows load
   * only when their detail-level bit is set, so a caller leaving those bits clear gets requests
   * without them.
   */
  protected boolean needToLoadChildObjects(int childType) {
    boolean result = false;

    if (childType == 0) {
      result = true;
    }
    else if (childType == 1 &&
        ((getDetailLevel() & 0x4000000L) != 0)) {
      result = true;
    }
    else if (childType == 2 &&
        ((getDetailLevel() & 0x8000000L) != 0)) {
      result = true;
    }
    else if (childType == 3) {
      result = true;
    }
    return result;
  }

  /*************************************************************************************************
  * Generic Finders (to be implemented by all request subclasses)
  **************************************************************************************************/

  /**
   * Get requests by employee ID,
   *
   * Will load the choices.
   *
   *
   * <p>This method is used for time off requests (for both flex-time and time-off).
   *
   */
  public Collection getRequestsByEmployee(ID employeeID, long detailLevel) throws Exception {

    // Stays empty only if getObjects throws, in which case the exception propagates and this value
    // is never returned.
    Collection requests = Collections.emptyList();

    // override the defaultDetailLevel
    saveAndSetDetailLevel(detailLevel);
    // The finally block restores the saved detail level even when the query fails, so this DAO's
    // default level isn't left overwritten for later calls.
    try {
      //flex-time and time-off requests are loaded by separate queries.

      //if we're loading flex-time data, we can just do the seperate query for this.
      if ((detailLevel & 0x10000000L) > 0) {
        // The employee ID is concatenated into the SQL, so its string form must be a valid SQL
        // literal.
        requests = getObjects("A.EMPLOYEEID=" + employeeID 
                              + " AND B.FLEXTYPE=" + 1);
      }
      //if we're not loading flex-time data, we assume time-off.
      else {
        //time-off requests have FLEXTYPE 0
        requests = getObjects("A.EMPLOYEEID=" + employeeID 
                              + " AND B.FLEXTYPE=" + 0);
      }

    }
    finally {
      resetDetailLevel();
    }

    return requests;
  }
  
//inherit javadoc from base class
  public long getDetailLevel() {
    return super.getDetailLevel();
  }

  
//inherit javadoc from base class
  protected FieldInfo getFieldInfo() {
    return m_fieldInfo;
  }
  
  /**
   * This method delegates to {@link #getPendingHourStatusesAndDebitReqsForEmpsInDateRange(
   * Collection, Date, Date, long, boolean)}.
   * @throws Exception 
   */
  public Collection getPendingHourStatusesAndDebitReqsForEmpInDateRange(ID employeeID,
      Date start, Date end, long detailLevel, boolean onlyUseAllotmentAct) throws Exception {
    // Wraps the single ID in a one-element set so both entry points share the same query.
    return getPendingHourStatusesAndDebitReqsForEmpsInDateRange(Collections.singleton(employeeID), start,
        end, detailLevel, onlyUseAllotmentAct);
  }

  /**
   * Returns the time-off requests which are considered to affect the pending hours for the
   * employees within the date range {@code start} and {@code end} inclusive.
   *
   * <p>A TO Request is considered to affect the pending hours if it meets all of these conditions
   * (this returns requests which should be used in determining how much of the hours are pending or
   * being consumed in these pending requests):
   * <ol>
   *   <li>Its status is one of {@link TORequest#PENDING_HOUR_STATUSES}</li>
   *   <li>It has a debittype not set to 'dont-debit'</li>
   *   <li>Its TOCHOICE with rank 1 overlaps the passed in date range inclusive</li>
   * </ol>
   *
   * @param empIDs The employees for whom to grab the TORequests
   * @param start the start date for which to consider time off requests. This will usually be the
   * start date of their Time Off Year.
   * @param end in the end date for which to consider time off requests. This will usually be the
   * end date of their Time Off year
   * @param detailLevel assembly detail level for the requests to be fully populated.
   * @param onlyUseAllotmentAct if this is true, then only include the requests with a type of
   * time off with allotment
   * @return Collection of TORequests
   * @throws Exception
   */
  public Collection getPendingHourStatusesAndDebitReqsForEmpsInDateRange(Collection empIDs, Date start,
      Date end, long detailLevel, boolean onlyUseAllotmentAct) throws Exception {
    saveAndSetDetailLevel(detailLevel);
    try {
    	String[] statusArr = TORequest.PENDING_HOUR_STATUSES;
      
      StringBuffer query = new StringBuffer(256);
      // Only IDs are selected here; full objects are built afterwards by getObjectsByIDs at the
      // current detail level.
      query.append("SELECT A.ID FROM REQUEST A, TIMEOFFREQUEST B, TIMEOFFREQUESTCHOICE C ");
      // ACTIVITY is joined only when filtering on allotment; the matching join condition is
      // appended further down, so these two blocks must change together.
      if (onlyUseAllotmentAct) {
        query.append(", ACTIVITY D ");
      }
      query.append("WHERE A.ID=B.ID ")
        
        //rank 1 choice (condition 3) and debit type (condition 2)
        .append(" AND B.ID=C.TIMEOFFREQUESTID ")
        .append(" AND C.RANK=1 ")
        .append(" AND NOT B.DEBITTYPE = '").append("dont-debit").append("' ")
        
        //meets condition 1
        .append("AND A.REQUESTSTATUS IN ")
          .append(DAOUtil.createInClause(statusArr))
        
        //the rank 1 choice must overlap the date range (condition 3)
        .append(" AND A.EMPLOYEEID IN ").append(m_dmo.createInClause(empIDs)).append(" ")
          .append(" AND ((C.STARTTIME BETWEEN '").append(JdmoUtil.formatDBString(start)).append("'")
            .append(" AND '").append(JdmoUtil.formatDBString(end)).append("') OR ")
          .append("(C.ENDTIME BETWEEN '").append(JdmoUtil.formatDBString(start)).append("'")
            .append(" AND '").append(JdmoUtil.formatDBString(end)).append("') OR ")
          .append("(C.STARTTIME < '").append(JdmoUtil.formatDBString(start)).append("' AND ")
            .append("C.ENDTIME > '").append(JdmoUtil.formatDBString(end)).append("')) ");
        
      if (onlyUseAllotmentAct) {
        query.append(" and B.ACTIVITYID = D.ID AND D.ISTIMEOFFWITHALLOTMENT=1 ");
      }
      List toReqIDs = DAOUtil.getIDsUsingSQLQuery(getDMO(), query.toString());

      return getObjectsByIDs(toReqIDs);

    } finally {
      resetDetailLevel();
    }
  }

  /**
   * Returns the pending time off requests on the given date for the specified employees.
   */
  public Collection getPendingTORequestsForDateAndEmpIDs(Date date, Collection empIDs, 
                                                          long detailLevel) throws BbmFinderException, JdmoException {
    saveAndSetDetailLevel(detailLevel);
    try {

      // Child type 0 is the choice DAO; the cast depends on createChildDAO returning TOChoiceDAO
      // for 0.
      TOChoiceDAO toChoiceDAO = (TOChoiceDAO) createChildDAO(0);
      // Narrows first to requests with a choice on this date, then filters by status and employee
      // in the main query.
      Collection TOReqIDs = toChoiceDAO.getTORequestIDsByDate(date);

      StringBuffer whereClause = new StringBuffer();
      whereClause
        .append(" A.ID IN ").append(m_dmo.createInClause(TOReqIDs))
        .append(" AND STATUS = '").append("pending" + "'")   
        .append(" AND A.EMPLOYEEID IN ").append(m_dmo.createInClause(empIDs));

      return getObjects(whereClause.toString());

    } finally {
      resetDetailLevel();
    }
  }
  
  protected String getRequestType() {
    return "time-off";
  }
  
  protected void getSQLFilterForRequestDeletion(ID orgID, boolean isForBranch,
      String requestType, ID subType,
      Date startDate, Date endDate,
      StringBuffer selectClause,
      StringBuffer fromClause, StringBuffer whereClause)
    throws Exception
  {

    super.getSQLFilterForRequestDeletion(orgID, isForBranch, requestType, subType, startDate, endDate,
          selectClause, fromClause, whereClause);

    // Adds the TIMEOFFREQUEST join and flex-type filter on top of the generic deletion filter.
    appendRequestTypeAndSubType(requestType, subType, fromClause, whereClause);
  }
  
  /**
   * Deletes time off requests for a given time range {@code timeRange}
   * for a given organization {@code organizationID} based on the start date of the 
   * choice from the time off request choice for the time off request.
   * @param organizationID organization ID under which the employees falls.
   * @param isForBranch true for branch; false for department 
   * @param timeRange the time range to delete
   * @param requestType Types of requests to be deleted.
   * @param subType (optional) sub type of the requests to be deleted
   * @throws Exception
   */
  public void deleteRequestsByStartDateRange(ID organizationID, boolean isForBranch,
      TimeRange timeRange, String requestType, ID subType)
    throws Exception
  {
    //First construct the SQL query
    StringBuffer selectClause = new StringBuffer(128);
    StringBuffer fromClause = new StringBuffer(128);
    StringBuffer whereClause = new StringBuffer(128);

    getSQLFilterForRequestDeletionForStartDateRange(organizationID, isForBranch, requestType,
        subType, timeRange.getStartDate(), timeRange.getEndDate(), selectClause,
        fromClause, whereClause);

    //Now create the SQL statement
    String sql = RequestUtil.concatStrBuffers(selectClause, fromClause, whereClause, " ");
    // Deletion runs only when the assembled SQL is non-empty.
    if (!StringUtil.isEmpty(sql)) {
      deleteObjects(sql);
    }
  }
  
  protected void getSQLFilterForRequestDeletionForStartDateRange(ID orgID,
      boolean isForBranch, String requestType, ID subType, Date startDate,
      Date endDate, StringBuffer selectClause, StringBuffer fromClause,
      StringBuffer whereClause) throws Exception {
    
    // Employees are resolved as of the given date range, so membership depends on the dates passed
    // in.
    Collection<ID> orgEmpIDs =
        getEmployeeIDsInOrganization(orgID, isForBranch, startDate, endDate);

    selectClause.append("SELECT REQ.ID ");
    fromClause.append("FROM REQUEST REQ, TIMEOFFREQUESTCHOICE TOCHOICE");
    
    whereClause.append(" WHERE REQ.EMPLOYEEID IN ").
      append(createInClause(orgEmpIDs));
    whereClause.append(" AND REQ.REQUESTTYPE = '")
      .append(getRequestType())
      .append('\'');
    
    whereClause.append(" AND TOCHOICE.TIMEOFFREQUESTID = REQ.ID");
    // Must follow the TOCHOICE join because it appends to the same FROM and WHERE buffers; FROM
    // gains ", TIMEOFFREQUEST TOREQ".
    appendRequestTypeAndSubType(requestType, subType, fromClause, whereClause);
    
    //date range needs to be between the start and end date
    whereClause.append(" AND TOCHOICE.STARTTIME BETWEEN '")
     .append(JdmoUtil.formatDBString(startDate)).append("' AND ")
     .append("'").append(JdmoUtil.formatDBString(endDate)).append('\'');
  }
  
  protected String createInClause(Collection<ID> orgEmpIDs) throws JdmoException {
    return ( m_dmo.createInClause(orgEmpIDs));
  }
  
  /**
   * Get the employees in the organization (department or branch) passed in.
   * @param orgID the organization ID
   * @param startDate the start date
   * @param endDate the end date
   * @param isForBranch whether the organizationID represents a branch or a department
   * @return List of employee IDs belonging to the organization
   * @throws Exception
   */
  protected Collection<ID> getEmployeeIDsInOrganization(ID orgID, boolean isForBranch, 
                                                      Date startDate,
                                                      Date endDate) throws Exception {
    
     return RequestUtil.getEmployeeIDsInOrganization(orgID, isForBranch, startDate, endDate);

  }
  /**
   * Any requestType other than "flex-time" maps to FLEXTYPE 0; requestType must not be null, or
   * equals throws.
   */
  private void appendRequestTypeAndSubType(String requestType,
      ID subType, StringBuffer fromClause, StringBuffer whereClause) {
    fromClause.append(", TIMEOFFREQUEST TOREQ ");
    whereClause.append(" AND REQ.ID = TOREQ.ID AND TOREQ.FLEXTYPE = ")
      .append(requestType.equals("flex-time") ? 1 : 
        0)
     .append(' ');
    // A null subType leaves all activities included.
    if (subType != null) {
      whereClause.append(" AND TOREQ.ACTIVITYID = ").append(subType).append(' ');
    }
  }
  
  public Collection<TORequest> getRequestsFromChoiceIDs(
                                Collection<ID> choiceIDs) throws Exception {
    
    java.util.Collection<TORequest> requests = null;
    
    // Fixed detail level for this lookup, independent of the caller; restored in the finally
    // block.
    saveAndSetDetailLevel(4259841L);

    try {
     // DISTINCT collapses duplicate rows when several of the given choices belong to the same
     // request.
     String sql = 
          String.format("select distinct R.*,TR.* from REQUEST R " +
              "inner join TIMEOFFREQUEST TR " +
              "on TR.ID = R.ID " +
              "inner join TIMEOFFREQUESTCHOICE C " +
              "on C.TIMEOFFREQUESTID = R.ID " +
              "where C.ID in %s", createInClause(choiceIDs));
     requests = getObjectsGivenFullSqlQueryStr(sql);
     // Children are loaded explicitly because the full SQL query path does not pick them up here.
     loadChildObjects(requests); 

    } catch (JdmoException e) {
      // Database errors are rethrown as finder exceptions; other exceptions pass through
      // unchanged.
      throw new BbmFinderException(e);
    } finally {
      resetDetailLevel();
    }

    return requests;
  }

}
