/*
 * Each remote call opens its own Jdmo, hands it to a new FilterConfigDAO for one read or write,
 * and releases it with cleanUp in the finally block, whether the call returns or throws. A
 * JdmoException goes to handleException and is rethrown as a RemoteException that names the filter
 * or user and keeps the original as its cause. The reads pass false as the second argument of
 * handleException, while the writes use the one-argument form.
 */
package com.obritix.ejb.core.filterconfig.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.core.filterconfig.model.FilterConfigVO;

import java.rmi.RemoteException;

/**
 * Session bean of the named filters the users store for their components (e.g. the request
 * filters of the request manager), kept by FilterConfigDAO.
 */
public class FilterConfigManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * One log category for the whole class, handed out by getCategory.
	 */
	private static Category m_cat = Log.initCategory(FilterConfigManagerEJB.class.getName());

	public FilterConfigManagerEJB()
	{
		// Gives the base class this bean's class name.
		super.init(FilterConfigManagerEJB.class.getName());
	}

	@Override
	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * @return the filter of that ID; null when there is none
	 */
	public FilterConfigVO findFilter(ID filterID) throws RemoteException
	{
		methodStart("findFilter", filterID);
		// A fresh Jdmo for each call, so no database handle is kept in the bean between calls.
		Jdmo dmo = new Jdmo();
		try
		{
			return new FilterConfigDAO(dmo).findFilter(filterID);
		}
		catch (JdmoException e)
		{
			handleException(e, false);
			// The JdmoException is kept as the cause, so callers see the DAO's failure behind the
			// remote one.
			throw new RemoteException("Reading the filter " + filterID + " failed", e);
		}
		finally
		{
			// Runs on both the return and the throw path, and releases the Jdmo before the trace
			// of the call is closed.
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @return the user's filter of the component class by that name; null when there is none
	 */
	public FilterConfigVO findFilter(ID userID, String componentClass, String name) throws RemoteException
	{
		methodStart("findFilter", userID, componentClass, name);
		Jdmo dmo = new Jdmo();
		try
		{
			return new FilterConfigDAO(dmo).findFilter(userID, componentClass, name);
		}
		catch (JdmoException e)
		{
			handleException(e, false);
			throw new RemoteException("Reading the filter " + name + " of the user " + userID + " failed", e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns the IDs and names of the user's filters of the component class.
	 */
	public IDStringPair[] getFilterNames(ID userID, String componentClass) throws RemoteException
	{
		methodStart("getFilterNames", userID, componentClass);
		Jdmo dmo = new Jdmo();
		try
		{
			return new FilterConfigDAO(dmo).getFilterNames(userID, componentClass);
		}
		catch (JdmoException e)
		{
			handleException(e, false);
			throw new RemoteException("Reading the filter names of the user " + userID + " failed", e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns the ID the DAO gives the newly stored filter.
	 */
	public ID insertFilter(FilterConfigVO vo) throws RemoteException
	{
		methodStart("insertFilter", vo);
		Jdmo dmo = new Jdmo();
		try
		{
			return new FilterConfigDAO(dmo).insertFilter(vo);
		}
		catch (JdmoException e)
		{
			// Writes use the one-argument handleException, unlike the reads above.
			handleException(e);
			throw new RemoteException("Storing the filter " + vo.getName() + " failed", e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	public void updateFilter(FilterConfigVO vo) throws RemoteException
	{
		methodStart("updateFilter", vo);
		Jdmo dmo = new Jdmo();
		try
		{
			// The message names the filter by its ID, since an update works on a filter that is
			// already stored.
			new FilterConfigDAO(dmo).updateFilter(vo);
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new RemoteException("Storing the filter " + vo.getID() + " failed", e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	public void deleteFilter(ID filterID) throws RemoteException
	{
		// Deletes by ID alone, with no lookup of the filter first.
		methodStart("deleteFilter", filterID);
		Jdmo dmo = new Jdmo();
		try
		{
			new FilterConfigDAO(dmo).deleteFilter(filterID);
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new RemoteException("Deleting the filter " + filterID + " failed", e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}
}
