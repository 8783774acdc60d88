/*
 * Deletes a campaign through the persistence utilities by its ID alone, such as the ID
 * CampaignBuilder sets on the campaign it returns.
 */
package com.calbeno.systemtest.suite.rm.support;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.calbeno.systemtest.utils.campaign.CampaignPersistenceUtils;

/**
 * Deletes a single campaign by ID.
 */
public class CampaignRemover {

  public void remove(Campaign campaign) throws Exception {
    CampaignPersistenceUtils.deleteCampaign(campaign.getID());
  }
  
}
