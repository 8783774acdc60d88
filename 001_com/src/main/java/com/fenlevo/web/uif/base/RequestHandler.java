package com.fenlevo.web.uif.base;

import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.keys.PageAction;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.logging.Category;

/**
 * Handles the requests of one screen. The front controller creates the handler named by the
 * screen, calls {@link #processRequest(RequestContext)}, and renders the page model the handler set
 * on the context.
 */
public abstract class RequestHandler
{
	/**
	 * One category is shared by every handler, so log lines carry the base class name rather than
	 * the subclass name.
	 */
	protected static Category m_log = Log.initCategory(RequestHandler.class.getName());

	/** Request attribute naming the page the request continues with. */
	public static final String NEXT_PAGE_KEY = "nextPage";

	/**
	 * Processes the request: performs the requested action and sets the page model to show.
	 */
	public abstract void processRequest(RequestContext context) throws Exception;

	/**
	 * @return the action the page asked for, sent in the pageAction parameter
	 */
	public static String getPageAction(RequestContext context)
	{
		// Null when the page sent no pageAction parameter.
		return context.getParameter(PageAction.PAGE_ACTION);
	}

	/**
	 * @return whether the page asked for the given action
	 */
	public static boolean isAction(RequestContext context, String action)
	{
		// A null action never matches, even when the request has no pageAction.
		return action != null && action.equals(getPageAction(context));
	}

	/**
	 * Names the page (of the screen's flow) the request continues with.
	 */
	protected void setNextPage(RequestContext context, String page)
	{
		// Request scope, so the named page holds for this request only.
		context.setAttribute(RequestContext.REQUEST_SCOPE, NEXT_PAGE_KEY, page);
	}

	/**
	 * Names the screen the request continues with.
	 */
	protected void setNextScreenName(RequestContext context, String screenName)
	{
		context.setNextScreenName(screenName);
	}

	/**
	 * @return whether the user holds the privilege; if not, an access denied message is added to
	 *         the page
	 */
	protected boolean isAuthorized(RequestContext context, String privilege)
	{
		User user = context.getUser();
		// A missing user counts as unauthorized and also gets the access denied message.
		return checkAuthorized(context, user != null && user.isAuthorized(privilege));
	}

	/**
	 * @return whether the user holds the privilege in the scope; if not, an access denied message is
	 *         added to the page
	 */
	protected boolean isAuthorized(RequestContext context, String privilege, ScopeID scopeID)
	{
		User user = context.getUser();
		return checkAuthorized(context, user != null && user.isAuthorized(privilege, scopeID));
	}

	private boolean checkAuthorized(RequestContext context, boolean isAuthorized)
	{
		if (!isAuthorized)
		{
			// Type 3 is Message.ERROR, so the denial appears in the error style.
			context.addPageMessage(new Message(3, "NO_PRIVILEGE_ACCESS_DENIED", "com.fenlevo.web.uif.l10n.UIFWebBundle"));
		}
		return isAuthorized;
	}

	/**
	 * Reports on the page that the update failed, and logs the cause.
	 */
	protected void handleUnableToUpdate(PageModel pageModel, Exception ex)
	{
		// The page model reports the failure and writes the log through this handler's category.
		pageModel.handleUnableToUpdateInfo(m_log, ex);
	}

	/**
	 * Loads the IDs the user selected (and the page he is on) from the request into the model, and
	 * makes it the page model of the request.
	 */
	protected void loadIDSelection(RequestContext context, PageModel pageModel)
	{
		// The model is filled from the request before it becomes the page model.
		pageModel.extractParameters(context.getRequest());
		context.setPageModel(pageModel);
	}
}
