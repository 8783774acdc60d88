/*
 * Builds DeferredMediaServiceGoalsModel instances for one queue, a multi-selection of queues or a
 * combined queue, for the generic flow in ServiceGoalsModelService. Each brand-new path fetches a
 * Response from the server proxy and turns its DTOs into queue models. Where there are
 * constituents, it fills the caller's constituentModels list, and it sets read-only from
 * isModelReadOnly for the campaign. Single-queue models are kept in a map keyed by campaign,
 * scheduling period, media and queue, so every path that meets the same queue reuses one instance
 * until removeQueueModelFromCache drops it.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.optimization.Response;
import com.calbeno.web.fs.optimization.servicegoals.CombinedServiceGoalsQueueDTO;
import com.calbeno.web.fs.optimization.servicegoals.MultiServiceGoalsQueueDTO;
import com.calbeno.web.fs.optimization.servicegoals.SingleServiceGoalsQueueDTO;
import com.calbeno.web.fs.swing.optimization.SingleQueueCacheKey;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsDataService;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsModelService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeferredMediaServiceGoalsModelService extends ServiceGoalsModelService<DeferredMediaServiceGoalsModel, DeferredMediaServiceGoalsSingleQueueModel>
{
	/**
	 * Shared by all paths; entries stay until removeQueueModelFromCache removes them, and a cache
	 * hit ignores whatever newer DTO data came with the request.
	 */
	private Map<SingleQueueCacheKey, DeferredMediaServiceGoalsSingleQueueModel> m_queueModelCache = new HashMap<SingleQueueCacheKey, DeferredMediaServiceGoalsSingleQueueModel>();
	/**
	 * Field initializers run after the superclass constructor returns, so m_formManager must
	 * already be assigned there when this proxy is created.
	 */
	private DeferredMediaServiceGoalsServerProxy m_proxy = new DeferredMediaServiceGoalsServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler());
	
	public DeferredMediaServiceGoalsModelService(FormManager formManager)
	{
		super(formManager);
	}

	/**
	 * Wraps an existing queue model without a server call; read-only is decided from the
	 * campaign's ID.
	 */
	@Override
	protected DeferredMediaServiceGoalsModel createSingleModelFromQueueModel(Campaign campaign, SchedulingPeriod sp, Media media, DeferredMediaServiceGoalsSingleQueueModel singleQueueModel, Collection<CampaignHOO> hoo)
	{
		DeferredMediaServiceGoalsModel model = new DeferredMediaServiceGoalsModel(campaign, sp, media, singleQueueModel, hoo);
		model.setReadOnly(isModelReadOnly(campaign.getID()));
		return model;
	}

	/**
	 * Constituents come from the combined queue model's constituent set, which holds the
	 * single-queue models built or taken from the cache by getCombinedQueueModel.
	 */
	@Override
	protected DeferredMediaServiceGoalsModel getCombinedBrandNewModel(ID mediaId, ID campaignId, ID spId, List<DeferredMediaServiceGoalsSingleQueueModel> constituentModels, ID fID)
	{
		Response<CombinedServiceGoalsQueueDTO> response = m_proxy.getCombinedQueueResponse(mediaId, campaignId, spId);
		DeferredMediaServiceGoalsCombinedQueueModel combinedQueueModel = getCombinedQueueModel(response);

		constituentModels.addAll(combinedQueueModel.getConstituentSet().getConstituentQueueModels());
		DeferredMediaServiceGoalsModel model = new DeferredMediaServiceGoalsModel(response.getCampaign(), response.getSp(), response.getMedia(), combinedQueueModel, response.getHoo());
		model.setReadOnly(isModelReadOnly(campaignId));
		return model;
	}

	/**
	 * This data service goes to the multi model only; each single-queue model built fresh gets its
	 * own in createSingleQueueModel.
	 */
	@Override
	protected DeferredMediaServiceGoalsModel getMultiSelectBrandNewModel(ID mediaId, ID campaignId, ID spId, List<ID> queueIds, List<DeferredMediaServiceGoalsSingleQueueModel> constituentModels, ID fID)
	{
		Response<MultiServiceGoalsQueueDTO> response = m_proxy.getMultiQueueResponse(mediaId, campaignId, spId, queueIds);
		
		ServiceGoalsDataService dataService = new ServiceGoalsDataService(m_formManager, response.getCampaign(), response.getSp());
		DeferredMediaServiceGoalsMultiQueueModel multiQueueModel = getMultiQueueModel(dataService, response);
		constituentModels.addAll(multiQueueModel.getConstituentQueueModels());

		DeferredMediaServiceGoalsModel model = new DeferredMediaServiceGoalsModel(response.getCampaign(), response.getSp(), response.getMedia(), multiQueueModel, response.getHoo());
		model.setReadOnly(isModelReadOnly(campaignId));
		return model;
	}

	/**
	 * A single queue goes through the cache, so asking twice for the same queue gives two
	 * DeferredMediaServiceGoalsModel objects over one shared queue model.
	 */
	@Override
	protected DeferredMediaServiceGoalsModel getSingleBrandNewModel(ID mediaId, ID campaignId, ID spId, ID queueId, ID fID)
	{
		Response<SingleServiceGoalsQueueDTO> response = m_proxy.getSingleQueueResponseFromServer(mediaId, campaignId, spId, queueId);
		DeferredMediaServiceGoalsSingleQueueModel queueModel = createSingleQueueModel(response);
		DeferredMediaServiceGoalsModel model = new DeferredMediaServiceGoalsModel(response.getCampaign(), response.getSp(), response.getMedia(), queueModel, response.getHoo());
		model.setReadOnly(isModelReadOnly(campaignId));
		return model;
	}

	/**
	 * Dropping the entry makes the next response for this queue build a new queue model from its
	 * DTO instead of returning the old one.
	 */
	protected void removeQueueModelFromCache(ID campaignId, ID spId, ID mediaId, ID queueId)
	{
		SingleQueueCacheKey key = new SingleQueueCacheKey(campaignId, spId, mediaId, queueId);
		if (m_queueModelCache.containsKey(key))
			m_queueModelCache.remove(key);
	}
	
	private DeferredMediaServiceGoalsSingleQueueModel createSingleQueueModel(Response<SingleServiceGoalsQueueDTO> response)
	{
		return createSingleQueueModel(response.getTimeContext(), response.getQueueDto(), response.getCampaign(), response.getSp(), response.getMedia());
	}
	
	private DeferredMediaServiceGoalsSingleQueueModel createSingleQueueModel(TimeContext timeContext, SingleServiceGoalsQueueDTO singleQueueDto, Campaign campaign, SchedulingPeriod sp, Media media)
	{
		Queue queue = singleQueueDto.getQueue();
		SPQueue spQueue = singleQueueDto.getSPQueue();
		
		// Key built from the IDs of campaign, sp, media and queue; on a hit, the DTO's service
		// goals, forecast and time context are not used at all.
		SingleQueueCacheKey key = new SingleQueueCacheKey(campaign.getID(), sp.getID(), media.getID(), queue.getID());
		if (m_queueModelCache.containsKey(key))
			return m_queueModelCache.get(key);
		
		ServiceGoalsDataService dataService = new ServiceGoalsDataService(m_formManager, campaign, sp);
		// New models get the media's time unit and a data service scoped to this campaign and
		// scheduling period.
		DeferredMediaServiceGoalsSingleQueueModel queueModel = new DeferredMediaServiceGoalsSingleQueueModel(queue, spQueue, singleQueueDto.getServiceGoals(), singleQueueDto.getForecast(), dataService, timeContext, media.getTimeUnit());
	
		if (!m_queueModelCache.containsKey(key))
			m_queueModelCache.put(key, queueModel);
		
		return queueModel;
	}

	private DeferredMediaServiceGoalsMultiQueueModel getMultiQueueModel(ServiceGoalsDataService dataService, Response<MultiServiceGoalsQueueDTO> response)
	{
		MultiServiceGoalsQueueDTO dto = response.getQueueDto();
		ClientServiceGoalTraceCube serviceGoals = null;
		ForecastTraceCube forecast = null;
		
		// If isMultiPartiallyLoaded reports the selection as partly loaded, the multi-level
		// service goals and forecast cubes stay null and are passed to the multi model as null.
		if (!isMultiPartiallyLoaded(dto.getSingleQueueDtos(), response.getCampaign(), response.getSp(), response.getMedia(), null))
		{
			serviceGoals = dto.getServiceGoals();
			forecast = dto.getForecast();
		}
		
		List<DeferredMediaServiceGoalsSingleQueueModel> singleQueueModels = createSingleQueueModels(response.getTimeContext(), response.getCampaign(), response.getSp(), response.getMedia(), dto.getSingleQueueDtos(), response.getHoo());
		return new DeferredMediaServiceGoalsMultiQueueModel(singleQueueModels, serviceGoals, forecast, response.getTimeContext(), response.getMedia().getTimeUnit());
	}

	private DeferredMediaServiceGoalsCombinedQueueModel getCombinedQueueModel(Response<CombinedServiceGoalsQueueDTO> response)
	{
		SPQueue spQueue = response.getQueueDto().getSPQueue();
		MultiServiceGoalsQueueDTO dto = response.getQueueDto().getMultiQueueDto();

		ClientServiceGoalTraceCube serviceGoals = null;
		ForecastTraceCube forecast = null;
		
		// Same partial-load test as getMultiQueueModel, but the cubes come from the combined DTO's
		// own top level, not from its inner multi DTO. The same pair is handed to both the inner
		// multi model and the combined model.
		if (!isMultiPartiallyLoaded(dto.getSingleQueueDtos(), response.getCampaign(), response.getSp(), response.getMedia(), null))
		{
			serviceGoals = response.getQueueDto().getServiceGoals();
			forecast = response.getQueueDto().getForecast();
		}
		
		List<DeferredMediaServiceGoalsSingleQueueModel> singleQueueModels = createSingleQueueModels(response.getTimeContext(), response.getCampaign(), response.getSp(), response.getMedia(), dto.getSingleQueueDtos(), response.getHoo());
		DeferredMediaServiceGoalsMultiQueueModel multiQueueModel = new DeferredMediaServiceGoalsMultiQueueModel(singleQueueModels, serviceGoals, forecast, response.getTimeContext(), response.getMedia().getTimeUnit());

		// The combined model gets its own ServiceGoalsDataService instance, separate from any held
		// by its single-queue models.
		return new DeferredMediaServiceGoalsCombinedQueueModel(spQueue, multiQueueModel, serviceGoals, forecast, new ServiceGoalsDataService(m_formManager, response.getCampaign(), response.getSp()));
	}
	
	/**
	 * Returns one model per DTO in DTO order. Two DTOs for the same queue yield the same cached
	 * instance twice, and an empty DTO list yields an empty list.
	 */
	private List<DeferredMediaServiceGoalsSingleQueueModel> createSingleQueueModels(TimeContext timeContext, Campaign campaign, SchedulingPeriod sp, Media media, List<SingleServiceGoalsQueueDTO> dtos, Collection<CampaignHOO> hoo)
	{
		List<DeferredMediaServiceGoalsSingleQueueModel> models = new ArrayList<DeferredMediaServiceGoalsSingleQueueModel>();

		for (SingleServiceGoalsQueueDTO dto : dtos)
			models.add(createSingleQueueModel(timeContext, dto, campaign, sp, media));
		
		return models;
	}

}
