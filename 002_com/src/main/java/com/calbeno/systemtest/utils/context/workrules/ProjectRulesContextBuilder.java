package com.calbeno.systemtest.utils.context.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityPersistenceUtils;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesPersistenceUtils;
import com.calbeno.test.utils.organization.OrganizationPersistenceUtils;

import java.util.Arrays;

public class ProjectRulesContextBuilder {

	/**
	 * Unlike OrganizationContextBuilder, this reuses an organization that already has an ID.
	 */
	public static ProjectRulesContext buildContext(ProjectRulesContext prContext) throws Exception {
		// build organization context
		Organization org = prContext.getOrganization();
		// if organization already persisted in that case OrganizationId will be already set
		ID orgId = org.getID();
		if (null == orgId) {
			orgId = OrganizationPersistenceUtils.createOrganization(org);
			org.setID(orgId);
		}
		
		// then if needed create a HOO for the organization just created
		OrganizationHOO orgHOO = prContext.getOrganizationHOO();
		// The HOO is saved on every build, even when the organization was reused.
		if (null != orgHOO) {
			orgHOO.setOrganizationID(orgId);
			OrganizationPersistenceUtils.createOrganizationHOO(orgHOO);
		}
		
		// then I can populate Project Records ID via Queue, Activity
		Queue queue = prContext.getQueue();
		// A queue is required, and it is always created new.
		queue.setOrganizationID(orgId);
		ID queueId = QueuesPersistenceUtils.createQueue(queue);
		queue.setID(queueId);
		
		Activity activity = prContext.getActivity();
		if (null != activity) {
			activity.setOrganizationId(orgId);
			// The activity is created against the queue just persisted, with project media only.
			ID activityID = ActivityPersistenceUtils.createActivity(activity, Arrays.asList(Media.PROJECT.getID()), new ActivityProperties(), queueId);
			activity.setID(activityID);
		}
		
		return prContext;
	}
}
