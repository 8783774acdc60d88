package com.fenlevo.ejb.bbm.delete.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.LocaleContext;
import com.fenlevo.ejb.bbm.delete.DeleteException;
import com.fenlevo.ejb.bbm.delete.model.DeletionResult;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the DeleteManager session bean.
 */
public interface DeleteManager extends EJBObject
{
	/**
	 * Deletes the object of the type (e.g. "ACTIVITY") through the type's DeleteableObjectPlugin.
	 *
	 * @param objCustomDefined data passed to the plugin as is
	 * @param lc the locale context the linked objects are named in
	 */
	public DeletionResult deleteObject(ID objID, String objType, Object objCustomDefined, LocaleContext lc)
		throws DeleteException, RemoteException;

	/**
	 * Deletes the object of the type through the type's DeleteableObjectPlugin without checking
	 * the objects linked to it.
	 */
	public void forceDeleteObject(ID objID, String objType) throws DeleteException, RemoteException;
}
