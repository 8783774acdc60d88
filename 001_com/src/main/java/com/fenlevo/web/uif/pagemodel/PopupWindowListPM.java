package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a popup window that lists objects.
 */
public class PopupWindowListPM extends PopupWindowPM
{
	public PopupWindowListPM(RequestContext context)
	{
		super(context);
	}
}
