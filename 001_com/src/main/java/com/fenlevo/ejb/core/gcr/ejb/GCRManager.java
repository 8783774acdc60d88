package com.fenlevo.ejb.core.gcr.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the GCRManager session bean.
 */
public interface GCRManager extends EJBObject
{
}
