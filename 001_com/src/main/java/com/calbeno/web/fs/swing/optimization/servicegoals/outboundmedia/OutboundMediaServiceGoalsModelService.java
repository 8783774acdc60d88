/*
 * Builds outbound-media service goals models for a campaign, scheduling period and media in three
 * shapes: one queue, a user-selected set of queues, or a combined queue. Each path fetches a
 * server response through the proxy, turns its per-queue DTOs into single-queue models, and wraps
 * them as needed in multi-queue or combined-queue models. The result is handed to an
 * OutboundMediaServiceGoalsModel whose read-only flag comes from the user's privilege on the
 * campaign. Single-queue models are shared across calls through m_queueModelCache, keyed by
 * campaign, period, media and queue, so the same queue reached through different paths gets one
 * instance.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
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
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsCombinedQueueModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsMultiQueueModel;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OutboundMediaServiceGoalsModelService extends ServiceGoalsModelService<OutboundMediaServiceGoalsModel, OutboundMediaServiceGoalsSingleQueueModel>
{
    /**
     * Created once per service and bound to the applet's request handler; all three fetch paths go
     * through it.
     */
    private OutboundMediaServiceGoalsServerProxy m_proxy;

    public OutboundMediaServiceGoalsModelService(FormManager formManager)
    {
        super(formManager);

        m_proxy = new OutboundMediaServiceGoalsServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler());
    }

    @Override
    protected OutboundMediaServiceGoalsModel createSingleModelFromQueueModel(Campaign campaign, SchedulingPeriod sp, Media media, OutboundMediaServiceGoalsSingleQueueModel singleQueueModel, Collection<CampaignHOO> hoo)
    {
        // Wraps an existing queue model without any server call; the read-only flag is checked
        // against the passed campaign's ID.
        OutboundMediaServiceGoalsModel model = new OutboundMediaServiceGoalsModel(campaign, sp, media, singleQueueModel, hoo);
        model.setReadOnly(isModelReadOnly(campaign.getID()));
        return model;
    }

    /**
     * Retrieves a combined queue model from the server and builds the service goals model from it.
     * The constituent queue models are added to the given list.
     */
    @Override
    protected OutboundMediaServiceGoalsModel getCombinedBrandNewModel(ID mediaId, ID campaignId, ID spId, List<OutboundMediaServiceGoalsSingleQueueModel> constituentModels, ID fID)
    {
        // Get the response model from the server thru the proxy
        Response<CombinedServiceGoalsQueueDTO> response = m_proxy.getCombinedQueueResponse(mediaId, campaignId, spId);
        ServiceGoalsCombinedQueueModel<ServiceGoalsMultiQueueModel<OutboundMediaServiceGoalsSingleQueueModel>> combinedQueueModel = getCombinedQueueModel(response);

        // Constituents are taken from the combined model's inner multi-queue set, so callers
        // receive the same cached single-queue instances that the combined model holds.
        constituentModels.addAll(combinedQueueModel.getConstituentSet().getConstituentQueueModels());

        // Create the OutboundMediaServiceGoalsModel from the response and queue models
        OutboundMediaServiceGoalsModel model = new OutboundMediaServiceGoalsModel(response.getCampaign(), response.getSp(), response.getMedia(), combinedQueueModel, response.getHoo());
        // The model itself is built from the campaign, period, media and hours of operation
        // returned by the server, while the privilege check uses the requested campaign ID.
        model.setReadOnly(isModelReadOnly(campaignId));
        return model;
    }

    /**
     * Retrieves a multi select queue model from the server and builds the service goals model from it.
     * The constituent queue models are added to the given list.
     */
    @Override
    protected OutboundMediaServiceGoalsModel getMultiSelectBrandNewModel(ID mediaId, ID campaignId, ID spId, List<ID> queueIds, List<OutboundMediaServiceGoalsSingleQueueModel> constituentModels, ID fID)
    {
        // Get the response model from the server thru the proxy
        Response<MultiServiceGoalsQueueDTO> response = m_proxy.getMultiQueueResponse(mediaId, campaignId, spId, queueIds);

        ServiceGoalsDataService dataService = new ServiceGoalsDataService(m_formManager, response.getCampaign(), response.getSp());

        ServiceGoalsMultiQueueModel<OutboundMediaServiceGoalsSingleQueueModel> multiQueueModel = getMultiQueueModel(dataService, response);

        // Constituents come from the multi-queue model, so they are the same instances kept in
        // m_queueModelCache.
        constituentModels.addAll(multiQueueModel.getConstituentQueueModels());

        // Create the OutboundMediaServiceGoalsModel from the response and queue models
        OutboundMediaServiceGoalsModel model = new OutboundMediaServiceGoalsModel(response.getCampaign(), response.getSp(), response.getMedia(), multiQueueModel, response.getHoo());
        model.setReadOnly(isModelReadOnly(campaignId));
        return model;
    }

    /**
     * Retrieves a single queue model from the server and builds the service goals model from it.
     */
    @Override
    protected OutboundMediaServiceGoalsModel getSingleBrandNewModel(ID mediaId, ID campaignId, ID spId, ID queueId, ID fID)
    {
        // Get the response model from the server thru the proxy
        Response<SingleServiceGoalsQueueDTO> response = m_proxy.getSingleQueueResponseFromServer(mediaId, campaignId, spId, queueId);

        // Goes through the cache, so a queue that already has a model under the same four IDs
        // reuses that instance instead of getting a second one.
        OutboundMediaServiceGoalsSingleQueueModel queueModel = createSingleQueueModel(response);

        OutboundMediaServiceGoalsModel model = new OutboundMediaServiceGoalsModel(response.getCampaign(), response.getSp(), response.getMedia(), queueModel, response.getHoo());

        model.setReadOnly(isModelReadOnly(campaignId));
        return model;
    }

    /**
     * Unpacks the response's time context, queue DTO, campaign, period and media into the
     * explicit-argument overload.
     */
    private OutboundMediaServiceGoalsSingleQueueModel createSingleQueueModel(Response<SingleServiceGoalsQueueDTO> response)
    {
        return createSingleQueueModel(response.getTimeContext(), response.getQueueDto(), response.getCampaign(), response.getSp(), response.getMedia());
    }

    private OutboundMediaServiceGoalsSingleQueueModel createSingleQueueModel(TimeContext timeContext, SingleServiceGoalsQueueDTO singleQueueDto, Campaign campaign, SchedulingPeriod sp, Media media)
    {
        Queue queue = singleQueueDto.getQueue();
        SPQueue spQueue = singleQueueDto.getSPQueue();

        // Any two requests with the same campaign, period, media and queue IDs map to this key and
        // therefore share one model.
        SingleQueueCacheKey key = new SingleQueueCacheKey(campaign.getID(), sp.getID(), media.getID(), queue.getID());

        OutboundMediaServiceGoalsSingleQueueModel queueModel = null;

        if (m_queueModelCache.containsKey(key))
        {
            // A cached model is returned as is; the service goals and forecast cubes in this DTO
            // are not applied to it.
            queueModel = m_queueModelCache.get(key);
        }
        else
        {
            ServiceGoalsDataService dataService = new ServiceGoalsDataService(m_formManager, campaign, sp);
            // A new model gets its own data service scoped to this campaign and period, the DTO's
            // two cubes, and the media's time unit.
            queueModel = new OutboundMediaServiceGoalsSingleQueueModel(queue, spQueue, singleQueueDto.getServiceGoals(), singleQueueDto.getForecast(), dataService, timeContext, media.getTimeUnit());

            // Only cache the new model if none has been cached under the key meanwhile
            if (!m_queueModelCache.containsKey(key))
                m_queueModelCache.put(key, queueModel);
        }

        return queueModel;
    }

    /**
     * Builds a multi-queue model from one single-queue model per DTO, plus aggregate service goals
     * and forecast cubes when they apply.
     */
    private ServiceGoalsMultiQueueModel<OutboundMediaServiceGoalsSingleQueueModel> getMultiQueueModel(ServiceGoalsDataService dataService, Response<MultiServiceGoalsQueueDTO> response)
    {
        MultiServiceGoalsQueueDTO dto = response.getQueueDto();

        ClientServiceGoalTraceCube serviceGoals = null;
        ForecastTraceCube forecast = null;

        // The aggregate cubes are taken from the DTO only when isMultiPartiallyLoaded returns
        // false; otherwise the multi-queue model is built with both cubes null.
        if (!isMultiPartiallyLoaded(dto.getSingleQueueDtos(), response.getCampaign(), response.getSp(), response.getMedia(), null))
        {
            serviceGoals = dto.getServiceGoals();
            forecast = dto.getForecast();
        }

        // Each constituent goes through the cache, so queues that are already modelled keep their
        // existing instance.
        List<OutboundMediaServiceGoalsSingleQueueModel> singleQueueModels = createSingleQueueModels(response.getTimeContext(), response.getCampaign(), response.getSp(), response.getMedia(), dto.getSingleQueueDtos(), response.getHoo());

        return new ServiceGoalsMultiQueueModel<OutboundMediaServiceGoalsSingleQueueModel>(singleQueueModels, serviceGoals, forecast, response.getTimeContext(), response.getMedia().getTimeUnit());
    }

    private ServiceGoalsCombinedQueueModel<ServiceGoalsMultiQueueModel<OutboundMediaServiceGoalsSingleQueueModel>> getCombinedQueueModel(Response<CombinedServiceGoalsQueueDTO> response)
    {
        // The combined DTO carries its own SP queue and aggregate cubes, plus a nested multi-queue
        // DTO holding the per-queue DTOs.
        SPQueue spQueue = response.getQueueDto().getSPQueue();
        MultiServiceGoalsQueueDTO dto = response.getQueueDto().getMultiQueueDto();

        ClientServiceGoalTraceCube serviceGoals = null;
        ForecastTraceCube forecast = null;

        // The partial-load check runs on the nested per-queue DTOs, but the cubes taken are the
        // combined DTO's. The inner multi-queue model and the combined model receive the same two
        // cubes, or null for both.
        if (!isMultiPartiallyLoaded(dto.getSingleQueueDtos(), response.getCampaign(), response.getSp(), response.getMedia(), null))
        {
            serviceGoals = response.getQueueDto().getServiceGoals();
            forecast = response.getQueueDto().getForecast();
        }

        List<OutboundMediaServiceGoalsSingleQueueModel> singleQueueModels = createSingleQueueModels(response.getTimeContext(), response.getCampaign(), response.getSp(), response.getMedia(), dto.getSingleQueueDtos(), response.getHoo());

        ServiceGoalsMultiQueueModel<OutboundMediaServiceGoalsSingleQueueModel> multiQueueModel = new ServiceGoalsMultiQueueModel<OutboundMediaServiceGoalsSingleQueueModel>(singleQueueModels, serviceGoals, forecast, response.getTimeContext(), response.getMedia().getTimeUnit());

        // The combined model gets a separate data service for the response's campaign and period.
        return new ServiceGoalsCombinedQueueModel<ServiceGoalsMultiQueueModel<OutboundMediaServiceGoalsSingleQueueModel>>(spQueue, multiQueueModel, serviceGoals, forecast, new ServiceGoalsDataService(m_formManager, response.getCampaign(), response.getSp()));
    }

    private List<OutboundMediaServiceGoalsSingleQueueModel> createSingleQueueModels(TimeContext timeContext, Campaign campaign, SchedulingPeriod sp, Media media, List<SingleServiceGoalsQueueDTO> dtos, Collection<CampaignHOO> hoo)
    {
        List<OutboundMediaServiceGoalsSingleQueueModel> models = new ArrayList<OutboundMediaServiceGoalsSingleQueueModel>();

        for (SingleServiceGoalsQueueDTO dto : dtos)
        {
            // The returned list keeps the order of the DTO list; an empty DTO list yields an empty
            // list.
            models.add(createSingleQueueModel(timeContext, dto, campaign, sp, media));
        }
        return models;
    }

    @Override
    protected boolean isModelReadOnly(ID campaignID)
    {
        // Read-only exactly when the user lacks the modify-service-goals privilege in a scope
        // built from the campaign ID and the scope value 3.
        return !m_formManager.getUser().isAuthorized(PrivilegeKeys.FS_MODIFYSERVICEGOALS_ID, new ScopeID(campaignID, (short) 3));
    }
}
