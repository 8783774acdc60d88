package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows the form of an object.
 */
public class WorkpaneFormPageModel extends WorkpanePageModel
{
	/** Set by the page when loading the object of the form failed. */
	protected boolean m_initFailure;
	protected boolean m_isFormEditable = true;
	protected boolean m_isSaveButtonShown = true;
	protected boolean m_isCancelBtnShown = true;

	public WorkpaneFormPageModel(RequestContext context)
	{
		super(context);
	}

	public WorkpaneFormPageModel(RequestContext context, int type)
	{
		super(context, type);
	}

	/**
	 * @return whether the form is for a new object (none is selected)
	 */
	public boolean isNew()
	{
		return !hasSelectedID();
	}
}
