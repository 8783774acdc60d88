package com.fenlevo.web.uif.system.config;

import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen of the web program: the name its URLs use (/control/&lt;name&gt;), the class of the
 * request handler that serves it and its parameters (e.g. ViewType or AppletRH).
 */
public class Screen
{
	private final String m_name;
	private final String m_requestHandlerClass;
	/**
	 * Setting a key again replaces its value.
	 */
	private final Map<String, String> m_parameters = new HashMap<String, String>();

	public Screen(String name, String requestHandlerClass)
	{
		m_name = name;
		m_requestHandlerClass = requestHandlerClass;
	}

	public String getName()
	{
		return m_name;
	}

	public String getRequestHandlerClass()
	{
		return m_requestHandlerClass;
	}

	public void setParameterValue(String key, String value)
	{
		m_parameters.put(key, value);
	}

	public String getParameterValue(String key)
	{
		return m_parameters.get(key);
	}

	/**
	 * @return whether a part of the page (e.g. pageMessageArea) is shown; parts are shown unless
	 *         the screen's parameter of that name is false
	 */
	public boolean isEnabled(String key)
	{
		// A missing parameter, or any value other than "false" in any case, means shown. So "no"
		// still shows the part.
		return !"false".equalsIgnoreCase(m_parameters.get(key));
	}

	/**
	 * @return the page model the request handler set for this screen
	 */
	public PageModel getPageModel(RequestContext context)
	{
		// This returns the request's page model, whichever screen it is called on.
		return context.getPageModel();
	}

	/**
	 * Makes the model the page model of the request, so the page parts the JSP renders use it.
	 */
	public void activatePageLogicInjector(RequestContext context, PageModel model)
	{
		context.setPageModel(model);
	}

	/** The page model class of each page of the screen's flow, by page name. */
	private final Map<String, String> m_pageModelClasses = new HashMap<String, String>();

	/**
	 * Maps a page of the screen's flow (the name a request handler gives it with setNextPage) to
	 * the class of the page model that shows it.
	 */
	public void setPageModelClass(String page, String pageModelClass)
	{
		// Mapping a page again replaces its class.
		m_pageModelClasses.put(page, pageModelClass);
	}

	/** The page shown when the request handler names none and sets no page model. */
	private String m_defaultPage;

	public void setDefaultPage(String page)
	{
		m_defaultPage = page;
	}

	public String getDefaultPage()
	{
		return m_defaultPage;
	}

	/**
	 * @return the class of the page model that shows the page of the screen's flow, or null
	 */
	public String getPageModelClass(String page)
	{
		// An unmapped page gives null.
		return m_pageModelClasses.get(page);
	}
}
