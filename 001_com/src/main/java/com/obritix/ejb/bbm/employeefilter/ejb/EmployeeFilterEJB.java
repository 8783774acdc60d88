/*
 * Session bean that serves the employee filters and the employees they select. Each public method
 * opens its own Jdmo, hands the work to a new EmployeeFilterDAO and runs cleanUp and methodFinish
 * in finally, so every outcome releases it. Finder errors go through handleException before being
 * rethrown. All getEmployeeIDs overloads end in the eight-argument one. That overload resolves the
 * user, builds the SQL condition with its bound parameters, runs the query, pages the rows in
 * memory and can append the scheduling period's phantoms.
 */
package com.obritix.ejb.bbm.employeefilter.ejb;

import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.ejb.UserDAO;
import com.fenlevo.ejb.core.security.model.User;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the users' employee filters and works out the employees a filter selects (see
 * EmployeeFilterDAO for the tables it reads).
 */
public class EmployeeFilterEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so every bean instance logs through the same category.
	 */
	private static Category m_cat = Log.initCategory(EmployeeFilterEJB.class.getName());

	public EmployeeFilterEJB()
	{
		super.init(EmployeeFilterEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	// filters

	public Collection getFiltersByUserID(ID idUser) throws BbmFinderException
	{
		methodStart("getFiltersByUserID", idUser);
		Jdmo dmo = new Jdmo();
		try
		{
			return new EmployeeFilterDAO(dmo).getFilters("BPUSERID = ?", params(idUser));
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	public Filter getFilterByID(ID idFilter) throws BbmFinderException
	{
		methodStart("getFilterByID", idFilter);
		Jdmo dmo = new Jdmo();
		try
		{
			return new EmployeeFilterDAO(dmo).getFilter("ID = ?", params(idFilter));
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	public Filter getFilterByName(ID idUser, String strName) throws BbmFinderException
	{
		methodStart("getFilterByName", idUser, strName);
		Jdmo dmo = new Jdmo();
		try
		{
			return new EmployeeFilterDAO(dmo).getFilter("BPUSERID = ? AND NAME = ?", params(idUser, strName));
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	public Collection getFilters(Collection colFilterIDs) throws BbmFinderException
	{
		methodStart("getFilters", colFilterIDs);
		if (colFilterIDs == null || colFilterIDs.isEmpty())
		{
			// The early return comes before the try, so methodFinish is called here by hand to
			// keep the methodStart/methodFinish pair balanced.
			methodFinish();
			return new ArrayList();
		}
		Jdmo dmo = new Jdmo();
		try
		{
			// Builds one placeholder per ID. For three IDs the condition is "ID IN (?, ?, ?)",
			// bound in order, and an empty collection never gets here, since it would give "ID IN
			// ()".
			List<Object> params = new ArrayList<Object>(colFilterIDs);
			StringBuilder sb = new StringBuilder("ID IN (");
			for (int i = 0; i < params.size(); i++)
			{
				sb.append(i == 0 ? "?" : ", ?");
			}
			return new EmployeeFilterDAO(dmo).getFilters(sb.append(')').toString(), params);
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	public Collection getAllFiltersForDump() throws BbmFinderException
	{
		methodStart("getAllFiltersForDump");
		Jdmo dmo = new Jdmo();
		try
		{
			// A null condition and null params make the DAO read every EMPLOYEEFILTER row through
			// a plain, unprepared rowset.
			return new EmployeeFilterDAO(dmo).getFilters(null, null);
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	public boolean isRunContext(ID idFilter) throws BbmFinderException
	{
		methodStart("isRunContext", idFilter);
		Jdmo dmo = new Jdmo();
		try
		{
			return new EmployeeFilterDAO(dmo).isReportContext(idFilter);
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	public ID createFilter(Filter filter) throws BbmCreateException
	{
		methodStart("createFilter", filter);
		Jdmo dmo = new Jdmo();
		try
		{
			return new EmployeeFilterDAO(dmo).createFilter(filter);
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	// employees

	public Collection<ID> getEmployeeIDs(Filter filter, User user, Collection colSortColumns, boolean bAscending, int nOffset, int nMax)
		throws BbmFinderException
	{
		return getEmployeeIDs(filter, user, colSortColumns, bAscending, nOffset, nMax, false, null);
	}

	public Collection<ID> getEmployeeIDs(Filter filter, User user, int nSortColumn, boolean bAscending, int nOffset, int nMax)
		throws BbmFinderException
	{
		// A negative column gives no sort columns, so the DAO orders by A.ID alone; column 0
		// (SORT_NAME) orders by last and first name.
		return getEmployeeIDs(filter, user, sortColumns(nSortColumn), bAscending, nOffset, nMax, false, null);
	}

	public Collection<ID> getEmployeeIDs(Filter filter, int nSortColumn, boolean bAscending, int nOffset, int nMax) throws BbmFinderException
	{
		return getEmployeeIDs(filter, null, sortColumns(nSortColumn), bAscending, nOffset, nMax, false, null);
	}

	public Collection<ID> getEmployeeIDs(ID idUser, String strFilterName, Collection colSortColumns, boolean bAscending, int nOffset, int nMax)
		throws BbmFinderException
	{
		// No User is passed, so the main overload loads the filter's owner itself when the filter
		// names a privilege.
		return getEmployeeIDs(getNamedFilter(idUser, strFilterName), null, colSortColumns, bAscending, nOffset, nMax, false, null);
	}

	public Collection<ID> getEmployeeIDs(User user, String strFilterName, int nSortColumn, boolean bAscending, int nOffset, int nMax)
		throws BbmFinderException
	{
		return getEmployeeIDs(getNamedFilter(user.getID(), strFilterName), user, sortColumns(nSortColumn), bAscending, nOffset, nMax, false, null);
	}

	public Collection<ID> getEmployeeIDs(User user, String strFilterName, Filter filter, int nSortColumn, boolean bAscending, int nOffset, int nMax)
		throws BbmFinderException
	{
		ArrayList alFilters = new ArrayList(2);
		alFilters.add(getNamedFilter(user.getID(), strFilterName));
		alFilters.add(filter);
		// The AND composite selects only employees that both the named filter and the given filter
		// select, each sub-filter adding its own bracketed condition.
		Filter both = new Filter(Filter.FILTER_TYPE_COMPOSITE, Filter.OPERATOR_AND, alFilters);
		both.setUserID(user.getID());
		return getEmployeeIDs(both, user, sortColumns(nSortColumn), bAscending, nOffset, nMax, false, null);
	}

	/**
	 * The employees the filter selects that the user may see (the user the filter belongs to when
	 * user is null, looked up where the filter names a privilege), sorted, from nOffset on and at most nMax of them; with bIncludePhantoms set
	 * the phantoms of the scheduling period follow them.
	 */
	public Collection<ID> getEmployeeIDs(Filter filter, User user, Collection colSortColumns, boolean bAscending, int nOffset, int nMax,
		boolean bIncludePhantoms, ID idSchedulingPeriod) throws BbmFinderException
	{
		methodStart("getEmployeeIDs", filter, user, colSortColumns);
		Jdmo dmo = new Jdmo();
		try
		{
			// The user only matters to buildCondition for the privilege check, so the database
			// lookup happens only when a privilege is named and no user was given. With neither,
			// no organization restriction is added.
			if (user == null && filter.getUserID() != null && filter.getPriviledge() != null)
			{
				user = UserDAO.getUserByID(dmo, filter.getUserID(), dmo.isWhatIf());
			}
			EmployeeFilterDAO dao = new EmployeeFilterDAO(dmo);
			// The range stays null with no period ID or no matching SP row, and a
			// TIME_PERIOD_SCHEDULING_PERIOD filter then tests any time.
			Date[] schedulingPeriodRange = idSchedulingPeriod == null ? null : dao.getSchedulingPeriodRange(idSchedulingPeriod);
			List<Object> params = new ArrayList<Object>();
			// One Date is taken per call, so every TIME_PERIOD_CURRENT sub-filter in a composite
			// tests the same instant.
			String strCondition = EmployeeFilterDAO.buildCondition(filter, user, schedulingPeriodRange, new Date(), params);
			// The whole result set is read and then cut in memory. Phantoms are added after
			// paging, so nOffset and nMax never count them.
			List<ID> result = page(dao.getEmployeeIDs(strCondition, params, colSortColumns, bAscending), nOffset, nMax);
			if (bIncludePhantoms && idSchedulingPeriod != null)
			{
				Collection phantoms = WfmManagerFactory.getScheduleAccessManager(dmo.isWhatIf()).getPhantoms(idSchedulingPeriod);
				// A null phantom collection is treated as having no phantoms.
				for (Iterator it = phantoms == null ? Collections.emptyList().iterator() : phantoms.iterator(); it.hasNext();)
				{
					result.add(((Phantom) it.next()).getID());
				}
			}
			return result;
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmFinderException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * The filter the user owns under the name; the names of the built-in filters give the filter
	 * of all employees and of all current employees.
	 */
	private Filter getNamedFilter(ID idUser, String strFilterName) throws BbmFinderException
	{
		// The built-in names are checked first, so they resolve without a stored EMPLOYEEFILTER
		// row.
		if (Filter.ALL_FILTER_NAME.equals(strFilterName))
		{
			return Filter.createAllFilterWithID(idUser);
		}
		if (Filter.ALL_CURRENT_FILTER_NAME.equals(strFilterName))
		{
			return Filter.createAllCurrentFilterWithID(idUser);
		}
		// Calls the bean's own getFilterByName directly, which opens a second Jdmo for the lookup.
		Filter filter = getFilterByName(idUser, strFilterName);
		if (filter == null)
		{
			// An unknown name fails here instead of passing a null filter on to buildCondition.
			throw new BbmFinderException(new IllegalArgumentException("No employee filter " + strFilterName + " of user " + idUser));
		}
		return filter;
	}

	/**
	 * The rows from nOffset on, at most nMax of them.
	 */
	static List<ID> page(List<ID> ids, int nOffset, int nMax)
	{
		// Clamps the start into 0 to size. With 10 IDs an offset of -2 starts at 0 and an offset
		// of 15 starts at 10, which gives an empty page.
		int nFrom = Math.min(Math.max(nOffset, 0), ids.size());
		// A negative nMax means no limit. The long sum keeps nFrom + Integer.MAX_VALUE from
		// overflowing: with 10 IDs, offset 3 and nMax 5, nTo is min(8, 10) = 8, which gives five
		// IDs.
		int nTo = nMax < 0 ? ids.size() : (int) Math.min((long) nFrom + nMax, ids.size());
		// Copying frees the page from the DAO's list, so phantoms appended later change only this
		// list.
		return new ArrayList<ID>(ids.subList(nFrom, nTo));
	}

	private static Collection sortColumns(int nSortColumn)
	{
		// Wraps one column as the collection getOrderBy expects; Integer passes its instanceof
		// Number test.
		return nSortColumn < 0 ? Collections.emptyList() : Collections.singletonList(Integer.valueOf(nSortColumn));
	}

	private static List<Object> params(Object... values)
	{
		List<Object> params = new ArrayList<Object>();
		// Returns a mutable list in argument order, matching the order of the "?" placeholders.
		Collections.addAll(params, values);
		return params;
	}
}
