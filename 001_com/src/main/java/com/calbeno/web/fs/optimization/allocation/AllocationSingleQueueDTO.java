/*
 * Carries, beside the queue and SP queue held by SingleQueueDTO, one forecast cube for the parent
 * queue and five maps that AllocationAppletRH keys by child SP queue ID: allocations, staffing,
 * hours of operation, campaigns and queue names. Values are stored and returned as the same
 * references, and only the full constructor sets them.
 */
package com.calbeno.web.fs.optimization.allocation;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.web.fs.optimization.SingleQueueDTO;

import java.util.Collection;
import java.util.Map;

/**
 * The single queue DTO implementation for the allocation applet.
 */
public class AllocationSingleQueueDTO extends SingleQueueDTO
{

    /**
     * Fixed serialization version; keep it when the fields change compatibly, so that existing
     * serialized instances still deserialize.
     */
    private static final long              serialVersionUID          = -5974106157575145367L;

    private TraceCube                      m_parentForecast          = null;
    private Map<ID, double[]>              m_childQueueAllocations   = null;
    private Map<ID, double[]>              m_childQueueStaffing      = null;
    private Map<ID, Collection<CampaignHOO>>     m_childSpQueueHOOs       = null;
    private Map<ID, Campaign>               m_childCampaigns;
    private Map<ID, String>                m_childNames              = null;

    /**
     * Leaves the forecast and all five maps null, so callers of the getters must handle null for
     * instances built this way.
     */
    public AllocationSingleQueueDTO(Queue queue, SPQueue spQueue)
    {
        super(queue, spQueue);
    }

    /**
     * childQueueHOOs is stored as m_childSpQueueHOOs. In AllocationAppletRH, the staffing map
     * passed here is the immutable empty map from getChildStaffing, and the forecast is either the
     * stored cube or a zero cube.
     */
    public AllocationSingleQueueDTO(Queue queue, SPQueue spQueue, TraceCube parentForecast,
            Map<ID, double[]> childQueueAllocations, Map<ID, double[]> childQueueStaffing,
            Map<ID, Collection<CampaignHOO>> childQueueHOOs, Map<ID, Campaign> i_childCampaigns, Map<ID, String> i_childNames)
    {
        super(queue, spQueue);

        m_parentForecast = parentForecast;
        m_childQueueAllocations = childQueueAllocations;
        m_childQueueStaffing = childQueueStaffing;
        m_childSpQueueHOOs = childQueueHOOs;
        m_childCampaigns = i_childCampaigns;
        m_childNames = i_childNames;
    }

    public TraceCube getParentForecast()
    {
        return m_parentForecast;
    }

    public Map<ID, double[]> getChildQueueAllocation()
    {
        return m_childQueueAllocations;
    }

    public Map<ID, double[]> getChildQueueStaffing()
    {
        return m_childQueueStaffing;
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
