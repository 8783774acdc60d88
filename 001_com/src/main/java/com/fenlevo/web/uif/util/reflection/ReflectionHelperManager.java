package com.fenlevo.web.uif.util.reflection;

import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Creates the framework's objects from the class names the configuration gives.
 */
public class ReflectionHelperManager
{
	private ReflectionHelperManager()
	{
	}

	/**
	 * @return a new page component of the named class, made with its (RequestContext) constructor
	 * @throws Exception when the class can not be found or made, or is no page component
	 */
	public static PageComponent newInstancePC(String className, RequestContext context) throws Exception
	{
		// asSubclass throws ClassCastException for a class that is not a page component, before
		// any instance is made.
		Class<? extends PageComponent> pcClass = Class.forName(className).asSubclass(PageComponent.class);
		// getConstructor finds public constructors only, so the class needs a public one taking
		// exactly a RequestContext.
		return pcClass.getConstructor(RequestContext.class).newInstance(context);
	}
}
