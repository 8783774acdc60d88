/*
 * Adds an optional activity to the campaign context. getActivityID returns null when no activity
 * is set instead of failing.
 */
package com.calbeno.systemtest.utils.context.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;

public class ProjectRulesCmContext extends CampaignContext {
	
	private Activity activity;
	
	public ID getActivityID() {
		return activity == null ? null : activity.getID();
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
