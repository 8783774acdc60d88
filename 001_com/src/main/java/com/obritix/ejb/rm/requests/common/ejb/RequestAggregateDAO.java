package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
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
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.model.Request;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.fenlevo.ejb.core.security.model.User;

/**
 * Data Access object for Request Aggregates (aggregate of Request object
 * and a child request object like OvertimeRequest, TimeOffRequest,...)
 * 
 */
public abstract class RequestAggregateDAO extends RmDAONode {

    // aggd means aggregated. m_aggdDAO is DAO for Request.class
    private RequestDAO m_aggdDAO = null;

    private static Category m_cat =
        Log.initCategory(RequestAggregateDAO.class.getName());

	protected void initClass(long detailLevel) {
		saveAndSetDetailLevel(detailLevel);
    }
/**
 * RequestAggregateDAO constructor comment.
 */
public RequestAggregateDAO(long detailLevel) {
    super();
    
    // The aggregated DAO is built before initClass, so it sees the detail level inherited from
    // super(), not the one passed in; getObjectByID and getObjects copy the current level across
    // before every read.
    m_aggdDAO =
        new RequestDAO(m_dmo, getRequestType(), getDetailLevel());
    initClass( detailLevel);
}

/**
 * RequestAggregateDAO constructor comment.
 * @param dmo a JDMO 
 */
public RequestAggregateDAO(Jdmo dmo, long detailLevel) {
    super(dmo);
    
    m_aggdDAO =
        new RequestDAO(m_dmo, getRequestType(), getDetailLevel());
    initClass( detailLevel);
}

/**
 * Returns the name of the table from which Request table columns are fetched. 
 * This is a convenience method intended for use by subclasses in their 
 * getSelectStatment map
 */
protected String getAggregatedTableName() {
    return m_aggdDAO.getFieldInfo().getTableName();
}
/**
 * Helper method for subclasses of this DAO.  Subclasses need to validate that the request type
 * returned by this method is a valid one. 
 */
abstract protected String getRequestType()
    ;

/**
 * Deletes the given request aggregates by delegating to the aggregated request DAO.
 * @param objID <code>java.util.Collection</code> of <code>ID</code>s of request aggregates for deletion.
 */
public void deleteObjects(java.util.Collection objID) throws BbmRemoveException
{
	// delegate to the aggregated request DAO
	m_aggdDAO.deleteObjects( objID);
}
/**
 * Deletes the request aggregates selected by the given SQL by delegating to the aggregated request DAO.
 * @param strSQL SQL select of the IDs of request aggregates for deletion.
 */
public void deleteObjects(String strSQL) throws BbmRemoveException
{
	// delegate to the aggregated request DAO
	m_aggdDAO.deleteObjects( strSQL);
}
/*
 * Read all children and set them in the returned object.
 * 
 */
public ValueObjectBase getObjectByID(ID id)
    throws BbmObjectNotFoundException, BbmFinderException
{
    // Keep the aggregated DAO at this DAO's current detail level, so the child objects it loads
    // match what the caller asked for.
    m_aggdDAO.setDetailLevel( getDetailLevel());

    // super.getObjectByID runs the joined select and readObjectFromDB, so the returned aggregate
    // already holds its base Request.
    RequestAggregate requestAgg = (RequestAggregate) super.getObjectByID(id);
    
    m_aggdDAO.loadChildObjects(requestAgg.getAggregatedRequest());
    return requestAgg;
}
public java.util.Collection getObjects(String strWhere)
    throws BbmFinderException
{
    m_aggdDAO.setDetailLevel( getDetailLevel());

    // All aggregates are read first and their base requests gathered, so the child objects are
    // loaded with one call for the whole collection instead of one per row.
    java.util.Collection reqAggs = super.getObjects(strWhere);
    java.util.ArrayList aggdReqs = new java.util.ArrayList(reqAggs.size());
    
    for(java.util.Iterator it = reqAggs.iterator(); it.hasNext(); ) {
        RequestAggregate requestAgg = (RequestAggregate) it.next();
        aggdReqs.add(requestAgg.getAggregatedRequest());
    }
    
    m_aggdDAO.loadChildObjects(aggdReqs);
    
    return reqAggs;
}
protected StringBuffer getSelectStatement() {
   
    // The builder grows as needed; 200 is only the starting capacity.
    StringBuffer strSQL = new StringBuffer(200);

    strSQL.append("SELECT ");

    int i;

    // Get columns from the aggregated request object
    for(i = 0; i < m_aggdDAO.getFieldInfo().getFieldCount(); ++i) {
        if (i != 0) strSQL.append(", ");
        strSQL.append("A.").append(m_aggdDAO.getFieldInfo().getFieldName(i));
    }
    
    // A single comma joins the two column lists; this relies on both field lists being non-empty.
    strSQL.append(", ");
    
    // Get columns from RequestAggregate table
    for(i =0; i < getFieldInfo().getFieldCount(); ++i) {
        if (i != 0) strSQL.append(", ");
        strSQL.append("B.").append(getFieldInfo().getFieldName(i));
    }
    
    strSQL.append(" ");
    
    return strSQL;
}
protected void appendSystemFieldsToSelect(StringBuffer strSelect)
{
    // Use values for ChangeCounter and ModifierID from the base request object
    strSelect.append(", A.CHANGECOUNTER, A.MODIFIEDBY ");
}
protected boolean appendFromWhereStatement(StringBuffer strSQL)
{
    strSQL.append("FROM ");
    strSQL.append(m_aggdDAO.getFieldInfo().getTableName());
    strSQL.append(" A, ");
    strSQL.append(getFieldInfo().getTableName() + " B ");

    // The base row and the aggregate row share the same ID; createRequest gives the aggregate the
    // ID of the base request so that this join matches.
    strSQL.append("WHERE A.ID = B.ID ");

    // unless the detail level flag 0x2000 is set, skip expired requests
    if ((getDetailLevel() & Request.DL_INCLUDE_EXPIRED) == 0L) {
		strSQL.append(" AND A.EXPIRATIONDATE >= '").append(JdmoUtil.formatDBString( new java.util.Date())).append("' ");
	}

    return true;        
}
public ValueObjectBase readObjectFromDB(JdmoRowset rs) throws Exception
{
    // The base Request is read first from the same rowset, then the aggregate; the order follows
    // the column order of getSelectStatement.
    Request request = (Request) m_aggdDAO.readObjectFromDB(rs);
    RequestAggregate requestAgg = (RequestAggregate) super.readObjectFromDB(rs);
    requestAgg.setAggregatedRequest(request);
    
    return requestAgg;
}
/**
 * Aggregates are inserted with the ID already taken from their base request, so inserting with a
 * given ID has to be allowed.
 */
protected boolean allowCreateWithId() { return true; }


public void cleanUp()
{
    // The aggregated DAO may be null if the constructor failed before it was assigned.
    if (m_aggdDAO != null) m_aggdDAO.cleanUp();
    super.cleanUp();
}
/**
 * Return the RequestAggregate with the given ID.
 * @return the RequestAggregate with the given ID.
 * @param requestID the <code>ID</code> of the request.
 * @param detailLevel The level of data retrieval (see model.DetailLevelDescriptor)
 * @exception <code>com.obritix.ejb.bbm.base.BbmFinderException</code> error with finder
 * @exception <code>com.obritix.ejb.bbm.base.BbmObjectNotFoundException</code> such request cannot be found
 */
public RequestAggregate getRequestByID(ID requestID, long detailLevel) throws BbmFinderException, BbmObjectNotFoundException
{
	// Each public finder sets the detail level and restores it in finally, so a failed read does
	// not leave the changed level behind.
	saveAndSetDetailLevel(detailLevel);
	try {
		return (RequestAggregate)getObjectByID(requestID);	
	}
	finally {
		resetDetailLevel();
	}
}
/**
 * Return the requests with the given IDs.
 * @return the <code>Collection</code> of Requests with the given IDs.
 * @param requestIDs the <code>Collection</code> of <code>ID</code>s of the requests to be retrieved.
 * @param detailLevel The level of data retrieval (see model.DetailLevelDescriptor)
 * @exception <code>com.obritix.ejb.bbm.base.BbmFinderException</code> error with finder
 * @exception <code>com.obritix.ejb.bbm.base.BbmObjectNotFoundException</code> such request cannot be found
 */
public java.util.Collection getRequestsByIDs(java.util.Collection requestIDs, long detailLevel) throws BbmFinderException, BbmObjectNotFoundException
{
	saveAndSetDetailLevel(detailLevel);
	java.util.Collection coll = null;
	try {
		coll = getObjectsByIDs(requestIDs);	
	}
	finally {
		resetDetailLevel();
	}
	// Callers always get a collection, never null; it is an immutable empty list when nothing is
	// found.
	if (coll==null) {
		coll = java.util.Collections.EMPTY_LIST;	
	}
	return coll;
}
/**
 * Gets a list of the IDs of the requests by the given employee.
 * @return the <code>Collection</code> with the <code>ID</code>s of the RequestAggregates for the specified employee.
 * @param employeeID the <code>ID</code> of the employee.
 * @param detailLevel The level of data retrieval (see model.DetailLevelDescriptor)
 */
public java.util.Collection getRequestIDsByEmployee(ID employeeID, long detailLevel) throws Exception
{
	saveAndSetDetailLevel(detailLevel);
	try {
		java.util.Collection requests = this.getRequestsByEmployee(employeeID, detailLevel);
		java.util.ArrayList IDs = new java.util.ArrayList();
		for (java.util.Iterator itr = requests.iterator(); itr.hasNext(); ) {
			IDs.add(((RequestAggregate) itr.next()).getID());
		}
		return IDs;		
	}
	finally {
		resetDetailLevel();
	}
}
/**
 * Gets the requests submitted by the given employee.
 * @return the <code>Collection</code> with RequestAggregates for the specified employee.
 * @param employeeID the <code>ID</code> of the employee.
 * @param detailLevel The level of data retrieval (see model.DetailLevelDescriptor)
 */
public java.util.Collection getRequestsByEmployee(ID employeeID, long detailLevel) throws Exception
{
	// If getObjects throws, the exception still propagates; this default only covers a null-free
	// start.
	java.util.Collection requests = java.util.Collections.EMPTY_LIST;	// initialize to default value
	saveAndSetDetailLevel(detailLevel);
	try {
		// The employee ID is put straight into the where clause, and A is the base request table
		// alias set in appendFromWhereStatement.
		requests = this.getObjects("A.EMPLOYEEID="+employeeID); 	
	}
	finally {
		resetDetailLevel();
	}
	return requests;
}
public ID createRequest(RequestAggregate reqAgg, String comment, User createUser)
	throws Exception
{
    String status = reqAgg.getRequestStatus();
    // A missing status is set to "pending" on the aggregate before the insert, so both the stored
    // record and the caller's object carry it.
    if (status == null) {
        status = "pending";
		reqAgg.setRequestStatus(status);
    }
    
	// insert the base object definition for the entity
	Request request = reqAgg.getAggregatedRequest();
	m_cat.debug("Inserting Request: " + request);
    // The base request is inserted first because its generated ID becomes the aggregate's ID; the
    // aggregate insert depends on it.
    ID reqID = m_aggdDAO.createRequest(request, comment, createUser);
    reqAgg.setID(reqID);
	
	// let superclass do its thing...
	m_cat.debug("Inserting RequestAggregate: " + reqAgg);
	super.createObject(reqAgg);
	
	// cleanup before continuing
	java.util.HashSet deleteAllChildrenSet = reqAgg.getDeleteAllChildrenSet();
	if (deleteAllChildrenSet != null) {
		// A newly created object has nothing to delete, so any pending delete-all markers are
		// dropped.
		deleteAllChildrenSet.clear();	// always reset this flag (newly created object)
	}
	// After both inserts, the children marked as created are treated as persisted, so a later
	// update does not insert them again.
	reqAgg.moveChildrenFromCreatedToPersisted();

	return reqID;
}

//-------------------------------------------------------------------
//--  Update in DB the values from the given Request Aggregate object
//-------------------------------------------------------------------
public void updateRequest(RequestAggregate reqAgg, String comment, 
	User updateUser) throws Exception   
{
    // Set the aggregated request with the same ID as the RequestAggregate
    Request newRequest = reqAgg.getAggregatedRequest();
    // The base request must carry the aggregate's ID so the base update hits the matching row of
    // the join.
    newRequest.setID(reqAgg.getID());
    
    // update the aggregated request
    m_aggdDAO.updateRequest(newRequest, comment, updateUser);
    
    // update the values in the RequestAggregates table
    updateRequestDerivedTable(reqAgg);
}

/**
 * Updates the values of the derived request in its own table; child DAOs with more to write
 * override it.
 */
protected void updateRequestDerivedTable(RequestAggregate derivedRequest) throws
    MultiUserException, BbmUpdateException
{
    super.updateObject(derivedRequest);
}
public void deleteRequest(ID requestId) throws Exception
{
	deleteObject(requestId);
}
public void deleteRequests(java.util.Collection reqIDs)
	throws Exception
{
	deleteObjects(reqIDs);
}
/*
 * method: getSQLFilterForRequestDeletion
 *
 * This method will build the SQL query for 
 * 1) Organization Delete
 * 2) Request deletion
 * 
 */
protected void getSQLFilterForRequestDeletion(	ID orgID,
												boolean isForBranch,
												String requestType,
												ID subType,
												java.util.Date startDate,
												java.util.Date endDate,					
												StringBuffer selectClause,
												StringBuffer fromClause,
												StringBuffer whereClause	) throws Exception
{

	// Dates used to fetch the employees of the branch or department.
	java.util.Date dtStart		= startDate;
	// With no start date, the window used to find organization members shrinks to the current
	// moment, so only current members are selected.
	java.util.Date dtEnd		= endDate;
					
	// No start date was specified, so use the current date.
	if (startDate == null) {
		dtStart	= new java.util.Date();
		dtEnd	= new java.util.Date();

	}
							
	java.util.Collection orgEmpIDs = RequestUtil.getEmployeeIDsInOrganization(orgID, isForBranch, dtStart, dtEnd);
	// Build the select statement
	selectClause.append("SELECT req.id ");
	// This filter reads the request table directly, without the aggregate join and without the
	// expiration check.
	fromClause.append("FROM request req ");
				
	whereClause.append(" WHERE req.employeeid IN ").append(m_dmo.createInClause(orgEmpIDs));
	// The requestType argument is not used here; the type always comes from getRequestType().
	whereClause.append(" AND req.requesttype = '").append(getRequestType()).append('\'');

	// A start date with no end date selects requests submitted on or after the start date; an
	// end date alone selects those submitted up to it.
	if (startDate != null && endDate == null) {
		whereClause.append(" AND req.submittedon >= '").append(JdmoUtil.formatDBString(startDate)).append('\'');
	}
	else if ((startDate != null || endDate != null) &&
		startDate != null && endDate != null) 
	{
		whereClause.append(" AND req.submittedon BETWEEN '").
				append(JdmoUtil.formatDBString(startDate)).
				append("' AND '").append(JdmoUtil.formatDBString(endDate)).append('\'');
	}
	else if (endDate != null) {
		whereClause.append(" AND req.submittedon <= '").append(JdmoUtil.formatDBString(endDate)).append('\'');
	}
}
	   	 
public void deleteRequests(ID organizationID, boolean isForBranch, String requestType, ID subType) throws Exception 
{
	StringBuffer selectClause	= new StringBuffer(128);
	StringBuffer fromClause 	= new StringBuffer(128);
	StringBuffer whereClause	= new StringBuffer(128);
	
	// With no dates, the employee lookup uses current membership and no submission-date limit
	// applies.
	getSQLFilterForRequestDeletion(	organizationID,
									isForBranch,
									requestType,
									subType,
									null,
									null,
									selectClause,
									fromClause,
									whereClause);
									
	String sql = RequestUtil.concatStrBuffers(selectClause, fromClause, whereClause, " ");
			
	if (!StringUtil.isEmpty(sql)) {
		deleteObjects(sql);
	}

}	
	
/**	 
 * Delete the requests from the database that are for the specified organization and
 * request type and were submitted between the epoch and the given date.
 * @param	organizationID	The DepartmentID or BranchID 	 
 * @param	date	The end of the submission period
 * @param	requestType	The type of request that to be archived
 * @param	subType	The type of subrequest that is to be archived.
 * @param	isForBranch	Flag that determines whether organizationID is for department or branch.  If true then it's a branch else it is department
 */
public void deleteRequestsByDate(ID organizationID, boolean isForBranch, java.util.Date date, String requestType, ID subType) throws Exception {

	StringBuffer selectClause	= new StringBuffer(128);
	StringBuffer fromClause 	= new StringBuffer(128);
	StringBuffer whereClause	= new StringBuffer(128);
	
	java.util.Date dtEnd = date;
	// The start date is set to the epoch, so requests from the epoch up to the given date are
	// selected. A null date selects submissions before the epoch instead.
	java.util.Date dtStart = new java.util.Date(0);
	
	getSQLFilterForRequestDeletion(	organizationID,
									isForBranch,
									requestType,
									subType,
									dtStart,
									dtEnd,
									selectClause,
									fromClause,
									whereClause);
	
	String sql = RequestUtil.concatStrBuffers(selectClause, fromClause, whereClause, " ");
			
	if (!StringUtil.isEmpty(sql)) {

		deleteObjects(sql);

	}

}

public void deleteRequestsByDateRange(ID organizationID, boolean isForBranch, TimeRange range, String requestType, ID subType) throws Exception {


	StringBuffer selectClause	= new StringBuffer(128);
	StringBuffer fromClause 	= new StringBuffer(128);
	StringBuffer whereClause	= new StringBuffer(128);
	
	// range must not be null; its start and end dates follow the same rules as
	// getSQLFilterForRequestDeletion.
	getSQLFilterForRequestDeletion(	organizationID,
									isForBranch,
									requestType,
									subType,
									range.getStartDate(),
									range.getEndDate(),
									selectClause,
									fromClause,
									whereClause);

	String sql = RequestUtil.concatStrBuffers(selectClause, fromClause, whereClause, " ");
			
	if (!StringUtil.isEmpty(sql)) {

		deleteObjects(sql);

	}

}

}
