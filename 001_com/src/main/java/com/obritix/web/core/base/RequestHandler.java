package com.obritix.web.core.base;

import java.util.Iterator;
import com.fenlevo.web.uif.system.RequestContext;

import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.base.Message;

import com.fenlevo.ejb.bbm.delete.model.DeletionResult;
import com.fenlevo.ejb.bbm.delete.ejb.DeleteManager;

import com.fenlevo.ejb.bbm.LinkedObject;
import com.obritix.ejb.bbm.BbmManagerFactory;

import com.obritix.common.logging.Category;
import com.obritix.common.datatypes.ID;

/**
 * Base of the request handlers of the web core pages.
 */
public abstract class RequestHandler extends com.fenlevo.web.uif.base.RequestHandler
{

	/**
	 * Deletes the object of the type (e.g. "SKILL") through the delete manager. When objects linked
	 * to it keep it from being deleted, or the delete fails, the model gets the failure message of
	 * the key (with the names of the linked objects as its argument) and false is returned.
	 */
	protected boolean processDelete(RequestContext context, ID id, String objType, PageModel model, String deleteFailureKey,
		String bundleName, String logRBKey, Category log)
	{
		return processDelete(context, id, objType, model, deleteFailureKey, bundleName, logRBKey, log, false);
	}

	/**
	 * As {@link #processDelete(RequestContext, ID, String, PageModel, String, String, String, Category)};
	 * with useContextWif the delete runs in the what-if mode of the request.
	 */
	protected boolean processDelete(RequestContext context, ID id, String objType, PageModel model, String deleteFailureKey,
		String bundleName, String logRBKey, Category log, boolean useContextWif)
	{
		try
		{
			// The what-if manager is used only when the caller asks for it and the request is in
			// what-if mode.
			DeleteManager deleteManager = BbmManagerFactory.getDeleteManager(useContextWif && context.isInWhatIfMode());
			DeletionResult result = deleteManager.deleteObject(id, objType, null, context.getLocaleContext());
			// Only result codes 3 and 4 count as a refused delete; a null result or any other code
			// is taken as deleted.
			if (result != null && (result.getResultCode() == 3 || result.getResultCode() == 4))
			{
				// The linked objects' names are joined with ", ", e.g. "A, B", and passed as the
				// single message argument.
				StringBuffer names = new StringBuffer();
				for (Iterator it = result.getLinkedObjects().iterator(); it.hasNext();)
				{
					if (names.length() > 0)
					{
						names.append(", ");
					}
					names.append(((LinkedObject) it.next()).getDisplayName(context.getLocalizer()));
				}
				log.l7dError(logRBKey, new Object[] { id, names.toString() });
				model.addPageMessage(Message.ERROR, deleteFailureKey, bundleName, new Object[] { names.toString() });
				return false;
			}
			return true;
		}
		catch (Exception ex)
		{
			// On an exception the message has no arguments, and the log gets only the ID and the
			// exception.
			log.l7dError(logRBKey, new Object[] { id }, ex);
			model.addPageMessage(Message.ERROR, deleteFailureKey, bundleName);
			return false;
		}
	}

	/**
	 * Deletes the object of the type without checking the objects linked to it; when the delete
	 * fails the model gets the failure message of the key and false is returned.
	 */
	protected boolean processForceDelete(RequestContext context, ID id, String objType, PageModel model, String deleteFailureKey,
		String bundleName, String logRBKey, Category log)
	{
		try
		{
			// Only an exception counts as failure here; nothing returned by the force delete is
			// checked.
			BbmManagerFactory.getDeleteManager().forceDeleteObject(id, objType);
			return true;
		}
		catch (Exception ex)
		{
			log.l7dError(logRBKey, new Object[] { id }, ex);
			model.addPageMessage(Message.ERROR, deleteFailureKey, bundleName);
			return false;
		}
	}
}
