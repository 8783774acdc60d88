package com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.web.fs.optimization.forecasting.CombinedForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.MultiForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.SingleForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.VolumeAndAHTForecastResponse;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxy;

import java.net.ConnectException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client-side proxy that sends immediate-media forecasting requests to the server and returns the
 * typed result, or null when the connection fails.
 */
public class ImmediateMediaForecastingServerProxy
	extends ForecastingServerProxy {

	public ImmediateMediaForecastingServerProxy(FormManager mgr, String handler) {
		super(mgr, handler);
	}

	/**
	 * Gets response object for a combined queue forecast request
	 *
	 * @param mediaId Media type of queue
	 * @param campaignId Campaign of queue
	 * @param spId ServicePool of queue
	 * @return response object
	 */
	public VolumeAndAHTForecastResponse< CombinedForecastQueueDTO< MultiForecastQueueDTO< SingleForecastQueueDTO > > > getCombinedQueueResponse(ID mediaId, ID campaignId,
		ID spId, ID fid) {

		HashMap<String, Object> request = createPartialRequestForCombined(mediaId, campaignId, spId);

		// The forecast instance ID is optional; when absent the key is left out of the request
		// entirely rather than sent as null.
		if(fid != null)
		{
			request.put("PARAM_FORECAST_INSTANCE_IDS", fid);
		}

		VolumeAndAHTForecastResponse< CombinedForecastQueueDTO< MultiForecastQueueDTO< SingleForecastQueueDTO > > > response = null;
		try
		{
			// The cast is unchecked; the result stored under IMMEDIATE_MEDIA_FORECAST_MODEL must
			// match this nested generic type, or a ClassCastException appears later when elements
			// are read.
			response = (VolumeAndAHTForecastResponse< CombinedForecastQueueDTO< MultiForecastQueueDTO< SingleForecastQueueDTO > > >) sendSyncObjRequest
			   (
			   "PROC_GET_COMBINED_QUEUE_IMMEDIATE_MEDIA_FORECAST_MODEL",
			   request,
			   "IMMEDIATE_MEDIA_FORECAST_MODEL",
			   true
			   );
		}
		catch(ConnectException ex)
		{
			// A connection failure is reported through the form manager and the method then
			// returns null, so callers must handle a null response.
			m_formManager.handleConnectionException(ex);
		}
		return response;
	}

	/**
	 * Gets response object for a multiple queue forecast request
	 *
	 * @param mediaId Media type of queue
	 * @param campaignId Campaign of queue
	 * @param spId ServicePool of queue
	 * @return response object
	 */
	public VolumeAndAHTForecastResponse< MultiForecastQueueDTO > getMultiQueueResponse(ID mediaId, ID campaignId, ID spId, List< ID > queueIds, ID fid) {

		// The queue IDs are passed on as given; an empty list is not checked here.
		HashMap<String, Object> request = createPartialRequestForMultiSelect(mediaId, campaignId, spId, queueIds);

		if(fid != null)
		{
			request.put("PARAM_FORECAST_INSTANCE_IDS", fid);
		}

		VolumeAndAHTForecastResponse< MultiForecastQueueDTO > response = null;
		try
		{
			response = (VolumeAndAHTForecastResponse< MultiForecastQueueDTO >) sendSyncObjRequest
			   (
			   "PROC_GET_MULTI_QUEUE_IMMEDIATE_MEDIA_FORECAST_MODEL",
			   request,
			   "IMMEDIATE_MEDIA_FORECAST_MODEL",
			   true
			   );
		}
		catch(ConnectException ex)
		{
			m_formManager.handleConnectionException(ex);
		}
		return response;
	}

	/**
	 * Gets response object for a single queue forecast request
	 *
	 * @param mediaId Media type of queue
	 * @param campaignId Campaign of queue
	 * @param spId ServicePool of queue
	 * @param queueId Queue ID to look up
	 * @return VolumeAndAHTForecastResponse
	 */
	public VolumeAndAHTForecastResponse< SingleForecastQueueDTO > getSingleQueueResponseFromServer(
		ID mediaId, ID campaignId, ID spId,
		ID queueId, ID fid) {

		HashMap<String, Object> request =
		   createPartialRequestForSingleQueue(mediaId, campaignId, spId, queueId);

		if(fid != null)
		{
			request.put("PARAM_FORECAST_INSTANCE_IDS", fid);
		}

		VolumeAndAHTForecastResponse< SingleForecastQueueDTO > response = null;
		try
		{
			response = (VolumeAndAHTForecastResponse< SingleForecastQueueDTO >) sendSyncObjRequest
			   (
			   "PROC_GET_SINGLE_QUEUE_IMMEDIATE_MEDIA_FORECAST_MODEL",
			   request,
			   "IMMEDIATE_MEDIA_FORECAST_MODEL",
			   true
			   );
		}
		catch(ConnectException ex)
		{
			m_formManager.handleConnectionException(ex);
		}
		return response;
	}

	/**
	 * Method to get just the historical volume and AHT for a collection of queues
	 *
	 * @param queues The queues to get history for.
	 * @param campaign The campaign.
	 * @param start The start date.
	 * @param end The end date.
	 * @return Historical volume and AHT trace cube.
	 */
	@Override
	public Map<ID, ActualTraceCube> getHistory(Collection< Queue > queues, Campaign campaign, Date start, Date end) {
		Map<ID, ActualTraceCube> history = null;
		// Only the first queue's media type is checked, so all queues are assumed to share it; an
		// empty collection throws NoSuchElementException before any request is made.
		final MediaType mediaType = MediaType.get( queues.iterator().next().getMediaID() );

		// Rejects non-immediate queues before any server call.
		if ( mediaType != MediaType.IMMEDIATE ) {
			throw new IllegalArgumentException("The media type of the queue is not immediate.");
		}
		final HashMap< String, Object > request = new HashMap< String, Object >(16);
		request.put("PARAM_QUEUES", queues);
		request.put("PARAM_CAMPAIGN_ID", campaign.getID());
		request.put("PARAM_START_DATE", start);
		request.put("PARAM_END_DATE", end);

		try {
			// Unlike the model requests, this passes false as the last flag.
			history = (Map<ID, ActualTraceCube>) sendSyncObjRequest(

				"PROC_GET_VOLUME_AHT_HISTORY", 
				request,
				"RETVAL_HISTORY_TRACECUBE", 
				false 

			);
		} catch(ConnectException ex) {
			// On a connection failure the history stays null and null is returned.
			m_formManager.handleConnectionException(ex);
		}
		
		return history;
	}

	/**
	 * Method to get the forecast volume and AHT for a queue
	 *
	 * @param queue The queue to get the forecast for.
	 * @param campaign The campaign.
	 * @param start The start date.
	 * @param end The end date.
	 * @param fid The forecast instance ID, or null.
	 * @return Forecast volume and AHT trace cube.
	 */
	@Override
	public TraceCube getForecast(Queue queue, Campaign campaign, Date start, Date end, ID fid) {
		TraceCube forecast = null;
		// Throws IllegalArgumentException for a queue whose media type is not immediate, before
		// the request is built.
		final MediaType mediaType = MediaType.get( queue.getMediaID() );

		if ( mediaType != MediaType.IMMEDIATE ) {
			throw new IllegalArgumentException("The media type of the queue is not immediate.");
		}
		final HashMap< String, Object > request = new HashMap< String, Object >(16);
		request.put("PARAM_QUEUE_ID", queue.getID() );
		request.put("PARAM_CAMPAIGN_ID", campaign.getID() );
		request.put("PARAM_START_DATE", start );
		request.put("PARAM_END_DATE", end );
		// With no forecast instance ID the key is omitted, leaving the server to choose which
		// forecast to use.
		if(fid != null) {
			request.put("PARAM_FORECAST_INSTANCE_IDS", fid );
		}

		try {
			forecast = (TraceCube) sendSyncObjRequest(

				"PROC_GET_VOLUME_AHT_FORECAST",
				request,
				"RETVAL_FORECAST_TRACECUBE", 
				false 

			);
		} catch(ConnectException ex) {
			m_formManager.handleConnectionException(ex);
		}
		
		return forecast;
	}

	/**
	 * save/load forecast volume as base
	 * @param profiles
	 * @param combinedForecastsBySPQueueID
	 * @param spQueues
	 * @throws BbmException
	 */
	@Override
	public void saveForecastAsBase(
		Collection< ForecastProfile > profiles,
		Map<? extends ID, ? extends TraceCube> combinedForecastsBySPQueueID,
		Collection<SPQueue> spQueues
	) throws BbmException {
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("PARAM_FORECAST_PROFILE_COL", profiles);
			paramMap.put("PARAM_ID_TO_TRACECUBE_MAP", combinedForecastsBySPQueueID);

			// The spQueues argument is not sent; only profiles and the trace cube map go to the
			// server.
			Object retVal = sendSyncObjRequest(
				"PROC_SAVE_IMMEDIATE_MEDIA_FORECAST_AS_BASE",
				paramMap,
				"RETVAL",
				true
			);

			// A null return value is treated as a failed save.
			if (retVal == null) {
				throw new BbmException();
			}
		} catch(ConnectException ex) {
			// Unlike the read methods, a connection failure is reported and then rethrown as
			// BbmException, so the caller still sees the save fail.
			m_formManager.handleConnectionException(ex);
			throw new BbmException(ex);
		}

	}

	/**
	 * save/load forecast volume as active
	 * @param profiles
	 * @param forecastDataBySPQueueID
	 * @param spQueues
	 * @throws BbmException
	 */
	@Override
	public void saveForecastAsActive(
		Collection< ForecastProfile > profiles, Map<ID, TraceCube> forecastDataBySPQueueID, Collection<SPQueue> spQueues) 
		throws BbmException {
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("PARAM_FORECAST_PROFILE_COL", profiles);
			paramMap.put("PARAM_ID_TO_TRACECUBE_MAP", forecastDataBySPQueueID);

			// Same request shape as the base save, sent under the active-save procedure.
			Object retVal = sendSyncObjRequest(
				"PROC_SAVE_IMMEDIATE_MEDIA_FORECAST_AS_ACTIVE",
				paramMap,
				"RETVAL",
				true
			);

			if (retVal == null) {
				throw new BbmException();
			}
		} catch(ConnectException ex) {
			// The failure is reported to the form manager and also rethrown.
			m_formManager.handleConnectionException(ex);
			throw new BbmException(ex);
		}

	}

	/**
	 * save/load forecast volume and save forecast instance
	 * @param name
	 * @param profiles
	 * @param combinedForecastsBySPQueueID
	 * @param spQueues
	 * @throws BbmException
	 */
	@Override
	public void saveForecastInstance(
		String name,
		Collection< ForecastProfile > profiles,
		Map<? extends ID, ? extends TraceCube> combinedForecastsBySPQueueID,
		Collection<SPQueue> spQueues
	) throws BbmException {
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("PARAM_FORECAST_PROFILE_COL", profiles);
			paramMap.put("PARAM_ID_TO_TRACECUBE_MAP", combinedForecastsBySPQueueID);
			// The instance name is added alongside the usual profiles and trace cube map.
			paramMap.put("PARAM_FORECAST_NAME", name);

			Object retVal = sendSyncObjRequest(
				"PROC_SAVE_IMMEDIATE_MEDIA_FORECAST_INSTANCE",
				paramMap,
				"RETVAL",
				true
			);

			// A null return value means the instance was not saved.
			if (retVal == null) {
				throw new BbmException();
			}
		} catch(ConnectException ex) {
			m_formManager.handleConnectionException(ex);
			throw new BbmException(ex);
		}

	}

}
