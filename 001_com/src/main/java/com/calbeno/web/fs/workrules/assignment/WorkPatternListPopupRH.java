/*
 * Handles requests for the work pattern popup: it builds the page model from the request's
 * parameters and, when the table is sorted, saves the requested sort column and order as user
 * properties under the page model's sort keys.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.calbeno.web.fs.workrules.WorkRulesSelectionPopupRH;
import com.fenlevo.web.uif.system.RequestContext;

public class WorkPatternListPopupRH extends
		WorkRulesSelectionPopupRH<WorkPatternListPopupPM> {

	@Override
	protected WorkPatternListPopupPM getPageModel(RequestContext context) {
		WorkPatternListPopupPM pm = new WorkPatternListPopupPM(context);
		// Parameters are extracted right after construction so the setters have run before the
		// page model is used.
		pm.extractParameters(context.getRequest());
		return pm;
	}

	@Override
	protected void processTableSort(RequestContext context,
			WorkPatternListPopupPM pageModel) {
		// update user props with sort params
		String sortColumn = context.getRequest().getParameter("sortColumn");
		String sortOrder = context.getRequest().getParameter("sortOrder");

		// Both values are stored even when the request parameter is absent.
		context.setUserProperty(
				WorkPatternListPopupPM.WORKPATTERN_LISTPOPUP_SORTCOLUMN,
				sortColumn, true);

		context.setUserProperty(
				WorkPatternListPopupPM.WORKPATTERN_LISTPOPUP_SORTORDER,
				sortOrder, true);
	}	

}
