package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows the summary of the selected objects.
 */
public class SummaryPM extends WorkpanePageModel
{
	public SummaryPM(RequestContext context)
	{
		super(context);
	}

	public SummaryPM(RequestContext context, int type)
	{
		super(context, type);
	}
}
