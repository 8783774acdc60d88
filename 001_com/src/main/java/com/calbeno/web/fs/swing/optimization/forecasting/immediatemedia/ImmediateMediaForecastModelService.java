/*
 * Builds the immediate-media forecast models for one queue, for a chosen set of queues, or for a
 * combined queue. Each brand-new path asks ImmediateMediaForecastingServerProxy for a response and
 * builds one time-unit converter from the response's media. It then creates history, forecast,
 * profile and notes data services around that converter, builds the queue model, and wraps it in
 * an ImmediateMediaForecastModel whose read-only flag depends on the campaign. Single-queue models
 * are cached in the inherited m_queueModelCache, so the multi and combined paths reuse single
 * models already built under the same key.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.TraceCubeValuesConverterByTimeUnit;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.provider.QueueHistoryTimeSeriesProvider;
import com.calbeno.web.fs.optimization.forecasting.CombinedForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.MultiForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.SingleForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.VolumeAndAHTForecastResponse;
import com.calbeno.web.fs.swing.optimization.SingleQueueCacheKey;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastModelService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ClientHistoryDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ClientNotesDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.VolumeAndAHTForecastService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastCombinedQueueModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImmediateMediaForecastModelService
    extends ForecastModelService<ImmediateMediaForecastModel, ImmediateMediaForecastSingleQueueModel> {

    /**
     * Handles every server request in this class; it is built once in the constructor from the
     * form manager and its applet's request handler.
     */
    private ImmediateMediaForecastingServerProxy m_proxy;

    /**
     * Constructor
     */
    public ImmediateMediaForecastModelService(FormManager formManager) {
        super(formManager);
        m_proxy = new ImmediateMediaForecastingServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler());
    }

    @Override
    protected ImmediateMediaForecastModel getSingleBrandNewModel(ID mediaId, ID campaignId, ID spId, ID queueId, ID forecastInstanceID) {

        // get the response from the server
        VolumeAndAHTForecastResponse<SingleForecastQueueDTO> response = m_proxy.getSingleQueueResponseFromServer(mediaId, campaignId, spId, queueId, forecastInstanceID);

        // One converter per response, built from the media's time unit. It is shared by every data
        // service and queue model created below, so all of their values go through the same
        // conversion.
        final TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter = new TraceCubeValuesConverterByTimeUnit(
            new short[]{1}, response.getMedia().getTimeUnit());
        
        // create the data services this module will need
        ClientHistoryDataService hds = new ClientHistoryDataService(response.getTimeContext(), m_formManager, response.getCampaign(), timeUnitTraceValueConverter);
        ForecastDataService fds = new ForecastDataService(m_formManager, response.getCampaign(), response.getSp(), forecastInstanceID, timeUnitTraceValueConverter);
        // Fixed to MediaType.IMMEDIATE, and given both the media's time unit and the shared
        // converter.
        ForecastProfileService fps = new ForecastProfileService(m_formManager, MediaType.IMMEDIATE, response.getMedia().getTimeUnit(), timeUnitTraceValueConverter);
        ClientNotesDataService nds = new ClientNotesDataService(m_formManager);
        
        // create the queue model
        ImmediateMediaForecastSingleQueueModel queueModel = createSingleQueueModel(fds, hds, fps, nds, timeUnitTraceValueConverter, response, forecastInstanceID);

        // If createSingleQueueModel found a cached model, that model keeps the services it was
        // first built with, not the hds, fds and nds from this call; fps still goes to the new
        // top-level model.
        ImmediateMediaForecastModel model = new ImmediateMediaForecastModel(response.getCampaign(), response.getSp(), response.getMedia(), queueModel,
            response.getHoo(), fps);
        
        // The read-only state depends only on the campaign ID, through the inherited
        // isModelReadOnly.
        model.setReadOnly(isModelReadOnly(campaignId));
        return model;
    }

    /**
     * Same steps as the single path, except that the queue model comes from getCombinedQueueModel
     * and its constituents are reported back through constituentModels.
     */
    @Override
    protected ImmediateMediaForecastModel getCombinedBrandNewModel(ID mediaId, ID campaignId, ID spId,
        List<ImmediateMediaForecastSingleQueueModel> constituentModels, ID forecastInstanceID) {

        // get the response from the server
        VolumeAndAHTForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleForecastQueueDTO>>> response = m_proxy.getCombinedQueueResponse(mediaId, campaignId,
            spId, forecastInstanceID);
        
        // Same converter setup as the single path; the combined response's media supplies the time
        // unit.
        final TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter = new TraceCubeValuesConverterByTimeUnit(
            new short[]{1}, response.getMedia().getTimeUnit());
        
        // create the data services this module will need
        ClientHistoryDataService hds = new ClientHistoryDataService(response.getTimeContext(), m_formManager, response.getCampaign(), timeUnitTraceValueConverter);
        ForecastDataService fds = new ForecastDataService(m_formManager, response.getCampaign(), response.getSp(), forecastInstanceID, timeUnitTraceValueConverter);
        ForecastProfileService fps = new ForecastProfileService(m_formManager, MediaType.IMMEDIATE, response.getMedia().getTimeUnit(), timeUnitTraceValueConverter);
        ClientNotesDataService nds = new ClientNotesDataService(m_formManager);
        
        ForecastCombinedQueueModel<ImmediateMediaForecastMultiQueueModel> combinedQueueModel = getCombinedQueueModel(fds, hds, fps, nds, timeUnitTraceValueConverter, response, forecastInstanceID);
        
        // constituentModels is an output parameter: the constituent single-queue models of the
        // combined model's constituent set are appended to it, and anything already in the
        // caller's list stays.
        constituentModels.addAll(combinedQueueModel.getConstituentSet().getConstituentQueueModels());

        ImmediateMediaForecastModel model = new ImmediateMediaForecastModel(response.getCampaign(), response.getSp(), response.getMedia(),
            combinedQueueModel, response.getHoo(), fps);
        model.setReadOnly(isModelReadOnly(campaignId));
        return model;
    }

    /**
     * Like the combined path, but for the queues the caller selected in queueIds, with no combined
     * wrapper.
     */
    @Override
    protected ImmediateMediaForecastModel getMultiSelectBrandNewModel(ID mediaId, ID campaignId, ID spId, List<ID> queueIds,
        List<ImmediateMediaForecastSingleQueueModel> constituentModels, ID forecastInstanceID) {

        // get the response from the server
        VolumeAndAHTForecastResponse<MultiForecastQueueDTO> response = m_proxy.getMultiQueueResponse(mediaId, campaignId, spId, queueIds, forecastInstanceID);
        
        final TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter = new TraceCubeValuesConverterByTimeUnit(
            new short[]{1}, response.getMedia().getTimeUnit());
        
        // create the data services this module will need
        ClientHistoryDataService hds = new ClientHistoryDataService(response.getTimeContext(), m_formManager, response.getCampaign(), timeUnitTraceValueConverter);
        ForecastDataService fds = new ForecastDataService(m_formManager, response.getCampaign(), response.getSp(), forecastInstanceID, timeUnitTraceValueConverter);
        ForecastProfileService fps = new ForecastProfileService(m_formManager, MediaType.IMMEDIATE, response.getMedia().getTimeUnit(), timeUnitTraceValueConverter);
        ClientNotesDataService nds = new ClientNotesDataService(m_formManager);
        
        // get the multiQueueModel
        ImmediateMediaForecastMultiQueueModel multiQueueModel = getMultiQueueModel(fds, hds, fps, nds, timeUnitTraceValueConverter, response, forecastInstanceID);

        // Appends the selected queues' single models to the caller's list, which this method only
        // adds to.
        constituentModels.addAll(multiQueueModel.getConstituentQueueModels());
        
        ImmediateMediaForecastModel model = new ImmediateMediaForecastModel(response.getCampaign(), response.getSp(), response.getMedia(), multiQueueModel,
            response.getHoo(), fps);
        model.setReadOnly(isModelReadOnly(campaignId));
        return model;
    }

    @Override
    protected ImmediateMediaForecastModel createSingleModelFromQueueModel(Campaign campaign, SchedulingPeriod sp, Media media,
        ImmediateMediaForecastSingleQueueModel singleQueueModel, Collection<CampaignHOO> hoo) {
        
        // No server call is made here because the caller already has the queue model; only a
        // profile service is made, with its own converter built from the media's time unit.
        ForecastProfileService fps = new ForecastProfileService(m_formManager, MediaType.IMMEDIATE, media.getTimeUnit(),
            new TraceCubeValuesConverterByTimeUnit(new short[]{1}, media.getTimeUnit()));
        
        ImmediateMediaForecastModel model = new ImmediateMediaForecastModel(campaign, sp, media, singleQueueModel, hoo, fps);
        // The read-only rule matches the brand-new paths and is keyed on the campaign's ID.
        model.setReadOnly(isModelReadOnly(campaign.getID()));
        return model;
    }

    /**
     * Returns the cached model for the key if there is one. Otherwise it builds profiles, converts
     * the DTO's forecast in place, creates a history provider and a new model, and caches that
     * model.
     */
    protected ImmediateMediaForecastSingleQueueModel createSingleQueueModel(ForecastDataService forecastDataService, ClientHistoryDataService historyDataService,
        ForecastProfileService fps, ClientNotesDataService nds,
        TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter, TimeContext timeContext, SingleForecastQueueDTO singleQueueDto, Campaign campaign,
        SchedulingPeriod sp, Media media, boolean useNullsInForecast, Collection<CampaignHOO> hoursOfOperation, ID forecastInstanceID) {

        Queue queue = singleQueueDto.getQueue();
        SPQueue spQueue = singleQueueDto.getSPQueue();
        
        // caching a user's state is based on the key
        // For forecasting, this is campaign + sp + media + queue + forecast instance
        SingleQueueCacheKey key = new SingleQueueCacheKey(campaign.getID(), sp.getID(), media.getID(), queue.getID(), forecastInstanceID);
        // A hit returns before any conversion, so a cached model's forecast is not converted a
        // second time, and the services and DTO passed to this call go unused.
        if (m_queueModelCache.containsKey(key)) { return m_queueModelCache.get(key); }

        List<Profile> profiles = createProfiles(singleQueueDto, timeContext, hoursOfOperation);
        
        TraceCube forecast = singleQueueDto.getForecast();
        // convertValues changes this TraceCube, which then becomes the new model's forecast.
        timeUnitTraceValueConverter.convertValues(forecast);
        
        // History is read per queue through the given history and notes services within the
        // response's time context.
        QueueHistoryTimeSeriesProvider historyProvider = new QueueHistoryTimeSeriesProvider(queue, timeContext, historyDataService, nds);

        // Each single-queue model gets its own VolumeAndAHTForecastService, which shares this
        // call's converter.
        ImmediateMediaForecastSingleQueueModel queueModel = new ImmediateMediaForecastSingleQueueModel(queue, spQueue, sp, hoursOfOperation, forecastDataService,
            new VolumeAndAHTForecastService(m_formManager, MediaType.IMMEDIATE, timeUnitTraceValueConverter), fps, historyProvider, forecast, profiles, useNullsInForecast, timeContext);

        // Stores the new model so that later requests with the same key reuse it.
        if (!m_queueModelCache.containsKey(key)) m_queueModelCache.put(key, queueModel);

        return queueModel;
    }

    /**
     * Unpacks a single-queue response into the full overload; useNullsInForecast takes the
     * response's isUseUnknownVolumeInForecast flag.
     */
    protected ImmediateMediaForecastSingleQueueModel createSingleQueueModel(ForecastDataService forecastDataService, ClientHistoryDataService historyDataService,
            ForecastProfileService fps, ClientNotesDataService nds,
            TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter, VolumeAndAHTForecastResponse<SingleForecastQueueDTO> response, ID forecastInstanceID) {
            
            return createSingleQueueModel(forecastDataService, historyDataService, fps, nds, timeUnitTraceValueConverter, response.getTimeContext(), response.getQueueDto(),
                response.getCampaign(), response.getSp(), response.getMedia(), response.isUseUnknownVolumeInForecast(), response.getHoo(), forecastInstanceID);
    }
    
    /**
     * Builds the combined queue model. The multi-queue part comes from the multi-queue DTO nested
     * in the combined DTO, and the combined model gets the combined DTO's own SPQueue.
     */
    protected ForecastCombinedQueueModel<ImmediateMediaForecastMultiQueueModel> getCombinedQueueModel(ForecastDataService forecastDataService, ClientHistoryDataService historyDataService,
        ForecastProfileService fps, ClientNotesDataService nds, TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter,
        VolumeAndAHTForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleForecastQueueDTO>>> response, ID forecastInstanceID) {

        // Taken from the combined DTO itself, not from any constituent DTO.
        SPQueue spQueue = response.getQueueDto().getSPQueue();

        MultiForecastQueueDTO<SingleForecastQueueDTO> dto = response.getQueueDto().getMultiQueueDto();
        
        TraceCube forecast = null;
        // This check runs before createSingleQueueModels. When it reports true, the aggregate
        // stays null and the multi-queue model is given null as its aggregated forecast.
        if (!isMultiPartiallyLoaded(dto.getSingleQueueDtos(), response.getCampaign(), response.getSp(), response.getMedia(), forecastInstanceID)) {
            forecast = dto.getForecast();
            // In this combined path the aggregate is converted in place, as in the plain
            // multi-queue path below.
            timeUnitTraceValueConverter.convertValues(forecast);
        }
        
        // One single model per constituent DTO, either built new or taken from the cache.
        List<ImmediateMediaForecastSingleQueueModel> singleQueueModels =
                createSingleQueueModels(forecastDataService, historyDataService, fps, nds, timeUnitTraceValueConverter, response.getTimeContext(), response.getCampaign(), response.getSp(), response.getMedia(),
                dto.getSingleQueueDtos(), response.isUseUnknownVolumeInForecast(), response.getHoo(), forecastInstanceID);
        
        // The history provider is derived from the single models just built, so they must exist
        // before this step.
        ImmediateMediaForecastMultiQueueModel multiQueueModel = new ImmediateMediaForecastMultiQueueModel(singleQueueModels, response.getSp(), 
            fps, new VolumeAndAHTForecastService(m_formManager, MediaType.IMMEDIATE, timeUnitTraceValueConverter), response.isUseUnknownVolumeInForecast(), forecast, response.getTimeContext(), response.getMedia().getTimeUnit(), 
            createHistoryProviderForForecastMultiQueueModel(singleQueueModels, historyDataService, nds, response.isUseUnknownVolumeInForecast()));

        // The combined model gets yet another VolumeAndAHTForecastService, separate from the
        // multi-queue model's own service but sharing the same converter.
        ImmediateMediaForecastCombinedQueueModel model = new ImmediateMediaForecastCombinedQueueModel(fps, 
            new VolumeAndAHTForecastService(m_formManager, MediaType.IMMEDIATE, timeUnitTraceValueConverter), response.getSp(), spQueue, multiQueueModel, response.isUseUnknownVolumeInForecast());
        
        return model;
    }

    /**
     * Same as the multi-queue part of getCombinedQueueModel, except that the response's DTO is
     * itself the multi-queue DTO and no combined wrapper is built.
     */
    protected ImmediateMediaForecastMultiQueueModel getMultiQueueModel(ForecastDataService forecastDataService, ClientHistoryDataService historyDataService,
        ForecastProfileService fps, ClientNotesDataService nds, TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter,
        VolumeAndAHTForecastResponse<MultiForecastQueueDTO> response, ID forecastInstanceID) {

        MultiForecastQueueDTO dto = response.getQueueDto();
        
        TraceCube forecast = null;
        // When this reports true the aggregate stays null; otherwise the DTO's aggregate is
        // converted before the single models are built.
        if (!isMultiPartiallyLoaded(dto.getSingleQueueDtos(), response.getCampaign(), response.getSp(), response.getMedia(), forecastInstanceID)) {
            // As in the combined path, this aggregate is converted in place by time unit.
            forecast = dto.getForecast();
            timeUnitTraceValueConverter.convertValues(forecast);
        }
        
        List<ImmediateMediaForecastSingleQueueModel> singleQueueModels =
                createSingleQueueModels(forecastDataService, historyDataService, fps, nds, timeUnitTraceValueConverter, response.getTimeContext(), response.getCampaign(), response.getSp(), response.getMedia(),
                dto.getSingleQueueDtos(), response.isUseUnknownVolumeInForecast(), response.getHoo(), forecastInstanceID);
        
        ImmediateMediaForecastMultiQueueModel model = new ImmediateMediaForecastMultiQueueModel(singleQueueModels, response.getSp(), 
            fps, new VolumeAndAHTForecastService(m_formManager, MediaType.IMMEDIATE, timeUnitTraceValueConverter), response.isUseUnknownVolumeInForecast(), forecast, response.getTimeContext(), response.getMedia().getTimeUnit(), 
            createHistoryProviderForForecastMultiQueueModel(singleQueueModels, historyDataService, nds, response.isUseUnknownVolumeInForecast()));

        return model;
    }
    
    /**
     * Returns one model per DTO, in the same order as the DTOs; an empty list gives an empty
     * result. Each DTO goes through the caching overload, so a DTO whose key is already cached
     * yields the cached model.
     */
    protected List<ImmediateMediaForecastSingleQueueModel> createSingleQueueModels(ForecastDataService forecastDataService, ClientHistoryDataService historyDataService,
        ForecastProfileService fps, ClientNotesDataService nds, TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter, TimeContext timeContext,
        Campaign campaign, SchedulingPeriod sp, Media media, List<SingleForecastQueueDTO> dtos,
        boolean useUnknownVolumeInForecast, Collection<CampaignHOO> hoo, ID forecastInstanceID) {

        List<ImmediateMediaForecastSingleQueueModel> models = new ArrayList<ImmediateMediaForecastSingleQueueModel>();

        for (SingleForecastQueueDTO dto : dtos) {
            models.add(createSingleQueueModel(forecastDataService, historyDataService, fps, nds, timeUnitTraceValueConverter, timeContext, dto, campaign, sp, media,
                useUnknownVolumeInForecast, hoo, forecastInstanceID));
        }

        return models;
    }

}
