package com.calbeno.web.fs.skills;

import com.calbeno.web.fs.workrules.WorkRulesSelectionPopupRH;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The RequestHandler for the skill list popup for the skill assignment type
 * on the Employee Assignment page
 */
public class SkillsListPopupRH extends WorkRulesSelectionPopupRH<SkillsListPopupPM> {

	@Override
	protected SkillsListPopupPM getPageModel(RequestContext context) {
		// A new page model is built for every request and filled from its parameters before use.
		SkillsListPopupPM pm = new SkillsListPopupPM(context);
		pm.extractParameters(context.getRequest());
		return pm;
	}
}
