package com.obritix.ejb.core.change.ejb;

import com.obritix.ejb.core.change.model.ChangeValueObject;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the ChangeManager session bean.
 */
public interface ChangeManager extends EJBObject
{
	/**
	 * Signals that an entity has changed, i.e. newly created, modified or deleted.
	 */
	public void onChange(ChangeValueObject vo) throws Exception, RemoteException;
}
