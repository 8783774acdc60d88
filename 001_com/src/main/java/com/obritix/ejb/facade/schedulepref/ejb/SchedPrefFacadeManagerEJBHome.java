/*
 * Home interface whose no-argument create returns a remote SchedPrefFacadeManager.
 */
package com.obritix.ejb.facade.schedulepref.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SchedPrefFacadeManagerEJBHome extends EJBHome {
        
	SchedPrefFacadeManager create() throws RemoteException, CreateException;
}
