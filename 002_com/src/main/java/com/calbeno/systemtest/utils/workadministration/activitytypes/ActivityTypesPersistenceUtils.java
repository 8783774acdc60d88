/*
 * Saves and loads activity types through the remote activity manager. createActivityType saves
 * first and then looks the record up again by the returned ID, so callers get the stored state
 * rather than the object they passed in.
 */
package com.calbeno.systemtest.utils.workadministration.activitytypes;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ActivityTypesPersistenceUtils {

	public static ActivityCategory createActivityType(ActivityCategory activityType) throws Exception {
		ID id = WfmRemoteEjbFactory.getActivityManager().createActivityCategory(activityType);
		// Reads the record back from the ID the manager returned, so values set on save come back
		// to the caller.
		return getActivityType(id);
	}

	public static List<ActivityCategory> getActivityTypes(Collection<ID> ids) {
		// Results keep the order of the input collection, and an empty collection gives an empty
		// list.
		return ids.stream()
		          .map(id -> {
		              try {
		                   return getActivityType(id);
		              } catch(Exception e) {
		                  // The map lambda cannot throw the checked exception, so it is wrapped.
		                  // The first failing ID stops the whole stream.
		                  throw new RuntimeException("Could not get Activity type from persistence, record id:" + id.toString(), e);
		              }
				  })
		          .collect(Collectors.toList());
	}

	public static ActivityCategory getActivityType(ID id) throws Exception {
		return WfmRemoteEjbFactory.getActivityManager().findActivityCategoryById(id);
	}

}
