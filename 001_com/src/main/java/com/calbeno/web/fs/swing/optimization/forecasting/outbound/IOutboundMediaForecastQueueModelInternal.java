/*
 * Internal counterpart of the outbound queue model. It replaces the whole set of outbound call
 * lists for one profile week interval and reads those lists back as a collection.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IForecastQueueModelInternal;

import java.util.Collection;
import java.util.List;

public interface IOutboundMediaForecastQueueModelInternal extends IForecastQueueModelInternal
{

	public void setOutboundCallsForProfileWeek(TimeIntervalAtTime interval, List<OutboundCallsList> allOutboundCalls);

	Collection<OutboundCallsList> getOutboundCalls(TimeIntervalAtTime selectedProfileWeek);

}
