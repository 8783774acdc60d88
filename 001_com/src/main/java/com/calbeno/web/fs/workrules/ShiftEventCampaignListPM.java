/*
 * Shift event list model that matches its parent, except that organization mode is switched off at
 * construction; it has its own instance lookup.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class ShiftEventCampaignListPM extends ShiftEventListPM
{
    public ShiftEventCampaignListPM(RequestContext context)
    {
        super(context);
        isByOrg = false;
    }
    
    public static ShiftEventCampaignListPM getInstance(RequestContext context)
    {
        return getInstance(context, ShiftEventCampaignListPM.class);
    }
}
