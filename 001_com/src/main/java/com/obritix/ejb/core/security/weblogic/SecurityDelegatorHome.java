package com.obritix.ejb.core.security.weblogic;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the SecurityDelegator session bean.
 */
public interface SecurityDelegatorHome extends EJBHome
{
    SecurityDelegator create() throws CreateException, RemoteException;
}
