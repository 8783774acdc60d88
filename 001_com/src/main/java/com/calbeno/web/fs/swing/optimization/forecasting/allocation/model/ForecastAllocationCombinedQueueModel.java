/*
 * Gives the allocation view a model for a combined queue. The CombinedQueueModel base keeps the
 * combined SPQueue and its constituent multi-queue model. Child allocations and granularity live
 * in a ForecastAllocationQueueModelDelegate, while staffing, hours of operation, campaigns and
 * names come from maps keyed by child queue ID and are returned exactly as the constructor
 * received them. Saving does not write the client series. Instead it asks the data service to save
 * and apply allocations for the combined queue, picks the skilled or unskilled path from the
 * scheduling period, and turns the result into an AllocateActionStatus.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation.model;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.fs.swing.optimization.CombinedQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.ForecastAllocationDataService;

import java.util.Collection;
import java.util.Map;

public class ForecastAllocationCombinedQueueModel extends CombinedQueueModel<ForecastAllocationMultiQueueModel> implements
      IForecastAllocationQueueModel
{
   private final ForecastAllocationQueueModelDelegate m_queueModelDelegate;
   private final ForecastAllocationDataService m_dataService;
   private final SchedulingPeriod m_schedulingPeriod;
   private final TraceCube m_parentForecastVolume;
   /**
    * This map and the ones below it are stored without copying, so any later change the caller
    * makes to them is visible through the getters.
    */
   private final Map<ID,double[]> m_childQueueStaffing;
   private final Map<ID,Collection<CampaignHOO>> m_childSpQueueHOOs;
   private final Map<ID,Campaign> m_childCampaigns;
   private final Map<ID,String> m_childNames;

   public ForecastAllocationCombinedQueueModel(SPQueue combinedSPQueue,
                                              ForecastAllocationMultiQueueModel constituentQueueModels,
                                              ForecastAllocationDataService dataService,
                                              SchedulingPeriod sp,
                                              TraceCube combinedParentForecastVolume,
                                              Map<ID,double[]> combinedChildQueueAllocations, 
                                              Map<ID,double[]> combinedChildQueueStaffing,
                                              Map<ID,Collection<CampaignHOO>> childSpQueueHOOs,
                                              Map<ID,Campaign> childCampaigns,
                                              Map<ID,String> childNames)
   {
      super(combinedSPQueue, constituentQueueModels);
      // Only the allocations map goes into the delegate, which also holds the allocation model and
      // the granularity that this class forwards to it.
      m_queueModelDelegate = new ForecastAllocationQueueModelDelegate(combinedChildQueueAllocations);
      m_dataService = dataService;
      m_schedulingPeriod = sp;
      m_parentForecastVolume = combinedParentForecastVolume;
      m_childQueueStaffing = combinedChildQueueStaffing;
      m_childSpQueueHOOs = childSpQueueHOOs;
      m_childCampaigns = childCampaigns;
      m_childNames = childNames;
   }
   
   public boolean isDoingBatchEdit()
   {
      // A combined queue never reports a batch edit in progress.
      return false;
   }

   public void setForecastAllocationModel(ForecastAllocationModel allocationModel)
   {
      m_queueModelDelegate.setForecastAllocationModel(allocationModel);
   }
   
   public TraceCube getParentForecastVolume()
   {
      return m_parentForecastVolume;
   }
   
   public ID getParentQueueID()
   {
      // A combined queue has no single parent queue, so this always returns null.
      return null;
   }
   
   public Map<ID,double[]> getChildQueueAllocations()
   {
      return m_queueModelDelegate.getChildQueueAllocations();
   }

   public Map<ID,double[]> getChildQueueStaffing()
   {
      return m_childQueueStaffing;
   }

   public Map<ID,Collection<CampaignHOO>> getChildSpQueueHOOs()
   {
      return m_childSpQueueHOOs;
   }
   
   public Campaign getChildCampaign(ID spqueueId)
   {
      // Returns null when no campaign is mapped to the given child queue ID.
      return m_childCampaigns.get(spqueueId);
   }

   @Override
   public Map<ID, String> getChildNames()
   {
      return m_childNames;
   }

   public void setAllocationGranularity(Duration granularity)
   {
      // The granularity set here is the one that the save method later passes to the data service.
      m_queueModelDelegate.setAllocationGranularity(granularity);
   }
   
   public Duration getAllocationGranularity()
   {
      return m_queueModelDelegate.getAllocationGranularity();
   }

   /**
    * Nothing to do for combined queues.
    */
   public void clearClientQueueAllocations()
   {
   }
   
   /**
    * Nothing to do for combined queues.
    */
   public void setClientQueueAllocations(TimeSeriesModel assignedAllocations)
   {
   }
   
   /**
    * The predictedAllocations argument is not read. The data service works from the combined
    * SPQueue and the delegate's granularity instead.
    */
   public AllocateActionStatus savePredictedAllocationsToForecastAllocations(TimeSeriesModel predictedAllocations)
   {
      // The skilled path gets no result back from the data service, so it always reports success.
      if(m_schedulingPeriod.getSkillBased())
      {
         m_dataService.saveAndApplyPredictedAllocationsForCombinedQueueSkilled(getSPQueue(),
                                                                               m_queueModelDelegate.getAllocationGranularity());
         return AllocateActionStatus.getSuccess();
      }
      else
      {
         Collection<String> failedQueueNames = m_dataService.saveAndApplyPredictedAllocationsForCombinedQueueUnskilled(getSPQueue(),
                                                                                                              m_queueModelDelegate.getAllocationGranularity());

         // An empty list of failed queue names means success. Otherwise the failure status keeps
         // those names sorted, so ["Q2", "Q1"] is reported as ["Q1", "Q2"].
         if(failedQueueNames.isEmpty())
         {
            return AllocateActionStatus.getSuccess();
         }
         return AllocateActionStatus.getFailureSomeCampaignsHadNoQueuesLinked(failedQueueNames);
      }
   }   
}
