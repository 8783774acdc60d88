package com.fenlevo.ejb.core.security.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the SecurityPolicyManagerRemote session bean.
 */
public interface SecurityPolicyManagerHome extends EJBHome
{
    /**
     * Returns a new bean instance; CreateException when the container cannot create one.
     */
    SecurityPolicyManagerRemote create() throws CreateException, RemoteException;
}
