/*
 * Serves the allocation applet's combined-queue requests and hands every other applet action to
 * the parent handler. A get request builds one response in several steps. It fetches the raw
 * forecast series of each queue combined for a campaign, media and scheduling period, and merges
 * them into one aggregate forecast, or builds a zero forecast when there are none. It then packs
 * that forecast with child allocations, staffing, hours of operation, campaigns and names per
 * child scheduling-period queue, plus one DTO per non-combined queue. Two save actions pass the
 * request's campaign, queue, period, media and granularity to the forecast time-series manager.
 * Each manager is obtained per call from the factory, with what-if mode taken from the request
 * context.
 */
package com.obritix.web.fs.calendar.allocation;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.optimization.CombinedQueuePartialResponse;
import com.calbeno.web.fs.optimization.Response;
import com.calbeno.web.fs.optimization.allocation.AllocationAppletRH;
import com.calbeno.web.fs.optimization.allocation.AllocationCombinedQueueDTO;
import com.calbeno.web.fs.optimization.allocation.AllocationMultiQueueDTO;
import com.calbeno.web.fs.optimization.allocation.AllocationSingleQueueDTO;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class extends the AllocationAppletRH class and handles the
 * combined queue requests of the allocation applet.
 */
public class CalendarAllocationAppletRH extends AllocationAppletRH {

	/**
	 * Checks the action against three combined-queue action names in order and falls through to
	 * the parent for any other action. Any exception thrown by a branch, including unchecked ones
	 * that the save handlers do not catch, is passed to handleError with the process-request error
	 * key and the core web bundle name.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void processAppletRequest(
		RequestContext		rctx,
		Map						appletRequest,
		Map						responseData) {
		
		try {
			//calendar version handles the combined queue actions
			//otherwise, simply access from AllocationAppletRH
			if ( isAppletAction(appletRequest, "PROC_GET_ALLOCATION_COMBINED_QUEUE_APPLET_DATA") )
				getAllocationCombinedQueueAppletData(rctx, appletRequest, responseData);
			
			else if ( isAppletAction(appletRequest, "PROC_SAVE_PREDICTED_ALLOCATIONS_SKILLED") )
			      saveAndApplyPredictedAllocationsForCombinedQueueSkilled(rctx, appletRequest, responseData);
			else if ( isAppletAction(appletRequest, "PROC_SAVE_PREDICTED_ALLOCATIONS_UNSKILLED") )
			      saveAndApplyPredictedAllocationsForCombinedQueueUnskilled(rctx, appletRequest, responseData);
		
			else super.processAppletRequest(rctx, appletRequest, responseData);
					
		} catch (Exception ex) {
			this.handleError(rctx, ex, 
				"APPLET_PROCESS_REQUEST_ERROR", "APPLET_PROCESS_REQUEST_ERROR", 
				"com.obritix.web.core.l10n.CoreWebBundle");
		}
	}
	
	/**
	 * Puts the combined-queue response under RETVAL_ALLOCATION_APPLET_DATA. If building it throws,
	 * nothing is stored under that key and the exception goes to notifyError here, so the outer
	 * catch in processAppletRequest never sees it.
	 */
	private void getAllocationCombinedQueueAppletData(
		RequestContext rctx, 			
		Map requestParameters, 
		Map responseParameters)
		{
		try {
		   Response<AllocationCombinedQueueDTO> r = getPartialResponseForCombinedQueue(rctx, requestParameters, responseParameters);
		 
		   responseParameters.put("RETVAL_ALLOCATION_APPLET_DATA", r);
		   
		} catch (Exception ex) {
			notifyError(rctx,responseParameters,ex);
		}
	}
	
	/**
	 * Reads the predicted allocations of the child queues of a distributed scheduling-period
	 * queue, keyed by child queue ID with one value array per child.
	 */
	@Override
	protected Map<ID, double[]> getChildAllocations(RequestContext rctx, Map requestParameters,
			ID spQueueId) throws RemoteException, CoreEJBCreateException,
			BbmException {
	    ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(rctx.isInWhatIfMode());
		return ftsm.getChildPredictedAllocationsForDistributedSpQueue(spQueueId);
	}

	/**
	 * Same lookup as getChildAllocations, but returns predicted staffing per child queue instead
	 * of allocations.
	 */
	@Override
	protected Map<ID, double[]> getChildStaffing(RequestContext rctx,
			ID spQueueId) throws RemoteException, CoreEJBCreateException,
			BbmException {
		ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(rctx.isInWhatIfMode());
		return ftsm.getChildPredictedStaffingForDistributedSpQueue(spQueueId);
	}

	/**
	 * Get all of the data from the server/EJBs/etc. to support the applet.
	 * @param rctx
	 * @param requestParameters
	 * @param responseParameters
	 * @return the response for the combined queue
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private Response<AllocationCombinedQueueDTO> getPartialResponseForCombinedQueue(RequestContext rctx, 			
		Map requestParameters,
		Map responseParameters) throws Exception {
		// The partial response supplies the campaign, media, scheduling period, its queue, the
		// list of combined queues and the hours of operation used through the rest of this method.
		CombinedQueuePartialResponse cqpr = 
			createCombinedQueuePartialResponse(rctx, requestParameters);
	
		Date spStart = cqpr.getSp().getStartTime();
		Date spEnd = cqpr.getSp().getEndTime();
		TimeSeriesManager tsm = WfmManagerFactory.getTimeSeriesManager(rctx.isInWhatIfMode());
		// Passed as the metadata argument of the raw query; it carries only trace type 0, the same
		// single type the zero forecast below uses.
		ForecastTraceCube meta = new ForecastTraceCube(new short[] { 0 });
		HashMap<ID, ID> queueMediaMap = new HashMap<ID, ID>();
		Collection<TraceCube> constituentForecasts = tsm.getRawCombinedQueuesTimeSeries(meta, cqpr.getCampaign().getID(), 
				cqpr.getMedia().getID(), spStart, spEnd);
		
		TraceCube aggregateForecast = null;
		if (constituentForecasts.size() > 0) {
			// Maps every combined queue to the one requested media ID before merging; e.g. with
			// queues A and B and media M the map is {A: M, B: M}.
			for (int i = 0; i <= cqpr.getQueues().size()-1; i++) {
				queueMediaMap.put(cqpr.getQueues().get(i).getID(), cqpr.getMedia().getID());
			}

			TraceCube[] forecastArray = constituentForecasts.toArray(new TraceCube[constituentForecasts.size()]);
			// Merges all constituent cubes into one aggregate, using the map above for each
			// queue's media.
			aggregateForecast = TraceOperator.combineQueue(forecastArray,true, queueMediaMap);
			
			adjustVolumeAhtForecastTraceValues(aggregateForecast);
		} else {
			// With no raw series the applet still gets a cube spanning the period, with no queue
			// ID and every type-0 value set to 0.0.
			aggregateForecast = createZeroForecast(null, spStart, spEnd);
		}
		
		// Both child maps are keyed through the parent's combined scheduling-period queue, via the
		// overridable lookups above.
		Map<ID, double[]> combinedChildAllocations = getChildAllocations(rctx, requestParameters, cqpr.getSPQueue().getID());
		Map<ID, double[]> combinedChildStaffing = getChildStaffing(rctx, cqpr.getSPQueue().getID());
		Map<ID, Collection<CampaignHOO>> childSpQueueHOOs = new HashMap<ID, Collection<CampaignHOO>>();
		Map<ID, Campaign> childCampaigns = new HashMap<ID, Campaign>();
		Map<ID, String> childNames = new HashMap<ID, String>();
		CampaignManager cmgr = WfmManagerFactory.getCampaignManager();
		// For each child scheduling period, the loop fetches its campaign's hours-of-operation
		// assignments over the parent period, the campaign itself, and the child's combined queue
		// for the same media. All three maps are keyed by that child queue ID, so two child
		// periods yielding the same queue ID would keep only the later one's entries.
		Collection<ID> childSpIds = cmgr.getSubSPIDsFromParentSPID(cqpr.getSp().getID());
		for (ID spId : childSpIds) {
			SchedulingPeriod childsp = cmgr.getSchedulingPeriodByID(spId);
			ID campaignId = childsp.getCampaignID();
			Collection<CampaignHOO> hoo = CampaignModelHandler.getCampaignHOOAssignments(rctx,campaignId,spStart,spEnd);
			Campaign childCampaign = cmgr.getCampaignByID(campaignId);
			SPQueue childSpQueue = cmgr.getCombinedSPQueue(spId, cqpr.getMedia().getID());		
			childSpQueueHOOs.put(childSpQueue.getID(),hoo);
			childCampaigns.put(childSpQueue.getID(), childCampaign);
			childNames.put(childSpQueue.getID(), childCampaign.getName());			
		}

		//now get the single parent queues
		List<AllocationSingleQueueDTO> childSingleQueueDTOs = new ArrayList<AllocationSingleQueueDTO>();
		WorkloadManager wmgr = WfmManagerFactory.getWorkloadManager();
		// Queues of this media and period that are not combined each become a single-queue DTO
		// tied to the parent's scheduling-period queue.
		Collection<Queue> singleParentQueues = wmgr.getNonCombinedQueuesByMediaAndSP(cqpr.getMedia().getId(), cqpr.getSp().getID());
		for (Queue singleParentQueue : singleParentQueues) {
			childSingleQueueDTOs.add(new AllocationSingleQueueDTO(singleParentQueue, cqpr.getSPQueue()));
		}

		// The aggregate forecast, child maps and single-queue DTOs form one multi-queue DTO. It is
		// wrapped with the parent queue, and then with media, campaign, period and hours of
		// operation, into the response.
		AllocationMultiQueueDTO multiDto = new AllocationMultiQueueDTO(childSingleQueueDTOs, aggregateForecast, 
				combinedChildAllocations, combinedChildStaffing, 
				childSpQueueHOOs,childCampaigns,childNames);
		AllocationCombinedQueueDTO combinedDto = new AllocationCombinedQueueDTO(cqpr.getSPQueue(), multiDto);
		return new Response<AllocationCombinedQueueDTO>(cqpr.getMedia(), cqpr.getCampaign(), cqpr.getSp(), combinedDto, cqpr.getHoursOfOperation());
	}

	
	/**
	 * Builds a forecast cube from start to end holding trace type 0 and initialises each listed
	 * type to 0.0; queueId may be null, as the caller passes it.
	 */
	private static ForecastTraceCube createZeroForecast(ID queueId, Date start, Date end) throws BbmTimeSeriesException {
		short[] types = {0};
		
		ForecastTraceCube result = new ForecastTraceCube(queueId, start, end, types);
		for (short type : types) {
			result.initTraceValue(type, 0.0);
		}
		
		return result;
	}
	
	/**
	 * Reads campaign, queue, period, media ID and granularity from the request map by fixed keys
	 * and passes them to the manager. Success leaves the response map unchanged, and the three
	 * checked failures go to notifyError. A missing key only yields a null argument, but a value
	 * of the wrong type throws ClassCastException before the try and reaches the outer catch.
	 */
	private void saveAndApplyPredictedAllocationsForCombinedQueueSkilled(
		RequestContext rctx, 
		Map requestParameters,
		Map responseData) {
		
		Campaign	campaign 	= (Campaign)(requestParameters.get("CAMPAIGN"));
		SPQueue		spQueue 	= (SPQueue)(requestParameters.get("SP_QUEUE"));
		SchedulingPeriod sp 		= (SchedulingPeriod)requestParameters.get("SP");
        ID mediaId 				= (ID)requestParameters.get("PARAM_MEDIA_ID");
		Duration	granularity	= (Duration)requestParameters.get("PARAM_GRANULARITY");
		try {	
			ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(rctx.isInWhatIfMode());
			ftsm.saveAndApplyPredictedAllocationsForCombinedQueueSkilled(campaign, spQueue, sp, mediaId, granularity);
		}
		catch(RemoteException re) {
			notifyError(rctx,responseData,re);
		}catch(BbmEJBCreateException bece) {
			notifyError(rctx,responseData,bece);
		}catch(BbmFinderException bfe) {
			   notifyError(rctx, responseData, bfe);
		}
	}
	/**
	 * Same inputs and error handling as the skilled save, but the manager returns the names of the
	 * queues it could not save.
	 */
	@SuppressWarnings("unchecked")
	private void saveAndApplyPredictedAllocationsForCombinedQueueUnskilled(
		RequestContext rctx, 			
		Map requestParameters,
		Map responseData) {
					
		Campaign	campaign 	= (Campaign)(requestParameters.get("CAMPAIGN"));
		SPQueue		spQueue 	= (SPQueue)(requestParameters.get("SP_QUEUE"));
		SchedulingPeriod sp 		= (SchedulingPeriod)requestParameters.get("SP");
        ID mediaId 				= (ID)requestParameters.get("PARAM_MEDIA_ID");
		Duration	granularity	= (Duration)requestParameters.get("PARAM_GRANULARITY");
		try {	
			ForecastTimeSeriesManager ftsm = WfmManagerFactory.getForecastTimeSeriesManager(rctx.isInWhatIfMode());
			Collection<String> failedSpQueues = ftsm.saveAndApplyPredictedAllocationsForCombinedQueueUnskilled(campaign, spQueue, sp, mediaId, granularity);
			// Set only when the call returns; on a checked failure this key stays unset and
			// notifyError reports instead.
			responseData.put("RETVAL_FAILED_QUEUE_NAMES", failedSpQueues);
		}
		catch(RemoteException re) {
			notifyError(rctx,responseData,re);
		}catch(BbmEJBCreateException bece) {
			notifyError(rctx,responseData,bece);
		}catch(BbmFinderException bfe) {
			   notifyError(rctx, responseData, bfe);
		}
	}
	
}
