/*
 * Shift form model that matches its parent, except that organization mode is switched off at
 * construction; it has its own instance lookup.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class ShiftCampaignFormPM extends ShiftFormPM
{
    public ShiftCampaignFormPM(RequestContext context)
    {
        super(context);
        isByOrg = false;
    }
    
    public static ShiftCampaignFormPM getInstance(RequestContext context)
    {
        return getInstance(context, ShiftCampaignFormPM.class);
    }

}
