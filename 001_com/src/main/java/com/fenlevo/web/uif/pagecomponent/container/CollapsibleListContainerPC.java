package com.fenlevo.web.uif.pagecomponent.container;

import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * A collapsible container with a title around one list component.
 */
public class CollapsibleListContainerPC extends CollapsibleContainerPC
{
	public CollapsibleListContainerPC(RequestContext context, String name, String title, PageComponent listPC)
	{
		super(context, name);
		setTitle(title);
		// The list is the only content, so it becomes argument {0} of any template set on this
		// container.
		addComponent(listPC);
	}
}
