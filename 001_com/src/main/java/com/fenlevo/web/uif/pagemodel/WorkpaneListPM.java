package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows a list of objects.
 */
public class WorkpaneListPM extends WorkpanePageModel
{
	public WorkpaneListPM(RequestContext context)
	{
		super(context);
		m_list = new MultiColListPC(context);
		m_list.setName("list");
	}

	public WorkpaneListPM(RequestContext context, int type)
	{
		super(context, type);
		m_list = new MultiColListPC(context);
		m_list.setName("list");
	}
}
