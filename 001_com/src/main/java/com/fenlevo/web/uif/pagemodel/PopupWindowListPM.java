package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a popup window that lists objects.
 */
public class PopupWindowListPM extends PopupWindowPM
{
	public PopupWindowListPM(RequestContext context)
	{
		super(context);
		m_list = new MultiColListPC(context);
		m_list.setName("list");
	}
}
