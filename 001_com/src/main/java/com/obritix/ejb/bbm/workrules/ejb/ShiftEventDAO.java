/*
 * Reads and writes shift events on top of RichObjectDAO. Each event is linked to one primary
 * activity through its ACTIVITYID column, and to more activities through a shift-event/activity
 * junction table whose new rows get creator and creation-time stamps. getObjects is overridden so
 * every query it runs also filters on DELETEONDATE. The two pagination finders each build a where
 * clause from a scope and an optional name filter, then hand off to the inherited
 * getCompletePaginationDataSet. buildSortQuery and getPaginationDataFieldValue must stay in step:
 * the second reads back, by the same column names and aliases, what the first adds to the select
 * list.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.activity.ejb.ActivityDAO;
import com.obritix.ejb.bbm.activity.model.ActivityFieldInfo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.CampaignFieldInfo;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.dao.JunctionTableRelationship;
import com.obritix.ejb.bbm.dao.OneToManyOneWayRelationship;
import com.obritix.ejb.bbm.dao.RichObjectDAO;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.OrganizationFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftEventActivity;
import com.obritix.ejb.bbm.workrules.model.ShiftEventActivityDAO;
import com.obritix.ejb.bbm.workrules.model.ShiftEventActivityFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftEventFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftEventSortField;
import com.obritix.ejb.bbm.workrules.model.ShiftEventStartTimeType;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShiftEventDAO extends RichObjectDAO<ShiftEvent> {
    /**
     * Static, so one field-info object is shared by every instance. Index-based lookups such as
     * getFieldName(4) resolve against it, and column 4 serves as the name column in both the name
     * filter and the NAME sort.
     */
    private static FieldInfo m_fieldInfo = new ShiftEventFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public ShiftEventDAO() {
    }

    public ShiftEventDAO(Jdmo dmo) {
        super(dmo);
    }

    protected ShiftEvent createValueObject() {
        return new ShiftEvent();
    }

    /**
     * These field-info objects for the activity, organization and junction tables are used only to
     * name tables, columns and aliases in buildSortQuery and getPaginationDataFieldValue.
     */
    private ActivityFieldInfo afi = new ActivityFieldInfo();
    private OrganizationFieldInfo ofi = new OrganizationFieldInfo();
    private ShiftEventActivityFieldInfo seafi = new ShiftEventActivityFieldInfo();

    /**
     * The key is the table name plus "_" plus the column name, so table T with column 1 named N
     * gives "T_N". The ACTIVITY subquery is aliased with the same concatenation, which is what
     * lets ORDER BY and getPaginationDataFieldValue find it.
     */
    private final String activitySortFieldKey = afi.getTableName() +"_"+ afi.getFieldName(1);
    private final String organizationSortFieldKey = ofi.getTableName() +"_"+ ofi.getFieldName(1);
    /**
     * This is the alias for the ADDITIONAL_ACTIVITIES min() column. It is built from the junction
     * table's shift-event-id column, not from the activity column whose value it holds.
     */
    private final String shiftEventActivitySortFieldKey = seafi.getTableName() +"_"+ seafi.getFieldName(ShiftEventActivityFieldInfo.ShiftEventActivityColumn.ShiftEventID.getIndex());

    /**
     * Both DAOs are created in buildDBRelationships, so they stay null until that method has run.
     */
    private ActivityDAO aDAO;
    private ShiftEventActivityDAO seaDAO;


    /**
     * Registers two relationships. The first is one-way one-to-many, from this row's ACTIVITYID to
     * the activity ID. The second is many-to-many: shift event ID joins the junction's
     * SHIFTEVENTID, and the junction's ACTIVITYID joins the activity ID. Column indexes are looked
     * up by name when the relationships are registered.
     */
    @Override
    protected void buildDBRelationships() {
        // Both DAOs use this DAO's m_dmo, so related reads and writes go through the same Jdmo.
        // One ActivityDAO instance serves both relationships.
        aDAO = new ActivityDAO(m_dmo);
        seaDAO = new ShiftEventActivityDAO(m_dmo);
        addRelationship(new OneToManyOneWayRelationship(this,
                aDAO,
                getFieldInfo().getFieldIndexByName("ACTIVITYID"),
                aDAO.getFieldInfo().getFieldIndexByName("ID"),
                ShiftEvent.ACTIVITY_RELATIONSHIP_KEY));

        addRelationship(new JunctionTableRelationship(this,
                aDAO, seaDAO,
                getFieldInfo().getFieldIndexByName("ID"),
                seaDAO.getFieldInfo().getFieldIndexByName("SHIFTEVENTID"),
                seaDAO.getFieldInfo().getFieldIndexByName("ACTIVITYID"),
                aDAO.getFieldInfo().getFieldIndexByName("ID"),
                ShiftEvent.SHIFT_EVENT_ACTIVITY_RELATIONSHIP_KEY));
    }


    /**
     * Runs for a junction row being created under a relationship. relationshipKey, relatedObject
     * and index are ignored, and the cast means a junction object of any other type throws
     * ClassCastException.
     */
    @Override
    public void setJunctionFieldsOnCreate(String relationshipKey,
            ShiftEvent shift, ValueObjectBase junctionObject, ValueObjectBase relatedObject, int index){
        ShiftEventActivity sea = (ShiftEventActivity) junctionObject;
        sea.setCreatedBy(getCallerPrincipal());
        sea.setCreated(new Date(System.currentTimeMillis()));
    }

    public PaginationPair<ShiftEvent> getCompletePaginationDataSetForOrg(ID orgID, boolean isAscendingSort,
            int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName) throws BbmFinderException {
        // The org-hierarchy condition always comes first, so the optional name filter is ANDed
        // onto it and never replaces it.
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID));

        // A null or empty filterByName adds no condition. Otherwise single quotes are doubled so
        // the value stays inside its literal: "O'Neil" becomes LIKE '%O''Neil%'.
        if (filterByName != null && filterByName.length() > 0) {
            whereClause.append(" AND A.").append(getFieldInfo().getFieldName(4))
            .append(" LIKE '%").append(filterByName.replaceAll("'", "''")).append("%'");
        }
        // Sort direction, paging, sort map and filtered IDs all pass through unchanged, so paging
        // rules are those of the inherited method.
        return getCompletePaginationDataSet(whereClause.toString(), isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
    }

    // Overrides getObjects() so that only objects whose DELETEONDATE is null or still in the future are returned.
    @Override
    public Collection<ShiftEvent> getObjects(String strWhere) throws BbmFinderException{
        // "Now" is rendered as an SQL literal on each call, so the cutoff moves with every query.
        // A row whose DELETEONDATE equals that instant is excluded because the test is strictly
        // greater.
        StringBuffer sb = new StringBuffer();
        sb.append("(A.DELETEONDATE IS NULL OR A.DELETEONDATE > ")
        .append(JdmoUtil.asSqlLiteral(new Date(System.currentTimeMillis()))).append(")");
        // A null strWhere leaves only the date test. Otherwise strWhere is ANDed after the
        // parenthesised test, so a caller's top-level OR must be parenthesised or the date test
        // binds to only part of it.
        sb.append((strWhere == null) ? "" : " AND " + strWhere);
        StringBuffer strSQL = getQuerySQL(sb);
        return getObjectsGivenFullSqlQueryStr(strSQL.toString());
    }

    public PaginationPair<ShiftEvent> getCompletePaginationDataSetForSchedulingPeriod(SchedulingPeriod sp, boolean isAscendingSort,
            int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName) throws BbmFinderException {
        StringBuffer whereClause = new StringBuffer();
        // Same shape as the org finder, with the scope taken from the scheduling period instead of
        // the org hierarchy. The name filter, quote doubling and empty-filter skip are identical.
        whereClause.append(DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp));

        if (filterByName != null && filterByName.length() > 0) {
            whereClause.append(" AND A.").append(getFieldInfo().getFieldName(4)).append(" LIKE '%")
            .append(filterByName.replaceAll("'", "''")).append("%'");
        }

        return getCompletePaginationDataSet(whereClause.toString(), isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
    }

    /**
     * Works through sortFields in list order, so that order sets ORDER BY priority; direction is
     * not added here. Select additions start with ", " because they extend an existing select
     * list. The comma helper keeps the first ORDER BY term free of a leading comma.
     * START_TIME_TYPE, PAID, FLEXIBLE, MIN_COUNT and MAX_COUNT only add columns, which
     * getPaginationDataFieldValue reads back.
     */
    protected void buildSortQuery(List<DBSortField> sortFields, StringBuffer selectQuery, StringBuffer fromQuery,
            StringBuffer whereQuery, StringBuffer groupByQuery, StringBuffer orderByQuery) {
        for (DBSortField sortField : sortFields) {
            ShiftEventSortField sesf = (ShiftEventSortField) sortField;
            switch (sesf) {
                case ID: {
                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getIDFieldName());
                    break;
                }
                case NAME: {
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(4));
                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(4));
                    break;
                }
                case ACTIVITY: {
                    // A correlated subquery fetches activity column 1 where the activity ID equals
                    // this row's column 3. It is aliased to match activitySortFieldKey.
                    selectQuery.append(", (SELECT B.").append(afi.getFieldName(1))
                    .append(" FROM ").append(afi.getTableName()).append(" B WHERE B.")
                    .append(afi.getIDFieldName()).append(" = A.")
                    .append(getFieldInfo().getFieldName(3))
                    .append(") AS ").append(afi.getTableName()).append("_")
                    .append(afi.getFieldName(1));

                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(activitySortFieldKey);
                    break;
                }
                case LENGTH: {
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(9));
                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(9));
                    break;
                }
                // Both flag columns are selected so getPaginationDataFieldValue can combine them
                // through ShiftEventStartTimeType.
                case START_TIME_TYPE: {
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(11));
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(12));
                    break;
                }
                case START_WINDOW: {
                    // Column 11 is selected too, because getPaginationDataFieldValue returns null
                    // for START_WINDOW when that flag is true.
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(5));
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(11));
                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append("A." + getFieldInfo().getFieldName(5));
                    break;
                }
                case PAID: {
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(8));
                    break;
                }
                case FLEXIBLE: {
                    // Column 8 is added here, and columns 14 and 8 below, because
                    // getPaginationDataFieldValue gates FLEXIBLE on column 8, and MIN_COUNT and
                    // MAX_COUNT on both.
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(14));
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(8));
                    break;
                }
                case MIN_COUNT: {
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(16));
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(14));
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(8));
                    break;
                }
                case MAX_COUNT: {
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(17));
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(14));
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(8));
                    break;
                }
                case ADDITIONAL_ACTIVITIES: {
                    // The left joins keep shift events with no extra activities, which then get a
                    // null min. min() reduces many activities to one sort value: extra activities
                    // "B" and "A" sort under "A". The aggregate is why the GROUP BY is needed.
                    // That GROUP BY text is written whole, so only this case may add one.
                    selectQuery.append(", A."+getFieldInfo().getFieldName(0)+", min(C.")
                    .append(afi.getFieldName(1)+") as "+shiftEventActivitySortFieldKey);
                    fromQuery.append(" LEFT JOIN "+seafi.getTableName()+" SEA ON SEA."+
                            seafi.getFieldName(ShiftEventActivityFieldInfo.ShiftEventActivityColumn.ShiftEventID.getIndex())+" = A."+
                            getFieldInfo().getFieldName(0));
                    fromQuery.append(" LEFT JOIN "+afi.getTableName()+" C ON SEA."+
                            seafi.getFieldName(ShiftEventActivityFieldInfo.ShiftEventActivityColumn.ActivityID.getIndex())+" = C."+
                            afi.getFieldName(0));

                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(" "+shiftEventActivitySortFieldKey);
                    groupByQuery.append(" GROUP BY A."+getFieldInfo().getFieldName(0)+", A."+getFieldInfo().getIDFieldName());

                    break;
                }
                case ORGANIZATION: {
                    // A correlated subquery fetches organization column 1 where the organization
                    // ID equals this row's column 13. It is aliased as organizationSortFieldKey.
                    selectQuery.append(", (SELECT E.").append(ofi.getFieldName(1))
                    .append(" FROM ").append(ofi.getTableName()).append(" E WHERE E.")
                    .append(ofi.getIDFieldName()).append(" = A.")
                    .append(getFieldInfo().getFieldName(13))
                    .append(") AS ").append(organizationSortFieldKey);

                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(organizationSortFieldKey);
                    break;
                }
                case DESCRIPTION: {
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(7));
                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(7));
                    break;
                }
            }
        }
    }

    /**
     * Reads one sort field's value back from a row, using the columns or aliases buildSortQuery
     * selected for that field. ID and any unlisted field fall to default and return null.
     */
    protected Object getPaginationDataFieldValue(JdmoRowset rowData, DBSortField sortField) throws JdmoException {
        ShiftEventSortField sesf = (ShiftEventSortField) sortField;
        switch (sesf) {
            case NAME: {
                return rowData.getString(getFieldInfo().getFieldName(4));
            }
            case ACTIVITY: {
                return rowData.getString(activitySortFieldKey);
            }
            case LENGTH: {
                return rowData.getString(getFieldInfo().getFieldName(9));
            }
            case START_TIME_TYPE: {
                boolean isAnyTime = rowData.getBoolean(getFieldInfo().getFieldName(11));
                boolean isCafeteria = rowData.getBoolean(getFieldInfo().getFieldName(12));
                return ShiftEventStartTimeType.getStartTimeType(isAnyTime, isCafeteria);
            }
            case START_WINDOW: {
                boolean anyTime = rowData.getBoolean(getFieldInfo().getFieldName(11));
                // An any-time event has no start window, so it yields null rather than whatever
                // column 5 holds.
                if(anyTime)
                    return null;

                return rowData.getInt(getFieldInfo().getFieldName(5));
            }
            case PAID: {
                return rowData.getBoolean(getFieldInfo().getFieldName(8));
            }
            case FLEXIBLE: {
                boolean isPaid = rowData.getBoolean(getFieldInfo().getFieldName(8));
                // The flexible flag counts only for paid events. An unpaid row gives null.
                if(isPaid)
                    return rowData.getBoolean(getFieldInfo().getFieldName(14));
                else
                    return null;
            }
            case MIN_COUNT: {
                boolean isPaidMinCount = rowData.getBoolean(getFieldInfo().getFieldName(8));
                boolean isFlexibleMinCount = rowData.getBoolean(getFieldInfo().getFieldName(14));
                // The count is returned only when both paid and flexible are true. Paid true with
                // flexible false gives null.
                if(isPaidMinCount && isFlexibleMinCount)
                    return rowData.getInt(getFieldInfo().getFieldName(16));
                else
                    return null;
            }
            case MAX_COUNT: {
                boolean isPaidMaxCount = rowData.getBoolean(getFieldInfo().getFieldName(8));
                boolean isFlexibleMaxCount = rowData.getBoolean(getFieldInfo().getFieldName(14));
                if(isPaidMaxCount && isFlexibleMaxCount)
                    return rowData.getInt(getFieldInfo().getFieldName(17));
                else
                    return null;
            }
            case ADDITIONAL_ACTIVITIES: {
                return rowData.getString(shiftEventActivitySortFieldKey);
            }
            case ORGANIZATION: {
                return rowData.getString(organizationSortFieldKey);
            }
            case DESCRIPTION: {
                return rowData.getString(getFieldInfo().getFieldName(7));
            }
            default:
                return null;
        }
    }

    /**
     * A new map is built on each call. It marks shift event column 2 as a foreign key described by
     * CampaignFieldInfo, and that is its only entry.
     */
    protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {
        Map<Integer, FieldInfo> retVal = new HashMap<Integer, FieldInfo>();
        retVal.put(2, new CampaignFieldInfo());
        return retVal;
    }

    /**
     * Returns the inherited select statement unchanged.
     */
    @Override
    public StringBuffer getSelectStatement() {
        return super.getSelectStatement();
    }
}
