/*
 * Reads and updates time-off bidder records, which link a time-off bid to an employee, through
 * hand-built SQL Server statements run by the RmDAOBase helpers. Simple finders pass a WHERE
 * fragment to getObjectsWhere, or a full query to getObjectsWithFullSqlQueryStr, with parameters
 * in the order of the ? markers; collection parameters fill the "in ?" markers. The roster finders
 * start from buildBaseQueryStatement or buildWaitingBaseQueryStatement. Those right-join
 * EMPLOYEEAM so that every currently active employee in the given organizations comes back whether
 * or not they bid. The builders then append the organization filter, an optional employee filter,
 * and the sort join and ORDER BY. Every finder filtered by an employee list returns an empty list
 * without querying when that list is null or empty.
 */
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

public class TimeOffBidderDAO extends RmDAOBase<TimeOffBidder> {
    private static FieldInfo fieldInfo = new TimeOffBidderFieldInfo();
    /**
     * The logging category is named after the TimeOffBidder model class, not after the DAO.
     */
    private static Category LOG = Log.initCategory(TimeOffBidder.class.getName());

    public TimeOffBidderDAO() {
        super();
    }

    public TimeOffBidderDAO(Jdmo dmo)
    {
        super(dmo);
    }

    protected FieldInfo getFieldInfo()
    {
        return fieldInfo;
    }

    protected Category getCategory()
    {
        return LOG;
    }

    @Override
    protected TimeOffBidder createValueObject()
    {
        // Returns a new, empty TimeOffBidder on each call.
        return new TimeOffBidder();
    }


    /**
     * Finds the bidders for a timeoffbid
     */
    public Collection<TimeOffBidder> getTimeOffBiddersInBid(ID timeOffBidId) throws BbmFinderException {

        // A null bid id yields an empty list and no query is run.
        if (timeOffBidId == null)
            return Collections.emptyList();

        StringBuffer sqlWhere = new StringBuffer();
        sqlWhere.
                append(" A.TIMEOFFBIDID").
                append(" = ?");

        // The single marker is bound to timeOffBidId; the fragment refers to the bidder table by
        // alias A.
        return getObjectsWhere(sqlWhere, timeOffBidId);
    }

    public Collection<TimeOffBidder> getTimeOffBidderByBidIDandEmployeeIDs(ID bid, Collection<ID> bidders)
            throws Exception
    {
        // Returns early for a null or empty employee list so no query is issued with an empty IN
        // list.
        if ((bidders == null) || bidders.isEmpty())
            return Collections.emptyList();
        try {
            StringBuffer strSQL = new StringBuffer(" A.TIMEOFFBIDID = ? AND A.EMPLOYEEID in ?");
            // Arguments bind in marker order: bid to TIMEOFFBIDID, then the employee collection to
            // the IN marker.
            return getObjectsWhere(strSQL, bid,bidders);
        }
        catch(BbmFinderException e) {
            throw e;
        }
    }

    public Collection<TimeOffBidder> checkforEmployeesInBids(Collection<ID> bids, Collection<ID> bidders)
            throws BbmFinderException {

        StringBuffer sqlStr = new StringBuffer();
        // This is a complete query, so the columns are listed by hand rather than taken from the
        // field info; the two IN markers take bids first, then bidders.
        sqlStr.append("Select A.ID, A.TIMEOFFBIDID, A.EMPLOYEEID, A.STATUS, A.PERIODUNIT, A.MAXNUMOFPERIODS FROM TIMEOFFBIDDER A ");
        sqlStr.append("WHERE A.TIMEOFFBIDID in ? and A.EMPLOYEEID in ?");
        // If either list is null or empty the result is empty and no query runs.
        if((bids == null) || (bids.isEmpty()))
            return Collections.emptyList();
        if((bidders == null) || (bidders.isEmpty()))
            return Collections.emptyList();
        return (getObjectsWithFullSqlQueryStr(sqlStr.toString(),bids,bidders));
    }

    public boolean updateBiddersApproveTimeAndUnits(String lastName,String firstName,int bidID, int maxPeriod,int periodUnits)
            throws BbmFinderException
    {
        // The method returns true only when exactly one row changed. No matching name in the bid
        // gives 0, and two employees with the same name in the bid give 2; both return false.
        int found = 1;
        int rowsUpdated = 0;
        // Uses the SQL Server UPDATE ... FROM form: the joins select the bidder row by bid id and
        // by the person's last and first name.
        StringBuilder sql = new StringBuilder("UPDATE TIMEOFFBIDDER ");
        sql.append("SET MAXNUMOFPERIODS = ?, PERIODUNIT = ? ");
        sql.append("FROM TIMEOFFBIDDER A ");
        sql.append("INNER JOIN TIMEOFFBID B on B.ID = A.TIMEOFFBIDID AND B.ID = ? ");
        sql.append("INNER JOIN EMPLOYEEAM C on C.ID = A.EMPLOYEEID ");
        sql.append("INNER JOIN PERSON D on D.ID = C.PERSONID AND (D.LASTNAME = ? AND D.FIRSTNAME = ?)");
        // Arguments follow marker order: MAXNUMOFPERIODS, PERIODUNIT, bid id, last name, first
        // name.
        rowsUpdated = executeSql( m_dmo, sql.toString(), maxPeriod, periodUnits, bidID,lastName,firstName);
        return (rowsUpdated == found);
    }

    /*
     * Bidder Retrieval Methods
     */
    public Collection<TimeOffBidder> getTimeOffBiddersForBidByBidID(ID bid, Collection<ID> orgIDs,int sortColumn, int sortDirection)
            throws BbmFinderException
    {
        StringBuilder strSQL = buildQueryStatement(sortColumn, sortDirection);
        // bid fills both markers of the base query, the request-count CTE's TB.ID and the right
        // join's A.TIMEOFFBIDID; orgIDs then fills the organization IN.
        return getObjectsWithFullSqlQueryStr(strSQL.toString(), bid,bid,orgIDs);
    }

    public Collection<TimeOffBidder> getWaitingTimeOffBiddersForBidByBidID(ID bid, Collection<ID> orgIDs)
        throws BbmFinderException
    {
        StringBuilder strSQL = buildWaitingBiddersQueryStatement();
        // The waiting query has a single bid marker, in the right join, followed by the
        // organization IN.
        return getObjectsWithFullSqlQueryStr(strSQL.toString(), bid,orgIDs);
    }

    public Collection<TimeOffBidder> getWaitingTimeOffBiddersForBidIDAndEmployeeIDs(ID bid, Collection<ID> employeeIDs, Collection<ID> orgIDs)
    throws BbmFinderException {
        if ((employeeIDs == null) || employeeIDs.isEmpty())
            return Collections.emptyList();
        if ((orgIDs == null) || orgIDs.isEmpty())
            return Collections.emptyList();
        StringBuilder strSQL = buildWaitingEmployeeIDsQueryStatement();
        // Binding order matches the text: bid, then the organization IN, then the employee IN from
        // the appended WHERE B.ID clause.
        return getObjectsWithFullSqlQueryStr(strSQL.toString(), bid,orgIDs,employeeIDs);
    }


    public Collection<TimeOffBidder> getNextTimeOffBiddersForBidIDAndEmployeeIDs(ID bid, Collection<ID> bidders,
                        Collection<ID> orgIDs, int sortColumn, int sortDirection)
        throws BbmFinderException
    {
        if ((bidders == null) || bidders.isEmpty())
            return Collections.emptyList();
        if ((orgIDs == null) || orgIDs.isEmpty())
            return Collections.emptyList();
        StringBuilder strSQL = buildNextBiddersQueryStatement(sortColumn, sortDirection);
        // Four markers in order: bid twice for the base query, then the organizations, then the
        // bidder employee ids.
        return getObjectsWithFullSqlQueryStr(strSQL.toString(), bid, bid, orgIDs,bidders);
    }

    public Collection<TimeOffBidder> getTimeOffBiddersForBidByBidIDandEmployeeIDs(ID bid, Collection<ID> employeeIDs,
                    Collection<ID> orgIDs, int sortColumn, int sortDirection)
            throws BbmFinderException
    {
        if ((employeeIDs == null) || employeeIDs.isEmpty())
            return Collections.emptyList();
        if ((orgIDs == null)  || orgIDs.isEmpty())
            return Collections.emptyList();
        StringBuilder strSQL = buildBidderbyBidAndEmployeeIDQueryStatement(sortColumn, sortDirection);
        return getObjectsWithFullSqlQueryStr(strSQL.toString(), bid,bid,orgIDs,employeeIDs);
    }

    protected StringBuilder buildQueryStatement(int sortColumn, int sortDirection)
            throws BbmFinderException
    {
        // This fragment is appended directly after the WORKRESOURCEORGANIZATION join's ON
        // condition, so the leading "and" extends that join condition rather than starting a WHERE
        // clause.
        StringBuilder sqlWkRSOrg = new StringBuilder(" and D.ORGANIZATIONID");
        sqlWkRSOrg.append(" in ?");

        StringBuilder strSQL = buildBaseQueryStatement();
        strSQL.append(sqlWkRSOrg);

        // The sort join must come before ORDER BY and agree with it: sort 4 and the default order
        // by aliases E and F, which only buildOrderByInnerJoins adds for the same sortColumn.
        strSQL.append(buildOrderByInnerJoins(sortColumn));
        strSQL.append(buildOrderByClause(sortColumn, sortDirection));

        return strSQL;
    }

    protected StringBuilder buildWaitingBiddersQueryStatement() throws BbmFinderException {

        StringBuilder sqlWkRSOrg = new StringBuilder(" and D.ORGANIZATIONID");
        sqlWkRSOrg.append(" in ?");

        StringBuilder strSQL = buildWaitingBaseQueryStatement();
        strSQL.append(sqlWkRSOrg);
        return strSQL;
    }

    /* Builds the bidder query for a bid, limited to a list of employee ids. */
    protected StringBuilder buildNextBiddersQueryStatement(int sortColumn, int sortDirection)
    throws BbmFinderException
    {
        StringBuilder sqlWkRSOrg = new StringBuilder(" and D.ORGANIZATIONID");
        sqlWkRSOrg.append(" in ?");
        StringBuilder sqlWhere = new StringBuilder(" WHERE B.ID");
        sqlWhere.append(" in ?");

        StringBuilder strSQL = buildBaseQueryStatement();
        strSQL.append(sqlWkRSOrg);
        strSQL.append(buildOrderByInnerJoins(sortColumn));
        // The WHERE must follow every join, including the sort join, and come before ORDER BY.
        // B.ID is the employee id, so only the listed employees remain.
        strSQL.append(sqlWhere);
        strSQL.append(buildOrderByClause(sortColumn, sortDirection));
        // For example, sortColumn 4 yields "... and D.ORGANIZATIONID in ? INNER JOIN EMPLOYEERANK
        // E ... WHERE B.ID in ? ORDER BY E.RANK" followed by the direction.
        return strSQL;
    }

    /* Builds the same Sql as buildQueryStatement, but limits the result to a list of employeeIds. */
    protected StringBuilder buildBidderbyBidAndEmployeeIDQueryStatement(int sortColumn, int sortDirection)
            throws BbmFinderException
    {
        // For the same sort arguments this produces text identical to
        // buildNextBiddersQueryStatement.
        StringBuilder sqlWkRSOrg = new StringBuilder(" and D.ORGANIZATIONID");
        sqlWkRSOrg.append(" in ?");
        StringBuilder sqlWhere = new StringBuilder(" WHERE B.ID");
        sqlWhere.append(" in ?");

        StringBuilder strSQL = buildBaseQueryStatement();
        strSQL.append(sqlWkRSOrg);
        strSQL.append(buildOrderByInnerJoins(sortColumn));
        strSQL.append(sqlWhere);
        strSQL.append(buildOrderByClause(sortColumn, sortDirection));
        return strSQL;
    }

    protected StringBuilder buildWaitingEmployeeIDsQueryStatement() throws BbmFinderException {
        StringBuilder sqlWkRSOrg = new StringBuilder(" and D.ORGANIZATIONID");
        sqlWkRSOrg.append(" in ?");
        StringBuilder sqlWhere = new StringBuilder(" WHERE B.ID");
        sqlWhere.append(" in ?");

        StringBuilder strSQL = buildWaitingBaseQueryStatement();
        strSQL.append(sqlWkRSOrg);
        // There is no sort join or ORDER BY, so WHERE follows the organization condition directly
        // and the row order is not fixed.
        strSQL.append(sqlWhere);
        return strSQL;
    }

    /*
     * Selects all active employees with their bidder data for the bid where present;
     * the status is the number of time-off requests made during the bid, 0 for a bidder
     * without requests and -1 for an employee not in the bid.
     */
    protected StringBuilder buildBaseQueryStatement() {

        // nCount also sizes the builder at 100 characters per field, which is only an initial
        // capacity.
        int    nCount            = m_fieldInfo.getFieldCount();
        // The leading semicolon ends any prior statement before the SQL Server WITH. The CTE
        // counts, per employee bidding in this bid, the distinct time-off requests that were
        // submitted inside the bid window, have an activity belonging to the bid, have choices
        // inside the request window, and have an organization assignment overlapping the bid
        // window.
        String sqlWith = ";With EmployeeRequest as (SELECT NBRREQUEST=count(DISTINCT R.ID),R.EMPLOYEEID from REQUEST R INNER JOIN TIMEOFFREQUEST TR on TR.ID=R.ID INNER JOIN TIMEOFFREQUESTCHOICE TRC on TRC.TIMEOFFREQUESTID=TR.ID INNER JOIN ACTIVITY ACT on ACT.ID=TR.ActivityID INNER JOIN TIMEOFFBIDACTIVITY TBA on TBA.ACTIVITYID=ACT.ID INNER JOIN TIMEOFFBID TB on TB.ID= TBA.TIMEOFFBIDID INNER JOIN TIMEOFFBIDDER TBD on TB.ID = TBD.TIMEOFFBIDID INNER JOIN WORKRESOURCEORGANIZATION WR on R.EMPLOYEEID= WR.WORKRESOURCEID AND R.EMPLOYEEID = TBD.EMPLOYEEID WHERE R.REQUESTTYPE='time-off' AND TB.BIDSTARTTIME<=R.SUBMITTEDON and R.SUBMITTEDON<=TB.BIDENDTIME"+" AND TB.REQUESTSTARTTIME<=TRC.STARTTIME and TRC.ENDTIME<=TB.REQUESTENDTIME AND (WR.STARTTIME<TB.BIDENDTIME AND Isnull(WR.ENDTIME,'20700101')>TB.BIDSTARTTIME) AND TB.ID = ? Group by R.Employeeid)";
        // The right join keeps every employee row B even when this bid has no bidder row A for it;
        // the A columns are then null.
        String sqlRightJoin = "RIGHT OUTER JOIN EMPLOYEEAM B on A.EMPLOYEEID = B.ID and A.TIMEOFFBIDID = ?";
        // The left join keeps employees with no counted requests, leaving their NBRREQUEST null.
        String sqlLeftJoin = " LEFT OUTER JOIN EmployeeRequest ER on er.EMPLOYEEID=B.ID";
        // Only employees and organization memberships current at query time (UTC) pass these inner
        // joins. A null ENDTIME is compared as a fixed date literal, so open-ended rows count as
        // current.
        String sqlWRInnerJoin = " INNER JOIN WORKRESOURCE C on C.ID = B.ID and (B.STARTTIME < GETUTCDATE() and IsNULL(B.ENDTIME, '20700101')>GETUTCDATE())";
        String sqlWROInnerJoin = " INNER JOIN WORKRESOURCEORGANIZATION D on D.WORKRESOURCEID = C.ID and (D.STARTTIME < GETUTCDATE() and IsNULL(D.ENDTIME, '20700101')>GETUTCDATE())";
        String employeeID = "EMPLOYEEID";
        String status = "STATUS";
        // The CASE column is named Status, and buildOrderByClause orders by that name for sort 2.
        String statusERNBRREQUEST= "STATUS=CASE WHEN ER.NBRREQUEST IS NULL THEN CASE WHEN A.TIMEOFFBIDID IS NULL THEN -1 ELSE 0 END ELSE ER.NBRREQUEST END";
        String from = " FROM "; //need space here and below
        String tableAALIAS = " A "; //need space for everything below
        String select = " SELECT ";
        String delem = ",";
        String employeeDotID = "B.ID as ";
        String tableAAliasDOT = "A.";

        StringBuilder strSQL = new StringBuilder(nCount * 100);
        strSQL.append(sqlWith);
        strSQL.append(select);
        // For fields ID, EMPLOYEEID and STATUS in that order, the list becomes "A.ID,B.ID as
        // EMPLOYEEID,STATUS=CASE ...", with no comma before the first field.
        for (int i = 0; i < nCount; i++) {
            if (i != 0)
                strSQL.append(delem);
            // if the field name is that of employeeid, than we want to retrieve value of B.ID
            if (m_fieldInfo.getFieldName(i).equals(employeeID)) {
                // B.ID is used because A.EMPLOYEEID is null for employees outside the bid.
                strSQL.append(employeeDotID).append(employeeID);
            } else if (m_fieldInfo.getFieldName(i).equals(status)) {
                strSQL.append(statusERNBRREQUEST);
            } else {//need to prepend other fields from outer join with the A. designator
                strSQL.append(tableAAliasDOT).append(m_fieldInfo.getFieldName(i));

            }
        }
        // The bidder table gets alias A, which the joins appended next refer to.
        strSQL.append(from).append(m_fieldInfo.getTableName()).append(tableAALIAS);
        strSQL.append(sqlRightJoin);
        strSQL.append(sqlLeftJoin);
        strSQL.append(sqlWRInnerJoin);
        strSQL.append(sqlWROInnerJoin);
        return strSQL;
    }

    /*
     * Implementation of sql used to get employees for Get Waiting Bidders.
     */
    protected  StringBuilder buildWaitingBaseQueryStatement()
    {

        int    nCount            = m_fieldInfo.getFieldCount();
        // Filters employees and organizations the same way as the base query but has only one
        // marker, the bid id in the join. STATUS is read straight from A, so it is null for
        // employees not in the bid.
        String sqlLeftJoin = "RIGHT OUTER JOIN EMPLOYEEAM B on A.EMPLOYEEID = B.ID and A.TIMEOFFBIDID = ?";
        String sqlWRInnerJoin = " INNER JOIN WORKRESOURCE C on C.ID = B.ID and (B.STARTTIME < GETUTCDATE() and IsNULL(B.ENDTIME, '20700101')>GETUTCDATE())";
        String sqlWROInnerJoin = " INNER JOIN WORKRESOURCEORGANIZATION D on D.WORKRESOURCEID = C.ID and (D.STARTTIME < GETUTCDATE() and IsNULL(D.ENDTIME, '20700101')>GETUTCDATE())";
        String employeeID = "EMPLOYEEID";
        String from = " FROM "; //need space here and below
        String tableAALIAS = " A "; //need space for everything below
        String select = "SELECT ";
        String delem = ",";
        String employeeDotID = "B.ID as ";
        String tableAAliasDOT = "A.";

        StringBuilder strSQL = new StringBuilder(nCount * 50);

        strSQL.append(select);
        for (int i = 0; i < nCount; i++)
        {
            if (i != 0)
                strSQL.append(delem);
            // if the field name is that of employeeid, than we want to retrieve value of B.ID
            if (m_fieldInfo.getFieldName(i).equals(employeeID))
            {
                strSQL.append(employeeDotID).append(employeeID);
            }
            else
            {//need to prepend other fields from outer join with the A. designator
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
     * Uses the DAOUtil direction text for every column. For example, sortColumn 0 falls to the
     * default and gives "ORDER BY F.LASTNAME<dir>,F.FIRSTNAME<dir>,F.MIDDLEINITIAL<dir>".
     */
    protected StringBuffer buildOrderByClause(int sortColumn, int sortDirection)
    {
        StringBuffer orderBy = new StringBuffer();

        orderBy.append(" ORDER BY ");
        switch (sortColumn)
        {
            case 2:
                // Status is the alias of the CASE column built in buildBaseQueryStatement; the
                // waiting builders in this class do not call this method.
                orderBy.append("Status").append(DAOUtil.getSortDirection(sortDirection));
                break;

            case 3:
                orderBy.append("B.STARTTIME").append(DAOUtil.getSortDirection(sortDirection));
                break;

            case 4:
                orderBy.append("E.RANK").append(DAOUtil.getSortDirection(sortDirection));
                break;

            case 5:
                orderBy.append("A.PERIODUNIT").append(DAOUtil.getSortDirection(sortDirection));
                orderBy.append(",A.MAXNUMOFPERIODS").append(DAOUtil.getSortDirection(sortDirection));
                break;

            default:
                orderBy.append("F.LASTNAME").append(DAOUtil.getSortDirection(sortDirection));
                orderBy.append(",F.FIRSTNAME").append(DAOUtil.getSortDirection(sortDirection));
                orderBy.append(",F.MIDDLEINITIAL").append(DAOUtil.getSortDirection(sortDirection));
                break;
        }

        return orderBy;
    }

    /**
     * Adds the table the matching ORDER BY needs: none for 2, 3 and 5, whose columns come from A,
     * B or the select list; EMPLOYEERANK E for 4; PERSON F for any other value.
     */
    protected StringBuffer buildOrderByInnerJoins(int sortColumn)
    {
        StringBuffer orderByTables = new StringBuffer();

        switch (sortColumn)
        {
            case 2:
            case 3:
            case 5:
                break;

            case 4:
                // This is an inner join, so when sorting by rank, employees without a current rank
                // row are left out of the result.
                orderByTables.append(" INNER JOIN EMPLOYEERANK E on E.EMPLOYEEID = B.ID and " +
                                     "(E.STARTTIME < GETUTCDATE() and IsNULL(E.ENDTIME, '20700101')>GETUTCDATE())");
                break;

            default:
                // This is an inner join on PERSONID, so an employee without a matching person row
                // drops out of the result.
                orderByTables.append(" INNER JOIN PERSON F on F.ID = B.PERSONID");
                break;
        }

        return orderByTables;
    }
}
