/*
 * Groups several single-queue service-goal DTOs, with the list passed to the superclass, and can
 * hold service-goal and forecast trace cubes aggregated across them. The cubes are stored and
 * returned as given, with no computation.
 */
package com.calbeno.web.fs.optimization.servicegoals;

import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.calbeno.web.fs.optimization.MultiQueueDTO;

import java.io.Serializable;
import java.util.List;

public class MultiServiceGoalsQueueDTO
extends MultiQueueDTO<SingleServiceGoalsQueueDTO>
implements Serializable
{
    private static final long serialVersionUID = 1389921701456122502L;
    private ClientServiceGoalTraceCube m_aggregatedServiceGoals;
    private ForecastTraceCube m_aggregatedForecast;

    public MultiServiceGoalsQueueDTO(List<SingleServiceGoalsQueueDTO> queueDtos,
                                     ClientServiceGoalTraceCube aggregatedServiceGoals,
                                     ForecastTraceCube aggregatedForecast)
    {
        super(queueDtos);
        m_aggregatedServiceGoals = aggregatedServiceGoals;
        m_aggregatedForecast = aggregatedForecast;
    }

    /**
     * Leaves both aggregates null, so both getters return null, and a combined DTO that delegates
     * here without its own override gets null too.
     */
    public MultiServiceGoalsQueueDTO(List<SingleServiceGoalsQueueDTO> queueDtos)
    {
        super(queueDtos);
    }

    public ClientServiceGoalTraceCube getServiceGoals()
    {
        return m_aggregatedServiceGoals;
    }

    public ForecastTraceCube getForecast()
    {
        return m_aggregatedForecast;
    }
}
