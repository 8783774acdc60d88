package com.obritix.web.fs.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.NullablePair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignQueue;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SPShrinkage;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.coaching.BbmCoachingBridgeInterface;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.applet.AppletRH;
import com.obritix.web.core.cache.SelectionCacheUtil;
import com.calbeno.ejb.bbm.fterequirements.util.FteRequirementsTimeSeriesUtil;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.model.GCREntry;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.manager.VerticalizationManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarAppletRequestHandler extends AppletRH {

	/**
	 * The CampaignManager used by this handler.
	 */
    private CampaignManager m_campaignManager = null;
    
    /** The instance of the coaching bridge interface used for communicating with coaching. */
    private BbmCoachingBridgeInterface m_bbmCoachingBridge;

	/**
	 * Removes the overtime placeholder events from the shift before it is saved.
	 */
	private void removeOTEventHolderBeforeSave(ShiftAssignment shift) {
		// Placeholders are stripped from three sources in turn: created children, updated
		// children, and the child object map itself. Child type key 0 is used for shift events in
		// all three lookups.
		Collection newEvents = shift.getCreatedChildObjects(0);
		removeOTPlaceHolderShiftEvents(newEvents);
		newEvents = shift.getUpdatedChildObjects(0);
		removeOTPlaceHolderShiftEvents(newEvents);

		Map childrenMap = shift.getChildObjectMap();
		if (childrenMap != null) {
			// The child map is keyed by Integer, so the key must be built as an Integer rather
			// than a raw int literal of another type. Otherwise the lookup misses.
			Object events = childrenMap.get(NumberFactory.newInteger(0));
			if (events != null && !((Map) events).isEmpty()) {
				// The map's values() view is passed in, so removing through it also removes the
				// entries from the shift's child map.
				Collection objs = ((Map) events).values();
				removeOTPlaceHolderShiftEvents(objs);
			}
		}
	}

	private void removeOTPlaceHolderShiftEvents(Collection events) {
		if (events != null && !events.isEmpty()) {
			ShiftEventAssignment event = null;
			for (Iterator i = events.iterator(); i.hasNext();) {
				event = (ShiftEventAssignment) (i.next());
				// Only unsaved placeholders are dropped: the event has no ID of its own and no
				// shift event ID, and its overlay precedence is 2 or 100. Events that already
				// exist are kept even at those precedences.
				if (event.getID() == null && event.getShiftEventID() == null && (event.getOverlayPrecedence() == 2 || event.getOverlayPrecedence() == 100)) {
					// Removal goes through the iterator, so it changes the collection handed in.
					// The shift's created, updated or child-map collection loses the event
					// directly, and nothing is copied.
					i.remove();
				}
			}
		}
	}

	private Map getVerticalizedStrings(RequestContext context) {
		Map resultMap = new HashMap(10);
		VerticalizationManager vm = context.getSystemManagerFactory().getVerticalizationManager();
		resultMap.put("CONTACTVOLUME", vm.getVerticalizedString(context, "com.fenlevo.web.uif.l10n.VerticalizationWebBundle", "CONTACTVOLUME"));
		resultMap.put("AVERAGEHANDLETIME", vm.getVerticalizedString(context, "com.fenlevo.web.uif.l10n.VerticalizationWebBundle", "AVERAGEHANDLETIME"));
		resultMap.put("FILTERBOX_CAMPAIGN", vm.getVerticalizedString(context, "com.obritix.web.bbm.l10n.BbmWebBundle", "FILTERBOX_CAMPAIGN"));
		resultMap.put("CAMPAIGN_SP_SELECTOR_NO_CAMPAIGN_OPTION", vm.getVerticalizedString(context, "com.obritix.web.bbm.l10n.BbmWebBundle", "CAMPAIGN_SP_SELECTOR_NO_CAMPAIGN_OPTION"));
		resultMap.put("FS_SERVICERIBBONS_PROJECT", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_PROJECT"));
		resultMap.put("FS_SERVICERIBBONS_PROJECT_FORECASTED", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_PROJECT_FORECASTED"));
		resultMap.put("FS_SERVICERIBBONS_PROJECT_REQUIRED", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_PROJECT_REQUIRED"));
		resultMap.put("FS_SERVICERIBBONS_FTE", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_FTE"));
		resultMap.put("FS_SERVICERIBBONS_FTED", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_FTED"));
		resultMap.put("FS_SERVICERIBBONS_FTE_FORECASTED", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_FTE_FORECASTED"));
		resultMap.put("FS_SERVICERIBBONS_FTE_REQUIRED", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_FTE_REQUIRED"));
		resultMap.put("FS_FTECALC_PROJECT_QUEUE_NAME", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_FTECALC_PROJECT_QUEUE_NAME"));
		resultMap.put("FS_CLEARSCHED_TYPE_PROJECT", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_CLEARSCHED_TYPE_PROJECT"));
		resultMap.put("FS_LOCKMULTI_PROJECTS", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_LOCKMULTI_PROJECTS"));
		resultMap.put("FS_CAL_CONFLICTSGROUP_CAMPAIGNHOO", vm.getVerticalizedString(context, "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_CAMPAIGNHOO"));
		resultMap.put("CAMPAIGN_HOO", vm.getVerticalizedString(context, "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "CAMPAIGN_HOO"));
		resultMap.put("FS_CAL_TOOLBAR_TOOLTIP_CAMPAIGNTIMEZONE", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_TOOLBAR_TOOLTIP_CAMPAIGNTIMEZONE"));
		resultMap.put("SubCampaign", vm.getVerticalizedString(context, "com.obritix.web.bbm.l10n.BbmWebBundle", "SubCampaign"));
		resultMap.put("FS_SCHEDPARAMS_ALG_SCHEDULEATLEAST", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SCHEDPARAMS_ALG_SCHEDULEATLEAST"));
		resultMap.put("FS_SCHEDPARAMS_AGENTSTOSCHED", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SCHEDPARAMS_AGENTSTOSCHED"));
		resultMap.put("FS_SCHEDPARAMS_AGENTPREF_TITLE", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SCHEDPARAMS_AGENTPREF_TITLE"));
		
		return resultMap;
	}

	private Set getChildSPIDs(RequestContext context, Campaign campaign, Date startDate, Date endDate) throws BbmFinderException, BbmEJBCreateException, RemoteException {
		Set childSPIDs = new HashSet();
		if (campaign != null && campaign.getIsDistributed()) {
			Collection childCampaigns = getCampaignManager(context).getSubCampaignIDs(campaign.getID());
			for (Iterator it = childCampaigns.iterator(); it.hasNext();) {
				ID curCampaignID = (ID) it.next();
				Collection sps = getCampaignManager(context).getSchedulingPeriods(curCampaignID, startDate, endDate);
				if (sps != null && sps.size() > 0) {
					Iterator spit = sps.iterator();
					// Only the first scheduling period each sub-campaign returns for the date
					// range is used. Any further overlapping periods are skipped.
					if (spit.hasNext()) {
						ID curSpID = ((SchedulingPeriod) spit.next()).getID();
						childSPIDs.add(curSpID);
					}
				}
			}
		}
		return childSPIDs;
	}

	private List<ID> getSpEmployeeIDs(RequestContext context, ID spID, Campaign campaign, Date startDate, Date endDate) throws Exception {
		// A Set is used because a work resource or phantom can appear under several child
		// campaigns. Duplicates collapse before the list is returned.
		Set<ID> employeeIDs = new HashSet<ID>();
		boolean isDistributed = false;
		if (campaign != null) {
			isDistributed = campaign.getIsDistributed();
			if (isDistributed) {
				// For a distributed campaign, only the sub-campaigns' scheduling periods are
				// consulted. The spID parameter is ignored in that case.
				Collection childCampaigns = getCampaignManager(context).getSubCampaignIDs(campaign.getID());
				for (Iterator it = childCampaigns.iterator(); it.hasNext();) {
					ID curCampaignID = (ID) it.next();
					Collection sps = getCampaignManager(context).getSchedulingPeriods(curCampaignID, startDate, endDate);
					if (sps != null && sps.size() > 0) {
						Iterator spit = sps.iterator();
						if (spit.hasNext()) {
							ID curSpID = ((SchedulingPeriod) spit.next()).getID();
							employeeIDs.addAll(getEmployeeIDsForSingleSP(context, curSpID, curCampaignID, startDate, endDate));
						}
					}
				}
			}
		}
		if (!isDistributed) {
			// A non-distributed campaign, or a null campaign, falls through to here. With a null
			// campaign, campaign.getID() throws a NullPointerException. Callers must pass a
			// campaign whenever spID is meant to be used.
			employeeIDs.addAll(getEmployeeIDsForSingleSP(context, spID, campaign.getID(), startDate, endDate));
		}
		return new ArrayList<ID>(employeeIDs);
	}

	private Collection getEmployeeIDsForSingleSP(RequestContext context, ID spID, ID campaignID, Date startDate, Date endDate) throws Exception {
		Collection employeeIDs = new ArrayList();
		Collection campWorkResources = getCampaignManager(context).getCampaignWorkResourceAssignments(campaignID, startDate, endDate);
		// Phantoms come from the scheduling period, while work resources come from the campaign
		// and date range. The result mixes work resource IDs and phantom IDs and may contain
		// duplicates.
		Collection cPhantoms = getScheduleAccessManager(context).getPhantoms(spID);
		if (campWorkResources != null) {
			for (Iterator it = campWorkResources.iterator(); it.hasNext(); ) {
				employeeIDs.add(((CampaignWorkResource) it.next()).getWorkResourceID());
			}
		}
		if (cPhantoms != null) {
			for (Iterator it = cPhantoms.iterator(); it.hasNext(); ) {
				employeeIDs.add(((Phantom) it.next()).getID());
			}
		}
		return employeeIDs;
	}

	private Boolean[] checkQueueTypes(RequestContext context, ID campaignID, Date fromDate, Date toDate) throws Exception {

		boolean spHasDeferredQueue = false;
		boolean spHasOutboundQueue = false;
		boolean spHasProjectQueue = false;
		boolean spHasImmediateQueue = false;

		Collection campaignQueueAssignments = getCampaignManager(context).getCampaignQueueAssignments(campaignID, fromDate, toDate);
		Iterator itCampQueueAsmts = campaignQueueAssignments.iterator();
		while (itCampQueueAsmts.hasNext()) {
			CampaignQueue nextCampQ = (CampaignQueue) itCampQueueAsmts.next();
			ID nextQID = nextCampQ.getQueueID();
			Queue queue = getWorkloadManager(context).getQueueByID(nextQID);

			// The checks are exclusive. A media that counts as deferred is never also tested as
			// immediate, outbound or project.
			if (Media.isMediaDeferred(queue.getMediaID())) {
				spHasDeferredQueue = true;
			} else if (Media.isMediaImmediate(queue.getMediaID())) {
				spHasImmediateQueue = true;
			} else if (queue.getMediaID().equals(Media.MEDIA_ID_PHONE_OUTBOUND)) {
				spHasOutboundQueue = true;
			} else if (queue.getMediaID().equals(Media.MEDIA_ID_PROJECT)) {
				spHasProjectQueue = true;
			}

			// The loop stops early once all four flags are set. No later queue can change the
			// result after that point.
			if (spHasDeferredQueue && spHasOutboundQueue && spHasProjectQueue && spHasImmediateQueue) {
				break;
			}
		}
		// Array order is fixed as deferred, outbound, project, immediate. getServiceLevelRibbons
		// reads it by index, so the two must change together.
		return new Boolean[] { spHasDeferredQueue, spHasOutboundQueue, spHasProjectQueue, spHasImmediateQueue };
	}

	/**
	 * Puts the service level ribbons and the related queue, shrinkage and
	 * employee data into the applet response.
	 */
	private void getServiceLevelRibbons(RequestContext context, Map appletResponse, ID spID, Date startDate, Date endDate) throws Exception {
		Collection<SPQueue> spQueues = getCampaignManager(context).getSPQueuesBySPID(spID);
		SchedulingPeriod sp = getCampaignManager(context).getSchedulingPeriodByID(spID);
		Campaign campaign = getCampaignManager(context).getCampaignByID(sp.getCampaignID());
		List<Map<NullablePair<ID, ID>, TraceCube>> traceCubes;
		traceCubes = getStatisticRibbons(context, appletResponse, sp, spQueues);
		Map<NullablePair<ID, ID>, TraceCube> forecastLine = traceCubes.get(0);
		Map<NullablePair<ID, ID>, TraceCube> requiredLine = traceCubes.get(1);
		// A third series is optional. When getStatisticRibbons returns only two, the no-phantom
		// entry is put into the response as null.
		Map<NullablePair<ID, ID>, TraceCube> noPhantomLine = traceCubes.size() > 2 ? traceCubes.get(2) : null;

		appletResponse.put("SERVICELEVEL_RIBBONS", forecastLine);
		appletResponse.put("RIBBONS_REQUIREDLINE", requiredLine);
		appletResponse.put("RIBBONS_NOPAHNTOMLINE", noPhantomLine);
		Boolean[] queueTypes = checkQueueTypes(context, sp.getCampaignID(), startDate, endDate);
		appletResponse.put("HAS_DEFERRED_QUEUE", queueTypes[0]);
		appletResponse.put("HAS_OUTBOUND_QUEUE", queueTypes[1]);
		appletResponse.put("HAS_PROJECT_QUEUE", queueTypes[2]);
		appletResponse.put("HAS_IMMEDIATE_QUEUE", queueTypes[3]);

		appletResponse.put("FS_FEATURES", getFsFeatures(context));
		appletResponse.put("QUEUE_GOAL_MAP", getQueueGoalsMap(spQueues));
		appletResponse.put("QUEUE_SERVICE_LEVEL_GOAL_SECONDS_MAP", getQueueServiceLevelGoalSecondsMap(spQueues, sp.getSkillBased()));
		Pair<float[], float[]> shrinkageAndModelingFactors = getShrinkageAndModelingFactorsForSP(campaign, sp);
		appletResponse.put("SP_SHRINKAGE", shrinkageAndModelingFactors.getFirst());
		appletResponse.put("SP_MODELING_FACTORS", shrinkageAndModelingFactors.getSecond());
		// The required-FTE maps are added only for scheduling periods that are not skill based.
		// For skill-based periods the response has no such keys, so the applet must handle their
		// absence.
		if (!sp.getSkillBased()) {
            appletResponse.put("QUEUE_REQUIRED_FTE_NO_MIN_OCCUPANCY", getQueueRequiredFTEForRealTimeServiceLevelMap(context, sp.getCampaignID(), spQueues, startDate, endDate, false, false));
            // The two calls differ only in the first boolean flag. The first passes false and the
            // second passes true, matching the without and with minimum occupancy keys.
            appletResponse.put("QUEUE_REQUIRED_FTE_WITH_MIN_OCCUPANCY", getQueueRequiredFTEForRealTimeServiceLevelMap(context, sp.getCampaignID(), spQueues, startDate, endDate, true, false));
        }
		List<ID> employeeIDs = getSpEmployeeIDs(context, spID, campaign, startDate, endDate);
		Map<ID, Integer> hashEmployeeChatSessions = getWorkResourceManager(context).getNumberOfChatSessionsForEmployees(employeeIDs, false);
		appletResponse.put("EMPLOYEE_CHAT_SESSIONS", hashEmployeeChatSessions);
	}
	
	/**
	 * Wrapper method around CampaignManager.getOrCreateSPShrinkageBySPID().
	 * Retrieves shrinkage as well as modeling factors.
	 * @param c The campaign that this timeseries belongs to. This is used to find the time context for this timeseries.
	 * @param sp The scheduling period
	 * @return A pair consisting of the shrinkage values first, and the modeling factors second
	 */
	private Pair<float[], float[]> getShrinkageAndModelingFactorsForSP(Campaign c, SchedulingPeriod sp) throws RemoteException, BbmException {
		// Get shrinkage value time series
        Collection<SPShrinkage> spShrinkage = m_campaignManager.getOrCreateSPShrinkageBySPID(sp.getID());
		// The time context comes from the campaign, so shrinkage and modeling factor arrays follow
		// the campaign's time settings. Both arrays are built from the same SPShrinkage collection
		// and context.
		TimeContext tc = TimeContextFactory.getTimeContext(c);
		float[] shrinkage = FteRequirementsTimeSeriesUtil.getShrinkageValuesFromSPShrinkage(spShrinkage, sp, tc);
		float[] modelingFactors = FteRequirementsTimeSeriesUtil.getModelingFactorsFromSPShrinkage(spShrinkage, sp, tc);
		return new Pair<float[], float[]>(shrinkage, modelingFactors);
	}

    /**
    * To get the locale ID
    *
    * @param locale The locale to look up
    * @param localeMap The map holding the supported regional formats and their locale IDs
    * @return the matching locale ID, or "1033" if none matches
    */
    private String getLocaleID(String locale, Map<String, String> localeMap)
    {
        String localeID = "1033";

        if(null!=localeMap)
        {
            // langCodeMap is filled but never read, and the return value does not depend on it.
            Map<String, String> langCodeMap = new HashMap<String, String>(0);
            String langKey = "SupportedRegionalFormats";
            String langCodeKey = "SupportedRegionalFormatLocaleIDs";

            String langValue = localeMap.get(langKey);
            String langCodeValue = localeMap.get(langCodeKey);

            if(langValue!=null && langCodeValue!=null )
            {
                // The two lists are matched by position. For example, "en-US,de-DE" with
                // "1033,1031" maps de-DE to "1031". If the code list is shorter than the format
                // list, indexing past its end throws ArrayIndexOutOfBoundsException.
                String[] langArray = langValue.split(",");
                String[] langCodeArray = langCodeValue.split(",");
                for (int i = 0; i < langArray.length; i++)
                {
                    langCodeMap.put(langArray[i], langCodeArray[i]);
                    // The first exact, case-sensitive match wins. When there is no match, or
                    // either key is missing, the result is the default "1033".
                    if(langArray[i].equals(locale))
                    {
                        localeID = langCodeArray[i];
                        return localeID;
                    }
                }
            }
        }

        return localeID;
    }

	/** Gets if the time zone is overridden.
	 * Sets the value directly into the map with key IS_TIMEZONE_OVERRIDDEN_RETVAL
     * @param context The RequestContext
     * @param appletResponse The applet response map
	 */
    protected void isTimeZoneOverridden(RequestContext context, Map appletResponse)
    {
    	appletResponse.put("IS_TIMEZONE_OVERRIDDEN_RETVAL", SelectionCacheUtil.isTimeZoneOverridden(context));
    }
    
	/** Toggles if the time zone is overridden.
     * @param context The RequestContext
	 */
	protected void toggleTimeZoneOverride(RequestContext context)
	{
		SelectionCacheUtil.toggleTimeZoneOverride(context);
	}
	
	/**
	 * Get all children and self orgs ID.
	 * @param context The RequestContext
	 * @param parentOrgIDs Parent organization IDs
	 * @return the IDs of all of the child Organizations found (including the parentOrgIDs in the parameter).
	 */
	protected Collection<ID> getChildAndSelfOrganizationIDs(RequestContext context, Collection<ID> parentOrgIDs) throws RemoteException, BbmException {
		return OrganizationModelHandler.getSelfAndChildOrganizationIDs(context, parentOrgIDs);
	}

	/**
	 * This method gets and/or creates the bridge between FS and COACHING modules
	 * It uses the hook in the GCR table - BBM_COACHING_BRIDGE
	 * If no hook entry exists, a BbmFinderException is thrown.
	 *
	 * @return -- The coaching bridge that was created
	 */
	private BbmCoachingBridgeInterface getCoachingBridgeInterface() throws CoreEJBCreateException, CoreFinderException, RemoteException, ClassNotFoundException, InstantiationException, IllegalAccessException, BbmFinderException {
		// The bridge is created once per handler instance and then reused. Nothing synchronizes
		// this lazy creation.
		if (m_bbmCoachingBridge == null) {
			GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(false);
			Collection entries;
			entries = gcrManager.getGCREntryOfType("BBM_COACHING_BRIDGE");
			if ((entries == null) || (entries.isEmpty())) {
				throw new BbmFinderException("FS_CAL_ERR_ERROR_GETTING_GCRMANAGER_BRIDGE_ENTRIES", new Object[] { "BBM_COACHING_BRIDGE" });
			}
			// If several GCR entries of this type exist, only the first one the collection
			// iterates to is used.
			GCREntry entry = (GCREntry) entries.iterator().next();
			// The hook string is loaded as a class name and needs a public no-argument
			// constructor. The loaded class must implement BbmCoachingBridgeInterface, or the cast
			// throws ClassCastException.
			Class bridgeClass = Class.forName(entry.getHook());
			m_bbmCoachingBridge = (BbmCoachingBridgeInterface) bridgeClass.newInstance();
		}
		return m_bbmCoachingBridge;
	}
	
	/**
	 * Reads the FEATURES configuration value.
	 * @param context The RequestContext
	 * @return the value corresponding to the key FEATURES, or an empty string if it is missing or cannot be read
	 */
	private String getFsFeatures(RequestContext context) {
		// Any failure reading FEATURES, as well as a null value, yields "". The caller cannot tell
		// a missing feature list from an error.
		try {
			String fsFeatures = getDBManager(context).getValue("FEATURES");
			return (fsFeatures == null ? "" : fsFeatures);
		} catch (Exception e) {
			return "";
		}
	}

}
