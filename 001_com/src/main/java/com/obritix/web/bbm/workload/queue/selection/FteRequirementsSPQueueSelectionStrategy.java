/*
 * Shows the combined media root node and lets combined queues be selected for any period.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

public class FteRequirementsSPQueueSelectionStrategy
	implements ISPQueueSelectionStrategy
{

	@Override
	public boolean isCombinedMediaRootNodeVisible()
	{
		return true;
	}

	@Override
	public boolean areConstituentQueuesVisible( SchedulingPeriod sp)
	{
		// Needs a non-null period; constituent queues are visible only when that period is skill
		// based.
		return sp.getSkillBased();
	}

	@Override
	public boolean areCombinedQueuesSelectable( SchedulingPeriod sp)
	{
		return true;
	}
}
