/*
 * Returns fixed answers that ignore the scheduling period: the combined media root node is hidden,
 * constituent queues are visible, and combined queues cannot be selected.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

public class ForecastAllocationSPQueueSelectionStrategy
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
		return false;
	}
}
