package com.fenlevo.ejb.bbm.delete.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the DeleteManager session bean.
 */
public interface DeleteManagerEJBHome extends EJBHome
{
    /**
     * Creates a DeleteManager session bean and returns its remote interface.
     */
    DeleteManager create() throws CreateException, RemoteException;
}
