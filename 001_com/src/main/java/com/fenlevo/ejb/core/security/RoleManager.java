package com.fenlevo.ejb.core.security;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the RoleManager session bean.
 */
public interface RoleManager extends EJBObject
{
}
