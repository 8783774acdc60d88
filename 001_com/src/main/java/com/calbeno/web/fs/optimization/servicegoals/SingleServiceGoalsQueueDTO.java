/*
 * Pairs one Queue and its SPQueue, both passed to the superclass, with that queue's own
 * service-goal and forecast trace cubes. It stores the cubes and returns them unchanged.
 */
package com.calbeno.web.fs.optimization.servicegoals;

import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.web.fs.optimization.SingleQueueDTO;

public class SingleServiceGoalsQueueDTO
extends SingleQueueDTO
{
    private static final long serialVersionUID = 8287845643011662873L;
    private ClientServiceGoalTraceCube m_serviceGoals;
    private ForecastTraceCube m_forecast;

    /**
     * Builds the DTO without cubes, so both getters then return null.
     */
    public SingleServiceGoalsQueueDTO(Queue queue, SPQueue spQueue)
    {
        super(queue, spQueue);
    }

    public SingleServiceGoalsQueueDTO(Queue queue, SPQueue spQueue,
                                      ClientServiceGoalTraceCube serviceGoals,
                                      ForecastTraceCube forecast)
    {
        super(queue, spQueue);
        m_serviceGoals = serviceGoals;
        m_forecast = forecast;
    }

    public ClientServiceGoalTraceCube getServiceGoals()
    {
        return m_serviceGoals;
    }

    public ForecastTraceCube getForecast()
    {
        return m_forecast;
    }
}
