package com.calbeno.web.fs.swing.optimization.servicegoals;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.OptimizationServerProxy;

import java.net.ConnectException;
import java.util.Date;
import java.util.HashMap;

/**
 * Base class for media ServiceGoalsServerProxy.
 */
public abstract class ServiceGoalsServerProxy extends OptimizationServerProxy {

	/**
	 * Default constructor.
	 * @param mgr
	 * @param defaultRequestHandlerName
	 */
	public ServiceGoalsServerProxy(FormManager mgr,
			String defaultRequestHandlerName) {
		super(mgr, defaultRequestHandlerName);
	}
	
	/**
	 * Saves the data to the server.
	 * @param spq The queue
	 * @param traceCube The data to be saved
	 * @param timeContext The time context
	 * @param targetTimeUnit The time unit.
	 * @throws BbmTimeSeriesException
	 */
	public abstract void save(SPQueue spq, TraceCube traceCube, TimeContext timeContext, TimeUnit targetTimeUnit) throws BbmTimeSeriesException;
	
	/**
	 * Requests the service goals of a single queue for the given date range.
	 * @return the service goals, or <code>null</code> if the connection failed.
	 */
	public ClientServiceGoalTraceCube getServiceGoals(Queue queue, Campaign campaign, Date startDate, Date endDate) {
		// Queue and campaign must be non-null, since their IDs are read before any request is
		// sent; the dates are passed through as given, null included.
		HashMap<String, Object> request = new HashMap<String, Object>(16);
		request.put("PARAM_QUEUE_ID", queue.getID());
		request.put("PARAM_CAMPAIGN_ID", campaign.getID());
		request.put("PARAM_MEDIA_ID", queue.getMediaID());
		request.put("PARAM_START_DATE", startDate);
		request.put("PARAM_END_DATE", endDate);
		try {
			// Each call blocks until the server replies; the value under
			// RETVAL_SERVICE_GOALS_TRACECUBE is cast, so a reply of any other type fails here with
			// ClassCastException rather than returning null.
			return (ClientServiceGoalTraceCube)sendSyncObjRequest("PROC_GET_SINGLE_QUEUE_SERVICEGOALS_TRACECUBE", request, "RETVAL_SERVICE_GOALS_TRACECUBE", true);
		} catch (ConnectException ex) {
			// A ConnectException is reported through the form manager and becomes a null result,
			// so callers must check for null instead of catching.
			m_formManager.handleConnectionException(ex);
			return null;
		}
	}

	/**
	 * Requests the forecast of a queue for the given date range.
	 * @return the forecast, or <code>null</code> if the connection failed.
	 */
	public ForecastTraceCube getForecast(Queue queue, Campaign campaign, Date startDate, Date endDate) {
		HashMap<String, Object> request = new HashMap<String, Object>(16);
		request.put("PARAM_QUEUE_ID", queue.getID());
		request.put("PARAM_CAMPAIGN_ID", campaign.getID());
		request.put("PARAM_START_DATE", startDate);
		request.put("PARAM_END_DATE", endDate);
		request.put("PARAM_MEDIA_ID", queue.getMediaID());
		try {
			// Same request keys as getServiceGoals, in a different put order, which has no effect
			// on a map; only the procedure and return key differ.
			return (ForecastTraceCube)sendSyncObjRequest("PROC_GET_FORECAST", request, "RETVAL_FORECAST_TRACECUBE", true);
		} catch (ConnectException ex) {
			// A connection failure is handled here and yields null; other failures from the
			// request are not caught.
			m_formManager.handleConnectionException(ex);
			return null;
		}
	}


}
