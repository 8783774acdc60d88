/*
 * Reads, copies and pages through shift overtime extension records by building SQL
 * where-conditions and sort clauses and handing them to the inherited RichObjectDAO finders.
 * Records are scoped either by an organization hierarchy or by a scheduling period, and each scope
 * has its own finder, name-map and pagination method. A junction-table relationship links each
 * extension to shift events, and setJunctionFieldsOnCreate stamps audit fields on the junction
 * rows. buildSortQuery and getPaginationDataFieldValue must agree on column names, because the
 * values read back are looked up by the names and aliases the sort query selects.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.localization.LocaleContext;
import com.obritix.ejb.bbm.activity.model.ActivityFieldInfo;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.CampaignFieldInfo;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.dao.JunctionTableRelationship;
import com.obritix.ejb.bbm.dao.RichObjectDAO;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.OrganizationFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftEventOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtensionFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtensionSortField;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShiftOTExtensionDAO extends RichObjectDAO<ShiftOTExtension> {

	/**
	 * Shift event DAO and junction DAO: package-visible, null until buildDBRelationships assigns
	 * them, and both built on this DAO's Jdmo.
	 */
	ShiftEventDAO seDAO;
	ShiftEventOTExtensionDAO seoteDAO;
    
    /**
     * Shared by all instances; the ID field name and the column indexes used below (2, 3, 4, 5
     * through 9) all come from it.
     */
    private static FieldInfo m_fieldInfo = new ShiftOTExtensionFieldInfo();
    protected FieldInfo getFieldInfo() { return m_fieldInfo; }
    
    /**
     * Must stay declared before the two key fields below: field initializers run in textual order,
     * so moving it after them would leave afi null and throw during construction.
     */
    private ActivityFieldInfo afi = new ActivityFieldInfo();
    private OrganizationFieldInfo ofi = new OrganizationFieldInfo();
    /**
     * Activity table name, an underscore, then its field 1; buildSortQuery uses this as the alias
     * of the activity subquery column, and getPaginationDataFieldValue reads the rowset by the
     * same name.
     */
    private final String activitySortFieldKey = afi.getTableName() + "_" + afi.getFieldName(1);
    private final String organizationSortFieldKey = ofi.getTableName() + "_" + ofi.getFieldName(1);
    
	@Override
	protected ShiftOTExtension createValueObject() {
		return new ShiftOTExtension();
	}
	
    /*
     *  Chain the base construct
     */
    public ShiftOTExtensionDAO() {
        super();
    }
    public ShiftOTExtensionDAO(Jdmo dmo) {
        super(dmo);
    }

    /**
     * Registers the many-to-many link ShiftOTExtension.ID to junction SHIFTOTEXTENSIONID, then
     * junction SHIFTEVENTID to ShiftEvent.ID; both helper DAOs receive this DAO's m_dmo.
     */
    protected void buildDBRelationships() {
    	seDAO = new ShiftEventDAO(m_dmo);
    	seoteDAO = new ShiftEventOTExtensionDAO(m_dmo);
    	addRelationship(new JunctionTableRelationship(this, seDAO, seoteDAO,
		   getFieldInfo().getFieldIndexByName("ID"),
		   seoteDAO.getFieldInfo().getFieldIndexByName("SHIFTOTEXTENSIONID"),
		   seoteDAO.getFieldInfo().getFieldIndexByName("SHIFTEVENTID"),
		   seDAO.getFieldInfo().getFieldIndexByName("ID"),
		   "SHIFTEVENTOTEXTENSION|SHIFTOTEXTENSIONID"
		));
    }
            
    public Collection<ShiftOTExtension> getShiftOTExtensionsByOrgHierarchy(ID orgID) throws BbmFinderException {

        return getObjects(DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID));
    }

    public Collection<ShiftOTExtension> getShiftOTExtensionsBySchedulingPeriod(SchedulingPeriod sp) throws BbmFinderException {

        return getObjects(DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp));
    }
    
	/**
	 * Loads the extensions whose SID is in the list and whose delete date is null or still in the
	 * future, compared with the current time as a SQL literal. IDs that match no row, or only
	 * deleted rows, are absent from the result. Any exception is wrapped in BbmFinderException.
	 */
	public Collection<ShiftOTExtension> getOTExtensions(Collection<ID> otextensionIDs) throws BbmFinderException {
        try {
            return getObjects("(DELETEONDATE IS NULL OR DELETEONDATE > " + JdmoUtil.asSqlLiteral(new Date(System.currentTimeMillis())) + ") " 
            		+ "AND SID IN (" + JdmoUtil.createIDList (otextensionIDs) + ")"); 
        } catch (Exception ex) {
            throw new BbmFinderException(ex);
        }
    }
    
	/**
	 * Copies the given extensions as new rows owned by ownerID, which is an organization ID when
	 * isOrgMode is true and a campaign ID otherwise; the other owner field is cleared, so a copy
	 * has one owner. Only current records are copied, since the source list comes from
	 * getOTExtensions.
	 */
	public void copyOTExtensions(Collection<ID> otextensionIDs, boolean isOrgMode, ID ownerID, LocaleContext localeContext, String currentUser) throws BbmFinderException, BbmCreateException {
		CopyDAO copyDAO = new CopyDAO();
        try {
            ArrayList<ShiftOTExtension> otsToCopy = new ArrayList<>(getOTExtensions(otextensionIDs));

            for (ShiftOTExtension ot : otsToCopy) {
                // CopyDAO derives the copy's name from the original, capped at 50 characters.
                ot.setName(copyDAO.getNewNameForCopiedValueObjectWithLengthLimitation(ot.getName(), "SHIFTOTEXTENSION", localeContext, 50));
                    
                if (isOrgMode) {
                	ot.setCampaignID(null);
                    ot.setOrganizationID(ownerID);
                } else {
                    ot.setOrganizationID(null);
                    ot.setCampaignID(ownerID);
                }
                
                ot.setID(null); // force create
                // Cleared together with the ID so that createObjects inserts fresh rows and leaves
                // the originals alone.
                ot.setDEID(null);

                // Audit fields restart as a new record created by currentUser, with no
                // modification history.
                ot.setCreatedBy(currentUser);
                ot.setModifiedBy(null);
                ot.setCreatedDate(new Date(System.currentTimeMillis()));
                ot.setModifiedDate(null);
            }

            createObjects(otsToCopy);
        } catch (BbmFinderException ex) {
            throw new BbmFinderException(ex);
        } catch (BbmCreateException ex) {
            throw new BbmCreateException(ex);
        }
	}
	
	/**
	 * Runs for each junction row being created, and sets only the audit fields; relationshipKey,
	 * the related object and index are not used. The cast matches the ShiftEventOTExtension
	 * junction registered in buildDBRelationships.
	 */
	@Override
	public void setJunctionFieldsOnCreate(String relationshipKey, ShiftOTExtension shiftOTExtension, ValueObjectBase junctionObject, ValueObjectBase relatedObject, int index) {
		ShiftEventOTExtension seote = (ShiftEventOTExtension)junctionObject;
		
        // The creator comes from the caller principal, not from a passed-in user name as in
        // copyOTExtensions.
        seote.setCreatedBy(getCallerPrincipal());
        seote.setCreatedDate(new Date(System.currentTimeMillis()));
        seote.setModifiedBy(null); 
        seote.setModifiedDate(null);
	}
    
	/**
	 * Delegates to the base pagination with the org-hierarchy condition from DAOUtil as the record
	 * filter.
	 */
	public PaginationPair<ShiftOTExtension> getCompletePaginationDataSetForOrg(ID orgID, 
			boolean isAscendingSort, int pageIDSize, int pageIndex, 
			LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs) throws BbmFinderException {
		return getCompletePaginationDataSet(DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID), 
				isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);  
	
	}
	
	public PaginationPair<ShiftOTExtension> getCompletePaginationDataSetForSchedulingPeriod(
			SchedulingPeriod sp, boolean isAscendingSort, int pageIDSize, int pageIndex, 
			LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs) throws BbmFinderException {
		
		return getCompletePaginationDataSet(DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp), 
				isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);

	}      
	
	/**
	 * Builds an ID-to-name map from one query that selects only the ID and column 5, the column
	 * the NAME sort uses, for current records in the org hierarchy. The table is aliased A, as in
	 * the sort subqueries. A repeated ID overwrites the earlier entry, and no rows gives an empty
	 * map.
	 */
	public HashMap<ID, String> getOTExtensionNamesByOrg(ID orgID) throws BbmFinderException {
		HashMap<ID, String> retVal = new HashMap<>();
		JdmoRowset r;
		try {
			r = getDMO().createRowset("SELECT " + 
					getFieldInfo().getIDFieldName() + "," + 
					getFieldInfo().getFieldName(5) +  
					" FROM " + getFieldInfo().getTableName() + " A" + 
					" WHERE " + DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID));
			while (r.next()) {
                retVal.put(r.getID(getFieldInfo().getIDFieldName()), r.getString(getFieldInfo().getFieldName(5)));
            }
			return retVal;
		} catch (JdmoException ex) {
			throw new BbmFinderException(ex);
		}
	}
	
	/**
	 * Same as getOTExtensionNamesByOrg, but filtered by the scheduling-period condition.
	 */
	public HashMap<ID, String> getOTExtensionNamesBySchedulingPeriod(
			SchedulingPeriod sp) throws BbmFinderException {
		HashMap<ID, String> retVal = new HashMap<>();
		JdmoRowset r;
		try {
			r = getDMO().createRowset("SELECT " + 
					getFieldInfo().getIDFieldName() + "," + 
					getFieldInfo().getFieldName(5) +  
					" FROM " + getFieldInfo().getTableName() + " A" + 
					" WHERE " + DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp));
			while (r.next()) {
                retVal.put(r.getID(getFieldInfo().getIDFieldName()), r.getString(getFieldInfo().getFieldName(5)));
            }
			return retVal;
		} catch (JdmoException ex) {
			throw new BbmFinderException(ex);
		}
	}

	/**
	 * For each sort field, in order, appends an ORDER BY term and, except for ID, a matching
	 * select column. appendCommaIfPassStringIsNotEmpty adds a separator only once a term exists,
	 * so NAME then LENGTH gives the column at index 5, then the one at index 7. fromQuery,
	 * whereQuery and groupByQuery are not changed.
	 */
	protected void buildSortQuery(List<DBSortField> sortFields, StringBuffer selectQuery,
			StringBuffer fromQuery, StringBuffer whereQuery,
			StringBuffer groupByQuery, StringBuffer orderByQuery) {

		for (DBSortField sortField : sortFields) {
			switch ((ShiftOTExtensionSortField)sortField) {
			case ID: {
				// ID adds no select column, only an ORDER BY term on the ID field.
				WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getIDFieldName());
				break;
			}
			case NAME: {
				selectQuery.append(", A.").append(getFieldInfo().getFieldName(5));
				WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(5));
				break;
			}
			// The alias below is spelled out inline but equals activitySortFieldKey; both must
			// stay equal, or getPaginationDataFieldValue will not find the column.
			case ACTIVITY: {
				// the order by field uses the activity name which is not in the base table so we need to do a subquery
				selectQuery.append(", (SELECT B.")
					.append(afi.getFieldName(1)).append(" FROM ").append(afi.getTableName())
					.append(" B WHERE B.").append(afi.getIDFieldName()).append(" = A.")
					.append(getFieldInfo().getFieldName(4)).append(")")
					.append(" AS ").append(afi.getTableName()).append("_").append(afi.getFieldName(1));
				
				// these are tricky params, they have to match the aliased rowset column name and are compared against the field name from the select statement 
				WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(activitySortFieldKey);
				break;
			}
			// Correlated subquery finds the organization row whose ID equals column 2 of this
			// table and selects its field 1 under organizationSortFieldKey, the name ORDER BY and
			// getPaginationDataFieldValue also use.
			case ORGANIZATION: {
				selectQuery.append(", (SELECT C.")
					.append(ofi.getFieldName(1)).append(" FROM ").append(ofi.getTableName())
					.append(" C WHERE C.").append(ofi.getIDFieldName()).append(" = A.")
					.append(getFieldInfo().getFieldName(2)).append(")")
					.append(" AS ").append(organizationSortFieldKey); 
				
				WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(organizationSortFieldKey);
				break;
			}
			case DESCRIPTION: {
				selectQuery.append(", A.").append(getFieldInfo().getFieldName(6));
				WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(6));
				break;
			}
			case LENGTH: {
				selectQuery.append(", A.").append(getFieldInfo().getFieldName(7));
				WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(7));
				break;
			}
			case MIN_GAP: {
				selectQuery.append(", A.").append(getFieldInfo().getFieldName(8));
				WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(8));
				break;
			}
			case MAX_GAP: {
				selectQuery.append(", A.").append(getFieldInfo().getFieldName(9));
				WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(9));
				break;
			}
			}
		}
	}

	/**
	 * Reads one sort field's value back from a row by the same column name or alias buildSortQuery
	 * selected. Every value is read as a string, including LENGTH and the gap fields. ID has no
	 * case and falls through to null.
	 */
	protected Object getPaginationDataFieldValue(JdmoRowset rowData, DBSortField sortField) throws JdmoException {
		ShiftOTExtensionSortField soteSortField = (ShiftOTExtensionSortField)sortField;
		switch (soteSortField) {
		case NAME: {
			return rowData.getString(getFieldInfo().getFieldName(5));
		}
		case ACTIVITY: {
			return rowData.getString(activitySortFieldKey);
		}
		case DESCRIPTION: {
			return rowData.getString(getFieldInfo().getFieldName(6));
		}
		case LENGTH: {
			return rowData.getString(getFieldInfo().getFieldName(7));
		}
		case MIN_GAP: {
			return rowData.getString(getFieldInfo().getFieldName(8));
		}
		case MAX_GAP: {
			return rowData.getString(getFieldInfo().getFieldName(9));
		}
		case ORGANIZATION: {
			return rowData.getString(organizationSortFieldKey);
		}
		}
		
		return null;
	}
	
	/**
	 * Maps column index 3 to the campaign table's field info; it is the only entry returned.
	 */
	@Override
	protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {
		Map<Integer, FieldInfo> retVal = new HashMap<>();
		retVal.put(3, new CampaignFieldInfo());
		return retVal;                                                        
	}
}
