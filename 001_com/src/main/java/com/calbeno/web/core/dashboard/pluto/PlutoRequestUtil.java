package com.calbeno.web.core.dashboard.pluto;

import com.fenlevo.web.uif.system.RequestContext;

import javax.portlet.PortletRequest;

/**
 * Links the requests of the dashboard's portlets to the web program's request.
 */
public class PlutoRequestUtil
{
	private PlutoRequestUtil()
	{
	}

	/**
	 * @return the context of the web request the portlet is rendered in (the portal keeps the
	 *         servlet request's attributes on the portlet request)
	 * @throws IllegalStateException when the portlet is not rendered within a request of the web
	 *         program
	 */
	public static RequestContext getRequestContext(PortletRequest request)
	{
		Object context = request.getAttribute(RequestContext.REQUEST_CONTEXT_KEY);
		// The instanceof test also catches a missing attribute (null). Both cases throw instead of
		// returning null.
		if (!(context instanceof RequestContext))
		{
			throw new IllegalStateException("The portlet request carries no " + RequestContext.REQUEST_CONTEXT_KEY);
		}
		return (RequestContext) context;
	}
}
