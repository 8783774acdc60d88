package com.fenlevo.ejb.core.licensing.ejb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the LicenseManager session bean.
 */
public interface LicenseManager extends EJBObject
{
	/**
	 * Returns true when the licence holds a valid (signed, not expired) item of that name.
	 */
	public boolean isLicensed(String licensedItemName) throws RemoteException;

	/**
	 * Returns the top LicensedItems of the licence that have not expired.
	 */
	public Collection getValidLicensedItems() throws RemoteException;
}
