/*
 * Builds a new popup page model for each request and reads the request's parameters into it.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class VTOEventListPopupRH extends WorkRulesSelectionPopupRH<VTOEventListPopupPM> {
	@Override
	protected VTOEventListPopupPM getPageModel(RequestContext context) {
		VTOEventListPopupPM pm = new VTOEventListPopupPM(context);
		pm.extractParameters(context.getRequest());
		return pm;
	}
}
