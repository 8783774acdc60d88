package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

/**
 * Queue Selection strategy for selecting a queue in calendar allocation. All
 * Blended/Combined are selectable. Constituent queue of a skill based blended
 * queue are visible and selectable.
 */
public class CalendarAllocationSPQueueSelectionStrategy implements ISPQueueSelectionStrategy {

    @Override
    public boolean areCombinedQueuesSelectable(SchedulingPeriod sp) {
        return true;
    }

    @Override
    public boolean areConstituentQueuesVisible(SchedulingPeriod sp) {
        // constituent queues are visible only for skill based periods
        return sp.getSkillBased();
    }

    @Override
    public boolean isCombinedMediaRootNodeVisible() {
        return false;
    }

}
