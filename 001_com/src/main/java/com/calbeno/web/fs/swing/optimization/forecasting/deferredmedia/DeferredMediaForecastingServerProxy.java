/*
 * Sends the deferred media forecasting requests to the server as parameter maps passed to the
 * inherited sendSyncObjRequest. Each request names a server procedure and the key of the result to
 * read back. The three save methods treat a null result as failure and throw BbmException; they
 * report a ConnectException to the form manager and rethrow it wrapped in BbmException. The query
 * methods instead report a ConnectException and return null, so callers must handle a null
 * response. getHistory and getForecast reject queues whose media type is not DEFERRED.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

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

public class DeferredMediaForecastingServerProxy extends ForecastingServerProxy
{
   public DeferredMediaForecastingServerProxy(FormManager mgr, String handler)
   {
      super(mgr, handler);
   }

   @Override public void saveForecastAsActive(Collection<ForecastProfile> profiles,
         Map<ID, TraceCube> forecastDataBySPQueueID, Collection<SPQueue> spQueues)
         throws BbmException
   {
      try
      {
         // Profiles, forecast cubes keyed by SP queue ID, and the SP queues travel under fixed
         // keys that the server procedure reads.
         final HashMap<String, Object> paramMap = new HashMap<String, Object>();
         paramMap.put("PARAM_FORECAST_PROFILE_COL", profiles);
         paramMap.put("PARAM_ID_TO_TRACECUBE_MAP", forecastDataBySPQueueID);
         paramMap.put("PARAM_SPQUEUES", spQueues);

         final Object retVal = sendSyncObjRequest("PROC_SAVE_DEFERRED_MEDIA_FORECAST_AS_ACTIVE",
               paramMap, "RETVAL", true);

         // A null return value counts as failure even though no exception was raised.
         if (retVal == null)
            throw new BbmException();
      }
      catch (ConnectException ex)
      {
         // The connection problem is first handed to the form manager, then rethrown as
         // BbmException so the caller still sees the save fail.
         m_formManager.handleConnectionException(ex);
         throw new BbmException(ex);
      }
   }

   @Override public void saveForecastInstance(String name, Collection<ForecastProfile> profiles,
         Map<? extends ID, ? extends TraceCube> combinedForecastsBySPQueueID, Collection<SPQueue> spQueues)
         throws BbmException
   {
      try
      {
         final HashMap<String, Object> paramMap = new HashMap<String, Object>();
         paramMap.put("PARAM_FORECAST_PROFILE_COL", profiles);
         paramMap.put("PARAM_ID_TO_TRACECUBE_MAP", combinedForecastsBySPQueueID);
         // Unlike the other saves, this request carries the name under which the forecast instance
         // is stored.
         paramMap.put("PARAM_FORECAST_NAME", name);
         paramMap.put("PARAM_SPQUEUES", spQueues);

         final Object retVal = sendSyncObjRequest("PROC_SAVE_DEFERRED_MEDIA_FORECAST_INSTANCE",
               paramMap, "RETVAL", true);

         if (retVal == null)
            throw new BbmException();
      }
      catch (ConnectException ex)
      {
         m_formManager.handleConnectionException(ex);
         throw new BbmException(ex);
      }
   }

   @Override public void saveForecastAsBase(Collection<ForecastProfile> profiles,
         Map<? extends ID, ? extends TraceCube> combinedForecastsBySPQueueID, Collection<SPQueue> spQueues)
         throws BbmException
   {
      try
      {
         final HashMap<String, Object> paramMap = new HashMap<String, Object>();
         paramMap.put("PARAM_FORECAST_PROFILE_COL", profiles);
         paramMap.put("PARAM_ID_TO_TRACECUBE_MAP", combinedForecastsBySPQueueID);
         paramMap.put("PARAM_SPQUEUES", spQueues);

         // Same request shape as saveForecastAsActive, sent to the procedure that stores the
         // forecast as base.
         final Object retVal = sendSyncObjRequest("PROC_SAVE_DEFERRED_MEDIA_FORECAST_AS_BASE",
               paramMap, "RETVAL", true);

         if (retVal == null)
            throw new BbmException();
      }
      catch (ConnectException ex)
      {
         m_formManager.handleConnectionException(ex);
         throw new BbmException(ex);
      }
   }

   public VolumeAndAHTForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleForecastQueueDTO>>> getCombinedQueueResponse(
         ID mediaId, ID campaignId, ID spId, ID fid)
   {
      // Starts from the shared partial request for combined queues and adds the forecast instance
      // ID only when one is given; when fid is null, the key is absent.
      final HashMap<String, Object> request = createPartialRequestForCombined(mediaId, campaignId, spId);

      if(fid != null)
         request.put("PARAM_FORECAST_INSTANCE_IDS", fid);

      VolumeAndAHTForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleForecastQueueDTO>>> response = null;
      try
      {
         // The cast to the nested DTO type is unchecked; the result is read from the
         // "IMMEDIATE_DEFERRED_FORECAST_MODEL" entry.
         response = (VolumeAndAHTForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleForecastQueueDTO>>>)this
               .sendSyncObjRequest("PROC_GET_COMBINED_QUEUE_DEFERRED_MEDIA_FORECAST_MODEL",
                     request, "IMMEDIATE_DEFERRED_FORECAST_MODEL", true);
      }
      catch (ConnectException ex)
      {
         // After the connection failure is reported, response stays null and is returned.
         m_formManager.handleConnectionException(ex);
      }

      return response;
   }

   public VolumeAndAHTForecastResponse<MultiForecastQueueDTO> getMultiQueueResponse(
         ID mediaId, ID campaignId, ID spId, List<ID> queueIds, ID fid)
   {
      // Multi-queue variant: the partial request also carries the list of selected queue IDs.
      final HashMap<String, Object> request = createPartialRequestForMultiSelect(mediaId, campaignId,
            spId, queueIds);

      if(fid != null)
         request.put("PARAM_FORECAST_INSTANCE_IDS", fid);

      VolumeAndAHTForecastResponse<MultiForecastQueueDTO> response = null;
      try
      {
         response = (VolumeAndAHTForecastResponse<MultiForecastQueueDTO>)this
               .sendSyncObjRequest("PROC_GET_MULTI_QUEUE_DEFERRED_MEDIA_FORECAST_MODEL",
                     request, "IMMEDIATE_DEFERRED_FORECAST_MODEL", true);
      }
      catch (ConnectException ex)
      {
         m_formManager.handleConnectionException(ex);
      }

      return response;
   }

   public VolumeAndAHTForecastResponse<SingleForecastQueueDTO> getSingleQueueResponseFromServer(
         ID mediaId, ID campaignId, ID spId, ID queueId, ID fid)
   {
      // Single-queue variant: the request names one queue ID.
      final HashMap<String, Object> request = createPartialRequestForSingleQueue(mediaId,
            campaignId, spId, queueId);

      if(fid != null)
         request.put("PARAM_FORECAST_INSTANCE_IDS", fid);

      VolumeAndAHTForecastResponse<SingleForecastQueueDTO> response = null;
      try
      {
         response = (VolumeAndAHTForecastResponse<SingleForecastQueueDTO>)this
               .sendSyncObjRequest("PROC_GET_SINGLE_QUEUE_DEFERRED_MEDIA_FORECAST_MODEL",
                     request, "IMMEDIATE_DEFERRED_FORECAST_MODEL", true);
      }
      catch (ConnectException ex)
      {
         m_formManager.handleConnectionException(ex);
      }

      return response;
   }

   @SuppressWarnings("unchecked")
   @Override public Map<ID, ActualTraceCube> getHistory(final Collection<Queue> queues,
         final Campaign campaign, final Date start, Date end)
   {
      // The media type is taken from the first queue only, and the other queues are not checked;
      // an empty collection makes iterator().next() throw NoSuchElementException.
      MediaType mediaType = MediaType.get(queues.iterator().next().getMediaID());

      if (mediaType != MediaType.DEFERRED)
      {
         throw new IllegalArgumentException("The media type of the queue is not deferred.");
      }

      // Holds four entries: the queue collection, the campaign ID, and the start and end dates.
      final HashMap<String, Object> request = new HashMap<String, Object>(16);
      request.put("PARAM_QUEUES", queues);
      request.put("PARAM_CAMPAIGN_ID", campaign.getID());
      request.put("PARAM_START_DATE", start);
      request.put("PARAM_END_DATE", end);

      try
      {
         // History comes back as a map from ID to ActualTraceCube under
         // "RETVAL_HISTORY_TRACECUBE".
         final Map<ID, ActualTraceCube> history = (Map<ID, ActualTraceCube>) sendSyncObjRequest(
               "PROC_GET_VOLUME_AHT_HISTORY", request, "RETVAL_HISTORY_TRACECUBE", false);

         return history;
      }
      catch (ConnectException ex)
      {
         m_formManager.handleConnectionException(ex);
      }

      // Reached only after a ConnectException has been reported.
      return null;
   }

   @Override
   public TraceCube getForecast(final Queue queue, final Campaign campaign, final Date start, final Date end, final ID fid)
   {
      // Unlike getHistory, the check covers the single queue passed in.
      MediaType mediaType = MediaType.get(queue.getMediaID());

      if (mediaType != MediaType.DEFERRED)
      {
         throw new IllegalArgumentException("The media type of the queue is not deferred.");
      }

      final HashMap<String, Object> request = new HashMap<String, Object>(16);
      // Sends only the queue ID, not the queue object as getHistory does.
      request.put("PARAM_QUEUE_ID", queue.getID());
      request.put("PARAM_CAMPAIGN_ID", campaign.getID());
      request.put("PARAM_START_DATE", start);
      request.put("PARAM_END_DATE", end);

      if(fid != null)
         request.put("PARAM_FORECAST_INSTANCE_IDS", fid);

      try
      {
         final TraceCube forecast = (TraceCube) sendSyncObjRequest(
               "PROC_GET_VOLUME_AHT_FORECAST", request, "RETVAL_FORECAST_TRACECUBE", false);

         return forecast;
      }
      catch (ConnectException ex)
      {
         m_formManager.handleConnectionException(ex);
      }

      // Null means the connection failed and was reported.
      return null;
   }
}
