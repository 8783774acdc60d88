/*
 * Wraps a multi-column list in a collapsible container. The list becomes the container's content,
 * so it reads its values with the container, and the getter returns the same list for callers to
 * fill.
 */
package com.fenlevo.web.uif.pagecomponent.container;

import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * A collapsible container around a list.
 */
public class MultiColCollapsibleContainerPC extends CollapsibleContainerPC
{
	private final MultiColListPC m_listPC;

	/**
	 * Makes the container around a new list.
	 */
	public MultiColCollapsibleContainerPC(RequestContext context)
	{
		this(context, new MultiColListPC(context));
	}

	public MultiColCollapsibleContainerPC(RequestContext context, MultiColListPC listPC)
	{
		super(context);
		m_listPC = listPC;
		addComponent(listPC);
	}

	public MultiColListPC getMultiColListPC()
	{
		return m_listPC;
	}
}
