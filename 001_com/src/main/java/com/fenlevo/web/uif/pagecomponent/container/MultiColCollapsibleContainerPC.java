package com.fenlevo.web.uif.pagecomponent.container;

import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * A collapsible container around a list.
 */
public class MultiColCollapsibleContainerPC extends CollapsibleContainerPC
{
	private final MultiColListPC m_listPC;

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
