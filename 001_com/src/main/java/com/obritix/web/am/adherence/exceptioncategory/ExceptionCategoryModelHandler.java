/*
 * Supplies the data calls used by the exception category pages; every method ignores its arguments
 * and returns a fixed result without storing anything.
 */
package com.obritix.web.am.adherence.exceptioncategory;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.rtaaexceptioncategory.model.RTAAExceptionCategory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.fenlevo.web.uif.base.ModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;

public class ExceptionCategoryModelHandler extends ModelHandler
{
	/**
	 * Returns a collection of RTAAExceptionCategory
	 * This default implementation returns an empty collection.
	 *
	 * @param context the request context
	  */
	public static Collection getExceptionCategories
			(RequestContext context, Collection orgID)
			throws BbmFinderException, AmException, RemoteException
			{
		// The list page's load therefore always yields an empty table.
		return Collections.emptyList();
			}


	public static RTAAExceptionCategory getExceptionCategory
			(RequestContext context, ID exceptionCategoryID)
			throws BbmFinderException, AmException, RemoteException
			{
		// A blank category, so an edit form shows empty name and description fields.
		return new RTAAExceptionCategory();
			}

	/**
	 * Creates a new Exception Category.
	 *
	 * @param context the request context
	 *
	 * @return the ID of the ExceptionCategory
	 *
	 */
	public static ID createExceptionCategory(RequestContext context, RTAAExceptionCategory exceptionCategory)
			throws RemoteException, BbmCreateException, AmException
			{
		// Every create returns an ID built from 1, so each new record is handed back to the list
		// page under the same ID.
		return new ID(1);
			}

	public static RTAAExceptionCategory saveExceptionCategory
			(RequestContext context, RTAAExceptionCategory exceptionCategory)
			throws RemoteException, BbmUpdateException, BbmFinderException, MultiUserException, AmException
			{
		// Returns a new blank object rather than the category passed in; the save path in the
		// request handler discards the return value.
		return new RTAAExceptionCategory();
			}
}
