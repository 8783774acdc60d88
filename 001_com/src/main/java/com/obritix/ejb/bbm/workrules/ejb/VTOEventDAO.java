/*
 * Finds VTO events, or just their IDs and names, for an organization or for a scheduling period.
 * It does this by passing where fragments from DAOUtil either to the inherited getObjects and
 * getCompletePaginationDataSet or to its own rowset loops. Sorting uses two hooks. buildSortQuery
 * adds select columns and order-by terms for each VTOEventSortField, and
 * getPaginationDataFieldValue reads those columns back by name, so both must use the same column
 * names and aliases. The queries built here give the VTO event table the alias A, and the joined
 * sub-selects refer to it.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.activity.model.ActivityFieldInfo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.CampaignFieldInfo;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.dao.DAOBaseWithAutoIDMapping;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workresource.model.OrganizationFieldInfo;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.ejb.bbm.workrules.model.VTOEventFieldInfo;
import com.obritix.ejb.bbm.workrules.model.VTOEventSortField;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DESCRIPTION: Maps the result set from finding VTO-events to an object.
 */
public class VTOEventDAO
        extends DAOBaseWithAutoIDMapping<VTOEvent> {

    /**
     * Static and shared by every instance. Index meanings as used below: field 1 is matched to the
     * activity ID, field 3 to the organization ID, field 4 is the name column, and fields 5 to 7
     * are the minimum duration, maximum duration and description sort columns.
     */
    private static FieldInfo m_fieldInfo = new VTOEventFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    /**
     * Table descriptions of the two joined tables, used only to build the sub-selects and aliases
     * for sorting.
     */
    private ActivityFieldInfo afi = new ActivityFieldInfo();
    private OrganizationFieldInfo ofi = new OrganizationFieldInfo();
    /**
     * Aliases formed as table name, underscore, field 1, for example <activity table>_<field 1>.
     * The same string names the sub-select column, the order-by term and the rowset column read
     * back in getPaginationDataFieldValue.
     */
    private final String activitySortFieldKey = afi.getTableName() + "_" + afi.getFieldName(1);
    private final String organizationSortFieldKey = ofi.getTableName() + "_" + ofi.getFieldName(1);

    public VTOEventDAO() {
        super();
    }

    /**
     * Constructor to allow DAO to be implemented by the given JDMO.
     *
     * @param jdmo the JDMO to use
     */
    public VTOEventDAO(Jdmo jdmo) {
        super(jdmo);
    }

    /**
     * No further information is required in order to create the
     * value-object.
     */
    protected VTOEvent createValueObject() {
        return new VTOEvent();
    }

    /**
     * Returns current Collection of VTO events for which the given org is responsible
     *
     */
    public Collection<VTOEvent> getVTOEventsByOrgHierarchy(ID orgID)
            throws BbmFinderException {
        // The DAOUtil where fragment is passed unchanged to the inherited getObjects.
        return getObjects(DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID));
    }

    /**
     * Returns current Collection of VTO events for which the given scheduling period is responsible
     *
     */
    public Collection<VTOEvent> getVTOEventsBySchedulingPeriod(SchedulingPeriod sp)
            throws BbmFinderException {
        return getObjects(DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp));
    }

    /**
     * Gets the complete paginated list of VTO for the given organization hierarchy
     */
    public PaginationPair<VTOEvent> getCompletePaginationDataSetForOrg(ID orgID,
            boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs)
            throws BbmFinderException {
        // Uses the same where fragment as getVTOEventsByOrgHierarchy, so both methods select the
        // same rows. The keys of sortFieldMap must be VTOEventSortField values, because both sort
        // hooks below cast them.
        return getCompletePaginationDataSet(DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID),
                isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
    }

    /**
     * Gets the complete paginated list of VTO for the given scheduling period
     */
    public PaginationPair<VTOEvent> getCompletePaginationDataSetForSchedulingPeriod(SchedulingPeriod sp,
            boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs)
            throws BbmFinderException {

        // Same as the organization variant, but with the scheduling period fragment used by
        // getVTOEventsBySchedulingPeriod.
        return getCompletePaginationDataSet(DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp),
                isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);

    }

    /**
     * Get id/name combinations for current Collection of VTOs in the given organization.
     * @param orgID
     * @return HashMap<ID, String> - id/name combinations
     * @throws BbmFinderException
     */
    public HashMap<ID, String> getVTONamesByOrg(ID orgID) throws BbmFinderException {
        // Maps each event ID to its field 4 value, the same column that NAME sorting uses. If no
        // rows match, the result is an empty map, not null. A repeated ID overwrites the earlier
        // entry.
        HashMap<ID, String> retVal = new HashMap();
        // The query gives the table the alias A just before the DAOUtil fragment, so a fragment
        // that refers to A resolves against this table.
        try {
            // create base query
            JdmoRowset r = getDMO().createRowset(
                    "SELECT " + getFieldInfo().getIDFieldName() + "," + getFieldInfo().getFieldName(4) 
                    + " FROM " + getFieldInfo().getTableName()
                    + " A WHERE " + DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID));

            while (r.next()) {
                retVal.put(r.getID(getFieldInfo().getIDFieldName()), r.getString(getFieldInfo().getFieldName(4)));
            }

        } catch (JdmoException ex) {
            // A database error ends the method with no map returned.
            throw new BbmFinderException(ex);
        }
        return retVal;
    }

    /**
     * Get id/name combinations for current Collection of VTOs in the given SchedulingPeriod.
     * @param sp
     * @return HashMap<ID, String> - id/name combinations
     * @throws BbmFinderException
     */
    public HashMap<ID, String> getVTONamesBySchedulingPeriod(SchedulingPeriod sp) throws BbmFinderException {

        // Same as getVTONamesByOrg, but with the scheduling period fragment. Keep the selected
        // columns of the two methods in step.
        HashMap<ID, String> retVal = new HashMap();
        try {

            // create base query
            JdmoRowset r = getDMO().createRowset(
                    "SELECT " + getFieldInfo().getIDFieldName() + "," + getFieldInfo().getFieldName(4) 
                    + " FROM " + getFieldInfo().getTableName()
                    + " A WHERE " + DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp));

            while (r.next()) {
                // The rowset reads columns by name, so these names must match the select list
                // above.
                retVal.put(r.getID(getFieldInfo().getIDFieldName()), r.getString(getFieldInfo().getFieldName(4)));
            }

        } catch (JdmoException ex) {
            throw new BbmFinderException(ex);
        }
        return retVal;
    }

    /**
     * Adds one order-by term per sort field, in list order, so the first field is the primary sort
     * key. Joins are written as correlated sub-selects in the select list, so fromQuery,
     * whereQuery and groupByQuery stay unchanged.
     */
    protected void buildSortQuery(List<DBSortField> sortFields, StringBuffer selectQuery,
            StringBuffer fromQuery, StringBuffer whereQuery,
            StringBuffer groupByQuery, StringBuffer orderByQuery) {
        // build sort query
        for (DBSortField f: sortFields) {
            // A sort field that is not a VTOEventSortField throws ClassCastException here, and a
            // null element throws NullPointerException at the switch.
            VTOEventSortField sortField = (VTOEventSortField) f;
            switch (sortField) {
                // Adds no select column and orders by the bare ID field name.
                case ID: {
                    // no joining necessary
                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getIDFieldName());
                    break;
                }
                // Selected with the A prefix, but ordered by the unqualified field name.
                case NAME: {
                    // no joining necessary
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(4));
                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(4));
                    break;
                }
                // Produces "(SELECT B.<f1> FROM <activity> B WHERE B.<id> = A.<f1>) AS
                // <activity>_<f1>", which looks up the activity's field 1 for the event's field 1.
                case ACTIVITY: {
                    // joining on foreign key ID        
                    selectQuery.append(", (SELECT B.").append(afi.getFieldName(1)).append(" FROM ")
                            .append(afi.getTableName()).append(" B WHERE B.")
                            .append(afi.getIDFieldName()).append(" = A.").append(getFieldInfo().getFieldName(1)).append(") AS ").append(afi.getTableName()).append("_").append(afi.getFieldName(1));
                    // The alias above is spelled out inline. It must equal activitySortFieldKey,
                    // or ORDER BY and getPaginationDataFieldValue would name a column that is not
                    // there.
                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(activitySortFieldKey);
                    break;
                }
                case MIN_DURATION: {
                    // no joining necessary
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(5));
                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(5));
                    break;
                }
                case MAX_DURATION: {
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(6));
                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(6));
                    break;
                }
                // Same sub-select pattern under alias C, matching the organization ID to the
                // event's field 3.
                case ORGANIZATION: {
                    selectQuery.append(", (SELECT C.").append(ofi.getFieldName(1)).append(" FROM ")
                            .append(ofi.getTableName()).append(" C WHERE C.")
                            .append(ofi.getIDFieldName()).append(" = A.").append(getFieldInfo().getFieldName(3)).append(") AS ").append(organizationSortFieldKey);
                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(organizationSortFieldKey);
                    break;
                }
                case DESCRIPTION: {
                    selectQuery.append(", A.").append(getFieldInfo().getFieldName(7));
                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(7));
                    break;
                }

            } // switch
        } // for
    }

    /**
     * Returns a row's sort value for one field, read by the same column name that buildSortQuery
     * selected. Every value comes back as a string, durations included.
     */
    protected Object getPaginationDataFieldValue(JdmoRowset rowData, DBSortField f) throws JdmoException {
        VTOEventSortField sortField = (VTOEventSortField) f;
        switch (sortField) {
            case NAME: {
                return rowData.getString(getFieldInfo().getFieldName(4));
            }
            case ACTIVITY: {
                return rowData.getString(activitySortFieldKey);
            }
            case MIN_DURATION: {
                return rowData.getString(getFieldInfo().getFieldName(5));
            }
            case MAX_DURATION: {
                return rowData.getString(getFieldInfo().getFieldName(6));
            }
            case ORGANIZATION: {
                return rowData.getString(organizationSortFieldKey);
            }
            case DESCRIPTION: {
                return rowData.getString(getFieldInfo().getFieldName(7));
            }
            // ID and any constant without a case here yield null.
            default: {
                return null;
            }
        }
    }

    /**
     * Marks field index 2 as a foreign key described by CampaignFieldInfo. Each call builds a new
     * map.
     */
    protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {
        Map<Integer, FieldInfo> retVal = new HashMap();
        retVal.put(2, new CampaignFieldInfo());
        return retVal;
    }
}
