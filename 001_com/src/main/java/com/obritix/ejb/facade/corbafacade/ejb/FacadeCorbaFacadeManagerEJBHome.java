/*
 * EJB home interface whose create method returns a FacadeCorbaFacadeManager session bean.
 */
package com.obritix.ejb.facade.corbafacade.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;

public interface FacadeCorbaFacadeManagerEJBHome extends EJBHome
{
	public FacadeCorbaFacadeManager create() throws RemoteException, javax.ejb.CreateException;
}
