package com.fenlevo.web.uif.base;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler that answers a background request (an applet or a script) itself, writing its
 * own response; it sets no page model, so nothing else is rendered.
 */
public abstract class BackgroundProcessRH extends RequestHandler
{
	public void processRequest(RequestContext context) throws Exception
	{
		// The subclass answers the whole request and writes its own response; no page model is set
		// here.
		handleBackgroundProcessRequest(context);
	}

	/**
	 * Answers the request by writing the response.
	 */
	public abstract void handleBackgroundProcessRequest(RequestContext context) throws Exception;
}
