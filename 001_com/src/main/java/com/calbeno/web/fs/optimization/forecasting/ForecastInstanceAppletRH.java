/*
 * Handles forecast-instance applet requests. processAppletRequest handles three actions (delete,
 * validate against queues, validate against one media) and passes any other request to the
 * superclass. The three profile-lookup overrides check whether the request names a forecast
 * instance. If it does, they copy that instance's interim backlog onto the deferred-media SP queue
 * and then fetch profiles for that one queue; otherwise they use the superclass lookup. Every
 * manager call gets a ForecastTimeSeriesManager chosen by the context's what-if mode.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ForecastInterimBacklog;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.web.fs.Log;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.optimization.CombinedQueuePartialResponse;
import com.calbeno.web.fs.optimization.MultiQueuePartialResponse;
import com.calbeno.web.fs.optimization.SingleQueuePartialResponse;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Request handler for Forecast Instance applet.  Extends {@link ForecastingAppletRequestHandler}.
 *
 */
public class ForecastInstanceAppletRH extends ForecastingAppletRequestHandler
{
  /**
   * Logger used only for the debug trace in updateInterimBacklogOnSpQueues.
   */
  private static final Category cat = Log.initCategory(ForecastInstanceAppletRH.class.getName());

  @Override
  protected void processAppletRequest(RequestContext context, Map request, Map response)
  {
    // A failure in deleteForecastInstance arrives here wrapped in BbmException and is reported
    // under the generic error key. The two validation methods catch their own errors, so those
    // errors never reach this catch.
    try
    {
      if (isAppletAction(request, "PROC_DELETE_FORECAST_INSTANCE"))
      {
        deleteForecastInstance(context, request, response);
      }
      else if (isAppletAction(request, "PROC_VALIDATE_SELECTED_FORECAST_INSTANCE"))
      {
        validateForecastInstanceIdForSpQueues(context, request,response);
      }
      else if (isAppletAction(request, "PROC_VALIDATE_SELECTED_FORECAST_INSTANCE_COMBINED"))
      {
        validateForecastInstanceIdForMedia(context, request,response);
      }
      else
      {
        // Any action not matched above is left to the superclass handler.
        super.processAppletRequest(context, request, response);
      }
    }
    catch (Exception e)
    {
      handleError(context, e, "APPLET_PROCESS_REQUEST_ERROR", "APPLET_PROCESS_REQUEST_ERROR", "com.obritix.web.core.l10n.CoreWebBundle");
    }
  }

 private void validateForecastInstanceIdForSpQueues(RequestContext context, Map request, Map response)
 {
   try
   {
     // The context's what-if mode decides which manager instance is returned; every method here
     // selects it the same way.
     ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
     // The key has a plural name but is read as a single ID; a value of another type throws a
     // ClassCastException, which the catch below reports.
     ID forecastInstanceId = (ID)request.get("PARAM_FORECAST_INSTANCE_IDS");
     ID spId = (ID)request.get("PARAM_SP_ID");
     // An unchecked cast; the collection is handed to the manager as it is.
     Collection<ID> queueIds = (Collection<ID>)request.get("PARAM_QUEUE_IDS");
     // RETVAL_BOOLEAN is set only when the manager call succeeds; on any exception notifyError
     // reports the error instead and no result is put.
     response.put("RETVAL_BOOLEAN", ftsm.isForecastInstanceValidForQueuesInSp(forecastInstanceId, spId, queueIds));
   }
   catch (Exception ex)
   {
     notifyError(context, response, ex);
   }
 }

  private void validateForecastInstanceIdForMedia(RequestContext context, Map request, Map response)
  {
    try
    {
      ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
      ID forecastInstanceId = (ID)request.get("PARAM_FORECAST_INSTANCE_IDS");
      ID spId = (ID)request.get("PARAM_SP_ID");
      ID mediaId = (ID)request.get("PARAM_MEDIA_ID");
      // Works like the queue validation but checks the instance against one media ID rather than a
      // collection of queue IDs.
      response.put("RETVAL_BOOLEAN", ftsm.isForecastInstanceValidForMediaInSp(forecastInstanceId, spId, mediaId));
    }
    catch (Exception ex)
    {
      notifyError(context, response, ex);
    }
  }

 /**
  * Returns the ForecastProfiles of the selected forecast instance for the queue, if an instance is selected
  */
  @Override
  protected Collection<ForecastProfile> getForecastProfilesForSingleQueueModelResponse(
                                                   RequestContext context,
                                                   SingleQueuePartialResponse partialResponse,
                                                   Map request)
                                                   throws Exception
  {
    ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
    ID forecastInstanceId = (ID)request.get("PARAM_FORECAST_INSTANCE_IDS");

    // A null ID means no instance was selected, so the superclass's default profile lookup
    // applies.
    if (forecastInstanceId != null)
    {
      // This must run before the profile fetch because it changes the SPQueue object held by
      // partialResponse, so later users of that queue see the instance's interim backlog.
      updateInterimBacklogOnSpQueues(forecastInstanceId, partialResponse.getSPQueue(), context);

      // The singleton set limits the lookup to this one queue.
      return ftsm.getForecastProfilesByForecastInstanceIDAndSPQueueIDs(
                                  forecastInstanceId,
                                  Collections.singleton(partialResponse.getSPQueue().getID()));
    }
    else
    {
      return super.getForecastProfilesForSingleQueueModelResponse(context, partialResponse, request);
    }
  }

 /**
  * Returns the ForecastProfiles of the selected forecast instance for the queue, if an instance is selected
  */
  @Override
  protected Collection<ForecastProfile> getForecastProfilesForCombinedQueueModelResponse(
                                                   RequestContext context,
                                                   CombinedQueuePartialResponse partialResponse,
                                                   Map request,
                                                   int queueIndex)
                                                   throws Exception
  {
    ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
    ID forecastInstanceID = (ID)request.get("PARAM_FORECAST_INSTANCE_IDS");

    if (forecastInstanceID != null)
    {
      // queueIndex picks one queue of the combined response; that same queue is updated and then
      // used for the profile lookup.
      updateInterimBacklogOnSpQueues(forecastInstanceID, partialResponse.getSPQueues().get(queueIndex), context);
      return ftsm.getForecastProfilesByForecastInstanceIDAndSPQueueIDs(forecastInstanceID,
                                                         Collections.singleton(
                                                                 partialResponse.getSPQueues().get(queueIndex).getID()));
    }
    else
    {
      return super.getForecastProfilesForCombinedQueueModelResponse(context, partialResponse, request, queueIndex);
    }
  }

 /**
  * Returns the ForecastProfiles of the selected forecast instance for the queue, if an instance is selected
  */
  @Override
  protected Collection<ForecastProfile> getForecastProfilesForMultiQueueModelResponse(RequestContext context,
                                                       MultiQueuePartialResponse partialResponse,
                                                       Map request,
                                                       int queueIndex)
     throws Exception
  {

    ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
    ID forecastInstanceId = (ID)request.get("PARAM_FORECAST_INSTANCE_IDS");

    if (forecastInstanceId != null)
    {
      // Same steps as the combined variant, with queueIndex picking the queue from the multi
      // response.
      updateInterimBacklogOnSpQueues(forecastInstanceId, partialResponse.getSPQueues().get(queueIndex), context);

      return ftsm.getForecastProfilesByForecastInstanceIDAndSPQueueIDs(
                                  forecastInstanceId,
                                  Collections.singleton(partialResponse.getSPQueues().get(queueIndex).getID()));
    }
    else
    {
      return super.getForecastProfilesForMultiQueueModelResponse(context, partialResponse, request, queueIndex);
    }
  }

  @Override
  protected void deleteForecastInstance(RequestContext context, Map request, Map response) throws BbmException
  {
    try
    {
      ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
      ID instanceID = (ID)request.get("PARAM_FORECAST_INSTANCE_IDS");
      Collection<ID> spQueueIDs = (Collection<ID>)request.get("PARAM_SPQUEUE_IDS");
      // Removes the instance for the given SP queues; RETVAL is set only if this call returns
      // without an exception.
      ftsm.deleteForecastInstance(instanceID, spQueueIDs);
      response.put("RETVAL", "Success!");
    }
    catch (Exception e)
    {
      // Wrapping the error sends it back to processAppletRequest, which reports it through
      // handleError; RETVAL stays unset.
      throw new BbmException(e);
    }
  }

  private void updateInterimBacklogOnSpQueues(ID forecastInstanceId, SPQueue spQueue, RequestContext context)
    throws BbmEJBCreateException, BbmFinderException, RemoteException
  {
    // Only queues whose media is deferred get an interim backlog; any other queue is returned
    // unchanged.
    if (!Media.isMediaDeferred(spQueue.getMediaID()))
    {
      return;
    }

    // The query already asks for this queue ID alone, yet the loop below still compares IDs before
    // changing anything.
    Collection<ForecastInterimBacklog> fibs = getForecastTimeSeriesManager(context)
            .getInterimBacklogByInstanceIDnSPQID(forecastInstanceId,
                                                 Collections.singleton(spQueue.getID()));

    // A null or empty result leaves the queue as it was.
    if (fibs != null && !fibs.isEmpty())
    {
      for (ForecastInterimBacklog fib : fibs)
      {
        // If several entries match, each one overwrites the previous values, so the last match
        // wins.
        if (fib.getSpQueueId().equals(spQueue.getID()))
        {
          cat.debug("ForecastInstanceAppletRH.updateInterimBacklogOnSpQueues: temporarily setting interim backlog of "
                  + fib.getInterimBacklog() + "for SpQueue " + spQueue.toString());

          // The date and the backlog are set together so that both come from the same entry; only
          // the in-memory SPQueue is changed here, and nothing in this method saves it.
          spQueue.setInterimBacklogDate(fib.getInterimBacklogDate());
          spQueue.setInterimBacklog(fib.getInterimBacklog());
        }
      }
    }

    return;
  }

  /**
   * Does the same manager lookup that the other methods write out inline; only
   * updateInterimBacklogOnSpQueues calls it.
   */
  private ForecastTimeSeriesManager getForecastTimeSeriesManager(RequestContext context) throws BbmEJBCreateException
  {
    return WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
  }
}
