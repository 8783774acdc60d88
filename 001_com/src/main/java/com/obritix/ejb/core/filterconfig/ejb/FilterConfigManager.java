package com.obritix.ejb.core.filterconfig.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the FilterConfigManager session bean.
 */
public interface FilterConfigManager extends EJBObject
{
}
