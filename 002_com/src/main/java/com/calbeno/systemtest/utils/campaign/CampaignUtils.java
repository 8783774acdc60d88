/*
 * Builds a campaign from the given settings through CampaignFactory and saves it. It then returns
 * the campaign fetched back by its new ID from the remote campaign manager instead of the local
 * object, so callers see the stored values.
 */
package com.calbeno.systemtest.utils.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Date;
import java.util.TimeZone;

public class CampaignUtils {

  /**
   * Create a persistent Campaign with the fields supplied by customizing the values
   */
  public static Campaign createCampaign(TimeZone timeZone, Date startTime, String name, int periodicity,
      String dayBoundary) throws Exception {
    Campaign campaign = CampaignFactory.createCampaign(
        timeZone, startTime, name, periodicity, dayBoundary, false);
    ID cmID = CampaignPersistenceUtils.createCampaign(campaign);
    return WfmRemoteEjbFactory.getCampaignManager().getCampaignByID(cmID);
  }
}
