/*
 * Remote home interface whose create returns the remote MediaTypesManagerRemote view.
 */
package com.fenlevo.ejb.core.mediatypes.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MediaTypesManagerHome extends EJBHome {
	public MediaTypesManagerRemote create()
			throws RemoteException, CreateException;
}
