/*
 * Builds a minimal activity type, with no accrual settings, and saves it. It returns the copy read
 * back after saving.
 */
package com.calbeno.systemtest.utils.workadministration.activitytypes;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;

public class ActivityTypesUtils {

	public static ActivityCategory createAndSaveActivityType(String name, ID orgID, boolean visibleToTimecollection, boolean isTOAllotment) throws Exception {
		ActivityCategory activityType = ActivityTypesFactory.createMinimalActivityType(name, orgID, visibleToTimecollection, isTOAllotment);
		return ActivityTypesPersistenceUtils.createActivityType(activityType);
	}

}
