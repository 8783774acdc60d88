/*
 * Builds forecast allocation models from server responses fetched through the proxy, along one of
 * two paths. The combined path fetches a combined-queue response, turns each per-queue DTO into a
 * single queue model (reusing entries from m_queueModelCache), and wraps them first in a
 * multi-queue model and then in a combined queue model. The single path fetches one queue's data
 * and wraps its single queue model directly. Both paths set read-only from the applet variant and
 * the user's campaign-scope privilege. performPreemptiveConstituentQueueCaching then adds a
 * per-queue model to m_modelCache for each constituent queue that has allocations and is not
 * already cached.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.optimization.Response;
import com.calbeno.web.fs.optimization.allocation.AllocationCombinedQueueDTO;
import com.calbeno.web.fs.optimization.allocation.AllocationMultiQueueDTO;
import com.calbeno.web.fs.optimization.allocation.AllocationSingleQueueDTO;
import com.calbeno.web.fs.swing.optimization.ModelService;
import com.calbeno.web.fs.swing.optimization.SingleQueueCacheKey;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.ForecastAllocationApplet;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.ForecastAllocationDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.ForecastAllocationServerProxy;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Handles the Swing-bound model for forecast allocation
 */
public class ForecastAllocationModelService extends 
		ModelService<ForecastAllocationModel, ForecastAllocationSingleQueueModel> {

	/**
	 * Every server fetch in this service goes through this proxy, which is built from the form
	 * manager and its applet's request handler.
	 */
	private ForecastAllocationServerProxy m_proxy;
	/**
	 * The variant controls two things: the boolean flag passed to each new
	 * ForecastAllocationModel, which is true only for ForecastAllocation, and the read-only rule
	 * in isModelReadOnly.
	 */
	private final ForecastAllocationApplet.AppletVariant m_variant;
	
	public ForecastAllocationModelService(FormManager formManager, ForecastAllocationApplet.AppletVariant variant) {
		super(formManager);
		m_proxy = new ForecastAllocationServerProxy(m_formManager, 
				m_formManager.getApplet().getRequestHandler());
		m_variant = variant;
	}

	/**
	 * Builds the combined model for a media, campaign and scheduling period from a single server
	 * response. constituentModels is an output parameter: the constituent queue models are
	 * appended to the caller's list, so a non-empty list passed in keeps its existing entries.
	 */
	@Override
	protected ForecastAllocationModel getCombinedBrandNewModel(ID mediaID, ID campaignID, ID spID,
			List<ForecastAllocationSingleQueueModel> constituentModels, ID forecastInstanceID) {
		
		Response<AllocationCombinedQueueDTO> combinedResponse = m_proxy.getCombinedQueueResponse(mediaID, campaignID, spID);
		
		// get the combined queue model for this scheduling period
		ForecastAllocationCombinedQueueModel combinedQueueModel = createCombinedQueueModel(combinedResponse);
		
		// get the constituent models from the multi queue
		constituentModels.addAll(combinedQueueModel.getConstituentSet().getConstituentQueueModels());
		
		// create the model
		ForecastAllocationModel model = new ForecastAllocationModel(
				combinedResponse.getCampaign(), combinedResponse.getSp(), combinedResponse.getMedia(),
				combinedQueueModel, combinedResponse.getHoo(), m_formManager, 
				m_variant==ForecastAllocationApplet.AppletVariant.ForecastAllocation);
		
		// The read-only flag uses the campaign returned in the response, not the campaignID
		// argument.
		model.setReadOnly(isModelReadOnly(combinedResponse.getCampaign().getID()));

		return model;
	}

	/**
	 * Creates combined queue model
	 * @param combinedResponse The server response for the combined queue
	 * @return a {@link ForecastAllocationCombinedQueueModel}
	 */
	private ForecastAllocationCombinedQueueModel createCombinedQueueModel(Response<AllocationCombinedQueueDTO> combinedResponse) {
		
		// The SP queue and the multi-queue DTO come from the same combined DTO, so the combined
		// model and its constituents describe the same scheduling period.
		SPQueue spQueue = combinedResponse.getQueueDto().getSPQueue();
		AllocationMultiQueueDTO multiQueueDto = combinedResponse.getQueueDto().getMultiQueueDto();
		
		// get the model for the multi-queue (set of constituent queues)
		List<ForecastAllocationSingleQueueModel> singleQueueModels = createSingleQueueModels(
				combinedResponse.getTimeContext(), combinedResponse.getCampaign(), combinedResponse.getSp(), 
				multiQueueDto.getSingleQueueDtos(), combinedResponse.getHoo());
		// Each constituent is built with the response's time context, and the multi-queue wrapper
		// receives that same context.
		ForecastAllocationMultiQueueModel multiQueueModel = new ForecastAllocationMultiQueueModel(
				singleQueueModels,  combinedResponse.getTimeContext());

		// set up the model
		ForecastAllocationDataService dataService = new ForecastAllocationDataService(
				m_formManager, combinedResponse.getCampaign(), combinedResponse.getSp());
		// The parent combined forecast and all child maps (allocation, staffing, HOOs, campaigns,
		// names) come from this one DTO and are handed over as they are.
		AllocationCombinedQueueDTO queueIDs = combinedResponse.getQueueDto();
		return new ForecastAllocationCombinedQueueModel(
				spQueue, multiQueueModel, 
				dataService, combinedResponse.getSp(), 
				queueIDs.getParentCombinedForecast(), 
				queueIDs.getChildCombinedQueueAllocation(), queueIDs.getChildCombinedQueueStaffing(),
				queueIDs.getChildSpQueueHOOs(), queueIDs.getChildCampaigns(), queueIDs.getChildNames());
	}

	/**
	 * This service does not support multi-select, so the method always throws, whatever arguments
	 * it receives.
	 */
	@Override
	protected ForecastAllocationModel getMultiSelectBrandNewModel(ID mediaID,
			ID campaignID, ID spID, List<ID> queueIDs,
			List<ForecastAllocationSingleQueueModel> constituentModels, ID forecastInstanceID) {
		throw new UnsupportedOperationException("Cannot use distributed queue allocation tool on multiple queues.");
	}

	/**
	 * Fetches a single queue's data, builds or reuses its queue model keyed by the response's
	 * campaign, SP, media and queue IDs, and then wraps that model in a full
	 * ForecastAllocationModel.
	 */
	@Override
	protected ForecastAllocationModel getSingleBrandNewModel(ID mediaID, ID campaignID, ID spID, ID queueID,
			ID forecastInstanceID) {
		Response<AllocationSingleQueueDTO> singleQueueResponse = m_proxy.getAllocationAppletData(
				mediaID, campaignID, spID, queueID);

		// get the single queue model
		ForecastAllocationSingleQueueModel queueModel = createSingleQueueModel(singleQueueResponse.getTimeContext(),  
				singleQueueResponse.getQueueDto(), 
				singleQueueResponse.getCampaign(), singleQueueResponse.getSp(), singleQueueResponse.getMedia().getID());

		// turn it into a single-media-queue model
		return createSingleModelFromQueueModel(singleQueueResponse.getCampaign(), 
				singleQueueResponse.getSp(), singleQueueResponse.getMedia(), queueModel, 
				singleQueueResponse.getHoo());
	}
	
	/**
	 * Produces one model per DTO, in list order, and an empty DTO list gives an empty result. Each
	 * model is keyed by its own queue's media ID, so queues of different media can sit in one
	 * combined set.
	 */
	private List<ForecastAllocationSingleQueueModel> createSingleQueueModels(TimeContext ctx, Campaign campaign, 
			SchedulingPeriod sp, List<AllocationSingleQueueDTO> dtos, Collection<CampaignHOO> hoo) {
		List<ForecastAllocationSingleQueueModel> models = new ArrayList<>();
		
		for(AllocationSingleQueueDTO dto : dtos) {
			models.add(createSingleQueueModel(ctx, dto, campaign, sp, dto.getQueue().getMediaID()));
		}
		return models;
	}
	
	/**
	 * Returns the cached model for this campaign, SP, media and queue if there is one. On a cache
	 * hit the DTO's data is ignored, so the cached instance keeps its earlier state, including any
	 * unsaved client allocations.
	 */
	private ForecastAllocationSingleQueueModel createSingleQueueModel(TimeContext ctx, AllocationSingleQueueDTO singleQueueDto,
			Campaign campaign, SchedulingPeriod sp, ID mediaID) {

		// get the single queue model out of this
		Queue queue = singleQueueDto.getQueue();
		SPQueue spQueue = singleQueueDto.getSPQueue();
		
		// see if we already created a model for this queue or not
		SingleQueueCacheKey key = new SingleQueueCacheKey(campaign.getID(), sp.getID(), mediaID, queue.getID());
		// m_queueModelCache is inherited from ModelService and is shared by the single and
		// combined paths.
		ForecastAllocationSingleQueueModel queueModel = m_queueModelCache.get(key);
		if (queueModel == null) {
			ForecastAllocationDataService dataService = new ForecastAllocationDataService(m_formManager, campaign, sp);
			queueModel = new ForecastAllocationSingleQueueModel(
					queue, spQueue, dataService, ctx, singleQueueDto.getParentForecast(), 
					singleQueueDto.getChildQueueAllocation(), singleQueueDto.getChildQueueStaffing(),
					singleQueueDto.getChildSpQueueHOOs(), singleQueueDto.getChildCampaigns(), 
					singleQueueDto.getChildNames());
			
			// A model whose DTO has a null child allocation map is still returned but not cached,
			// so the next request builds it again from fresh server data.
			if (singleQueueDto.getChildQueueAllocation() != null) {
				m_queueModelCache.put(key, queueModel); // only put actual allocations in the cache
			}
		}
		return queueModel;
	}

	/**
	 * Wraps a queue model with campaign, SP, media and hours of operation, then applies the same
	 * read-only rule as the combined path.
	 */
	@Override
	protected ForecastAllocationModel createSingleModelFromQueueModel(
			Campaign campaign, SchedulingPeriod sp, Media media,
			ForecastAllocationSingleQueueModel singleQueueModel, Collection<CampaignHOO> hoo) {
		ForecastAllocationModel model = new ForecastAllocationModel(
				campaign, sp, media, singleQueueModel, 
				hoo, m_formManager, m_variant==ForecastAllocationApplet.AppletVariant.ForecastAllocation);
		model.setReadOnly(isModelReadOnly(campaign.getID()));
		return model;
	}
	
	/**
	 * Read-only when the variant is CalendarAllocationTool, whatever the privileges. Otherwise it
	 * is read-only unless the user has FS_MODIFYFORECAST_ID on the campaign's scope. Example: the
	 * ForecastAllocation variant with that privilege gives false, so the model is editable.
	 */
	@Override
	protected boolean isModelReadOnly(ID campaignID) {
		// scope type 3 is the campaign scope
		return (m_variant==ForecastAllocationApplet.AppletVariant.CalendarAllocationTool)
				|| !m_formManager.getUser().isAuthorized(PrivilegeKeys.FS_MODIFYFORECAST_ID, 
					new ScopeID(campaignID, (short)3));
}

	/**
	 * Gives each constituent queue its own single-queue model in m_modelCache ahead of time. The
	 * key uses the parent's campaign and SP with the queue's own media and queue IDs, matching the
	 * keys used in createSingleQueueModel.
	 */
	@Override
	protected void performPreemptiveConstituentQueueCaching(
			ForecastAllocationModel model,
			List<ForecastAllocationSingleQueueModel> constituentSingleQueueModels, ID forecastInstanceID) {
		
		for(ForecastAllocationSingleQueueModel singleQueueModel : constituentSingleQueueModels) {
			
			SingleQueueCacheKey singleQueueKey = new SingleQueueCacheKey(
					model.getCampaign().getID(), model.getSchedulingPeriod().getID(), 
					singleQueueModel.getQueue().getMediaID(), singleQueueModel.getQueue().getID());
			
			// Entries already in m_modelCache are left untouched, so a constituent model already
			// open keeps its state.
			if (!m_modelCache.containsKey(singleQueueKey)) {
				ForecastAllocationModel constituentModel = null;
				// As with the queue cache, queues without allocation data get no model, and each
				// new model reuses the parent's media and operating hours.
				if (singleQueueModel.getChildQueueAllocations() != null) {
					constituentModel = createSingleModelFromQueueModel(model.getCampaign(), model.getSchedulingPeriod(),
							model.getMedia(), singleQueueModel, model.getOperatingHours());
					addModelToCache(singleQueueKey, constituentModel);
				}
			}
		}
	}

}
