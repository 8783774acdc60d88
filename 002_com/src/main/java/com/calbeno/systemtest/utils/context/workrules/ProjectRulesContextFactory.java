/*
 * Builds an unsaved project rules context from a name and daily opening hours. It holds a default
 * organization with a fixed HOO, a project-media queue, and an activity unless the caller opts
 * out. Queue and activity names pass through GuidUtils.createGuidName, and persisting is left to
 * ProjectRulesContextBuilder.
 */
package com.calbeno.systemtest.utils.context.workrules;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityFactory;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesFactory;
import com.calbeno.test.utils.GuidUtils;
import com.calbeno.test.utils.organization.OrganizationFactory;

public class ProjectRulesContextFactory {
	
	public static ProjectRulesContext createContextWithOpHours(String name, String startTime, String endTime, boolean createActivity) {
		ProjectRulesContext prContext = new ProjectRulesContext();
		
		// 1) Create Organization and Organization HOO
		Organization org = OrganizationFactory.createDefaultOrganization(name.concat(" Org"), name.concat(" Desctiption"));
		prContext.setOrganization(org);
		// The HOO starts with a null organization ID, which the builder fills in after saving the
		// organization.
		OrganizationHOO orgHOO = OrganizationFactory.createFixedHOO(null, startTime, endTime);
		prContext.setOrganizationHOO(orgHOO);
		
		// 2) Create Queue
		Queue queue = QueuesFactory.createQueue(GuidUtils.createGuidName(name.concat(" Queue")), Media.PROJECT.getID(), null);
		prContext.setQueue(queue);
		
		// 3) Create Activity
		if (createActivity) {
			Activity activity = ActivityFactory.createActivityForProjectRules(GuidUtils.createGuidName("PRC Activity"), "PRC Activity Description");
			prContext.setActivity(activity);
		}
		
		return prContext;
	}
	
	/**
	 * Shorthand that always creates the activity.
	 */
	public static ProjectRulesContext createContextWithOpHours(String name, String startTime, String endTime) {
		return createContextWithOpHours(name, startTime, endTime, true);
	}
}
