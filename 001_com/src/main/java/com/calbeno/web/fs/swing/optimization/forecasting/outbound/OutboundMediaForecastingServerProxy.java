/*
 * Client-side calls for outbound media forecasting, each packing its arguments into a keyed
 * parameter map and sending it as a synchronous request named by a procedure string. Results come
 * back under a return key and are cast to the expected type. On a ConnectException every method
 * first passes the error to the form manager. After that, the read methods return null and the
 * save and create methods throw a BbmException that wraps it. The queue-based reads refuse any
 * queue whose media type is not outbound before building a request.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueList;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;
import com.calbeno.web.fs.optimization.forecasting.CombinedForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.ForecastResponse;
import com.calbeno.web.fs.optimization.forecasting.MultiForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.SingleOutboundForecastQueueDTO;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxy;

import java.net.ConnectException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutboundMediaForecastingServerProxy extends ForecastingServerProxy
{
    public OutboundMediaForecastingServerProxy(FormManager mgr, String handler)
    {
        super(mgr, handler);
    }

    /**
     * Fetches the historical outbound call lists for one queue, keyed by its ID. It throws
     * IllegalArgumentException for a non-outbound queue and returns null if the connection fails.
     */
    public Collection<QueueList> getHistoricalOutboundCallLists(Queue queue)
    {
    	MediaType mt = MediaType.get(queue.getMediaID());
    	if (mt != MediaType.OUTBOUND)
		    throw new IllegalArgumentException("The media type of the queue is not outbound.");

		HashMap<String, Object> request = new HashMap<String, Object>(16);
		request.put("PARAM_QUEUE_ID", queue.getID());

		try
		{
			return (Collection<QueueList>)sendSyncObjRequest("PROC_GET_OUTBOUND_CALLS_HISTORY_LIST", request, "RETVAL_OUTBOUND_CALLS_HISTORY_LIST", true);
		}
		catch(ConnectException ex)
		{
			m_formManager.handleConnectionException(ex);
			return null;
		}
    }

    /**
     * Starts from the superclass's combined-queue request and adds the forecast instance ID only
     * when one is given. A null fid leaves the key out entirely rather than sending a null value.
     */
    public ForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>>> getCombinedQueueResponse(ID mediaId, ID campaignId, ID spId, ID fid)
    {
        HashMap<String, Object> request = createPartialRequestForCombined(mediaId, campaignId, spId);
        if (fid != null)
        {
            request.put("PARAM_FORECAST_INSTANCE_IDS", fid);
        }
        ForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>>> response = null;
        try
        {
            response = (ForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>>>)sendSyncObjRequest(
                    "PROC_GET_COMBINED_QUEUE_OUTBOUND_MEDIA_FORECAST_MODEL", request, "RETVAL_OUTBOUND_MEDIA_FORECAST_MODEL", true);
        }
        catch(ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }
        // Still null here if the connection failed, so callers must handle a null response.
        return response;
    }

    /**
     * Same pattern as the combined call, but the base request carries the list of selected queue
     * IDs.
     */
    public ForecastResponse<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>> getMultiQueueResponse(ID mediaId, ID campaignId, ID spId, List<ID> queueIds, ID fid)
    {
        HashMap<String, Object> request = createPartialRequestForMultiSelect(mediaId, campaignId, spId, queueIds);
        if (fid != null)
        {
            request.put("PARAM_FORECAST_INSTANCE_IDS", fid);
        }
        ForecastResponse<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>> response = null;
        try
        {
            response = (ForecastResponse<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>>)sendSyncObjRequest(
                    "PROC_GET_MULTI_QUEUE_OUTBOUND_MEDIA_FORECAST_MODEL", request, "RETVAL_OUTBOUND_MEDIA_FORECAST_MODEL", true);
        }
        catch(ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }
        return response;
    }

    /**
     * Single-queue variant; a connection failure also yields null.
     */
    public ForecastResponse<SingleOutboundForecastQueueDTO> getSingleQueueResponseFromServer(ID mediaId, ID campaignId, ID spId, ID queueId, ID fid)
    {
        HashMap<String, Object> request = createPartialRequestForSingleQueue(mediaId, campaignId, spId, queueId);
        if (fid != null)
        {
            request.put("PARAM_FORECAST_INSTANCE_IDS", fid);
        }
        ForecastResponse<SingleOutboundForecastQueueDTO> response = null;
        try
        {
            response = (ForecastResponse<SingleOutboundForecastQueueDTO>)sendSyncObjRequest("PROC_GET_SINGLE_QUEUE_OUTBOUND_MEDIA_FORECAST_MODEL",
                    request, "RETVAL_OUTBOUND_MEDIA_FORECAST_MODEL", true);
        }
        catch(ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }
        return response;
    }

	public Map<ID, ActualTraceCube> getHistory( Collection<Queue> queues, Campaign campaign, Date start, Date end )
	{
		// Only the first queue's media type is checked, and the rest are assumed to match. An
		// empty collection makes iterator().next() throw NoSuchElementException before any request
		// is sent.
		MediaType mt = MediaType.get(queues.iterator().next().getMediaID());
		if (mt != MediaType.OUTBOUND)
		    throw new IllegalArgumentException("The media type of the queue is not outbound.");

		HashMap<String, Object> request = new HashMap<String, Object>(16);
		request.put("PARAM_QUEUES", queues);
		request.put("PARAM_CAMPAIGN_ID", campaign.getID());
		request.put("PARAM_START_DATE", start);
		request.put("PARAM_END_DATE", end);

		try
		{
			// Returns actual history per queue ID for the campaign between start and end, or null
			// if the connection fails.
			return (Map<ID, ActualTraceCube>)sendSyncObjRequest("PROC_GET_OUTBOUND_HISTORY", request, "RETVAL_HISTORY_TRACECUBE", false);
		}
		catch(ConnectException ex)
		{
			m_formManager.handleConnectionException(ex);
			return null;
		}
	}


	/**
	 * Fetches one queue's forecast cube for the campaign and date range. The forecast instance ID
	 * is sent only when non-null.
	 */
	public TraceCube getForecast( Queue queue, Campaign campaign, Date start, Date end, ID fid )
	{
	   	MediaType mt = MediaType.get(queue.getMediaID());
    	if (mt != MediaType.OUTBOUND)
		    throw new IllegalArgumentException("The media type of the queue is not outbound.");

		HashMap<String, Object> request = new HashMap<String, Object>(16);
		request.put("PARAM_QUEUE_ID", queue.getID());
		request.put("PARAM_CAMPAIGN_ID", campaign.getID());
		request.put("PARAM_START_DATE", start);
		request.put("PARAM_END_DATE", end);
		if (fid != null)
		{
			request.put("PARAM_FORECAST_INSTANCE_IDS", fid);
		}

		try
		{
			return (TraceCube)sendSyncObjRequest("PROC_GET_OUTBOUND_FORECAST", request, "RETVAL_FORECAST_TRACECUBE", false);
		}
		catch(ConnectException ex)
		{
			m_formManager.handleConnectionException(ex);
			return null;
		}
	}

	/**
	 * Sends the profiles, the forecast cube per ID and the forecasted lists per profile, and marks
	 * the result as the base forecast. saveForecastAsActive and saveForecastInstance send the same
	 * three entries under other procedure names, and the instance save adds a name.
	 */
	public void saveForecastAsBase(Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> combinedForecastsBySPQueueID,
			Map<ForecastProfile, Collection<ForecastProfileList>> forecastProfileListsByProfile) throws BbmException
	{
		try
		{
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("PARAM_FORECAST_PROFILE_COL", profiles);
			paramMap.put("PARAM_ID_TO_TRACECUBE_MAP", combinedForecastsBySPQueueID);
			paramMap.put("PARAM_FORECASTPROFILE_TO_FORECASTEDLISTS_MAP", forecastProfileListsByProfile);
			Object retVal = sendSyncObjRequest("PROC_SAVE_OUTBOUND_MEDIA_FORECAST_AS_BASE", paramMap, "RETVAL", true);
			// A null reply counts as a failed save and raises a BbmException with no cause.
			if (retVal == null)
				throw new BbmException();
		}
		catch(ConnectException ex)
		{
			m_formManager.handleConnectionException(ex);
			// After the form manager has handled the connection error, the failure is still
			// rethrown so callers stop their save flow.
			throw new BbmException(ex);
		}
	}

	/**
	 * Same three parameters as the base save, but the server procedure saves them as the active
	 * forecast.
	 */
	public void saveForecastAsActive(Collection<ForecastProfile> profiles, Map<ID, TraceCube> forecastDataBySPQueueID,
			Map<ForecastProfile, Collection<ForecastProfileList>> forecastProfileListsByProfile) throws BbmException
	{
		try
		{
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("PARAM_FORECAST_PROFILE_COL", profiles);
			paramMap.put("PARAM_ID_TO_TRACECUBE_MAP", forecastDataBySPQueueID);
			paramMap.put("PARAM_FORECASTPROFILE_TO_FORECASTEDLISTS_MAP", forecastProfileListsByProfile);
			Object retVal = sendSyncObjRequest("PROC_SAVE_OUTBOUND_MEDIA_FORECAST_AS_ACTIVE", paramMap, "RETVAL", true);
			if (retVal == null)
				throw new BbmException();
		}
		catch(ConnectException ex)
		{
			m_formManager.handleConnectionException(ex);
			throw new BbmException(ex);
		}
	}

	/**
	 * Saves the forecast under the given name as a separate instance; null replies and connection
	 * failures end in a BbmException.
	 */
	public void saveForecastInstance(String name, Collection<ForecastProfile> profiles, Map<? extends ID, ? extends TraceCube> combinedForecastsBySPQueueID,
			Map<ForecastProfile, Collection<ForecastProfileList>> forecastProfileListsByProfile) throws BbmException
	{
		try
		{
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("PARAM_FORECAST_PROFILE_COL", profiles);
			paramMap.put("PARAM_ID_TO_TRACECUBE_MAP", combinedForecastsBySPQueueID);
			paramMap.put("PARAM_FORECAST_NAME", name);
			paramMap.put("PARAM_FORECASTPROFILE_TO_FORECASTEDLISTS_MAP", forecastProfileListsByProfile);
			Object retVal = sendSyncObjRequest("PROC_SAVE_OUTBOUND_MEDIA_FORECAST_INSTANCE", paramMap, "RETVAL", true);
			if (retVal == null)
				throw new BbmException();
		}
		catch(ConnectException ex)
		{
			m_formManager.handleConnectionException(ex);
			throw new BbmException(ex);
		}
	}

    /**
     * Saves an outbound forecast profile together with its time series, profile lists, week start
     * date and component type. It returns the profile object the server sends back.
     */
    public ForecastProfile createOutboundMediaForecastProfile(ForecastProfile forecastProfile, Collection<ProfileTimeSeries> ptsCol,
			Collection<ForecastProfileList> forecastProfileLists, Date spWeekStartDate, ProfileComponent.Type type) throws BbmException
	{
		try
		{
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("PARAM_FORECAST_PROFILE", forecastProfile);
			paramMap.put("PARAM_PROFILE_TIMESERIES_COL", ptsCol);
			paramMap.put("PARAM_FORECAST_PROFILE_LISTS", forecastProfileLists);
			paramMap.put("PARAM_START_DATE", spWeekStartDate);
			paramMap.put("PARAM_PROFILE_COMPONENT_TYPE", type);


			ForecastProfile retVal = (ForecastProfile)sendSyncObjRequest("PROC_SAVE_OUTBOUND_FORECAST_PROFILE", paramMap, "RETVAL_FORECAST_PROFILE", true);
			// Unlike the save calls, the returned profile is handed to the caller, so a null reply
			// must become an exception rather than a null result.
			if (retVal == null)
				throw new BbmException();
			return retVal;
		}
		catch(ConnectException ex)
		{
			m_formManager.handleConnectionException(ex);
			throw new BbmException(ex);
		}
	}

	/**
	 * Loads the forecast profile lists stored for an already saved profile for the week starting
	 * at spWeekStartDate. A null reply or a connection failure throws BbmException, so the result
	 * is never null.
	 */
	public Collection<ForecastProfileList> getForecastProfileListsForSavedProfile(ForecastProfile forecastProfile, Date spWeekStartDate) throws BbmException
	{
		try
		{
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("PARAM_FORECAST_PROFILE", forecastProfile);
			paramMap.put("PARAM_START_DATE", spWeekStartDate);
			Collection<ForecastProfileList> retVal = (Collection<ForecastProfileList>)sendSyncObjRequest(
					"PROC_GET_PROFILE_LISTS_FOR_SAVED_PROFILE", paramMap, "RETVAL_FORECAST_PROFILE_LISTS", true);
			if (retVal == null)
				throw new BbmException();
			return retVal;
		}
		catch(ConnectException ex)
		{
			m_formManager.handleConnectionException(ex);
			throw new BbmException(ex);
		}
	}
}
