package com.obritix.ejb.core.profile.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the UserProfileSync session bean.
 */
public interface UserProfileSyncHome extends EJBHome
{
    /**
     * Creates the session bean whose remote interface is UserProfileSync.
     */
    UserProfileSync create() throws CreateException, RemoteException;
}
