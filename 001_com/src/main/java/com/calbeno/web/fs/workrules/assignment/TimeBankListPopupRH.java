package com.calbeno.web.fs.workrules.assignment;

import com.calbeno.web.fs.workrules.WorkRulesSelectionPopupRH;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler for the timebank selection list popup screen.  The request handler
 * creates the page model and fills it from the request parameters.
 */
public class TimeBankListPopupRH extends WorkRulesSelectionPopupRH
{                
    @Override
    protected TimeBankListPopupPM getPageModel(RequestContext context)
    {
        TimeBankListPopupPM pm = new TimeBankListPopupPM(context);

        // The page model is filled from request parameters before it is returned; it relies on the
        // popup argument setters.
        pm.extractParameters(context.getRequest());

        return pm;
    }

}
