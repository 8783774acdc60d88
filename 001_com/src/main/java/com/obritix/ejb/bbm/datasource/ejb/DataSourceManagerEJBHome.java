package com.obritix.ejb.bbm.datasource.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface DataSourceManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the DataSourceManager bean.
     */
    public DataSourceManager create() throws RemoteException, CreateException;
}
