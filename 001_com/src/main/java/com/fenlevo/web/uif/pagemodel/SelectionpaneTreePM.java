package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.pagecomponent.selection.SelectablePC;
import com.fenlevo.web.uif.pagecomponent.tree.MultiColInputTreePC;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeModelBuilder;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a selection pane page whose objects are shown as a tree; the checked rows are the
 * selection.
 */
public abstract class SelectionpaneTreePM extends SelectionpanePageModel
{
	protected MultiColInputTreePC m_treePC;

	/**
	 * @param treePC the tree of the pane
	 */
	public SelectionpaneTreePM(RequestContext context, MultiColInputTreePC treePC)
	{
		super(context);
		// The tree is registered as a child component of the page.
		m_treePC = treePC;
		addChildComponent(m_treePC);
	}

	/**
	 * Loads what the tree needs, then builds the tree and the toolbar once per request.
	 */
	protected void initializeModel()
	{
		// The flag is set first, so a failure below is not retried later in the same request.
		if (m_isInitialized)
		{
			return;
		}
		m_isInitialized = true;
		// preLoadData runs before initTree because the tree is built from what it loads. Any
		// failure skips the rest, so the page shows the error and no toolbar.
		try
		{
			preLoadData();
			initTree();
			initToolbar();
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}
	}

	/**
	 * Loads (and hands to the tree) what it needs before it is built.
	 */
	protected void preLoadData() throws Exception
	{
	}

	/**
	 * Builds the tree and selects its preselected rows.
	 */
	protected void initTree()
	{
		m_treePC.init();
		String[] rows = getPreSelectedRows();
		// A null result means no row is preselected.
		if (rows != null)
		{
			for (String row : rows)
			{
				m_treePC.addSelectedRowID(row);
			}
		}
	}

	/**
	 * @return the indexes of the rows to select: the row of the selected ID
	 */
	protected String[] getPreSelectedRows()
	{
		// m_selectedID may be null when nothing is selected.
		return TreeModelBuilder.getSelectedRowIndex(m_treePC, m_selectedID);
	}

	public void setHeaderTitle(String header)
	{
		super.setHeaderTitle(header);
		// Keeps the tree's header title in step with the pane's.
		m_treePC.setHeaderTitle(header);
	}

	/**
	 * @return the tree; its selection is the IDs of its checked rows
	 */
	public SelectablePC getSelectablePC()
	{
		// A new adapter on each call; it reads the checked rows when getSelectedIDs runs, not when
		// it is created.
		return new SelectablePC()
		{
			public String getSelectedIDs()
			{
				StringBuilder ids = new StringBuilder();
				for (Object id : m_treePC.getCheckedID())
				{
					// A comma goes before every ID but the first: checked 4, 7, 9 give "4,7,9"; no
					// checked row gives "".
					if (ids.length() > 0)
					{
						ids.append(',');
					}
					ids.append(id);
				}
				return ids.toString();
			}
		};
	}
}
