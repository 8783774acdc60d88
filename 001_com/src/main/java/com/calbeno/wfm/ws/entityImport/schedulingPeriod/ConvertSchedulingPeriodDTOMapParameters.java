/*
 * Holds the lookup maps used while converting scheduling period DTOs: organization IDs by name,
 * campaigns and queues by ID, an ID-to-ID queue map, and three maps from natural keys to existing
 * SchedulingPeriod, CampaignHOO and SPQueue objects. Each map reference is stored as passed and
 * returned as is. ConvertSchedulingPeriodDTOParameters copies every one of them out in its
 * constructor.
 */
package com.calbeno.wfm.ws.entityImport.schedulingPeriod;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.Map;

public class ConvertSchedulingPeriodDTOMapParameters {


    private final Map<String, ID> organizationIDsByNameMap;
    private final Map<ID, Campaign> wfoIDCampaignMap;
    /**
     * Maps one ID to another ID; get returns null for an ID with no entry, per the Map contract.
     */
    private final Map<ID, ID> queueExternalWfoIDMap;
    private final Map<ID, Queue> wfoIDQueueMap;
    /**
     * Lookups in the three natural-key maps depend on the equals and hashCode, or ordering, of the
     * key classes nested in SchedulingPeriodServiceDelegate. A new DTO matches an old entry only
     * when its derived key compares equal to that entry's key.
     */
    private final Map<SchedulingPeriodServiceDelegate.SchedPeriodNaturalKey, SchedulingPeriod> naturalKeyOldSchedulingPeriodMap;
    private final Map<SchedulingPeriodServiceDelegate.SchedPeriodHOONaturalKey, CampaignHOO> naturalKeyOldSchedulingPeriodHooMap;
    private final Map<SchedulingPeriodServiceDelegate.SPQueueNaturalKey, SPQueue> naturalKeyOldSPQueueMap;

    /**
     * All references are kept without copying or null checks. Changes the caller makes to a map
     * after construction are visible through the getters, and changes made through the getters are
     * visible to the caller.
     */
    public ConvertSchedulingPeriodDTOMapParameters(
            Map<String, ID> organizationIDsByNameMap,
            Map<ID, Campaign> wfoIDCampaignMap,
            Map<ID, ID> queueExternalWfoIDMap,
            Map<ID, Queue> wfoIDQueueMap,
            Map<SchedulingPeriodServiceDelegate.SchedPeriodNaturalKey, SchedulingPeriod> naturalKeyOldSchedulingPeriodMap,
            Map<SchedulingPeriodServiceDelegate.SchedPeriodHOONaturalKey, CampaignHOO> naturalKeyOldSchedulingPeriodHooMap,
            Map<SchedulingPeriodServiceDelegate.SPQueueNaturalKey, SPQueue> naturalKeyOldSPQueueMap) {
        this.organizationIDsByNameMap = organizationIDsByNameMap;
        this.wfoIDCampaignMap = wfoIDCampaignMap;
        this.queueExternalWfoIDMap = queueExternalWfoIDMap;
        this.wfoIDQueueMap = wfoIDQueueMap;
        this.naturalKeyOldSchedulingPeriodMap = naturalKeyOldSchedulingPeriodMap;
        this.naturalKeyOldSchedulingPeriodHooMap = naturalKeyOldSchedulingPeriodHooMap;
        this.naturalKeyOldSPQueueMap = naturalKeyOldSPQueueMap;
    }

    public Map<String, ID> getOrganizationIDsByNameMap() {
        return organizationIDsByNameMap;
    }

    public Map<ID, Campaign> getWfoIDCampaignMap() {
        return wfoIDCampaignMap;
    }

    public Map<ID, ID> getQueueExternalWfoIDMap() {
        return queueExternalWfoIDMap;
    }

    public Map<ID, Queue> getWfoIDQueueMap() {
        return wfoIDQueueMap;
    }

    public Map<SchedulingPeriodServiceDelegate.SchedPeriodNaturalKey, SchedulingPeriod> getNaturalKeyOldSchedulingPeriodMap() {
        return naturalKeyOldSchedulingPeriodMap;
    }

    public Map<SchedulingPeriodServiceDelegate.SchedPeriodHOONaturalKey, CampaignHOO> getNaturalKeyOldSchedulingPeriodHooMap() {
        return naturalKeyOldSchedulingPeriodHooMap;
    }

    public Map<SchedulingPeriodServiceDelegate.SPQueueNaturalKey, SPQueue> getNaturalKeyOldSPQueueMap() {
        return naturalKeyOldSPQueueMap;
    }
}
