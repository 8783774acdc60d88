/*
 * Cucumber steps that link queues to every scheduling period of the current campaign and then
 * check those links. Scheduling periods come from the campaign held by CampaignStepDefinitions and
 * queues from the organization in SystemDataContext, so earlier steps must have set up a campaign
 * and an organization. Links are built with SPQueueFactory and saved or read back through
 * SPQueuePersistenceUtil.
 */
package com.calbeno.systemtest.utils.spqueue;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.matchers.WFMMatchers;
import com.calbeno.systemtest.utils.campaign.CampaignStepDefinitions;
import com.calbeno.systemtest.utils.organization.skills.SkillsPersistenceUtils;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodPersistenceUtil;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesPersistenceUtils;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

public class SPQueueStepDefinitions {

    /**
     * Supplies the campaign whose scheduling periods every step here works on.
     */
    private CampaignStepDefinitions campaignStepDefinitions;
    private SystemDataContext context;

    public SPQueueStepDefinitions(SystemDataContext context, CampaignStepDefinitions campaignStepDefinitions) {
        this.context = context;
        this.campaignStepDefinitions = campaignStepDefinitions;
    }

    private Organization organization() throws Exception {
        return context.getCurrentOrganization();
    }

    private Campaign campaign() throws Exception {
        return campaignStepDefinitions.campaign();
    }

    /**
     * Creates one link for each period and queue pair, so 2 periods and 3 queues give 6 create
     * calls; each link takes the queue's own media ID and has no skills.
     */
    @Given("^I link all queues to all scheduling periods$")
    public void linkQueuesToSchedulingPeriod() throws Exception {

        Collection<SchedulingPeriod> schedulingPeriods = SchedulingPeriodPersistenceUtil.getSchedulingPeriods(campaign());

        Collection<Queue> queues = QueuesPersistenceUtils.getQueuesByOrgId(organization().getID());

        for (SchedulingPeriod schedulingPeriod : schedulingPeriods) {
            for (Queue queue : queues) {
                SPQueue spQueue = SPQueueFactory.createMinimalSPQueue(queue.getMediaID(), queue.getID(), schedulingPeriod.getID());
                SPQueuePersistenceUtil.createSPQueue(spQueue);
            }
        }
    }

    /**
     * For each period, every table row names a queue, a skill and a media; the skill is looked up
     * by its name and the row's media ID and becomes the link's only skill.
     */
    @Given("^I link queues to all scheduling periods:$")
    public void linkQueuesToAllSchedulingPeriods(List<SPQueueData> schedulingPeriodQueues) throws Exception {

        Collection<SchedulingPeriod> schedulingPeriods = SchedulingPeriodPersistenceUtil.getSchedulingPeriods(campaign());

        for (SchedulingPeriod schedulingPeriod : schedulingPeriods) {
            for (SPQueueData schedulingPeriodQueueData : schedulingPeriodQueues) {
                Queue queue = QueuesPersistenceUtils.getQueue(schedulingPeriodQueueData.getName());
                SPQueue spQueue = SPQueueFactory.createMinimalSPQueue(queue.getMediaID(), queue.getID(), schedulingPeriod.getID());

                Skill skill = SkillsPersistenceUtils.getSkillByNameAndMedia(schedulingPeriodQueueData.getSkillName(),
                        schedulingPeriodQueueData.getMedia().getID());

                spQueue.setSkills(Collections.singletonList(skill.getID()));
                // The ID returned by create is stored on the object so that the following update
                // targets the record just created.
                spQueue.setID(SPQueuePersistenceUtil.createSPQueue(spQueue));
                SPQueuePersistenceUtil.updateSPQueue(spQueue);
            }
        }
    }

    /**
     * Fails unless each period has exactly one matching link for each queue of the organization
     * and no other links, in any order.
     */
    @Then("^all queues are linked to all scheduling periods$")
    public void allQueuesAreLinkedToAllSchedulingPeriods() throws Exception {
        Collection<SchedulingPeriod> schedulingPeriods = SchedulingPeriodPersistenceUtil.getSchedulingPeriods(campaign());

        Collection<Queue> queues = QueuesPersistenceUtils.getQueuesByOrgId(organization().getID());

        for (SchedulingPeriod schedulingPeriod : schedulingPeriods) {
            Collection<SPQueue> spQueues = SPQueuePersistenceUtil.getSPQueues(schedulingPeriod);
            // One matcher per queue, built from the period and that queue.
            Collection<Matcher<? super SPQueue>> expectedSPQueues = queues.stream()
                    .map(queue -> WFMMatchers.schedulingPeriodQueue(schedulingPeriod, queue))
                    .collect(Collectors.toList());
            MatcherAssert.assertThat(spQueues, Matchers.containsInAnyOrder(expectedSPQueues));
        }
    }

    /**
     * Checks that the named queue's links in every period have an empty skill list.
     */
    @Then("^scheduling period \"([^\"]*)\" queue does not have skill$")
    public void schedulingPeriodQueueDoesNotHaveSkill(String name) throws Exception {
        Collection<SchedulingPeriod> schedulingPeriods = SchedulingPeriodPersistenceUtil.getSchedulingPeriods(campaign());

        Queue queue = QueuesPersistenceUtils.getQueue(name);

        for (SchedulingPeriod schedulingPeriod : schedulingPeriods) {
            Collection<SPQueue> spQueues = SPQueuePersistenceUtil.getSPQueues(schedulingPeriod);
            // Keeps only the links of the named queue; if none are left for a period, nothing is
            // asserted for that period.
            spQueues.removeIf(spQueue -> !spQueue.getQueueID().equals(queue.getID()));
            for (SPQueue spQueue : spQueues) {
                MatcherAssert.assertThat(spQueue.getSkills(), Matchers.is(Matchers.empty()));
            }
        }
    }
}
