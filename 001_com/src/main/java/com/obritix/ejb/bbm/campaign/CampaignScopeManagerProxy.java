package com.obritix.ejb.bbm.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.campaign.model.Campaign;

/**
 * Gives the security scope of a campaign, for privilege checks such as
 * User.isAuthorized(privilege, CampaignScopeManagerProxy.getScopeID(campaignID)).
 */
public class CampaignScopeManagerProxy
{
	private CampaignScopeManagerProxy()
	{
	}

	/**
	 * The scope of the campaign with the given ID (scope type Campaign.SCOPE_TYPE); null
	 * for a null ID.
	 */
	public static ScopeID getScopeID(ID idCampaign)
	{
		// A null campaign has no scope; callers get null instead of a ScopeID holding a null ID.
		return idCampaign == null ? null : new ScopeID(idCampaign, Campaign.SCOPE_TYPE);
	}
}
