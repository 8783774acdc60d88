/*
 * Holds, in final fields set once by the constructor, the IDs produced by one campaign test setup:
 * organization, campaign, its queues, scheduling period and the scheduling-period queues.
 * initializeCampaignForQueues builds it and cleanUpResources reads it to decide what to delete.
 * The two lists are stored as passed, without copying.
 */
package com.calbeno.systemtest.utils.campaign;

import com.obritix.common.datatypes.ID;

import java.util.List;

public class CampaignAndRelatedObjectIds {
    
    private final ID organizationId;
    private final ID campaignId;
    private final List<ID> queueIds;
    private final ID       spId;
    /**
     * Same length and order as queueIds, because createSPQueues maps each queue ID in turn to one
     * SP queue.
     */
    private final List<ID> spQueueIds;
    
    public CampaignAndRelatedObjectIds(final ID               organizationId,
                                       final ID               campaignId, 
                                       final List<ID>         queueIds, 
                                       final ID               spId,
                                       final List<ID>         spQueueIds) {
        
            super();
            this.organizationId = organizationId;
            this.campaignId = campaignId;
            this.queueIds = queueIds;
            this.spId = spId;
            this.spQueueIds = spQueueIds;
        }

    public ID getOrganizationId() { return organizationId; }
    public ID getCampaignId() { return campaignId; }
    public List<ID> getQueueIds() { return queueIds; }
    public ID getSpId() { return spId; }
    public List<ID> getSpQueueIds() { return spQueueIds; }

    
    
}
