/*
 * Serves FTE requirements applet actions. processAppletRequest matches the action key and routes
 * to a private handler. That handler reads typed parameters from the request map, asks the
 * FteRequirementsManager chosen by the context's what-if mode for trace cubes, and writes results
 * into the response map under FteRequirementsKeys. Model actions build a Response holding media,
 * campaign, scheduling period, a queue DTO and hours of operation; combined and multi requests
 * also merge per-queue or per-media cubes into one aggregate. Failures inside a handler's try
 * block go to notifyError, and anything that escapes reaches handleError in the dispatcher.
 */
package com.calbeno.web.fs.optimization.fterequirements;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.calbeno.ejb.bbm.fterequirements.ejb.FteRequirementsManager;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.optimization.CombinedQueuePartialResponse;
import com.calbeno.web.fs.optimization.MultiQueuePartialResponse;
import com.calbeno.web.fs.optimization.OptimizationAppletRequestHandler;
import com.calbeno.web.fs.optimization.Response;
import com.calbeno.web.fs.optimization.SingleQueuePartialResponse;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class FteRequirementsAppletRequestHandler extends OptimizationAppletRequestHandler {
	/**
	 * Actions are tested in order, and any action not matched here goes to the superclass.
	 * Exceptions that escape a handler, such as a failed parameter cast in the save and restore
	 * handlers, are reported through handleError with the generic core bundle message.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void processAppletRequest(RequestContext rc, Map request, Map response) {
		try {
			if (isAppletAction(request, FteRequirementsKeys.PROC_GET_SINGLE_QUEUE_FTEREQUIREMENTS_MODEL)) {
				getFullSingleQueueModel(rc, request, response);
			} else if (isAppletAction(request, FteRequirementsKeys.PROC_GET_SINGLE_QUEUE_FTEREQUIREMENTS_TRACECUBE)) {
				getFteRequirements(rc, request, response);
			} else if (isAppletAction(request, FteRequirementsKeys.PROC_GET_COMBINED_QUEUE_FTEREQUIREMENTS_MODEL)) {
				getPartialCombinedQueueModel(rc, request, response);
			} else if (isAppletAction(request, FteRequirementsKeys.PROC_GET_MULTI_QUEUE_FTEREQUIREMENTS_MODEL)) {
				getPartialMultiQueueModel(rc, request, response);
			} else if (isAppletAction(request, FteRequirementsKeys.PROC_SAVE_FTEREQUIREMENTS_SPQUEUE)) {
				saveFteRequirementsForSpQueue(rc, request, response);
			} else if (isAppletAction(request, FteRequirementsKeys.PROC_RESTORE_FTEREQUIREMENTS_SPQUEUE)) {
				restoreFteRequirementsForSpQueue(rc, request, response);
			} else {
				super.processAppletRequest(rc, request, response);
			}
		} catch (Exception e) {
			handleError(rc, e, "APPLET_PROCESS_REQUEST_ERROR", "APPLET_PROCESS_REQUEST_ERROR",
					"com.obritix.web.core.l10n.CoreWebBundle");
		}
	}

	/**
	 * Returns the raw cube for one queue over a caller-given range; a missing end date throws
	 * inside the try and is reported through notifyError.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void getFteRequirements(RequestContext rc, Map request, Map response) {
		try {
			ID campaignID = (ID) request.get("PARAM_CAMPAIGN_ID");
			ID queueID = (ID) request.get("PARAM_QUEUE_ID");
			ID mediaID = (ID) request.get("PARAM_MEDIA_ID");
			Date start = (Date) request.get("PARAM_START_DATE");
			Date end = (Date) request.get("PARAM_END_DATE");
			// Pulls the end back one minute before querying, so for an end of 18:00 the manager is
			// asked for data up to 17:59. The model builders apply the same 60000 ms offset to the
			// scheduling period end.
			Date adjustedEnd = new Date(end.getTime() - 60000);
			FteRequirementsManager fteRequirementsManager = WfmManagerFactory.getFteRequirementsManager(rc.isInWhatIfMode());
			RequireTraceCube cube = fteRequirementsManager.getFteRequirementsTraceCube(campaignID, queueID, mediaID, start, adjustedEnd);
			response.put(FteRequirementsKeys.RETVAL_FTEREQUIREMENTS_TRACECUBE, cube);
		} catch (Exception e) {
			notifyError(rc, response, e);
		}
	}
	
	/**
	 * Puts the single-queue Response under the shared model key; unlike the combined and multi
	 * models, this one carries the queue's own cube.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void getFullSingleQueueModel(RequestContext rc, Map request, Map response) {
		try {
			Response<SingleFteRequirementsQueueDTO> singleQueueModel = getFullResponseForSingleQueue(rc, request, response);
			response.put(FteRequirementsKeys.RETVAL_FTEREQUIREMENTS_MODEL, singleQueueModel);
		} catch (Exception e) {
			notifyError(rc, response, e);
		}
	}

	/**
	 * The partial response supplies campaign, queue, media and period, and the cube spans from the
	 * period start to one minute before its end.
	 */
	@SuppressWarnings("rawtypes")
	private Response<SingleFteRequirementsQueueDTO> getFullResponseForSingleQueue(RequestContext rc, Map request, Map response) throws Exception {
		SingleQueuePartialResponse spr = createSingleQueuePartialResponse(rc, request);
		Date dAdjustedSpEndTime = new Date(spr.getSp().getEndTime().getTime() - 60000);
		FteRequirementsManager fteRequirementsManager = WfmManagerFactory.getFteRequirementsManager(rc.isInWhatIfMode());
		RequireTraceCube fteRequirements = fteRequirementsManager.getFteRequirementsTraceCube(spr.getCampaign().getID(), spr.getQueue().getID(), spr
				.getQueue().getMediaID(), spr.getSp().getStartTime(), dAdjustedSpEndTime);
		// Only this constructor sets the queue DTO's cube, so getfteRequirements is non-null here
		// unless the manager returned null.
		SingleFteRequirementsQueueDTO queueDto = new SingleFteRequirementsQueueDTO(spr.getQueue(), spr.getSPQueue(), fteRequirements);
		return new Response<SingleFteRequirementsQueueDTO>(spr.getMedia(), spr.getCampaign(), spr
				.getSp(), queueDto, spr.getHoursOfOperation());
	}
	
	/**
	 * Puts the combined-queue Response under the same model key used by the single and multi
	 * actions.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void getPartialCombinedQueueModel(RequestContext rc, Map request, Map response) {
		try {
			Response<CombinedFteRequirementsQueueDTO> combinedQueueModel = getPartialResponseForCombinedQueue(rc, request, response);
			response.put(FteRequirementsKeys.RETVAL_FTEREQUIREMENTS_MODEL, combinedQueueModel);
		} catch (Exception e) {
			notifyError(rc, response, e);
		}
	}

	/**
	 * Puts the multi-queue Response under the shared model key.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void getPartialMultiQueueModel(RequestContext rc, Map request, Map response) {
		try {
			Response<MultiFteRequirementsQueueDTO> multiQueueModel = getPartialResponseForMultiQueue(rc, request, response);
			response.put(FteRequirementsKeys.RETVAL_FTEREQUIREMENTS_MODEL, multiQueueModel);
		} catch (Exception e) {
			notifyError(rc, response, e);
		}
	}

	/**
	 * Builds the combined-queue model. The queue and SP queue lists of the partial response are
	 * read by the same index, so they must be the same length and in matching order. Each queue
	 * gets a cube-less SingleFteRequirementsQueueDTO, and only the aggregate carries data.
	 */
	@SuppressWarnings({ "rawtypes" })
	private Response<CombinedFteRequirementsQueueDTO> getPartialResponseForCombinedQueue(RequestContext rc, Map request, Map response)
			throws Exception {
		// Maps each queue ID to its media ID; combineQueue receives this map together with the
		// cubes.
		HashMap<ID, ID> spqueueMediaMap = new HashMap<ID, ID>();
		List<SingleFteRequirementsQueueDTO> singleQueueDtos = new ArrayList<SingleFteRequirementsQueueDTO>();
		ArrayList<TraceCube> cubeList = new ArrayList<TraceCube>();
		CombinedQueuePartialResponse cpr = createCombinedQueuePartialResponse(rc, request);
		Date dAdjustedSpEndTime = new Date(cpr.getSp().getEndTime().getTime() - 60000);
		FteRequirementsManager fteRequirementsManager = WfmManagerFactory.getFteRequirementsManager(rc.isInWhatIfMode());
		// Non-skill-based periods fetch one campaign-wide cube per distinct media rather than per
		// queue, passing a null queue ID. For example, with three queues on media A, A and B, the
		// HashSet holds {A, B} and the manager is called twice.
		if (!cpr.getSp().getSkillBased()) {
			Collection<ID> mediaList = new HashSet<ID>();
			for (int i = 0; i <= cpr.getQueues().size() - 1; i++) {
				// Queues without a media ID are left out of both the media set and the map, but
				// they still get a DTO.
				if ((cpr.getQueues().get(i)).getMediaID() != null) {
					mediaList.add((cpr.getQueues().get(i)).getMediaID());
					spqueueMediaMap.put(cpr.getQueues().get(i).getID(), cpr.getQueues().get(i).getMediaID());
				}
				SingleFteRequirementsQueueDTO dto = new SingleFteRequirementsQueueDTO(cpr.getQueues().get(i), cpr.getSPQueues().get(i));
				singleQueueDtos.add(dto);
			}
			for (ID mediaID : mediaList) {
				RequireTraceCube cube = fteRequirementsManager.getFteRequirementsTraceCube(cpr.getCampaign().getID(), null, mediaID, cpr.getSp()
						.getStartTime(), dAdjustedSpEndTime);
				cubeList.add(cube);

			}
		} else {
			// Skill-based periods fetch one cube per queue, and every queue is mapped even when
			// its media ID is null.
			for (int i = 0; i <= cpr.getQueues().size() - 1; i++) {
				spqueueMediaMap.put(cpr.getQueues().get(i).getID(), cpr.getQueues().get(i).getMediaID());
				SingleFteRequirementsQueueDTO dto = new SingleFteRequirementsQueueDTO(cpr.getQueues().get(i), cpr.getSPQueues().get(i));
				singleQueueDtos.add(dto);
				RequireTraceCube cube = fteRequirementsManager.getFteRequirementsTraceCube(cpr.getCampaign().getID(), cpr.getQueues().get(i).getID(),
						cpr.getQueues().get(i).getMediaID(), cpr.getSp().getStartTime(), dAdjustedSpEndTime);
				cubeList.add(cube);
			}
		}
		// Merges all collected cubes into one; an empty queue list passes a zero-length array.
		TraceCube aggregatedFteRequirements = TraceOperator.combineQueue(cubeList.toArray(new TraceCube[cubeList.size()]), true, spqueueMediaMap);

		// clean up cube
		TraceUtil.setUndefinedValuesToZero(aggregatedFteRequirements);

		// The multi DTO always holds the aggregate, so getFteRequirements on the combined DTO
		// returns the same cube in both branches. It reads the cube directly when the period is
		// non-skill-based and falls back to the multi DTO when it is skill-based.
		MultiFteRequirementsQueueDTO multiQueueDto = new MultiFteRequirementsQueueDTO(singleQueueDtos, (RequireTraceCube) aggregatedFteRequirements);
		CombinedFteRequirementsQueueDTO combinedQueueDto;
		if (!cpr.getSp().getSkillBased()) {
			combinedQueueDto = new CombinedFteRequirementsQueueDTO(cpr.getSPQueue(), (RequireTraceCube) aggregatedFteRequirements, multiQueueDto);
		} else {
			combinedQueueDto = new CombinedFteRequirementsQueueDTO(cpr.getSPQueue(), multiQueueDto);
		}
		return new Response<CombinedFteRequirementsQueueDTO>(cpr.getMedia(), cpr.getCampaign(), cpr
				.getSp(), combinedQueueDto, cpr.getHoursOfOperation());
	}

	/**
	 * Builds the multi-queue model for one media. Every queue is mapped to the response's media ID
	 * rather than to the queue's own, and each queue's cube is stored at that queue's index in
	 * cubeArray.
	 */
	@SuppressWarnings({ "rawtypes" })
	private Response<MultiFteRequirementsQueueDTO> getPartialResponseForMultiQueue(RequestContext rc, Map request, Map response) throws Exception {
		HashMap<ID, ID> spqueueMediaMap = new HashMap<ID, ID>();
		MultiQueuePartialResponse mpr = createMultiQueuePartialResponse(rc, request);
		Date dAdjustedSpEndTime = new Date(mpr.getSp().getEndTime().getTime() - 60000);
		List<SingleFteRequirementsQueueDTO> singleQueueDtos = new ArrayList<SingleFteRequirementsQueueDTO>();
		TraceCube[] cubeArray = new TraceCube[mpr.getQueues().size()];
		FteRequirementsManager fteRequirementsManager = WfmManagerFactory.getFteRequirementsManager(rc.isInWhatIfMode());
		for (int i = 0; i <= mpr.getQueues().size() - 1; i++) {
			spqueueMediaMap.put(mpr.getQueues().get(i).getID(), mpr.getMedia().getID());
			SingleFteRequirementsQueueDTO dto = new SingleFteRequirementsQueueDTO(mpr.getQueues().get(i), mpr.getSPQueues().get(i));
			singleQueueDtos.add(dto);
			RequireTraceCube fteRequirements = fteRequirementsManager.getFteRequirementsTraceCube(mpr.getCampaign().getID(), mpr.getQueues().get(i)
					.getID(), mpr.getMedia().getID(), mpr.getSp().getStartTime(), dAdjustedSpEndTime);
			cubeArray[i] = (TraceCube) fteRequirements;
		}

		// Aggregated and zeroed the same way as the combined model; there is no combined DTO, so
		// the multi DTO is returned directly.
		TraceCube aggregatedFteRequirements = TraceOperator.combineQueue(cubeArray, true, spqueueMediaMap);

		// clean up cube
		TraceUtil.setUndefinedValuesToZero(aggregatedFteRequirements);
		MultiFteRequirementsQueueDTO multiQueueDto = new MultiFteRequirementsQueueDTO(singleQueueDtos, (RequireTraceCube) aggregatedFteRequirements);
		return new Response<MultiFteRequirementsQueueDTO>(mpr.getMedia(), mpr.getCampaign(),
				mpr.getSp(), multiQueueDto, mpr.getHoursOfOperation());
	}

	/**
	 * Saves an edited cube for one SP queue. Undefined cube values are zeroed before the manager
	 * saves it, and nothing is put in the response on success.
	 */
	@SuppressWarnings("rawtypes")
	private void saveFteRequirementsForSpQueue(RequestContext rc, Map request, Map response) {
		SPQueue spQueue = (SPQueue) request.get("PARAM_SP_QUEUE");
		SchedulingPeriod sp = (SchedulingPeriod) request.get("PARAM_SP");
		RequireTraceCube requirements = (RequireTraceCube) request.get(FteRequirementsKeys.PARAM_FTEREQUIREMENTS_TRACECUBE);
		try {
			TraceUtil.setUndefinedValuesToZero(requirements);
			FteRequirementsManager fteRequirementsManager = WfmManagerFactory.getFteRequirementsManager(rc.isInWhatIfMode());
			fteRequirementsManager.saveFteRequirementsForSpQueue(requirements, sp, spQueue);
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(rc, response, e);
		}
	}
	
	/**
	 * Recomputes the unmodified requirements for the SP queue and returns them under the trace
	 * cube key; this method does not save them.
	 */
	@SuppressWarnings("rawtypes")
	private void restoreFteRequirementsForSpQueue(RequestContext rc, Map request, Map response) {
		SPQueue spQueue = (SPQueue) request.get("PARAM_SP_QUEUE");
		SchedulingPeriod sp = (SchedulingPeriod) request.get("PARAM_SP");
		try {
			FteRequirementsManager fteRequirementsManager = WfmManagerFactory.getFteRequirementsManager(rc.isInWhatIfMode());
			RequireTraceCube fteRequirements = fteRequirementsManager.calculateUnmodifiedFteRequirementsForSPQueue(sp, spQueue);
			response.put(FteRequirementsKeys.RETVAL_FTEREQUIREMENTS_TRACECUBE, fteRequirements);
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(rc, response, e);
		}
	}
}
