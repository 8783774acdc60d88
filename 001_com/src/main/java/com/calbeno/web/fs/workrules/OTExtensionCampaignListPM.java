/*
 * List page model for OT extensions that clears the inherited isByOrg flag after base
 * construction. getInstance uses the shared page-model lookup.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class OTExtensionCampaignListPM extends OTExtensionListPM
{

  public OTExtensionCampaignListPM(RequestContext context)
  {
    super(context);
    isByOrg = false;
  }

  public static OTExtensionCampaignListPM getInstance(RequestContext context)
  {
    return getInstance(context, OTExtensionCampaignListPM.class);
  }
}
