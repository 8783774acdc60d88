/*
 * EJB home interface whose create call yields a CorbaFacadeManager or throws CreateException.
 */
package com.obritix.ejb.bbm.corbafacade.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CorbaFacadeManagerEJBHome extends EJBHome{

	public CorbaFacadeManager create()
    throws RemoteException, CreateException;
}
