/*
 * Adds one combined SPQueue to the multi-queue partial response, which already carries the
 * individual Queue and SPQueue lists along with campaign, period, media and HOO data.
 */
package com.calbeno.web.fs.optimization;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.Collection;
import java.util.List;

/**
 * Partial response for a combined queue
 * 
 */
public class CombinedQueuePartialResponse extends MultiQueuePartialResponse
{

   private final SPQueue m_spQueue;


   public CombinedQueuePartialResponse(Campaign campaign, SchedulingPeriod sp, Media media,
         Collection<CampaignHOO> hoo, List<Queue> queues, List<SPQueue> spQueues, SPQueue combinedSPQueue)
   {
      // The base classes keep everything except the combined SPQueue, which is stored here as
      // given, so it may be null.
      super(campaign, sp, media, hoo, queues, spQueues);
      m_spQueue = combinedSPQueue;
   }


   public SPQueue getSPQueue()
   {
      return m_spQueue;
   }
}
