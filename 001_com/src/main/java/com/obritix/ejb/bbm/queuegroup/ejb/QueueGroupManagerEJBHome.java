package com.obritix.ejb.bbm.queuegroup.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface QueueGroupManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the QueueGroupManager bean.
     */
    public QueueGroupManager create() throws RemoteException, CreateException;
}
