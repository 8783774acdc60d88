package com.obritix.ejb.core.change.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the ChangeManager session bean.
 */
public interface ChangeManager extends EJBObject
{
}
