/*
 * Request handler for the assignment rule popup; getPageModel creates a new page model per request
 * and fills it from the request's parameters.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.calbeno.web.fs.workrules.WorkRulesSelectionPopupRH;
import com.fenlevo.web.uif.system.RequestContext;

public class AssignmentRuleListPopupRH extends WorkRulesSelectionPopupRH<AssignmentRuleListPopupPM>
{
	protected AssignmentRuleListPopupPM getPageModel(RequestContext context)
    {
        AssignmentRuleListPopupPM pm = new AssignmentRuleListPopupPM(context);
        pm.extractParameters(context.getRequest());
        return pm;
    }
}
