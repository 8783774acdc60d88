package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a popup window in which objects are selected.
 */
public class SelectorPopupWindowPM extends PopupWindowPM
{
	public SelectorPopupWindowPM(RequestContext context)
	{
		super(context);
	}
}
