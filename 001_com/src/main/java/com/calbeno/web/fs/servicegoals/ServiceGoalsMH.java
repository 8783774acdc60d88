/*
 * Saves service goal time series for a scheduling-period queue and spreads the same goals to child
 * queues of distributed campaigns. Each public save method gets its managers in what-if or live
 * mode from the context. It first calls saveChildDistributedQueues, then saves the series on the
 * given queue, and finally calls updateSPQueue, which persists the queue and recalculates its FTE
 * requirements. Children are therefore written before the parent. The serviceGoalType value passed
 * along tells saveTimeSeries which manager call to make and which of its three list arguments it
 * reads; the callers pass null for the lists that kind does not use.
 */
package com.calbeno.web.fs.servicegoals;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueFieldInfo;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.ejb.bbm.fterequirements.FteRequirementsUtil;
import com.calbeno.ejb.bbm.servicegoals.ejb.ServiceGoalsManager;
import com.calbeno.ejb.bbm.servicegoals.model.ASATimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.MaxDialsTimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.base.ModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ServiceGoalsMH extends ModelHandler {

	/**
	 * IMMEDIATE and DEFERRED both store service-level-percent series. IMMEDIATEASA stores ASA
	 * items, DEFERREDASA stores both lists together, and OUTBOUND stores max-dials items.
	 */
	protected static enum serviceGoalType {
		IMMEDIATE, IMMEDIATEASA, DEFERRED, DEFERREDASA, OUTBOUND
	}

	/**
	 * The same list object is written to every child queue that qualifies and then to spQueue
	 * itself.
	 */
	public static void saveImmediateMediaModel(RequestContext context, List<ServiceLevelPercentTimeSeriesDataItem> timeSeries,
			SPQueue spQueue) throws BbmEJBCreateException, BbmUpdateException, RemoteException, MultiUserException, BbmFinderException {
		ServiceGoalsManager serviceGoalsManager = WfmManagerFactory.getServiceGoalsManager(context.isInWhatIfMode());

		saveChildDistributedQueues(context, timeSeries, null, null, spQueue, serviceGoalType.IMMEDIATE);

		serviceGoalsManager.saveServiceLevelPercentTimeSeries(timeSeries, spQueue);

		// need to call FteRequirementsUtil.recalc... after a save of
		// service goals.
		updateSPQueue(context, spQueue, serviceGoalType.IMMEDIATE);
	}

	/**
	 * The ASA list goes into the second list slot of saveChildDistributedQueues, which
	 * saveTimeSeries reads for IMMEDIATEASA.
	 */
	public static void saveImmediateMediaModelWithASA(RequestContext context,
			List<ASATimeSeriesDataItem> timeSeries, SPQueue spQueue)
			throws BbmEJBCreateException, BbmUpdateException, RemoteException, MultiUserException, BbmFinderException {
		ServiceGoalsManager serviceGoalsManager = WfmManagerFactory.getServiceGoalsManager(context.isInWhatIfMode());

		saveChildDistributedQueues(context, null, timeSeries, null, spQueue, serviceGoalType.IMMEDIATEASA);

		serviceGoalsManager.saveASATimeSeries(timeSeries, spQueue);

		// need to call FteRequirementsUtil.recalc... after a save of
		// service goals.
		updateSPQueue(context, spQueue, serviceGoalType.IMMEDIATEASA);
	}

	/**
	 * The max-dials list goes into the third list slot. It is the only slot that saveTimeSeries
	 * reads for OUTBOUND.
	 */
	public static void saveOutboundMediaModel(RequestContext context,
			List<MaxDialsTimeSeriesDataItem> timeSeries, SPQueue spQueue) throws BbmEJBCreateException,
			BbmUpdateException, BbmFinderException, RemoteException, MultiUserException {
		ServiceGoalsManager serviceGoalsManager = WfmManagerFactory.getServiceGoalsManager(context.isInWhatIfMode());
		
		saveChildDistributedQueues(context, null, null, timeSeries, spQueue, serviceGoalType.OUTBOUND);

		serviceGoalsManager.saveMaxDialsTimeSeries(timeSeries, spQueue);

		updateSPQueue(context, spQueue, serviceGoalType.OUTBOUND);
	}

	/**
	 * This single-list form uses the same manager call as the immediate save and differs only in
	 * the goal type passed along.
	 */
	public static void saveDeferredMediaModel(RequestContext context, List<ServiceLevelPercentTimeSeriesDataItem> serviceLevelTimeSeries,
			SPQueue spQueue) throws BbmEJBCreateException, BbmFinderException, BbmUpdateException, RemoteException, MultiUserException {
		ServiceGoalsManager serviceGoalsManager = WfmManagerFactory.getServiceGoalsManager(context.isInWhatIfMode());
		
		saveChildDistributedQueues(context, serviceLevelTimeSeries, null, null, spQueue, serviceGoalType.DEFERRED);

		serviceGoalsManager.saveServiceLevelPercentTimeSeries(serviceLevelTimeSeries, spQueue);

		updateSPQueue(context, spQueue, serviceGoalType.DEFERRED);
	}

	/**
	 * This overload saves a deadline goal series of service-level-percent items and a deadline
	 * time series of ASA items in one manager call, both for the parent and for each child.
	 */
	public static void saveDeferredMediaModel(RequestContext context,
			List<ServiceLevelPercentTimeSeriesDataItem> deadlineGoalTimeSeries,
			List<ASATimeSeriesDataItem> deadlineTimeTimeSeries, SPQueue spQueue)
			throws BbmEJBCreateException, BbmUpdateException, BbmFinderException, RemoteException, MultiUserException {
		ServiceGoalsManager serviceGoalsManager = WfmManagerFactory.getServiceGoalsManager(context.isInWhatIfMode());
		
		saveChildDistributedQueues(context, deadlineGoalTimeSeries, deadlineTimeTimeSeries, null,
				spQueue, serviceGoalType.DEFERREDASA);

		serviceGoalsManager.saveDeadlineGoalsTimeSeries(deadlineGoalTimeSeries, deadlineTimeTimeSeries, spQueue);

		updateSPQueue(context, spQueue, serviceGoalType.DEFERREDASA);

	}

	/**
	 * The queue is persisted before the recalculation, so the recalculation sees the saved values.
	 */
	private static void updateSPQueue(RequestContext context, SPQueue spQueue, serviceGoalType sgType) throws BbmEJBCreateException,
			BbmUpdateException, MultiUserException, RemoteException {
		
		CampaignManager campaignManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
	
		//update the SpQueue
		campaignManager.updateSPQueue(spQueue);
		// The recalculation covers only this one queue's ID. When a campaign is distributed, it
		// runs once for each child or combined queue that is saved and then once more for the
		// parent.
		FteRequirementsUtil.recalculateFteRequirementsForSPQueues(
				Collections.singleton(spQueue.getID()), context.isInWhatIfMode());
	}

	private static void saveChildDistributedQueues(RequestContext context,
			List<ServiceLevelPercentTimeSeriesDataItem> slGoalTimeSeries, List<ASATimeSeriesDataItem> deadlineTimeTimeSeries,
			List<MaxDialsTimeSeriesDataItem> maxDialsTimeSeries, SPQueue spQueue, serviceGoalType sgType)
			throws BbmFinderException, RemoteException, BbmEJBCreateException, BbmUpdateException, MultiUserException {
		
		ServiceGoalsManager serviceGoalsManager = WfmManagerFactory.getServiceGoalsManager(context.isInWhatIfMode());
		CampaignManager campaignManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());

		// The campaign is reached through the queue's scheduling period, and that lookup's result
		// is used directly.
		ID campaignID = campaignManager.getSchedulingPeriodByID(spQueue.getSpID()).getCampaignID();	
		Campaign campaignObj = campaignManager.getCampaignByID(campaignID);

		/*
		 * if a distributed campaign
		 */
		Collection<ID> childSpIds = campaignManager.getSubSPIDsFromParentSPID(spQueue.getSpID());
		// If the campaign is missing or not distributed, nothing is written to any other queue and
		// the method returns.
		if (campaignObj != null && campaignObj.getIsDistributed()) {
			/*
			 * retrieve spQueues of all the subSps
			 */
			Collection<SPQueue> spQueues;
			// Every queue of every sub scheduling period of the parent's period is visited.
			for (ID spId : childSpIds) {
				SchedulingPeriod childSp = campaignManager.getSchedulingPeriodByID(spId);
				spQueues = campaignManager.getSPQueuesBySPID(childSp.getID());					
				for (SPQueue childSpQueue : spQueues) {
					
					/*
					 * if the subSps queues have parents
					 */
					if(childSp.getSkillBased()){
						
						// The parent's queue ID is mapped to a distributed-queue ID and compared,
						// as a string, with each child workload queue's parent ID.
						WorkloadManager workLoadManager = WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());	
						ID distributedQueueID = DAOUtil.mapIDToDEID(spQueue.getQueueID(), new QueueFieldInfo());						
				  	    // The copy runs before the parent check. Every queue of a skill-based
				  	    // child therefore gets the parent's settings in memory, but only those
				  	    // whose parent ID matches are saved and recalculated.
				  	    copySPQueueValuesToChild(spQueue, childSpQueue);	
						Queue childQueue = workLoadManager.getQueueByID(childSpQueue.getQueueID());
						
						//check parent queue id of the distributed queue's child
						if (childQueue.getParentQueueID() != null && childQueue.getParentQueueID().equals(distributedQueueID.toString())){																				
							saveTimeSeries(deadlineTimeTimeSeries, slGoalTimeSeries, maxDialsTimeSeries, sgType,
									serviceGoalsManager, childSpQueue);
							updateSPQueue(context, childSpQueue, sgType);					
						}
					} else {
						// For a child period that is not skill-based, the combined queue for that
						// period and media is written instead of the child queue. If several
						// queues of one child share a media, the lookup is repeated with the same
						// arguments and saved again.
						SPQueue combinedSPQueue = campaignManager.getCombinedSPQueue(childSpQueue.getSpID()
								, childSpQueue.getMediaID());
						
						copySPQueueValuesToChild(spQueue, combinedSPQueue);

						saveTimeSeries(deadlineTimeTimeSeries, slGoalTimeSeries, maxDialsTimeSeries, sgType,
								serviceGoalsManager, combinedSPQueue);
						updateSPQueue(context, combinedSPQueue, sgType);
					}	
				}								
			}
		}
	}
		

	/**
	 * Copies eleven goal-related settings from the parent to the child. The child's own ID, period
	 * and media are left untouched, so the child keeps its identity.
	 */
	private static void copySPQueueValuesToChild(SPQueue spQueue, SPQueue childSpQueue) {
		childSpQueue.setServiceLevelGoalType(spQueue.getServiceLevelGoalType());       
		childSpQueue.setSlAnswerWaitingTime(spQueue.getSlAnswerWaitingTime());         
		childSpQueue.setQualityGoalRequirement(spQueue.getQualityGoalRequirement());   
		childSpQueue.setMinimumQualityScore(spQueue.getMinimumQualityScore());         
		childSpQueue.setQueuePriorityGroup(spQueue.getQueuePriorityGroup());           
		childSpQueue.setPatience(spQueue.getPatience());                               
		childSpQueue.setOverloadThreshold1(spQueue.getOverloadThreshold1());           
		childSpQueue.setOverloadThreshold2(spQueue.getOverloadThreshold2());           
		childSpQueue.setQPGThreshold(spQueue.getQPGThreshold());                       
		childSpQueue.setMaxAbandonsPercent(spQueue.getMaxAbandonsPercent());           
		childSpQueue.setActualOrWorkingHour(spQueue.getActualOrWorkingHour());
	}

	protected static void saveTimeSeries(List<ASATimeSeriesDataItem> deadlineTimeTimeSeries,
			List<ServiceLevelPercentTimeSeriesDataItem> slGoalTimeSeries, List<MaxDialsTimeSeriesDataItem> maxDialsTimeSeries,
			serviceGoalType sgType, ServiceGoalsManager serviceGoalsManager,
			SPQueue childSpQueue) throws BbmUpdateException, RemoteException {
		// There is no default case, so a goal type without a case here saves no series for the
		// child. updateSPQueue would still run for it afterwards.
		switch (sgType) {
		case IMMEDIATE:
		case DEFERRED:
			serviceGoalsManager.saveServiceLevelPercentTimeSeries(slGoalTimeSeries, childSpQueue);
			break;

		case IMMEDIATEASA:
			serviceGoalsManager.saveASATimeSeries(deadlineTimeTimeSeries, childSpQueue);
			break;

		case DEFERREDASA:
			serviceGoalsManager.saveDeadlineGoalsTimeSeries(slGoalTimeSeries, deadlineTimeTimeSeries, childSpQueue);
			break;
		case OUTBOUND:
			serviceGoalsManager.saveMaxDialsTimeSeries(maxDialsTimeSeries, childSpQueue);				
			break;
		}
	}

}
