/*
 * Holds one shared, static group of four activity IDs taken from Activity constants; the class
 * only carries this constant and cannot be instantiated.
 */
package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;

public class ActivityGroups {
	/**
	 * Private, so the class is only used for its static field.
	 */
	private ActivityGroups() {
	}

	public static final ID[] noMappingForAdherenceActivities = new ID[] { Activity.ACTIVITY_MERGE, Activity.ACTIVITY_UNKNOWN, Activity.ACIIVITY_GENERIC_WORK,
			Activity.ACIIVITY_GENERIC_NONWORK };

}
