/*
 * Presents one SP queue's combined allocation data by delegating each getter to the
 * AllocationMultiQueueDTO in m_multiQueueDto, inherited from CombinedQueueDTO. Nothing is stored
 * here, so each call returns the delegate's current reference. Names map across:
 * getParentCombinedForecast reads getParentForecast, and the child allocation and staffing getters
 * read the delegate's matching child getters.
 */
package com.calbeno.web.fs.optimization.allocation;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.web.fs.optimization.CombinedQueueDTO;

import java.util.Collection;
import java.util.Map;

public class AllocationCombinedQueueDTO extends CombinedQueueDTO<AllocationMultiQueueDTO>
{

    /**
     * Both arguments go to CombinedQueueDTO; the getters below read the multi-queue DTO through
     * the inherited m_multiQueueDto.
     */
    public AllocationCombinedQueueDTO(SPQueue spQueue, AllocationMultiQueueDTO multiQueueDto)
    {
        super(spQueue, multiQueueDto);
    }

    public TraceCube getParentCombinedForecast()
    {
        return m_multiQueueDto.getParentForecast();
    }

    public Map<ID, double[]> getChildCombinedQueueAllocation()
    {
        return m_multiQueueDto.getChildQueueAllocation();
    }

    public Map<ID, double[]> getChildCombinedQueueStaffing()
    {
        return m_multiQueueDto.getChildQueueStaffing();
    }

    public Map<ID, Collection<CampaignHOO>> getChildSpQueueHOOs()
    {
        return m_multiQueueDto.getChildSpQueueHOOs();
    }

    public Map<ID, Campaign> getChildCampaigns()
    {
        return m_multiQueueDto.getChildCampaigns();
    }

    public Map<ID, String> getChildNames()
    {
        return m_multiQueueDto.getChildNames();
    }
}
