package com.fenlevo.web.uif.base;

import com.fenlevo.web.uif.pagemodel.PageModel;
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
		// The custom actions run first; the default model is built only when none of them set one.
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

	/**
	 * Shows the object before the posted one among the selected objects (the first stays first).
	 */
	protected void processPrev(RequestContext context, PageModel model)
	{
		// The index cannot go below 0: a posted 0 stays 0, and a posted 3 becomes 2.
		model.setEditIndex(Math.max(0, getPostedEditIndex(context, model) - 1));
	}

	/**
	 * Shows the object after the posted one among the selected objects (the last stays last).
	 */
	protected void processNext(RequestContext context, PageModel model)
	{
		// An empty selection gives a last index of 0. With 5 selected, a posted 4 stays 4.
		int last = Math.max(0, model.getSelectedIDSize() - 1);
		model.setEditIndex(Math.min(last, getPostedEditIndex(context, model) + 1));
	}

	/**
	 * A new selection was made: the first selected object is shown and the whole form is built
	 * anew.
	 */
	protected void processNewID(RequestContext context, WorkpanePageModel model)
	{
		model.setEditIndex(0);
		model.setNewID(true);
	}

	/**
	 * @return the index of the shown object as the page posted it, or the model's when none was
	 *         posted
	 */
	private int getPostedEditIndex(RequestContext context, PageModel model)
	{
		// Without a request, the model's own index is used.
		String posted = (context.getRequest() == null) ? null : context.getRequest().getParameter(PageModel.EDIT_INDEX_FN);
		if (posted != null)
		{
			try
			{
				// Surrounding spaces are allowed, so " 2 " gives 2; any text that is not a number
				// falls through to the model's index.
				return Integer.parseInt(posted.trim());
			}
			catch (NumberFormatException e)
			{
				// falls back to the model's index
			}
		}
		return model.getEditIndex();
	}
}
