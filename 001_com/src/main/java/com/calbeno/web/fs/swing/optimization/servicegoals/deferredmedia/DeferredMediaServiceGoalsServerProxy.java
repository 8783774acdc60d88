/*
 * Sends deferred media service goals to the server and fetches single, combined and multi queue
 * goal models from it. save reads two hourly series out of the goal trace cube. It puts them with
 * the SP queue into a request map and sends that synchronously. Each get method builds its request
 * with an inherited partial-request helper and casts the returned object. Every call passes a
 * ConnectException to the form manager instead of throwing it, so a get method then returns null.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.servicegoals.model.ASATimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.ValueAverage;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.optimization.Response;
import com.calbeno.web.fs.optimization.servicegoals.CombinedServiceGoalsQueueDTO;
import com.calbeno.web.fs.optimization.servicegoals.MultiServiceGoalsQueueDTO;
import com.calbeno.web.fs.optimization.servicegoals.SingleServiceGoalsQueueDTO;
import com.calbeno.web.fs.swing.optimization.SourceType;
import com.calbeno.web.fs.swing.optimization.TraceDataTypeIdentifier;
import com.calbeno.web.fs.swing.optimization.TraceType;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsServerProxy;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeferredMediaServiceGoalsServerProxy extends ServiceGoalsServerProxy {
	public DeferredMediaServiceGoalsServerProxy(FormManager mgr, String handler) {
		super(mgr, handler);
	}
	
	@Override
	public void save(SPQueue spQueue, TraceCube serviceGoals, TimeContext timeContext, TimeUnit timeUnit) throws BbmTimeSeriesException {
		HashMap<String, Object> request = new HashMap<String, Object>(16);
		request.put("PARAM_SP_QUEUE", spQueue);
		
		List<ServiceLevelPercentTimeSeriesDataItem> seriesToSave1 = new ArrayList<ServiceLevelPercentTimeSeriesDataItem>();
		List<ASATimeSeriesDataItem> seriesToSave2 = new ArrayList<ASATimeSeriesDataItem>();
		List<TimeSeriesDataItem> serviceLevelItems = getServiceLevelTimeSeries(serviceGoals, timeContext).getAllItems();
		for(TimeSeriesDataItem dataItem : serviceLevelItems) {
			// A missing service level value is saved as 0 rather than skipped, so the saved list
			// has one item per series item.
			double value = (dataItem.getValue() == null) ? 0 : dataItem.getValue().doubleValue();
			seriesToSave1.add(new ServiceLevelPercentTimeSeriesDataItem(dataItem.getTime(), value));
		}
		
		List<TimeSeriesDataItem> deadlineTimeItems = getDeadlineTimeTimeSeries(serviceGoals, timeContext).getAllItems();
		for(TimeSeriesDataItem dataItem : deadlineTimeItems) {
			// The deadline value is cut to an int before timeUnit converts it to seconds, so 2.7
			// is converted as 2. Missing values are saved as 0 seconds.
			double value = (dataItem.getValue() == null) ? 0 : timeUnit.convertValueToSeconds( dataItem.getValue().intValue() ); 
			seriesToSave2.add(new ASATimeSeriesDataItem(dataItem.getTime(), value));
		}
		
		request.put("PARAM_SERVICE_LEVEL_TIME_SERIES", seriesToSave1);
		request.put("PARAM_DEADLINE_TIME_TIME_SERIES", seriesToSave2);
		// The deadline goal entry gets the very same list as the service level entry, matching
		// getDeadlineGoalTimeSeries, which returns the service level series.
		request.put("PARAM_DEADLINE_GOAL_TIME_SERIES", seriesToSave1);		
		
		try {
			// A null result key means no return value is read, and save ignores whatever comes
			// back.
			sendSyncObjRequest("PROC_SAVE_SERVICE_GOALS_DEFERRED_MEDIA_SPQUEUE", request, null, true);
		} catch(ConnectException ex) {
			// After a connection failure the form manager handles the exception and save returns
			// normally, so callers cannot tell the save did not reach the server.
			m_formManager.handleConnectionException(ex);
		}
	}
	
	/**
	 * Fetches one queue's model; the unchecked cast relies on the server putting a single-queue
	 * response under the result key. The result is null if the connection fails.
	 */
	public Response<SingleServiceGoalsQueueDTO> getSingleQueueResponseFromServer(ID mediaId, ID campaignId, ID spId, ID queueId){
		HashMap<String, Object> request = createPartialRequestForSingleQueue(mediaId, campaignId, spId, queueId);
		Response<SingleServiceGoalsQueueDTO> response  = null;
		try {
			response = (Response<SingleServiceGoalsQueueDTO>) sendSyncObjRequest("PROC_GET_SINGLE_QUEUE_DEFERRED_MEDIA_SERVICEGOALS_MODEL", request, "RETVAL_DEFERRED_MEDIA_SERVICE_GOALS_MODEL", true);
		} catch(ConnectException ex) {
			m_formManager.handleConnectionException(ex);
		}
		return response;
	}
	
	/**
	 * Same pattern for the combined view of a campaign and SP, with no queue id.
	 */
	public Response<CombinedServiceGoalsQueueDTO> getCombinedQueueResponse(ID mediaId, ID campaignId, ID spId){
		HashMap<String, Object> request = createPartialRequestForCombined(mediaId, campaignId, spId);
		Response<CombinedServiceGoalsQueueDTO> response  = null;
		try {
			response = (Response<CombinedServiceGoalsQueueDTO>) sendSyncObjRequest("PROC_GET_COMBINED_QUEUE_DEFERRED_MEDIA_SERVICEGOALS_MODEL", request, "RETVAL_DEFERRED_MEDIA_SERVICE_GOALS_MODEL", true);
		} catch(ConnectException ex) {
			m_formManager.handleConnectionException(ex);
		}
		return response;
	}
	
	/**
	 * Same pattern for a chosen set of queue ids, returning a multi-queue response.
	 */
	public Response<MultiServiceGoalsQueueDTO> getMultiQueueResponse(ID mediaId, ID campaignId, ID spId, List<ID> queueIds){
		HashMap<String, Object> request = createPartialRequestForMultiSelect(mediaId, campaignId, spId, queueIds);
		Response<MultiServiceGoalsQueueDTO> response  = null;
		try {
			response = (Response<MultiServiceGoalsQueueDTO>) sendSyncObjRequest("PROC_GET_MULTI_QUEUE_DEFERRED_MEDIA_SERVICEGOALS_MODEL", request, "RETVAL_DEFERRED_MEDIA_SERVICE_GOALS_MODEL", true);
		} catch(ConnectException ex) {
			m_formManager.handleConnectionException(ex);
		}
		return response;
	}
	
	private ITimeSeries getDeadlineTimeTimeSeries(TraceCube serviceGoals, TimeContext timeContext) {
		// Reads the same trace type and source as the service level series, but at cube index 22
		// instead of 20. Values are averaged over one-hour intervals built from timeContext.
		return new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.PERCENT_CALLS_ANSWERED, SourceType.REQUIRED), serviceGoals, (short) 22, new TimeIntervalFactory(timeContext).getOneHour(), ValueAverage.getInstance());
	}
	
	private ITimeSeries getDeadlineGoalTimeSeries(TraceCube serviceGoals, TimeContext timeContext) {
		// Delegates, so the goal and service level series are always identical.
		return getServiceLevelTimeSeries(serviceGoals, timeContext);
	}
	
	private ITimeSeries getServiceLevelTimeSeries(TraceCube serviceGoals, TimeContext timeContext) {
		return new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.PERCENT_CALLS_ANSWERED, SourceType.REQUIRED), serviceGoals, (short) 20, new TimeIntervalFactory(timeContext).getOneHour(), ValueAverage.getInstance());
	}	
}
