/*
 * Gives static, context-aware lookups of media, queues, SP queues, campaigns, scheduling periods
 * and campaign hours of operation. Media, queue and SP queue lookups pick a WorkloadManager or
 * CampaignManager from WfmManagerFactory using the context's what-if flag. Campaign, period and
 * hours lookups delegate to CampaignModelHandler. No state is kept between calls, and nothing is
 * caught, so manager exceptions reach the caller.
 */
package com.calbeno.web.fs.optimization;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.web.uif.base.ModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

/**
 * A ModelHandler for Optimization, giving static access to the media, queues,
 * campaigns, scheduling periods and hours of operation it works with.
 */
public class OptimizationModelHandler extends ModelHandler
{

   public static Media getMedia(RequestContext context, ID mediaId) throws CoreEJBCreateException, CoreFinderException, RemoteException, BbmEJBCreateException, BbmFinderException
   {
      // Returning null early spares a manager call when no media was requested.
      if (mediaId == null)
         return null;

      WorkloadManager manager;
      manager = WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());
      return manager.getMediaByID(mediaId);
   }

   /**
    * Looks up by the SP queue's own ID. This differs from CampaignModelHandler.getSPQueue, which
    * takes a period ID and a queue ID.
    */
   public static SPQueue getSPQueue(RequestContext context, ID spQueueID) throws RemoteException, BbmException
   {
      CampaignManager manager;
      manager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
      return manager.getSPQueue(spQueueID);
   }

   public static Queue getQueue(RequestContext context, ID queueID) throws RemoteException, BbmException
   {
      WorkloadManager manager;
      manager = WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());
      return manager.getQueueByID(queueID);
   }

   
   /**
    * Fetches all given SP queue IDs in one manager call.
    */
   public static Collection<SPQueue> getSPQueues(RequestContext context, Collection<ID> spQueueIDs) throws RemoteException, BbmException
   {
      CampaignManager manager;
      manager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
      return manager.getSPQueues(spQueueIDs);
   }

   public static Campaign getCampaign(RequestContext context, ID campaignId) throws RemoteException, BbmException
   {
      return CampaignModelHandler.getCampaign(context, campaignId);
   }

   public static SchedulingPeriod getSP(RequestContext context,ID spId) throws RemoteException, BbmException
   {
      return CampaignModelHandler.getSchedulingPeriodByID(context, spId);
   }

   /**
    * Returns the campaign's hours of operation between start and end. The handler instead asks for
    * the hours assigned to one scheduling period.
    */
   public static Collection<CampaignHOO> getCampaignHOO(RequestContext context, ID campaignId, Date start, Date end) throws Exception
   {
      return CampaignModelHandler.getCampaignHOOAssignments(context, campaignId, start, end);
   }

}
