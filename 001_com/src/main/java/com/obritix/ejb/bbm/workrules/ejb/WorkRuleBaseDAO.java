package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.RichObjectDAO;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRich;
import com.obritix.ejb.bbm.workresource.model.OrganizationFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRuleFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRuleSortField;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @see com.obritix.ejb.bbm.dao.RichObjectDAO
 * @see com.obritix.ejb.bbm.workresource.model.OrganizationFieldInfo
 */
public abstract class WorkRuleBaseDAO<T extends ValueObjectRich> extends RichObjectDAO<T> {

	/**
	 * Static, so one instance is shared by every subclass and every DAO object.
	 */
	protected static FieldInfo m_fieldInfo = new ComplexWorkRuleFieldInfo();

    /**
     * @see com.obritix.ejb.bbm.dao.RichObjectDAO#getFieldInfo()
     */
    public FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    
    private OrganizationFieldInfo ofi = new OrganizationFieldInfo();
    /**
     * Alias of the organization-name subselect in buildSortQuery and the column key read back in
     * getPaginationDataFieldValue, so both must use this same value. It relies on ofi being
     * declared above, because field initializers run in declaration order.
     */
    private final String organizationSortFieldKey = ofi.getTableName()+"_"+ofi.getFieldName(1); 

    public WorkRuleBaseDAO() {
    	super();
    }
    
    /**
     * WorkRuleBaseDAO constructor.
     * @param dmo Jdmo module for data.
     */
    public WorkRuleBaseDAO(Jdmo dmo) {
        super(dmo);
    }
    
    /**
     * @param workResourceIDs Collection[ID]
     * @param startDate Date
     * @param endDate Date
     * @param isAscendingSort boolean
     * @param pageIDSize int
     * @param pageIndex int
     * @param sortFieldMap key is a <code>DBSortField</code> subclass that defines the sort 
     * ordering for form data, and value is a Comparator which sorts 
     * appropriately.
     * @param filteredIDs Collection[ID] a list of ID values where records which have id values included in this list 
     * will be removed prior to paginating.
     * @param filterByName String  this method will return any records whose name contains this filter value.
     * @return PaginationPair[T]
     * @throws BbmFinderException
     */
    public PaginationPair<T> getAvailableWorkRulesForEmployees(
		Collection<ID> workResourceIDs,
		Date startDate,
		Date endDate,
		boolean isAscendingSort,
		int pageIDSize,
		int pageIndex,
		LinkedHashMap<DBSortField, Comparator> sortFieldMap,
		Collection<ID> filteredIDs,
		String filterByName
	) throws BbmFinderException {
    	
        try {
        	StringBuffer whereClause = new StringBuffer();
        	
        	//include only work rules owned by the owner organizations of the input work resources
        	whereClause.append(getWhereClause()).append(" AND ORGANIZATIONID IN ").append(
        			getDMO().createInClause(
        					ComplexWorkRuleUtil.getOwnerOrgIDsForEmployees(workResourceIDs, startDate, endDate, getDMO())
        	));
        	
        	// A null or empty filter adds no name condition. Single quotes are doubled so the text
        	// stays one SQL literal, e.g. a'b becomes a''b.
        	if (filterByName != null && filterByName.length() > 0) {
        		//Restrict work rules on name.
                whereClause.append(" AND A.NAME LIKE '%").append(filterByName.replaceAll("'", "''")).append("%'");
        	}

            return getCompletePaginationDataSet(whereClause.toString(), isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
        } catch (Exception ex) {
            // Any failure, including the owner-organization lookup, reaches callers as
            // BbmFinderException.
            throw new BbmFinderException(ex);
        }
    }


	/**
	 * @return String sql clause that will filter 
	 * out monthly work rules, i.e. work rules with monthly calendar periods.
	 */
	protected String getMonthlyWorkRuleFilterClause() {
    	// Rows with no calendar period are kept.
    	return " (CALENDARPERIODID IS NULL OR CALENDARPERIODID IN (SELECT ID FROM CALENDARPERIOD WHERE CALENDARUNIT NOT IN (5,6,7,8)))";
	}

	/**
	 * 
	 * @param sortFields java.util.List -- List[DBSortField]
	 * @param selectQuery StringBuffer
	 * @param fromQuery StringBuffer
	 * @param whereQuery StringBuffer
	 * @param groupByQuery StringBuffer
	 * @param orderByQuery StringBuffer 
	 */
	protected void buildSortQuery(
		List<DBSortField> sortFields,
		StringBuffer selectQuery,
		StringBuffer fromQuery,
		StringBuffer whereQuery,
		StringBuffer groupByQuery,
		StringBuffer orderByQuery
	) {
		for (DBSortField sortField : sortFields) {
			
			// Every entry must be a ComplexWorkRuleSortField or this cast throws
			// ClassCastException. List order sets ORDER BY precedence. ID adds only an ORDER BY
			// term, with no select column.
			switch ((ComplexWorkRuleSortField)sortField) {
				
				case ID: {
					WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getIDFieldName());
					break;
				}
				
				case NAME: {
					selectQuery.append(", ").append(getFieldInfo().getFieldName(ComplexWorkRuleFieldInfo.Column.Name.getIndex()));
					WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(ComplexWorkRuleFieldInfo.Column.Name.getIndex()));
					break;
				}
				
				case ORGANIZATION: {
					//Sort by the name of the owning organization
					selectQuery.append(", (SELECT ").append("E.").append(ofi.getFieldName(1)).append(" FROM ").append(ofi.getTableName()).append(" E WHERE E.").append(ofi.getIDFieldName()).append(" = A.").append(getFieldInfo().getFieldName(ComplexWorkRuleFieldInfo.Column.OrganizationID.getIndex())).append(") AS ").append(organizationSortFieldKey);
					WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(organizationSortFieldKey);
					break;
				}
				
				case PRIORITY: {
					selectQuery.append(", ").append(getFieldInfo().getFieldName(ComplexWorkRuleFieldInfo.Column.Priority.getIndex()));
					WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(ComplexWorkRuleFieldInfo.Column.Priority.getIndex()));
					break;
				}
			}
		}

		// Existing conditions are wrapped in parentheses so their OR terms cannot bind to the
		// appended AND. After a leading WHERE the parenthesis goes behind the keyword, e.g. "
		// WHERE X=1 OR Y=2" becomes " WHERE (X=1 OR Y=2) AND " plus getWhereClause().
		if (whereQuery.length() > 0) {
			
			int insertIdx = 0;
			String whereQueryStr = whereQuery.toString();
			String whereQueryStrTrimmed = whereQueryStr.trim();
			
			//there is an internal space inside "WHERE " below
			if (whereQueryStrTrimmed.length() > 6 && "WHERE ".equalsIgnoreCase(whereQueryStrTrimmed.substring(0, 6))) {
				insertIdx = (whereQueryStr.toLowerCase().indexOf("where ")+6);
			}
			
			whereQuery.insert(insertIdx, "(");
			whereQuery.append(") AND ");
		} else {
			whereQuery.append(" WHERE ");
		}

		// The subclass clause must be a bare condition without WHERE. Here it follows " WHERE " or
		// ") AND ", and getAvailableWorkRulesForEmployees appends " AND" after it.
		whereQuery.append(getWhereClause());

	}

	/**
	 * @param rowData com.obritix.common.jdmo.JdmoRowset
	 * @param sortField DBSortField
	 * @return Object
	 * @throws JdmoException
	 */
	protected Object getPaginationDataFieldValue(JdmoRowset rowData, DBSortField sortField) throws JdmoException {
		
		ComplexWorkRuleSortField ssf = (ComplexWorkRuleSortField)sortField;
		
		switch (ssf) {
		
			case NAME: {
				return rowData.getString(getFieldInfo().getFieldName(ComplexWorkRuleFieldInfo.Column.Name.getIndex()));
			}
			
			case ORGANIZATION: {
				return rowData.getString(organizationSortFieldKey);
			}
			
			case PRIORITY: {
				return rowData.getString(getFieldInfo().getFieldName(ComplexWorkRuleFieldInfo.Column.Priority.getIndex()));
			}
		}
		
		// ID and any value without a branch above yield null.
		return null;
	}
	
    
    /**
     * @return String SQL where clause string to be used to constrain query
     */
    protected abstract String getWhereClause();
}
