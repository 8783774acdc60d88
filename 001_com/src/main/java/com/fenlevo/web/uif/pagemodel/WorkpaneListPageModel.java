package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

/**
 * The model of a work pane page that shows a list of objects. The list is sorted by the column
 * the user picked in its header (posted with the page), else by the page's default column.
 */
public class WorkpaneListPageModel extends WorkpanePageModel
{
	/** The column the list is sorted by; never null. */
	protected String m_sortColumn;
	/** The sort order, {@link TableHeaderPC#ASCENDING} or {@link TableHeaderPC#DESCENDING}. */
	protected String m_sortOrder = TableHeaderPC.ASCENDING;
	/** Whether the edit action takes exactly one selected row. */
	protected boolean m_isSingleItemEdit = true;

	public WorkpaneListPageModel(RequestContext context)
	{
		super(context);
		// The list is created in the constructor, so its header exists before extractParameters
		// reads it.
		m_list = new MultiColListPC(context);
		m_list.setName("list");
		// This calls the overridable getDefaultSortColumn from the constructor, before a
		// subclass's fields are set, so an override must not rely on its own instance fields.
		initSortColumn();
	}

	public WorkpaneListPageModel(RequestContext context, int type)
	{
		super(context, type);
		m_list = new MultiColListPC(context);
		m_list.setName("list");
		initSortColumn();
	}

	private void initSortColumn()
	{
		String column = getDefaultSortColumn();
		// A null default becomes "", which keeps m_sortColumn never null.
		m_sortColumn = (column == null) ? "" : column;
	}

	/**
	 * Reads the parameters; a sort column posted by the list's header becomes the page's.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		TableHeaderPC header = m_list.getHeader();
		// The parameter is named after the header, e.g. a header named "listHeader" posts
		// "listHeader_sortColumn".
		String column = getParameter(request, header.getName() + "_sortColumn");
		if (column != null && column.length() > 0)
		{
			setSortColumn(column);
			// The order is taken from the header only when a column is posted; otherwise the
			// current order stays.
			setSortOrder(header.getSortOrder());
		}
		return isOK;
	}

	// ----------------------------------------------------------------- life cycle

	/**
	 * Builds the title and the list's header, loads the list, then builds the toolbar, once.
	 */
	protected void initializeModel()
	{
		if (m_isInitialized)
		{
			return;
		}
		// The flag is set first; a failure skips the remaining steps, including the toolbar.
		m_isInitialized = true;
		try
		{
			initContentTitle();
			// initList runs before loadData, so the header carries the sort column and order when
			// the rows are loaded.
			initList();
			loadData();
			initToolbar();
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}
	}

	/**
	 * Sets up the list's header: sortable when the page supports sorting, sorted by the page's
	 * column and order. Pages add their columns after calling it.
	 */
	protected void initList()
	{
		TableHeaderPC header = m_list.getHeader();
		header.setSortable(isSortSupported());
		// An empty column leaves the header's own sort column unchanged.
		if (m_sortColumn != null && m_sortColumn.length() > 0)
		{
			header.setSortColumn(m_sortColumn);
		}
		// The order is always applied, ascending by default.
		header.setSortOrder(m_sortOrder);
	}

	/**
	 * @return whether the user may sort the list by its column headers
	 */
	protected boolean isSortSupported()
	{
		return false;
	}

	/**
	 * @return the column the list is sorted by when the user picked none
	 */
	protected String getDefaultSortColumn()
	{
		return null;
	}

	// ----------------------------------------------------------------- sort

	public String getSortColumn()
	{
		return m_sortColumn;
	}

	public void setSortColumn(String column)
	{
		// Null becomes "" to keep m_sortColumn never null.
		m_sortColumn = (column == null) ? "" : column;
	}

	/**
	 * @return {@link TableHeaderPC#ASCENDING} or {@link TableHeaderPC#DESCENDING}
	 */
	public String getSortOrder()
	{
		return m_sortOrder;
	}

	/**
	 * Sets the sort order; anything but {@link TableHeaderPC#DESCENDING} sorts ascending.
	 */
	public void setSortOrder(String sortOrder)
	{
		// Any value other than DESCENDING, null included, is stored as ASCENDING.
		m_sortOrder = TableHeaderPC.DESCENDING.equals(sortOrder) ? TableHeaderPC.DESCENDING : TableHeaderPC.ASCENDING;
	}

	public boolean isSortAscending()
	{
		// The setter stores only the two values, so anything not DESCENDING is ascending.
		return !TableHeaderPC.DESCENDING.equals(m_sortOrder);
	}

	// ----------------------------------------------------------------- toolbar

	/**
	 * @return whether the actions that need no selected row (e.g. add) are enabled: the page has
	 *         a selected object to add to
	 */
	protected boolean isDefaultButtonEnabled()
	{
		// Without a selected ID every toolbar action of the list is disabled.
		return hasSelectedID();
	}

	/**
	 * @return whether the actions on the selected rows (e.g. edit, delete) are enabled: rows are
	 *         selected
	 */
	protected boolean isSelectedItemActionsEnabled()
	{
		int count = getPerformActionOnIDSize();
		// At least one row to act on is needed, as well as a selected object.
		return isDefaultButtonEnabled() && count > 0;
	}

	/**
	 * @return whether the add action is enabled
	 */
	protected boolean isAddActionEnabled()
	{
		return isDefaultButtonEnabled() && isAuthorizedToConfigure();
	}

	/**
	 * @return whether the user may change the objects of the page; pages that check a privilege
	 *         override it
	 */
	protected boolean isAuthorizedToConfigure()
	{
		return true;
	}

	/**
	 * Names the type of object the list's copy action copies; the page hands it to its script.
	 */
	protected void initCopyObjType(String objType)
	{
		// The script reads it as the variable COPY_OBJ_TYPE.
		addJSVariableAsString("COPY_OBJ_TYPE", objType);
	}
}
