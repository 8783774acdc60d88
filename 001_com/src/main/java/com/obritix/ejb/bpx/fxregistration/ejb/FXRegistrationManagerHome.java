package com.obritix.ejb.bpx.fxregistration.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the FXRegistrationManager session bean.
 */
public interface FXRegistrationManagerHome extends EJBHome
{
    /**
     * Throws CreateException when the container cannot supply the bean.
     */
    FXRegistrationManager create() throws CreateException, RemoteException;
}
