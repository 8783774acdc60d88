package com.obritix.ejb.bbm.workresource.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface WorkResourceManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the WorkResourceManager bean.
     */
    public WorkResourceManager create() throws RemoteException, CreateException;
}
