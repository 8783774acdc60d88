/*
 * Handles the skill list popup request: it creates a SkillListPopupPM, lets it extract its
 * arguments from the HTTP request and installs it as the page model.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class SkillListPopupRH extends RequestHandler {
	
	/**
	 * @param context
	 *            RequestContext
	 * @throws Exception
	 */
	public void processRequest(RequestContext context) throws Exception {
		SkillListPopupPM pm = new SkillListPopupPM(context);
		pm.extractParameters(context.getRequest());
		context.setPageModel(pm);		
	}
}
