/*
 * Remote EJB interface for reading, creating, updating and deleting RTAAExceptionCategory records;
 * each method also declares RemoteException for the remote call.
 */
package com.obritix.ejb.am.rtaaexceptioncategory.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.am.rtaaexceptioncategory.model.RTAAExceptionCategory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

public interface RTAAExceptionCategoryManager extends EJBObject
{
	public Collection getRTAAExceptionCategories(Collection idOrgColl) 
		throws BbmFinderException, 
		java.rmi.RemoteException;

	public RTAAExceptionCategory getRTAAExceptionCategoryByID(
		ID idExceptionCategory) 
		throws BbmFinderException, 
		BbmObjectNotFoundException, 
		java.rmi.RemoteException;

	/**
	 * The lowercase c in createRTAAExceptioncategory has to match the bean method of the same
	 * name.
	 */
	public ID createRTAAExceptioncategory(RTAAExceptionCategory objValue) 
		throws BbmCreateException, 
		java.rmi.RemoteException;

	public void updateRTAAExceptionCategory(RTAAExceptionCategory objValue) 
		throws MultiUserException, 
		BbmUpdateException, 
		java.rmi.RemoteException;

	/**
	 * Takes a collection of category IDs, all removed in one remote call.
	 */
	public void deleteRTAAExceptionCategories(Collection colRTAAExceptionCategoryIDs) 
		throws BbmRemoveException, 
		java.rmi.RemoteException;
}
