package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows a list of objects.
 */
public class WorkpaneListPageModel extends WorkpanePageModel
{
	public WorkpaneListPageModel(RequestContext context)
	{
		super(context);
		m_list = new MultiColListPC(context);
		m_list.setName("list");
	}

	public WorkpaneListPageModel(RequestContext context, int type)
	{
		super(context, type);
		m_list = new MultiColListPC(context);
		m_list.setName("list");
	}
}
