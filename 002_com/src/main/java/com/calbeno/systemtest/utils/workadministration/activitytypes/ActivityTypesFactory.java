/*
 * Builds unsaved ActivityCategory objects in memory for tests, with nothing sent to persistence.
 * createActivityType starts from the minimal object and adds the two accrual settings.
 */
package com.calbeno.systemtest.utils.workadministration.activitytypes;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;

public class ActivityTypesFactory {

	public static ActivityCategory createMinimalActivityType(String name, ID orgID, boolean visibleToTimecollection, boolean isTOAllotment) {
		ActivityCategory activityType = new ActivityCategory();
		activityType.setName(name);
		// The name is appended with no separator, so the name "Break" gives the description
		// "DescriptionBreak".
		activityType.setDescription("Description" + name);
		activityType.setOrganizationId(orgID);
		activityType.setVisibleToTimeCollection(visibleToTimecollection);
		activityType.setTOAllotment(isTOAllotment);
		return activityType;
	}
	
	/**
	 * The accrual schedule and policy are passed as plain ints and stored unchanged.
	 */
	public static ActivityCategory createActivityType(String name, ID orgID, boolean visibleToTimecollection, boolean isTOAllotment, int accrualScheduleID, int accrualPolicyID) {
		ActivityCategory activityType = createMinimalActivityType(name, orgID, visibleToTimecollection, isTOAllotment);
		activityType.setTOAccrualSchedule(accrualScheduleID);
		activityType.setTOAccrualPolicy(accrualPolicyID);
		return activityType;
	}


}
