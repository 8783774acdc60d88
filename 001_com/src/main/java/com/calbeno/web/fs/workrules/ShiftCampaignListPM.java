/*
 * Shift list model that matches its parent, except that organization mode is switched off at
 * construction; it has its own instance lookup.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class ShiftCampaignListPM extends ShiftListPM
{
    public ShiftCampaignListPM(RequestContext context)
    {
        super(context);
        isByOrg = false;
    }
    
    public static ShiftCampaignListPM getInstance(RequestContext context)
    {
        return getInstance(context, ShiftCampaignListPM.class);
    }
}
