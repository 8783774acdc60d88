package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a page shown in the work pane of the main window.
 */
public class WorkpanePageModel extends PageModel
{
	public WorkpanePageModel(RequestContext context)
	{
		super(context);
	}

	public WorkpanePageModel(RequestContext context, int type)
	{
		super(context, type);
	}
}
