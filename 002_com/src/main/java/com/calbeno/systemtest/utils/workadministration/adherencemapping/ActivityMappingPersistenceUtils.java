/*
 * Writes activity mappings through the RTAA service's update call. save writes the mapping and
 * then reads it back by its source activity ID.
 */
package com.calbeno.systemtest.utils.workadministration.adherencemapping;

import com.obritix.ejb.bbm.rtaaservice.model.ActivityMapping;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;

public class ActivityMappingPersistenceUtils {
	
	public static void createActivityMapping(ActivityMapping activityMapping) throws Exception{
		WfmRemoteEjbFactory.getRTAAService().updateActivityMapping(activityMapping);
	}
	
	public static ActivityMapping save(ActivityMapping activityMapping) throws Exception{
		createActivityMapping(activityMapping);
		// The lookup is by the source activity ID only, wrapped in a one-element list.
		Collection<ActivityMapping> ams = WfmRemoteEjbFactory.getRTAAService().getActivityMappingsByID(Collections.singletonList(activityMapping.getActivityID()));
		// An empty result throws NoSuchElementException, and with several results only the
		// iterator's first is returned.
		return ams.iterator().next();
	}

}
