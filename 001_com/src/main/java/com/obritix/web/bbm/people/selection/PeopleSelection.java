package com.obritix.web.bbm.people.selection;

import com.fenlevo.web.uif.pagecomponent.selection.SelectablePC;

/**
 * A people selection page: it holds the list of people the user selects from and the people
 * filter that list shows.
 */
public interface PeopleSelection
{
	/**
	 * Chooses the people filter whose people the page lists.
	 */
	void setFilterName(String filterName);

	/**
	 * @return the list of people the user selects from
	 */
	SelectablePC getSelectablePC();
}
