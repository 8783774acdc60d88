/*
 * Bundles the three lookup maps that convertToEntity builds once per import: external id to WFO
 * SID, SID to the campaign as stored, and SID to its attached scheduling period count.
 * convertCampaignDTO reads them for each DTO. The maps are kept and returned as the same
 * references, so changes made through either side are shared.
 */
package com.calbeno.wfm.ws.entityImport.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;

import java.util.Map;

class ConvertCampaignDTOMapParameters {
   
   private final Map<ID,ID> campaignExternalIDSIDMap;
   
   private final Map<ID, Campaign> campaignSIDBeforeUpdatedCampaignMap;
   
   private final Map<ID, Integer> campaignSIDAttachedSchedulingPeriodCountMap;

   ConvertCampaignDTOMapParameters(Map<ID, ID> campaignExternalIDSIDMap, Map<ID, Campaign> campaignSIDBeforeUpdatedCampaignMap,
         Map<ID, Integer> campaignSIDAttachedSchedulingPeriodCountMap) {
      this.campaignExternalIDSIDMap = campaignExternalIDSIDMap;
      this.campaignSIDBeforeUpdatedCampaignMap = campaignSIDBeforeUpdatedCampaignMap;
      this.campaignSIDAttachedSchedulingPeriodCountMap = campaignSIDAttachedSchedulingPeriodCountMap;
   }
   
   Map<ID, ID> getCampaignExternalIDSIDMap() {
      return this.campaignExternalIDSIDMap;
   }

   Map<ID, Campaign> getCampaignSIDBeforeUpdatedCampaignMap() {
      return this.campaignSIDBeforeUpdatedCampaignMap;
   }

   Map<ID, Integer> getCampaignSIDAttachedSchedulingPeriodCountMap() {
      return this.campaignSIDAttachedSchedulingPeriodCountMap;
   }
}
