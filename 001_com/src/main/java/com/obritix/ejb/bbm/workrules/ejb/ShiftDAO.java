/*
 * Provides database access for shift records on top of the RichObjectDAO base. It registers two
 * relationships: shift starts as one-to-many children, and shift events through a junction table.
 * Its reads keep only rows whose delete date is unset or still in the future, and it supports
 * copying shifts to a new owner, paginated listing with an optional name filter, and ID-to-name
 * lookups scoped by organization hierarchy or scheduling period. buildSortQuery and
 * getPaginationDataFieldValue work as a pair: the first adds a column or alias to the query for
 * each sort field, and the second reads that same column back from each result row.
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
import com.obritix.ejb.bbm.dao.OneToManyRelationship;
import com.obritix.ejb.bbm.dao.RichObjectDAO;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.OrganizationFieldInfo;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEventShift;
import com.obritix.ejb.bbm.workrules.model.ShiftFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftSortField;
import com.obritix.ejb.bbm.workrules.model.ShiftStart;
import com.obritix.ejb.bbm.workrules.model.ShiftStartFieldInfo;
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

public class ShiftDAO extends RichObjectDAO<Shift>
{
	/**
	 * One static field description is shared by every instance and is what getFieldInfo returns.
	 * Its column index 4 serves as the name column for filtering and for the name lookups below.
	 */
	private static FieldInfo m_fieldInfo = new ShiftFieldInfo();
	
	/**
	 * Field descriptions of the related tables, used only to build the sort joins and subqueries
	 * in buildSortQuery.
	 */
	private ShiftStartFieldInfo ssfi = new ShiftStartFieldInfo();
	private ActivityFieldInfo afi = new ActivityFieldInfo();
	private OrganizationFieldInfo ofi = new OrganizationFieldInfo();
	
    private ShiftEventDAO seDAO;
	private ShiftEventShiftDAO sesDAO;
	private ShiftStartDAO ssDAO;
	
	/**
	 * Aliases are computed once per instance. The ACTIVITY sort builds its alias from these same
	 * table and field names, so getPaginationDataFieldValue can read the value back under this
	 * key.
	 */
	private final String activitySortFieldKey = afi.getTableName() + "_" + afi.getFieldName(1);
	private final String organizationSortFieldKey = ofi.getTableName() + "_" + ofi.getFieldName(1);
	
	protected FieldInfo getFieldInfo(){ return m_fieldInfo; }
	
	public ShiftDAO(){};
	
	public ShiftDAO(Jdmo dmo)
	{
		super(dmo);
	}
		
	protected void buildDBRelationships()
	{
		// All three child DAOs share this DAO's Jdmo instance. The fields stay null until this
		// method runs.
		seDAO = new ShiftEventDAO(m_dmo);
		sesDAO = new ShiftEventShiftDAO(m_dmo);
		ssDAO = new ShiftStartDAO(m_dmo);

		// Links Shift.ID to ShiftStart.SHIFTID, so shift starts travel as children under
		// SHIFT_START_RELATIONSHIP_KEY.
		addRelationship(
			new OneToManyRelationship(this,
					ssDAO,
					getFieldInfo().getFieldIndexByName("ID"),
					ssDAO.getFieldInfo().getFieldIndexByName("SHIFTID"),
					Shift.SHIFT_START_RELATIONSHIP_KEY));
		
		// Shift.ID matches the junction's SHIFTID, and the junction's SHIFTEVENTID matches
		// ShiftEvent.ID. This is the only junction relationship registered here.
		addRelationship(
				new JunctionTableRelationship(this,
						seDAO,
						sesDAO,
						getFieldInfo().getFieldIndexByName("ID"),
						sesDAO.getFieldInfo().getFieldIndexByName("SHIFTID"),
						sesDAO.getFieldInfo().getFieldIndexByName("SHIFTEVENTID"),
						seDAO.getFieldInfo().getFieldIndexByName("ID"),
						Shift.SHIFT_EVENT_RELATIONSHIP_KEY));
	}
	
	@Override
	protected Shift createValueObject() {
		return new Shift();
	}

	@Override
	public Collection<Shift> getObjects(String strWhere) throws BbmFinderException {
		StringBuffer sb = new StringBuffer();
		// The delete-date test always comes first, with the current time as a SQL literal, so a
		// row whose DELETEONDATE was yesterday is excluded. A null strWhere adds no further
		// condition; otherwise it is ANDed on.
		sb.append("(A.DELETEONDATE IS NULL OR A.DELETEONDATE > ");
		sb.append(JdmoUtil.asSqlLiteral(new Date(System.currentTimeMillis())));
		sb.append(")");
		sb.append(strWhere == null ? "" : " AND " + strWhere);
		StringBuffer strSQL = getQuerySQL(sb);
		return getObjectsGivenFullSqlQueryStr(strSQL.toString());
	}
	
	/**
	 * Loads the source shifts, rewrites their identity and audit fields in place, then inserts
	 * them all in one createObjects call. The new name comes from CopyDAO and is capped at 50
	 * characters.
	 */
	public void copyShifts(Collection<ID> shiftIDs, boolean isOrgMode, ID ownerID, LocaleContext localeContext, String currentUser) throws BbmFinderException, BbmCreateException
	{
		CopyDAO copyDAO = new CopyDAO();
		try {
			Collection<Shift> shiftsToCopy = new ArrayList<Shift>(getObjectsByIDs(shiftIDs));
			for(Shift shift : shiftsToCopy)
			{
				shift.setName(
					copyDAO.getNewNameForCopiedValueObjectWithLengthLimitation(
							shift.getName(),
							"SHIFT",
							localeContext,
							50));
				// Org mode gives the copy an organization owner and clears the campaign; otherwise
				// the reverse. Exactly one owner field is set.
				if(isOrgMode)
				{
					shift.setCampaignID(null);
					shift.setOrganizationID(ownerID);
				}
				else
				{
					shift.setOrganizationID(null);
					shift.setCampaignID(ownerID);
				}
				// Clearing ID and DEID, and resetting the creator and dates, detaches the copy
				// from the source row's identity and history before insertion.
				shift.setID(null);
				shift.setDEID(null);
				shift.setCreatedBy(currentUser);
				shift.setModifiedBy(null);
				shift.setCreatedDate(new Date(System.currentTimeMillis()));
				shift.setModifiedDate(null);
				// Each shift start is given the same reset: no ID, the current user as creator,
				// and a fresh creation date. The list is then set back on the shift.
				Collection<ShiftStart> shiftStarts = new ArrayList<ShiftStart>(shift.getShiftStarts());
				for(ShiftStart shiftStart : shiftStarts)
				{
					shiftStart.setID(null);
					shiftStart.setCreatedBy(currentUser);
					shiftStart.setModifiedBy(null);
					shiftStart.setCreatedDate(new Date(System.currentTimeMillis()));
					shiftStart.setModifiedDate(null);
				}
				
				shift.setShiftStarts(shiftStarts);
				
			}
			createObjects(shiftsToCopy);
		} catch (BbmFinderException ex) {
			throw new BbmFinderException(ex);
		} catch (BbmCreateException ex) {
			throw new BbmCreateException(ex);
		}
	}
	
	@Override
	public void setJunctionFieldsOnCreate(String relationshipKey, Shift shift, ValueObjectBase junctionObject, ValueObjectBase relatedObject, int index)
	{
		// The cast holds because the shift-event link is the only junction relationship
		// registered. Each junction row is stamped with the caller principal and the current time.
		ShiftEventShift ses = (ShiftEventShift)junctionObject;
		ses.setCreatedBy(getCallerPrincipal());
		ses.setCreatedDate(new Date(System.currentTimeMillis()));
	}

	/**
	 * The only one-to-many relationship registered is shift starts, so every child here is a
	 * ShiftStart.
	 */
	@Override
	public void setChildFieldsOnCreate(String relationshipKey, Shift shift, ValueObjectBase childObject)
	{
		((ShiftStart)childObject).setCreatedBy(getCallerPrincipal());
		((ShiftStart)childObject).setCreatedDate(new Date(System.currentTimeMillis()));
	}
	
	public PaginationPair<Shift> getCompletePaginationDataSetForOrg(ID orgID, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName) throws BbmFinderException
	{
		// The scope is the organization hierarchy of orgID. A non-empty filterByName adds a
		// substring LIKE with single quotes doubled, so "O'Neil" becomes LIKE '%O''Neil%'. A null
		// or empty filter adds nothing.
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID));
		if(filterByName != null && filterByName.length() > 0)
		{
			whereClause.append(" AND A." + getFieldInfo().getFieldName(4) + " LIKE '%").append(filterByName.replaceAll("'", "''")).append("%'");
		}
		return getCompletePaginationDataSet(whereClause.toString(), isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
	}

	public PaginationPair<Shift> getCompletePaginationDataSetForSchedulingPeriod(SchedulingPeriod sp, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName) throws BbmFinderException
	{
		// Same as the organization variant, but scoped by the scheduling period's SQL condition.
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp));
		if(filterByName != null && filterByName.length() > 0)
		{
			whereClause.append(" AND A." + getFieldInfo().getFieldName(4) + " LIKE '%").append(filterByName.replaceAll("'", "''")).append("%'");
		}
		return getCompletePaginationDataSet(whereClause.toString(), isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
	}	

	public HashMap<ID, String> getShiftNamesByOrg(ID orgID) throws BbmFinderException
	{
		// Selects only the ID and name columns, with table alias A, because the DAOUtil condition
		// refers to A. No rows gives an empty map; on a repeated ID the last row wins.
		HashMap<ID, String> retVal = new HashMap<ID, String>();
		try
		{
			JdmoRowset r = getDMO().createRowset(
					"SELECT " + 
					getFieldInfo().getIDFieldName() + "," + 
					getFieldInfo().getFieldName(4) + 
					" FROM " + getFieldInfo().getTableName() + " A" +
					" WHERE " + 
					DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID)
					);
			while(r.next())
			{
				retVal.put(r.getID(getFieldInfo().getIDFieldName()), 											// key is ShiftID
							 r.getString(getFieldInfo().getFieldName(4)));		// value is Shift Name
			}
			return retVal;
		}
		catch (JdmoException ex)
		{
			// Jdmo failures surface as BbmFinderException.
			throw new BbmFinderException(ex);
		}
	} 
	
	public HashMap<ID, String> getShiftNamesBySchedulingPeriod(SchedulingPeriod sp) throws BbmFinderException
	{
		// Same lookup as getShiftNamesByOrg, scoped by scheduling period instead.
		HashMap<ID, String> retVal = new HashMap<ID, String>();
		try
		{
			JdmoRowset r = getDMO().createRowset(
					"SELECT " + 
					getFieldInfo().getIDFieldName() + "," + 
					getFieldInfo().getFieldName(4) + 
					" FROM " + getFieldInfo().getTableName() + " A" +
					" WHERE " + 
					DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp)
					);
			while(r.next())
			{
				retVal.put(r.getID(getFieldInfo().getIDFieldName()), 											// key is ShiftID
							 r.getString(getFieldInfo().getFieldName(4)));		// value is Shift Name
			}
			return retVal;
		}
		catch (JdmoException ex)
		{
			throw new BbmFinderException(ex);
		}
	} 

	@Override
	protected void buildSortQuery(List<DBSortField> sortFields, StringBuffer selectQuery, StringBuffer fromQuery, StringBuffer whereQuery, StringBuffer groupByQuery, StringBuffer orderByQuery)
	{
		// Sort fields are applied in list order, so the first field is the primary ORDER BY key.
		// The helper inserts a comma before each key after the first.
		for(DBSortField sortField : sortFields)
		{
			switch((ShiftSortField)sortField)
			{
				case NAME:
					selectQuery.append(", ").append(getFieldInfo().getFieldName(4));
					WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(4));
					break;
				case ID:
					WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getIDFieldName());
					break;
				case ACTIVITY:
					// A correlated subquery fetches column 1 of the activity whose ID equals shift
					// column 3, aliased as TABLE_FIELD to match activitySortFieldKey.
					selectQuery.append(", (SELECT B.").append(afi.getFieldName(1)).append(" FROM ").append(afi.getTableName()).append(" B WHERE B.").append(afi.getIDFieldName()).append(" = A.").append(getFieldInfo().getFieldName(3)).append(") AS ").append(afi.getTableName()).append("_").append(afi.getFieldName(1));
					WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(activitySortFieldKey);
					break;
				case START_TIME:
					// earliest shift start per shift, grouped by shift
					selectQuery.append(", A." + getFieldInfo().getFieldName(0) + ", min(C.").append(ssfi.getFieldName(1) + ") as STARTTIME");
					// Adds shift starts as C, plus the organization table as D.
					fromQuery.append(", " + ssfi.getTableName() + " C");
					fromQuery.append(", " + ofi.getTableName() + " D");
					// Joins each shift start to its shift. Because this is an inner join, shifts
					// with no starts fall out of the result when sorting by start time.
					whereQuery.append(" AND C." + ssfi.getFieldName(5) + " = A." + getFieldInfo().getFieldName(0));
					WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(" STARTTIME");
					// Grouping is required by the min() aggregate, and uses the selected shift
					// column and the ID.
					groupByQuery.append(" GROUP BY A." + getFieldInfo().getFieldName(0) + ", A." + getFieldInfo().getIDFieldName());
					break;
				case ORGANIZATION:
					// Looks up the organization's column 1 through shift column 9, under the
					// shared organization alias.
					selectQuery.append(", (SELECT E.").append(ofi.getFieldName(1)).append(" FROM ").append(ofi.getTableName()).append(" E WHERE E.").append(ofi.getIDFieldName()).append(" = A.").append(getFieldInfo().getFieldName(9)).append(") AS ").append(organizationSortFieldKey);
					WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(organizationSortFieldKey);
					break;
				case MIN_SPACING:
					selectQuery.append(", ").append(getFieldInfo().getFieldName(7));
					WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(7));
					break;
				case MAX_SPACING:
					selectQuery.append(", ").append(getFieldInfo().getFieldName(8));
					WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(8));
					break;
				case DESCRIPTION:
					selectQuery.append(", ").append(getFieldInfo().getFieldName(5));
					WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(5));
					break;					
				case DURATION:
					selectQuery.append(", ").append(getFieldInfo().getFieldName(6));
					WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(6));
					break;
				// Sort fields with no case add nothing to the query.
				default:
					break;					
			}
		}
	}
	
	@Override
	protected Object getPaginationDataFieldValue(JdmoRowset rowData, DBSortField sortField) throws JdmoException
	{
		// Each case reads the column or alias that buildSortQuery added for the same field.
		// START_TIME is read as an int from the STARTTIME alias. ID has no case here, so it falls
		// to the default and yields null.
		ShiftSortField ssf = (ShiftSortField)sortField;
		switch(ssf)
		{
			case NAME:
				return rowData.getString(getFieldInfo().getFieldName(4));
			case ACTIVITY:
				return rowData.getString(activitySortFieldKey);
			case START_TIME:
				return rowData.getInt("STARTTIME");
			case ORGANIZATION:
				return rowData.getString(organizationSortFieldKey);
			case MAX_SPACING:
				return rowData.getString(getFieldInfo().getFieldName(8));
			case MIN_SPACING:
				return rowData.getString(getFieldInfo().getFieldName(7));
			case DESCRIPTION:
				return rowData.getString(getFieldInfo().getFieldName(5));
			case DURATION:
				return rowData.getString(getFieldInfo().getFieldName(6));
			default:
				return null;
		}
	}
	
	@Override
	protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo()
	{
		// Maps shift column index 2 to the campaign table description; this is the only foreign
		// key listed.
		Map<Integer, FieldInfo> retVal = new HashMap<Integer, FieldInfo>();
		retVal.put(2, new CampaignFieldInfo());
		return retVal;
	}

}
