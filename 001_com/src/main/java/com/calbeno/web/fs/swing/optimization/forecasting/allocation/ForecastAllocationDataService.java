/*
 * Sends allocation saves to the server for one campaign and scheduling period, which stay fixed
 * for the life of the service. Each of the three operations builds a new
 * ForecastAllocationServerProxy from the applet's request handler and passes the campaign and
 * period along with its own arguments. save stores explicit allocation arrays keyed by child queue
 * ID, while the two combined-queue operations ask the server to save and apply its predicted
 * allocations at a given granularity.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.core.swing.form.FormManager;

import java.util.Collection;
import java.util.Map;

/**
 * Client-side service that saves forecast allocations through the
 * server proxy.
 */
public class ForecastAllocationDataService {

    private final FormManager m_formManager;
    private final Campaign m_campaign;
    private final SchedulingPeriod m_sp;

    public ForecastAllocationDataService(FormManager formManager, final Campaign campaign, SchedulingPeriod sp) {
        this.m_formManager = formManager;
        this.m_campaign = campaign;
        this.m_sp = sp;
    }

    // Save child allocations for a queue
    public void save(final SPQueue spQueue, final Map<ID, double[]> allocationsPerChildSpQueueId) {
        // A new proxy is built on each call, so the request handler is read from the applet when
        // the save happens.
        ForecastAllocationServerProxy proxy = new ForecastAllocationServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler());
        proxy.save(m_campaign, spQueue, m_sp, allocationsPerChildSpQueueId);        
    }

    // Save data for skilled combined queue
    public void saveAndApplyPredictedAllocationsForCombinedQueueSkilled(final SPQueue spQueue, final Duration granularity) {
        ForecastAllocationServerProxy proxy = new ForecastAllocationServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler());
        // Returns nothing, unlike the unskilled version below, so any outcome has to be reported
        // by the proxy itself.
        proxy.saveAndApplyPredictedAllocationsForCombinedQueueSkilled(m_campaign, spQueue, m_sp, granularity);
    }

    // Save data for unskilled combined queue
    public Collection<String> saveAndApplyPredictedAllocationsForCombinedQueueUnskilled(final SPQueue spQueue, final Duration granularity) {
        ForecastAllocationServerProxy proxy = new ForecastAllocationServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler());
        // The strings the proxy returns are handed back to the caller unchanged.
        return proxy.saveAndApplyPredictedAllocationsForCombinedQueueUnskilled(m_campaign, spQueue, m_sp, granularity);
    }
  
}
