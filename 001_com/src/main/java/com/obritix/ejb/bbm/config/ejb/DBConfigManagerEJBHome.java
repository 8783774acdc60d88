package com.obritix.ejb.bbm.config.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the DBConfigManager session bean.
 */
public interface DBConfigManagerEJBHome extends EJBHome
{
    /**
     * Creates a new DBConfigManager session bean; a failure comes as CreateException.
     */
    DBConfigManager create() throws CreateException, RemoteException;
}
