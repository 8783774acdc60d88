/*
 * Builds deferred-media forecast models for one queue, a multi-queue selection or a combined view
 * of a campaign's scheduling period. Each entry point first fetches a response through m_proxy,
 * then builds one time-unit converter from the media's time unit and a set of data services that
 * all share it. The services and response are turned into queue models, which are wrapped in a
 * DeferredMediaForecastModel marked read-only per campaign. Single-queue models pass through the
 * inherited m_queueModelCache, so multi and combined builds reuse any already loaded single-queue
 * model and add newly loaded ones.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Supplies the deferred-media construction steps for the generic ForecastModelService, fixing
 * MediaType.DEFERRED for every profile and volume/AHT service it creates.
 */
public class DeferredMediaForecastModelService extends ForecastModelService<DeferredMediaForecastModel, DeferredMediaForecastSingleQueueModel> {

	/**
	 * Java runs this initializer only after super(formManager) returns, so it reads m_formManager
	 * and its applet's request handler as the superclass constructor left them.
	 */
	private DeferredMediaForecastingServerProxy m_proxy = new DeferredMediaForecastingServerProxy(m_formManager, m_formManager.getApplet().getRequestHandler()); 

	public DeferredMediaForecastModelService(final FormManager formManager) {
		super(formManager);
	}

	/**
	 * Single-queue entry point: one server round trip, then createSingleQueueModel, which may hand
	 * back a cached queue model instead of building from this response.
	 */
	@Override
	protected DeferredMediaForecastModel getSingleBrandNewModel(final ID mediaId, final ID campaignId,
			final ID spId, final ID queueId, final ID forecastInstanceID) {

		// First get the info from the server
		VolumeAndAHTForecastResponse<SingleForecastQueueDTO> response = m_proxy.getSingleQueueResponseFromServer(mediaId, campaignId, spId, queueId, forecastInstanceID);
		// This converter is passed to every service below and used on the forecast cube, so all
		// values are converted to the same media time unit.
		TraceCubeValuesConverterByTimeUnit timeUnitValueConverter = new TraceCubeValuesConverterByTimeUnit(new short[] {1}, response.getMedia().getTimeUnit());
		
		// Create the various datasources
		ClientHistoryDataService hds = new ClientHistoryDataService(response.getTimeContext(), m_formManager, response.getCampaign(), timeUnitValueConverter);
		// All these services are created anew on each call and are not shared with models built by
		// other calls.
		VolumeAndAHTForecastService volumeAndAHTForecastDataService = new VolumeAndAHTForecastService(m_formManager, MediaType.DEFERRED, timeUnitValueConverter);  
		ForecastDataService fds = new ForecastDataService(m_formManager, response.getCampaign(), response.getSp(), forecastInstanceID, timeUnitValueConverter);
		ForecastProfileService fps = new ForecastProfileService(m_formManager, MediaType.DEFERRED, response.getMedia().getTimeUnit(), timeUnitValueConverter);
		ClientNotesDataService nds = new ClientNotesDataService(m_formManager);
		BacklogDataService bds = new BacklogDataService(m_formManager);

		// Create the queue model
		DeferredMediaForecastSingleQueueModel queueModel = createSingleQueueModel(fds, volumeAndAHTForecastDataService, hds, fps, nds, bds, timeUnitValueConverter, response, forecastInstanceID);
		
		// Create the campaign model
		DeferredMediaForecastModel model = new DeferredMediaForecastModel(response.getCampaign(), response.getSp(), response.getMedia(), queueModel, response.getHoo(), fps);
		// Read-only is decided from the campaign id alone through the inherited isModelReadOnly,
		// after the model is constructed.
		model.setReadOnly(isModelReadOnly(campaignId));
	
		return model;
	}

	/**
	 * Wraps an already built queue model without contacting the server; only the profile service
	 * is new, with its own converter built from the media's time unit in the same way as the other
	 * paths.
	 */
	@Override
	protected DeferredMediaForecastModel createSingleModelFromQueueModel(
			final Campaign campaign, final SchedulingPeriod sp, final Media media,
			final DeferredMediaForecastSingleQueueModel singleQueueModel, final Collection<CampaignHOO> hoo) {

		ForecastProfileService fps = new ForecastProfileService(m_formManager, MediaType.DEFERRED, media.getTimeUnit(), new TraceCubeValuesConverterByTimeUnit(new short[] {1}, media.getTimeUnit()));
		
		DeferredMediaForecastModel model = new DeferredMediaForecastModel(
				campaign, sp, media, singleQueueModel, hoo, fps);
		// Uses the campaign object's id, where the other paths use the campaignId argument.
		model.setReadOnly(isModelReadOnly(campaign.getID()));
	
		return model;
	}
	
	/**
	 * constituentModels is an output parameter: the caller's list gets the multi model's
	 * constituent queue models appended, so it must be a non-null, modifiable list.
	 */
	@Override
	protected DeferredMediaForecastModel getMultiSelectBrandNewModel(
			final ID mediaId, final ID campaignId, final ID spId, final List<ID> queueIds,
			final List<DeferredMediaForecastSingleQueueModel> constituentModels, final ID forecastInstanceID) {

		VolumeAndAHTForecastResponse<MultiForecastQueueDTO> response = m_proxy.getMultiQueueResponse(mediaId, campaignId, spId, queueIds, forecastInstanceID);
		TraceCubeValuesConverterByTimeUnit timeUnitValueConverter = new TraceCubeValuesConverterByTimeUnit(new short [] {1}, response.getMedia().getTimeUnit());

		ClientHistoryDataService hds = new ClientHistoryDataService(response.getTimeContext(), m_formManager, response.getCampaign(), timeUnitValueConverter);
		ForecastDataService fds = new ForecastDataService(m_formManager, response.getCampaign(), response.getSp(), forecastInstanceID, timeUnitValueConverter);
		VolumeAndAHTForecastService volumeAndAHTForecastDataService = new VolumeAndAHTForecastService(m_formManager, MediaType.DEFERRED, timeUnitValueConverter);
		
		ForecastProfileService fps = new ForecastProfileService(m_formManager, MediaType.DEFERRED, response.getMedia().getTimeUnit(), timeUnitValueConverter);
		ClientNotesDataService nds = new ClientNotesDataService(m_formManager);
		BacklogDataService bds = new BacklogDataService(m_formManager);

		// Each constituent goes through createSingleQueueModel, so a queue already cached under
		// the same campaign, period, media, queue and forecast instance is reused instead of
		// rebuilt.
		DeferredMediaForecastMultiQueueModel multiQueueModel = getMultiQueueModel(fds, volumeAndAHTForecastDataService, hds, fps, nds, bds, timeUnitValueConverter, response, forecastInstanceID);
		
		// Add to constituent models param for consumer
		constituentModels.addAll(multiQueueModel.getConstituentQueueModels());	
		
		// The same profile service instance is given to the queue models and to the campaign
		// model.
		DeferredMediaForecastModel model = new DeferredMediaForecastModel(response.getCampaign(), response.getSp(), response.getMedia(), multiQueueModel, response.getHoo(), fps);
		model.setReadOnly(isModelReadOnly(campaignId));
		
		return model;
	}

	/**
	 * Core builder for one queue model: returns a cached model on a key hit, otherwise builds
	 * profiles, converts the forecast, wires a history provider and constructs the model, caching
	 * it only when its forecast is loaded.
	 */
	protected DeferredMediaForecastSingleQueueModel createSingleQueueModel(
			final ForecastDataService forecastDataService,
			final VolumeAndAHTForecastService volumeAndAHTForecastDataService,
			final ClientHistoryDataService historyDataService,
			final ForecastProfileService fps, final ClientNotesDataService nds, 
			final BacklogDataService bds, final TraceCubeValuesConverterByTimeUnit timeUnitValueConverter,
			final TimeContext timeContext, final SingleForecastQueueDTO singleQueueDto,
			final Campaign campaign, final SchedulingPeriod sp, final Media media, 
			final boolean useNullsInForecast, final Collection<CampaignHOO> hoursOfOperation, 
			final ID forecastInstanceID) {

		Queue queue = singleQueueDto.getQueue();
		SPQueue spQueue = singleQueueDto.getSPQueue();
		// The key includes forecastInstanceID, so the same queue requested for two forecast
		// instances gives two separate cache entries.
		SingleQueueCacheKey key = new SingleQueueCacheKey(campaign.getID(), sp.getID(), media.getID(), queue.getID(), forecastInstanceID);

		// On a hit the method returns before convertValues, so the DTO's forecast cube is not
		// converted and none of the passed services are used.
		if (m_queueModelCache.containsKey(key)) {
			return m_queueModelCache.get(key);
		} 

		// Profiles are derived from the DTO together with the time context and the hours of
		// operation.
		List<Profile> profiles = createProfiles(singleQueueDto, timeContext, hoursOfOperation);

		// Get the forecast from the DTO; the instance id is not used to look it up.
		TraceCube forecast = singleQueueDto.getForecast();
		// Conversion runs before the cube is given to the model, so the model receives the cube
		// after convertValues has processed it with the response's media time unit.
		timeUnitValueConverter.convertValues(forecast);

		// One history provider per queue; it reads through the history and notes services shared
		// by every queue built from the same response.
		QueueHistoryTimeSeriesProvider historyProvider = new QueueHistoryTimeSeriesProvider(queue, timeContext, historyDataService, nds);
		
		DeferredMediaForecastSingleQueueModel queueModel = new DeferredMediaForecastSingleQueueModel(
				queue, spQueue, sp, hoursOfOperation, forecastDataService, volumeAndAHTForecastDataService, 
				fps, historyProvider, bds, forecast, profiles, useNullsInForecast, timeContext);
		// getForecast() may throw BbmTimeSeriesException; in that case the stack trace is printed,
		// nothing is cached and the new model is still returned to the caller.
		try {
			// A model whose getForecast() is null is returned but not stored, so the next request
			// for the same key builds a new model.
			if (!m_queueModelCache.containsKey(key) && queueModel.getForecast() != null) {
				// Should only add to cache when it is fully loaded.  getForecast()
				// will return null when it is only partially loaded. Caching this model with a 
				// partial forecast will prevent a request to load the full forecast on the next
				// request.
				m_queueModelCache.put(key, queueModel);
			}
		} catch (BbmTimeSeriesException e) {
			e.printStackTrace();
		}
		
		return queueModel;
	}
	
	/**
	 * Combined entry point: the response nests a combined DTO around a multi DTO, which in turn
	 * holds the single-queue DTOs.
	 */
	@Override
	protected DeferredMediaForecastModel getCombinedBrandNewModel(
			final ID mediaId, 
			final ID campaignId, 
			final ID spId, 
			final List<DeferredMediaForecastSingleQueueModel> constituentModels, 
			final ID forecastInstanceID) {
			
		// The proxy call takes no queue ids, unlike the multi-select path.
		VolumeAndAHTForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleForecastQueueDTO>>> response = m_proxy.getCombinedQueueResponse(mediaId, campaignId, spId, forecastInstanceID);
		TraceCubeValuesConverterByTimeUnit timeUnitValueConverter = new TraceCubeValuesConverterByTimeUnit(new short[] {1}, response.getMedia().getTimeUnit());

		ClientHistoryDataService hds = new ClientHistoryDataService(response.getTimeContext(), m_formManager, response.getCampaign(),timeUnitValueConverter);
		ForecastDataService fds = new ForecastDataService(m_formManager, response.getCampaign(), response.getSp(), forecastInstanceID, timeUnitValueConverter);
		VolumeAndAHTForecastService volumeAndAHTForecastDataService = new VolumeAndAHTForecastService(m_formManager, MediaType.DEFERRED, timeUnitValueConverter);
		
		ForecastProfileService fps = new ForecastProfileService(m_formManager, MediaType.DEFERRED, response.getMedia().getTimeUnit(), timeUnitValueConverter);
		ClientNotesDataService nds = new ClientNotesDataService(m_formManager);
		BacklogDataService bds = new BacklogDataService(m_formManager);		

		// Builds the single, multi and combined layers in one step; the constituents reached
		// through getConstituentSet() are appended to the caller's list below.
		DeferredMediaForecastCombinedQueueModel combinedQueueModel = getCombinedQueueModel(fds, volumeAndAHTForecastDataService, hds, fps, nds, bds, timeUnitValueConverter, response, forecastInstanceID);
		
		// Add to constituent models param for consumer
		constituentModels.addAll(combinedQueueModel.getConstituentSet().getConstituentQueueModels());	
		
		DeferredMediaForecastModel model = new DeferredMediaForecastModel(response.getCampaign(), response.getSp(), response.getMedia(), combinedQueueModel, response.getHoo(), fps);
		model.setReadOnly(isModelReadOnly(campaignId));
		
		return model;
	}
	
	/**
	 * Unwraps the combined DTO: its SPQueue goes to the combined model, while its inner multi DTO
	 * supplies the aggregate forecast and the single-queue DTOs.
	 */
	protected DeferredMediaForecastCombinedQueueModel getCombinedQueueModel(final ForecastDataService fds,
			final VolumeAndAHTForecastService volumeAndAHTForecastDataService, final ClientHistoryDataService hds,
			final ForecastProfileService fps, final ClientNotesDataService nds,
			final BacklogDataService bds, final TraceCubeValuesConverterByTimeUnit timeUnitValueConverter,
			final VolumeAndAHTForecastResponse<CombinedForecastQueueDTO<MultiForecastQueueDTO<SingleForecastQueueDTO>>> response,
			final ID forecastInstanceID) {

		SPQueue spQueue = response.getQueueDto().getSPQueue();
		MultiForecastQueueDTO<SingleForecastQueueDTO> dto = response.getQueueDto().getMultiQueueDto();
		
		TraceCube forecast = null;
		// When isMultiPartiallyLoaded reports true for these single DTOs, forecast stays null and
		// the multi model is built without an aggregate forecast.
		if (!isMultiPartiallyLoaded(dto.getSingleQueueDtos(), response.getCampaign(), 
				response.getSp(), response.getMedia(), forecastInstanceID)) {
			 forecast = dto.getForecast();
			 timeUnitValueConverter.convertValues(forecast);
		}
		
		// response.isUseUnknownVolumeInForecast() becomes the useNullsInForecast flag of every
		// single-queue model.
		List<DeferredMediaForecastSingleQueueModel> singleQueueModels = createSingleQueueModels(fds, volumeAndAHTForecastDataService, hds, fps, 
				nds, bds, timeUnitValueConverter, response.getTimeContext(), response.getCampaign(), response.getSp(), response.getMedia(), 
				dto.getSingleQueueDtos(), response.isUseUnknownVolumeInForecast(), response.getHoo(), forecastInstanceID);
		
		// The multi model and the combined model each get their own VolumeAndAHTForecastService,
		// both built with the same converter; the history provider is built from the finished
		// single-queue models.
		DeferredMediaForecastMultiQueueModel multiQueueModel = new DeferredMediaForecastMultiQueueModel(singleQueueModels, 
				response.getSp(), fps, new VolumeAndAHTForecastService(m_formManager, MediaType.DEFERRED, timeUnitValueConverter), bds, 
				response.isUseUnknownVolumeInForecast(), 
				forecast, response.getTimeContext(), response.getMedia().getTimeUnit(),
				createHistoryProviderForForecastMultiQueueModel(singleQueueModels, hds, nds, response.isUseUnknownVolumeInForecast()));   
		
		// The combined model holds the multi model and receives the same unknown-volume flag as
		// the layers beneath it.
		DeferredMediaForecastCombinedQueueModel model = new DeferredMediaForecastCombinedQueueModel(fps,
				new VolumeAndAHTForecastService(m_formManager, MediaType.DEFERRED, timeUnitValueConverter),
				response.getSp(), spQueue, multiQueueModel, response.isUseUnknownVolumeInForecast());
		
		return model;
	}

	
	/**
	 * Builds one model per DTO in list order, each through the cache; for three DTOs the result
	 * has three entries in the same order, and an empty list gives an empty result.
	 */
	protected List<DeferredMediaForecastSingleQueueModel> createSingleQueueModels(final ForecastDataService forecastDataService, 
			final VolumeAndAHTForecastService volumeAndAHTForecastDataService, final ClientHistoryDataService historyDataService, 
			final ForecastProfileService fps, final ClientNotesDataService nds, 
			final BacklogDataService bds, final TraceCubeValuesConverterByTimeUnit timeUnitValueConverter,
			final TimeContext  timeContext, final Campaign campaign, 
			final SchedulingPeriod sp, final Media media,
			final List<SingleForecastQueueDTO> dtos, final boolean useUnknownVolumeInForecast,
			final Collection<CampaignHOO> hoo, final ID forecastInstanceID) {
		
		List<DeferredMediaForecastSingleQueueModel> models = new ArrayList<DeferredMediaForecastSingleQueueModel>();
		for (SingleForecastQueueDTO dto : dtos) {
			models.add(createSingleQueueModel(
					forecastDataService, volumeAndAHTForecastDataService, historyDataService, 
					fps, nds, bds, timeUnitValueConverter, timeContext,
					dto, campaign, sp, media, useUnknownVolumeInForecast, hoo, forecastInstanceID));
		}
		
		return models;
	}
	
	/**
	 * Multi-select counterpart of getCombinedQueueModel: the response's queue DTO is itself the
	 * multi DTO, and no combined layer is added.
	 */
	protected DeferredMediaForecastMultiQueueModel getMultiQueueModel(final ForecastDataService forecastDataService,
			final VolumeAndAHTForecastService volumeAndAHTForecastDataService, final ClientHistoryDataService historyDataService,
			final ForecastProfileService fps, final ClientNotesDataService nds, 
			final BacklogDataService bds, final TraceCubeValuesConverterByTimeUnit timeUnitValueConverter,
			final VolumeAndAHTForecastResponse<MultiForecastQueueDTO> response, final ID forecastInstanceID) {

		MultiForecastQueueDTO dto = response.getQueueDto();				

		TraceCube forecast = null;
		// As in getCombinedQueueModel, the multi forecast is converted to the media's time unit
		// before the model is built.
		if (!isMultiPartiallyLoaded(dto.getSingleQueueDtos(), 
				response.getCampaign(), response.getSp(), response.getMedia(), forecastInstanceID)) {
			// The aggregate forecast is read from the DTO and converted only when the check above
			// is false; otherwise null is passed to the model.
			forecast = dto.getForecast();
			timeUnitValueConverter.convertValues(forecast);
		}
		
		// Every constituent is built with the same converter, time context, hours of operation and
		// forecast instance id taken from this one response.
		List<DeferredMediaForecastSingleQueueModel> singleQueueModels = createSingleQueueModels(
				forecastDataService, volumeAndAHTForecastDataService, historyDataService, 
				fps, nds, bds, timeUnitValueConverter, response.getTimeContext(), 
				response.getCampaign(), response.getSp(), response.getMedia(), 
				dto.getSingleQueueDtos(), response.isUseUnknownVolumeInForecast(), 
				response.getHoo(), forecastInstanceID);
		
		// Arguments follow the same order as in getCombinedQueueModel, so the two multi models
		// differ only in where their DTO comes from.
		DeferredMediaForecastMultiQueueModel model = new DeferredMediaForecastMultiQueueModel(
				singleQueueModels, response.getSp(), fps, 
				new VolumeAndAHTForecastService(m_formManager, MediaType.DEFERRED, timeUnitValueConverter), bds,
				response.isUseUnknownVolumeInForecast(), forecast, 
				response.getTimeContext(), response.getMedia().getTimeUnit(),
				createHistoryProviderForForecastMultiQueueModel(singleQueueModels, historyDataService, nds, response.isUseUnknownVolumeInForecast()));   
		
		return model;
	}
	
	/**
	 * Unpacks a single-queue response into the full overload, which keeps the cache check in one
	 * place for both single and multi builds.
	 */
	protected DeferredMediaForecastSingleQueueModel createSingleQueueModel(
			final ForecastDataService forecastDataService,
			final VolumeAndAHTForecastService volumeAndAHTForecastDataService, 
			final ClientHistoryDataService historyDataService,
			final ForecastProfileService fps, final ClientNotesDataService nds,
			final BacklogDataService bds, final TraceCubeValuesConverterByTimeUnit timeUnitValueConverter,
			final VolumeAndAHTForecastResponse<SingleForecastQueueDTO> response, final ID forecastInstanceID) {

		// getQueueDto() supplies the single DTO, and the response's unknown-volume flag becomes
		// the useNullsInForecast argument.
		return createSingleQueueModel(
				forecastDataService, volumeAndAHTForecastDataService, historyDataService,
				fps, nds, bds, timeUnitValueConverter, response.getTimeContext(), response.getQueueDto(),
				response.getCampaign(), response.getSp(), response.getMedia(), 
				response.isUseUnknownVolumeInForecast(), response.getHoo(), forecastInstanceID);
	}

	
}
