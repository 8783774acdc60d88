package com.fenlevo.ejb.core.security.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the SecurityPolicyManagerRemote session bean.
 */
public interface SecurityPolicyManagerRemote extends EJBObject
{
}
