/*
 * Request handler for the work pattern popup. It builds the page model from the request's
 * parameters and stores the table's sort column and sort order as user properties under the keys
 * the page model declares.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class WorkPatternSelectionPopupRH extends WorkRulesSelectionPopupRH<WorkPatternSelectionPopupPM>
{

	@Override
	protected WorkPatternSelectionPopupPM getPageModel( RequestContext context ) 
	{
		WorkPatternSelectionPopupPM pm = new WorkPatternSelectionPopupPM(context);
		pm.extractParameters(context.getRequest());
		return pm;
	}
	
	@Override
	protected void processTableSort(RequestContext context, WorkPatternSelectionPopupPM pageModel) 
	{
		// An absent parameter gives null, which is stored as it is.
		String sortColumn = context.getRequest().getParameter("sortColumn");
		String sortOrder = context.getRequest().getParameter("sortOrder");
		context.setUserProperty(WorkPatternSelectionPopupPM.WORKPATTERN_SELECTIONPOPUP_SORTCOLUMN, sortColumn, true);
		context.setUserProperty(WorkPatternSelectionPopupPM.WORKPATTERN_SELECTIONPOPUP_SORTORDER, sortOrder, true);		
	}
}
