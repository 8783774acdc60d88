package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a page shown in the work pane of the main window.
 */
public class WorkpanePageModel extends PageModel
{
	private boolean m_isNewID;

	public WorkpanePageModel(RequestContext context)
	{
		super(context);
	}

	public WorkpanePageModel(RequestContext context, int type)
	{
		super(context, type);
	}

	/**
	 * Marks that another object was selected, so the page is set up from scratch.
	 */
	public void setNewID(boolean isNewID)
	{
		m_isNewID = isNewID;
	}

	public boolean isNewID()
	{
		return m_isNewID;
	}
}
