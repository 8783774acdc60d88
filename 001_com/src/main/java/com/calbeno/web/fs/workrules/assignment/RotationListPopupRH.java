/*
 * Handles requests for the rotation popup by building a page model from the request parameters. It
 * stores the requested sort column and order as persisted user properties under the popup keys
 * that RotationListPC reads when it sets up its header.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.calbeno.web.fs.workrules.WorkRulesSelectionPopupRH;
import com.fenlevo.web.uif.system.RequestContext;

public class RotationListPopupRH extends WorkRulesSelectionPopupRH<RotationListPopupPM>
{
	@Override
	protected RotationListPopupPM getPageModel(RequestContext context)
	{
		RotationListPopupPM pm = new RotationListPopupPM(context);
		pm.extractParameters(context.getRequest());
		return pm;
	}
	
	@Override
	protected void processTableSort(RequestContext context, RotationListPopupPM pageModel)
	{
		String sortColumn = context.getRequest().getParameter("sortColumn");
		String sortOrder = context.getRequest().getParameter("sortOrder");
		
		context.setUserProperty(RotationListPopupPM.ROTATION_POPUPLIST_SORTCOLUMN, sortColumn, true); 
		context.setUserProperty(RotationListPopupPM.ROTATION_POPUPLIST_SORTORDER, sortOrder, true);
	}
}
