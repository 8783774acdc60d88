package com.obritix.ejb.bbm.rtaamanager.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface RTAAManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the RTAAManager bean.
     */
    public RTAAManager create() throws RemoteException, CreateException;
}
