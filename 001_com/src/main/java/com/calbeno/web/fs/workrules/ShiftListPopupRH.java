/*
 * Creates a new ShiftListPopupPM for each request and fills it from the request parameters before
 * returning it.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class ShiftListPopupRH extends WorkRulesSelectionPopupRH<ShiftListPopupPM> {

    @Override
    protected ShiftListPopupPM getPageModel(RequestContext context) {
        ShiftListPopupPM pm = new ShiftListPopupPM(context);
        pm.extractParameters(context.getRequest());
        return pm;
    }

}
