package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows the form of an object.
 */
public class WorkpaneFormPageModel extends WorkpanePageModel
{
	public WorkpaneFormPageModel(RequestContext context)
	{
		super(context);
	}

	public WorkpaneFormPageModel(RequestContext context, int type)
	{
		super(context, type);
	}
}
