package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a popup window that exports data to a file.
 */
public class ExportPopupPM extends PopupWindowPM
{
	public ExportPopupPM(RequestContext context)
	{
		super(context);
	}
}
