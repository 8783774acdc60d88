/*
 * Reuses all shift list request handling, but supplies the campaign list model, built new and read
 * from the request on each call, and the campaign form model.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class ShiftCampaignRH extends ShiftListRH
{

    protected ShiftListPM getListPageModel(RequestContext context)
    {
        ShiftCampaignListPM pm = new ShiftCampaignListPM(context);
        pm.extractParameters(context.getRequest());
        return pm;
    }
    
    protected ShiftFormPM getFormPageModel(RequestContext context)
    {
        return ShiftCampaignFormPM.getInstance(context);
    }

}
