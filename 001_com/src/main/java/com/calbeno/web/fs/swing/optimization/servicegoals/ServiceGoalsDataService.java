/*
 * Fetches and saves service goal and forecast data for single queues, bound to the campaign and
 * scheduling period given at construction. Each call creates a server proxy chosen from the
 * queue's media type and passes the request to it, using the scheduling period's start and end
 * times as the time range.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;

public class ServiceGoalsDataService {

    private final FormManager m_formManager;
    private final Campaign m_campaign;
    private final SchedulingPeriod m_sp;

    public ServiceGoalsDataService(
            final FormManager formManager,
            final Campaign campaign,
            final SchedulingPeriod sp) {
        m_formManager = formManager;
        m_campaign = campaign;
        m_sp = sp;
    }

    public ClientServiceGoalTraceCube getServiceGoals(final Queue queue) throws BbmTimeSeriesException {
        // A new proxy is created on each call, so queues with different media types in the same
        // campaign each reach a proxy for their own media type.
        ServiceGoalsServerProxy proxy = ServiceGoalsServerProxyFactory.create(MediaType.get(queue.getMediaID()), m_formManager);
        return proxy.getServiceGoals(queue, m_campaign, m_sp.getStartTime(), m_sp.getEndTime());
    }

    public ForecastTraceCube getForecast(final Queue queue) {
        ServiceGoalsServerProxy proxy = ServiceGoalsServerProxyFactory.create(MediaType.get(queue.getMediaID()), m_formManager);
        return proxy.getForecast(queue, m_campaign, m_sp.getStartTime(), m_sp.getEndTime());
    }


    /**
     * Saving picks the proxy from the scheduling-period queue's media ID. Neither the stored
     * campaign nor the period range is used here; the time context and time unit come from the
     * caller.
     */
    public void save(final SPQueue spQueue, final TraceCube serviceGoals,  final TimeContext timeContext, final TimeUnit timeUnit) throws BbmTimeSeriesException {
        ServiceGoalsServerProxy proxy = ServiceGoalsServerProxyFactory.create(MediaType.get(spQueue.getMediaID()), m_formManager);
        proxy.save(spQueue, serviceGoals, timeContext, timeUnit);
    }
}
