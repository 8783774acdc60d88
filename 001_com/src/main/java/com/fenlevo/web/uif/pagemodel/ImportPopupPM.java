package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a popup window that imports data from an uploaded file.
 */
public class ImportPopupPM extends PopupWindowPM
{
	public ImportPopupPM(RequestContext context)
	{
		super(context);
	}
}
