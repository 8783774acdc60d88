package com.fenlevo.ejb.core.security;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the UserManager session bean.
 */
public interface UserManager extends EJBObject
{
}
