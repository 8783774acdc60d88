package com.obritix.ejb.bpx.auxcodeactivity.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the AuxCodeActivityManager session bean.
 */
public interface AuxCodeActivityManagerHome extends EJBHome
{
    /**
     * Gives the remote interface through which the deletes are called.
     */
    AuxCodeActivityManager create() throws CreateException, RemoteException;
}
