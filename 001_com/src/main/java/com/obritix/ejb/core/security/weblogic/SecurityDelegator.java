/*
 * Remote view of the realm user operations, each taking a user name: checking that the user
 * exists, adding the user, removing the user, and resetting the user's password.
 */
package com.obritix.ejb.core.security.weblogic;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the SecurityDelegator session bean.
 */
public interface SecurityDelegator extends EJBObject
{
	public boolean hasUser(String userName) throws RemoteException;

	public void addUser(String userName, String password) throws RemoteException;

	public void removeUser(String userName) throws RemoteException;

	public void resetUserPassword(String userName, String password) throws RemoteException;
}
