/*
 * Data access for rotation rules, which are complex work rule rows limited to
 * WORKUNITCOUNTCONSTRAINT = 6. Both getObjects and buildSortQuery add that condition from
 * getWhereClause, so every query through them sees only rotations. buildSortQuery adds selected
 * columns, joins and aliases for each sort field, and getPaginationDataFieldValue reads row values
 * back by those same names; the two must change together. copyToOrg reloads rotations, turns them
 * into new rows for another organization and inserts them. getRotationRulesNameByShiftPatternIDs
 * runs its own SQL, with the rotation condition written into it.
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
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRuleFieldInfo;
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

public class RotationDAO extends WorkRuleBaseDAO<Rotation>
{
	/**
	 * Kept as a field so the calendar period relationship can read this DAO's field indexes while
	 * it is being built.
	 */
	private CalendarPeriodDAO calendarPeriodDAO;
	private static final String weeksFieldName = "WEEKS";
	private static final String alignmentDateFieldName = "ALIGNMENTDATE";

	public RotationDAO()
	{
		super();
	}

	public RotationDAO(Jdmo dmo)
	{
		super(dmo);
	}

	protected void buildDBRelationships()
	{
		new WorkUnitShiftPatternDAO(m_dmo);
		new ShiftPatternDAO(m_dmo);
		calendarPeriodDAO = new CalendarPeriodDAO(m_dmo);
		// Joins the rule's WorkUnitID column to field index 0 of the work unit table under the key
		// "WORKUNIT".
		addRelationship(new ManyToOneDependentRelationship(this, new WorkUnitDAO(getDMO()), ComplexWorkRuleFieldInfo.Column.WorkUnitID.getIndex(), 0, "WORKUNIT"));
		// Joins this table's CALENDARPERIODID to the calendar period ID. The column indexes are
		// looked up by name, so a renamed column would break this lookup.
		addRelationship(new ManyToOneDependentRelationship(this, calendarPeriodDAO, getFieldInfo().getFieldIndexByName("CALENDARPERIODID"), calendarPeriodDAO.	getFieldInfo().getFieldIndexByName("ID"), "CALENDARPERIOD|ID"));
	}
	

	protected Rotation createValueObject()
	{
		return new Rotation();
	}
	
	@Override
	public Collection<Rotation> getObjects(String where)
			throws BbmFinderException
	{
		// Prefixes the caller's condition, so "A.ID = 5" becomes "WORKUNITCOUNTCONSTRAINT = 6 AND
		// A.ID = 5".
		return super.getObjects(getWhereClause() + " AND " + where);
	}
	
	@Override
	protected String getWhereClause() 
	{
		return "WORKUNITCOUNTCONSTRAINT = 6";
	}
	
	/**
	 * Changes the loaded objects in place, then inserts them as new rows. A lookup failure comes
	 * back as BbmCreateException.
	 */
	public void copyToOrg(Collection<ID> rotationIDs, Organization org,LocaleContext localeContext) throws BbmCreateException
	{
		CopyDAO copyDAO = new CopyDAO();
		try 
		{
			Collection<Rotation> rotationsToCopy = getObjectsByIDs(rotationIDs);
			for (Rotation r : rotationsToCopy) 
			{
				// Produces a copy name within the 50-character limit, based on names already in
				// this rule table.
				r.setName(copyDAO.getNewNameForCopiedValueObjectWithLengthLimitation(r.getName(), getFieldInfo().getTableName(), localeContext,50));
				r.setOrganizationID(org.getID());
				alignRuleAlignmentDateWithOrgStart(org.getWeekStartDay().getCalendarConstant(), r);
				// Clearing ID and SID makes createObjects insert new rows rather than match the
				// source rotations. The audit fields are reset to the caller and the current time.
				r.setFieldValue(Column.ID.getIndex(), null);
				r.setFieldValue(Column.SID.getIndex(), null);
				r.setFieldValue(Column.CreatedBy.getIndex(), getCallerPrincipal());
				r.setFieldValue(Column.CreatedOn.getIndex(), new Date());
				r.setFieldValue(Column.ModifiedOn.getIndex(), null);
				r.setFieldValue(Column.ModifiedBy.getIndex(), null);
			}
			createObjects(rotationsToCopy);
		}
		catch( BbmFinderException e)
		{
			throw new BbmCreateException(e);
		}
	}


	/**
	 * The rotation must have a non-null alignment date. The day of week is set to the org's
	 * Calendar constant, e.g. Calendar.MONDAY (2).
	 */
	private void alignRuleAlignmentDateWithOrgStart(int orgWeekStart,Rotation r)
	{
		LocalDate alignmentDate = r.getAlignmentDate();
		alignmentDate.get(Calendar.WEEK_OF_YEAR);
		alignmentDate.set(Calendar.DAY_OF_WEEK, orgWeekStart);		
		r.setAlignmentDate(alignmentDate);
	}
	
	/**
	 * Each case reads the column name or alias that buildSortQuery selected for that sort field.
	 * Any other field returns null.
	 */
	@Override
	protected Object getPaginationDataFieldValue(JdmoRowset rowData, DBSortField sortField) throws JdmoException
	{
		RotationSortField rsf = (RotationSortField) sortField;
		switch (rsf)
		{
			case ID:
				return rowData.getObject(ComplexWorkRuleFieldInfo.Column.ID.getFieldInfoEntry().getFieldName());

			case Name:
				return rowData.getObject(Column.Name.getFieldInfoEntry().getFieldName());

			case Organization:
				OrganizationFieldInfo ofi = new OrganizationFieldInfo();
				return rowData.getObject(ofi.getFieldName(1));
				
			case Weeks:
				return rowData.getObject(weeksFieldName);
				
			case AlignmentDate:
				return rowData.getObject(alignmentDateFieldName);
		}
		return null;
	}

	protected void buildSortQuery(List<DBSortField> sortFields, StringBuffer selectClause, StringBuffer fromClause, 
			StringBuffer whereClause, StringBuffer groupByClause, StringBuffer orderByClause)
	{
		CalendarPeriodFieldInfo cpfi = new  CalendarPeriodFieldInfo();
		
		for (DBSortField sf : sortFields)
		{
			RotationSortField sortField = (RotationSortField) sf;
			switch (sortField)
			{
				case ID:
					orderByClause.append(Column.ID.getFieldInfoEntry().getFieldName());
					break;

				case Name:
					String columnName = Column.Name.getFieldInfoEntry().getFieldName();
					selectClause.append(", A.").append(columnName);
					orderByClause.append(columnName);
					break;

				case Organization:
					OrganizationFieldInfo ofi = new OrganizationFieldInfo();
					selectClause.append(", E.").append(ofi.getFieldName(1));
					// Organization is joined as alias E. The subselects for Weeks and
					// AlignmentDate also use E, but only inside their own scope.
					fromClause.append(", ").append(ofi.getTableName()).append(" E ");
					if(whereClause.length() == 0)
						whereClause.append(" WHERE ");
					else
						whereClause.append(" AND ");
					whereClause.append("A.").append(Column.OrganizationID.getFieldInfoEntry().getFieldName()).append("=E.").append(ofi.getIDFieldName());
					orderByClause.append("E.").append(ofi.getFieldName(1));
					break;
				case Weeks:
					// sub-select on the rule's calendar period
					selectClause.append(", (SELECT E.").append(cpfi.getFieldName(1)).append(" FROM ").append(cpfi.getTableName()).append(" E").append(" WHERE E.")
					.append(cpfi.getIDFieldName()).append(" = A.").append(Column.CalendarPeriodID.getFieldInfoEntry().getFieldName()).append(") AS ").append(weeksFieldName);
					orderByClause.append(weeksFieldName);
					break;
					
				case AlignmentDate:
						selectClause.append(", (SELECT E.").append(cpfi.getFieldName(2)).append(" FROM ").append(cpfi.getTableName()).append(" E").append(" WHERE E.")
						.append(cpfi.getIDFieldName()).append(" = A.").append(Column.CalendarPeriodID.getFieldInfoEntry().getFieldName()).append(") AS ").append(alignmentDateFieldName);
						orderByClause.append(alignmentDateFieldName);
						break;
			}
		}
		// Wraps the existing conditions in parentheses so the rotation constraint applies to all
		// of them. For " WHERE A.ORGANIZATIONID=E.ID", the insert index falls just after "where ",
		// which gives " WHERE (A.ORGANIZATIONID=E.ID) AND WORKUNITCOUNTCONSTRAINT = 6". Without a
		// leading WHERE, the parenthesis goes at index 0.
		if (whereClause.length() > 0)
		{
			int insertIdx = 0;
			String whereClauseStr = whereClause.toString();
			String whereClauseStrTrimmed = whereClauseStr.trim();
			if (whereClauseStrTrimmed.length() > 6 && "WHERE ".equalsIgnoreCase(whereClauseStrTrimmed.substring(0, 6)))
				insertIdx = whereClauseStr.toLowerCase().indexOf("where ") + "where ".length();
			whereClause.insert(insertIdx, "(");
			whereClause.append(") AND ");
		}
		whereClause.append(getWhereClause());		
	}

	public PaginationPair<Rotation> getRotationsForOrgAndAncestors(
			ID selectedOrgID, 
			int pageSize,
			int pageIndex,
			LinkedHashMap<RotationSortField, Comparator> sortFields, 
			boolean isAscending, 
			String filterByName) 
					throws BbmFinderException
	{
		StringBuffer whereClause = new StringBuffer();
		// A database function returns the selected organization plus its parent organizations, so
		// rotations defined higher up are also listed.
		whereClause.append("ORGANIZATIONID IN (SELECT ID from FN_TF_CF_getParentOrgsIncludingChild(").append(JdmoUtil.asSqlLiteral(selectedOrgID)).append(") )");
		if (filterByName != null && filterByName.length() > 0)
			whereClause.append(" AND A.NAME LIKE '%").append(filterByName.replaceAll("'", "''")).append("%'"); 
		
		// The caller's sort map is copied into a new LinkedHashMap, which keeps its order and
		// leaves the original untouched.
		return super.getCompletePaginationDataSet(whereClause.toString(), isAscending, pageSize, pageIndex, new LinkedHashMap<RotationSortField, Comparator>(sortFields), new LinkedList<RotationSortField>());
	}
	
	public Collection<String> getRotationRulesNameByShiftPatternIDs(Collection<ID> ids) throws BbmFinderException
	{
		ArrayList<String> rotationName = new ArrayList<String>();		
		// A null or empty ID collection returns an empty list without querying.
		if(ids != null && ids.size() > 0)
		{	
			JdmoRowset rs = null;
			try 
			{
				StringBuffer strSQL = new StringBuffer();
				// Goes from the rule through its work unit and work unit shift patterns to the
				// shift pattern, matching on SP.SID rather than SP.ID. DISTINCT removes the
				// repeats that occur when one rule reaches several patterns.
				strSQL.append("SELECT DISTINCT CWR.NAME AS NAME FROM COMPLEXWORKRULE CWR INNER JOIN WORKUNIT WU ON CWR.WORKUNITID = WU.ID ")
					.append( " INNER JOIN WORKUNITSHIFTPATTERN WUSP on WU.ID =  WUSP.WORKUNITID INNER JOIN SHIFTPATTERN SP ON WUSP.SHIFTPATTERNID = SP.ID ")
					.append( " WHERE WORKUNITCOUNTCONSTRAINT = 6 AND SP.SID IN ").append(m_dmo.createInClause(ids)).append( " ORDER BY NAME ASC ");
								
				rs = m_dmo.createRowset(new String(strSQL));
				while (rs.next()) {
					rotationName.add(rs.getString("NAME"));
				}
			}
			catch (JdmoException e) 
			{
				throw new BbmFinderException(e);
			}finally
			{
				// The rowset is closed even when reading fails, and a failure to close is also
				// raised as BbmFinderException.
				try {
					if(rs !=null)
					{
						rs.close();
					}
				}catch (JdmoException e) 
				{
					throw new BbmFinderException(e);
				}
			}
		}
		return rotationName;
		
	}
}
