/*
 * Adds one queue and its scheduling-period queue entry to the campaign, scheduling period, media
 * and hours of operation kept by PartialResponse; AllocationAppletRH reads both back through the
 * two getters.
 */
package com.calbeno.web.fs.optimization;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.Collection;

public class SingleQueuePartialResponse extends PartialResponse
{
    private final SPQueue   m_spQueue;
    private final Queue     m_queue;

    /**
     * The queue comes before the SP queue in the argument list; both are stored as given, without
     * checks.
     */
    public SingleQueuePartialResponse(Campaign campaign, SchedulingPeriod sp, Media media, Collection<CampaignHOO> hoo, Queue q,
            SPQueue spQueue)
    {
        super(campaign, sp, media, hoo);
        m_spQueue = spQueue;
        m_queue = q;
    }

    /**
     * @return the spQueue
     */
    public SPQueue getSPQueue()
    {
        return m_spQueue;
    }

    /**
     * @return the queue
     */
    public Queue getQueue()
    {
        return m_queue;
    }

}
