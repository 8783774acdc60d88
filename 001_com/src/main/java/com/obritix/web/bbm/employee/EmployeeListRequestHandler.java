package com.obritix.web.bbm.employee;

import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Handles the requests of an employee list page: the page handles its own actions in
 * {@link #processCustomRequest(RequestContext)}; a request that set no page model gets the
 * page's model read from the request.
 */
public abstract class EmployeeListRequestHandler extends RequestHandler
{
	/** The request being processed. */
	protected RequestContext m_context;

	public void processRequest(RequestContext context) throws Exception
	{
		// Kept so that processChangeView, which takes no context, can reach the request.
		m_context = context;
		processCustomRequest(context);
		// The page's own action may already have set another page's model. Only when none was set
		// is the list page's model read.
		if (context.getPageModel() == null)
		{
			getPageModel(context);
		}
	}

	/**
	 * Performs the action of the request and sets the page it continues with.
	 */
	public abstract void processCustomRequest(RequestContext context) throws Exception;

	/**
	 * @return the page's model, read from the request and set as the request's page model
	 */
	public abstract WorkpanePageModel getPageModel(RequestContext context);

	/**
	 * Shows the list with the columns the user chose (the model saves the choice when it reads
	 * the request).
	 * @return the page the request continues with
	 */
	protected String processChangeView()
	{
		WorkpanePageModel model = getPageModel(m_context);
		model.setEditIndex(0);
		return "refresh";
	}
}
