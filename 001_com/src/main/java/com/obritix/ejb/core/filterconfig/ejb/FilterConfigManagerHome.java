package com.obritix.ejb.core.filterconfig.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the FilterConfigManager session bean.
 */
public interface FilterConfigManagerHome extends EJBHome
{
    /**
     * Creates the session bean whose remote interface is FilterConfigManager.
     */
    FilterConfigManager create() throws CreateException, RemoteException;
}
