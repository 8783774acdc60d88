package com.obritix.ejb.bbm.employeefilter.ejb;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.model.User;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Remote interface of the EmployeeFilter session bean.
 */
public interface EmployeeFilter extends EJBObject
{
	/**
	 * All filters the user owns.
	 */
	public Collection getFiltersByUserID(ID idUser) throws BbmFinderException, RemoteException;

	/**
	 * The filter of the ID, with its name and owning user taken from its row rather than from the
	 * stored definition; null when no row has that ID.
	 */
	public Filter getFilterByID(ID idFilter) throws BbmFinderException, RemoteException;

	/**
	 * The user's filter of the given name; null when the user has none by that name.
	 */
	public Filter getFilterByName(ID idUser, String strName) throws BbmFinderException, RemoteException;

	/**
	 * The filters of the given IDs.
	 */
	public Collection getFilters(Collection colFilterIDs) throws BbmFinderException, RemoteException;

	/**
	 * Every filter whose employees are dumped for reporting.
	 */
	public Collection getAllFiltersForDump() throws BbmFinderException, RemoteException;

	/**
	 * IDs of the employees the filter selects that the user may see, ordered by the given sort
	 * columns (ascending or descending); the rows from nOffset on, at most nMax of them.
	 */
	public Collection<ID> getEmployeeIDs(Filter filter, User user, Collection colSortColumns, boolean bAscending, int nOffset, int nMax) throws BbmFinderException, RemoteException;

	/**
	 * As above, ordered by one sort column.
	 */
	public Collection<ID> getEmployeeIDs(Filter filter, User user, int nSortColumn, boolean bAscending, int nOffset, int nMax) throws BbmFinderException, RemoteException;

	/**
	 * As above, for the user the filter belongs to.
	 */
	public Collection<ID> getEmployeeIDs(Filter filter, int nSortColumn, boolean bAscending, int nOffset, int nMax) throws BbmFinderException, RemoteException;

	/**
	 * As above, for the filter the user owns under the given name.
	 */
	public Collection<ID> getEmployeeIDs(ID idUser, String strFilterName, Collection colSortColumns, boolean bAscending, int nOffset, int nMax) throws BbmFinderException, RemoteException;

	/**
	 * As above, for the filter the user owns under the given name.
	 */
	public Collection<ID> getEmployeeIDs(User user, String strFilterName, int nSortColumn, boolean bAscending, int nOffset, int nMax) throws BbmFinderException, RemoteException;

	/**
	 * As above, for the employees both the filter the user owns under the given name and the
	 * given filter select.
	 */
	public Collection<ID> getEmployeeIDs(User user, String strFilterName, Filter filter, int nSortColumn, boolean bAscending, int nOffset, int nMax) throws BbmFinderException, RemoteException;

	/**
	 * As getEmployeeIDs(Filter, User, Collection, boolean, int, int); with bIncludePhantoms set
	 * the phantoms of the scheduling period idSchedulingPeriod are added.
	 */
	public Collection<ID> getEmployeeIDs(Filter filter, User user, Collection colSortColumns, boolean bAscending, int nOffset, int nMax, boolean bIncludePhantoms, ID idSchedulingPeriod) throws BbmFinderException, RemoteException;

	/**
	 * Whether the filter is a run context of the reports (its ISREPORTCONTEXT flag).
	 */
	public boolean isRunContext(ID idFilter) throws RemoteException;

	/**
	 * Stores a new filter and returns its ID.
	 */
	public ID createFilter(Filter filter) throws BbmCreateException, RemoteException;
}
