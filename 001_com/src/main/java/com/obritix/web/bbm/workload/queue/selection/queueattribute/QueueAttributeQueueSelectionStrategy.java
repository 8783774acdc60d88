/*
 * Queue selection strategy for scheduling periods that ignores the period: it hides the
 * combined-media root node, always shows constituent queues and never lets combined queues be
 * selected.
 */
package com.obritix.web.bbm.workload.queue.selection.queueattribute;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.bbm.workload.queue.selection.ISPQueueSelectionStrategy;

public class QueueAttributeQueueSelectionStrategy implements
		ISPQueueSelectionStrategy {

	public boolean isCombinedMediaRootNodeVisible() {
		return false;
	}

	public boolean areConstituentQueuesVisible(SchedulingPeriod sp) {
		return true;
	}

	public boolean areCombinedQueuesSelectable(SchedulingPeriod sp) {
		return false;
	}
}
