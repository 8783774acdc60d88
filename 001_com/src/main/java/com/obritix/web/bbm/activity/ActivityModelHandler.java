/*
 * Static helper methods give web pages access to activity data. They find, create and update
 * activities, along with their media, queues, properties and per-organization overrides, and they
 * turn accrual codes into localized labels. Most methods get an ActivityManager from
 * getActivityManager, which is chosen by the request's what-if mode, and forward the call to it;
 * the class keeps no state besides its logger. Some methods do more than forward:
 * getActivitiesFilterActivities drops excluded IDs and passes each remaining activity through
 * updateSpecialActivityAttributes, while getActivitiesMediaMap and getActivitiesQueueMap join the
 * manager's ID lookups with media and queue objects from WorkloadModelHandler.
 * getCoreSourceMeasureMap does not use the activity manager; it loads a scorecards bridge class
 * named in a registry entry.
 */
package com.obritix.web.bbm.activity;
import java.util.Set;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategoryFilter;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.ActivityGroup;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.activity.model.ActivityValidationException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.bbm.scorecards.ejb.BbmScorecardsBridgeInterface;
import com.fenlevo.ejb.bbm.scorecards.model.SourceMeasureInt;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.model.GCREntry;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class processes information and methods related to Activities 
 */
public class ActivityModelHandler extends ModelHandler {
	/**
	 * Logger used only by getCoreSourceMeasureMap, to record failures while loading measures.
	 */
	private static final Category log = Log.initCategory(ActivityModelHandler.class.getName());

	/**
	 * The request's what-if flag is passed to the factory on every call, so each read or write
	 * routed through here follows the mode of the current request; no manager is cached between
	 * calls.
	 */
	public static ActivityManager getActivityManager(RequestContext context) throws BbmException {
		return WfmManagerFactory.getActivityManager(context.isInWhatIfMode());
	}

	/**
	 * Keys the full result of findActivities by ID. If two activities shared an ID, the one
	 * iterated later would replace the earlier one. The filter is built with the argument 0 as
	 * given.
	 */
	public static HashMap<ID, Activity> getAllActivitiesMap(RequestContext context) throws RemoteException, BbmException {
		ActivityManager actManager = getActivityManager(context);
		ActivityFilter activityFilter = new ActivityFilter(0);

		Collection<Activity> activities = actManager.findActivities(activityFilter);
		HashMap<ID, Activity> activityMap = new HashMap<ID, Activity>();
		Iterator<Activity> i = activities.iterator();
		while (i.hasNext()) {
			Activity activity = i.next();
			activityMap.put(activity.getID(), activity);
		}

		return activityMap;

	}
	

	public static Collection getActivitiesByCategory(RequestContext context, ID orgId, ID activityCategoryID)
			throws BbmException, RemoteException {

		Collection activities = null;

		// Only non-deleted activities of the given organization and category are requested, and
		// the manager's collection is returned as is.
		ActivityFilter activityFilter = new ActivityFilter();
		activityFilter.setDeleted(false);

		activities = getActivityManager(context).findOrganizationActivitiesByCategory(orgId, activityCategoryID, activityFilter);

		return activities;
	}

	public static Collection getActivityCategories(RequestContext context, ID orgId, ActivityCategoryFilter filter) throws RemoteException, BbmException {
		// Wraps the single organization in a one-element list because the manager query takes a
		// collection of organization IDs.
		ArrayList orgCol = new ArrayList(1);
		orgCol.add(orgId);
		return getActivityManager(context).findOrganizationActivityCategories(orgCol, filter, true);
	}

	public static Collection getActivities(RequestContext context, ID orgId, ActivityFilter filter) throws RemoteException, BbmException {
		return getActivityManager(context).findOrganizationActivities(orgId, filter);
	}

	public static Collection<Activity> getActivities(RequestContext context, Collection<ID> orgIds, ActivityFilter filter, boolean findParentOrgs)
			throws RemoteException, BbmException {
		return getActivityManager(context).findOrganizationActivities(orgIds, filter, findParentOrgs);
	}

	public static Collection<Activity> getActivities(RequestContext context, Collection<ID> orgIds, ActivityFilter filter, boolean findParentOrgs, int flexType)
			throws RemoteException, BbmException {
		return getActivityManager(context).findOrganizationActivities(orgIds, filter, findParentOrgs, flexType);
	}

	public static Collection<Activity> getActivitiesFilterRoot(RequestContext context, ID orgId, ActivityFilter filter) throws RemoteException, BbmException {
		ActivityFilter localFilter;
		// A filter supplied by the caller is changed in place and keeps the root-organization
		// restriction if the caller reuses it; with null, a fresh filter is created on each call.
		if (filter != null)
			localFilter = filter;
		else
			localFilter = new ActivityFilter();
		// exclude activities of the root organization
		localFilter.setOrganizationId(Organization.ROOT_ORG_ID_OBJ, 5);
		return getActivityManager(context).findOrganizationActivities(orgId, localFilter);
	}

	public static Collection<Activity> getActivitiesFilterActivities(RequestContext context, ID orgId, ActivityFilter filter, ID[] activitiesToFilterOut) throws RemoteException, BbmException {
		// Fetches an organization's activities, drops those whose IDs appear in
		// activitiesToFilterOut, then replaces each remaining one with the result of
		// updateSpecialActivityAttributes. For example, with activities A, B and C and
		// activitiesToFilterOut = [B], the result holds A and C, and each may be a clone carrying
		// overridden values.
		Collection<Activity> activities = getActivityManager(context).findOrganizationActivities(orgId, filter);

		Activity activity = null;
		// A null or empty exclusion array skips the removal pass. Otherwise each activity is
		// compared with every excluded ID, and the break stops at the first match because one
		// removal per activity is enough.
		if (activitiesToFilterOut != null && activitiesToFilterOut.length > 0) {
			for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
				activity = it.next();
				for (int j = 0; j < activitiesToFilterOut.length; j++) {
					if (activity.getID().equals(activitiesToFilterOut[j])) {
						// Removal goes through the iterator, so the collection being walked is
						// changed without leaving the loop.
						it.remove();
						break;
					}
				}
			}
		}

		// A new list is built instead of editing in place because updateSpecialActivityAttributes
		// may return a different object from the one it was given.
		Collection<Activity> resultActivities = new ArrayList<Activity>();
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			activity = it.next();
			resultActivities.add(updateSpecialActivityAttributes(context, orgId, activity));
		}

		return resultActivities;
	}

	/**
	 * Override activity attributes: since the activities might have some attributes overridden for the special ones,
	 * here the activity attributes are updated from the overrides, and in case there is no override the activity object is returned as is.
	 * @param context
	 * @param orgId
	 * @param activity
	 * @return
	 */
	private static Activity updateSpecialActivityAttributes(RequestContext context, ID orgId, Activity activity) {
		// Starts as the input so the method hands back the same object whenever no override
		// applies.
		Activity resultActivity = activity;

		// overrides apply only when licensed
		try {
			// The license check comes first, so without that license neither the special-activity
			// check nor any override query is made.
			if (!CoreManagerFactory.getLicenseManager().isLicensed("SpecialActivityOverrides")) {
				return activity;
			}
			ID activityID = activity.getID();

			if (!SpecialActivityFormPageModel.isSpecialActivity(activityID))
				return activity;

			// Overrides are written onto a clone, leaving the passed-in activity with its own
			// values. Both the adherence tolerance and the max duration stored for this
			// organization replace the activity's values.
			resultActivity = (Activity) activity.clone();
			resultActivity.setAdherenceTolerance(getAdherenceToleranceOverride(context, orgId, activityID));
			resultActivity.setMaxDurationThreshold(getMaxDurationOverride(context, orgId, activityID));
		} catch (Exception e) {
		}
		return resultActivity;
	}

	public static Activity getActivityByID(RequestContext context, ID id) throws RemoteException, BbmException {
		return getActivityManager(context).findActivityById(id);
	}

	public static Collection<Activity> getActivitiesByIDs(RequestContext context, Collection activityIDs) throws RemoteException, BbmException {
		return getActivityManager(context).findActivities(activityIDs);
	}

	public static Collection getActivities(RequestContext context, ActivityFilter filter) throws RemoteException, BbmException {
		return getActivityManager(context).findActivities(filter);
	}

	public static Collection getActivitiesWithMedia(RequestContext context) throws RemoteException, BbmException {
		return getActivityManager(context).findActivitiesWithMedia();
	}

	/**
	 * Returns the ID the manager assigns to the new activity; validation failures reach the caller
	 * as ActivityValidationException.
	 */
	public static ID createActivity(RequestContext context, Activity activity, Collection mediaIds) throws RemoteException, BbmException, ActivityValidationException {
		return getActivityManager(context).createActivity(activity, mediaIds);
	}

	public static ID createActivity(RequestContext context, Activity activity, Collection mediaIds, ActivityProperties activityProperties) throws RemoteException, BbmException, ActivityValidationException {
		return getActivityManager(context).createActivity(activity, mediaIds, activityProperties);
	}

	public static Collection createActivityQueue(RequestContext context, ID activityId, Collection queueIds) throws RemoteException, BbmException, ActivityValidationException {
		return getActivityManager(context).createActivityQueue(activityId, queueIds);
	}

	public static void updateActivity(RequestContext context, Activity activity, Collection mediaIds) throws RemoteException, BbmException, MultiUserException,
			ActivityValidationException {
		// Each updateActivity overload forwards unchanged to the matching manager overload, and
		// manager exceptions such as MultiUserException propagate to the caller.
		getActivityManager(context).updateActivity(activity, mediaIds);
	}

	public static void updateActivity(RequestContext context, Activity activity, Collection mediaIds, Collection queueIds) throws RemoteException, BbmException, MultiUserException,
			ActivityValidationException {
		getActivityManager(context).updateActivity(activity, mediaIds, queueIds);
	}

	public static void updateActivity(RequestContext context, Activity activity, Collection mediaIds, Collection queueIds, ActivityProperties activityProperties) throws RemoteException, BbmException,
			MultiUserException, ActivityValidationException {
		getActivityManager(context).updateActivity(activity, mediaIds, queueIds, activityProperties);
	}

	/**
	 * Maps activity ID to activity name, not to Activity objects. A null or empty ID collection
	 * returns Collections.emptyMap(), which cannot be modified; the other path returns a new
	 * HashMap.
	 */
	public static Map buildActivityMap(RequestContext context, Collection activityIDs) throws RemoteException, BbmException {

		if (activityIDs == null || activityIDs.isEmpty()) {
			return Collections.emptyMap();
		} else {
			Collection activities = getActivitiesByIDs(context, activityIDs);

			HashMap activityMap = new HashMap(activities.size());
			if (activities != null && activities.size() > 0) {
				for (Iterator it = activities.iterator(); it.hasNext();) {
					Activity activity = (Activity) it.next();
					activityMap.put(activity.getID(), activity.getName());
				}
			}
			return activityMap;
		}

	}

	/**
	 * Turns each activity into a StringsPair of its ID text and its name, in the manager's order.
	 * A null or empty result gives a new, modifiable empty ArrayList.
	 */
	public static Collection getActivitiesStringsPair(RequestContext context, ID orgId, ActivityFilter filter) throws RemoteException, BbmException {
		Collection activities = getActivities(context, orgId, filter);
		if (activities == null || activities.isEmpty()) {
			return new ArrayList();
		} else {
			Collection activitiesStringsPair = new ArrayList(activities.size());
			for (Iterator it = activities.iterator(); it.hasNext();) {
				Activity activity = (Activity) it.next();
				activitiesStringsPair.add(new StringsPair(activity.getID().toString(), activity.getName()));
			}
			return activitiesStringsPair;
		}
	}

	public static Map<ID, Collection<Media>> getActivitiesMediaMap(RequestContext context, Collection<ID> activityIds) throws RemoteException, BbmException {
		// Joins two lookups: activity ID to media IDs from the activity manager, and media ID to
		// Media from WorkloadModelHandler. Every requested activity ID gets an entry. For example,
		// if activities A and B are requested and only A has media m1 and m2, A maps to the two
		// Media objects and B to an empty list.
		Map<ID, Collection<ID>> activityIdMediaIdsMap = getActivityManager(context).findMediaForActivities(activityIds);
		Map<ID, Media> mediaIdMediaMap = WorkloadModelHandler.getMediaMap(context);
		HashMap<ID, Collection<Media>> activitiesMediaMap = new HashMap<ID, Collection<Media>>(activityIds.size());

		ID activityId = null;

		// If either lookup is null or empty there is nothing to join, so each requested activity
		// gets an immutable empty list and the method returns early.
		if (activityIdMediaIdsMap == null || activityIdMediaIdsMap.isEmpty() || mediaIdMediaMap == null || mediaIdMediaMap.isEmpty()) {
			for (Iterator<ID> it = activityIds.iterator(); it.hasNext();) {
				activityId = it.next();
				activitiesMediaMap.put(activityId, Collections.<Media> emptyList());
			}
			return activitiesMediaMap;
		}

		Collection<ID> MediaIds = null;
		ID id = null;
		ArrayList<Media> mediaCollection = null;
		Media media = null;
		for (Iterator<ID> it = activityIds.iterator(); it.hasNext();) {
			activityId = it.next();
			MediaIds = activityIdMediaIdsMap.get(activityId);
			// Activities that are absent from the media lookup, or mapped to no media, also get
			// the shared immutable empty list, so callers cannot add to those lists.
			if (MediaIds != null && !MediaIds.isEmpty()) {
				mediaCollection = new ArrayList<Media>(MediaIds.size());

				for (Iterator<ID> it2 = MediaIds.iterator(); it2.hasNext();) {
					id = it2.next();
					media = mediaIdMediaMap.get(id);
					mediaCollection.add(media);
				}

				activitiesMediaMap.put(activityId, mediaCollection);
			} else {
				activitiesMediaMap.put(activityId, Collections.<Media> emptyList());
			}
		}
		return activitiesMediaMap;

	}

	public static Map<ID, Collection<Queue>> getActivitiesQueueMap(RequestContext context, Collection<ID> activityIds) throws RemoteException, BbmException {
		Collection queueIds = null;
		// Works in two steps. First it gathers every queue ID referenced by any requested activity
		// into one set, so the queues are fetched with a single getQueuesMapByIDs call. Then it
		// resolves each activity's IDs against that map. For example, A mapped to [q1, q2] and B
		// mapped to [q2] fetches q1 and q2 once; A then maps to two queues and B to one.
		HashSet allQueueIds = new HashSet();

		Map activityIdQueueIdMap = getActivityManager(context).findQueueForActivities(activityIds);

		if (activityIdQueueIdMap != null && activityIdQueueIdMap.size() > 0) {
			for (Iterator it = activityIdQueueIdMap.values().iterator(); it.hasNext();) {
				queueIds = (Collection) it.next();
				allQueueIds.addAll(queueIds);
			}
		}

		Map queueIdQueueMap = new HashMap(allQueueIds.size());
		// When no activity has queues, the workload lookup is skipped and an empty map is used,
		// which leads to the early return below.
		if (allQueueIds.size() > 0) {
			queueIdQueueMap = WorkloadModelHandler.getQueuesMapByIDs(context, allQueueIds);
		} else {
			queueIdQueueMap = new HashMap();
		}

		HashMap<ID, Collection<Queue>> activitiesQueueMap = new HashMap<ID, Collection<Queue>>(activityIds.size());

		ID activityId = null;
		// As in getActivitiesMediaMap, every requested activity ID ends up in the result, and with
		// nothing to resolve each one maps to an immutable empty list.
		if (activityIdQueueIdMap == null || activityIdQueueIdMap.isEmpty() || queueIdQueueMap == null || queueIdQueueMap.isEmpty()) {
			for (Iterator<ID> it = activityIds.iterator(); it.hasNext();) {
				activityId = it.next();
				activitiesQueueMap.put(activityId, Collections.<Queue> emptyList());
			}
			return activitiesQueueMap;
		}

		Collection<ID> QueueIds = null;
		ID id = null;
		ArrayList<Queue> queueCollection = null;
		Queue queue = null;
		for (Iterator<ID> it = activityIds.iterator(); it.hasNext();) {
			activityId = it.next();
			QueueIds = (Collection) activityIdQueueIdMap.get(activityId);
			if (QueueIds != null && !QueueIds.isEmpty()) {
				queueCollection = new ArrayList<Queue>(QueueIds.size());

				for (Iterator<ID> it2 = QueueIds.iterator(); it2.hasNext();) {
					id = it2.next();
					queue = (Queue) queueIdQueueMap.get(id);
					queueCollection.add(queue);
				}
				activitiesQueueMap.put(activityId, queueCollection);
			} else {
				activitiesQueueMap.put(activityId, Collections.<Queue> emptyList());
			}

		}
		return activitiesQueueMap;

	}

	public static Collection<ID> getActivityMedia(RequestContext context, ID activityId) throws RemoteException, BbmException {
		return getActivityManager(context).findMediaForActivity(activityId);
	}

	public static Collection<ID> getActivityQueues(RequestContext context, ID activityId) throws RemoteException, BbmException {
		return getActivityManager(context).findQueueForActivity(activityId);
	}

	public static Collection getAllActivities(RequestContext context) throws RemoteException, BbmException {
		// Passes a null filter straight to findActivities; what null selects is up to the manager.
		return getActivities(context, null);
	}

	public static ActivityProperties getActivityProperties(RequestContext context, ID activityId) throws RemoteException, BbmException {
		return getActivityManager(context).findPropertiesForActivity(activityId);
	}

	public static Collection getAllNonSeedActivities(RequestContext context) throws RemoteException, BbmException {
		return getActivityManager(context).getAllNonSeedActivities();
	}

	/**
	 * Return a Set<Activity> containing all the TO Activities visible from anywhere in the scope of this User.
	 * 
	 * @param context
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public static Collection getAllTOActivitiesVisibleToUser(RequestContext context, User user) throws Exception {
		// The capacity of 64 only sizes the set initially and does not limit the result.
		HashSet set = new HashSet(64);
		Activity act;

		// Gather all of the OrgIDs that the current user has scope over.
		Collection userOrgIDs = user.getAuthorizedScopes(PrivilegeKeys.CORE_VIEWACTIVITIES_ID, (short) 2);

		// A null scope collection returns an empty set rather than failing.
		if (userOrgIDs != null) {
			// For each OrgID, gather its Activities, excluding those of the root organization.
			Iterator orgIter = userOrgIDs.iterator();
			while (orgIter.hasNext()) {
				ID orgID = (ID) orgIter.next();
				// Passing a null filter makes getActivitiesFilterRoot build a fresh filter for
				// each organization, instead of adding restrictions to one shared object. These
				// results come straight from the manager, without the special-activity overrides
				// that getActivitiesFilterActivities applies.
				Collection activities = getActivitiesFilterRoot(context, orgID, null);
				if (activities != null) {
					// For each Activity in this Collection, add all of the
					// TO Activities to the set we're building. Set guarantees
					// uniqueness.
					Iterator actIter = activities.iterator();
					while (actIter.hasNext()) {
						act = (Activity) actIter.next();
						// Only time-off activities are kept, and duplicates collapse according to
						// Activity's own equality.
						if (act.isTimeoff()) {
							set.add(act);
						}
					}
				}
			}
		}

		return set;

	}

	public static ActivityGroup getActivityGroup(RequestContext context, ID orgId, int activityCat) throws Exception {
		// The singleton list lets the single-organization form reuse the collection-based manager
		// query. It is immutable and holds exactly one ID.
		List idList = Collections.singletonList(orgId);
		return getActivityManager(context).getActivities(idList, activityCat);
	}

	public static ActivityGroup getActivityGroup(RequestContext context, Collection orgIDs, int activityCat) throws Exception {
		return getActivityManager(context).getActivities(orgIDs, activityCat);
	}

	public static HashMap<ID, String> getCoreSourceMeasureMap(RequestContext context) {
		HashMap<ID, String> measureMap = null;

		try {
			// Takes the first registry entry of type BBM_SCORECARDS_BRIDGE, loads the class named
			// by its hook through reflection, creates an instance with the no-argument
			// constructor, and maps each source measure's ID to its name. With no registered
			// entry, an empty map is returned. Any exception is logged under UNABLE_TO_LOAD_DATA,
			// and the method then returns measureMap as it stands: null if the failure came before
			// it was created, partly filled if it came during the loop.
			GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(context.isInWhatIfMode());

			// get GCREntry using GCR type
			Collection entries = gcrManager.getGCREntryOfType("BBM_SCORECARDS_BRIDGE");

			if (entries == null || entries.isEmpty()) { // scorecards bridge not registered
				return new HashMap<ID, String>();
			}

			// use the first GCR entry for GCR type BBM_SCORECARDS_BRIDGE
			GCREntry entry = (GCREntry) entries.iterator().next();

			// instantiate the API class
			Class clazz = Class.forName(entry.getHook());
			// The hook class must implement BbmScorecardsBridgeInterface and have an accessible
			// no-argument constructor; otherwise the cast or newInstance throws and the catch
			// below takes over.
			BbmScorecardsBridgeInterface scorecardsAPI = (BbmScorecardsBridgeInterface) clazz.newInstance();

			// get all measures from the scorecards module
			Collection sourceMeasures = scorecardsAPI.getCoreSourceMeasures();
			SourceMeasureInt sourceMeasure = null;
			// Sized to the number of measures. A repeated measure ID keeps the name of the last
			// one iterated.
			measureMap = new HashMap<ID, String>(sourceMeasures.size());
			Iterator it = sourceMeasures.iterator();
			while (it.hasNext()) {
				sourceMeasure = (SourceMeasureInt) it.next();
				measureMap.put(sourceMeasure.getId(), sourceMeasure.getName());
			}
		} catch (Exception ex) {
			log.l7dError("UNABLE_TO_LOAD_DATA", ex);
		}
		return measureMap;
	}

	/**
	 * Maps the time-off accrual schedule code to a label from BbmWebBundle: 0 yearly, 1 monthly, 2
	 * semi-monthly, 3 daily, 4 weekly. For example, 3 gives the localized
	 * TO_ACCRUAL_SCHEDULE_DAILY text; any other code, such as 7, matches no case and returns the
	 * empty string.
	 */
	public static String getAccrualScheduleStr(Localizer localizer, int toAccrualSchedule) {
		String result = "";
		ResourceBundle bbmBundle = localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		switch (toAccrualSchedule) {
		case 0:
			result = localizer.i18n(bbmBundle, "TO_ACCRUAL_SCHEDULE_YEARLY");
			break;
		case 1:
			result = localizer.i18n(bbmBundle, "TO_ACCRUAL_SCHEDULE_MONTHLY");
			break;
		case 2:
			result = localizer.i18n(bbmBundle, "TO_ACCRUAL_SCHEDULE_SEMI_MONTHLY");
			break;
		case 3:
			result = localizer.i18n(bbmBundle, "TO_ACCRUAL_SCHEDULE_DAILY");
			break;
		case 4:
			result = localizer.i18n(bbmBundle, "TO_ACCRUAL_SCHEDULE_WEEKLY");
			break;
		}
		return result;
	}

	/**
	 * Uses the same codes as getAccrualScheduleStr but returns the per-period form of each label,
	 * so 1 gives TO_ACCRUAL_SCHEDULE_PER_MONTH. Codes outside 0 to 4 return the empty string, and
	 * the two switches share one code set.
	 */
	public static String getAccrualSchedulePerStr(Localizer localizer, int toAccrualSchedule) {
		String result = "";
		ResourceBundle bbmBundle = localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		switch (toAccrualSchedule) {
		case 0:
			result = localizer.i18n(bbmBundle, "TO_ACCRUAL_SCHEDULE_PER_YEAR");
			break;
		case 1:
			result = localizer.i18n(bbmBundle, "TO_ACCRUAL_SCHEDULE_PER_MONTH");
			break;
		case 2:
			result = localizer.i18n(bbmBundle, "TO_ACCRUAL_SCHEDULE_PER_SEMI_MONTH");
			break;
		case 3:
			result = localizer.i18n(bbmBundle, "TO_ACCRUAL_SCHEDULE_PER_DAY");
			break;
		case 4:
			result = localizer.i18n(bbmBundle, "TO_ACCRUAL_SCHEDULE_PER_WEEK");
			break;
		}
		return result;
	}

	/**
	 * Accrual policy codes 0 to 3 select the ALL_HOURS_ON_START, PRORATED_ON_START,
	 * ALL_HOURS_ON_NEXT and PRORATED_ON_NEXT labels in that order; any other value returns the
	 * empty string.
	 */
	public static String getAccrualPolicyStr(Localizer localizer, int toAccrualPolicy) {
		String result = "";
		ResourceBundle bbmBundle = localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		switch (toAccrualPolicy) {
		case 0:
			result = localizer.i18n(bbmBundle, "ACCRUAL_POLICY_ALL_HOURS_ON_START");
			break;
		case 1:
			result = localizer.i18n(bbmBundle, "ACCRUAL_POLICY_PRORATED_ON_START");
			break;
		case 2:
			result = localizer.i18n(bbmBundle, "ACCRUAL_POLICY_ALL_HOURS_ON_NEXT");
			break;
		case 3:
			result = localizer.i18n(bbmBundle, "ACCRUAL_POLICY_PRORATED_ON_NEXT");
			break;
		}
		return result;
	}

	/**
	 * Chooses how getActivitiesByActivitySelectionType narrows activities. All has no case of its
	 * own and is handled by the default branch in both overloads.
	 */
	public enum ActivitySelectionProperty {
		All, UsedInShift, UsedInShiftEvent
	}

	/**
	 * 
	 * @param context
	 *            - RequestContext
	 * @param activitySelection
	 *            - ActivitySelectionProperty.All, ActivitySelectionProperty.UsedInShift or ActivitySelectionProperty.UsedInShiftEvent
	 * @return Filtered activities collection
	 */
	public static Collection<Activity> getActivitiesByActivitySelectionType(RequestContext context, ActivitySelectionProperty activitySelection) throws RemoteException, BbmException {
		// Loads every activity, drops deleted ones, then keeps those matching the selection flag;
		// All keeps every non-deleted activity. The manager's result is copied into a new
		// ArrayList before iterating, and the returned list keeps the manager's order.
		Collection<Activity> retVal = new ArrayList<Activity>();
		for (Activity a : new ArrayList<Activity>(getAllActivities(context))) {
			if (!a.isDeleted()) {
				switch (activitySelection) {
				case UsedInShift:
					if (a.isUsedInShift())
						retVal.add(a);
					break;
				case UsedInShiftEvent:
					if (a.isUsedInShiftEvent())
						retVal.add(a);
					break;
				default:
					retVal.add(a);
				}
			}
		}
		return retVal;
	}

	/**
	 * 
	 * @param context
	 *            - RequestContext
	 * @param activitySelection
	 *            - ActivitySelectionProperty.All, ActivitySelectionProperty.UsedInShift or ActivitySelectionProperty.UsedInShiftEvent
	 * @param scopedToOrgs
	 * @return Filtered activities collection
	 */
	public static Collection<Activity> getActivitiesByActivitySelectionType(RequestContext context, ActivitySelectionProperty activitySelection, Collection<ID> scopedToOrgs) throws RemoteException,
			BbmException {
		// Asks the manager to narrow the query by setting usedInShift or usedInShiftEvent on the
		// filter, then repeats the deleted and flag checks on what comes back. The result
		// therefore holds only non-deleted activities that have the chosen flag set.
		Collection<Activity> retVal = new ArrayList<Activity>();
		ActivityFilter activityFilter = new ActivityFilter();

		switch (activitySelection) {
		case UsedInShift:
			activityFilter.setUsedInShift(true);
			break;
		case UsedInShiftEvent:
			activityFilter.setUsedInShiftEvent(true);
			break;
		}

		// For All and UsedInShift, the filter also gets a condition on Activity.ACTIVITY_NONE's ID
		// with the argument 9 as given; UsedInShiftEvent queries leave it out.
		if (!activitySelection.equals(ActivitySelectionProperty.UsedInShiftEvent)) {
			activityFilter.setActivityId(Activity.ACTIVITY_NONE.toString(), 9);
		}

		// Passes true for findParentOrgs to the collection-based getActivities overload.
		Collection<Activity> activities = getActivities(context, scopedToOrgs, activityFilter, true);
		for (Activity a : activities) {
			if (!a.isDeleted()) {
				switch (activitySelection) {
				case UsedInShift:
					if (a.isUsedInShift())
						retVal.add(a);
					break;
				case UsedInShiftEvent:
					if (a.isUsedInShiftEvent())
						retVal.add(a);
					break;
				default:
					retVal.add(a);
				}
			}
		}
		return retVal;
	}

	/**
	 * The override accessors delegate to the manager per organization and activity.
	 * updateSpecialActivityAttributes reads the two int overrides to adjust special activities.
	 */
	public static int getMaxDurationOverride(RequestContext context, ID orgID, ID activityID) throws Exception {
		return getActivityManager(context).getMaxDurationOverride(orgID, activityID);
	}

	public static void setMaxDurationOverride(RequestContext context, ID orgID, ID activityID, int value) throws Exception {
		getActivityManager(context).setMaxDurationOverride(orgID, activityID, value);
	}

	public static int getAdherenceToleranceOverride(RequestContext context, ID orgID, ID activityID) throws Exception {
		return getActivityManager(context).getAdherenceToleranceOverride(orgID, activityID);
	}

	public static void setAdherenceToleranceOverride(RequestContext context, ID orgID, ID activityID, int value) throws Exception {
		getActivityManager(context).setAdherenceToleranceOverride(orgID, activityID, value);
	}

	/**
	 * The vacation override is kept per organization: the getter returns an Activity, and the
	 * setter takes the ID of the activity to use.
	 */
	public static Activity getVacationOverride(RequestContext context, ID orgID) throws Exception {
		return getActivityManager(context).getVacationOverride(orgID);
	}

	public static void setVacationOverride(RequestContext context, ID orgID, ID vacationActivityID) throws Exception {
		getActivityManager(context).setVacationOverride(orgID, vacationActivityID);
	}


	/**
	 * @return the activities, in the given order, whose properties have them take their time off
	 *         from time off pools (daily or interval pools)
	 */
	public static List<Activity> getActivitiesWithTOPools(RequestContext context, Collection<Activity> activities) throws RemoteException, BbmException {
		// Keeps the input order and any repeated entries, but queries properties only once per
		// distinct ID, through the map's key set. For example, activities [A, B, A], where only
		// A's properties enable the daily pool, give [A, A].
		List<Activity> result = new ArrayList<Activity>();
		if (activities == null || activities.isEmpty()) {
			return result;
		}
		Map<ID, Activity> activityMap = new HashMap<ID, Activity>();
		for (Activity activity : activities) {
			activityMap.put(activity.getID(), activity);
		}
		Set<ID> pooledIDs = new HashSet<ID>();
		Collection<ActivityProperties> properties = getActivityManager(context).findPropertiesForActivities(activityMap.keySet());
		// A null properties collection leaves pooledIDs empty, so the result is empty too.
		if (properties != null) {
			for (ActivityProperties property : properties) {
				// Either the daily or the interval time-off pool flag is enough to include the
				// activity.
				if (property.isUseDailyTOPool() || property.isUseIntervalTOPool()) {
					pooledIDs.add(property.getActivityId());
				}
			}
		}
		for (Activity activity : activities) {
			if (pooledIDs.contains(activity.getID())) {
				result.add(activity);
			}
		}
		return result;
	}
}
