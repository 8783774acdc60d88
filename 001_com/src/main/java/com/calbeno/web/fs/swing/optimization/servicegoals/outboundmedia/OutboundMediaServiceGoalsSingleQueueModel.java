/*
 * Single-queue service goals model for outbound media, differing from its base only in how the
 * service goals type is stored. The type is written into the SP queue's actual-or-working-hour
 * value, and the model is marked dirty and listeners are notified only when that value actually
 * changes.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsDataService;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsSingleQueueModel;

public class OutboundMediaServiceGoalsSingleQueueModel extends ServiceGoalsSingleQueueModel
{
    public OutboundMediaServiceGoalsSingleQueueModel(Queue queue, SPQueue spQueue, ClientServiceGoalTraceCube serviceGoals, ForecastTraceCube forecast, ServiceGoalsDataService dataService, TimeContext timeContext, TimeUnit timeUnit)
    {
        super(queue, spQueue, serviceGoals, forecast, dataService, timeContext, timeUnit);
    }

    /**
     * Builds a model with no service goals or forecast cubes; both are passed to the base as null.
     */
    public OutboundMediaServiceGoalsSingleQueueModel(Queue queue, SPQueue spQueue, ServiceGoalsDataService dataService, TimeContext timeContext, TimeUnit timeUnit)
    {
        super(queue, spQueue, null, null, dataService, timeContext, timeUnit);
    }

    @Override
    public void setServiceGoalsType(ServiceGoalsType type)
    {
        // Setting the type to its current value does nothing, so no dirty flag is set and no dirty
        // event fires.
        if (m_spQueue.getActualOrWorkingHour() != type.value())
        {
            m_spQueue.setActualOrWorkingHour(type.value());
            m_isDirty = true;
            fireDirtyChanged(m_isDirty);
        }
    }
}
