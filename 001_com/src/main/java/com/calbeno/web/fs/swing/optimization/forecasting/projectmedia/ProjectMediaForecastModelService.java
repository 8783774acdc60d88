/*
 * Builds the client-side forecast models for project media in three shapes: one queue, a combined
 * queue, and a multi-queue selection. Each entry point fetches a response from the server through
 * the proxy and makes one time-unit converter from the media's time unit. It builds the history,
 * forecast, notes and profile services around that converter, then turns the queue DTOs into
 * ProjectForecastSingleQueueModel objects, which are wrapped in a combined or multi model when
 * needed. Single queue models are shared through the inherited m_queueModelCache, keyed by
 * campaign, scheduling period, media and queue, so building a queue again returns the first
 * instance.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.projectmedia;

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
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.TraceCubeValuesConverterByTimeUnit;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.provider.QueueHistoryTimeSeriesProvider;
import com.calbeno.web.fs.optimization.forecasting.CombinedProjectForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.MultiProjectForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.ProjectForecastingResponse;
import com.calbeno.web.fs.optimization.forecasting.SingleForecastQueueDTO;
import com.calbeno.web.fs.optimization.forecasting.SingleProjectForecastQueueDTO;
import com.calbeno.web.fs.swing.optimization.SingleQueueCacheKey;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastModelService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ClientHistoryDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ClientNotesDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ProfileProject;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ProjectForecastCombinedQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ProjectForecastMultiQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ProjectForecastSingleQueueModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Supplies the project-media versions of the model-building methods declared by
 * ForecastModelService: project profiles read from each queue DTO, and a PROJECT-typed profile
 * service next to the IMMEDIATE-typed one.
 */
public class ProjectMediaForecastModelService extends
		ForecastModelService<ProjectMediaForecastModel, ProjectForecastSingleQueueModel> {
	/**
	 * Java runs this field initializer after the super constructor returns, so it sees the
	 * m_formManager left by that call; one proxy serves every server request this service makes.
	 */
	private ProjectMediaForecastingServerProxy m_proxy = new ProjectMediaForecastingServerProxy(m_formManager,
			m_formManager.getApplet().getRequestHandler());

	public ProjectMediaForecastModelService(FormManager formManager) {
		super(formManager);
	}

	/**
	 * Fetches one queue's data from the server and builds a fresh top-level model around it. The
	 * converter is made from the single-element array {1} and the media's time unit, and that same
	 * instance goes to every service and to the queue model. The read-only flag comes from the
	 * campaignId argument, not from the campaign in the response.
	 */
	@Override
	protected ProjectMediaForecastModel getSingleBrandNewModel(ID mediaId, ID campaignId, ID spId, ID queueId,
			ID forecastInstanceID) {
		ProjectForecastingResponse<SingleProjectForecastQueueDTO> response = m_proxy.getSingleQueueResponseFromServer(
				mediaId, campaignId, spId, queueId, forecastInstanceID);
		TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter = new TraceCubeValuesConverterByTimeUnit(
				new short[] { 1 }, response.getMedia().getTimeUnit());
		ClientHistoryDataService hds = new ClientHistoryDataService(response.getTimeContext(), m_formManager,
				response.getCampaign(), timeUnitTraceValueConverter);
		ForecastDataService fds = new ForecastDataService(m_formManager, response.getCampaign(), response.getSp(),
				forecastInstanceID, timeUnitTraceValueConverter);
		ClientNotesDataService nds = new ClientNotesDataService(m_formManager);
		// The profile service handed to the queue model is typed IMMEDIATE; createSingleQueueModel
		// adds a separate PROJECT-typed one for the project profiles.
		ForecastProfileService fps = new ForecastProfileService(m_formManager, MediaType.IMMEDIATE, response.getMedia()
				.getTimeUnit(), timeUnitTraceValueConverter);
		// If a queue model for the same campaign, period, media and queue is already cached, that
		// model is returned, and the services made above go unused.
		ProjectForecastSingleQueueModel queueModel = createSingleQueueModel(fds, hds, nds, fps,
				timeUnitTraceValueConverter, response);
		ProjectMediaForecastModel model = new ProjectMediaForecastModel(response.getCampaign(), response.getSp(),
				response.getMedia(), queueModel, response.getHoo());
		model.setReadOnly(isModelReadOnly(campaignId));
		return model;
	}

	/**
	 * Same set-up as the single case, but the response holds a combined queue whose members come
	 * from an inner multi-queue DTO.
	 */
	@Override
	protected ProjectMediaForecastModel getCombinedBrandNewModel(ID mediaId, ID campaignId, ID spId,
			List<ProjectForecastSingleQueueModel> constituentModels, ID forecastInstanceID) {
		ProjectForecastingResponse<CombinedProjectForecastQueueDTO> response = m_proxy.getCombinedQueueResponse(
				mediaId, campaignId, spId, forecastInstanceID);
		TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter = new TraceCubeValuesConverterByTimeUnit(
				new short[] { 1 }, response.getMedia().getTimeUnit());
		ClientHistoryDataService hds = new ClientHistoryDataService(response.getTimeContext(), m_formManager,
				response.getCampaign(), timeUnitTraceValueConverter);
		ForecastDataService fds = new ForecastDataService(m_formManager, response.getCampaign(), response.getSp(),
				forecastInstanceID, timeUnitTraceValueConverter);
		ForecastProfileService fps = new ForecastProfileService(m_formManager, MediaType.IMMEDIATE, response.getMedia()
				.getTimeUnit(), timeUnitTraceValueConverter);
		ClientNotesDataService nds = new ClientNotesDataService(m_formManager);
		ProjectForecastCombinedQueueModel combinedQueueModel = getCombinedQueueModel(fds, hds, fps, nds,
				timeUnitTraceValueConverter, response);
		// constituentModels is an output parameter. The member queue models are appended to
		// whatever the caller's list already holds, without removing duplicates, so the caller can
		// reach them apart from the combined model.
		constituentModels.addAll(combinedQueueModel.getConstituentSet()
				.getConstituentQueueModels());
		ProjectMediaForecastModel model = new ProjectMediaForecastModel(response.getCampaign(), response.getSp(),
				response.getMedia(), combinedQueueModel, response.getHoo());
		model.setReadOnly(isModelReadOnly(campaignId));
		return model;
	}

	/**
	 * The server response decides which queue DTOs come back for queueIds. One single queue model
	 * is made per returned DTO, in the DTO order.
	 */
	@Override
	protected ProjectMediaForecastModel getMultiSelectBrandNewModel(ID mediaId, ID campaignId, ID spId,
			List<ID> queueIds, List<ProjectForecastSingleQueueModel> constituentModels, ID forecastInstanceID) {

		ProjectForecastingResponse<MultiProjectForecastQueueDTO> response = m_proxy.getMultiQueueResponse(mediaId,
				campaignId, spId, queueIds, forecastInstanceID);
		TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter = new TraceCubeValuesConverterByTimeUnit(
				new short[] { 1 }, response.getMedia().getTimeUnit());
		ClientHistoryDataService hds = new ClientHistoryDataService(response.getTimeContext(), m_formManager,
				response.getCampaign(), timeUnitTraceValueConverter);
		ForecastDataService fds = new ForecastDataService(m_formManager, response.getCampaign(), response.getSp(),
				forecastInstanceID, timeUnitTraceValueConverter);
		ForecastProfileService fps = new ForecastProfileService(m_formManager, MediaType.IMMEDIATE, response.getMedia()
				.getTimeUnit(), timeUnitTraceValueConverter);
		ClientNotesDataService nds = new ClientNotesDataService(m_formManager);
		ProjectForecastMultiQueueModel multiQueueModel = getMultiQueueModel(fds, hds, fps, nds,
				timeUnitTraceValueConverter, response);
		// Appends the members to the caller's list, as in the combined case.
		constituentModels.addAll(multiQueueModel.getConstituentQueueModels());
		ProjectMediaForecastModel model = new ProjectMediaForecastModel(response.getCampaign(), response.getSp(),
				response.getMedia(), multiQueueModel, response.getHoo());
		model.setReadOnly(isModelReadOnly(campaignId));
		return model;
	}

	/**
	 * Wraps an already built queue model without a server call; campaign must not be null, since
	 * its id sets the read-only flag.
	 */
	@Override
	protected ProjectMediaForecastModel createSingleModelFromQueueModel(Campaign campaign, SchedulingPeriod sp,
			Media media, ProjectForecastSingleQueueModel singleQueueModel, Collection<CampaignHOO> hoo) {

		ProjectMediaForecastModel model = new ProjectMediaForecastModel(campaign, sp, media, singleQueueModel, hoo);
		model.setReadOnly(isModelReadOnly(campaign.getID()));
		return model;
	}

	/**
	 * Core builder for one queue. The cache is checked before any profile or service is made, so a
	 * hit skips that work and returns the model with the services, forecast and flags it was first
	 * built with; the arguments of the later call are ignored.
	 */
	private ProjectForecastSingleQueueModel createSingleQueueModel(ForecastDataService forecastDataService,
			ClientHistoryDataService historyDataService, ClientNotesDataService nds, ForecastProfileService fps,
			TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter, TimeContext timeContext,
			SingleForecastQueueDTO singleQueueDto, Campaign campaign, SchedulingPeriod sp, Media media,
			boolean useNullsInForecast, Collection<CampaignHOO> hoursOfOperation, TimeUnit timeUnit) {

		Queue queue = singleQueueDto.getQueue();
		SPQueue spQueue = singleQueueDto.getSPQueue();

		// The key leaves out the forecast instance, so two calls that differ only in
		// forecastInstanceID get the same cached model.
		SingleQueueCacheKey key = new SingleQueueCacheKey(campaign.getID(), sp.getID(), media.getID(), queue.getID());
		if (m_queueModelCache.containsKey(key)) {
			return m_queueModelCache.get(key);
		}

		// Two kinds of profiles are built: the regular ones via the inherited createProfiles, and
		// the project ones from the DTO's project forecast list.
		List<Profile> profiles = createProfiles(singleQueueDto, timeContext, hoursOfOperation);
		List<ProfileProject> projProfiles = createProjectProfiles(singleQueueDto, timeContext, hoursOfOperation);
		TraceCube forecast = singleQueueDto.getForecast();

		// Each queue model gets its own PROJECT-typed profile service, while fps is shared by
		// every model built from the same response.
		ProjectMediaForecastProfileService pfps = new ProjectMediaForecastProfileService(m_formManager,
				MediaType.PROJECT, timeUnitTraceValueConverter);
		QueueHistoryTimeSeriesProvider historyProvider = new QueueHistoryTimeSeriesProvider(queue, timeContext,
				historyDataService, nds);

		ProjectForecastSingleQueueModel queueModel = new ProjectForecastSingleQueueModel(queue, spQueue, sp,
				hoursOfOperation, forecastDataService, fps, pfps, historyProvider, forecast, profiles, projProfiles,
				useNullsInForecast, timeContext, timeUnit);

		// Stores only when the key is still absent, so this method never replaces a cached entry.
		if (!m_queueModelCache.containsKey(key)) {
			m_queueModelCache.put(key, queueModel);
		}

		return queueModel;
	}

	/**
	 * Unpacks a single-queue response into the core builder. The time unit passed is the media's,
	 * the same one the converter was built from, so the model and the converter agree.
	 */
	private ProjectForecastSingleQueueModel createSingleQueueModel(ForecastDataService forecastDataService,
			ClientHistoryDataService historyDataService, ClientNotesDataService nds, ForecastProfileService fps,
			TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter,
			ProjectForecastingResponse<SingleProjectForecastQueueDTO> response) {
		return createSingleQueueModel(forecastDataService, historyDataService, nds, fps, timeUnitTraceValueConverter,
				response.getTimeContext(), response.getQueueDto(), response.getCampaign(), response.getSp(),
				response.getMedia(), response.isUseUnknownVolumeInForecast(), response.getHoo(), response.getMedia()
						.getTimeUnit());
	}

	/**
	 * Builds the members first, then a multi-queue model over them with its own PROJECT profile
	 * service and a history provider made from the members. That multi model is wrapped in the
	 * combined model, which takes its SPQueue from the combined DTO, not from any member.
	 */
	private ProjectForecastCombinedQueueModel getCombinedQueueModel(ForecastDataService forecastDataService,
			ClientHistoryDataService historyDataService, ForecastProfileService fps, ClientNotesDataService nds,
			TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter,
			ProjectForecastingResponse<CombinedProjectForecastQueueDTO> response) {
		SPQueue spQueue = response.getQueueDto().getSPQueue();
		MultiProjectForecastQueueDTO dto = response.getQueueDto().getMultiQueueDto();
		List<ProjectForecastSingleQueueModel> singleQueueModels = createSingleQueueModels(forecastDataService,
				historyDataService, fps, nds, timeUnitTraceValueConverter, response.getTimeContext(),
				response.getCampaign(), response.getSp(), response.getMedia(), dto.getSingleQueueDtos(),
				response.isUseUnknownVolumeInForecast(), response.getHoo(), response.getMedia().getTimeUnit());
		ProjectMediaForecastProfileService pfps = new ProjectMediaForecastProfileService(m_formManager,
				MediaType.PROJECT, timeUnitTraceValueConverter);
		// The unknown-volume flag from the response is passed to the multi model, to its history
		// provider and to the combined wrapper, so all three follow one setting.
		ProjectForecastMultiQueueModel multiQueueModel = new ProjectForecastMultiQueueModel(singleQueueModels,
				response.getSp(), fps, pfps, response.isUseUnknownVolumeInForecast(), response.getTimeContext(),
				response.getMedia().getTimeUnit(), createHistoryProviderForForecastMultiQueueModel(singleQueueModels,
						historyDataService, nds, response.isUseUnknownVolumeInForecast()));
		return new ProjectForecastCombinedQueueModel(fps, pfps, response.getSp(),
				spQueue, multiQueueModel, response.isUseUnknownVolumeInForecast());
	}

	/**
	 * Same as the combined path without the outer wrapper; here the response DTO is itself the
	 * multi-queue DTO.
	 */
	private ProjectForecastMultiQueueModel getMultiQueueModel(ForecastDataService forecastDataService,
			ClientHistoryDataService historyDataService, ForecastProfileService fps, ClientNotesDataService nds,
			TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter,
			ProjectForecastingResponse<MultiProjectForecastQueueDTO> response) {
		MultiProjectForecastQueueDTO dto = response.getQueueDto();
		List<ProjectForecastSingleQueueModel> singleQueueModels = createSingleQueueModels(forecastDataService,
				historyDataService, fps, nds, timeUnitTraceValueConverter, response.getTimeContext(),
				response.getCampaign(), response.getSp(), response.getMedia(), dto.getSingleQueueDtos(),
				response.isUseUnknownVolumeInForecast(), response.getHoo(), response.getMedia().getTimeUnit());
		ProjectMediaForecastProfileService pfps = new ProjectMediaForecastProfileService(m_formManager,
				MediaType.PROJECT, timeUnitTraceValueConverter);
		return new ProjectForecastMultiQueueModel(singleQueueModels, response.getSp(),
				fps, pfps, response.isUseUnknownVolumeInForecast(), response.getTimeContext(), response.getMedia()
						.getTimeUnit(), createHistoryProviderForForecastMultiQueueModel(singleQueueModels,
						historyDataService, nds, response.isUseUnknownVolumeInForecast()));
	}

	/**
	 * Keeps the DTO order. An empty list gives an empty list, and two DTOs for the same queue give
	 * the same cached instance twice.
	 */
	private List<ProjectForecastSingleQueueModel> createSingleQueueModels(ForecastDataService forecastDataService,
			ClientHistoryDataService historyDataService, ForecastProfileService fps, ClientNotesDataService nds,
			TraceCubeValuesConverterByTimeUnit timeUnitTraceValueConverter, TimeContext timeContext, Campaign campaign,
			SchedulingPeriod sp, Media media, List<SingleProjectForecastQueueDTO> dtos,
			boolean useUnknownVolumeInForecast, Collection<CampaignHOO> hoo, TimeUnit timeUnit) {
		List<ProjectForecastSingleQueueModel> models = new ArrayList<ProjectForecastSingleQueueModel>();
		for (SingleProjectForecastQueueDTO dto : dtos) {
			models.add(createSingleQueueModel(forecastDataService, historyDataService, nds, fps,
					timeUnitTraceValueConverter, timeContext, dto, campaign, sp, media, useUnknownVolumeInForecast,
					hoo, timeUnit));
		}
		return models;
	}

	/**
	 * dto must be a SingleProjectForecastQueueDTO, or the cast throws ClassCastException, and its
	 * project forecast list must not be null. Each ForecastProfileProject becomes a ProfileProject
	 * tied to the DTO's queue and the time context, in list order; for example, three project
	 * forecasts give a three-element list, and an empty list gives an empty one.
	 */
	private List<ProfileProject> createProjectProfiles(SingleForecastQueueDTO dto, TimeContext timeContext,
			Collection<CampaignHOO> hoursOfOperation) {
		List<ForecastProfileProject> forecastProfiles = (((SingleProjectForecastQueueDTO) dto).getProjectForecast());
		List<ProfileProject> profiles = new ArrayList<ProfileProject>(forecastProfiles.size());
		if (forecastProfiles.size() > 0) {
			for (ForecastProfileProject fp : forecastProfiles) {
				profiles.add(new ProfileProject(fp, dto.getQueue(), timeContext));
			}
		}
		return profiles;
	}
}
