/*
 * Loads, filters, counts, ranks and deletes shift-bid requests, which are SHIFTBIDREQUEST rows
 * joined to REQUEST rows by a shared ID. It builds on the generic request-aggregate DAO it
 * extends. Its protected overrides give the superclass the request type, field metadata, a fresh
 * value object and child DAOs, chosen by bits in the current detail level. Finders that take a
 * detail level push it with saveAndSetDetailLevel, build a WHERE clause or a full SQL string, and
 * restore the level in a finally block. Ranking, filtering and post-approval or post-withdrawal
 * work go to stored procedures, and biddable schedules are attached after loading through a
 * separate loader DAO.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoPCommand;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.FilterExpr;
import com.obritix.ejb.rm.requests.common.model.RequestFieldInfo;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao.BiddableScheduleLoaderDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequestFieldInfo;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShiftBidRequestDAO extends RequestAggregateDAO
{
  private static Category m_cat;
  private static ShiftBidRequestFieldInfo m_fieldInfo;

  /**
   * Filled by the static initializer from field index 1 of the field info, so it is set before any
   * instance can run getRequestsByShiftBidderID.
   */
  private static String COLNAME_SHIFTBIDDERID;

  private static final DAOUtil.ColumnMetaData COLMETADATA_INT_ONE = new DAOUtil.ColumnMetaData(4, 1);
  private static final DAOUtil.ColumnMetaData[] COLMETADATAARR_ID_ONE_INT_TWO = { new DAOUtil.ColumnMetaData(1, 1), new DAOUtil.ColumnMetaData(4, 2) };

  protected String getRequestType()
  {
    return "shift-bid";
  }

  protected FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }

  public ShiftBidRequestDAO(long detailLevel) {
    super(detailLevel);
  }

  public ShiftBidRequestDAO(Jdmo dmo, long detailLevel) {
    super(dmo, detailLevel);
  }

  /**
   * When bit 1024 is set, 40 is ORed into this DAO's own detail level before the object is built,
   * so the new ShiftBidRequest and the later child-load checks both see the wider level; for
   * example, level 1024 becomes 1064.
   */
  protected ValueObjectBase createValueObject()
  {
    long detailLevelToCheck = 1024L;
    if ((getDetailLevel() & detailLevelToCheck) != 0L)
      addDetailLevel(40L);
    return new ShiftBidRequest(getDetailLevel());
  }

  /**
   * This mask is the bitwise OR of the three per-type masks below (132356, 1560 and 544), so it
   * returns true exactly when at least one child type would be loaded.
   */
  protected boolean needToLoadChildObjects()
  {
    long detailLevelsToCheck = 132924L;
    return (getDetailLevel() & detailLevelsToCheck) != 0L;
  }

  /**
   * Each child type has its own mask, and any set bit in it loads that child; for example, level 4
   * loads type 0, since 132356 contains bit 4, but not types 1 or 2. An unknown type throws
   * IllegalArgumentException.
   */
  protected boolean needToLoadChildObjects(int childType)
  {
    switch (childType) {
    case 0:
      long detailLevelsToCheck = 132356L;
      return (getDetailLevel() & detailLevelsToCheck) != 0L;
    case 1:
      detailLevelsToCheck = 1560L;
      return (getDetailLevel() & detailLevelsToCheck) != 0L;
    case 2:
      long detailLevelToCheck = 544L;
      return (getDetailLevel() & detailLevelToCheck) != 0L;
    }
    throw new IllegalArgumentException("childType = " + childType);
  }

  /**
   * Type 0 gives biddable schedules, 1 bidders and 2 auctions, each sharing this DAO's Jdmo and
   * detail level; any other type yields null.
   */
  protected DAOBase createChildDAO(int iType) {
    if (iType == 0)
      return new ShiftBidRequestBiddableScheduleDAO(this.m_dmo, getClass(), getDetailLevel());
    if (iType == 2)
      return new ShiftBidAuctionDAO(this.m_dmo, getDetailLevel());
    if (iType == 1) {
      return new ShiftBidderDAO(this.m_dmo, getDetailLevel());
    }
    return null;
  }

  /**
   * The bidder ID goes into the clause through its string form, and the detail level is restored
   * even if the query throws.
   */
  public Collection getRequestsByShiftBidderID(ID shiftBidderID, long detailLevel)
    throws Exception
  {
    saveAndSetDetailLevel(detailLevel);
    try {
      return getObjects(COLNAME_SHIFTBIDDERID + " = " + shiftBidderID);
    } finally {
      resetDetailLevel();
    }
  }

  /**
   * Matches only a request whose REQUEST status is exactly 'approved' for the given bidder and
   * auction, and casts the single value read to ID.
   */
  public ID getApprovedRequestIDByShiftBidderAndAuctionID(ID shiftBidderID, ID auctionID) throws Exception {
    String query = "SELECT SBR.ID FROM SHIFTBIDREQUEST SBR, REQUEST REQ " + 
      "WHERE  SBR.ID = REQ.ID  " + 
      "AND SBR." + ShiftBidRequestFieldInfo.COLNAME_SHIFTBIDDERID + " = " + shiftBidderID + 
      " AND SBR." + ShiftBidRequestFieldInfo.COLNAME_AUCTIONID + " = " + auctionID + 
      " AND REQ." + RequestFieldInfo.COLNAME_REQUESTSTATUS + " = '" + "approved" + "'";
    return (ID)DAOUtil.getFromSQLQuerySingleValue(getDMO(), query, new DAOUtil.ColumnMetaData(1, 1));
  }

  /**
   * Filters are ANDed together. The A and B column prefixes have to match the aliases in the query
   * that getObjects wraps around this clause, and an empty filter array passes an empty clause.
   */
  public Collection getRequestsUsingFilter(FilterExpr[] filters, long detailLevel)
    throws Exception
  {
    saveAndSetDetailLevel(detailLevel);
    try
    {
      StringBuffer whereSubClause = new StringBuffer(128);

      for (int i = 0; i < filters.length; i++) {
        FilterExpr filter = filters[i];

        // The separator is added only once the clause already holds text, so two status filters
        // give "A.REQUESTSTATUS IN (...) AND A.REQUESTSTATUS = 'x'".
        whereSubClause = 
          whereSubClause.length() == 0 ? 
          whereSubClause : 
          whereSubClause.append(" AND ");

        if (filter.getLHS() == FilterExpr.LHS_REQUESTSTATUS) {
          if (filter.getOperator() == FilterExpr.OP_IN) {
            // For an IN filter the right-hand side must be a String array, or the cast throws
            // ClassCastException.
            String[] statusArr = (String[])filter.getRHS();

            whereSubClause.append(" A.REQUESTSTATUS IN " + DAOUtil.createInClause(statusArr));
          }
          else if (filter.getOperator() == FilterExpr.OP_EQUALTO) {
            // Each single quote is doubled so the status stays one SQL literal; O'K becomes
            // 'O''K'.
            whereSubClause.append(" A.REQUESTSTATUS = '" + StringUtil.replace(String.valueOf(filter.getRHS()), "'", "''") + '\'');
          }

        }

        if (filter.getLHS() == FilterExpr.LHS_BIDDERIDS) {
          if (filter.getOperator() == FilterExpr.OP_IN)
          {
            // For a bidder IN filter the right-hand side must be a Collection of IDs, or the cast
            // throws ClassCastException.
            Collection bidderIDs = (Collection)filter.getRHS();

            whereSubClause.append(" B.SHIFTBIDDERID IN " + this.m_dmo.createInClause(bidderIDs));
          }
          else if (filter.getOperator() == FilterExpr.OP_EQUALTO) {
            whereSubClause.append(" B.SHIFTBIDDERID = " + filter.getRHS());
          }

        }

      }

      return getObjects(whereSubClause.toString());
    } finally {
      resetDetailLevel();
    }
  }

  /**
   * Counts each bidder's requests except withdrawn and invalid ones, with the bidder IDs bound to
   * the IN ? placeholder. Bidders with no such request get no map entry rather than a zero.
   */
  public Map<ID, Integer> getNumOfShiftBidRequestsForBidders(Collection<ID> bidderIDs)
    throws Exception
  {
    String sql = "SELECT SHIFTBIDDERID, COUNT(*) AS NUMOFREQUESTS FROM SHIFTBIDREQUEST A,REQUEST B WHERE SHIFTBIDDERID IN ?  AND B.ID=A.ID AND REQUESTSTATUS NOT IN ('withdrawn','invalid') GROUP BY SHIFTBIDDERID";

    Map<ID, Integer> result = new HashMap(bidderIDs.size());

    JdmoRowset rs = JdmoPreparedStatement.createRowset(this.m_dmo, sql, bidderIDs);

    while (rs.next()) {
      ID bidderID = rs.getID(1);
      int numRequests = rs.getInt(2);

      result.put(bidderID, numRequests);
    }

    return result;
  }
  /**
   * Finds other pending or escalated requests by the same bidder in the same auction that hold the
   * same preference number, leaving out the request whose ID is given.
   */
  public Collection getRequestWithMatchPreference(ID shiftBidderID, ID shiftBidActionID, ID shiftBidRequestID, int preference) throws Exception {
    StringBuffer sqlQuery = new StringBuffer(200);
    sqlQuery.append("SELECT *");
    sqlQuery.append(" FROM SHIFTBIDREQUEST A");
    sqlQuery.append(" INNER JOIN REQUEST R ON R.ID = A.ID and R.REQUESTSTATUS in ('pending', 'escalated')");
    sqlQuery.append(" WHERE A.SHIFTBIDDERID = ");
    sqlQuery.append(shiftBidderID);
    sqlQuery.append(" and A.SHIFTBIDAUCTIONID = ");
    sqlQuery.append(shiftBidActionID);
    sqlQuery.append(" and A.PREFERENCE = ");
    sqlQuery.append(preference);
    sqlQuery.append(" and A.ID not in (");
    sqlQuery.append(shiftBidRequestID);
    sqlQuery.append(")");

    return getObjectsGivenFullSqlQueryStr(sqlQuery.toString());
  }

  /**
   * Quotes in the name are doubled before matching, and the match is exact. A non-empty list means
   * the bidder already has a request with that name.
   */
  public List checkIfRequestWithNameExists(ID shiftBidderID, String reqName) throws Exception
  {
    reqName = StringUtil.replace(reqName, "'", "''");
    String query = "SELECT ID FROM ShiftBidRequest WHERE " + 
      ShiftBidRequestFieldInfo.COLNAME_SHIFTBIDDERID + " = " + 
      shiftBidderID + 
      " AND " + 
      ShiftBidRequestFieldInfo.COLNAME_NAME + 
      " = '" + 
      reqName + '\'';

    return DAOUtil.getIDsUsingSQLQuery(this.m_dmo, query);
  }

  /**
   * Counts the bidder's requests in one auction whose REQUEST status is in the given array; a null
   * count becomes 0.
   */
  public int getNumOfBidsSubmittedForBidderID(ID bidderID, ID auctionID, String[] statuses)
    throws Exception
  {
    String query = "SELECT COUNT(*) FROM SHIFTBIDREQUEST SBR, REQUEST REQ " + 
      "WHERE  SBR.ID = REQ.ID  " + 
      "AND SBR." + ShiftBidRequestFieldInfo.COLNAME_SHIFTBIDDERID + " = " + bidderID + 
      " AND SBR." + ShiftBidRequestFieldInfo.COLNAME_AUCTIONID + " = " + auctionID + 
      " AND REQ." + RequestFieldInfo.COLNAME_REQUESTSTATUS + " IN " + DAOUtil.createInClause(statuses);

    Integer numOfBids = (Integer)DAOUtil.getFromSQLQuerySingleValue(getDMO(), query, new DAOUtil.ColumnMetaData(4, 1));

    return numOfBids != null ? numOfBids.intValue() : 0;
  }

  /**
   * Request IDs are selected for deletion when any of their biddable shift assignments starts
   * within the range, ends included by BETWEEN, and the requesting employee belongs to the
   * organization over that same range. The DISTINCT query goes to deleteObjects.
   */
  public void deleteRequestsByStartDateRange(ID organizationID, boolean isForBranch, TimeRange range) throws Exception
  {
    Collection<ID> orgEmpIDs = RequestUtil.getEmployeeIDsInOrganization(organizationID, isForBranch, range.getStartDate(), range.getEndDate());
    StringBuilder sb = new StringBuilder();
    sb.append("SELECT DISTINCT R.ID from REQUEST R inner join SHIFTBIDREQSTBIDDABLESCHEDULE SBRSCH on SBRSCH.SHIFTBIDREQUESTID = R.ID inner join BIDDABLESCHEDULE BSCH on BSCH.ID = SBRSCH.BIDDABLESCHEDULEID inner join BIDDABLESHIFTASSIGNMENT BSA on BSA.BIDDABLESCHEDULEID = BSCH.ID ");
    String where = String.format("where BSA.STARTTIME BETWEEN '%s' and '%s' and R.EMPLOYEEID in %s ", new Object[] { JdmoUtil.formatDBString(range.getStartDate()), JdmoUtil.formatDBString(range.getEndDate()), this.m_dmo.createInClause(orgEmpIDs) });

    sb.append(where);
    if (!StringUtil.isEmpty(sb.toString()))
      deleteObjects(sb.toString());
  }

  /**
   * Counts requests of every status for one employee in each given auction; auctions with no
   * requests have no map entry.
   */
  public Map<ID, Integer> getRequestCountsForEmployeeAuctions(ID employeeID, Collection<ID> auctionIDs) throws JdmoException { Map results = new HashMap();
    StringBuilder sb = new StringBuilder();
    sb.append("select sbr.SHIFTBIDAUCTIONID, count(r.ID) as COUNT from REQUEST r inner join SHIFTBIDREQUEST sbr on sbr.ID = r.ID");
    sb.append(" where r.EMPLOYEEID = ").append(employeeID.toInt());
    sb.append(" AND sbr.SHIFTBIDAUCTIONID in ");
    sb.append(this.m_dmo.createInClause(auctionIDs));
    sb.append(" group by sbr.SHIFTBIDAUCTIONID");
    JdmoRowset rows = this.m_dmo.createRowset(sb.toString());
    while (rows.next()) {
      ID auctionID = rows.getID("SHIFTBIDAUCTIONID");
      int count = rows.getInt("COUNT");
      results.put(auctionID, Integer.valueOf(count));
    }
    return results;
  }

  /**
   * One prepared command is built once and executed once per request with its preference and
   * integer ID, in iteration order; an empty collection runs nothing.
   */
  public void updatePreferences(Collection<ShiftBidRequest> requests) throws JdmoException {
    JdmoPCommand command = this.m_dmo.createPCommand("update SHIFTBIDREQUEST set PREFERENCE = ? where id = ?");
    for (ShiftBidRequest request : requests) {
      Object[] params = { request.getPreference(), request.getID().toInt() };
      this.m_dmo.executePCommand(command, params);
    }
  }

  /**
   * Parameters are passed by position, so their order has to match the stored procedure's
   * parameter list.
   */
  public List<ID> getFilteredRequestIds(FilterAndSortParams p) {
    return JdmoPreparedStatement.getIDListFromStoredProc(this.m_dmo, "RM_GetShiftBidFilteredRequestList", p.getUserEmployeeID(), p.getOrganizations(), p.getStartDate(), p.getEndDate(), p.getNullableDayOfWeek(), p.getNullableFilterByEmployeeID(), p.getNullableSupervisorID(), p.getNullableFilterScore(), p.getNullableFilterScoreOperator(), p.getNullableSortByScore());
  }

  public void runAfterApprovalProcess(ID approvedRequestID) throws JdmoException
  {
    JdmoQuery jdmoQuery = this.m_dmo.createQuery("RM_SBRunAfterApprovalProcess", JdmoQuery.TYPE_PROCEDURE);
    jdmoQuery.setParID(1, approvedRequestID);
    this.m_dmo.execute(jdmoQuery);
  }

  /**
   * Static and given a Jdmo, so callers without a DAO instance can run the withdrawal procedure.
   */
  public static void runAfterWithdrawalProcess(Jdmo dmo, ID withdrawnRequestID) throws JdmoException {
    JdmoQuery jdmoQuery = dmo.createQuery("RM_SBRunAfterWithdrawalProcess", JdmoQuery.TYPE_PROCEDURE);
    jdmoQuery.setParID(1, withdrawnRequestID);
    dmo.execute(jdmoQuery);
  }

  /**
   * Needs a bidder and at least one biddable schedule, or it throws IllegalArgumentException. Only
   * the first row is read; if there is none, the request's ranks stay unchanged. Each Pair holds a
   * rank and the matching number of bids.
   */
  public void setRankForUncreatedRequest(ShiftBidRequest sbRequest) throws JdmoException {
    ID bidderID = sbRequest.getShiftBidderID();
    List schedules = sbRequest.getBiddableScheduleIDs();
    if ((bidderID == null) || (schedules.isEmpty())) {
      throw new IllegalArgumentException("setRankForUncreatedRequest: invalid sbRequest");
    }
    JdmoRowset rs = JdmoPreparedStatement.createStoredProcedureRowset(this.m_dmo, "RM_GetRankingUncreatedRequest", bidderID, schedules);
    if (rs.next()) {
      int withBonus = rs.getInt("EmployeeRankwithBonus");
      int withoutBonus = rs.getInt("EmployeeRankwithoutBonus");

      int countWithBonus = rs.getInt("NbrBidswith");
      int countWithoutBonus = rs.getInt("NbrBidsWithout");

      Pair rankWithoutBonus = new Pair(Integer.valueOf(withoutBonus), Integer.valueOf(countWithoutBonus));
      Pair rankWithBonus = new Pair(Integer.valueOf(withBonus), Integer.valueOf(countWithBonus));

      sbRequest.getSetters().setRankWithBonus(rankWithBonus);
      sbRequest.getSetters().setRankWithoutBonus(rankWithoutBonus);
    }
  }

  /**
   * Rows for IDs not in the map are skipped, and requests that get no row keep their earlier rank
   * and score.
   */
  public void loadRequestRankAndScore(Map<ID, ShiftBidRequest> requestsByID) throws JdmoException {
    JdmoRowset rs = JdmoPreparedStatement.createStoredProcedureRowset(this.m_dmo, "RM_GetRankingRequestList", requestsByID.keySet());

    while (rs.next()) {
      ID requestID = rs.getID("ThisRequestID");

      ShiftBidRequest request = requestsByID.get(requestID);
      if (request == null) {
        continue;
      }

      Pair rankWithoutBonus = new Pair(Integer.valueOf(rs.getInt("BidRankwithoutBonus")), Integer.valueOf(rs.getInt("NbrBidsWithout")));

      Pair rankWithBonus = new Pair(Integer.valueOf(rs.getInt("BidRankwithBonus")), Integer.valueOf(rs.getInt("NbrBidswith")));

      request.getSetters().setRankWithBonus(rankWithBonus);
      request.getSetters().setRankWithoutBonus(rankWithoutBonus);

      request.setScore(rs.getInt("Score"));
    }
  }

  /**
   * A null result from the base lookup is returned as is; otherwise its schedules are attached
   * when the detail level asks for them.
   */
  public ShiftBidRequest getObjectByID(ID requestID) throws BbmObjectNotFoundException, BbmFinderException
  {
    ShiftBidRequest shiftBidRequest = (ShiftBidRequest)super.getObjectByID(requestID);
    if (shiftBidRequest == null) {
      return null;
    }
    loadShiftAssignmentsIntoShiftBidRequest(Collections.singleton(shiftBidRequest));

    return shiftBidRequest;
  }

  public Collection<ShiftBidRequest> getObjectsByIDs(Collection requestIDs) throws BbmFinderException
  {
    Collection shiftBidRequests = super.getObjectsByIDs(requestIDs);

    loadShiftAssignmentsIntoShiftBidRequest(shiftBidRequests);

    return shiftBidRequests;
  }

  public Collection getRequestsByEmployee(ID employeeID, long detailLevel) throws Exception
  {
    Collection shiftBidRequests = super.getRequestsByEmployee(employeeID, detailLevel);
    loadShiftAssignmentsIntoShiftBidRequest(shiftBidRequests);
    return shiftBidRequests;
  }

  /**
   * Runs only when detail bit 4 is set, a bit that the type-0 child mask also contains. It uses
   * one batched loader call for all request IDs, and requests with no schedules get an empty list
   * rather than null.
   */
  private void loadShiftAssignmentsIntoShiftBidRequest(Collection<ShiftBidRequest> shiftBidRequests)
  {
    boolean needShiftAssignments = (getDetailLevel() & 4L) != 0L;

    if ((shiftBidRequests.isEmpty()) || (!needShiftAssignments)) {
      return;
    }

    Set requestIDs = DAOUtil.valueObjectsToIdSet(shiftBidRequests);

    BiddableScheduleLoaderDAO bidDao2 = new BiddableScheduleLoaderDAO(getDMO());
    Map biddabMap = bidDao2.getBiddableSchedulesForRequests(requestIDs);

    for (ShiftBidRequest request : shiftBidRequests) {
      List schedules = (List)biddabMap.get(request.getID());

      if (schedules == null) {
        schedules = Collections.emptyList();
      }

      request.getOptMethods().setBiddableSchedules(schedules);
    }
  }

  /**
   * The field info must be created before the column name is read from it, which is why they are
   * in this order.
   */
  static
  {
    m_cat = Log.initCategory(ShiftBidRequestDAO.class.getName());

    m_fieldInfo = new ShiftBidRequestFieldInfo();

    COLNAME_SHIFTBIDDERID = m_fieldInfo.getFieldName(1);
  }
}
