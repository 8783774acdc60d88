package com.fenlevo.ejb.core.security.ejb;

import com.fenlevo.ejb.core.security.RoleManager;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the RoleManager session bean.
 */
public interface RoleManagerHome extends EJBHome
{
    /**
     * Gives the remote RoleManager interface of the session bean.
     */
    RoleManager create() throws CreateException, RemoteException;
}
