/*
 * Returns fixed answers that ignore the scheduling period: the combined media root node is hidden,
 * while constituent queues are visible and combined queues are selectable.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

public class ForecastingSPQueueSelectionStrategy
	implements ISPQueueSelectionStrategy
{

	@Override
	public boolean isCombinedMediaRootNodeVisible()
	{
		return false;
	}

	@Override
	public boolean areConstituentQueuesVisible( SchedulingPeriod sp)
	{
		return true;
	}

	@Override
	public boolean areCombinedQueuesSelectable( SchedulingPeriod sp)
	{
		return true;
	}
}
