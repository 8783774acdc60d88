package com.obritix.web.bbm.people;

import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Base of the request handlers of the people workspace. Its pages follow the people filter:
 * when the filter changes, the page's model takes the new selection of people from the request
 * and becomes the page model of the request.
 */
public class PeopleRequestHandler extends WorkpaneRequestHandler
{
	/**
	 * The people pages have no actions of their own here; subclasses add theirs.
	 */
	public void processCustomRequest(RequestContext context) throws WebException
	{
	}

	/**
	 * @return the model an action of the request set, or null
	 */
	public WorkpanePageModel getPageModel(RequestContext context)
	{
		PageModel model = context.getPageModel();
		return (model instanceof WorkpanePageModel) ? (WorkpanePageModel) model : null;
	}

	/**
	 * The people filter changed: the model reads the selected people (and the rest of its fields)
	 * from the request and is shown.
	 */
	protected void preProcessFilterChange(RequestContext context, WorkpanePageModel model)
	{
		loadIDSelection(context, model);
	}
}
