/*
 * Persists and reads back Activity records through the activity manager returned by
 * WfmRemoteEjbFactory.getActivityManager(), which is called again for each operation. saveActivity
 * chains create and find, so callers get the stored record with its assigned ID rather than the
 * object they passed in.
 */
package com.calbeno.systemtest.utils.workadministration.activities;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ActivityPersistenceUtils {

    public static ID createActivity(Activity activity) throws Exception {

        return WfmRemoteEjbFactory.getActivityManager().createActivity(activity);
    }

    public static Activity saveActivity(Activity activity) throws Exception {
        return getActivity(createActivity(activity));
    }

    public static Activity getActivity(ID activityId) throws Exception {

        return WfmRemoteEjbFactory.getActivityManager().findActivityById(activityId);
    }

    /**
     * The queue link is made by a second remote call after creation, and only when queueId is
     * non-null. If that call fails, the activity already exists without the queue.
     */
    public static ID createActivity(Activity activity, List<ID> mediaIds, ActivityProperties activityProp, ID queueId) throws Exception {

        ID activityId = WfmRemoteEjbFactory.getActivityManager().createActivity(activity, mediaIds, activityProp);
        if (null != queueId) {
            WfmRemoteEjbFactory.getActivityManager().createActivityQueue(activityId, Collections.singletonList(queueId));
        }
        return activityId;
    }

    public static ID createActivity(Activity activity, List<ID> mediaIds, ActivityProperties activityProp) throws Exception {

        return WfmRemoteEjbFactory.getActivityManager().createActivity(activity, mediaIds, activityProp);
    }

    public static List<Activity> getActivities(Collection<ID> ids) {

        // Each lookup is wrapped so its checked exception can leave the lambda as a
        // RuntimeException naming the failing id. The first failure stops the stream, and results
        // follow the collection's iteration order.
        return ids.stream().map(id -> {
            try {
                return getActivity(id);
            } catch (Exception e) {
                throw new RuntimeException("Could not get Activity from persistence, record id:" + id.toString(), e);
            }
        }).collect(Collectors.toList());
    }

}
