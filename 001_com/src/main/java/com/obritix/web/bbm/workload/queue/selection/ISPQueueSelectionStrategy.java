/*
 * Implementations say whether the combined media root node shows and, per scheduling period,
 * whether constituent queues show and combined queues are selectable.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

public interface ISPQueueSelectionStrategy
{
	public boolean isCombinedMediaRootNodeVisible();
	public boolean areConstituentQueuesVisible( SchedulingPeriod sp);
	public boolean areCombinedQueuesSelectable( SchedulingPeriod sp);
}
