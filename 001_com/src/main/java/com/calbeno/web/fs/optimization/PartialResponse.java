/*
 * Immutable base for the partial responses built by the handler's factories, holding the campaign,
 * scheduling period, media and hours of operation they share. Fields are set once in the
 * constructor and never replaced.
 */
package com.calbeno.web.fs.optimization;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;

import java.util.Collection;

public abstract class PartialResponse
{

   private final Campaign m_campaign;
   private final SchedulingPeriod m_sp;
   private final Collection<CampaignHOO> m_hoo;
   private final Media m_media;

   /**
    * Stores each argument as given, including nulls. The collection is kept by reference, not
    * copied.
    */
   public PartialResponse(Campaign campaign, SchedulingPeriod sp, Media media, Collection<CampaignHOO> hoo)
   {
      m_campaign = campaign;
      m_sp = sp;
      m_media = media;
      m_hoo = hoo;
   }

   public Campaign getCampaign()
   {
      return m_campaign;
   }

   public SchedulingPeriod getSp()
   {
      return m_sp;
   }

   public Collection<CampaignHOO> getHoursOfOperation()
   {
      return m_hoo;
   }

   public Media getMedia()
   {
      return m_media;
   }

}
