/*
 * Form page model for OT extensions that clears the inherited isByOrg flag after base
 * construction. getInstance fetches it through the shared page-model lookup.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class OTExtensionCampaignFormPM extends OTExtensionFormPM 
{

  public OTExtensionCampaignFormPM(RequestContext context)
  {
    super(context);
    isByOrg = false;
  }

  public static OTExtensionCampaignFormPM getInstance(RequestContext context)
  {
    return getInstance(context, OTExtensionCampaignFormPM.class);
  }
}
