/*
 * Client-side history data service that adds outbound call list lookup to the behaviour it
 * inherits. The constructor passes every argument straight to the parent. Each call to
 * getHistoricalOutboundCallLists builds a new server proxy from the form manager and its applet's
 * request handler, then returns whatever that proxy answers for the queue.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueList;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.TraceCubeValuesConverterByTimeUnit;
import com.calbeno.ejb.bbm.forecast.model.history.service.IOutboundHistoryDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ClientHistoryDataService;

import java.util.Collection;

public class ClientOutboundHistoryDataService extends ClientHistoryDataService implements IOutboundHistoryDataService
{

	public ClientOutboundHistoryDataService(TimeContext timeContext, FormManager formManager, Campaign campaign, TraceCubeValuesConverterByTimeUnit traceValueConverter)
	{
		super(timeContext, formManager, campaign, traceValueConverter);
	}

	@Override
	public Collection<QueueList> getHistoricalOutboundCallLists(Queue queue)
	{
		// A proxy is built on every call, so nothing is cached between lookups. The inherited
		// m_formManager is dereferenced here and must be set.
		OutboundMediaForecastingServerProxy proxy = new OutboundMediaForecastingServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler());

		return proxy.getHistoricalOutboundCallLists(queue);
	}

}
