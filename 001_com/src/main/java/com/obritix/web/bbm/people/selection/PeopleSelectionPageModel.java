/*
 * Builds the people selection pane from a filter box and a one-column people list, both added as
 * children of the page. initList re-initializes the filter box but keeps the user's chosen filter.
 * It then passes the cached pre-filter, the filter parameters, the filter names, the who-is-in
 * flag and the selected IDs to the list before loading it. Any failure goes to
 * handleUnableToLoadDataError.
 */
package com.obritix.web.bbm.people.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.people.filter.PeopleFilterBoxPC;
import com.fenlevo.web.uif.pagecomponent.selection.SelectablePC;
import com.fenlevo.web.uif.pagemodel.SelectionpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CacheUtil;

import java.util.Collection;
import java.util.HashSet;

/**
 * Model of the people selection pane: a people filter box above the list of the people of the
 * chosen filter, from which the user selects the people the work pane shows.
 */
public class PeopleSelectionPageModel extends SelectionpanePageModel implements PeopleSelection
{
	private static final long serialVersionUID = 1L;

	private static final Category log = Log.initCategory(PeopleSelectionPageModel.class.getName());

	protected PeopleFilterBoxPC m_peopleFilterBoxPC;
	protected PeopleSingleColListPC m_listPC;

	public PeopleSelectionPageModel(RequestContext context)
	{
		super(context);
		m_peopleFilterBoxPC = new PeopleFilterBoxPC(context);
		m_peopleFilterBoxPC.setUseWrapper(true);
		addChildComponent(m_peopleFilterBoxPC);
		// The filter box is also kept in the inherited filter-box field, so the base page model
		// works with this same object.
		m_filterBoxPC = m_peopleFilterBoxPC;

		// The list gets this page as its PeopleSelection, so a filter chosen inside the list
		// reaches the filter box through setFilterName.
		m_listPC = new PeopleSingleColListPC(context, this);
		m_listPC.setIsFlatDisplay(true);
		addChildComponent(m_listPC);
	}

	/**
	 * Lists the people of the chosen filter (narrowed by the cached pre-filter) and marks the
	 * selected ones.
	 */
	protected void initList()
	{
		try
		{
			// The choice is read before initFilter and put back after it, so the user's filter is
			// kept. When null, the filter box keeps what initFilter set.
			String selectedFilter = m_peopleFilterBoxPC.getSelectedFilterName();
			m_peopleFilterBoxPC.initFilter();
			if (selectedFilter != null)
			{
				m_peopleFilterBoxPC.setSelectedFilterName(selectedFilter);
			}
			Collection filterNames = EmployeeModelHandler.getFilterNames(m_context);
			m_listPC.setPreFilter(CacheUtil.getPreFilter(m_context));
			m_listPC.setFilterParams(m_peopleFilterBoxPC.getFilterParams());
			m_listPC.setFilterNames(filterNames);
			m_listPC.setShowWhoIsIn(EmployeeModelHandler.isWhoIsInShown(m_context));
			String selectedIDs = getSelectedID();
			// A null or empty selection gives an empty set; "3,7" gives a set of two IDs.
			m_listPC.setSelectedIDs(StringUtil.isEmpty(selectedIDs) ? new HashSet<ID>()
				: new HashSet<ID>(StringUtil.parseIDStringToCollection(selectedIDs)));
			// init comes last because it loads the people using the settings passed above.
			m_listPC.init();
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}
	}

	public void setFilterName(String filterName)
	{
		m_peopleFilterBoxPC.setSelectedFilterName(filterName);
	}

	public SelectablePC getSelectablePC()
	{
		return m_listPC;
	}
}
