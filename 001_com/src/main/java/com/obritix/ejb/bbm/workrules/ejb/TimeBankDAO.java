package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAONode;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.OrganizationFieldInfo;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.bbm.workrules.model.TimeBankFieldInfo;
import com.obritix.ejb.bbm.workrules.model.TimeBankSortField;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/** DESCRIPTION: This class queries the database to find information about TimeBanks
 *
 *
 */

public class TimeBankDAO extends DAONode {
	
    /**
     * Field metadata is static and shared by every instance; each getFieldName(n) index used below
     * refers to this TimeBank table layout.
     */
    private static FieldInfo m_fieldInfo = new TimeBankFieldInfo();
    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    
    private OrganizationFieldInfo ofi = new OrganizationFieldInfo();
    /**
     * Column alias for the organization name subselect in buildSortQuery; the ORDER BY refers to
     * this alias, so the two must stay identical.
     */
    private final String organizationSortFieldKey = ofi.getTableName() + "_" + ofi.getFieldName(1);

    public TimeBankDAO() {
        super();
    }
    public TimeBankDAO(Jdmo jdmo) {
        super(jdmo);
    }
    

    protected TimeBank createValueObject() {
        return new TimeBank();
    }
    
    /**
     * Child DAOs share this DAO's Jdmo, so they run on the same connection. Type 0 gives target
     * minutes, type 1 gives inter periods, and any other type returns null.
     */
    protected DAOBase createChildDAO(int type) {
        switch (type) {
            case 0:
                return new TimeBankTargetMinutesDAO(m_dmo);
            case 1:
                return new TimeBankInterPeriodDAO(m_dmo);
            default:
                return null;
        }
    }
    
    
    /**
     * Returns a complete list of pagination IDs of time banks for the given employees that are valid between the start and end date
     * @param orgIDsAndParents - organizations and parent orgs of employees to filter on
     * @param workResourceIDs - employees to filter on
     * @param startDate - start date of period
     * @param endDate - end date of period
     * @param isAscendingSort - order of sorting
     * @param pageIDSize - the page size
     * @param pageIndex - the index of the page to get
     * @param sortFieldMap - map of fields, in the order in which these fields should be sorted
     * @return Complete list of pagination ids
     * @throws BbmFinderException
     */
    public PaginationPair<TimeBank> getAvailableTimeBanksForEmployees(
    		Collection<ID> orgIDsAndParents, 
    		Collection<ID> workResourceIDs,
    		Date startDate,
    		Date endDate,
    		boolean isAscendingSort,
    		int pageIDSize,
    		int pageIndex,
    		LinkedHashMap<DBSortField, Comparator> sortFieldMap,
    		Collection<ID> filteredIDs)
    throws BbmFinderException {
    	try {
    		StringBuffer whereClause = new StringBuffer();
    		
    		// The four OR branches keep a time bank whose validity range [field 3, field 4]
    		// contains the start date, contains the end date, lies inside the period, or spans the
    		// whole period. Together they amount to an overlap test. For example, with a period of
    		// 10 to 20, a bank valid from 5 to 12 matches the first branch and one valid from 12
    		// to 15 matches the third.
    		whereClause.append(" ORGANIZATIONID IN ")
    				.append(getDMO().createInClause(orgIDsAndParents)).append(" AND ")
    				.append("((").append(getFieldInfo().getFieldName(3)).append(" <= ").append(JdmoUtil.asSqlLiteral(startDate))
    				.append(" AND ").append(getFieldInfo().getFieldName(4)).append(" >= ").append(JdmoUtil.asSqlLiteral(startDate))
    				.append(") OR (").append(getFieldInfo().getFieldName(3)).append(" <= ").append(JdmoUtil.asSqlLiteral(endDate))
    				.append(" AND ").append(getFieldInfo().getFieldName(4)).append(" >= ").append(JdmoUtil.asSqlLiteral(endDate))
    				.append(") OR (").append(getFieldInfo().getFieldName(3)).append(" >= ").append(JdmoUtil.asSqlLiteral(startDate))
    				.append(" AND ").append(getFieldInfo().getFieldName(4)).append(" <= ").append(JdmoUtil.asSqlLiteral(endDate))
    				.append(") OR (").append(getFieldInfo().getFieldName(3)).append(" <= ").append(JdmoUtil.asSqlLiteral(startDate))
    				.append(" AND ").append(getFieldInfo().getFieldName(4)).append(" >= ").append(JdmoUtil.asSqlLiteral(endDate)).append("))");
    		
    		return getCompletePaginationDataSet(whereClause.toString(), isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
    		
    	} catch (Exception ex) {
    		// Every failure, including errors while building the clause, reaches the caller as a
    		// BbmFinderException.
    		throw new BbmFinderException(ex);
    	}
    }
     
    
    /**
     * The raw list is treated as TimeBankSortField, so a list holding any other DBSortField type
     * fails with a ClassCastException in the loop. The enhanced for is where each element gets
     * cast.
     */
    protected void buildSortQuery(List sortFields, StringBuffer selectQuery, StringBuffer fromQuery, StringBuffer whereQuery, StringBuffer groupByQuery, StringBuffer orderByQuery) {
        // sort field info
        ArrayList<TimeBankSortField> timeBankSortFields = new ArrayList(sortFields);
        // build sort query
        for (TimeBankSortField sortField : timeBankSortFields) {
            // Each case that sorts on a non-ID column also adds that column to the select list,
            // because the ORDER BY can only name selected columns or their aliases. Sort fields
            // with no case here are silently ignored.
            switch (sortField) {
                case ID: {
                	// no joining necessary
	                WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getIDFieldName());
                    break;
                }
                case NAME: {
                	// no joining necessary
                	selectQuery.append(", ").append(getFieldInfo().getFieldName(1));
                	WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(1));
                    break;
                }    
                case START_DATE: {
                	selectQuery.append(", ").append(getFieldInfo().getFieldName(3));
                	WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(3));
                	break;
                }    
                case END_DATE: {
                	selectQuery.append(", ").append(getFieldInfo().getFieldName(4));
                	WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(4));
                	break;
                }    
                case TOTAL_TARGET_HOURS: {
                	selectQuery.append(", ").append(getFieldInfo().getFieldName(5));
                	WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(5));
                	break;
                }      
                case ORGANIZATION: {
                	// A correlated subselect looks up the organization name through the foreign
                	// key in field 6 and exposes it under organizationSortFieldKey. A time bank
                	// whose organization does not resolve gets a NULL value for sorting.
                	selectQuery.append(", (SELECT E.").append(ofi.getFieldName(1)).append(" FROM ")
                    .append(ofi.getTableName()).append(" E").append(" WHERE E.")
                    .append(ofi.getIDFieldName()).append(" = A.").append(getFieldInfo().getFieldName(6)).append(") AS ").append(organizationSortFieldKey);
                    WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(organizationSortFieldKey);
                    break;
                }                        
            } // switch
        } // for
    }
    
	/**
	 * Returns complete pagination data set for the selected organization
	 * @param orgID  The selected organization
	 * @param isAscendingSort Order of sort
	 * @param pageIDSize Size of page 
	 * @param pageIndex Page index 
	 * @param sortFieldMap Sort fields
	 * @param filteredIDs Filtered IDs
	 * @param filterByName - include a filter by name
	 * @return Complete pagination data set
	 * @throws BbmFinderException
	 */
    public PaginationPair<TimeBank> getCompletePaginationDataSetForOrg(ID orgID, boolean isAscendingSort, int pageIDSize, int pageIndex, 
    		LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName)
    throws BbmFinderException {
        StringBuffer whereClause = new StringBuffer(200);
        
        // This matches time banks whose organization is in the set returned by the table function
        // for orgID, so rows on related organizations are included. orgID must not be null, since
        // toString() is called on it.
        whereClause.append(" A.ORGANIZATIONID IN (SELECT ID from FN_TF_CF_getParentOrgsIncludingChild('" + orgID.toString() + "') )");
        
		if(filterByName != null && filterByName.length() > 0){
	        // Single quotes are doubled so the name stays inside the string literal. LIKE
	        // wildcards within the name are still interpreted as wildcards.
	        whereClause.append(" AND A.NAME LIKE '%").append(filterByName.replace("'", "''")).append("%'");
		}
        
        // A value of -1 for either paging argument means no paging, and the whole matching set is
        // returned.
        if (pageIDSize == -1 || pageIndex == -1) {
            return getCompleteDataSet(whereClause.toString(), isAscendingSort, sortFieldMap, filteredIDs);
        } else
            return getCompletePaginationDataSet(whereClause.toString(), isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
    }
    
    /**
     * Gets the ids and objects matching the where clause, without pagination
     * @param where
     * @param isAscendingSort
     * @param sortFieldMap
     * @param filteredIDs
     * @return the matching ids and objects
     * @throws BbmFinderException
     */
    public PaginationPair<TimeBank> getCompleteDataSet(String where, boolean isAscendingSort, LinkedHashMap<DBSortField, Comparator> sortFieldMap,
    		Collection<ID> filteredIDs)
    throws BbmFinderException {
        try {
            ArrayList<ID> retIDs = new ArrayList();
            ArrayList<TimeBank> retObjects = new ArrayList();

            // build query
            StringBuffer selectClause = new StringBuffer("SELECT A." + getFieldInfo().getIDFieldName());
            StringBuffer fromClause = new StringBuffer(" FROM " + getFieldInfo().getTableName() + " A");
            StringBuffer whereClause = new StringBuffer();
            if (where != null && where.length() > 0) {
                // A null or empty where string leaves the query unfiltered.
                whereClause.append(" WHERE " + where);
            }
            StringBuffer groupByClause = new StringBuffer();
            StringBuffer orderByClause = new StringBuffer();
            
            ArrayList<DBSortField> sortFields = new ArrayList(sortFieldMap.keySet());

            // The sort query must be built before " ORDER BY " is prefixed, because buildSortQuery
            // decides with the comma helper whether the clause is empty.
            buildSortQuery(sortFields, selectClause, fromClause, whereClause, groupByClause, orderByClause);

            if (orderByClause.length() > 0)
                orderByClause.insert(0, " ORDER BY ");

            // do db sort if all fields can be sorted by the database
            boolean isDBSort = true;
            for (DBSortField field : sortFieldMap.keySet()) {
                if (!field.isDBSortable()) {
                    isDBSort = false;
                    break;
                }
            }

            // If any sort field cannot be sorted by the database, no query runs at all. The result
            // is then empty IDs and empty objects, not an unsorted list.
            if (isDBSort) {
                if (!isAscendingSort)
                    orderByClause.append(" DESC");
                retIDs = getPaginationIDs(selectClause.toString() + fromClause.toString() + whereClause.toString() + groupByClause.toString() + orderByClause.toString());
            }

            // remove filtered ids
            if (filteredIDs != null && filteredIDs.size() > 0) {
                for (ID idToFilter: filteredIDs) {
                    // remove(Object) drops only the first occurrence of each filtered ID. IDs that
                    // are not present are ignored.
                    retIDs.remove(idToFilter);
                }
            }

            // load the objects and order them like the id list
            if (retIDs.size() > 0) {
                // Objects are only loaded when IDs remain, so an empty ID list never reaches
                // getObjectsByIDs.
                retObjects = new ArrayList(getObjectsByIDs(retIDs));
            }

            // Loaded objects come back in no guaranteed order. This sort restores the database
            // order of retIDs, so both lists in the pair line up.
            Collections.sort(retObjects, new ValueObjectIDListComparator(retIDs));

            return new PaginationPair(retIDs, retObjects);

        } catch (JdmoException ex) {
            throw new BbmFinderException(ex);
        }
    }

    /**
     * Get id list from source (resultset)
     * @param query
     * @return the ids read from the ID column
     * @throws JdmoException
     */
    private ArrayList<ID> getPaginationIDs(String query) throws JdmoException {
        ArrayList<ID> retVal = new ArrayList();
        JdmoRowset r = getDMO().createRowset(query);
        while (r.next()) {
            // The column is read as "ID" regardless of the field info's ID field name, so the
            // select must expose a column with that name.
            retVal.add(r.getID("ID"));
        }
        return retVal;
    }
	
}
