package com.obritix.ejb.core.filterconfig.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.ejb.core.filterconfig.model.FilterConfigVO;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the FilterConfigManager session bean.
 */
public interface FilterConfigManager extends EJBObject
{
	public FilterConfigVO findFilter(ID filterID) throws RemoteException;

	/**
	 * Filters are named per user and component class.
	 */
	public FilterConfigVO findFilter(ID userID, String componentClass, String name) throws RemoteException;

	/**
	 * Returns the IDs and names of the user's filters of the component class.
	 */
	public IDStringPair[] getFilterNames(ID userID, String componentClass) throws RemoteException;

	/**
	 * The VO travels to the bean by value, so the caller's copy does not receive the ID. Use the
	 * returned one.
	 */
	public ID insertFilter(FilterConfigVO vo) throws RemoteException;

	public void updateFilter(FilterConfigVO vo) throws RemoteException;

	public void deleteFilter(ID filterID) throws RemoteException;
}
