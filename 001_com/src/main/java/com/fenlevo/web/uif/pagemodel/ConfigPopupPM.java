package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a popup window that edits a saved configuration (e.g. a filter).
 */
public class ConfigPopupPM extends PopupWindowPM
{
	public ConfigPopupPM(RequestContext context)
	{
		super(context);
	}
}
