/*
 * Wraps remote calls to the campaign and service goals managers that create, read and update
 * SPQueue links between queues and scheduling periods. Each method fetches the manager from
 * WfmRemoteEjbFactory on every call and passes any remote failure on to the caller as an
 * exception.
 */
package com.calbeno.systemtest.utils.spqueue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SPQueuePersistenceUtil {

    /**
     * Returns the ID that the server assigns; this method does not set it on the passed object.
     */
    public static ID createSPQueue(SPQueue spQueue) throws Exception {
        return WfmRemoteEjbFactory.getCampaignManager().createSPQueue(spQueue);
    }

    public static Collection<SPQueue> getSPQueueByQueue(Queue queue) throws Exception {
        // Wraps the single queue in a one-element set because the manager looks links up by a
        // collection of queues.
        return WfmRemoteEjbFactory.getCampaignManager().getSPQueuesByQueues(Collections.singleton(queue));
    }

    public static SPQueue getSPQueue(ID spQueueId) throws Exception {
        return WfmRemoteEjbFactory.getCampaignManager().getSPQueue(spQueueId);
    }

    public static SPQueue getCombinedSPQueue(SchedulingPeriod schedulingPeriod, ID mediaId) throws Exception {
        // Only the period's ID is sent, together with the media ID.
        return WfmRemoteEjbFactory.getCampaignManager().getCombinedSPQueue(schedulingPeriod.getID(), mediaId);
    }

    public static void updateSPQueue(SPQueue spQueue) throws Exception {
        WfmRemoteEjbFactory.getCampaignManager().updateSPQueue(spQueue);
    }

    public static void saveServiceLevelPercentTimeSeries(List<ServiceLevelPercentTimeSeriesDataItem> timeSeries, SPQueue spQueue) throws Exception {
        WfmRemoteEjbFactory.getServiceGoalsManager().saveServiceLevelPercentTimeSeries(timeSeries, spQueue);
    }

    public static Collection<SPQueue> getSPQueues(SchedulingPeriod schedulingPeriod) throws Exception {
        return WfmRemoteEjbFactory.getCampaignManager().getSPQueuesBySPID(schedulingPeriod.getID());
    }

}
