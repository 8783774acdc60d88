package com.fenlevo.ejb.bbm.delete.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the DeleteManager session bean.
 */
public interface DeleteManager extends EJBObject
{
}
