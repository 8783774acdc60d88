/*
 * Per-DTO context for converting one SchedulingPeriodDTO. It pairs the DTO, its own not-persisted
 * record, the campaign ID, the system type and the iterator walking the batch with the shared
 * collections and maps unpacked from a ConvertSchedulingPeriodDTOCollectionParameters and a
 * ConvertSchedulingPeriodDTOMapParameters. Everything is fixed at construction except the
 * scheduling period wrapper, which starts null and can be set later through its setter. Because
 * only references are copied, every instance built from the same two holders shares the same
 * collections, maps and failure list, so additions made while converting one DTO are seen when
 * converting the next.
 */
package com.calbeno.wfm.ws.entityImport.schedulingPeriod;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.SchedulingPeriodDTO;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ConvertSchedulingPeriodDTOParameters {

    /**
     * The system type is passed in directly rather than taken from either holder, so instances
     * that share holders can still carry different system types.
     */
    private final MapUtil.SystemType systemType;
    private final Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> newSchedulingPeriodWrappers;
    private final Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> oldSchedulingPeriodWrappers;
    private final List<SchedulingPeriodNotPersistedInfo> schedulingPeriodNotPersistedInfos;
    private final Map<ID, ID> queueExternalWfoIDMap;
    private final Map<ID, Campaign> wfoIDCampaignMap;
    private final Map<SchedulingPeriodServiceDelegate.SchedPeriodNaturalKey, SchedulingPeriod> naturalKeyOldSchedulingPeriodMap;
    private final Map<SchedulingPeriodServiceDelegate.SchedPeriodHOONaturalKey, CampaignHOO> naturalKeyOldSchedulingPeriodHooMap;
    private final Map<SchedulingPeriodServiceDelegate.SPQueueNaturalKey, SPQueue> naturalKeyOldSPQueueMap;
    private final Map<ID, Queue> wfoIDQueueMap;
    private final Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> allSchedulingPeriodWrappers;
    /**
     * This is the caller's own iterator, not a copy, so advancing it or calling remove through
     * getSchedulingPeriodDTOIterator changes the caller's iteration.
     */
    private final Iterator<SchedulingPeriodDTO> schedulingPeriodDTOIterator;
    private final SchedulingPeriodDTO schedulingPeriodDTO;
    private final SchedulingPeriodNotPersistedInfo schedulingPeriodNotPersistedInfo;
    private final Map<String, ID> organizationIDsByNameMap;
    /**
     * Used by getCampaign as the key into wfoIDCampaignMap.
     */
    private final ID wfoCampaignSID;
    /**
     * The only non-final field. It is null after construction and stays null until
     * setSchedulingPeriodWithStuffWrapper is called, so its getter may return null.
     */
    private SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper schedulingPeriodWithStuffWrapper;

    /**
     * Both holder arguments must be non-null, because their getters are called right away and a
     * null holder makes the constructor throw NullPointerException. The other arguments are stored
     * unchecked.
     */
    ConvertSchedulingPeriodDTOParameters(
            MapUtil.SystemType systemType,
            ID wfoCampaignSID,
            Iterator<SchedulingPeriodDTO> schedulingPeriodDTOIterator,
            SchedulingPeriodDTO schedulingPeriodDTO,
            SchedulingPeriodNotPersistedInfo schedulingPeriodNotPersistedInfo,
            ConvertSchedulingPeriodDTOCollectionParameters convertSchedulingPeriodDTOCollectionParameters,
            ConvertSchedulingPeriodDTOMapParameters convertSchedulingPeriodDTOMapParameters) {
        this.systemType = systemType;
        // Each holder getter is read once here; since the holders' fields are final, the values
        // copied are the same references the holders keep.
        this.newSchedulingPeriodWrappers = convertSchedulingPeriodDTOCollectionParameters.getNewSchedulingPeriodWrappers();
        this.oldSchedulingPeriodWrappers = convertSchedulingPeriodDTOCollectionParameters.getOldSchedulingPeriodWrappers();
        this.schedulingPeriodNotPersistedInfos = convertSchedulingPeriodDTOCollectionParameters.getSchedulingPeriodNotPersistedInfos();
        this.queueExternalWfoIDMap = convertSchedulingPeriodDTOMapParameters.getQueueExternalWfoIDMap();
        this.wfoIDCampaignMap = convertSchedulingPeriodDTOMapParameters.getWfoIDCampaignMap();
        this.naturalKeyOldSchedulingPeriodMap = convertSchedulingPeriodDTOMapParameters.getNaturalKeyOldSchedulingPeriodMap();
        this.naturalKeyOldSchedulingPeriodHooMap = convertSchedulingPeriodDTOMapParameters.getNaturalKeyOldSchedulingPeriodHooMap();
        this.naturalKeyOldSPQueueMap = convertSchedulingPeriodDTOMapParameters.getNaturalKeyOldSPQueueMap();
        this.wfoIDQueueMap = convertSchedulingPeriodDTOMapParameters.getWfoIDQueueMap();
        this.allSchedulingPeriodWrappers = convertSchedulingPeriodDTOCollectionParameters.getAllSchedulingPeriodWrappers();
        this.schedulingPeriodDTOIterator = schedulingPeriodDTOIterator;
        this.schedulingPeriodDTO = schedulingPeriodDTO;
        this.schedulingPeriodNotPersistedInfo = schedulingPeriodNotPersistedInfo;
        this.organizationIDsByNameMap = convertSchedulingPeriodDTOMapParameters.getOrganizationIDsByNameMap();

        this.wfoCampaignSID = wfoCampaignSID;
    }

    MapUtil.SystemType getSystemType() {
        return systemType;
    }

    Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> getNewSchedulingPeriodWrappers() {
        return newSchedulingPeriodWrappers;
    }

    Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> getOldSchedulingPeriodWrappers() {
        return oldSchedulingPeriodWrappers;
    }

    List<SchedulingPeriodNotPersistedInfo> getSchedulingPeriodNotPersistedInfos() {
        return schedulingPeriodNotPersistedInfos;
    }

    Map<ID, ID> getQueueExternalWfoIDMap() {
        return queueExternalWfoIDMap;
    }

    Map<ID, Campaign> getWfoIDCampaignMap() {
        return wfoIDCampaignMap;
    }

    Map<SchedulingPeriodServiceDelegate.SchedPeriodNaturalKey, SchedulingPeriod> getNaturalKeyOldSchedulingPeriodMap() {
        return naturalKeyOldSchedulingPeriodMap;
    }

    Map<SchedulingPeriodServiceDelegate.SchedPeriodHOONaturalKey, CampaignHOO> getNaturalKeyOldSchedulingPeriodHooMap() {
        return naturalKeyOldSchedulingPeriodHooMap;
    }

    Map<SchedulingPeriodServiceDelegate.SPQueueNaturalKey, SPQueue> getNaturalKeyOldSPQueueMap() {
        return naturalKeyOldSPQueueMap;
    }

    Map<ID, Queue> getWfoIDQueueMap() {
        return wfoIDQueueMap;
    }

    Collection<SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper> getAllSchedulingPeriodWrappers() {
        return allSchedulingPeriodWrappers;
    }

    Iterator<SchedulingPeriodDTO> getSchedulingPeriodDTOIterator() {
        return schedulingPeriodDTOIterator;
    }

    SchedulingPeriodDTO getSchedulingPeriodDTO() {
        return schedulingPeriodDTO;
    }

    SchedulingPeriodNotPersistedInfo getSchedulingPeriodNotPersistedInfo() {
        return schedulingPeriodNotPersistedInfo;
    }

    Map<String, ID> getOrganizationIDsByNameMap() {
        return organizationIDsByNameMap;
    }

    ID getWfoCampaignSID() {
        return wfoCampaignSID;
    }

    /**
     * Looks up the campaign by wfoCampaignSID in the shared wfoIDCampaignMap on every call, so an
     * entry added or removed after construction is reflected. Example: if the map holds ID X
     * mapped to campaign C and wfoCampaignSID is X, this returns C; if X has no entry, it returns
     * null.
     */
    Campaign getCampaign() {
        return getWfoIDCampaignMap().get(getWfoCampaignSID());
    }

    SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper getSchedulingPeriodWithStuffWrapper() {
        return schedulingPeriodWithStuffWrapper;
    }

    /**
     * Replaces any earlier wrapper by reference; passing null clears it.
     */
    void setSchedulingPeriodWithStuffWrapper(SchedulingPeriodServiceDelegate.SchedulingPeriodWithStuffWrapper schedulingPeriodWrapper) {
        this.schedulingPeriodWithStuffWrapper = schedulingPeriodWrapper;
    }

}
