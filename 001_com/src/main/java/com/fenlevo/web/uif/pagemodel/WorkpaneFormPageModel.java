package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows the form of an object.
 */
public class WorkpaneFormPageModel extends WorkpanePageModel
{
	/** Set by the page when loading the object of the form failed. */
	protected boolean m_initFailure;
	/**
	 * By default the form is editable and shows its Save and Cancel buttons.
	 */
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
		// No selected ID means the form creates a new object.
		return !hasSelectedID();
	}

	/**
	 * Whether the user may change the form's fields.
	 */
	public void setIsFormEditable(boolean isEditable)
	{
		m_isFormEditable = isEditable;
	}

	public boolean isFormEditable()
	{
		return m_isFormEditable;
	}

	/**
	 * Loads the data and the object of the form, then builds the form, its validators, the title
	 * and the toolbar, once. When loading fails the failure is reported and m_initFailure is set;
	 * the form is still built, so the page shows.
	 */
	protected void initializeModel()
	{
		if (m_isInitialized)
		{
			return;
		}
		m_isInitialized = true;
		// A failure in loadData skips createFormModel.
		try
		{
			loadData();
			createFormModel();
		}
		catch (Exception ex)
		{
			// Set before the error is reported, so the build steps below can check it.
			m_initFailure = true;
			handleUnableToLoadDataError(log, ex);
		}
		// These steps run outside the try so the form still shows after a load failure; an
		// exception they throw is not caught here.
		initForm();
		initFieldValidators();
		initContentTitle();
		initToolbar();
	}

	/**
	 * Loads the object the form shows (in edit mode) into the page's model.
	 */
	protected void createFormModel()
	{
	}
}
