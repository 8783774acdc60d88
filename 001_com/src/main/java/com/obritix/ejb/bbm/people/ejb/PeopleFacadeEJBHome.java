package com.obritix.ejb.bbm.people.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface PeopleFacadeEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the PeopleFacade bean.
     */
    public PeopleFacade create() throws RemoteException, CreateException;
}
