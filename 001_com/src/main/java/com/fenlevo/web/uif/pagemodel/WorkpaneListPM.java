package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows a list of objects.
 */
public class WorkpaneListPM extends WorkpanePageModel
{
	public WorkpaneListPM(RequestContext context)
	{
		super(context);
	}

	public WorkpaneListPM(RequestContext context, int type)
	{
		super(context, type);
	}
}
