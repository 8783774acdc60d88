package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows the summary of the selected objects, one row each.
 */
public class SummaryPM extends WorkpaneListPM
{
	public SummaryPM(RequestContext context)
	{
		super(context);
	}

	public SummaryPM(RequestContext context, int type)
	{
		super(context, type);
	}

	/**
	 * Adds the add, edit and delete buttons of a summary, each enabled as the page says.
	 *
	 * @param isUsed whether the page shows them at all
	 */
	protected void useDefaultToolbar(boolean isUsed)
	{
		// Nothing is added when the page hides the buttons or has no toolbar.
		if (!isUsed || m_toolbar == null)
		{
			return;
		}
		// Add needs a selected object and the right to configure (isAddActionEnabled).
		m_toolbar.addSubmitTextButton("ADD_ACTION", i18n(m_common_bundle, "TOOLBAR_CREATE"), isAddActionEnabled());
		m_toolbar.addSubmitTextButton("EDIT_ACTION", i18n(m_common_bundle, "TOOLBAR_EDIT"), isEditActionEnabled());
		m_toolbar.addDeleteTextButton("DELETE_ACTION", i18n(m_common_bundle, "TOOLBAR_DELETE"), isDeleteActionEnabled());
	}

	/**
	 * @return whether the edit action is enabled: the user may configure and rows are selected
	 */
	protected boolean isEditActionEnabled()
	{
		// Edit and delete follow the same rule; m_isSingleItemEdit is not consulted, so edit is
		// enabled for several rows.
		return isAuthorizedToConfigure() && isSelectedItemActionsEnabled();
	}

	/**
	 * @return whether the delete action is enabled: the user may configure and rows are selected
	 */
	protected boolean isDeleteActionEnabled()
	{
		return isAuthorizedToConfigure() && isSelectedItemActionsEnabled();
	}
}
