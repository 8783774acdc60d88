package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.ejb.EmployeeDAO;
import com.obritix.ejb.bbm.workresource.model.EmployeeFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeRankFieldInfo;
import com.obritix.ejb.bbm.workresource.model.PersonFieldInfo;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignmentFieldInfo;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.ejb.RmDAONode;
import com.obritix.ejb.rm.requests.common.model.FilterExpr;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidderFieldInfo;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiftBidderDAO extends RmDAONode {

    private static final Category m_cat = Log.initCategory(
            ShiftBidderDAO.class.getName());

    private static final ShiftBidderFieldInfo m_fieldInfo =
            new ShiftBidderFieldInfo();
    private static final WorkResourceAssignmentFieldInfo m_workResourceOrgFieldInfo =
            new WorkResourceAssignmentFieldInfo();
    private static final EmployeeFieldInfo m_empFieldInfo =
            new EmployeeFieldInfo();
    private static final PersonFieldInfo m_personFieldInfo =
            new PersonFieldInfo();
    private static final EmployeeRankFieldInfo m_employeeRankFieldInfo = new EmployeeRankFieldInfo();

    private static final String TABLE_PREFIX = " A";
    private static final String TABLE_PREFIX_EMP = " B";
    private static final String TABLE_PREFIX_PERSON = " C";
    private static final String TABLE_PREFIX_RANK = " D";

    private static final String COLNAME_EMPID =
            TABLE_PREFIX + '.' + ShiftBidderFieldInfo.COLNAME_EMPID;
    private static final String COLNAME_AUCTIONID =
            TABLE_PREFIX + '.' + ShiftBidderFieldInfo.COLNAME_AUCTIONID;
    private static final String COLNAME_ID =
            TABLE_PREFIX + '.' + ShiftBidderFieldInfo.COLNAME_ID;
    private static final String COLNAME_DEADLINETIME =
            TABLE_PREFIX + '.' + ShiftBidderFieldInfo.COLNAME_DEADLINE;
    private static final String COLNAME_BONUSTHISAUCTION =
            TABLE_PREFIX + '.' + ShiftBidderFieldInfo.COLNAME_BONUSTHISAUCTION;
    private static final String COLNAME_STATUS =
            TABLE_PREFIX + '.' + ShiftBidderFieldInfo.COLNAME_STATUS;
    private static final String COLNAME_EMP_ASSIGNEDPOINTS =
            TABLE_PREFIX_EMP + '.' + m_empFieldInfo.getFieldName(6);
    private static final String COLNAME_EMP_RANK =
            TABLE_PREFIX_RANK + '.' + m_employeeRankFieldInfo.getFieldName(1);
    private static final String COLNAME_EMP_STARTTIME =
            TABLE_PREFIX_EMP + '.' + m_empFieldInfo.getFieldName(4);
    private static final String COLNAME_EMP_ID =
            TABLE_PREFIX_EMP + '.' + m_empFieldInfo.getFieldName(0);
    private static final String COLNAME_EMP_PERSONID =
            TABLE_PREFIX_EMP + '.' + m_empFieldInfo.getFieldName(1);
    private static final String COLNAME_EMP_RANK_ID =
            TABLE_PREFIX_RANK + '.' + m_employeeRankFieldInfo.getFieldName(2);
    private static final String COLNAME_EMP_RANK_STARTTIME =
            TABLE_PREFIX_RANK + '.' + m_employeeRankFieldInfo.getFieldName(3);
    private static final String COLNAME_EMP_RANK_ENDTIME =
            TABLE_PREFIX_RANK + '.' + m_employeeRankFieldInfo.getFieldName(4);
    private static final String COLNAME_PERSON_ID =
            TABLE_PREFIX_PERSON + ".ID";
    private static final String COLNAME_PERSON_LASTNAME =
            TABLE_PREFIX_PERSON + '.' + m_personFieldInfo.getFieldName(2);
    private static final String COLNAME_PERSON_FIRSTNAME =
            TABLE_PREFIX_PERSON + '.' + m_personFieldInfo.getFieldName(1);

    private static final String TABLENAME =
            "SHIFTBIDDER";

    private static final DAOUtil.ColumnMetaData COLMETADATA_INT_ONE =
            new DAOUtil.ColumnMetaData(Types.INTEGER, 1);

    // Maps a sort criteria constant to SQL column names
    private static Map m_sortByToSQLColNameMap = new HashMap();

    static {
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(3),
                new String[] { COLNAME_STATUS });
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(4),
                new String[] { COLNAME_EMP_STARTTIME });
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(5),
                new String[] { COLNAME_EMP_RANK });
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(6),
                new String[] { COLNAME_EMP_ASSIGNEDPOINTS });
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(7),
                new String[] { COLNAME_BONUSTHISAUCTION });
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(8),
                new String[] { COLNAME_DEADLINETIME });
        // Sorting by bidder name orders by last name, then first name
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(9),
                new String[] {
                        COLNAME_PERSON_LASTNAME,
                        COLNAME_PERSON_FIRSTNAME });
    }

    private static String m_sqlForBidderIDsFromEmpIDsPrefix =
            "SELECT " + COLNAME_ID +
            " FROM " + TABLENAME + TABLE_PREFIX +
            " WHERE " + COLNAME_EMPID + " IN ";

    private static String m_sqlForEmpIDForAuctionID =
        "SELECT " + COLNAME_EMPID +
        " FROM " + TABLENAME + TABLE_PREFIX +
        " WHERE " + COLNAME_AUCTIONID + " = ?";

    //
    // Constructors
    //
    protected void initClass(long detailLevel) {
        saveAndSetDetailLevel(detailLevel);
    }

    public ShiftBidderDAO(long detailLevel) {
        initClass(detailLevel);
    }

    public ShiftBidderDAO(Jdmo dmo, long detailLevel) {
        super(dmo);
        initClass(detailLevel);
    }

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    protected ValueObjectBase createValueObject() {
        return new ShiftBidder(getDetailLevel());
    }

    /**
     * This method appends a from-where statement. Any sort criteria is also
     * appended to this statement.
     * @param strSQL The StringBuffer that is used to append the from-where SQL.
     * @return A boolean indicating whether the "where" keyword was appended (true) or not.
     */
    protected boolean appendFromWhereStatement(StringBuffer strSQL) {
        // Adds comma-joined tables and join predicates after the base FROM. The joins are chosen
        // by the current sort criteria, and an organization filter is added when one is set.
        try {
            boolean whereClauseAdded = super.appendFromWhereStatement(strSQL);
            // The base class is expected to add no WHERE keyword here. Every later condition
            // relies on DAOUtil.appendToWhereClause to emit WHERE for the first condition and AND
            // for the rest.
            assert !whereClauseAdded : "whereClauseAdded = " + whereClauseAdded;
            boolean needEmpTableJoin = false; // BBM: WORKRESOURCE
            boolean needPersonTableJoin = false;   // BBM: PERSON
            boolean needEmployeeRankTableJoin = false;
            if (isSetSortCriteria()) {
                int sortBy = getSortCriteria();
                boolean sortByShiftBidderName = sortBy == 9;
                // Sort keys 4, 6 and 9 read columns of the employee table (alias B), so that table
                // is joined only for them. Other sort keys avoid the extra join.
                needEmpTableJoin = sortBy ==
                        6 ||
                        sortBy == 4 ||
                        sortByShiftBidderName;
                if (sortBy == 5)
                    needEmployeeRankTableJoin = true;
                // Sorting by name (9) needs PERSON (alias C). PERSON is reached through B's person
                // column, so needEmpTableJoin is always true whenever this is.
                needPersonTableJoin = sortByShiftBidderName;
            }

            // Tables are appended as a comma-separated list, and the join conditions go in the
            // WHERE clause below. The order of the FROM list does not matter, but each alias must
            // match the prefix constants.
            if (needEmpTableJoin) {
                strSQL.append(',').append(
                        m_empFieldInfo.getTableName()).append(' ').
                        append(TABLE_PREFIX_EMP);
            }
            if (needPersonTableJoin) {
                strSQL.append(',').append(
                        m_personFieldInfo.getTableName()).append(' ').
                        append(TABLE_PREFIX_PERSON);
            }
            if (needEmployeeRankTableJoin) {
                strSQL.append(',').append(
                        m_employeeRankFieldInfo.getTableName()).append(' ').
                        append(TABLE_PREFIX_RANK);
            }

            if (needEmpTableJoin) {
                whereClauseAdded = DAOUtil.appendToWhereClause(strSQL,
                        COLNAME_EMPID + '=' + COLNAME_EMP_ID,
                        whereClauseAdded);
            }
            if (needPersonTableJoin) {
                whereClauseAdded = DAOUtil.appendToWhereClause(strSQL,
                        COLNAME_EMP_PERSONID + '=' + COLNAME_PERSON_ID,
                        whereClauseAdded);
            }
            // The rank join keeps only the rank row in effect now. Its start is at or before the
            // current time, and its end is either open (NULL) or not yet passed. Without the time
            // bounds, an employee with several rank rows would appear once per row.
            if (needEmployeeRankTableJoin) {
                // The current time is embedded as a quoted literal, so the date is fixed when the
                // SQL is built, not when it runs.
                String nowDateString = " '" + JdmoUtil.formatDBString(new Date()) + "' ";
                whereClauseAdded = DAOUtil.appendToWhereClause(strSQL,
                        COLNAME_EMP_RANK_ID + '=' + COLNAME_EMPID,
                        whereClauseAdded);
                whereClauseAdded = DAOUtil.appendToWhereClause(strSQL,
                        COLNAME_EMP_RANK_STARTTIME + "<=" + nowDateString,
                        whereClauseAdded);
                whereClauseAdded = DAOUtil.appendToWhereClause(strSQL,
                        '(' + COLNAME_EMP_RANK_ENDTIME + " IS NULL OR " + COLNAME_EMP_RANK_ENDTIME +
                        " >=" + nowDateString + ')', whereClauseAdded);
            }

            //Apply the org filters if we have any
            Map filterExprsMap = getFilterExprsMap();
            // Set only when the caller passed a non-empty orgIDs collection. Then bidders are
            // restricted to employees with a current assignment (open-ended, or spanning now) in
            // one of those organizations.
            if (filterExprsMap.containsKey(FilterExpr.LHS_ORGID)) {
                FilterExpr orgIDsFilterExpr =
                        (FilterExpr) filterExprsMap.get(FilterExpr.LHS_ORGID);
                Collection orgIDs = (Collection) orgIDsFilterExpr.getRHS();
                StringBuffer whereSubClause = new StringBuffer(64);
                // The subquery refers to alias A directly, so it depends on TABLE_PREFIX staying "
                // A".
                whereSubClause.append(" A.EMPLOYEEID IN ").
                        append("     (SELECT DISTINCT WORKRESOURCEID FROM ").
                        append(m_workResourceOrgFieldInfo.getTableName()).
                        append("      WHERE ORGANIZATIONID IN ").
                        append(getDMO().
                                createInClause(orgIDs)).
                        append(" AND ").
                        append("         ((ENDTIME IS NULL) OR ('").
                        append(JdmoUtil.formatDBString(new Date())).
                        append("' BETWEEN STARTTIME AND ENDTIME)) ").
                        append(") ");
                whereClauseAdded = DAOUtil.
                        appendToWhereClause(strSQL, whereSubClause.toString(),
                                whereClauseAdded);
            }
            return whereClauseAdded;
        }
        catch (JdmoException e) {
            // JdmoException is checked, and this override cannot declare it, so it is rethrown as
            // a runtime exception.
            throw RequestUtil.createRunTimeException(e.getMessage(), e, m_cat);
        }
    }

    /**
     * This method checks if we need to load any child objects based on the
     * detail level of this object.
     * @return True if we need to load child objects and false otherwise.
     */
    protected boolean needToLoadChildObjects() {
        // Bit mask tested against the detail level. Child objects load when any of its bits are
        // set, and a detail level of 0 never loads them.
        final long detailLevelsToCheck = 1544L;
        return (getDetailLevel() & detailLevelsToCheck) != 0;
    }

    /**
     *  Overrides the super's implementation with the one that takes childType as
     *  a parameter. This implementation handles loading of all the supported
     *  child types but should be overriden to handle selective loading.
     * @return True if we need to load child objects for the given type, false
     * otherwise.
     */
    protected boolean needToLoadChildObjects(int childType) {
        switch (childType) {
            case 0:
                // Must stay equal to the mask in needToLoadChildObjects() so that both overloads
                // agree for child type 0.
                final long childDetailLevelsToCheck = 1544L;
                return (getDetailLevel() & childDetailLevelsToCheck) != 0;

            default:
                // Only child type 0 (employees) is supported; any other type fails fast.
                throw new IllegalArgumentException("childType = " + childType);
        }
    }

    /**
     * Overrides the super's implementation with the one that takes childType as
     * a parameter. This implementation handles creation of all the supported
     * child types but should be overriden to handle DAOs for selective
     * creation.
     */
    protected DAOBase createChildDAO(int childType) {
        switch (childType) {
            case 0:
                // The child DAO shares this DAO's data access object.
                return new EmployeeDAO(m_dmo);
            default:
                throw new IllegalArgumentException("childType = " + childType);
        }
    }

    public void createShiftBidders(Collection bidders) throws Exception {
        createObjects(bidders);
    }

    /**
     * Gets a ShiftBidder for a given ID. If none exists, then it will return null.
     * It will return the object with the given detail level.
     *
     * @param shiftBidderID The shift bidder's ID.
     * @param detailLevel The detail level used to load the object.
     * @return The shift bidder.
     * @throws Exception
     */
    public ShiftBidder getShiftBidderByID(ID shiftBidderID, long detailLevel)
            throws Exception {
        // The detail level is temporary for this call and is restored in finally, even when the
        // lookup throws.
        saveAndSetDetailLevel(detailLevel);
        try {
            return (ShiftBidder) getObjectByID(shiftBidderID);
        }
        finally {
            resetDetailLevel();
        }
    }

    public Collection getShiftBiddersByIDs(Collection shiftBidderIDs,
                                           boolean orderByIDs, long detailLevel)
            throws Exception {
        saveAndSetDetailLevel(detailLevel);
        try {
            // An empty ID collection returns before any query is built, which avoids generating an
            // empty IN clause.
            if (shiftBidderIDs.isEmpty())
                return Collections.emptyList();

            Collection coll = getObjectsByIDs(shiftBidderIDs);
            coll = coll != null ? coll : Collections.emptyList();
            // Reorders the loaded objects to follow the order of the given IDs. The cast assumes
            // getObjectsByIDs returns a List.
            if (orderByIDs && !coll.isEmpty()) {
                //This is just additional overhead for large lists. Since we are
                //not sure of large lists getting generated here, we will still
                //do this. If performance becomes an issue, just remove these lines
                //of code or add a flag for this to be turned off.
                coll = RequestUtil.orderVOsByGivenIDs(shiftBidderIDs, (List) coll);
            }
            return coll;
        }
        finally {
            resetDetailLevel();
        }
    }

    /**
     * This method returns a collection of shift bidders for a given auction with the given status.
     *
     * @param auctionID The auction's ID.
     * @param orgIDs A collection of org IDs to filter by.
     * Only employees in the given orgs will be included.
     * @param bidderStatus The shift bidders status to filter by.
     * @param sortBy
     * @param detailLevel The detail level used to load the object.
     * @return A collection of shift bidders.
     * @throws Exception
     */
    public Collection getShiftBiddersForAuction(ID auctionID,
                                                Collection orgIDs,
                                                int bidderStatus,
                                                int sortBy, int sortDir,
                                                long detailLevel)
            throws Exception {

        // The sort and filter state set here is read by appendFromWhereStatement while getObjects
        // builds the SQL. It is per-instance state, so it is cleared in finally to keep it from
        // leaking into later calls.
        saveAndSetDetailLevel(detailLevel);
        setSortCriteria(sortBy);
        setSortDirection(sortDir);
        try {
            // orgIDs must be non-null. When it is empty, no organization filter is applied.
            if (!orgIDs.isEmpty()) {
                setFilterExpr(new FilterExpr(FilterExpr.LHS_ORGID,
                        FilterExpr.OP_IN, orgIDs), true);
            }
            String orderByClause = getOrderByClause(sortBy, sortDir);
            // A negative bidderStatus means any status. Otherwise the status is compared as an
            // integer literal.
            String whereSubClause =  " A.SHIFTBIDAUCTIONID = " + JdmoUtil.asSqlLiteral(auctionID)
                    + (bidderStatus < 0 ? "" : " AND A.STATUS = " + bidderStatus);
            Collection bidders = null;
            // An unknown sortBy yields an empty ORDER BY, and the rows come back in unspecified
            // order.
            if (StringUtil.isEmpty(orderByClause)) {
                bidders = getObjects(whereSubClause);
            } else {
                bidders = getObjects(whereSubClause, orderByClause);
            }

            return bidders;
        }
        finally {
            resetDetailLevel();
            resetSortCriteria();
            resetSortDirection();
            clearFilterExprsMap();
        }
    }

    public Collection getShiftBidderIDsForAuction(ID auctionID, Collection orgIDs,
                                                  int bidderStatus, int sortBy,
                                                  int sortDirection) throws Exception {
        // Unlike getShiftBiddersForAuction, this method does not change the detail level; only the
        // sort and filter state is set and then cleared.
        setSortCriteria(sortBy);
        setSortDirection(sortDirection);
        try {
            if (!orgIDs.isEmpty()) {
                setFilterExpr(new FilterExpr(FilterExpr.LHS_ORGID,
                    FilterExpr.OP_IN, orgIDs), true);
            }
            StringBuffer strSQL = new StringBuffer(" SELECT A.ID ");
            // Builds FROM/WHERE with the sort-driven joins first, so the auction and status
            // conditions below are ANDed after the join predicates.
            boolean whereClauseAdded = appendFromWhereStatement(strSQL);

            String whereSubClause =  " A.SHIFTBIDAUCTIONID = " + JdmoUtil.asSqlLiteral(auctionID)
                + (bidderStatus < 0 ? "" : " AND A.STATUS = " + bidderStatus);
            whereClauseAdded = DAOUtil.appendToWhereClause(strSQL, whereSubClause, whereClauseAdded);
            String orderByClause = getOrderByClause(sortBy, sortDirection);
            if (!StringUtil.isEmpty(orderByClause)) {
                strSQL.append(" ").append(orderByClause);
            }
            return DAOUtil.getIDsUsingSQLQuery(getDMO(), strSQL.toString());
        }
        finally {
            resetSortCriteria();
            resetSortDirection();
            clearFilterExprsMap();
        }
    }

    /**
     * Maps a sort constant to one or more columns, each followed by the same direction. For
     * example, 9 with a direction that DAOUtil renders as DESC becomes " ORDER BY C.<last>-col
     * DESC, C.<first>-col DESC".
     */
    private String getOrderByClause(int sortBy, int sortDirection) {
        StringBuffer orderByClause = null;
        String[] sqlColNameArr = (String[]) m_sortByToSQLColNameMap.
                get(NumberFactory.newInteger(sortBy));
        if (sqlColNameArr != null) {
            orderByClause = new StringBuffer(64);
            String separator = " ORDER BY ";
            for (int i = 0; i < sqlColNameArr.length; i++) {
                String sqlColName = sqlColNameArr[i];
                orderByClause.append(separator).append(sqlColName).append(' ').
                        append(DAOUtil.getSortDirection(sortDirection));
                separator = ", ";
            }
        }
        return orderByClause == null ? "" : orderByClause.toString();
    }

    public Collection getSerializedAuctionBiddersForAuction(ID auctionID, long detailLevel)
            throws Exception {
        saveAndSetDetailLevel(detailLevel);
        try {
            // Only bidders with status 1 that are already flagged as serialized-auction bidders
            // are returned.
            String whereSubClause =  " A.SHIFTBIDAUCTIONID = " + JdmoUtil.asSqlLiteral(auctionID)
                    + " AND A.STATUS = "
                    + 1
                    + " AND A."
                    + ShiftBidderFieldInfo.COLNAME_ISSERIALIZEDAUCTIONBIDDER
                    + " = "
                    + JdmoUtil.formatBool(true);
            return getObjects(whereSubClause);
        }
        finally {
            resetDetailLevel();
            clearFilterExprsMap();
        }
    }

    public ShiftBidder getShiftBidderForEmpAndAuctionID(ID empID, ID auctionID, long detailLevel)
            throws Exception {
        saveAndSetDetailLevel(detailLevel);
        try {
            Collection<ShiftBidder> shiftBidders =
                    getObjects(
                    COLNAME_EMPID + '=' + JdmoUtil.asSqlLiteral(empID)
                    + " AND "
                    + COLNAME_AUCTIONID + '=' + JdmoUtil.asSqlLiteral(auctionID));
            // Zero matches returns null; more than one raises an RmException. The assertion flags
            // any count other than one when assertions are enabled.
            assert (shiftBidders.size() == 1 ):
                    "shiftBidders.size() == 1: " + shiftBidders.size();
            if (shiftBidders.size() > 1)
                throw RequestUtil.createRmException("INVALID_VALUE2", empID, auctionID,
                        m_cat);

            return shiftBidders.size() == 1 ? shiftBidders.iterator().next() : null;
        }
        finally {
            resetDetailLevel();
        }
    }
    
    public Collection<ShiftBidder> getShiftBidderForEmpAndAuctions(ID employeeID,  Collection<ID> auctionIDs, long detailLevel) 
                                    throws BbmFinderException, JdmoException {
        saveAndSetDetailLevel(detailLevel);
        try {
            // auctionIDs feeds createInClause directly, so callers should not pass an empty
            // collection.
            return getObjects(
            COLNAME_EMPID + '=' + JdmoUtil.asSqlLiteral(employeeID)
                    + " AND "
                    + COLNAME_AUCTIONID + " IN " + getDMO().createInClause(auctionIDs));    
        } finally {
            resetDetailLevel();
        }
    }

    public Map getNumOfShiftsDuringAuctionForEmps(Collection empIDs,
                                                  Date startTime, Date endTime)
            throws Exception {
        // Counts shift assignments per employee whose start falls in the half-open range from
        // startTime (inclusive) to endTime (exclusive). Employees without shifts are absent from
        // the result map, not mapped to 0.
        String query =
                "SELECT workResourceID, count(*) FROM shiftAssignment WHERE workResourceID IN "
                + m_dmo.createInClause(empIDs) +
                " AND startTime >= " + "'" +
                JdmoUtil.formatDBString(startTime) + "'" +
                " AND startTime < " + "'" +
                JdmoUtil.formatDBString(endTime) + "'" +

                " GROUP BY workResourceID ";

        return DAOUtil.getFromSQLQueryColMap(getDMO(),
                query,
                new DAOUtil.ColumnMetaData[] {
                new DAOUtil.ColumnMetaData(1, 1),
                new DAOUtil.ColumnMetaData(Types.INTEGER, 2)}, empIDs.size());

    }


    /**
     * Returns a list of shift bidder ids that don't have an approved request.
     */
    public List<ID> getShiftBidderIDsWithNoApprovedBids(ID auctionID) {
        // Bidders with at least one non-approved request in the auction and no approved request in
        // it. Bidders with no requests at all are not returned. The auction ID binds both
        // placeholders.
        String query = " SELECT DISTINCT SBR.SHIFTBIDDERID from SHIFTBIDREQUEST SBR " +
                " inner join REQUEST REQ on  SBR.ID = REQ.ID " +
                "where REQ.REQUESTSTATUS IN ('pending','escalated','denied','tentative','invalid') and " +
                "SBR.SHIFTBIDAUCTIONID = ? " +
                "  and SBR.SHIFTBIDDERID NOT IN (" +
                "      \t  SELECT SBR2.SHIFTBIDDERID " +
                "\t  from SHIFTBIDREQUEST SBR2 " +
                "\t  inner join REQUEST REQ2 on SBR2.ID = REQ2.ID " +
                "\t  where  " +
                "\t   REQ2.REQUESTSTATUS = 'approved' " +
                " and  SBR2.SHIFTBIDAUCTIONID = ? " +
                ")";

        return JdmoPreparedStatement.getIDList(getDMO(), query, auctionID, auctionID);
    }

    /**
     * Get employee id's, which are tied to the bidder ids in the given auction, whose requests
     * has one of the given request statuses
     *
     * @param auctionIDs       auctions
     * @param requestStatuses request statuses
     * @return id's:es
     * @throws Exception
     */
    public Collection<ID> getEmployeeIDsByAuctionAndRequestStatus(Collection<ID> auctionIDs, String[] requestStatuses) throws Exception {
        final Collection<ID> result;
        // With no auctions or no statuses, it returns an empty result without querying, which
        // avoids an empty IN list.
        if (!auctionIDs.isEmpty() && requestStatuses.length != 0) {
            result = DAOUtil.getIDsUsingSQLQuery(getDMO(),
                "SELECT DISTINCT SHIFTBIDDER.EMPLOYEEID FROM SHIFTBIDDER, SHIFTBIDREQUEST, REQUEST " +
                    "WHERE SHIFTBIDDER.ID = SHIFTBIDREQUEST.SHIFTBIDDERID " +
                    "AND SHIFTBIDREQUEST.ID = REQUEST.ID AND REQUEST.REQUESTSTATUS IN "
                    + DAOUtil.createInClause(requestStatuses) + " AND SHIFTBIDREQUEST.SHIFTBIDAUCTIONID IN " + getDMO().createInClause(auctionIDs));
        } else {
            result = Collections.emptyList();
        }
        return result;
    }


    public Collection getEmpIDsForAuctionID(ID aucID) throws JdmoException {
        return DAOUtil.getIDsUsingSQLQuery(getDMO(), m_sqlForEmpIDForAuctionID,
                new Object[] { aucID },
                new DAOUtil.ColumnMetaData[] {
                DAOUtil.ColumnMetaData.getColMetaDataForID() });
    }

    public Collection getShiftBiddersForEmpIDs(ID aucID, Collection empIDs, long detailLevel)
            throws BbmFinderException, JdmoException {
        saveAndSetDetailLevel(detailLevel);
        try {
            // Filters by employee IDs only; aucID does not restrict the selection.
            return getObjects(COLNAME_EMPID + " IN " + getDMO().createInClause(empIDs));
        }
        finally {
            resetDetailLevel();
        }
    }

    public void updateShiftBidders(Collection shiftBidders) throws Exception {
        updateObjects(shiftBidders);
    }

    /**
     * This method updates the isAuctionSerializedBidder flag for all bidders in a ShiftBidAuction.
     * If <code>bidderIDs</code> is given then it filters for those.
     * @param auctionID The ID of the shift bid auction to filter by.
     * @param bidderIDs The IDs of the bidders to filter by. If <code>null</code> then
     * it filters for all.
     * @param isSerializedAuctionBidder The value of the flag to set.
     * @throws Exception
     */
    public void updateIsSerializedAuctionForBidderIDs(ID auctionID, Collection bidderIDs,
                                                      boolean isSerializedAuctionBidder)
            throws Exception {
        Jdmo dmo = getDMO();
        // The auction ID is concatenated as-is rather than through asSqlLiteral as elsewhere.
        String updateStmtPrefix = "UPDATE " + m_fieldInfo.getTableName() +
                " SET " + ShiftBidderFieldInfo.COLNAME_ISSERIALIZEDAUCTIONBIDDER +
                " = " + JdmoUtil.formatBool(isSerializedAuctionBidder) +
                " WHERE " + ShiftBidderFieldInfo.COLNAME_AUCTIONID +
                " = " + auctionID;

        StringBuffer updateStmtBuf = new StringBuffer(updateStmtPrefix.length()*2);
        updateStmtBuf.append(updateStmtPrefix);
        // Setting the flag applies only to bidders with status 1. Clearing it applies to every
        // status.
        if (isSerializedAuctionBidder){
            updateStmtBuf.append(" AND " + ShiftBidderFieldInfo.COLNAME_STATUS +
                " = " + 1);
        }
        // A null or empty bidderIDs updates every matching bidder in the auction.
        if (bidderIDs  != null && !bidderIDs.isEmpty()) {
            updateStmtBuf.append(" AND ID IN " + dmo.createInClause(bidderIDs));
        }
        // Update the IsSerializedAuctionBidder flag.
        dmo.executeCommand(updateStmtBuf.toString());
    }


    /**
     * Use to get the maximum rank number among all employees.
     */
    public int getMaxRankNumberForEmps() throws Exception {
        Integer maxRank = (Integer) DAOUtil.getFromSQLQuerySingleValue(getDMO(),
                "SELECT MAX(RANK) FROM EMPLOYEERANK",
                COLMETADATA_INT_ONE );
        // MAX returns NULL when EMPLOYEERANK is empty, and then this unboxing would throw.
        return maxRank.intValue();
    }

    public void deleteShiftBiddersByEmpIDs(ID aucID, Collection empIDs) throws JdmoException{
        // Selects bidder IDs of the given employees in the given auction only.
        String sql = m_sqlForBidderIDsFromEmpIDsPrefix +
            getDMO().createInClause(empIDs) +
            " AND " + COLNAME_AUCTIONID + " = " + JdmoUtil.asSqlLiteral(aucID);
        com.obritix.ejb.bbm.dao.DAOUtil.deleteObjects(getDMO(), TABLENAME, sql);
    }

    /**
     * Based on the BidOrderSortBy parameter, this method will return the rank
     * of the shiftbidder in the auction. It will also return the bidder count based on the
     * sortby parameter. Note that this is different than the number of bidders in the
     * auction because the bidderCount insures that the employees have a valid
     * pay policy for the parameter we are sorting by.<br>
     * This is lightweight as there are no conversions to objects to compute the bidder rank within
     * an auction.
     *
     * @param auctionID The ID of the auction that this bidder belongs to.
     * @param shiftBidderID The ID of the bidder you are interested in.
     * @param sortBy One of:<br>
     * 1 = PaidTime<br>
     * 2 = ShiftBidderPriority<br>
     * 3 = CustomPointScore<br>
     * 4 = PayPolicyPriority<br>
     * 5 = BidOrderPriority<br>
     * @return a pair with the first element being the BidderRank and the second being BidderCount.
     * @throws JdmoException
     */
    public Pair<Integer, Integer> getShiftBidderApprovalOrder(ID auctionID,
            ID shiftBidderID, int sortBy)
            throws JdmoException {
        // Rejects a sortBy outside 1..5 before calling the stored procedure.
        validateSortBy(sortBy);
        Pair<Integer, Integer> pair = new Pair<Integer, Integer>(0, 0);
        // Re-sets the current level so the calling pattern is the same as in the other methods.
        saveAndSetDetailLevel(getDetailLevel()); // to enforce usage calling saveAndSetDetailLevel
        final String getBidderRowStoredProc = "RM_GetShiftBidderApprovalOrder";
        JdmoQuery jdmoQuery = getDMO().createQuery(getBidderRowStoredProc, JdmoQuery.TYPE_PROCEDURE_ROWS);
        jdmoQuery.setParID(1, shiftBidderID);
        jdmoQuery.setParID(2, auctionID);
        jdmoQuery.setParInt(3, sortBy);
        JdmoRowset res = getDMO().createRowset(jdmoQuery,
                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        // With no row returned, the result stays (0, 0).
        if (res.next()) {
            int bidderRank = res.getInt("bidderRank");
            int biddersTotal = res.getInt("biddersTotal");
            pair = new Pair<Integer, Integer>(bidderRank, biddersTotal);
        }
        return pair;
    }

    private static void validateSortBy(int sortBy) {
        switch (sortBy) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return;
            default:
                throw new IllegalArgumentException(
                        "getShiftBidderApprovalOrder: Unknown bid order sortby: " + sortBy);
        }
    }


    public Map<ID, Pair<Integer, Integer>> getShiftBidderScore(ID auctionID, ID shiftBidderID)
            throws JdmoException {
        Map<ID, Pair<Integer, Integer>> mapPairs = new HashMap<ID, Pair<Integer, Integer>>();
        saveAndSetDetailLevel(getDetailLevel()); // to enforce usage calling saveAndSetDetailLevel
        final String getBidderRowStoredProc = "RM_GetShiftBidScore";
        JdmoQuery jdmoQuery = getDMO().createQuery(getBidderRowStoredProc, JdmoQuery.TYPE_PROCEDURE_ROWS);
        jdmoQuery.setParID(1, auctionID);
        // A null shiftBidderID leaves parameter 2 unset, and the procedure result is read for
        // every row returned. Parameter 3 is never set here.
        if (shiftBidderID != null) {
            jdmoQuery.setParID(2, shiftBidderID);
        }
        JdmoRowset res = getDMO().createRowset(jdmoQuery,
                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        while (res.next()) {
            int employeeID = res.getInt("EmployeeID");
            int scoreBonus = res.getInt("ScoreWithBonus");
            int scoreNoBonus = res.getInt("ScoreWithoutBonus");
            // The first element is the score with bonus, the second the score without it, keyed by
            // employee ID. A repeated employee row overwrites the earlier one.
            Pair<Integer, Integer> pair = new Pair<Integer, Integer>(scoreBonus, scoreNoBonus);
            ID id = new ID(employeeID);
            mapPairs.put(id, pair);
        }
        return mapPairs;
    }


}
