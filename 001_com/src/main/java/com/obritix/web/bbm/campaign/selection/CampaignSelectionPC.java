package com.obritix.web.bbm.campaign.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.fenlevo.web.uif.pagecomponent.tree.MultiColInputTreePC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Tree of the campaigns the user may access, each under its parent campaign, sorted by name.
 */
public class CampaignSelectionPC extends MultiColInputTreePC
{
	/** The root of the tree: a campaign standing for none, with ID -1. */
	private static final Campaign ROOT_OBJ = new Campaign();

	public static final String CHECKED_ID_FN = "checkedID";

	/**
	 * The root is one shared object for every tree, so it must not be changed per request.
	 */
	static
	{
		ROOT_OBJ.setID(new ID(-1));
	}

	public CampaignSelectionPC(RequestContext context)
	{
		super(context, CHECKED_ID_FN, "com.obritix.web.bbm.l10n.BbmWebBundle", "CAMPAIGN_NAME");
		setName("campaignTree");
	}

	protected Object getTreeRootData()
	{
		return ROOT_OBJ;
	}

	protected Collection retrieveTreeObjects() throws Exception
	{
		// Only the campaigns of the context's user are offered.
		return CampaignModelHandler.getCampaignsForUser(m_context, m_context.getUser());
	}

	protected Collection<?> sortTreeObjects(Collection treeObjects)
	{
		// Sorts a copy, so the collection that was retrieved keeps its order.
		List<?> result = new ArrayList(treeObjects);
		Collections.sort(result, new CampaignSchedulingPeriodComparator(getLocalizer()));
		return result;
	}
}
