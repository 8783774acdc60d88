/*
 * Declares the remote business contract for activity data: lookups and changes for activities,
 * their categories, media and queue links, properties, time-off balances and per-employee
 * overrides. Because the interface extends EJBObject, clients reach it through a container stub
 * obtained from ActivityManagerHome.create(), and each method must be able to throw
 * RemoteException; the override accessors meet this by declaring plain Exception. It adds to the
 * operations inherited from CoreActivityManager. Checked failures mostly follow the kind of
 * operation: finders declare BbmFinderException, creations BbmCreateException, updates
 * BbmUpdateException, and test removals BbmRemoveException, so callers choose their catch blocks
 * by operation.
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
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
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

import javax.ejb.EJBObject;

/**
 * A holder of this type can call both the methods declared here and those inherited from
 * CoreActivityManager, all through the same remote stub.
 */
public interface ActivityManager extends EJBObject, CoreActivityManager {

    Activity findActivityById(ID id) throws BbmFinderException, RemoteException;

    Collection<Activity> findActivities(ActivityFilter activityFilter) throws BbmFinderException, RemoteException;

    /**
     * Overloaded on parameter type: a Collection<ID> selects this ID-list form, and an
     * ActivityFilter selects the criteria form above.
     */
    Collection<Activity> findActivities(Collection<ID> ids) throws BbmFinderException, RemoteException;

    /**
     * findOrganizationActivities has five overloads in this interface, told apart only by argument
     * types: a single organization ID or an ID collection, an optional filter, boolean flags and
     * an int limit. Java resolves the call from these types, so dropping the trailing int from a
     * four-argument call compiles against the three-argument form instead.
     */
    Collection<Activity> findOrganizationActivities(ID organizationId, ActivityFilter activityFilter) throws BbmFinderException, RemoteException;

    Collection<Activity> findOrganizationActivities(Collection<ID> orgIds, ActivityFilter activityFilter, boolean findParentOrgs) throws BbmFinderException, RemoteException;

    Collection<Activity> findOrganizationActivities(Collection<ID> orgIds, boolean findParentOrgs) throws BbmFinderException, RemoteException;

    /**
     * Returns Collection<ID>, so callers receive identifiers rather than loaded Activity objects.
     */
    Collection<ID> findActivitiesIds(ActivityFilter activityFilter) throws BbmFinderException, RemoteException;

    /**
     * Despite the Ids suffix, the declared element type is Activity, so callers iterate Activity
     * values, unlike findActivitiesIds above.
     */
    Collection<Activity> findOrganizationActivitiesIds(ID organizationId, ActivityFilter activityFilter) throws BbmFinderException, RemoteException;

    Collection<Activity> findOrganizationActivities(ID organizationId, ActivityFilter activityFilter, int limit) throws BbmFinderException, RemoteException;

    /**
     * getActivities returns an ActivityGroup rather than a collection; its three overloads add
     * either an int type or an organization ID to the same ID collection.
     */
    ActivityGroup getActivities(Collection<ID> ids) throws BbmFinderException, RemoteException;

    ActivityGroup getActivities(Collection<ID> ids, int type) throws BbmFinderException, RemoteException;

    ActivityGroup getActivities(Collection<ID> ids, ID organizationID) throws BbmFinderException ,RemoteException;

    /**
     * Raw Collection return: the signature fixes no element type, so callers cast each element.
     * The same holds for the other raw-typed finders below.
     */
    Collection findOrganizationActivitiesByCategory(ID organizationId, ID categoryId, ActivityFilter activityFilter) throws BbmFinderException, RemoteException;

    ActivityCategory findActivityCategoryById(ID id) throws BbmFinderException, RemoteException;

    Collection findActivityCategories(ActivityCategoryFilter activityCategoryFilter) throws BbmFinderException, RemoteException;

    /**
     * Declares BbmException rather than BbmFinderException, so a caller must catch or propagate
     * BbmException, or a supertype of it, for the call to compile.
     */
    Collection findActivityCategories(Collection collCategories) throws BbmException, RemoteException;

    Collection findOrganizationActivityCategories(Collection<ID> ids, ActivityCategoryFilter activityCategoryFilter, boolean ENABLED_ONLY) throws BbmFinderException, RemoteException;

    Collection findOrganizationActivityCategories(ID organizationId, ActivityCategoryFilter activityCategoryFilter) throws BbmFinderException, RemoteException;

    Collection findMediaForActivity(ID activityId) throws BbmFinderException, RemoteException;

    /**
     * These two are mirror lookups: activity ID to its media IDs, and media ID to its activity
     * IDs. ActivityMediaDAO in this package builds maps of these shapes, with ArrayList values,
     * and leaves out outbound phone media when that feature is unlicensed.
     */
    Map<ID,Collection<ID>> findMediaForActivities(Collection<ID> ids) throws BbmFinderException, RemoteException;

    Map<ID, Collection<ID>> findActivitiesForMedia(Collection<ID> ids) throws BbmFinderException, RemoteException;

    Collection findActivitiesWithMedia() throws BbmFinderException, RemoteException;

    Collection findQueueForActivity(ID activityId) throws BbmFinderException, RemoteException;

    /**
     * Raw Map, while the next method fixes Map<ID, ArrayList<ID>>; only the latter lets callers
     * use list operations without casting.
     */
    Map findQueueForActivities(Collection ids) throws BbmFinderException, RemoteException;

    Map<ID, ArrayList<ID>> findActivitiesDirectlyMappedToQueuesInDB(Collection<ID> ids) throws BbmFinderException, RemoteException;

    ActivityProperties findPropertiesForActivity(ID activityId) throws BbmFinderException, RemoteException;

    Collection<ActivityProperties> findPropertiesForActivities(Collection<ID> ids) throws BbmFinderException, RemoteException;

    /**
     * createActivity has four overloads. Each returns an ID and declares
     * ActivityValidationException and BbmFinderException beside BbmCreateException, so callers
     * handle validation and lookup failures as well as creation failures.
     */
    ID createActivity(Activity activity) throws BbmCreateException, ActivityValidationException, RemoteException, BbmFinderException;

    ID createActivity(Activity activity, Collection<ID> mediaIds) throws BbmCreateException, ActivityValidationException, RemoteException, BbmFinderException;

    ID createActivity(Activity activity, Collection<ID> mediaIds, ActivityProperties activityProperties) throws BbmCreateException, ActivityValidationException, RemoteException, BbmFinderException;

    ID createActivity(Activity activity, Collection<ID> mediaIds, MapUtil.SystemType systemType) throws BbmCreateException, ActivityValidationException, RemoteException, BbmFinderException;

    ID createActivityCategory(ActivityCategory activityCategory) throws BbmCreateException, RemoteException;

    ID createActivityMedia(ActivityMedia activityMedia) throws BbmCreateException, ActivityValidationException, RemoteException;

    /**
     * The batch forms of the media and queue link creators take one parent ID plus many child IDs
     * and return a collection of IDs.
     */
    Collection<ID> createActivityMedia(ID parentId, Collection<ID> mediaIds) throws BbmCreateException, ActivityValidationException, RemoteException;

    ID createActivityQueue(ActivityQueue activityQueue) throws BbmCreateException, ActivityValidationException, RemoteException;

    Collection<ID> createActivityQueue(ID parentId, Collection<ID> queueIds) throws BbmCreateException, ActivityValidationException, RemoteException;

    /**
     * Every updateActivity overload declares MultiUserException next to BbmUpdateException. So do
     * the category, properties, external-ID and last-updated-date updates.
     */
    void updateActivity(Activity activity) throws BbmUpdateException, MultiUserException, ActivityValidationException, RemoteException;

    @Deprecated
    void updateActivity(Activity activity, Collection mediaIds) throws BbmUpdateException, MultiUserException, ActivityValidationException, RemoteException;

    void updateActivity(Activity activity, Collection mediaIds, Collection activityQueue) throws BbmUpdateException, MultiUserException, ActivityValidationException, RemoteException;
    /**
     * Updates an existing activity including the Activity Properties if it exists
     * @param activity Activity
     * @param mediaIds Collection: used to associate media to the activity.
     * @param activityQueue Collection: used to associate queues to the activity.
     * @param activityProperties ActivityProperties
     * @throws BbmUpdateException BbmUpdateException
     * @throws MultiUserException MultiUserException
     * @throws ActivityValidationException ActivityValidationException
     * @throws RemoteException RemoteException
     */
    void updateActivity(Activity activity, Collection mediaIds,Collection activityQueue, ActivityProperties activityProperties) throws BbmUpdateException, MultiUserException, ActivityValidationException, RemoteException;

    /**
     * This overload and updateActivityProperties are the only updates that also declare
     * BbmCreateException.
     */
    void updateActivity(Activity activity, ActivityProperties activityProperties) throws BbmUpdateException, BbmCreateException, MultiUserException, ActivityValidationException, RemoteException;

    void matchActivityWithExternalID(Activity activity, MapUtil.SystemType systemType, ID externalID) throws BbmUpdateException, MultiUserException, RemoteException;

    /**
     *  Updates only the last updated date of an activity.
     * @param activity Activity
     * @throws BbmUpdateException BbmUpdateException
     * @throws MultiUserException MultiUserException
     * @throws ActivityValidationException ActivityValidationException
     * @throws RemoteException RemoteException
     */
    void updateActivityLastUpdatedDate(Activity activity) throws BbmUpdateException, MultiUserException, ActivityValidationException, RemoteException;

    void updateActivityCategory(ActivityCategory activityCategory) throws BbmUpdateException, MultiUserException, RemoteException;

    /**
     * deleteActivity reports through DeletionResult and DeleteException, while the ForTestOnly
     * removers below return nothing and throw BbmRemoveException.
     */
    DeletionResult deleteActivity(ID activityId) throws DeleteException, RemoteException;

    void updateActivityProperties(ActivityProperties activityProperties) throws BbmUpdateException, BbmCreateException, MultiUserException, ActivityValidationException, RemoteException;

    void deleteActivityFromCache(ID id, boolean cleanFromDB) throws RemoteException;

    void deleteActivityForTestOnly(Activity activity) throws BbmRemoveException, RemoteException;

    void deleteActivitiesForTestOnly(Collection<Activity> collection) throws BbmRemoveException, RemoteException;

    void deleteActivityCategoryForTestOnly(ActivityCategory activityCategory) throws BbmRemoveException, RemoteException;

    void deleteActivityCategoriesForTestOnly(Collection<ActivityCategory> collection) throws BbmRemoveException, RemoteException;

    void deleteActivityMediaForTestOnly(ActivityMedia activityMedia) throws BbmRemoveException, RemoteException;

    void deleteActivityMediasForTestOnly(Collection<ActivityMedia> collection) throws BbmRemoveException, RemoteException;

    Collection getAllNonSeedActivities() throws BbmFinderException, RemoteException;

    Collection<Activity> getAllActivities() throws BbmFinderException, RemoteException;

    /**
     * Both balance lookups take the same three raw collections. One returns a Collection, the
     * other a HashMap, and neither signature fixes element, key or value types.
     */
    Collection getTOBalanceForActivities(Collection activityIds, Collection organizationIds, Collection usageDates) throws BbmFinderException, RemoteException;

    HashMap getActivityTOBalanceMap(Collection activityIds, Collection organizationIds, Collection usageDates) throws BbmFinderException, RemoteException;

    void updateOrInsertActivityTOBalance(Collection collection) throws BbmFinderException, RemoteException;

    void deleteActivityTOBalance(Collection collection) throws BbmRemoveException, RemoteException;

    /**
     * The max-duration and adherence-tolerance accessors and the vacation pair declare plain
     * Exception, which also covers RemoteException, so callers must catch Exception or propagate
     * it.
     */
    int getMaxDurationOverride(ID employeeId, ID activityId) throws Exception;

    void setMaxDurationOverride(ID employeeId, ID activityId, int maxDurationOverride) throws Exception;

    int getAdherenceToleranceOverride(ID employeeId, ID activityId) throws Exception;

    void setAdherenceToleranceOverride(ID employeeId, ID activityId, int adherenceToleranceOverride) throws Exception;

    Activity getVacationOverride(ID employeeId) throws Exception;

    void setVacationOverride(ID employeeId, ID activityId) throws Exception;

    Collection<ID> getDailyPoolAllotmentActivityIDs(boolean enabledOnly) throws BbmFinderException, RemoteException;

	/**
	 * This is the fifth findOrganizationActivities overload: the ID-collection form with a filter,
	 * an enabledOnly flag and an int limit.
	 */
	Collection<Activity> findOrganizationActivities(Collection<ID> organizationIds,
			ActivityFilter activityFilter, boolean enabledOnly, int limit) throws BbmFinderException, RemoteException;

	void unlinkQueueActivities(Collection<ID> queueActivitiesIds) throws BbmRemoveException, RemoteException;

    ID getActivityIdByName(String name) throws RemoteException, BbmFinderException;
}
