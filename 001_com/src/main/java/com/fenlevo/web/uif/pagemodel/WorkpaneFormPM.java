package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows the form of an object (the form page model under its
 * shorter name).
 */
public class WorkpaneFormPM extends WorkpaneFormPageModel
{
	/**
	 * Behaves exactly as WorkpaneFormPageModel.
	 */
	public WorkpaneFormPM(RequestContext context)
	{
		super(context);
	}

	public WorkpaneFormPM(RequestContext context, int type)
	{
		super(context, type);
	}
}
