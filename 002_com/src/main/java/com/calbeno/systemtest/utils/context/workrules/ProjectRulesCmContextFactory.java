/*
 * Assembles an unsaved project rules campaign context from a name and a daily start and end time.
 * It pairs an organization that has fixed hours with a project-media queue, an optional activity,
 * a campaign, and a scheduling period starting at this week's start. A campaign HOO with the same
 * hours covers that period. Queue, activity, campaign and period names pass through
 * GuidUtils.createGuidName. Persisting is done by ProjectRulesCmContextBuilder.
 */
package com.calbeno.systemtest.utils.context.workrules;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.campaign.CampaignFactory;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.context.organization.OrganizationContextFactory;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodFactory;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityFactory;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesFactory;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.GuidUtils;
import com.calbeno.test.utils.organization.OrganizationFactory;

import java.util.ArrayList;
import java.util.Date;

public class ProjectRulesCmContextFactory {
	
	public static ProjectRulesCmContext createContextWithOpHours(String name, String startTime, String endTime, boolean createActivity) {
		ProjectRulesCmContext prContext = new ProjectRulesCmContext();
		
		// 1) Create Organization and Organization HOO
		Organization org = OrganizationFactory.createDefaultOrganization(name.concat(" Org"), name.concat(" Org Desctiption"));
		// The context's organization comes from this factory call. The separate org built just
		// above only supplies the time zone for the campaign and the period dates.
		OrganizationContext orgContext = OrganizationContextFactory.createContextWithOpHours(name.concat(" Org"), startTime, endTime);
		prContext.setOrganizationContext(orgContext);
		
		// 2) Create Queue
		Queue queue = QueuesFactory.createQueue(GuidUtils.createGuidName(name.concat(" Queue")), Media.PROJECT.getID(), null);
		prContext.setQueue(queue);
		
		// 3) Create Activity
		if (createActivity) {
			Activity activity = ActivityFactory.createActivityForProjectRules(GuidUtils.createGuidName("PRCm Activity"), "PR Campaign Activity Description");
			prContext.setActivity(activity);
		}
		
		// 4) Create Campaign
		Campaign campaign = CampaignFactory.createMinimalCampaign(org.getTimeZone(), 0, GuidUtils.createGuidName(name.concat("PR Campaign")));
		prContext.setCampaign(campaign);
		
		// 5) Create Campaign SP
		Date cStartTime = DateUtils.getWeekStartDate(new Date(), DayOfWeek.Sunday, org.getTimeZone());
		SchedulingPeriod sp = SchedulingPeriodFactory.createMinimalSchedulingPeriod(campaign, new LocalDate(cStartTime, org.getTimeZone()),
				1, new ArrayList<>());
		sp.setDescription(GuidUtils.createGuidName("SP for PR Campaign"));
		prContext.setSchedulingPeriod(sp);
		
		// 6) Create Campaign HOO
		CampaignHOO campaignHOO = CampaignFactory.createCampaignFixedHOO(null, startTime, endTime);
		
		// set campaign HOO start and end times to match SP start and end times
		campaignHOO.setStartTimeLocal(sp.getStartTimeLocal());
		campaignHOO.setEndTimeLocal(sp.getEndTimeLocal());
		prContext.setCampaignHOO(campaignHOO);
		
		return prContext;
	}
	
	public static ProjectRulesCmContext createContextWithOpHours(String name, String startTime, String endTime) {
		// Shorthand that always creates the activity.
		return createContextWithOpHours(name, startTime, endTime, true);
	}
}
