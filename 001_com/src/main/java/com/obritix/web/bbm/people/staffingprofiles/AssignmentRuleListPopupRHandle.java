/*
 * Handles the assignment-rule popup request: it creates a fresh page model for each request, fills
 * it from the request parameters, and installs it on the context for rendering.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class AssignmentRuleListPopupRHandle extends RequestHandler
{
    // -----------------------------------------------------------------------
    // Implementation of RequestHandler
    // -----------------------------------------------------------------------
    @Override
    public void processRequest(RequestContext context) throws Exception
    {
        AssignmentRuleListPopupPageModel pm = new AssignmentRuleListPopupPageModel(context);
        pm.extractParameters(context.getRequest());
        context.setPageModel(pm);
    }
}
