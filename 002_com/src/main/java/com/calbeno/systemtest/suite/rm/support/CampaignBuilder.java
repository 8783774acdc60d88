package com.calbeno.systemtest.suite.rm.support;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.calbeno.systemtest.utils.campaign.CampaignFactory;
import com.calbeno.systemtest.utils.campaign.CampaignPersistenceUtils;

import java.util.TimeZone;

/**
 * Creates and persists a campaign whose day starts at midnight; the returned object carries the
 * new ID.
 */
public class CampaignBuilder {

  private String name = "Campaign1";
  /**
   * The time zone and week start are the same for every campaign built; only the name has a
   * setter.
   */
  private TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
  private int weekStart = 0;
  
  public CampaignBuilder name(String name) {
    this.name = name;
    return this;
  }
  
  public Campaign build() throws Exception {
    Campaign campaign = CampaignFactory.createMinimalCampaign(tz, weekStart, name);
    // Each build persists a new campaign, even when called again on the same builder.
    campaign.setID(CampaignPersistenceUtils.createCampaign(campaign));
    return campaign;
  }
  
}
