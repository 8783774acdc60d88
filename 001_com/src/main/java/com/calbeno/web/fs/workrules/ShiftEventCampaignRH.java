/*
 * Reuses all shift event request handling, but supplies the campaign list model, built new and
 * read from the request on each call, and the campaign form model.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class ShiftEventCampaignRH extends ShiftEventRH
{

    protected ShiftEventListPM getListPageModel(RequestContext context)
    {
        ShiftEventCampaignListPM pm = new ShiftEventCampaignListPM(context);
        pm.extractParameters(context.getRequest());
        return pm;
    }
    
    protected ShiftEventFormPM getFormPageModel(RequestContext context)
    {
        return ShiftEventCampaignFormPM.getInstance(context);
    }
}
