package com.calbeno.web.fs.workrules.assignment;

import com.calbeno.web.fs.people.selection.CampaignSPPeopleSelectionRH;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Serves the people selection pane of the campaign assignment pages (work rules and skills): the
 * campaign scheduling period people selection without the phantom and pooler toggles.
 * 
 * @see WorkRulesEmployeeAssignmentSelectionCampaignPM
 */
public class WorkRulesEmployeeAssignmentSelectionCampaignRH extends CampaignSPPeopleSelectionRH {

	/**
	 * Creates an instance of the page model.
	 * @param context RequestContext
	 * @return The page model.
	 */
	@Override
	protected WorkRulesEmployeeAssignmentSelectionCampaignPM getPageModel(RequestContext context) {
		// The cast holds only while getInstance returns a
		// WorkRulesEmployeeAssignmentSelectionCampaignPM for this context; any other page model
		// type throws ClassCastException here.
		return (WorkRulesEmployeeAssignmentSelectionCampaignPM) WorkRulesEmployeeAssignmentSelectionCampaignPM.getInstance(context);
	}

}
