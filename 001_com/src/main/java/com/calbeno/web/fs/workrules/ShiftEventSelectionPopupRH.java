/*
 * Creates a new shift event selection page model for each request and fills it from the request's
 * parameters before returning it.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class ShiftEventSelectionPopupRH extends WorkRulesSelectionPopupRH<ShiftEventSelectionPopupPM> {	
	@Override
	protected ShiftEventSelectionPopupPM getPageModel(RequestContext context) {
		ShiftEventSelectionPopupPM pm = new ShiftEventSelectionPopupPM(context);
		pm.extractParameters(context.getRequest());
		return pm;
	}
}
