package com.obritix.ejb.bbm.employeefilter.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.fenlevo.ejb.core.security.Scope;
import com.fenlevo.ejb.core.security.model.User;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.employeefilter.model.Filter;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Reads and stores the employee filters and works out the employees a filter selects.
 *
 * Tables: EMPLOYEEFILTER (ID, NAME, BPUSERID, ISREPORTCONTEXT as the report dump names them, and
 * DEFINITION, assumed, holding the filter as Filter.filterToString writes it); the employees come
 * from EMPLOYEEAM (ID, PERSONID, STARTTIME, ENDTIME) with PERSON (FIRSTNAME, LASTNAME), their
 * organizations from WORKRESOURCEORGANIZATION (WORKRESOURCEID, ORGANIZATIONID, STARTTIME,
 * ENDTIME), their supervisors from SUPERVISOR (EMPLOYEEID, SUPERVISOREMPLOYEEID, STARTTIME,
 * ENDTIME) and their campaigns from the scheduling periods (SP: ID, SID, CAMPAIGNID, FROMDATE,
 * TODATE, ISUSINGALLEMPLOYEES) of the campaign (CAMPAIGN: ID, SID), through SPWORKRESOURCE
 * (SPID, WORKRESOURCEID) or, for a period using all employees, through the organizations of
 * SPCALLCENTER (SPID, ORGANIZATIONID).
 */
class EmployeeFilterDAO
{
	/**
	 * Sort column ordering the employees by last and first name; any other sort column orders
	 * them by ID.
	 */
	static final int SORT_NAME = 0;

	/**
	 * ISREPORTCONTEXT is not read here; isReportContext reads it on its own.
	 */
	private static final String FILTER_COLUMNS = "SELECT ID, NAME, BPUSERID, DEFINITION FROM EMPLOYEEFILTER";

	private final Jdmo m_dmo;

	EmployeeFilterDAO(Jdmo dmo)
	{
		m_dmo = dmo;
	}

	// filters

	Collection getFilters(String strWhere, List<Object> params) throws BbmFinderException
	{
		ArrayList result = new ArrayList();
		JdmoRowset rs = null;
		try
		{
			// A null where reads every filter, as the dump needs.
			rs = createRowset(m_dmo, strWhere == null ? FILTER_COLUMNS : FILTER_COLUMNS + " WHERE " + strWhere, params);
			while (rs.next())
			{
				// The definition is parsed first, so the ID, name and user from the row's own
				// columns win over anything the definition holds.
				Filter filter = Filter.stringToFilter(rs.getString("DEFINITION"));
				filter.setFilterID(rs.getID("ID"));
				filter.setFilterName(rs.getString("NAME"));
				filter.setUserID(rs.getID("BPUSERID"));
				result.add(filter);
			}
			return result;
		}
		catch (Exception e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			close(rs);
		}
	}

	Filter getFilter(String strWhere, List<Object> params) throws BbmFinderException
	{
		Collection filters = getFilters(strWhere, params);
		// Takes the first row when several match, for example two filters of one user with the
		// same name; with no ORDER BY, which one comes first is not fixed.
		return filters.isEmpty() ? null : (Filter) filters.iterator().next();
	}

	ID createFilter(Filter filter) throws BbmCreateException
	{
		HashMap values = new HashMap();
		// An ID is written only when the filter already carries one; otherwise the ID
		// executeInsert returns is used.
		if (filter.getFilterID() != null)
		{
			values.put("ID", filter.getFilterID());
		}
		values.put("NAME", filter.getFilterName());
		values.put("BPUSERID", filter.getUserID());
		values.put("DEFINITION", Filter.filterToString(filter));
		// New filters never start as report contexts.
		values.put("ISREPORTCONTEXT", Boolean.FALSE);
		try
		{
			ID id = m_dmo.executeInsert("EMPLOYEEFILTER", values);
			// The caller's filter object is given the new ID as well.
			filter.setFilterID(id);
			return id;
		}
		catch (JdmoException e)
		{
			throw new BbmCreateException(e);
		}
	}

	boolean isReportContext(ID idFilter) throws BbmFinderException
	{
		JdmoRowset rs = null;
		try
		{
			List<Object> params = new ArrayList<Object>();
			params.add(idFilter);
			rs = createRowset(m_dmo, "SELECT ISREPORTCONTEXT FROM EMPLOYEEFILTER WHERE ID = ?", params);
			// A missing row reads as false rather than failing.
			return rs.next() && rs.getBoolean(1);
		}
		catch (Exception e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			close(rs);
		}
	}

	/**
	 * The start and end of the scheduling period (SP.SID), or null when there is none.
	 */
	Date[] getSchedulingPeriodRange(ID idSchedulingPeriod) throws BbmFinderException
	{
		JdmoRowset rs = null;
		try
		{
			List<Object> params = new ArrayList<Object>();
			params.add(idSchedulingPeriod);
			// Matches on SP.SID, not SP.ID; the campaign conditions join on P.ID. Only the first
			// row is used.
			rs = createRowset(m_dmo, "SELECT FROMDATE, TODATE FROM SP WHERE SID = ?", params);
			return rs.next() ? new Date[] { rs.getTimestamp(1), rs.getTimestamp(2) } : null;
		}
		catch (Exception e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			close(rs);
		}
	}

	// employees

	/**
	 * The IDs of the employees the condition selects, in the order of the sort columns.
	 */
	List<ID> getEmployeeIDs(String strCondition, List<Object> params, Collection colSortColumns, boolean bAscending)
		throws BbmFinderException
	{
		StringBuilder sql = new StringBuilder("SELECT A.ID FROM EMPLOYEEAM A, PERSON B WHERE A.PERSONID = B.ID");
		// An empty condition selects every employee that has a person row; the condition must not
		// be null.
		if (strCondition.length() > 0)
		{
			sql.append(" AND ").append(strCondition);
		}
		sql.append(getOrderBy(colSortColumns, bAscending));
		List<ID> result = new ArrayList<ID>();
		JdmoRowset rs = null;
		try
		{
			rs = createRowset(m_dmo, sql.toString(), params);
			while (rs.next())
			{
				result.add(rs.getID(1));
			}
			return result;
		}
		catch (Exception e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			close(rs);
		}
	}

	/**
	 * A.ID always comes last as the tie-breaker, so the order is total and paging is stable. For
	 * example, [0] ascending gives " ORDER BY B.LASTNAME ASC, B.FIRSTNAME ASC, A.ID ASC", and null
	 * gives " ORDER BY A.ID ASC". Non-Number columns and numbers other than SORT_NAME add nothing.
	 */
	static String getOrderBy(Collection colSortColumns, boolean bAscending)
	{
		String strDirection = bAscending ? " ASC" : " DESC";
		StringBuilder sb = new StringBuilder();
		if (colSortColumns != null)
		{
			for (Iterator it = colSortColumns.iterator(); it.hasNext();)
			{
				Object column = it.next();
				if (column instanceof Number && ((Number) column).intValue() == SORT_NAME)
				{
					sb.append(sb.length() == 0 ? " ORDER BY " : ", ");
					sb.append("B.LASTNAME").append(strDirection).append(", B.FIRSTNAME").append(strDirection);
				}
			}
		}
		sb.append(sb.length() == 0 ? " ORDER BY " : ", ").append("A.ID").append(strDirection);
		return sb.toString();
	}

	/**
	 * The condition, over the employees as A, of the employees the filter selects, adding its
	 * values to params. The filter's time period gives the time its test is made over:
	 * TIME_PERIOD_RANGE its start and end, TIME_PERIOD_CURRENT the present,
	 * TIME_PERIOD_SCHEDULING_PERIOD the given scheduling period range (any time without one) and
	 * TIME_PERIOD_ALL any time. A composite tests that the employee is employed at that time and
	 * meets every sub-filter; the other types test membership at that time of one of the
	 * organizations, supervisors or campaigns given. Where the filter names a privilege and the
	 * user is not the super user, only employees of the organizations the user holds the privilege
	 * for are kept.
	 */
	static String buildCondition(Filter filter, User user, Date[] schedulingPeriodRange, Date dateNow, List<Object> params)
		throws BbmFinderException
	{
		// Each sub-filter works out its own range from its own time period; this range applies
		// only at this level.
		Date[] range = getTimeRange(filter, schedulingPeriodRange, dateNow);
		StringBuilder sb = new StringBuilder();
		switch (filter.getFilterType())
		{
			case Filter.FILTER_TYPE_COMPOSITE:
				if (filter.getOperator() != Filter.OPERATOR_AND)
				{
					throw new BbmFinderException(new IllegalArgumentException("Unknown operator " + filter.getOperator() + " of a composite filter"));
				}
				// For a composite, the range tests the employment row itself (EMPLOYEEAM STARTTIME
				// and ENDTIME).
				sb.append(buildRangeCondition("A", range, params));
				for (Iterator it = filter.getParameters().iterator(); it.hasNext();)
				{
					String strSub = buildCondition((Filter) it.next(), user, schedulingPeriodRange, dateNow, params);
					// Empty sub-conditions are skipped, so no "()" is written into the SQL.
					if (strSub.length() > 0)
					{
						// Every builder adds its values to params in the same order as it writes
						// the "?" marks. Any reordering of the appends here must keep both in
						// step.
						sb.append(sb.length() == 0 ? "" : " AND ").append('(').append(strSub).append(')');
					}
				}
				break;
			case Filter.FILTER_TYPE_ORGANIZATION:
				sb.append(buildOrganizationCondition(getParameterIDs(filter), range, params));
				break;
			case Filter.FILTER_TYPE_SUPERVISOR:
				sb.append("A.ID IN (SELECT S.EMPLOYEEID FROM SUPERVISOR S WHERE S.SUPERVISOREMPLOYEEID IN ");
				sb.append(inList(getParameterIDs(filter), params));
				appendAnd(sb, buildRangeCondition("S", range, params));
				sb.append(')');
				break;
			case Filter.FILTER_TYPE_CAMPAIGN:
				sb.append(buildCampaignCondition(getParameterIDs(filter), range, params));
				break;
			default:
				throw new BbmFinderException(new IllegalArgumentException("Unknown filter type " + filter.getFilterType()));
		}
		// With no user, or the super user, nothing is restricted.
		if (filter.getPriviledge() != null && user != null && !user.isSuperUser())
		{
			ArrayList colOrganizationIDs = new ArrayList();
			Collection colScopes = user.getAuthorizedScopes(filter.getPriviledge(), Scope.ORG_SCOPE);
			// When the user holds no scopes, the organization list is empty and inList gives
			// "(NULL)", which selects no employee.
			for (Iterator it = colScopes == null ? new ArrayList().iterator() : colScopes.iterator(); it.hasNext();)
			{
				Object scope = it.next();
				// ScopeIDs are unwrapped to their IDs; any other scope object is bound as it is.
				colOrganizationIDs.add(scope instanceof ScopeID ? ((ScopeID) scope).getID() : scope);
			}
			String strAllowed = buildOrganizationCondition(colOrganizationIDs, range, params);
			sb.append(sb.length() == 0 ? "" : " AND ").append(strAllowed);
		}
		return sb.toString();
	}

	private static String buildOrganizationCondition(Collection colOrganizationIDs, Date[] range, List<Object> params)
	{
		StringBuilder sb = new StringBuilder("A.ID IN (SELECT O.WORKRESOURCEID FROM WORKRESOURCEORGANIZATION O WHERE O.ORGANIZATIONID IN ");
		sb.append(inList(colOrganizationIDs, params));
		appendAnd(sb, buildRangeCondition("O", range, params));
		return sb.append(')').toString();
	}

	private static String buildCampaignCondition(Collection colCampaignIDs, Date[] range, List<Object> params)
	{
		// The outer parentheses keep the OR from binding with conditions that are ANDed on
		// outside.
		StringBuilder sb = new StringBuilder("(A.ID IN (SELECT W.WORKRESOURCEID FROM SPWORKRESOURCE W, SP P, CAMPAIGN C");
		// Periods with listed employees go through SPWORKRESOURCE; periods using all employees go
		// through the organizations of their call centers.
		sb.append(" WHERE W.SPID = P.ID AND P.CAMPAIGNID = C.ID AND P.ISUSINGALLEMPLOYEES = 0 AND C.SID IN ");
		sb.append(inList(colCampaignIDs, params));
		appendAnd(sb, buildPeriodCondition(range, params));
		sb.append(") OR A.ID IN (SELECT O.WORKRESOURCEID FROM WORKRESOURCEORGANIZATION O, SPCALLCENTER K, SP P, CAMPAIGN C");
		sb.append(" WHERE O.ORGANIZATIONID = K.ORGANIZATIONID AND K.SPID = P.ID AND P.CAMPAIGNID = C.ID AND P.ISUSINGALLEMPLOYEES = 1");
		// The employee's organization membership must also overlap the period itself.
		sb.append(" AND O.STARTTIME < P.TODATE AND (O.ENDTIME IS NULL OR O.ENDTIME > P.FROMDATE) AND C.SID IN ");
		// The campaign IDs are bound a second time for this branch, so params hold each of them
		// twice.
		sb.append(inList(colCampaignIDs, params));
		appendAnd(sb, buildPeriodCondition(range, params));
		appendAnd(sb, buildRangeCondition("O", range, params));
		return sb.append("))").toString();
	}

	/**
	 * A strict overlap between the period and the range. A null end or start leaves that side
	 * open, and no range gives an empty condition.
	 */
	private static String buildPeriodCondition(Date[] range, List<Object> params)
	{
		StringBuilder sb = new StringBuilder();
		if (range != null && range[1] != null)
		{
			sb.append("P.FROMDATE < ?");
			params.add(new Timestamp(range[1].getTime()));
		}
		if (range != null && range[0] != null)
		{
			appendAnd(sb, "P.TODATE > ?");
			params.add(new Timestamp(range[0].getTime()));
		}
		return sb.toString();
	}

	/**
	 * The condition that the row's STARTTIME to ENDTIME (a null end being open) overlaps the
	 * range; empty for no range. A range of one instant tests that instant.
	 */
	static String buildRangeCondition(String strAlias, Date[] range, List<Object> params)
	{
		StringBuilder sb = new StringBuilder();
		if (range == null)
		{
			return "";
		}
		// The end value is added before the start value because the STARTTIME test is written
		// first.
		if (range[1] != null)
		{
			// For a single instant, such as now: STARTTIME <= now AND (ENDTIME IS NULL OR ENDTIME
			// > now). With a strict < here, a row starting exactly now would be missed.
			sb.append(strAlias).append(range[0] != null && range[0].equals(range[1]) ? ".STARTTIME <= ?" : ".STARTTIME < ?");
			params.add(new Timestamp(range[1].getTime()));
		}
		if (range[0] != null)
		{
			appendAnd(sb, "(" + strAlias + ".ENDTIME IS NULL OR " + strAlias + ".ENDTIME > ?)");
			params.add(new Timestamp(range[0].getTime()));
		}
		return sb.toString();
	}

	/**
	 * The time the filter's test is made over, as start and end; null for any time.
	 */
	static Date[] getTimeRange(Filter filter, Date[] schedulingPeriodRange, Date dateNow)
	{
		switch (filter.getTimePeriodType())
		{
			case Filter.TIME_PERIOD_RANGE:
				// Either end may be null, which leaves that side open.
				return new Date[] { filter.getStartTime(), filter.getEndTime() };
			case Filter.TIME_PERIOD_CURRENT:
				return new Date[] { dateNow, dateNow };
			case Filter.TIME_PERIOD_SCHEDULING_PERIOD:
				// Null when no scheduling period was found, which means any time.
				return schedulingPeriodRange;
			default:
				return null;
		}
	}

	/**
	 * The IDs the filter tests against: its parameters, a collection parameter giving all its
	 * members.
	 */
	static Collection getParameterIDs(Filter filter)
	{
		// Duplicates are bound only once, and the first-seen order is kept; null parameters are
		// skipped.
		LinkedHashSet ids = new LinkedHashSet();
		for (Iterator it = filter.getParameters().iterator(); it.hasNext();)
		{
			Object param = it.next();
			if (param instanceof Collection)
			{
				ids.addAll((Collection) param);
			}
			else if (param != null)
			{
				ids.add(param);
			}
		}
		return ids;
	}

	private static void appendAnd(StringBuilder sb, String strCondition)
	{
		if (strCondition.length() > 0)
		{
			sb.append(sb.length() == 0 ? "" : " AND ").append(strCondition);
		}
	}

	/**
	 * "(?, ?, ...)" with one placeholder per value, adding the values to params; "(NULL)" for no
	 * values, which matches nothing.
	 */
	private static String inList(Collection values, List<Object> params)
	{
		if (values.isEmpty())
		{
			return "(NULL)";
		}
		StringBuilder sb = new StringBuilder("(");
		for (Iterator it = values.iterator(); it.hasNext();)
		{
			params.add(it.next());
			sb.append(it.hasNext() ? "?, " : "?");
		}
		return sb.append(')').toString();
	}

	// statements

	static JdmoRowset createRowset(Jdmo dmo, String strSQL, List<Object> params) throws JdmoException
	{
		// Without values a plain rowset is used; otherwise a prepared statement binds them in list
		// order.
		if (params == null || params.isEmpty())
		{
			return dmo.createRowset(strSQL);
		}
		JdmoQuery query = dmo.createQuery(strSQL, JdmoQuery.TYPE_PREPARED);
		int iPar = 1;
		for (Object param : params)
		{
			if (param instanceof ID)
			{
				query.setParID(iPar++, (ID) param);
			}
			else if (param instanceof Date)
			{
				// Timestamp is a Date subclass, so the Timestamps added by the range builders are
				// bound here too.
				query.setParTimestamp(iPar++, new Timestamp(((Date) param).getTime()));
			}
			else
			{
				// Any value other than an ID or a Date, including numbers and booleans, is bound
				// as its string form.
				query.setParString(iPar++, param == null ? null : param.toString());
			}
		}
		return dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	private static void close(JdmoRowset rs)
	{
		if (rs != null)
		{
			try
			{
				rs.close();
			}
			catch (JdmoException e)
			{
				// closing failed; the statement is released with the connection
			}
		}
	}
}
