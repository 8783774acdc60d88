/*
 * Campaign-based people selection model for the skill assignment page. The constructor clears the
 * inherited phantom toggle and no-campaign flags, and the form posts to the work rules campaign
 * selection action.
 */
package com.calbeno.web.fs.skills;

import com.calbeno.web.fs.people.selection.CampaignSPPeopleSelectionPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class SkillsEmployeeAssignmentSelectionCampaignPM extends CampaignSPPeopleSelectionPM {
	private static final long serialVersionUID = 1L;

	public SkillsEmployeeAssignmentSelectionCampaignPM(RequestContext context) {
		super(context);
		// These are set after super(context), so they replace whatever the parent constructor
		// assigned.
		m_showPhantomToggle = false;
		m_hasNoCampaignMode = false;
	}

	public static PageModel getInstance(RequestContext context) {
		return getInstance(context, SkillsEmployeeAssignmentSelectionCampaignPM.class);
	}

	@Override
	public String getFormAction() {
		return "workrules_employee_assignment_selection_campaign";
	}
}
