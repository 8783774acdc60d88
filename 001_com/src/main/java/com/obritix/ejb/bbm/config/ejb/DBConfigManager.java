package com.obritix.ejb.bbm.config.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the DBConfigManager session bean.
 */
public interface DBConfigManager extends EJBObject
{
}
