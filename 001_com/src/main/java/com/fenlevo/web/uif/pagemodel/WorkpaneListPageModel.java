package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows a list of objects.
 */
public class WorkpaneListPageModel extends WorkpanePageModel
{
	public WorkpaneListPageModel(RequestContext context)
	{
		super(context);
	}

	public WorkpaneListPageModel(RequestContext context, int type)
	{
		super(context, type);
	}
}
