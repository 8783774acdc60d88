package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a popup window that lists objects: it loads the data, then builds the title, the
 * list's header and rows, the toolbar and the utility pane.
 */
public class PopupWindowListPM extends PopupWindowPM
{
	public PopupWindowListPM(RequestContext context)
	{
		super(context);
		m_list = new MultiColListPC(context);
		m_list.setName("list");
	}

	/**
	 * Loads the data, then builds the title, the list and the toolbar, once. A failure to load is
	 * reported on the page.
	 */
	protected void initializeModel()
	{
		if (m_isInitialized)
		{
			return;
		}
		// Marked before loading, so a load that throws is reported once and not retried on later
		// calls.
		m_isInitialized = true;
		try
		{
			// Data loads first because the title, header and rows are built from it; an exception
			// skips every later step.
			loadData();
			initContentTitle();
			initHeader();
			initSelectableItems();
			initToolbar();
			initUtilityPane();
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}
	}

	/**
	 * Builds the list's header and rows from the data loaded, for a model that loads through
	 * PopupWindowPM's steps.
	 */
	protected void initScreenContent()
	{
		initHeader();
		initSelectableItems();
	}

	/**
	 * Sets the popup's title.
	 */
	protected void initContentTitle()
	{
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
}
