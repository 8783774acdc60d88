/*
 * Form page model for campaign-scoped VTO events: a VTOEventFormPM with isByOrg set to false, and
 * getInstance passes this class to the inherited factory.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class VTOEventCampaignFormPM extends VTOEventFormPM
{

    public VTOEventCampaignFormPM(RequestContext context)
    {
        super(context);
        isByOrg = false;
    }
    
    public static VTOEventCampaignFormPM getInstance(RequestContext context)
    {
        return getInstance(context , VTOEventCampaignFormPM.class);
    }

}
