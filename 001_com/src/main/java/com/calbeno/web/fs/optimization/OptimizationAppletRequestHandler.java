/*
 * Handles optimization applet requests. processAppletRequest reads an action key from the request
 * map and hands it to one handler. Each handler casts ID parameters out of the request and loads
 * objects through OptimizationModelHandler, CampaignModelHandler or a manager chosen by the
 * context's what-if mode. It writes its result into the response map. Handler failures are caught
 * and go through notifyError, which logs, adds a page message and flags the client. The static
 * factories build partial responses for the single, combined and multi-queue views, and
 * adjustVolumeAhtForecastTraceValues clamps trace cube values.
 */
package com.calbeno.web.fs.optimization;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.core.applet.AppletRH;
import com.obritix.web.core.cache.SelectionCacheUtil;
import com.obritix.web.fs.Log;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The Class OptimizationAppletRequestHandler.
 */
public class OptimizationAppletRequestHandler extends AppletRH
{

   /**
    * Logger shared by both notifyError overloads.
    */
   private static final Category cat = Log.initCategory(OptimizationAppletRequestHandler.class.getName());

   //-------------------------------------------------------------------------
   // Overridable methods
   //-------------------------------------------------------------------------

   /**
    * {@inheritDoc}
    */
   @Override
   protected void processAppletRequest(RequestContext context, Map<? extends Object,? extends Object> appletRequest, Map<Object,Object> appletResponse)
   {
      // The first matching action wins, so exactly one handler runs per request.
      if (isAppletAction(appletRequest, OptimizationKeys.GET_MEDIA))
      {
         prepareMedia(context, appletRequest, appletResponse, false);
      }
      else if (isAppletAction(appletRequest, OptimizationKeys.CHECK_CAMPAIGN_SP_SELECTION_VALIDITY))
      {
         isSelectionValid(context, appletRequest, appletResponse);
      }
       else if (isAppletAction(appletRequest, OptimizationKeys.GET_IS_TIMEZONE_OVERRIDDEN))
       {
          isTimeZoneOverridden(context, appletResponse);
       }
       else if (isAppletAction(appletRequest, OptimizationKeys.TOGGLE_TIMEZONE_OVERRIDE))
       {
          toggleTimeZoneOverride(context, appletResponse);
       }
      else
      {
         // Any action not listed above, including the other action keys in OptimizationKeys, is
         // left to AppletRH.
         super.processAppletRequest(context, appletRequest, appletResponse);
      }
   }

   /**
    * Answers a Boolean under CAMPAIGN_SP_SELECTION_VALIDITY: true only if the scheduling period
    * and campaign exist and every requested queue exists and has an SPQueue for that period. Every
    * path, including the early returns, puts a value under that key.
    */
   protected void isSelectionValid(RequestContext context, Map appletRequest, Map appletResponse)
   {
      ID spId = (ID) appletRequest.get(OptimizationKeys.PARAM_SP_ID);
      ID campaignId = (ID) appletRequest.get(OptimizationKeys.PARAM_CAMPAIGN_ID);
      // The request must carry an ArrayList here. A null list makes the loop below throw, which
      // the catch turns into a false answer plus an error.
      ArrayList<ID> queueIds = (ArrayList)appletRequest.get(OptimizationKeys.PARAM_QUEUE_IDS);

      boolean valid = true;

      try
      {
         WorkloadManager workLoadManager;
          // Passing the context's what-if flag picks the manager for the same data set that
          // CampaignModelHandler reads from the context.
          workLoadManager = WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());


         SchedulingPeriod sp = CampaignModelHandler.getSchedulingPeriodByID(context, spId);
         
         // A missing scheduling period answers false and returns at once, so the final put and the
         // queue checks are skipped.
         if (sp == null) { 
           appletResponse.put(OptimizationKeys.CAMPAIGN_SP_SELECTION_VALIDITY, false);  
           return; 
         }                    

         Campaign campaign = CampaignModelHandler.getCampaign(context, campaignId);
         
         if (campaign == null) { 
           appletResponse.put(OptimizationKeys.CAMPAIGN_SP_SELECTION_VALIDITY, false);  
           return; 
         }

         // Stops at the first failing queue. For example, with IDs [A, B] where B has no SPQueue
         // for spId, the answer is false. An empty list leaves valid true.
         for (ID queueId : queueIds) {
           Queue queue = workLoadManager.getQueueByID(queueId);
           if (queue == null) {
             valid = false;
             break;
           }

           SPQueue spQueue = CampaignModelHandler.getSPQueue(context, spId, queueId);
           if (spQueue == null) {
             valid = false;
             break;
           }
        }
      }
      catch (Exception e)
      {
         // Any lookup failure both reports an error and still answers false below.
         valid = false;
         notifyError(context, appletResponse, e);
      }
      appletResponse.put(OptimizationKeys.CAMPAIGN_SP_SELECTION_VALIDITY, valid);

   }

   /**
    * Puts the Media for PARAM_MEDIA_ID under MEDIA. A null ID yields a null entry because getMedia
    * returns null without a lookup. On failure the MEDIA key is not written.
    */
   private void prepareMedia(RequestContext context, Map appletRequest, Map appletResponse, boolean storeResult)
   {
      try
      {
         ID mediaId = (ID) appletRequest.get(OptimizationKeys.PARAM_MEDIA_ID);

         Media media;
         media = OptimizationModelHandler.getMedia(context, mediaId);

         appletResponse.put(OptimizationKeys.MEDIA, media);
      }
      catch (Exception e)
      {
         notifyError(context, appletResponse, e);
      }
   }

   /**
    * Logs the exception, adds the fixed UNABLE_TO_LOAD_DATA page message from the FsWebBundle
    * bundle, then calls notifyClientOfError on the response.
    */
   protected void notifyError(RequestContext context, Map appletResponse, Exception ex)
   {
      cat.l7dError("UNABLE_TO_LOAD_DATA", ex);
      context.addPageMessage(new Message(3,"UNABLE_TO_LOAD_DATA", "com.obritix.web.fs.l10n.FsWebBundle"));
      notifyClientOfError(appletResponse);
   }

   /**
    * Same three steps as the other overload, but shows the caller's message instead of the fixed
    * one. The log entry still uses UNABLE_TO_LOAD_DATA.
    */
   protected void notifyError(RequestContext context, Map appletResponse, Message errorMessage, Exception ex)
   {
      cat.l7dError("UNABLE_TO_LOAD_DATA", ex);
      context.addPageMessage(errorMessage);
      notifyClientOfError(appletResponse);
   }

   /**
    * Builds the one-queue view from PARAM_SP_ID, PARAM_MEDIA_ID, PARAM_CAMPAIGN_ID and
    * PARAM_QUEUE_ID. Nothing is caught here, so lookup failures reach the caller.
    */
   protected static SingleQueuePartialResponse createSingleQueuePartialResponse(RequestContext context, Map appletRequest)
       throws RemoteException, CoreFinderException, CoreEJBCreateException, BbmException {
     ID spId = (ID) appletRequest.get(OptimizationKeys.PARAM_SP_ID);
     ID mediaId = (ID) appletRequest.get(OptimizationKeys.PARAM_MEDIA_ID);
     ID campaignId = (ID) appletRequest.get(OptimizationKeys.PARAM_CAMPAIGN_ID);
     ID queueId = (ID) appletRequest.get(OptimizationKeys.PARAM_QUEUE_ID);

     Media media = OptimizationModelHandler.getMedia(context, mediaId);
     Queue queue = OptimizationModelHandler.getQueue(context, queueId);
     SchedulingPeriod sp = CampaignModelHandler.getSchedulingPeriodByID(context, spId);
     SPQueue spQueue = CampaignModelHandler.getSPQueue(context, spId, queueId);
     Campaign campaign = CampaignModelHandler.getCampaign(context, campaignId);
     // sp.getID() needs the scheduling period to exist. A missing period throws here rather than
     // returning a partial result.
     Collection<CampaignHOO> hoo = CampaignModelHandler.getCampaignHOOAssignmentsForSp(context, sp.getID());
     return new SingleQueuePartialResponse(campaign, sp, media, hoo, queue, spQueue);
   }

   /**
    * Builds the combined-queue view. It holds the combined SPQueue for the period and media, plus
    * every non-combined queue and its SPQueue for that media and period.
    */
   protected static CombinedQueuePartialResponse createCombinedQueuePartialResponse(RequestContext context, Map appletRequest) throws Exception
   {
      ID spId = (ID) appletRequest.get(OptimizationKeys.PARAM_SP_ID);
      ID mediaId = (ID) appletRequest.get(OptimizationKeys.PARAM_MEDIA_ID);
      ID campaignId = (ID) appletRequest.get(OptimizationKeys.PARAM_CAMPAIGN_ID);
      Media media = OptimizationModelHandler.getMedia(context, mediaId);
      SchedulingPeriod sp = CampaignModelHandler.getSchedulingPeriodByID(context, spId);
      CampaignManager campaignManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
      // The combined SPQueue is fetched apart from the non-combined lists and is passed on its
      // own.
      SPQueue combinedSPQueue = campaignManager.getCombinedSPQueue(sp.getID(), mediaId);
      Campaign campaign = CampaignModelHandler.getCampaign(context, campaignId);
      Collection<CampaignHOO> hoo = CampaignModelHandler.getCampaignHOOAssignmentsForSp(context, sp.getID());

      WorkloadManager workLoadManager;
         workLoadManager = WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());
        List<Queue> queues = new ArrayList<Queue>(workLoadManager.getNonCombinedQueuesByMediaAndSP(mediaId, sp.getID()));
        List<SPQueue> spQueues = new ArrayList<SPQueue>(campaignManager.getNonCombinedSPQueuesByMediaAndSP(sp.getID(), mediaId));
        // The two manager lists come back in independent orders. Reordering makes
        // orderedSpQueues.get(i) belong to queues.get(i).
        List<SPQueue> orderedSpQueues = sortSpQueuesByQueueOrder(queues, spQueues);
         return new CombinedQueuePartialResponse(campaign, sp, media, hoo, queues, orderedSpQueues, combinedSPQueue);
   }

   /**
    * Builds the multi-queue view for the IDs in PARAM_QUEUE_IDS, which may be any Collection here.
    */
   protected static MultiQueuePartialResponse createMultiQueuePartialResponse(RequestContext context, Map appletRequest) throws Exception
   {
      ID spId = (ID) appletRequest.get(OptimizationKeys.PARAM_SP_ID);
      ID mediaId = (ID) appletRequest.get(OptimizationKeys.PARAM_MEDIA_ID);
      ID campaignId = (ID) appletRequest.get(OptimizationKeys.PARAM_CAMPAIGN_ID);
      Collection<ID> queueIds =  (Collection) appletRequest.get(OptimizationKeys.PARAM_QUEUE_IDS);
      

      List<Queue> queues = new ArrayList<Queue>();
      List<SPQueue> spQueues = new ArrayList<SPQueue>();

      WorkloadManager workloadManager = WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());

      // Fills queues and spQueues in parallel in the order of queueIds. Null lookups are added
      // too, so index i in both lists always refers to the same queue ID.
      for (ID queueId : queueIds )
      {
         Queue queue = workloadManager.getQueueByID(queueId);
         SPQueue spQueue = CampaignModelHandler.getSPQueue(context, spId, queueId);

         queues.add(queue);
         spQueues.add(spQueue);
      }

      Media media = OptimizationModelHandler.getMedia(context, mediaId);
      SchedulingPeriod sp = CampaignModelHandler.getSchedulingPeriodByID(context, spId);
      Campaign campaign = CampaignModelHandler.getCampaign(context, campaignId);
      Collection<CampaignHOO> hoo = CampaignModelHandler.getCampaignHOOAssignmentsForSp(context, sp.getID());

      return new MultiQueuePartialResponse(campaign, sp, media, hoo, queues, spQueues);
   }


   /**
    * Cleans every trace type in the cube in place. Type 1 is checked against weights; all other
    * types just have negatives clamped to 0.0.
    */
   protected static void adjustVolumeAhtForecastTraceValues(TraceCube cube)
   {
      short[] traceTypes = cube.getTraceTypes();

      for (short type : traceTypes)
      {
         boolean isDirty = cube.isDirty(type);

         if (type == 1)
         {
            double[] values = cube.getTraceValueD(type);
            // weights come from trace type 0, falling back to trace type 17
            double[] weights = cube.getTraceValueD((short) 0);
            // Falls back to type 17 when type 0 is absent. If neither exists, type 1 is skipped
            // entirely, with no write and no dirty-flag change.
            if (weights == null)
            {
               weights = cube.getTraceValueD((short) 17);
               if (weights == null)
                  continue;
            }
            // The weights array must be at least as long as values, since both are read at index
            // i. Example: weight 0 with value 5 becomes -2.147483648E09, weight 3 with value -1
            // becomes 0.0, and weight 3 with value 4 or weight 0 with value -1 stays.
            for (int i = 0; i <= values.length - 1; i++)
            {
               // Both tests treat a negative weight like a zero weight. So it makes no difference
               // whether type 0 was already clamped earlier in this loop.
               if (weights[i] <= 0.0 && (values[i] >= 0.0))
                  values[i] = -2.147483648E09;
               else if (weights[i] > 0.0 && values[i] < 0.0)
                  values[i] = 0.0;
            }
            cube.setTraceValue(type, values);
         }
         else
         {
            // Example: [-1.5, 0.0, 2.0] becomes [0.0, 0.0, 2.0].
            double[] values = cube.getTraceValueD(type);
            for (int i = 0; i <= values.length - 1; i++)
            {
               if (values[i] < 0.0)
                  values[i] = 0.0;
            }
            cube.setTraceValue(type, values);
         }

         // isDirty was read before setTraceValue. A type that was clean beforehand is marked clean
         // again, so this cleanup alone does not leave it dirty.
         if (!isDirty)
         {
            cube.setTypeDirty(type, false);
         }
      }
   }
   /**
    * Answers the override state kept by SelectionCacheUtil for this context under
    * IS_TIMEZONE_OVERRIDDEN_RETVAL. On failure that key is not written.
    */
   protected void isTimeZoneOverridden(RequestContext context, Map appletResponse)
   {
      try
      {
         appletResponse.put(OptimizationKeys.IS_TIMEZONE_OVERRIDDEN_RETVAL, SelectionCacheUtil.isTimeZoneOverridden(context));
      }
      catch (Exception e)
      {
         notifyError(context, appletResponse, e);
      }
   }

   /**
    * Flips the override state and answers "Success!" under DEFAULT_RESPONSE only once the toggle
    * returned without an exception.
    */
   protected void toggleTimeZoneOverride(RequestContext context, Map appletResponse)
   {
      try
      {
         SelectionCacheUtil.toggleTimeZoneOverride(context);
         appletResponse.put(OptimizationKeys.DEFAULT_RESPONSE, "Success!");
      }
      catch (Exception e)
      {
         notifyError(context, appletResponse, e);
      }
   }

   // Orders the SP queues to follow the order of the given queues.
   static List<SPQueue> sortSpQueuesByQueueOrder(List<Queue> queues, List<SPQueue> spQueues)
   {
      // Keys the SP queues by the field ValueObjectUtil selects with 2. Each queue's ID is looked
      // up in that map below.
      Map<ID, SPQueue> spQueueMap = ValueObjectUtil.getFieldObjectMap(2, spQueues);
      List<SPQueue> retVal = new ArrayList<SPQueue>();
      for (Queue queue : queues)
      {
         // A queue with no matching SP queue adds null, so the result always has exactly as many
         // entries as queues. SP queues matching no queue are dropped.
         retVal.add(spQueueMap.get(queue.getID()));
      }
      return retVal;
   }
}
