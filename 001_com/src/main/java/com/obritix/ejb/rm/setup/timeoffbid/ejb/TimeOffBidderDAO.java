package com.obritix.ejb.rm.setup.timeoffbid.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidder;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidderFieldInfo;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.RmDAOBase;

import java.util.Collection;
import java.util.Collections;

/**
 * Data Access Object class for TimeOffBidder.
 */
public class TimeOffBidderDAO extends RmDAOBase<TimeOffBidder> {
	private static FieldInfo fieldInfo = new TimeOffBidderFieldInfo();
	private static Category LOG = Log.initCategory(TimeOffBidder.class.getName());

	/**
	 * Standard constructor. 
	 */
	public TimeOffBidderDAO() {
		super();
	}

	/**
 	 * Constructs a TimeOffBidderDAO with a Jdmo.
 	 * @param dmo  The Jdmo to be assigned to the TimeOffBidderDAO.
 	 */
	public TimeOffBidderDAO(Jdmo dmo) {
		super(dmo);
	}

	/**
	 * {@inheritDoc}
 	 */	
	@Override
	protected FieldInfo getFieldInfo() {
		return fieldInfo;
	}

	/**
	 * {@inheritDoc}
 	 */	
	@Override
	protected Category getCategory() {
		return LOG;
	}

	/**
	 * {@inheritDoc}
 	 */	
	@Override
	protected TimeOffBidder createValueObject() {
		return new TimeOffBidder();
	}
		
	/**
	 * Returns collection of time off bidders in the given time off bid.
	 *
	 * @param timeOffBidId  time off bid ID.
	 * @return Collection<TimeOffBidder> time off bidder collection.
	 * @throws BbmFinderException
	 */
    public Collection<TimeOffBidder> getTimeOffBiddersInBid(ID timeOffBidId) 
    	throws BbmFinderException {
    	// A null bid ID returns an empty list without querying.
    	if (timeOffBidId == null) {
    		return Collections.emptyList();
    	}
    	
		StringBuffer sqlWhere = new StringBuffer(" A.TIMEOFFBIDID = ?");

		return getObjectsWhere(sqlWhere, timeOffBidId);
    }
    
    /**
	 * Retrieves multiple time off bidders objects by EmployeeID and TimeOffBidID.
	 */
	public Collection<TimeOffBidder> getTimeOffBidderByBidIDandEmployeeIDs(ID bidID, Collection<ID> employeeIDs) throws Exception {
		// An empty or null employee list returns an empty list without a query. The bid ID is not
		// checked.
		if (employeeIDs == null || employeeIDs.isEmpty()) {
    		return Collections.emptyList();
    	}

		try {
			StringBuffer strSQL = new StringBuffer(" A.TIMEOFFBIDID = ? AND A.EMPLOYEEID in ?");

			// Binds the bid to A.TIMEOFFBIDID, then the employee collection to the IN placeholder.
			return getObjectsWhere(strSQL, bidID, employeeIDs);
		} catch (BbmFinderException ex) {
			throw ex;
		}
	}
	
    /**
     * Checks to see if any of the given employees are bidding in, or associated to, any of the 
     * given bids.
     * 
     * @param bids			The bids that employees will possibly be bidding in.
     * @param employees		The employees that will be added to the bids
     * @return boolean		Whether there are any bids which include any of these employees as bidders
     */
    public boolean checkforEmployeesInBids(Collection<ID> bids, Collection<ID> employees) throws BbmFinderException {
    	boolean result = false;
    	StringBuffer sqlStr = new StringBuffer(
    			"Select A.ID, A.TIMEOFFBIDID, A.EMPLOYEEID, A.STATUS, A.PERIODUNIT, A.MAXNUMOFPERIODS " +
    			"FROM TIMEOFFBIDDER A " +
    			"WHERE A.TIMEOFFBIDID in ? and A.EMPLOYEEID in ?"
    			);
    	
    	// An empty or null bid or employee list returns false without querying.
    	if (bids == null || bids.isEmpty()) {
    		return result;
    	}
    	
    	if (employees == null || employees.isEmpty()) {
    		return result;
    	}
    	
		// Any matching row means true. The row contents are not used.
		Collection<TimeOffBidder> bidders = getObjectsWithFullSqlQueryStr(sqlStr, bids, employees);
		
		if (bidders != null && !bidders.isEmpty()) {
			result = true;
		}
		
		return result;
    }
    
    /**
     * The bidder records of the given employees in any of the given bids; an empty or null bid or
     * employee list gives none.
     */
    public Collection<TimeOffBidder> getTimeOffBiddersInBids(Collection<ID> bids, Collection<ID> employees) throws BbmFinderException {
    	if (bids == null || bids.isEmpty() || employees == null || employees.isEmpty()) {
    		return Collections.emptyList();
    	}
    	StringBuffer sqlStr = new StringBuffer(
    			"Select A.ID, A.TIMEOFFBIDID, A.EMPLOYEEID, A.STATUS, A.PERIODUNIT, A.MAXNUMOFPERIODS " +
    			"FROM TIMEOFFBIDDER A " +
    			"WHERE A.TIMEOFFBIDID in ? and A.EMPLOYEEID in ?"
    			);
    	return getObjectsWithFullSqlQueryStr(sqlStr, bids, employees);
    }

	/**
	 * Updating Time Off bid records.
	 */
	public boolean updateBiddersApproveTimeAndUnits(String lastName, String firstName, int bidID, int maxPeriod, int periodUnits) throws BbmFinderException {
		int found = 1;
		int rowsUpdated = 0;
		
		StringBuffer sql = new StringBuffer(
			"UPDATE TIMEOFFBIDDER " +
			"SET MAXNUMOFPERIODS = ?, PERIODUNIT = ? " +
			"FROM TIMEOFFBIDDER A " +
			"INNER JOIN TIMEOFFBID B on B.ID = A.TIMEOFFBIDID AND B.ID = ? " +
			"INNER JOIN EMPLOYEEAM C on C.ID = A.EMPLOYEEID " +
			"INNER JOIN PERSON D on D.ID = C.PERSONID AND (D.LASTNAME = ? AND D.FIRSTNAME = ?)"
		);
		
		// Arguments are bound in SQL order: max periods, period unit, bid, last name, first name.
		rowsUpdated = executeSql(m_dmo, sql, maxPeriod, periodUnits, bidID, lastName, firstName);
		
		// Returns true only when exactly one row changed. Both zero matches and several employees
		// sharing the name return false, even though those rows were still updated.
		return (rowsUpdated == found);
	}

	/**
	 * Returns collection of time off bidders to corresponding time off bid.
	 * 
	 * Arguments are BidId, OrgIds.
	 */
	public Collection<TimeOffBidder> getTimeOffBiddersForBidByBidID(ID bidId, 
				Collection<ID> orgIDs, int sortColumn, int sortDirection) throws BbmFinderException { 
		StringBuffer strSQL = buildQueryStatement(sortColumn, sortDirection);
		
		// The bid ID is bound twice because the built statement has two bid placeholders: TB.ID in
		// the EmployeeRequest block, then A.TIMEOFFBIDID in the right join. The org IDs bind
		// third. The argument order must follow placeholder order.
		return getObjectsWithFullSqlQueryStr(strSQL, bidId, bidId, orgIDs);
	}
	
	/**
	 * Return the waiting list for the bid
	 * @param bidId
	 * @param orgIDs
	 * @return
	 */
	public Collection<TimeOffBidder> getWaitingTimeOffBiddersForBidByBidID(ID bidId, Collection<ID> orgIDs) throws BbmFinderException {
		StringBuffer strSQL = buildWaitingBiddersQueryStatement();
		return getObjectsWithFullSqlQueryStr(strSQL, bidId, orgIDs);
	}
	
	/**
	 * Return the subset of employees in the waiting list of the bid
	 * @param bidId
	 * @param employeeIds
	 * @param orgIDs
	 * @return
	 */
	public Collection<TimeOffBidder> getWaitingTimeOffBiddersForBidIDAndEmployeeIDs(ID bidId, 
			Collection<ID> employeeIds, Collection<ID> orgIDs) throws BbmFinderException {
		// An empty or null employee or org list returns an empty list before any SQL is built.
		if (employeeIds == null || employeeIds.isEmpty()) {
    		return Collections.emptyList();
    	}
		if (orgIDs == null || orgIDs.isEmpty()) {
    		return Collections.emptyList();
    	}
		StringBuffer strSQL = buildWaitingEmployeeIDsQueryStatement();
		// The waiting statement has only one bid placeholder, in the right join, so the bid is
		// bound once, followed by org IDs and then employee IDs.
		return getObjectsWithFullSqlQueryStr(strSQL, bidId, orgIDs, employeeIds);
	}
	
	/**
	 * Retrieves multiple objects by time off bidID and employeeIDs.
	 */
    @SuppressWarnings("unchecked")
	public Collection<TimeOffBidder> getNextTimeOffBiddersForBidIDAndEmployeeIDs(ID bid, 
    			Collection<ID> bidders, Collection<ID> orgIDs, int sortColumn, int sortDirection) 
    		throws BbmFinderException {
		// An empty or null bidder or org list returns an empty list without a query.
		if (bidders == null || bidders.isEmpty()) {
    		return Collections.emptyList();
    	}
		if (orgIDs == null || orgIDs.isEmpty()) {
    		return Collections.emptyList();
    	}
		
		StringBuffer strSQL = buildNextBiddersQueryStatement(sortColumn, sortDirection);
        // Binds in placeholder order: bid for the request count, bid for the right join, org IDs,
        // then employee IDs for B.ID.
        return getObjectsWithFullSqlQueryStr(strSQL, bid, bid, orgIDs, bidders);
    }

	/**
	 * Retrieves multiple objects by time off bidID and employeeIDs.
	 */
    @SuppressWarnings("unchecked")
	public Collection<TimeOffBidder> getTimeOffBiddersForBidByBidIDandEmployeeIDs(ID bid, 
			Collection<ID> bidders, Collection<ID> orgIDs, int sortColumn, int sortDirection) 
		throws BbmFinderException {
		if (bidders == null || bidders.isEmpty()) {
    		return Collections.emptyList();
    	}
		if (orgIDs == null || orgIDs.isEmpty()) {
    		return Collections.emptyList();
    	}
		
		StringBuffer strSQL = buildBidderbyBidAndEmployeeIDQueryStatement(sortColumn, sortDirection);
		// Same binding order as the next-bidders query: bid, bid, org IDs, employee IDs.
		return getObjectsWithFullSqlQueryStr(strSQL, bid, bid, orgIDs, bidders);
	}
	
	/**
	 * Builds the query statement
	 * 
	 * @param sortColumn
	 * @param sortDirection
	 * @return
	 * @throws BbmFinderException
	 */
	protected StringBuffer buildQueryStatement(int sortColumn, int sortDirection) 
    	throws BbmFinderException {		
		StringBuffer sqlWkRSOrg = new StringBuffer(" and D.ORGANIZATIONID in ?");
		StringBuffer strSQL = buildBaseQueryStatement();
		strSQL.append(sqlWkRSOrg);		
		strSQL.append(buildOrderByInnerJoins(sortColumn));	
		strSQL.append(buildOrderByClause(sortColumn, sortDirection));
		return strSQL;
    }
	
	protected StringBuffer buildWaitingBiddersQueryStatement() 
	throws BbmFinderException {		
		StringBuffer sqlWkRSOrg = new StringBuffer(" and D.ORGANIZATIONID in ?");
		StringBuffer strSQL = buildWaitingBaseQueryStatement();
		strSQL.append(sqlWkRSOrg);		
		return strSQL;
	}
	
	/**
	 * Builds the query statement
	 * 
	 * @param sortColumn
	 * @param sortDirection
	 * @return StringBuffer 
	 * @throws BbmFinderException
	 */
	protected StringBuffer buildNextBiddersQueryStatement(int sortColumn, int sortDirection) 
    	throws BbmFinderException {
		StringBuffer sqlWkRSOrg = new StringBuffer(" and D.ORGANIZATIONID in ?");
		// B.ID is the employee ID, so this placeholder takes employee IDs, not bid IDs.
		StringBuffer sqlWhere = new StringBuffer(" WHERE B.ID in ?");
		StringBuffer strSQL = buildBaseQueryStatement();
		strSQL.append(sqlWkRSOrg);
		// The sort joins must come before the WHERE, and ORDER BY last. Otherwise the built SQL is
		// invalid.
		strSQL.append(buildOrderByInnerJoins(sortColumn));	
		strSQL.append(sqlWhere);
		strSQL.append(buildOrderByClause(sortColumn, sortDirection));
		return strSQL;
    }

	/**
	 * Builds the query statement
	 * 
	 * @param sortColumn
	 * @param sortDirection
	 * @return StringBuffer 
	 * @throws BbmFinderException
	 */
	protected StringBuffer buildBidderbyBidAndEmployeeIDQueryStatement(int sortColumn, int sortDirection) 
    	throws BbmFinderException {				
		StringBuffer sqlWkRSOrg = new StringBuffer(" and D.ORGANIZATIONID in ?");
		StringBuffer sqlWhere = new StringBuffer(" WHERE B.ID in ?");
		StringBuffer strSQL = buildBaseQueryStatement();
		strSQL.append(sqlWkRSOrg);
		strSQL.append(buildOrderByInnerJoins(sortColumn));	
		strSQL.append(sqlWhere);
		strSQL.append(buildOrderByClause(sortColumn, sortDirection));
		return strSQL;
    }

	/**
	 * Builds the query statement to retrieve bidders in the waiting list by employeeIds
	 * 
	 * @return StringBuffer 
	 * @throws BbmFinderException
	 */
	protected StringBuffer buildWaitingEmployeeIDsQueryStatement() 
    	throws BbmFinderException {				
		StringBuffer sqlWkRSOrg = new StringBuffer(" and D.ORGANIZATIONID in ?");
		StringBuffer sqlWhere = new StringBuffer(" WHERE B.ID in ?");
		StringBuffer strSQL = buildWaitingBaseQueryStatement();
		strSQL.append(sqlWkRSOrg);
		strSQL.append(sqlWhere);
		return strSQL;
    }

	/**
	 * Builds the base portion of the query statement
	 *
	 * @return StringBuffer 
	 */
	protected StringBuffer buildBaseQueryStatement() {
		int nCount = m_fieldInfo.getFieldCount();
		// Counts an employee's distinct time-off requests submitted inside the bid window, with
		// choices inside the request window and an org membership overlapping the bid period. Its
		// placeholder is the first one in the statement.
		String sqlWith = ";With EmployeeRequest as (" +
							"SELECT NBRREQUEST=count(DISTINCT R.ID),R.EMPLOYEEID " +
								"from REQUEST R " +											
								"INNER JOIN TIMEOFFREQUEST TR on TR.ID=R.ID " +
								"INNER JOIN TIMEOFFREQUESTCHOICE TRC on TRC.TIMEOFFREQUESTID=TR.ID " +
								"INNER JOIN ACTIVITY ACT on ACT.ID=TR.ActivityID " +
								"INNER JOIN TIMEOFFBIDACTIVITY TBA on TBA.ACTIVITYID=ACT.ID " +
								"INNER JOIN TIMEOFFBID TB on TB.ID= TBA.TIMEOFFBIDID " +
								"INNER JOIN TIMEOFFBIDDER TBD on TB.ID = TBD.TIMEOFFBIDID " +
								"INNER JOIN WORKRESOURCEORGANIZATION WR on R.EMPLOYEEID= WR.WORKRESOURCEID AND R.EMPLOYEEID = TBD.EMPLOYEEID " +
							"WHERE R.REQUESTTYPE='time-off' AND TB.BIDSTARTTIME<=R.SUBMITTEDON and R.SUBMITTEDON<=TB.BIDENDTIME " +
								"AND TB.REQUESTSTARTTIME<=TRC.STARTTIME and TRC.ENDTIME<=TB.REQUESTENDTIME " +
								"AND (WR.STARTTIME<TB.BIDENDTIME AND Isnull(WR.ENDTIME,'20700101')>TB.BIDSTARTTIME) " +
								"AND TB.ID = ? " +
							"Group by R.Employeeid" +
							")";
		
		// The right outer join keeps every employee that passes the later joins, bidder or not.
		// For non-bidders all A columns come back null.
		String sqlRightJoin = "RIGHT OUTER JOIN EMPLOYEEAM B on A.EMPLOYEEID = B.ID and A.TIMEOFFBIDID = ?";
		String sqlLeftJoin = " LEFT OUTER JOIN EmployeeRequest ER on er.EMPLOYEEID=B.ID";
		// Only employees whose date range covers the current UTC time are kept. A null end date is
		// treated as the far-future value, so open-ended rows stay.
		String sqlWRInnerJoin = " INNER JOIN WORKRESOURCE C on C.ID = B.ID " +
														"and (B.STARTTIME < GETUTCDATE() and IsNULL(B.ENDTIME, '20700101')>GETUTCDATE())";
		// The inner join to current org memberships repeats an employee once per active
		// membership. The later org filter narrows which ones match.
		String sqlWROInnerJoin = " INNER JOIN WORKRESOURCEORGANIZATION D on D.WORKRESOURCEID = C.ID " +
															"and (D.STARTTIME < GETUTCDATE() and IsNULL(D.ENDTIME, '20700101')>GETUTCDATE())";

		String employeeID = "EMPLOYEEID";
		String status = "STATUS";
		// STATUS is not read from the table. It is the employee's request count in this bid. With
		// no counted requests it is -1 for an employee who is not a bidder in this bid (no A row),
		// and 0 for a bidder. For example, 3 requests gives 3, and a non-bidder with none gives
		// -1.
		String statusERNBRREQUEST = "STATUS=CASE WHEN ER.NBRREQUEST IS NULL THEN CASE WHEN A.TIMEOFFBIDID IS NULL THEN -1 ELSE 0 END ELSE ER.NBRREQUEST END";
		String from = " FROM ";
		String tableAALIAS = " A ";
		String select = " SELECT ";
		String delem = ",";
		String employeeDotID = "B.ID as ";
		String tableAAliasDOT = "A.";

		// This is only an initial capacity estimate of 100 characters per field. The buffer grows
		// as needed.
		StringBuffer strSQL = new StringBuffer(100 * nCount);
		strSQL.append(sqlWith);
		strSQL.append(select);

		for (int i = 0; i < nCount; i++) {
			if (i != 0) {
				strSQL.append(delem);
			}

			// EMPLOYEEID is taken from B because A.EMPLOYEEID is null for employees with no bidder
			// row in this bid.
			if (m_fieldInfo.getFieldName(i).equals(employeeID)) {
				strSQL.append(employeeDotID).append(employeeID);
			} else  if (m_fieldInfo.getFieldName(i).equals(status)) {
				strSQL.append(statusERNBRREQUEST);
			} else {
				strSQL.append(tableAAliasDOT).append(m_fieldInfo.getFieldName(i));
			}
		}

		strSQL.append(from).append(m_fieldInfo.getTableName()).append(tableAALIAS);
		strSQL.append(sqlRightJoin);
		strSQL.append(sqlLeftJoin);
		strSQL.append(sqlWRInnerJoin);
		strSQL.append(sqlWROInnerJoin);

		return strSQL;
	}

	/**
	 * Builds the base portion of the query statement for only the employees on the waiting list
	 *
	 * @return StringBuffer 
	 */
	protected StringBuffer buildWaitingBaseQueryStatement() {
		int nCount = m_fieldInfo.getFieldCount();
		
		// Right join as in the base query, so employees without a bidder row in this bid also
		// appear, with null A columns.
		String sqlLeftJoin = "RIGHT OUTER JOIN EMPLOYEEAM B on A.EMPLOYEEID = B.ID and A.TIMEOFFBIDID = ?";
		String sqlWRInnerJoin = " INNER JOIN WORKRESOURCE C on C.ID = B.ID " +
														"and (B.STARTTIME < GETUTCDATE() and IsNULL(B.ENDTIME, '20700101')>GETUTCDATE())";
		String sqlWROInnerJoin = " INNER JOIN WORKRESOURCEORGANIZATION D on D.WORKRESOURCEID = C.ID " +
															"and (D.STARTTIME < GETUTCDATE() and IsNULL(D.ENDTIME, '20700101')>GETUTCDATE())";

		String employeeID = "EMPLOYEEID";
		String from = " FROM ";
		String tableAALIAS = " A ";
		String select = "SELECT ";
		String delem = ",";
		String employeeDotID = "B.ID as ";
		String tableAAliasDOT = "A.";

		StringBuffer strSQL = new StringBuffer(50 * nCount);
		strSQL.append(select);

		// Unlike the base query, STATUS here is the stored A.STATUS column, which is null for
		// non-bidders.
		for (int i = 0; i < nCount; i++) {
			if (i != 0) {
				strSQL.append(delem);
			}

			if (m_fieldInfo.getFieldName(i).equals(employeeID)) {
				strSQL.append(employeeDotID).append(employeeID);
			} else {
				strSQL.append(tableAAliasDOT).append(m_fieldInfo.getFieldName(i));
			}
		}

		strSQL.append(from).append(m_fieldInfo.getTableName()).append(tableAALIAS);
		strSQL.append(sqlLeftJoin);
		strSQL.append(sqlWRInnerJoin);
		strSQL.append(sqlWROInnerJoin);

		return strSQL;
		
	}
		
	/**
	 * Builds the order by clause
	 * 
	 * @param sortColumn
	 * @param sortDirection
	 * @return StringBuffer 
	 */
	protected StringBuffer buildOrderByClause(int sortColumn, int sortDirection) {
		StringBuffer orderBy = new StringBuffer();
		orderBy.append(" ORDER BY ");
		
		switch(sortColumn) { 
    		case 2 : 
    			orderBy.append("Status").append(DAOUtil.getSortDirection(sortDirection));
    			break;
    		case 3 : 
    			orderBy.append("B.STARTTIME").append(DAOUtil.getSortDirection(sortDirection));
    			break;
    		case 4 : 
    			// E and F exist only when buildOrderByInnerJoins adds them for the same
    			// sortColumn. Both switches must stay in step.
    			orderBy.append("E.RANK").append(DAOUtil.getSortDirection(sortDirection));
    			break;
    		case 5 : 
    			orderBy.append("A.PERIODUNIT").append(DAOUtil.getSortDirection(sortDirection));
    			// Sorts by period unit and then max periods, both in the same direction.
    			orderBy.append(",A.MAXNUMOFPERIODS").append(DAOUtil.getSortDirection(sortDirection));
    			break;    
    		default : 
    	    	orderBy.append("F.LASTNAME").append(DAOUtil.getSortDirection(sortDirection));
    			orderBy.append(",F.FIRSTNAME").append(DAOUtil.getSortDirection(sortDirection));
    			orderBy.append(",F.MIDDLEINITIAL").append(DAOUtil.getSortDirection(sortDirection));
    			break;
		}
		
		return orderBy;
	}
	
	/**
	 * Builds an InnerJoin statement for the employee rank and person tables
	 * 
	 * @param sortColumn
	 * @return StringBuffer 
	 */
	protected StringBuffer buildOrderByInnerJoins(int sortColumn) {
		StringBuffer orderByTables = new StringBuffer();
		
		switch(sortColumn) { 
    		case 2 : 
    		case 3 :
    		case 5 : 
    			break;
    		case 4 :
    			// This inner join drops employees with no currently active rank whenever sorting
    			// by rank.
    			orderByTables.append(" INNER JOIN EMPLOYEERANK E on E.EMPLOYEEID = B.ID " +
						"and (E.STARTTIME < GETUTCDATE() and IsNULL(E.ENDTIME, '20700101')>GETUTCDATE())");
    			break;
    		default :
    			// Any sortColumn other than 2 to 5 sorts by name and needs the person join.
    			orderByTables.append(" INNER JOIN PERSON F on F.ID = B.PERSONID");
    			break;
		}
		
		return orderByTables;
	}
}
