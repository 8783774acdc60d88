/*
 * Service-goals selection strategy that keeps the root hidden. Skill-based periods show queues
 * under a media group and make the group unselectable; other periods hide those queues and make
 * the group selectable.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

public class ServiceGoalsSPQueueSelectionStrategy implements  ISPQueueSelectionStrategy {
    @Override
    public boolean isCombinedMediaRootNodeVisible() {
        return false;
    }

    @Override
    public boolean areConstituentQueuesVisible(SchedulingPeriod sp) {
        return sp.getSkillBased();
    }

    @Override
    public boolean areCombinedQueuesSelectable(SchedulingPeriod sp) {
        return !sp.getSkillBased();
    }
}
