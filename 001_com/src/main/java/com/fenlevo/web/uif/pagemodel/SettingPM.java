package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows the settings of an object.
 */
public class SettingPM extends WorkpanePageModel
{
	public SettingPM(RequestContext context)
	{
		super(context);
	}

	public SettingPM(RequestContext context, int type)
	{
		super(context, type);
	}
}
