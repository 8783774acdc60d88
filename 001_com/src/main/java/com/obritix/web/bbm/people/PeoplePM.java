package com.obritix.web.bbm.people;

/**
 * A page of the people workspace: a page shown for the people selected in the people filter.
 */
public interface PeoplePM
{
	/** @return whether the page creates a new person (and shows the create button) */
	public boolean isCreateMode();

	/** @return whether the page edits several people at once */
	public boolean isMultiEdit();

	/** @return whether the page includes the list box of the people to pick from */
	public boolean isPeopleSelectable();
}
