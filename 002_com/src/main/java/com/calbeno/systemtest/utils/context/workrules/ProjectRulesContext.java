/*
 * Adds a queue and an optional activity to the organization context for project rules tests. The
 * queue is required, because getQueueID reads it without a null check, while getActivityID returns
 * null when no activity is set.
 */
package com.calbeno.systemtest.utils.context.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;

public class ProjectRulesContext extends OrganizationContext {

	private Queue queue;
	private Activity activity;
	
	public ID getQueueID() {
		return queue.getID();
	}
	
	public ID getActivityID() {
		return activity == null ? null : activity.getID();
	}
	
	public Queue getQueue() {
		return queue;
	}
	
	public void setQueue(Queue queue) {
		this.queue = queue;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
