/*
 * Loads, creates, updates and deletes shift-bidder rows from the SHIFTBIDDER table (alias A),
 * mostly by building SQL strings by concatenation. Finder methods store a detail level, sort
 * criterion, sort direction and org-ID filter on the instance before querying, and reset them in
 * finally blocks afterward. appendFromWhereStatement reads that instance state to decide which
 * employee, person and rank tables to join and whether to add an organization subquery. Separate
 * raw-SQL helpers return bidder or employee IDs, per-employee shift counts and the highest rank
 * number, and perform bulk flag updates and deletes.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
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

import java.sql.Types;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO node for shift bidders whose queries alias SHIFTBIDDER as A and any joined tables as B, C
 * and D. The sort criterion, direction and filter map it sets before a query are shared instance
 * state, so each public finder clears what it set.
 */
public class ShiftBidderDAO extends RmDAONode
{
    //
    // CLASS VARIABLES
    //
    private static final Category m_cat =
            Log.initCategory(ShiftBidderDAO.class.getName());

    /**
     * Describes SHIFTBIDDER; getFieldInfo returns it, and its static COLNAME_ constants supply the
     * A-prefixed column names below.
     */
    private static final ShiftBidderFieldInfo m_fieldInfo =
            new ShiftBidderFieldInfo();
    /**
     * Only its table name is used, in the organization subquery of appendFromWhereStatement.
     */
    private static final WorkResourceAssignmentFieldInfo m_workResourceOrgFieldInfo =
            new WorkResourceAssignmentFieldInfo();

    private static final EmployeeFieldInfo m_empFieldInfo = new EmployeeFieldInfo();
    private static final PersonFieldInfo m_personFieldInfo = new PersonFieldInfo();
    private static final EmployeeRankFieldInfo m_employeeRankFieldInfo =
            new EmployeeRankFieldInfo();

    // Table prefixes for SQL queries where tables are JOINed.
    private static final String TABLE_PREFIX = " A";
    /**
     * Each alias starts with a space, so appending the table name, a space and the alias produces
     * a double space, which SQL ignores.
     */
    private static final String TABLE_PREFIX_EMP = " B";
    private static final String TABLE_PREFIX_PERSON = " C";
    private static final String TABLE_PREFIX_RANK = " D";

    // Column names (prefixed by table alias) for SQL queries where tables
    // are JOINed.
    private static final String COLNAME_EMPID = TABLE_PREFIX + '.' + ShiftBidderFieldInfo.
                                                COLNAME_EMPID;
    private static final String COLNAME_AUCTIONID = TABLE_PREFIX + '.' + ShiftBidderFieldInfo.
                                                    COLNAME_AUCTIONID;
    private static final String COLNAME_ID = TABLE_PREFIX + '.' +
                                             ShiftBidderFieldInfo.COLNAME_ID;
    private static final String COLNAME_DEADLINETIME =
            TABLE_PREFIX + '.' + ShiftBidderFieldInfo.COLNAME_DEADLINE;
    private static final String COLNAME_BONUSTHISAUCTION =
            TABLE_PREFIX + '.' + ShiftBidderFieldInfo.COLNAME_BONUSTHISAUCTION;
    private static final String COLNAME_STATUS =
            TABLE_PREFIX + '.' + ShiftBidderFieldInfo.COLNAME_STATUS;
    /**
     * Indexes passed to getFieldName select columns by position in each field info, so reordering
     * fields there silently changes these joined column names.
     */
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
    /**
     * Unlike the other person column, the person ID column name is written literally rather than
     * taken from the field info.
     */
    private static final String COLNAME_PERSON_ID =
            TABLE_PREFIX_PERSON + ".ID";
    private static final String COLNAME_PERSON_LASTNAME =
            TABLE_PREFIX_PERSON + '.' + m_personFieldInfo.getFieldName(2);
    private static final String COLNAME_PERSON_FIRSTNAME =
            TABLE_PREFIX_PERSON + '.' + m_personFieldInfo.getFieldName(1);

    /**
     * Same table the literal queries below name directly, always under alias A.
     */
    private static final String TABLENAME = "SHIFTBIDDER";

    /**
     * Reads the first result column as an integer; used only by getMaxRankNumberForEmps.
     */
    private static final DAOUtil.ColumnMetaData COLMETADATA_INT_ONE =
            new DAOUtil.ColumnMetaData(Types.INTEGER, 1);

    /**
     * Maps a sort code to the columns of its ORDER BY. Codes 3 to 9 are present; any other code
     * gives an empty ORDER BY clause, so results come back unsorted.
     */
    private static Map m_sortByToSQLColNameMap = new HashMap(); // <Integer, String[]>

    static {
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(3),
                                    new String[] {COLNAME_STATUS});
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(4),
                                    new String[] {COLNAME_EMP_STARTTIME});
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(5),
                                    new String[] {COLNAME_EMP_RANK});
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(6),
                                    new String[] {COLNAME_EMP_ASSIGNEDPOINTS});
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(7),
                                    new String[] {COLNAME_BONUSTHISAUCTION});
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(8),
                                    new String[] {COLNAME_DEADLINETIME});
        // Equivalent to Person name.
        m_sortByToSQLColNameMap.put(NumberFactory.newInteger(9),
                                    new String[] {COLNAME_PERSON_LASTNAME,
                                    COLNAME_PERSON_FIRSTNAME});
    }

    /**
     * Literal IN list of the five request statuses that sqlChunk1 accepts.
     */
    private static final String m_inClauseForPEDTI =
            DAOUtil.createInClause(new String[] {"pending",
                                   "escalated",
                                   "denied",
                                   "tentative",
                                   "invalid"});

    /**
     * Ends with "= " so the auction ID can be appended directly. Together, chunks 1 to 3 select
     * bidders that have a request for the auction in one of the five statuses, minus bidders that
     * have an approved request for the same auction.
     */
    private static final String sqlChunk1 =
            "SELECT DISTINCT SBR.SHIFTBIDDERID FROM SHIFTBIDREQUEST SBR, REQUEST REQ"
            + " WHERE SBR.ID = REQ.ID AND REQ.REQUESTSTATUS"
            + " IN " + m_inClauseForPEDTI
            + " AND "
            + "   SBR.SHIFTBIDAUCTIONID = ";

    /**
     * Opens the NOT IN subquery and ends with "= " for the second copy of the auction ID;
     * sqlChunk3 supplies the closing parenthesis.
     */
    private static final String sqlChunk2 =
            " AND SBR.SHIFTBIDDERID"
            + " NOT IN (      SELECT SBR2.SHIFTBIDDERID"
            + "       FROM SHIFTBIDREQUEST"
            + " SBR2, REQUEST"
            + " REQ2        WHERE SBR2.ID"
            + " = REQ2.ID"
            + " AND REQ2.REQUESTSTATUS = "
            + "'approved'"
            + " AND          SBR2.SHIFTBIDAUCTIONID"
            + " = ";

    private static final String sqlChunk3 = "   )";

    /**
     * Instance copies of the static chunks; getShiftBidderIDsWithNoApprovedBids reads these
     * fields, not the static ones.
     */
    private String m_queryBidderIDsWithNoApprBidsChunk1 = sqlChunk1;
    private String m_queryBidderIDsWithNoApprBidsChunk2 = sqlChunk2;
    private String m_queryBidderIDsWithNoApprBidsChunk3 = sqlChunk3;

    /**
     * Ends with "IN " so the caller appends an IN list of employee IDs.
     */
    private static String m_sqlForBidderIDsFromEmpIDsPrefix =
            "SELECT " + COLNAME_ID + " FROM " + TABLENAME + " A WHERE " + COLNAME_EMPID +
            " IN ";

    /**
     * The single placeholder is bound to the auction ID in getEmpIDsForAuctionID.
     */
    private static String m_sqlForEmpIDForAuctionID =
            "SELECT " + COLNAME_EMPID + " FROM " + TABLENAME + " A" + " WHERE " +
            COLNAME_AUCTIONID + " = ?";

    /**
     * Stores the detail level this DAO was constructed with; the finders later override it
     * temporarily and restore it with resetDetailLevel.
     */
    protected void initClass(long detailLevel)
    {
        saveAndSetDetailLevel(detailLevel);
    }

    public ShiftBidderDAO(long detailLevel)
    {
        initClass(detailLevel);
    }

    /**
     * Passes the Jdmo to the base class; the no-argument form relies on the base default for it.
     */
    public ShiftBidderDAO(Jdmo dmo, long detailLevel)
    {
        super(dmo);
        initClass(detailLevel);
    }

    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    @Override
    protected ValueObjectBase createValueObject()
    {
        return new ShiftBidder(getDetailLevel());
    }

    /**
     * The table list must be fully written before the first condition, because appendToWhereClause
     * starts the WHERE and later joins would land inside it. For sort 9, B and C are added, then
     * the conditions A-employee = B-ID and B-person = C.ID.
     */
    @Override
    protected boolean appendFromWhereStatement(StringBuffer strSQL)
    {
        try {
            boolean whereClauseAdded = super.appendFromWhereStatement(strSQL);
            // The base call is expected to leave the WHERE unstarted, so the first appended
            // condition opens it.
            assert !whereClauseAdded : "whereClauseAdded = " + whereClauseAdded;

            boolean needEmpTableJoin = false;
            boolean needPersonTableJoin = false;
            boolean needEmployeeRankTableJoin = false;
            // Only sorts 4, 5, 6 and 9 need extra tables; the other mapped sorts use A columns
            // only.
            if (isSetSortCriteria()) {
                int sortBy = getSortCriteria();
                boolean sortByShiftBidderName = (sortBy == 9);
                needEmpTableJoin =
                        (sortBy == 6 ||
                         sortBy == 4 ||
                         sortByShiftBidderName);
                // The rank join does not need the employee table because D is joined straight to
                // A's employee column.
                if (sortBy == 5)
                    needEmployeeRankTableJoin = true;
                needPersonTableJoin = sortByShiftBidderName;
            }

            if (needEmpTableJoin)
                strSQL.append(',').append(m_empFieldInfo.
                                          getTableName()).append(' ').append(TABLE_PREFIX_EMP);
            if (needPersonTableJoin)
                strSQL.append(',').append(m_personFieldInfo.
                                          getTableName()).append(' ').append(TABLE_PREFIX_PERSON);
            if (needEmployeeRankTableJoin)
                strSQL.append(',').append(m_employeeRankFieldInfo.
                                          getTableName()).append(' ').append(TABLE_PREFIX_RANK);

            if (needEmpTableJoin)
                whereClauseAdded = DAOUtil.appendToWhereClause(strSQL, COLNAME_EMPID + '=' +
                                                               COLNAME_EMP_ID, whereClauseAdded);
            if (needPersonTableJoin) {
                whereClauseAdded =
                        DAOUtil.appendToWhereClause(strSQL,
                                                    COLNAME_EMP_PERSONID + '=' + COLNAME_PERSON_ID,
                                                    whereClauseAdded);
            }
            if (needEmployeeRankTableJoin) {
                // "Now" is formatted once, so both bounds use the same instant. A rank row matches
                // when it started at or before now and has no end or ends at or after now.
                String nowDateString = " '" + JdmoUtil.formatDBString(new Date()) + "' ";
                whereClauseAdded = DAOUtil.appendToWhereClause(strSQL, COLNAME_EMP_RANK_ID +
                        '=' + COLNAME_EMPID, whereClauseAdded);
                whereClauseAdded = DAOUtil.appendToWhereClause(strSQL, COLNAME_EMP_RANK_STARTTIME +
                        "<=" + nowDateString, whereClauseAdded);
                whereClauseAdded = DAOUtil.appendToWhereClause(strSQL, '(' +
                        COLNAME_EMP_RANK_ENDTIME + " IS NULL OR " + COLNAME_EMP_RANK_ENDTIME +
                        " >=" + nowDateString + ')', whereClauseAdded);
            }

            // Perform Org ID filtering.
            Map filterExprsMap = getFilterExprsMap();
            // With an org filter, only bidders whose employee has a work-resource assignment in
            // one of the given orgs are kept, and that assignment must have no end time or must
            // span the current time.
            if (filterExprsMap.containsKey(FilterExpr.LHS_ORGID)) {
                FilterExpr orgIDsFilterExpr = (FilterExpr)filterExprsMap.get(FilterExpr.
                        LHS_ORGID);
                Collection orgIDs = (Collection)orgIDsFilterExpr.getRHS();

                StringBuffer whereSubClause = new StringBuffer(64);
                whereSubClause.append(" A.EMPLOYEEID IN ")
                        .append("     (SELECT DISTINCT WORKRESOURCEID FROM ").append(m_workResourceOrgFieldInfo.getTableName())
                        .append("      WHERE ORGANIZATIONID IN ").append(getDMO().createInClause(orgIDs))
                        .append(" AND ").append("         ((ENDTIME IS NULL) OR ('").append(JdmoUtil.formatDBString(new Date())).append(
                                "' BETWEEN STARTTIME AND ENDTIME)) ")
                        .append(") ");
                whereClauseAdded = DAOUtil.appendToWhereClause(strSQL,
                        whereSubClause.toString(), whereClauseAdded);
            }

            // Tells the caller whether a WHERE is already open so the next appendToWhereClause
            // joins with AND.
            return whereClauseAdded;
        } catch (JdmoException e) {
            // Converts the checked JdmoException to a runtime exception, logging under this
            // class's category.
            throw RequestUtil.createRunTimeException(e.getMessage(), e, m_cat);
        }
    }

    /**
     * True when the current detail level shares any bit with the mask; child type 0 uses the same
     * mask.
     */
    protected boolean needToLoadChildObjects()
    {
        final long detailLevelsToCheck = 1672L;

        return ((getDetailLevel() & detailLevelsToCheck) != 0);
    }

    protected boolean needToLoadChildObjects(int childType)
    {
        boolean retVal = false;

        // Child type 0 is the only type handled; any other value throws.
        switch (childType) {
        case 0:
            final long detailLevelsToCheck = 1672L;

            retVal = ((getDetailLevel() & detailLevelsToCheck) != 0);
            break;

        default:
            // Should never get here.
            throw new IllegalArgumentException("childType = " + childType);
        }

        return retVal;
    }

    /**
     * Child type 0 is an EmployeeDAO sharing this DAO's m_dmo; any other value throws.
     */
    protected DAOBase createChildDAO(int childType)
    {
        switch (childType) {
        case 0:
            return new EmployeeDAO(m_dmo);
        default:
            // Should never get here.
            throw new IllegalArgumentException("childType = " + childType);
        }
    }

    public void createShiftBidders(Collection bidders) throws Exception
    {
        createObjects(bidders);
    }

    /**
     * The detail level is restored in finally, even when the lookup throws.
     */
    public ShiftBidder getShiftBidderByID(ID shiftBidderID, long detailLevel) throws
            Exception
    {
        saveAndSetDetailLevel(detailLevel);

        try {
            return (ShiftBidder)getObjectByID(shiftBidderID);
        } finally {
            resetDetailLevel();
        }
    }

    public Collection getShiftBiddersByIDs(Collection shiftBidderIDs,
                                           boolean orderByIDs, long detailLevel) throws Exception
    {
        saveAndSetDetailLevel(detailLevel);

        try {
            // An empty ID collection returns at once without querying the database.
            if (shiftBidderIDs.isEmpty())
                return Collections.emptyList();

            Collection coll = getObjectsByIDs(shiftBidderIDs);
            // A null result becomes an empty list so callers never see null.
            coll = (coll != null) ? coll : Collections.emptyList();

            // Reordering casts the result to List and arranges it in the order of shiftBidderIDs.
            if (orderByIDs && !coll.isEmpty())
                coll = RequestUtil.orderVOsByGivenIDs(shiftBidderIDs,
                        (List)coll);

            return coll;
        } finally {
            resetDetailLevel();
        }
    }

       /**
        * Sort, direction and org filter are stored on the instance because
        * appendFromWhereStatement reads them when it builds joins and org conditions.
        */
       public Collection getShiftBiddersForAuction(ID auctionID,
           Collection orgIDs,
           int bidderStatus,
           int sortBy,
           int sortDir,
           long detailLevel)
           throws Exception
            {
               saveAndSetDetailLevel(detailLevel);
               setSortCriteria(sortBy);
               setSortDirection(sortDir);

               try {

                   // An empty org collection means no org filter; orgIDs must not be null.
                   if (!orgIDs.isEmpty()) {
                       setFilterExpr(new FilterExpr(FilterExpr.LHS_ORGID,
                                                    FilterExpr.OP_IN, orgIDs),
                                     true);
                   }

                   String orderByClause = getOrderByClause(sortBy, sortDir);
                   // A negative status means any status. For example, -1 keeps only the auction
                   // condition, while 2 adds " AND A.STATUS = 2".
                   String whereSubClause =
                           " A.SHIFTBIDAUCTIONID"
                           + " = " + JdmoUtil.asSqlLiteral(auctionID)
                           + ((bidderStatus < 0) ? (""): (" AND A.STATUS = "
                            + bidderStatus));

                   Collection bidders = null;
                   // Sort codes outside the map give an empty clause, so the one-argument
                   // getObjects is used.
                   if (StringUtil.isEmpty(orderByClause))
                       bidders = getObjects(whereSubClause);
                   else
                       bidders = getObjects(whereSubClause, orderByClause);

                   return bidders;
               } finally {
                   // Every piece of per-call state set above is undone here, so the next query on
                   // this instance starts with no sort and no filter.
                   resetDetailLevel();
                   resetSortCriteria();
                   resetSortDirection();
                   clearFilterExprsMap();

               }
          }

   /**
    * Same selection as getShiftBiddersForAuction but returns IDs only and writes the SQL by hand.
    * No detail level is set because no value objects are built.
    */
   public Collection getShiftBidderIDsForAuction(ID auctionID,
                                                  Collection orgIDs,
                                                  int bidderStatus, int sortBy,
                                                  int sortDirection) throws
           Exception
    {
        setSortCriteria(sortBy);
        setSortDirection(sortDirection);

        try {
            if (!orgIDs.isEmpty()) {
                setFilterExpr(new FilterExpr(FilterExpr.LHS_ORGID,
                                             FilterExpr.OP_IN, orgIDs),
                              true);
            }

            StringBuffer strSQL = new StringBuffer(" SELECT A.ID ");
            // appendFromWhereStatement supplies the table list, sort joins and org condition, so
            // only the column list is written here.
            boolean whereClauseAdded = appendFromWhereStatement(strSQL);

            String whereSubClause =
                    " A.SHIFTBIDAUCTIONID"
                    + " = " + JdmoUtil.asSqlLiteral(auctionID)
                    + ((bidderStatus < 0) ? (""): (" AND A.STATUS = "
                    + bidderStatus));
            whereClauseAdded =
                    DAOUtil.appendToWhereClause(strSQL, whereSubClause,
                                                whereClauseAdded);

            // ORDER BY must follow every WHERE condition, so it is appended last.
            String orderByClause = getOrderByClause(sortBy, sortDirection);
            if (!StringUtil.isEmpty(orderByClause))
                strSQL.append(' ').append(orderByClause);

            Collection bidderIDs = DAOUtil.getIDsUsingSQLQuery(getDMO(),
                    strSQL.toString());
            return bidderIDs;
        } finally {
            resetSortCriteria();
            resetSortDirection();
            clearFilterExprsMap();
        }
    }

    /**
     * Builds the clause from the mapped columns, each followed by the same direction. For sort 9
     * it yields " ORDER BY " + last-name column + dir + ", " + first-name column + dir; unmapped
     * codes return "".
     */
    private String getOrderByClause(int sortBy, int sortDirection)
    {
        StringBuffer orderByClause = null;
        String[] sqlColNameArr = (String[])(m_sortByToSQLColNameMap.get(
                NumberFactory.newInteger(sortBy)));
        if (sqlColNameArr != null) {
            orderByClause = new StringBuffer(64);
            String separator = " ORDER BY ";
            for (int i = 0; i < sqlColNameArr.length; i++) {
                String sqlColName = sqlColNameArr[i];
                orderByClause.append(separator).append(sqlColName).append(
                        ' ').append(DAOUtil.getSortDirection(sortDirection));
                separator = ", ";
            }
        }

        return (orderByClause == null) ? "" : orderByClause.toString();
    }

    /**
     * Keeps bidders of the auction with status 1 whose serialized-auction flag is true.
     */
    public Collection getSerializedAuctionBiddersForAuction(ID auctionID,
            long detailLevel) throws Exception
    {
        saveAndSetDetailLevel(detailLevel);

        try {
            return getObjects(" A.SHIFTBIDAUCTIONID"
                              + " = " + JdmoUtil.asSqlLiteral(auctionID) + " AND "
                              + "A.STATUS" +
                              " = "
                              + 1 + " AND " + TABLE_PREFIX + '.' +
                              ShiftBidderFieldInfo.COLNAME_ISSERIALIZEDAUCTIONBIDDER
                              +
                              " = " + JdmoUtil.formatBool(true));
        } finally {
            resetDetailLevel();
            // The filter map is cleared here even though this method sets no filter.
            clearFilterExprsMap();
        }
    }

    /**
     * The employee and auction pair should match at most one bidder. More than one raises an
     * RmException with both IDs, and none returns null.
     */
    public ShiftBidder getShiftBidderForEmpAndAuctionID(ID empID,
            ID auctionID, long detailLevel) throws Exception
    {
        saveAndSetDetailLevel(detailLevel);

        try {
            Collection shiftBidders = getObjects(COLNAME_EMPID + '=' +
                                                 JdmoUtil.asSqlLiteral(empID) + " AND " + COLNAME_AUCTIONID + '=' +
                                                 JdmoUtil.asSqlLiteral(auctionID));

            assert shiftBidders.size() == 1 : "shiftBidders.size() == 1: " +
                                              shiftBidders.size();

            if (shiftBidders.size() > 1)
                throw RequestUtil.createRmException(
                        "INVALID_VALUE2",
                        empID, auctionID, m_cat);

            return (ShiftBidder)((shiftBidders.size() == 1) ?
                                 shiftBidders.iterator().next() : null);
        } finally {
            resetDetailLevel();
        }
    }

    /**
     * Returns every bidder row of the employee across the given auctions; there is no per-auction
     * uniqueness check here.
     */
    public Collection<ShiftBidder> getShiftBidderForEmpAndAuctions(ID employeeID,
            Collection<ID> auctionIDs,
            long detailLevel) throws BbmFinderException, JdmoException
    {
        saveAndSetDetailLevel(detailLevel);

        try {
            return getObjects(COLNAME_EMPID + '=' + JdmoUtil.asSqlLiteral(employeeID) +
                              " AND " + COLNAME_AUCTIONID + " IN " + getDMO().createInClause(
                    auctionIDs));
        } finally {
            resetDetailLevel();
        }
    }

    /**
     * Counts shiftAssignment rows per work resource whose start is in [startTime, endTime), with
     * the start inclusive and the end exclusive. Employees without shifts produce no row, so they
     * are missing from the map rather than mapped to zero.
     */
    public Map getNumOfShiftsDuringAuctionForEmps(Collection empIDs,
            Date startTime,
            Date endTime) throws
            Exception
    {
        String query =
                "SELECT workResourceID, count(*) FROM shiftAssignment " +
                "WHERE workResourceID IN " + m_dmo.createInClause(empIDs) +
                " AND startTime >= '" + JdmoUtil.formatDBString(startTime) +
                "' AND startTime < '" +
                JdmoUtil.formatDBString(endTime) +
                '\'' + " GROUP BY workResourceID ";

        // Column 1 is read as CHAR for the map key and column 2 as INTEGER for the count.
        Map empIDToNumOfShiftsMap =
                DAOUtil.getFromSQLQueryColMap(getDMO(), query,
                                              new DAOUtil.ColumnMetaData[] {
                                              new DAOUtil.ColumnMetaData(Types.CHAR, 1),
                                              new DAOUtil.ColumnMetaData(Types.INTEGER, 2)},
                                              empIDs.size());

        return empIDToNumOfShiftsMap;
    }

    public List getShiftBidderIDsWithNoApprovedBids(ID auctionID) throws
            Exception
    {
        // The auction ID is inserted twice, once for the outer query and once for the NOT IN
        // subquery, using its string form.
        String query =
                m_queryBidderIDsWithNoApprBidsChunk1 + auctionID + m_queryBidderIDsWithNoApprBidsChunk2
                + auctionID + m_queryBidderIDsWithNoApprBidsChunk3;
        List bidderIDs = DAOUtil.getIDsUsingSQLQuery(getDMO(), query);

        return bidderIDs;
    }

    public Collection getEmpIDsForAuctionID(ID aucID) throws JdmoException
    {
        // The auction ID is bound to the placeholder, and each result is read as an ID.
        List empIDs =
                DAOUtil.getIDsUsingSQLQuery(getDMO(), m_sqlForEmpIDForAuctionID,
                                            new Object[] {aucID},
                                            new DAOUtil.ColumnMetaData[] {DAOUtil.ColumnMetaData.
                                            getColMetaDataForID()});

        return empIDs;
    }

    public Collection getShiftBiddersForEmpIDs(ID aucID, Collection empIDs,
            long detailLevel) throws
            BbmFinderException, JdmoException
    {
        saveAndSetDetailLevel(detailLevel);

        try {
            // Only the employee IDs restrict this query.
            return getObjects(COLNAME_EMPID + " IN " +
                              getDMO().createInClause(empIDs));

        } finally {
            resetDetailLevel();
        }
    }

    public void updateShiftBidders(Collection shiftBidders) throws Exception
    {
        updateObjects(shiftBidders);
    }

    /**
     * Sets the serialized-auction flag on the auction's bidders. When setting it to true, only
     * status 1 bidders change; a null or empty bidderIDs applies the update to every matching
     * bidder of the auction instead of a subset.
     */
    public void updateIsSerializedAuctionForBidderIDs(ID auctionID,
            Collection bidderIDs,
            boolean isSerializedAuctionBidder) throws
            Exception
    {
        Jdmo dmo = getDMO();
        String updateStmtPrefix =
                "UPDATE " + m_fieldInfo.getTableName() + " SET " +
                ShiftBidderFieldInfo.COLNAME_ISSERIALIZEDAUCTIONBIDDER + " = " +
                JdmoUtil.formatBool(isSerializedAuctionBidder)
                + " WHERE " +
                ShiftBidderFieldInfo.COLNAME_AUCTIONID + " = " + auctionID;

        // The buffer is sized at twice the prefix to leave room for the optional status and ID
        // conditions.
        StringBuffer updateStmtBuf =
                new StringBuffer(updateStmtPrefix.length() * 2);
        updateStmtBuf.append(updateStmtPrefix);

        if (isSerializedAuctionBidder)
            updateStmtBuf.append(" AND ").append(ShiftBidderFieldInfo.
                                                 COLNAME_STATUS).append(" = ")
                    .append(1);

        if (bidderIDs != null && !bidderIDs.isEmpty())
            updateStmtBuf.append(" AND ID IN ").append(dmo.createInClause(
                    bidderIDs));

        // Runs as one command; no row count is checked.
        dmo.executeCommand(updateStmtBuf.toString());
    }

    public int getMaxRankNumberForEmps() throws Exception
    {
        // Reads the highest rank value across every EMPLOYEERANK row, regardless of employee or
        // time.
        String query = "SELECT MAX(RANK) FROM EMPLOYEERANK";

        Integer maxRank = (Integer)DAOUtil.getFromSQLQuerySingleValue(
                getDMO(), query, COLMETADATA_INT_ONE);

        return maxRank.intValue();
    }

    public void deleteShiftBiddersByEmpIDs(ID aucID, Collection empIDs) throws
            JdmoException
    {
        // Deletes SHIFTBIDDER rows whose ID comes from the subquery over the given employee IDs.
        String sql = m_sqlForBidderIDsFromEmpIDsPrefix +
                     getDMO().createInClause(empIDs);
        // Qualified because the imported DAOUtil is the rm.util one, while deleteObjects belongs
        // to the bbm.dao DAOUtil.
        com.obritix.ejb.bbm.dao.DAOUtil.deleteObjects(getDMO(), TABLENAME,
                              sql);
    }
}
