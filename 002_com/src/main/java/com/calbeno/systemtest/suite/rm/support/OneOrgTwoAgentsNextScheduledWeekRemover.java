/*
 * Cleans up a fixture from the week builder by deleting its campaign and then its organization;
 * the other records in the fixture are not deleted directly here.
 */
package com.calbeno.systemtest.suite.rm.support;

public class OneOrgTwoAgentsNextScheduledWeekRemover {

  private CampaignRemover campaignRemover = new CampaignRemover();
  private OrganizationRemover orgRemover = new OrganizationRemover();
  
  public void remove(OneOrgTwoAgentsNextScheduledWeekBuilder.OneOrgTwoAgentsOneScheduledWeek data) throws Exception {
    campaignRemover.remove(data.campaign);    
    orgRemover.remove(data.organization);
  }
  
}
