package com.calbeno.web.fs.workrules.assignment;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * Class to process input from the campaign employee assignment page.
 * 
 * @see WorkRulesEmployeeAssignmentCampaignPM
 */
public class WorkRulesEmployeeAssignmentCampaignRH extends WorkRulesEmployeeAssignmentRH {
	
	/**
	 * Creates an instance of the page model.
	 * @param context RequestContext
	 * @return The page model.
	 */
	@Override
	protected WorkRulesEmployeeAssignmentCampaignPM getPageModel(RequestContext context) {

		// Uses the campaign page model, which sets isByOrg to false and so narrows what
		// processSave writes.
		return WorkRulesEmployeeAssignmentCampaignPM.getInstance(context);

	}	

}
