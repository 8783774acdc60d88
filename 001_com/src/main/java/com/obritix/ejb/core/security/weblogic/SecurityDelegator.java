package com.obritix.ejb.core.security.weblogic;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the SecurityDelegator session bean.
 */
public interface SecurityDelegator extends EJBObject
{
}
