/*
 * Serves the Pulse applet by reading the requested init command or action from the request map,
 * calling PulseModelHandler with the IDs, dates and collections it carries, and putting each
 * answer into the response map under the key the applet reads. Init commands go through
 * getAppletInitData, which logs a failure and answers null; other requests go through
 * processAppletRequest, where an unknown action is passed to the base handler and any exception is
 * logged, shown as a page message and signalled to the client. getTraceData assembles the largest
 * answer: one map with the view, dates, campaign, scheduling period, queues and trace cubes.
 */
package com.obritix.web.fs.pulse;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.model.TrendingConfig;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.profile.UserProfileKeys;
import com.obritix.web.core.applet.AppletRH;
import com.obritix.web.fs.Log;
import com.obritix.web.fs.pulse.keys.PulseKeys;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.l10n.VerticalizationWebBundleKey;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.manager.VerticalizationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Request handler of the Pulse applet (PulseRequester): answers its commands through
 * PulseModelHandler, each under the response key the applet reads (PulseKeys).
 */
public class PulseAppletRequestHandler extends AppletRH {

	private static final Category cat = Log.initCategory(PulseAppletRequestHandler.class.getName());

	private static final String PULSE_BUNDLE = "com.obritix.web.fs.l10n.PulseBundle";

	/**
	 * The user properties the applet reads when it starts (PulseMainController.initUserProfile).
	 */
	private static final String[] INIT_USER_PROPERTIES = { "UserAccessibilityComplianceMode",
			"PULSE_DATA_TABLE_DIVIDER_LOCATION", "PULSE_SHOW_DATA_TABLE", "PULSE_SHOW_SUMMARY_TABLE",
			"PULSE_SHOW_COMBINED_QUEUE", "PULSE_SHOW_CAMPAIGN_TIMEZONE", "PULSE_ZOOM_LEVEL",
			"QUEUE_FILTER_CAMP_START_DATE", "QUEUE_FILTER_CAMP_END_DATE", "PULSE_SHOW_DATE_RANGE_PICKER",
			"UserPulseAutoRefresh", "PULSE_IS_FROM_DE", "PULSE_DAY_OFFSET", "PULSE_WEEK_OFFSET", "FS_CAMPAIGN_ID" };

	/** TRACKING_VIEW of APPLET_INIT: 0 is the pulse (tracking) view, 1 the history view. */
	private static final int PULSE_VIEW = 0;

	public PulseAppletRequestHandler() {
	}

	@Override
	protected Map getInitUserProperties(RequestContext context) {
		// The keys are copied into an ArrayList and handed to the inherited getUserProperties
		// under PROPERTY_KEYS_COLLECTION, which reads their values.
		ArrayList properties = new ArrayList(INIT_USER_PROPERTIES.length);
		Collections.addAll(properties, INIT_USER_PROPERTIES);
		Map map = new HashMap(2);
		map.put("PROPERTY_KEYS_COLLECTION", properties);
		return getUserProperties(context, map);
	}

	/**
	 * The Pulse commands of APPLET_INIT. A command that fails is logged and left out of the answer,
	 * so the applet starts with its defaults for it.
	 */
	@Override
	protected Object getAppletInitData(RequestContext context, Map appletRequest, Map appletResponse, String command) {
		// Each command is answered on its own; unknown commands and failed ones both yield null.
		try {
			if (PulseKeys.CHECK_OUTBOUND_LICENSE.equals(command)) {
				return checkOutboundLicense();
			} else if (PulseKeys.GET_USER_VIEWS.equals(command)) {
				return getUserViews(context);
			} else if (PulseKeys.GET_VIEW.equals(command)) {
				Integer viewType = (Integer) appletRequest.get(PulseKeys.TRACKING_VIEW);
				// A view type other than PULSE_VIEW (0) asks for the view with a null ID; a
				// request without TRACKING_VIEW counts as pulse mode.
				if (viewType != null && viewType.intValue() != PULSE_VIEW) {
					return PulseModelHandler.getTrackingView(context, null);
				}
				// the view the applet showed last in pulse mode
				String lastViewID = context.getUserProperty(UserProfileKeys.PULSE_VIEW_ID);
				// With no stored PULSE_VIEW_ID the handler gets TrackingView.INVALID_VIEW_ID, the
				// same ID DELETE_VIEW uses to fetch the default view.
				return PulseModelHandler.getTrackingView(context, lastViewID == null ? TrackingView.INVALID_VIEW_ID
						: new ID(lastViewID));
			} else if (PulseKeys.GET_VERTICALIZED_STRINGS.equals(command)) {
				return getVerticalizedStrings(context);
			}
		} catch (Exception ex) {
			cat.error("Pulse applet: " + command + " failed", ex);
		}
		return null;
	}

	@Override
	protected void processAppletRequest(RequestContext context, Map appletRequest, Map appletResponse) {
		// One branch runs per request, the first whose action isAppletAction matches; getters
		// write their result into the response, while EDIT_VIEW, SAVE_HISTORY, SAVE_CHUNKY_HISTORY
		// and the note saves, adds, updates and deletes put nothing in it.
		try {
			if (isAppletAction(appletRequest, PulseKeys.GET_TRACE_DATA)) {
				appletResponse.put(PulseKeys.DATA_MAP, getTraceData(context, appletRequest));
			} else if (isAppletAction(appletRequest, PulseKeys.GET_CUBE_MAPS)) {
				appletResponse.put(PulseKeys.DATA_MAP, getCubeMaps(context, appletRequest));
			} else if (isAppletAction(appletRequest, PulseKeys.GET_USER_VIEWS)) {
				appletResponse.put(PulseKeys.DATA_MAP, getUserViews(context));
			} else if (isAppletAction(appletRequest, PulseKeys.GET_INVISIBLE_VIEWS)) {
				appletResponse.put(PulseKeys.VIEWS_INVISIBLE, PulseModelHandler.getInvisibleViewNames(context));
			} else if (isAppletAction(appletRequest, PulseKeys.GET_VIEW)) {
				appletResponse.put(PulseKeys.TRACKING_VIEW,
						PulseModelHandler.getTrackingView(context, (ID) appletRequest.get(PulseKeys.VIEW_ID)));
			} else if (isAppletAction(appletRequest, PulseKeys.CREATE_VIEW)) {
				// The view gets the signed-in user as owner when it names none, before it is
				// created; EDIT_VIEW does the same.
				appletResponse.put(PulseKeys.TRACKING_VIEW,
						PulseModelHandler.createView(context, ownView(context, appletRequest)));
			} else if (isAppletAction(appletRequest, PulseKeys.EDIT_VIEW)) {
				PulseModelHandler.editView(context, ownView(context, appletRequest));
			} else if (isAppletAction(appletRequest, PulseKeys.DELETE_VIEW)) {
				PulseModelHandler.deleteView(context, (ID) appletRequest.get(PulseKeys.VIEW_ID));
				// the applet shows the default view in place of the deleted one
				appletResponse.put(PulseKeys.TRACKING_VIEW,
						PulseModelHandler.getTrackingView(context, TrackingView.INVALID_VIEW_ID));
			} else if (isAppletAction(appletRequest, PulseKeys.GET_TREND_CONFIG)) {
				appletResponse.put(PulseKeys.TREND_CONFIG,
						PulseModelHandler.getTrendingConfig(context, (ID) appletRequest.get(PulseKeys.SP_ID)));
			} else if (isAppletAction(appletRequest, PulseKeys.SAVE_TREND_CONFIG)) {
				TrendingConfig config = (TrendingConfig) appletRequest.get(PulseKeys.TREND_CONFIG);
				// A config without a user is stamped with the signed-in user's ID before saving;
				// one that names a user keeps it.
				if (config.getUserID() == null) {
					config.setUserID(context.getUser().getID());
				}
				appletResponse.put(PulseKeys.TREND_CONFIG, PulseModelHandler.saveTrendConfig(context, config));
			} else if (isAppletAction(appletRequest, PulseKeys.REFORECAST)) {
				// FORECAST_ID carries either the new forecast ID or an error message string, since
				// reForecast catches its own failures.
				appletResponse.put(PulseKeys.FORECAST_ID, reForecast(context, appletRequest));
			} else if (isAppletAction(appletRequest, PulseKeys.SAVE_HISTORY)) {
				// SAVE_HISTORY sends all cubes as one map and SAVE_CHUNKY_HISTORY as a collection
				// of chunks; each goes to the saveHistory taking that type.
				PulseModelHandler.saveHistory(context, (HashMap) appletRequest.get(PulseKeys.CUBE_MAPS));
			} else if (isAppletAction(appletRequest, PulseKeys.SAVE_CHUNKY_HISTORY)) {
				PulseModelHandler.saveHistory(context, (Collection) appletRequest.get(PulseKeys.TRACE_CHUNKS));
			} else if (isAppletAction(appletRequest, PulseKeys.GET_CAMPAIGN_SPS)) {
				appletResponse.put(PulseKeys.CAMPAIGN_SPS,
						PulseModelHandler.getSchedulingPeriods(context, (ID) appletRequest.get(PulseKeys.CAMPAIGN_ID)));
			} else if (isAppletAction(appletRequest, PulseKeys.GET_AVAILABLE_QUEUES)) {
				appletResponse.put(PulseKeys.AVAILABLE_QUEUES, PulseModelHandler.getAvailableQueues(context,
						(ID) appletRequest.get(PulseKeys.CAMPAIGN_ID), (Date) appletRequest.get(PulseKeys.START_DATE),
						(Date) appletRequest.get(PulseKeys.END_DATE)));
			} else if (isAppletAction(appletRequest, PulseKeys.GET_ALL_QUEUES)) {
				appletResponse.put(PulseKeys.ALL_QUEUES, PulseModelHandler.getAllQueues(context));
			} else if (isAppletAction(appletRequest, PulseKeys.GET_SCOPED_QUEUES)) {
				appletResponse.put(PulseKeys.SCOPED_QUEUES, PulseModelHandler.getScopedQueues(context));
			} else if (isAppletAction(appletRequest, PulseKeys.GET_EDITABLE_QUEUES)) {
				// the applet reads the editable queues under the key of the scoped ones
				appletResponse.put(PulseKeys.SCOPED_QUEUES, PulseModelHandler.getEditableQueues(context, false));
			} else if (isAppletAction(appletRequest, PulseKeys.GET_QUEUES_BY_CAMPAIGN_MEDIA)) {
				appletResponse.put(PulseKeys.QUEUES, PulseModelHandler.getQueuesAttachedToCampaignMedia(context,
						(ID) appletRequest.get(PulseKeys.CAMPAIGN_ID), (ID) appletRequest.get(PulseKeys.MEDIA_ID),
						(Date) appletRequest.get(PulseKeys.START_DATE), (Date) appletRequest.get(PulseKeys.END_DATE)));
			} else if (isAppletAction(appletRequest, PulseKeys.GET_PULSE_NOTES)) {
				appletResponse.put(PulseKeys.PULSE_NOTES, PulseModelHandler.getPulseNotes(context,
						(Collection) appletRequest.get(PulseKeys.QUEUE_IDS), (Date) appletRequest.get(PulseKeys.START_DATE),
						(Date) appletRequest.get(PulseKeys.END_DATE)));
			} else if (isAppletAction(appletRequest, PulseKeys.SAVE_PULSE_NOTES)) {
				PulseModelHandler.savePulseNotes(context, (Collection) appletRequest.get(PulseKeys.PULSE_NOTES));
			} else if (isAppletAction(appletRequest, PulseKeys.ADD_PULSE_NOTES)) {
				PulseModelHandler.addPulseNotes(context, (Collection) appletRequest.get(PulseKeys.PULSE_NOTES));
			} else if (isAppletAction(appletRequest, PulseKeys.UPDATE_PULSE_NOTES)) {
				PulseModelHandler.updatePulseNotes(context, (Collection) appletRequest.get(PulseKeys.PULSE_NOTES));
			} else if (isAppletAction(appletRequest, PulseKeys.DELETE_PULSE_NOTES)) {
				PulseModelHandler.deletePulseNotes(context, (Collection) appletRequest.get(PulseKeys.PULSE_NOTES));
			} else if (isAppletAction(appletRequest, PulseKeys.CHECK_OUTBOUND_LICENSE)) {
				appletResponse.put(PulseKeys.HAS_OUTBOUND_LICENSE, checkOutboundLicense());
			} else {
				// Actions not named above are left to AppletRH.
				super.processAppletRequest(context, appletRequest, appletResponse);
			}
		} catch (Exception ex) {
			// An exception from any branch ends here, so the response may hold nothing for the
			// action beyond what notifyClientOfError adds.
			notifyError(context, appletRequest, appletResponse, ex);
		}
	}

	/**
	 * The data of a selection (GET_TRACE_DATA): the campaign, media and queues with their trace
	 * cubes for the view and dates, the campaign's scheduling period at the start with its trending
	 * configuration, and the campaign's closed hours.
	 */
	private HashMap getTraceData(RequestContext context, Map appletRequest) throws Exception {
		ID campaignID = (ID) appletRequest.get(PulseKeys.CAMPAIGN_ID);
		ID mediaID = (ID) appletRequest.get(PulseKeys.MEDIA_ID);
		Collection queueIDs = (Collection) appletRequest.get(PulseKeys.QUEUE_IDS);
		ID viewID = (ID) appletRequest.get(PulseKeys.VIEW_ID);
		Date start = (Date) appletRequest.get(PulseKeys.START_DATE);
		Date end = (Date) appletRequest.get(PulseKeys.END_DATE);
		// Combined mode means no queue IDs were sent (null or empty); the queues then come from
		// the campaign and media instead.
		boolean combined = queueIDs == null || queueIDs.isEmpty();

		HashMap data = new HashMap(24);
		data.put(PulseKeys.TRACKING_VIEW, PulseModelHandler.getTrackingView(context, viewID));
		data.put(PulseKeys.START_DATE, start);
		data.put(PulseKeys.END_DATE, end);
		data.put(PulseKeys.CURRENT_TIME, new Date());
		data.put(PulseKeys.COMBINED, Boolean.valueOf(combined));
		// With EMPTY_DATA the answer stops after the view, dates, current time and combined flag,
		// with an empty cube map and no campaign, media or queues.
		if (Boolean.TRUE.equals(appletRequest.get(PulseKeys.EMPTY_DATA))) {
			data.put(PulseKeys.CUBE_MAPS, new HashMap());
			return data;
		}

		// Stays the empty list in combined mode when no campaign is given, so QUEUES is then
		// empty.
		Collection queues = Collections.EMPTY_LIST;
		if (!combined) {
			queues = PulseModelHandler.getQueuesByIDs(context, queueIDs);
		}
		if (campaignID != null) {
			Campaign campaign = PulseModelHandler.getCampaign(context, campaignID);
			data.put(PulseKeys.CAMPAIGN, campaign);
			data.put(PulseKeys.IS_CAMPAIGN_DISTRIBUTED, Boolean.valueOf(PulseModelHandler.isCampaignDistributed(campaignID)));
			data.put(PulseKeys.HOO, PulseModelHandler.getCampaignHOO(campaignID, start, end));
			// The scheduling period is the one intersecting the start date; without one, SP_ID, SP
			// and TREND_CONFIG are left out of the answer.
			ID spID = PulseModelHandler.getIntersectingSPID(context, campaignID, start);
			if (spID != null) {
				data.put(PulseKeys.SP_ID, spID);
				data.put(PulseKeys.SP, PulseModelHandler.getSP(context, spID));
				data.put(PulseKeys.TREND_CONFIG, PulseModelHandler.getTrendingConfig(context, spID));
			}
			if (combined) {
				queues = PulseModelHandler.getQueuesAttachedToCampaignMedia(context, campaignID, mediaID, start, end);
			}
		}
		if (mediaID != null) {
			data.put(PulseKeys.MEDIA, PulseModelHandler.getMedia(context, mediaID));
		}
		data.put(PulseKeys.QUEUES, queues);
		// Asked for with the campaign ID as given, which may be null at this point.
		data.put(PulseKeys.AVAILABLE_QUEUE_IDS, PulseModelHandler.getAvailableQueueIDs(context, campaignID, start, end));

		// a queue of a virtual queue: the applet names the virtual one and offers no trends for it
		for (Iterator it = queues.iterator(); it.hasNext();) {
			// Only the first queue whose parent is a virtual queue is reported and the loop stops
			// there, so FATHERQ names one parent; when none matches, HAS_CHILD_OF_VIRTUAL is
			// absent rather than false.
			Queue queue = (Queue) it.next();
			if (queue.getParentID() != null) {
				Queue father = PulseModelHandler.getQueueByID(context, queue.getParentID());
				if (father != null && father.getQueueType() == Queue.QUEUE_TYPE_VIRTUAL) {
					data.put(PulseKeys.HAS_CHILD_OF_VIRTUAL, Boolean.TRUE);
					data.put(PulseKeys.FATHERQ, father);
					break;
				}
			}
		}

		// The cubes are fetched with the queue IDs as sent, null or empty in combined mode, not
		// with the queues resolved above.
		data.put(PulseKeys.CUBE_MAPS,
				PulseModelHandler.getCubeMaps(context, campaignID, mediaID, queueIDs, viewID, start, end));
		return data;
	}

	/**
	 * The trace cubes of a view (GET_CUBE_MAPS), with the campaign's scheduling period at the start.
	 */
	private HashMap getCubeMaps(RequestContext context, Map appletRequest) throws Exception {
		ID campaignID = (ID) appletRequest.get(PulseKeys.CAMPAIGN_ID);
		Date start = (Date) appletRequest.get(PulseKeys.START_DATE);
		HashMap data = new HashMap(4);
		data.put(PulseKeys.CUBE_MAPS, PulseModelHandler.getCubeMaps(context, campaignID,
				(ID) appletRequest.get(PulseKeys.MEDIA_ID), (Collection) appletRequest.get(PulseKeys.QUEUE_IDS),
				(ID) appletRequest.get(PulseKeys.VIEW_ID), start, (Date) appletRequest.get(PulseKeys.END_DATE)));
		// SP_ID is put even when no period intersects the start, its value then being null;
		// without a campaign the key is absent.
		if (campaignID != null) {
			data.put(PulseKeys.SP_ID, PulseModelHandler.getIntersectingSPID(context, campaignID, start));
		}
		return data;
	}

	private HashMap getUserViews(RequestContext context) throws Exception {
		// The handler returns an array indexed by its VIEW_PUBLIC, VIEW_PUBLIC_RO and VIEW_PRIVATE
		// constants; each entry becomes its own key in the answer.
		Collection[] views = PulseModelHandler.getUserViews(context);
		HashMap map = new HashMap(4);
		map.put(PulseKeys.VIEWS_PUBLIC, views[PulseModelHandler.VIEW_PUBLIC]);
		map.put(PulseKeys.VIEWS_PUBLIC_RO, views[PulseModelHandler.VIEW_PUBLIC_RO]);
		map.put(PulseKeys.VIEWS_PRIVATE, views[PulseModelHandler.VIEW_PRIVATE]);
		return map;
	}

	/**
	 * The view the applet sends to be saved; it belongs to the user when it names no owner.
	 */
	private TrackingView ownView(RequestContext context, Map appletRequest) {
		// The view object from the request is changed in place and returned as the same object.
		TrackingView view = (TrackingView) appletRequest.get(PulseKeys.TRACKING_VIEW);
		if (view.getUserID() == null) {
			view.setUserID(context.getUser().getID());
		}
		return view;
	}

	/**
	 * The ID of the saved forecast, or the message of the error (the applet shows either).
	 */
	private Object reForecast(RequestContext context, Map appletRequest) {
		// Failures are logged and turned into a return value rather than thrown, so the error path
		// of processAppletRequest never sees them.
		try {
			return PulseModelHandler.reForecast(context, (ID) appletRequest.get(PulseKeys.SP_ID),
					(HashMap) appletRequest.get(PulseKeys.CUBE_MAPS), (String) appletRequest.get(PulseKeys.DESCRIPTION));
		} catch (Exception ex) {
			cat.error("Pulse applet: re-forecast failed", ex);
			String msg = ex.getLocalizedMessage();
			// The exception's localized message is preferred; only when it is null does the answer
			// fall back to REFORECAST_ERROR_ON_SERVER from the Pulse bundle.
			return msg != null ? msg : context.getLocalizer().i18n(PULSE_BUNDLE, "REFORECAST_ERROR_ON_SERVER");
		}
	}

	private Boolean checkOutboundLicense() throws Exception {
		// Wraps the license manager's answer for "Outbound" in a Boolean; exceptions go to the
		// caller, which logs them at init or reports them for a request.
		return Boolean.valueOf(CoreManagerFactory.getLicenseManager().isLicensed("Outbound"));
	}

	/**
	 * The wording of the configured vertical for the concepts the applet's texts name.
	 */
	private HashMap getVerticalizedStrings(RequestContext context) {
		VerticalizationManager vm = context.getSystemManagerFactory().getVerticalizationManager();
		HashMap map = new HashMap(16);
		String[] concepts = { PulseKeys.QUEUE, PulseKeys.QUEUES, PulseKeys.QUEUESMALL, PulseKeys.QUEUESSMALL,
				PulseKeys.CONTACTVOLUME, PulseKeys.AVERAGEHANDLETIME };
		// The six queue and volume concepts take the configured vertical's wording from the
		// VerticalizationManager.
		for (int i = 0; i < concepts.length; i++) {
			map.put(concepts[i], vm.getVerticalizedString(context, concepts[i]));
		}
		// the same in every vertical
		String[] common = { VerticalizationWebBundleKey.CAMPAIGN, VerticalizationWebBundleKey.FULL_TIME_EQUIVALENTS,
				VerticalizationWebBundleKey.AFTE };
		// These three are read straight from the verticalization bundle through the localizer
		// instead.
		for (int i = 0; i < common.length; i++) {
			map.put(common[i], context.getLocalizer().i18n(VerticalizationWebBundleKey.BUNDLE_NAME, common[i]));
		}
		return map;
	}

	private void notifyError(RequestContext context, Map appletRequest, Map appletResponse, Exception ex) {
		// Logs the failure with the action name, adds a SERVER_EXCEPTION page message from the
		// Pulse bundle, then lets notifyClientOfError write to the response.
		cat.error("Pulse applet: " + getAppletAction(appletRequest) + " failed", ex);
		context.addPageMessage(new Message(3, "SERVER_EXCEPTION", PULSE_BUNDLE));
		notifyClientOfError(appletResponse);
	}
}
