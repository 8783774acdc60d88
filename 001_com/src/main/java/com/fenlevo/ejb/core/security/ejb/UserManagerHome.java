package com.fenlevo.ejb.core.security.ejb;

import com.fenlevo.ejb.core.security.UserManager;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the UserManager session bean.
 */
public interface UserManagerHome extends EJBHome
{
    /**
     * Returns a new UserManager bean instance; CreateException when the container cannot create
     * one.
     */
    UserManager create() throws CreateException, RemoteException;
}
