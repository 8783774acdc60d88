package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows the settings of an object.
 */
public class SettingPM extends WorkpanePageModel
{
	/** Whether the page adds a new object rather than showing an existing one. */
	protected boolean m_isAddMode;
	/** Whether the page is shown in the work pane (rather than in a popup). */
	protected boolean m_isWorkpaneMode = true;
	/**
	 * False by default: the selection pane is not reloaded.
	 */
	private boolean m_isRefreshSelection;

	public SettingPM(RequestContext context)
	{
		super(context);
	}

	public SettingPM(RequestContext context, int type)
	{
		super(context, type);
	}

	public void setIsAddMode(boolean isAddMode)
	{
		m_isAddMode = isAddMode;
	}

	public boolean isAddMode()
	{
		return m_isAddMode;
	}

	/**
	 * Whether the selection pane is reloaded when the page is shown (e.g. after a save that
	 * changed the names it lists).
	 */
	public void setRefreshSelection(boolean isRefresh)
	{
		m_isRefreshSelection = isRefresh;
	}

	public String getJavaScriptInitCode()
	{
		String js = super.getJavaScriptInitCode();
		if (m_isRefreshSelection)
		{
			// Appended after the parent's code. The guard lets the page run where the parent
			// window has no refreshSelection.
			js += "if (window.parent && window.parent.refreshSelection) { window.parent.refreshSelection(); }\n";
		}
		return js;
	}

	/**
	 * @return whether the user may change the object; pages that check a privilege override it
	 */
	protected boolean isAuthorizedToConfigure()
	{
		// The default grants configuration to everyone.
		return true;
	}

	/**
	 * @return whether the delete action is enabled: an existing object the user may change
	 */
	protected boolean isDeleteActionEnabled()
	{
		// In add mode delete is always disabled, whatever the user's rights.
		return !m_isAddMode && isAuthorizedToConfigure();
	}

	/**
	 * @return whether the page shows a cancel button (else, in edit mode, a reset button)
	 */
	protected boolean isCancelBtnShown()
	{
		// Add mode shows Cancel; edit mode shows Reset instead.
		return m_isAddMode;
	}

	/**
	 * Adds the buttons of a settings page: create and delete (for an existing object), save, and
	 * reset (edit mode) or cancel.
	 */
	protected void useDefaultSettingToolbar(String createLabel)
	{
		// Requires m_toolbar to be set. With add mode off the buttons are Create, Save, Delete and
		// Reset; with it on they are Save and Cancel.
		boolean isEditable = isAuthorizedToConfigure();
		if (!m_isAddMode)
		{
			// Create is offered only for an existing object, because add mode is already creating
			// one.
			m_toolbar.addSubmitTextButton("ADD_ACTION", createLabel, isEditable);
		}
		m_toolbar.addValidateSubmitTextButton("SAVE_ACTION", i18n(m_common_bundle, "TOOLBAR_SAVE"), isEditable);
		if (!m_isAddMode)
		{
			m_toolbar.addDeleteTextButton("DELETE_ACTION", i18n(m_common_bundle, "TOOLBAR_DELETE"), isDeleteActionEnabled());
		}
		if (isCancelBtnShown())
		{
			// Cancel stays enabled without the right to configure, so the user can always leave
			// add mode.
			m_toolbar.addConfirmSubmitTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CANCEL"), true);
		}
		else
		{
			// Reset is enabled only when the user may edit.
			toolbarAddResetButton(i18n(m_common_bundle, "TOOLBAR_RESET"), isEditable);
		}
	}

	/**
	 * Adds the button that resets the form to the object's saved values.
	 */
	protected void toolbarAddResetButton(String label, boolean isEnabled)
	{
		m_toolbar.addResetTextButton("RESET_ACTION", label, isEnabled);
	}
}
