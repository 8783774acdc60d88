package com.fenlevo.web.uif.base;

import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler of a work pane: it performs its own actions in
 * {@link #processCustomRequest(RequestContext)}; when they set no page model, the pane is shown
 * with the model of {@link #getPageModel(RequestContext)}.
 */
public abstract class WorkpaneRequestHandler extends RequestHandler
{
	public void processRequest(RequestContext context) throws Exception
	{
		processCustomRequest(context);
		if (context.getPageModel() == null)
		{
			getPageModel(context);
		}
	}

	/**
	 * Performs the actions of the pane.
	 */
	public abstract void processCustomRequest(RequestContext context) throws Exception;

	/**
	 * Creates the model that shows the pane and sets it on the context.
	 */
	public abstract WorkpanePageModel getPageModel(RequestContext context);
}
