/*
 * Queue-model contract that extends the forecast queue model with outbound call lists, each keyed
 * by a displayed profile week interval. Callers read the lists for a week, add one built from
 * start and end times, a call count and a retry count, and remove or edit a chosen set of lists
 * within that same week.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IForecastQueueModel;

import java.util.Date;
import java.util.List;

public interface IOutboundMediaForecastQueueModel extends IForecastQueueModel
{

	public abstract List<OutboundCallsList> getOutboundCalls(TimeIntervalAtTime displayedProfileWeekInterval);

	public abstract void addOutboundCalls(TimeIntervalAtTime displayedProfileWeekInterval, Date startTime, Date endTime, int numberOfCalls, int numberOfRetries);

	public abstract void removeOutboundCalls(TimeIntervalAtTime displayedProfileWeekInterval, List<OutboundCallsList> outboundCalls);

	public abstract void editOutboundCalls(TimeIntervalAtTime displayedProfileWeekInterval, List<OutboundCallsList> outboundCalls, Date startTime, Date endTime,
			int numberOfCalls, int retriesValue);

}
