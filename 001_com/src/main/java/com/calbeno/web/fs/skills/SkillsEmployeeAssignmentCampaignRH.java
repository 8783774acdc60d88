/*
 * Request handler that gives the campaign variant of the skills employee assignment page model.
 */
package com.calbeno.web.fs.skills;

import com.fenlevo.web.uif.system.RequestContext;

public class SkillsEmployeeAssignmentCampaignRH extends SkillsEmployeeAssignmentRH
{
	@Override
	protected SkillsEmployeeAssignmentCampaignPM getPageModel(RequestContext context)
	{
		return SkillsEmployeeAssignmentCampaignPM.getInstance(context);
	}
	

}
