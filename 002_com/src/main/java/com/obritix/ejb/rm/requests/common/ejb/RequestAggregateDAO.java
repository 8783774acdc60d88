package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.model.Request;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.fenlevo.ejb.core.security.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A data access object class for RequestAggregate objects.
 * This class in itself cannot be instantiated. Derived classes provide the request type
 * and the derived table that is joined with the request table.
 */
public abstract class RequestAggregateDAO extends RmDAONode {

  private RequestDAO m_aggdDAO = null;

  private static Category m_cat =
          Log.initCategory(RequestAggregateDAO.class.getName());

  protected void initClass(long detailLevel) {
    saveAndSetDetailLevel(detailLevel);
  }

  public RequestAggregateDAO(long detailLevel) {
    // Built before initClass runs, so it gets whatever detail level the base holds at that point;
    // the level is pushed again before each read.
    m_aggdDAO = new RequestDAO(m_dmo, getRequestType(), getDetailLevel());
    initClass(detailLevel);
  }

  public RequestAggregateDAO(Jdmo dmo, long detailLevel) {
    super(dmo);
    m_aggdDAO = new RequestDAO(m_dmo, getRequestType(), getDetailLevel());
    initClass(detailLevel);
  }

  protected String getAggregatedTableName() {
    return m_aggdDAO.getFieldInfo().getTableName();
  }

  /**
   * Returns the value of the REQUESTTYPE column used for the rows this DAO handles.
   *
   * @return -the type of Request that the data access object is responsible for.
   */
  protected abstract String getRequestType();

  @Override
  public void deleteObjects(Collection objID) throws BbmRemoveException {
    // Deletes go through the request table DAO, not through this aggregate's own table.
    m_aggdDAO.deleteObjects(objID);
  }

  @Override
  public void deleteObjects(String strSQL) throws BbmRemoveException {
    m_aggdDAO.deleteObjects(strSQL);
  }

  @Override
  public ValueObjectBase getObjectByID(ID id) throws BbmObjectNotFoundException, BbmFinderException {
    /* Request should get the detail level passed by higher placed in the stack.
    */
    m_aggdDAO.setDetailLevel(getDetailLevel());
    RequestAggregate requestAgg = (RequestAggregate) super.getObjectByID(id);
    // Children are loaded on the aggregated request after the joined row is read, not by the join
    // itself.
    m_aggdDAO.loadChildObjects(requestAgg.getAggregatedRequest());
    return requestAgg;
  }

  @Override
  public Collection getObjects(String strWhere) throws BbmFinderException {
    /* Request should get the detail level passed by higher placed in the stack.
    */
    m_aggdDAO.setDetailLevel(getDetailLevel());
    Collection reqAggs =  super.getObjects(strWhere);
    // Collects the aggregated requests so their children load in one batch call.
    ArrayList aggdReqs = new ArrayList(reqAggs.size());
    for (Iterator it = reqAggs.iterator(); it.hasNext();) {
      RequestAggregate requestAgg = (RequestAggregate) it.next();
      aggdReqs.add(requestAgg.getAggregatedRequest());
    }
    m_aggdDAO.loadChildObjects(aggdReqs);
    return reqAggs;
  }

  /**
   * Produces a buffer containing a string of SQL for the select clause of an SQL statement.
   *
   * @return - the string buffer
   */
  @Override
  protected StringBuffer getSelectStatement() {
    StringBuffer strSQL = new StringBuffer(200);

    strSQL.append("SELECT ");
    // Request table columns come first with prefix A, then this DAO's own columns with prefix B;
    // readObjectFromDB reads the row in this same order.
    for (int i = 0; i < m_aggdDAO.getFieldInfo().getFieldCount(); i++) {
      if (i != 0) {
        strSQL.append(", ");
      }

      strSQL.append("A.");
      strSQL.append(m_aggdDAO.getFieldInfo().getFieldName(i));
    }

    // Assumes this DAO has at least one column of its own, otherwise a trailing comma is left
    // before FROM.
    strSQL.append(", ");

    for (int i = 0; i < getFieldInfo().getFieldCount(); i++) {
      if (i != 0) {
        strSQL.append(", ");
      }

      strSQL.append("B.");
      strSQL.append(getFieldInfo().getFieldName(i));
    }

    strSQL.append(" ");

    return strSQL;
  }

  /**
   * Appends system fields of a object to the select statement
   *
   * @param strSelect the original select statement
   */
  @Override
  protected void appendSystemFieldsToSelect(StringBuffer strSelect) {
    // Counter and modifier are taken from the request table, so concurrency checks use the request
    // row.
    strSelect.append(", A.CHANGECOUNTER, A.MODIFIEDBY ");
  }

  /**
   * Appends the from and where portion of the SQL statement.
   *
   * @return - always true.
   */
  @Override
  protected boolean appendFromWhereStatement(StringBuffer strSQL) {

    strSQL.append("FROM ");

    strSQL.append(m_aggdDAO.getFieldInfo().getTableName());
    strSQL.append(" A, ");

    strSQL.append(getFieldInfo().getTableName() + " B ");
    // Joins the request table row to the derived table row sharing the same ID.
    strSQL.append("WHERE A.ID = B.ID ");

    // unless this detail level bit is set, expired requests are left out
    if (0 == (getDetailLevel() & 0x2000L)) {
      strSQL.append(" AND A.EXPIRATIONDATE >= '").append(JdmoUtil.formatDBString(new Date())).append(
          "' ");
    }

    return true;
  }

  @Override
  public ValueObjectBase readObjectFromDB(JdmoRowset rs) throws Exception {
    // The request part must be read first, matching the A columns that lead the select list.
    Request request = (Request) m_aggdDAO.readObjectFromDB(rs);
    RequestAggregate requestAgg = (RequestAggregate) super.readObjectFromDB(rs);
    requestAgg.setAggregatedRequest(request);
    return requestAgg;
  }

  protected boolean allowCreateWithId() {
    return true;
  }

  @Override
  public void cleanUp() {
    if (m_aggdDAO != null) {
      m_aggdDAO.cleanUp();
    }
    super.cleanUp();
  }

  /**
   * The detail level is restored in finally, so a failed lookup does not leave the changed level
   * behind.
   */
  public RequestAggregate getRequestByID(ID requestID, long detailLevel) throws
      BbmFinderException, BbmObjectNotFoundException {
    saveAndSetDetailLevel(detailLevel);
    try {
      return (RequestAggregate) getObjectByID(requestID);
    } finally {
      resetDetailLevel();
    }
  }

  public Collection getRequestsByIDs(Collection requestIDs, long detailLevel) throws
      BbmFinderException, BbmObjectNotFoundException {
    saveAndSetDetailLevel(detailLevel);
    try {
      Collection coll = getObjectsByIDs(requestIDs);
      // Never returns null; a null from the lookup becomes an empty list.
      return (coll != null) ? coll : Collections.emptyList();
    } finally {
      resetDetailLevel();
    }
  }

  public Collection getRequestIDsByEmployee(ID employeeID, long detailLevel) throws Exception {
    saveAndSetDetailLevel(detailLevel);
    try {
      Collection requests = getRequestsByEmployee(employeeID, detailLevel);
      ArrayList IDs = new ArrayList();
      Iterator itr = requests.iterator();
      // Copies the items as returned by getRequestsByEmployee, which are the loaded aggregates
      // themselves.
      while (itr.hasNext()) {
        IDs.add(((RequestAggregate) itr.next()).getID());
      }
      return IDs;
    } finally {
      resetDetailLevel();
    }
  }

  public Collection getRequestsByEmployee(ID employeeID, long detailLevel) throws Exception {

    // Stays empty only if getObjects throws, in which case the exception still propagates.
    Collection requests = Collections.emptyList();

    saveAndSetDetailLevel(detailLevel);
    try {
      requests = getObjects("A.EMPLOYEEID=" + employeeID);
    } finally {
      resetDetailLevel();
    }

    return requests;
  }

  /**
   * Creates a request including the aggregated request object
   * @param reqAgg new request aggregate object containing the request and the aggregated request object
   * @param comment comment for audit entry
   * @param createUser user who creates the request
   * @return ID of the request
   * @throws Exception
   */
  public ID createRequest(RequestAggregate reqAgg, String comment, User createUser) throws Exception {
    // set status to pending if not set
    String status = reqAgg.getRequestStatus();
    // A missing status defaults to pending before anything is written.
    if (status == null) {
      status = "pending";
      reqAgg.setRequestStatus(status);
    }

    Request request = reqAgg.getAggregatedRequest();

    m_cat.debug("Inserting Request: " + request);
    // The request row is inserted first because its generated ID becomes the ID of the derived
    // row.
    ID reqID = m_aggdDAO.createRequest(request, comment, createUser);

    reqAgg.setID(reqID);

    m_cat.debug("Inserting RequestAggregate: " + reqAgg);
    super.createObject(reqAgg);

    /*
     * At this point, we know that the object was persisted to the data store.
     * We want to clear the deleteAllChildrenSet so that new children don't get
     * deleted.
     * For new children, we will move them from createdChildRequests to persistedRequests
     * map so that if update is called after create, we know to do update on those
     * instead of blindly doing create on them.
     */
    HashSet deleteAllChildrenSet = reqAgg.getDeleteAllChildrenSet();
    if (deleteAllChildrenSet != null) {
      deleteAllChildrenSet.clear();
    }
    // Runs only after both inserts succeed; a later update then updates these children instead of
    // creating them again.
    reqAgg.moveChildrenFromCreatedToPersisted();

    return reqID;
  }

  /**
   * Updates a request database table including the aggregated request table
   * @param reqAgg new RequestAggregate object
   * @param comment comment for audit entry
   * @param updateUser user who updates the request
   * @throws Exception
   */
  public void updateRequest(RequestAggregate reqAgg, String comment, User updateUser) throws Exception {
    Request newRequest = reqAgg.getAggregatedRequest();
    // The aggregated request must carry the aggregate's ID before the request table update.
    newRequest.setID(reqAgg.getID());

    m_aggdDAO.updateRequest(newRequest, comment, updateUser);

    // The request table is updated before the derived table.
    updateRequestDerivedTable(reqAgg);
  }

  protected void updateRequestDerivedTable(RequestAggregate derivedRequest) throws
      MultiUserException, BbmUpdateException {
    super.updateObject(derivedRequest);
  }

  /**
   * Deletes a request.
   * Throws a generic exception.
   * @param requestId ID of the request to delete
   * @throws Exception
   */
  public void deleteRequest(ID requestId) throws Exception {
    deleteObject(requestId);
  }

  public void deleteRequests(Collection reqIDs) throws Exception {
    deleteObjects(reqIDs);
  }

  protected void getSQLFilterForRequestDeletion(ID orgID,
                                                boolean isForBranch, String requestType,
                                                ID subType,
                                                Date startDate, Date endDate,
                                                StringBuffer selectClause,
                                                StringBuffer fromClause,
                                                StringBuffer whereClause) throws Exception {

    Date dtStart = startDate;
    Date dtEnd = endDate;

    // If start date not passed, we will use today's date.
    //
    if (startDate == null) {
      dtStart = new Date();
      dtEnd = new Date();
    }

    // Get the employee IDs for the passed in Organization.
    //
    Collection orgEmpIDs = RequestUtil.getEmployeeIDsInOrganization(orgID, isForBranch, dtStart,
                                                            dtEnd);

    // SELECT req.id FROM request req WHERE req.employeeid IN (emp1, emp2, ....) AND
    //                                  req.requesttype = 'requestType'

    selectClause.append("SELECT req.id ");
    fromClause.append("FROM request req ");
    // The employee list comes from the organization at the chosen dates; the request type and
    // subtype parameters are not used, the filter uses getRequestType.
    whereClause.append(" WHERE req.employeeid IN ").
            append(m_dmo.createInClause(orgEmpIDs));

    // Add request type filter
    //
    whereClause.append(" AND req.requesttype = '").
            append(getRequestType()).append('\'');

    // Add the submitted date filter if dates are passed in
    //
    if (startDate != null && endDate == null) {
      // Only a start date: take the requests submitted on or after it
      whereClause.append(" AND req.submittedon >= '").
              append(JdmoUtil.formatDBString(startDate)).append('\'');
    } else if (startDate != null || endDate != null) {
      // Both dates set gives an inclusive BETWEEN range; an end date alone takes the requests submitted up to it.
      if (startDate != null && endDate != null) {
        whereClause.append(" AND req.submittedon BETWEEN '").
                append(JdmoUtil.formatDBString(startDate)).
                append("' AND '").
                append(JdmoUtil.formatDBString(endDate)).append('\'');
      } else {
        whereClause.append(" AND req.submittedon <= '").
                append(JdmoUtil.formatDBString(endDate)).append('\'');
      }
    }
  }

  /**
   * Delete all the requests for the organization that are of this DAO's request type
   *
   * @param organizationID - the organizationID.
   * @param isForBranch if true, indicates that the organization passed in is actually a Branch.
   * @param requestType the request type
   * @param subTypeID the subtype id
   * @throws Exception
   */
  public void deleteRequests(ID organizationID, boolean isForBranch,
                             String requestType,
                             ID subTypeID) throws Exception {

    StringBuffer selectClause = new StringBuffer(128);
    StringBuffer fromClause = new StringBuffer(128);
    StringBuffer whereClause = new StringBuffer(128);

    // Null dates mean no submitted date filter, so every request of this type for the
    // organization's current employees matches.
    getSQLFilterForRequestDeletion(organizationID, isForBranch,
                                   requestType, subTypeID, null, null,
                                   selectClause, fromClause, whereClause);

    String sql = RequestUtil.concatStrBuffers(selectClause, fromClause, whereClause, " ");
    // Deletion runs only if the assembled SQL is not empty.
    if (!StringUtil.isEmpty(sql)) {
      deleteObjects(sql);
    }
  }

  /**
   * Delete all the requests for the organization that are of this DAO's request type
   * and were submitted up to the passed in date.
   *
   * @param organizationID - the organizationID.
   * @param isForBranch if true, indicates that the organization passed in is actually a Branch.
   * @param date requests submitted up to this date are deleted.
   * @param requestType the request category
   * @param subTypeID the request type
   * @throws Exception - if unable to process the requests for some reason.
   */
  public void deleteRequestsByDate(ID organizationID, boolean isForBranch,
                                   Date date,
                                   String requestType, ID subTypeID) throws Exception {

    StringBuffer selectClause = new StringBuffer(128);
    StringBuffer fromClause = new StringBuffer(128);
    StringBuffer whereClause = new StringBuffer(128);

    Date dtEnd = date;

    // Effectively, delete all requests that were submitted before the passed in date.
    //
    Date dtStart = new Date(0);

    getSQLFilterForRequestDeletion(organizationID, isForBranch, requestType, subTypeID,
                                   dtStart, dtEnd, selectClause, fromClause, whereClause);

    String sql = RequestUtil.concatStrBuffers(selectClause, fromClause, whereClause, " ");
    if (!StringUtil.isEmpty(sql)) {
      deleteObjects(sql);
    }
  }

  /**
   * Delete all the requests for the organization that are of this DAO's request type
   * and have a submittedon date within the range passed in here.
   *
   * @param organizationID - the organizationID.
   * @param isForBranch if true, indicates that the organization passed in is actually a Branch.
   * @param range the range the submitted date has to fall into.
   * @param requestType the request category
   * @param subTypeID the request type
   * @throws Exception - if unable to process the requests for some reason.
   */
  public void deleteRequestsByDateRange(ID organizationID, boolean isForBranch,
                                        TimeRange range,
                                        String requestType, ID subTypeID) throws Exception {

    StringBuffer selectClause = new StringBuffer(128);
    StringBuffer fromClause = new StringBuffer(128);
    StringBuffer whereClause = new StringBuffer(128);

    // Either bound of the range may be null; see the date filter rules in
    // getSQLFilterForRequestDeletion.
    getSQLFilterForRequestDeletion(organizationID, isForBranch,
                                   requestType, subTypeID, range.getStartDate(), range.getEndDate(),
                                   selectClause, fromClause, whereClause);

    String sql = RequestUtil.concatStrBuffers(selectClause, fromClause, whereClause, " ");
    if (!StringUtil.isEmpty(sql)) {
      deleteObjects(sql);
    }
  }

}
