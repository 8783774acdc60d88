/*
 * Loads, copies and pages rotation rules. They share a table with other complex work rules and are
 * told apart by the condition WORKUNITCOUNTCONSTRAINT = 6. getObjects and buildSortQuery apply
 * that condition through getWhereClause, and the shift-pattern name query writes it out by hand.
 * buildDBRelationships links each rotation to its work unit and its calendar period.
 * getRotationsForOrgAndAncestors builds an organization and name filter for the base-class paging.
 * buildSortQuery and getPaginationDataFieldValue override paging hooks and must agree on column
 * names and on the WEEKS and ALIGNMENTDATE aliases.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.localization.LocaleContext;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.ManyToOneDependentRelationship;
import com.obritix.ejb.bbm.empworkrule.ejb.WorkUnitDAO;
import com.obritix.ejb.bbm.empworkrule.ejb.WorkUnitShiftPatternDAO;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationFieldInfo;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriodFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRuleFieldInfo.Column;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.RotationSortField;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * DAO for the Rotation work rules.
 */
public class RotationDAO extends WorkRuleBaseDAO<Rotation> {
    /**
     * Assigned in buildDBRelationships and used there for the calendar-period join; it stays null
     * until that method has run.
     */
    private CalendarPeriodDAO calendarPeriodDAO;

    /**
     * Aliases given to the calendar-period subqueries in buildSortQuery and read back by name in
     * getPaginationDataFieldValue, so both methods must use these same constants.
     */
    private static final String weeksFieldName = "WEEKS";
    private static final String alignmentDateFieldName = "ALIGNMENTDATE";

    public RotationDAO() {
        super();
    }

    public RotationDAO(Jdmo dmo) {
        super(dmo);
    }

    protected void buildDBRelationships() {
        //setup base relationships
        new WorkUnitShiftPatternDAO(m_dmo);
        new ShiftPatternDAO(m_dmo);
        calendarPeriodDAO = new CalendarPeriodDAO(m_dmo);

        // Joins this rotation's WorkUnitID column to field index 0 of the work unit, under the
        // relationship name WORKUNIT.
        addRelationship(new ManyToOneDependentRelationship(this, new WorkUnitDAO(getDMO()), Column.WorkUnitID.getIndex(), 0, "WORKUNIT"));
        // Joins CALENDARPERIODID to the calendar period's ID, looking up both field indexes by
        // column name rather than using fixed positions.
        addRelationship(new ManyToOneDependentRelationship(this, calendarPeriodDAO, getFieldInfo().getFieldIndexByName("CALENDARPERIODID"), calendarPeriodDAO
                .getFieldInfo().getFieldIndexByName("ID"), "CALENDARPERIOD|ID"));
    }

    protected Rotation createValueObject() {
        return new Rotation();
    }

    @Override
    public Collection<Rotation> getObjects(String where) throws BbmFinderException {
        // The caller's condition is ANDed after the rotation filter, so where must be a complete
        // condition; an empty string would leave a trailing AND.
        return super.getObjects(getWhereClause() + " AND " + where);
    }

    @Override
    protected String getWhereClause() {
        return "WORKUNITCOUNTCONSTRAINT = 6";
    }

    /**
     * Copies the given rotations into org. Each loaded rule is edited in place, then all of them
     * are inserted with a single createObjects call. A BbmFinderException from loading is rethrown
     * as BbmCreateException, so callers see a single failure type.
     */
    public void copyToOrg(Collection<ID> rotationIDs, Organization org, LocaleContext localeContext) throws BbmCreateException {
        CopyDAO copyDAO = new CopyDAO();
        try {
            Collection<Rotation> rotationsToCopy = getObjectsByIDs(rotationIDs);

            for (Rotation rotation : rotationsToCopy) {
                // New names come from CopyDAO, checked against this DAO's table and capped at 50
                // characters.
                rotation.setName(copyDAO.getNewNameForCopiedValueObjectWithLengthLimitation(rotation.getName(), getFieldInfo().getTableName(),
                        localeContext, 50));
                rotation.setOrganizationID(org.getID());
                // Uses the target organization's week start, not the source organization's.
                alignRuleAlignmentDateWithOrgStart(org.getWeekStartDay().getCalendarConstant(), rotation);
                // ID and SID are nulled, creator and creation time are set to the caller and the
                // current time, and the modification fields are nulled. The copies therefore carry
                // none of the source rows' identity or edit history.
                rotation.setFieldValue(Column.ID.getIndex(), (Object) null);
                rotation.setFieldValue(Column.SID.getIndex(), (Object) null);
                rotation.setFieldValue(Column.CreatedBy.getIndex(), getCallerPrincipal());
                rotation.setFieldValue(Column.CreatedOn.getIndex(), new Date());
                rotation.setFieldValue(Column.ModifiedOn.getIndex(), (Object) null);
                rotation.setFieldValue(Column.ModifiedBy.getIndex(), (Object) null);
            }

            createObjects(rotationsToCopy);
        } catch (BbmFinderException e) {
            throw new BbmCreateException(e);
        }
    }

    /**
     * Ensure that the alignment date is a Day that is within an applicable week of the organization. In any case, we only care about the Day of the week.
     *
     * @param orgWeekStart
     * @param rotation
     */
    private void alignRuleAlignmentDateWithOrgStart(final int orgWeekStart, final Rotation rotation) {
        LocalDate alignmentDate = rotation.getAlignmentDate();
        alignmentDate.get(Calendar.WEEK_OF_YEAR);
        // Overwrites only the day-of-week with the organization's week-start Calendar constant,
        // for example Calendar.MONDAY, which is 2.
        alignmentDate.set(Calendar.DAY_OF_WEEK, orgWeekStart);
        rotation.setAlignmentDate(alignmentDate);
    }

    @Override
    protected Object getPaginationDataFieldValue(JdmoRowset rowData, DBSortField sortField) throws JdmoException {
        RotationSortField rsf = (RotationSortField) sortField;
        // Each case reads the column or alias that buildSortQuery adds for the same sort field;
        // any other constant falls through to return null.
        switch (rsf) {
            case ID:
                return rowData.getObject(Column.ID.getFieldInfoEntry().getFieldName());
            case Name:
                return rowData.getObject(Column.Name.getFieldInfoEntry().getFieldName());
            case Organization:
                OrganizationFieldInfo ofi = new OrganizationFieldInfo();
                // Field 1 of the organization field info is the column that buildSortQuery selects
                // as E plus that field name for this sort.
                return rowData.getObject(ofi.getFieldName(1));
            case Weeks:
                return rowData.getObject(weeksFieldName);
            case AlignmentDate:
                return rowData.getObject(alignmentDateFieldName);
        }
        return null;
    }

    @Override
    protected void buildSortQuery(List<DBSortField> sortFields, StringBuffer selectClause, StringBuffer fromClause, StringBuffer whereClause,
                                  StringBuffer groupByClause, StringBuffer orderByClause) {
        CalendarPeriodFieldInfo cpfi = new CalendarPeriodFieldInfo();

        // Each sort field may add a selected column, a joined table, a join condition and an ORDER
        // BY term. ID adds only the ORDER BY term.
        for (DBSortField sf : sortFields) {
            RotationSortField sortField = (RotationSortField) sf;
            switch (sortField) {
                case ID:
                    orderByClause.append(Column.ID.getFieldInfoEntry().getFieldName());
                    break;
                case Name:
                    final String columnName = Column.Name.getFieldInfoEntry().getFieldName();
                    selectClause.append(", A.").append(columnName);
                    orderByClause.append(columnName);
                    break;
                case Organization:
                    OrganizationFieldInfo ofi = new OrganizationFieldInfo();
                    selectClause.append(", E.").append(ofi.getFieldName(1));
                    fromClause.append(", ").append(ofi.getTableName()).append(" E ");

                    // join the organization table
                    if (whereClause.length() == 0) {
                        whereClause.append(" WHERE ");
                    } else {
                        whereClause.append(" AND ");
                    }

                    whereClause.append("A.").append(Column.OrganizationID.getFieldInfoEntry().getFieldName()).append("=E.")
                            .append(ofi.getIDFieldName());
                    orderByClause.append("E.").append(ofi.getFieldName(1));
                    break;
                case Weeks:
                    // Correlated subquery that fetches calendar period field 1 for this row's
                    // calendar period ID. Its alias E is local to the subquery, so it does not
                    // clash with the organization join's E.
                    selectClause.append(", (SELECT E.").append(cpfi.getFieldName(1)).append(" FROM ")
                            .append(cpfi.getTableName()).append(" E").append(" WHERE E.").append(cpfi.getIDFieldName()).append(" = A.")
                            .append(Column.CalendarPeriodID.getFieldInfoEntry().getFieldName()).append(") AS ").append(weeksFieldName);
                    orderByClause.append(weeksFieldName);
                    break;
                case AlignmentDate:
                    // Same subquery shape as Weeks, but it reads calendar period field 2 under the
                    // ALIGNMENTDATE alias.
                    selectClause.append(", (SELECT E.").append(cpfi.getFieldName(2)).append(" FROM ")
                            .append(cpfi.getTableName()).append(" E").append(" WHERE E.").append(cpfi.getIDFieldName()).append(" = A.")
                            .append(Column.CalendarPeriodID.getFieldInfoEntry().getFieldName()).append(") AS ").append(alignmentDateFieldName);
                    orderByClause.append(alignmentDateFieldName);
                    break;
            }
        }

        // Wraps any existing conditions in parentheses before ANDing the rotation filter, so an OR
        // inside them cannot bypass it. If the text starts with WHERE, the parenthesis goes after
        // that keyword. For example, " WHERE cond" trims to start with "WHERE ", insertIdx is 1 +
        // 6 = 7, and the result is " WHERE (cond) AND WORKUNITCOUNTCONSTRAINT = 6".
        if (whereClause.length() > 0) {
            int insertIdx = 0;
            final String whereClauseStr = whereClause.toString();
            final String whereClauseStrTrimmed = whereClauseStr.trim();
            if (whereClauseStrTrimmed.length() > 6 && "WHERE ".equalsIgnoreCase(whereClauseStrTrimmed.substring(0, 6))) {
                insertIdx = whereClauseStr.toLowerCase().indexOf("where ") + 6; // where clause pre-inserted, we need to safely put all other where
                // clauses between "WHERE" and this current one
            }
            whereClause.insert(insertIdx, "(");
            whereClause.append(") AND ");
        }
        // With an empty where clause, only the bare condition is appended, and no WHERE keyword is
        // added here.
        whereClause.append(getWhereClause());
    }

    public PaginationPair<Rotation> getRotationsForOrgAndAncestors(final ID selectedOrgID, final int pageSize, final int pageIndex,
                                                                   final LinkedHashMap<RotationSortField, Comparator> sortFields, final boolean isAscending, final String filterByName)
            throws BbmFinderException {
        // get all rules where organization id is the org id provided or in the set of parent ids.
        StringBuffer whereClause = new StringBuffer();

        // Restricts to rows whose ORGANIZATIONID is among the IDs the database function returns
        // for the selected organization, which is passed as a JdmoUtil SQL literal.
        whereClause.append("ORGANIZATIONID IN (SELECT ID from FN_TF_CF_getParentOrgsIncludingChild(").append(JdmoUtil.asSqlLiteral(selectedOrgID))
                .append(") )");

        // A null or empty filter adds no name condition. Otherwise single quotes are doubled
        // inside the LIKE literal, so a'b becomes '%a''b%'.
        if (filterByName != null && filterByName.length() > 0) {
            whereClause.append(" AND A.NAME LIKE '%").append(filterByName.replaceAll("'", "''")).append("%'");
        }

        // sortFields is copied into a new LinkedHashMap, which keeps the caller's sort priority
        // order, and an empty list is passed as the last argument.
        return super.getCompletePaginationDataSet(whereClause.toString(), isAscending, pageSize, pageIndex, new LinkedHashMap<>(
                sortFields), new LinkedList<>());
    }

    /**
     * Returns distinct rotation names in ascending order, for rotations whose work unit is linked
     * to any shift pattern whose SID is in ids. Null or empty ids return an empty list without
     * running a query.
     */
    public Collection<String> getRotationRulesNameByShiftPatternIDs(final Collection<ID> ids) throws BbmFinderException {
        final ArrayList<String> rotationName = new ArrayList<String>();
        // return quick if there are no shiftPatternIDs
        if (ids == null || ids.size() <= 0) {
            return rotationName;
        }

        JdmoRowset rs = null;
        try {
            final StringBuilder strSQL = new StringBuilder();
            // The filter uses SP.SID, not SP.ID, so ids must be shift pattern SIDs.
            // WORKUNITCOUNTCONSTRAINT = 6 repeats the getWhereClause condition by hand.
            strSQL.append("SELECT DISTINCT CWR.NAME AS NAME ").append("FROM COMPLEXWORKRULE CWR ").append("INNER JOIN WORKUNIT WU ON CWR.WORKUNITID = WU.ID ")
                    .append("INNER JOIN WORKUNITSHIFTPATTERN WUSP on WU.ID =  WUSP.WORKUNITID ").append("INNER JOIN SHIFTPATTERN SP ON WUSP.SHIFTPATTERNID = SP.ID ")
                    .append("WHERE WORKUNITCOUNTCONSTRAINT = 6 AND SP.SID IN ").append(m_dmo.createInClause(ids)).append(" ORDER BY NAME ASC ");
            rs = m_dmo.createRowset(strSQL.toString());
            while (rs.next()) {
                rotationName.add(rs.getString("NAME"));
            }
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        } finally {
            // Runs whether or not reading succeeded. A failure in close also becomes a
            // BbmFinderException, which then replaces any exception thrown from the try block.
            closeRowset(rs);
        }

        return rotationName;
    }

    /**
     * Skips null so it can be called when createRowset itself threw before rs was assigned.
     */
    private static void closeRowset(final JdmoRowset rs) throws BbmFinderException {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

}
