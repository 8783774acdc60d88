/*
 * Adds a Queue list and an SPQueue list to the base partial response, which takes the campaign,
 * scheduling period, media and HOO collection.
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
 * Partial response covering multiple queues
 * 
 */
public class MultiQueuePartialResponse extends PartialResponse
{
   private final List<Queue> m_queues;
   private final List<SPQueue> m_spQueues;

   
   public MultiQueuePartialResponse(Campaign campaign, SchedulingPeriod sp, Media media, Collection<CampaignHOO> hoo, List<Queue> queues, List<SPQueue> spQueues)
   {
      super(campaign, sp, media, hoo);
      // Both lists are stored by reference, not copied, and the getters return those same lists,
      // so null is accepted and caller changes show through.
      m_queues = queues;
      m_spQueues = spQueues;
   }


   /**
    * @return the queues
    */
   public List<Queue> getQueues()
   {
      return m_queues;
   }


   /**
    * @return the spQueues
    */
   public List<SPQueue> getSPQueues()
   {
      return m_spQueues;
   }
}
