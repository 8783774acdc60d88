/*
 * Client-side proxy that asks the forecasting server, for project-media queues, for combined,
 * multi-queue and single-queue forecast models, for volume and AHT history and forecasts, and
 * saves project forecasts as active. Each method builds a HashMap of named parameters, sends it
 * through the inherited sendSyncObjRequest with a procedure name and a return key, and casts the
 * object that comes back. A ConnectException goes to the form manager. The read methods then
 * return null, while the save method rethrows it wrapped in a BbmException. getHistory and
 * getForecast reject queues whose media type is not PROJECT before building any request.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.projectmedia;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;
import com.calbeno.web.fs.optimization.forecasting.CombinedProjectForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.MultiProjectForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.ProjectForecastingResponse;
import com.calbeno.web.fs.optimization.forecasting.SingleProjectForecastQueueDTO;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxy;

import java.net.ConnectException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectMediaForecastingServerProxy extends ForecastingServerProxy 
{	

	public ProjectMediaForecastingServerProxy(FormManager mgr, String handler) 
	{
		super(mgr, handler);
	}

	@SuppressWarnings("unchecked")
	public ProjectForecastingResponse<CombinedProjectForecastQueueDTO> getCombinedQueueResponse(ID mediaId, ID campaignId,
	        ID spId, ID fid) 
	{
		// The inherited helper fills the request from the media, campaign and spId arguments. The
		// forecast instance is added only when fid is non-null, so a null fid leaves the parameter
		// out instead of sending a null value.
		HashMap<String, Object> request = createPartialRequestForCombined(mediaId, campaignId, spId);
		if (fid != null) 
		    request.put("PARAM_FORECAST_INSTANCE_IDS", fid);
		
		ProjectForecastingResponse<CombinedProjectForecastQueueDTO> response = null;
		try 
		{
			 // The cast is unchecked, so a response carrying other DTO types would only fail
			 // later, when the caller reads its elements.
			 response = (ProjectForecastingResponse<CombinedProjectForecastQueueDTO>)
					 sendSyncObjRequest("PROC_GET_COMBINED_QUEUE_PROJECT_MEDIA_FORECAST_MODEL", request, "PROJECT_MEDIA_FORECAST_MODEL", true);
		} 
		catch (ConnectException ex) 
		{
			m_formManager.handleConnectionException(ex);
		}
		
		// Null when the connection failed, after the form manager has already handled the
		// exception.
		return response;
	}

	@SuppressWarnings("unchecked")
	public ProjectForecastingResponse<MultiProjectForecastQueueDTO> getMultiQueueResponse(ID mediaId, ID campaignId,
	        ID spId, List<ID> queueIds, ID fid) 
	{
		// Same flow as the combined request, except the helper also puts the selected queue ids
		// into the request.
		HashMap<String, Object> request = createPartialRequestForMultiSelect(mediaId, campaignId, spId, queueIds);
		if (fid != null) 
		    request.put("PARAM_FORECAST_INSTANCE_IDS", fid);
		
		ProjectForecastingResponse<MultiProjectForecastQueueDTO> response = null;
		try 
		{
			 response = (ProjectForecastingResponse<MultiProjectForecastQueueDTO>)
					 sendSyncObjRequest("PROC_GET_MULTI_QUEUE_PROJECT_MEDIA_FORECAST_MODEL", request, "PROJECT_MEDIA_FORECAST_MODEL", true);
		} 
		catch (ConnectException ex) 
		{
			m_formManager.handleConnectionException(ex);
		}
		
		return response;
	}

	@SuppressWarnings("unchecked")
	public ProjectForecastingResponse<SingleProjectForecastQueueDTO> getSingleQueueResponseFromServer(ID mediaId, ID campaignId,
	        ID spId, ID queueId, ID fid) 
	{
		// Same flow again, narrowed by the helper to the one queue given by queueId.
		HashMap<String, Object> request = createPartialRequestForSingleQueue(mediaId, campaignId, spId, queueId);
		if (fid != null) 
		    request.put("PARAM_FORECAST_INSTANCE_IDS", fid);
		
		ProjectForecastingResponse<SingleProjectForecastQueueDTO> response = null;
		try 
		{
			 response = (ProjectForecastingResponse<SingleProjectForecastQueueDTO>)
					 sendSyncObjRequest("PROC_GET_SINGLE_QUEUE_PROJECT_MEDIA_FORECAST_MODEL", request, "PROJECT_MEDIA_FORECAST_MODEL", true);
		} 
		catch (ConnectException ex) 
		{
			m_formManager.handleConnectionException(ex);
		}
		
		return response;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<ID, ActualTraceCube> getHistory(Collection<Queue> queues, Campaign campaign, Date start, Date end)
	{
		// Only the first queue's media type is checked, and the remaining queues are not
		// inspected. An empty collection makes next() throw NoSuchElementException before the type
		// check runs.
		final MediaType mediaType = MediaType.get((queues.iterator().next()).getMediaID());
	    if (!(mediaType == MediaType.PROJECT))
	    {
	    	throw new IllegalArgumentException("The media type of the queue is not project.");
	    }
	    
		HashMap<String, Object> request = new HashMap<String, Object>(16);
		request.put("PARAM_QUEUES", queues);
		request.put("PARAM_CAMPAIGN_ID", campaign.getID());
		request.put("PARAM_START_DATE", start);
		request.put("PARAM_END_DATE", end);
	
		Map<ID, ActualTraceCube> history = null;
		try 
		{
			// The returned map is cast without any check on its key or value types.
			history = (Map<ID, ActualTraceCube>)sendSyncObjRequest("PROC_GET_VOLUME_AHT_HISTORY", request, "RETVAL_HISTORY_TRACECUBE", false);
		}
		catch (ConnectException ex) 
		{
		    m_formManager.handleConnectionException(ex);
		}
		
		return history;
	}
	
	@Override
	public ForecastTraceCube getForecast(Queue queue, Campaign campaign, Date start, Date end, ID fid)
	{
		final MediaType mediaType = MediaType.get(queue.getMediaID());
	    if (!(mediaType == MediaType.PROJECT))
	    {
	    	throw new IllegalArgumentException("The media type of the queue is not project.");
	    }
	    
		HashMap<String, Object> request = new HashMap<String, Object>(16);
        request.put("PARAM_QUEUE_ID", queue.getID());
        request.put("PARAM_CAMPAIGN_ID", campaign.getID());
        request.put("PARAM_START_DATE", start);
        // The end is moved back by one millisecond, so an end of midnight on 2 January is sent as
        // 23:59:59.999 on 1 January. This keeps the end instant itself out of the requested range.
        request.put("PARAM_END_DATE", new Date(end.getTime()-1));
		if (fid != null) 
		    request.put("PARAM_FORECAST_INSTANCE_IDS", fid);
		
		ForecastTraceCube forecast = null;
		try 
		{
		    forecast = (ForecastTraceCube)sendSyncObjRequest("PROC_GET_VOLUME_AHT_FORECAST", request, "RETVAL_FORECAST_TRACECUBE", 
		    		false);
		} 
		catch (ConnectException ex) 
		{
		    m_formManager.handleConnectionException(ex);
		}
		
		return forecast;
	}
	
public void saveProjectForecasts(Map<ForecastProfile, Collection<ForecastProfileProject>> projectsByForecastProfile) throws BbmException{
	
	try 
	{
    	HashMap<String, Object> paramMap = new HashMap<String, Object>();
    	paramMap.put("PARAM_PROJECTS_BY_FORECAST_PROFILE", projectsByForecastProfile);
    	Object retVal = sendSyncObjRequest("PROC_SAVE_PROJECT_MEDIA_FORECAST_AS_ACTIVE", paramMap, "RETVAL", true);
    	
    	// A null return value counts as a failed save and is raised as a BbmException with no
    	// cause. That exception is not a ConnectException, so it passes straight out of the catch
    	// below.
    	if (retVal == null) 
    		throw new BbmException();
	
	} 
	catch (ConnectException ex) 
	{
	    m_formManager.handleConnectionException(ex);
	    // After the form manager handles the lost connection, the caller still gets a
	    // BbmException. This way the caller cannot mistake the failure for a completed save.
	    throw new BbmException(ex);
	}
}	
}
