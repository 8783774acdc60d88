/*
 * Keeps activities in an in-memory map so code that needs an ActivityManager can run without the
 * EJB backend or a database. Only createActivity, the single-argument updateActivity,
 * deleteActivity, getAllActivities and findActivityById touch the shared counter and map. The
 * other methods throw UnsupportedOperationException, do nothing, or return null. IDs come only
 * from createActivity's counter, so an activity normally has to be created before it can be found,
 * updated or deleted by ID. Callers share the stored Activity objects with the mock, because
 * HashMap.put keeps the references passed in rather than copies.
 */
package com.obritix.ejb.bbm.activity.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityCategoryFilter;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.ActivityGroup;
import com.obritix.ejb.bbm.activity.model.ActivityMedia;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.activity.model.ActivityQueue;
import com.obritix.ejb.bbm.activity.model.ActivityValidationException;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.core.base.MultiUserException;
import com.fenlevo.ejb.bbm.delete.DeleteException;
import com.fenlevo.ejb.bbm.delete.model.DeletionResult;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/**
 * State lives only as long as the instance, so each new mock starts empty, with IDs counting from
 * 1.
 */
public class ActivityManagerMock implements ActivityManager {
	/**
	 * Next ID value to hand out. It is only ever incremented and deleting does not lower it, so a
	 * deleted activity's ID is not handed out again by the same instance.
	 */
	private int activityCount = 1;
	/**
	 * Stored activities, keyed by the ID each one was given. The values are the callers' own
	 * Activity objects.
	 */
	private final Map<ID, Activity> activities = new HashMap<>();

	/**
	 * Like most finders here, this throws, so a test that reaches an unmocked path fails at once
	 * instead of quietly getting an empty result.
	 */
	@Override
	public Collection<ID> findActivitiesIds(ActivityFilter activityFilter) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<Activity> findOrganizationActivitiesIds(ID organizationId, ActivityFilter activityFilter) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<Activity> findOrganizationActivities(ID organizationId, ActivityFilter activityFilter, int flexType) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * All three getActivities overloads are unsupported, so code that groups activities by
	 * organization cannot run against this mock.
	 */
	@Override
	public ActivityGroup getActivities(Collection<ID> organizationIdCol) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ActivityGroup getActivities(Collection<ID> organizationIdCol, int activityCategoriesToGet) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ActivityGroup getActivities(Collection<ID> organizationIdCol, ID currentActivityCategoryId) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection findOrganizationActivitiesByCategory(ID organizationId, ID activityCategoryId, ActivityFilter activityFilter) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ActivityCategory findActivityCategoryById(ID id) throws BbmFinderException, BbmObjectNotFoundException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection findActivityCategories(ActivityCategoryFilter activityCategoryFilter) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection findActivityCategories(Collection ids) throws BbmException, BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection findOrganizationActivityCategories(Collection<ID> orgIdCol, ActivityCategoryFilter activityCategoryFilter, boolean needParent) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection findOrganizationActivityCategories(ID organizationId, ActivityCategoryFilter activityCategoryFilter) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The media and queue lookups throw because the mock records no links between activities and
	 * media or queues.
	 */
	@Override
	public Collection findMediaForActivity(ID activityId) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<ID, Collection<ID>> findMediaForActivities(Collection<ID> activityIds) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<ID, Collection<ID>> findActivitiesForMedia(Collection<ID> mediaIds) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection findActivitiesWithMedia() throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection findQueueForActivity(ID activityId) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map findQueueForActivities(Collection activityIds) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<ID, ArrayList<ID>> findActivitiesDirectlyMappedToQueuesInDB(Collection<ID> queueIds) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Property lookups throw because no ActivityProperties are kept here.
	 */
	@Override
	public ActivityProperties findPropertiesForActivity(ID activityId) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<ActivityProperties> findPropertiesForActivities(Collection<ID> activityIds) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Assigns the next counter value as the ID, writes it into the activity and stores it.
	 * Example: on a fresh mock the first call returns the ID built from 1 and leaves the counter
	 * at 2, and the second call returns the ID built from 2. None of the declared checked
	 * exceptions is thrown, so duplicate or invalid activities are accepted.
	 */
	@Override
	public ID createActivity(Activity activity) throws BbmCreateException, BbmCreateDuplicateKeyException, ActivityValidationException, RemoteException {
		// The counter is read before it is incremented, so the first ID uses 1, not 2.
		ID newActivityId = ID.fromInt(activityCount);
		activityCount++;
		// Sets the ID on the caller's object itself, so the caller sees the assigned ID even if it
		// ignores the return value. Any ID the activity already had is overwritten.
		activity.setID(newActivityId);
		// Stored under the fresh ID. Since IDs only increase, this never replaces an activity
		// created earlier by this instance unless the counter wraps.
		activities.put(newActivityId, activity);
		return newActivityId;
	}

	/**
	 * The overloads that also take media, properties or an external system type throw instead of
	 * falling back to the plain create, so media links are never recorded.
	 */
	@Override
	public ID createActivity(Activity activity, Collection<ID> mediasIds) throws BbmCreateException, BbmCreateDuplicateKeyException, ActivityValidationException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ID createActivity(Activity activity, Collection<ID> mediasIds, ActivityProperties activityProperties) throws BbmCreateException, BbmCreateDuplicateKeyException, ActivityValidationException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ID createActivity(Activity activity, Collection<ID> mediasIds, MapUtil.SystemType externalSystemType) throws BbmCreateException, BbmCreateDuplicateKeyException, ActivityValidationException, RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Creating categories, media links and queue links is unsupported. Only activities themselves
	 * can be created here.
	 */
	@Override
	public ID createActivityCategory(ActivityCategory activityCategory) throws BbmCreateException, BbmCreateDuplicateKeyException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ID createActivityMedia(ActivityMedia activityMedia) throws BbmCreateException, BbmCreateDuplicateKeyException, ActivityValidationException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<ID> createActivityMedia(ID activityId, Collection mediaIds) throws BbmCreateException, BbmCreateDuplicateKeyException, ActivityValidationException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ID createActivityQueue(ActivityQueue activityQueue) throws BbmCreateException, BbmCreateDuplicateKeyException, ActivityValidationException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<ID> createActivityQueue(ID activityId, Collection queueIds) throws BbmCreateException, BbmCreateDuplicateKeyException, ActivityValidationException, RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Replaces whatever is stored under the activity's current ID. If that ID was never issued
	 * here, the activity is simply added, so an update can act as an insert. There is no version
	 * check, so MultiUserException is never raised.
	 */
	@Override
	public void updateActivity(Activity activity) throws BbmUpdateException, MultiUserException, ActivityValidationException, RemoteException {
		activities.put(activity.getID(), activity);
	}

	/**
	 * This deprecated overload and the other multi-argument updates throw rather than ignoring
	 * their extra arguments.
	 */
	@Deprecated
	@Override
	public void updateActivity(Activity activity, Collection mediaIds) throws BbmUpdateException, MultiUserException, ActivityValidationException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateActivity(Activity activity, Collection mediaIds, Collection queueIds) throws BbmUpdateException, MultiUserException, ActivityValidationException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateActivity(Activity activity, Collection mediaIds, Collection queueIds, ActivityProperties activityProperties) throws BbmUpdateException, MultiUserException, ActivityValidationException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateActivity(Activity activity, ActivityProperties activityProperties) throws BbmUpdateException, BbmCreateException, MultiUserException, ActivityValidationException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void matchActivityWithExternalID(Activity objValue, MapUtil.SystemType externalSystemType, ID activityExternalId) throws BbmUpdateException, MultiUserException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateActivityLastUpdatedDate(Activity activity) throws BbmUpdateException, MultiUserException, ActivityValidationException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateActivityCategory(ActivityCategory activityCategory) throws BbmUpdateException, MultiUserException, RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Removes the entry if one is present and returns a freshly built DeletionResult either way.
	 * Deleting an unknown ID therefore succeeds silently, and no DeleteException is raised.
	 */
	@Override
	public DeletionResult deleteActivity(ID activityID) throws DeleteException, RemoteException {
		activities.remove(activityID);
		return new DeletionResult();
	}

	@Override
	public void updateActivityProperties(ActivityProperties activityProperties) throws BbmUpdateException, BbmCreateException, MultiUserException, ActivityValidationException, RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Cache removal and the ForTestOnly deletes all throw, so deleteActivity is the only way to
	 * take an activity out of the map.
	 */
	@Override
	public void deleteActivityFromCache(ID activityID, boolean markDeletionOnly) throws RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteActivityForTestOnly(Activity activity) throws BbmRemoveException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteActivitiesForTestOnly(Collection<Activity> activitiesToDelete) throws BbmRemoveException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteActivityCategoryForTestOnly(ActivityCategory activityCategory) throws BbmRemoveException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteActivityCategoriesForTestOnly(Collection<ActivityCategory> activityCategories) throws BbmRemoveException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteActivityMediaForTestOnly(ActivityMedia activityMedia) throws BbmRemoveException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteActivityMediasForTestOnly(Collection<ActivityMedia> activityMediasToDelete) throws BbmRemoveException, RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Non-seed filtering is unsupported. Use getAllActivities for the full stored set.
	 */
	@Override
	public Collection getAllNonSeedActivities() throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the map's live values view, not a copy. Later creates and deletes show up in it,
	 * removing through it removes from the mock, and creating or deleting while iterating it makes
	 * HashMap's iterator throw ConcurrentModificationException.
	 */
	@Override
	public Collection<Activity> getAllActivities() throws BbmFinderException, RemoteException {
		return activities.values();
	}

	/**
	 * The time-off balance methods throw because the mock keeps no balance data.
	 */
	@Override
	public Collection getTOBalanceForActivities(Collection empIDs, Collection activityIDs, Collection actCatIDs) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public HashMap getActivityTOBalanceMap(Collection empIDs, Collection actIDs, Collection actCatIDs) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateOrInsertActivityTOBalance(Collection activityTOBalCol) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteActivityTOBalance(Collection ids) throws BbmRemoveException, RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The per-organization override getters and setters throw instead of returning a default, so
	 * no override value is stored or reported.
	 */
	@Override
	public int getMaxDurationOverride(ID orgID, ID activityID) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setMaxDurationOverride(ID orgID, ID activityID, int value) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getAdherenceToleranceOverride(ID orgID, ID activityID) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setAdherenceToleranceOverride(ID orgID, ID activityID, int value) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public Activity getVacationOverride(ID orgID) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setVacationOverride(ID orgID, ID vacationActivityID) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Daily pool allotment lookup is unsupported whichever flag is passed.
	 */
	@Override
	public Collection<ID> getDailyPoolAllotmentActivityIDs(boolean checkTimeOffWithAllotment) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<Activity> findOrganizationActivities(Collection<ID> orgIds, ActivityFilter activityFilter, boolean findParentOrgs, int flexType) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<Activity> findActivities(ActivityFilter activityFilter) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<Activity> findActivities(Collection<ID> ids) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * A plain map lookup: an ID that is not in the map gives null rather than
	 * BbmObjectNotFoundException. Callers that rely on the exception path will see a null result
	 * instead.
	 */
	@Override
	public Activity findActivityById(ID id) throws BbmFinderException, BbmObjectNotFoundException, RemoteException {
		return activities.get(id);
	}

	@Override
	public Collection<Activity> findOrganizationActivities(ID organizationId, ActivityFilter activityFilter) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection findOrganizationActivities(Collection orgIds, ActivityFilter activityFilter, boolean findParentOrgs) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<Activity> findOrganizationActivities(Collection<ID> orgIds, boolean findParentOrgs) throws BbmFinderException, RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * These EJB object methods throw because the mock has no home, primary key, handle or identity
	 * to report.
	 */
	public EJBHome getEJBHome() throws RemoteException {
		throw new UnsupportedOperationException();
	}

	public Object getPrimaryKey() throws RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The mock cannot be removed like a bean. Discarding its state means creating a new instance.
	 */
	@Override
	public void remove() throws RemoteException, RemoveException {
		throw new UnsupportedOperationException();
	}

	public Handle getHandle() throws RemoteException {
		throw new UnsupportedOperationException();
	}

	public boolean isIdentical(EJBObject ejbObject) throws RemoteException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Does nothing and throws nothing, so code that unlinks queues carries on normally. There is
	 * no queue state here to change.
	 */
	@Override
	public void unlinkQueueActivities(Collection<ID> queueIds) throws BbmRemoveException, RemoteException {

	}

	/**
	 * Returns null without looking at the stored activities, so a lookup by name never finds
	 * anything.
	 */
	@Override
	public ID getActivityIdByName(String name) throws RemoteException, BbmFinderException {
		return null;
	}
}
