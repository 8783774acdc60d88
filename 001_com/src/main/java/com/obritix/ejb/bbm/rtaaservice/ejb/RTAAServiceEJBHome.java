package com.obritix.ejb.bbm.rtaaservice.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface RTAAServiceEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the RTAAService bean.
     */
    public RTAAService create() throws RemoteException, CreateException;
}
