package com.calbeno.ejb.bbm.servicegoals.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * This is an <code>EJBHome</code> interface, that is used to create the EJBObject
 * <code>ServiceGoalsManager</code>.
 *
 */
public interface ServiceGoalsManagerEJBHome extends EJBHome {
    /**
     * Create a new ServiceGoalsManager.
     *
     * @throws RemoteException         RMI-IIOP protocol runtime exception
     * @throws CreateException         exception to be thrown in client's code
     */
    ServiceGoalsManager create() throws RemoteException, CreateException;
}
