package com.fenlevo.ejb.core.gcr.ejb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the GCRManager session bean.
 */
public interface GCRManager extends EJBObject
{
	/**
	 * Returns the GCREntries of the given type.
	 */
	public Collection getGCREntryOfType(String type) throws RemoteException;
}
