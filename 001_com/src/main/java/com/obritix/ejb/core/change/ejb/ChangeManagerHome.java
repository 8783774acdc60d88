package com.obritix.ejb.core.change.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the ChangeManager session bean.
 */
public interface ChangeManagerHome extends EJBHome
{
    /**
     * CoreManagerFactory.getChangeManager calls this on every request.
     */
    ChangeManager create() throws CreateException, RemoteException;
}
