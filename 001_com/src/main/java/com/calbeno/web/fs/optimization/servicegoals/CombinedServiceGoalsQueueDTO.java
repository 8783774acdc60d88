/*
 * Carries one SPQueue with its multi-queue service-goals DTO, and can also hold its own aggregated
 * service-goal and forecast trace cubes that take the place of the DTO's. Each getter returns its
 * own cube when it is set and otherwise asks the inherited m_multiQueueDto for the same value.
 */
package com.calbeno.web.fs.optimization.servicegoals;

import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.calbeno.web.fs.optimization.CombinedQueueDTO;

import java.io.Serializable;

public class CombinedServiceGoalsQueueDTO
extends CombinedQueueDTO<MultiServiceGoalsQueueDTO>
implements Serializable
{
    private static final long serialVersionUID = -7996710625956861182L;
    private ClientServiceGoalTraceCube m_aggregatedServiceGoals;
    private ForecastTraceCube m_aggregatedForecast;

    /**
     * Leaves both overrides null, so getServiceGoals and getForecast always delegate to
     * m_multiQueueDto.
     */
    public CombinedServiceGoalsQueueDTO(SPQueue spQueue,
                                        MultiServiceGoalsQueueDTO multiQueueDto)
    {
        super(spQueue, multiQueueDto);
    }

    public CombinedServiceGoalsQueueDTO(SPQueue spQueue,
                                        ClientServiceGoalTraceCube serviceGoals,
                                        ForecastTraceCube forecast,
                                        MultiServiceGoalsQueueDTO multiQueueDto)
    {
        super(spQueue, multiQueueDto);
        m_aggregatedServiceGoals = serviceGoals;
        m_aggregatedForecast = forecast;
    }

    public ClientServiceGoalTraceCube getServiceGoals()
    {
        // A null override, whether passed as null to the four-argument constructor or never set,
        // falls through to the multi-queue DTO's cube.
        if (m_aggregatedServiceGoals != null)
            return m_aggregatedServiceGoals;
        else
            return m_multiQueueDto.getServiceGoals();
    }

    public ForecastTraceCube getForecast()
    {
        if (m_aggregatedForecast != null)
            return m_aggregatedForecast;
        else
            return m_multiQueueDto.getForecast();
    }

}
