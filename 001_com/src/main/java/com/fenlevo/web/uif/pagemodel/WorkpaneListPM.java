package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows a list of objects: it loads the data, then builds the
 * title, the list's header, the list's rows and the toolbar.
 */
public class WorkpaneListPM extends WorkpaneListPageModel
{
	/** Screen parameter giving the kind of page the screen shows (see {@link #getPageModelType()}). */
	public static final String MODEL_TYPE_PARAM = "ModelType";
	/** Prefix of the node attributes that enable a toolbar button while the node is selected. */
	public static final String TOGGLE_BUTTON_ATTR_PREFIX = "isEnabled_";

	public WorkpaneListPM(RequestContext context)
	{
		super(context);
	}

	public WorkpaneListPM(RequestContext context, int type)
	{
		super(context, type);
	}

	/**
	 * Loads the data, then builds the title, the list's header and rows, and the toolbar, once. A
	 * failure is reported on the page.
	 */
	protected void initializeModel()
	{
		if (m_isInitialized)
		{
			return;
		}
		// The flag is set first, so a failure is not retried in the same request.
		m_isInitialized = true;
		// The data is loaded before the title, header and rows, unlike the parent's order. Any
		// failure skips the remaining steps, the toolbar included.
		try
		{
			loadData();
			initContentTitle();
			initHeader();
			initSelectableItems();
			initToolbar();
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}
	}

	/**
	 * Adds the columns of the list's header.
	 */
	protected void initHeader()
	{
	}

	/**
	 * Builds the rows of the list from the data loaded.
	 */
	protected void initSelectableItems()
	{
	}

	/**
	 * Sets the page's kind from the screen's ModelType parameter, when the screen gives one.
	 */
	protected void adjustModelTypeFromScreenDef()
	{
		// Without a context the page's kind is left as it is.
		String type = (m_context == null) ? null : m_context.getScreenParameterValue(MODEL_TYPE_PARAM);
		if (type != null && type.trim().length() > 0)
		{
			// The value is trimmed, so " 3 " gives 3; a non-numeric value throws
			// NumberFormatException, which is not caught here.
			setPageModelType(Integer.parseInt(type.trim()));
		}
	}

	/**
	 * Marks whether the toolbar button of the action is enabled while the node is selected; the
	 * list's script reads it from the node's attributes.
	 */
	public static void toggleBtnOnNodeSelect(MultiColumnNodeData node, String action, boolean isEnabled)
	{
		// E.g. action "DELETE_ACTION" with false stores "isEnabled_DELETE_ACTION" = "false"; a
		// later call for the same action replaces it.
		node.getNodeAttributes().put(TOGGLE_BUTTON_ATTR_PREFIX + action, String.valueOf(isEnabled));
	}
}
