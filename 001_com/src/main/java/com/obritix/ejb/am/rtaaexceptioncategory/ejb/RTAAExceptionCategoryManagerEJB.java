/*
 * Session bean behind RTAAExceptionCategoryManager that serves each call with a new
 * RTAAExceptionCategoryDAO. Every method opens with methodStart, given its name and argument, and
 * runs methodFinish in a finally block. The two finders pass failures to handleException, rethrow
 * them unchanged and release the DAO with cleanUp. Create, update and delete hand the DAO, this
 * bean and the method name to DAOEJBUtil.
 */
package com.obritix.ejb.am.rtaaexceptioncategory.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.am.rtaaexceptioncategory.model.RTAAExceptionCategory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOEJBUtil;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.Collection;

public class RTAAExceptionCategoryManagerEJB extends SessionEJBBase
{
	/**
	 * Registers the bean with SessionEJBBase under its class name.
	 */
	public RTAAExceptionCategoryManagerEJB()
	{
		super.init(RTAAExceptionCategoryManagerEJB.class.getName());
	}

	/**
	 * One logging category shared by all instances and returned by getCategory.
	 */
	private static Category m_cat = Log.initCategory(RTAAExceptionCategoryManagerEJB.class.getName());

	protected Category getCategory() 
	{
		return m_cat;
	}

	public Collection getRTAAExceptionCategories(Collection idOrgColl) 
		throws BbmFinderException
	{
		methodStart("getRTAAExceptionCategories",idOrgColl);
		
		// The DAO is created per call rather than kept in a field, and cleanUp in finally releases
		// it whether the query returns or throws.
		RTAAExceptionCategoryDAO dao = new RTAAExceptionCategoryDAO();
		try
		{
			return dao.getRTAAExceptionCategories(idOrgColl);
		}
		catch(BbmObjectNotFoundException e)
		{
			handleException(e);
			throw e;
		}
		catch(BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	public RTAAExceptionCategory getRTAAExceptionCategoryByID(
		ID idExceptionCategory) 
		throws BbmFinderException, 
		BbmObjectNotFoundException
	{
		methodStart("getRTAAExceptionCategoryByID", idExceptionCategory);
		RTAAExceptionCategoryDAO dao = new RTAAExceptionCategoryDAO();
		try
		{
			return (RTAAExceptionCategory)dao.getObjectByID(idExceptionCategory);
		}
		catch(BbmObjectNotFoundException e)
		{
			handleException(e);
			throw e;
		}
		catch(BbmFinderException e1)
		{
			handleException(e1);
			throw e1;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	public ID createRTAAExceptioncategory(RTAAExceptionCategory objValue) 
		throws BbmCreateException
	{
		methodStart("createRTAAExceptioncategory", objValue);
		RTAAExceptionCategoryDAO dao = new RTAAExceptionCategoryDAO();
		try
		{
			// DAOEJBUtil receives this bean and the method name along with the DAO, and its result
			// is the new record's ID.
			return DAOEJBUtil.createObject(dao, objValue, this, "createRTAAExceptioncategory");
		}
		finally
		{
			methodFinish();
		}
	}

	public void updateRTAAExceptionCategory(RTAAExceptionCategory objValue)
		throws MultiUserException, 
		BbmUpdateException
	{
		methodStart("updateRTAAExceptionCategory", objValue);
		RTAAExceptionCategoryDAO dao = new RTAAExceptionCategoryDAO();
		try
		{
			DAOEJBUtil.updateObject(dao, objValue, this, "updateRTAAExceptionCategory");
		}
		finally
		{
			methodFinish();
		}
	}

	public void deleteRTAAExceptionCategories(Collection colRTAAExceptionCategoryIDs)
		throws BbmRemoveException
	{
		methodStart("deleteRTAAExceptionCategories", colRTAAExceptionCategoryIDs);
		RTAAExceptionCategoryDAO dao = new RTAAExceptionCategoryDAO();
		try
		{
			// Removal of the whole ID collection is delegated to DAOEJBUtil in a single call.
			DAOEJBUtil.deleteObjects(dao,colRTAAExceptionCategoryIDs, this, "deleteRTAAExceptionCategories");
		}
		finally
		{
			methodFinish();
		}
	}
}
