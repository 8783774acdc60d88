package com.calbeno.web.fs.swing.optimization.fterequirements.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.optimization.Response;
import com.calbeno.web.fs.optimization.fterequirements.CombinedFteRequirementsQueueDTO;
import com.calbeno.web.fs.optimization.fterequirements.MultiFteRequirementsQueueDTO;
import com.calbeno.web.fs.optimization.fterequirements.SingleFteRequirementsQueueDTO;
import com.calbeno.web.fs.swing.optimization.CombinedQueueCacheKey;
import com.calbeno.web.fs.swing.optimization.ModelService;
import com.calbeno.web.fs.swing.optimization.SingleQueueCacheKey;
import com.calbeno.web.fs.swing.optimization.fterequirements.FteRequirementsDataService;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Model service for fte requirements.
 */
public class FteRequirementsModelService extends ModelService<FteRequirementsModel,FteRequirementsSingleQueueModel>
{
    private FteRequirementsServerProxy m_proxy = null;

    public FteRequirementsModelService(FormManager formManager)
    {
        super(formManager);

        // The proxy takes the form manager inherited from the super constructor, so it can only be
        // built after super(formManager) has run.
        m_proxy = new FteRequirementsServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler());
    }

    /**
     * Creates a brand new model for the given single selection.
     *
     * @param mediaId The the media ID.
     * @param campaignId The campaign ID.
     * @param spId The scheduling period ID.
     * @param queueId The queue ID.
     * @param forecastInstanceID The forecast instance ID.
     *
     * @return The fte requirements model.
     */
    @Override
    protected FteRequirementsModel getSingleBrandNewModel(ID mediaId, ID campaignId, ID spId, ID queueId, ID forecastInstanceID)
    {
        // The proxy returns null when the connection fails, so the response dereferences below
        // would then throw.
        Response<SingleFteRequirementsQueueDTO> response = m_proxy.getSingleQueueResponseFromServer(mediaId, campaignId, spId, queueId);
        // The queue model may come from the queue model cache, so a repeated selection reuses the
        // existing model rather than the one in this response.
        FteRequirementsSingleQueueModel queueModel = createSingleQueueModel(response);
        FteRequirementsModel model = new FteRequirementsModel(response.getCampaign(), response.getSp(), response.getMedia(), queueModel, response.getHoo());
        // Read-only is decided by both the user's privilege on the campaign and the scheduling
        // period's own edit flag.
        model.setReadOnly(isModelReadOnly(campaignId, response.getSp()));
        
        return model;
    }

    /**
     * Creates a single queue model.
     *
     * @param campaign The campaign.
     * @param sp The scheduling period.
     * @param media The media.
     * @param singleQueueModel The queue model.
     * @param hoo The hours of operation.
     *
     * @return The fte requirements model.
     */
    @Override
    protected FteRequirementsModel createSingleModelFromQueueModel(Campaign campaign, SchedulingPeriod sp, Media media,
        FteRequirementsSingleQueueModel singleQueueModel, Collection<CampaignHOO> hoo)
    {
        FteRequirementsModel model = new FteRequirementsModel(campaign, sp, media, singleQueueModel, hoo);
        // The same read-only rule applies here as for a model built from a fresh server response.
        model.setReadOnly(isModelReadOnly(campaign.getID(), sp));

        return model;
    }

    /**
     * Creates a brand new model for the given combined selection.
     *
     * @param mediaId The the media ID.
     * @param campaignId The campaign ID.
     * @param spId The scheduling period ID.
     * @param constituentModels The constituent models.
     * @param forecastInstanceID The forecast instance id.
     *
     * @return The fte requirements model.
     */
    @Override
    protected FteRequirementsModel getCombinedBrandNewModel(ID mediaId, ID campaignId, ID spId,
        List<FteRequirementsSingleQueueModel> constituentModels, ID forecastInstanceID)
    {
        Response<CombinedFteRequirementsQueueDTO> response = m_proxy.getCombinedQueueResponse(mediaId, campaignId, spId);
        FteRequirementsCombinedQueueModel combinedQueueModel = getCombinedQueueModel(response);
        // The caller's list is filled in place with the constituent single queue models, so the
        // caller sees them after this returns.
        constituentModels.addAll(combinedQueueModel.getConstituentSet().getConstituentQueueModels());
        FteRequirementsModel model = new FteRequirementsModel(response.getCampaign(), response.getSp(), response.getMedia(), combinedQueueModel, response.getHoo());
        // This uses the two-argument check, not the one-argument override that always answers
        // true.
        model.setReadOnly(isModelReadOnly(campaignId, response.getSp()));

        return model;
    }

    /**
     * Returns the combined queue model.
     *
     * @param response The response.
     *
     * @return The combined queue model.
     */
    private FteRequirementsCombinedQueueModel getCombinedQueueModel(Response<CombinedFteRequirementsQueueDTO> response)
    {
        SPQueue spQueue = response.getQueueDto().getSPQueue();
        MultiFteRequirementsQueueDTO dto = response.getQueueDto().getMultiQueueDto();
        RequireTraceCube fteRequirements = null;

        // For a skill-based period whose constituents are only partially loaded, the server's
        // aggregate is dropped and left null, so the multi queue model aggregates it later from
        // the constituents.
        if (!response.getSp().getSkillBased() || !isMultiPartiallyLoaded(dto.getSingleQueueDtos(), response.getCampaign(), response.getSp(), response.getMedia(), null))
        {
            fteRequirements = response.getQueueDto().getFteRequirements();
        }

        // Each constituent uses its own queue's media ID for the cache key, not the media of the
        // response.
        List<FteRequirementsSingleQueueModel> singleQueueModels = createSingleQueueModels(response.getTimeContext(),
           response.getCampaign(), response.getSp(), dto.getSingleQueueDtos(), response.getHoo());

        FteRequirementsMultiQueueModel multiQueueModel = new FteRequirementsMultiQueueModel(singleQueueModels, fteRequirements, response.getSp(), response.getTimeContext());
        // Both the multi queue model and the combined model are given the same aggregate, which
        // may be null.
        return new FteRequirementsCombinedQueueModel(spQueue, response.getSp(), multiQueueModel, fteRequirements, new FteRequirementsDataService(m_formManager, response.getCampaign()));
    }

    /**
     * Returns the multi queue model for the given data transfer object.
     *
     * @param dataService The data service.
     * @param response The response.
     *
     * @return The multi queue model.
     */
    private FteRequirementsMultiQueueModel getMultiQueueModel(FteRequirementsDataService dataService,
         Response<MultiFteRequirementsQueueDTO> response)
    {
        MultiFteRequirementsQueueDTO dto = response.getQueueDto();
        RequireTraceCube fteRequirements = null;

        // This follows the same rule as the combined path: a partially loaded skill-based period
        // gets a null aggregate, which is computed on first request.
        if (!response.getSp().getSkillBased() || !isMultiPartiallyLoaded(dto.getSingleQueueDtos(), response.getCampaign(), response.getSp(), response.getMedia(), null))
        {
            fteRequirements = dto.getFteRequirements();
        }

        List<FteRequirementsSingleQueueModel> singleQueueModels = createSingleQueueModels(response.getTimeContext(),
           response.getCampaign(), response.getSp(), dto.getSingleQueueDtos(), response.getHoo());

        return new FteRequirementsMultiQueueModel(singleQueueModels, fteRequirements, response.getSp(), response.getTimeContext());
    }

    /**
     * Creates the single queue models.
     *
     * @param timeContext The time context.
     * @param campaign The campaign.
     * @param sp The scheduling period.
     * @param dtos The single queue data transfer objects.
     * @param hoo The hours of operation.
     *
     * @return The single queue models.
     */
    private List<FteRequirementsSingleQueueModel> createSingleQueueModels(TimeContext timeContext, Campaign campaign,
       SchedulingPeriod sp, List<SingleFteRequirementsQueueDTO> dtos, Collection<CampaignHOO> hoo)
    {
        List<FteRequirementsSingleQueueModel> models = new ArrayList<FteRequirementsSingleQueueModel>();

        // An empty DTO list gives an empty model list.
        for (SingleFteRequirementsQueueDTO dto : dtos)
        {
            models.add(createSingleQueueModel(timeContext, dto, campaign, sp, dto.getQueue().getMediaID()));
        }

        return models;
    }

    /**
     * Creates a brand new model for the given multi selection.
     *
     * @param mediaId The the media ID.
     * @param campaignId The campaign ID.
     * @param spId The scheduling period ID.
     * @param queueIds The queue IDs.
     * @param constituentModels The constituent models that will be used to create the multi-select model.
     * @param forecastInstanceID The forecast instance ID.
     *
     * @return The fte requirements model.
     */
    @Override
    protected FteRequirementsModel getMultiSelectBrandNewModel(ID mediaId, ID campaignId, ID spId, List<ID> queueIds,
        List<FteRequirementsSingleQueueModel> constituentModels, ID forecastInstanceID)
    {
        Response<MultiFteRequirementsQueueDTO> response = m_proxy.getMultiQueueResponse(mediaId, campaignId, spId, queueIds);
        FteRequirementsDataService dataService = new FteRequirementsDataService(m_formManager, response.getCampaign());
        FteRequirementsMultiQueueModel multiQueueModel = this.getMultiQueueModel(dataService, response);
        // As with the combined path, the caller's list is filled in place.
        constituentModels.addAll(multiQueueModel.getConstituentQueueModels());
        FteRequirementsModel model = new FteRequirementsModel(response.getCampaign(), response.getSp(), response.getMedia(), multiQueueModel, response.getHoo());
        model.setReadOnly(isModelReadOnly(campaignId, response.getSp()));

        return model;
    }

    /**
     * Creates a single queue model.
     *
     * @param response The single queue response.
     *
     * @return The single queue model.
     */
    private FteRequirementsSingleQueueModel createSingleQueueModel(Response<SingleFteRequirementsQueueDTO> response)
    {
        return createSingleQueueModel(response.getTimeContext(), response.getQueueDto(), response.getCampaign(), response.getSp(),
            response.getMedia().getID());
    }

    /**
     * Creates a single queue model. Uses a cache key consisting of campaign ID, SP ID, media ID and queue ID.
     * If a model is already cached under the key, the cached model is returned rather than re-creating it.
     *
     * @param timeContext The time context.
     * @param singleQueueDto The single queue data transfer object.
     * @param campaign The campaign.
     * @param sp The scheduling period.
     * @param mediaID The media ID.
     *
     * @return The single queue model.
     */
    private FteRequirementsSingleQueueModel createSingleQueueModel(TimeContext timeContext,
       SingleFteRequirementsQueueDTO singleQueueDto, Campaign campaign, SchedulingPeriod sp, ID mediaID)
    {
        Queue queue = singleQueueDto.getQueue();
        SPQueue spQueue = singleQueueDto.getSPQueue();
        // Two calls with the same campaign, scheduling period, media and queue share one model, so
        // any edits to that queue persist across selections.
        SingleQueueCacheKey key = new SingleQueueCacheKey(campaign.getID(), sp.getID(), mediaID, queue.getID());

        if (m_queueModelCache.containsKey(key))
        {
            return m_queueModelCache.get(key);
        }

        // A new data service is made for each new queue model; cached models keep the service they
        // were created with.
        FteRequirementsDataService dataService = new FteRequirementsDataService(m_formManager, campaign);
        FteRequirementsSingleQueueModel queueModel = new FteRequirementsSingleQueueModel(queue, spQueue, sp, dataService, timeContext);

        // The key was absent just above, so this check is always true unless the new model's
        // constructor changed the cache.
        if (!m_queueModelCache.containsKey(key))
        {
            m_queueModelCache.put(key, queueModel);
        }

        return queueModel;
    }

    /**
     * Returns true if the current model has any manual intervention.
     *
     * @return boolean True if any queue has any data modification.
     */
    @Override
    public boolean isCurrentModelManuallyModified()
    {
        if (m_currentModel != null)
        {
            return m_currentModel.isManuallyModified();
        }

        return false;
    }

    /**
     * Returns true if the given model is read only. The model will be read only if the user does not have
     * modify service goals rights at campaign node for a campaign or if its SP does not allow editing
     * fte requirements.
     *
     * @param campaignID The campaign ID.
     * @param sp The scheduling period.
     *
     * @return True if fte requirements model is read only.
     */
    protected boolean isModelReadOnly(ID campaignID, SchedulingPeriod sp)
    {
        // The scope is the given campaign with scope type 3; the model is editable only when the
        // user has the modify-service-goals privilege and the period allows editing.
        return  !m_formManager.getUser().isAuthorized(PrivilegeKeys.FS_MODIFYSERVICEGOALS_ID, new ScopeID(campaignID, (short) 3)) ||
                !sp.isEditingOfFteRequirementsAllowed();
    }

    /**
     * Returns true if the given model is read only. Due to the fact that the "save" operation on the multi
     * and combined queue models is a no-op, these models are always read only. A model is locked when
     * the user asks for a multi or combined queue. 
     *
     * @param campaignID The campaign ID.
     *
     * @return True if fte requirements model is read only.
     */
    @Override
    protected boolean isModelReadOnly(ID campaignID)
    {
        // Multi and combined models can't be saved, so this overload locks them regardless of the
        // campaign.
        return true;
    }

    /**
     * Finds all single cache keys for the given combined cache key.
     *
     * @param combinedKey The combined cache key.
     *
     * @return The single cache keys for the combined cache key.
     */
    @Override
    protected List<SingleQueueCacheKey> findSingleCacheKeys(CombinedQueueCacheKey combinedKey)
    {
        List<SingleQueueCacheKey> keys = new ArrayList<SingleQueueCacheKey>();

        // This looks through the model cache, not the queue model cache that
        // createSingleQueueModel fills.
        for (Serializable cacheKey : m_modelCache.keySet())
        {
            if (cacheKey instanceof SingleQueueCacheKey)
            {
                SingleQueueCacheKey key = (SingleQueueCacheKey) cacheKey;

                // A combined key with no media ID matches every single queue key of its campaign
                // and scheduling period.
                if (combinedKey.getMediaId() == null &&
                    combinedKey.getCampaignId().equals(key.getCampaignId()) &&
                    combinedKey.getSpId().equals(key.getSpId()))
                {
                    keys.add(key);
                }
                else if (combinedKey.getMediaId() != null &&
                         combinedKey.getCampaignId().equals(key.getCampaignId()) &&
                         combinedKey.getSpId().equals(key.getSpId()) &&
                         combinedKey.getMediaId().equals(key.getMediaId()))
                {
                    keys.add(key);
                }
            }
        }

        return keys;
    }
}
