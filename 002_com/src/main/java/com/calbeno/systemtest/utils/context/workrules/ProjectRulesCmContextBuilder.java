/*
 * Persists a project rules campaign context in dependency order: organization, queue, optional
 * activity, campaign, scheduling period, then the optional campaign HOO. Each step writes the new
 * ID back onto its object, and later steps read those IDs, so reordering the steps breaks the
 * links. The queue, campaign and scheduling period must be set on the context, because they are
 * used without null checks.
 */
package com.calbeno.systemtest.utils.context.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.campaign.CampaignPersistenceUtils;
import com.calbeno.systemtest.utils.context.organization.OrganizationContextBuilder;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodPersistenceUtil;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityPersistenceUtils;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesPersistenceUtils;

import java.util.Arrays;
import java.util.Collections;

public class ProjectRulesCmContextBuilder {

	public static ProjectRulesCmContext buildContext(ProjectRulesCmContext prContext) throws Exception {
		// build organization context
		OrganizationContextBuilder.buildContext(prContext.getOrganizationContext());
		
		// next, create queue
		ID orgId = prContext.getOrganizationId();
		Queue queue = prContext.getQueue();
		queue.setOrganizationID(orgId);
		ID queueId = QueuesPersistenceUtils.createQueue(queue);
		queue.setID(queueId);
		
		// then if needed create activity
		Activity activity = prContext.getActivity();
		if (null != activity) {
			activity.setOrganizationId(orgId);
			// The activity is created for the project media type only and attached to the queue
			// created just above.
			ID activityID = ActivityPersistenceUtils.createActivity(activity, Arrays.asList(Media.PROJECT.getID()), new ActivityProperties(), queueId);
			activity.setID(activityID);
		}
		
		// then I can populate Campaign
		Campaign campaign = prContext.getCampaign();
		ID campaignId = CampaignPersistenceUtils.createCampaign(campaign);
		campaign.setID(campaignId);
		
		// next, create sp
		SchedulingPeriod sp = prContext.getSchedulingPeriod();
		sp.setCampaignID(campaignId);
		// The period is limited to this context's single organization.
		sp.setOrgs(Collections.singleton(orgId));
		ID spId = SchedulingPeriodPersistenceUtil.createSchedulingPeriod(sp);
		sp.setID(spId);
		
		// finally, create Campaign HOO if situation demands so
		CampaignHOO campaignHOO = prContext.getCampaignHOO();
		// The HOO needs both the campaign ID and the period ID, so it is created last.
		if (null != campaignHOO) {
			campaignHOO.setCampaignID(campaignId);
			campaignHOO.setSPID(spId);
			CampaignPersistenceUtils.createCampaignHOO(campaignHOO);
		}
		
		return prContext;
	}
}
