/*
 * EJB home interface: create() returns an OrganizationConfigManager, declaring RemoteException and
 * CreateException.
 */
package com.obritix.ejb.rm.setup.settings.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface OrganizationConfigManagerEJBHome extends EJBHome {
    public OrganizationConfigManager create() throws RemoteException, CreateException;
}
