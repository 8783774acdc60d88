package com.fenlevo.ejb.core.gcr.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the GCRManager session bean.
 */
public interface GCRManagerHome extends EJBHome
{
    /**
     * Creates a GCRManager session bean and returns its remote interface.
     */
    GCRManager create() throws CreateException, RemoteException;
}
