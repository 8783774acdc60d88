package com.obritix.web.bbm.people;

import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;

/**
 * Display helpers shared by the pages of the people workspace.
 */
public class PeopleUtil
{
	private PeopleUtil()
	{
	}

	/**
	 * Names what a people page shows: when it edits several people at once, the item name of its
	 * content title is the number of selected people.
	 */
	public static <T extends WorkpanePageModel & PeoplePM> void initForDisplay(T model)
	{
		if (model.isMultiEdit())
		{
			model.getContentTitle().setItemName(
				model.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "N_PEOPLE", model.getSelectedIDSize()));
		}
	}
}
