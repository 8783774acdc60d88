/*
 * List page model for campaign-scoped VTO events: a VTOEventListPM with isByOrg set to false, and
 * getInstance passes this class to the inherited factory.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class VTOEventCampaignListPM extends VTOEventListPM
{

    public VTOEventCampaignListPM(RequestContext context)
    {
        super(context);
        isByOrg = false;
    }
    
    public static VTOEventCampaignListPM getInstance(RequestContext context)
    {
        return getInstance(context , VTOEventCampaignListPM.class);
    }

}
