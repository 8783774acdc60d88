/*
 * Builds in-memory ActivityMapping objects. Each one is keyed by a source activity's ID and can
 * list the IDs of activities mapped to it. Both overloads run the same validation on the source
 * activity before building.
 */
package com.calbeno.systemtest.utils.workadministration.adherencemapping;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.rtaaservice.model.ActivityMapping;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;
import java.util.stream.Collectors;

public class ActivityMappingFactory {
	
	public static ActivityMapping createActivityMapping(Activity activity) {
		validateActivityForMapping(activity);
		return new ActivityMapping(activity.getID());
	}

	public static ActivityMapping createActivityMapping(Activity activity, Collection<Activity> activitiesToMap) {
		ActivityMapping am = createActivityMapping(activity);
		// Only the IDs of the mapped activities are taken, and those activities are not validated.
		// An empty collection adds an empty ID list.
		am.addMappedActivityIDs(activitiesToMap.stream()
												.map(ValueObjectBase::getID)
												.collect(Collectors.toList()));
		return am;
		
	}

	/**
	 * Rejects only when every check fails: the activity is neither the NONE nor the shift overtime
	 * gap constant and has none of the five usage flags. For example, an activity whose only set
	 * flag is isTimeoff passes.
	 */
	private static void validateActivityForMapping(Activity activity) {
		if(		!activity.getID().equals(Activity.ACTIVITY_NONE) 
				&& !activity.getID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP)
				&& !activity.isUsedInShift() && !activity.isUsedInShiftEvent() && !activity.isUsedInCalendarEvent() && !activity.isUnavailability() && !activity.isTimeoff()
				
		) throw new IllegalArgumentException("Wrong Activity for mapping, it cannot be mapped if activity cannot be used in shift OR can be used "
				+ "in shift events OR can be used in calendar event OR unavailability OR timeoff");
		
	}
}
