/*
 * Holds, next to the list of single-queue DTOs passed to MultiQueueDTO, a combined forecast cube
 * and five maps keyed by ID that the caller has already built; no aggregation happens here.
 * Constructor, field and getter names differ. combinedForecast is kept as m_aggregateForecast and
 * returned by getParentForecast. combinedAllocations and combinedStaffing are returned by
 * getChildQueueAllocation and getChildQueueStaffing. AllocationCombinedQueueDTO reads these
 * getters.
 */
package com.calbeno.web.fs.optimization.allocation;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.web.fs.optimization.MultiQueueDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The multiqueue implementation for the allocation applet. Serves to combine the individual
 * {@link AllocationSingleQueueDTO} objects, and provide additional data that is needed on a combined level
 * (aggregate forecast, aggregate allocations, etc).
 */
public class AllocationMultiQueueDTO extends MultiQueueDTO<AllocationSingleQueueDTO>
{

    /**
     * The null initialisers are always replaced, since the only constructor sets all six fields.
     */
    private TraceCube                      m_aggregateForecast       = null;
    private Map<ID, double[]>              m_aggregateAllocations    = null;
    private Map<ID, double[]>              m_aggregateStaffing       = null;
    private Map<ID, Collection<CampaignHOO>> m_childSpQueueHOOs;
    private Map<ID, Campaign>              m_childCampaigns;
    private Map<ID, String>                m_childNames;

    public AllocationMultiQueueDTO(List<AllocationSingleQueueDTO> queueList, TraceCube combinedForecast,
            Map<ID, double[]> combinedAllocations, Map<ID, double[]> combinedStaffing,
            Map<ID, Collection<CampaignHOO>> combinedChildSpQueueHOOs, Map<ID, Campaign> combinedChildCampaigns,
            Map<ID, String> combinedChildNames)
    {
        super(queueList);

        // References are kept, not copied, so later changes to the caller's maps show through the
        // getters, and null arguments come back as null.
        m_aggregateForecast = combinedForecast;
        m_aggregateAllocations = combinedAllocations;
        m_aggregateStaffing = combinedStaffing;
        m_childSpQueueHOOs = combinedChildSpQueueHOOs;
        m_childCampaigns = combinedChildCampaigns;
        m_childNames = combinedChildNames;

    }

    public TraceCube getParentForecast()
    {
        return m_aggregateForecast;
    }

    public Map<ID, double[]> getChildQueueAllocation()
    {
        return m_aggregateAllocations;
    }

    public Map<ID, double[]> getChildQueueStaffing()
    {
        return m_aggregateStaffing;
    }

    public Map<ID, Collection<CampaignHOO>> getChildSpQueueHOOs()
    {
        return m_childSpQueueHOOs;
    }

    public Map<ID, Campaign> getChildCampaigns()
    {
        return m_childCampaigns;
    }
    
    public Map<ID, String> getChildNames()
    {
        return m_childNames;
    }

}
