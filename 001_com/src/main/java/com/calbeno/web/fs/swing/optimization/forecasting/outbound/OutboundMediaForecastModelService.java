/*
 * Builds client-side outbound forecast models for three kinds of request: one queue, a combined
 * queue request that names no queues, and a multi-select over a list of queue IDs. Each "brand
 * new" path makes one proxy call and builds a time unit converter from the response's media time
 * unit. It then wires history, forecast, profile and notes services around that converter and
 * wraps the resulting queue model in an OutboundMediaForecastModel whose read-only flag comes from
 * the campaign. Every single queue model is built through the inherited queue model cache, so the
 * combined and multi paths reuse models already built for the same keys.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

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
import com.calbeno.ejb.bbm.forecast.model.history.provider.OutboundHistoryProvider;
import com.calbeno.web.fs.optimization.forecasting.CombinedForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.ForecastResponse;
import com.calbeno.web.fs.optimization.forecasting.MultiForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.SingleOutboundForecastQueueDTO;
import com.calbeno.web.fs.swing.optimization.SingleQueueCacheKey;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastModelService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ClientNotesDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The two type arguments tie the inherited template methods to the outbound top-level model and
 * the outbound single queue model, so every override below returns or collects these exact types.
 */
public class OutboundMediaForecastModelService extends ForecastModelService<OutboundMediaForecastModel, OutboundMediaForecastSingleQueueModel> {

    /**
     * Created once per service and used by each brand new path for its single round trip to the
     * server; the other methods work only on data already fetched.
     */
    private OutboundMediaForecastingServerProxy m_proxy;

    public OutboundMediaForecastModelService(FormManager formManager) {
        super(formManager);
        // The proxy is given the applet's request handler, reached through the form manager that
        // the superclass constructor has just stored, so it must be built after
        // super(formManager).
        m_proxy = new OutboundMediaForecastingServerProxy(formManager, m_formManager.getApplet().getRequestHandler());
    }

    /**
     * Fetches one queue's data, builds the shared converter and services, then the queue model,
     * then the top-level model. The converter must exist before the services because each service
     * is constructed with it.
     */
    @Override
    protected OutboundMediaForecastModel getSingleBrandNewModel(final ID mediaId, final ID campaignId, final ID spId, final ID queueId,
            final ID forecastInstanceID) {

        // All later steps read campaign, scheduling period, media, time context and hours of
        // operation from this one response rather than from the IDs passed in.
        final ForecastResponse<SingleOutboundForecastQueueDTO> response = m_proxy.getSingleQueueResponseFromServer(mediaId, campaignId, spId,
                queueId, forecastInstanceID);

        // This converter uses the short array {24, 26, 1, 14} (the forecast's AHT and RPC AHT, then
        // the history's), like the combined and multi-select paths and
        // createSingleModelFromQueueModel. The same instance is shared by
        // the history, forecast and profile services and the queue model, so all of them convert
        // with one setting.
        final TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter = new TraceCubeValuesConverterByTimeUnit(new short[]{24, 26, 1, 14},
                response.getMedia().getTimeUnit());

        // history
        final ClientOutboundHistoryDataService hds = new ClientOutboundHistoryDataService(response.getTimeContext(), m_formManager,
                response.getCampaign(), timeUnitTraceValueConverter);

        // forecast
        final ForecastDataService fds = new ForecastDataService(m_formManager, response.getCampaign(), response.getSp(),
                forecastInstanceID, timeUnitTraceValueConverter);

        // profile
        final OutboundMediaForecastProfileService fps = new OutboundMediaForecastProfileService(m_formManager, MediaType.OUTBOUND,
                response.getMedia().getTimeUnit(), timeUnitTraceValueConverter);

        // notes
        final ClientNotesDataService nds = new ClientNotesDataService(m_formManager);

        // This may hand back a queue model already cached under the same campaign, SP, media,
        // queue and forecast instance. In that case the services built just above go unused.
        final OutboundMediaForecastSingleQueueModel queueModel = createSingleQueueModel(fds, hds, fps, nds, timeUnitTraceValueConverter,
                response, forecastInstanceID);
        // The profile service is passed to the top-level model as well as to the queue model, so
        // both see the same profile data.
        final OutboundMediaForecastModel model = new OutboundMediaForecastModel(response.getCampaign(), response.getSp(), response.getMedia(),
                queueModel, response.getHoo(), fps);
        // Read-only status is set after construction from the inherited check on the requested
        // campaign ID, not from the response.
        model.setReadOnly(isModelReadOnly(campaignId));

        return model;
    }

    /**
     * Builds the single queue model from the data contained in the given response.
     */
    protected OutboundMediaForecastSingleQueueModel createSingleQueueModel(final ForecastDataService forecastDataService,
            final ClientOutboundHistoryDataService historyDataService, final ForecastProfileService fps, final ClientNotesDataService nds,
            final TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter,
            final ForecastResponse<SingleOutboundForecastQueueDTO> response, final ID forecastInstanceID) {

        // Unpacks the response into the explicit-argument overload, which the combined and multi
        // paths also call once per queue DTO.
        return createSingleQueueModel(forecastDataService, historyDataService, fps, nds, timeUnitTraceValueConverter, response.getTimeContext(),
                response.getQueueDto(), response.getCampaign(), response.getSp(), response.getMedia(), response.getHoo(), forecastInstanceID);
    }

    /**
     * Builds a single queue model from already fetched data, returning the cached model if there is one.
     */
    protected OutboundMediaForecastSingleQueueModel createSingleQueueModel(final ForecastDataService forecastDataService,
            final ClientOutboundHistoryDataService historyDataService, final ForecastProfileService fps, final ClientNotesDataService nds,
            final TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter, final TimeContext timeContext,
            final SingleOutboundForecastQueueDTO singleQueueDto, final Campaign campaign, final SchedulingPeriod sp, final Media media,
            final Collection<CampaignHOO> hoo, final ID forecastInstanceID) {

        final Queue queue = singleQueueDto.getQueue();
        final SPQueue spQueue = singleQueueDto.getSPQueue();

        // A sanity check -- It's possible that this queue is already in the Cache, based on the data from the response
        final SingleQueueCacheKey key = new SingleQueueCacheKey(campaign.getID(), sp.getID(), media.getID(), queue.getID(), forecastInstanceID);
        // On a cache hit the cached model is returned at once. The DTO's forecast is then neither
        // converted nor used, and none of the passed services reach the model. For example, the
        // same queue under two forecast instance IDs gives two keys and two models.
        if (m_queueModelCache.containsKey(key)) {
            return m_queueModelCache.get(key);
        }
        // Profiles are built from the DTO, time context and hours of operation before the model
        // exists, because the constructor takes them ready-made.
        final List<Profile> profiles = createProfiles(singleQueueDto, timeContext, hoo);

        final TraceCube forecast = singleQueueDto.getForecast();
        // The forecast cube is converted in place before the model receives it. It runs only on a
        // cache miss, so a cube whose model was cached earlier does not go through this step here.
        timeUnitTraceValueConverter.convertValues(forecast);

        // The history provider combines the queue and time context with the history and notes
        // services, so history and notes for this queue come from one source.
        final OutboundHistoryProvider historyProvider = new OutboundHistoryProvider(queue, timeContext, historyDataService, nds);

        // Each new single queue model gets its own OutboundMediaForecastService instance built on
        // the shared converter, along with the forecasted lists by profile taken straight from the
        // DTO.
        final OutboundMediaForecastSingleQueueModel queueModel = new OutboundMediaForecastSingleQueueModel(queue, spQueue, sp, hoo, forecastDataService,
                new OutboundMediaForecastService(m_formManager, timeUnitTraceValueConverter), fps, historyProvider, forecast, profiles,
                singleQueueDto.getForecastedListsByProfile(), timeContext);

        // Put the Queue model into the Swing cache, if it's not already there
        if (!m_queueModelCache.containsKey(key)) {
            // Stores the new model so later combined or multi requests with the same five IDs
            // return it from the check above.
            m_queueModelCache.put(key, queueModel);
        }

        return queueModel;
    }

    /**
     * Wraps a queue model that already exists without any server call. Since no response is
     * available, it builds its own converter from the media time unit with the same short array
     * that the other paths use.
     */
    @Override
    protected OutboundMediaForecastModel createSingleModelFromQueueModel(final Campaign campaign, final SchedulingPeriod sp, final Media media,
            final OutboundMediaForecastSingleQueueModel singleQueueModel, final Collection<CampaignHOO> hoo) {

        // The outbound Model only needs a ProfileService to get to the Profiles
        final OutboundMediaForecastProfileService fps = new OutboundMediaForecastProfileService(m_formManager, MediaType.OUTBOUND, media.getTimeUnit(),
                new TraceCubeValuesConverterByTimeUnit(new short[]{24, 26, 1, 14}, media.getTimeUnit()));

        // The fresh profile service is the only new collaborator. The queue model passes through
        // unchanged, so its own services and converter remain those it was built with.
        final OutboundMediaForecastModel model = new OutboundMediaForecastModel(campaign, sp, media, singleQueueModel, hoo, fps);
        // Uses the campaign object's ID for the inherited read-only check, where the brand new
        // paths use the requested campaign ID.
        model.setReadOnly(isModelReadOnly(campaign.getID()));

        return model;
    }

    /**
     * Same wiring as the single path, but the queue model is a combined model, and
     * constituentModels is an output list that this method appends to.
     */
    @Override
    protected OutboundMediaForecastModel getCombinedBrandNewModel(final ID mediaId, final ID campaignId, final ID spId,
            final List<OutboundMediaForecastSingleQueueModel> constituentModels, final ID forecastInstanceID) {

        // The combined response nests a multi-queue DTO inside a combined DTO, so the SP queue and
        // the per-queue DTOs are read at different levels below.
        final ForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>>> response = m_proxy.getCombinedQueueResponse(mediaId,
                campaignId, spId, forecastInstanceID);

        final TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter = new TraceCubeValuesConverterByTimeUnit(new short[]{24, 26, 1, 14},
                response.getMedia().getTimeUnit());

        // history
        final ClientOutboundHistoryDataService hds = new ClientOutboundHistoryDataService(response.getTimeContext(), m_formManager,
                response.getCampaign(), timeUnitTraceValueConverter);

        // forecast
        final ForecastDataService fds = new ForecastDataService(m_formManager, response.getCampaign(), response.getSp(),
                forecastInstanceID, timeUnitTraceValueConverter);

        // profile
        final OutboundMediaForecastProfileService fps = new OutboundMediaForecastProfileService(m_formManager, MediaType.OUTBOUND,
                response.getMedia().getTimeUnit(), timeUnitTraceValueConverter);

        // notes
        final ClientNotesDataService nds = new ClientNotesDataService(m_formManager);

        final OutboundMediaForecastCombinedQueueModel combinedQueueModel = getCombinedQueueModel(fds, hds, fps, nds, timeUnitTraceValueConverter,
                response, forecastInstanceID);
        // Appends the constituent queue models of the combined model's constituent set to the
        // caller's list, adding to whatever the list already holds.
        constituentModels.addAll(combinedQueueModel.getConstituentSet().getConstituentQueueModels());
        final OutboundMediaForecastModel model = new OutboundMediaForecastModel(response.getCampaign(), response.getSp(), response.getMedia(),
                combinedQueueModel, response.getHoo(), fps);
        model.setReadOnly(isModelReadOnly(campaignId));

        return model;
    }

    /**
     * Builds the per-queue models, then a multi-queue model over them, then wraps that in the
     * combined model with the combined DTO's SP queue.
     */
    protected OutboundMediaForecastCombinedQueueModel getCombinedQueueModel(final ForecastDataService fds,
            final ClientOutboundHistoryDataService hds, final ForecastProfileService fps, final ClientNotesDataService nds,
            final TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter,
            final ForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>>> response,
            final ID forecastInstanceID) {

        // The SP queue comes from the outer combined DTO, while the queue DTOs and the aggregate
        // forecast come from the inner multi DTO.
        final SPQueue spQueue = response.getQueueDto().getSPQueue();

        final MultiForecastQueueDTO<SingleOutboundForecastQueueDTO> dto = response.getQueueDto().getMultiQueueDto();

        // It stays null when the inherited partial-load check reports the queue DTOs as partially
        // loaded, and the multi-queue model is then constructed with a null forecast.
        TraceCube forecast = null;

        // The aggregate forecast is taken and converted only when that check is false.
        if (!isMultiPartiallyLoaded(dto.getSingleQueueDtos(), response.getCampaign(), response.getSp(), response.getMedia(),
                forecastInstanceID)) {
            forecast = dto.getForecast();
            timeUnitTraceValueConverter.convertValues(forecast);
        }

        // Single queue models are built after the aggregate forecast is handled, and each goes
        // through the cache lookup, so queues already cached reuse their existing models.
        final List<OutboundMediaForecastSingleQueueModel> singleQueueModels = createSingleQueueModels(fds, hds, fps, nds,
                timeUnitTraceValueConverter, response.getTimeContext(), response.getCampaign(), response.getSp(), response.getMedia(),
                dto.getSingleQueueDtos(), response.getHoo(), forecastInstanceID);

        final OutboundMediaForecastService forecastService = new OutboundMediaForecastService(m_formManager, timeUnitTraceValueConverter);
        // The history provider for the multi model is built from the single queue models just
        // created, together with the shared history and notes services.
        final OutboundMediaForecastMultiQueueModel multiQueueModel = new OutboundMediaForecastMultiQueueModel(forecastService, singleQueueModels,
                response.getSp(), fps, forecast, response.getTimeContext(), response.getMedia().getTimeUnit(),
                createHistoryProviderForForecastMultiQueueModel(singleQueueModels, hds, nds, false));

        // The same forecast service and profile service instances are shared by the multi model
        // and the combined wrapper.
        return new OutboundMediaForecastCombinedQueueModel(forecastService, fps, response.getSp(), spQueue, multiQueueModel, true);
    }

    /**
     * Returns one model per DTO, in DTO order, so an empty DTO list gives an empty list. Cached
     * models appear in the list just like new ones.
     */
    protected List<OutboundMediaForecastSingleQueueModel> createSingleQueueModels(final ForecastDataService fds,
            final ClientOutboundHistoryDataService hds, final ForecastProfileService fps, final ClientNotesDataService nds,
            final TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter, final TimeContext timeContext, final Campaign campaign,
            final SchedulingPeriod sp, final Media media, final List<SingleOutboundForecastQueueDTO> dtos, final Collection<CampaignHOO> hoo,
            final ID forecastInstanceID) {

        final List<OutboundMediaForecastSingleQueueModel> models = new ArrayList<OutboundMediaForecastSingleQueueModel>();

        for (final SingleOutboundForecastQueueDTO dto : dtos) {
            models.add(createSingleQueueModel(fds, hds, fps, nds, timeUnitTraceValueConverter, timeContext, dto, campaign, sp, media, hoo,
                    forecastInstanceID));
        }
        return models;
    }

    /**
     * Multi-select counterpart of the combined path: the server is asked for the given queue IDs,
     * and constituentModels is filled with the resulting single queue models.
     */
    @Override
    protected OutboundMediaForecastModel getMultiSelectBrandNewModel(final ID mediaId, final ID campaignId, final ID spId, final List<ID> queueIds,
            final List<OutboundMediaForecastSingleQueueModel> constituentModels, final ID forecastInstanceID) {

        // The queue ID list is sent to the server as given. The models built below follow the
        // single queue DTOs in the response rather than this list.
        final ForecastResponse<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>> response = m_proxy.getMultiQueueResponse(mediaId, campaignId, spId,
                queueIds, forecastInstanceID);

        final TraceCubeValuesConverterByTimeUnit timeUnitValueConverter = new TraceCubeValuesConverterByTimeUnit(new short[]{24, 26, 1, 14},
                response.getMedia().getTimeUnit());

        // history
        final ClientOutboundHistoryDataService hds = new ClientOutboundHistoryDataService(response.getTimeContext(), m_formManager,
                response.getCampaign(), timeUnitValueConverter);

        // forecast
        final ForecastDataService fds = new ForecastDataService(m_formManager, response.getCampaign(), response.getSp(),
                forecastInstanceID, timeUnitValueConverter);

        // profile
        final OutboundMediaForecastProfileService fps = new OutboundMediaForecastProfileService(m_formManager, MediaType.OUTBOUND,
                response.getMedia().getTimeUnit(), timeUnitValueConverter);

        // notes
        final ClientNotesDataService nds = new ClientNotesDataService(m_formManager);

        final OutboundMediaForecastMultiQueueModel multiQueueModel = getMultiQueueModel(fds, hds, fps, nds, timeUnitValueConverter, response,
                forecastInstanceID);
        // Appends to the caller's list, so the caller sees every constituent model, including any
        // returned from the cache.
        constituentModels.addAll(multiQueueModel.getConstituentQueueModels());
        final OutboundMediaForecastModel model = new OutboundMediaForecastModel(response.getCampaign(), response.getSp(), response.getMedia(),
                multiQueueModel, response.getHoo(), fps);
        model.setReadOnly(isModelReadOnly(campaignId));

        return model;
    }

    /**
     * Same steps as getCombinedQueueModel without the combined wrapper or SP queue. The queue DTO
     * here is the multi DTO itself.
     */
    protected OutboundMediaForecastMultiQueueModel getMultiQueueModel(final ForecastDataService forecastDataService,
            final ClientOutboundHistoryDataService historyDataService, final ForecastProfileService fps, final ClientNotesDataService nds,
            final TraceCubeValuesConverterByTimeUnit timeUnitValueConverter,
            final ForecastResponse<MultiForecastQueueDTO<SingleOutboundForecastQueueDTO>> response, final ID forecastInstanceID) {

        final MultiForecastQueueDTO<SingleOutboundForecastQueueDTO> dto = response.getQueueDto();
        TraceCube forecast = null;

        // As in the combined path, a partially loaded set of queues leaves the aggregate forecast
        // null.
        if (!isMultiPartiallyLoaded(dto.getSingleQueueDtos(), response.getCampaign(), response.getSp(), response.getMedia(),
                forecastInstanceID)) {
            // As in the combined path, this forecast goes through the time unit converter once,
            // right after it is taken from the DTO.
            forecast = dto.getForecast();
            timeUnitValueConverter.convertValues(forecast);
        }

        // Per-queue models are created after the aggregate forecast is handled and go through the
        // same cache lookup as the other paths.
        final List<OutboundMediaForecastSingleQueueModel> singleQueueModels = createSingleQueueModels(forecastDataService, historyDataService, fps,
                nds, timeUnitValueConverter, response.getTimeContext(), response.getCampaign(), response.getSp(), response.getMedia(),
                dto.getSingleQueueDtos(), response.getHoo(), forecastInstanceID);
        final OutboundMediaForecastService forecastService = new OutboundMediaForecastService(m_formManager, timeUnitValueConverter);
        // The multi model receives the media time unit directly as well as the converter built
        // from that same unit inside the forecast service.
        final OutboundMediaForecastMultiQueueModel model = new OutboundMediaForecastMultiQueueModel(forecastService, singleQueueModels,
                response.getSp(), fps, forecast, response.getTimeContext(), response.getMedia().getTimeUnit(),
                createHistoryProviderForForecastMultiQueueModel(singleQueueModels, historyDataService, nds, false));

        return model;
    }
}
